/*
 * Defines a Wire protobuf message with no declared fields, so its only content is unknownFields.
 * The ADAPTER in the companion encodes by writing those raw bytes back and decodes by collecting
 * every tag as an unknown field. Message uses this adapter for serialisation. Equality and
 * hashCode depend on unknownFields alone, while toString is a fixed string.
 */
package com.adyen.ipp.common

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class RequestPinExportKsn(
    unknownFields: ByteString = ByteString.EMPTY
) : Message<RequestPinExportKsn, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws, so Kotlin callers must use the constructor. The Nothing builder type makes
     * this visible at compile time.
     */
    override fun newBuilder(): Nothing {
        throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")
    }

    /**
     * Two instances are equal exactly when their unknownFields bytes match; two empty messages are
     * therefore equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RequestPinExportKsn) return false
        if (unknownFields != other.unknownFields) return false
        return true
    }

    override fun hashCode(): Int = unknownFields.hashCode()

    /**
     * No unknown field bytes are printed, so every instance looks the same in logs.
     */
    override fun toString(): String = "RequestPinExportKsn{}"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<RequestPinExportKsn> = object : ProtoAdapter<RequestPinExportKsn>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestPinExportKsn::class, 
          null, 
          Syntax.PROTO_3, 
          null
        ) {
            // With no declared fields, the encoded size is just the length of the kept unknown
            // bytes; an empty message encodes to zero bytes.
            override fun encodedSize(`value`: RequestPinExportKsn): Int {
                var size = value.unknownFields.size
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: RequestPinExportKsn) {
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, `value`: RequestPinExportKsn) {
                writer.writeBytes(value.unknownFields)
            }

            // forEachTag reads every field in the input and keeps each one through
            // readUnknownField. This way, decoding and then re-encoding keeps fields that this
            // class does not declare.
            override fun decode(reader: ProtoReader): RequestPinExportKsn {
                val unknownFields = reader.forEachTag(reader::readUnknownField)
                return RequestPinExportKsn(
                    unknownFields = unknownFields
                )
            }

            override fun redact(`value`: RequestPinExportKsn): RequestPinExportKsn = RequestPinExportKsn(
                value.unknownFields
            )
        }

        /**
         * Message is Serializable, and Java serialization compares this fixed id when reading an
         * instance back.
         */
        private const val serialVersionUID: Long = 0L
    }
}
