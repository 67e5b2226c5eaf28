/*
 * Bundles three-argument callbacks into one class: kind selects a branch of invoke, first and
 * second hold values captured at construction, and p1 to p3 are the call arguments. Kinds 1 to 9
 * forward to composable item functions, and kind 0 resolves a typeface for a text span and
 * attaches it to a Spannable over a range. Every other kind drives a frame-based sender. That
 * sender checks a predicate, creates a channel and launches a coroutine once per factory, and then
 * sends a token carrying a computed distance.
 */
package app.ui.compose

import android.graphics.Typeface
import android.text.Spannable
import app.collections.SceneOptions
import app.compose.ComposeHost
import app.compose.ComposeScope
import app.ui.callbacks.SceneState2
import com.renvobex.meet.effects.EffectSettings
import com.renvobex.meet.net.ExternalBroadcast
import com.renvobex.meet.net.SceneState
import com.renvobex.meet.room.RoomPanels
import com.renvobex.meet.session.ManagerState
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.session.UiState
import com.renvobex.meet.ui.CosPalette
import com.renvobex.meet.ui.MyRoomsModel
import com.renvobex.meet.ui.askBoxListItem
import com.renvobex.meet.ui.blurLevelRow
import com.renvobex.meet.ui.externalBroadcastItem
import com.renvobex.meet.ui.failedItem
import com.renvobex.meet.ui.managerItems
import com.renvobex.meet.ui.panelStateItem
import com.renvobex.meet.ui.sceneContent
import com.renvobex.meet.ui.scenePage
import com.renvobex.meet.ui.stateSessionItem
import fonts.FontMatcher
import fonts.FontStyle2
import fonts.TypefaceCache
import fonts.TypefaceWrapper
import functions.ArgAction
import functions.BoxScope
import functions.TernaryFn
import helpers.ChannelFactory
import helpers.FrameTimer
import jobs.CoroutineBuilders
import layouts.PanelContext
import layouts.ScreenContext
import lists.ColumnScope
import selection.TextSelection
import spans.SpanFactory
import surface.SurfaceCallback
import surface.SurfaceCallbackFactory
import surface.SurfaceToken
import text.TextSpan
import textlayout.TextLayout
import textlayout.TextStyle
import uicore.UiModifier

class SwitchTriple(
     val kind: Int,
     val first: Any?,
     val second: Any?,
) : TernaryFn {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val spannable = first as Spannable
                val style = second as TextStyle
                val span = p1 as TextSpan
                val intPair = p2 as Int
                val intPair0 = p3 as Int
                val familyName = span.fontFamily
                val style0 = span.fontWeight
                // Missing span attributes fall back: the weight to FontStyle2.normal and the style
                // to 0.
                val weight = if (style0 == null) FontStyle2.normal else style0
                val value = span.fontStyle
                val styleValue = if (value != null) value.value else 0
                val value0 = span.fontSynthesis
                // 65535 enables every synthesis when none is given
                val synthesisValue = if (value0 != null) value0.value else 65535
                val layout = style.layout as TextLayout
                val fontMatcher = layout.resolver as FontMatcher
                val result = fontMatcher.match(familyName, weight, styleValue, synthesisValue)
                val typeface: Typeface
                // A result that is not already a TypefaceWrapper is wrapped in a new TypefaceCache
                // linked to the previous cache, and that becomes the layout's cache; a wrapped
                // result gives its typeface directly.
                if (result !is TypefaceWrapper) {
                    val parent = layout.typefaceCache
                    val cache = TypefaceCache(result, parent)
                    layout.typefaceCache = cache
                    typeface = cache.value as Typeface
                } else {
                    typeface = result.typeface as Typeface
                }
                // The span runs from the p2 offset to the p3 offset in the captured Spannable.
                spannable.setSpan(
                    SpanFactory(1, typeface),
                    intPair,
                    intPair0,
                    33
                )
                return Unit
            }
            1 -> {
                // Kinds 1 through 9 only cast and forward: the two captures come first, then the
                // three call arguments, and the callee's result is returned as is.
                return blurLevelRow(
                    first as EffectSettings,
                    second as RoomSession,
                    p1 as ScreenContext,
                    p2 as ComposeScope,
                    p3 as Int
                )
            }
            2 -> {
                return failedItem(
                    first as MyRoomsModel,
                    second as CosPalette,
                    p1 as ColumnScope,
                    p2 as ComposeScope,
                    p3 as Int
                )
            }
            3 -> {
                return askBoxListItem(
                    first as List<Any>,
                    second as ComposeHost,
                    p1 as PanelContext,
                    p2 as ComposeScope,
                    p3 as Int
                )
            }
            4 -> {
                return scenePage(
                    first as SceneState,
                    second as RoomSession,
                    p1 as ScreenContext,
                    p2 as ComposeScope,
                    p3 as Int
                )
            }
            5 -> {
                val broadcast = first as ExternalBroadcast
                val callback0 = second as ArgAction
                return externalBroadcastItem(
                    broadcast,
                    callback0,
                    p1 as ColumnScope,
                    p2 as ComposeScope,
                    p3 as Int
                )
            }
            6 -> {
                return stateSessionItem(
                    first as UiState,
                    second as RoomSession,
                    p1 as ColumnScope,
                    p2 as ComposeScope,
                    p3 as Int
                )
            }
            7 -> {
                return managerItems(
                    first as ManagerState,
                    second as ArgAction,
                    p1 as ColumnScope,
                    p2 as ComposeScope,
                    p3 as Int
                )
            }
            8 -> {
                return panelStateItem(
                    first as RoomPanels,
                    second as RoomPanels.State,
                    p1 as ColumnScope,
                    p2 as ComposeScope,
                    p3 as Int
                )
            }
            9 -> {
                return sceneContent(
                    first as BoxScope,
                    second as UiState,
                    p1 as UiModifier,
                    p2 as ComposeScope,
                    p3 as Int
                )
            }
            else -> {
                val text = first as SurfaceCallbackFactory
                val uiStateInput = second as SceneOptions
                val testValue = p1 as SceneState2
                val value0 = p2 as SceneState2
                val textSelection = p3 as TextSelection
                var units = 0L
                // The frame time is reset to zero on every call, before the predicate is checked,
                // whether or not anything is sent.
                text.lastFrameTime = units
                val triggerCondition = text.predicate
                // The predicate is applied to p1 and must return a Boolean; when it is false, the
                // call ends here.
                val shouldSend = triggerCondition.invoke(testValue) as Boolean

                if (shouldSend) {
                    var started = text.started
                    // The started flag guards the one-time setup, so while it stays set the
                    // channel is created and the coroutine launched at most once per factory.
                    if (!started) {
                        val channelVal = text.channel
                        if (channelVal == null) {
                            // The buffer size passed here equals Int.MAX_VALUE.
                            val bufferSize = 2147483647
                            val channel = ChannelFactory.create(
                                bufferSize,
                                6,
                                null
                            )
                            text.channel = channel
                        }
                        text.started = true
                        val coroutineScope = text.scope()
                        val callback = SurfaceCallback(text, null)
                        CoroutineBuilders.launch(
                            coroutineScope,
                            null,
                            callback,
                            3
                        )
                    }
                    // Scheduling happens on every call whose predicate passed, not only the first
                    // one.
                    FrameTimer.schedule(uiStateInput, testValue, 0L)
                    // The distance runs from p2's position to p3's start and is sent wrapped in a
                    // SurfaceToken; if the channel is null, nothing is sent.
                    val distance = TextSelection.distance(value0.position, textSelection.start)
                    val channel0 = text.channel
                    if (channel0 != null) {
                        channel0.send(SurfaceToken(distance))
                    }
                }
                return Unit
            }
        }
    }
}
