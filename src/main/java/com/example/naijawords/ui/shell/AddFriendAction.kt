/*
 * A callable object holding the screen's state holders; calling it starts one coroutine that
 * performs the request, reset and refresh in order.
 */
package com.example.naijawords.ui.shell

import androidx.compose.runtime.MutableState
import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.addFriend
import com.example.naijawords.network.Friend
import com.example.naijawords.network.LobbyRoom
import com.example.naijawords.network.MatchRow
import com.example.naijawords.network.MyGame
import com.example.naijawords.network.SearchUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/*
 * Sends a friend request to a search result, ignoring any failure, then clears the search
 * query and refetches the tab's lists.
 */
internal class AddFriendAction(
  private val scope: CoroutineScope,
  private val user: SearchUser,
  private val query: MutableState<String>,
  private val friends: MutableState<List<Friend>>,
  private val matches: MutableState<List<MatchRow>>,
  private val rooms: MutableState<List<LobbyRoom>>,
  private val myGames: MutableState<List<MyGame>>,
) {
  operator fun invoke() {
    // invoke returns at once, and the three steps run one after another inside this coroutine.
    scope.launch {
      runCatching { ApiClient.addFriend(user.id) }
      // Runs even when the request failed, because runCatching swallowed the error.
      query.value = ""
      // The refetch runs only after the request has finished.
      reloadPadiTab(scope, friends, matches, rooms, myGames)
    }
  }
}
