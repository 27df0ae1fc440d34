/*
 * A player's name, current score and an avatar emoji string.
 */
package com.example.naijawords.models

data class Player(
    val name: String,
    val score: Int,
    val avatarEmoji: String
)
