/*
 * Accepts invite id with an empty POST body on Dispatchers.IO and returns the response's "code",
 * or "" if absent.
 */
package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun ApiClient.acceptInvite(id: Int): String = withContext(Dispatchers.IO) {
    ApiClient.http("POST", "/invites/$id/accept", JSONObject(), ApiClient.ensureRegistered()).optString("code")
}
