/*
 * Adapts a RoomSession to the StagePrepare.Deps interface, so the stage-prepare flow reaches the
 * network, clock, logging and session state only through this class. In call and beat, an
 * ApiException becomes a StagePrepare.Failure carrying its error code. Each View change is copied
 * into the session's state flow. stillWaiting refreshes, then rereads that state.
 */
package com.renvobex.meet.session

import android.os.SystemClock
import com.renvobex.meet.net.ApiException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update

/**
 * The stage prepare drives itself through this seam over the session.
 */
class RoomSessionPrepareDeps(private val session: RoomSession) : StagePrepare.Deps {
    override fun random() = super.random()
    override fun now() = SystemClock.elapsedRealtime()

    override fun report(stage: String, detail: String) = AudioDiag.log("prepare $stage $detail")

    override fun onChange(v: StagePrepare.View) {
        session._state.update { it.copy(prepare = v) }
    }

    override fun makeConnection(url: String, token: String) = session.preparedRoom(url, token)

    /**
     * Chooses the request by method: POST calls stagePrepare, PATCH calls stagePrepareBeat, and
     * any other method calls stagePrepareRelease with the given epoch.
     */
    override suspend fun call(method: String, epoch: Int?, body: String?): StagePrepare.Answer = try {
        when (method) {
            "POST" -> {
                val r = session.api.stagePrepare(session.publicId, body)
                // A waitlisted reply carries only its queue position; any other state must include
                // LiveKit credentials, or it fails with prepare_failed.
                if (r.state == "waitlisted") {
                    StagePrepare.Answer.Waitlisted(r.position)
                } else {
                    val lk = r.livekit ?: throw StagePrepare.Failure("prepare_failed")
                    StagePrepare.Answer.Grant(r.state, r.epoch, r.leaseMs, lk.url, lk.token)
                }
            }
            "PATCH" -> {
                // A missing epoch is sent as 0.
                session.api.stagePrepareBeat(session.publicId, epoch ?: 0)
                StagePrepare.Answer.Done
            }
            else -> {
                session.api.stagePrepareRelease(session.publicId, epoch)
                StagePrepare.Answer.Done
            }
        }
    } catch (e: ApiException) {
        throw StagePrepare.Failure(e.code)
    }

    override suspend fun beat(epoch: Int, silence: Boolean) = try {
        session.api.stagePrepareBeat(session.publicId, epoch, silence)
    } catch (e: ApiException) {
        throw StagePrepare.Failure(e.code)
    }

    override suspend fun stillWaiting(): Boolean {
        // refresh the rail, then read the session's own state snapshot
        try {
            session.refreshMe()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // a failed refresh falls back to the last known state
        }
        val s = session.state.value
        // Waiting holds only for a listener on the broadcast whose request is still pending.
        return ReconnectPolicy.waitsForStage(s.transport, s.role, s.request?.status == "pending")
    }

    /**
     * Going quiet hands audibility from the broadcast source to the stage source. Leaving quiet
     * hands it back, and claims the broadcast only when an HLS player exists.
     */
    override fun setBroadcastQuiet(quiet: Boolean) {
        session.hls?.setQuiet(quiet)
        if (quiet) {
            session.audible.release(AudibleSource.Source.Broadcast)
            session.claimAudible(AudibleSource.Source.Stage)
        } else {
            session.audible.release(AudibleSource.Source.Stage)
            if (session.hls != null) session.claimAudible(AudibleSource.Source.Broadcast)
        }
    }
}
