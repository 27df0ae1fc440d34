package com.example.naijawords

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.naijawords.data.UserPreferences
import com.example.naijawords.localization.GameLocale
import com.example.naijawords.localization.LocalizationManager
import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.signup
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.gameserver.GameServerStub

/** Runs the app in Robolectric against the game server stand-in, each test from a fresh install. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    companion object {
        val server: GameServerStub by lazy { GameServerStub().start() }
        private var accounts = 0
    }

    @Before
    fun freshInstall() {
        System.setProperty("naijawords.server", server.url)
        // UserPreferences keeps the first context it is given; each test's application is new.
        UserPreferences::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(UserPreferences, null)
        LocalizationManager.setLocale(GameLocale.ENGLISH)
        UserPreferences.init(ApplicationProvider.getApplicationContext())
    }

    @After
    fun close() { scenario?.close() }

    fun launch() { scenario = ActivityScenario.launch(MainActivity::class.java) }

    fun t(key: String) = LocalizationManager.translate(key)

    /** A new account on the server, signed in on this install. */
    fun newAccount(prefix: String = "user", onboarded: Boolean = true): String {
        val name = "$prefix${++accounts}${System.nanoTime() % 100000}"
        runBlocking { ApiClient.signup(name, "secret1", "") }
        UserPreferences.onboardingDone = onboarded
        return name
    }

    fun waitFor(text: String, timeout: Long = 10_000): SemanticsNodeInteraction {
        rule.waitUntil(timeout) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        return rule.onAllNodes(hasText(text, substring = true))[0]
    }

    fun click(text: String) { waitFor(text).performScrollTo().performClick() }

    fun type(label: String, value: String) {
        rule.onNode(hasSetTextAction() and hasText(label, substring = true)).performTextInput(value)
    }
}
