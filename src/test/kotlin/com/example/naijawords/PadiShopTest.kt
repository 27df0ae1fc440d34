/*
 * Tests the friends and store tabs: finding and inviting a padi, joining a room from the lobby,
 * ending games one at a time and all at once, and buying and equipping skins with gems. Accounts
 * and rooms are set up straight through ApiClient, the screens then act, and the server is read
 * back through ApiClient to confirm what they sent.
 */
package com.example.naijawords

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.example.naijawords.data.UserPreferences
import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.createRoom
import com.example.naijawords.network.myGames
import com.example.naijawords.network.skins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PadiShopTest : AppTest() {
    @Test
    fun findAddAndInviteAPadi() {
        val (padi, _, token) = otherAccount("ada")
        launchSignedIn()
        tab("nav_friends")
        type(t("username"), padi)
        click(t("search"))
        // The add button's caption is the padi tab's name with a plus sign in front.
        click("+ ${t("tab_padi")}")
        waitFor(t("presence_online"))
        click(t("invite_padi"))
        waitFor(t("share_code"))
        val code = UserPreferences.activeRoomCode
        // The invite makes a room that is saved as activeRoomCode, and the padi's invites, read
        // with the padi's token, list exactly that code.
        assertEquals(listOf(code), asUser(token) { ApiClient.invites() }.map { it.code })
    }

    @Test
    fun joinsAnOpenRoomFromTheLobby() {
        val (host, _, token) = otherAccount("lobby")
        // The host's friends room stays waiting, and so it can be found in the lobby below.
        val code = asUser(token) { ApiClient.createRoom("friends", "en", false, "medium", 0, 90).code }
        launchSignedIn()
        tab("nav_friends")
        waitFor(host)
        // Rooms are listed as the lobby gives them, one Join button each.
        val index = kotlinx.coroutines.runBlocking { ApiClient.lobby() }.indexOfFirst { it.code == code }
        rule.onAllNodes(hasText(t("join_room")))[index].performScrollTo().performClick()
        waitFor("${t("room_code")}: $code")
        // After the join the screen shows the room code and that it is the opponent's turn.
        waitFor(t("opponent_turn"))
    }

    @Test
    fun endsOneGameThenClearsTheRest() {
        newAccount()
        // Three bot rooms give the list one game to end and others left to clear.
        kotlinx.coroutines.runBlocking { repeat(3) { ApiClient.createRoom("bot", "en", false, "easy", 0, 90) } }
        launch()
        tab("nav_friends")
        waitFor(t("end_one_btn"))
        rule.onAllNodes(hasText(t("end_one_btn")))[0].performScrollTo().performClick()
        waitFor(t("end_one_msg"))
        // The confirming button is the one beside cancel, not one of the per-game buttons.
        rule.onNode(hasText(t("end_one_btn")) and hasClickAction() and hasAnySibling(hasText(t("cancel")))).performClick()
        // asUser with the install's own token only runs the call blocking; two games remain after
        // one is ended.
        rule.waitUntil(10_000) { asUser(UserPreferences.authToken) { ApiClient.myGames() }.size == 2 }
        click(t("end_all_btn"))
        rule.onNode(hasText(t("end_all_btn")) and hasAnySibling(hasText(t("cancel")))).performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(t("end_one_btn"))).fetchSemanticsNodes().isEmpty() }
        assertTrue(kotlinx.coroutines.runBlocking { ApiClient.myGames() }.isEmpty())
    }

    @Test
    fun buysEquipsAndIsRefusedASkinItCannotAfford() {
        launchSignedIn()
        tab("nav_store")
        waitFor("💎 100")
        // buy scrolls the list to the skin's name, then clicks the buy button that sits beside
        // that name.
        fun buy(label: String) = rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(label)).let { rule.onNode(hasText(t("store_buy")) and hasClickAction() and hasAnySibling(hasText(label))).performClick() }
        buy("Ankara")
        waitFor(t("owned"))
        click(t("equip"))
        // Equipping saves the skin key locally first; the server's active skin must then match it.
        rule.waitUntil(10_000) { UserPreferences.activeSkin == "ANKARA" }
        assertEquals("ANKARA", kotlinx.coroutines.runBlocking { ApiClient.skins() }.active)
        buy("Afrobeat Gold")
        // The refusal message and balance are at the top, so the list is scrolled back first.
        rule.onNode(hasScrollToNodeAction()).performScrollToIndex(0)
        waitFor("Not enough gems")
        // 100 less the Ankara price leaves 40, and the refused purchase takes nothing more.
        waitFor("💎 40")
        // WOOD and ANKARA are owned; the skin that was refused was not added.
        assertEquals(listOf("WOOD", "ANKARA"), kotlinx.coroutines.runBlocking { ApiClient.skins() }.owned)
    }
}
