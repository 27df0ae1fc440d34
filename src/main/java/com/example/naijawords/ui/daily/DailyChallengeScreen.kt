/*
 * Builds the daily-challenge screen in Jetpack Compose from one `DailyInfo` fetched when the
 * screen enters composition. Until that fetch succeeds, every field falls back to a placeholder:
 * "…", "?", 0, or a target of 5. `DailyChallengeScreen` reads the nullable state once into `d` and
 * passes plain values down to the private `PlayNowButton`, `StatCard` and `ChallengerRow` helpers
 * and to the public `WoodTile`. Navigation is left to the caller through the `onBack` and `onPlay`
 * callbacks.
 */
package com.example.naijawords.ui.daily

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Diamond
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.naijawords.localization.LocalizationManager
import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.daily
import com.example.naijawords.network.DailyInfo
import com.example.naijawords.theme.TileFace
import com.example.naijawords.theme.TileWood
import com.example.naijawords.theme.TileWoodLight

/**
 * Daily challenge: today's task with its letter tile and reward, PLAY NOW,
 * a row of two stat cards and the top-challengers leaderboard.
 */
@Composable
fun DailyChallengeScreen(onBack: () -> Unit, onPlay: () -> Unit) {
    // Plain `remember` keeps the result only while this composition lives, so when the screen is
    // recreated the state starts at null again and the fetch reruns.
    var daily by remember { mutableStateOf<DailyInfo?>(null) }
    // The `Unit` key makes the fetch run once per entry into composition, and it is cancelled if
    // the screen leaves. `runCatching` swallows any failure, leaving `daily` null, so the screen
    // keeps showing its placeholders rather than an error.
    LaunchedEffect(Unit) { runCatching { ApiClient.daily() }.onSuccess { daily = it } }

    Scaffold(
        topBar = {
            TopAppBar(title = { Text(LocalizationManager.translate("home_daily")) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, null) } })
        }
    ) { pad ->
        val d = daily
        // `padding(pad)` comes before `verticalScroll` so the scrolling area stays below the top
        // bar. The later 16.dp padding sits inside the scrolled content, so it scrolls with it.
        Column(
            modifier = Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Today's task + wood tile + reward
            Column(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp))
                    .background(MaterialTheme.colorScheme.surface).padding(20.dp),
            ) {
                Text(LocalizationManager.translate("dc_today_task"),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelMedium)
                Spacer(Modifier.height(10.dp))
                // The template is given `target` and then `letter`, so the translated string's
                // placeholders must expect them in that order. `String.format` here uses the
                // default locale.
                Text(
                    text = if (d != null)
                        String.format(LocalizationManager.translate("dc_task_tpl"),
                            d.target, d.letter)
                    else "…",
                    fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleLarge,
                )
                Spacer(Modifier.height(16.dp))
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // Only the first character of the letter string is drawn, and "?" stands in
                    // before data arrives. Passing a score of 0 keeps `WoodTile` from drawing a
                    // score number.
                    WoodTile(letter = (d?.letter ?: "?").first(), score = 0, big = true)
                }
                Spacer(Modifier.height(16.dp))
                // Reward + progress row
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .padding(14.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Column {
                        Text(LocalizationManager.translate("dc_reward"),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelSmall)
                        Row(verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start) {
                            Icon(Icons.Default.Diamond, null,
                                modifier = Modifier.size(16.dp),
                                tint = MaterialTheme.colorScheme.secondaryContainer)
                            Spacer(Modifier.size(4.dp))
                            // Before loading, this reads "0" followed by the gems label.
                            Text(
                                "${d?.reward ?: 0} ${LocalizationManager.translate("currency_gems")}",
                                color = MaterialTheme.colorScheme.onSurface,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                    Column(horizontalAlignment = Alignment.End) {
                        Text(LocalizationManager.translate("dc_progress"),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelSmall)
                        // Before data arrives, this shows "0 / 5", because the target falls back
                        // to 5 and not to 0.
                        Text("${d?.progress ?: 0} / ${d?.target ?: 5}",
                            color = MaterialTheme.colorScheme.primary,
                            fontWeight = FontWeight.Bold)
                    }
                }
                Spacer(Modifier.height(10.dp))
                // The fraction is clamped and guarded against a zero target. For example, progress
                // 3 of 5 gives 0.6, progress 7 of 5 is clamped to 1.0, and a target of 0 or a
                // missing `d` gives 0.
                val progressFraction = if (d != null && d.target > 0)
                    (d.progress.toFloat() / d.target).coerceIn(0f, 1f)
                else 0f
                // The lambda form of `progress` reads `progressFraction`, which is recomputed on
                // each recomposition from the current `d`.
                LinearProgressIndicator(
                    progress = { progressFraction },
                    modifier = Modifier.fillMaxWidth().height(8.dp).clip(RoundedCornerShape(4.dp)),
                    color = MaterialTheme.colorScheme.primary,
                    trackColor = MaterialTheme.colorScheme.surfaceVariant,
                )
                Spacer(Modifier.height(16.dp))
                // Tapping calls `onPlay` directly, whether or not the daily data has loaded.
                PlayNowButton(onClick = onPlay)
            }

            // Two stat cards side by side
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top) {
                // When `completed` is true, a check mark replaces the count, regardless of the
                // progress numbers. Otherwise the card shows the same progress/target text as the
                // reward row, with the same fallback of 5.
                StatCard(modifier = Modifier.weight(1f),
                    icon = Icons.Default.EmojiEvents,
                    value = if (d?.completed == true) "✓" else "${d?.progress ?: 0}/${d?.target ?: 5}",
                    label = LocalizationManager.translate("dc_progress"))
                // This card shows `gems` from the response, which is a separate field from
                // `reward` shown above.
                StatCard(modifier = Modifier.weight(1f),
                    icon = Icons.Default.Diamond,
                    value = (d?.gems ?: 0).toString(),
                    label = LocalizationManager.translate("currency_gems"))
            }

            // Leaderboard
            Text(LocalizationManager.translate("dc_top_challengers"),
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Column(
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(MaterialTheme.colorScheme.surface),
            ) {
                // A missing response and an empty list both end up in the empty-state branch
                // below.
                val leaderboard = d?.leaderboard ?: emptyList()
                if (leaderboard.isEmpty()) {
                    Text(LocalizationManager.translate("no_matches"),
                        modifier = Modifier.padding(16.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                } else {
                    // Rank comes only from list position, so the first entry is shown as rank 1.
                    // Each entry is destructured into `name` and `score`, so its type must provide
                    // the first two component functions in that order.
                    leaderboard.forEachIndexed { i, (name, score) ->
                        ChallengerRow(rank = i + 1, name = name, progress = score)
                    }
                }
            }

            Spacer(Modifier.height(8.dp))
        }
    }
}

@Composable
private fun PlayNowButton(onClick: () -> Unit) {
    // `clip` comes before `background` and `clickable` so both the gradient and the ripple follow
    // the pill shape. `RoundedCornerShape(50)` is a percentage, which fully rounds the ends.
    // Padding comes after `clickable`, so the padded area is tappable too.
    Row(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(50))
            .background(
                Brush.verticalGradient(listOf(
                    MaterialTheme.colorScheme.primary,
                    MaterialTheme.colorScheme.primaryContainer,
                ))
            )
            .clickable(onClick = onClick)
            .padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(LocalizationManager.translate("dc_play_now"),
            color = MaterialTheme.colorScheme.onPrimary,
            fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(Modifier.size(8.dp))
        Icon(Icons.Default.PlayArrow, null,
            tint = MaterialTheme.colorScheme.onPrimary)
    }
}

@Composable
private fun StatCard(
    modifier: Modifier, icon: ImageVector, value: String, label: String,
) {
    // The caller's modifier is applied first, so the `weight(1f)` passed from the row sizes the
    // card before it is clipped and padded. Both cards therefore get equal widths.
    Column(
        modifier = modifier.clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, null, modifier = Modifier.size(28.dp),
            tint = MaterialTheme.colorScheme.secondaryContainer)
        Spacer(Modifier.height(8.dp))
        Text(value, color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleLarge)
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium)
    }
}

@Composable
private fun ChallengerRow(rank: Int, name: String, progress: Int) {
    // Ranks 1 and 2 each get their own color. Every other rank, from 3 upward, shares the `else`
    // color.
    val medalColor = when (rank) {
        1 -> Color(0xFFFFD54F)
        2 -> Color(0xFFB0BEC5)
        else -> Color(0xFFB26000)
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The badge background is the rank's own color at 20% alpha, while the rank number is
        // drawn over it in the full color.
        Box(
            modifier = Modifier.size(28.dp)
                .clip(RoundedCornerShape(50))
                .background(medalColor.copy(alpha = 0.2f)),
            contentAlignment = Alignment.Center,
        ) {
            Text(rank.toString(), color = medalColor, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.size(12.dp))
        // `weight(1f)` lets the name take all the leftover width, which pushes the wins text to
        // the row's end.
        Text(name, modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold)
        Text(
            "$progress ${LocalizationManager.translate("dc_daily_wins")}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/** Wooden letter tile; the score is shown in the bottom-end corner when positive. */
@Composable
fun WoodTile(letter: Char, score: Int, big: Boolean = false) {
    // The size, corner radius and font sizes each switch together on `big`. The border shape
    // repeats the same 16.dp/8.dp rule inline, so it must stay in step with `corner`.
    val tileSize = if (big) 64.dp else 44.dp
    val corner = if (big) 16.dp else 8.dp
    Box(
        modifier = Modifier.size(tileSize)
            .clip(RoundedCornerShape(corner))
            .background(Brush.verticalGradient(listOf(TileWoodLight, TileWood)))
            .border(1.dp, Color(0x55000000), RoundedCornerShape(if (big) 16.dp else 8.dp)),
        contentAlignment = Alignment.Center,
    ) {
        Text(letter.toString(), color = TileFace,
            fontSize = if (big) 32.sp else 22.sp, fontWeight = FontWeight.ExtraBold)
        // Only a positive score draws a number, so a score of 0 or below gives a plain letter
        // tile, as on the daily screen.
        if (score > 0) {
            // `align(BottomEnd)` places the score in the corner of the `Box`, while the letter
            // keeps the box's centered alignment.
            Text(score.toString(),
                modifier = Modifier.align(Alignment.BottomEnd).padding(4.dp),
                color = TileFace,
                fontSize = (if (big) 11 else 8).sp)
        }
    }
}
