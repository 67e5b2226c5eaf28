package io.livekit.uniffi;

/**
 * Abstract b_2 type sharing one static lc.y_2 built with 0.
 */
public abstract class DataTrackSubscribeError implements b_2 {
    public static final lc.y_2 handleMap = new lc.y_2(0);
}
