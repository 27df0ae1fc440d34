/*
 * Posts one turn to a room: each placement becomes a JSON object of row, column, letter and blank
 * flag. The move type is sent with them under the registered token, and the reply is parsed into
 * the new state.
 */
package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

suspend fun ApiClient.move(code: String, type: String, placements: List<NetPlacement>): NetState = withContext(Dispatchers.IO) {
    // Registration runs first so the request carries a token.
    val token = ApiClient.ensureRegistered()
    val arr = JSONArray()
    for (p in placements) {
        arr.put(
            JSONObject()
                .put("r", p.r)
                .put("c", p.c)
                .put("letter", p.letter.toString())
                .put("blank", p.blank)
        )
    }
    val body = JSONObject().put("type", type).put("placements", arr)
    ApiClient.parseState(ApiClient.http("POST", "/rooms/$code/move", body, token))
}
