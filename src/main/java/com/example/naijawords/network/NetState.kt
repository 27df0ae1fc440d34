package com.example.naijawords.network

/**
 * Fields from noHints onward have defaults, so construction may omit them; turnSecondsLeft then
 * starts at 90, and both match timers at 0.
 */
data class NetState(
    val code: String,
    val version: Int,
    val status: String,
    val finished: Boolean,
    val winner: String?,
    val youWon: Boolean?,
    val language: String,
    val yourTurn: Boolean,
    val tilesInBag: Int,
    val board: List<NetPlacement>,
    val players: List<NetPlayer>,
    val yourRack: List<Char>,
    val message: String?,
    val noHints: Boolean = false,
    // last move details
    val lastMoveCells: Set<Int> = emptySet(),  // cells placed in the last move
    val lastMoveByYou: Boolean = false,
    val lastMoveText: String? = null,
    // end-match state
    val endPending: Boolean = false,
    val endByYou: Boolean = false,
    // per-turn timer and total match time
    val turnSecondsLeft: Int = 90,
    val matchSeconds: Int = 0,
    val matchSecondsLeft: Int = 0
)
