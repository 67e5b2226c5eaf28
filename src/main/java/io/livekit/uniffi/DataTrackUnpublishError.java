package io.livekit.uniffi;

/**
 * Abstract b_2 type with a single static lc.y_2 from 0.
 */
public abstract class DataTrackUnpublishError implements b_2 {
    public static final lc.y_2 handleMap = new lc.y_2(0);
}
