/*
 * Serializable pair of flags, requests and speaking, each false when absent from the input.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable data class Restrictions(val requests: Boolean = false, val speaking: Boolean = false)
