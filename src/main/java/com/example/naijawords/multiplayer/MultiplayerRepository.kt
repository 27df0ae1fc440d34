package com.example.naijawords.multiplayer

import kotlinx.coroutines.flow.StateFlow

/**
 * Turn-based multiplayer: each player plays a turn when it comes back around;
 * the result flows to whoever's next.
 *
 * This interface hides which backend is used, so the UI only ever talks to
 * MultiplayerRepository.
 */
interface MultiplayerRepository {

    // Observe the shared game state. Emits null until a game is created/joined.
    val state: StateFlow<MultiplayerState?>

    // Create a room. Returns a shareable room code.
    suspend fun createRoom(host: RemotePlayer): String

    // Join an existing room by its code.
    suspend fun joinRoom(code: String, player: RemotePlayer)

    // Submit a move. The backend records it and advances the turn.
    suspend fun submitMove(playerId: String, move: GameMove)

    // Leave / dispose the current room.
    fun leave()
}
