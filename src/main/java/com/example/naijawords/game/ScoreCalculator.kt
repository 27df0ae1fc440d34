package com.example.naijawords.game

import com.example.naijawords.models.BoardCell
import com.example.naijawords.models.CellMultiplier
import com.example.naijawords.models.LetterTile

/**
 * Stateless word validation & scoring. Given the full board and the set of
 * cells the player placed this turn, it checks the placement and returns the
 * points to award.
 */
object ScoreCalculator {

    private const val SIZE = 15
    /**
     * Flat index of the centre star: 7 * 15 + 7 = 112.
     */
    private const val CENTER = 7 * SIZE + 7
    const val BINGO_BONUS = 50 // awarded for playing all 7 letters at once

    data class Result(val score: Int, val words: List<String>, val main: String)

    /**
     * @return a [Result] if the placement is legal, or null if it is not.
     */
    fun evaluate(board: List<BoardCell>, placed: Set<Int>): Result? {
        if (placed.isEmpty()) return null

        val placedList = placed.toList()
        val rows = placedList.map { it / SIZE }.toSet()
        val cols = placedList.map { it % SIZE }.toSet()
        val sameRow = rows.size == 1
        val sameCol = cols.size == 1
        /**
         * Tiles in neither one row nor one column cannot form a single main word.
         */
        if (!sameRow && !sameCol) return null // not in a single line — illegal

        fun cellAt(i: Int): LetterTile? = board[i].tile

        // Determine main direction.
        val horizontal: Boolean = when {
            sameRow && !sameCol -> true
            sameCol && !sameRow -> false
            else -> {
                // single tile: a horizontal neighbour makes it horizontal, otherwise vertical
                val i = placedList.first()
                // The column bounds stop i - 1 or i + 1 from wrapping onto the neighbouring row.
                val c = i % SIZE
                val nearLetter =
                    (c > 0 && cellAt(i - 1) != null) || (c < SIZE - 1 && cellAt(i + 1) != null)
                nearLetter
            }
        }

        // Main word run = contiguous tiles through the placed word.
        val mainCells = mutableListOf<Int>()
        if (horizontal) {
            val r = placedList.first() / SIZE
            var c0 = cols.min()
            var c1 = cols.max()
            // Extend past the placed span to take in existing tiles that join the word on either
            // side.
            while (c0 - 1 >= 0 && cellAt(r * SIZE + (c0 - 1)) != null) c0--
            while (c1 + 1 < SIZE && cellAt(r * SIZE + (c1 + 1)) != null) c1++
            for (c in c0..c1) {
                val idx = r * SIZE + c
                // An empty cell here means the placed tiles are not contiguous, even with existing
                // tiles filling between them.
                if (cellAt(idx) == null) return null // gap inside the word
                mainCells.add(idx)
            }
        } else {
            val c = placedList.first() % SIZE
            var r0 = rows.min()
            var r1 = rows.max()
            while (r0 - 1 >= 0 && cellAt((r0 - 1) * SIZE + c) != null) r0--
            while (r1 + 1 < SIZE && cellAt((r1 + 1) * SIZE + c) != null) r1++
            for (r in r0..r1) {
                val idx = r * SIZE + c
                if (cellAt(idx) == null) return null
                mainCells.add(idx)
            }
        }

        // Connectivity: must touch an existing tile OR cover the center star.
        val touchesExisting = mainCells.any { it !in placed }
        val coversCenter = mainCells.any { it == CENTER }
        // Cross-word connectivity is handled in the cross loop; the anyCross
        // flag is tracked there and checked after that loop.

        val words = mutableListOf<String>()
        var totalScore = 0

        fun scoreRun(cells: List<Int>): Pair<String, Int> {
            val sb = StringBuilder()
            var runScore = 0
            var wordMult = 1
            for (i in cells) {
                // Every cell in a run was checked non-null when the run was built.
                val tile = cellAt(i)!!
                sb.append(tile.letter)
                var letterValue = tile.score
                // Premium squares count only for tiles placed this turn, so existing tiles score
                // face value. Example: 2 on DOUBLE_LETTER plus 3 on DOUBLE_WORD gives (4 + 3) * 2
                // = 14.
                if (i in placed) {
                    val t = BoardLayout.multiplierAt(i / SIZE, i % SIZE)
                    letterValue = when (t) {
                        CellMultiplier.DOUBLE_LETTER -> letterValue * 2
                        CellMultiplier.TRIPLE_LETTER -> letterValue * 3
                        CellMultiplier.DOUBLE_WORD -> { wordMult *= 2; letterValue }
                        CellMultiplier.TRIPLE_WORD -> { wordMult *= 3; letterValue }
                        CellMultiplier.NONE -> letterValue
                    }
                }
                runScore += letterValue
            }
            return sb.toString() to runScore * wordMult
        }

        var mainWord = ""
        /**
         * A one-cell run is not a word, so a lone tile can score only through cross-words.
         */
        if (mainCells.size >= 2) {
            val (w, s) = scoreRun(mainCells)
            mainWord = w
            words.add(w)
            totalScore += s
        }

        // Cross-words for each newly placed tile perpendicular to the main run.
        var anyCross = false
        for (i in placed) {
            val r = i / SIZE
            val c = i % SIZE
            val cross = mutableListOf<Int>()
            // A cross run lies across the placed line, so all its cells except i are existing
            // tiles. This means anyCross also shows contact with the board.
            if (horizontal) {
                var r0 = r
                while (r0 - 1 >= 0 && cellAt((r0 - 1) * SIZE + c) != null) r0--
                var r1 = r
                while (r1 + 1 < SIZE && cellAt((r1 + 1) * SIZE + c) != null) r1++
                if (r1 - r0 >= 1) for (rr in r0..r1) cross.add(rr * SIZE + c)
            } else {
                var c0 = c
                while (c0 - 1 >= 0 && cellAt(r * SIZE + (c0 - 1)) != null) c0--
                var c1 = c
                while (c1 + 1 < SIZE && cellAt(r * SIZE + (c1 + 1)) != null) c1++
                if (c1 - c0 >= 1) for (cc in c0..c1) cross.add(r * SIZE + cc)
            }
            if (cross.size >= 2) {
                anyCross = true
                val (w, s) = scoreRun(cross)
                words.add(w)
                totalScore += s
            }
        }

        // Must form at least one word of 2+ letters.
        if (mainWord.isEmpty() && !anyCross) return null
        /**
         * When only cross-words formed, the first one is reported as the main word.
         */
        if (mainWord.isEmpty()) mainWord = words.first()

        // Connectivity rule.
        val boardHasExisting = board.indices.any { board[it].tile != null && it !in placed }
        if (!boardHasExisting) {
            // first move must cover the center star
            if (!coversCenter) return null
        } else {
            if (!touchesExisting && !anyCross) return null
        }

        // Bingo bonus — all 7 tiles played at once.
        if (placed.size == 7) totalScore += BINGO_BONUS

        /**
         * Word text is lowercased only here, after scoring.
         */
        return Result(totalScore, words.map { it.lowercase() }, mainWord.lowercase())
    }
}
