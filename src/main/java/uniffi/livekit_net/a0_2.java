/*
 * Abstract NetClient base that is also AutoCloseable, with no members of its own.
 */
package uniffi.livekit_net;

import netbindings.NetClient;

public abstract class a0_2 implements AutoCloseable, NetClient {
}
