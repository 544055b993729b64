/*
 * Protobuf codec for SecureChannelCryptoRequest, a message with six optional nested requests under
 * tags 1 to 6. Each nested field goes through its own type's ADAPTER. The tag numbers must
 * therefore agree across decode, both encode methods and encodedSize, or round trips would put
 * fields in the wrong slots.
 */
package com.adyen.ipp.networking

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import java.io.IOException
import kotlin.reflect.KClass
import okio.ByteString

/**
 * The encoding, class and syntax come from the caller; the type URL and the source file name are
 * fixed for this message.
 */
class SecureChannelCryptoRequestAdapter(
    encoding: FieldEncoding,
    kc: KClass<*>,
    syntax: Syntax,
) : ProtoAdapter<SecureChannelCryptoRequest>(encoding, kc, "type.googleapis.com/com.adyen.ipp.protobuf.crypto.sc.SecureChannelCryptoRequest", syntax, null, "sc_message.proto") {

    @Throws(IOException::class)
    override fun decode(reader: ProtoReader): SecureChannelCryptoRequest {
        // Each field starts null and stays null if its tag never appears, so the constructor
        // receives it as absent.
        var jweEncrypt: RequestScJweEncrypt? = null
        var jweDecrypt: JweDecryptRequest? = null
        var generateEccKeyPair: GenerateEccKeyPairRequest? = null
        var validateSignature: RequestScValidateSignature? = null
        var sign: RequestScSign? = null
        var seedRng: RequestScSeedRng? = null
        val token = reader.beginMessage()
        // nextTag returns -1 once the message ends, which is the normal way out of the loop. If a
        // tag appears twice, the later value replaces the earlier one. Any other tag is kept by
        // readUnknownField and returned in the unknown fields.
        while (true) {
            when (val nextTag = reader.nextTag()) {
                1 -> jweEncrypt = RequestScJweEncrypt.ADAPTER.decode(reader)
                2 -> jweDecrypt = JweDecryptRequest.ADAPTER.decode(reader)
                3 -> generateEccKeyPair = GenerateEccKeyPairRequest.ADAPTER.decode(reader)
                4 -> validateSignature = RequestScValidateSignature.ADAPTER.decode(reader)
                5 -> sign = RequestScSign.ADAPTER.decode(reader)
                6 -> seedRng = RequestScSeedRng.ADAPTER.decode(reader)
                -1 -> return SecureChannelCryptoRequest(
                    jweEncrypt,
                    jweDecrypt,
                    generateEccKeyPair,
                    validateSignature,
                    sign,
                    seedRng,
                    reader.endMessageAndGetUnknownFields(token)
                )
                else -> reader.readUnknownField(nextTag)
            }
        }
    }

    /**
     * Writes the tags in ascending order, then the unknown fields. encodeWithTag writes nothing
     * for a null field, so a request with no fields set encodes as just its unknown fields.
     */
    @Throws(IOException::class)
    override fun encode(
        writer: ProtoWriter,
        value: SecureChannelCryptoRequest
    ) {
        RequestScJweEncrypt.ADAPTER.encodeWithTag(writer, 1, value.request_sc_jwe_encrypt)
        JweDecryptRequest.ADAPTER.encodeWithTag(writer, 2, value.request_sc_jwe_decrypt)
        GenerateEccKeyPairRequest.ADAPTER.encodeWithTag(writer, 3, value.request_sc_generate_ecc_key_pair)
        RequestScValidateSignature.ADAPTER.encodeWithTag(writer, 4, value.request_sc_validate_signature)
        RequestScSign.ADAPTER.encodeWithTag(writer, 5, value.request_sc_sign)
        RequestScSeedRng.ADAPTER.encodeWithTag(writer, 6, value.request_sc_seed_rng)
        writer.writeBytes(value.unknownFields)
    }

    /**
     * ReverseProtoWriter fills its buffer from the end, so the calls run opposite to the forward
     * encode. Unknown fields come first and tag 1 last, which yields the same byte layout with tag
     * 1 at the front.
     */
    @Throws(IOException::class)
    override fun encode(
        writer: ReverseProtoWriter,
        value: SecureChannelCryptoRequest
    ) {
        writer.writeBytes(value.unknownFields)
        RequestScSeedRng.ADAPTER.encodeWithTag(writer, 6, value.request_sc_seed_rng)
        RequestScSign.ADAPTER.encodeWithTag(writer, 5, value.request_sc_sign)
        RequestScValidateSignature.ADAPTER.encodeWithTag(writer, 4, value.request_sc_validate_signature)
        GenerateEccKeyPairRequest.ADAPTER.encodeWithTag(writer, 3, value.request_sc_generate_ecc_key_pair)
        JweDecryptRequest.ADAPTER.encodeWithTag(writer, 2, value.request_sc_jwe_decrypt)
        RequestScJweEncrypt.ADAPTER.encodeWithTag(writer, 1, value.request_sc_jwe_encrypt)
    }

    /**
     * Example: with no unknown fields and only a sign request whose body is 10 bytes, the size is
     * one key byte for tag 5, one length byte and 10 body bytes, giving 12. Absent fields add 0.
     */
    override fun encodedSize(value: SecureChannelCryptoRequest): Int {
        var size: Int = value.unknownFields.size
        size += RequestScJweEncrypt.ADAPTER.encodedSizeWithTag(1, value.request_sc_jwe_encrypt)
        size += JweDecryptRequest.ADAPTER.encodedSizeWithTag(2, value.request_sc_jwe_decrypt)
        size += GenerateEccKeyPairRequest.ADAPTER.encodedSizeWithTag(3, value.request_sc_generate_ecc_key_pair)
        size += RequestScValidateSignature.ADAPTER.encodedSizeWithTag(4, value.request_sc_validate_signature)
        size += RequestScSign.ADAPTER.encodedSizeWithTag(5, value.request_sc_sign)
        size += RequestScSeedRng.ADAPTER.encodedSizeWithTag(6, value.request_sc_seed_rng)
        return size
    }

    /**
     * Each present nested request is redacted by its own adapter and absent ones stay null.
     * Unknown fields are replaced by an empty ByteString, so none of them carry over.
     */
    override fun redact(value: SecureChannelCryptoRequest): SecureChannelCryptoRequest {
        return SecureChannelCryptoRequest(
            value.request_sc_jwe_encrypt?.let { RequestScJweEncrypt.ADAPTER.redact(it) },
            value.request_sc_jwe_decrypt?.let { JweDecryptRequest.ADAPTER.redact(it) },
            value.request_sc_generate_ecc_key_pair?.let { GenerateEccKeyPairRequest.ADAPTER.redact(it) },
            value.request_sc_validate_signature?.let { RequestScValidateSignature.ADAPTER.redact(it) },
            value.request_sc_sign?.let { RequestScSign.ADAPTER.redact(it) },
            value.request_sc_seed_rng?.let { RequestScSeedRng.ADAPTER.redact(it) },
            ByteString.EMPTY
        )
    }
}
