/*
 * Abstract NetService base that is also AutoCloseable and adds no members.
 */
package uniffi.livekit_net;

import netbindings.NetService;

public abstract class r_2 implements AutoCloseable, NetService {
}
