package com.renvobex.meet.net

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull

/**
 * Recognises a single-device control conflict. The server rejects such an action with 409
 * `conflict` and details `{reason:"device_conflict", client:"web"|"android", control:boolean}`.
 */
object DeviceSessions {
    /** The device conflict carried by [e], or null when [e] is not a device conflict. */
    fun conflictOf(e: ApiException): DeviceConflict? {
        if (e.status != 409 || e.code != "conflict") return null
        val d = e.details ?: return null
        if ((d["reason"] as? JsonPrimitive)?.contentOrNull != "device_conflict") return null
        // An unrecognised or missing client yields null rather than rejecting the conflict;
        // matching ignores case and surrounding spaces.
        val client = (d["client"] as? JsonPrimitive)?.contentOrNull?.trim()?.lowercase()
            ?.takeIf { it == "web" || it == "android" }
        // A missing or non-boolean control flag counts as false.
        val controlling = (d["control"] as? JsonPrimitive)?.booleanOrNull == true
        return DeviceConflict(client, controlling)
    }
}
