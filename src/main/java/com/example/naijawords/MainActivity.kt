/*
 * Startup activity that sets up preferences, reapplies the stored game language, then shows the
 * Compose App content.
 */
package com.example.naijawords

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import com.example.naijawords.data.UserPreferences
import com.example.naijawords.localization.GameLocale
import com.example.naijawords.localization.LocalizationManager

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize UserPreferences singleton
        UserPreferences.init(this)

        // Restore saved locale before any UI is drawn
        val saved = runCatching {
            // valueOf throws when the stored name matches no GameLocale entry; runCatching turns
            // that into null so startup goes on.
            GameLocale.valueOf(UserPreferences.localeName)
        }.getOrNull()
        // With no valid stored name, the locale stays unchanged.
        if (saved != null) LocalizationManager.setLocale(saved)

        enableEdgeToEdge()
        setContent {
            App()
        }
    }
}
