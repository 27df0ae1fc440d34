/*
 * Builds the home screen. It fetches pending game invites once when first composed and shows each
 * one with accept and decline buttons. When a room code is stored it adds a button to resume that
 * game, then lists entry cards that each pass a destination key to onNavigate. Invites live in
 * remembered state, so accepting or declining touches only the server call and this list. The
 * friends card calls onFriends instead of passing a key, which lets the shell switch its own tab.
 */
package com.example.naijawords.ui.shell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import com.example.naijawords.DailyChallenge
import com.example.naijawords.Dictionary
import com.example.naijawords.Game
import com.example.naijawords.Leaderboard
import com.example.naijawords.OnlineGame
import com.example.naijawords.Settings
import com.example.naijawords.TileValues
import com.example.naijawords.data.UserPreferences
import com.example.naijawords.localization.LocalizationManager
import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.GameInvite
import com.example.naijawords.network.acceptInvite
import com.example.naijawords.network.declineInvite
import kotlinx.coroutines.launch

@Composable
internal fun HomeTab(onNavigate: (NavKey) -> Unit, onFriends: () -> Unit) {
  val t = LocalizationManager::translate
  val scope = rememberCoroutineScope()
  var invites by remember { mutableStateOf<List<GameInvite>>(emptyList()) }
  // Runs once while the tab stays in composition; a failed fetch leaves the list empty and shows
  // no error.
  LaunchedEffect(Unit) { runCatching { ApiClient.invites() }.onSuccess { invites = it } }
  TabColumn {
    Text(t("home_title"), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
    Text("${t("welcome")} ${UserPreferences.playerName}")
    invites.forEach { inv ->
      PersonRow(inv.fromAvatar, t("invite_title"), "${inv.fromName} ${t("invite_msg")}") {
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
          Button(onClick = {
            scope.launch {
              // Navigation happens only when accepting succeeds, and it joins the room code that
              // call returns; on failure the invite stays listed and nothing is shown.
              runCatching { ApiClient.acceptInvite(inv.id) }.onSuccess { code -> onNavigate(OnlineGame("join", code)) }
            }
          }) { Text(t("accept")) }
          OutlinedButton(onClick = {
            scope.launch { runCatching { ApiClient.declineInvite(inv.id) }; invites = invites - inv }
          }) { Text(t("decline")) }
        }
      }
    }
    // A blank code means there is no game to resume; otherwise the button rejoins that room by its
    // code, shown after a middle dot.
    val active = UserPreferences.activeRoomCode
    if (active.isNotBlank()) {
      Button(onClick = { onNavigate(OnlineGame("join", active)) }) { Text("${t("continue_game")} · $active") }
    }
    EntryCard(t("home_quick"), t("home_quick_sub")) { onNavigate(OnlineGame("bot")) }
    EntryCard(t("home_friends"), t("home_padi_sub"), onFriends)
    EntryCard(t("home_daily"), t("home_daily_sub")) { onNavigate(DailyChallenge) }
    EntryCard(t("qp_leaderboard"), t("home_comp_sub")) { onNavigate(Leaderboard) }
    EntryCard(t("qp_hero_title"), t("qp_hero_sub")) { onNavigate(Game) }
    EntryCard(t("dictionary"), t("dict_subtitle")) { onNavigate(Dictionary) }
    EntryCard(t("home_tile_values")) { onNavigate(TileValues) }
    EntryCard(t("settings_title")) { onNavigate(Settings) }
  }
}
