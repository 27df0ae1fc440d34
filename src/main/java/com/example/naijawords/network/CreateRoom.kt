/*
 * Creates a room by POSTing the game settings to /rooms on Dispatchers.IO and parses the reply
 * into a NetState.
 */
package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun ApiClient.createRoom(
    mode: String,
    language: String,
    noHints: Boolean,
    botLevel: String,
    matchMinutes: Int,
    turnSeconds: Int,
): NetState = withContext(Dispatchers.IO) {
    val t = ApiClient.ensureRegistered()
    // Minutes are sent as seconds. For example, matchMinutes 5 becomes match_seconds 300.
    // turnSeconds is passed through unchanged.
    val body = JSONObject()
        .put("mode", mode)
        .put("language", language)
        .put("no_hints", noHints)
        .put("bot_level", botLevel)
        .put("match_seconds", matchMinutes*60)
        .put("turn_seconds", turnSeconds)
    val j = ApiClient.http("POST", "/rooms", body, t)
    ApiClient.parseState(j)
}
