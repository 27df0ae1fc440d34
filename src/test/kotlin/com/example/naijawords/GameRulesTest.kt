package com.example.naijawords

import com.example.naijawords.game.BoardLayout
import com.example.naijawords.game.ScoreCalculator
import com.example.naijawords.models.BoardCell
import com.example.naijawords.models.CellMultiplier
import com.example.naijawords.models.LetterDistribution
import com.example.naijawords.models.LetterTile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class GameRulesTest {
    private fun board(tiles: Map<Int, Char>) = (0 until 225).map { i ->
        BoardCell(i / 15, i % 15, tiles[i]?.let { LetterTile(it, LetterDistribution.pointsFor(it)) }, BoardLayout.multiplierAt(i / 15, i % 15))
    }
    private fun word(start: Int, text: String, step: Int = 1) = text.mapIndexed { i, c -> start + i * step to c }.toMap()
    private fun evaluate(existing: Map<Int, Char>, placed: Map<Int, Char>) =
        ScoreCalculator.evaluate(board(existing + placed), placed.keys)

    @Test
    fun firstMoveMustCoverTheCentreStar() {
        assertNull(evaluate(emptyMap(), word(0, "CAT")))
        // C A T at (7,6)..(7,8): 3 + 1 + 1, doubled by the centre star.
        val r = evaluate(emptyMap(), word(111, "CAT"))!!
        assertEquals(10, r.score)
        assertEquals("cat", r.main)
    }

    @Test
    fun tilesMustFormOneContiguousLine() {
        assertNull(evaluate(emptyMap(), mapOf(111 to 'A', 113 to 'T')))                 // gap
        assertNull(evaluate(emptyMap(), mapOf(112 to 'A', 128 to 'T')))                 // diagonal
        assertNull(evaluate(word(111, "CAT"), mapOf(0 to 'A', 1 to 'T')))               // not touching
        // Existing tiles can fill the gap between placed ones.
        assertEquals("cats", evaluate(word(112, "AT"), mapOf(111 to 'C', 114 to 'S'))!!.main)
    }

    @Test
    fun premiumSquaresCountOnlyForNewTilesAndCrossWordsScore() {
        // CAT sits on the board; S added below T at (8,8), a double-letter square, makes "TS" down.
        val r = evaluate(word(111, "CAT"), mapOf(128 to 'S'))!!
        assertEquals(listOf("ts"), r.words)
        assertEquals(1 + 1 * 2, r.score)
        // AT laid above CA: A on a double letter counts twice in "AT" and in "AC", the C under it once.
        val cross = evaluate(word(111, "CAT"), mapOf(96 to 'A', 97 to 'T'))!!
        assertEquals(listOf("at", "ac", "ta"), cross.words)
        assertEquals((2 + 1) + (2 + 3) + (1 + 1), cross.score)
    }

    @Test
    fun allSevenTilesEarnTheBingo() {
        // Columns 1 to 7 of the middle row: T on a double letter, S on the star.
        val r = evaluate(emptyMap(), word(106, "RATIONS"))!!
        assertEquals((6 + 2) * 2 + ScoreCalculator.BINGO_BONUS, r.score)
    }

    @Test
    fun boardLayoutIsSymmetricWithTheStarInTheMiddle() {
        assertEquals(CellMultiplier.DOUBLE_WORD, BoardLayout.multiplierAt(7, 7))
        assertEquals(CellMultiplier.TRIPLE_WORD, BoardLayout.multiplierAt(0, 0))
        for (r in 0 until 15) for (c in 0 until 15) {
            assertEquals(BoardLayout.multiplierAt(r, c), BoardLayout.multiplierAt(14 - r, c))
            assertEquals(BoardLayout.multiplierAt(r, c), BoardLayout.multiplierAt(c, r))
        }
        val counts = (0 until 225).groupingBy { BoardLayout.multiplierAt(it / 15, it % 15) }.eachCount()
        assertEquals(mapOf(CellMultiplier.TRIPLE_WORD to 8, CellMultiplier.DOUBLE_WORD to 17,
            CellMultiplier.TRIPLE_LETTER to 12, CellMultiplier.DOUBLE_LETTER to 24), counts - CellMultiplier.NONE)
        assertEquals(CellMultiplier.NONE, BoardLayout.multiplierAt(15, 0))
    }
}
