/*
 * Builds the friends tab: user search, the friend list with invite buttons, the player's ongoing
 * games, open lobby rooms and recent matches. The four server lists live in MutableState holders
 * created in PadiTab. These holders are passed whole to reloadPadiTab and to the row actions, so
 * each of them can write or refresh the lists. Loading runs on first composition and again on the
 * refresh button. Ending one game or all games goes through a confirm dialog, driven by the ending
 * and endingAll state.
 */
package com.example.naijawords.ui.shell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import com.example.naijawords.OnlineGame
import com.example.naijawords.localization.LocalizationManager
import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.Friend
import com.example.naijawords.network.LobbyRoom
import com.example.naijawords.network.MatchRow
import com.example.naijawords.network.MyGame
import com.example.naijawords.network.SearchUser
import com.example.naijawords.network.endAllGames
import com.example.naijawords.network.friends
import com.example.naijawords.network.myGames
import com.example.naijawords.network.searchFriends
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/* Refetches the Padi tab's four lists; a list whose call fails keeps what it had. */
internal fun reloadPadiTab(
  scope: CoroutineScope,
  friends: MutableState<List<Friend>>,
  matches: MutableState<List<MatchRow>>,
  rooms: MutableState<List<LobbyRoom>>,
  myGames: MutableState<List<MyGame>>,
) {
  // The four calls run one after another in a single coroutine, so a slow call delays the ones
  // after it. The launch returns at once, and callers do not wait for the lists.
  scope.launch {
    // Each call is caught separately, so one failure does not stop the calls that follow it.
    runCatching { ApiClient.friends() }.onSuccess { friends.value = it }
    runCatching { ApiClient.matches() }.onSuccess { matches.value = it }
    runCatching { ApiClient.lobby() }.onSuccess { rooms.value = it }
    runCatching { ApiClient.myGames() }.onSuccess { myGames.value = it }
  }
}

@Composable
internal fun PadiTab(onNavigate: (NavKey) -> Unit) {
  val t = LocalizationManager::translate
  val scope = rememberCoroutineScope()
  // These are plain MutableState holders rather than delegated vars, because the holders
  // themselves are passed out to be written.
  val friends = remember { mutableStateOf<List<Friend>>(emptyList()) }
  val matches = remember { mutableStateOf<List<MatchRow>>(emptyList()) }
  val rooms = remember { mutableStateOf<List<LobbyRoom>>(emptyList()) }
  val myGames = remember { mutableStateOf<List<MyGame>>(emptyList()) }
  val query = remember { mutableStateOf("") }
  var found by remember { mutableStateOf<List<SearchUser>>(emptyList()) }
  var ending by remember { mutableStateOf<MyGame?>(null) }
  var endingAll by remember { mutableStateOf(false) }
  // Runs once on entry; reloadPadiTab starts its own coroutine in the remembered scope and returns
  // at once.
  LaunchedEffect(Unit) { reloadPadiTab(scope, friends, matches, rooms, myGames) }
  TabColumn {
    SectionTitle("find_padi")
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      OutlinedTextField(query.value, { query.value = it }, Modifier.weight(1f), singleLine = true, label = { Text(t("username")) })
      // The query is trimmed before searching, and any failure replaces the results with an empty
      // list instead of keeping the old ones.
      Button(onClick = { scope.launch { found = runCatching { ApiClient.searchFriends(query.value.trim()) }.getOrDefault(emptyList()) } }) {
        Text(t("search"))
      }
    }
    // Results show only while the query is non-blank, so clearing the field hides them without
    // clearing found.
    if (query.value.isNotBlank()) found.forEach { u ->
      PersonRow(u.avatar, u.name, null) {
        // A new AddFriendAction is built on each recomposition from the query and all four list
        // holders, and its invoke is the click handler.
        TextButton(onClick = AddFriendAction(scope, u, query, friends, matches, rooms, myGames)::invoke) { Text("+ ${t("tab_padi")}") }
      }
    }
    SectionTitle("friends_title")
    if (friends.value.isEmpty()) Text(t("no_padi_yet"))
    // The presence subtitle's key is built from the server value. For example, a presence of
    // online looks up presence_online.
    friends.value.forEach { f ->
      PersonRow(f.avatar, f.name, t("presence_${f.presence}")) {
        // Starts a friends-mode game that carries this friend's id to invite.
        TextButton(onClick = { onNavigate(OnlineGame("friends", inviteFriendId = f.id)) }) { Text(t("invite_padi")) }
      }
    }
    SectionTitle("games_you_play")
    // A row falls back to the room code when the opponent name is blank. Its subtitle joins the
    // mode and whose turn it is.
    myGames.value.forEach { g ->
      PersonRow(null, g.opponent.ifBlank { g.code }, "${g.mode} · ${t(if (g.yourTurn) "your_turn" else "opponent_turn")}") {
        Row {
          TextButton(onClick = { onNavigate(OnlineGame("join", g.code)) }) { Text(t("btn_play_game")) }
          // This only records the game; the confirm dialog below does the ending.
          TextButton(onClick = { ending = g }) { Text(t("end_one_btn")) }
        }
      }
    }
    // The end-all button shows only when there is at least one game.
    if (myGames.value.isNotEmpty()) OutlinedButton(onClick = { endingAll = true }) { Text(t("end_all_btn")) }
    SectionTitle("open_games")
    if (rooms.value.isEmpty()) Text(t("no_open_games"))
    rooms.value.forEach { r ->
      PersonRow(r.avatar, r.host, "${r.code} · ${r.language}") {
        Button(onClick = JoinRoomAction(onNavigate, r)::invoke) { Text(t("join_room")) }
      }
    }
    SectionTitle("recent_matches")
    if (matches.value.isEmpty()) Text(t("no_matches"))
    // The subtitle reads like "12 - 9 · " followed by the result string.
    matches.value.forEach { PersonRow(it.avatar, it.opponent, "${it.myScore} - ${it.oppScore} · ${it.result}") }
    Row(Modifier.fillMaxWidth()) {
      TextButton(onClick = { reloadPadiTab(scope, friends, matches, rooms, myGames) }) { Text(t("refresh")) }
    }
  }
  // Confirming calls onDismiss first, which clears ending. It then launches resignAndReload with
  // the code of the game captured as g.
  ending?.let { g ->
    ConfirmDialog(t("end_one_title"), t("end_one_msg"), t("end_one_btn"),
      onConfirm = { scope.launch { resignAndReload(g.code, scope, friends, matches, rooms, myGames) } },
      onDismiss = { ending = null })
  }
  if (endingAll) {
    ConfirmDialog(t("end_all_title"), t("end_all_msg"), t("end_all_btn"),
      onConfirm = {
        scope.launch {
          // The end-all result is not checked, so the lists reload whether or not the call
          // succeeded.
          runCatching { ApiClient.endAllGames() }
          // Starts a further coroutine for the reload rather than waiting for it inside this one.
          reloadPadiTab(scope, friends, matches, rooms, myGames)
        }
      },
      onDismiss = { endingAll = false })
  }
}
