/*
 * Renders an avatar from a single string by trying, in order, a bundled drawable, a remote image
 * loaded by Coil, and finally the string itself as text. The drawable lookup is remembered per
 * trimmed value, and the URL comes from ApiClient.avatarUrl.
 */
package com.example.naijawords.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.TextUnit
import coil.compose.AsyncImage
import com.example.naijawords.network.ApiClient

@Composable
fun AvatarContent(avatar: String?, emojiSize: TextUnit, fallback: String = "🧑🏾") {
    // Null becomes empty, so a missing avatar falls through to the fallback text.
    val v = (avatar ?: "").trim()
    val ctx = LocalContext.current
    // Built-in avatars are drawables named "avatar<N>"; anything else resolves to 0.
    val resId = remember(v) {
        // For example, "avatar12" is looked up by name, while "avatarX" skips the lookup and
        // yields 0.
        if (v.matches(Regex("^avatar\\d+$"))) ctx.resources.getIdentifier(v, "drawable", ctx.packageName) else 0
    }
    when {
        resId != 0 -> Image(painterResource(resId), null, Modifier.fillMaxSize().clip(CircleShape), contentScale = ContentScale.Crop)
        ApiClient.avatarUrl(v) != null -> AsyncImage(ApiClient.avatarUrl(v), null, Modifier.fillMaxSize().clip(CircleShape), contentScale = ContentScale.Crop)
        else -> Text(v.ifBlank { fallback }, fontSize = emojiSize)
    }
}
