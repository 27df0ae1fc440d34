package com.example.naijawords.ui.online

import com.example.naijawords.network.NetPlacement
import com.example.naijawords.network.NetPlayer

/** Everything the online board screen renders, from the last server snapshot + in-progress edits. */
data class OnlineUiState(
    val loading: Boolean = true,
    val error: String? = null,
    // snapshot-derived
    val code: String = "",
    val status: String = "",
    val version: Int = -1,
    val finished: Boolean = false,
    val winner: String? = null,
    val youWon: Boolean? = null,
    val yourTurn: Boolean = false,
    val tilesInBag: Int = 0,
    val players: List<NetPlayer> = emptyList(),
    val committed: List<NetPlacement> = emptyList(), // all committed tiles on the board
    // your in-progress, uncommitted edits
    val rack: List<Char> = emptyList(),               // your rack
    val placed: Map<Int, Char> = emptyMap(),          // your staged tiles: cell -> letter
    val selectedRackIndex: Int? = null,
    val hintCells: Set<Int> = emptySet(),
    val message: String? = null,
    val lastMoveText: String? = null,
    val preview: Int? = null,
    val swapping: Boolean = false,
    val swapSel: Set<Int> = emptySet(),
    val placedBlanks: Set<Int> = emptySet(),          // cells where a staged tile is a blank
    val pendingBlank: Int? = null,                    // cell awaiting a blank-letter pick
    val noHints: Boolean = false,
    // turn-status highlight
    val lastMoveCells: Set<Int> = emptySet(),   // cells of the most recent committed move
    val lastMoveByYou: Boolean = false,
    // end-game agreement
    val endPending: Boolean = false,
    val endByYou: Boolean = false,
    // clocks
    val turnSecondsLeft: Int = TURN_SECONDS,    // per-turn countdown
    val matchSeconds: Int = 0,
    val matchSecondsLeft: Int = 0,    // remaining match time
) {
    /** Your rack with all staged tiles removed (blanks are taken out as '*'). */
    val workingRack: List<Char> get() = rack.toMutableList().also { r ->
        placed.forEach { (cell, letter) -> r.remove(if (cell in placedBlanks) '*' else letter) }
    }
    /**
     * Needs at least one staged tile, so an empty board edit can never be submitted. Status must
     * equal "active" exactly, so finished or any other status blocks submitting even on your turn.
     */
    val canSubmit: Boolean get() = yourTurn && placed.isNotEmpty() && status == "active"
    /**
     * Null until a snapshot supplies players, since the default list is empty.
     */
    val you: NetPlayer? get() = players.firstOrNull { it.isYou }
    /**
     * The first player whose isYou is false; with more than one other player, only the earliest in
     * list order is returned. Null while players is empty or holds only you.
     */
    val opponent: NetPlayer? get() = players.firstOrNull { !it.isYou }
}
