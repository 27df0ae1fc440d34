/*
 * Immutable value with a user's numeric id, name and avatar string; equality compares all three.
 */
package com.example.naijawords.network

data class SearchUser(val id: Int, val name: String, val avatar: String)
