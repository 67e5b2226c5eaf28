package com.renvobex.meet.session;

/** Connection phase of the room session. */
public enum Phase { Connecting, Live, Reconnecting, Ended }
