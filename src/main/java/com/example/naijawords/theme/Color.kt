package com.example.naijawords.theme

import androidx.compose.ui.graphics.Color

// Palette: green + gold accents, warm tile wood, dark surfaces.
val NaijaGreen = Color(0xFF70DB9D)
/**
 * On and OnContainer colours are the text and icon colours for the matching base or container
 * colour.
 */
val NaijaGreenOn = Color(0xFF00391F)
/**
 * The container is the deeper green and the base green is the lighter one, as this is a dark
 * scheme.
 */
val NaijaGreenContainer = Color(0xFF008751)
val NaijaGreenOnContainer = Color(0xFFFDFFF9)

val NaijaGold = Color(0xFFFFDB3C)
val NaijaGoldDim = Color(0xFFE9C400)     // rich gold for large accents
val NaijaGoldOn = Color(0xFF221B00)
val NaijaGoldOnContainer = Color(0xFF725F00)

val NaijaOrange = Color(0xFFFFB77D)
val NaijaOrangeOn = Color(0xFF4D2600)
val NaijaOrangeContainer = Color(0xFFB26000)

/**
 * Surfaces step lighter from the background up to the variant, so raised layers read above the
 * background.
 */
val NaijaBg = Color(0xFF111415)
val NaijaSurface = Color(0xFF1D2021)
val NaijaSurfaceHigh = Color(0xFF282A2B)
val NaijaSurfaceVariant = Color(0xFF323536)
val NaijaOnSurface = Color(0xFFE1E3E4)
val NaijaOnSurfaceVariant = Color(0xFFBDCABE)
val NaijaOutline = Color(0xFF879489)
val NaijaOutlineVariant = Color(0xFF3E4A41)

val NaijaError = Color(0xFFFFB4AB)
val NaijaErrorOn = Color(0xFF690005)

// ── Tile faces ────────────────────────────────────────────────────────────────
// Default tile colours — warm tan/wood so letters pop.
val TileWood = Color(0xFFB26000)
/**
 * The top stop of the default wood tile gradient, which fades down to TileWood.
 */
val TileWoodLight = Color(0xFFD98A2B)
val TileFace = Color(0xFFFFE0B2)         // cream face for letters
