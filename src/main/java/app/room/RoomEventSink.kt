/*
 * Routes values from a flow into a camera session, choosing one of two handling paths by the kind
 * given at construction. Room events become subscribe, unsubscribe or status requests, which are
 * either posted on the session's event bus or passed to dispatch, depending on event type and
 * kind. Track updates remove track records, either through the session or directly from a
 * participant's track registry under its lock, and then send a removal notice and a status update.
 * The collector keeps no state of its own.
 */
package app.room

import kotlinx.coroutines.flow.FlowCollector
import mb.ParticipantEvent
import mb.ParticipantLeftEvent
import mb.ParticipantStateChangedEvent
import mb.ParticipantsSnapshotEvent
import mb.ReadyEvent
import mb.ReconnectedEvent
import mb.RoomEvent
import mb.StatusUpdate
import mb.StreamStateEvent
import mb.SubscribeRequest
import mb.TrackEvent
import mb.TrackMutedEvent
import mb.TrackSubscribedEvent
import mb.TrackUnpublishedEvent
import mb.UnsubscribeRequest
import tb.ParticipantTrackRemovedUpdate
import tb.RoomUpdate
import tb.TrackDetails
import tb.TrackRecord
import tb.TrackRemovedNotice
import tb.TrackRemovedUpdate
import app.types.BooleanSerializer
import app.types.ByteArraySerializer
import app.types.CodecOther
import app.types.DoubleSerializer
import app.types.FloatSerializer
import app.types.IntSerializer
import app.types.LongSerializer
import app.types.ShortSerializer
import app.types.StringSerializer
import wb.ParticipantKey
import wb.TrackRegistry

// Flow collector whose handling is chosen by kind: 0 and any other value take room events, 1 takes track updates.
class RoomEventSink(
    private val room: CameraSession,
    private val kind: Int,
) : FlowCollector<Any?> {
    /**
     * Each call handles one value and returns once the chosen request has been handed off; values
     * of types not named in a branch fall into the empty else branches and are dropped.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // A value that is not a RoomEvent throws ClassCastException here rather than being
                // skipped.
                when (val u: RoomEvent = value as RoomEvent) {  // cast: value flows in as Any?
                    is TrackSubscribedEvent -> if (room.connectionState() == ConnectionState.CONNECTED) {
                        // The subscription is posted only while the session reports CONNECTED, and
                        // in any other state the event is dropped; the non-0 path dispatches it
                        // with no such check.
                        room.eventBus.postEvent(
                            SubscribeRequest(
                                room,
                                track = u.track,
                                participant = u.participant,
                            )
                        )
                    };

                    is TrackEvent -> room.eventBus.postEvent(StatusUpdate());
                    is StreamStateEvent -> room.eventBus.postEvent(StatusUpdate());
                    is ReconnectedEvent -> room.eventBus.postEvent(StatusUpdate());
                    is ParticipantEvent -> room.dispatch(StatusUpdate());
                    is ParticipantsSnapshotEvent -> room.dispatch(
                        StatusUpdate(
                            room,
                            participant = u.participant,
                            tracks = u.tracks,
                            counters = u.states,
                        )
                    );

                    is ParticipantLeftEvent -> room.dispatch(StatusUpdate());
                    is ReadyEvent -> room.eventBus.postEvent(StatusUpdate());

                    is ParticipantStateChangedEvent -> room.eventBus.postEvent(StatusUpdate());

                    else -> {
                    }
                }
            }

            // A value that is not a RoomUpdate throws ClassCastException, while RoomUpdate types
            // other than the two handled are ignored.
            1 ->
                when (val u = value as RoomUpdate) {
                    is TrackRemovedUpdate -> room.removeTrack(u.record)
                    is ParticipantTrackRemovedUpdate -> {
                        val tie: String = u.name
                        val xxd: TrackRecord = u.record
                        // If the record's participant is not in the map, the update is dropped
                        // entirely: no removal, no notice and no status update.
                        val part = room.participantMap()[ParticipantKey(xxd.participantId)]
                        if (part != null) {
                            val tracks: TrackRegistry = part.tracks
                            // The search runs outside the lock, so the record it finds may already
                            // be gone by the time the lock is taken.
                            val r: TrackRecord? =
                                tracks.records.values.firstOrNull {
                                    val descriptor = it.wrapper.descriptor()
                                    // The details wrapper is built but not used here.
                                    descriptor.details?.let { details -> TrackDetails(details) }
                                    // This local kind is the descriptor's kind, and it shadows the
                                    // constructor's kind inside the lambda.
                                    val kind = descriptor.kind
                                    if (kind != null) {
                                        // Only the known kinds are accepted.
                                        when (kind) {
                                            // A kind outside these cases throws
                                            // NoWhenBranchMatchedException, which escapes
                                            // firstOrNull and emit, so nothing is removed and no
                                            // notice is sent.
                                            StringSerializer, ByteArraySerializer, ShortSerializer, DoubleSerializer,
                                            BooleanSerializer, IntSerializer, FloatSerializer, LongSerializer -> Unit
                                            is CodecOther -> Unit
                                            else -> throw NoWhenBranchMatchedException()
                                        }
                                    }
                                    // The first record whose descriptor name equals the update's
                                    // name is chosen; any later records with the same name stay.
                                    descriptor.name == tie
                                }
                            if (r != null) {
                                synchronized(tracks.lock) {
                                    // Identity is checked again under the lock because records may
                                    // have been replaced since the search. The map is replaced
                                    // with a new one rather than changed in place: for {a: r1, b:
                                    // r2}, with r2 holding sid b, the result is {a: r1}.
                                    if (tracks.records.values.any { it === r }) {
                                        tracks.records = tracks.records - r.sid
                                    }
                                }
                            }
                            // The notice is sent even when no matching record was found, as long
                            // as the participant exists.
                            tracks.onRemoved(TrackRemovedNotice(tag = tie))
                            // Unlike the other paths, this one posts into the session's coroutine
                            // scope instead of calling postEvent or dispatch.
                            room.eventBus.postEventIn(StatusUpdate(), room.coroutineScope)
                        }
                    }

                    else -> {
                    }
                }

            else -> when (val u: RoomEvent = value as RoomEvent) {
                is TrackSubscribedEvent -> room.dispatch(
                    SubscribeRequest(
                        room,
                        track = u.track,
                        participant = u.participant,
                    )
                );

                is TrackMutedEvent -> room.dispatch(StatusUpdate());
                is TrackUnpublishedEvent -> room.dispatch(
                    UnsubscribeRequest(
                        room,
                        track = u.track,
                        participant = u.participant,
                    ),
                );

                is ReadyEvent -> room.dispatch(StatusUpdate());
                is ParticipantEvent -> room.dispatch(StatusUpdate());
                is ParticipantsSnapshotEvent -> room.dispatch(
                    StatusUpdate(
                        room,
                        participant = u.participant,
                        tracks = u.tracks,
                        counters = u.states,
                    )
                );

                is ParticipantLeftEvent -> room.dispatch(StatusUpdate());
                is ParticipantStateChangedEvent -> {  // state changes are not forwarded here
                };


                else -> {}
            }
        }
    }
}
