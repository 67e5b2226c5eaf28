/*
 * Shows the current page or display image of a shared presentation, with a canvas laid over it
 * that draws the page's annotations and records new strokes. PresentationStage picks an image URL
 * from UiState and loads it through rememberPicture. Once a bitmap is ready, it sizes a box to the
 * bitmap's aspect ratio so that the Marks overlay covers exactly the image. Marks reloads the
 * page's annotations whenever the asset, page or annotationRev changes, and it sends a new "add"
 * body at drag end. Points are kept as 0..1 fractions of the drawing area: norm converts touches
 * into that range and px converts them back for drawing, while stroke widths are fractions of the
 * canvas width.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.core.graphics.toColorInt
import com.renvobex.meet.net.AnnotationShape
import com.renvobex.meet.net.AnnotationView
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.UiState
import com.renvobex.meet.session.act
import kotlin.math.hypot
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

@Composable
fun PresentationStage(session: RoomSession, st: UiState, tool: String?, modifier: Modifier = Modifier) {
    val presentation = st.presentation
    val asset = presentation?.current?.asset
    // Either missing value shows the same placeholder and skips loading entirely.
    if (presentation == null || asset == null) {
        Box(modifier, contentAlignment = Alignment.Center) { Text("ارائه فایل", color = cos.ink2) }
        return
    }
    val page = presentation.current.view.page
    // For "document" assets the page index selects from urls.pages, and getOrNull yields null for
    // an out-of-range page, which falls into the title-only branch. Other kinds use the display
    // URL whatever the page.
    val url = when (asset.kind) {
        "document" -> presentation.urls?.pages?.getOrNull(page)
        else -> presentation.urls?.display
    }
    val image by rememberPicture(session, url)
    val bitmap = image.bitmap
    Box(
        modifier.clip(RoundedCornerShape(10)).background(cos.tile),
        contentAlignment = Alignment.Center,
    ) {
        // Branch order matters: a loaded bitmap is shown first, then a missing URL shows the
        // title, then a failed load shows the error text, and only otherwise the spinner.
        when {
            bitmap != null -> {
                val androidBitmap = bitmap.asAndroidBitmap()
                // Matching the box to the image ratio keeps normalized points aligned with the
                // picture; a 1600x900 bitmap gives a ratio of about 1.78.
                Box(Modifier.aspectRatio(androidBitmap.width.toFloat() / androidBitmap.height)) {
                    Image(
                        bitmap = bitmap, contentDescription = asset.title,
                        modifier = Modifier.fillMaxSize(),
                    )
                    Marks(session, asset.id, page, presentation.current.annotationRev, tool, Modifier.fillMaxSize())
                }
            }
            url == null -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(asset.title, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleMedium)
            }
            image.failed -> Text("بارگیری تصویر ممکن نشد.", color = cos.ink2)
            else -> CircularProgressIndicator()
        }
    }
}

/** Hides every mark shown on the page, for everyone. */
internal fun clearMarks(session: RoomSession, assetId: String, page: Int) {
    // Reads the page's current list, then sends one "hide" per visible mark, one after another;
    // marks already hidden are skipped.
    session.scope.launch {
        session.act({
            for (mark in session.annotations(assetId, page)) {
                if (mark.hiddenAt != null) continue
                session.api.annotate(session.publicId, assetId, page, buildJsonObject { put("kind", "hide"); put("id", mark.id) })
            }
        }, {})
    }
}

/** Draws the stored annotations of a page and lets the user add a new stroke with the selected tool. */
@Composable
private fun Marks(
    session: RoomSession,
    assetId: String,
    page: Int,
    annotationRev: Int,
    tool: String?,
    modifier: Modifier,
) {
    // Keeps the last successful list, because a failed reload writes the previous value back.
    val marks = remember { mutableStateOf<List<AnnotationView>>(emptyList()) }
    // Holds the canvas size recorded during drawing, so that the gesture callbacks, which have no
    // DrawScope, can normalize touch positions.
    val box = remember { mutableStateOf(Size.Zero) }
    // Keyed on asset and page, so switching page starts with an empty in-progress stroke.
    val live = remember(assetId, page) { mutableStateListOf<Offset>() }

    LaunchedEffect(assetId, page, annotationRev) {
        marks.value = try {
            session.annotations(assetId, page).filter { it.hiddenAt == null }
        } catch (e: CancellationException) {
            // Rethrown so that the effect still stops when its keys change and the old load is
            // cancelled.
            throw e
        } catch (_: Exception) {
            marks.value
        }
    }

    Canvas(
        modifier
            .semantics { contentDescription = "علامت\u200cگذاری" }
            .pointerInput(tool, assetId, page) {
                // Without a tool the block ends at once and no drag handling is installed; the key
                // includes tool, so choosing one restarts it.
                if (tool == null) return@pointerInput
                // At drag end the stroke is thinned, the preview is cleared, and an "add" is sent
                // with yellow for the highlighter or red otherwise, at width 0.006. The shown list
                // is refreshed only by the effect above.
                detectDragGestures(
                    onDragStart = { offset -> live.clear(); live.add(offset.norm(box.value)) },
                    onDragEnd = {
                        val pointsList = live.toList().thin()
                        live.clear()
                        if (pointsList.isEmpty()) return@detectDragGestures
                        val body = JsonObject(
                            mapOf(
                                "kind" to JsonPrimitive("add"),
                                "shape" to JsonObject(
                                    mapOf(
                                        "tool" to JsonPrimitive(tool),
                                        "color" to JsonPrimitive(if (tool == "highlighter") "#facc15" else "#ef4444"),
                                        "width" to JsonPrimitive(0.006),
                                        "points" to JsonArray(
                                            pointsList.map { JsonArray(listOf(JsonPrimitive(it.x), JsonPrimitive(it.y))) },
                                        ),
                                    ),
                                ),
                            ),
                        )
                        session.annotate(assetId, page, body) {}
                    },
                    onDragCancel = { live.clear() },
                    onDrag = { change, _ -> live.add(change.position.norm(box.value)) },
                )
            },
    ) {
        // Recorded on every draw, so the next drag normalizes against the current size.
        box.value = size
        for (view in marks.value) drawMark(view.shape)
        // The preview uses the same colour and width that will be sent, so the stroke looks the
        // same before and after it is stored.
        if (live.isNotEmpty() && tool != null) {
            drawPoints(
                live.toList(),
                if (tool == "highlighter") "#facc15" else "#ef4444",
                0.006,
                tool == "highlighter",
            )
        }
    }
}

/**
 * Each point must be a two-number pair, and other entries are dropped. Pen and highlighter are
 * drawn as paths. Rect, ellipse and arrow use only the first two points as corners or endpoints
 * and draw nothing with fewer than two. Any other tool draws nothing.
 */
private fun DrawScope.drawMark(shape: AnnotationShape) {
    val pointsList = shape.points.mapNotNull { pair ->
        if (pair.size != 2) null else Offset((pair[0] as Number).toFloat(), (pair[1] as Number).toFloat())
    }
    if (pointsList.isEmpty()) return
    // A colour string that fails to parse gives Color.Unspecified instead of throwing mid-draw.
    val colour = runCatching { Color(shape.color.toColorInt()) }.getOrDefault(Color.Unspecified)
    val width = shape.width.toFloat()
    when (shape.tool) {
        "pen", "highlighter" -> drawPoints(pointsList, shape.color, width.toDouble(), shape.tool == "highlighter")
        "rect" -> {
            if (pointsList.size < 2) return
            // Example on a 1000x500 canvas: a=(0.2,0.6) and b=(0.1,0.3) map to (200,300) and
            // (100,150), so the top-left is (100,150) and the size is 100x150.
            val a = px(pointsList[0]); val b = px(pointsList[1])
            drawRect(
                colour, Offset(minOf(a.x, b.x), minOf(a.y, b.y)),
                Size(kotlin.math.abs(a.x - b.x), kotlin.math.abs(a.y - b.y)),
                style = androidx.compose.ui.graphics.drawscope.Stroke(width = size.width * width),
            )
        }
        "ellipse" -> {
            if (pointsList.size < 2) return
            val a = px(pointsList[0]); val b = px(pointsList[1])
            drawOval(
                colour, Offset(minOf(a.x, b.x), minOf(a.y, b.y)),
                Size(kotlin.math.abs(a.x - b.x), kotlin.math.abs(a.y - b.y)),
                style = androidx.compose.ui.graphics.drawscope.Stroke(width = size.width * width),
            )
        }
        "arrow" -> {
            if (pointsList.size < 2) return
            drawLine(
                colour, px(pointsList[0]), px(pointsList[1]),
                strokeWidth = size.width * width, cap = StrokeCap.Round,
            )
        }
    }
}

/**
 * Connects the normalized points into a single rounded path, with the width scaled by the canvas
 * width.
 */
private fun DrawScope.drawPoints(pointsList: List<Offset>, color: String, width: Double, highlighter: Boolean) {
    val colour = runCatching { Color(color.toColorInt()) }.getOrDefault(Color.Unspecified)
    val path = Path()
    pointsList.forEachIndexed { index, point ->
        val px = px(point)
        if (index == 0) path.moveTo(px.x, px.y) else path.lineTo(px.x, px.y)
    }
    // A single point still needs a visible dot.
    if (pointsList.size == 1) { val px = px(pointsList[0]); path.lineTo(px.x + 0.1f, px.y) }
    // The highlighter is three times wider and 38% opaque; at 0.006 on a 1000 px canvas that is 18
    // px against 6 px for the pen.
    val strokeWidth = (if (highlighter) 3 * width else width).toFloat()
    drawPath(
        path,
        color = colour.copy(alpha = if (highlighter) 0.38f else 1f),
        style = androidx.compose.ui.graphics.drawscope.Stroke(
            width = size.width * strokeWidth,
            cap = StrokeCap.Round,
            join = StrokeJoin.Round,
        ),
    )
}

/** Maps a position inside [size] to the 0..1 range on both axes. */
private fun Offset.norm(size: Size): Offset =
    Offset((x / size.width).coerceIn(0f, 1f), (y / size.height).coerceIn(0f, 1f))

/** Maps a normalized point back to pixels of the drawing area. */
private fun DrawScope.px(point: Offset): Offset =
    Offset(size.width * point.x, size.height * point.y)

/** Drops points closer than 0.002 to the last kept one and samples the result down to at most 2000 points. */
private fun List<Offset>.thin(): List<Offset> {
    // A stroke of one or two points comes back unchanged.
    if (size <= 2) return this
    val kept = ArrayList<Offset>()
    kept.add(first())
    // The first and last points are always kept. Each middle point is compared with the last kept
    // one: for x = 0, 0.001, 0.0025, 0.003, the 0.001 is dropped and the 0.0025 is kept.
    for (i in 1 until size - 1) {
        val last = kept.last()
        if (hypot((this[i].x - last.x).toDouble(), (this[i].y - last.y).toDouble()) >= 0.002) {
            kept.add(this[i])
        }
    }
    kept.add(last())
    if (kept.size <= 2000) return kept
    // Evenly spaced indices give 1999 points, and the last point is appended to make 2000; for
    // example, 5000 kept points give a step of 2.5 and indices 0, 2, 5, … up to 4995.
    val step = kept.size.toFloat() / 2000
    val sampled = ArrayList<Offset>(1999)
    for (i in 0 until 1999) {
        sampled.add(kept[(i * step).toInt()])
    }
    return sampled + kept.last()
}
