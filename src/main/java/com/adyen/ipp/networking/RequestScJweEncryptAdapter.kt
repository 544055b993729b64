/*
 * Reads and writes RequestScJweEncrypt in proto3 form, payload under tag 1 and exported_key under
 * tag 2, both as bytes. decode, the two encode paths and encodedSize agree that an empty field is
 * not written, so a missing field and an empty one decode the same.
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

class RequestScJweEncryptAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<RequestScJweEncrypt>,
    syntax: Syntax
 ) : ProtoAdapter<RequestScJweEncrypt>(
    fieldEncoding,
    type,
    "type.googleapis.com/com.adyen.ipp.protobuf.crypto.sc.SecureChannelCryptoRequest.RequestScJweEncrypt",
    syntax,
    null,
    "sc_message.proto") {


    override fun decode(reader: ProtoReader): RequestScJweEncrypt {
        // A tag absent from the input leaves its field empty, the proto3 default.
        var payload: ByteString = ByteString.EMPTY
        var exportedKey: ByteString = ByteString.EMPTY
        // forEachTag collects every unhandled tag as raw bytes for unknownFields; if tag 1 or 2
        // appears twice, the later value wins.
        val unknownFields = reader.forEachTag { tag ->
            when (tag) {
                1 -> payload = ProtoAdapter.BYTES.decode(reader)
                2 -> exportedKey = ProtoAdapter.BYTES.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }

        return RequestScJweEncrypt(payload, exportedKey, unknownFields)
    }

    override fun encode(writer: ProtoWriter,
        value: RequestScJweEncrypt
    ) {
        if (value.payload != ByteString.EMPTY) {
            ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.payload)
        }

        if (value.exported_key != ByteString.EMPTY) {
            ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.exported_key)
        }

        writer.writeBytes(value.unknownFields)
    }

    override fun encode(writer: ReverseProtoWriter,
        value: RequestScJweEncrypt
    ) {
        // ReverseProtoWriter fills output from the end, so steps run backwards: unknown fields
        // written first end up last, and tag 2 precedes tag 1 here so the output reads tag 1 then
        // tag 2.
        writer.writeBytes(value.unknownFields)

        if (value.exported_key != ByteString.EMPTY) {
            ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.exported_key)
        }

        if (value.payload != ByteString.EMPTY) {
            ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.payload)
        }
    }

    override fun encodedSize(value: RequestScJweEncrypt): Int {
        // Must equal the bytes encode writes; e.g. a 3-byte payload alone costs 1 tag byte, 1
        // length byte and 3 data bytes, 5 in all.
        var size = value.unknownFields.size

        if (value.payload != ByteString.EMPTY) {
            size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.payload)
        }

        if (value.exported_key != ByteString.EMPTY) {
            size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.exported_key)
        }

        return size
    }

    /**
     * Keeps both byte fields as they are and drops only unknownFields.
     */
    override fun redact(value: RequestScJweEncrypt): RequestScJweEncrypt = RequestScJweEncrypt(
        payload = value.payload,
        exported_key = value.exported_key,
        unknownFields = ByteString.EMPTY
    )
}
