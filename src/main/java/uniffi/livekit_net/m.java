/*
 * Abstract b_2 base with its own separate HandleMap, also built with argument 2.
 */
package uniffi.livekit_net;

import support.HandleMap;

public abstract class m implements b_2 {

    public static final HandleMap a;

    static {
        HandleMap handleMap = new HandleMap(2);
        a = handleMap;
    }
}
