/*
 * Looks up users matching a query and maps each users entry to a SearchUser of id, name and
 * avatar.
 */
package com.example.naijawords.network

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

suspend fun ApiClient.searchFriends(q: String): List<SearchUser> = withContext(Dispatchers.IO) {
    val token = ApiClient.ensureRegistered()
    // The query is URL-encoded so spaces and symbols survive, and a missing users array gives an
    // empty list.
    val arr = ApiClient.http(
        "GET",
        "/friends/search?q=" + URLEncoder.encode(q, "UTF-8"),
        null,
        token,
    ).optJSONArray("users") ?: JSONArray()
    (0 until arr.length()).map {
        val o = arr.getJSONObject(it)
        SearchUser(o.optInt("id"), o.optString("name"), o.optString("avatar"))
    }
}
