package com.example.naijawords.ui.dictionary

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Each lambda captures nothing, so one shared instance serves every call; keys must stay distinct.
 */
internal object `ComposableSingletons$DictionaryScreenKt` {
    @Suppress("UNCHECKED_CAST")
    internal val `lambda$1210002881`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1210002881, // key
        false // tracked = false
    ) @Composable {
        // Screen readers announce this icon as "Back".
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back"
        )
    } as Function2<Composer, Int, Unit>

    @Suppress("UNCHECKED_CAST")
    internal val `lambda$1247965538`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1247965538, // key
        false // tracked = false
    ) @Composable {
        // A null description marks the icon decorative, so accessibility services skip it.
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null
        )
    } as Function2<Composer, Int, Unit>
}
