/*
 * Holds the process-wide component registry. initialize must run once before getInstance or get.
 * It builds a RegistryRuntime from discovered registrations plus the context and the new instance,
 * then eagerly initializes the components. A static lock serializes initialize and getInstance,
 * and get refuses to run on an instance that is no longer the current one.
 */
package app.mlkit;

import android.content.Context;

import app.discovery.Discovery;
import app.registry.Registration;
import app.registry.RegistryRuntime;
import app.stream.Checks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public final class MlKitContext {
  public static MlKitContext instance;
  
  public static final Object lock = new Object();
  
  public RegistryRuntime runtime;
  
  public static MlKitContext getInstance() {
    synchronized (lock) {
      Checks.checkState("MlKitContext has not been initialized", instance != null);
      MlKitContext mlKitContext = instance;
      Checks.checkNotNull(mlKitContext);
      return mlKitContext;
    } 
  }
  
  public static MlKitContext initialize(Context paramContext) {
    synchronized (lock) {
      // A second initialize throws instead of replacing the instance. The instance is published
      // before its runtime exists, but getInstance waits on the same lock, so it cannot see the
      // half-built state.
      Checks.checkState("MlKitContext is already initialized", instance == null);
      MlKitContext mlKitContext = new MlKitContext();
      instance = mlKitContext;
      // The application context is used when available; the passed context is kept only when
      // getApplicationContext returns null.
      Context context = paramContext.getApplicationContext();
      if (context != null)
        paramContext = context; 
      Discovery discovery = new Discovery();
      discovery.context = paramContext;
      ArrayList discovered = discovery.discover();
      ArrayList arrayList1 = new ArrayList<>();
      ArrayList arrayList = new ArrayList<>();
      arrayList1.addAll(discovered);
      // Context and this MlKitContext are registered as ready-made values next to the discovered
      // registrations, so components can depend on either.
      arrayList.add(Registration.of(paramContext, Context.class));
      arrayList.add(Registration.of(mlKitContext, MlKitContext.class));
      RegistryRuntime registryRuntime = new RegistryRuntime(arrayList1, arrayList);
      mlKitContext.runtime = registryRuntime;
      AtomicReference eagerFlag = registryRuntime.eagerFlag;
      Boolean flag = Boolean.TRUE;
      // only the first caller to set the flag initializes the components
      while (true) {
        if (eagerFlag.compareAndSet(null, flag)) {
          HashMap map;
          synchronized (registryRuntime) {
            // The component map is copied under the runtime's monitor and then initialized outside
            // it.
            map = new HashMap<>(registryRuntime.components);
          }
          registryRuntime.initializeAll(map, true);
        } else if (eagerFlag.get() == null) {
          // After a failed compareAndSet, a still-null flag means the loop tries again; a set flag
          // means another caller already claimed initialization.
          continue;
        }
        return instance;
      }
    } 
  }
  
  public final Object get(Class paramClass) {
    // Fails once another instance has replaced this one as the static instance.
    Checks.checkState("MlKitContext has been deleted", instance == this);
    Checks.checkNotNull(runtime);
    return runtime.get(paramClass);
  }
  
  public final Context getContext() {
    return (Context) get(Context.class);
  }
}
