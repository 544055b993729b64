/*
 * Immutable proto3 message of two byte fields, payload and exported_key, plus unrecognised fields
 * kept as raw bytes; serialization goes through the shared ADAPTER, and equals and hashCode
 * include unknownFields while toString leaves them out.
 */
package com.adyen.ipp.networking

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import okio.ByteString

class RequestScJweEncrypt(
    @JvmField val payload: ByteString,
@JvmField val exported_key: ByteString,
unknownFields: ByteString
) : Message<RequestScJweEncrypt, Nothing>(ADAPTER, unknownFields) {

    companion object {

        private const val serialVersionUID: Long = 0L
        @JvmField val ADAPTER : RequestScJweEncryptAdapter

        init {
            ADAPTER = RequestScJweEncryptAdapter(
                FieldEncoding.LENGTH_DELIMITED,
                RequestScJweEncrypt::class,
                Syntax.PROTO_3
            )
        }
    }

    /**
     * Always throws, so new instances have to come from the constructor or from the adapter.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequestScJweEncrypt) return false
        if (unknownFields != other.unknownFields) return false
        if (payload != other.payload) return false
        if (exported_key != other.exported_key) return false
        return true

    }

    override fun hashCode(): Int {
        // The inherited cache field uses 0 for not yet computed, so a message whose hash really is
        // 0 recomputes it on each call.
        var result = hashCode
        if (result != 0) return result
        val result__ = unknownFields.hashCode()
        result = result__
        // Combines as (u * 37 + p) * 37 + k for the hashes u, p and k of unknownFields, payload
        // and exported_key, wrapping on Int overflow; e.g. u = 0, p = 1, k = 2 gives 39.
        result = result * 37 + this.payload.hashCode()
        result = result * 37 + this.exported_key.hashCode()
        hashCode = result
        return result
    }

    override fun toString(): String {
        val result__ = ArrayList<String>()

        result__ += "payload=${this.payload}"
        result__ += "exported_key=${this.exported_key}"

        return result__.joinToString(", ", "RequestScJweEncrypt{", "}")
    }
}
