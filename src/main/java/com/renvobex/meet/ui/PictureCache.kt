/*
 * Process-wide LRU of decoded pictures keyed by path and sized by estimated bytes.
 */
package com.renvobex.meet.ui

import android.util.LruCache
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap

/** Decoded pictures by path, bounded to about 24 MB of bitmap memory. */
internal object PictureCache : LruCache<String, ImageBitmap>(24 * 1024 * 1024) {
    override fun sizeOf(key: String, value: ImageBitmap): Int {
        val b = value.asAndroidBitmap()
        // At four bytes per pixel, a 1920x1080 picture charges 8,294,400 bytes, so about three fit
        // in 25,165,824.
        return b.width * b.height * 4
    }
}
