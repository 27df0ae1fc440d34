/*
 * Fetches the player's games on the IO dispatcher and copies each JSON entry into a MyGame holding
 * code, mode, opponent and whose turn it is.
 */
package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

suspend fun ApiClient.myGames(): ArrayList<MyGame> = withContext(Dispatchers.IO) {
    val token = ApiClient.ensureRegistered()
    // A missing games array yields an empty list.
    val arr = ApiClient.http("GET", "/my-games", null, token).optJSONArray("games") ?: JSONArray()
    val out = ArrayList<MyGame>()
    for (i in 0 until arr.length()) {
        val o = arr.getJSONObject(i)
        out.add(MyGame(
            code = o.optString("code"), mode = o.optString("mode"),
            opponent = o.optString("opponent"), yourTurn = o.optBoolean("your_turn"),
        ))
    }
    out
}
