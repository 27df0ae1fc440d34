/*
 * Letter and score, with an id that defaults to a fresh random UUID.
 */
package com.example.naijawords.models

import java.util.UUID

data class LetterTile(
    val letter: Char,
    val score: Int,
    val id: String = UUID.randomUUID().toString()
)
