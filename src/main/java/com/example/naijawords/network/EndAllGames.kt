/*
 * Asks the server to end all of the user's games and returns the reported count, or 0 when the
 * reply has none.
 */
package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun ApiClient.endAllGames(): Int = withContext(Dispatchers.IO) {
    http("POST", "/games/end-all", JSONObject(), ensureRegistered()).optInt("ended", 0)
}
