/*
 * Converts the RequestAuthCleanUp message, which declares no fields, to and from protobuf wire
 * bytes. Any tags found on decode are kept as unknown fields, and encode writes back just those
 * bytes, so an empty input gives an empty message and zero bytes out.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthCleanUp
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass
import okio.ByteString

class RequestAuthCleanUpAdapter(fieldEncoding: FieldEncoding, type: KClass<*>, syntax: Syntax) : ProtoAdapter<RequestAuthCleanUp>(fieldEncoding, type, "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthCleanUp", syntax, null, "nyc_pin_message.proto") {
    override fun decode(reader: ProtoReader): RequestAuthCleanUp {
        val token = reader.beginMessage()
        while (true) {
            // With no known tags, every field read goes to unknown fields until nextTag returns
            // -1.
            when (val tag = reader.nextTag()) {
            -1 -> break
            else -> reader.readUnknownField(tag)
            }
        }
        return RequestAuthCleanUp(unknownFields= reader.endMessageAndGetUnknownFields(token))
    }
    
    override fun encode(writer: ProtoWriter, value: RequestAuthCleanUp) {
        writer.writeBytes(value.unknownFields)
    }
    
    override fun encode(writer: ReverseProtoWriter, value: RequestAuthCleanUp) {
        writer.writeBytes(value.unknownFields)
    }
    
    /**
     * The size is exactly the unknown field bytes, matching what both encode methods write.
     */
    override fun encodedSize(value: RequestAuthCleanUp): kotlin.Int {
        var size = value.unknownFields.size
        return size
    }
    
    /**
     * The copy has no unknown fields and so encodes to zero bytes.
     */
    override fun redact(value: RequestAuthCleanUp): RequestAuthCleanUp = value.copy(
      unknownFields= ByteString.EMPTY
    )
}
