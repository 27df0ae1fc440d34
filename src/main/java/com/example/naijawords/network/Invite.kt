/*
 * Invites a friend, by id, to the room with this code and returns the server's "ok" flag, which is
 * false when the reply lacks it.
 */
package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun ApiClient.invite(code: String, friendId: Int): Boolean = withContext(Dispatchers.IO) {
    http("POST", "/rooms/$code/invite", JSONObject().put("friend_id", friendId), ensureRegistered())
        .optBoolean("ok", false)
}
