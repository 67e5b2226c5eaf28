package com.renvobex.meet.session;

/** Why the microphone failed. [None] = no failure. */
public enum MicCause { None, Permission, Foreground, Timeout, SdkRefused, Capture, NoPackets, Silent, OldRoom, Disconnected }
