package com.renvobex.meet.effects

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.net.Uri
import java.io.File

/**
 * The pictures the virtual background shows: the user's own photo, kept in the app's files, and
 * the built-in presets and plain colours, drawn from their colours.
 */
object BackgroundImages {
    private const val WIDTH = 1280
    private const val HEIGHT = 720
    private const val CUSTOM = "bg_custom.jpg"

    private fun file(context: Context) = File(context.filesDir, CUSTOM)

    fun hasCustom(context: Context): Boolean = file(context).isFile

    /**
     * Decodes the picked picture within [PictureBudget] and keeps it as a JPEG. False when it is
     * not a picture or too large; the previous photo then stays.
     */
    fun importCustom(context: Context, uri: Uri): Boolean {
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Bounds-only decoding returns no bitmap, so only a stream that won't open ends it here.
        (resolver.openInputStream(uri) ?: return false).use { BitmapFactory.decodeStream(it, null, bounds) }
        if (!PictureBudget.INSTANCE.acceptable(bounds.outWidth, bounds.outHeight)) return false
        val opts = BitmapFactory.Options().apply {
            inSampleSize = PictureBudget.INSTANCE.sampleSize(bounds.outWidth, bounds.outHeight, WIDTH)
        }
        val bitmap = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) } ?: return false
        val tmp = File(context.filesDir, "$CUSTOM.tmp")
        val ok = try {
            tmp.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        } finally {
            bitmap.recycle()
        }
        return ok && tmp.renameTo(file(context))
    }

    fun removeCustom(context: Context) {
        file(context).delete()
    }

    fun custom(context: Context): Bitmap? = file(context).takeIf { it.isFile }?.let { BitmapFactory.decodeFile(it.path) }

    /** A vertical gradient from [ImagePreset.top] to [ImagePreset.bottom], with a gold rule when asked. */
    fun preset(p: ImagePreset): Bitmap {
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint().apply {
            shader = LinearGradient(0f, 0f, 0f, HEIGHT.toFloat(), p.top.toInt(), p.bottom.toInt(), Shader.TileMode.CLAMP)
        }
        canvas.drawRect(0f, 0f, WIDTH.toFloat(), HEIGHT.toFloat(), paint)
        if (p.goldLine) {
            val gold = Paint().apply { color = 0xFFD9A441.toInt() }
            canvas.drawRect(0f, HEIGHT * 0.78f, WIDTH.toFloat(), HEIGHT * 0.78f + 6f, gold)
        }
        return bitmap
    }

    fun plain(q: PlainColor): Bitmap =
        Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888).apply { eraseColor(q.argb.toInt()) }
}
