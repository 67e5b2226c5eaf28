/*
 * Wraps each runnable in a kind-1 SerialTaskRunnable before delegating to the given factory, so
 * every thread it makes starts with its own empty task deque.
 */
package app.mlkit;

import java.util.concurrent.ThreadFactory;

public final class SerialThreadFactory implements ThreadFactory {
  public final ThreadFactory factory;
  
  public SerialThreadFactory(ThreadFactory paramThreadFactory) {
    this.factory = paramThreadFactory;
  }
  
  @Override
  public final Thread newThread(Runnable paramRunnable) {
    SerialTaskRunnable serialTaskRunnable = new SerialTaskRunnable(paramRunnable, 1);
    return this.factory.newThread(serialTaskRunnable);
  }
}
