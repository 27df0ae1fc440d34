/*
 * Stateless navigation key, serializable so it survives back stack saving.
 */
package com.example.naijawords

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object Dictionary: NavKey
