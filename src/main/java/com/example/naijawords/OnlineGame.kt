package com.example.naijawords

import androidx.navigation3.runtime.NavKey
import com.example.naijawords.ui.online.TURN_SECONDS
import kotlinx.serialization.Serializable

/** Online / bot game. */
@Serializable
data class OnlineGame(
    val mode: String,
    val joinCode: String? = null,
    val noHints: Boolean = false,
    val botLevel: String = "medium",
    val inviteFriendId: Int = 0,
    val matchMinutes: Int = 0,
    val turnSeconds: Int = TURN_SECONDS
) : NavKey
