package com.renvobex.meet.session

/**
 * Pure planner for the subscriptions to remote tracks.
 *
 * Time is passed in, so the whole policy is testable without timers.
 *
 * Policy:
 *  - Anchors (identity `ra_…`) are skipped: none of their tracks is ever planned.
 *  - Audio of everyone else is always subscribed; while it is desired but not received, it is
 *    asked for again at most once per [resendMs].
 *  - Camera and screen tracks follow the shown tile keys while video is allowed; a track that is no
 *    longer shown stays subscribed until [lingerMs] after it was last shown. Other video is dropped.
 */
class SubscriptionPlanner(
    private val lingerMs: Long = 10_000L,
    private val resendMs: Long = 10_000L,
) {
    /**
     * What the screen wants: whether video is allowed, and the shown tile keys
     * (`"cam:$identity"` / `"screen:$identity"`).
     */
    data class Want(val videoAllowed: Boolean, val shown: Set<String>)

    /**
     * A publication of a remote participant. [desired] is whether we currently ask to be subscribed;
     * [received] is whether the track is actually delivered to us.
     */
    data class Pub(val sid: String, val identity: String, val kind: Kind, val desired: Boolean, val received: Boolean)

    enum class Kind { Audio, Camera, Screen, OtherVideo }

    // sid → when its video tile was last shown; drives the linger before unsubscribing.
    private val lastShown = HashMap<String, Long>()

    /**
     * sid → when its audio subscription was last asked for. Throttles the re-asks while the track is
     * not received; cleared on reset/prune.
     */
    private val askedAt = HashMap<String, Long>()

    fun reset() { lastShown.clear(); askedAt.clear() }

    /** The (sid → subscribe) requests to send now. */
    fun plan(pubs: List<Pub>, want: Want, now: Long): List<Pair<String, Boolean>> {
        val out = ArrayList<Pair<String, Boolean>>()
        val keep = HashSet<String>().apply { pubs.forEach { add(it.sid) } }
        for (p in pubs) {
            // Anchors are also absent from the output, so requests for them are never sent, not
            // even an unsubscribe.
            if (isAnchor(p.identity)) continue  // anchor tracks are never planned
            // Audio is always subscribed; the video follows the wanted tile set.
            if (p.kind == Kind.Audio) {
                if (!p.desired) {
                    out.add(p.sid to true)
                    askedAt[p.sid] = now
                } else if (!p.received) {
                    // Desired but not received: ask again, at most once per resendMs.
                    val asked = askedAt.getOrPut(p.sid) { now }
                    // With resendMs 10_000: asked at 0, no re-ask at 9_999, re-ask at 10_000. A
                    // track first seen already desired but not received starts its timer at that
                    // moment, without an immediate ask.
                    if (now - asked >= resendMs) {
                        out.add(p.sid to true)
                        askedAt[p.sid] = now
                    }
                }
                continue
            }
            val wantVideo = when (p.kind) {
                Kind.Camera -> cameraKey(p.identity)?.let { it in want.shown }
                Kind.Screen -> screenKey(p.identity)?.let { it in want.shown }
                else -> null // other video has no tile key
            }
            if (want.videoAllowed && wantVideo == true) {
                lastShown[p.sid] = now
                // lastShown is refreshed on every plan while shown, even if already subscribed, so
                // the linger counts from the last shown call.
                if (!p.desired) out.add(p.sid to true)
            } else if (p.desired) {
                // Stop unless it was shown within the linger window while video is allowed.
                val since = lastShown[p.sid]
                // With lingerMs 10_000 and last shown at 1_000, the track is kept through 10_999
                // and dropped at 11_000. Once video is disallowed, shown tracks are dropped at
                // once.
                val keepThisSpeaker = want.videoAllowed && since != null && now - since < lingerMs
                if (!keepThisSpeaker) {
                    out.add(p.sid to false)
                    // Dropping the timestamp means a later re-show starts a fresh linger.
                    lastShown.remove(p.sid)
                }
            }
        }
        // Forget tracks that are no longer published.
        lastShown.keys.retainAll(keep)
        // Anchors are in keep too, so their entries are not pruned here.
        askedAt.keys.retainAll(keep)
        return out
    }

    companion object {
        /** Tile key of a participant's camera. */
        fun cameraKey(identity: String): String = "cam:" + identity

        /** Tile key of a participant's screen share. */
        fun screenKey(identity: String): String = "screen:" + identity

        /** Anchors have identities starting with `ra_`. */
        fun isAnchor(identity: String): Boolean = identity.startsWith("ra_")

        // Worker identities: the `pm_`, `pq_` and `ob_` prefixes, and anchors.
        fun isWorker(identity: String): Boolean =
            identity.startsWith("pm_") ||
                identity.startsWith("pq_") ||
                identity.startsWith("ob_") ||
                isAnchor(identity)
    }
}
