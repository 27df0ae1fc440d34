/*
 * Loads the daily challenge on Dispatchers.IO and builds a DailyInfo from its fields and a
 * leaderboard of name-to-progress pairs.
 */
package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

suspend fun ApiClient.daily(): DailyInfo = withContext(Dispatchers.IO) {
    val t = ApiClient.ensureRegistered()
    val j = ApiClient.http("GET", "/daily", null, t)
    // An absent leaderboard becomes empty. Absent scalar fields fall back to the org.json
    // defaults: "" for strings, 0 for numbers and false for booleans.
    val lb = j.optJSONArray("leaderboard") ?: JSONArray()
    DailyInfo(
        letter = j.optString("letter"),
        target = j.optInt("target"),
        reward = j.optInt("reward"),
        progress = j.optInt("progress"),
        completed = j.optBoolean("completed"),
        gems = j.optInt("gems"),
        leaderboard = (0 until lb.length()).map { val e=lb.getJSONObject(it); e.optString("name") to e.optInt("progress") }
    )
}
