package com.example.naijawords

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/** Tile values screen. */
@Serializable
data object TileValues : NavKey
