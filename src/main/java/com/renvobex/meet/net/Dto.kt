package com.renvobex.meet.net

import kotlinx.serialization.json.Json

/**
 * Shared JSON configuration for the wire DTOs: unknown keys are ignored and invalid values
 * are coerced to their defaults.
 */
val appJson = Json {
    ignoreUnknownKeys = true
    coerceInputValues = true
    // Nulls are omitted on encode; absent nullable fields decode as null.
    explicitNulls = false
}
