package com.example.naijawords.multiplayer

/** A placed tile: where it lands on the board plus the points it scores. */
data class Placement(val row: Int, val col: Int, val letter: Char, val points: Int)
