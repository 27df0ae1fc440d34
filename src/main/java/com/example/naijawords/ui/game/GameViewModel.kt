/*
 * Keeps the game screen's state in one GameUiState flow. Init builds an empty board, draws a rack
 * from a bag held only here, registers the player in a room and mirrors opponent data and turn
 * ownership from the repository's state. Tile taps move tiles between rack and board and record
 * their cell indices in placedThisTurn, which recallTiles, submitWord and passTurn later read and
 * clear. submitWord scores the placed cells, refills the rack and updates the local score before
 * launching the move submission.
 */
package com.example.naijawords.ui.game

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.naijawords.data.UserPreferences
import com.example.naijawords.game.BoardLayout
import com.example.naijawords.game.ScoreCalculator
import com.example.naijawords.models.BoardCell
import com.example.naijawords.models.LetterDistribution
import com.example.naijawords.models.LetterTile
import com.example.naijawords.multiplayer.GameMove
import com.example.naijawords.multiplayer.LocalMultiplayerRepository
import com.example.naijawords.multiplayer.MultiplayerRepository
import com.example.naijawords.multiplayer.Placement
import com.example.naijawords.multiplayer.RemotePlayer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Game screen state: board, rack, bag and scoring. The opponent's name,
 * avatar, score and whose turn it is come from the [MultiplayerRepository].
 */
class GameViewModel(
    private val multiplayer: MultiplayerRepository = LocalMultiplayerRepository()
) : ViewModel() {

    private val _uiState = MutableStateFlow(GameUiState())
    val uiState: StateFlow<GameUiState> = _uiState.asStateFlow()

    /**
     * Draws take tiles from the end of this list, and tilesInBag copies its size only at init and
     * after a submit.
     */
    private val bag = LetterDistribution.newBag().toMutableList()
    /**
     * This id is sent with createRoom and every move, and the collector treats any player with a
     * different id as the opponent.
     */
    private val myId = "host"
    private val rackSize = 7

    init {
        val name = UserPreferences.playerName.ifBlank { "You" }
        val avatar = UserPreferences.avatarEmoji
        // 15x15 board, row-major
        val empty = (0 until BoardLayout.SIZE).flatMap { row ->
            (0 until BoardLayout.SIZE).map { col ->
                BoardCell(row, col, multiplier = BoardLayout.multiplierAt(row, col))
            }
        }
        // The rack is drawn before tilesInBag is read, so the count already excludes these tiles;
        // a bag with fewer than seven tiles gives a shorter rack.
        val rackTiles = drawTiles(rackSize)
        _uiState.value = GameUiState(
            board = empty,
            playerRack = rackTiles,
            playerName = name,
            playerAvatar = avatar,
            tilesInBag = bag.size
        )
        // These are separate coroutines, so collection does not wait for createRoom to finish.
        viewModelScope.launch {
            multiplayer.createRoom(RemotePlayer(myId, name, avatar))
        }
        viewModelScope.launch {
            // Null states are skipped. Without another player, the opponent fields keep their
            // previous values, but isPlayerTurn is recomputed from every state.
            multiplayer.state.collect { remote ->
                if (remote == null) return@collect
                val opp = remote.players.firstOrNull { it.id != myId }
                _uiState.update {
                    it.copy(
                        opponentName = opp?.name ?: it.opponentName,
                        opponentAvatar = opp?.avatar ?: it.opponentAvatar,
                        opponentScore = opp?.score ?: it.opponentScore,
                        isPlayerTurn = remote.currentTurnPlayerId == myId
                    )
                }
            }
        }
    }

    /**
     * Stops quietly when the bag runs out, so the result can be shorter than count. For example,
     * with 3 tiles left and a count of 5, it returns 3 tiles. A count of zero or less draws
     * nothing.
     */
    private fun drawTiles(count: Int): List<LetterTile> {
        val out = ArrayList<LetterTile>(count)
        repeat(count) {
            if (bag.isNotEmpty()) out += bag.removeAt(bag.size - 1)
        }
        return out
    }

    fun onTileSelected(index: Int) {
        _uiState.update {
            // Tapping the selected index again clears the selection; the index is not
            // range-checked until a tile is placed.
            it.copy(selectedTileIndex = if (it.selectedTileIndex == index) null else index)
        }
    }

    fun onCellClicked(row: Int, col: Int) {
        val state = _uiState.value
        if (!state.isPlayerTurn) return
        // Row-major index: on a 15-wide board, row 2, column 3 gives 2*15+3 = 33.
        val cellIndex = row * BoardLayout.SIZE + col
        val cell = state.board[cellIndex]

        // Only these two cases act. Taps on tiles from earlier turns, or on an empty cell with
        // nothing selected, are ignored.
        when {
            // Pick up a previously placed tile from this turn
            cell.tile != null && state.placedThisTurn.contains(cellIndex) -> {
                // The tile is appended to the rack, so existing rack indices and any selection
                // stay valid.
                val tile = cell.tile
                val newBoard = state.board.toMutableList()
                newBoard[cellIndex] = cell.copy(tile = null)
                _uiState.update {
                    it.copy(
                        board = newBoard,
                        playerRack = it.playerRack + tile,
                        placedThisTurn = it.placedThisTurn - cellIndex
                    )
                }
            }
            // Place selected rack tile onto empty cell
            cell.tile == null && state.selectedTileIndex != null -> {
                val tile = state.playerRack[state.selectedTileIndex]
                val newBoard = state.board.toMutableList()
                newBoard[cellIndex] = cell.copy(tile = tile)
                // Removing the tile shifts later rack tiles left, which is why the selection is
                // cleared below.
                val newRack = state.playerRack.toMutableList().also { it.removeAt(state.selectedTileIndex) }
                _uiState.update {
                    it.copy(
                        board = newBoard,
                        playerRack = newRack,
                        selectedTileIndex = null,
                        placedThisTurn = it.placedThisTurn + cellIndex
                    )
                }
            }
        }
    }

    fun shuffleRack() {
        _uiState.update { it.copy(playerRack = it.playerRack.shuffled(), selectedTileIndex = null) }
    }

    fun recallTiles() {
        val state = _uiState.value
        if (state.placedThisTurn.isEmpty()) return
        val newBoard = state.board.toMutableList()
        val returned = buildList {
            state.placedThisTurn.forEach { idx ->
                newBoard[idx].tile?.let { add(it) }
                newBoard[idx] = newBoard[idx].copy(tile = null)
            }
        }
        _uiState.update {
            it.copy(
                board = newBoard,
                playerRack = it.playerRack + returned,
                selectedTileIndex = null,
                placedThisTurn = emptySet()
            )
        }
    }

    fun submitWord() {
        val state = _uiState.value
        if (!state.canSubmit) return

        val result = ScoreCalculator.evaluate(state.board, state.placedThisTurn)
        // On an illegal placement, the board and rack are left as they are so the player can
        // rearrange.
        if (result == null) {
            _uiState.update { it.copy(message = "Illegal placement — words must connect and form a line.") }
            return
        }

        // Placements sent along with the move
        val placements = state.placedThisTurn.map { idx ->
            val cell = state.board[idx]
            // Safe to unwrap because onCellClicked adds an index only when it places a tile and
            // removes it when the tile is picked up.
            val tile = cell.tile!!
            Placement(cell.row, cell.col, tile.letter, tile.score)
        }

        // Refill rack: keep remaining tiles, draw extra up to rackSize
        val keep = state.playerRack
        // With 4 tiles left after placing 3, this draws 3; if the bag holds only 1, the rack ends
        // with 5 tiles.
        val drawCount = rackSize - keep.size
        val newRack = keep + drawTiles(drawCount)

        // The board is unchanged, so placed tiles stay. Once placedThisTurn is emptied, they can
        // no longer be picked up.
        _uiState.update {
            it.copy(
                playerRack = newRack,
                selectedTileIndex = null,
                placedThisTurn = emptySet(),
                playerScore = it.playerScore + result.score,
                tilesInBag = bag.size,
                message = "${result.main} +${result.score}"
            )
        }

        viewModelScope.launch {
            multiplayer.submitMove(myId, GameMove.PlaceWord(placements, result.score))
        }
    }

    fun passTurn() {
        val state = _uiState.value
        if (!state.isPlayerTurn) return
        // Returns the turn's tiles to the rack before the pass is sent; it does nothing if no tile
        // was placed.
        recallTiles()
        viewModelScope.launch { multiplayer.submitMove(myId, GameMove.Pass) }
        _uiState.update { it.copy(message = "You passed.") }
    }

    fun consumeMessage() {
        _uiState.update { it.copy(message = null) }
    }

    override fun onCleared() {
        multiplayer.leave()
        super.onCleared()
    }
}
