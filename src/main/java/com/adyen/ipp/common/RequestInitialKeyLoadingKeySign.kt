/*
 * Defines a proto3 message with one bytes field, payload, on tag 1, plus a Wire ProtoAdapter that
 * sizes, encodes, decodes and redacts it. The decoder keeps unrecognised fields in unknownFields
 * and the encoders write them back out, so a round trip preserves them. An empty payload is the
 * proto3 default and is never written.
 */
package com.adyen.ipp.common

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import java.io.IOException
import okio.ByteString

class RequestInitialKeyLoadingKeySign(val payload: ByteString, unknownFields: ByteString) : Message<RequestInitialKeyLoadingKeySign, Nothing>(ADAPTER,
        unknownFields)
{
    @Deprecated(message = "Shouldn't be used in Kotlin")
    override fun newBuilder(): Nothing {
        // Instances are built only through the constructor, and any call to newBuilder throws.
        throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is RequestInitialKeyLoadingKeySign) {
            return false
        }
        // Two messages are equal only when both the payload and the unknown fields match byte for
        // byte.
        if (unknownFields != other.unknownFields) {
            return false
        }
        if (payload != other.payload) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed, so
        // a hash that really is 0 is recomputed on every call.
        val hashCode = this.hashCode
        if (hashCode != 0) {
            return hashCode
        }
        var forComparison = unknownFields.hashCode()
        // For example, an unknownFields hash of 2 and a payload hash of 5 give 2 * 37 + 5 = 79.
        forComparison = forComparison * 37 + payload.hashCode()
        this.hashCode = forComparison
        return forComparison
    }

    override fun toString(): String {
        // Unknown fields are left out of the text.
        val arrayList: MutableList<String?> = ArrayList<String?>()
        arrayList.add("payload=$payload")
        return arrayList.joinToString(separator = ", ", prefix = "RequestInitialKeyLoadingKeySign{", postfix = "}")
    }

    companion object {
        private const val serialVersionUID = 0L
        val ADAPTER: ProtoAdapter<RequestInitialKeyLoadingKeySign> = object : ProtoAdapter<RequestInitialKeyLoadingKeySign>(FieldEncoding.LENGTH_DELIMITED, RequestInitialKeyLoadingKeySign::class, null, Syntax.PROTO_3) {
            override fun encodedSize(value: RequestInitialKeyLoadingKeySign): Int {
                val byteString = value.payload
                // For example, a 3-byte payload adds one tag byte, one length byte and three data
                // bytes, so 5 plus the unknown field bytes.
                return value.unknownFields.size + (if (byteString != ByteString.EMPTY) ProtoAdapter.BYTES.encodedSizeWithTag(1, byteString) else 0)
            }

            @Throws(IOException::class)
            override fun encode(writer: ProtoWriter, value: RequestInitialKeyLoadingKeySign) {
                if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.payload)
                writer.writeBytes(value.unknownFields)
            }

            @Throws(IOException::class)
            override fun encode(writer: ReverseProtoWriter, value: RequestInitialKeyLoadingKeySign) {
                // The reverse writer emits back to front, so writing unknown fields first places
                // them after the payload, matching the forward encoder.
                writer.writeBytes(value.unknownFields)
                if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.payload)
            }

            @Throws(IOException::class)
            override fun decode(reader: ProtoReader): RequestInitialKeyLoadingKeySign {
                var payload: ByteString = ByteString.EMPTY
                val l = reader.beginMessage()
                while (true) {
                    val nextTag = reader.nextTag()
                    // nextTag returns -1 at the end of the message, and if tag 1 repeats, the last
                    // payload read wins.
                    if (nextTag == -1) break
                    if (nextTag == 1) {
                        payload = ProtoAdapter.BYTES.decode(reader)
                    } else {
                        reader.readUnknownField(nextTag)
                    }
                }
                val unknownFields = reader.endMessageAndGetUnknownFields(l)
                return RequestInitialKeyLoadingKeySign(payload, unknownFields)
            }

            override fun redact(value: RequestInitialKeyLoadingKeySign): RequestInitialKeyLoadingKeySign {
                // Redaction keeps the payload and drops only the unknown fields.
                return RequestInitialKeyLoadingKeySign(value.payload, ByteString.EMPTY)
            }
        }
    }
}
