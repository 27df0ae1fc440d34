/*
 * Immutable friend record; presence defaults to "offline" whatever the online flag holds.
 */
package com.example.naijawords.network

data class Friend(
    val id: Int,
    val name: String,
    val avatar: String,
    val online: Boolean,
    val presence: String = "offline"
)
