/*
 * Loads the player's skin state on the IO dispatcher after registration, turning the JSON reply
 * into a SkinInfo.
 */
package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/** Server-side skin state: owned set, active skin, gem balance, and the for-sale catalog. */
suspend fun ApiClient.skins(): SkinInfo = withContext(Dispatchers.IO) {
    val token = ApiClient.ensureRegistered()
    val j = ApiClient.http("GET", "/skins", null, token)
    // A missing owned or catalog array yields an empty list instead of failing.
    val owned = j.optJSONArray("owned") ?: JSONArray()
    val cat = j.optJSONArray("catalog") ?: JSONArray()
    SkinInfo(
        owned = (0 until owned.length()).map { owned.optString(it) },
        active = j.optString("active", "WOOD"),
        gems = j.optInt("gems", 0),
        catalog = (0 until cat.length()).map {
            // Each catalog entry becomes a skin-to-price pair; missing keys give an empty name or
            // price 0.
            cat.getJSONObject(it).let { o -> o.optString("skin") to o.optInt("price") }
        },
    )
}
