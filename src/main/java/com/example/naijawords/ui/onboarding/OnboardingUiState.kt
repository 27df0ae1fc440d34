package com.example.naijawords.ui.onboarding

import com.example.naijawords.localization.GameLocale

/**
 * State for the onboarding flow. Steps run from 0 to [lastStep]; the last step
 * is the profile (name + avatar).
 */
data class OnboardingUiState(
    val step: Int = 0,
    val locale: GameLocale = GameLocale.ENGLISH,
    val heritageMode: Boolean = false,
    val name: String = "",
    val avatar: String = ONBOARDING_AVATARS.first(),
) {
    val lastStep: Int get() = 3
    /**
     * Only the profile step blocks advancing, until the name is non-blank.
     */
    val canAdvance: Boolean get() = step != lastStep || name.isNotBlank()
}
