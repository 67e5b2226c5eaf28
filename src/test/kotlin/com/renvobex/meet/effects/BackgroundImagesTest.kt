/*
 * Checks under Robolectric, with native graphics so pixels are really drawn, that BackgroundImages
 * turns preset and plain backgrounds into bitmaps of the expected colours, and that a custom photo
 * is imported, kept and removed in the app's storage. The custom test runs in order: a refused
 * import must leave no photo, a good import must outlive its source file, and removal must clear
 * both hasCustom and custom.
 */
package com.renvobex.meet.effects

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The pictures behind the person: presets, plain colours and the user's own photo. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class BackgroundImagesTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun presetsAndPlainsDrawTheirColours() {
        val navy = BackgroundImages.preset(Backgrounds.preset("navy")!!)
        // Exact colours at x 10 on the top row and on the bottom row; the two differ, so the test
        // sees a preset as more than one flat colour.
        assertEquals(0xFF0B1220.toInt(), navy.getPixel(10, 0))
        assertEquals(0xFF263352.toInt(), navy.getPixel(10, navy.height - 1))
        val ivory = BackgroundImages.plain(Backgrounds.plain("ivory")!!)
        assertEquals(0xFFF5F0E1.toInt(), ivory.getPixel(ivory.width / 2, ivory.height / 2))
    }

    @Test
    fun customPhotoIsKeptUntilRemovedAndNonPicturesAreRefused() {
        // The name ends in .png but the content is text, so this refusal comes from the content,
        // not the name.
        val text = File(context.cacheDir, "notes.png").apply { writeText("not a picture") }
        assertFalse(BackgroundImages.importCustom(context, Uri.fromFile(text)))
        assertFalse(BackgroundImages.hasCustom(context))

        val png = File(context.cacheDir, "me.png")
        // A 64x48 solid red picture, written as a PNG at quality 100.
        val red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        png.outputStream().use { red.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(BackgroundImages.importCustom(context, Uri.fromFile(png)))
        // The source is deleted before the checks, so the photo read back must be the app's own
        // stored copy.
        png.delete()
        assertTrue(BackgroundImages.hasCustom(context))
        val kept = BackgroundImages.custom(context)!!
        assertEquals(64 to 48, kept.width to kept.height)
        val pixel = kept.getPixel(32, 24)
        // The centre pixel is checked by range, not by exact value.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60)

        BackgroundImages.removeCustom(context)
        assertFalse(BackgroundImages.hasCustom(context))
        assertNull(BackgroundImages.custom(context))
    }
}
