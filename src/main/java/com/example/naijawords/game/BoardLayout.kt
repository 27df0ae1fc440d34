/*
 * Maps each square of the 15-by-15 board to a premium multiplier using sets of zero-based (row,
 * col) pairs, which ScoreCalculator reads for newly placed tiles.
 */
package com.example.naijawords.game

import com.example.naijawords.models.CellMultiplier

/**
 * The fixed 15×15 premium-square layout.
 */
object BoardLayout {
    const val SIZE = 15
    const val CENTER_ROW = 7
    const val CENTER_COL = 7

    private val tripleWord = setOf(
        0 to 0, 0 to 7, 0 to 14, 7 to 0, 7 to 14, 14 to 0, 14 to 7, 14 to 14
    )
    /**
     * The center (7, 7) is listed here, so the center square also doubles the word score.
     */
    private val doubleWord = setOf(
        1 to 1, 2 to 2, 3 to 3, 4 to 4, 1 to 13, 2 to 12, 3 to 11, 4 to 10,
        13 to 13, 12 to 12, 11 to 11, 10 to 10, 13 to 1, 12 to 2, 11 to 3, 10 to 4,
        7 to 7
    )
    private val tripleLetter = setOf(
        1 to 5, 1 to 9, 5 to 1, 5 to 5, 5 to 9, 5 to 13,
        9 to 1, 9 to 5, 9 to 9, 9 to 13, 13 to 5, 13 to 9
    )
    private val doubleLetter = setOf(
        0 to 3, 0 to 11, 2 to 6, 2 to 8, 3 to 0, 3 to 7, 3 to 14,
        6 to 2, 6 to 6, 6 to 8, 6 to 12, 7 to 3, 7 to 11,
        8 to 2, 8 to 6, 8 to 8, 8 to 12, 11 to 0, 11 to 7, 11 to 14,
        12 to 6, 12 to 8, 14 to 3, 14 to 11
    )

    fun multiplierAt(row: Int, col: Int): CellMultiplier {
        val key = row to col
        // Sets are checked from triple word down to double letter, and the first match wins; a
        // pair in no set, including an out-of-range one, gives NONE.
        return when {
            key in tripleWord -> CellMultiplier.TRIPLE_WORD
            key in doubleWord -> CellMultiplier.DOUBLE_WORD
            key in tripleLetter -> CellMultiplier.TRIPLE_LETTER
            key in doubleLetter -> CellMultiplier.DOUBLE_LETTER
            else -> CellMultiplier.NONE
        }
    }

    fun isCenter(row: Int, col: Int): Boolean = row == CENTER_ROW && col == CENTER_COL
}
