/*
 * Runs tasks one at a time per thread through a thread-local deque. Kind 1 installs an empty deque
 * and then runs the wrapped task. Kind 0 enqueues its task and, only when nothing is already
 * running on that thread, runs it and every task queued behind it.
 */
package app.mlkit;

import app.stream.Checks;

import java.util.ArrayDeque;
import java.util.Deque;

public final class SerialTaskRunnable implements Runnable {
  public final int kind;
  
  public final Runnable task;
  
  public SerialTaskRunnable(Runnable paramRunnable, int paramInt) {
    this.kind = paramInt;
    this.task = paramRunnable;
  }
  
  @Override
  public final void run() {
    switch (this.kind) {
      case 0: {
        Deque deque = (Deque) TaskQueues.threadQueue.get();
        Checks.checkNotNull(deque);
        Runnable runnable = this.task;
        deque.add(runnable);
        // a task already running on this thread drains the queue
        if (deque.size() <= 1) {
          do {
            runnable.run();
            // The finished task is removed only after it runs. A task it enqueues therefore sees a
            // size above 1 and is left for this loop rather than running nested.
            deque.removeFirst();
            runnable = (Runnable) deque.peekFirst();
          } while (runnable != null);
        }
        return;
      }
      default:
        TaskQueues.threadQueue.set(new ArrayDeque<>());
        this.task.run();
        return;
    } 
  }
}
