/*
 * Singleton native callback that removes the Job stored under a handle in s_2.b and cancels it
 * unless it has already completed.
 */
package uniffi.livekit_net;

import jobs.Job;

public final class uniffiForeignFutureDroppedCallbackImpl implements UniffiForeignFutureDroppedCallback {

    public static final uniffiForeignFutureDroppedCallbackImpl INSTANCE;

    private uniffiForeignFutureDroppedCallbackImpl() {}

    @Override
    public void callback(long uniffiHandle) {
        Job job = (Job) s_2.b.remove(uniffiHandle);
        // A job that has already completed is only removed, never cancelled.
        if (!job.isCompleted()) {
            job.cancel(null);
        }
    }

    static {
        uniffiForeignFutureDroppedCallbackImpl inst = new uniffiForeignFutureDroppedCallbackImpl();
        INSTANCE = inst;
    }
}
