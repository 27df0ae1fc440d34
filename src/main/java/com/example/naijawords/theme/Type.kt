/*
 * Builds a font family from five bundled Poppins weights, then a Material 3 type scale that keeps
 * every default size, weight and spacing but swaps in that family.
 */
package com.example.naijawords.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.example.naijawords.R

/**
 * Only these five weights have font files; a style that asks for any other weight is matched by
 * Compose to one of them.
 */
val poppins = FontFamily(
    Font(R.font.poppins_regular, FontWeight.Normal),
    Font(R.font.poppins_medium, FontWeight.Medium),
    Font(R.font.poppins_semibold, FontWeight.SemiBold),
    Font(R.font.poppins_bold, FontWeight.Bold),
    Font(R.font.poppins_extrabold, FontWeight.ExtraBold),
)

/**
 * The default Material scale is the source; copy keeps each style's size, line height and letter
 * spacing and replaces only fontFamily.
 */
private val base = Typography()

/** Material's type scale, every style in [poppins]. */
val typography = Typography(
    displayLarge = base.displayLarge.copy(fontFamily = poppins),
    displayMedium = base.displayMedium.copy(fontFamily = poppins),
    displaySmall = base.displaySmall.copy(fontFamily = poppins),
    headlineLarge = base.headlineLarge.copy(fontFamily = poppins),
    headlineMedium = base.headlineMedium.copy(fontFamily = poppins),
    headlineSmall = base.headlineSmall.copy(fontFamily = poppins),
    titleLarge = base.titleLarge.copy(fontFamily = poppins),
    titleMedium = base.titleMedium.copy(fontFamily = poppins),
    titleSmall = base.titleSmall.copy(fontFamily = poppins),
    bodyLarge = base.bodyLarge.copy(fontFamily = poppins),
    bodyMedium = base.bodyMedium.copy(fontFamily = poppins),
    bodySmall = base.bodySmall.copy(fontFamily = poppins),
    labelLarge = base.labelLarge.copy(fontFamily = poppins),
    labelMedium = base.labelMedium.copy(fontFamily = poppins),
    labelSmall = base.labelSmall.copy(fontFamily = poppins),
)
