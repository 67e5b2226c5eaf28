/*
 * An empty final class whose instances carry no state at all.
 */
package io.livekit.uniffi;

public final class EmptyMarker {}
