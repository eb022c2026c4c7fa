package com.free.stormproxies

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.Backend

/**
 * The start command (README): brings up the backend stand-in and launches the launcher activity the way a
 * device would, then prints the texts of the first screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {

    @Test
    fun start() {
        Backend.start()
        val screen = launchApp().window.decorView
        // Null when no dialog is open, as when consent is already stored.
        val dialog = ShadowDialog.getLatestDialog()?.window?.decorView
        listOfNotNull(screen, dialog).forEach(::printTexts)
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        dialog?.let {
            // The dialog's decor view is its own window and not part of screen, so it is drawn
            // separately, centered over a half-opaque black wash.
            canvas.drawARGB(128, 0, 0, 0)
            canvas.translate((screen.width - it.width) / 2f, (screen.height - it.height) / 2f)
            it.draw(canvas)
        }
        // The path is relative to the working directory, and the target folder must already exist.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to target/start.png")
    }

    private fun printTexts(view: View) {
        // Skips invisible views along with their whole subtree, then prints the texts depth-first
        // in child order.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
