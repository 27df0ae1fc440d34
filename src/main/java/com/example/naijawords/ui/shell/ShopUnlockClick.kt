/*
 * Shop click handler: each invocation launches a fresh ShopUnlockJob in the given scope, passing
 * the same skin and states.
 */
package com.example.naijawords.ui.shell

import androidx.compose.runtime.MutableState
import com.example.naijawords.network.SkinInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShopUnlockClick(
    private val scope: CoroutineScope,
    private val skin: String,
    private val info: MutableState<SkinInfo?>,
    private val msg: MutableState<String>,
) : () -> Unit {

    override fun invoke() {
        // Launching keeps the click from blocking; repeated clicks start independent jobs.
        scope.launch {
            ShopUnlockJob(skin, info, msg, scope).execute()
        }
    }
}
