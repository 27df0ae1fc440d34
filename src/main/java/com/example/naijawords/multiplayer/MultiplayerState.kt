/*
 * Immutable snapshot of one room's game, replaced wholesale through copy whenever a submitted move
 * changes it.
 */
package com.example.naijawords.multiplayer

data class MultiplayerState(
    val roomCode: String,
    val players: List<RemotePlayer>,
    val currentTurnPlayerId: String,
    val boardTiles: List<Placement> = emptyList(),
    val lastMove: GameMove? = null,
    val tilesInBag: Int = 0,
    val isGameOver: Boolean = false,
)
