/*
 * Immutable record of a letter, integer target, reward, progress and gem values, a completion
 * flag, and name-score leaderboard pairs.
 */
package com.example.naijawords.network

data class DailyInfo(
    val letter: String,
    val target: Int,
    val reward: Int,
    val progress: Int,
    val completed: Boolean,
    val gems: Int,
    val leaderboard: List<Pair<String, Int>>
)
