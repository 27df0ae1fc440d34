/*
 * Performs one skin purchase and writes its outcome into two shared Compose states, the shop info
 * and a translated message.
 */
package com.example.naijawords.ui.shell

import androidx.compose.runtime.MutableState
import com.example.naijawords.data.UserPreferences
import com.example.naijawords.localization.LocalizationManager
import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.unlockSkin
import com.example.naijawords.network.SkinInfo
import kotlinx.coroutines.CoroutineScope

internal class ShopUnlockJob(
    private val skin: String,
    private val info: MutableState<SkinInfo?>,
    private val msg: MutableState<String>,
    private val scope: CoroutineScope,
) {
    // Buys the skin on the server; on success it becomes active and the returned gem balance is stored.
    suspend fun execute() {
        runCatching { ApiClient.unlockSkin(skin) }
            .onSuccess { newGems ->
                UserPreferences.activeSkin = skin
                // When info is null it stays null; otherwise the copy adds the skin to owned,
                // makes it active and takes the server's gem balance.
                info.value = info.value?.let { it.copy(owned = it.owned + skin, active = skin, gems = newGems) }
                msg.value = LocalizationManager.translate("unlocked")
                reloadShop(scope, info)
            }.onFailure {
                // Failure changes only the message; info and the stored active skin stay as they
                // were.
                msg.value = LocalizationManager.translate("not_enough_gems")
            }
    }
}
