/*
 * Supplies a per-installation identifier stored in SharedPreferences: a random UUID on the first
 * request, then the saved value on later requests. The static registration declares MlKitContext
 * and Context as dependencies and names the factory that the component registry uses.
 */
package app.mlkit;

import android.content.Context;

import app.builder.RegistrationBuilder;
import app.factory.ComponentFactory;
import app.registry.Dependency;
import app.registry.Registration;

import java.util.UUID;

public final class InstanceIdProvider {
  public static final Registration registration;
  
  public final Context context;
  
  static {
    RegistrationBuilder builder = Registration.builder(InstanceIdProvider.class);
    builder.add(new Dependency(1, 0, MlKitContext.class));
    builder.add(new Dependency(1, 0, Context.class));
    builder.factory = new ComponentFactory(19);
    registration = builder.build();
  }
  
  public InstanceIdProvider(Context paramContext) {
    this.context = paramContext;
  }
  
  /**
   * Synchronized, so two first-time callers cannot both miss the stored value and save different
   * ids; apply updates the in-memory preferences at once, even though the disk write happens
   * later.
   */
  public final synchronized String getInstanceId() {
    String string = this.context.getSharedPreferences("com.google.mlkit.internal", 0).getString("ml_sdk_instance_id", null);
    if (string != null)
      return string; 
    String id = UUID.randomUUID().toString();
    this.context.getSharedPreferences("com.google.mlkit.internal", 0).edit().putString("ml_sdk_instance_id", id).apply();
    return id;
  }
}
