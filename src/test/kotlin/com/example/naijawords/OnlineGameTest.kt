/*
 * Plays online rooms through the launched app while reading the same rooms from the server with
 * ApiClient to check what the screens sent. room() fetches the room saved as activeRoomCode, and
 * lay() taps a rack tile and then a board cell by their test tags. Rack tags index the tiles still
 * in hand, so once one tile is laid, those after it move down one place. The tests cover a bot
 * game's legal and illegal moves, a blank, swapping, hints, ending and replay, and a friends room
 * that waits for a guest.
 */
package com.example.naijawords

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.example.naijawords.data.UserPreferences
import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.NetState
import com.example.naijawords.network.createRoom
import com.example.naijawords.network.state
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class OnlineGameTest : AppTest() {
    private fun room(): NetState = runBlocking { ApiClient.state(UserPreferences.activeRoomCode, -1)!! }
    /**
     * The tagged node may sit outside the visible area, so it is scrolled into view before the
     * click.
     */
    private fun tap(tag: String) = rule.onNodeWithTag(tag).performScrollTo().performClick()

    /** Lays the rack tile at [rackIndex] (of the tiles still in hand) on [cell]. */
    private fun lay(rackIndex: Int, cell: Int) { tap("rack_$rackIndex"); tap("cell_$cell") }

    private fun quickMatch() {
        launchSignedIn()
        click(t("home_quick"))
        waitFor(t("your_turn"))
        // Once the screen's transition ends it is resumed, and the resume refreshes the room,
        // which would take back tiles laid before it.
        settle()
    }

    @Test
    fun aBotGameTakesALegalWordAndRefusesAnIllegalOne() {
        quickMatch()
        val rack = room().yourRack
        // Destructuring keeps the first two non-blank positions in rack order; a blank would open
        // the letter picker.
        val (a, b) = rack.indices.filter { rack[it] != '*' }
        lay(a, 112)
        // Once tile a leaves the hand, later tiles move down one place: with a = 1 and b = 4, the
        // second tap uses rack_3.
        lay(if (b > a) b - 1 else b, 113)
        // A score preview with a plus sign shows before the move is sent.
        waitFor("+")
        click(t("btn_play"))
        // The bot has answered and the rack is full again.
        rule.waitUntil(10_000) { room().players.first { it.isYou }.score > 0 }
        waitFor("Naija Bot p")
        // rack_6 exists only while seven tiles are in hand.
        rule.onNodeWithTag("rack_6").assertExists()
        advance(5000)
        val i = room().yourRack.indexOfFirst { it != '*' }
        // Cell 0 is the top-left corner, not touching the word, so the screen shows not_a_word_yet
        // and the server refuses the play.
        lay(i, 0)
        waitFor(t("not_a_word_yet"))
        click(t("btn_play"))
        waitFor("Illegal placement")
    }

    @Test
    fun aBlankIsPlayedAsTheLetterPicked() {
        newAccount()
        // Rooms until a rack holds a blank (two of the hundred tiles are).
        val code = runBlocking {
            var r = ApiClient.createRoom("bot", "en", false, "easy", 0, 90)
            // Each createRoom deals a new rack; the loop stops at the first one holding a blank,
            // and the rooms made before it stay open.
            while ('*' !in r.yourRack) r = ApiClient.createRoom("bot", "en", false, "easy", 0, 90)
            r.code
        }
        launch()
        tab("nav_play")
        // Joining by code opens a room this account already sits in.
        type(t("room_code"), code)
        click(t("join_room"))
        waitFor(t("your_turn"))
        settle()
        val rack = room().yourRack
        val blank = rack.indexOf('*')
        // Laying a blank opens a letter picker, and the E button picks the letter.
        fun layBlankAsE(cell: Int, index: Int) {
            lay(index, cell)
            waitFor(t("blank_pick"))
            rule.onNode(hasText("E") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performClick()
        }
        // A swap begun and cancelled takes the blank back: a letter laid on its cell is no blank.
        layBlankAsE(112, blank)
        click(t("btn_swap"))
        click(t("cancel"))
        val other = rack.indices.first { rack[it] != '*' }
        // The other tile goes on cell 112, which the cancelled blank left empty.
        lay(other, 112)
        layBlankAsE(113, if (blank > other) blank - 1 else blank)
        click(t("btn_play"))
        // Cell 112 is row 7, column 7; once the server's board has a tile there, the move is in.
        rule.waitUntil(10_000) { room().board.any { it.r == 7 && it.c == 7 } }
        val tiles = listOf(7, 8).map { c -> room().board.first { it.r == 7 && it.c == c }.let { it.letter to it.blank } }
        // The blank is stored as E with its blank flag set, and the other tile as its own letter
        // without the flag.
        assertEquals(listOf(rack[other] to false, 'E' to true), tiles)
    }

    @Test
    fun swapHintAndEndToTheResultThenReplay() {
        quickMatch()
        // before.version is the baseline: the swap and the bot's reply each raise it, so being
        // more than one above it means both have landed.
        val before = room()
        click(t("btn_swap"))
        waitFor(t("swap_hint"))
        tap("rack_0")
        // The confirming button is told apart from the toolbar's swap button because it shares a
        // parent with cancel.
        rule.onNode(hasText(t("btn_swap")) and hasAnySibling(hasText(t("cancel")))).performClick()
        // The swap and the bot's answer.
        rule.waitUntil(10_000) { room().version > before.version + 1 }
        // The swap's answer reaches the screen after the server has it.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(t("swap_hint"))).fetchSemanticsNodes().isEmpty() }
        advance(5000)
        click(t("btn_hint"))
        waitFor("Try: ")
        advance(5000)
        click(t("end_game"))
        // The end confirmation is found the same way: clickable, beside a cancel button.
        rule.onNode(hasText(t("end_game")) and hasClickAction() and hasAnySibling(hasText(t("cancel")))).performClick()
        waitFor(t("play_again"))
        // Which result shows depends on the scores, so any of the three texts passes.
        assertTrue(listOf("result_win", "result_lose", "result_draw").any {
            rule.onAllNodes(hasText(t(it))).fetchSemanticsNodes().isNotEmpty()
        })
        click(t("play_again"))
        waitFor(t("your_turn"))
        // play_again opens a new room, so the saved active room code changes.
        assertNotEquals(before.code, UserPreferences.activeRoomCode)
    }

    @Test
    fun aFriendsRoomShowsItsCodeAndStartsWhenAPadiJoins() {
        val (_, _, guest) = otherAccount()
        launchSignedIn()
        tab("nav_play")
        click(t("opp_padi"))
        click(t("start_game"))
        waitFor(t("share_code"))
        // The room just created is saved as activeRoomCode, and that code is shown for sharing.
        val code = UserPreferences.activeRoomCode
        waitFor(code)
        asUser(guest) { ApiClient.joinRoom(code) }
        // The screen learns of the join by polling, so main-looper time has to pass before the
        // turn shows.
        advance(2000)
        waitFor(t("your_turn"))
        // Once play has begun, the share panel is gone.
        rule.onAllNodes(hasText(t("share_code"))).assertCountEquals(0)
    }
}
