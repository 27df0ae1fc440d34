/*
 * Looks up a word on the server off the main thread and builds a DefineResult from the JSON reply:
 * the word, whether it is playable, its languages and its entries with examples. Any missing array
 * is read as empty, so absent lists give empty results instead of throwing.
 */
package com.example.naijawords.network

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

internal suspend fun ApiClient.define(word: String): DefineResult = withContext(Dispatchers.IO) {
    // The word is URL-encoded as UTF-8 so spaces and non-ASCII letters fit in the query string,
    // e.g. "a b" becomes "a+b".
    val path = "/define?word=" + URLEncoder.encode(word, "UTF-8")
    val j = http("GET", path, null, ensureRegistered())
    val langs = mutableListOf<String>()
    val la = j.optJSONArray("languages") ?: JSONArray()
    for (i in 0 until la.length()) langs.add(la.getString(i))
    val entries = mutableListOf<DefineEntry>()
    val eArr = j.optJSONArray("entries") ?: JSONArray()
    for (i in 0 until eArr.length()) {
        val o = eArr.getJSONObject(i)
        val ex = mutableListOf<String>()
        val exArr = o.optJSONArray("examples") ?: JSONArray()
        for (k in 0 until exArr.length()) ex.add(exArr.getString(k))
        // A missing headword, language or meaning becomes "", so incomplete entries are still
        // kept.
        entries.add(DefineEntry(o.optString("headword"), o.optString("language"), o.optString("meaning"), ex))
    }
    DefineResult(j.optString("word"), j.optBoolean("playable"), langs, entries)
}
