package com.example.naijawords.models

/**
 * A friend entry with online state and a short status line.
 */
data class Friend(
    val name: String,
    val isOnline: Boolean,
    val statusText: String
)
