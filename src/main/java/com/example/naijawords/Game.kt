/*
 * Stateless navigation key, serializable so saved back stacks can hold it.
 */
package com.example.naijawords

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object Game: NavKey
