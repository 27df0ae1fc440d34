/*
 * Submits the trimmed, lowercased word suggestion, clears the busy flag, then shows a translated
 * sent or already-suggested note, or the exception message.
 */
package com.example.naijawords.ui.dictionary

import androidx.compose.runtime.MutableState
import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.suggestWord

internal suspend fun suggestAndReport(
    word: MutableState<String>, lang: MutableState<String>, meaning: MutableState<String>,
    busy: MutableState<Boolean>, note: MutableState<String>, t: (String) -> String
) {
    var msg: String
    try {
        val w = word.value.trim().lowercase()
        val l = lang.value
        val m = meaning.value.trim()
        // A true result selects the suggest_already text instead of suggest_sent.
        val dup = ApiClient.suggestWord(w, l, m)
        msg = t(if (dup) "suggest_already" else "suggest_sent")
    } catch (e: Exception) { msg = e.message ?: "Error" }
    finally {
        // Runs whether the call succeeds or throws, so busy is cleared before the note appears.
        busy.value = false
    }
    note.value = msg
}
