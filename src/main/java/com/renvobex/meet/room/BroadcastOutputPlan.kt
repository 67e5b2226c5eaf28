package com.renvobex.meet.room

import com.renvobex.meet.net.BroadcastControl
import com.renvobex.meet.net.BroadcastImage
import com.renvobex.meet.net.BroadcastOutput

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Outbound planning for the broadcast **Output** panel. The host picks what
 * viewers watch and the quality; this builds the `set_output` body, or
 * `null` when there is nothing valid to send.
 *
 * `canChange` is server-granted; `imageFor` matches a local selection
 * against the image ids the server reports.
 */
internal object BroadcastOutputPlan {

    /** Server-supported quality keys. */
    val qualities = listOf("auto", "economy", "standard", "high")

    /**
     * Build the `set_output` body for the requested (mode, selected
     * image, quality), or `null` when nothing may be sent. The mode
     * defaults to the snapshot's so a quality-only change resends the
     * current state. Only the `scene` and `image` modes are sent; the
     * `image` mode also needs an image id that `imageFor` resolves.
     */
    fun body(
        out: BroadcastOutput,
        mode: String?,
        selectedImageId: String?,
        quality: String?,
    ): JsonObject? {
        val wantMode = (mode ?: out.mode)
        val wantsImage = wantMode == "image"
        // Any other mode is never sent, including an unrecognized snapshot mode picked up when
        // mode is null.
        if (wantMode != "scene" && !wantsImage) return null
        // A null quality is left out of the body rather than rejected; only a key outside
        // qualities blocks the send.
        if (quality != null && quality !in qualities) return null
        val imageId =
            if (wantsImage) imageFor(out, selectedImageId) ?: return null else null
        return buildJsonObject {
            put("action", JsonPrimitive("set_output"))
            put("mode", JsonPrimitive(wantMode))
            imageId?.let { put("imageId", JsonPrimitive(it)) }
            quality?.let { put("quality", JsonPrimitive(it)) }
            // Always echoes the snapshot's version, tying the request to the state it was planned
            // from.
            put("expectedVersion", out.version)
        }
    }

    /** Resolve a `set_output` image reference against what the server
     *  currently reports: a pick listed in `output.images` or matching
     *  `output.image.id` wins → the server's current image → the first
     *  listed image. `null` when none is known. */
    fun imageFor(out: BroadcastOutput, selectedId: String?): String? {
        // A pick counts only if the server lists it, in images or as the current image; a null or
        // unlisted pick falls through.
        val known = (selectedId != null &&
            ((out.images?.any { it.id == selectedId } == true) ||
                out.image?.id == selectedId))
        if (known) return selectedId
        // The current image beats list order: images [a, b], current image b, pick z gives b.
        out.image?.let { return it.id }
        return out.images?.firstOrNull()?.id
    }

    /** Offer the output controls only when the server grant ships
     *  `canChange`. */
    fun offered(control: BroadcastControl?): Boolean =
        control?.output?.canChange == true
}
