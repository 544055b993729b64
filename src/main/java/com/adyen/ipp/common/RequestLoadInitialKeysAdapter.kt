/*
 * Serializes RequestLoadInitialKeys for Wire. Tag 1 is an optional Tr34Block message, tags 2 and 3
 * are repeated strings holding the initial KSNs and the TR-31 blocks, and any other tag is kept as
 * unknown bytes. encodedSize, encode and decode handle the same three tags in the same order.
 */
package com.adyen.ipp.common

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

class RequestLoadInitialKeysAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
) : ProtoAdapter<RequestLoadInitialKeys>(
    fieldEncoding, type, "type.googleapis.com/example.dx.pinpad.contract.RequestLoadInitialKeys", syntax, null, "proto/messages.proto"
) {
    /**
     * A null tr34_block adds nothing, and each repeated list adds one tagged entry per element; an
     * empty list adds nothing.
     */
    override fun encodedSize(value: RequestLoadInitialKeys): Int = value.unknownFields.size +
        Tr34Block.ADAPTER.encodedSizeWithTag(1, value.tr34_block) +
        STRING.asRepeated().encodedSizeWithTag(2, value.initialKsns) +
        STRING.asRepeated().encodedSizeWithTag(3, value.tr31Blocks)

    /**
     * Fields are written in tag order, then the unknown bytes, matching the size computed above.
     */
    override fun encode(writer: ProtoWriter, value: RequestLoadInitialKeys) {
        Tr34Block.ADAPTER.encodeWithTag(writer, 1, value.tr34_block)
        STRING.asRepeated().encodeWithTag(writer, 2, value.initialKsns)
        STRING.asRepeated().encodeWithTag(writer, 3, value.tr31Blocks)
        writer.writeBytes(value.unknownFields)
    }

    /**
     * Repeated tags append in the order read, so tag 2 read as "a" and then "b" gives initialKsns
     * [a, b]. A second tag 1 replaces the first Tr34Block.
     */
    override fun decode(reader: ProtoReader): RequestLoadInitialKeys {
        var tr34Block: Tr34Block? = null
        val initialKsns = mutableListOf<String>()
        val tr31Blocks = mutableListOf<String>()
        val unknownFields = reader.forEachTag { tag ->
            when (tag) {
                1 -> tr34Block = Tr34Block.ADAPTER.decode(reader)
                2 -> initialKsns += STRING.decode(reader)
                3 -> tr31Blocks += STRING.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        return RequestLoadInitialKeys(tr34Block, initialKsns, tr31Blocks, unknownFields)
    }

    /**
     * The nested Tr34Block is redacted through its own adapter and the unknown bytes are dropped;
     * the KSN and TR-31 string lists are kept unchanged.
     */
    override fun redact(value: RequestLoadInitialKeys): RequestLoadInitialKeys = RequestLoadInitialKeys(
        value.tr34_block?.let(Tr34Block.ADAPTER::redact), value.initialKsns, value.tr31Blocks, ByteString.EMPTY
    )
}
