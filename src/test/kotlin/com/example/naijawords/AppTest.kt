package com.example.naijawords

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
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
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.Dispatchers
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
    // The screens' coroutines resume on the main thread, as on a phone; the test default would let
    // them resume on the network's threads, racing the composition.
    @get:Rule
    val rule = createEmptyComposeRule(Dispatchers.Main)
    private var scenario: ActivityScenario<MainActivity>? = null

    companion object {
        val server: GameServerStub by lazy { GameServerStub().start() }
        private var accounts = 0
    }

    /** Points this test at a server stand-in of its own, empty of other tests' accounts and games. */
    fun ownServer() { System.setProperty("naijawords.server", GameServerStub().start().url) }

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

    fun back() { scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() } }

    /** Opens a tab of the shell's bottom bar. */
    fun tab(key: String) {
        rule.onNode(hasText(t(key)) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
    }

    /** A signed-in, onboarded install on the main shell. */
    fun launchSignedIn(prefix: String = "user"): String {
        val name = newAccount(prefix)
        launch()
        waitFor(t("home_quick"))
        return name
    }

    fun t(key: String) = LocalizationManager.translate(key)

    /** A new account on the server, signed in on this install. */
    fun newAccount(prefix: String = "user", onboarded: Boolean = true): String {
        val name = "$prefix${++accounts}${System.nanoTime() % 100000}"
        runBlocking { ApiClient.signup(name, "secret1", "") }
        UserPreferences.onboardingDone = onboarded
        return name
    }

    /** A second account on the server, made without signing this install out: its name, id and token. */
    fun otherAccount(prefix: String = "padi"): Triple<String, Int, String> {
        val saved = listOf(UserPreferences.authToken, UserPreferences.playerName)
        val savedId = UserPreferences.userId
        val savedIn = UserPreferences.isLoggedIn
        val name = newAccount(prefix)
        val other = Triple(name, UserPreferences.userId, UserPreferences.authToken)
        UserPreferences.authToken = saved[0]; UserPreferences.playerName = saved[1]
        UserPreferences.userId = savedId; UserPreferences.isLoggedIn = savedIn
        return other
    }

    /** Runs [block] against the server as the account holding [token]. */
    fun <T> asUser(token: String, block: suspend () -> T): T {
        val mine = UserPreferences.authToken
        UserPreferences.authToken = token
        try { return runBlocking { block() } } finally { UserPreferences.authToken = mine }
    }

    /** Lets [millis] pass for the main looper's delayed work (polling, the local bot) and for the screens' own timers (messages). */
    fun advance(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        rule.mainClock.advanceTimeBy(millis)
        settle()
    }

    /** Lets requests that are under way (a poll, a refresh) come back and be shown. */
    fun settle() {
        rule.waitForIdle()
        Thread.sleep(300)
        rule.waitForIdle()
    }

    /** Waits for a node whose text holds [text]; on a timeout, prints what the screen shows. */
    fun waitFor(text: String, timeout: Long = 10_000): SemanticsNodeInteraction {
        val nodes = rule.onAllNodes(hasText(text, substring = true))
        try {
            rule.waitUntil(timeout) { nodes.fetchSemanticsNodes().isNotEmpty() }
        } catch (e: Throwable) {
            val shown = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), true).fetchSemanticsNodes()
            println("SCREEN: " + shown.flatMap { it.config[SemanticsProperties.Text] }.map { it.text })
            throw e
        }
        return nodes[0]
    }

    /** Clicks the first node whose whole text is [text]. */
    fun click(text: String) {
        waitFor(text)
        rule.onAllNodes(hasText(text))[0].apply { runCatching { performScrollTo() } }.performClick()
    }

    fun type(label: String, value: String) {
        rule.onNode(hasSetTextAction() and hasText(label, substring = true)).performTextInput(value)
    }
}
