/*
 * Small composables for the leaderboard: its translated title, a back arrow, an empty-list message
 * and one row per ranked player. All visible text comes from LocalizationManager keys at
 * composition time, except the back arrow's fixed description.
 */
package com.example.naijawords.ui.leaderboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.naijawords.localization.LocalizationManager
import com.example.naijawords.network.LeaderRow
import com.example.naijawords.ui.common.AvatarContent

@Composable
internal fun LeaderboardScreenTitle() {
    Text(LocalizationManager.translate("leaderboard"))
}

@Composable
internal fun BackIcon() {
    // The AutoMirrored arrow flips in right-to-left layouts, and "Back" is the label screen
    // readers announce.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
}

@Composable
internal fun EmptyLeaderboardMessage() {
    // Shown in the muted onSurfaceVariant colour when there is nothing to list.
    Text(LocalizationManager.translate("no_matches"), color = MaterialTheme.colorScheme.onSurfaceVariant)
}

/** One ranked player: rank (1-based), avatar, name, wins and best score. */
@Composable
internal fun LeaderboardRow(index: Int, leader: LeaderRow) {
    // Each player is one rounded surfaceVariant card, with its children centred vertically.
    Row(
        Modifier.fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // index is 0-based, so index 0 shows #1. The fixed 40 dp width keeps names aligned across
        // rows whether the rank has one digit or more.
        Text("#${index + 1}", fontWeight = FontWeight.Bold, modifier = Modifier.width(40.dp))
        // The avatar sits in a 36 dp surface-coloured circle and is drawn by AvatarContent at 20
        // sp.
        Box(Modifier.size(36.dp).background(MaterialTheme.colorScheme.surface, CircleShape), contentAlignment = Alignment.Center) {
            AvatarContent(leader.avatar, 20.sp)
        }
        Spacer(Modifier.size(12.dp))
        // weight(1f) gives the name column all the width left over, which pushes the best score to
        // the row's end.
        Column(Modifier.weight(1f)) {
            Text(leader.name, fontWeight = FontWeight.SemiBold)
            // Labels are translated and values are printed raw, so three wins show as the
            // stat_wins text followed by ": 3".
            Text("${LocalizationManager.translate("stat_wins")}: ${leader.wins}", style = MaterialTheme.typography.labelSmall)
        }
        Text("${LocalizationManager.translate("best_score")}: ${leader.best}", style = MaterialTheme.typography.labelMedium)
    }
}
