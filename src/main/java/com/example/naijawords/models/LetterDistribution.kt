/*
 * Holds the letter table that drives both bag building and scoring. pointsFor reads scores from a
 * map derived from the table, and newBag expands each entry into its count of tiles. Changing an
 * entry therefore changes both what is drawn and what it scores.
 */
package com.example.naijawords.models

import java.util.ArrayList

/**
 * The game uses the English Scrabble letter distribution.
 * 98 letter tiles + 2 blanks = 100 total.
 *
 * Letter scores mirror the familiar Scrabble set. The blank tile scores 0.
 */
object LetterDistribution {

    /**
     * Each letter appears once, and '*' is the blank worth 0. Counts set how many copies newBag
     * creates.
     */
    val table: List<LetterInfo> = listOf(
        LetterInfo('A', points = 1,  count = 9),
        LetterInfo('B', points = 3,  count = 2),
        LetterInfo('C', points = 3,  count = 2),
        LetterInfo('D', points = 2,  count = 4),
        LetterInfo('E', points = 1,  count = 12),
        LetterInfo('F', points = 4,  count = 2),
        LetterInfo('G', points = 2,  count = 3),
        LetterInfo('H', points = 4,  count = 2),
        LetterInfo('I', points = 1,  count = 9),
        LetterInfo('J', points = 8,  count = 1),
        LetterInfo('K', points = 5,  count = 1),
        LetterInfo('L', points = 1,  count = 4),
        LetterInfo('M', points = 3,  count = 2),
        LetterInfo('N', points = 1,  count = 6),
        LetterInfo('O', points = 1,  count = 8),
        LetterInfo('P', points = 3,  count = 2),
        LetterInfo('Q', points = 10, count = 1),
        LetterInfo('R', points = 1,  count = 6),
        LetterInfo('S', points = 1,  count = 4),
        LetterInfo('T', points = 1,  count = 6),
        LetterInfo('U', points = 1,  count = 4),
        LetterInfo('V', points = 4,  count = 2),
        LetterInfo('W', points = 4,  count = 2),
        LetterInfo('X', points = 8,  count = 1),
        LetterInfo('Y', points = 4,  count = 2),
        LetterInfo('Z', points = 10, count = 1),
        LetterInfo('*', points = 0,  count = 2)  // blank
    )

    /**
     * If the table ever listed a letter twice, associate would keep the last entry's points.
     */
    private val pointsByLetter: Map<Char, Int> = table.associate { it.letter to it.points }

    /**
     * This is the sum of every entry's count, and it is used to size the bag.
     */
    val totalTiles: Int = table.sumOf { it.count }

    /**
     * Input is uppercased first, so 'q' scores 10. Anything not in the table, such as '?', scores
     * 0.
     */
    fun pointsFor(letter: Char): Int = pointsByLetter[letter.uppercaseChar()] ?: 0

    /** Builds a fresh shuffled bag of 100 tiles. */
    fun newBag(): List<LetterTile> {
        // Presizing to totalTiles means adding every copy never grows the list.
        val bag = ArrayList<LetterTile>(totalTiles)
        for (info in table) {
            repeat(info.count) {
                // Each new tile gets its own random id, so two 'E' tiles stay distinct.
                bag += LetterTile(letter = info.letter, score = info.points)
            }
        }
        // The shuffle uses default randomness, so each call returns a new list in a different
        // order.
        bag.shuffle()
        return bag
    }
}
