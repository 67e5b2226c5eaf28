/*
 * Checks that the built resources match what the code expects. It pins resource ids, confirms each
 * font file opens as TrueType and loads as a typeface, and rasterises the notification icon
 * through native graphics into a bitmap whose pixels are read back. Both tests read from the
 * Robolectric application context.
 */
package com.renvobex.meet

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.core.content.res.ResourcesCompat
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The toolchain end to end: aapt's R, the compiled resources and native graphics under Robolectric. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ResourcesTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun fontIdsResolveToTheFontFilesUnderTheIdsTheCodeHolds() {
        // These values are pinned, so any resource change that renumbers these ids fails here.
        assertEquals(2131230720, R.font.vazir_bold)
        assertEquals(2131230722, R.font.vazir_regular)
        assertEquals(2131165299, R.drawable.ic_stat_mic)
        for (id in intArrayOf(R.font.vazir_regular, R.font.vazir_medium, R.font.vazir_bold)) {
            val head = context.resources.openRawResource(id).use { it.readNBytes(4) }
            // The first four bytes 00 01 00 00 are the TrueType sfnt version.
            assertEquals("a TrueType file", listOf(0, 1, 0, 0), head.map { it.toInt() })
            assertNotNull(ResourcesCompat.getFont(context, id))
        }
    }

    @Test
    fun notificationIconDrawsAWhiteDisc() {
        val icon = context.getDrawable(R.drawable.ic_stat_mic)!!
        val bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)
        icon.setBounds(0, 0, 48, 48)
        icon.draw(Canvas(bitmap))
        assertEquals(Color.WHITE, bitmap.getPixel(24, 24))
        // Alpha 0 at a corner while the centre is opaque white: the drawn shape is round, not a
        // filled square.
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)))
        assertEquals("انصراف", context.getString(R.string.leave_cancel))
    }
}
