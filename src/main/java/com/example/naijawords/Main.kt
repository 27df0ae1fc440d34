package com.example.naijawords

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/** The main shell with its tabs; shown once signed in and onboarded. */
@Serializable
data object Main : NavKey
