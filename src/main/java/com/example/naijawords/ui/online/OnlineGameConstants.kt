package com.example.naijawords.ui.online

/** Length of a turn in seconds. */
const val TURN_SECONDS = 90

/** Number of cells along each side of the board. */
const val BOARD_SIZE = 15
