/*
 * Maps a tile skin key to a display label, a background brush and a letter colour, plus a shared
 * brush shading light at top to dark at bottom. Unrecognised keys fall back to the wood look.
 */
package com.example.naijawords.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * 5 cosmetic skins for letter tiles.
 * Each skin = a Brush painted over the tile + a face colour for its letters.
 */
object TileSkins {
    /**
     * WOOD has no branch of its own in label, brush or face; the else cases serve it.
     */
    val ALL = listOf("WOOD", "ANKARA", "GREEN_WHITE_GREEN", "NEON", "GOLD")

    fun label(skin: String): String = when (skin) {
        "ANKARA" -> "Ankara"
        "GREEN_WHITE_GREEN" -> "Green-White-Green"
        "NEON" -> "Lagos Neon"
        "GOLD" -> "Afrobeat Gold"
        else -> "Classic Wood"
    }

    /**
     * Green-white-green places stops 0.01 apart so its three bands meet in hard edges instead of
     * blending.
     */
    fun brush(skin: String): Brush = when (skin) {
        "ANKARA" -> Brush.linearGradient(
            colors = listOf(
                Color(0xFFD9534F), Color(0xFFE8B923),
                Color(0xFF2E7DB6),
            ),
        )
        "GREEN_WHITE_GREEN" -> Brush.horizontalGradient(
            0f to Color(0xFF128A3D), 0.33f to Color(0xFF128A3D),
            0.34f to Color(0xFFF5F5F5), 0.66f to Color(0xFFF5F5F5),
            0.67f to Color(0xFF128A3D), 1f  to Color(0xFF128A3D),
        )
        "NEON" -> Brush.verticalGradient(
            listOf(Color(0xFF12231A), Color(0xFF0B3D27)),
        )
        "GOLD" -> Brush.verticalGradient(
            listOf(Color(0xFFFFE082), Color(0xFFC8860D)),
        )
        else -> Brush.verticalGradient(
            listOf(TileWoodLight, TileWood),
        )
    }

    /**
     * Only NEON gets light green letters for its dark gradient; every other key, unknown ones
     * included, gets near-black.
     */
    fun face(skin: String): Color = when (skin) {
        "NEON" -> Color(0xFF70DB9D)
        else -> Color(0xFF1B1B1B)
    }

    // Common bevel overlay that simulates lit-from-above 3D.
    val bevel = Brush.verticalGradient(
        0f to Color(0x73FFFFFF),
        0.18f to Color(0x1AFFFFFF),
        0.55f to Color(0x00FFFFFF),
        0.85f to Color(0x1A000000),
        1f to Color(0x55000000),
    )
}
