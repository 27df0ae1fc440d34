package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Sets the active skin. Returns the server's ok flag. */
suspend fun ApiClient.setActiveSkin(skin: String): Boolean = withContext(Dispatchers.IO) {
    val token = ApiClient.ensureRegistered()
    val res = ApiClient.http("POST", "/skins/active", JSONObject().put("skin", skin), token)
    // A missing ok field counts as failure.
    res.optBoolean("ok", false)
}
