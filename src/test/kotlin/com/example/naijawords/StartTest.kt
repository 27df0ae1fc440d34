/*
 * Checks where launch lands: sign-in on a fresh install, and the home shell once an account exists
 * and is marked logged in.
 */
package com.example.naijawords

import com.example.naijawords.data.UserPreferences
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun freshInstallOpensSignIn() {
        launch()
        waitFor(t("auth_tagline"))
        waitFor(t("enter_house"))
    }

    @Test
    fun signedInAndOnboardedOpensTheShell() {
        newAccount()
        UserPreferences.isLoggedIn = true
        launch()
        waitFor(t("home_quick"))
        waitFor(t("nav_profile"))
    }
}
