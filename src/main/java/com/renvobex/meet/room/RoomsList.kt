package com.renvobex.meet.room

import com.renvobex.meet.net.RoomListItem
import com.renvobex.meet.ui.Fa
import java.time.Instant
import java.time.ZoneId

fun RoomListItem.isScheduled(): Boolean = status == "scheduled"

object RoomsList {

    /** Live rooms first, scheduled rooms ascending by `startsAt`.
     * A missing or unparsable `startsAt` sorts last on the scheduled side;
     * ties keep their relative order. */
    fun partition(items: List<RoomListItem>): RoomsPartition {
        // Any status other than exactly "scheduled" lands in the live list, in input order.
        val live = buildList {
            for (it in items) if (!it.isScheduled()) add(it)
        }
        val scheduled = buildList {
            for (it in items) if (it.isScheduled()) add(it)
        }.sortedBy { startMillis(it) ?: Long.MAX_VALUE }
        return RoomsPartition(live = live, scheduled = scheduled)
    }

    /** Epoch millis of `startsAt`, or `null` when it is missing or unparsable. */
    fun startMillis(room: RoomListItem): Long? {
        val raw = room.startsAt ?: return null
        return try {
            Instant.parse(raw).toEpochMilli()
        } catch (_: Throwable) {
            null
        }
    }

    /** Scheduled date/time line in the Persian calendar via [PersianCalendar],
     * or `null` when `startsAt` is missing or unparsable. */
    fun whenLine(room: RoomListItem, zone: ZoneId = ZoneId.systemDefault()): String? {
        // No start time means no line, not an empty string.
        val w = PersianCalendar.format(room.startsAt, zone) ?: return null
        return Fa.scheduledMeta(w.date, w.time)
    }
}
