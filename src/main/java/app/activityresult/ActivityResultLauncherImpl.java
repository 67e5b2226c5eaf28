/*
 * Launches a registered request by looking up the launcher's key in the registry's b map to get an
 * int code, adding the key to the registry's d list, and then passing the code, contract and input
 * to the registry's b method. If that call throws, the key is removed from the list before the
 * exception is rethrown. A key with no map entry makes launch fail with IllegalStateException.
 */
package app.activityresult;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ActivityResultLauncherImpl extends c_2 {
    /**
     * Selects the switch branch in a. Both branches perform the same lookup-and-launch steps, so
     * any value other than 0 takes the default branch.
     */
    public final int kind;
    public final k.a_2 contract;
    public final String key;
    public final h_2 registry;

    public ActivityResultLauncherImpl(h_2 activityResultRegistry, String str, k.a_2 resultContract, int i) {
        this.kind = i;
        this.registry = activityResultRegistry;
        this.key = str;
        this.contract = resultContract;
    }

    @Override
    public final void a(Object input) {
        switch (this.kind) {
            case 0:
                h_2 activityResultRegistry = this.registry;
                ArrayList arrayList = activityResultRegistry.d;
                LinkedHashMap linkedHashMap = activityResultRegistry.b;
                String str = this.key;
                // The map holds Number values; a null result means the key has no entry, and
                // control drops through to the exception below.
                Number num = (Number) linkedHashMap.get(str);
                k.a_2 resultContract = this.contract;
                if (num != null) {
                    int intValue = num.intValue();
                    // The key is added before dispatch so it is already listed while b runs; the
                    // catch removes it again.
                    arrayList.add(str);
                    try {
                        activityResultRegistry.b(intValue, resultContract, input);
                        return;
                    } catch (Exception e) {
                        arrayList.remove(str);
                        throw e;
                    }
                }
                throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract " + resultContract + " and input " + input + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
            default:
                h_2 activityResultRegistry2 = this.registry;
                LinkedHashMap linkedHashMap2 = activityResultRegistry2.b;
                Object obj = this.contract;
                ArrayList arrayList2 = activityResultRegistry2.d;
                String str2 = this.key;
                Number num2 = (Number) linkedHashMap2.get(str2);
                if (num2 != null) {
                    int intValue2 = num2.intValue();
                    arrayList2.add(str2);
                    try {
                        activityResultRegistry2.b(intValue2, (k.a_2) obj, input);
                        return;
                    } catch (Exception e2) {
                        arrayList2.remove(str2);
                        throw e2;
                    }
                }
                throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract " + obj + " and input " + input + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
        }
    }
}
