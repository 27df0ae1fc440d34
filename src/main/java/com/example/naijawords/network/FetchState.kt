package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fetch the room state newer than [since]; null when the response carries no board. */
suspend fun ApiClient.state(code: String, since: Int): NetState? = withContext(Dispatchers.IO) {
    val token = ApiClient.ensureRegistered()
    val j = ApiClient.http("GET", "/rooms/$code/state?since=$since", null, token)
    // Only a reply that has a board is parsed; any other reply yields null.
    if (j.has("board")) ApiClient.parseState(j) else null
}
