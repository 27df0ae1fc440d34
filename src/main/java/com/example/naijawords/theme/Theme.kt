/*
 * Builds one fixed dark Material 3 colour scheme from the palette constants and wraps app content
 * in a MaterialTheme that uses it. It also sets a default font family for the text inside.
 */
package com.example.naijawords.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.material3.LocalTextStyle
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * Created once when the file loads. Secondary takes the dimmer gold, while its container takes the
 * brighter gold.
 */
private val NaijaColorScheme = darkColorScheme(
    primary = NaijaGreen,
    onPrimary = NaijaGreenOn,
    primaryContainer = NaijaGreenContainer,
    onPrimaryContainer = NaijaGreenOnContainer,
    secondary = NaijaGoldDim,
    onSecondary = NaijaGoldOn,
    secondaryContainer = NaijaGold,
    onSecondaryContainer = NaijaGoldOnContainer,
    tertiary = NaijaOrange,
    onTertiary = NaijaOrangeOn,
    tertiaryContainer = NaijaOrangeContainer,
    background = NaijaBg,
    onBackground = NaijaOnSurface,
    surface = NaijaSurface,
    onSurface = NaijaOnSurface,
    surfaceVariant = NaijaSurfaceVariant,
    onSurfaceVariant = NaijaOnSurfaceVariant,
    error = NaijaError,
    onError = NaijaErrorOn,
    outline = NaijaOutline,
    outlineVariant = NaijaOutlineVariant,
    scrim = Color.Black
)

@Composable
fun NaijaWordsTheme(
    darkTheme: Boolean = true,
    content: @Composable () -> Unit
) {

    // Providing LocalTextStyle inside MaterialTheme's content overrides the text style
    // MaterialTheme supplies, so text reading it gets poppins and leaves other attributes unset.
    MaterialTheme(
        colorScheme = NaijaColorScheme,
        typography = typography,
        content = {
            CompositionLocalProvider(
                LocalTextStyle provides TextStyle(
                    fontFamily = poppins
                ),
                content = content
            )
        }
    )
}
