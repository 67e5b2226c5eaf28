/*
 * Forwards a microphone capture failure description to the session's micCaptureFailed handler.
 */
package com.renvobex.meet.session

internal fun RoomSession.reportMicCaptureFailure(what: String) = micCaptureFailed(what)
