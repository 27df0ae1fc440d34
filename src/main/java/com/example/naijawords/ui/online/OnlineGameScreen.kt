/*
 * Runs one online match screen. A keyed OnlineGameViewModel owns the room and publishes
 * OnlineUiState, which the composables here only read, and every tap is forwarded back to a
 * view-model method. Lifecycle events start and stop the view model's polling, a tone beeps when
 * the turn comes back, and one-off messages are shown in a snackbar and then consumed. The body
 * switches between loading, error, play and game-over views. Dialogs for a blank tile's letter and
 * for an opponent's end request sit above whichever view is showing.
 */
package com.example.naijawords.ui.online

import android.media.AudioManager
import android.media.ToneGenerator
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.naijawords.data.UserPreferences
import com.example.naijawords.game.BoardLayout
import com.example.naijawords.localization.LocalizationManager
import com.example.naijawords.models.LetterDistribution
import com.example.naijawords.theme.NaijaGold
import com.example.naijawords.theme.TileSkins
import com.example.naijawords.ui.common.AvatarContent
import com.example.naijawords.ui.game.multiplierColor
import java.util.UUID

/** A room against the bot, a friend, by code, or the daily challenge, played over the server. */
@Composable
fun OnlineGameScreen(
    mode: String,
    joinCode: String?,
    onBack: () -> Unit,
    onReplay: () -> Unit,
    noHints: Boolean,
    botLevel: String,
    inviteFriendId: Int,
    matchMinutes: Int,
    turnSeconds: Int,
) {
    // View models live in the activity's store, so each opened screen takes a key of its own. A
    // replay with the same arguments is the same destination, so it takes a new key for a new room.
    var vmKey by rememberSaveable { mutableStateOf(UUID.randomUUID().toString()) }
    // The factory runs only when no view model is stored under vmKey, so arguments passed on a
    // later recomposition are ignored until the key changes.
    val viewModel: OnlineGameViewModel = viewModel(key = vmKey) {
        OnlineGameViewModel(mode, joinCode, noHints, botLevel, inviteFriendId, matchMinutes, turnSeconds)
    }
    // collectAsState turns the view model's flow into Compose state, so every new OnlineUiState
    // recomposes the screen.
    val state by viewModel.uiState.collectAsState()
    val t = LocalizationManager::translate

    val owner = LocalLifecycleOwner.current
    // Keyed on owner and view model: if either changes, the old effect is disposed and a new
    // observer is registered for the new pair.
    DisposableEffect(owner, viewModel) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Returning to the screen restarts polling and also asks for a refresh straight
                // away.
                Lifecycle.Event.ON_RESUME -> { viewModel.startPolling(); viewModel.refresh() }
                Lifecycle.Event.ON_PAUSE -> viewModel.stopPolling()
                else -> Unit
            }
        }
        // An observer added to a lifecycle that is already resumed gets the events up to the
        // current state replayed. So ON_RESUME fires at once, and polling also starts on first
        // display.
        owner.lifecycle.addObserver(observer)
        // The returned result decides what happens on disposal; it receives the owner, the
        // observer and the view model.
        LifecycleObserverDisposable(owner, observer, viewModel)
    }

    // ToneGenerator can throw when the audio system refuses it. runCatching turns that into null,
    // and every use below goes through tone?, so the screen simply stays silent. The volume of 80
    // is on the 0 to 100 scale.
    val tone = remember { runCatching { ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80) }.getOrNull() }
    // With a generator, disposal comes from ToneReleaseResult. Without one, an empty onDispose is
    // returned, because DisposableEffect must always return a result.
    DisposableEffect(tone) { if (tone != null) ToneReleaseResult(tone) else onDispose { } }
    // Starts as true, so nothing beeps until a false value has been recorded.
    var wasYourTurn by remember { mutableStateOf(true) }
    LaunchedEffect(state.yourTurn) {
        // Only a turn that comes back beeps, not the first one.
        if (state.yourTurn && !wasYourTurn) tone?.startTone(ToneGenerator.TONE_PROP_BEEP, 150)
        // The effect reruns only when yourTurn changes. While loading, the recorded value is true,
        // so a change from false (still loading) to true on the first loaded state finds
        // wasYourTurn true and stays quiet. A later change from false to true plays the 150 ms
        // beep only after a false was recorded with loading off.
        wasYourTurn = state.yourTurn || state.loading
    }

    val snackbar = remember { SnackbarHostState() }
    // showSnackbar suspends until the bar is dismissed or times out, and only then is the message
    // consumed. The effect is keyed on the message, so a new value restarts it.
    LaunchedEffect(state.message) { state.message?.let { snackbar.showSnackbar(it); viewModel.consumeMessage() } }

    // The title shows the room code once the state carries a non-blank one and is empty before
    // that.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (state.code.isNotBlank()) "${t("room_code")}: ${state.code}" else "") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } },
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Order matters: loading hides everything, an error wins over a finished game, and the
            // board shows only when none of the three applies.
            when {
                state.loading -> Text("…")
                state.error != null -> {
                    Text(state.error ?: "", color = MaterialTheme.colorScheme.error)
                    Button(onClick = onBack) { Text(t("go_home")) }
                }
                state.finished -> GameOver(state, { vmKey = UUID.randomUUID().toString(); onReplay() }, onBack)
                else -> Play(state, viewModel)
            }
        }
    }

    // The dialog stays up while pendingBlank is set. Dismissing it and pressing cancel both call
    // cancelBlank.
    if (state.pendingBlank != null) {
        // The 26 letters chunked by 7 give rows of 7, 7, 7 and 5 buttons, and each button hands
        // its letter to chooseBlankLetter.
        AlertDialog(
            onDismissRequest = viewModel::cancelBlank,
            title = { Text(t("blank_pick")) },
            text = {
                Column {
                    ('A'..'Z').chunked(7).forEach { row ->
                        Row { row.forEach { c -> TextButton(onClick = { viewModel.chooseBlankLetter(c) }) { Text("$c") } } }
                    }
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = viewModel::cancelBlank) { Text(t("cancel")) } },
        )
    }
    // Shown only to the player who did not ask for the end, and only while the game is running.
    // The empty onDismissRequest keeps it open on an outside tap or back press, so one of the two
    // buttons must be chosen.
    if (state.endPending && !state.endByYou && !state.finished) {
        AlertDialog(
            onDismissRequest = {},
            title = { Text(t("end_requested_title")) },
            text = { Text(t("end_requested_msg")) },
            confirmButton = { TextButton(onClick = viewModel::endGame) { Text(t("accept_end")) } },
            dismissButton = { TextButton(onClick = viewModel::keepPlaying) { Text(t("keep_playing")) } },
        )
    }
}

/**
 * Draws the playing view: players with a ring on whoever has the turn, room status, timers and
 * last move, the board, a score preview, the rack, and either the swap controls or the move
 * buttons. Ending the game goes through a local confirmation dialog before endGame is called.
 */
@Composable
private fun Play(state: OnlineUiState, viewModel: OnlineGameViewModel) {
    val t = LocalizationManager::translate
    // This flag is local to Play, so the confirmation dialog goes away as soon as Play leaves
    // composition, for example when the game finishes.
    var confirmEnd by remember { mutableStateOf(false) }
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        // A player gets the ring when isYou equals yourTurn: on your turn only you, otherwise
        // every player who is not you.
        state.players.forEach { p ->
            val turn = p.isYou == state.yourTurn
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Box(
                    Modifier.size(44.dp)
                        .border(3.dp, if (turn) MaterialTheme.colorScheme.primary else Color.Transparent, CircleShape)
                        .background(MaterialTheme.colorScheme.surfaceVariant, CircleShape),
                    contentAlignment = Alignment.Center,
                ) { AvatarContent(p.avatar, 22.sp) }
                Text(p.name, style = MaterialTheme.typography.labelMedium)
                Text("${p.score}", fontWeight = FontWeight.Bold)
            }
        }
    }
    // While the status is waiting, the room code is shown large for sharing in place of the turn
    // line.
    if (state.status == "waiting") {
        Text(t("room_code"), style = MaterialTheme.typography.labelMedium)
        Text(state.code, style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        Text(t("share_code"))
        Text(t("waiting_padi"))
    } else {
        Text(t(if (state.yourTurn) "your_turn" else "opponent_turn"), fontWeight = FontWeight.Bold)
    }
    // Only matches with a time limit (matchSeconds above 0) show the clock; for example, 125
    // seconds left formats as 2:05.
    val match = if (state.matchSeconds > 0) " · ⌛ %d:%02d".format(state.matchSecondsLeft / 60, state.matchSecondsLeft % 60) else ""
    Text("${t("tiles_left")}: ${state.tilesInBag} · ⏱ ${state.turnSecondsLeft}s$match", style = MaterialTheme.typography.labelMedium)
    state.lastMoveText?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
    Board(state, viewModel)
    // The preview line appears once any tile is placed. A null preview shows the not_a_word_yet
    // text; otherwise the points show as +N.
    if (state.placed.isNotEmpty()) {
        Text(state.preview?.let { "+$it" } ?: t("not_a_word_yet"), fontWeight = FontWeight.Bold)
    }
    Rack(state, viewModel)
    // Swap mode replaces the move buttons: tiles are toggled into swapSel, and the swap can be
    // confirmed only with at least one tile selected.
    if (state.swapping) {
        Text(t("swap_hint"), style = MaterialTheme.typography.bodySmall)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = viewModel::confirmSwap, enabled = state.swapSel.isNotEmpty()) { Text(t("btn_swap")) }
            OutlinedButton(onClick = viewModel::cancelSwap) { Text(t("cancel")) }
        }
    } else {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Play is enabled by canSubmit from the state, while Recall is always enabled.
            Button(onClick = viewModel::submit, enabled = state.canSubmit) { Text(t("btn_play")) }
            OutlinedButton(onClick = viewModel::recall) { Text(t("btn_recall")) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            TextButton(onClick = viewModel::shuffleRack) { Text(t("btn_shuffle")) }
            TextButton(onClick = viewModel::startSwap) { Text(t("btn_swap")) }
            // The hint button is left out of no-hints games.
            if (!state.noHints) TextButton(onClick = viewModel::hint) { Text(t("btn_hint")) }
            TextButton(onClick = viewModel::pass) { Text(t("btn_pass")) }
        }
        TextButton(onClick = { confirmEnd = true }) { Text(t("end_game")) }
    }
    if (confirmEnd) {
        AlertDialog(
            onDismissRequest = { confirmEnd = false },
            title = { Text(t("end_game")) },
            text = { Text(t("end_game_confirm")) },
            confirmButton = { TextButton(onClick = { confirmEnd = false; viewModel.endGame() }) { Text(t("end_game")) } },
            dismissButton = { TextButton(onClick = { confirmEnd = false }) { Text(t("cancel")) } },
        )
    }
}

/**
 * Draws the 15 by 15 grid. Each cell index is r * BOARD_SIZE + c, so r 2, c 3 is cell 33. That one
 * number keys committed tiles, placed tiles, hint cells, last-move cells and the cell's test tag.
 */
@Composable
private fun Board(state: OnlineUiState, viewModel: OnlineGameViewModel) {
    // Read once per drawing of the board rather than once per cell.
    val scale = UserPreferences.boardScale
    val skin = UserPreferences.activeSkin
    // Cell size follows the user's board scale, giving 20 dp at 1.0 and 30 dp at 1.5; the letter
    // size follows at 11 sp times the same factor.
    val cell = (20 * scale).dp
    // Rebuilt only when the committed list changes, so each cell looks its tile up in a map
    // instead of scanning the list.
    val committed = remember(state.committed) { state.committed.associateBy { it.r * BOARD_SIZE + it.c } }
    // At larger scales the grid can be wider than the screen, so this column scrolls sideways; the
    // screen's outer column handles vertical scrolling.
    Column(Modifier.horizontalScroll(rememberScrollState())) {
        for (r in 0 until BOARD_SIZE) {
            Row {
                for (c in 0 until BOARD_SIZE) {
                    val idx = r * BOARD_SIZE + c
                    val tile = committed[idx]
                    val placed = state.placed[idx]
                    // Border priority: a hint cell is gold even when a tile was placed there, then
                    // comes a tile placed this turn, then the cells of the last move.
                    val edge = when {
                        idx in state.hintCells -> NaijaGold
                        placed != null -> MaterialTheme.colorScheme.primary
                        idx in state.lastMoveCells -> MaterialTheme.colorScheme.tertiary
                        else -> Color.Transparent
                    }
                    // Backgrounds stack: an empty cell shows its multiplier colour, a committed
                    // tile paints the skin it was played with, and a tile placed this turn paints
                    // the player's active skin. Any tap goes to onCellTap with the row and column.
                    Box(
                        Modifier.size(cell).padding(0.5.dp)
                            .background(if (tile != null) Color.Transparent else multiplierColor(BoardLayout.multiplierAt(r, c)), RoundedCornerShape(2.dp))
                            .then(if (tile != null) Modifier.background(TileSkins.brush(tile.skin), RoundedCornerShape(2.dp)) else Modifier)
                            .then(if (placed != null) Modifier.background(TileSkins.brush(skin), RoundedCornerShape(2.dp)) else Modifier)
                            .border(1.dp, edge, RoundedCornerShape(2.dp))
                            .testTag("cell_$idx")
                            .clickable { viewModel.onCellTap(r, c) },
                        contentAlignment = Alignment.Center,
                    ) {
                        // A committed letter takes precedence over a placed one on the same cell.
                        // The text colour follows the committed tile's skin, or the active skin
                        // for a placed tile.
                        val letter = tile?.letter ?: placed
                        if (letter != null) {
                            Text("$letter", fontSize = (11 * scale).sp, fontWeight = FontWeight.Bold,
                                color = TileSkins.face(tile?.skin ?: skin))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws the working rack. Each tile can be tapped to select it, or to toggle it in swap mode, and
 * can be dragged; the drag is tracked in draggingIndex and dragDx, which RackDragHandler receives.
 */
@Composable
private fun Rack(state: OnlineUiState, viewModel: OnlineGameViewModel) {
    val rack = state.workingRack
    val density = LocalDensity.current
    val draggingIndex = remember { mutableStateOf<Int?>(null) }
    val dragDx = remember { mutableStateOf(0f) }
    // The scale is capped at 1.2, so rack tiles stop growing at 52.8 dp even when the board is
    // scaled further.
    val rackScale = UserPreferences.boardScale.coerceAtMost(1.2f)
    val skin = UserPreferences.activeSkin
    val face = TileSkins.face(skin)
    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        rack.forEachIndexed { i, letter ->
            val selected = if (state.swapping) i in state.swapSel else state.selectedRackIndex == i
            // Only the tile whose index equals draggingIndex is shifted by dragDx, and
            // graphicsLayer moves it at draw time without changing the row's layout. pointerInput
            // restarts its handler when the index or the rack size changes.
            Box(
                Modifier.size(44.dp * rackScale)
                    .graphicsLayer { translationX = if (draggingIndex.value == i) dragDx.value else 0f }
                    .background(TileSkins.brush(skin), RoundedCornerShape(6.dp))
                    .border(2.dp, if (selected) MaterialTheme.colorScheme.primary else Color.Transparent, RoundedCornerShape(6.dp))
                    .testTag("rack_$i")
                    .pointerInput(i, rack.size, RackDragHandler(i, draggingIndex, dragDx, density, rack.size, viewModel, rackScale))
                    .clickable { if (state.swapping) viewModel.toggleSwapTile(i) else viewModel.selectRack(i) },
                contentAlignment = Alignment.Center,
            ) {
                // '*' is shown with an empty face, and its points still come from
                // LetterDistribution like any other letter.
                Text(if (letter == '*') " " else "$letter", color = face, fontWeight = FontWeight.Bold, fontSize = 18.sp)
                Text("${LetterDistribution.pointsFor(letter)}", color = face, fontSize = 8.sp,
                    modifier = Modifier.align(Alignment.BottomEnd).padding(2.dp))
            }
        }
    }
}

/**
 * youWon maps to win, lose or draw (null), which picks both text keys; for example, false gives
 * result_lose and go_sub_lose. Final scores follow in the players' order.
 */
@Composable
private fun GameOver(state: OnlineUiState, onReplay: () -> Unit, onBack: () -> Unit) {
    val t = LocalizationManager::translate
    val result = when (state.youWon) { true -> "win"; false -> "lose"; null -> "draw" }
    Text(t("result_$result"), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
    Text(t("go_sub_$result"))
    state.players.forEach { Text("${it.name}: ${it.score}") }
    Button(onClick = onReplay) { Text(t("play_again")) }
    OutlinedButton(onClick = onBack) { Text(t("to_house")) }
}
