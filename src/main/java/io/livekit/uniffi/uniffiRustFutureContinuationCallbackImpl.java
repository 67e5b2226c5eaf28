/*
 * Resumes a waiting continuation: the data value is looked up through w_2.a's d, and the poll
 * result is passed to its resumeWith.
 */
package io.livekit.uniffi;

public final class uniffiRustFutureContinuationCallbackImpl implements UniffiRustFutureContinuationCallback {
    public static final uniffiRustFutureContinuationCallbackImpl INSTANCE = new uniffiRustFutureContinuationCallbackImpl();

    private uniffiRustFutureContinuationCallbackImpl() {}

    @Override
    public void callback(long data, byte pollResult) {
        ((rc.c_2) w_2.a.d(data)).resumeWith(pollResult);
    }
}
