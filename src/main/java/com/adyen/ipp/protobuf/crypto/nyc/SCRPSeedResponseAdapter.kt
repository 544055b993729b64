/*
 * Converts a message of four bytes fields, tags 1 to 4, between protobuf wire bytes and its Kotlin
 * object using ProtoAdapter.BYTES. Every field defaults to ByteString.EMPTY and is written only
 * when non-empty, so empty and missing values cannot be told apart after decoding. decode keeps
 * unrecognised tags, the forward and reverse encoders write the same bytes, and encodedSize
 * mirrors encode's skip rules. redact keeps all four fields and clears only unknownFields.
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

/** A [ProtoAdapter] for [NycPinCryptoRequest.SCRPSeedResponse]. */
class SCRPSeedResponseAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax
) : ProtoAdapter<NycPinCryptoRequest.SCRPSeedResponse>(fieldEncoding, type, "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.SCRPSeedResponse", syntax, null, "nyc_pin_message.proto") {
    
    /** Decodes a [NycPinCryptoRequest.SCRPSeedResponse] from [reader]. */
    @Throws(IOException::class)
    override fun decode(reader: ProtoReader): NycPinCryptoRequest.SCRPSeedResponse {
        var encryptedNonce = ByteString.EMPTY
        var encryptedSCRPNonce = ByteString.EMPTY
        var encryptedSeed = ByteString.EMPTY
        var signature = ByteString.EMPTY
        // Has to be matched by endMessageAndGetUnknownFields with this same token once the loop
        // ends.
        val token = reader.beginMessage()
        
        while (true) {
            val tag = reader.nextTag()
            
            // nextTag gives -1 when this message's fields are exhausted.
            if (tag == -1) break
            
            when (tag) {
                // A tag that appears twice keeps only the later value.
                1 -> encryptedNonce = ProtoAdapter.BYTES.decode(reader)
                2 -> encryptedSCRPNonce = ProtoAdapter.BYTES.decode(reader)
                3 -> encryptedSeed = ProtoAdapter.BYTES.decode(reader)
                4 -> signature = ProtoAdapter.BYTES.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        
        return NycPinCryptoRequest.SCRPSeedResponse(
            encryptedNonce = encryptedNonce,
            encryptedSCRPNonce = encryptedSCRPNonce,
            encryptedSeed = encryptedSeed,
            signature = signature,
            unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
    }
    
    /** Encodes the given [value] into the given [writer]. */
    override fun encode(writer: ProtoWriter, value: NycPinCryptoRequest.SCRPSeedResponse) {
        // Skipping empty values means an object with all four fields EMPTY and no unknown bytes
        // encodes to nothing.
        if (value.encryptedNonce != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.encryptedNonce)
        if (value.encryptedSCRPNonce != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.encryptedSCRPNonce)
        if (value.encryptedSeed != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.encryptedSeed)
        if (value.signature != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.signature)
        // Unknown bytes are written last, after tags 1 to 4 in ascending order.
        writer.writeBytes(value.unknownFields)
    }
    
    /** Encodes the given [value] into the given [writer]. */
    override fun encode(writer: ReverseProtoWriter, value: NycPinCryptoRequest.SCRPSeedResponse) {
        // Because ReverseProtoWriter prepends, unknown bytes first and tags 4 down to 1 afterwards
        // give the forward encoder's exact output.
        writer.writeBytes(value.unknownFields)
        if (value.signature != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.signature)
        if (value.encryptedSeed != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.encryptedSeed)
        if (value.encryptedSCRPNonce != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.encryptedSCRPNonce)
        if (value.encryptedNonce != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.encryptedNonce)
    }
    
    /** Returns the encoded size of [value]. */
    override fun encodedSize(value: NycPinCryptoRequest.SCRPSeedResponse): Int {
        // Unknown bytes count at their raw length, since encode copies them unchanged.
        var size = value.unknownFields.size
        // A present field adds one tag byte, a varint length and its data; a 32-byte
        // encryptedNonce adds 1 + 1 + 32 = 34, while 128 bytes would add 1 + 2 + 128 = 131.
        if (value.encryptedNonce != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.encryptedNonce)
        if (value.encryptedSCRPNonce != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.encryptedSCRPNonce)
        if (value.encryptedSeed != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.encryptedSeed)
        if (value.signature != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(4, value.signature)
        // Each condition above matches one in encode; if they drift apart, the size no longer
        // equals the bytes written.
        return size
    }
    
    /** Returns a redacted copy of [value]. */
    override fun redact(value: NycPinCryptoRequest.SCRPSeedResponse): NycPinCryptoRequest.SCRPSeedResponse = 
        value.copy(
            encryptedNonce = value.encryptedNonce,
            encryptedSCRPNonce = value.encryptedSCRPNonce,
            encryptedSeed = value.encryptedSeed,
            signature = value.signature,
            unknownFields = ByteString.EMPTY
        )
}
