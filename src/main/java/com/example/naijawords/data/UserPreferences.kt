/*
 * Keeps onboarding, profile, login identity, active room and board settings in one private
 * SharedPreferences file, exposed as properties of a single object. init must run before any
 * access. Until it does, prefs stays null, every getter returns its default and every setter is
 * silently dropped. Writes use apply, so they are saved in the background while later reads on the
 * same instance already see the new value.
 */
package com.example.naijawords.data

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

/**
 * Small SharedPreferences wrapper for onboarding, profile and local settings values.
 */
object UserPreferences {
    private const val PREFS = "naijawords_prefs"
    /**
     * Set once by init and then reused; the null-safe calls in every accessor below depend on it.
     */
    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        // Only the first call opens the file, so repeated calls are harmless; the application
        // context is taken so the object does not hold on to the caller's context.
        if (prefs == null) prefs = context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }

    var onboardingDone: Boolean
        get() = prefs?.getBoolean(KEY_DONE, false) ?: false
        set(value) { prefs?.edit()?.putBoolean(KEY_DONE, value)?.apply() }

    var playerName: String
        get() = prefs?.getString(KEY_NAME, "") ?: ""
        set(value) { prefs?.edit()?.putString(KEY_NAME, value)?.apply() }

    private const val DEFAULT_AVATAR = "🧑🏾"

    var avatarEmoji: String
        get() = prefs?.getString(KEY_AVATAR, DEFAULT_AVATAR) ?: DEFAULT_AVATAR
        set(value) { prefs?.edit()?.putString(KEY_AVATAR, value)?.apply() }

    var localeName: String
        get() = prefs?.getString(KEY_LOCALE, "ENGLISH") ?: "ENGLISH"
        set(value) { prefs?.edit()?.putString(KEY_LOCALE, value)?.apply() }

    /** Stable device id, generated and stored on the first call. */
    val deviceId: String get() {
        val existing = prefs?.getString(KEY_DEVICE, null)
        // A blank stored value counts as missing, so a new id replaces it. Before init nothing can
        // be stored, so each read returns a different id.
        if (!existing.isNullOrBlank()) return existing
        val fresh = "and-${UUID.randomUUID()}"
        prefs?.edit()?.putString(KEY_DEVICE, fresh)?.apply()
        return fresh
    }

    var authToken: String
        get() = prefs?.getString(KEY_TOKEN, "") ?: ""
        set(value) { prefs?.edit()?.putString(KEY_TOKEN, value)?.apply() }

    var userId: Int
        get() = prefs?.getInt(KEY_USER_ID, 0) ?: 0
        set(value) { prefs?.edit()?.putInt(KEY_USER_ID, value)?.apply() }

    var isLoggedIn: Boolean
        get() = prefs?.getBoolean(KEY_LOGGED_IN, false) ?: false
        set(value) { prefs?.edit()?.putBoolean(KEY_LOGGED_IN, value)?.apply() }

    /** Room code last stored on this device. */
    var activeRoomCode: String
        get() = prefs?.getString("active_room", "") ?: ""
        set(value) { prefs?.edit()?.putString("active_room", value)?.apply() }

    /** Clears the auth identity, profile name, avatar and active room but keeps the device id and local settings. */
    fun logout() {
        // The login flag is written as false rather than removed; either way isLoggedIn reads
        // false. The onboarding flag is left in place too.
        prefs?.edit()
            ?.remove(KEY_TOKEN)
            ?.remove(KEY_USER_ID)
            ?.putBoolean(KEY_LOGGED_IN, false)
            ?.remove(KEY_NAME)
            ?.remove(KEY_AVATAR)
            ?.remove("active_room")
            ?.apply()
    }

    // Heritage mode toggle, stored locally.
    var heritageMode: Boolean
        get() = prefs?.getBoolean(KEY_HERITAGE, false) ?: false
        set(value) { prefs?.edit()?.putBoolean(KEY_HERITAGE, value)?.apply() }

    // The equipped board skin, stored locally.
    var activeSkin: String
        get() = prefs?.getString("active_skin", "WOOD") ?: "WOOD"
        set(value) { prefs?.edit()?.putString("active_skin", value)?.apply() }

    private const val KEY_HERITAGE = "heritage_mode"
    private const val KEY_DEVICE = "device_id"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_TOKEN = "auth_token"
    private const val KEY_LOGGED_IN = "is_logged_in"
    private const val KEY_DONE = "onboarding_done"

    const val BOARD_SCALE_MIN = 1.0f
    const val BOARD_SCALE_MAX = 1.6f

    // Board size multiplier, clamped to BOARD_SCALE_MIN..BOARD_SCALE_MAX on read and write.
    var boardScale: Float
        get() = (prefs?.getFloat("board_scale", 1.0f) ?: 1.0f)
            .coerceIn(BOARD_SCALE_MIN, BOARD_SCALE_MAX)
        set(value) {
            // The value is clamped before it is stored, so 2.0f is saved as 1.6f and 0.5f as 1.0f;
            // the getter clamps again, which also covers any out-of-range value already in the
            // file.
            prefs?.edit()?.putFloat(
                "board_scale",
                value.coerceIn(BOARD_SCALE_MIN, BOARD_SCALE_MAX)
            )?.apply()
        }

    /**
     * These key names are part of the stored file, so renaming one leaves values saved under the
     * old name unread.
     */
    private const val KEY_NAME = "player_name"
    private const val KEY_AVATAR = "player_avatar"
    private const val KEY_LOCALE = "locale"
}
