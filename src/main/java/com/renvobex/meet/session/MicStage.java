package com.renvobex.meet.session;

/** Stages of the microphone pipeline reported for diagnostics. */
public enum MicStage { Permission, Foreground, PublishRequested, SdkResult, TrackPublished, FirstPackets, AudioLevel, Dropped }
