/*
 * Keeps a result callback in step with its owner's lifecycle. On ON_START it stores a new e_2 of
 * the contract and callback in the registry's e map under the key, then passes the callback any
 * result held for that key, first from the registry's f map and then from its g Bundle; both can
 * fire on one start. ON_STOP removes the key from e, and ON_DESTROY calls the registry's d with
 * the key.
 */
package app.activityresult;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.LinkedHashMap;
import java.util.Map;

import v9.ea_2;

public final class ActivityResultObserver implements LifecycleEventObserver {
    public final k.a_2 contract;
    public final String key;
    public final b_2 onActivityResult;
    public final h_2 registry;

    public ActivityResultObserver(h_2 registry, String key, b_2 callback, k.a_2 contract) {
        this.registry = registry;
        this.key = key;
        this.onActivityResult = callback;
        this.contract = contract;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Map map = this.registry.e;
        Lifecycle.Event event1 = Lifecycle.Event.ON_START;
        String str = this.key;
        if (event1.equals(event)) {
            h_2 resultRegistry = this.registry;
            Bundle bundle = resultRegistry.g;
            LinkedHashMap linkedHashMap = resultRegistry.f;
            k.a_2 resultContract = this.contract;
            b_2 activityResultCallback = this.onActivityResult;
            map.put(str, new e_2(resultContract, activityResultCallback));
            // Deliver a result that arrived while the owner was stopped
            if (linkedHashMap.containsKey(str)) {
                Object obj = linkedHashMap.get(str);
                linkedHashMap.remove(str);
                activityResultCallback.a(obj);
            }
            // A Bundle entry is removed before delivery, then turned into the callback's value by
            // the contract's c from its O and N fields.
            a_2 savedResult = (a_2) ea_2.a(str, bundle);
            if (savedResult != null) {
                bundle.remove(str);
                activityResultCallback.a(resultContract.c(savedResult.O, savedResult.N));
                return;
            }
            return;
        }
        if (Lifecycle.Event.ON_STOP.equals(event)) {
            map.remove(str);
        } else if (Lifecycle.Event.ON_DESTROY.equals(event)) {
            this.registry.d(str);
        }
    }
}
