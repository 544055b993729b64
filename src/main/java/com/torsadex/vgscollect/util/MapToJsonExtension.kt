/*
 * Converts a Map into an org.json JSONObject and recurses through nested maps, arrays and
 * collections. mapToJSON and the two private helpers call one another at each nested level.
 */
package com.torsadex.vgscollect.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * @suppress
 * Transform [Map] to [JSONObject]
 * @return [JSONObject]
 * */
internal fun Map<*, *>.mapToJSON(): JSONObject {
    val json = JSONObject()
    for ((key, value) in this) {
        // Keys of any type become strings. A null key becomes "null", and keys with the same
        // string form overwrite one another, so the last one is kept.
        val keyStr = key.toString()

        // Values of any type not listed here, including null, are left out without error.
        when (value) {
            is Boolean,
            is String,
            is Float -> json.put(keyStr, value)
            is Int -> json.put(keyStr, value)
            is Long -> json.put(keyStr, value)
            is Char -> json.put(keyStr, value)
            is Double -> json.put(keyStr, value)
            is Map<*, *> -> json.put(keyStr, value.mapToJSON())
            is Array<*> -> json.put(keyStr, value.mapArrToJSON())
            is Collection<*> -> json.put(keyStr, value.mapCollectionToJSON())
        }
    }
    return json
}

private fun Collection<*>.mapCollectionToJSON(): JSONArray {
    val collection = JSONArray()
    for (value in this) {
        // As in mapToJSON, unlisted element types and nulls are dropped, so the array can be
        // shorter than its source; listOf(1, null, 2) gives [1,2].
        when (value) {
            is Boolean -> collection.put(value)
            is String -> collection.put(value)
            is Int -> collection.put(value)
            is Char -> collection.put(value)
            is Long -> collection.put(value)
            is Float -> collection.put(value)
            is Double -> collection.put(value)
            is Map<*, *> -> collection.put(value.mapToJSON())
            is Array<*> -> collection.put(value.mapArrToJSON())
            is Collection<*> -> collection.put(value.mapCollectionToJSON())
        }
    }
    return collection
}

/**
 * Applies the same element rules as mapCollectionToJSON to arrays.
 */
private fun Array<*>.mapArrToJSON(): JSONArray {
    val collection = JSONArray()
    for (value in this) {
        when (value) {
            is Boolean -> collection.put(value)
            is String -> collection.put(value)
            is Char -> collection.put(value)
            is Int -> collection.put(value)
            is Long -> collection.put(value)
            is Float -> collection.put(value)
            is Double -> collection.put(value)
            is Map<*, *> -> collection.put(value.mapToJSON())
            is Array<*> -> collection.put(value.mapArrToJSON())
            is Collection<*> -> collection.put(value.mapCollectionToJSON())
        }
    }
    return collection
}
