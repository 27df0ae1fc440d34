/*
 * When only found is given, word defaults to empty and placements to an empty list.
 */
package com.example.naijawords.network

data class HintResult(
    val found: Boolean,
    val word: String = "",
    val placements: List<NetPlacement> = emptyList()
)
