/*
 * Talks JSON over HTTP to the game server and turns the replies into app data objects. Each public
 * call runs on Dispatchers.IO, gets a token from ensureRegistered (login instead sends none), and
 * goes through http, which wraps httpOnce with a single retry for GET. The parse helpers map the
 * reply fields to the app types, filling in defaults when a field is missing. login is the only
 * call that writes to UserPreferences.
 */
package com.example.naijawords.network

import com.example.naijawords.data.UserPreferences
import com.example.naijawords.game.BoardLayout
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Small REST client over HttpURLConnection + org.json.
 *
 * All calls are suspend functions dispatched to Dispatchers.IO and throw
 * [ApiException] (carrying the server's {"error": ...} message) on HTTP errors.
 */
object ApiClient {
    /** The game server; the system property "naijawords.server" points a run at another host. */
    internal val BASE: String get() = System.getProperty("naijawords.server", "https://game-server.example")

    /**
     * Web OAuth 2.0 client id, used as the audience when requesting the Google
     * ID token.
     */
    const val GOOGLE_WEB_CLIENT_ID =
        "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"

    /**
     * At most two attempts are made, and only for GET. Only IOException leads to a retry; any
     * other exception from httpOnce passes straight to the caller.
     */
    internal fun http(method: String, path: String, body: JSONObject?, token: String?): JSONObject {
        return try {
            httpOnce(method, path, body, token)
        } catch (e: IOException) {
            // A failed GET is retried once after a short pause; other methods are not retried.
            if (method != "GET") throw e
            // An interrupt during the 600 ms pause is swallowed, so the second attempt still runs.
            try { Thread.sleep(600) } catch (_: InterruptedException) {}
            httpOnce(method, path, body, token)
        }
    }

    private fun httpOnce(method: String, path: String, body: JSONObject?, token: String?): JSONObject {
        val url = URL(BASE + path)
        // Timeouts are in milliseconds: 15 s to connect and 20 s per read. The bearer header is
        // left out when the token is null or blank.
        val conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = method
            connectTimeout = 15000
            readTimeout = 20000
            setRequestProperty("Accept", "application/json")
            if (!token.isNullOrBlank()) setRequestProperty("Authorization", "Bearer $token")
        }
        // When a body is given, doOutput is set and the body is written before the response is
        // read. joinRoom passes an empty JSONObject, so it sends "{}".
        if (body != null) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
        }
        // Reading responseCode completes the exchange. Error replies are read from errorStream,
        // with a fallback to inputStream when that is null.
        val code = conn.responseCode
        val stream = if (code in 200..299) conn.inputStream else (conn.errorStream ?: conn.inputStream)
        val text = stream.bufferedReader().use { it.readText() }
        conn.disconnect()
        // An empty or blank body becomes an empty object, so callers' optX reads return their
        // defaults. Text that is not JSON makes the JSONObject constructor throw JSONException,
        // which is not retried.
        val json = if (text.isNotBlank()) JSONObject(text) else JSONObject()
        // The message is the server's "error" field if present, otherwise "HTTP <code>"; for
        // example, a 404 with an empty body gives "HTTP 404".
        if (code !in 200..299) throw ApiException(code, json.optString("error", "HTTP $code"))
        return json
    }

    /** Absolute URL for a player's avatar. Accepts a bare named avatar
     *  ("avatar1", "avatar2", … → site PNG) or a full URL (kept as-is). Returns
     *  null for anything else. */
    fun avatarUrl(value: String?): String? {
        // A null value becomes an empty string and so ends in null.
        val v = value?.trim().orEmpty()
        // Any value starting with "http" is returned unchanged.
        if (v.startsWith("http")) return v
        // The regex needs at least one digit, so "avatar12" gives BASE + "/landing/avatar12.png",
        // while "avatar" gives null.
        return if (v.matches(Regex("^avatar\\d+$")))
            "$BASE/landing/$v.png" else null
    }

    /** Parses a room state response into a [NetState]. */
    internal fun parseState(j: JSONObject): NetState {
        val players = mutableListOf<NetPlayer>()
        // A missing players array gives an empty list, not an exception.
        val pa = j.optJSONArray("players") ?: JSONArray()
        for (i in 0 until pa.length()) {
            val p = pa.getJSONObject(i)
            players.add(NetPlayer(
                name = p.optString("name"),
                avatar = p.optString("avatar"),
                score = p.optInt("score"),
                isBot = p.optBoolean("is_bot"),
                isYou = p.optBoolean("is_you"),
            ))
        }
        val rack = mutableListOf<Char>()
        val ra = j.optJSONArray("your_rack") ?: JSONArray()
        // Each rack entry keeps only its first character, uppercased, and empty entries are
        // skipped; ["a", "", "qu"] gives ['A', 'Q'].
        for (i in 0 until ra.length()) {
            val s = ra.optString(i)
            if (s.isNotEmpty()) rack.add(s[0].uppercaseChar())
        }
        // For winner and you_won, org.json's isNull is true for both an absent key and JSON null,
        // so either case gives null. turn_seconds_left defaults to 90, and the match timers
        // default to 0.
        return NetState(
            code = j.optString("code"),
            version = j.optInt("version"),
            status = j.optString("status"),
            finished = j.optBoolean("finished", false),
            winner = if (j.isNull("winner")) null else j.optString("winner"),
            youWon = if (j.isNull("you_won")) null else j.optBoolean("you_won"),
            language = j.optString("language"),
            yourTurn = j.optBoolean("your_turn"),
            tilesInBag = j.optInt("tiles_in_bag"),
            board = parsePlacements(j.optJSONArray("board") ?: JSONArray()),
            players = players,
            yourRack = rack,
            message = j.optString("message").ifBlank { null },
            noHints = j.optBoolean("no_hints", false),
            lastMoveCells = parseLastMoveCells(j),
            lastMoveByYou = j.optJSONObject("last_move")?.optBoolean("by_you", false) ?: false,
            lastMoveText = if (j.isNull("last_move_text")) null
                       else j.optString("last_move_text").ifBlank { null },
            endPending = j.optJSONObject("end_request")?.optBoolean("pending", false) ?: false,
            endByYou = j.optJSONObject("end_request")?.optBoolean("by_you", false) ?: false,
            turnSecondsLeft = j.optInt("turn_seconds_left", 90),
            matchSeconds = j.optInt("match_seconds", 0),
            matchSecondsLeft = j.optInt("match_seconds_left", 0),
        )
    }

    /** Board cells (r * 15 + c) covered by the latest move, from the
     *  server's last_move summary. */
    @Throws(JSONException::class)
    private fun parseLastMoveCells(j: JSONObject): Set<Int> {
        // A missing last_move object or missing cells array gives an empty set.
        val lm = j.optJSONObject("last_move") ?: return emptySet()
        val cells = lm.optJSONArray("cells") ?: return emptySet()
        val out = HashSet<Int>()
        for (i in 0 until cells.length()) {
            val o = cells.getJSONObject(i)
            // Cells are flattened as r * BoardLayout.SIZE + c, so with a size of 15, r 2 and c 3
            // give 33. Because the result is a set, a repeated cell counts only once.
            out.add(o.optInt("r") * BoardLayout.SIZE + o.optInt("c"))
        }
        return out
    }

    internal fun parsePlacements(a: JSONArray): List<NetPlacement> {
        val out = mutableListOf<NetPlacement>()
        for (i in 0 until a.length()) {
            val o = a.getJSONObject(i)
            val l = o.optString("letter")
            // Entries with no letter are dropped. The letter is uppercased, blank defaults to
            // false and skin defaults to "WOOD".
            if (l.isEmpty()) continue
            out.add(NetPlacement(o.optInt("r"), o.optInt("c"), l[0].uppercaseChar(), o.optBoolean("blank", false), o.optString("skin", "WOOD")))
        }
        return out
    }

    /** The server's message of an [ApiException]; other failures read as a network error. */
    fun parseError(e: Exception): String = if (e is ApiException) e.message ?: "HTTP ${e.code}" else "Network error"

    suspend fun login(username: String, password: String) = withContext(Dispatchers.IO) {
        val json = http(
            "POST", "/login",
            JSONObject().put("username", username).put("password", password),
            null,
        )
        // getString throws if "token" is absent, and since this is the first write, no preference
        // changes in that case. isLoggedIn is set only after every other field has been stored.
        UserPreferences.authToken = json.getString("token")
        UserPreferences.userId = json.optInt("user_id")
        UserPreferences.playerName = json.optString("name")
        UserPreferences.avatarEmoji = json.optString("avatar")
        UserPreferences.isLoggedIn = true
    }

    suspend fun me(): MeProfile = withContext(Dispatchers.IO) {
        // The token from ensureRegistered authorizes the GET. Missing numeric fields read as 0,
        // and active_skin defaults to "WOOD".
        val token = ApiClient.ensureRegistered()
        val j = http("GET", "/me", null, token)
        MeProfile(
            name = j.optString("name"),
            avatar = j.optString("avatar"),
            coins = j.optInt("coins"),
            gems = j.optInt("gems"),
            activeSkin = j.optString("active_skin", "WOOD"),
            games = j.optInt("games"),
            wins = j.optInt("wins"),
            losses = j.optInt("losses"),
            streak = j.optInt("streak"),
            bestScore = j.optInt("best_score"),
            wordsPlayed = j.optInt("words_played"),
        )
    }

    /** Open rooms listed in the lobby. */
    suspend fun lobby(): ArrayList<LobbyRoom> = withContext(Dispatchers.IO) {
        val token = ApiClient.ensureRegistered()
        // A reply without a "rooms" array gives an empty list. LobbyRoom is filled by position:
        // code, host, avatar, language, player count.
        val arr = http("GET", "/lobby", null, token).optJSONArray("rooms") ?: org.json.JSONArray()
        val out = ArrayList<LobbyRoom>()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            out.add(LobbyRoom(
                o.optString("code"), o.optString("host"), o.optString("avatar"),
                o.optString("language"), o.optInt("players")
            ))
        }
        out
    }

    suspend fun matches(): List<MatchRow> = withContext(Dispatchers.IO) {
        val token = ApiClient.ensureRegistered()
        // A missing "matches" array gives an empty list; each row is read field by field with optX
        // defaults.
        val arr = http("GET", "/matches", null, token).optJSONArray("matches")
            ?: org.json.JSONArray()
        (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            MatchRow(
                opponent = o.optString("opponent"),
                avatar = o.optString("avatar"),
                myScore = o.optInt("my_score"),
                oppScore = o.optInt("opp_score"),
                result = o.optString("result"),
            )
        }
    }

    suspend fun leaderboard(): List<LeaderRow> = withContext(Dispatchers.IO) {
        val token = ApiClient.ensureRegistered()
        // The leaders rows map by position to name, avatar, wins and best, with 0 for missing
        // numbers.
        val arr = http("GET", "/leaderboard", null, token).optJSONArray("leaders")
            ?: org.json.JSONArray()
        (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            LeaderRow(o.optString("name"), o.optString("avatar"),
                o.optInt("wins"), o.optInt("best"))
        }
    }

    /** Join a room by code. Returns the room state. */
    suspend fun joinRoom(code: String): NetState = withContext(Dispatchers.IO) {
        val token = ApiClient.ensureRegistered()
        // The join uses POST, so a network failure here is not retried by http. The reply is
        // parsed as a full room state.
        parseState(http("POST", "/rooms/$code/join", JSONObject(), token))
    }

    /** Pending game invites for me. */
    suspend fun invites(): List<GameInvite> = withContext(Dispatchers.IO) {
        val token = ApiClient.ensureRegistered()
        // A missing "invites" array gives an empty list; each invite keeps its numeric id, the
        // room code and the sender's name and avatar.
        val arr = http("GET", "/invites", null, token).optJSONArray("invites")
            ?: org.json.JSONArray()
        (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            GameInvite(o.optInt("id"), o.optString("code"),
                o.optString("from_name"), o.optString("from_avatar"))
        }
    }

}
