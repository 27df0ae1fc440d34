/*
 * Seated player, matched by id; score grows as PlaceWord moves land.
 */
package com.example.naijawords.multiplayer

data class RemotePlayer(
    val id: String,
    val name: String,
    val avatar: String,
    val score: Int = 0,
)
