package com.renvobex.meet.session;

/** Life cycle of the video slot. */
public enum VideoPhase { Off, Preparing, Playing }
