/*
 * Shows reactions from a room session in two pieces: a layer of short-lived floating marks and a
 * scrollable picker that sends a chosen reaction back to the session. The layer collects the
 * session's marks into one shared list. Each entry starts its own 1800 ms timer or animation and
 * removes itself from that list when it ends. The picker only calls react with the tapped
 * reaction's id. Both read the system animator scale through reducedMotion.
 */
package com.renvobex.meet.ui

import android.provider.Settings
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvobex.meet.room.Reaction
import com.renvobex.meet.room.Reactions
import com.renvobex.meet.session.RoomSession
import kotlinx.coroutines.delay
import kotlin.random.Random

/**
 * Upper bound on marks on screen at once; a thirteenth arrival first evicts the oldest.
 */
private const val MaxFloating = 12

/**
 * Floating reactions. Honors the system reduced-motion setting: marks
 * show in place instead of rising.
 */
@Composable
fun ReactionLayer(session: RoomSession, modifier: Modifier = Modifier) {
    // Written by the collector below and by each item's own effect when it finishes, so all
    // removals go through this one list.
    val floating = remember { mutableStateListOf<Floating>() }
    val reduceMotion = reducedMotion()
    LaunchedEffect(session) {
        // A counter local to this effect, so every Floating gets a distinct key even when two
        // marks are equal.
        var key = 0L
        session.reactionMarks.collect { mark ->
            // Drop the oldest rather than stack without bound.
            while (floating.size >= MaxFloating) floating.removeAt(0)
            // The random fraction in [0, 1) fixes the mark's horizontal lane for its whole life.
            floating += Floating(key++, mark, Random.nextFloat())
        }
    }
    // The floating marks carry no semantics, so screen readers don't announce them.
    BoxWithConstraints(modifier.clearAndSetSemantics {}) {
        val widthPx = constraints.maxWidth
        val heightPx = constraints.maxHeight
        // Total upward travel, e.g. a 1000 px tall layer gives 550 px.
        val rise = heightPx * 0.55f
        floating.forEach { item ->
            key(item.key) {
                val progress = remember { Animatable(0f) }
                // Runs once per keyed item; if the item is evicted first, leaving composition
                // cancels this effect.
                LaunchedEffect(Unit) {
                    if (reduceMotion) {
                        // No travel: the mark shows in place, then is removed.
                        delay(1800)
                    } else {
                        progress.animateTo(1f, tween(durationMillis = 1800, easing = FastOutLinearInEasing))
                    }
                    // Removing the entry drops its key block from composition, which disposes its
                    // animation state.
                    floating.remove(item)
                }
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .offset {
                            // Reading progress inside the offset lambda moves the mark at layout
                            // time rather than recomposing each frame.
                            val p = progress.value
                            // x spans 5% to 85% of the width, e.g. width 1000 and x 0.5 give 450
                            // px. y is negative, so the mark starts 16 dp above the bottom and
                            // ends rise plus 16 dp up.
                            IntOffset(
                                x = (widthPx * 0.05f + widthPx * 0.8f * item.x).toInt(),
                                y = (-(rise * p) - 16.dp.toPx()).toInt(),
                            )
                        }
                        .graphicsLayer {
                            // Fades as 1 − p², e.g. alpha 0.75 halfway and 0 at the end.
                            alpha = if (reduceMotion) 1f
                            else 1f - progress.value * progress.value
                        },
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(text = item.mark.emoji, fontSize = 30.sp)
                    // The count badge shows only when the mark stands for more than one reaction.
                    if (item.mark.count > 1) {
                        Text(
                            text = Fa.reactCount(item.mark.count),
                            modifier = Modifier
                                .padding(start = 2.dp)
                                .clip(CircleShape)
                                .background(Color(0x99000000))
                                .padding(horizontal = 6.dp, vertical = 1.dp),
                            color = Color.White,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The reaction picker: one large tap target per reaction.
 */
@Composable
fun ReactionPicker(session: RoomSession, modifier: Modifier = Modifier) {
    // Scrolls vertically so every picker entry stays reachable when the height is short.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(28.dp))
            .background(cos.surface)
            .border(1.dp, cos.line, RoundedCornerShape(28.dp))
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 6.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Reactions.picker.forEach { reaction ->
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .clickable(
                        onClickLabel = "واکنش نشان دهید",
                        role = Role.Button,
                    ) { session.react(reaction.id) }
                    .semantics(mergeDescendants = false) {
                        // The spoken name comes from the reaction id.
                        contentDescription = Fa.reactName(reaction.id)
                    },
                contentAlignment = Alignment.Center,
            ) {
                // The Box already names the reaction; the glyph inside
                // would be read a second time without this.
                Text(
                    text = reaction.emoji,
                    fontSize = 26.sp,
                    modifier = Modifier.clearAndSetSemantics {},
                )
            }
        }
    }
}

/**
 * True when the system animator duration scale is 0: reactions show
 * without travel.
 */
@Composable
fun reducedMotion(): Boolean {
    val contentResolver = LocalContext.current.contentResolver
    // Remembered once, so the setting is read when this first composes and not on each
    // recomposition.
    return remember {
        // A missing setting falls back to 1, so only an explicit 0 counts as reduced; a scale such
        // as 0.5 still animates.
        Settings.Global.getFloat(
            contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f,
        ) == 0f
    }
}
