/*
 * Posts friend_id to the add-friend endpoint on Dispatchers.IO and returns the response "ok" flag,
 * false when it is missing.
 */
package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun ApiClient.addFriend(id: Int): Boolean = withContext(Dispatchers.IO) {
    ApiClient.http("POST", "/friends/add", JSONObject().put("friend_id", id), ApiClient.ensureRegistered()).optBoolean("ok", false)
}
