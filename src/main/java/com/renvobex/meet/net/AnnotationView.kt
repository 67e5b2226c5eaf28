package com.renvobex.meet.net

import kotlinx.serialization.Serializable

/** An annotation with its [AnnotationShape]; a non-null `hiddenAt` marks it as hidden. */
@Serializable
data class AnnotationView(
    val id: String,
    val page: Int = 0,
    val shape: AnnotationShape,
    val hiddenAt: Long? = null,
)
