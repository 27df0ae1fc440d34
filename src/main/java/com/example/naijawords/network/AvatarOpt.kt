package com.example.naijawords.network

/** One selectable avatar. [url] is the image to show, [price] its cost in gems, [owned] whether the player has it. */
data class AvatarOpt(val id: String, val url: String, val price: Int = 0, val owned: Boolean = true)
