/*
 * Walks an account that has signed up but not onboarded through the onboarding screens, then
 * checks that its choices reach UserPreferences and LocalizationManager. Passing onboarded = false
 * to newAccount is what makes launch open onboarding instead of the shell. One test takes the full
 * path through language, mode and profile; the other takes the shortcut to the profile step.
 */
package com.example.naijawords

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.example.naijawords.data.UserPreferences
import com.example.naijawords.localization.GameLocale
import com.example.naijawords.localization.LocalizationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class OnboardingTest : AppTest() {
    @Test
    fun walksTheFourStepsInPidginAndHeritageModeToTheShell() {
        newAccount(onboarded = false)
        launch()
        click(t("ob_oya_start"))
        waitFor(t("ob_choose_language"))
        // Language buttons show each locale's own label rather than a translated key, so the label
        // is clicked as it is.
        click(GameLocale.PIDGIN.label)
        click(t("ob_continue"))
        click(t("ob_heritage_mode"))
        click(t("ob_continue"))
        waitFor(t("ob_enter_name"))
        // A blank name keeps the last step from finishing.
        rule.onNode(hasSetTextAction()).performTextClearance()
        waitFor(t("ob_start")).assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextInput("Emeka")
        // An avatar is chosen as well, and only then is ob_start checked as enabled; the chosen
        // emoji is what avatarEmoji must hold.
        click("🦁")
        waitFor(t("ob_start")).assertIsEnabled()
        click(t("ob_start"))
        // The shell now speaks Pidgin.
        waitFor(LocalizationManager.translate("home_quick"))
        assertEquals(GameLocale.PIDGIN, LocalizationManager.locale.value)
        assertEquals("Emeka", UserPreferences.playerName)
        assertEquals("🦁", UserPreferences.avatarEmoji)
        assertTrue(UserPreferences.heritageMode)
        // The locale is stored under its enum constant's name.
        assertEquals("PIDGIN", UserPreferences.localeName)
        assertTrue(UserPreferences.onboardingDone)
    }

    @Test
    fun playedBeforeGoesStraightToTheProfile() {
        newAccount(onboarded = false)
        launch()
        // This choice skips the language and mode steps and opens the name step straight away.
        click(t("ob_played_before"))
        waitFor(t("ob_enter_name"))
        waitFor(t("ob_start"))
    }
}
