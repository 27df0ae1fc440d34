package com.example.naijawords.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.naijawords.data.DataRepository

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * ViewModel backing the main (Home) screen.
 *
 * Consumes the data of a [DataRepository] and exposes it as a UI-friendly
 * [StateFlow] of [MainScreenUiState].
 */
class MainScreenViewModel(dataRepository: DataRepository) : ViewModel() {

    /**
     * Starts as Loading. The explicit map types widen each list to MainScreenUiState, so catch can
     * emit Error. After an upstream failure the flow ends. WhileSubscribed(5_000) keeps collecting
     * five seconds after the last subscriber leaves.
     */
    val uiState: StateFlow<MainScreenUiState> = dataRepository.data
        .map<List<String>, MainScreenUiState>(MainScreenUiState::Success)
        .catch { emit(MainScreenUiState.Error(it)) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = MainScreenUiState.Loading
        )
}
