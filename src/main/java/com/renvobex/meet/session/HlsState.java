package com.renvobex.meet.session;

/** Playback state of the HLS presentation path. */
public enum HlsState { Idle, Buffering, Playing, Error, Failed, Paused, Interrupted }
