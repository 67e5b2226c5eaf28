/*
 * Renders one entry of the compact speaker strip as a 32dp pill-shaped row. invoke reads the
 * person at the given list index and works out whether they count as speaking. That flag drives
 * the gold fill and outline, and it is also passed to SpeakerStripDescribeLambda1, which writes
 * the row's merged accessibility label. The avatar entry comes from the avatars map, looked up by
 * the person's identity.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.renvobex.meet.session.Person
import com.renvobex.meet.session.RoomSession

/** Compact speaker chip: avatar, name and, optionally, the microphone state. */
internal class SpeakerStripItem1(private val items: List<Any?>, private val palette: CosPalette, private val showMic: Boolean, private val session: RoomSession, private val avatars: Map<String, String>) {
    @Composable
    operator fun invoke(`$this$items`: LazyItemScope, index: Int) {
        // The list is untyped, so every element must be a Person; any other element makes this
        // cast throw ClassCastException.
        val p: Person = items[index] as Person
        // A person counts as speaking only while their microphone is on. For example, speaking
        // true with micOn false gives false, so the chip keeps the surfaceHigh background and gets
        // no gold border.
        val speaking: Boolean = p.speaking && p.micOn
        // Keyed on the person, showMic and speaking, so a new semantics block is built only when
        // one of them changes; speaking fills the ring slot.
        val describeSpeaker = remember(p, showMic, speaking) { SpeakerStripDescribeLambda1(p, showMic, speaking) }
        // clip comes before background, so the fill is circular. The 4dp and 10dp padding sits
        // inside the pill, and mergeDescendants folds the avatar, name and icon into one
        // accessibility node.
        Row(
            modifier = Modifier
                .height(32.dp)
                .clip(CircleShape)
                .background(if (speaking) palette.goldSoft else palette.surfaceHigh)
                // the active speaker gets a gold outline
                .then(if (speaking) Modifier.border(1.dp, palette.gold, CircleShape) else Modifier)
                .padding(start = 4.dp, end = 10.dp)
                .semantics(mergeDescendants = true, properties = describeSpeaker),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A person with no entry in the avatars map is passed null here.
            PersonAvatar(session, p.name, p.identity, avatars[p.identity], 24.dp)
            // The name is limited to one line at most 96dp wide and cut with an ellipsis, so a
            // long name cannot stretch the chip.
            Text(
                text = p.name,
                modifier = Modifier.widthIn(max = 96.dp),
                color = palette.ink,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.labelMedium
            )
            if (showMic) {
                // The icon has no description of its own because the chip's merged label covers
                // the node. The ok tint marks a live microphone and ink3 marks a muted one.
                Icon(imageVector = (if (p.micOn) Icons.INSTANCE.mic else Icons.INSTANCE.micOff), contentDescription = null, modifier = Modifier.size(14.dp), tint = (if (p.micOn) palette.ok else palette.ink3))
            }
        }
    }
}
