package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Buy a tile skin with gems from the server store. Returns the new gem balance. */
suspend fun ApiClient.unlockSkin(skin: String): Int = withContext(Dispatchers.IO) {
    val o = JSONObject().put("skin", skin)
    val token = ApiClient.ensureRegistered()
    val j = ApiClient.http("POST", "/skins/unlock", o, token)
    // A missing gems field reads as 0, so callers see a zero balance.
    j.optInt("gems", 0)
}
