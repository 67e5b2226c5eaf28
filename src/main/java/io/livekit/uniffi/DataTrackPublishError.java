package io.livekit.uniffi;

/**
 * Abstract b_2 type holding one static lc.y_2 created with 0.
 */
public abstract class DataTrackPublishError implements b_2 {
    public static final lc.y_2 handleMap = new lc.y_2(0);
}
