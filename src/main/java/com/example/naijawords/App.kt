/*
 * Wraps the navigation graph in the app theme and a full-screen Surface painted with the theme's
 * background colour, so every destination draws on that base.
 */
package com.example.naijawords

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.naijawords.theme.NaijaWordsTheme

/** The whole app: the theme around the navigation graph. */
@Composable
fun App() {
    NaijaWordsTheme {
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            MainNavigation()
        }
    }
}
