/*
 * Converts the PEKResponse message, which has three byte fields with tags 1 to 3, to and from
 * protobuf wire bytes. decode gathers the known fields and keeps any other tag as unknown fields,
 * which encode writes back after the known ones. encodedSize applies the same empty-field checks
 * as encode, so a size computed ahead matches the bytes actually written.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.PEKResponse
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass
import okio.ByteString

class PEKResponseAdapter(fieldEncoding: FieldEncoding, type: KClass<*>, syntax: Syntax) : ProtoAdapter<PEKResponse>(fieldEncoding, type, "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.PEKResponse", syntax, null, "nyc_pin_message.proto") {
    override fun decode(reader: ProtoReader): PEKResponse {
        // All three fields default to empty, so a message with none of them set decodes to an
        // object whose fields are all empty.
        var encryptedPEK = ByteString.EMPTY
        var nonce = ByteString.EMPTY
        var signature = ByteString.EMPTY
        val token = reader.beginMessage()
        while (true) {
            // An unrecognized tag is read and kept instead of causing an error. This lets a
            // message with newer fields survive a decode-then-encode round trip.
            when (val tag = reader.nextTag()) {
            -1 -> break
            1 ->                 encryptedPEK = ProtoAdapter.BYTES.decode(reader)
            2 ->                 nonce = ProtoAdapter.BYTES.decode(reader)
            3 ->                 signature = ProtoAdapter.BYTES.decode(reader)
            else ->                 reader.readUnknownField(tag)}
        }
        return PEKResponse(encryptedPEK= encryptedPEK,
    nonce= nonce,
    signature= signature,
    unknownFields= reader.endMessageAndGetUnknownFields(token))
    }

    override fun encode(writer: ProtoWriter, value: PEKResponse) {
        if (value.encryptedPEK != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.encryptedPEK)
        if (value.nonce != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.nonce)
        if (value.signature != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.signature)
        writer.writeBytes(value.unknownFields)
    }
    
    /**
     * The order here is the mirror of the forward encode: unknown fields, then tag 3, 2 and 1.
     * That is because this writer prepends, so the final bytes come out in ascending tag order.
     */
    override fun encode(writer: ReverseProtoWriter, value: PEKResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.signature != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.signature)
        if (value.nonce != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.nonce)
        if (value.encryptedPEK != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.encryptedPEK)
    }
    
    /**
     * For example, encryptedPEK of 40 bytes and signature of 64 bytes with an empty nonce give
     * (1+1+40) + (1+1+64) = 108 bytes, plus the unknown field bytes.
     */
    override fun encodedSize(value: PEKResponse): kotlin.Int {
        var size = value.unknownFields.size
        if (value.encryptedPEK != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.encryptedPEK)
        if (value.nonce != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.nonce)
        if (value.signature != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.signature)
        return size
    }
    
    /**
     * Only the unknown fields are cleared; the three byte fields are copied into the result
     * unchanged.
     */
    override fun redact(value: PEKResponse): PEKResponse = value.copy(
      unknownFields= ByteString.EMPTY
    )
}
