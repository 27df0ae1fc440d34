package com.example.naijawords.ui.shell

import androidx.navigation3.runtime.NavKey
import com.example.naijawords.OnlineGame
import com.example.naijawords.network.LobbyRoom

/*
 * A lobby room tile opens the online game in join mode on that room.
 */
internal class JoinRoomAction(
  private val onNavigate: (NavKey) -> Unit,
  private val room: LobbyRoom,
) {
  /**
   * Passes "join" as the mode and this room's code as the room to open.
   */
  operator fun invoke() = onNavigate(OnlineGame("join", room.code))
}
