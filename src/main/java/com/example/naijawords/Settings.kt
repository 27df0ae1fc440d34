package com.example.naijawords

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/** Settings screen. */
@Serializable
data object Settings : NavKey
