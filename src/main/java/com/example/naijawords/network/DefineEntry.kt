/*
 * Immutable value holding one headword's language, meaning text and example sentences.
 */
package com.example.naijawords.network

data class DefineEntry(
    val headword: String,
    val language: String,
    val meaning: String,
    val examples: List<String>
)
