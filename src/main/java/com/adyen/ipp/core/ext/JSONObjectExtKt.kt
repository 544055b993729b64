/*
 * Pretty-prints a JSONObject with four-space indentation.
 */
@file:JvmName("JSONObjectExtKt")

package com.adyen.ipp.core.ext

import org.json.JSONException

@Throws(JSONException::class)
public fun org.json.JSONObject.toReadableString(): String {
    return toString(4)
}
