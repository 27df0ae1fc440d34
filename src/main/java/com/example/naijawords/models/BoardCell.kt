/*
 * One board square: its position, an optional placed tile and a scoring multiplier.
 */
package com.example.naijawords.models

data class BoardCell(
    val row: Int,
    val col: Int,
    val tile: LetterTile? = null,
    val multiplier: CellMultiplier = CellMultiplier.NONE
)
