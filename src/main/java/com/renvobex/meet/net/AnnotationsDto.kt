/*
 * Serializable wrapper for an annotation list; a missing field decodes as an empty list.
 */
package com.renvobex.meet.net

import kotlinx.serialization.Serializable

@Serializable
internal data class AnnotationsDto(val annotations: List<AnnotationView> = emptyList())
