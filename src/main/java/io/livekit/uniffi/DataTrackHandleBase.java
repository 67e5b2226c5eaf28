/*
 * Abstract closeable base that declares no members of its own.
 */
package io.livekit.uniffi;

public abstract class DataTrackHandleBase implements AutoCloseable, lc.p_2 {}
