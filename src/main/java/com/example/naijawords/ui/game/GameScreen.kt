/*
 * Draws the word-game screen from the GameViewModel's uiState and sends every tap back as a
 * view-model call, so the screen keeps no game state of its own. The board is a flat list of cells
 * shown in a fixed-column grid, and each grid index is split back into a row and column for
 * onCellClicked. A one-shot message in the state is shown as a snackbar and then cleared through
 * consumeMessage. Private helpers draw the player badges, board cells, placed tiles and rack
 * tiles, and the two mapping functions give each CellMultiplier its color and short label.
 */
package com.example.naijawords.ui.game

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.example.naijawords.game.BoardLayout
import com.example.naijawords.localization.LocalizationManager
import com.example.naijawords.models.BoardCell
import com.example.naijawords.models.CellMultiplier
import com.example.naijawords.models.LetterTile

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GameScreen(
    onBack: () -> Unit,
    viewModel: GameViewModel = viewModel()
) {
    // collectAsState recomposes the screen on every emission of uiState, and every read below
    // comes from this one snapshot.
    val state by viewModel.uiState.collectAsState()
    // remember keeps the same host across recompositions, so a snackbar already showing is not
    // dropped when the state changes.
    val snackbar = remember { SnackbarHostState() }

    // The effect restarts whenever the message changes. showSnackbar suspends until the snackbar
    // is dismissed or times out, and only then is consumeMessage called. Clearing the message to
    // null is what lets the same text trigger the effect again later. If a new message arrives
    // first, the running effect is cancelled inside showSnackbar and skips consumeMessage for the
    // old one.
    LaunchedEffect(state.message) { state.message?.let { snackbar.showSnackbar(it); viewModel.consumeMessage() } }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("NaijaWords", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbar) }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // ── Score row ──────────────────────────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The first badge is marked active when isPlayerTurn is true and the second when
                // it is false, so exactly one badge pulses at a time.
                PlayerBadge(state.playerName, state.playerAvatar, state.playerScore, state.isPlayerTurn)
                Text("VS", fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
                PlayerBadge(state.opponentName, state.opponentAvatar, state.opponentScore, !state.isPlayerTurn)
            }

            Spacer(Modifier.height(8.dp))

            // ── Tiles left ─────────────────────────────────────────────────
            Text(
                "${LocalizationManager.translate("tiles_left")}: ${state.tilesInBag}",
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onBackground
            )

            Spacer(Modifier.height(8.dp))

            // ── Board ──────────────────────────────────────────────────────
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // Square board that fits the smaller of the available dimensions
                val side = minOf(maxWidth, maxHeight)
                // The 15 fixed columns make the grid assume state.board holds 15 × 15 = 225 cells in
                // row-major order. A shorter list leaves the last row partly empty, and a longer
                // one runs past the square and needs scrolling.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(BoardLayout.SIZE),
                    modifier = Modifier
                        .size(side)
                        .border(1.dp, MaterialTheme.colorScheme.primary)
                ) {
                    // Each flat index is split as row = index / SIZE and column = index % SIZE, so
                    // with a SIZE of 15, index 37 becomes row 2, column 7. placedThisTurn is
                    // checked against the same flat index.
                    itemsIndexed(state.board) { index, cell ->
                        BoardCellItem(
                            cell = cell,
                            isPlacedThisTurn = index in state.placedThisTurn,
                            onClick = { viewModel.onCellClicked(index / BoardLayout.SIZE, index % BoardLayout.SIZE) }
                        )
                    }
                }
            }

            Spacer(Modifier.height(12.dp))

            // ── Player rack ────────────────────────────────────────────────
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Selection is matched by position in the rack, so a selectedTileIndex that
                // matches no position highlights no tile.
                state.playerRack.forEachIndexed { index, tile ->
                    RackTile(
                        tile = tile,
                        isSelected = state.selectedTileIndex == index,
                        onClick = { viewModel.onTileSelected(index) }
                    )
                }
            }

            Spacer(Modifier.height(8.dp))

            // ── Action buttons ─────────────────────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The three buttons share the row equally through weight 1f. Shuffle is always
                // enabled, Recall follows canRecall, and Pass is enabled only on the player's
                // turn.
                OutlinedButton(
                    onClick = { viewModel.shuffleRack() },
                    modifier = Modifier.weight(1f),
                    contentPadding = ActionBtnPadding
                ) {
                    ActionLabel(LocalizationManager.translate("btn_shuffle"))
                }
                OutlinedButton(
                    onClick = { viewModel.recallTiles() },
                    modifier = Modifier.weight(1f),
                    enabled = state.canRecall,
                    contentPadding = ActionBtnPadding
                ) {
                    ActionLabel(LocalizationManager.translate("btn_recall"))
                }
                OutlinedButton(
                    onClick = { viewModel.passTurn() },
                    modifier = Modifier.weight(1f),
                    enabled = state.isPlayerTurn,
                    contentPadding = ActionBtnPadding
                ) {
                    ActionLabel(LocalizationManager.translate("btn_pass"))
                }
            }
            Spacer(Modifier.height(6.dp))
            // The play button sits full width under the action row, and its enabled state comes
            // from canSubmit alone.
            Button(
                onClick = { viewModel.submitWord() },
                modifier = Modifier.fillMaxWidth(),
                enabled = state.canSubmit
            ) {
                Text(LocalizationManager.translate("btn_play"))
            }

            Spacer(Modifier.height(4.dp))
        }
    }
}

// ── Composables ───────────────────────────────────────────────────────────────

private val ActionBtnPadding = PaddingValues(horizontal = 4.dp, vertical = 8.dp)

/**
 * Label for buttons in the action row. Starts at [maxFont] (14 sp by default)
 * and steps down automatically (TextAutoSize) to 8 sp so long strings shrink
 * to fit on a single line instead of wrapping.
 */
@Composable
private fun ActionLabel(text: String, maxFont: TextUnit = 14.sp) {
    // Together, softWrap = false and maxLines = 1 keep the label on one line, so the step-based
    // auto size picks the largest step between 8 sp and maxFont that fits the width.
    Text(
        text = text,
        autoSize = TextAutoSize.StepBased(
            minFontSize = 8.sp,
            maxFontSize = maxFont
        ),
        softWrap = false,
        maxLines = 1
    )
}

@Composable
private fun PlayerBadge(name: String, avatar: String, score: Int, active: Boolean) {
    // Every badge runs the transition, but only an active badge applies glowAlpha. The alpha moves
    // from 0.35 to 1.0 over 1000 ms and then reverses, so one full pulse takes 2 seconds.
    val infiniteTransition = rememberInfiniteTransition(label = "turn")
    val glowAlpha by infiniteTransition.animateFloat(
        initialValue = 0.35f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "glow"
    )
    // The inactive border is transparent rather than removed, so the 3 dp ring still takes up
    // space and the badge does not resize when the turn changes.
    val borderColor = if (active) {
        MaterialTheme.colorScheme.primary
    } else {
        Color.Transparent
    }

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // alpha comes before border and background in the chain, so the ring, the fill and the
        // avatar text all fade together during the pulse.
        Box(
            modifier = Modifier
                .size(48.dp)
                .alpha(if (active) glowAlpha else 1f)
                .border(3.dp, borderColor, CircleShape)
                .background(MaterialTheme.colorScheme.surfaceVariant, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(avatar, fontSize = 24.sp)
        }
        Text(name, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold,
            maxLines = 1)
        Text("$score", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
    }
}

@Composable
internal fun BoardCellItem(
    cell: BoardCell,
    isPlacedThisTurn: Boolean,
    onClick: () -> Unit
) {
    // An occupied cell is transparent, so only the tile's own fill shows and a covered premium
    // square loses its color.
    val bgColor = when {
        cell.tile != null -> Color.Transparent
        else -> multiplierColor(cell.multiplier)
    }
    // aspectRatio(1f) makes each cell as tall as its grid column is wide. The translucent black
    // 0.5 dp border draws the grid lines. Every cell is clickable, filled or empty, and
    // onCellClicked decides what a tap does.
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .border(0.5.dp, Color(0x33000000))
            .background(bgColor)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        if (cell.tile != null) {
            BoardTile(tile = cell.tile, highlighted = isPlacedThisTurn)
        } else {
            // multiplierLabel returns null for NONE, so plain squares show no text.
            val label = multiplierLabel(cell.multiplier)
            if (label != null) {
                Text(
                    label,
                    color = Color.White,
                    fontSize = 7.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 8.sp
                )
            }
        }
    }
}

@Composable
private fun BoardTile(tile: LetterTile, highlighted: Boolean) {
    // Tiles placed this turn get the theme's secondary fill and a 1 dp primary border. Other tiles
    // get a fixed amber fill and a border of zero width.
    val bg = if (highlighted) MaterialTheme.colorScheme.secondary else Color(0xFFFFE082)
    val border = if (highlighted) MaterialTheme.colorScheme.primary else Color.Transparent
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(0.5.dp)
            .background(bg, RoundedCornerShape(2.dp))
            .border(if (highlighted) 1.dp else 0.dp, border, RoundedCornerShape(2.dp)),
        contentAlignment = Alignment.Center
    ) {
        // A tile whose letter is '*' appears blank on the board, while the rack shows it as a
        // star.
        Text(
            if (tile.letter == '*') " " else tile.letter.toString(),
            color = Color.DarkGray,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
private fun RackTile(tile: LetterTile, isSelected: Boolean, onClick: () -> Unit) {
    // A selected tile grows from 44 to 48 dp and switches to the secondary color. The rack row is
    // 56 dp tall, so both sizes fit.
    Box(
        modifier = Modifier
            .size(if (isSelected) 48.dp else 44.dp)
            .background(
                if (isSelected) MaterialTheme.colorScheme.secondary else Color(0xFFFFE082),
                RoundedCornerShape(6.dp)
            )
            .border(1.dp, Color(0x33000000), RoundedCornerShape(6.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            if (tile.letter == '*') "★" else tile.letter.toString(),
            color = Color.DarkGray, fontSize = 20.sp, fontWeight = FontWeight.Bold
        )
        // The score is aligned to the bottom-end corner on top of the centered letter, with 2 dp
        // of padding from the tile edge.
        Text(
            "${tile.score}",
            color = Color.DarkGray, fontSize = 9.sp,
            modifier = Modifier.align(Alignment.BottomEnd).padding(2.dp)
        )
    }
}

/**
 * The when covers every CellMultiplier without an else branch, so adding a new multiplier value
 * will not compile until it is given a color here. BoardCellItem uses these colors only for empty
 * cells.
 */
internal fun multiplierColor(m: CellMultiplier) = when (m) {
    CellMultiplier.TRIPLE_WORD   -> Color(0xFFD9534F)
    CellMultiplier.DOUBLE_WORD   -> Color(0xFFE8A1A0)
    CellMultiplier.TRIPLE_LETTER -> Color(0xFF2E7DB6)
    CellMultiplier.DOUBLE_LETTER -> Color(0xFF8FC1E3)
    CellMultiplier.NONE          -> Color(0xFFEFE7D2)
}

/**
 * The two-letter labels are drawn at 7 sp in white over the multiplierColor background. The when
 * has no else branch, so any new multiplier value must also be given a label or null here.
 */
private fun multiplierLabel(m: CellMultiplier) = when (m) {
    CellMultiplier.TRIPLE_WORD   -> "TW"
    CellMultiplier.DOUBLE_WORD   -> "DW"
    CellMultiplier.TRIPLE_LETTER -> "TL"
    CellMultiplier.DOUBLE_LETTER -> "DL"
    CellMultiplier.NONE          -> null
}
