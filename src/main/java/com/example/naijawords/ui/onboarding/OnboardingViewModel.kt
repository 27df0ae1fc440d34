package com.example.naijawords.ui.onboarding

import androidx.lifecycle.ViewModel

import com.example.naijawords.data.UserPreferences
import com.example.naijawords.localization.GameLocale
import com.example.naijawords.localization.LocalizationManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Drives first-run setup: pick language, pick a mode, then set up a player profile
 * (display name + avatar). Seeded from the current locale and player name.
 */
class OnboardingViewModel : ViewModel() {

    /**
     * heritageMode always starts false. The avatar is not seeded, so it starts at the first entry
     * of ONBOARDING_AVATARS.
     */
    private val _uiState = MutableStateFlow(
        OnboardingUiState(
            locale = LocalizationManager.locale.value,
            heritageMode = false,
            name = UserPreferences.playerName,
        )
    )
    val uiState: StateFlow<OnboardingUiState> = _uiState.asStateFlow()

    fun selectLocale(locale: GameLocale) = _uiState.update { it.copy(locale = locale) }

    fun selectMode(heritage: Boolean) = _uiState.update { it.copy(heritageMode = heritage) }

    // Names are capped at 20 characters.
    fun setName(name: String) = _uiState.update { it.copy(name = name.take(20)) }

    fun selectAvatar(avatar: String) = _uiState.update { it.copy(avatar = avatar) }

    /**
     * Advances to the next step.
     * Returns true once the last step is reached and can be left.
     */
    fun next(): Boolean {
        val current = _uiState.value
        // A blocked step returns false and stays put.
        if (!current.canAdvance) return false
        // On the last step the state stays unchanged; true tells the caller onboarding may finish.
        if (current.step >= current.lastStep) return true
        _uiState.update { it.copy(step = it.step + 1) }
        return false
    }

    /**
     * Clamped at 0, so back on the first step leaves the state unchanged.
     */
    fun back() = _uiState.update { if (it.step > 0) it.copy(step = it.step - 1) else it }

    /**
     * Jumps straight to the profile step.
     */
    fun skipToProfile() = _uiState.update { it.copy(step = it.lastStep) }
}
