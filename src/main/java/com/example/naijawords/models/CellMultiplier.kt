/*
 * These are the bonus kinds a board square can carry, and NONE means no bonus.
 */
package com.example.naijawords.models

enum class CellMultiplier {
    NONE,
    DOUBLE_LETTER,
    TRIPLE_LETTER,
    DOUBLE_WORD,
    TRIPLE_WORD
}
