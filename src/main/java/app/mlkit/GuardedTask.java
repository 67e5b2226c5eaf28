/*
 * Runnable that performs one task on a lazily loaded ImageSegmenter and routes the outcome to a
 * TaskSource. It checks the cancel token's task before loading, after loading and after the call.
 * Each time it finds that task complete, it cancels the registry instead of touching the task
 * source. Runtime failures are wrapped in InternalTaskException, and any exception becomes the
 * task source's exception unless the task is already complete.
 */
package app.mlkit;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import app.error.InternalTaskException;
import app.network.NetworkCallbackRegistry;
import app.tasks.CancelToken;
import app.tasks.PendingTask;
import app.tasks.TaskSource;

import vision.segmentation.ImageSegmenter;

public final class GuardedTask implements Runnable {
  public final ImageSegmenter model;
  
  public final CancelToken cancelToken;
  
  public final NetworkCallbackRegistry registry;
  
  public final Callable callable;
  
  public final TaskSource taskSource;
  
  public GuardedTask(ImageSegmenter paramImageSegmenter, CancelToken paramCancelToken, NetworkCallbackRegistry paramNetworkCallbackRegistry, Callable paramCallable, TaskSource paramTaskSource) {
    this.model = paramImageSegmenter;
    this.cancelToken = paramCancelToken;
    this.registry = paramNetworkCallbackRegistry;
    this.callable = paramCallable;
    this.taskSource = paramTaskSource;
  }
  
  @Override
  public final void run() {
    Callable callable = this.callable;
    TaskSource taskSource = this.taskSource;
    ImageSegmenter model = this.model;
    // The flag lives on the model, so every GuardedTask built on the same segmenter shares it.
    AtomicBoolean loaded = model.loaded;
    PendingTask task = (PendingTask) this.cancelToken.task;
    boolean canceled = task.isComplete();
    NetworkCallbackRegistry registry = this.registry;
    if (canceled) {
      registry.cancel();
      return;
    }
    try {
      Object result;
      try {
        // load the model once before the first task
        if (!loaded.get()) {
          model.load();
          // Set only after load returns, so a load that throws leaves the flag false and the next
          // task tries to load again.
          loaded.set(true);
        }
        if (task.isComplete()) {
          registry.cancel();
          return;
        }
        result = callable.call();
      } catch (RuntimeException runtimeException) {
        // The wrapped exception goes to the outer catch, which reports it the same way as any
        // checked exception from the callable.
        throw new InternalTaskException("Internal error has occurred when executing ML Kit tasks", runtimeException);
      }
      if (task.isComplete()) {
        registry.cancel();
        return;
      }
      // Reached only when the call returned and the task was still incomplete.
      taskSource.setResult(result);
      return;
    } catch (Exception exception) {
      if (task.isComplete()) {
        registry.cancel();
      } else {
        taskSource.setException(exception);
      }
      return;
    }
  }
}
