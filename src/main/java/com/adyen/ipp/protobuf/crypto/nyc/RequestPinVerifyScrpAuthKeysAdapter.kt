/*
 * Converts a message with one optional nested SCRPAuthenticationKeys in field 1 between protobuf
 * wire bytes and its Kotlin object, passing the nested value to SCRPAuthenticationKeys.ADAPTER.
 * decode reads until the message ends and carries unrecognised fields through unchanged. The
 * forward and reverse encoders write identical bytes by calling in opposite orders. encodedSize
 * must equal what encode writes, and redact redacts the nested keys and drops unknown bytes.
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

/** A [ProtoAdapter] for [NycPinCryptoRequest.RequestPinVerifyScrpAuthKeys]. */
class RequestPinVerifyScrpAuthKeysAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax
) : ProtoAdapter<NycPinCryptoRequest.RequestPinVerifyScrpAuthKeys>(fieldEncoding, type, "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinVerifyScrpAuthKeys", syntax, null, "nyc_pin_message.proto") {
    
    /** Decodes a [NycPinCryptoRequest.RequestPinVerifyScrpAuthKeys] from [reader]. */
    @Throws(IOException::class)
    override fun decode(reader: ProtoReader): NycPinCryptoRequest.RequestPinVerifyScrpAuthKeys {
        // Left null when tag 1 is absent, which gives a null scrp_authentication_keys instead of
        // an empty keys message.
        var scrpAuthKeys: NycPinCryptoRequest.SCRPAuthenticationKeys? = null
        // Pairs with endMessageAndGetUnknownFields below; the unknown fields read by
        // readUnknownField are only returned through this token.
        val token = reader.beginMessage()
        
        while (true) {
            val tag = reader.nextTag()
            
            // A tag of -1 marks the end of this message, not an error.
            if (tag == -1) break
            
            when (tag) {
                // A repeated tag 1 overwrites the earlier decoded keys with the later ones.
                1 -> scrpAuthKeys = NycPinCryptoRequest.SCRPAuthenticationKeys.ADAPTER.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        
        return NycPinCryptoRequest.RequestPinVerifyScrpAuthKeys(
            scrp_authentication_keys = scrpAuthKeys,
            unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
    }
    
    /** Encodes the given [value] into the given [writer]. */
    override fun encode(writer: ProtoWriter, value: NycPinCryptoRequest.RequestPinVerifyScrpAuthKeys) {
        value.scrp_authentication_keys?.let { NycPinCryptoRequest.SCRPAuthenticationKeys.ADAPTER.encodeWithTag(writer, 1, it) }
        // Unknown bytes go last, after field 1, so a decoded message re-encodes with its
        // unrecognised fields trailing.
        writer.writeBytes(value.unknownFields)
    }
    
    /** Encodes the given [value] into the given [writer]. */
    override fun encode(writer: ReverseProtoWriter, value: NycPinCryptoRequest.RequestPinVerifyScrpAuthKeys) {
        // Reverse writers prepend, so this call order is the forward encode's order turned around
        // and yields the same bytes.
        writer.writeBytes(value.unknownFields)
        value.scrp_authentication_keys?.let { NycPinCryptoRequest.SCRPAuthenticationKeys.ADAPTER.encodeWithTag(writer, 1, it) }
    }
    
    /** Returns the encoded size of [value]. */
    override fun encodedSize(value: NycPinCryptoRequest.RequestPinVerifyScrpAuthKeys) = 
        value.unknownFields.size + (value.scrp_authentication_keys?.let { 
            // Counts the tag, the length prefix and the nested message's own size; an absent field
            // adds 0.
            NycPinCryptoRequest.SCRPAuthenticationKeys.ADAPTER.encodedSizeWithTag(1, it) 
        } ?: 0)
    
    /** Returns a redacted copy of [value]. */
    override fun redact(value: NycPinCryptoRequest.RequestPinVerifyScrpAuthKeys): NycPinCryptoRequest.RequestPinVerifyScrpAuthKeys = 
        value.copy(
            scrp_authentication_keys = value.scrp_authentication_keys?.let { 
                // Nested fields are redacted by their own adapter, so what gets hidden there is
                // decided by SCRPAuthenticationKeys.ADAPTER.
                NycPinCryptoRequest.SCRPAuthenticationKeys.ADAPTER.redact(it) 
            },
            unknownFields = ByteString.EMPTY
        )
}
