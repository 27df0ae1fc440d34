/*
 * Builds the profile tab: avatar and name, stats from the server profile, a language toggle, an
 * avatar picker, match history, and settings and logout buttons. On entry it fetches the profile
 * and then the match history. Until the profile arrives, the name and avatar come from stored
 * preferences. The picker loads a catalog on demand. Owned avatars are equipped at once, while a
 * locked one opens a dialog that unlocks and equips it, reloads the catalog and writes the outcome
 * to note.
 */
package com.example.naijawords.ui.shell

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey
import com.example.naijawords.Settings
import com.example.naijawords.data.UserPreferences
import com.example.naijawords.localization.LocalizationManager
import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.AvatarCatalog
import com.example.naijawords.network.AvatarOpt
import com.example.naijawords.network.MatchRow
import com.example.naijawords.network.MeProfile
import com.example.naijawords.network.avatars
import com.example.naijawords.network.setAvatar
import com.example.naijawords.network.unlockAvatar
import com.example.naijawords.ui.common.LanguageTogglePill
import kotlinx.coroutines.launch

@Composable
internal fun ProfileTab(onNavigate: (NavKey) -> Unit, onLogout: () -> Unit) {
  val t = LocalizationManager::translate
  val scope = rememberCoroutineScope()
  // Collected here so the language pill shows the current locale.
  val locale by LocalizationManager.locale.collectAsState()
  var me by remember { mutableStateOf<MeProfile?>(null) }
  var history by remember { mutableStateOf<List<MatchRow>>(emptyList()) }
  var catalog by remember { mutableStateOf<AvatarCatalog?>(null) }
  // Starts from the locally stored emoji so the circle has content before the profile loads.
  var avatar by remember { mutableStateOf(UserPreferences.avatarEmoji) }
  var locked by remember { mutableStateOf<AvatarOpt?>(null) }
  var note by remember { mutableStateOf<String?>(null) }
  LaunchedEffect(Unit) {
    // A blank server avatar keeps the local one. The history call runs after this one, in the same
    // coroutine.
    runCatching { ApiClient.me() }.onSuccess { me = it; if (it.avatar.isNotBlank()) avatar = it.avatar }
    runCatching { ApiClient.matches() }.onSuccess { history = it }
  }
  TabColumn {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
      AvatarCircle(avatar, 64, 32.sp)
      // Shows the stored player name before the profile loads, or if the profile call fails.
      Text(me?.name ?: UserPreferences.playerName, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
    }
    // The three stats rows appear only once the profile has loaded.
    me?.let { m ->
      Stats(listOf("stat_games" to m.games, "stat_wins" to m.wins, "stat_losses" to m.losses))
      Stats(listOf("win_streak" to m.streak, "best_score" to m.bestScore, "words_played" to m.wordsPlayed))
      Stats(listOf("currency_coins" to m.coins, "currency_gems" to m.gems))
    }
    LanguageTogglePill(locale) { LocalizationManager.setLocale(it) }
    // The same button toggles the picker. With no catalog it fetches one, and a failure leaves it
    // null; otherwise it hides the picker.
    OutlinedButton(onClick = {
      scope.launch { catalog = if (catalog == null) runCatching { ApiClient.avatars() }.getOrNull() else null }
    }) { Text(t("edit_profile")) }
    catalog?.let { c ->
      Text("💎 ${c.gems}")
      // Avatars are laid out four per row; for example, ten options give rows of 4, 4 and 2.
      c.avatars.chunked(4).forEach { row ->
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
          row.forEach { opt ->
            Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.clickable {
              // An owned avatar is equipped through setAvatar and shown only if that call
              // succeeds. Tapping a locked one stores it in locked, which opens the dialog.
              if (opt.owned) scope.launch {
                runCatching { ApiClient.setAvatar(opt.id) }.onSuccess { avatar = opt.id }
              } else locked = opt
            }) {
              AvatarCircle(opt.id, 48, 24.sp)
              // Owned tiles show the avatar id, and locked tiles show their gem price.
              Text(if (opt.owned) opt.id else "💎 ${opt.price}", style = MaterialTheme.typography.labelSmall)
            }
          }
        }
      }
    }
    note?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
    SectionTitle("match_history")
    if (history.isEmpty()) Text(t("no_matches"))
    history.forEach { PersonRow(it.avatar, it.opponent, "${it.myScore} - ${it.oppScore} · ${it.result}") }
    OutlinedButton(onClick = { onNavigate(Settings) }) { Text(t("settings_title")) }
    Button(onClick = onLogout) { Text(t("log_out")) }
  }
  // onDismiss clears locked before onConfirm runs, so the unlock works on the opt captured here.
  locked?.let { opt ->
    ConfirmDialog(
      t("unlock"), t("unlock_avatar_q").replace("{n}", opt.price.toString()), t("unlock"),
      onConfirm = {
        scope.launch {
          // Any exception from unlockAvatar skips the equip and puts ApiClient's parsed error in
          // note. If the catalog reload fails after a good unlock, catalog becomes null, which
          // hides the picker.
          try {
            ApiClient.unlockAvatar(opt.id)
            avatar = opt.id
            note = t("unlocked")
            catalog = runCatching { ApiClient.avatars() }.getOrNull()
          } catch (e: Exception) {
            note = ApiClient.parseError(e)
          }
        }
      },
      onDismiss = { locked = null },
    )
  }
}

/**
 * Draws one row of value-over-label columns and translates each key; the rows above differ only in
 * how many pairs they pass.
 */
@Composable
private fun Stats(items: List<Pair<String, Int>>) {
  Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
    items.forEach { (key, value) ->
      Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text("$value", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        Text(LocalizationManager.translate(key), style = MaterialTheme.typography.labelSmall)
      }
    }
  }
}
