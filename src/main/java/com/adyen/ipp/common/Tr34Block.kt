/*
 * A proto3 message with a single bytes field, payload at tag 1, together with its Wire adapter. An
 * empty payload is the proto3 default and is left off the wire. Encoding a default instance
 * therefore writes only the unknown fields, and decoding such bytes gives the payload back as
 * empty. Decoding keeps unknown tags, and encoding appends them after the payload.
 */
package com.adyen.ipp.common

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * The TR-34 block that carries the transport key of an initial key load.
 */
data class Tr34Block(
    val payload: ByteString = ByteString.EMPTY,
    val unknown: ByteString = ByteString.EMPTY,
) : Message<Tr34Block, Nothing>(ADAPTER, unknown) {
    /**
     * Builders are not supported for this message, so any call to newBuilder throws.
     */
    override fun newBuilder(): Nothing =
        throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Tr34Block> = object : ProtoAdapter<Tr34Block>(
            FieldEncoding.LENGTH_DELIMITED, Tr34Block::class, "type.googleapis.com/example.dx.pinpad.contract.Tr34Block",
            Syntax.PROTO_3, null, "proto/messages.proto"
        ) {
            // Must agree with encode: both skip the payload when it is empty, so an empty payload
            // adds 0 bytes.
            override fun encodedSize(value: Tr34Block): Int = value.unknownFields.size +
                if (value.payload != ByteString.EMPTY) BYTES.encodedSizeWithTag(1, value.payload) else 0

            override fun encode(writer: ProtoWriter, value: Tr34Block) {
                if (value.payload != ByteString.EMPTY) BYTES.encodeWithTag(writer, 1, value.payload)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): Tr34Block {
                var payload = ByteString.EMPTY
                // If tag 1 occurs twice, the later value overwrites the earlier one.
                val unknownFields = reader.forEachTag { tag ->
                    if (tag == 1) payload = BYTES.decode(reader) else reader.readUnknownField(tag)
                }
                return Tr34Block(payload, unknownFields)
            }

            // Redaction clears only the unknown fields and keeps the payload.
            override fun redact(value: Tr34Block): Tr34Block = value.copy(unknown = ByteString.EMPTY)
        }
    }
}
