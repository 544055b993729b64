/*
 * Reads and writes RequestScSeedRng in proto3 form, hsm_seed under tag 1 and previous_seed under
 * tag 2, both as bytes. decode, the two encode paths and encodedSize agree that an empty field is
 * not written, so a missing seed and an empty one decode the same.
 */
package com.adyen.ipp.networking

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

class RequestScSeedRngAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<RequestScSeedRng>,
    syntax: Syntax
 ) : ProtoAdapter<RequestScSeedRng>(
    fieldEncoding,
    type,
    "type.googleapis.com/com.adyen.ipp.protobuf.crypto.sc.SecureChannelCryptoRequest.RequestScSeedRng",
    syntax,
    null,
    "sc_message.proto") {


    override fun decode(reader: ProtoReader): RequestScSeedRng {
        // A tag absent from the input leaves its seed empty, the proto3 default.
        var hsmSeed: ByteString = ByteString.EMPTY
        var previousSeed: ByteString = ByteString.EMPTY
        // forEachTag collects every unhandled tag as raw bytes for unknownFields; if tag 1 or 2
        // appears twice, the later value wins.
        val unknownFields = reader.forEachTag { tag ->
            when (tag) {
                1 -> hsmSeed = ProtoAdapter.BYTES.decode(reader)
                2 -> previousSeed = ProtoAdapter.BYTES.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }

        return RequestScSeedRng(hsmSeed, previousSeed, unknownFields)
    }

    override fun encode(writer: ProtoWriter,
        value: RequestScSeedRng
    ) {
        if (value.hsm_seed != ByteString.EMPTY) {
            ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.hsm_seed)
        }

        if (value.previous_seed != ByteString.EMPTY) {
            ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.previous_seed)
        }

        writer.writeBytes(value.unknownFields)
    }

    override fun encode(writer: ReverseProtoWriter,
        value: RequestScSeedRng
    ) {
        // ReverseProtoWriter fills output from the end, so steps run backwards: unknown fields
        // written first end up last, and tag 2 precedes tag 1 here so the output reads tag 1 then
        // tag 2.
        writer.writeBytes(value.unknownFields)

        if (value.previous_seed != ByteString.EMPTY) {
            ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.previous_seed)
        }

        if (value.hsm_seed != ByteString.EMPTY) {
            ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.hsm_seed)
        }
    }

    override fun encodedSize(value: RequestScSeedRng): Int {
        // Must equal the bytes encode writes; e.g. a 32-byte hsm_seed alone costs 1 tag byte, 1
        // length byte and 32 data bytes, 34 in all.
        var size = value.unknownFields.size

        if (value.hsm_seed != ByteString.EMPTY) {
            size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.hsm_seed)
        }

        if (value.previous_seed != ByteString.EMPTY) {
            size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.previous_seed)
        }

        return size
    }

    /**
     * Keeps both seeds as they are and drops only unknownFields.
     */
    override fun redact(value: RequestScSeedRng): RequestScSeedRng = RequestScSeedRng(
        hsm_seed = value.hsm_seed,
        previous_seed = value.previous_seed,
        unknownFields = ByteString.EMPTY
    )
}
