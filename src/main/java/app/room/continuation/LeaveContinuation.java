/*
 * Saved state of a suspended RoomCalls.leave call, which invokeSuspend re-enters when resumed.
 */
package app.room.continuation;

import app.room.CameraSession;

import coroutineimpl.ContinuationImpl;

import coroutines.Continuation;

public final class LeaveContinuation extends ContinuationImpl {
    public CameraSession participant;
    public io.livekit.android.room.a_2 room;
    public Object result;
    public int label;

    public LeaveContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Sets the top bit while keeping the lower label bits; leave gets null arguments, so its
        // state can only come from these fields.
        label |= Integer.MIN_VALUE;
        return RoomCalls.leave(null, null, this);
    }
}
