/*
 * Sends a swap move for the given tiles to a room and returns the parsed state.
 */
package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

suspend fun ApiClient.swap(code: String, tiles: List<Char>): NetState = withContext(Dispatchers.IO) {
    val token = ApiClient.ensureRegistered()
    // Each tile goes out as a one-character string.
    val arr = JSONArray().also { for (c in tiles) it.put(c.toString()) }
    val j = ApiClient.http("POST", "/rooms/$code/move", JSONObject().put("type", "swap").put("tiles", arr), token)
    ApiClient.parseState(j)
}
