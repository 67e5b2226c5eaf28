/*
 * Fetches picture bytes through a room session, decodes them downsampled off the main thread, and
 * shows them in Compose. rememberPicture runs as produceState keyed on the path, so a new path
 * cancels the running load and starts over. PictureCache is checked first and filled only on
 * success. RemotePicture turns the resulting PictureResult into an image, a message or a spinner.
 */
package com.renvobex.meet.ui

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import com.renvobex.meet.session.RoomSession
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Shows the picture at [path] from [session]: a spinner while it loads and a
 *  message if it can't be loaded. */
@Composable
fun RemotePicture(
    session: RoomSession,
    path: String?,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {
    val picture by rememberPicture(session, path)
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        val bmp = picture.bitmap
        if (bmp != null) {
            Image(
                bitmap = bmp,
                contentDescription = contentDescription,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        } else if (picture.failed) {
            Text("بارگیری تصویر ممکن نشد.", style = MaterialTheme.typography.bodyMedium, color = cos.ink2)
        } else if (path != null) {
            // A null path leaves the box empty instead of showing a spinner that never ends.
            CircularProgressIndicator()
        }
    }
}

/** Loads the picture at [path], from [PictureCache] when it is there. */
@Composable
fun rememberPicture(session: RoomSession, path: String?): State<PictureResult> =
    produceState(initialValue = PictureResult(), path) {
        // A null path settles at the empty, non-failed result.
        if (path == null) { value = PictureResult(null, false); return@produceState }
        val cached = PictureCache.get(path)
        if (cached != null) { value = PictureResult(cached, false); return@produceState }
        // produceState keeps the previous path's bitmap or failure across key changes, so clearing
        // it here makes the spinner show during this load.
        value = PictureResult(null, false)
        val raw = try {
            session.picture(path)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            value = PictureResult(null, true); return@produceState
        }
        val bmp = try {
            // Decoding runs on Dispatchers.Default, away from the main thread.
            withContext(Dispatchers.Default) { decode(raw) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        // Failures are never cached, so the same path is fetched again next time.
        if (bmp == null) value = PictureResult(null, true)
        else { PictureCache.put(path, bmp); value = PictureResult(bmp, false) }
    }

private fun decode(raw: ByteArray): ImageBitmap? {
    // This first pass fills in only the dimensions and allocates no pixels.
    val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeByteArray(raw, 0, raw.size, opts)
    // Power-of-two sample so the longest side ends up at about 1920 px.
    var sampleSize = 1
    val longest = maxOf(opts.outWidth, opts.outHeight)
    // For 4000x3000: 4000 > 1920 gives 2, then 2000 > 1920 gives 4, then 1000 stops the loop, so
    // the decode yields about 1000x750.
    while (longest / sampleSize > 1920) sampleSize *= 2
    val scaled = BitmapFactory.Options().apply { inSampleSize = sampleSize }
    // Undecodable data returns null, which rememberPicture reports as a failure.
    return BitmapFactory.decodeByteArray(raw, 0, raw.size, scaled)?.asImageBitmap()
}
