/*
 * Walks a first-run player through steps held in OnboardingViewModel's state: 0 is the welcome, 1
 * the language, 2 standard or heritage mode, and any other value the profile form with name and
 * avatar. Every tap goes to the view model, which owns the step, the choices and whether the final
 * step may advance; the screen only reads uiState. Steps 1 and 2 share one Continue button, and
 * every step after 0 gets a Back button. onComplete receives the choices only when the final
 * next() reports true.
 */
package com.example.naijawords.ui.onboarding

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.naijawords.localization.GameLocale
import com.example.naijawords.localization.LocalizationManager
import com.example.naijawords.ui.common.LanguageTogglePill

/** First-run setup, one step at a time: welcome, language, mode, profile. */
@Composable
fun OnboardingScreen(
    onComplete: (name: String, avatar: String, locale: GameLocale, heritage: Boolean) -> Unit,
    viewModel: OnboardingViewModel = viewModel(),
) {
    // collectAsState turns uiState into Compose state, so each change of step or choice recomposes
    // this column.
    val state by viewModel.uiState.collectAsState()
    val t = LocalizationManager::translate
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        when (state.step) {
            0 -> {
                Text(t("ob_welcome_title"), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
                Text(t("ob_welcome_sub"))
                // Start moves to the next step, while the second button jumps straight to the
                // profile form through skipToProfile.
                Button(onClick = { viewModel.next() }, Modifier.fillMaxWidth()) { Text(t("ob_oya_start")) }
                TextButton(onClick = { viewModel.skipToProfile() }) { Text(t("ob_played_before")) }
            }
            1 -> {
                Text(t("ob_choose_language"), style = MaterialTheme.typography.titleLarge)
                // The pill shows state.locale and reports each pick through selectLocale. This
                // step has no Continue button of its own and uses the shared one below.
                LanguageTogglePill(state.locale) { viewModel.selectLocale(it) }
            }
            2 -> {
                Text(t("ob_how_play"), style = MaterialTheme.typography.titleLarge)
                Text(t("ob_how_play_sub"))
                // The two cards are exclusive: standard is selected when heritageMode is false,
                // heritage when it is true.
                ModeCard(t("ob_standard_mode"), t("ob_standard_desc"), !state.heritageMode) { viewModel.selectMode(false) }
                ModeCard(t("ob_heritage_mode"), t("ob_heritage_desc"), state.heritageMode) { viewModel.selectMode(true) }
            }
            else -> {
                // The else branch covers step 3 and any value outside 0 to 2.
                Text(t("ob_enter_name"), style = MaterialTheme.typography.titleLarge)
                // Every edit goes straight to setName, so the field always shows the view model's
                // name.
                OutlinedTextField(
                    state.name, viewModel::setName, Modifier.fillMaxWidth(), singleLine = true,
                    label = { Text(t("ob_name_hint")) },
                )
                Text(t("ob_pick_avatar"))
                // chunked(4) splits the eight avatars into two rows of four; a list whose length
                // is not a multiple of four would leave a shorter last row.
                ONBOARDING_AVATARS.chunked(4).forEach { row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        row.forEach { avatar ->
                            val selected = avatar == state.avatar
                            // The avatar equal to state.avatar, compared as strings, gets a
                            // primary-coloured ring; the others keep a transparent one.
                            Box(
                                Modifier.size(56.dp)
                                    .background(MaterialTheme.colorScheme.surfaceVariant, CircleShape)
                                    .border(3.dp, if (selected) MaterialTheme.colorScheme.primary else Color.Transparent, CircleShape)
                                    .clickable { viewModel.selectAvatar(avatar) },
                                contentAlignment = Alignment.Center,
                            ) { Text(avatar, fontSize = 26.sp) }
                        }
                    }
                }
                // The button is enabled by canAdvance. The trimmed name and the other choices
                // reach onComplete only when next() returns true, so a refused step stays on this
                // form.
                Button(
                    onClick = {
                        if (viewModel.next()) onComplete(state.name.trim(), state.avatar, state.locale, state.heritageMode)
                    },
                    enabled = state.canAdvance,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(t("ob_start")) }
            }
        }
        // Continue appears only on the language and mode steps: step 0 has its own buttons, and
        // the profile step has its Start button.
        if (state.step in 1..2) {
            Button(onClick = { viewModel.next() }, Modifier.fillMaxWidth()) { Text(t("ob_continue")) }
        }
        // Back is offered from step 1 onwards.
        if (state.step > 0) {
            TextButton(onClick = { viewModel.back() }) { Text(t("ob_back")) }
        }
    }
}

/**
 * A full-width outlined card whose 2 dp border switches to the primary colour when selected; the
 * whole card is the click target.
 */
@Composable
private fun ModeCard(title: String, desc: String, selected: Boolean, onClick: () -> Unit) {
    OutlinedCard(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        border = BorderStroke(2.dp, if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant),
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(title, fontWeight = FontWeight.Bold)
            Text(desc, style = MaterialTheme.typography.bodySmall)
        }
    }
}
