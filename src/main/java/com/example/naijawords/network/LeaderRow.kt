/*
 * Immutable row holding a name and avatar with integer wins and best values.
 */
package com.example.naijawords.network

data class LeaderRow(
    val name: String,
    val avatar: String,
    val wins: Int,
    val best: Int
)
