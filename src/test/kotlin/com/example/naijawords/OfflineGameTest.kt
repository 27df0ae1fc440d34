package com.example.naijawords

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test

class OfflineGameTest : AppTest() {
    // A rack tile shows its letter and its points; board cells show one text at most.
    private val rackTile = SemanticsMatcher("rack tile") {
        it.config.contains(SemanticsActions.OnClick) && it.config.getOrElseNullable(SemanticsProperties.Text) { null }?.size == 2
    }
    private fun rack() = rule.onAllNodes(rackTile)
    private fun rackSize() = rack().fetchSemanticsNodes().size
    private fun cell(index: Int) = rule.onNode(hasScrollToIndexAction()).onChildren()[index]
    private fun place(index: Int) { rack()[0].performClick(); cell(index).performClick() }

    @Test
    fun playsAgainstTheLocalBot() {
        launchSignedIn()
        tab("nav_play")
        click(t("qp_hero_title"))
        waitFor("NaijaWords")
        waitFor("${t("tiles_left")}: 93")
        // A legal word across the centre star is scored and the rack refilled.
        place(112); place(113)
        click(t("btn_play"))
        waitFor(" +")
        waitFor("${t("tiles_left")}: 91")
        assertEquals(7, rackSize())
        // The bot passes after a second; the message goes after four.
        advance(5000)
        // The bot passed and play is back: an unconnected tile is refused and stays on the board.
        place(0)
        click(t("btn_play"))
        waitFor("Illegal placement")
        assertEquals(6, rackSize())
        advance(5000)
        // Picked up again, it goes back to the rack.
        cell(0).performClick()
        assertEquals(7, rackSize())
        place(114); place(115)
        assertEquals(5, rackSize())
        click(t("btn_recall"))
        assertEquals(7, rackSize())
        val letters = rack().fetchSemanticsNodes().map { it.config[SemanticsProperties.Text][0].text }.sorted()
        click(t("btn_shuffle"))
        assertEquals(letters, rack().fetchSemanticsNodes().map { it.config[SemanticsProperties.Text][0].text }.sorted())
        click(t("btn_pass"))
        waitFor("You passed.")
        advance(5000)
        rule.onNode(hasText(t("btn_pass"))).assertIsEnabled()
    }
}
