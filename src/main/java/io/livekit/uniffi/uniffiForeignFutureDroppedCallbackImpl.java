/*
 * Handles a dropped future: looks the handle up through w_2.b's d, casts the result to ld.c1_2,
 * and calls c(null) on it unless C reports true.
 */
package io.livekit.uniffi;

public final class uniffiForeignFutureDroppedCallbackImpl implements UniffiForeignFutureDroppedCallback {
    public static final uniffiForeignFutureDroppedCallbackImpl INSTANCE = new uniffiForeignFutureDroppedCallbackImpl();

    private uniffiForeignFutureDroppedCallbackImpl() {}

    @Override
    public void callback(long handle) {
        var job = (ld.c1_2) w_2.b.d(handle);
        if (!job.C()) {
            job.c(null);
        }
    }
}
