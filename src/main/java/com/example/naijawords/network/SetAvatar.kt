package com.example.naijawords.network

import com.example.naijawords.data.UserPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Persists the chosen emoji to the account and caches it locally. */
suspend fun ApiClient.setAvatar(avatar: String) = withContext(Dispatchers.IO) {
    val token = ApiClient.ensureRegistered()
    ApiClient.http("POST", "/avatar", JSONObject().put("avatar", avatar), token)
    // Cached only after the POST returns; if it throws, the local avatar stays unchanged.
    UserPreferences.avatarEmoji = avatar
}
