package com.example.naijawords.ui.online

import android.media.ToneGenerator
import androidx.compose.runtime.DisposableEffectResult

/** Releases the [ToneGenerator] when the effect leaves the composition. */
internal class ToneReleaseResult(
    private val tone: ToneGenerator,
) : DisposableEffectResult {
    override fun dispose() {
        // Frees native audio resources; the generator must not be used afterwards.
        tone.release()
    }
}
