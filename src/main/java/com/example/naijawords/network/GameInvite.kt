/*
 * Immutable invite pairing an id and code with the sender's name and avatar.
 */
package com.example.naijawords.network

data class GameInvite(
    val id: Int,
    val code: String,
    val fromName: String,
    val fromAvatar: String
)
