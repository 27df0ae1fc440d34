/*
 * Holds three composable lambdas that each draw a filled Material icon (person, email, lock),
 * giving callers ready-made values for icon slots.
 */
package com.example.naijawords.ui.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Icon lambdas used by the auth screen.
 */
internal object ComposableSingletons {
    /**
     * A null contentDescription makes accessibility services treat each icon as decorative.
     */
    val personIcon: @Composable () -> Unit = { Icon(Icons.Default.Person, contentDescription = null) }
    val emailIcon: @Composable () -> Unit = { Icon(Icons.Default.Email, contentDescription = null) }
    val lockIcon: @Composable () -> Unit = { Icon(Icons.Default.Lock, contentDescription = null) }
}
