/*
 * Abstract b_2 type keeping one static lc.y_2 created with 0.
 */
package io.livekit.uniffi;

public abstract class RemoteDataTrackError implements b_2 {
    public static final lc.y_2 handleMap = new lc.y_2(0);
}
