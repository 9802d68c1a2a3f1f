package com.galvivio.materiales

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Not a test (surefire leaves it out): the README's start command. It starts the app as Android
 * does, under Robolectric: MKApp from the manifest, then MainActivity, with the real Hilt graph
 * and the stand-ins. It follows the steps given in -Dsteps ("Label=text" types into a field, any
 * other step taps the element with that text), then writes target/screen.png and prints the
 * screen's texts (also in target/screen.txt).
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test fun start() {
        System.getProperty("steps").orEmpty().split(";").map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            println("> $step")
            val eq = step.indexOf('=')
            if (eq > 0) compose.type(step.substring(0, eq).trim(), step.substring(eq + 1).trim()) else compose.click(step)
            settle()
        }
        settle()
        val texts = mutableListOf<String>()
        collect(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode(), texts)
        val root = compose.activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        compose.runOnUiThread { root.draw(Canvas(bmp)) }
        File("target/screen.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File("target/screen.txt").writeText(texts.joinToString("\n"))
        println("---- screen (target/screen.png) ----\n" + texts.joinToString("\n"))
    }

    private fun settle() {
        repeat(5) {
            Thread.sleep(200) // Room, the HTTP poll and the stand-ins answer on other threads
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
        }
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        val c = node.config
        c.getOrNull(SemanticsProperties.EditableText)?.let { out += "[campo] \"$it\"" }
            ?: c.getOrNull(SemanticsProperties.Text)?.let { out += it.joinToString(" ") }
        c.getOrNull(SemanticsProperties.ContentDescription)?.let { out += "[icono] " + it.joinToString(" ") }
        node.children.forEach { collect(it, out) }
    }
}
