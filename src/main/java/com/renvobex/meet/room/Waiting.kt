/*
 * Carries an optional position, total and kind, plus a required retryAfterSeconds.
 */
package com.renvobex.meet.room

data class Waiting(val position: Int?, val total: Int?, val retryAfterSeconds: Int, val kind: String?)
