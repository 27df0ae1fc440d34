/*
 * Lists one game by code, with its mode, its opponent and a yourTurn flag.
 */
package com.example.naijawords.network

data class MyGame(val code: String, val mode: String, val opponent: String, val yourTurn: Boolean)
