/*
 * Abstract b_2 type holding one static lc.y_2 made with 0.
 */
package io.livekit.uniffi;

public abstract class LocalDataTrackError implements b_2 {
    public static final lc.y_2 handleMap = new lc.y_2(0);
}
