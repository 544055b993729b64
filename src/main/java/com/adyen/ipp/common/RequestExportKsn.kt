/*
 * Defines a proto3 request message with no declared fields, so its only content is the unknown
 * fields it carries; equality, hashing and toString depend on nothing else.
 */
package com.adyen.ipp.common

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import okio.ByteString

internal class RequestExportKsn(
    unknownFields: ByteString = ByteString.EMPTY
) : Message<RequestExportKsn, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RequestExportKsn) return false
        if (unknownFields != other.unknownFields) return false
        return true
    }

    /**
     * Unlike messages that cache in the inherited hashCode field, this recomputes from
     * unknownFields on every call, which stays consistent with equals.
     */
    override fun hashCode(): Int = unknownFields.hashCode()

    override fun toString(): String = "RequestExportKsn{}"

    companion object {
        private const val serialVersionUID: Long = 0L

        @JvmField
        val ADAPTER = RequestExportKsnAdapter(FieldEncoding.LENGTH_DELIMITED, RequestExportKsn::class, Syntax.PROTO_3)
    }
}
