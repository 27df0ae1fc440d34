package com.example.naijawords.ui.onboarding

/**
 * Avatar faces the player can pick from, as plain emoji.
 */
internal val ONBOARDING_AVATARS = listOf(
    "\uD83E\uDDD1\uD83C\uDFFE", "\uD83D\uDC69\uD83C\uDFFE",
    "\uD83E\uDDD4\uD83C\uDFFE", "\uD83D\uDC68\uD83C\uDFFE\u200D\uD83C\uDF93",
    "\uD83D\uDC69\uD83C\uDFFE\u200D\uD83C\uDFA4", "\uD83E\uDD81",
    "\uD83E\uDD85", "⚽",
)
