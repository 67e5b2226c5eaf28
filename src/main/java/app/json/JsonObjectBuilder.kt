/*
 * Collects key-value entries in a LinkedHashMap, kept in insertion or access order depending on
 * mode, and wraps them as a JsonObject on build.
 */
package app.json

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

class JsonObjectBuilder(mode: Int) {

    // Mode 1 keeps the entries in access order
    val entries: LinkedHashMap<Any?, Any?> = when (mode) {
        1 -> LinkedHashMap(0, 0.75f, true)
        2 -> LinkedHashMap()
        else -> LinkedHashMap()
    }

    /**
     * Returns the value previously stored under key, or null when the key was new.
     */
    fun put(key: String, element: JsonElement): JsonElement? = entries.put(key, element) as JsonElement?


    fun addIfAbsent(tracer: Tracer) {

        // A tracer with no ids is ignored; otherwise its first id is the key, and an entry already
        // under that key is kept unchanged.
        if(tracer.ids.size>0) {
            val key = tracer.ids[0]
            if(entries.containsKey(key)) return

            entries[tracer.ids[0]] = tracer
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun build(): JsonObject = JsonObject(LinkedHashMap(entries) as Map<String, JsonElement>)
}
