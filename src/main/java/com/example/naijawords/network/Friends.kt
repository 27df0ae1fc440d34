/*
 * Fetches the user's friends and maps each JSON object in the "friends" array to a Friend, giving
 * an empty list when the array is missing.
 */
package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

internal suspend fun ApiClient.friends(): List<Friend> = withContext(Dispatchers.IO) {
    val a = http("GET", "/friends", null, ensureRegistered()).optJSONArray("friends") ?: JSONArray()
    val out = mutableListOf<Friend>()
    for (i in 0 until a.length()) {
        val o = a.getJSONObject(i)
        // Presence falls back to "offline" when absent; other missing fields become 0, "" or
        // false.
        out.add(Friend(o.optInt("id"), o.optString("name"), o.optString("avatar"),
            o.optBoolean("online"), o.optString("presence", "offline")))
    }
    out
}
