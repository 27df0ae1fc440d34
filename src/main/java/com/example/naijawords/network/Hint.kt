/*
 * Asks the server for a hint in a room; unless the reply says found is true, the result is
 * HintResult(false).
 */
package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

internal suspend fun ApiClient.hint(code: String): HintResult = withContext(Dispatchers.IO) {
    val j = http("GET", "/rooms/$code/hint", null, ensureRegistered())
    if (!j.optBoolean("found", false)) HintResult(false)
    else HintResult(true, j.optString("word"), parsePlacements(j.optJSONArray("placements") ?: JSONArray()))
}
