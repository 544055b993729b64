/*
 * Parses a Nexo request nested under the "SaleToPOIRequest" key, either from the Base64-encoded
 * payload of a diagnosis or transaction request or from raw JSON. All factories and the encoder
 * share NexoSerialization.json, so a decode followed by encodeToString uses one configuration.
 */
package com.adyen.ipp.api.internal.payment.model

import com.adyen.ipp.api.diagnosis.DiagnosisRequest
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.core.ext.decodeFromBase64String
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@ExperimentalSerializationApi
@Serializable
internal data class NexoRequestWrapper(
    @SerialName("SaleToPOIRequest")
    val saleToPOIRequest: NexoRequest
) {
    companion object {
        /**
         * The payload is Base64 text that is decoded to a JSON string first; malformed JSON makes
         * decodeFromString throw.
         */
        fun create(diagnosisRequest: DiagnosisRequest): NexoRequestWrapper =
            NexoSerialization.json.decodeFromString(diagnosisRequest.payload.decodeFromBase64String())

        fun create(transactionRequest: TransactionRequest): NexoRequestWrapper =
            NexoSerialization.json.decodeFromString(transactionRequest.payload.decodeFromBase64String())

        /**
         * Takes already-decoded JSON, so no Base64 step.
         */
        fun create(nexoRequest: String): NexoRequestWrapper =
            NexoSerialization.json.decodeFromString(nexoRequest)
    }
}

/**
 * Produces JSON with the top-level "SaleToPOIRequest" key, matching what create parses.
 */
@ExperimentalSerializationApi
internal fun NexoRequestWrapper.encodeToString(): String =
    NexoSerialization.json.encodeToString(NexoRequestWrapper.serializer(), this)
