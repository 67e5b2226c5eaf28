package com.renvobex.meet.session;

/** Outcome of starting the foreground service. */
public enum FgsResult { Full, MediaOnly, Failed }
