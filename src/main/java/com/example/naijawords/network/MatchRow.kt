/*
 * Holds one match's opponent, avatar, both scores and result text.
 */
package com.example.naijawords.network

data class MatchRow(val opponent: String, val avatar: String, val myScore: Int, val oppScore: Int, val result: String)
