/*
 * Stateless navigation key, serializable so a saved back stack can store it.
 */
package com.example.naijawords

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object DailyChallenge: NavKey
