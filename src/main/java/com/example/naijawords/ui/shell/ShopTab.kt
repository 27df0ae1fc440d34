/*
 * Builds the shop tab, which lists tile skins together with the gem balance and the owned and
 * equipped state from the server. reloadShop fills one shared SkinInfo holder. The promo unlock
 * handler and each skin card receive that holder so they can update it. Whenever the server's
 * active skin changes, it is copied into preferences. A single LazyColumn holds a header, an
 * optional promo card for the first unowned skin, and one card per skin in TileSkins.ALL.
 */
package com.example.naijawords.ui.shell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.naijawords.data.UserPreferences
import com.example.naijawords.localization.LocalizationManager
import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.SkinInfo
import com.example.naijawords.network.skins
import com.example.naijawords.theme.TileSkins
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function1

/* Refetches the shop's skin state; a failed call keeps what the state had. */
internal fun reloadShop(scope: CoroutineScope, info: MutableState<SkinInfo?>) {
  // The launch returns at once. A failure leaves info unchanged, which is null on the first load.
  scope.launch { runCatching { ApiClient.skins() }.onSuccess { info.value = it } }
}

@Composable
internal fun ShopTab() {
  val t = LocalizationManager::translate
  val scope = rememberCoroutineScope()
  // Stays null until the first load succeeds. Until then the tab shows zero gems, no owned or
  // active skin and no promo card.
  val info = remember { mutableStateOf<SkinInfo?>(null) }
  val msg = remember { mutableStateOf<String?>(null) }
  val promoMsg = remember { mutableStateOf("") }
  LaunchedEffect(Unit) { reloadShop(scope, info) }
  // Read once per composition, so the whole list works from the same value.
  val current = info.value
  // The equipped skin is kept where the online board and settings read it.
  LaunchedEffect(current?.active) { current?.let { UserPreferences.activeSkin = it.active } }
  // Each skin is its own key.
  val skinKey = ShopTabItemsKey(object : Function1<Any?, Any?> { override fun invoke(skin: Any?) = skin }, TileSkins.ALL)
  val skinType = ShopTabItemsContentType(ShopTabItemsNoContentType, TileSkins.ALL)
  LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
    item {
      Text(t("store_title"), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
      // Shows 0 gems until info has loaded.
      Text("💎 ${current?.gems ?: 0} ${t("gems")}")
      msg.value?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
    }
    // The first skin not owned yet is offered up front; buying it there also equips it.
    val promo = current?.let { c -> TileSkins.ALL.firstOrNull { it !in c.owned } }
    // promo is null both before loading and once every skin is owned; in either case no promo card
    // is drawn.
    if (promo != null) item {
      Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
          Text(t("shop_promo"), fontWeight = FontWeight.Bold)
          Text("${t("shop_promo_sub")} ${TileSkins.label(promo)}")
          // promoMsg is kept apart from msg, so feedback from this button appears inside the promo
          // card.
          Button(onClick = ShopUnlockClick(scope, promo, info, promoMsg)) { Text(t("unlock")) }
          // An empty promoMsg means there is nothing to show.
          if (promoMsg.value.isNotEmpty()) Text(promoMsg.value, color = MaterialTheme.colorScheme.primary)
        }
      }
    }
    item { Text(t("store_skins"), style = MaterialTheme.typography.titleMedium) }
    // Items are indexed into TileSkins.ALL. The !! is there because a lazy item key must be
    // non-null.
    items(TileSkins.ALL.size, key = { skinKey(it)!! }, contentType = { skinType(it) }) { i ->
      val skin = TileSkins.ALL[i]
      Card(Modifier.fillMaxWidth()) {
        Column {
          // A skin missing from the catalog pairs gets a price of 0, and active and owned stay
          // false until info loads.
          ShopSkinCardContent(
            skin = skin,
            active = current?.active == skin,
            owned = current?.owned?.contains(skin) == true,
            scope = scope,
            price = current?.catalog?.firstOrNull { it.first == skin }?.second ?: 0,
            info = info,
            msg = msg,
          )
        }
      }
    }
  }
}
