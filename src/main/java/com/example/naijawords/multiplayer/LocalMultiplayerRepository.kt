package com.example.naijawords.multiplayer

import com.example.naijawords.models.LetterDistribution
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Offline stand-in that lets the whole multiplayer flow run without a network.
 * It keeps state in memory and simulates the opponent by auto-responding to
 * [submitMove] after a short "thinking" delay.
 */
class LocalMultiplayerRepository : MultiplayerRepository {

    private val botId = "bot"
    private val botThinkMillis = 800L

    private val _state = MutableStateFlow<MultiplayerState?>(null)
    override val state: StateFlow<MultiplayerState?> = _state.asStateFlow()

    override suspend fun createRoom(host: RemotePlayer): String {
        val code = "LOCAL"
        _state.value = MultiplayerState(
            roomCode = code,
            players = listOf(host, RemotePlayer(botId, "Naija Bot", "🤖")),
            currentTurnPlayerId = host.id,
            tilesInBag = LetterDistribution.totalTiles,
        )
        return code
    }

    override suspend fun joinRoom(code: String, player: RemotePlayer) {
        // Local mode has no second device to join; the bot is already seated.
    }

    override suspend fun submitMove(playerId: String, move: GameMove) {
        // With no room created, or after leave(), the move is dropped.
        val current = _state.value ?: return
        val updatedPlayers = current.players.map {
            // Only a placed word adds points; swaps and passes leave every score unchanged.
            if (it.id == playerId && move is GameMove.PlaceWord) it.copy(score = it.score + move.score)
            else it
        }
        val newBoard = when (move) {
            is GameMove.PlaceWord -> current.boardTiles + move.placements
            else -> current.boardTiles
        }
        // The bot's turn is published before the delay, so observers see it thinking.
        _state.value = current.copy(
            players = updatedPlayers,
            currentTurnPlayerId = botId,
            boardTiles = newBoard,
            lastMove = move,
        )

        // Simulate the opponent responding after a beat.
        delay(botThinkMillis)
        // Read again after the delay, since leave() may have cleared the room meanwhile.
        val afterBot = _state.value ?: return
        // The bot always passes and hands the turn back to the submitter.
        _state.value = afterBot.copy(currentTurnPlayerId = playerId, lastMove = GameMove.Pass)
    }

    override fun leave() {
        _state.value = null
    }
}
