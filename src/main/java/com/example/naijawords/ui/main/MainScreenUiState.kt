/*
 * Models the main screen as loading, failed with a cause, or showing strings.
 */
package com.example.naijawords.ui.main

sealed interface MainScreenUiState {
    data object Loading : MainScreenUiState
    data class Error(val throwable: Throwable) : MainScreenUiState
    data class Success(val data: List<String>) : MainScreenUiState
}
