/*
 * Lazily creates a single background HandlerThread named MLHandler and wraps its looper in a
 * LooperHandler, under a static lock. submit is independent of that thread: it wraps a callable
 * and a fresh TaskSource in a DispatchRunnable, hands it to TaskExecutor.INSTANCE, and returns the
 * task at once.
 */
package app.mlkit;

import android.os.HandlerThread;
import android.os.Looper;

import app.binder.LooperHandler;
import app.runner.DispatchRunnable;
import app.tasks.PendingTask;
import app.tasks.TaskSource;

import java.util.concurrent.Callable;

public final class MainThreadHandler {
  public static final Object lock = new Object();
  
  public static MainThreadHandler instance;
  
  public final LooperHandler handler;
  
  public MainThreadHandler(Looper paramLooper) {
    this.handler = new LooperHandler(paramLooper);
    Looper.getMainLooper();
  }
  
  public static MainThreadHandler getInstance() {
    synchronized (lock) {
      if (instance == null) {
        // 9 is passed as the thread priority; getLooper blocks until the started thread has
        // prepared its looper.
        HandlerThread handlerThread = new HandlerThread("MLHandler", 9);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        instance = new MainThreadHandler(looper);
      } 
      return instance;
    } 
  }
  
  public static PendingTask submit(Callable paramCallable) {
    TaskSource taskSource = new TaskSource();
    DispatchRunnable dispatchRunnable = new DispatchRunnable(10, paramCallable, taskSource);
    TaskExecutor.INSTANCE.execute(dispatchRunnable);
    return taskSource.task;
  }
}
