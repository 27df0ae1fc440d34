/*
 * STAND-IN for the game server (the REST API that ApiClient calls). The real server is a host
 * these machines lack; this small replacement keeps its state in memory, listens on 127.0.0.1
 * only, and answers every endpoint the app calls in the shapes the client parses, from the
 * requests it gets. Moves are checked and scored with the app's own ScoreCalculator.
 * Run on its own: GameServerStub.main (port from the first argument, 0 = any free port).
 */
package stubs.gameserver

import com.example.naijawords.game.BoardLayout
import com.example.naijawords.game.ScoreCalculator
import com.example.naijawords.models.BoardCell
import com.example.naijawords.models.LetterDistribution
import com.example.naijawords.models.LetterTile
import com.example.naijawords.theme.TileSkins
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.Base64
import java.util.UUID
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject

class GameServerStub(port: Int = 0, private val random: Random = Random.Default) {
    private class ApiError(val status: Int, message: String) : Exception(message)

    class User(val id: Int, var name: String, val email: String, val password: String?, val googleSub: String? = null) {
        var avatar = "avatar1"
        var coins = 0
        var gems = START_GEMS
        var activeSkin = "WOOD"
        val skins = mutableSetOf("WOOD")
        val avatars = mutableSetOf("avatar1", "avatar2")
        var games = 0; var wins = 0; var losses = 0; var streak = 0; var best = 0; var wordsPlayed = 0
        val friends = mutableSetOf<Int>()
        var lastSeen = 0L
        val dailyWords = mutableMapOf<LocalDate, Int>()
        val dailyPaid = mutableSetOf<LocalDate>()
    }

    private class Seat(val user: User?, val rack: MutableList<Char>) { var score = 0 }

    private inner class Room(val code: String, val mode: String, val language: String, val noHints: Boolean,
                             val matchSeconds: Int, val turnSeconds: Int) {
        val bag = LetterDistribution.table.flatMap { info -> List(info.count) { info.letter } }.shuffled(random).toMutableList()
        val board = HashMap<Int, JSONObject>()
        val seats = mutableListOf<Seat>()
        var turn = 0
        var version = 0
        var status = "waiting"
        var lastCells = emptyList<Int>()
        var lastBy = -1
        var lastText: String? = null
        var endBy = -1
        var passes = 0
        var winner = -1
        val started = System.currentTimeMillis()
        var turnStarted = started

        fun draw(rack: MutableList<Char>) { while (rack.size < 7 && bag.isNotEmpty()) rack += bag.removeAt(bag.size - 1) }
        fun seatOf(u: User) = seats.indexOfFirst { it.user === u }
        fun changed() { version++ }
    }

    class Match(val opponent: String, val avatar: String, val myScore: Int, val oppScore: Int, val result: String)
    private class Invite(val id: Int, val code: String, val from: User, val to: Int)
    private class Entry(val word: String, val language: String, val meaning: String, val examples: List<String>)

    private val users = mutableListOf<User>()
    private val tokens = HashMap<String, User>()
    private val rooms = LinkedHashMap<String, Room>()
    private val matches = HashMap<Int, MutableList<Match>>()
    private val invites = mutableListOf<Invite>()
    private val entries = mutableListOf<Entry>()
    private val playable = mutableSetOf<String>()
    private var nextInvite = 1
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    init {
        val text = GameServerStub::class.java.getResourceAsStream("/gameserver/words.tsv")!!.bufferedReader().readText()
        text.lines().filter { it.isNotBlank() && !it.startsWith("#") }.forEach { line ->
            val f = line.split('\t')
            val ex = f.getOrElse(3) { "" }.split('|').filter { it.isNotBlank() }
            entries += Entry(f[0], f[1], f[2], ex)
            playable += f[0]
        }
        server.createContext("/") { ex -> handle(ex) }
    }

    val port: Int get() = server.address.port
    val url: String get() = "http://127.0.0.1:$port"

    fun start(): GameServerStub { server.start(); return this }
    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        var status = 200
        val out = try {
            synchronized(this) {
                val body = ex.requestBody.bufferedReader().readText().let { if (it.isBlank()) JSONObject() else JSONObject(it) }
                val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
                    .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
                route(ex.requestMethod, ex.requestURI.path, body, query, ex.requestHeaders.getFirst("Authorization"))
            }
        } catch (e: ApiError) {
            status = e.status; JSONObject().put("error", e.message)
        } catch (e: Exception) {
            status = 400; JSONObject().put("error", e.message ?: "Bad request")
        }
        val bytes = out.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, path: String, b: JSONObject, q: Map<String, String>, auth: String?): JSONObject {
        when ("$method $path") {
            "POST /signup" -> return signup(b)
            "POST /login" -> return login(b)
            "POST /google-login" -> return googleLogin(b)
        }
        val me = tokens[auth?.removePrefix("Bearer ")] ?: throw ApiError(401, "Please log in")
        me.lastSeen = System.currentTimeMillis()
        val parts = path.trim('/').split('/')
        if (parts[0] == "rooms" && parts.size >= 3) {
            val room = rooms[parts[1].uppercase()] ?: throw ApiError(404, "Room not found")
            return when ("$method ${parts[2]}") {
                "POST join" -> join(room, me)
                "GET state" -> (q["since"]?.toIntOrNull() ?: -1).let { if (room.version > it) state(room, me) else JSONObject() }
                "POST move" -> move(room, me, b)
                "GET hint" -> hint(room, me)
                "POST invite" -> invite(room, me, b.getInt("friend_id"))
                else -> throw ApiError(404, "No such endpoint")
            }
        }
        if (parts[0] == "invites" && parts.size == 3) {
            val inv = invites.firstOrNull { it.id == parts[1].toInt() && it.to == me.id } ?: throw ApiError(404, "Invite not found")
            invites -= inv
            return if (parts[2] == "accept") JSONObject().put("code", inv.code) else JSONObject().put("ok", true)
        }
        return when ("$method $path") {
            "GET /me" -> JSONObject().put("name", me.name).put("avatar", me.avatar).put("coins", me.coins).put("gems", me.gems)
                .put("active_skin", me.activeSkin).put("games", me.games).put("wins", me.wins).put("losses", me.losses)
                .put("streak", me.streak).put("best_score", me.best).put("words_played", me.wordsPlayed)
            "POST /rooms" -> createRoom(me, b)
            "GET /my-games" -> JSONObject().put("games", JSONArray(rooms.values.filter { it.status != "finished" && it.seatOf(me) >= 0 }.map { r ->
                val other = r.seats.firstOrNull { it.user !== me }
                JSONObject().put("code", r.code).put("mode", r.mode).put("opponent", other?.user?.name ?: if (r.mode == "friends") "" else BOT_NAME)
                    .put("your_turn", r.status == "active" && r.turn == r.seatOf(me))
            }))
            "POST /games/end-all" -> {
                // Games with a real opponent stay; bot games and rooms nobody joined end.
                val ending = rooms.values.filter { r -> r.status != "finished" && r.seatOf(me) >= 0 && r.seats.none { it.user != null && it.user !== me } }
                ending.forEach { finish(it, null) }
                JSONObject().put("ended", ending.size)
            }
            "GET /lobby" -> JSONObject().put("rooms", JSONArray(rooms.values.filter { it.mode == "friends" && it.status == "waiting" && it.seatOf(me) < 0 }.map { r ->
                val host = r.seats[0].user!!
                JSONObject().put("code", r.code).put("host", host.name).put("avatar", host.avatar).put("language", r.language).put("players", r.seats.size)
            }))
            "GET /matches" -> JSONObject().put("matches", JSONArray(matches[me.id].orEmpty().reversed().map {
                JSONObject().put("opponent", it.opponent).put("avatar", it.avatar).put("my_score", it.myScore).put("opp_score", it.oppScore).put("result", it.result)
            }))
            "GET /leaderboard" -> JSONObject().put("leaders", JSONArray(users.filter { it.games > 0 }.sortedWith(compareBy({ -it.wins }, { -it.best })).map {
                JSONObject().put("name", it.name).put("avatar", it.avatar).put("wins", it.wins).put("best", it.best)
            }))
            "GET /friends" -> JSONObject().put("friends", JSONArray(me.friends.map { id -> users.first { it.id == id } }.map {
                val idle = System.currentTimeMillis() - it.lastSeen
                val presence = when { idle < 60_000 -> "online"; idle < 300_000 -> "idle"; else -> "offline" }
                JSONObject().put("id", it.id).put("name", it.name).put("avatar", it.avatar).put("online", presence == "online").put("presence", presence)
            }))
            "GET /friends/search" -> {
                val term = q["q"].orEmpty().lowercase()
                JSONObject().put("users", JSONArray(users.filter { it !== me && term.isNotBlank() && term in it.name.lowercase() }.map {
                    JSONObject().put("id", it.id).put("name", it.name).put("avatar", it.avatar)
                }))
            }
            "POST /friends/add" -> {
                val other = users.firstOrNull { it.id == b.getInt("friend_id") && it !== me } ?: throw ApiError(404, "No such player")
                me.friends += other.id; other.friends += me.id
                JSONObject().put("ok", true)
            }
            "GET /invites" -> JSONObject().put("invites", JSONArray(invites.filter { it.to == me.id }.map {
                JSONObject().put("id", it.id).put("code", it.code).put("from_name", it.from.name).put("from_avatar", it.from.avatar)
            }))
            "GET /daily" -> daily(me)
            "GET /define" -> define(q["word"].orEmpty())
            "POST /suggest" -> {
                val word = b.getString("word").trim().lowercase()
                if (word.isEmpty() || !word.all { it in 'a'..'z' }) throw ApiError(400, "Letters only, please")
                val already = word in playable
                if (!already) {
                    playable += word
                    val meaning = b.optString("definition")
                    if (meaning.isNotBlank()) entries += Entry(word, b.optString("language", "en"), meaning, emptyList())
                }
                JSONObject().put("already", already)
            }
            "GET /skins" -> JSONObject().put("owned", JSONArray(me.skins.toList())).put("active", me.activeSkin).put("gems", me.gems)
                .put("catalog", JSONArray(TileSkins.ALL.map { JSONObject().put("skin", it).put("price", SKIN_PRICES.getValue(it)) }))
            "POST /skins/unlock" -> {
                val skin = b.getString("skin")
                val price = SKIN_PRICES[skin] ?: throw ApiError(404, "No such skin")
                if (skin !in me.skins) { spend(me, price); me.skins += skin }
                JSONObject().put("gems", me.gems)
            }
            "POST /skins/active" -> {
                val skin = b.getString("skin")
                if (skin !in me.skins) throw ApiError(403, "You don't own that skin")
                me.activeSkin = skin
                JSONObject().put("ok", true)
            }
            "GET /avatars" -> JSONObject().put("gems", me.gems).put("active", me.avatar).put("avatars", JSONArray((1..8).map { "avatar$it" }.map {
                JSONObject().put("id", it).put("url", "/landing/$it.png").put("price", avatarPrice(it)).put("owned", it in me.avatars)
            }))
            "POST /avatar" -> {
                val avatar = b.getString("avatar")
                if (avatar.matches(AVATAR) && avatar !in me.avatars) throw ApiError(403, "Unlock that avatar first")
                me.avatar = avatar
                JSONObject().put("ok", true)
            }
            "POST /avatar/unlock" -> {
                val avatar = b.getString("avatar")
                if (!avatar.matches(AVATAR)) throw ApiError(404, "No such avatar")
                if (avatar !in me.avatars) { spend(me, avatarPrice(avatar)); me.avatars += avatar }
                // The unlocked avatar becomes the player's, as the app shows it right away.
                me.avatar = avatar
                JSONObject().put("gems", me.gems)
            }
            else -> throw ApiError(404, "No such endpoint")
        }
    }

    // ---- accounts ----

    private fun session(u: User): JSONObject {
        val token = UUID.randomUUID().toString()
        tokens[token] = u
        u.lastSeen = System.currentTimeMillis()
        return JSONObject().put("token", token).put("user_id", u.id).put("name", u.name).put("avatar", u.avatar)
    }

    private fun signup(b: JSONObject): JSONObject {
        val name = b.optString("username").trim()
        val password = b.optString("password")
        if (name.length < 2) throw ApiError(400, "Name too short")
        if (password.length < 4) throw ApiError(400, "Password must have at least 4 characters")
        val email = b.optString("email").trim().lowercase()
        if (users.any { it.name.equals(name, true) || (email.isNotEmpty() && it.email == email) }) throw ApiError(409, "That account already exists")
        return session(User(users.size + 1, name, email, password).also { users += it })
    }

    private fun login(b: JSONObject): JSONObject {
        val id = b.optString("username").trim()
        val u = users.firstOrNull { it.password != null && (it.name.equals(id, true) || (it.email.isNotEmpty() && it.email == id.lowercase())) }
        if (u == null || u.password != b.optString("password")) throw ApiError(401, "Wrong username or password")
        return session(u)
    }

    /** Takes the payload of the ID token (a JWT) that the sign-in service handed the app. */
    private fun googleLogin(b: JSONObject): JSONObject {
        val parts = b.getString("id_token").split('.')
        if (parts.size < 2) throw ApiError(401, "Invalid Google token")
        val claims = JSONObject(String(Base64.getUrlDecoder().decode(parts[1])))
        val sub = claims.optString("sub").ifBlank { throw ApiError(401, "Invalid Google token") }
        val u = users.firstOrNull { it.googleSub == sub }
            ?: User(users.size + 1, claims.optString("name", "Padi"), claims.optString("email").lowercase(), null, sub).also { users += it }
        return session(u)
    }

    private fun spend(u: User, price: Int) {
        if (u.gems < price) throw ApiError(402, "Not enough gems")
        u.gems -= price
    }

    // ---- rooms ----

    private fun createRoom(me: User, b: JSONObject): JSONObject {
        val mode = b.optString("mode", "bot").let { if (it == "friends" || it == "daily") it else "bot" }
        var code: String
        do { code = (1..5).map { CODE_CHARS[random.nextInt(CODE_CHARS.length)] }.joinToString("") } while (code in rooms)
        val room = Room(code, mode, b.optString("language", "en"), b.optBoolean("no_hints"),
            b.optInt("match_seconds"), b.optInt("turn_seconds", 90).takeIf { it > 0 } ?: 90)
        rooms[code] = room
        room.seats += Seat(me, mutableListOf()).also { room.draw(it.rack) }
        if (mode != "friends") {
            room.seats += Seat(null, mutableListOf()).also { room.draw(it.rack) }
            room.status = "active"
        }
        room.changed()
        return state(room, me)
    }

    private fun join(room: Room, me: User): JSONObject {
        if (room.seatOf(me) < 0) {
            if (room.status != "waiting") throw ApiError(409, "That room is full")
            room.seats += Seat(me, mutableListOf()).also { room.draw(it.rack) }
            room.status = "active"
            room.turnStarted = System.currentTimeMillis()
            room.changed()
        }
        return state(room, me)
    }

    private fun invite(room: Room, me: User, friendId: Int): JSONObject {
        if (friendId !in me.friends) throw ApiError(403, "Only padis can be invited")
        invites += Invite(nextInvite++, room.code, me, friendId)
        return JSONObject().put("ok", true)
    }

    private fun move(room: Room, me: User, b: JSONObject): JSONObject {
        val seat = room.seatOf(me)
        if (seat < 0) throw ApiError(403, "You are not in this room")
        val type = b.getString("type")
        if (room.status == "finished") throw ApiError(409, "The game is over")
        when (type) {
            "resign" -> { finish(room, 1 - seat); return state(room, me) }
            "end" -> {
                // A bot agrees at once; a person must agree too.
                if (room.seats.any { it.user == null } || (room.endBy >= 0 && room.endBy != seat)) finish(room, null)
                else { room.endBy = seat; room.changed() }
                return state(room, me)
            }
            "end_cancel" -> { room.endBy = -1; room.changed(); return state(room, me) }
        }
        if (room.status != "active" || room.turn != seat) throw ApiError(409, "It is not your turn")
        val rack = room.seats[seat].rack
        when (type) {
            "pass" -> { room.passes++; room.lastBy = seat; room.lastCells = emptyList(); room.lastText = "${me.name} passed" }
            "swap" -> {
                val tiles = b.getJSONArray("tiles").let { a -> (0 until a.length()).map { a.getString(it)[0].uppercaseChar() } }
                if (room.bag.size < tiles.size) throw ApiError(409, "Not enough tiles in the bag")
                if (!takeFrom(rack, tiles)) throw ApiError(400, "Those tiles are not on your rack")
                room.draw(rack)
                room.bag += tiles; room.bag.shuffle(random)
                room.passes = 0; room.lastBy = seat; room.lastCells = emptyList(); room.lastText = "${me.name} swapped ${tiles.size} tiles"
            }
            "place" -> place(room, seat, b.getJSONArray("placements"))
            else -> throw ApiError(400, "Unknown move type")
        }
        advance(room, seat)
        return state(room, me)
    }

    private fun takeFrom(rack: MutableList<Char>, tiles: List<Char>): Boolean {
        val copy = rack.toMutableList()
        if (!tiles.all { copy.remove(it) }) return false
        rack.clear(); rack += copy
        return true
    }

    private fun place(room: Room, seat: Int, arr: JSONArray) {
        val s = room.seats[seat]
        val placed = (0 until arr.length()).map { arr.getJSONObject(it) }
        if (placed.isEmpty()) throw ApiError(400, "Place at least one tile")
        val cells = placed.map { it.getInt("r") * 15 + it.getInt("c") }
        if (cells.toSet().size != cells.size || cells.any { it !in 0 until 225 || it in room.board }) throw ApiError(400, "Those squares are taken")
        val used = placed.map { if (it.optBoolean("blank")) '*' else it.getString("letter")[0].uppercaseChar() }
        if (!takeFrom(s.rack.toMutableList(), used)) throw ApiError(400, "Those tiles are not on your rack")
        val result = ScoreCalculator.evaluate(grid(room, placed), cells.toSet())
            ?: throw ApiError(400, "Illegal placement: tiles must form one connected line through the centre or the words on the board")
        takeFrom(s.rack, used)
        val skin = s.user?.activeSkin ?: "WOOD"
        placed.forEachIndexed { i, p ->
            room.board[cells[i]] = JSONObject().put("r", p.getInt("r")).put("c", p.getInt("c"))
                .put("letter", p.getString("letter").uppercase()).put("blank", p.optBoolean("blank")).put("skin", skin)
        }
        s.score += result.score
        room.draw(s.rack)
        room.passes = 0
        room.lastBy = seat
        room.lastCells = cells
        room.lastText = "${s.user?.name ?: BOT_NAME} played ${result.main.uppercase()} for ${result.score}"
        s.user?.let { u ->
            u.wordsPlayed += result.words.size
            if (room.mode == "daily") {
                val today = LocalDate.now()
                u.dailyWords[today] = (u.dailyWords[today] ?: 0) + result.words.count { dailyLetter(today) in it.uppercase() }
                if ((u.dailyWords[today] ?: 0) >= DAILY_TARGET && today !in u.dailyPaid) { u.dailyPaid += today; u.gems += DAILY_REWARD }
            }
        }
    }

    /** The board as the app's ScoreCalculator reads it, with [placed] laid on top. */
    private fun grid(room: Room, placed: List<JSONObject>): List<BoardCell> {
        val g = (0 until 225).map { BoardCell(it / 15, it % 15, null, BoardLayout.multiplierAt(it / 15, it % 15)) }.toMutableList()
        (room.board.values + placed).forEach { p ->
            val i = p.getInt("r") * 15 + p.getInt("c")
            val letter = p.getString("letter")[0].uppercaseChar()
            g[i] = g[i].copy(tile = LetterTile(letter, if (p.optBoolean("blank")) 0 else LetterDistribution.pointsFor(letter)))
        }
        return g
    }

    /** Hands the turn on; the bot answers at once. The game ends when a rack and the bag run out. */
    private fun advance(room: Room, seat: Int) {
        if (room.bag.isEmpty() && room.seats[seat].rack.isEmpty() || room.passes >= 6) { finish(room, null); return }
        room.turn = (seat + 1) % room.seats.size
        room.turnStarted = System.currentTimeMillis()
        room.changed()
        val bot = room.seats[room.turn]
        if (bot.user == null) {
            val found = findWord(room, bot.rack)
            if (found == null) { room.passes++; room.lastBy = room.turn; room.lastCells = emptyList(); room.lastText = "$BOT_NAME passed" }
            else place(room, room.turn, JSONArray(found.second))
            advance(room, room.turn)
        }
    }

    /** Ends the game; [winnerSeat] null means the higher score wins. Records the match for each person. */
    private fun finish(room: Room, winnerSeat: Int?) {
        if (room.status == "finished") return
        val seats = room.seats
        val winner = if (seats.size < 2) -1 else winnerSeat ?: if (seats[0].score == seats[1].score) -1 else if (seats[0].score > seats[1].score) 0 else 1
        room.status = "finished"
        room.endBy = -1
        room.winner = winner
        room.changed()
        if (seats.size < 2) return
        seats.forEachIndexed { i, s ->
            val u = s.user ?: return@forEachIndexed
            val other = seats[1 - i]
            val result = when (winner) { -1 -> "draw"; i -> "win"; else -> "loss" }
            u.games++
            u.best = maxOf(u.best, s.score)
            when (result) {
                "win" -> { u.wins++; u.streak++; u.gems += WIN_GEMS; u.coins += WIN_GEMS }
                "loss" -> { u.losses++; u.streak = 0 }
            }
            matches.getOrPut(u.id) { mutableListOf() } += Match(other.user?.name ?: BOT_NAME, other.user?.avatar ?: "🤖", s.score, other.score, result)
        }
    }

    private fun state(room: Room, me: User): JSONObject {
        val seat = room.seatOf(me)
        val now = System.currentTimeMillis()
        val finished = room.status == "finished"
        val players = room.seats.mapIndexed { i, s ->
            JSONObject().put("name", s.user?.name ?: BOT_NAME).put("avatar", s.user?.avatar ?: "🤖").put("score", s.score)
                .put("is_bot", s.user == null).put("is_you", i == seat)
        }
        val winnerName = if (finished && room.winner >= 0) room.seats[room.winner].user?.name ?: BOT_NAME else null
        return JSONObject()
            .put("code", room.code).put("version", room.version).put("status", room.status).put("finished", finished)
            .put("winner", winnerName ?: JSONObject.NULL)
            .put("you_won", if (finished && room.winner >= 0) room.winner == seat else JSONObject.NULL)
            .put("language", room.language).put("your_turn", room.status == "active" && room.turn == seat)
            .put("tiles_in_bag", room.bag.size).put("board", JSONArray(room.board.values.toList()))
            .put("players", JSONArray(players))
            .put("your_rack", JSONArray(room.seats.getOrNull(seat)?.rack?.map { it.toString() } ?: emptyList<String>()))
            .put("no_hints", room.noHints)
            .put("last_move", JSONObject().put("by_you", room.lastBy == seat)
                .put("cells", JSONArray(room.lastCells.map { JSONObject().put("r", it / 15).put("c", it % 15) })))
            .put("last_move_text", room.lastText ?: JSONObject.NULL)
            .put("end_request", JSONObject().put("pending", room.endBy >= 0).put("by_you", room.endBy >= 0 && room.endBy == seat))
            .put("turn_seconds_left", maxOf(0, room.turnSeconds - ((now - room.turnStarted) / 1000).toInt()))
            .put("match_seconds", room.matchSeconds)
            .put("match_seconds_left", maxOf(0, room.matchSeconds - ((now - room.started) / 1000).toInt()))
    }

    // ---- hints and the bot ----

    private fun hint(room: Room, me: User): JSONObject {
        val seat = room.seatOf(me)
        if (seat < 0) throw ApiError(403, "You are not in this room")
        if (room.noHints) throw ApiError(403, "Hints are off in this room")
        val found = findWord(room, room.seats[seat].rack) ?: return JSONObject().put("found", false)
        return JSONObject().put("found", true).put("word", found.first).put("placements", JSONArray(found.second))
    }

    /** A word of the list that [rack] can lay on the board legally, with its placements. */
    private fun findWord(room: Room, rack: List<Char>): Pair<String, List<JSONObject>>? {
        val words = playable.sortedByDescending { it.length }
        for (word in words) for (start in 0 until 225) for (across in listOf(true, false)) {
            val r0 = start / 15; val c0 = start % 15
            if ((if (across) c0 else r0) + word.length > 15) continue
            // Only a span through the centre (first move) or touching a tile can be legal.
            val span = word.indices.map { if (across) start + it else start + it * 15 }
            if (if (room.board.isEmpty()) 112 !in span else span.none { i -> i in room.board ||
                    (i % 15 > 0 && i - 1 in room.board) || (i % 15 < 14 && i + 1 in room.board) || i - 15 in room.board || i + 15 in room.board }) continue
            val left = rack.toMutableList()
            val placed = mutableListOf<JSONObject>()
            var fits = true
            for ((i, ch) in word.uppercase().withIndex()) {
                val r = if (across) r0 else r0 + i; val c = if (across) c0 + i else c0
                val onBoard = room.board[r * 15 + c]
                if (onBoard != null) { if (onBoard.getString("letter")[0] != ch) { fits = false; break }; continue }
                val blank = !left.remove(ch)
                if (blank && !left.remove('*')) { fits = false; break }
                placed += JSONObject().put("r", r).put("c", c).put("letter", ch.toString()).put("blank", blank)
            }
            if (!fits || placed.isEmpty()) continue
            val result = ScoreCalculator.evaluate(grid(room, placed), placed.map { it.getInt("r") * 15 + it.getInt("c") }.toSet())
            if (result != null && result.main == word && result.words.all { it in playable }) return word to placed
        }
        return null
    }

    // ---- daily challenge and words ----

    private fun dailyLetter(day: LocalDate) = "AEIOSTNRLD"[day.dayOfYear % 10]

    private fun daily(me: User): JSONObject {
        val today = LocalDate.now()
        val progress = me.dailyWords[today] ?: 0
        return JSONObject().put("letter", dailyLetter(today).toString()).put("target", DAILY_TARGET).put("reward", DAILY_REWARD)
            .put("progress", minOf(progress, DAILY_TARGET)).put("completed", progress >= DAILY_TARGET).put("gems", me.gems)
            .put("leaderboard", JSONArray(users.filter { (it.dailyWords[today] ?: 0) > 0 }.sortedByDescending { it.dailyWords[today] }.map {
                JSONObject().put("name", it.name).put("progress", it.dailyWords[today])
            }))
    }

    private fun define(raw: String): JSONObject {
        val word = raw.trim().lowercase()
        val found = entries.filter { it.word == word }
        return JSONObject().put("word", word).put("playable", word in playable)
            .put("languages", JSONArray(found.map { if (it.language == "pcm") "Pidgin" else "English" }.distinct()))
            .put("entries", JSONArray(found.map {
                JSONObject().put("headword", it.word).put("language", if (it.language == "pcm") "Pidgin" else "English")
                    .put("meaning", it.meaning).put("examples", JSONArray(it.examples))
            }))
    }

    companion object {
        const val BOT_NAME = "Naija Bot"
        const val START_GEMS = 100
        const val WIN_GEMS = 10
        const val DAILY_TARGET = 5
        const val DAILY_REWARD = 50
        val SKIN_PRICES = mapOf("WOOD" to 0, "ANKARA" to 60, "GREEN_WHITE_GREEN" to 80, "NEON" to 120, "GOLD" to 250)
        private val AVATAR = Regex("^avatar\\d+$")
        private const val CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        private fun avatarPrice(id: String) = if (id in setOf("avatar1", "avatar2")) 0 else 30

        @JvmStatic
        fun main(args: Array<String>) {
            val server = GameServerStub(args.firstOrNull()?.toInt() ?: 8787).start()
            println("game server stand-in on ${server.url}")
        }
    }
}
