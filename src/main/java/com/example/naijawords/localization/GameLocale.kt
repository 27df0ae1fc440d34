package com.example.naijawords.localization

/**
 * In-app language choices, each with a [flag] emoji and a display [label].
 */
enum class GameLocale(val flag: String, val label: String) {
    /**
     * Declaration order sets ordinal and the order returned by entries.
     */
    ENGLISH("🇬🇧", "English"),
    PIDGIN("🇳🇬", "Pidgin")
}
