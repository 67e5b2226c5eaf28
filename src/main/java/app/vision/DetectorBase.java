/*
 * Counts each detector as one user of its ImageSegmenter. Construction raises taskCount and
 * launches a preload whose failures ModelPreloader logs. Close cancels that preload and queues a
 * task built from the runner. The closed flag limits close's work to the first call, whether close
 * is called directly or from ON_DESTROY.
 */
package app.vision;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.stream.InstantParseFailure;

import executors.TaskExecutor;

import java.io.Closeable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import registry.NetworkCallbackRegistry;

import runnables.IndexedRunnable;

import tasks.CancellationToken;
import tasks.CompletionSource;
import tasks.FailureCompletionListener;
import tasks.Task;
import tasks.TaskExecutors;

import vision.segmentation.ImageSegmenter;

/**
 * Base for detectors that run on an {@link ImageSegmenter}. Closing it, directly or when the
 * owning lifecycle is destroyed, hands a release task to the runner's queue.
 */
public abstract class DetectorBase implements Closeable, LifecycleObserver {
    /**
     * Shared logger tag, also read by ModelPreloader and PreloadTask.
     */
    public static final InstantParseFailure LOG = new InstantParseFailure("MobileVisionBase");

    public final ImageSegmenter taskRunner;

    /**
     * Supplies the cancellation token for the preload; close cancels it.
     */
    public final NetworkCallbackRegistry resourceList;

    /**
     * Runs both the preload and the task queued by close.
     */
    public final Executor executor;

    public final AtomicBoolean closed = new AtomicBoolean(false);

    public DetectorBase(ImageSegmenter taskRunner, Executor executor) {
        this.taskRunner = taskRunner;
        resourceList = new NetworkCallbackRegistry(27);
        this.executor = executor;

        // Raised before the preload starts; close refuses to proceed while the count is zero or
        // below.
        taskRunner.taskCount.incrementAndGet();

        Task launchTask = taskRunner.runTask(this.executor, PreloadTask.INSTANCE, ((CancellationToken) this.resourceList.token)
        );

        TaskExecutor defaultExecutor = TaskExecutors.DEFAULT_EXECUTOR;
        FailureCompletionListener listener = new FailureCompletionListener(defaultExecutor, ModelPreloader.INSTANCE);
        launchTask.listenerQueue.enqueue(listener);
        launchTask.flush();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public synchronized void close() {
        // getAndSet together with synchronized makes any repeat or concurrent close skip the body.
        if (!closed.getAndSet(true)) {

            // Cancels the preload's token before anything is queued.
            resourceList.cancel();

            ImageSegmenter runner = taskRunner;
            Executor closeExecutor = executor;
            // A release without a matching acquire is rejected.
            if (runner.taskCount.get() <= 0) {
                throw new IllegalStateException();
            }
            CompletionSource completion = new CompletionSource();
            IndexedRunnable release = new IndexedRunnable(11, runner, completion);
            runner.taskQueue.submit(release, closeExecutor);
        }
    }
}
