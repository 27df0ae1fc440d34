package com.example.naijawords

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/** First-run setup, shown after the first sign-in. */
@Serializable
data object Onboarding : NavKey
