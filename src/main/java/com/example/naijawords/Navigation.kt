/*
 * Builds the app's navigation graph: a Navigation 3 back stack of NavKey objects is seeded from
 * stored login and onboarding flags, and NavDisplay shows the screen for whichever key is on top.
 * Each entry hands its screen callbacks that push, pop, or clear and replace keys on that one
 * shared back stack. Some of these callbacks write to UserPreferences or LocalizationManager
 * first. The login, onboarding and logout flows clear the stack so that back cannot return to a
 * screen that no longer applies.
 */
package com.example.naijawords

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay

import com.example.naijawords.data.UserPreferences
import com.example.naijawords.localization.GameLocale
import com.example.naijawords.localization.LocalizationManager
import com.example.naijawords.ui.auth.AuthScreen
import com.example.naijawords.ui.daily.DailyChallengeScreen
import com.example.naijawords.ui.dictionary.DictionaryScreen
import com.example.naijawords.ui.game.GameScreen
import com.example.naijawords.ui.leaderboard.LeaderboardScreen
import com.example.naijawords.ui.onboarding.OnboardingScreen
import com.example.naijawords.ui.online.OnlineGameScreen
import com.example.naijawords.ui.reference.TileValuesScreen
import com.example.naijawords.ui.settings.SettingsScreen
import com.example.naijawords.ui.shell.MainShell

/**
 * Top-level navigation graph (Navigation 3).
 */
@Composable
fun MainNavigation() {
    // Login is checked before onboarding, so a logged-out user always starts at Auth even if
    // onboarding was finished earlier.
    val startKey: NavKey = when {
        !UserPreferences.isLoggedIn -> Auth
        !UserPreferences.onboardingDone -> Onboarding
        else -> Main
    }
    // startKey only seeds the first stack; later changes to the preferences do not reset a stack
    // that is already remembered.
    val backStack = rememberNavBackStack(startKey)

    // System back pops the top key; removeLastOrNull makes this a no-op on an empty stack instead
    // of throwing.
    val onBack = remember(backStack) { { backStack.removeLastOrNull(); Unit } }

    NavDisplay(
        backStack = backStack,
        onBack = onBack,
        entryProvider = entryProvider {

            entry<Onboarding> {
                // Preferences and locale are written before the stack is replaced, so Main is
                // first composed with the chosen name, avatar, heritage flag and language.
                val onComplete = remember(backStack) { { name: String, avatar: String, locale: GameLocale, heritage: Boolean ->
                    UserPreferences.playerName = name
                    UserPreferences.avatarEmoji = avatar
                    UserPreferences.heritageMode = heritage
                    UserPreferences.onboardingDone = true
                    LocalizationManager.setLocale(locale)
                    // Clearing first leaves Main as the only entry, so back from Main cannot
                    // reopen onboarding.
                    backStack.clear()
                    backStack.add(Main)
                    Unit
                } }
                OnboardingScreen(onComplete = onComplete)
            }

            entry<Main> {
                // Every key MainShell asks for is pushed above Main, so popping that screen
                // returns to the shell.
                val onNavigate = remember(backStack) { { key: NavKey -> backStack.add(key); Unit } }
                // Logout clears the session before resetting the stack to Auth alone.
                val onLogout = remember(backStack) { { 
                    UserPreferences.logout()
                    backStack.clear()
                    backStack.add(Auth)
                    Unit
                } }
                MainShell(
                    onNavigate = onNavigate,
                    onLogout = onLogout
                )
            }

            entry<Game> {
                val onBack = remember(backStack) { { backStack.removeLastOrNull(); Unit } }
                GameScreen(onBack = onBack)
            }

            entry<TileValues> {
                val onBack = remember(backStack) { { backStack.removeLastOrNull(); Unit } }
                TileValuesScreen(onBack = onBack)
            }

            entry<OnlineGame> { key ->
                val onBack = remember(backStack) { { backStack.removeLastOrNull(); Unit } }
                // Keyed on the entry's key, so each game instance replays its own settings; for
                // example, mode "join" replays as "bot", while "daily" stays "daily". joinCode and
                // inviteFriendId are not copied into the new key.
                val onReplay = remember(key, backStack) { {
                    // For join-mode replay, default to bot
                    val replayMode = if (key.mode == "join") "bot" else key.mode
                    // The old game is popped before the new one is pushed, so repeated replays
                    // keep the stack the same depth.
                    backStack.removeLastOrNull() // pop old game
                    backStack.add(OnlineGame(
                        mode = replayMode,
                        noHints = key.noHints,
                        botLevel = key.botLevel,
                        matchMinutes = key.matchMinutes,
                        turnSeconds = key.turnSeconds
                    ))
                    Unit
                } }
                OnlineGameScreen(
                    mode = key.mode,
                    joinCode = key.joinCode,
                    onBack = onBack,
                    onReplay = onReplay,
                    noHints = key.noHints,
                    botLevel = key.botLevel,
                    inviteFriendId = key.inviteFriendId,
                    matchMinutes = key.matchMinutes,
                    turnSeconds = key.turnSeconds
                )
            }

            entry<DailyChallenge> {
                val onBack = remember(backStack) { { backStack.removeLastOrNull(); Unit } }
                val onPlayDaily = remember(backStack) { {
                    // The daily game is pushed above DailyChallenge, so leaving the game lands
                    // back on the challenge screen.
                    backStack.add(OnlineGame(mode = "daily"))
                    Unit
                } }
                DailyChallengeScreen(onBack = onBack, onPlay = onPlayDaily)
            }

            entry<Leaderboard> {
                val onBack = remember(backStack) { { backStack.removeLastOrNull(); Unit } }
                LeaderboardScreen(onBack = onBack)
            }

            entry<Dictionary> {
                val onBack = remember(backStack) { { backStack.removeLastOrNull(); Unit } }
                DictionaryScreen(onBack = onBack)
            }

            entry<Settings> {
                val onBack = remember(backStack) { { backStack.removeLastOrNull(); Unit } }
                SettingsScreen(onBack = onBack)
            }
            entry<Auth> {
                val onLogin = remember(backStack) { {
                    backStack.clear()
                    // After login, a user who has already finished onboarding goes straight to
                    // Main; otherwise Onboarding becomes the sole entry.
                    backStack.add(if (UserPreferences.onboardingDone) Main else Onboarding)
                    Unit
                } }
                AuthScreen(onLogin = onLogin)
            }
        }
    )
}
