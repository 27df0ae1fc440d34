package com.example.naijawords.models

/** A single tile template used to build a fresh bag, with the number of copies. */
data class LetterInfo(
    val letter: Char,
    val points: Int,
    val count: Int
)
