/*
 * Creates an account by posting the credentials and this device's id without a token. It then
 * caches the returned token, user id and name and marks the user logged in.
 */
package com.example.naijawords.network

import com.example.naijawords.data.UserPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun ApiClient.signup(username: String, password: String, email: String) = withContext(Dispatchers.IO) {
    val res = ApiClient.http(
        "POST", "/signup",
        JSONObject()
            .put("username", username)
            .put("password", password)
            .put("email", email)
            .put("device_id", UserPreferences.deviceId),
        null,
    )
    // getString throws if the token is absent, so no preference is written then.
    UserPreferences.authToken = res.getString("token")
    UserPreferences.userId = res.optInt("user_id")
    UserPreferences.playerName = res.optString("name", username)
    UserPreferences.isLoggedIn = true
}
