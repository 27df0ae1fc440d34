/*
 * Bundles owned skin strings, the active one, a gem count and catalog string-number pairs.
 */
package com.example.naijawords.network

data class SkinInfo(
    val owned: List<String>,
    val active: String,
    val gems: Int,
    val catalog: List<Pair<String, Int>>
)
