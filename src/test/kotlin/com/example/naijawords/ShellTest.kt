/*
 * Walks the app shell: bottom-bar tabs, every home entry, custom and code-joined games, invites,
 * the profile language, avatar unlocks and logout. Tests sign in or create an account first. Some
 * set up rooms, friendships and invites through ApiClient as another account, or store a room code
 * in UserPreferences, before launch so that the screen finds them on start.
 */
package com.example.naijawords

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.example.naijawords.data.UserPreferences
import com.example.naijawords.localization.GameLocale
import com.example.naijawords.localization.LocalizationManager
import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.addFriend
import com.example.naijawords.network.createRoom
import com.example.naijawords.network.invite
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test

class ShellTest : AppTest() {
    @Test
    fun eachTabOpensFromTheBottomBar() {
        launchSignedIn()
        tab("nav_play"); waitFor(t("custom_game"))
        tab("nav_friends"); waitFor(t("find_padi"))
        tab("nav_store"); waitFor(t("store_skins"))
        tab("nav_profile"); waitFor(t("match_history"))
        tab("nav_home"); waitFor(t("home_quick"))
    }

    @Test
    fun eachHomeEntryReachesItsScreen() {
        newAccount()
        // A bot room is created before launch and stored as the active room, so home offers to
        // continue it.
        val stored = runBlocking { ApiClient.createRoom("bot", "en", false, "medium", 0, 90).code }
        UserPreferences.activeRoomCode = stored
        launch()
        click("${t("continue_game")} · $stored")
        waitFor("${t("room_code")}: $stored")
        back()
        // For each entry the test opens it, waits for its marker, goes back and waits for home
        // again, so the next click lands on the home screen.
        listOf(
            "home_daily" to t("dc_today_task"), "qp_leaderboard" to t("leaderboard"), "qp_hero_title" to "NaijaWords",
            "dictionary" to t("dict_search_hint"), "home_tile_values" to "Each letter's point value",
            "settings_title" to t("settings_board_size"), "home_quick" to t("your_turn"),
        ).forEach { (entry, marker) ->
            click(t(entry))
            waitFor(marker)
            back()
            waitFor(t("home_quick"))
        }
        // Friends is checked last and outside the loop, because no return to home follows it.
        click(t("home_friends"))
        waitFor(t("find_padi"))
    }

    @Test
    fun customGameStartsWithTheChosenSettings() {
        launchSignedIn()
        tab("nav_play")
        click(t("diff_hard"))
        // Clicking the only switch must leave it off; the later check then finds no hint button.
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Switch)).performScrollTo().performClick().assertIsOff()
        click(t("min_5"))
        click("60s")
        click(t("start_game"))
        waitFor(t("your_turn"))
        waitFor("⏱ 60s")
        // The five minutes chosen above appear as 5:00 on the match clock.
        waitFor("⌛ 5:00")
        rule.onAllNodes(hasText(t("btn_hint"))).assertCountEquals(0)
        // A replay keeps the match's settings.
        val first = UserPreferences.activeRoomCode
        click(t("end_game"))
        // The confirm button is told apart from the bar's end button by having a cancel sibling.
        rule.onNode(hasText(t("end_game")) and hasClickAction() and hasAnySibling(hasText(t("cancel")))).performClick()
        click(t("play_again"))
        waitFor(t("your_turn"))
        // Play again must open a new room, yet keep the 60s turn and no hints.
        assertNotEquals(first, UserPreferences.activeRoomCode)
        waitFor("⏱ 60s")
        rule.onAllNodes(hasText(t("btn_hint"))).assertCountEquals(0)
    }

    @Test
    fun joinByCodeOpensThatRoom() {
        val (_, _, token) = otherAccount()
        val code = asUser(token) { ApiClient.createRoom("friends", "en", false, "medium", 0, 90).code }
        launchSignedIn()
        tab("nav_play")
        type(t("room_code"), code)
        click(t("join_room"))
        waitFor("${t("room_code")}: $code")
        // Right after joining, the turn belongs to the room's creator.
        waitFor(t("opponent_turn"))
    }

    @Test
    fun anInviteFromAnotherAccountIsAcceptedIntoItsRoom() {
        val name = newAccount()
        val me = UserPreferences.userId
        val (host, _, token) = otherAccount("host")
        val code = asUser(token) {
            // The friendship is made before the invite, since the room creator may only invite
            // friends.
            ApiClient.addFriend(me)
            ApiClient.createRoom("friends", "en", false, "medium", 0, 90).code.also { ApiClient.invite(it, me) }
        }
        launch()
        // The invite shows on start with the host's name, with no action needed.
        waitFor("$host ${t("invite_msg")}")
        click(t("accept"))
        waitFor("${t("room_code")}: $code")
        waitFor(t("opponent_turn"))
        // Accepting must also store the room as the active one.
        assertEquals(code, UserPreferences.activeRoomCode)
        assertFalse(name.isEmpty())
    }

    @Test
    fun profileShowsTheStatsAndSwitchesTheShellToPidgin() {
        val name = launchSignedIn()
        tab("nav_profile")
        waitFor(name)
        waitFor(t("words_played"))
        waitFor(t("currency_gems"))
        click(GameLocale.PIDGIN.label)
        assertEquals(GameLocale.PIDGIN, LocalizationManager.locale.value)
        // These texts are expected in the shell once the locale changes to Pidgin.
        waitFor("Comot")
        waitFor("House")
    }

    @Test
    fun anAvatarIsUnlockedAndSet() {
        launchSignedIn()
        tab("nav_profile")
        click(t("edit_profile"))
        // The first avatar priced at 30 gems is expected to be avatar3.
        click("💎 30")
        rule.onNode(hasText(t("unlock")) and hasClickAction()).performClick()
        waitFor(t("unlocked"))
        assertEquals("avatar3", UserPreferences.avatarEmoji)
        // The choice must hold both in local preferences and on the server.
        assertEquals("avatar3", runBlocking { ApiClient.me() }.avatar)
    }

    @Test
    fun logOutReturnsToSignIn() {
        launchSignedIn()
        tab("nav_profile")
        click(t("log_out"))
        waitFor(t("enter_house"))
        assertFalse(UserPreferences.isLoggedIn)
    }
}
