/*
 * Shows a settings screen with the player's gem balance, their equipped tile skin and a control
 * for board tile size. SettingsScreen first fills its local state from UserPreferences, then makes
 * one ApiClient.me() call to fetch the gem count and skin. The slider and the reset button write
 * each new scale both to local state and straight to UserPreferences.boardScale. The local write
 * recomposes the preview and the percentage label. SizePreview draws sample tiles whose size and
 * lettering grow with the scale, coloured through TileSkins for the current skin.
 */
package com.example.naijawords.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.naijawords.data.UserPreferences
import com.example.naijawords.localization.LocalizationManager
import com.example.naijawords.network.ApiClient
import com.example.naijawords.theme.TileSkins

import kotlin.math.roundToInt

/**
 * onBack is only wired to the top bar's back arrow; settings are saved as they change, so leaving
 * needs no extra save step.
 */
@Composable
fun SettingsScreen(onBack: () -> Unit) {
    // Seeded from the stored preference and remembered, so the slider opens where the player last
    // left it and keeps its value across recompositions.
    var scale by remember { mutableStateOf(UserPreferences.boardScale) }
    // Null means the backend has not answered, or the call failed; the balance line then shows a
    // dash instead of a number.
    var gems by remember { mutableStateOf<Int?>(null) }
    // Starts from the locally stored skin so the preview can be drawn before the network call
    // returns.
    var activeSkin by remember { mutableStateOf(UserPreferences.activeSkin) }

    // The Unit key makes this run once when the screen enters composition. runCatching catches any
    // exception from me(), and on failure both values keep their earlier contents. On success only
    // local state changes; nothing here writes the skin back to UserPreferences.
    LaunchedEffect(Unit) {
        runCatching { ApiClient.me() }.onSuccess {
            gems = it.gems
            activeSkin = it.activeSkin
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(LocalizationManager.translate("settings_title")) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Earned currency + equipped cosmetic — sourced from the backend.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(18.dp))
                    .padding(20.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    LocalizationManager.translate("gems_credits"),
                    color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.85f),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelMedium,
                )
                // With gems = 42 this reads "💎 42"; with gems still null it reads "💎 —".
                Text(
                    "💎 ${gems?.toString() ?: "—"}",
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontSize = 34.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
                Text(
                    "${LocalizationManager.translate("active_skin")}: $activeSkin",
                    color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.8f),
                    style = MaterialTheme.typography.labelMedium,
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    LocalizationManager.translate("earn_gems_hint"),
                    color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.9f),
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            Spacer(Modifier.height(4.dp))
            Text(
                LocalizationManager.translate("settings_board_size"),
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                LocalizationManager.translate("settings_board_hint"),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )

            // Live preview tiles that grow/shrink with the slider.
            Spacer(Modifier.height(4.dp))
            // Reads the same scale and activeSkin state as the slider and the header, so dragging
            // or a backend reply redraws the sample tiles at once.
            SizePreview(scale, activeSkin)

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(LocalizationManager.translate("size_small"), style = MaterialTheme.typography.labelMedium)
                // Each drag event updates the remembered state and the stored preference together,
                // so the value is saved while dragging without a confirm step. steps = 5 adds five
                // evenly spaced stops between the two ends, seven positions in all.
                Slider(
                    value = scale,
                    onValueChange = {
                        scale = it
                        UserPreferences.boardScale = it
                    },
                    valueRange = UserPreferences.BOARD_SCALE_MIN..UserPreferences.BOARD_SCALE_MAX,
                    steps = 5,
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 10.dp),
                )
                Text(LocalizationManager.translate("size_large"), style = MaterialTheme.typography.labelMedium)
            }
            // Shows the factor as a whole percentage, e.g. a scale of 1.25 becomes 125 and 0.8
            // becomes 80.
            Text(
                "${(scale * 100).roundToInt()}%",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )

            // Resets both the on-screen state and the stored preference to 1.0, so the preview,
            // the label and the slider all jump back together.
            OutlinedButton(
                onClick = {
                    scale = 1.0f
                    UserPreferences.boardScale = 1.0f
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(LocalizationManager.translate("reset_default")) }
        }
    }
}

/** A small row of sample board tiles rendered with the active theme skin. */
@Composable
private fun SizePreview(scale: Float, skin: String) {
    // Centred horizontally with 6dp gaps; the spacing itself does not scale, only the tiles do.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        "NAIJA".forEach { ch ->
            Box(
                modifier = Modifier
                    .size(40.dp * scale)
                    .background(TileSkins.brush(skin), RoundedCornerShape(6.dp))
                    .border(1.dp, Color(0x33000000), RoundedCornerShape(6.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // The font size uses the same factor as the tile, so at scale 1.25 a 50dp tile
                // holds 22.5sp text and the letter keeps its proportion to the box.
                Text(
                    ch.toString(),
                    color = TileSkins.face(skin),
                    fontWeight = FontWeight.Bold,
                    fontSize = (18 * scale).sp,
                )
            }
        }
    }
}
