/*
 * Works out the time left on a question mute from an instant string and formats it into display
 * strings. Every other method derives from leftMs, so they all agree on whether a mute is still
 * running. A missing, unparseable or past instant means no mute.
 */
package com.renvobex.meet.room;

import kotlin.text.StringsKt;

import com.renvobex.meet.ui.Fa;

import java.time.Instant;
import java.util.List;

import kotlin.Result;

import kotlin.collections.CollectionsKt;

import kotlin.ResultKt;

public final class QuestionMute {
    public static final QuestionMute INSTANCE = new QuestionMute();
    /**
     * Fixed list of minute values exposed through getMINUTES; none of the computations in this
     * class use it.
     */
    private static final List<Integer> MINUTES = CollectionsKt.listOf(5, 10, 20, 30);
    public static final int $stable = 8;

    private QuestionMute() {
    }

    public final boolean active(String until, long nowMs) {
        return leftMs(until, nowMs) != null;
    }

    /**
     * Returns null when no mute is active, so callers can skip the chip.
     */
    public final String authorChip(String until, long nowMs) {
        String leftText = leftText(until, nowMs);
        if (leftText != null) {
            return Fa.INSTANCE.qAuthorMuted(leftText);
        }
        return null;
    }

    public final List<Integer> getMINUTES() {
        return MINUTES;
    }

    public final Long leftMs(String until, long nowMs) {
        Long remaining;
        Object parsed;
        // Null or blank input means no mute.
        if (until == null || StringsKt.isBlank(until)) {
            return null;
        }
        // Instant.parse accepts only ISO-8601 instants. Any parse error is caught and treated as
        // no mute instead of being thrown.
        try {
            parsed = Long.valueOf(Instant.parse(until).toEpochMilli());
        } catch (Throwable th) {
            parsed = ResultKt.createFailure(th);
        }
        if (parsed instanceof Result.Failure) {
            parsed = null;
        }
        Long untilMs = (Long) parsed;
        if (untilMs == null) {
            remaining = null;
        } else {
            remaining = Long.valueOf(untilMs.longValue() - nowMs);
        }
        if (remaining == null) {
            return null;
        }
        long longValue = remaining.longValue();
        // Zero or negative time left means the mute has expired, so at the exact end instant the
        // mute is already inactive.
        if (longValue > 0) {
            return Long.valueOf(longValue);
        }
        return null;
    }

    public final String leftText(String until, long nowMs) {
        Long leftMs = leftMs(until, nowMs);
        if (leftMs == null) {
            return null;
        }
        long longValue = leftMs.longValue();
        // Anything under a minute gets a fixed phrase rather than a count of zero minutes.
        if (longValue < 60000) {
            return "کمتر از یک دقیقه";
        }
        // Whole minutes, rounded up.
        return Fa.INSTANCE.minutes((int) ((longValue + 59999) / 60000));
    }

    /**
     * Returns ownText when mine is true and otherText otherwise; it does not check any mute state.
     */
    public final String own(boolean mine, String ownText, String otherText) {
        return mine ? ownText : otherText;
    }

    /**
     * Returns null when no mute is active, in the same way as authorChip.
     */
    public final String selfNotice(String until, long nowMs) {
        String leftText = leftText(until, nowMs);
        if (leftText != null) {
            return Fa.INSTANCE.qMutedSelf(leftText);
        }
        return null;
    }
}
