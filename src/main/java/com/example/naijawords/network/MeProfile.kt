/*
 * Bundles the player's name, avatar, coin and gem balances, active skin and game statistics.
 */
package com.example.naijawords.network

data class MeProfile(
    val name: String, val avatar: String, val coins: Int, val gems: Int, val activeSkin: String,
    val games: Int, val wins: Int, val losses: Int, val streak: Int, val bestScore: Int, val wordsPlayed: Int
)
