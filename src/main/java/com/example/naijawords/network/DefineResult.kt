/*
 * Groups a word's playable flag and language list with its DefineEntry records.
 */
package com.example.naijawords.network

data class DefineResult(
    val word: String,
    val playable: Boolean,
    val languages: List<String>,
    val entries: List<DefineEntry>
)
