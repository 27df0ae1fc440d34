/*
 * Opens each secondary screen from home by its localized label and waits for the texts it should
 * show. The daily and leaderboard tests first fetch or create server data through ApiClient, some
 * of it as other accounts, so that the screen can be checked against known values.
 */
package com.example.naijawords

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import com.example.naijawords.data.UserPreferences
import com.example.naijawords.models.LetterDistribution
import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.createRoom
import com.example.naijawords.network.daily
import com.example.naijawords.network.resign
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The daily challenge, leaderboard, dictionary, settings and tile values screens. */
class ScreensTest : AppTest() {
    @Test
    fun dailyChallengeShowsTheTaskAndPlaysADailyGame() {
        launchSignedIn()
        // The task is fetched from the API so the screen's target, letter, reward and progress can
        // be matched exactly.
        val d = runBlocking { ApiClient.daily() }
        click(t("home_daily"))
        waitFor(String.format(t("dc_task_tpl"), d.target, d.letter))
        waitFor("${d.reward} ${t("currency_gems")}")
        waitFor("${d.progress} / ${d.target}")
        waitFor(t("dc_top_challengers"))
        click(t("dc_play_now"))
        waitFor(t("your_turn"))
    }

    @Test
    fun leaderboardRanksThePlayersOrSaysItIsEmpty() {
        ownServer()
        launchSignedIn()
        click(t("qp_leaderboard"))
        // No match has finished yet, so the empty-state text must show.
        waitFor(t("no_matches"))
        back()
        // Two wins for this account, one for another, none for a third.
        val me = UserPreferences.playerName
        val (winner, _, winnerToken) = otherAccount("win")
        val (loser, _, loserToken) = otherAccount("lose")
        fun beat(token: String) {
            // The loser joins the creator's room and resigns, which credits the creator with a win
            // and the loser with a loss.
            val code = asUser(token) { ApiClient.createRoom("friends", "en", false, "medium", 0, 90).code }
            asUser(loserToken) { ApiClient.joinRoom(code); ApiClient.resign(code) }
        }
        // The tally is this account 2 wins, winner 1 win, loser 0 wins after 1 game, which gives
        // three ranked rows.
        beat(UserPreferences.authToken); beat(UserPreferences.authToken); beat(winnerToken)
        click(t("qp_leaderboard"))
        waitFor("#3")
        val tops = listOf(me, winner, loser).map { rule.onNode(hasText(it)).fetchSemanticsNode().boundsInRoot.top }
        // This passes only if the names appear top to bottom as this account, winner, loser.
        assertEquals(tops.sorted(), tops)
    }

    @Test
    fun dictionaryLooksUpAndTakesSuggestions() {
        ownServer()
        launchSignedIn()
        click(t("dictionary"))
        fun lookUp(word: String) {
            // The first text field on screen is taken to be the search box.
            rule.onAllNodes(hasSetTextAction())[0].performTextReplacement(word)
            click(t("look_up"))
        }
        lookUp("wahala")
        waitFor("Trouble; problem.")
        waitFor("• No wahala.")
        lookUp("zz")
        waitFor(t("not_playable"))
        type(t("suggest_word"), "Owambe")
        type(t("definition_hint"), "A big party")
        click(t("send"))
        waitFor(t("suggest_sent"))
        click(t("send"))
        waitFor(t("suggest_already"))
        // The word is looked up in lower case though it was suggested as "Owambe", so it must be
        // stored case-folded.
        lookUp("owambe")
        waitFor(t("playable_word"))
        waitFor("A big party")
    }

    @Test
    fun settingsShowTheAccountAndSizeTheBoard() {
        launchSignedIn()
        click(t("settings_title"))
        waitFor("💎 100")
        waitFor("${t("active_skin")}: WOOD")
        val slider = SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)
        // Sets the only progress-bar node to 1.6, which must show as 160% and be stored as the
        // maximum scale.
        rule.onNode(slider).performSemanticsAction(SemanticsActions.SetProgress) { it(1.6f) }
        waitFor("160%")
        assertEquals(UserPreferences.BOARD_SCALE_MAX, UserPreferences.boardScale, 0.001f)
        click(t("reset_default"))
        waitFor("100%")
        // Reset must store the minimum, so the default size is the slider's low end.
        assertEquals(UserPreferences.BOARD_SCALE_MIN, UserPreferences.boardScale, 0.001f)
    }

    @Test
    fun tileValuesListEveryLetterWithItsPointsAndCount() {
        launchSignedIn()
        click(t("home_tile_values"))
        waitFor("Each letter's point value")
        val list = rule.onNode(hasScrollToNodeAction())
        LetterDistribution.table.forEach { info ->
            val shown = if (info.letter == '*') "★" else info.letter.toString()
            list.performScrollToNode(hasText(shown))
            // Counts repeat across letters, so this only proves that some row shows each count,
            // not that the row belongs to this letter.
            assertTrue(rule.onAllNodes(hasText("×${info.count} in bag")).fetchSemanticsNodes().isNotEmpty())
        }
        list.performScrollToNode(hasText("0 pts (blank)"))
    }
}
