/*
 * Applies a paint style to text each time the span updates a TextPaint. The fill instance sets
 * FILL, a stroke style sets STROKE with its width, miter, join and cap and clears any path effect,
 * and any other style throws.
 */
package app.text.style

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

import com.google.android.gms.internal.mlkit_vision_mediapipe.e1_2

import drawing.FillStyle
import drawing.PaintStyle
import drawing.StrokeStyle

class DrawStyleSpan(val style: PaintStyle) : CharacterStyle(), UpdateAppearance {
    override fun updateDrawState(p: TextPaint?) {
        if (p == null) return
        when (val s = style) {
            FillStyle.INSTANCE -> p.style = Paint.Style.FILL
            is StrokeStyle -> {
                p.style = Paint.Style.STROKE
                p.strokeWidth = s.width
                p.strokeMiter = s.miter
                // Join and cap codes outside 0 to 2 fall back to MITER and BUTT instead of
                // failing.
                p.strokeJoin = when (s.join) {
                    0 -> Paint.Join.MITER
                    1 -> Paint.Join.ROUND
                    2 -> Paint.Join.BEVEL
                    else -> Paint.Join.MITER
                }
                p.strokeCap = when (s.cap) {
                    0 -> Paint.Cap.BUTT
                    1 -> Paint.Cap.ROUND
                    2 -> Paint.Cap.SQUARE
                    else -> Paint.Cap.BUTT
                }
                p.pathEffect = null
            }
            else -> throw e1_2(7)
        }
    }
}
