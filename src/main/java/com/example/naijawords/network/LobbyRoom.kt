/*
 * Immutable record of a room code, host name, avatar, language and player count.
 */
package com.example.naijawords.network

data class LobbyRoom(
    val code: String,
    val host: String,
    val avatar: String,
    val language: String,
    val players: Int
)
