/*
 * Holds a proto3 message with a result code and at most one of three response payloads, and hands
 * the ADAPTER to the Wire Message base. The init block enforces the one-payload rule at
 * construction. equals and hashCode cover the unknown fields plus every declared field, and
 * toString lists only the payloads that are set.
 */
package com.adyen.ipp.common

import com.adyen.ipp.networking.ResponseGeneric as GenericResponse
import com.adyen.ipp.networking.ResponseGetPin
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.countNonNull
import okio.ByteString

internal class CryptoResponse(
    val result_code: ResultCode,
    val responseGeneric: GenericResponse? = null,
    val responseGetPin: ResponseGetPin? = null,
    val responseLoadInitialKeys: ResponseLoadInitialKeys? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<CryptoResponse, Nothing>(ADAPTER, unknownFields) {
    init {
        // countNonNull counts the payloads that are set; if responseGeneric and responseGetPin are
        // both given, the count is 2 and require throws IllegalArgumentException.
        require(countNonNull(responseGeneric, responseGetPin, responseLoadInitialKeys) <= 1) {
            "At most one of response_generic, response_get_pin, response_load_initial_keys may be non-null"
        }
    }

    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CryptoResponse) return false
        if (unknownFields != other.unknownFields) return false
        if (result_code != other.result_code) return false
        if (responseGeneric != other.responseGeneric) return false
        if (responseGetPin != other.responseGetPin) return false
        if (responseLoadInitialKeys != other.responseLoadInitialKeys) return false
        return true
    }

    override fun hashCode(): Int {
        // The inherited hashCode field caches the value, and 0 means it has not been computed yet,
        // so a result that is itself 0 is recomputed on each call.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each step multiplies by 37 before adding the next field, so the field order changes
            // the hash.
            result = result * 37 + result_code.hashCode()
            result = result * 37 + (responseGeneric?.hashCode() ?: 0)
            result = result * 37 + (responseGetPin?.hashCode() ?: 0)
            result = result * 37 + (responseLoadInitialKeys?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += "result_code=$result_code"
        // Null payloads are left out, so a reply with no payload prints only result_code inside
        // the braces.
        if (responseGeneric != null) result += "response_generic=$responseGeneric"
        if (responseGetPin != null) result += "response_get_pin=$responseGetPin"
        if (responseLoadInitialKeys != null) result += "response_load_initial_keys=$responseLoadInitialKeys"
        return result.joinToString(prefix = "CryptoResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        @JvmField
        val ADAPTER = CryptoResponseAdapter(FieldEncoding.LENGTH_DELIMITED, CryptoResponse::class, Syntax.PROTO_3)
    }
}
