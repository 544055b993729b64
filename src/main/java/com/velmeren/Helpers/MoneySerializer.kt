/*
 * Gson adapter that writes any Number as a double rounded with Money.roundToCents and rounds
 * doubles the same way when reading. NaN and infinite values are written as 0.
 */
package com.velmeren.Helpers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class MoneySerializer : JsonSerializer<Any>, JsonDeserializer<Double> {
    override fun serialize(src: Any, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // A non-Number source throws ClassCastException here.
        return serialize((src as Number).toDouble(), typeOfSrc, context)
    }

    @Suppress("REDUNDANT_ELSE_IN_WHEN")
    fun serialize(value: Double, type: Type, context: JsonSerializationContext): JsonElement =
        when {
            // JSON cannot represent NaN or infinity, so they are written as 0 instead.
            value.isNaN() || value.isInfinite() -> JsonPrimitive(0)
            else -> JsonPrimitive(Money.roundToCents(value))
        }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Double =
        Money.roundToCents(json.asDouble)
}
