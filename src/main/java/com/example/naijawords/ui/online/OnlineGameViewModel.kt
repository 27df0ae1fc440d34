/*
 * Runs one online word-game match against a server, keeping everything the screen shows in a
 * single state flow. On creation it creates or joins a room according to mode, applies the
 * returned state and then starts a polling loop. Every server reply passes through apply, which
 * overwrites the state with the server's fields and normally drops the player's pending
 * placements. Taps, blank choices, rack reordering and swap selection change only local state
 * until submit, confirmSwap, pass, endGame or keepPlaying sends a request, and each reply goes
 * through apply again. Polling needs a room code before it can start, and onCleared cancels it.
 */
package com.example.naijawords.ui.online

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.naijawords.data.UserPreferences
import com.example.naijawords.game.BoardLayout
import com.example.naijawords.game.ScoreCalculator
import com.example.naijawords.models.BoardCell
import com.example.naijawords.models.LetterDistribution
import com.example.naijawords.models.LetterTile
import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.cancelEnd
import com.example.naijawords.network.createRoom
import com.example.naijawords.network.endGame
import com.example.naijawords.network.hint
import com.example.naijawords.network.invite
import com.example.naijawords.network.move
import com.example.naijawords.network.state
import com.example.naijawords.network.swap
import com.example.naijawords.network.ApiException
import com.example.naijawords.network.NetPlacement
import com.example.naijawords.network.NetState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Drives an online game: creates or joins a room, polls the server for
 * its state and sends the player's moves, which the server validates.
 */
class OnlineGameViewModel(
    private val mode: String,          // "friends" | "join" | "daily" | anything else = bot
    private val joinCode: String?,
    private val noHints: Boolean = false,   // "no-hints match"
    private val botLevel: String = "medium", // bot difficulty
    private val inviteFriendId: Int = 0,    // Friends match: invite this friend
    private val matchMinutes: Int = 0,      // match length in minutes
    private val turnSeconds: Int = TURN_SECONDS,
) : ViewModel() {

    /**
     * This is read on each createRoom call, so it follows the current heritage setting: "both"
     * when that mode is on and "en" otherwise.
     */
    private val language: String
        get() = if (UserPreferences.heritageMode) "both" else "en"

    private val _uiState = MutableStateFlow(OnlineUiState())
    val uiState: StateFlow<OnlineUiState> = _uiState.asStateFlow()

    /**
     * Holds the running polling loop, so startPolling can tell whether a loop is already active
     * and not launch a second one.
     */
    private var pollJob: Job? = null

    init {
        // Adopt the user's active board skin from their profile.
        viewModelScope.launch {
            // This runs alongside room setup, and a failed profile fetch is ignored, leaving the
            // stored skin unchanged.
            runCatching { ApiClient.me() }.onSuccess { u ->
                UserPreferences.activeSkin = u.activeSkin
            }
        }
        viewModelScope.launch {
            try {
                // "join" sends the typed code in upper case, and any mode value not listed here
                // creates a bot room.
                val net = when (mode) {
                    "friends" -> ApiClient.createRoom("friends", language, noHints, botLevel, matchMinutes, turnSeconds)
                    "join" -> ApiClient.joinRoom(joinCode!!.uppercase())
                    "daily" -> ApiClient.createRoom("daily", language, noHints, botLevel, matchMinutes, turnSeconds)
                    else   -> ApiClient.createRoom("bot", language, noHints, botLevel, matchMinutes, turnSeconds)
                }
                // apply must run first because it stores the room code, and startPolling returns
                // at once while that code is blank.
                apply(net, clearPlaced = true)
                // Friends match: invite the picked friend to the new room.
                if (inviteFriendId > 0 && net.code.isNotBlank()) {
                    // A failed invite is swallowed, so the room stays usable even if the friend
                    // never receives it.
                    runCatching { ApiClient.invite(net.code, inviteFriendId) }
                }
                // Start polling once the room exists.
                startPolling()
            } catch (e: ApiException) {
                // Server errors show the server's message and any other exception shows a generic
                // one; in both cases polling is never started.
                _uiState.update { it.copy(loading = false, error = e.message) }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(loading = false, error = "Network error. Check connection.")
                }
            }
        }
    }

    /**
     * (Re)start state polling unless it is already running or there is
     * no room yet.
     */
    fun startPolling() {
        // Repeated calls, for example on every screen resume, are harmless because an active loop
        // is left running.
        if (pollJob?.isActive == true) return
        if (_uiState.value.code.isBlank()) return
        pollJob = viewModelScope.launch {
            while (isActive) {
                val cur = _uiState.value
                // Once a reply marks the game finished the loop exits, and later calls to
                // startPolling start a loop that also stops at this check.
                if (cur.finished) break
                // The wait comes before each request, so the first poll happens 1.5 s after start
                // in a waiting room and 2.5 s after start otherwise.
                delay(if (cur.status == "waiting") 1500 else 2500)
                try {
                    // The current version is sent with the request, a null reply leaves the state
                    // untouched, and errors are swallowed so one failed request does not end
                    // polling.
                    ApiClient.state(cur.code, cur.version)?.let { apply(it, clearPlaced = true) }
                } catch (_: Exception) { /* transient — keep polling */ }
            }
        }
    }

    /** Stop state polling. */
    fun stopPolling() {
        pollJob?.cancel()
        pollJob = null
    }

    /** Force an immediate full state refresh. */
    fun refresh() {
        val code = _uiState.value.code
        if (code.isBlank()) return
        viewModelScope.launch {
            try {
                // Sending -1 instead of the stored version asks for a full state, whatever the
                // client already holds.
                ApiClient.state(code, -1)?.let { apply(it, clearPlaced = true) }
            } catch (_: Exception) { /* transient */ }
        }
    }

    private fun apply(net: NetState, clearPlaced: Boolean) {
        // Track the live room so future cold launches land back in the game.
        if (net.code.isNotBlank()) {
            // The stored room is cleared to an empty code once the game finishes, and a reply with
            // a blank code leaves the stored value as it was.
            UserPreferences.activeRoomCode = if (net.finished) "" else net.code
        }
        // Server fields always win here, while selection, hint cells and the pending blank are
        // always reset. message and lastMoveText keep their old values when the server sends null.
        // Placements, preview and blank flags survive only when clearPlaced is false, and swap
        // fields are never touched.
        _uiState.update { s ->
            s.copy(
                loading = false,
                error = null,
                code = net.code,
                status = net.status,
                version = net.version,
                finished = net.finished,
                winner = net.winner,
                youWon = net.youWon,
                yourTurn = net.yourTurn,
                tilesInBag = net.tilesInBag,
                players = net.players,
                committed = net.board,
                rack = net.yourRack,
                placed = if (clearPlaced) emptyMap() else s.placed,
                selectedRackIndex = null,
                hintCells = emptySet(),
                message = net.message ?: s.message,
                lastMoveText = net.lastMoveText ?: s.lastMoveText,
                preview = if (clearPlaced) null else s.preview,
                placedBlanks = if (clearPlaced) emptySet() else s.placedBlanks,
                pendingBlank = null,
                noHints = net.noHints,
                lastMoveCells = net.lastMoveCells,
                lastMoveByYou = net.lastMoveByYou,
                endPending = net.endPending,
                endByYou = net.endByYou,
                turnSecondsLeft = net.turnSecondsLeft,
                matchSeconds = net.matchSeconds,
                matchSecondsLeft = net.matchSecondsLeft,
            )
        }
    }

    /** Rack selection (workingRack index). */
    fun selectRack(index: Int) {
        // Tapping the already selected index deselects it.
        _uiState.update {
            it.copy(
                selectedRackIndex = if (it.selectedRackIndex == index) null else index,
            )
        }
    }

    /** Place the selected tile on an empty board cell, or recall a placed tile. */
    fun onCellTap(row: Int, col: Int) {
        val s = _uiState.value
        if (!s.yourTurn) return
        // Cells are keyed by a flat index, and submit rebuilds the row and column with division
        // and remainder by BOARD_SIZE.
        val idx = row * BOARD_SIZE + col
        // Cells that already hold committed tiles ignore taps.
        if (s.committed.any { it.r == row && it.c == col }) return
        // Tapping one of your own pending tiles sends it back and also drops its blank flag.
        if (idx in s.placed) {                       // recall back to workingRack
            _uiState.update {
                it.copy(placed = it.placed - idx, hintCells = emptySet(), placedBlanks = it.placedBlanks - idx)
            }
            refreshPreview(); return
        }
        val workingIndex = s.selectedRackIndex ?: return
        val letter = s.workingRack.getOrNull(workingIndex) ?: return
        // A blank is not placed yet; the cell is parked in pendingBlank until chooseBlankLetter
        // fills it or cancelBlank drops it.
        if (letter == '*') {                         // blank → pick letter dialog
            _uiState.update { it.copy(pendingBlank = idx, selectedRackIndex = null, hintCells = emptySet()) }
            return
        }
        _uiState.update {
            it.copy(placed = it.placed + (idx to letter), selectedRackIndex = null, hintCells = emptySet())
        }
        refreshPreview()
    }

    /** Resolve a blank tile placed on [pendingBlank] to its chosen letter. */
    fun chooseBlankLetter(letter: Char) {
        // The chosen letter is stored in upper case, and the cell is flagged as a blank so the
        // preview scores it 0 and submit sends it with the blank flag set.
        val idx = _uiState.value.pendingBlank ?: return
        _uiState.update {
            it.copy(placed = it.placed + (idx to letter.uppercaseChar()),
                    placedBlanks = it.placedBlanks + idx, pendingBlank = null)
        }
        refreshPreview()
    }

    fun cancelBlank() { _uiState.update { it.copy(pendingBlank = null) } }

    /** Pull all pending placements back to the rack. */
    fun recall() {
        _uiState.update { it.copy(placed = emptyMap(), selectedRackIndex = null, hintCells = emptySet(),
            preview = null, placedBlanks = emptySet(), pendingBlank = null) }
    }

    /** Reorder the working rack, keeping placed entries stable. */
    private fun setWorkingOrder(newWorking: List<Char>) {
        val s = _uiState.value
        // The placed tiles are kept at the front of the rack in cell-index order, with blanks
        // turned back into '*', and the reordered hand follows them.
        val keep = s.placed.entries.sortedBy { it.key }
            .map { (idx, letter) -> if (idx in s.placedBlanks) '*' else letter }
        _uiState.update {
            it.copy(rack = keep + newWorking, selectedRackIndex = null)
        }
    }

    /** Randomise the arrangement of the tiles currently held in hand. */
    fun shuffleRack() = setWorkingOrder(_uiState.value.workingRack.shuffled())

    /** Move the hand tile at [from] to [to] (hand-index drag-to-reorder). */
    fun reorderRack(from: Int, to: Int) {
        val cur = _uiState.value.workingRack.toMutableList()
        // Out-of-range indices and moves onto the same position are ignored.
        if (from !in cur.indices || to !in cur.indices || from == to) return
        val tile = cur.removeAt(from)
        cur.add(to, tile)
        setWorkingOrder(cur)
    }

    /**
     * Client-side score preview of the pending placements, computed with
     * the shared [ScoreCalculator].
     */
    private fun previewScore(
        committed: List<NetPlacement>,
        placed: Map<Int, Char>,
        blanks: Set<Int>,
    ): Int? {
        // With nothing placed there is no preview.
        if (placed.isEmpty()) return null
        // The grid is a full board of empty cells with their multipliers, filled by flat index in
        // the same row-major order onCellTap uses.
        val grid = ArrayList<BoardCell>(BOARD_SIZE * BOARD_SIZE)
        for (r in 0 until BOARD_SIZE) {
            for (c in 0 until BOARD_SIZE) {
                grid.add(BoardCell(r, c, null, BoardLayout.multiplierAt(r, c)))
            }
        }
        committed.forEach { np ->
            val i = np.r * BOARD_SIZE + np.c
            // Committed blanks count 0 points, just as pending blanks do below.
            val tile = LetterTile(np.letter, if (np.blank) 0 else LetterDistribution.pointsFor(np.letter))
            grid[i] = grid[i].copy(tile = tile)
        }
        for ((idx, letter) in placed) {
            val tile = if (idx in blanks) LetterTile(letter, 0)
                       else LetterTile(letter, LetterDistribution.pointsFor(letter))
            grid[idx] = grid[idx].copy(tile = tile)
        }
        // Only the pending cells are passed as the new move, and a null evaluation yields a null
        // preview.
        return ScoreCalculator.evaluate(grid, placed.keys)?.score
    }

    private fun refreshPreview() {
        val s = _uiState.value
        val p = previewScore(s.committed, s.placed, s.placedBlanks)
        // The state is only written when the value changes.
        if (p != s.preview) _uiState.update { it.copy(preview = p) }
    }

    /** Submit the pending placements to the server for validation. */
    fun submit() {
        val s = _uiState.value
        if (!s.canSubmit) return
        // For example, with BOARD_SIZE 15, index 33 becomes row 2, column 3.
        val placements = s.placed.map { (idx, letter) ->
            NetPlacement(idx / BOARD_SIZE, idx % BOARD_SIZE, letter, idx in s.placedBlanks)
        }
        viewModelScope.launch {
            try {
                // This uses the state captured before launch, so taps made during the request are
                // not part of this move.
                val net = ApiClient.move(s.code, "place", placements)
                apply(net, clearPlaced = true)         // on success: tiles commit
            } catch (e: ApiException) {
                // Move rejected: return the tiles to the rack and show why.
                _uiState.update {
                    // A rejected move clears the pending tiles and shows the server's reason.
                    it.copy(placed = emptyMap(), selectedRackIndex = null, message = e.message,
                        preview = null, placedBlanks = emptySet())
                }
            } catch (e: Exception) {
                // On a network error the pending tiles stay on the board, so the player can submit
                // again.
                _uiState.update { it.copy(message = "Network error") }
            }
        }
    }

    /** Switch into rack swap-select mode. */
    fun startSwap() {
        val s = _uiState.value
        // Swapping is only possible on your turn in an active game, and entering swap mode first
        // clears any pending placements.
        if (!s.yourTurn || s.status != "active") return
        _uiState.update { it.copy(placed = emptyMap(), selectedRackIndex = null, hintCells = emptySet(),
            preview = null, placedBlanks = emptySet(), swapping = true, swapSel = emptySet()) }
    }

    fun cancelSwap() { _uiState.update { it.copy(swapping = false, swapSel = emptySet()) } }

    fun toggleSwapTile(index: Int) {
        _uiState.update {
            // Each call flips one hand index in or out of the selection.
            val sel = it.swapSel.toMutableSet()
            if (index in sel) sel.remove(index) else sel.add(index)
            it.copy(swapSel = sel)
        }
    }

    fun confirmSwap() {
        val s = _uiState.value
        if (!s.swapping || s.swapSel.isEmpty()) return
        // Selected hand indices are sent in ascending order as letters, and indices beyond the
        // hand are dropped.
        val tiles = s.swapSel.sorted().mapNotNull { s.workingRack.getOrNull(it) }
        if (tiles.isEmpty()) return
        viewModelScope.launch {
            try {
                val net = ApiClient.swap(s.code, tiles)
                // Swap mode is cleared here because apply leaves the swap fields alone.
                _uiState.update { it.copy(swapping = false, swapSel = emptySet()) }
                apply(net, clearPlaced = true)
            } catch (e: ApiException) {
                _uiState.update { it.copy(message = e.message, swapping = false, swapSel = emptySet()) }
            } catch (e: Exception) {
                _uiState.update { it.copy(message = "Network error", swapping = false, swapSel = emptySet()) }
            }
        }
    }

    fun pass() {
        val s = _uiState.value
        if (!s.yourTurn || s.status != "active") return
        // Pending placements are cleared before the pass is sent.
        recall()
        viewModelScope.launch {
            // Any failure here, including a server rejection, is shown as a network error.
            try { apply(ApiClient.move(s.code, "pass", emptyList()), clearPlaced = true) }
            catch (e: Exception) { _uiState.update { it.copy(message = "Network error") } }
        }
    }

    fun hint() {
        val s = _uiState.value
        if (!s.yourTurn) return
        viewModelScope.launch {
            try {
                val h = ApiClient.hint(s.code)
                // The hinted cells become flat indices for highlighting, and the next tap, recall
                // or apply clears them.
                if (h.found) {
                    _uiState.update { it.copy(
                        hintCells = h.placements.map { p -> p.r * BOARD_SIZE + p.c }.toSet(),
                        message = "Try: ${h.word.uppercase()}") }
                } else {
                    _uiState.update { it.copy(message = "No move found — try passing.") }
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(message = "Hint unavailable") }
            }
        }
    }

    /** Ask the server to end the match. */
    fun endGame() {
        val s = _uiState.value
        // Nothing is sent once the game is finished or before a room exists.
        if (s.finished || s.code.isBlank()) return
        viewModelScope.launch {
            try { apply(ApiClient.endGame(s.code), clearPlaced = true) }
            catch (e: Exception) {
                _uiState.update { it.copy(message = "Could not end game") }
            }
        }
    }

    /** Cancel a pending end-game request and resume play. */
    fun keepPlaying() {
        val s = _uiState.value
        if (s.code.isBlank()) return
        viewModelScope.launch {
            // clearPlaced is false so pending placements and their preview survive resuming, and a
            // failure here is ignored without a message.
            runCatching { ApiClient.cancelEnd(s.code) }.onSuccess { apply(it, clearPlaced = false) }
        }
    }

    /**
     * The screen calls this after showing a message so it is not shown again.
     */
    fun consumeMessage() { _uiState.update { it.copy(message = null) } }

    override fun onCleared() {
        // Cancels the polling loop when the view model is cleared.
        stopPolling()
        super.onCleared()
    }
}
