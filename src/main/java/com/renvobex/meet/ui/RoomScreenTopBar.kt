/*
 * Draws the room screen's top bar and a tab label with count badges. TopBar lays out a 56dp row: a
 * weighted column with the one-line room title and a status row, then an optional countdown and an
 * icon button that calls onLeave. TabLabel shows a label with up to two pill badges, each
 * appearing only for a positive count. Both read their colours from cos on every composition and
 * keep no state of their own.
 */
package com.renvobex.meet.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.renvobex.meet.session.UiState

/**
 * With both counts zero or negative, only the label shows; requestCount 3 and handCount 0 give the
 * label plus one neutral badge.
 */
@Composable
internal fun TabLabel(
    label: String,
    requestCount: Int,
    handCount: Int,
    ) {
  val palette = cos
  Row(
      horizontalArrangement = Arrangement.spacedBy(6.dp),
      verticalAlignment = Alignment.CenterVertically) {
    Text(label, style = MaterialTheme.typography.titleSmall)
    // This badge has no semantics modifier, so its count is read as plain text beside the label.
    if (requestCount > 0) {
      Text(
          Fa.n(requestCount),
          modifier = Modifier
              .clip(CircleShape)
              .background(palette.surfaceHigh)
              .padding(horizontal = 6.dp),
          color = palette.ink2,
          style = MaterialTheme.typography.labelSmall)
    }
    if (handCount > 0) {
      // Raised-hand badge, read out as a single node together with its count.
      Row(
          modifier = Modifier
              .clip(CircleShape)
              .background(palette.warnSoft)
              .padding(horizontal = 6.dp)
              .semantics(mergeDescendants = true) {
                // The spoken text and the visible text both pass handCount to Fa.n, so they show
                // the same count.
                contentDescription =
                    "\u062f\u0631\u062e\u0648\u0627\u0633\u062a\u200c\u0647\u0627\u06cc \u0633\u062e\u0646\u0631\u0627\u0646\u06cc: " +
                        Fa.n(handCount)
              },
          horizontalArrangement = Arrangement.spacedBy(2.dp),
          verticalAlignment = Alignment.CenterVertically) {
        // The icon's description is null because the merged description above already covers the
        // whole badge.
        Icon(Icons.INSTANCE.hand, null, Modifier.size(11.dp), tint = palette.warn)
        Text(
            Fa.n(handCount),
            color = palette.warn,
            style = MaterialTheme.typography.labelSmall)
      }
    }
  }
}

/**
 * participantCount comes in as its own argument and is not read from state.
 */
@Composable
internal fun TopBar(
    state: UiState,
    participantCount: Int,
    onLeave: () -> Unit,
    ) {
  val palette = cos
  Row(
      Modifier
          .fillMaxWidth()
          .height(56.dp)
          .padding(start = 16.dp, end = 4.dp),
      horizontalArrangement = Arrangement.spacedBy(8.dp),
      verticalAlignment = Alignment.CenterVertically) {
    // weight(1f) gives the column only the width left after the countdown and button, so a long
    // title is cut with an ellipsis instead of pushing them out of the 56dp row.
    Column(Modifier.weight(1f)) {
      Text(
          state.room.title,
          color = palette.ink,
          style = MaterialTheme.typography.titleMedium,
          maxLines = 1,
          overflow = TextOverflow.Ellipsis)
      Row(
          horizontalArrangement = Arrangement.spacedBy(6.dp),
          verticalAlignment = Alignment.CenterVertically) {
        LiveBadge()
        Text(
            Fa.peopleCount(participantCount),
            color = palette.ink2,
            style = MaterialTheme.typography.labelMedium,
            maxLines = 1)
        RoleBadge(state)
        // Recording indicator, announced as one node.
        if (state.room.recording) {
          // This row is composed only while state.room.recording is true; the dot and its text
          // share the one merged description.
          Row(
              modifier = Modifier.semantics(mergeDescendants = true) {
                contentDescription =
                    "\u062c\u0644\u0633\u0647 \u062f\u0631 \u062d\u0627\u0644 \u0636\u0628\u0637 \u0627\u0633\u062a"
              },
              horizontalArrangement = Arrangement.spacedBy(3.dp),
              verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .size(6.dp)
                    .clip(CircleShape)
                    .background(palette.live))
            Text(
                "\u0636\u0628\u0637",
                color = palette.ink2,
                style = MaterialTheme.typography.labelMedium)
          }
        }
      }
    }
    // The countdown appears only when state.timer is non-null, and it also gets
    // state.serverOffsetMs.
    state.timer?.let { Countdown(it, state.serverOffsetMs) }
    // The 48dp button holds a 22dp icon; a tap calls onLeave directly.
    IconButton(onClick = onLeave, modifier = Modifier.size(48.dp)) {
      Icon(
          Icons.INSTANCE.info,
          "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062c\u0644\u0633\u0647",
          Modifier.size(22.dp),
          tint = palette.ink2)
    }
  }
  // The divider is emitted after the Row rather than inside it, so it becomes a sibling in
  // whatever layout calls TopBar.
  HorizontalDivider(color = palette.line)
}
