package com.example.naijawords.network

import com.example.naijawords.data.UserPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Spend gems to unlock an avatar. Returns the new gem balance. */
suspend fun ApiClient.unlockAvatar(avatar: String): Int = withContext(Dispatchers.IO) {
    val o = JSONObject().put("avatar", avatar)
    val token = ApiClient.ensureRegistered()
    // If this call throws, the local avatar is left unchanged.
    val j = ApiClient.http("POST", "/avatar/unlock", o, token)
    UserPreferences.avatarEmoji = avatar   // local cache now tracks the unlocked pick
    // A missing gems field reads as 0.
    j.optInt("gems", 0)
}
