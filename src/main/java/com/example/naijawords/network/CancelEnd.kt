/*
 * Posts an "end_cancel" move to room code on Dispatchers.IO and returns the reply parsed by
 * ApiClient.parseState.
 */
package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun ApiClient.cancelEnd(code: String): NetState = withContext(Dispatchers.IO) {
    ApiClient.parseState(ApiClient.http("POST", "/rooms/$code/move", JSONObject().put("type", "end_cancel"), ApiClient.ensureRegistered()))
}
