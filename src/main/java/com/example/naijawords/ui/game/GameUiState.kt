package com.example.naijawords.ui.game

import com.example.naijawords.models.BoardCell
import com.example.naijawords.models.LetterTile

/**
 * Immutable UI snapshot. Holds the board, the local player's rack, which cells
 * were placed this turn, plus score and turn info.
 */
data class GameUiState(
    val board: List<BoardCell> = emptyList(),
    val playerRack: List<LetterTile> = emptyList(),
    val selectedTileIndex: Int? = null,

    /** Indexes of cells placed (not yet submitted) this turn. */
    val placedThisTurn: Set<Int> = emptySet(),

    val playerName: String = "You",
    val playerAvatar: String = "🧑🏾",
    val playerScore: Int = 0,

    val opponentName: String = "Naija Bot",
    val opponentAvatar: String = "🤖",
    val opponentScore: Int = 0,

    val isPlayerTurn: Boolean = true,

    /** Tiles remaining in the bag. */
    val tilesInBag: Int = 0,

    /** Optional status text. */
    val message: String? = null,
) {

    /** True on the player's turn when anything was placed this turn. */
    val canSubmit: Boolean get() = isPlayerTurn && placedThisTurn.isNotEmpty()

    /** True when anything was placed this turn. */
    val canRecall: Boolean get() = placedThisTurn.isNotEmpty()
}
