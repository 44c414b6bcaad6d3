/*
 * Starts MainActivity against one MusicServerStub that serves as both server and Piped, and waits
 * until song rows are listed. It then prints every text of the unmerged semantics tree, parents
 * before children, draws the window's decor view into a bitmap and writes it as a PNG. The native
 * graphics mode lets the drawing produce real pixels.
 */
package id.weldalix.plaisa

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.MusicServerStub

/** The README's start command: MainActivity against the stand-in server; prints the first screen's texts, saves a PNG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val rule = appRule()

    @Test fun start() {
        val server = MusicServerStub()
        val scenario = launchApp(server.url, server.url)
        // Song menus exist only on listed rows, so this waits for loaded lists rather than for a
        // fixed text.
        rule.waitFor { rule.onAllNodesWithContentDescription("Menu lagu").fetchSemanticsNodes().isNotEmpty() }
        // Takes a node's own texts, then recurses through its children.
        fun texts(n: androidx.compose.ui.semantics.SemanticsNode): List<String> =
            n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } + n.children.flatMap(::texts)
        texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach(::println)
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The path is relative, so the PNG goes under target in the working directory, and
            // that folder must already exist.
            File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screen saved to target/start.png")
        server.stop()
    }
}
