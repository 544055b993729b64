/*
 * Converts a message of six bytes fields, tags 1 to 6, between protobuf wire bytes and its Kotlin
 * object using ProtoAdapter.BYTES. Each field defaults to ByteString.EMPTY and is written only
 * when it is non-empty. An empty field and a missing field therefore decode to the same value.
 * decode gathers the six fields plus unrecognised ones, the two encoders write the same bytes in
 * opposite call order, and encodedSize must match byte for byte. redact returns the six fields
 * unchanged and only clears unknownFields.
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

/** A [ProtoAdapter] for [NycPinCryptoRequest.SCRPAuthenticationKeys]. */
class SCRPAuthenticationKeysAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax
) : ProtoAdapter<NycPinCryptoRequest.SCRPAuthenticationKeys>(fieldEncoding, type, "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.SCRPAuthenticationKeys", syntax, null, "nyc_pin_message.proto") {
    
    /** Decodes a [NycPinCryptoRequest.SCRPAuthenticationKeys] from [reader]. */
    @Throws(IOException::class)
    override fun decode(reader: ProtoReader): NycPinCryptoRequest.SCRPAuthenticationKeys {
        // Defaults are EMPTY, not null, so a field absent from the input comes back as an empty
        // ByteString.
        var pubKey = ByteString.EMPTY
        var serialNumber = ByteString.EMPTY
        var expirationDate = ByteString.EMPTY
        var pubKeySignature = ByteString.EMPTY
        var eccdhPubKey = ByteString.EMPTY
        var eccdhPubKeySignature = ByteString.EMPTY
        // The token must be passed to endMessageAndGetUnknownFields after the loop to close this
        // message and fetch bytes skipped by readUnknownField.
        val token = reader.beginMessage()
        
        while (true) {
            val tag = reader.nextTag()
            
            // -1 from nextTag means the message has no more fields.
            if (tag == -1) break
            
            when (tag) {
                // Tags 1 to 6 map one-to-one to the six fields; if a tag repeats, the last
                // occurrence wins.
                1 -> pubKey = ProtoAdapter.BYTES.decode(reader)
                2 -> serialNumber = ProtoAdapter.BYTES.decode(reader)
                3 -> expirationDate = ProtoAdapter.BYTES.decode(reader)
                4 -> pubKeySignature = ProtoAdapter.BYTES.decode(reader)
                5 -> eccdhPubKey = ProtoAdapter.BYTES.decode(reader)
                6 -> eccdhPubKeySignature = ProtoAdapter.BYTES.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        
        return NycPinCryptoRequest.SCRPAuthenticationKeys(
            pubKey = pubKey,
            serialNumber = serialNumber,
            expirationDate = expirationDate,
            pubKeySignature = pubKeySignature,
            eccdhPubKey = eccdhPubKey,
            eccdhPubKeySignature = eccdhPubKeySignature,
            unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
    }
    
    /** Encodes the given [value] into the given [writer]. */
    override fun encode(writer: ProtoWriter, value: NycPinCryptoRequest.SCRPAuthenticationKeys) {
        // Empty values are skipped, so an object holding only EMPTY fields and no unknown bytes
        // encodes to zero bytes.
        if (value.pubKey != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.pubKey)
        if (value.serialNumber != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.serialNumber)
        if (value.expirationDate != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.expirationDate)
        if (value.pubKeySignature != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.pubKeySignature)
        if (value.eccdhPubKey != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 5, value.eccdhPubKey)
        if (value.eccdhPubKeySignature != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 6, value.eccdhPubKeySignature)
        // Unknown bytes follow the known fields, so output is tags 1 to 6 ascending and then the
        // unrecognised fields.
        writer.writeBytes(value.unknownFields)
    }
    
    /** Encodes the given [value] into the given [writer]. */
    override fun encode(writer: ReverseProtoWriter, value: NycPinCryptoRequest.SCRPAuthenticationKeys) {
        // ReverseProtoWriter fills from the end, so unknown bytes first and tags 6 down to 1
        // afterwards produce the forward encoder's exact byte order.
        writer.writeBytes(value.unknownFields)
        if (value.eccdhPubKeySignature != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 6, value.eccdhPubKeySignature)
        if (value.eccdhPubKey != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 5, value.eccdhPubKey)
        if (value.pubKeySignature != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.pubKeySignature)
        if (value.expirationDate != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.expirationDate)
        if (value.serialNumber != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.serialNumber)
        if (value.pubKey != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.pubKey)
    }
    
    /** Returns the encoded size of [value]. */
    override fun encodedSize(value: NycPinCryptoRequest.SCRPAuthenticationKeys): Int {
        // Starts from the raw unknown bytes, which encode copies out verbatim.
        var size = value.unknownFields.size
        // Each present field costs one tag byte (tags 1 to 6 fit in one), a varint length, and the
        // data; a 65-byte pubKey adds 1 + 1 + 65 = 67, and a 200-byte one adds 1 + 2 + 200 = 203.
        if (value.pubKey != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.pubKey)
        if (value.serialNumber != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.serialNumber)
        if (value.expirationDate != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.expirationDate)
        if (value.pubKeySignature != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(4, value.pubKeySignature)
        if (value.eccdhPubKey != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(5, value.eccdhPubKey)
        if (value.eccdhPubKeySignature != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(6, value.eccdhPubKeySignature)
        // Every skip condition here mirrors one in encode; changing one without the other makes
        // the size disagree with the written bytes.
        return size
    }
    
    /** Returns a redacted copy of [value]. */
    override fun redact(value: NycPinCryptoRequest.SCRPAuthenticationKeys): NycPinCryptoRequest.SCRPAuthenticationKeys = 
        value.copy(
            pubKey = value.pubKey,
            serialNumber = value.serialNumber,
            expirationDate = value.expirationDate,
            pubKeySignature = value.pubKeySignature,
            eccdhPubKey = value.eccdhPubKey,
            eccdhPubKeySignature = value.eccdhPubKeySignature,
            unknownFields = ByteString.EMPTY
        )
}
