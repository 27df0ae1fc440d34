package com.example.naijawords.ui.online

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Unregisters the lifecycle observer and stops polling when the effect leaves the composition. */
internal class LifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val viewModel: OnlineGameViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        // Otherwise the owner keeps notifying an observer whose composition is gone.
        owner.lifecycle.removeObserver(observer)
        // Otherwise polling would outlive the screen.
        viewModel.stopPolling()
    }
}
