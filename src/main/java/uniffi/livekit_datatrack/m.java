/*
 * Abstract d_2 base owning one shared HandleMap, constructed with argument 1 at class load.
 */
package uniffi.livekit_datatrack;

import support.HandleMap;

public abstract class m implements d_2 {

    public static final HandleMap a;

    static {
        HandleMap handleMap = new HandleMap(1);
        a = handleMap;
    }
}
