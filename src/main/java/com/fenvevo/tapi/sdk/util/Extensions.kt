/*
 * Serializes with Gson using the reified type, logging the error and returning null if
 * serialization throws.
 */
package com.fenvevo.tapi.sdk.util

import android.util.Log
import com.google.gson.Gson

internal inline fun <reified T> Gson.toJsonSafe(obj: T): String? {
    return try {
        toJson(obj, T::class.java)
    } catch (e: Exception) {
        Log.e("MessageParser", "Error parsing message object", e)
        null
    }
}
