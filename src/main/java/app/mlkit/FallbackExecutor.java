/*
 * Wraps an Executor so that a failed submission also reaches the pending task. If execute throws a
 * RuntimeException, the registry is canceled when the token's task is already complete. Otherwise
 * the exception is set on the task source. In both cases the exception is rethrown to the caller
 * of execute.
 */
package app.mlkit;

import java.util.concurrent.Executor;

import app.network.NetworkCallbackRegistry;
import app.tasks.CancelToken;
import app.tasks.PendingTask;
import app.tasks.TaskSource;

public final class FallbackExecutor implements Executor {
  public final Executor executor;
  
  public final CancelToken cancelToken;
  
  public final NetworkCallbackRegistry registry;
  
  public final TaskSource taskSource;
  
  public FallbackExecutor(Executor paramExecutor, CancelToken paramCancelToken, NetworkCallbackRegistry paramNetworkCallbackRegistry, TaskSource paramTaskSource) {
    this.executor = paramExecutor;
    this.cancelToken = paramCancelToken;
    this.registry = paramNetworkCallbackRegistry;
    this.taskSource = paramTaskSource;
  }
  
  @Override
  public final void execute(Runnable paramRunnable) {
    Executor executor = this.executor;
    try {
      executor.execute(paramRunnable);
      return;
    } catch (RuntimeException runtimeException) {
      if (((PendingTask) this.cancelToken.task).isComplete()) {
        this.registry.cancel();
      } else {
        this.taskSource.setException(runtimeException);
      } 
      throw runtimeException;
    } 
  }
}
