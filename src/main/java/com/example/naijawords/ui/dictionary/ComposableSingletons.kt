/*
 * Supplies two icon lambdas, a back arrow and a search glyph, kept in fields so every caller
 * reuses the same instances.
 */
package com.example.naijawords.ui.dictionary

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Each lambda captures nothing, so one shared instance serves every call.
 */
internal object ComposableSingletons {
    /**
     * The AutoMirrored arrow flips in right-to-left layouts, and screen readers announce it as
     * "Back".
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }

    /**
     * A null description marks this glyph as decorative, so accessibility services skip it.
     */
    val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null
        )
    }
}
