/*
 * Holds a player's name, avatar and score, plus isBot and isYou flags.
 */
package com.example.naijawords.network

data class NetPlayer(
    val name: String,
    val avatar: String,
    val score: Int,
    val isBot: Boolean,
    val isYou: Boolean,
)
