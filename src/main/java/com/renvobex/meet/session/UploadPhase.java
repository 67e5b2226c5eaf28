package com.renvobex.meet.session;

/** Phases of an upload. */
public enum UploadPhase { Chosen, Validating, Uploading, Confirmed, Processing, Ready, Failed, Cancelled }
