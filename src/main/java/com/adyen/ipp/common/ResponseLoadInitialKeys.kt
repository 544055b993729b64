/*
 * Wire proto3 message holding one repeated field, responses, beside any unknown fields, with the
 * companion's ADAPTER doing encoding and decoding. Equality and the hash both combine
 * unknownFields and responses, and newBuilder always throws, so instances come only from the
 * constructor.
 */
package com.adyen.ipp.common

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import okio.ByteString

class ResponseLoadInitialKeys(
    responses: List<Any>,
    unknownFields: ByteString = ByteString.EMPTY
) :
    Message<ResponseLoadInitialKeys, Nothing>(
        ADAPTER,
        unknownFields
    ) {
    val responses: List<Any>

    init {
        this.responses = immutableCopyOf("responses", responses)
    }

    override fun newBuilder(): Nothing {
        throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ResponseLoadInitialKeys) return false
        val o: ResponseLoadInitialKeys = other
        return unknownFields == o.unknownFields && responses == o.responses
    }

    override fun hashCode(): Int {
        // The hash is cached in the inherited hashCode field with 0 meaning not yet computed, so a
        // message whose hash really is 0 recomputes it each call; caching assumes both fields stay
        // unchanged.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode() * 37 + responses.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result: MutableList<String> = ArrayList()
        // An empty list is left out, so an empty message prints as ResponseLoadInitialKeys{}.
        if (responses.isNotEmpty()) result.add("responses=$responses")
        return result.joinToString(prefix = "ResponseLoadInitialKeys{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID = 0L

        @JvmField
        val ADAPTER: ProtoAdapter<ResponseLoadInitialKeys> = ResponseLoadInitialKeysAdapter(
            FieldEncoding.LENGTH_DELIMITED,
            ResponseLoadInitialKeys::class,
            Syntax.PROTO_3
        )
    }
}
