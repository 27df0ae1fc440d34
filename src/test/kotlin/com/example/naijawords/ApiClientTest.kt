/*
 * Drives ApiClient's suspend calls straight from JUnit, with no activity launched, against the
 * server whose URL AppTest's setup puts in a system property. Each test first makes a fresh
 * account with newAccount, which leaves its token in UserPreferences, so the plain calls that
 * follow run as that account, while asUser lends another account's token for one block. The room
 * states the calls return are read through their status, version, rack, players, clocks and end
 * flags. The tests cover login errors, a whole bot room, a friends room's end agreement and
 * resignation, and hints.
 */
package com.example.naijawords

import com.example.naijawords.data.UserPreferences
import com.example.naijawords.network.ApiClient
import com.example.naijawords.network.ApiException
import com.example.naijawords.network.NetPlacement
import com.example.naijawords.network.cancelEnd
import com.example.naijawords.network.createRoom
import com.example.naijawords.network.endGame
import com.example.naijawords.network.hint
import com.example.naijawords.network.move
import com.example.naijawords.network.resign
import com.example.naijawords.network.state
import com.example.naijawords.network.swap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/** ApiClient against the game server stand-in, with no screen. */
class ApiClientTest : AppTest() {
    /**
     * runBlocking makes a plain JUnit method wait for the call, and any exception thrown inside,
     * such as ApiException, reaches the test unchanged.
     */
    private fun <T> call(block: suspend () -> T) = runBlocking { block() }

    /** Two rack letters that are not blanks, laid across the centre star. */
    private fun opening(rack: List<Char>) = rack.filter { it != '*' }.take(2).mapIndexed { i, c -> NetPlacement(7, 7 + i, c) }

    @Test
    fun loginStoresTheTokenAndAFailureCarriesTheServersMessage() {
        // newAccount signs up with the password secret1 and stores the session, so logging out at
        // once leaves only the login below to set the token and name again.
        val name = newAccount()
        UserPreferences.logout()
        call { ApiClient.login(name, "secret1") }
        assertTrue(UserPreferences.isLoggedIn)
        assertEquals(name, UserPreferences.playerName)
        // me() is sent with the token login just stored, so getting back the same name shows the
        // server accepts that token.
        assertTrue(call { ApiClient.me() }.name == name)
        try {
            // A wrong password has to throw; reaching fail() would mean the call returned
            // normally.
            call { ApiClient.login(name, "wrong") }
            fail()
        } catch (e: ApiException) {
            // The exception holds the HTTP status and the server's own wording, and parseError
            // returns that same text, so a screen showing parseError shows the server's message as
            // sent.
            assertEquals(401, e.code)
            assertEquals("Wrong username or password", e.message)
            assertEquals(e.message, ApiClient.parseError(e))
        }
    }

    @Test
    fun aBotRoomIsPlayedThroughApiClient() {
        newAccount()
        // The third argument false leaves hints on; 5 and 60 come back below as a 300 second match
        // clock and a 60 second turn clock.
        val start = call { ApiClient.createRoom("bot", "en", false, "easy", 5, 60) }
        assertEquals("active", start.status)
        assertTrue(start.yourTurn)
        assertEquals(7, start.yourRack.size)
        // Both racks are dealt before the first state returns: 100 tiles less 7 for the player and
        // 7 for the bot leaves 86 in the bag.
        assertEquals(100 - 14, start.tilesInBag)
        // Players come in seat order: the creator first, not a bot, and then the bot.
        assertEquals(listOf(true to false, false to true), start.players.map { it.isYou to it.isBot })
        assertEquals(300, start.matchSeconds)
        // The clocks start at creation, so a few seconds may already be gone by this read, which
        // is why ranges are accepted.
        assertTrue(start.matchSecondsLeft in 295..300 && start.turnSecondsLeft in 55..60)
        // Asking with the version already held gives null, because nothing has changed since the
        // room was made.
        assertNull(call { ApiClient.state(start.code, start.version) })

        // An illegal placement is refused with the server's reason and changes nothing.
        val stray = listOf(NetPlacement(0, 0, start.yourRack.first { it != '*' }))
        try { call { ApiClient.move(start.code, "place", stray) }; fail() }
        catch (e: ApiException) { assertTrue(e.message!!.startsWith("Illegal placement")) }

        // opening lays two non-blank rack letters at (7,7) and (7,8); the reply comes only after
        // the bot has answered, so one state shows both moves.
        val played = call { ApiClient.move(start.code, "place", opening(start.yourRack)) }
        val mine = played.players.first { it.isYou }
        assertTrue(mine.score > 0)
        // Two tiles leave the rack and two are drawn from the bag, which brings it back to seven.
        assertEquals(7, played.yourRack.size)
        assertTrue(played.board.any { it.r == 7 && it.c == 7 })
        // The bot has answered, so the turn is back.
        assertTrue(played.yourTurn)
        assertTrue(played.lastMoveText!!.startsWith("Naija Bot"))
        // The bot's move text ends in passed exactly when it laid no cells, and lastMoveByYou is
        // false because the bot moved last.
        assertEquals(played.lastMoveText!!.endsWith("passed"), played.lastMoveCells.isEmpty())
        assertFalse(played.lastMoveByYou)

        val swapped = call { ApiClient.swap(start.code, played.yourRack.take(3)) }
        assertEquals(7, swapped.yourRack.size)
        val passed = call { ApiClient.move(start.code, "pass", emptyList()) }
        // The pass is a recorded change, so the version it returns is above the one the swap
        // returned.
        assertTrue(passed.version > swapped.version)

        // In a bot room endGame finishes the game at once, with no agreement step as in the
        // friends room.
        val over = call { ApiClient.endGame(start.code) }
        assertTrue(over.finished)
        // youWon has to match a comparison of the winner with the stored player name; a null
        // winner makes the expected value null.
        assertEquals(over.youWon, over.winner?.let { it == UserPreferences.playerName })
        assertEquals(1, call { ApiClient.me() }.games)
    }

    @Test
    fun aFriendsRoomWaitsAgreesOnTheEndAndRecordsTheMatch() {
        val (_, _, guest) = otherAccount()
        newAccount()
        // A friends room starts as waiting, with nobody's turn, until a second player joins.
        val room = call { ApiClient.createRoom("friends", "en", false, "medium", 0, 90) }
        assertEquals("waiting", room.status)
        assertFalse(room.yourTurn)
        // The join alone, sent with the guest's token, makes the room active with two players.
        val joined = asUser(guest) { ApiClient.joinRoom(room.code) }
        assertEquals("active", joined.status)
        assertEquals(2, joined.players.size)
        // Here endGame only asks: endPending is set and endByYou marks the host as the one asking.
        val asked = call { ApiClient.endGame(room.code) }
        assertTrue(asked.endPending && asked.endByYou)
        // Version -1 is below any real version, so state returns the room rather than null, and
        // the guest sees the request as not their own.
        val seen = asUser(guest) { ApiClient.state(room.code, -1)!! }
        assertTrue(seen.endPending && !seen.endByYou)
        assertFalse(asUser(guest) { ApiClient.cancelEnd(room.code) }.endPending)
        // The guest resigns and loses, so the host's history records a win and the host's gems
        // reach GAMES_GEMS.
        val resigned = asUser(guest) { ApiClient.resign(room.code) }
        assertEquals(false, resigned.youWon)
        assertEquals("win", call { ApiClient.matches() }.first().result)
        assertEquals(GAMES_GEMS, call { ApiClient.me() }.gems)
    }

    @Test
    fun aHintIsALegalMoveFromTheRack() {
        newAccount()
        val room = call { ApiClient.createRoom("bot", "en", false, "easy", 0, 90) }
        // The only difference is the third argument, true here, which turns hints off; asking for
        // a hint then fails with 403.
        val noHints = call { ApiClient.createRoom("bot", "en", true, "easy", 0, 90) }
        try { call { ApiClient.hint(noHints.code) }; fail() } catch (e: ApiException) { assertEquals(403, e.code) }
        val h = call { ApiClient.hint(room.code) }
        // The server may find no move for the rack; it must then send an empty placement list, and
        // the test stops there.
        if (!h.found) return assertEquals(emptyList<NetPlacement>(), h.placements)
        // The hint's placements are sent unchanged, and a score above zero shows the server took
        // them as a legal move.
        val after = call { ApiClient.move(room.code, "place", h.placements) }
        assertNotEquals(0, after.players.first { it.isYou }.score)
    }

    /**
     * The gem balance the host is expected to hold after the friends room win has been recorded.
     */
    private companion object { const val GAMES_GEMS = 100 + 10 }
}
