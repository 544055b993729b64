/*
 * Converts a Nexo response between a typed object under the JSON key SaleToPOIResponse and Base64
 * text: create decodes Base64 and then parses JSON, while encodeToString serializes JSON and then
 * Base64-encodes it.
 */
package com.adyen.ipp.api.internal.payment.model

import com.adyen.ipp.core.ext.decodeFromBase64String
import com.adyen.ipp.core.ext.encodeToBase64
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

@Serializable
data class NexoResponseWrapper(
    @SerialName("SaleToPOIResponse")
    val nexoResponse: NexoResponse,
) {
    companion object {
        /**
         * The order matters because the JSON parser only ever sees the Base64-decoded text.
         */
        fun create(nexoResponse: String) = nexoResponse.decodeFromBase64String().run {
            NexoSerialization.json.decodeFromString<NexoResponseWrapper>(this)
        }
    }
}

internal fun NexoResponseWrapper.encodeToString() =
    NexoSerialization.json.encodeToString(this).encodeToBase64()
