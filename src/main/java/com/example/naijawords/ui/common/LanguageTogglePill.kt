/*
 * Renders a pill-shaped row with one tappable segment for each GameLocale entry and highlights the
 * segment equal to the current locale. It holds no state of its own: tapping only reports the
 * entry through onLocale, so the highlight moves only after the caller passes the new locale back
 * in.
 */
package com.example.naijawords.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.naijawords.localization.GameLocale

@Composable
fun LanguageTogglePill(
    locale: GameLocale,
    onLocale: (GameLocale) -> Unit,
) {
    // Pill container with a surface background.
    // Inner buttons represent each locale.
    Row(
        modifier = Modifier
            .background(
                color = MaterialTheme.colorScheme.surfaceVariant,
                shape = RoundedCornerShape(50),
            )
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Segments appear in the enum's declaration order, so adding a GameLocale constant adds a
        // segment.
        GameLocale.entries.forEach { entry ->
            val selected = entry == locale
            // clickable comes before padding, so the whole padded segment responds to taps;
            // tapping the already selected segment still calls onLocale with that same value.
            Row(
                modifier = Modifier
                    .background(
                        color = if (selected) MaterialTheme.colorScheme.primary else Color.Transparent,
                        shape = RoundedCornerShape(50),
                    )
                    .clickable { onLocale(entry) }
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = entry.flag, fontSize = 16.sp)
                Spacer(modifier = Modifier.size(6.dp))
                Text(
                    text = entry.label,
                    color = if (selected) {
                        MaterialTheme.colorScheme.onPrimary
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
