/*
 * Declines invite id with an empty POST body on Dispatchers.IO and returns the response "ok" flag,
 * or false if it is absent.
 */
package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun ApiClient.declineInvite(id: Int): Boolean = withContext(Dispatchers.IO) {
    ApiClient.http("POST", "/invites/$id/decline", JSONObject(), ApiClient.ensureRegistered()).optBoolean("ok", false)
}
