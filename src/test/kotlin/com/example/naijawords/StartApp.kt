/*
 * Order matters here: the server starts and its URL goes into a system property before
 * MainActivity launches, and the server stops only after the activity scenario has closed.
 */
package com.example.naijawords

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.gameserver.GameServerStub

/**
 * The app's start here (README): the game server stand-in on 127.0.0.1, then MainActivity in
 * Robolectric pointed at it; prints the texts of the first screen and saves it as
 * target/screens/start.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        // The gameserver.port property picks the port; 0, the default, lets the system choose a
        // free one.
        val server = GameServerStub(System.getProperty("gameserver.port", "0").toInt()).start()
        System.setProperty("naijawords.server", server.url)
        println("game server stand-in on ${server.url}")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.waitForIdle()
            // The unmerged tree lists each text node on its own, and a node can hold several
            // texts, hence the flatMap.
            val texts = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text] }.map { it.text }
            println("first screen shows:")
            texts.forEach { println("  $it") }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                // Native graphics mode draws real pixels, so the decor view's bitmap at its
                // laid-out size shows the screen.
                val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bmp))
                // The target/screens folder is created if it is missing.
                val out = File("target/screens/start.png").apply { parentFile?.mkdirs() }
                // Quality 100 is ignored for PNG, which is lossless.
                out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("screenshot: ${out.path}")
            }
        }
        server.stop()
    }
}
