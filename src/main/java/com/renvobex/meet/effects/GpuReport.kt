/*
 * Immutable value holding GPU strings, texture limit, float-target status and GL error.
 */
package com.renvobex.meet.effects

data class GpuReport(
    val version: String?,
    val renderer: String?,
    val extensions: String?,
    val maxTextureSize: Int,
    val floatTargetComplete: Boolean?,
    val glError: Int,
)
