package com.renvobex.meet.session;

/** Overall health verdict for the microphone. */
public enum MicVerdict { NeverOpened, PublishedNoAudio, AudioThenDropped, Flowing, Stale }
