package com.renvobex.meet.session;

/** Weak-network rule. An [rtt] of 0 counts as unknown and alone does not make the network weak. */
public final class NetworkQuality {
    public static final NetworkQuality INSTANCE = new NetworkQuality();

    private NetworkQuality() {}

    public final boolean weak(boolean wlan, boolean unmetered, int rtt) {
        if (!wlan) {
            return true;
        }
        if (unmetered) {
            return true;
        }
        int r = rtt;
        return 1 <= r && r < 1500;
    }
}
