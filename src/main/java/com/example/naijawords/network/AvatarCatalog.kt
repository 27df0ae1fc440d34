package com.example.naijawords.network

/** The avatar catalog plus this player's gems and current avatar. */
data class AvatarCatalog(val avatars: List<AvatarOpt>, val gems: Int, val active: String)
