package com.renvobex.meet.session

import com.renvobex.meet.net.appJson
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Pure extraction of the asset id from an upload response body. Returns null when the body is
 * unparseable OR carries no id on any known path.
 *
 * Paths, in order: `asset.id`, `item.assetId`, `assetId`.
 */
object UploadAnswer {
    /**
     * A non-object root, or a path value that is an object or array, throws and gives null rather
     * than trying the next path. A JSON null falls through: {"asset":{"id":null},"assetId":"a1"}
     * gives "a1".
     */
    fun assetId(json: String): String? = try {
        val root = appJson.parseToJsonElement(json).jsonObject
        (root["asset"] as? JsonObject)?.get("id")
            ?.jsonPrimitive?.contentOrNull
            ?: (root["item"] as? JsonObject)?.get("assetId")
                ?.jsonPrimitive?.contentOrNull
            ?: root["assetId"]?.jsonPrimitive?.contentOrNull
    } catch (e: Exception) { null }
}
