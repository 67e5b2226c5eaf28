/*
 * Renders one entry of the speaker strip as an 88dp-wide card: avatar, optional microphone badge,
 * name and a status pill. invoke reads the person at the given index, derives speaking and
 * moderator flags, and passes speaking both to the avatar and to SpeakerStripDescribeLambda2,
 * which writes the card's merged accessibility label. The avatar entry is looked up by identity in
 * the avatars map, so a missing entry gives null.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.renvobex.meet.session.Person
import com.renvobex.meet.session.RoomSession

/** Speaker card: avatar with a microphone badge, name and a role pill. */
internal class SpeakerStripItem3(private val items: List<Any?>, private val showMic: Boolean, private val palette: CosPalette, private val session: RoomSession, private val avatars: Map<String, String>) {
    @Composable
    operator fun invoke(`$this$items`: LazyItemScope, index: Int) {
        // Every element must be a Person; anything else makes the cast throw ClassCastException.
        val p: Person = items[index] as Person
        // Speaking needs both flags. A person with speaking true but micOn false is treated as
        // silent and falls through to the moderator or default pill.
        val speaking: Boolean = p.speaking && p.micOn
        // This is exact, case-sensitive string equality, so only the role value "moderator"
        // selects the moderator pill.
        val manager: Boolean = p.role == "moderator"
        // The semantics block is rebuilt only when the person, showMic or speaking changes;
        // speaking fills the ring slot.
        val describeSpeaker = remember(p, showMic, speaking) { SpeakerStripDescribeLambda2(p, showMic, speaking) }
        // The fixed 88dp width keeps every card in the strip the same size whatever the name
        // length, and mergeDescendants makes the whole card one accessibility node.
        Column(
            modifier = Modifier
                .width(88.dp)
                .semantics(mergeDescendants = true, properties = describeSpeaker),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // BottomEnd alignment stacks the microphone badge on the avatar's bottom-right corner.
            Box(contentAlignment = Alignment.BottomEnd) {
                PersonAvatar(session, p.name, p.identity, avatars[p.identity], 64.dp, Modifier, speaking)
                if (showMic) {
                    // The badge is 22dp with 4dp padding, which leaves a 14dp glyph. clip runs
                    // before background, so the surfaceHighest backing is a circle.
                    Icon(
                        imageVector = (if (p.micOn) Icons.INSTANCE.mic else Icons.INSTANCE.micOff),
                        contentDescription = null,
                        modifier = Modifier
                            .size(22.dp)
                            .clip(CircleShape)
                            .background(palette.surfaceHighest)
                            .padding(4.dp),
                        tint = (if (p.micOn) palette.ok else palette.ink3)
                    )
                }
            }
            // The name is centered and kept to one line with an ellipsis within the card's 88dp
            // width.
            Text(
                text = p.name,
                color = palette.ink,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.labelLarge
            )
            // Speaking is checked first, so a moderator who is talking gets the speaking pill
            // rather than the moderator pill. Everyone else gets the default pill on surfaceHigh.
            if (speaking) {
                Pill("در حال صحبت", palette.goldInk, palette.goldSoft)
            } else if (manager) {
                Pill("مدیر", palette.manager, palette.managerSoft)
            } else {
                Pill("سخنران", palette.ink2, palette.surfaceHigh)
            }
        }
    }
}
