/*
 * Pairs a Runnable with an Executor as two final fields; the constructor takes the runnable first,
 * which is the reverse of the field order.
 */
package app.mlkit;

import java.util.concurrent.Executor;

public final class ExecutorRunnablePair {
  public final Executor executor;
  
  public final Runnable runnable;
  
  public ExecutorRunnablePair(Runnable paramRunnable, Executor paramExecutor) {
    this.executor = paramExecutor;
    this.runnable = paramRunnable;
  }
}
