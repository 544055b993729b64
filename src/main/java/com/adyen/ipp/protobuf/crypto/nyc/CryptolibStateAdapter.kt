/*
 * Converts the CryptolibState message between its Kotlin object and protobuf wire bytes for the
 * Wire runtime. decode reads byte fields 1 and 2 and keeps every other tag as raw unknown fields.
 * Both encode paths and encodedSize skip empty fields, so all three must agree on which fields are
 * written.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.CryptolibState
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass
import okio.ByteString

/**
 * Wire adapter for [NycPinCryptoRequest.CryptolibState].
 */
class CryptolibStateAdapter(fieldEncoding: FieldEncoding, type: KClass<*>, syntax: Syntax) : ProtoAdapter<CryptolibState>(fieldEncoding, type, "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.CryptolibState", syntax, null, "nyc_pin_message.proto") {
    override fun decode(reader: ProtoReader): CryptolibState {
        // Starting from the empty default means a field missing from the input decodes as empty,
        // which is also the value encode leaves out.
        var sdkEccPrivateKey = ByteString.EMPTY
        var rngData = ByteString.EMPTY
        val token = reader.beginMessage()
        while (true) {
            // nextTag returns -1 at the end of this message. If a tag appears twice, the later
            // value overwrites the earlier one.
            when (val tag = reader.nextTag()) {
            -1 -> break
            1 ->                 sdkEccPrivateKey = ProtoAdapter.BYTES.decode(reader)
            2 ->                 rngData = ProtoAdapter.BYTES.decode(reader)
            else ->                 reader.readUnknownField(tag)}
        }
        // This call needs the token from beginMessage and must come after the loop; it closes the
        // message and returns the bytes that readUnknownField kept.
        return CryptolibState(sdkEccPrivateKey= sdkEccPrivateKey,
    rngData= rngData,
    unknownFields= reader.endMessageAndGetUnknownFields(token))
    }
    
    override fun encode(writer: ProtoWriter, value: CryptolibState) {
        if (value.sdkEccPrivateKey != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.sdkEccPrivateKey)
        if (value.rngData != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.rngData)
        writer.writeBytes(value.unknownFields)
    }
    
    /**
     * ReverseProtoWriter fills its buffer from the back, so the steps run in reverse order. The
     * output then has the same byte order as the forward encode.
     */
    override fun encode(writer: ReverseProtoWriter, value: CryptolibState) {
        writer.writeBytes(value.unknownFields)
        if (value.rngData != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.rngData)
        if (value.sdkEccPrivateKey != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.sdkEccPrivateKey)
    }
    
    /**
     * Must equal the number of bytes encode writes. For example, a 32-byte sdkEccPrivateKey adds 1
     * tag byte, 1 length byte and 32 data bytes, 34 in all.
     */
    override fun encodedSize(value: CryptolibState): kotlin.Int {
        var size = value.unknownFields.size
        if (value.sdkEccPrivateKey != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.sdkEccPrivateKey)
        if (value.rngData != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.rngData)
        return size
    }
    
    override fun redact(value: CryptolibState): CryptolibState = value.copy(
      unknownFields= ByteString.EMPTY
    )
}
