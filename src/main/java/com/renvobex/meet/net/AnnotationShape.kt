package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** One annotation stroke/shape: its tool, color, width and points. */
@Serializable
data class AnnotationShape(
    val tool: String,
    val color: String,
    val width: Double,
    val points: List<List<Double>>,
)
