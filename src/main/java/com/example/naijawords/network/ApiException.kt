/*
 * Exception that carries an integer code alongside its message.
 */
package com.example.naijawords.network

class ApiException(val code: Int, message: String) : Exception(message)
