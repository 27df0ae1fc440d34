package com.example.naijawords.network

import com.example.naijawords.BuildConfig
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
    private const val BASE = "https://game-server.example"

    /**
     * Web OAuth 2.0 client id, used as the audience when requesting the Google
     * ID token.
     */
    const val GOOGLE_WEB_CLIENT_ID =
        "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"

    private fun http(method: String, path: String, body: JSONObject?, token: String?): JSONObject {
        return try {
            httpOnce(method, path, body, token)
        } catch (e: IOException) {
            // A failed GET is retried once after a short pause; other methods are not retried.
            if (method != "GET") throw e
            // The pause blocks the current IO thread rather than suspending, and an interrupt
            // during it is swallowed before the retry.
            try { Thread.sleep(600) } catch (_: InterruptedException) {}
            httpOnce(method, path, body, token)
        }
    }

    private fun httpOnce(method: String, path: String, body: JSONObject?, token: String?): JSONObject {
        val url = URL(BASE + path)
        val conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = method
            // Worst case for a GET: 15 s to connect plus reads that may each wait 20 s, twice,
            // with 0.6 s between attempts. That is at least 70.6 s before the final failure.
            connectTimeout = 15000
            readTimeout = 20000
            setRequestProperty("Accept", "application/json")
            // A null or blank token omits the header entirely, which is how guest creation and
            // login are sent.
            if (!token.isNullOrBlank()) setRequestProperty("Authorization", "Bearer $token")
        }
        if (body != null) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            // Endpoints that pass JSONObject() still send "{}" with a JSON content type, which is
            // different from sending no body.
            conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
        }
        // Reading responseCode is what sends the request and any body written above.
        val code = conn.responseCode
        // When the server sends no error body, errorStream is null and the code falls back to
        // inputStream. For a non-2xx code HttpURLConnection then throws an IOException here, so
        // the caller sees that instead of an ApiException.
        val stream = if (code in 200..299) conn.inputStream else (conn.errorStream ?: conn.inputStream)
        val text = stream.bufferedReader().use { it.readText() }
        // The connection is released only after the body has been read in full. An exception
        // thrown earlier skips this call.
        conn.disconnect()
        // A blank body becomes an empty object, so a 2xx with no content still returns and callers
        // fall back to their opt* defaults. Non-JSON text throws JSONException, which is not an
        // IOException and so is never retried.
        val json = if (text.isNotBlank()) JSONObject(text) else JSONObject()
        // The message comes from the body's "error" field, or "HTTP 404" (for example) when that
        // field is absent or the body was blank.
        if (code !in 200..299) throw ApiException(code, json.optString("error", "HTTP $code"))
        return json
    }

    /** Get a guest token, creating a guest account if we don't have one. */
    suspend fun ensureRegistered(): String = withContext(Dispatchers.IO) {
        val existing = AuthStore.token
        // Every call below goes through here, so the first request of a fresh install creates the
        // guest account. After that, the stored token is reused without a network call.
        if (!existing.isNullOrBlank()) return@withContext existing
        val r = http("POST", "/api/auth/guest", null, null)
        // getString throws if "token" is missing, before anything is written to AuthStore, so a
        // bad response leaves no partial guest state behind.
        val token = r.getString("token")
        AuthStore.token = token
        AuthStore.myId = r.optString("id")
        AuthStore.myName = r.optString("username")
        AuthStore.myAvatar = r.optString("avatar")
        // Stored as "<versionCode>:<seed>", for example "42:-1" when the response has no
        // client_seed.
        AuthStore.registeredOn = BuildConfig.VERSION_CODE.toString() + ":" +
            r.optInt("client_seed", -1)
        // Empty strings are filtered out, so a response of ["", "avatar2"] yields {"avatar2"}.
        AuthStore.avatarOwned = r.optJSONArray("avatars_owned")?.let { a ->
            (0 until a.length()).map { a.optString(it) }.filter { it.isNotEmpty() }.toSet()
        } ?: emptySet()
        token
    }

    // ---- Rooms ----

    /** Create a room with the given total match time ([matchMinutes]) and
     *  per-turn clock ([turnSeconds]). */
    suspend fun createRoom(
        mode: String,
        language: String,
        noHints: Boolean = false,
        botLevel: String = "medium",
        matchMinutes: Int = 0,
        turnSeconds: Int = 90,
    ): NetState = withContext(Dispatchers.IO) {
        val token = ensureRegistered()
        val body = JSONObject()
            .put("mode", mode).put("language", language)
            .put("no_hints", noHints).put("bot_level", botLevel)
            .put("match_minutes", matchMinutes).put("turn_seconds", turnSeconds)
        // Any error response throws before parseState runs, so a returned NetState always comes
        // from a 2xx body.
        parseState(http("POST", "/api/rooms", body, token))
    }

    /** Absolute URL for a player's avatar. Accepts a bare named avatar
     *  ("avatar1", "avatar2", … → site PNG) or a full URL (kept as-is). Returns
     *  null for anything else. */
    fun avatarUrl(value: String?): String? {
        // A null value becomes "", which matches neither branch and so returns null.
        val v = value?.trim().orEmpty()
        if (v.startsWith("http")) return v
        // Anything starting with "http" is returned unchanged, which also covers https. "avatar12"
        // matches the pattern, while "avatar", "avatarX" or a null value give null.
        return if (v.matches(Regex("^avatar\\d+$")))
            "https://game-server.example/landing/$v.png" else null
    }

    // --- Avatars ---

    /** Catalog of avatars + the caller's owned set. */
    suspend fun avatars(): AvatarCatalog = withContext(Dispatchers.IO) {
        val token = ensureRegistered()
        val r = http("GET", "/api/avatars", null, token)
        val owned = r.optJSONArray("owned")?.let { a ->
            (0 until a.length()).map { a.optString(it) }.filter { it.isNotEmpty() }.toSet()
        } ?: emptySet()
        val all = r.optJSONArray("avatars")?.let { a ->
            (0 until a.length()).map { a.optString(it) }.filter { it.isNotEmpty() }
        } ?: emptyList()
        // A missing "current" gives "" rather than null.
        AvatarCatalog(r.optString("current"), owned, all)
    }

    /** Set the caller's active avatar. */
    suspend fun setAvatar(avatar: String): Unit = withContext(Dispatchers.IO) {
        val token = ensureRegistered()
        http("POST", "/api/me/avatar", JSONObject().put("avatar", avatar), token)
    }

    /** Spend credits to unlock an avatar → returns the new credit balance. */
    suspend fun unlockAvatar(avatar: String): Int = withContext(Dispatchers.IO) {
        val token = ensureRegistered()
        http("POST", "/api/avatars/unlock", JSONObject().put("avatar", avatar), token)
            .optInt("credits", 0)
    }

    /** Join a room by its code. */
    suspend fun joinRoom(code: String): NetState = withContext(Dispatchers.IO) {
        val token = ensureRegistered()
        parseState(http("POST", "/api/rooms/$code/join", null, token))
    }

    /** Poll the room state since version [since]. */
    suspend fun state(code: String, since: Int): NetState = withContext(Dispatchers.IO) {
        val token = ensureRegistered()
        parseState(http("GET", "/api/rooms/$code/state?since=$since", null, token))
    }

    /** Submit a move of the given [type] with its [placements]. */
    suspend fun move(code: String, type: String, placements: List<NetPlacement>): NetState =
        withContext(Dispatchers.IO) {
            val token = ensureRegistered()
            // Each placement carries the tile skin it was played with.
            val pa = JSONArray()
            for (p in placements) {
                pa.put(JSONObject().put("r", p.r).put("c", p.c)
                    .put("letter", p.letter.toString()).put("blank", p.isBlank)
                    .put("skin", p.skin))
            }
            val body = JSONObject().put("type", type).put("placements", pa)
            parseState(http("POST", "/api/rooms/$code/move", body, token))
        }

    /** Swap the given rack [tiles] for new ones from the bag. */
    suspend fun swap(code: String, tiles: List<Char>): NetState = withContext(Dispatchers.IO) {
        val token = ensureRegistered()
        val ta = JSONArray()
        for (t in tiles) ta.put(t.toString())
        val body = JSONObject().put("type", "swap").put("tiles", ta)
        parseState(http("POST", "/api/rooms/$code/move", body, token))
    }

    /** End the game. */
    suspend fun endGame(code: String): NetState = withContext(Dispatchers.IO) {
        val token = ensureRegistered()
        parseState(http("POST", "/api/rooms/$code/end", JSONObject(), token))
    }

    /** Resign from the game. */
    suspend fun resign(code: String): NetState = withContext(Dispatchers.IO) {
        val token = ensureRegistered()
        parseState(http("POST", "/api/rooms/$code/resign", JSONObject(), token))
    }

    /** Open rooms waiting for players (join by code). */
    suspend fun lobby(): List<LobbyRoom> = withContext(Dispatchers.IO) {
        val token = ensureRegistered()
        val r = http("GET", "/api/rooms", null, token)
        // A missing "rooms" array gives an empty list. An element that is not an object throws
        // JSONException.
        val a = r.optJSONArray("rooms") ?: return@withContext emptyList()
        (0 until a.length()).map { i ->
            val o = a.getJSONObject(i)
            LobbyRoom(
                code = o.optString("code"),
                host = o.optString("host"),
                players = o.optInt("players"),
                capacity = o.optInt("capacity"),
                mode = o.optString("mode"),
            )
        }
    }

    /** The caller's own games. */
    suspend fun myGames(): List<MyGame> = withContext(Dispatchers.IO) {
        val token = ensureRegistered()
        val r = http("GET", "/api/me/games", null, token)
        val a = r.optJSONArray("games") ?: return@withContext emptyList()
        (0 until a.length()).map { i ->
            val o = a.getJSONObject(i)
            MyGame(
                code = o.optString("code"),
                mode = o.optString("mode"),
                language = o.optString("language"),
                status = o.optString("status"),
                yourTurn = o.optBoolean("your_turn"),
            )
        }
    }

    /** End all your live games; returns how many were ended. */
    suspend fun endAllGames(): Int = withContext(Dispatchers.IO) {
        val token = ensureRegistered()
        http("POST", "/api/rooms/end_all", JSONObject(), token).optInt("ended", 0)
    }

    /** Ask the server for a hint in room [code]. */
    suspend fun hint(code: String): HintResult = withContext(Dispatchers.IO) {
        val token = ensureRegistered()
        val r = http("POST", "/api/rooms/$code/hint", JSONObject(), token)
        val blanks = r.optJSONArray("likely_tiles")?.let { a ->
            (0 until a.length()).mapNotNull { i ->
                val o = a.getJSONObject(i)
                val l = o.optString("letter")
                // Hints with an empty letter are dropped. Only the first character is used,
                // uppercased, and confidence defaults to 0.0.
                if (l.isNotEmpty()) AiLetterHint(o.optInt("r"), o.optInt("c"),
                    l[0].uppercaseChar(), o.optDouble("confidence", 0.0)) else null
            }
        } ?: emptyList()
        // Only the number of word confidences is kept, not their contents. A missing array counts
        // as 0.
        HintResult(blanks,
            r.optJSONArray("word_confidences")?.length() ?: 0,
            r.optBoolean("empty_draft", false),
            r.optBoolean("no_hints", false))
    }

    // ---- Auth ----

    /** Upgrade the guest into a registered account. */
    suspend fun signup(username: String, password: String, email: String = ""): Unit =
        withContext(Dispatchers.IO) {
            // No ensureRegistered() here. The current guest token, if any, is sent so the server
            // can upgrade that account. With no token, the request goes without an Authorization
            // header.
            val token = AuthStore.token
            val body = JSONObject().put("username", username).put("password", password)
                .put("email", email)
            val r = http("POST", "/api/auth/signup", body, token)
            AuthStore.saveAccount(r.getString("token"), r.optString("id"), r.optString("username"), r.optString("avatar"))
        }

    suspend fun login(username: String, password: String): Unit = withContext(Dispatchers.IO) {
        // Login and Google login send no token, so the new session replaces whatever AuthStore
        // held before.
        val r = http("POST", "/api/auth/login", JSONObject().put("username", username).put("password", password), null)
        AuthStore.saveAccount(r.getString("token"), r.optString("id"), r.optString("username"), r.optString("avatar"))
    }

    /** Exchange a Google ID token for a session. */
    suspend fun googleLogin(idToken: String): Unit = withContext(Dispatchers.IO) {
        val r = http("POST", "/api/auth/google", JSONObject().put("id_token", idToken), null)
        AuthStore.saveAccount(r.getString("token"), r.optString("id"), r.optString("username"), r.optString("avatar"))
    }

    // ---- Dictionary ----

    /** Look up a word: returns whether it's valid + its meaning. */
    suspend fun define(word: String): DefineResult = withContext(Dispatchers.IO) {
        val token = ensureRegistered()
        // URLEncoder uses form encoding, so a space in the word is sent as "+".
        val r = http("GET", "/api/define?word=" + java.net.URLEncoder.encode(word, "UTF-8"), null, token)
        DefineResult(
            word = r.optString("word"),
            valid = r.optBoolean("valid", false),
            meaning = r.optString("meaning", ""),
            language = r.optString("language", "ENGLISH"),
        )
    }

    /** Suggest a word for the dictionary; returns whether it was verified. */
    suspend fun suggestWord(word: String, language: String, definition: String): Boolean =
        withContext(Dispatchers.IO) {
            val token = ensureRegistered()
            val body = JSONObject().put("word", word).put("language", language).put("definition", definition)
            val r = http("POST", "/api/words/suggest", body, token)
            r.optBoolean("verified", false)
        }

    // ---- Me / Friends / Invites ----

    suspend fun me(): MeProfile = withContext(Dispatchers.IO) {
        val tk = ensureRegistered()
        val r = http("GET", "/api/me", null, tk)
        MeProfile(
            id = r.optString("id"), username = r.optString("username"),
            email = r.optString("email", ""),
            totalPoints = r.optInt("total_points"), matches = r.optInt("matches"),
            rank = r.optString("rank", ""),
        )
    }

    suspend fun friends(): List<Friend> = withContext(Dispatchers.IO) {
        val tk = ensureRegistered()
        val r = http("GET", "/api/friends", null, tk)
        val a = r.optJSONArray("friends") ?: return@withContext emptyList()
        (0 until a.length()).map { i ->
            val o = a.getJSONObject(i)
            Friend(o.optInt("user_id"), o.optString("username"), o.optString("avatar", "avatar1"))
        }
    }

    suspend fun invite(code: String, friendId: Int): Boolean = withContext(Dispatchers.IO) {
        val tk = ensureRegistered()
        val r = http("POST", "/api/rooms/$code/invite", JSONObject().put("friend_id", friendId), tk)
        r.optBoolean("ok", false)
    }

    suspend fun invites(): List<GameInvite> = withContext(Dispatchers.IO) {
        val tk = ensureRegistered()
        val r = http("GET", "/api/invites", null, tk)
        val a = r.optJSONArray("invites") ?: return@withContext emptyList()
        (0 until a.length()).map { i ->
            val o = a.getJSONObject(i)
            GameInvite(o.optInt("id"), o.optString("code"), o.optString("from_username"),
                o.optString("mode"), o.optString("language"))
        }
    }

    suspend fun acceptInvite(id: Int): String = withContext(Dispatchers.IO) {
        val tk = ensureRegistered()
        val r = http("POST", "/api/invites/$id/accept", JSONObject(), tk)
        // Returns "" when the response carries no room code.
        r.optString("code", "")
    }

    suspend fun declineInvite(id: Int): Boolean = withContext(Dispatchers.IO) {
        val tk = ensureRegistered()
        val r = http("POST", "/api/invites/$id/decline", JSONObject(), tk)
        r.optBoolean("ok", false)
    }

    suspend fun cancelEnd(code: String): NetState = withContext(Dispatchers.IO) {
        val tk = ensureRegistered()
        parseState(http("POST", "/api/rooms/$code/cancel_end", JSONObject(), tk))
    }

    suspend fun searchFriends(q: String): List<SearchUser> = withContext(Dispatchers.IO) {
        val tk = ensureRegistered()
        // Form-encoded as well, so "a b" is sent as q=a+b.
        val enc = java.net.URLEncoder.encode(q, "UTF-8")
        val r = http("GET", "/api/friends/search?q=$enc", null, tk)
        val a = r.optJSONArray("users") ?: return@withContext emptyList()
        (0 until a.length()).map { i ->
            val o = a.getJSONObject(i)
            SearchUser(o.optInt("user_id"), o.optString("username"),
                o.optString("avatar", "avatar1"), o.optBoolean("is_friend", false))
        }
    }

    suspend fun addFriend(id: Int): Boolean = withContext(Dispatchers.IO) {
        val tk = ensureRegistered()
        val r = http("POST", "/api/friends/add", JSONObject().put("friend_id", id), tk)
        r.optBoolean("ok", false)
    }

    suspend fun matches(): List<MatchRow> = withContext(Dispatchers.IO) {
        val tk = ensureRegistered()
        val r = http("GET", "/api/me/matches", null, tk)
        val a = r.optJSONArray("matches") ?: return@withContext emptyList()
        (0 until a.length()).map { i ->
            val o = a.getJSONObject(i)
            MatchRow(o.optString("opponent", "A player"), o.optInt("their_points"),
                o.optInt("my_points"), o.optString("mode", ""),
                o.optString("finished_at", ""))
        }
    }

    suspend fun daily(): DailyInfo = withContext(Dispatchers.IO) {
        val token = ensureRegistered()
        val r = http("GET", "/api/daily", null, token)
        DailyInfo(
            word = r.optString("word").uppercase(),
            maxPoints = r.optInt("max_points", 50),
            resetsIn = r.optString("resets_in"),
            claimed = r.optBoolean("claimed", false),
            gamesDone = r.optInt("games_done", 0),
            gamesNeeded = r.optInt("games_needed", 0),
            pointsEarned = r.optInt("points_earned", 0),
            pointsAvailable = r.optInt("points_available", 50),
            nextAt = r.optInt("next_at", 1),
            nextPct = r.optDouble("next_pct", 0.0),
        )
    }

    // ---- Skins ----

    suspend fun skins(): SkinInfo = withContext(Dispatchers.IO) {
        val token = ensureRegistered()
        val r = http("GET", "/api/skins", null, token)
        val unlocked = r.optJSONArray("unlocked")?.let { a ->
            (0 until a.length()).map { a.optString(it) }.filter { it.isNotEmpty() }.toSet()
        } ?: emptySet()
        val meta = HashMap<String, Pair<String, Int>>()
        r.optJSONArray("catalog")?.let { a ->
            for (i in 0 until a.length()) {
                val o = a.getJSONObject(i)
                // If the catalog repeats a name, the later entry overwrites the earlier one.
                meta[o.optString("name")] = o.optString("art") to o.optInt("cost")
            }
        }
        // A blank stored skin defaults to WOOD. The lookup key is uppercased, so catalog names
        // that are not uppercase never match, and the art falls back to "wood".
        val mySkin = AuthStore.mySkin.ifBlank { "WOOD" }.uppercase()
        val mySkinArt = meta[mySkin]?.first ?: "wood"
        SkinInfo(
            credits = r.optInt("credits", 0),
            unlocked = unlocked,
            mySkin = mySkin, mySkinArt = mySkinArt, mySkinMeta = meta,
            unlockables = listOf(
                // The Golden Letters → unlocks GOLD
                UnlockableCard(
                    key = "GOLD",
                    title = "Unlock the Golden Letters",
                    desc = "A shiny finish on your tiles — beyond any skin-pack deal!",
                    actionLabel = "Unlock Gold", color = 0xFFE8B84B, icon = "🏆",
                    reward = "★", cost = r.optInt("gold_cost", 250),
                    unlocked = "GOLD" in unlocked,
                ),
                // Making Dough → unlocks CLAY
                UnlockableCard(
                    key = "CLAY",
                    title = "Making Dough",
                    desc = "Play a game & add to your tally.\n(getting to 1,000 is hard — unlimited is easier!)",
                    actionLabel = "Make Dough", color = 0xFFB0694B, icon = "🔨",
                    howTo = "hard",
                    reward = "🟫", cost = r.optInt("dough_cost", 3000),
                    earned = AuthStore.dough, unlocked = "CLAY" in unlocked,
                ),
                // The Big Earner → YOLO
                UnlockableCard(
                    key = "YOLO",
                    title = "The Big Earner",
                    desc = "Win big in a round — a single match where you \"make bank.\"",
                    actionLabel = "Unlock YOLO!", color = 0xFF5B4FE0, icon = "💵",
                    howTo = "yolo",
                    reward = "🖼️", cost = r.optInt("yolo_pts", 120),
                    earned = AuthStore.biggestPoints, unlocked = "YOLO" in unlocked,
                ),
            ),
            packs = listOf(
                SkinPack("People's Choice",
                    "Nicki · Wako · Charly · Timaya · Waje · Flavour",
                    "peoples", r.optInt("peoples_cost", 150), "Get the Pack", 0xFF2E9BF5,
                    unlocked = r.optBoolean("peoples_owned", false)),
                SkinPack("The Icons",
                    "Fela · Ebo Taylor · Wizkid · Adekunle · Dede · Cobhams",
                    "icons", r.optInt("icons_cost", 150), "Get the Pack", 0xFF7C5CFF,
                    unlocked = r.optBoolean("icons_owned", false)),
                SkinPack("The Charts",
                    "Asake · Rema · Ayra Starr · Davido · Burna Boy · Wizkid · and more",
                    "charts", r.optInt("charts_cost", 150), "Get the Pack", 0xFF1EC97A,
                    unlocked = r.optBoolean("charts_owned", false)),
                SkinPack("Big Men",
                    "Player One — timeless, beloved (Outro)",
                    "bigmen", r.optInt("bigmen_cost", 100), "Get the Pattern", 0xFF12A5A5,
                    unlocked = r.optBoolean("bigmen_owned", false)),
                SkinPack("Gone Too Soon ✨",
                    "…and more of us we lost — player_one · player_two · player_three · player_four",
                    "gtg", r.optInt("gtg_cost", 100), "Get the Pack", 0xFFE8B84B,
                    unlocked = r.optBoolean("gtg_owned", false)),
                SkinPack("Nigerian Pidgin",
                    "Na bike — Oga — Abi — Shoulder — Transport — Wahala — …",
                    "pidgin", r.optInt("pidgin_cost", 120), "Get the Pack", 0xFF2E6BB4,
                    unlocked = r.optBoolean("pidgin_owned", false)),
                SkinPack("Smoke",
                    "Billowing smoke across the board",
                    "smoke", r.optInt("smoke_cost", 120), "Get the Pack", 0xFF6B2E8F,
                    unlocked = r.optBoolean("smoke_owned", false)),
            ),
        )
    }

    /** Unlock a skin by spending credits. Returns the new balance. */
    suspend fun unlockSkin(skin: String): Int = withContext(Dispatchers.IO) {
        val token = ensureRegistered()
        val r = http("POST", "/api/skins/unlock",
            JSONObject().put("skin", skin), token)
        // A missing "credits" field reads as 0, indistinguishable from a zero balance.
        r.optInt("credits", 0)
    }

    /** Set which skin YOU play with. */
    suspend fun setActiveSkin(skin: String): Boolean = withContext(Dispatchers.IO) {
        val token = ensureRegistered()
        val r = http("POST", "/api/me/skin",
            JSONObject().put("skin", skin), token)
        r.optBoolean("ok", false)
    }

    suspend fun leaderboard(): List<LeaderRow> = withContext(Dispatchers.IO) {
        val token = ensureRegistered()
        val r = http("GET", "/api/leaderboard", null, token)
        // Only the "daily" list is read. A missing array yields an empty leaderboard.
        val daily = r.optJSONArray("daily") ?: return@withContext emptyList()
        (0 until daily.length()).map { i ->
            val o = daily.getJSONObject(i)
            LeaderRow(o.optString("username"), o.optInt("daily_points"), o.optInt("wins"))
        }
    }

    /** Parses a room state response into a [NetState]. */
    private fun parseState(j: JSONObject): NetState {
        val players = mutableListOf<NetPlayer>()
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
        for (i in 0 until ra.length()) {
            val s = ra.optString(i)
            // Only the first character of each rack entry is kept, uppercased. Empty entries are
            // dropped.
            if (s.isNotEmpty()) rack.add(s[0].uppercaseChar())
        }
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
            botMessage = j.optString("message").ifBlank { null },
            noHints = j.optBoolean("no_hints", false),
            lastCells = parseLastMoveCells(j),
            lastByYou = j.optJSONObject("last_move")?.optBoolean("by_you", false) ?: false,
            lastText = if (j.isNull("last_move_text")) null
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
        val lm = j.optJSONObject("last_move") ?: return emptySet()
        val cells = lm.optJSONArray("cells") ?: return emptySet()
        val out = HashSet<Int>()
        for (i in 0 until cells.length()) {
            val o = cells.getJSONObject(i)
            // The cell key assumes a 15-column board, for example r=2, c=3 → 33. A missing r or c
            // counts as 0.
            out.add(o.optInt("r") * 15 + o.optInt("c"))
        }
        return out
    }

    private fun parsePlacements(a: JSONArray): List<NetPlacement> {
        val out = mutableListOf<NetPlacement>()
        for (i in 0 until a.length()) {
            val o = a.getJSONObject(i)
            val l = o.optString("letter")
            // Entries without a letter are skipped rather than failing the whole board. A missing
            // skin is treated as WOOD.
            if (l.isEmpty()) continue
            out.add(NetPlacement(o.optInt("r"), o.optInt("c"), l[0].uppercaseChar(), o.optBoolean("blank", false), o.optString("skin", "WOOD")))
        }
        return out
    }
}
