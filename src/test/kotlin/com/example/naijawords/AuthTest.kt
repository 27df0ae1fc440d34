/*
 * Drives the sign-up, sign-in and external sign-in screens through the launched app, then checks
 * what each leaves in UserPreferences. Fields are filled by their translated labels through type()
 * and buttons pressed by their translated captions through click(), so the tests follow whatever
 * locale setup selected.
 */
package com.example.naijawords

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import com.example.naijawords.data.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AuthTest : AppTest() {
    @Test
    fun newAccountSignsUpAndReachesOnboarding() {
        launch()
        // The new-account link turns the sign-in screen into the sign-up form.
        click(t("new_padi_q"))
        type(t("your_name"), "Chioma")
        type(t("email_optional"), "chioma@example.com")
        type(t("secret_password"), "jollof1")
        click(t("create_account"))
        // A freshly made account has not been onboarded, so signing up lands on the welcome step.
        waitFor(t("ob_welcome_title"))
        assertTrue(UserPreferences.isLoggedIn)
        assertEquals("Chioma", UserPreferences.playerName)
    }

    /** An account that has logged out, on the sign-in screen, trying [password]. */
    private fun logInAgain(password: String) {
        val name = newAccount()
        // The account stays on the server but this install has no session, so launch opens the
        // sign-in screen.
        UserPreferences.logout()
        launch()
        type(t("email_or_username"), name)
        type(t("secret_password"), password)
        click(t("enter_house"))
    }

    @Test
    fun sameAccountLogsInAfterLoggingOut() {
        logInAgain("secret1")
        waitFor(t("home_quick"))
        assertTrue(UserPreferences.authToken.isNotBlank())
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndStays() {
        logInAgain("not-it")
        waitFor("Wrong username or password")
        // The username field still being there shows the screen did not move on.
        rule.onNode(hasSetTextAction() and hasText(t("email_or_username"))).assertExists()
        assertTrue(!UserPreferences.isLoggedIn)
    }

    @Test
    fun continueWithGoogleReachesOnboardingThroughTheSignInService() {
        // These properties set the e-mail and name the sign-in service hands back; the asserted
        // player name comes from here.
        System.setProperty("googlesignin.email", "ngozi@example.com")
        System.setProperty("googlesignin.name", "Ngozi")
        launch()
        click(t("continue_google"))
        waitFor(t("ob_welcome_title"))
        assertEquals("Ngozi", UserPreferences.playerName)
    }
}
