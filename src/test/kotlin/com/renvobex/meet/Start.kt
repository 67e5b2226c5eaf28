package com.renvobex.meet

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.WindowManagerGlobal
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import java.io.File
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The app's start by hand (README, "Start the app"), not a test: the surefire execution `start`
 * runs it alone. AppDriver starts the backend stand-in (on `standin.port`) and the media host
 * stand-in, launches App and MainActivity under Robolectric and plays the system's part; this
 * runs the steps of the file `start.steps` names, one a line (`#` begins a comment):
 *
 *     tap TEXT · press DESCRIPTION · type LABEL | TEXT · see TEXT · wait SECONDS
 *     grant PERMISSION · pick PICTURE-FILE · png [FILE]
 *
 * After each step it prints the texts on the screen (content descriptions in brackets); after a
 * `png`, where it went; after a step that fails, the screen it failed on. `see` waits for a text or
 * a description. Without a step file it shows the first screen and writes its PNG. PNGs go to
 * target/start/ unless named.
 */
class Start : AppDriver() {
    private var shots = 0

    @Test
    fun start() {
        println("backend stand-in: ${System.getProperty("cos.base_url")}  media host stand-in: ${server.state.livekitUrl}")
        val activity = launch()
        settle(2)
        show("start")
        val steps = System.getProperty("start.steps").orEmpty().ifBlank { null }?.let { File(it).readLines() } ?: listOf("png")
        for (line in steps.map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }) {
            val (verb, arg) = (line.split(' ', limit = 2) + "").let { it[0] to it[1].trim() }
            runCatching {
                when (verb) {
                    "tap" -> tap(arg)
                    "press" -> press(arg)
                    "type" -> arg.split(" | ", limit = 2).let { (label, text) -> type(label, text) }
                    "see" -> until(arg) { serve(); compose.onAllNodes(hasText(arg) or hasContentDescription(arg)).fetchSemanticsNodes().isNotEmpty() }
                    "wait" -> settle(arg.toLong())
                    "grant" -> shadowOf(app).grantPermissions(if ('.' in arg) arg else "android.permission.$arg")
                    "pick" -> activity.onActivity { picker(it, File(arg).absoluteFile) }
                    "png" -> png(File(arg.ifEmpty { "target/start/${++shots}.png" }).absoluteFile)
                    else -> error("unknown step: $line")
                }
            }.onFailure { show("failed: $line"); throw it }
            settle(1)
            if (verb != "png") show(line)
        }
    }

    /** Runs the app for [seconds], serving what it starts (a person may act on the stand-ins meanwhile). */
    private fun settle(seconds: Long) {
        val end = System.currentTimeMillis() + seconds * 1000
        until("settle", seconds + 15) { serve(); System.currentTimeMillis() >= end }
    }

    private fun show(step: String) {
        println("== $step")
        compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes().forEach { node ->
            val c = node.config
            (c.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + listOfNotNull(c.getOrNull(SemanticsProperties.EditableText)?.text) +
                c.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" }).filter { it.isNotBlank() }.forEach { println("   $it") }
        }
    }

    /** The system's photo picker: answers the app's open request for a result with [file]. */
    private fun picker(activity: Activity, file: File) {
        check(file.isFile) { "no picture at $file" }
        val shadow = shadowOf(activity)
        until("photo picker opened") { shadow.peekNextStartedActivityForResult() != null }
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * The app's windows (the activity's, then dialogs and sheets) drawn into a bitmap, written as a
     * PNG. Compose's own capture waits for a draw pass that Robolectric never runs.
     */
    private fun png(file: File) {
        compose.waitForIdle()
        val screen = app.resources.displayMetrics
        val bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (window in WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }) {
            val at = IntArray(2).also { window.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PNG written: $file")
    }
}
