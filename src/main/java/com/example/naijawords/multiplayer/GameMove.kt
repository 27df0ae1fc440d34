package com.example.naijawords.multiplayer

/** A turn action a player submits during a multiplayer game. */
sealed interface GameMove {
    /** Place tiles on the board (scored for [score] points). */
    data class PlaceWord(val placements: List<Placement>, val score: Int) : GameMove

    /** Swap [count] tiles. */
    data class Swap(val count: Int) : GameMove

    /** Pass with no action. */
    data object Pass : GameMove
}
