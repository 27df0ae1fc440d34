package com.example.naijawords.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Submit a nominated word to the community dictionary. Returns true if it was already known (duplicate). */
suspend fun ApiClient.suggestWord(word: String, language: String, definition: String): Boolean = withContext(Dispatchers.IO) {
    val o = JSONObject().put("word", word).put("language", language).put("definition", definition)
    val token = ApiClient.ensureRegistered()
    // A missing already flag reads as false, so the word counts as new rather than duplicate.
    ApiClient.http("POST", "/suggest", o, token).optBoolean("already", false)
}
