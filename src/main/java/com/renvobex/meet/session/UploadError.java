package com.renvobex.meet.session;

/** Upload failure classes. */
public enum UploadError { Empty, TooLarge, UnsupportedType, UnsupportedMedia, ProcessingFailed, Network, Rejected, Server }
