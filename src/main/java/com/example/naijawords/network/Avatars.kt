/*
 * Fetches the avatar catalog on Dispatchers.IO, maps each entry to an AvatarOpt, and returns the
 * list with the gem count and active avatar id.
 */
package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

suspend fun ApiClient.avatars(): AvatarCatalog = withContext(Dispatchers.IO) {
    val t = ApiClient.ensureRegistered()
    val j = ApiClient.http("GET", "/avatars", null, t)
    // A missing "avatars" array yields an empty list, and entries without "owned" count as owned.
    val arr = j.optJSONArray("avatars") ?: JSONArray()
    // Avatar urls come back relative to the server root
    val list = (0 until arr.length()).map { val a=arr.getJSONObject(it); AvatarOpt(a.optString("id"), ApiClient.BASE+a.optString("url"), a.optInt("price"), a.optBoolean("owned", true)) }
    AvatarCatalog(list, j.optInt("gems"), j.optString("active"))
}
