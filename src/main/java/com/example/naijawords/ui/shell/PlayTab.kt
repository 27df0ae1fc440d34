/*
 * Builds the play tab, where the player sets up a custom online game or joins one by room code.
 * Each option lives in its own saveable state and is read only when Start is pressed, which packs
 * them all into one OnlineGame key. The bot level is passed even when the opponent is a friend.
 * Choices draws a row of filter chips for a value of any type.
 */
package com.example.naijawords.ui.shell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import com.example.naijawords.Game
import com.example.naijawords.OnlineGame
import com.example.naijawords.localization.LocalizationManager
import com.example.naijawords.ui.online.TURN_SECONDS

@Composable
internal fun PlayTab(onNavigate: (NavKey) -> Unit) {
  val t = LocalizationManager::translate
  // Defaults are a bot opponent at medium level, hints allowed, no match timer (0) and
  // TURN_SECONDS per turn.
  var bot by rememberSaveable { mutableStateOf(true) }
  var level by rememberSaveable { mutableStateOf("medium") }
  var hints by rememberSaveable { mutableStateOf(true) }
  var matchMinutes by rememberSaveable { mutableStateOf(0) }
  var turnSeconds by rememberSaveable { mutableStateOf(TURN_SECONDS) }
  var code by rememberSaveable { mutableStateOf("") }
  TabColumn {
    EntryCard(t("qp_hero_title"), t("qp_hero_sub")) { onNavigate(Game) }
    SectionTitle("custom_game")
    Text(t("custom_opponent"))
    Choices(listOf(true to t("opp_bot"), false to t("opp_padi")), bot) { bot = it }
    if (bot) {
      Text(t("bot_difficulty"))
      // The difficulty values stay fixed strings and only their labels are translated; for
      // example, easy shows the text for diff_easy.
      Choices(listOf("easy", "medium", "hard").map { it to t("diff_$it") }, level) { level = it }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
      Text(t("allow_hints"), Modifier.weight(1f))
      Switch(hints, { hints = it })
    }
    Text(t("match_timer"))
    // A value of 0 means the match timer is off; the other values are whole minutes.
    Choices(listOf(0 to t("timer_off"), 5 to t("min_5"), 10 to t("min_10"), 20 to t("min_20")), matchMinutes) { matchMinutes = it }
    Text(t("turn_timer"))
    // Turn lengths are in seconds. If TURN_SECONDS is not one of these values, no chip shows as
    // selected until the player picks one.
    Choices(listOf(30, 60, 90, 120).map { it to "${it}s" }, turnSeconds) { turnSeconds = it }
    // hints is inverted into noHints, and the mode is bot or friends depending on the opponent
    // choice.
    Button(
      onClick = {
        onNavigate(OnlineGame(if (bot) "bot" else "friends", noHints = !hints, botLevel = level,
          matchMinutes = matchMinutes, turnSeconds = turnSeconds))
      },
      modifier = Modifier.fillMaxWidth(),
    ) { Text(t("start_game")) }
    SectionTitle("join_by_code")
    // The input is upper-cased as it is typed.
    OutlinedTextField(code, { code = it.uppercase() }, Modifier.fillMaxWidth(), singleLine = true, label = { Text(t("room_code")) })
    // The code is trimmed before joining, and the button stays disabled while the field is blank.
    Button(onClick = { onNavigate(OnlineGame("join", code.trim())) }, enabled = code.isNotBlank()) { Text(t("join_room")) }
  }
}

/** One chip per option; the chip of [selected] is on. */
@Composable
internal fun <T> Choices(options: List<Pair<T, String>>, selected: T, onSelect: (T) -> Unit) {
  Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
    // Selection is compared with ==, so option values need meaningful equality. A selected value
    // that matches no option leaves every chip off.
    options.forEach { (value, label) -> FilterChip(value == selected, { onSelect(value) }, { Text(label) }) }
  }
}
