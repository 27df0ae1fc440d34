/*
 * Resigns by posting a resign-type move with no placements to the room and returns the parsed
 * state.
 */
package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun ApiClient.resign(code: String): NetState = withContext(Dispatchers.IO) {
    ApiClient.parseState(
        ApiClient.http("POST", "/rooms/$code/move", JSONObject().put("type", "resign"), ApiClient.ensureRegistered()),
    )
}
