/*
 * Puts a word lookup and a word-suggestion form on one scrolling screen. The lookup sends the
 * trimmed query to ApiClient.define and shows the returned DefineResult; on failure it clears the
 * old result and shows the parsed error instead. The suggestion form keeps its fields in
 * MutableState holders. A coroutine from the screen's scope hands all of them, along with the
 * translator, to suggestAndReport.
 */
package com.example.naijawords.ui.dictionary

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.naijawords.localization.LocalizationManager
import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.DefineResult
import com.example.naijawords.network.define
import kotlinx.coroutines.launch

/** Look a word up (playable, languages, meanings with examples) and suggest a new one. */
@Composable
fun DictionaryScreen(onBack: () -> Unit) {
    val t = LocalizationManager::translate
    val scope = rememberCoroutineScope()
    var query by remember { mutableStateOf("") }
    var result by remember { mutableStateOf<DefineResult?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // These five are kept as MutableState holders rather than delegated vars, so the same objects
    // can be passed to suggestAndReport, which can then read and write them.
    val word = remember { mutableStateOf("") }
    // The suggestion's language code is either en or pcm, set by the chips below; en is the
    // default.
    val lang = remember { mutableStateOf("en") }
    val meaning = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val note = remember { mutableStateOf("") }

    Scaffold(
        topBar = { TopAppBar(title = { Text(t("dictionary")) }, navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletons.backIcon) }) },
    ) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(t("dict_subtitle"), color = MaterialTheme.colorScheme.onSurfaceVariant)
            OutlinedTextField(
                query, { query = it }, Modifier.fillMaxWidth(), singleLine = true,
                placeholder = { Text(t("dict_search_hint")) }, leadingIcon = ComposableSingletons.searchIcon,
            )
            // Each tap clears the old error at once. A success replaces result, and a failure sets
            // it to null, so a stale entry never shows next to a new error.
            Button(
                onClick = {
                    error = null
                    scope.launch {
                        try { result = ApiClient.define(query.trim()) }
                        catch (e: Exception) { result = null; error = ApiClient.parseError(e) }
                    }
                },
                enabled = query.isNotBlank(),
            ) { Text(t("look_up")) }
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            result?.let { r ->
                Text(r.word.uppercase(), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                // The playable flag picks both the text key and the colour: primary for a playable
                // word, the error colour otherwise.
                Text(t(if (r.playable) "playable_word" else "not_playable"),
                    color = if (r.playable) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error)
                // Languages are joined with a middle dot, so en and pcm show as "en · pcm"; an
                // empty list shows no line at all.
                if (r.languages.isNotEmpty()) Text(r.languages.joinToString(" · "))
                // An empty entry list shows the no_meaning text in place of any meanings.
                if (r.entries.isEmpty()) Text(t("no_meaning"))
                r.entries.forEach { e ->
                    Text("${e.headword} (${e.language})", fontWeight = FontWeight.SemiBold)
                    Text(e.meaning)
                    // The examples heading appears only for an entry that has examples, and each
                    // example follows as its own bullet line.
                    if (e.examples.isNotEmpty()) {
                        Text(t("examples"), style = MaterialTheme.typography.labelMedium)
                        e.examples.forEach { Text("• $it") }
                    }
                }
            }
            Text(t("suggest_word"), style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 16.dp))
            OutlinedTextField(word.value, { word.value = it }, Modifier.fillMaxWidth(), singleLine = true,
                label = { Text(t("suggest_word")) })
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The chips are exclusive because each one sets lang to its own code and shows as
                // selected only when lang equals that code. Their labels are fixed English text
                // and are not translated.
                FilterChip(lang.value == "en", { lang.value = "en" }, { Text("English") })
                FilterChip(lang.value == "pcm", { lang.value = "pcm" }, { Text("Pidgin") })
            }
            OutlinedTextField(meaning.value, { meaning.value = it }, Modifier.fillMaxWidth(),
                label = { Text(t("definition_hint")) })
            // busy is set before the launch, so the button disables on this tap. The button also
            // needs a non-blank word, while the meaning may be left empty.
            Button(
                onClick = {
                    busy.value = true
                    scope.launch { suggestAndReport(word, lang, meaning, busy, note, t) }
                },
                enabled = !busy.value && word.value.isNotBlank(),
            ) { Text(t("send")) }
            // note shows only when it is not empty; this screen never writes it directly and only
            // passes it to suggestAndReport.
            if (note.value.isNotEmpty()) Text(note.value, color = MaterialTheme.colorScheme.primary)
        }
    }
}
