package com.example.naijawords.network

import com.example.naijawords.data.UserPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object ApiClient {

    /**
     * Runs on Dispatchers.IO so the blocking request and preference writes stay off the caller's
     * thread.
     */
    suspend fun login(username: String, password: String) = withContext(Dispatchers.IO) {
        // No token is sent here because login is what issues one.
        val json = http(
            "POST", "/login",
            JSONObject().put("username", username).put("password", password),
            null,
        )
        // getString throws when "token" is missing, so a failed login stores nothing. The other
        // fields fall back to 0 or "" when absent.
        UserPreferences.setAuthToken(json.getString("token"))
        UserPreferences.setUserId(json.optInt("user_id"))
        UserPreferences.setPlayerName(json.optString("name"))
        UserPreferences.setAvatarEmoji(json.optString("avatar"))
        // The logged-in flag is set only after the token and profile fields are stored.
        UserPreferences.setLoggedIn(true)
    }

    suspend fun me(): MeProfile = withContext(Dispatchers.IO) {
        val token = ApiClient.ensureRegistered()
        val j = http("GET", "/me", null, token)
        // A missing "active_skin" defaults to "WOOD", and missing counters read as 0.
        MeProfile(
            name = j.optString("name"),
            avatar = j.optString("avatar"),
            coins = j.optInt("coins"),
            gems = j.optInt("gems"),
            skin = j.optString("active_skin", "WOOD"),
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
        // A missing "rooms" array gives an empty list. An element that is not an object makes
        // getJSONObject throw.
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
        // Same fallback as lobby: no "matches" array means an empty list.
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
        // Sends an empty JSON object as the body rather than none.
        parseState(http("POST", "/rooms/$code/join", JSONObject(), token))
    }

    /** Pending game invites for me. */
    suspend fun invites(): List<GameInvite> = withContext(Dispatchers.IO) {
        val token = ApiClient.ensureRegistered()
        val arr = http("GET", "/invites", null, token).optJSONArray("invites")
            ?: org.json.JSONArray()
        (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            GameInvite(o.optInt("id"), o.optString("code"),
                o.optString("from_name"), o.optString("from_avatar"))
        }
    }

}
