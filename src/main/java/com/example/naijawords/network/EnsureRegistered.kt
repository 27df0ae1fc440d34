/*
 * Returns the auth token stored in UserPreferences, read on the IO dispatcher; it is null when
 * none is saved, and no request is made.
 */
package com.example.naijawords.network

import com.example.naijawords.data.UserPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ApiClient.ensureRegistered(): String? = withContext(Dispatchers.IO) {
    UserPreferences.authToken
}
