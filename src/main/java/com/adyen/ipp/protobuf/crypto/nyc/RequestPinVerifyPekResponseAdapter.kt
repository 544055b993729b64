/*
 * Converts a message with one optional nested PEKResponse in field 1 between protobuf wire bytes
 * and its Kotlin object, passing the nested value to PEKResponse.ADAPTER in every method. decode
 * collects field 1 and keeps any unrecognised fields. The two encode overloads write the same
 * bytes in mirrored call order. encodedSize has to match what encode writes, and redact clears the
 * kept unknown bytes.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import java.io.IOException
import kotlin.reflect.KClass
import okio.ByteString

/** A [ProtoAdapter] for [NycPinCryptoRequest.RequestPinVerifyPekResponse]. */
class RequestPinVerifyPekResponseAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax
) : ProtoAdapter<NycPinCryptoRequest.RequestPinVerifyPekResponse>(fieldEncoding, type, "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinVerifyPekResponse", syntax, null, "nyc_pin_message.proto") {
    
    /** Decodes a [NycPinCryptoRequest.RequestPinVerifyPekResponse] from [reader]. */
    @Throws(IOException::class)
    override fun decode(reader: ProtoReader): NycPinCryptoRequest.RequestPinVerifyPekResponse {
        // Stays null when field 1 never appears, so a missing nested message decodes to a null
        // pek_response, not to a default instance.
        var pekResponse: NycPinCryptoRequest.PEKResponse? = null
        // The token has to be handed back to endMessageAndGetUnknownFields after the loop; that
        // pairing bounds this message in the stream and returns the bytes gathered by
        // readUnknownField.
        val token = reader.beginMessage()
        
        while (true) {
            val tag = reader.nextTag()
            
            // nextTag returns -1 once the end of this message is reached.
            if (tag == -1) break
            
            when (tag) {
                // If tag 1 occurs twice, the later decoded value replaces the earlier one.
                1 -> pekResponse = NycPinCryptoRequest.PEKResponse.ADAPTER.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        
        return NycPinCryptoRequest.RequestPinVerifyPekResponse(
            pek_response = pekResponse,
            unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
    }
    
    /** Encodes the given [value] into the given [writer]. */
    override fun encode(writer: ProtoWriter, value: NycPinCryptoRequest.RequestPinVerifyPekResponse) {
        // Field 1 is written before the kept unknown bytes, so re-encoding a decoded message
        // places unrecognised fields after field 1.
        value.pek_response?.let { NycPinCryptoRequest.PEKResponse.ADAPTER.encodeWithTag(writer, 1, it) }
        writer.writeBytes(value.unknownFields)
    }
    
    /** Encodes the given [value] into the given [writer]. */
    override fun encode(writer: ReverseProtoWriter, value: NycPinCryptoRequest.RequestPinVerifyPekResponse) {
        // ReverseProtoWriter builds its output from the back, so writing unknown bytes first and
        // field 1 last yields the same byte order as the forward encode.
        writer.writeBytes(value.unknownFields)
        value.pek_response?.let { NycPinCryptoRequest.PEKResponse.ADAPTER.encodeWithTag(writer, 1, it) }
    }
    
    /** Returns the encoded size of [value]. */
    override fun encodedSize(value: NycPinCryptoRequest.RequestPinVerifyPekResponse) = 
        value.unknownFields.size + (value.pek_response?.let { 
            NycPinCryptoRequest.PEKResponse.ADAPTER.encodedSizeWithTag(1, it) 
        } ?: 0)
    
    /** Returns a redacted copy of [value]. */
    override fun redact(value: NycPinCryptoRequest.RequestPinVerifyPekResponse): NycPinCryptoRequest.RequestPinVerifyPekResponse = 
        value.copy(
            pek_response = value.pek_response?.let { NycPinCryptoRequest.PEKResponse.ADAPTER.redact(it) },
            unknownFields = ByteString.EMPTY
        )
}
