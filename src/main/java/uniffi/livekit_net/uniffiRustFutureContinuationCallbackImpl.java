/*
 * Singleton native callback that finds the Continuation stored under data in s_2.a and resumes it
 * with pollResult boxed as a Byte.
 */
package uniffi.livekit_net;

import coroutines.Continuation;

public final class uniffiRustFutureContinuationCallbackImpl implements UniffiRustFutureContinuationCallback {

    public static final uniffiRustFutureContinuationCallbackImpl INSTANCE;

    private uniffiRustFutureContinuationCallbackImpl() {}

    /**
     * The entry stays in s_2.a; this call only reads it.
     */
    @Override
    public void callback(long data, byte pollResult) {
        ((Continuation) s_2.a.get(data)).resumeWith(Byte.valueOf(pollResult));
    }

    static {
        uniffiRustFutureContinuationCallbackImpl inst = new uniffiRustFutureContinuationCallbackImpl();
        INSTANCE = inst;
    }
}
