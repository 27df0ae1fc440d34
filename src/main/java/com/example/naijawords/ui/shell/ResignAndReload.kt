package com.example.naijawords.ui.shell

import androidx.compose.runtime.MutableState
import com.example.naijawords.data.UserPreferences
import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.resign
import com.example.naijawords.network.Friend
import com.example.naijawords.network.LobbyRoom
import com.example.naijawords.network.MatchRow
import com.example.naijawords.network.MyGame
import kotlinx.coroutines.CoroutineScope

/*
 * Resigns the given game, ignoring any failure, clears the stored active room code when it
 * points at that game, then refetches the tab's lists.
 */
internal suspend fun resignAndReload(
  gc: String,
  scope: CoroutineScope,
  friends: MutableState<List<Friend>>,
  matches: MutableState<List<MatchRow>>,
  rooms: MutableState<List<LobbyRoom>>,
  myGames: MutableState<List<MyGame>>,
) {
  // Failure is swallowed so the stored code is still cleared and the lists refetched.
  runCatching { ApiClient.resign(gc) }
  // Only a stored code naming this game is cleared; a code for another game stays.
  if (UserPreferences.activeRoomCode == gc) UserPreferences.activeRoomCode = ""
  reloadPadiTab(scope, friends, matches, rooms, myGames)
}
