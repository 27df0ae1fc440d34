/*
 * Draws one shop row for a tile skin: a 44dp swatch painted with the skin's brush and face colour,
 * the skin's label with a status line, and a trailing control chosen by state. An active skin gets
 * plain "equipped" text, an owned one an equip button, and any other a buy button. Both buttons
 * launch on the caller's scope, call the API, then reload the skin list into info, which the
 * caller shares. Buying also writes a result message into msg.
 */
package com.example.naijawords.ui.shell

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.naijawords.localization.LocalizationManager
import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.SkinInfo
import com.example.naijawords.network.setActiveSkin
import com.example.naijawords.network.skins
import com.example.naijawords.network.unlockSkin
import com.example.naijawords.theme.TileSkins

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ColumnScope.ShopSkinCardContent(
    skin: String,
    active: Boolean,
    owned: Boolean,
    scope: CoroutineScope,
    price: Int,
    info: MutableState<SkinInfo?>,
    msg: MutableState<String?>
) {
    Row(
        Modifier.padding(14.dp).fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier.size(44.dp)
                .background(TileSkins.brush(skin), RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center
        ) {
            Text("A", color = TileSkins.face(skin), fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.size(12.dp))
        // weight(1f) gives the text column all width left after the swatch and the trailing
        // control, which keeps the control at the right edge.
        Column(Modifier.weight(1f)) {
            Text(TileSkins.label(skin), fontWeight = FontWeight.SemiBold)
            // Status line: owned and active shows "equipped", owned but inactive shows "owned",
            // and unowned shows the price, so price 250 gives "💎 250".
            Text(
                if (owned) {
                    if (active) LocalizationManager.translate("equipped") else LocalizationManager.translate("owned")
                } else "💎 $price",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        // active is checked before owned, so an active skin never gets a button, even when owned
        // is false.
        if (active) {
            Text(LocalizationManager.translate("equipped"), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
        } else if (owned) {
            OutlinedButton(onClick = {
                scope.launch {
                    try {
                        // If setActiveSkin throws, info is left unchanged.
                        ApiClient.setActiveSkin(skin)
                        // runCatching turns a failed reload into null instead of letting it reach
                        // the catch below.
                        info.value = runCatching { ApiClient.skins() }.getOrNull()
                    } catch (e: Exception) {
                        // Equip errors are not reported
                    }
                }
            }) { Text(LocalizationManager.translate("equip")) }
        } else {
            // Buy path: unlockSkin must return before the reload and the success text run; any
            // exception from it puts parseError's text into msg instead.
            Button(onClick = {
                scope.launch {
                    try {
                        ApiClient.unlockSkin(skin)
                        // A failed refresh sets info to null without stopping the success message.
                        // msg changes only after unlockSkin returns.
                        info.value = runCatching { ApiClient.skins() }.getOrNull()
                        msg.value = LocalizationManager.translate("unlocked")
                    } catch (e: Exception) { msg.value = ApiClient.parseError(e) }
                }
            }) { Text(LocalizationManager.translate("store_buy")) }
        }
    }
}
