package com.example.naijawords.models

/**
 * Cosmetic letter-tile skins, each identified by a string [key].
 */
enum class TileSkin(val key: String) {
    /**
     * key is separate from the constant name, so renaming a constant keeps its key.
     */
    WOOD("skin_wood"),
    ANKARA("skin_ankara"),
    GREEN_WHITE_GREEN("skin_gwg"),
    NEON("skin_neon"),
    GOLD("skin_gold")
}
