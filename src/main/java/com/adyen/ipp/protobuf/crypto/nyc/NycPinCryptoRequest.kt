/*
 * Models the proto3 message NycPinCryptoRequest and the nested message types it carries, and
 * converts each of them to and from protobuf bytes through Wire ProtoAdapter objects. The
 * top-level message has 21 nullable sub-request slots on tags 1 to 21, and its init block lets at
 * most one of them be set, so an instance carries zero or one sub-request. Every type keeps a
 * single ADAPTER in its companion. The top-level adapter sizes, writes, reads and redacts a slot
 * by calling the adapter of that slot's type, and those adapters call down into leaf types that
 * hold only bytes, strings, numbers and booleans. Instances are immutable values; bytes under tags
 * a type does not know are kept in unknownFields, take part in equals, are written back by encode
 * and are dropped by redact.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Envelope whose constructor parameters are the 21 alternative sub-requests. Each defaults to
 * null, so NycPinCryptoRequest() is a valid empty request, and unknownFields defaults to
 * ByteString.EMPTY. Each WireField annotation records a tag and an adapter for Wire's reflective
 * paths, so that tag must stay equal to the tag the ADAPTER below uses for the same slot. The
 * Nothing type argument to Message means the type has no builder.
 */
class NycPinCryptoRequest(
    @field:WireField(
        tag = 1,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestAuthGetSdkPubKeySignature#ADAPTER"
    )
    public val sdk_pub_key_signature: NycPinCryptoRequest.RequestAuthGetSdkPubKeySignature? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestAuthVerifyEphemeralScrpKeys#ADAPTER"
    )
    public val ephemeral_scrp_keys: NycPinCryptoRequest.RequestAuthVerifyEphemeralScrpKeys? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestAuthStartEccdh#ADAPTER"
    )
    public val auth_start_eccdh: NycPinCryptoRequest.RequestAuthStartEccdh? = null,
    @field:WireField(
        tag = 4,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestAuthGetSeedNonce#ADAPTER"
    )
    public val auth_seed_nonce: NycPinCryptoRequest.RequestAuthGetSeedNonce? = null,
    @field:WireField(
        tag = 5,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestAuthVerifyScrpSeedResponse#ADAPTER"
    )
    public val auth_scrp_seed_response: NycPinCryptoRequest.RequestAuthVerifyScrpSeedResponse? = null,
    @field:WireField(
        tag = 6,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestAuthGetSdkEccPubKeySignature#ADAPTER"
    )
    public val sdk_ecc_pub_key_signature: NycPinCryptoRequest.RequestAuthGetSdkEccPubKeySignature? = null,
    @field:WireField(
        tag = 7,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestAuthVerifySdkEccPubKeySigningResponse#ADAPTER"
    )
    public val sdk_ecc_pub_key_signing_response: NycPinCryptoRequest.RequestAuthVerifySdkEccPubKeySigningResponse? =
        null,
    @field:WireField(
        tag = 8,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestAuthGetEncryptedSdkEccPrivKey#ADAPTER"
    )
    public val encrypted_sdk_ecc_priv_key: NycPinCryptoRequest.RequestAuthGetEncryptedSdkEccPrivKey? = null,
    @field:WireField(
        tag = 9,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestAuthCleanUp#ADAPTER"
    )
    public val auth_clean_up: NycPinCryptoRequest.RequestAuthCleanUp? = null,
    @field:WireField(
        tag = 10,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestPinImportCryptolibState#ADAPTER"
    )
    public val pin_import_cryptolib_state: NycPinCryptoRequest.RequestPinImportCryptolibState? = null,
    @field:WireField(
        tag = 11,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestPinGetRngdata#ADAPTER"
    )
    public val pin_get_rngdata: NycPinCryptoRequest.RequestPinGetRngdata? = null,
    @field:WireField(
        tag = 12,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestPinImportSdkEccPrivateKey#ADAPTER"
    )
    public val pin_import_sdk_ecc_private_key: NycPinCryptoRequest.RequestPinImportSdkEccPrivateKey? = null,
    @field:WireField(
        tag = 13,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestPinGetSdkEccPub#ADAPTER"
    )
    public val pin_get_sdk_ecc_pub: NycPinCryptoRequest.RequestPinGetSdkEccPub? = null,
    @field:WireField(
        tag = 14,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestPinVerifyScrpAuthKeys#ADAPTER"
    )
    public val pin_verify_scrp_auth_keys: NycPinCryptoRequest.RequestPinVerifyScrpAuthKeys? = null,
    @field:WireField(
        tag = 15,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestPinStartEccdh#ADAPTER"
    )
    public val pin_start_eccdh: NycPinCryptoRequest.RequestPinStartEccdh? = null,
    @field:WireField(
        tag = 16,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestPinStartEccdhV2#ADAPTER"
    )
    public val pin_start_eccdh_v2: NycPinCryptoRequest.RequestPinStartEccdhV2? = null,
    @field:WireField(
        tag = 17,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestPinGetPanTokenNonce#ADAPTER"
    )
    public val pin_get_pan_token_nonce: NycPinCryptoRequest.RequestPinGetPanTokenNonce? = null,
    @field:WireField(
        tag = 18,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestPinVerifyPanToken#ADAPTER"
    )
    public val pin_verify_pan_token: NycPinCryptoRequest.RequestPinVerifyPanToken? = null,
    @field:WireField(
        tag = 19,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestPinVerifyPekResponse#ADAPTER"
    )
    public val pin_verify_pek_response: NycPinCryptoRequest.RequestPinVerifyPekResponse? = null,
    @field:WireField(
        tag = 20,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestPinEncryptPin#ADAPTER"
    )
    public val pin_encrypt_pin: NycPinCryptoRequest.RequestPinEncryptPin? = null,
    @field:WireField(
        tag = 21,
        adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}RequestPinCleanUp#ADAPTER"
    )
    public val pin_clean_up: NycPinCryptoRequest.RequestPinCleanUp? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<NycPinCryptoRequest, Nothing>(ADAPTER, unknownFields) {
  // Runs on every construction path, including decode and redact, because both of them end in a
  // call to this constructor.
  init {
    // Puts all 21 slots in an array and counts the non-null ones; require throws
    // IllegalArgumentException with the text below when the count exceeds 1, and a count of 0
    // passes. For example, passing both auth_clean_up and pin_clean_up gives a count of 2, so the
    // constructor throws. A slot added to the class but left out of this array would not be
    // covered by the check.
    require(1 >= arrayOf<Any?>(sdk_pub_key_signature, ephemeral_scrp_keys, auth_start_eccdh,
        auth_seed_nonce, auth_scrp_seed_response, sdk_ecc_pub_key_signature,
        sdk_ecc_pub_key_signing_response, encrypted_sdk_ecc_priv_key, auth_clean_up,
        pin_import_cryptolib_state, pin_get_rngdata, pin_import_sdk_ecc_private_key,
        pin_get_sdk_ecc_pub, pin_verify_scrp_auth_keys, pin_start_eccdh, pin_start_eccdh_v2,
        pin_get_pan_token_nonce, pin_verify_pan_token, pin_verify_pek_response, pin_encrypt_pin,
        pin_clean_up).count { it != null }) {
      "At most one of request_auth_get_sdk_pub_key_signature, request_auth_verify_ephemeral_scrp_keys, request_auth_start_eccdh, request_auth_get_seed_nonce, request_auth_verify_scrp_seed_response, request_auth_get_sdk_ecc_pub_key_signature, request_auth_verify_sdk_ecc_pub_key_signing_response, request_auth_get_encrypted_sdk_ecc_priv_key, request_auth_clean_up, request_pin_import_cryptolib_state, request_pin_get_rngdata, request_pin_import_sdk_ecc_private_key, request_pin_get_sdk_ecc_pub, request_pin_verify_scrp_auth_keys, request_pin_start_eccdh, request_pin_start_eccdh_v2, request_pin_get_pan_token_nonce, request_pin_verify_pan_token, request_pin_verify_pek_response, request_pin_encrypt_pin, request_pin_clean_up may be non-null"
    }
  }

  // Structural equality: same class, equal unknownFields and each slot pairwise equal. Nested
  // messages are compared through their own equals, so two separately built requests with equal
  // contents are equal.
  public override fun equals(other: Any?): Boolean {
    // The same instance returns at once, without the 22 comparisons below.
    if (other === this) return true
    // Null and any other type, including the nested request classes, are unequal, so equality
    // never crosses classes.
    if (other !is NycPinCryptoRequest) return false
    // unknownFields take part in equality, so a decoded request that carried an unrecognised tag
    // differs from one built in code with the same slots.
    if (unknownFields != other.unknownFields) return false
    // Kotlin's != calls equals and treats two nulls as equal. A slot unset on both sides therefore
    // passes, and a slot set on one side only fails.
    if (sdk_pub_key_signature != other.sdk_pub_key_signature) return false
    if (ephemeral_scrp_keys != other.ephemeral_scrp_keys) return false
    if (auth_start_eccdh != other.auth_start_eccdh) return false
    if (auth_seed_nonce != other.auth_seed_nonce) return false
    if (auth_scrp_seed_response != other.auth_scrp_seed_response) return false
    if (sdk_ecc_pub_key_signature != other.sdk_ecc_pub_key_signature) return false
    if (sdk_ecc_pub_key_signing_response != other.sdk_ecc_pub_key_signing_response) return false
    if (encrypted_sdk_ecc_priv_key != other.encrypted_sdk_ecc_priv_key) return false
    if (auth_clean_up != other.auth_clean_up) return false
    if (pin_import_cryptolib_state != other.pin_import_cryptolib_state) return false
    if (pin_get_rngdata != other.pin_get_rngdata) return false
    if (pin_import_sdk_ecc_private_key != other.pin_import_sdk_ecc_private_key) return false
    if (pin_get_sdk_ecc_pub != other.pin_get_sdk_ecc_pub) return false
    if (pin_verify_scrp_auth_keys != other.pin_verify_scrp_auth_keys) return false
    if (pin_start_eccdh != other.pin_start_eccdh) return false
    if (pin_start_eccdh_v2 != other.pin_start_eccdh_v2) return false
    if (pin_get_pan_token_nonce != other.pin_get_pan_token_nonce) return false
    if (pin_verify_pan_token != other.pin_verify_pan_token) return false
    if (pin_verify_pek_response != other.pin_verify_pek_response) return false
    if (pin_encrypt_pin != other.pin_encrypt_pin) return false
    if (pin_clean_up != other.pin_clean_up) return false
    return true
  }

  // Folds unknownFields and the 21 slots, in declaration order, into one Int with a multiplier of
  // 37, then caches the result. A null slot adds 0 but still multiplies the running value, so
  // position matters. For example, if unknownFields hashes to 1 and only ephemeral_scrp_keys is
  // set with hash 3, the first two steps give 1*37+0=37 and 37*37+3=1372. The other 19 steps keep
  // multiplying by 37, and Int overflow wraps without error.
  public override fun hashCode(): Int {
    // This hashCode is the cache property inherited from Message, not a recursive call to this
    // function.
    var result = hashCode
    // Zero means "not yet computed", so a message whose hash really works out to 0 is recomputed
    // on each call; the value is still right, it is just not cached. Because every field is a val,
    // a cached value cannot go stale.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (sdk_pub_key_signature?.hashCode() ?: 0)
      result = result * 37 + (ephemeral_scrp_keys?.hashCode() ?: 0)
      result = result * 37 + (auth_start_eccdh?.hashCode() ?: 0)
      result = result * 37 + (auth_seed_nonce?.hashCode() ?: 0)
      result = result * 37 + (auth_scrp_seed_response?.hashCode() ?: 0)
      result = result * 37 + (sdk_ecc_pub_key_signature?.hashCode() ?: 0)
      result = result * 37 + (sdk_ecc_pub_key_signing_response?.hashCode() ?: 0)
      result = result * 37 + (encrypted_sdk_ecc_priv_key?.hashCode() ?: 0)
      result = result * 37 + (auth_clean_up?.hashCode() ?: 0)
      result = result * 37 + (pin_import_cryptolib_state?.hashCode() ?: 0)
      result = result * 37 + (pin_get_rngdata?.hashCode() ?: 0)
      result = result * 37 + (pin_import_sdk_ecc_private_key?.hashCode() ?: 0)
      result = result * 37 + (pin_get_sdk_ecc_pub?.hashCode() ?: 0)
      result = result * 37 + (pin_verify_scrp_auth_keys?.hashCode() ?: 0)
      result = result * 37 + (pin_start_eccdh?.hashCode() ?: 0)
      result = result * 37 + (pin_start_eccdh_v2?.hashCode() ?: 0)
      result = result * 37 + (pin_get_pan_token_nonce?.hashCode() ?: 0)
      result = result * 37 + (pin_verify_pan_token?.hashCode() ?: 0)
      result = result * 37 + (pin_verify_pek_response?.hashCode() ?: 0)
      result = result * 37 + (pin_encrypt_pin?.hashCode() ?: 0)
      result = result * 37 + (pin_clean_up?.hashCode() ?: 0)
      // Stores the result so that later calls return it without touching the slots.
      hashCode = result
    }
    return result
  }

  // Every call throws AssertionError, so requests are built and changed only through the
  // constructor. The Nothing return type tells the compiler that no call returns normally.
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // Lists only non-null slots and embeds each slot's own toString. Each entry uses its
  // request_auth_ or request_pin_ label, the same labels the init message uses, not the Kotlin
  // property names. An empty request prints NycPinCryptoRequest{}, and one holding only
  // auth_clean_up prints NycPinCryptoRequest{request_auth_clean_up=RequestAuthCleanUp{}}.
  public override fun toString(): String  {
    val result = mutableListOf<String>()
    // Because init allows at most one slot, these checks add zero or one entry, and the separator
    // never appears.
    if (sdk_pub_key_signature != null)
        result += """request_auth_get_sdk_pub_key_signature=$sdk_pub_key_signature"""
    if (ephemeral_scrp_keys != null)
        result += """request_auth_verify_ephemeral_scrp_keys=$ephemeral_scrp_keys"""
    if (auth_start_eccdh != null) result += """request_auth_start_eccdh=$auth_start_eccdh"""
    if (auth_seed_nonce != null) result += """request_auth_get_seed_nonce=$auth_seed_nonce"""
    if (auth_scrp_seed_response != null)
        result += """request_auth_verify_scrp_seed_response=$auth_scrp_seed_response"""
    if (sdk_ecc_pub_key_signature != null)
        result += """request_auth_get_sdk_ecc_pub_key_signature=$sdk_ecc_pub_key_signature"""
    if (sdk_ecc_pub_key_signing_response != null)
        result += """request_auth_verify_sdk_ecc_pub_key_signing_response=$sdk_ecc_pub_key_signing_response"""
    if (encrypted_sdk_ecc_priv_key != null)
        result += """request_auth_get_encrypted_sdk_ecc_priv_key=$encrypted_sdk_ecc_priv_key"""
    if (auth_clean_up != null) result += """request_auth_clean_up=$auth_clean_up"""
    if (pin_import_cryptolib_state != null)
        result += """request_pin_import_cryptolib_state=$pin_import_cryptolib_state"""
    if (pin_get_rngdata != null) result += """request_pin_get_rngdata=$pin_get_rngdata"""
    if (pin_import_sdk_ecc_private_key != null)
        result += """request_pin_import_sdk_ecc_private_key=$pin_import_sdk_ecc_private_key"""
    if (pin_get_sdk_ecc_pub != null) result += """request_pin_get_sdk_ecc_pub=$pin_get_sdk_ecc_pub"""
    if (pin_verify_scrp_auth_keys != null)
        result += """request_pin_verify_scrp_auth_keys=$pin_verify_scrp_auth_keys"""
    if (pin_start_eccdh != null) result += """request_pin_start_eccdh=$pin_start_eccdh"""
    if (pin_start_eccdh_v2 != null) result += """request_pin_start_eccdh_v2=$pin_start_eccdh_v2"""
    if (pin_get_pan_token_nonce != null)
        result += """request_pin_get_pan_token_nonce=$pin_get_pan_token_nonce"""
    if (pin_verify_pan_token != null)
        result += """request_pin_verify_pan_token=$pin_verify_pan_token"""
    if (pin_verify_pek_response != null)
        result += """request_pin_verify_pek_response=$pin_verify_pek_response"""
    if (pin_encrypt_pin != null) result += """request_pin_encrypt_pin=$pin_encrypt_pin"""
    if (pin_clean_up != null) result += """request_pin_clean_up=$pin_clean_up"""
    // joinToString still emits the prefix and postfix around an empty list, which gives the bare
    // braces of an empty request.
    return result.joinToString(prefix = "NycPinCryptoRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    /**
     * The one adapter shared by all instances and handed to Message in the class header.
     * LENGTH_DELIMITED is the wire type this message has when nested in another, and the
     * type.googleapis.com string is its type URL for packing into google.protobuf.Any. PROTO_3 and
     * nyc_pin_message.proto record the syntax and the source file, and null is passed as the
     * identity value.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<NycPinCryptoRequest> = object :
        ProtoAdapter<NycPinCryptoRequest>(
        FieldEncoding.LENGTH_DELIMITED, 
        NycPinCryptoRequest::class, 
        "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest", 
        PROTO_3, 
        null, 
        "nyc_pin_message.proto"
      ) {
      // Returns the exact byte count that either encode method writes: the length of the raw
      // unknownFields plus each slot with its key. encodedSizeWithTag gives 0 for a null value, so
      // under the one-of rule at most one slot term is non-zero. For example, only
      // pin_start_eccdh_v2 set, as an empty message, costs 3 bytes. The key of tag 16 takes two
      // bytes, because (16 shl 3) or 2 is 130, which is above 127 and needs a second varint byte;
      // one more byte holds the length 0. The same empty message under tag 15 costs 2.
      public override fun encodedSize(`value`: NycPinCryptoRequest): Int {
        // unknownFields are stored together with their own keys and lengths, so their raw size is
        // added as it is.
        var size = value.unknownFields.size
        // The tag numbers in this method, in both encode methods and in decode must agree slot for
        // slot. A mismatch would make bytes decode into the wrong slot or fall into unknownFields.
        size += RequestAuthGetSdkPubKeySignature.ADAPTER.encodedSizeWithTag(1,
            value.sdk_pub_key_signature)
        size += RequestAuthVerifyEphemeralScrpKeys.ADAPTER.encodedSizeWithTag(2,
            value.ephemeral_scrp_keys)
        size += RequestAuthStartEccdh.ADAPTER.encodedSizeWithTag(3, value.auth_start_eccdh)
        size += RequestAuthGetSeedNonce.ADAPTER.encodedSizeWithTag(4, value.auth_seed_nonce)
        size += RequestAuthVerifyScrpSeedResponse.ADAPTER.encodedSizeWithTag(5,
            value.auth_scrp_seed_response)
        size += RequestAuthGetSdkEccPubKeySignature.ADAPTER.encodedSizeWithTag(6,
            value.sdk_ecc_pub_key_signature)
        size += RequestAuthVerifySdkEccPubKeySigningResponse.ADAPTER.encodedSizeWithTag(7,
            value.sdk_ecc_pub_key_signing_response)
        size += RequestAuthGetEncryptedSdkEccPrivKey.ADAPTER.encodedSizeWithTag(8,
            value.encrypted_sdk_ecc_priv_key)
        size += RequestAuthCleanUp.ADAPTER.encodedSizeWithTag(9, value.auth_clean_up)
        size += RequestPinImportCryptolibState.ADAPTER.encodedSizeWithTag(10,
            value.pin_import_cryptolib_state)
        size += RequestPinGetRngdata.ADAPTER.encodedSizeWithTag(11, value.pin_get_rngdata)
        size += RequestPinImportSdkEccPrivateKey.ADAPTER.encodedSizeWithTag(12,
            value.pin_import_sdk_ecc_private_key)
        size += RequestPinGetSdkEccPub.ADAPTER.encodedSizeWithTag(13, value.pin_get_sdk_ecc_pub)
        size += RequestPinVerifyScrpAuthKeys.ADAPTER.encodedSizeWithTag(14,
            value.pin_verify_scrp_auth_keys)
        size += RequestPinStartEccdh.ADAPTER.encodedSizeWithTag(15, value.pin_start_eccdh)
        size += RequestPinStartEccdhV2.ADAPTER.encodedSizeWithTag(16, value.pin_start_eccdh_v2)
        size += RequestPinGetPanTokenNonce.ADAPTER.encodedSizeWithTag(17,
            value.pin_get_pan_token_nonce)
        size += RequestPinVerifyPanToken.ADAPTER.encodedSizeWithTag(18, value.pin_verify_pan_token)
        size += RequestPinVerifyPekResponse.ADAPTER.encodedSizeWithTag(19,
            value.pin_verify_pek_response)
        size += RequestPinEncryptPin.ADAPTER.encodedSizeWithTag(20, value.pin_encrypt_pin)
        size += RequestPinCleanUp.ADAPTER.encodedSizeWithTag(21, value.pin_clean_up)
        return size
      }

      // Writes the slots in ascending tag order, then the unknownFields bytes verbatim.
      // Re-encoding a decoded request therefore puts unrecognised fields after the known ones,
      // wherever they stood in the input. ProtoWriter writes a nested message's length before its
      // body, which relies on each nested adapter's encodedSize matching its encode byte for byte.
      public override fun encode(writer: ProtoWriter, `value`: NycPinCryptoRequest) {
        // encodeWithTag writes nothing for a null value, so only the slot that is set, if any,
        // reaches the writer.
        RequestAuthGetSdkPubKeySignature.ADAPTER.encodeWithTag(writer, 1, value.sdk_pub_key_signature)
        RequestAuthVerifyEphemeralScrpKeys.ADAPTER.encodeWithTag(writer, 2, value.ephemeral_scrp_keys)
        RequestAuthStartEccdh.ADAPTER.encodeWithTag(writer, 3, value.auth_start_eccdh)
        RequestAuthGetSeedNonce.ADAPTER.encodeWithTag(writer, 4, value.auth_seed_nonce)
        RequestAuthVerifyScrpSeedResponse.ADAPTER.encodeWithTag(writer, 5,
            value.auth_scrp_seed_response)
        RequestAuthGetSdkEccPubKeySignature.ADAPTER.encodeWithTag(writer, 6,
            value.sdk_ecc_pub_key_signature)
        RequestAuthVerifySdkEccPubKeySigningResponse.ADAPTER.encodeWithTag(writer, 7,
            value.sdk_ecc_pub_key_signing_response)
        RequestAuthGetEncryptedSdkEccPrivKey.ADAPTER.encodeWithTag(writer, 8,
            value.encrypted_sdk_ecc_priv_key)
        RequestAuthCleanUp.ADAPTER.encodeWithTag(writer, 9, value.auth_clean_up)
        RequestPinImportCryptolibState.ADAPTER.encodeWithTag(writer, 10,
            value.pin_import_cryptolib_state)
        RequestPinGetRngdata.ADAPTER.encodeWithTag(writer, 11, value.pin_get_rngdata)
        RequestPinImportSdkEccPrivateKey.ADAPTER.encodeWithTag(writer, 12,
            value.pin_import_sdk_ecc_private_key)
        RequestPinGetSdkEccPub.ADAPTER.encodeWithTag(writer, 13, value.pin_get_sdk_ecc_pub)
        RequestPinVerifyScrpAuthKeys.ADAPTER.encodeWithTag(writer, 14, value.pin_verify_scrp_auth_keys)
        RequestPinStartEccdh.ADAPTER.encodeWithTag(writer, 15, value.pin_start_eccdh)
        RequestPinStartEccdhV2.ADAPTER.encodeWithTag(writer, 16, value.pin_start_eccdh_v2)
        RequestPinGetPanTokenNonce.ADAPTER.encodeWithTag(writer, 17, value.pin_get_pan_token_nonce)
        RequestPinVerifyPanToken.ADAPTER.encodeWithTag(writer, 18, value.pin_verify_pan_token)
        RequestPinVerifyPekResponse.ADAPTER.encodeWithTag(writer, 19, value.pin_verify_pek_response)
        RequestPinEncryptPin.ADAPTER.encodeWithTag(writer, 20, value.pin_encrypt_pin)
        RequestPinCleanUp.ADAPTER.encodeWithTag(writer, 21, value.pin_clean_up)
        // Copied raw without a tag, because those bytes already begin with their own keys.
        writer.writeBytes(value.unknownFields)
      }

      // Produces the same bytes as the ProtoWriter version, but ReverseProtoWriter fills its
      // buffer from the end backwards, so each step runs in mirror order: unknownFields first,
      // then tags 21 down to 1. Writing backwards means a nested body is complete before its
      // length is put in front of it. These calls must stay the exact reverse of the forward
      // method, or the two writers stop agreeing.
      public override fun encode(writer: ReverseProtoWriter, `value`: NycPinCryptoRequest) {
        // Written first so that it lands last in the finished bytes, after tag 21.
        writer.writeBytes(value.unknownFields)
        RequestPinCleanUp.ADAPTER.encodeWithTag(writer, 21, value.pin_clean_up)
        RequestPinEncryptPin.ADAPTER.encodeWithTag(writer, 20, value.pin_encrypt_pin)
        RequestPinVerifyPekResponse.ADAPTER.encodeWithTag(writer, 19, value.pin_verify_pek_response)
        RequestPinVerifyPanToken.ADAPTER.encodeWithTag(writer, 18, value.pin_verify_pan_token)
        RequestPinGetPanTokenNonce.ADAPTER.encodeWithTag(writer, 17, value.pin_get_pan_token_nonce)
        RequestPinStartEccdhV2.ADAPTER.encodeWithTag(writer, 16, value.pin_start_eccdh_v2)
        RequestPinStartEccdh.ADAPTER.encodeWithTag(writer, 15, value.pin_start_eccdh)
        RequestPinVerifyScrpAuthKeys.ADAPTER.encodeWithTag(writer, 14, value.pin_verify_scrp_auth_keys)
        RequestPinGetSdkEccPub.ADAPTER.encodeWithTag(writer, 13, value.pin_get_sdk_ecc_pub)
        RequestPinImportSdkEccPrivateKey.ADAPTER.encodeWithTag(writer, 12,
            value.pin_import_sdk_ecc_private_key)
        RequestPinGetRngdata.ADAPTER.encodeWithTag(writer, 11, value.pin_get_rngdata)
        RequestPinImportCryptolibState.ADAPTER.encodeWithTag(writer, 10,
            value.pin_import_cryptolib_state)
        RequestAuthCleanUp.ADAPTER.encodeWithTag(writer, 9, value.auth_clean_up)
        RequestAuthGetEncryptedSdkEccPrivKey.ADAPTER.encodeWithTag(writer, 8,
            value.encrypted_sdk_ecc_priv_key)
        RequestAuthVerifySdkEccPubKeySigningResponse.ADAPTER.encodeWithTag(writer, 7,
            value.sdk_ecc_pub_key_signing_response)
        RequestAuthGetSdkEccPubKeySignature.ADAPTER.encodeWithTag(writer, 6,
            value.sdk_ecc_pub_key_signature)
        RequestAuthVerifyScrpSeedResponse.ADAPTER.encodeWithTag(writer, 5,
            value.auth_scrp_seed_response)
        RequestAuthGetSeedNonce.ADAPTER.encodeWithTag(writer, 4, value.auth_seed_nonce)
        RequestAuthStartEccdh.ADAPTER.encodeWithTag(writer, 3, value.auth_start_eccdh)
        RequestAuthVerifyEphemeralScrpKeys.ADAPTER.encodeWithTag(writer, 2, value.ephemeral_scrp_keys)
        // Written last, so tag 1 ends up at the front of the output.
        RequestAuthGetSdkPubKeySignature.ADAPTER.encodeWithTag(writer, 1, value.sdk_pub_key_signature)
      }

      // Starts every slot at null and walks each key in the input with forEachTag. Known tags 1 to
      // 21 are decoded with the adapter of that slot's type, and any other tag goes to
      // readUnknownField. forEachTag returns the bytes kept that way, and they become
      // unknownFields.
      public override fun decode(reader: ProtoReader): NycPinCryptoRequest {
        // A slot whose tag never appears in the input stays null in the result.
        var sdk_pub_key_signature: RequestAuthGetSdkPubKeySignature? = null
        var ephemeral_scrp_keys: RequestAuthVerifyEphemeralScrpKeys? = null
        var auth_start_eccdh: RequestAuthStartEccdh? = null
        var auth_seed_nonce: RequestAuthGetSeedNonce? = null
        var auth_scrp_seed_response: RequestAuthVerifyScrpSeedResponse? = null
        var sdk_ecc_pub_key_signature: RequestAuthGetSdkEccPubKeySignature? = null
        var sdk_ecc_pub_key_signing_response: RequestAuthVerifySdkEccPubKeySigningResponse? = null
        var encrypted_sdk_ecc_priv_key: RequestAuthGetEncryptedSdkEccPrivKey? = null
        var auth_clean_up: RequestAuthCleanUp? = null
        var pin_import_cryptolib_state: RequestPinImportCryptolibState? = null
        var pin_get_rngdata: RequestPinGetRngdata? = null
        var pin_import_sdk_ecc_private_key: RequestPinImportSdkEccPrivateKey? = null
        var pin_get_sdk_ecc_pub: RequestPinGetSdkEccPub? = null
        var pin_verify_scrp_auth_keys: RequestPinVerifyScrpAuthKeys? = null
        var pin_start_eccdh: RequestPinStartEccdh? = null
        var pin_start_eccdh_v2: RequestPinStartEccdhV2? = null
        var pin_get_pan_token_nonce: RequestPinGetPanTokenNonce? = null
        var pin_verify_pan_token: RequestPinVerifyPanToken? = null
        var pin_verify_pek_response: RequestPinVerifyPekResponse? = null
        var pin_encrypt_pin: RequestPinEncryptPin? = null
        var pin_clean_up: RequestPinCleanUp? = null
        // forEachTag reads until the end of the current message. Each branch consumes that field's
        // value, through a nested decode or readUnknownField, so the next key is read from the
        // right position.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // The nested adapter reads exactly one length-delimited body. If tag 1 appears again,
            // this runs again and the later value replaces the earlier one; nothing is merged.
            1 -> sdk_pub_key_signature = RequestAuthGetSdkPubKeySignature.ADAPTER.decode(reader)
            2 -> ephemeral_scrp_keys = RequestAuthVerifyEphemeralScrpKeys.ADAPTER.decode(reader)
            3 -> auth_start_eccdh = RequestAuthStartEccdh.ADAPTER.decode(reader)
            4 -> auth_seed_nonce = RequestAuthGetSeedNonce.ADAPTER.decode(reader)
            5 -> auth_scrp_seed_response = RequestAuthVerifyScrpSeedResponse.ADAPTER.decode(reader)
            6 -> sdk_ecc_pub_key_signature = RequestAuthGetSdkEccPubKeySignature.ADAPTER.decode(reader)
            7 -> sdk_ecc_pub_key_signing_response =
                RequestAuthVerifySdkEccPubKeySigningResponse.ADAPTER.decode(reader)
            8 -> encrypted_sdk_ecc_priv_key = RequestAuthGetEncryptedSdkEccPrivKey.ADAPTER.decode(reader)
            9 -> auth_clean_up = RequestAuthCleanUp.ADAPTER.decode(reader)
            10 -> pin_import_cryptolib_state = RequestPinImportCryptolibState.ADAPTER.decode(reader)
            11 -> pin_get_rngdata = RequestPinGetRngdata.ADAPTER.decode(reader)
            12 -> pin_import_sdk_ecc_private_key =
                RequestPinImportSdkEccPrivateKey.ADAPTER.decode(reader)
            13 -> pin_get_sdk_ecc_pub = RequestPinGetSdkEccPub.ADAPTER.decode(reader)
            14 -> pin_verify_scrp_auth_keys = RequestPinVerifyScrpAuthKeys.ADAPTER.decode(reader)
            15 -> pin_start_eccdh = RequestPinStartEccdh.ADAPTER.decode(reader)
            16 -> pin_start_eccdh_v2 = RequestPinStartEccdhV2.ADAPTER.decode(reader)
            17 -> pin_get_pan_token_nonce = RequestPinGetPanTokenNonce.ADAPTER.decode(reader)
            18 -> pin_verify_pan_token = RequestPinVerifyPanToken.ADAPTER.decode(reader)
            19 -> pin_verify_pek_response = RequestPinVerifyPekResponse.ADAPTER.decode(reader)
            20 -> pin_encrypt_pin = RequestPinEncryptPin.ADAPTER.decode(reader)
            21 -> pin_clean_up = RequestPinCleanUp.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Passing every slot to the constructor runs the init check. Input that holds two
        // different slot tags, say 9 and 21, makes decode throw IllegalArgumentException instead
        // of returning a request.
        return NycPinCryptoRequest(
          sdk_pub_key_signature = sdk_pub_key_signature,
          ephemeral_scrp_keys = ephemeral_scrp_keys,
          auth_start_eccdh = auth_start_eccdh,
          auth_seed_nonce = auth_seed_nonce,
          auth_scrp_seed_response = auth_scrp_seed_response,
          sdk_ecc_pub_key_signature = sdk_ecc_pub_key_signature,
          sdk_ecc_pub_key_signing_response = sdk_ecc_pub_key_signing_response,
          encrypted_sdk_ecc_priv_key = encrypted_sdk_ecc_priv_key,
          auth_clean_up = auth_clean_up,
          pin_import_cryptolib_state = pin_import_cryptolib_state,
          pin_get_rngdata = pin_get_rngdata,
          pin_import_sdk_ecc_private_key = pin_import_sdk_ecc_private_key,
          pin_get_sdk_ecc_pub = pin_get_sdk_ecc_pub,
          pin_verify_scrp_auth_keys = pin_verify_scrp_auth_keys,
          pin_start_eccdh = pin_start_eccdh,
          pin_start_eccdh_v2 = pin_start_eccdh_v2,
          pin_get_pan_token_nonce = pin_get_pan_token_nonce,
          pin_verify_pan_token = pin_verify_pan_token,
          pin_verify_pek_response = pin_verify_pek_response,
          pin_encrypt_pin = pin_encrypt_pin,
          pin_clean_up = pin_clean_up,
          unknownFields = unknownFields
        )
      }

      // Returns a new request in which each non-null slot has passed through its own type's redact
      // and unknownFields is emptied at this level. Apart from unknownFields at each level, every
      // byte, string, number and boolean value in the tree is carried over as it is by the nested
      // adapters below. The result keeps the same single slot as the input, so the constructor's
      // one-of check holds.
      public override fun redact(`value`: NycPinCryptoRequest): NycPinCryptoRequest =
          NycPinCryptoRequest(
        sdk_pub_key_signature =
            value.sdk_pub_key_signature?.let(RequestAuthGetSdkPubKeySignature.ADAPTER::redact),
        ephemeral_scrp_keys =
            value.ephemeral_scrp_keys?.let(RequestAuthVerifyEphemeralScrpKeys.ADAPTER::redact),
        auth_start_eccdh = value.auth_start_eccdh?.let(RequestAuthStartEccdh.ADAPTER::redact),
        auth_seed_nonce = value.auth_seed_nonce?.let(RequestAuthGetSeedNonce.ADAPTER::redact),
        auth_scrp_seed_response =
            value.auth_scrp_seed_response?.let(RequestAuthVerifyScrpSeedResponse.ADAPTER::redact),
        sdk_ecc_pub_key_signature =
            value.sdk_ecc_pub_key_signature?.let(RequestAuthGetSdkEccPubKeySignature.ADAPTER::redact),
        sdk_ecc_pub_key_signing_response =
            value.sdk_ecc_pub_key_signing_response?.let(RequestAuthVerifySdkEccPubKeySigningResponse.ADAPTER::redact),
        encrypted_sdk_ecc_priv_key =
            value.encrypted_sdk_ecc_priv_key?.let(RequestAuthGetEncryptedSdkEccPrivKey.ADAPTER::redact),
        auth_clean_up = value.auth_clean_up?.let(RequestAuthCleanUp.ADAPTER::redact),
        pin_import_cryptolib_state =
            value.pin_import_cryptolib_state?.let(RequestPinImportCryptolibState.ADAPTER::redact),
        pin_get_rngdata = value.pin_get_rngdata?.let(RequestPinGetRngdata.ADAPTER::redact),
        pin_import_sdk_ecc_private_key =
            value.pin_import_sdk_ecc_private_key?.let(RequestPinImportSdkEccPrivateKey.ADAPTER::redact),
        pin_get_sdk_ecc_pub = value.pin_get_sdk_ecc_pub?.let(RequestPinGetSdkEccPub.ADAPTER::redact),
        pin_verify_scrp_auth_keys =
            value.pin_verify_scrp_auth_keys?.let(RequestPinVerifyScrpAuthKeys.ADAPTER::redact),
        pin_start_eccdh = value.pin_start_eccdh?.let(RequestPinStartEccdh.ADAPTER::redact),
        pin_start_eccdh_v2 = value.pin_start_eccdh_v2?.let(RequestPinStartEccdhV2.ADAPTER::redact),
        pin_get_pan_token_nonce =
            value.pin_get_pan_token_nonce?.let(RequestPinGetPanTokenNonce.ADAPTER::redact),
        pin_verify_pan_token =
            value.pin_verify_pan_token?.let(RequestPinVerifyPanToken.ADAPTER::redact),
        pin_verify_pek_response =
            value.pin_verify_pek_response?.let(RequestPinVerifyPekResponse.ADAPTER::redact),
        pin_encrypt_pin = value.pin_encrypt_pin?.let(RequestPinEncryptPin.ADAPTER::redact),
        pin_clean_up = value.pin_clean_up?.let(RequestPinCleanUp.ADAPTER::redact),
        unknownFields = okio.ByteString.EMPTY
      )
    }

    /**
     * Kotlin stores a private const from a companion as a static field of the enclosing class,
     * which is where Java serialization looks for serialVersionUID; this fixed value applies to
     * NycPinCryptoRequest instances.
     */
    private const val serialVersionUID: Long = 0L
  }

  // Has no fields of its own: being present in slot 1 of NycPinCryptoRequest is all it conveys,
  // and only unknownFields can differ between instances. Its encoded body is therefore just those
  // unknown bytes, which are empty for an instance built in code. Inside the parent it then costs
  // one key byte and one zero length byte.
  public class RequestAuthGetSdkPubKeySignature(
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestAuthGetSdkPubKeySignature, Nothing>(ADAPTER, unknownFields) {
    /**
     * With no fields, two instances are equal exactly when their unknownFields are equal, so any
     * two built with the default constructor are equal.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestAuthGetSdkPubKeySignature) return false
      if (unknownFields != other.unknownFields) return false
      return true
    }

    /**
     * Not cached, unlike the types with fields: it returns the unknownFields hash directly, which
     * keeps it consistent with equals.
     */
    public override fun hashCode(): Int = unknownFields.hashCode()

    /**
     * Throws on every call, like the parent's newBuilder; use copy or the constructor instead.
     */
    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Constant text, so unknownFields never show up when this type is printed.
     */
    public override fun toString(): String = "RequestAuthGetSdkPubKeySignature{}"

    /**
     * Only unknownFields can be replaced; copy() with no argument yields an equal but separate
     * instance.
     */
    public fun copy(
      unknownFields: ByteString = this.unknownFields
    ): RequestAuthGetSdkPubKeySignature = RequestAuthGetSdkPubKeySignature(unknownFields)

    public companion object {
      // The type URL nests this class's name under the parent's, matching its place as a nested
      // message in nyc_pin_message.proto.
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestAuthGetSdkPubKeySignature> = object :
          ProtoAdapter<RequestAuthGetSdkPubKeySignature>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestAuthGetSdkPubKeySignature::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthGetSdkPubKeySignature", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // Returns the length of unknownFields alone. That is 0 for an instance built in code, or
        // the whole body length for one decoded from input that contained any fields.
        public override fun encodedSize(value: RequestAuthGetSdkPubKeySignature): Int {
          var size = value.unknownFields.size
          return size
        }

        // There are no known tags, so only the unknown bytes are written, unchanged.
        public override fun encode(writer: ProtoWriter, value: RequestAuthGetSdkPubKeySignature) {
          writer.writeBytes(value.unknownFields)
        }

        // A single write needs no reordering, so this matches the forward method.
        public override fun encode(writer: ReverseProtoWriter,
            `value`: RequestAuthGetSdkPubKeySignature) {
          writer.writeBytes(value.unknownFields)
        }

        // Every tag is unknown to this type, so reader::readUnknownField serves as the tag handler
        // and every field read ends up in unknownFields.
        public override fun decode(reader: ProtoReader): RequestAuthGetSdkPubKeySignature {
          val unknownFields = reader.forEachTag(reader::readUnknownField)
          return RequestAuthGetSdkPubKeySignature(
            unknownFields = unknownFields
          )
        }

        // Returns a fresh empty instance; the input carries nothing besides unknownFields, and
        // those are dropped.
        public override fun redact(`value`: RequestAuthGetSdkPubKeySignature):
            RequestAuthGetSdkPubKeySignature = RequestAuthGetSdkPubKeySignature(
          unknownFields = okio.ByteString.EMPTY
        )
      }

      // Each nested class has its own companion and therefore its own static serialVersionUID, and
      // each of them is fixed at 0.
      private const val serialVersionUID: Long = 0L
    }
  }

  // Wraps one SCRPAuthenticationKeys at tag 1 and fills slot 2 of the parent request.
  // RequestPinVerifyScrpAuthKeys has the same shape, so for equal keys both encode to identical
  // bodies, and only the parent's tag, 2 or 14, tells them apart. The field is nullable: a null
  // value is left out of the bytes and decodes back to null.
  public class RequestAuthVerifyEphemeralScrpKeys(
    @field:WireField(
      tag = 1,
      adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}SCRPAuthenticationKeys#ADAPTER"
    )
    public val scrp_authentication_keys: NycPinCryptoRequest.SCRPAuthenticationKeys? = null,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestAuthVerifyEphemeralScrpKeys, Nothing>(ADAPTER, unknownFields) {
    /**
     * Compares unknownFields, then the nested keys, which SCRPAuthenticationKeys.equals compares
     * one byte field at a time.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestAuthVerifyEphemeralScrpKeys) return false
      if (unknownFields != other.unknownFields) return false
      if (scrp_authentication_keys != other.scrp_authentication_keys) return false
      return true
    }

    /**
     * Caches the unknownFields hash times 37 plus the nested hash, or plus 0 when the keys are
     * null. For example, unknownFields hashing to 4 and keys hashing to 10 give 4*37+10=158. Null
     * keys and keys that hash to 0 yield the same value, which is allowed because equals still
     * tells them apart.
     */
    public override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + (scrp_authentication_keys?.hashCode() ?: 0)
        hashCode = result
      }
      return result
    }

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Leaves the field out when it is null, printing RequestAuthVerifyEphemeralScrpKeys{};
     * otherwise it embeds the nested toString, which lists all six byte fields.
     */
    public override fun toString(): String  {
      val result = mutableListOf<String>()
      if (scrp_authentication_keys != null) result += """scrp_authentication_keys=$scrp_authentication_keys"""
      return result.joinToString(prefix = "RequestAuthVerifyEphemeralScrpKeys{", separator = ", ",
          postfix = "}")
    }

    /**
     * Returns a new instance with the named values replaced. unknownFields carry over by default,
     * so a copy of a decoded message keeps its unrecognised fields.
     */
    public fun copy(
      scrp_authentication_keys: NycPinCryptoRequest.SCRPAuthenticationKeys? = this.scrp_authentication_keys,
      unknownFields: ByteString = this.unknownFields
    ): RequestAuthVerifyEphemeralScrpKeys = RequestAuthVerifyEphemeralScrpKeys(scrp_authentication_keys, unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestAuthVerifyEphemeralScrpKeys> = object :
          ProtoAdapter<RequestAuthVerifyEphemeralScrpKeys>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestAuthVerifyEphemeralScrpKeys::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthVerifyEphemeralScrpKeys", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // Adds the key and the length-prefixed body of the nested keys to the unknown bytes. For
        // example, a 40-byte keys body costs 1 key byte, 1 length byte and 40 body bytes, 42 in
        // all. At 200 bytes the length varint needs 2 bytes, giving 203.
        public override fun encodedSize(value: RequestAuthVerifyEphemeralScrpKeys): Int {
          var size = value.unknownFields.size
          size += SCRPAuthenticationKeys.ADAPTER.encodedSizeWithTag(1,
              value.scrp_authentication_keys)
          return size
        }

        // Writes tag 1 before the unknown bytes, the order the reverse method has to reproduce.
        public override fun encode(writer: ProtoWriter, value: RequestAuthVerifyEphemeralScrpKeys) {
          SCRPAuthenticationKeys.ADAPTER.encodeWithTag(writer, 1, value.scrp_authentication_keys)
          writer.writeBytes(value.unknownFields)
        }

        // Unknown bytes first and tag 1 last, so the finished buffer holds tag 1 first, as in the
        // forward method.
        public override fun encode(writer: ReverseProtoWriter,
            `value`: RequestAuthVerifyEphemeralScrpKeys) {
          writer.writeBytes(value.unknownFields)
          SCRPAuthenticationKeys.ADAPTER.encodeWithTag(writer, 1, value.scrp_authentication_keys)
        }

        // Reads tag 1 with the SCRPAuthenticationKeys adapter and keeps anything else as unknown;
        // if tag 1 is absent, the keys stay null.
        public override fun decode(reader: ProtoReader): RequestAuthVerifyEphemeralScrpKeys {
          var scrp_authentication_keys: SCRPAuthenticationKeys? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              // A repeated tag 1 replaces the earlier keys instead of merging with them.
              1 -> scrp_authentication_keys = SCRPAuthenticationKeys.ADAPTER.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return RequestAuthVerifyEphemeralScrpKeys(
            scrp_authentication_keys = scrp_authentication_keys,
            unknownFields = unknownFields
          )
        }

        // Redacts the nested keys through their own adapter, which keeps all six byte fields as
        // they are, and clears unknownFields at this level.
        public override fun redact(`value`: RequestAuthVerifyEphemeralScrpKeys):
            RequestAuthVerifyEphemeralScrpKeys = RequestAuthVerifyEphemeralScrpKeys(
          scrp_authentication_keys = value.scrp_authentication_keys?.let(SCRPAuthenticationKeys.ADAPTER::redact),
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Empty marker for slot 3 of the parent. Like the other field-less request types it holds
  // nothing but unknownFields, so its wire body is empty unless it was decoded from input that
  // carried extra tags.
  public class RequestAuthStartEccdh(
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestAuthStartEccdh, Nothing>(ADAPTER, unknownFields) {
    /**
     * Equal when unknownFields are equal, so every instance built in code equals every other.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestAuthStartEccdh) return false
      if (unknownFields != other.unknownFields) return false
      return true
    }

    /**
     * Uncached hash of unknownFields, which matches equals.
     */
    public override fun hashCode(): Int = unknownFields.hashCode()

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Fixed text with no field list, since there is nothing to show.
     */
    public override fun toString(): String = "RequestAuthStartEccdh{}"

    public fun copy(
      unknownFields: ByteString = this.unknownFields
    ): RequestAuthStartEccdh = RequestAuthStartEccdh(unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestAuthStartEccdh> = object :
          ProtoAdapter<RequestAuthStartEccdh>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestAuthStartEccdh::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthStartEccdh", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // The size is just the raw unknown bytes. Inside the parent, slot 3 then costs 2 bytes for
        // an instance built in code: one key byte, (3 shl 3) or 2 = 26, and one zero length byte.
        public override fun encodedSize(value: RequestAuthStartEccdh): Int {
          var size = value.unknownFields.size
          return size
        }

        public override fun encode(writer: ProtoWriter, value: RequestAuthStartEccdh) {
          writer.writeBytes(value.unknownFields)
        }

        public override fun encode(writer: ReverseProtoWriter, `value`: RequestAuthStartEccdh) {
          writer.writeBytes(value.unknownFields)
        }

        // Every input tag lands in unknownFields through readUnknownField.
        public override fun decode(reader: ProtoReader): RequestAuthStartEccdh {
          val unknownFields = reader.forEachTag(reader::readUnknownField)
          return RequestAuthStartEccdh(
            unknownFields = unknownFields
          )
        }

        // Discards unknownFields and returns an empty instance.
        public override fun redact(`value`: RequestAuthStartEccdh): RequestAuthStartEccdh =
            RequestAuthStartEccdh(
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Empty marker carried in slot 4. It has no fields, so its equality, hashing and size depend on
  // unknownFields alone.
  public class RequestAuthGetSeedNonce(
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestAuthGetSeedNonce, Nothing>(ADAPTER, unknownFields) {
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestAuthGetSeedNonce) return false
      if (unknownFields != other.unknownFields) return false
      return true
    }

    /**
     * Computes the unknownFields hash on each call without caching; two default instances hash the
     * same, as equals requires.
     */
    public override fun hashCode(): Int = unknownFields.hashCode()

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    public override fun toString(): String = "RequestAuthGetSeedNonce{}"

    /**
     * Only unknownFields can be set, and they default to the current ones.
     */
    public fun copy(
      unknownFields: ByteString = this.unknownFields
    ): RequestAuthGetSeedNonce = RequestAuthGetSeedNonce(unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestAuthGetSeedNonce> = object :
          ProtoAdapter<RequestAuthGetSeedNonce>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestAuthGetSeedNonce::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthGetSeedNonce", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // Returns unknownFields.size. With slot 4's key byte 34 and a zero length byte, the parent
        // spends 2 bytes on a default instance.
        public override fun encodedSize(value: RequestAuthGetSeedNonce): Int {
          var size = value.unknownFields.size
          return size
        }

        public override fun encode(writer: ProtoWriter, value: RequestAuthGetSeedNonce) {
          writer.writeBytes(value.unknownFields)
        }

        public override fun encode(writer: ReverseProtoWriter, `value`: RequestAuthGetSeedNonce) {
          writer.writeBytes(value.unknownFields)
        }

        // There are no known tags; forEachTag with readUnknownField keeps every field it meets.
        public override fun decode(reader: ProtoReader): RequestAuthGetSeedNonce {
          val unknownFields = reader.forEachTag(reader::readUnknownField)
          return RequestAuthGetSeedNonce(
            unknownFields = unknownFields
          )
        }

        // The result carries no data at all.
        public override fun redact(`value`: RequestAuthGetSeedNonce): RequestAuthGetSeedNonce =
            RequestAuthGetSeedNonce(
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Wraps one SCRPSeedResponse at tag 1 and fills slot 5 of the parent. The nested value is
  // nullable: when it is null it is left out of the bytes, toString prints
  // RequestAuthVerifyScrpSeedResponse{}, and decode returns null for it.
  public class RequestAuthVerifyScrpSeedResponse(
    @field:WireField(
      tag = 1,
      adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}SCRPSeedResponse#ADAPTER"
    )
    public val scrp_seed_response: NycPinCryptoRequest.SCRPSeedResponse? = null,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestAuthVerifyScrpSeedResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * Compares unknownFields, then the nested response, whose equals compares its four byte
     * fields.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestAuthVerifyScrpSeedResponse) return false
      if (unknownFields != other.unknownFields) return false
      if (scrp_seed_response != other.scrp_seed_response) return false
      return true
    }

    /**
     * Uses the same 37-multiplier scheme as the other one-field wrappers and caches the result in
     * the inherited hashCode property, where 0 means not yet computed.
     */
    public override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + (scrp_seed_response?.hashCode() ?: 0)
        hashCode = result
      }
      return result
    }

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Embeds the nested response's toString, which lists its four byte fields, only when the
     * response is set.
     */
    public override fun toString(): String  {
      val result = mutableListOf<String>()
      if (scrp_seed_response != null) result += """scrp_seed_response=$scrp_seed_response"""
      return result.joinToString(prefix = "RequestAuthVerifyScrpSeedResponse{", separator = ", ",
          postfix = "}")
    }

    /**
     * Replaces either value; omitted arguments keep the current ones, unknownFields included.
     */
    public fun copy(
      scrp_seed_response: NycPinCryptoRequest.SCRPSeedResponse? = this.scrp_seed_response,
      unknownFields: ByteString = this.unknownFields
    ): RequestAuthVerifyScrpSeedResponse = RequestAuthVerifyScrpSeedResponse(scrp_seed_response, unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestAuthVerifyScrpSeedResponse> = object :
          ProtoAdapter<RequestAuthVerifyScrpSeedResponse>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestAuthVerifyScrpSeedResponse::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthVerifyScrpSeedResponse", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // The unknown bytes plus, when the nested response is set, its key, length varint and
        // body; a null response adds 0.
        public override fun encodedSize(value: RequestAuthVerifyScrpSeedResponse): Int {
          var size = value.unknownFields.size
          size += SCRPSeedResponse.ADAPTER.encodedSizeWithTag(1, value.scrp_seed_response)
          return size
        }

        // Tag 1 first, then the raw unknown bytes.
        public override fun encode(writer: ProtoWriter, value: RequestAuthVerifyScrpSeedResponse) {
          SCRPSeedResponse.ADAPTER.encodeWithTag(writer, 1, value.scrp_seed_response)
          writer.writeBytes(value.unknownFields)
        }

        // Mirror of the forward order, so both writers put tag 1 before the unknown bytes in the
        // output.
        public override fun encode(writer: ReverseProtoWriter,
            `value`: RequestAuthVerifyScrpSeedResponse) {
          writer.writeBytes(value.unknownFields)
          SCRPSeedResponse.ADAPTER.encodeWithTag(writer, 1, value.scrp_seed_response)
        }

        // A missing tag 1 leaves scrp_seed_response null, and a repeated one keeps the last value
        // read.
        public override fun decode(reader: ProtoReader): RequestAuthVerifyScrpSeedResponse {
          var scrp_seed_response: SCRPSeedResponse? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> scrp_seed_response = SCRPSeedResponse.ADAPTER.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return RequestAuthVerifyScrpSeedResponse(
            scrp_seed_response = scrp_seed_response,
            unknownFields = unknownFields
          )
        }

        // Passes the nested response through SCRPSeedResponse's redact, which copies its four byte
        // fields unchanged, and empties unknownFields.
        public override fun redact(`value`: RequestAuthVerifyScrpSeedResponse):
            RequestAuthVerifyScrpSeedResponse = RequestAuthVerifyScrpSeedResponse(
          scrp_seed_response = value.scrp_seed_response?.let(SCRPSeedResponse.ADAPTER::redact),
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Empty marker for slot 6 of the parent. It differs from RequestAuthGetSdkPubKeySignature in
  // slot 1 only by its type, its type URL and the parent tag it travels under.
  public class RequestAuthGetSdkEccPubKeySignature(
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestAuthGetSdkEccPubKeySignature, Nothing>(ADAPTER, unknownFields) {
    /**
     * Depends on unknownFields alone, because the class has no fields.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestAuthGetSdkEccPubKeySignature) return false
      if (unknownFields != other.unknownFields) return false
      return true
    }

    public override fun hashCode(): Int = unknownFields.hashCode()

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    public override fun toString(): String = "RequestAuthGetSdkEccPubKeySignature{}"

    public fun copy(
      unknownFields: ByteString = this.unknownFields
    ): RequestAuthGetSdkEccPubKeySignature = RequestAuthGetSdkEccPubKeySignature(unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestAuthGetSdkEccPubKeySignature> = object :
          ProtoAdapter<RequestAuthGetSdkEccPubKeySignature>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestAuthGetSdkEccPubKeySignature::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthGetSdkEccPubKeySignature", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // Only unknown bytes count toward the size, so a default instance has size 0.
        public override fun encodedSize(value: RequestAuthGetSdkEccPubKeySignature): Int {
          var size = value.unknownFields.size
          return size
        }

        public override fun encode(writer: ProtoWriter,
            value: RequestAuthGetSdkEccPubKeySignature) {
          writer.writeBytes(value.unknownFields)
        }

        public override fun encode(writer: ReverseProtoWriter,
            `value`: RequestAuthGetSdkEccPubKeySignature) {
          writer.writeBytes(value.unknownFields)
        }

        // Everything read goes to unknownFields; no tag is rejected.
        public override fun decode(reader: ProtoReader): RequestAuthGetSdkEccPubKeySignature {
          val unknownFields = reader.forEachTag(reader::readUnknownField)
          return RequestAuthGetSdkEccPubKeySignature(
            unknownFields = unknownFields
          )
        }

        // Drops unknownFields, leaving an instance equal to a default one.
        public override fun redact(`value`: RequestAuthGetSdkEccPubKeySignature):
            RequestAuthGetSdkEccPubKeySignature = RequestAuthGetSdkEccPubKeySignature(
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Wraps one SDKEccPubKeySigningResponse at tag 1 and fills slot 7 of the parent. The property
  // here is spelled sdk_ecc_pubkey_signing_response, while the parent's slot is
  // sdk_ecc_pub_key_signing_response, so the two names are not interchangeable in code or in
  // toString output.
  public class RequestAuthVerifySdkEccPubKeySigningResponse(
    @field:WireField(
      tag = 1,
      adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}SDKEccPubKeySigningResponse#ADAPTER"
    )
    public val sdk_ecc_pubkey_signing_response: NycPinCryptoRequest.SDKEccPubKeySigningResponse? =
        null,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestAuthVerifySdkEccPubKeySigningResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * Null on both sides counts as equal; otherwise the nested equals compares both byte fields.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestAuthVerifySdkEccPubKeySigningResponse) return false
      if (unknownFields != other.unknownFields) return false
      if (sdk_ecc_pubkey_signing_response != other.sdk_ecc_pubkey_signing_response) return false
      return true
    }

    /**
     * Caches the unknownFields hash times 37 plus the nested hash, or plus 0; with hashes 2 and 5
     * that is 2*37+5=79.
     */
    public override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + (sdk_ecc_pubkey_signing_response?.hashCode() ?: 0)
        hashCode = result
      }
      return result
    }

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Prints the nested response only when it is set, under the sdk_ecc_pubkey_signing_response
     * label.
     */
    public override fun toString(): String  {
      val result = mutableListOf<String>()
      if (sdk_ecc_pubkey_signing_response != null)
          result += """sdk_ecc_pubkey_signing_response=$sdk_ecc_pubkey_signing_response"""
      return result.joinToString(prefix = "RequestAuthVerifySdkEccPubKeySigningResponse{",
          separator = ", ", postfix = "}")
    }

    /**
     * Builds a new instance: the caller's values replace the named fields and the rest are kept.
     */
    public fun copy(
      sdk_ecc_pubkey_signing_response: NycPinCryptoRequest.SDKEccPubKeySigningResponse? = this.sdk_ecc_pubkey_signing_response,
      unknownFields: ByteString = this.unknownFields
    ): RequestAuthVerifySdkEccPubKeySigningResponse = RequestAuthVerifySdkEccPubKeySigningResponse(sdk_ecc_pubkey_signing_response, unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestAuthVerifySdkEccPubKeySigningResponse> = object :
          ProtoAdapter<RequestAuthVerifySdkEccPubKeySigningResponse>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestAuthVerifySdkEccPubKeySigningResponse::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthVerifySdkEccPubKeySigningResponse", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // Adds the tagged nested message, or nothing for null. A 10-byte nested body costs 1 key
        // byte, 1 length byte and 10 bytes, 12 in all.
        public override fun encodedSize(value: RequestAuthVerifySdkEccPubKeySigningResponse): Int {
          var size = value.unknownFields.size
          size += SDKEccPubKeySigningResponse.ADAPTER.encodedSizeWithTag(1,
              value.sdk_ecc_pubkey_signing_response)
          return size
        }

        // Writes tag 1, then the unknown bytes.
        public override fun encode(writer: ProtoWriter,
            `value`: RequestAuthVerifySdkEccPubKeySigningResponse) {
          SDKEccPubKeySigningResponse.ADAPTER.encodeWithTag(writer, 1,
              value.sdk_ecc_pubkey_signing_response)
          writer.writeBytes(value.unknownFields)
        }

        // The reverse of the forward order, so both methods produce the same bytes.
        public override fun encode(writer: ReverseProtoWriter,
            `value`: RequestAuthVerifySdkEccPubKeySigningResponse) {
          writer.writeBytes(value.unknownFields)
          SDKEccPubKeySigningResponse.ADAPTER.encodeWithTag(writer, 1,
              value.sdk_ecc_pubkey_signing_response)
        }

        // Tag 1 is decoded through SDKEccPubKeySigningResponse.ADAPTER, and every other tag is
        // kept as unknown.
        public override fun decode(reader: ProtoReader): RequestAuthVerifySdkEccPubKeySigningResponse {
          var sdk_ecc_pubkey_signing_response: SDKEccPubKeySigningResponse? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> sdk_ecc_pubkey_signing_response =
                  SDKEccPubKeySigningResponse.ADAPTER.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return RequestAuthVerifySdkEccPubKeySigningResponse(
            sdk_ecc_pubkey_signing_response = sdk_ecc_pubkey_signing_response,
            unknownFields = unknownFields
          )
        }

        // Redacts the nested response, whose adapter copies both signatures unchanged, and clears
        // unknownFields.
        public override fun redact(`value`: RequestAuthVerifySdkEccPubKeySigningResponse):
            RequestAuthVerifySdkEccPubKeySigningResponse = RequestAuthVerifySdkEccPubKeySigningResponse(
          sdk_ecc_pubkey_signing_response =
              value.sdk_ecc_pubkey_signing_response?.let(SDKEccPubKeySigningResponse.ADAPTER::redact),
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Empty marker for slot 8. As with the other field-less types, only unknownFields can make two
  // instances differ.
  public class RequestAuthGetEncryptedSdkEccPrivKey(
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestAuthGetEncryptedSdkEccPrivKey, Nothing>(ADAPTER, unknownFields) {
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestAuthGetEncryptedSdkEccPrivKey) return false
      if (unknownFields != other.unknownFields) return false
      return true
    }

    /**
     * Uncached hash of unknownFields.
     */
    public override fun hashCode(): Int = unknownFields.hashCode()

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Always the same text, whatever the instance holds.
     */
    public override fun toString(): String = "RequestAuthGetEncryptedSdkEccPrivKey{}"

    public fun copy(
      unknownFields: ByteString = this.unknownFields
    ): RequestAuthGetEncryptedSdkEccPrivKey = RequestAuthGetEncryptedSdkEccPrivKey(unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestAuthGetEncryptedSdkEccPrivKey> = object :
          ProtoAdapter<RequestAuthGetEncryptedSdkEccPrivKey>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestAuthGetEncryptedSdkEccPrivKey::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthGetEncryptedSdkEccPrivKey", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // Raw unknown byte count, which is 0 for a default instance. Slot 8 then costs 2 bytes in
        // the parent: key byte 66 and a zero length.
        public override fun encodedSize(value: RequestAuthGetEncryptedSdkEccPrivKey): Int {
          var size = value.unknownFields.size
          return size
        }

        public override fun encode(writer: ProtoWriter,
            value: RequestAuthGetEncryptedSdkEccPrivKey) {
          writer.writeBytes(value.unknownFields)
        }

        public override fun encode(writer: ReverseProtoWriter,
            `value`: RequestAuthGetEncryptedSdkEccPrivKey) {
          writer.writeBytes(value.unknownFields)
        }

        // Keeps every tag it meets as unknown.
        public override fun decode(reader: ProtoReader): RequestAuthGetEncryptedSdkEccPrivKey {
          val unknownFields = reader.forEachTag(reader::readUnknownField)
          return RequestAuthGetEncryptedSdkEccPrivKey(
            unknownFields = unknownFields
          )
        }

        // Returns a fresh default instance.
        public override fun redact(`value`: RequestAuthGetEncryptedSdkEccPrivKey):
            RequestAuthGetEncryptedSdkEccPrivKey = RequestAuthGetEncryptedSdkEccPrivKey(
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Empty marker for slot 9, the last of the slots whose toString labels start with request_auth_.
  public class RequestAuthCleanUp(
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestAuthCleanUp, Nothing>(ADAPTER, unknownFields) {
    /**
     * Equal when the unknown bytes match.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestAuthCleanUp) return false
      if (unknownFields != other.unknownFields) return false
      return true
    }

    public override fun hashCode(): Int = unknownFields.hashCode()

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    public override fun toString(): String = "RequestAuthCleanUp{}"

    public fun copy(
      unknownFields: ByteString = this.unknownFields
    ): RequestAuthCleanUp = RequestAuthCleanUp(unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestAuthCleanUp> = object :
          ProtoAdapter<RequestAuthCleanUp>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestAuthCleanUp::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthCleanUp", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // Only the unknown bytes count toward the size.
        public override fun encodedSize(value: RequestAuthCleanUp): Int {
          var size = value.unknownFields.size
          return size
        }

        public override fun encode(writer: ProtoWriter, value: RequestAuthCleanUp) {
          writer.writeBytes(value.unknownFields)
        }

        public override fun encode(writer: ReverseProtoWriter, `value`: RequestAuthCleanUp) {
          writer.writeBytes(value.unknownFields)
        }

        // Everything read becomes unknownFields.
        public override fun decode(reader: ProtoReader): RequestAuthCleanUp {
          val unknownFields = reader.forEachTag(reader::readUnknownField)
          return RequestAuthCleanUp(
            unknownFields = unknownFields
          )
        }

        // Returns an instance with no unknown bytes.
        public override fun redact(`value`: RequestAuthCleanUp): RequestAuthCleanUp = RequestAuthCleanUp(
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Wraps one CryptolibState at tag 1 and fills slot 10, the first slot whose label starts with
  // request_pin_. The state is nullable and defaults to null, so RequestPinImportCryptolibState()
  // encodes with no tag 1 at all.
  public class RequestPinImportCryptolibState(
    @field:WireField(
      tag = 1,
      adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}CryptolibState#ADAPTER"
    )
    public val cryptolib_state: NycPinCryptoRequest.CryptolibState? = null,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestPinImportCryptolibState, Nothing>(ADAPTER, unknownFields) {
    /**
     * Compares unknownFields, then the state, which CryptolibState.equals compares by its two byte
     * fields.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestPinImportCryptolibState) return false
      if (unknownFields != other.unknownFields) return false
      if (cryptolib_state != other.cryptolib_state) return false
      return true
    }

    /**
     * The unknownFields hash times 37 plus the state's hash, or plus 0 when the state is unset,
     * cached after the first non-zero result.
     */
    public override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + (cryptolib_state?.hashCode() ?: 0)
        hashCode = result
      }
      return result
    }

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Shows cryptolib_state only when it is set; the nested toString prints both byte fields.
     */
    public override fun toString(): String  {
      val result = mutableListOf<String>()
      if (cryptolib_state != null) result += """cryptolib_state=$cryptolib_state"""
      return result.joinToString(prefix = "RequestPinImportCryptolibState{", separator = ", ",
          postfix = "}")
    }

    /**
     * Replaces the state or unknownFields, keeping whichever argument is omitted.
     */
    public fun copy(
      cryptolib_state: NycPinCryptoRequest.CryptolibState? = this.cryptolib_state,
      unknownFields: ByteString = this.unknownFields
    ): RequestPinImportCryptolibState = RequestPinImportCryptolibState(cryptolib_state, unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestPinImportCryptolibState> = object :
          ProtoAdapter<RequestPinImportCryptolibState>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestPinImportCryptolibState::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinImportCryptolibState", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // For example, a 70-byte state body adds 1 key byte, 1 length byte and 70 bytes, so 72 on
        // top of the unknown bytes.
        public override fun encodedSize(value: RequestPinImportCryptolibState): Int {
          var size = value.unknownFields.size
          size += CryptolibState.ADAPTER.encodedSizeWithTag(1, value.cryptolib_state)
          return size
        }

        // Tag 1, then the unknown bytes.
        public override fun encode(writer: ProtoWriter, value: RequestPinImportCryptolibState) {
          CryptolibState.ADAPTER.encodeWithTag(writer, 1, value.cryptolib_state)
          writer.writeBytes(value.unknownFields)
        }

        // Mirrors the forward order so both writers give the same bytes.
        public override fun encode(writer: ReverseProtoWriter,
            `value`: RequestPinImportCryptolibState) {
          writer.writeBytes(value.unknownFields)
          CryptolibState.ADAPTER.encodeWithTag(writer, 1, value.cryptolib_state)
        }

        // If tag 1 repeats, the last CryptolibState read wins; if it is absent, the state stays
        // null.
        public override fun decode(reader: ProtoReader): RequestPinImportCryptolibState {
          var cryptolib_state: CryptolibState? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> cryptolib_state = CryptolibState.ADAPTER.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return RequestPinImportCryptolibState(
            cryptolib_state = cryptolib_state,
            unknownFields = unknownFields
          )
        }

        // Redacts the state through CryptolibState's adapter, which keeps both byte fields
        // unchanged, and drops unknownFields.
        public override fun redact(`value`: RequestPinImportCryptolibState):
            RequestPinImportCryptolibState = RequestPinImportCryptolibState(
          cryptolib_state = value.cryptolib_state?.let(CryptolibState.ADAPTER::redact),
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Empty marker for slot 11; its equality, hashing, size and encoding all reduce to
  // unknownFields.
  public class RequestPinGetRngdata(
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestPinGetRngdata, Nothing>(ADAPTER, unknownFields) {
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestPinGetRngdata) return false
      if (unknownFields != other.unknownFields) return false
      return true
    }

    /**
     * Not cached; returns the unknownFields hash.
     */
    public override fun hashCode(): Int = unknownFields.hashCode()

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    public override fun toString(): String = "RequestPinGetRngdata{}"

    public fun copy(
      unknownFields: ByteString = this.unknownFields
    ): RequestPinGetRngdata = RequestPinGetRngdata(unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestPinGetRngdata> = object :
          ProtoAdapter<RequestPinGetRngdata>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestPinGetRngdata::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinGetRngdata", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // A default instance has size 0. In the parent, tag 11 gives key byte 90 plus a zero
        // length, 2 bytes.
        public override fun encodedSize(value: RequestPinGetRngdata): Int {
          var size = value.unknownFields.size
          return size
        }

        public override fun encode(writer: ProtoWriter, value: RequestPinGetRngdata) {
          writer.writeBytes(value.unknownFields)
        }

        public override fun encode(writer: ReverseProtoWriter, `value`: RequestPinGetRngdata) {
          writer.writeBytes(value.unknownFields)
        }

        // Keeps every tag it meets as unknown.
        public override fun decode(reader: ProtoReader): RequestPinGetRngdata {
          val unknownFields = reader.forEachTag(reader::readUnknownField)
          return RequestPinGetRngdata(
            unknownFields = unknownFields
          )
        }

        // Returns an empty result.
        public override fun redact(`value`: RequestPinGetRngdata): RequestPinGetRngdata =
            RequestPinGetRngdata(
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Fills slot 12 with one bytes field, exportedSdkEccPrivateKey, at tag 1. Unlike the
  // message-typed fields it is non-null and defaults to ByteString.EMPTY, so after decoding, an
  // absent tag 1 and an empty value look the same.
  public class RequestPinImportSdkEccPrivateKey(
    @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val exportedSdkEccPrivateKey: ByteString = ByteString.EMPTY,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestPinImportSdkEccPrivateKey, Nothing>(ADAPTER, unknownFields) {
    /**
     * ByteString equality compares content, so two instances built from equal byte arrays are
     * equal.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestPinImportSdkEccPrivateKey) return false
      if (unknownFields != other.unknownFields) return false
      if (exportedSdkEccPrivateKey != other.exportedSdkEccPrivateKey) return false
      return true
    }

    /**
     * No null check is needed because the field is non-null. For example, unknownFields hash 1 and
     * field hash 9 give 1*37+9=46, which is stored in the cache.
     */
    public override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + exportedSdkEccPrivateKey.hashCode()
        hashCode = result
      }
      return result
    }

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Always prints the field, since it can never be null.
     */
    public override fun toString(): String  {
      val result = mutableListOf<String>()
      result += """exportedSdkEccPrivateKey=$exportedSdkEccPrivateKey"""
      return result.joinToString(prefix = "RequestPinImportSdkEccPrivateKey{", separator = ", ",
          postfix = "}")
    }

    /**
     * Replaces the key bytes or unknownFields, keeping whichever is not given.
     */
    public fun copy(
      exportedSdkEccPrivateKey: ByteString = this.exportedSdkEccPrivateKey,
      unknownFields: ByteString = this.unknownFields
    ): RequestPinImportSdkEccPrivateKey = RequestPinImportSdkEccPrivateKey(exportedSdkEccPrivateKey, unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestPinImportSdkEccPrivateKey> = object :
          ProtoAdapter<RequestPinImportSdkEccPrivateKey>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestPinImportSdkEccPrivateKey::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinImportSdkEccPrivateKey", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        public override fun encodedSize(value: RequestPinImportSdkEccPrivateKey): Int {
          var size = value.unknownFields.size
          // ProtoAdapter.BYTES adds a key byte, a length varint and the content; 32 bytes of
          // content cost 1+1+32=34.
          size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.exportedSdkEccPrivateKey)
          return size
        }

        // Tag 1, then the unknown bytes, in the order the reverse method mirrors.
        public override fun encode(writer: ProtoWriter, value: RequestPinImportSdkEccPrivateKey) {
          ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.exportedSdkEccPrivateKey)
          writer.writeBytes(value.unknownFields)
        }

        // Unknown bytes first, so that they end up after tag 1.
        public override fun encode(writer: ReverseProtoWriter,
            `value`: RequestPinImportSdkEccPrivateKey) {
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.exportedSdkEccPrivateKey)
        }

        // Starts at ByteString.EMPTY; a repeated tag 1 keeps the last value read.
        public override fun decode(reader: ProtoReader): RequestPinImportSdkEccPrivateKey {
          var exportedSdkEccPrivateKey: ByteString = ByteString.EMPTY
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> exportedSdkEccPrivateKey = ProtoAdapter.BYTES.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return RequestPinImportSdkEccPrivateKey(
            exportedSdkEccPrivateKey = exportedSdkEccPrivateKey,
            unknownFields = unknownFields
          )
        }

        // Carries exportedSdkEccPrivateKey over as it is and clears only unknownFields.
        public override fun redact(`value`: RequestPinImportSdkEccPrivateKey):
            RequestPinImportSdkEccPrivateKey = RequestPinImportSdkEccPrivateKey(
          exportedSdkEccPrivateKey = value.exportedSdkEccPrivateKey,
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Empty marker for slot 13, holding nothing but unknownFields.
  public class RequestPinGetSdkEccPub(
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestPinGetSdkEccPub, Nothing>(ADAPTER, unknownFields) {
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestPinGetSdkEccPub) return false
      if (unknownFields != other.unknownFields) return false
      return true
    }

    /**
     * Hash of unknownFields, recomputed on each call.
     */
    public override fun hashCode(): Int = unknownFields.hashCode()

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    public override fun toString(): String = "RequestPinGetSdkEccPub{}"

    public fun copy(
      unknownFields: ByteString = this.unknownFields
    ): RequestPinGetSdkEccPub = RequestPinGetSdkEccPub(unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestPinGetSdkEccPub> = object :
          ProtoAdapter<RequestPinGetSdkEccPub>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestPinGetSdkEccPub::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinGetSdkEccPub", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // 0 for a default instance. Tag 13 costs key byte 106 plus a zero length in the parent.
        public override fun encodedSize(value: RequestPinGetSdkEccPub): Int {
          var size = value.unknownFields.size
          return size
        }

        public override fun encode(writer: ProtoWriter, value: RequestPinGetSdkEccPub) {
          writer.writeBytes(value.unknownFields)
        }

        public override fun encode(writer: ReverseProtoWriter, `value`: RequestPinGetSdkEccPub) {
          writer.writeBytes(value.unknownFields)
        }

        // Every field goes to unknownFields.
        public override fun decode(reader: ProtoReader): RequestPinGetSdkEccPub {
          val unknownFields = reader.forEachTag(reader::readUnknownField)
          return RequestPinGetSdkEccPub(
            unknownFields = unknownFields
          )
        }

        // Drops unknownFields.
        public override fun redact(`value`: RequestPinGetSdkEccPub): RequestPinGetSdkEccPub =
            RequestPinGetSdkEccPub(
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Wraps SCRPAuthenticationKeys at tag 1 for slot 14. Its body is laid out exactly like
  // RequestAuthVerifyEphemeralScrpKeys, so changing either class's tag number would make their
  // encodings diverge.
  public class RequestPinVerifyScrpAuthKeys(
    @field:WireField(
      tag = 1,
      adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}SCRPAuthenticationKeys#ADAPTER"
    )
    public val scrp_authentication_keys: NycPinCryptoRequest.SCRPAuthenticationKeys? = null,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestPinVerifyScrpAuthKeys, Nothing>(ADAPTER, unknownFields) {
    /**
     * Compares unknownFields, then the keys across all six byte fields.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestPinVerifyScrpAuthKeys) return false
      if (unknownFields != other.unknownFields) return false
      if (scrp_authentication_keys != other.scrp_authentication_keys) return false
      return true
    }

    /**
     * Cached 37-multiplier hash in which null keys count as 0.
     */
    public override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + (scrp_authentication_keys?.hashCode() ?: 0)
        hashCode = result
      }
      return result
    }

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * The keys are printed only when set.
     */
    public override fun toString(): String  {
      val result = mutableListOf<String>()
      if (scrp_authentication_keys != null) result += """scrp_authentication_keys=$scrp_authentication_keys"""
      return result.joinToString(prefix = "RequestPinVerifyScrpAuthKeys{", separator = ", ",
          postfix = "}")
    }

    /**
     * Follows the same default-argument pattern as the other copy methods.
     */
    public fun copy(
      scrp_authentication_keys: NycPinCryptoRequest.SCRPAuthenticationKeys? = this.scrp_authentication_keys,
      unknownFields: ByteString = this.unknownFields
    ): RequestPinVerifyScrpAuthKeys = RequestPinVerifyScrpAuthKeys(scrp_authentication_keys, unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestPinVerifyScrpAuthKeys> = object :
          ProtoAdapter<RequestPinVerifyScrpAuthKeys>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestPinVerifyScrpAuthKeys::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinVerifyScrpAuthKeys", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // Tagged size of the keys plus the unknown bytes; null keys add nothing.
        public override fun encodedSize(value: RequestPinVerifyScrpAuthKeys): Int {
          var size = value.unknownFields.size
          size += SCRPAuthenticationKeys.ADAPTER.encodedSizeWithTag(1,
              value.scrp_authentication_keys)
          return size
        }

        // Tag 1, then the unknown bytes.
        public override fun encode(writer: ProtoWriter, value: RequestPinVerifyScrpAuthKeys) {
          SCRPAuthenticationKeys.ADAPTER.encodeWithTag(writer, 1, value.scrp_authentication_keys)
          writer.writeBytes(value.unknownFields)
        }

        // Reverse order of the forward method, giving identical output.
        public override fun encode(writer: ReverseProtoWriter,
            `value`: RequestPinVerifyScrpAuthKeys) {
          writer.writeBytes(value.unknownFields)
          SCRPAuthenticationKeys.ADAPTER.encodeWithTag(writer, 1, value.scrp_authentication_keys)
        }

        // Absent tag 1 leaves the keys null; a repeated tag 1 keeps the last value read.
        public override fun decode(reader: ProtoReader): RequestPinVerifyScrpAuthKeys {
          var scrp_authentication_keys: SCRPAuthenticationKeys? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> scrp_authentication_keys = SCRPAuthenticationKeys.ADAPTER.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return RequestPinVerifyScrpAuthKeys(
            scrp_authentication_keys = scrp_authentication_keys,
            unknownFields = unknownFields
          )
        }

        // Redacts the keys through their adapter, which leaves the six byte fields as they are,
        // and empties unknownFields.
        public override fun redact(`value`: RequestPinVerifyScrpAuthKeys):
            RequestPinVerifyScrpAuthKeys = RequestPinVerifyScrpAuthKeys(
          scrp_authentication_keys = value.scrp_authentication_keys?.let(SCRPAuthenticationKeys.ADAPTER::redact),
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Empty marker for slot 15. Tag 15 is the largest whose key still fits in one byte: (15 shl 3)
  // or 2 = 122.
  public class RequestPinStartEccdh(
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestPinStartEccdh, Nothing>(ADAPTER, unknownFields) {
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestPinStartEccdh) return false
      if (unknownFields != other.unknownFields) return false
      return true
    }

    /**
     * Uncached unknownFields hash.
     */
    public override fun hashCode(): Int = unknownFields.hashCode()

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    public override fun toString(): String = "RequestPinStartEccdh{}"

    public fun copy(
      unknownFields: ByteString = this.unknownFields
    ): RequestPinStartEccdh = RequestPinStartEccdh(unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestPinStartEccdh> = object :
          ProtoAdapter<RequestPinStartEccdh>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestPinStartEccdh::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinStartEccdh", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // Size of the unknown bytes only.
        public override fun encodedSize(value: RequestPinStartEccdh): Int {
          var size = value.unknownFields.size
          return size
        }

        public override fun encode(writer: ProtoWriter, value: RequestPinStartEccdh) {
          writer.writeBytes(value.unknownFields)
        }

        public override fun encode(writer: ReverseProtoWriter, `value`: RequestPinStartEccdh) {
          writer.writeBytes(value.unknownFields)
        }

        // Keeps every tag as unknown.
        public override fun decode(reader: ProtoReader): RequestPinStartEccdh {
          val unknownFields = reader.forEachTag(reader::readUnknownField)
          return RequestPinStartEccdh(
            unknownFields = unknownFields
          )
        }

        // Returns an instance with no unknown bytes.
        public override fun redact(`value`: RequestPinStartEccdh): RequestPinStartEccdh =
            RequestPinStartEccdh(
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Empty marker for slot 16. It has the same shape as RequestPinStartEccdh, and only its type,
  // its type URL and the parent tag differ. From tag 16 on, the parent's key takes two bytes.
  public class RequestPinStartEccdhV2(
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestPinStartEccdhV2, Nothing>(ADAPTER, unknownFields) {
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestPinStartEccdhV2) return false
      if (unknownFields != other.unknownFields) return false
      return true
    }

    /**
     * Hash of unknownFields, matching equals.
     */
    public override fun hashCode(): Int = unknownFields.hashCode()

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    public override fun toString(): String = "RequestPinStartEccdhV2{}"

    public fun copy(
      unknownFields: ByteString = this.unknownFields
    ): RequestPinStartEccdhV2 = RequestPinStartEccdhV2(unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestPinStartEccdhV2> = object :
          ProtoAdapter<RequestPinStartEccdhV2>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestPinStartEccdhV2::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinStartEccdhV2", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // 0 for a default instance; the parent adds 2 key bytes and 1 length byte for it.
        public override fun encodedSize(value: RequestPinStartEccdhV2): Int {
          var size = value.unknownFields.size
          return size
        }

        public override fun encode(writer: ProtoWriter, value: RequestPinStartEccdhV2) {
          writer.writeBytes(value.unknownFields)
        }

        public override fun encode(writer: ReverseProtoWriter, `value`: RequestPinStartEccdhV2) {
          writer.writeBytes(value.unknownFields)
        }

        // Every tag read is kept as unknown.
        public override fun decode(reader: ProtoReader): RequestPinStartEccdhV2 {
          val unknownFields = reader.forEachTag(reader::readUnknownField)
          return RequestPinStartEccdhV2(
            unknownFields = unknownFields
          )
        }

        // Drops unknownFields and keeps nothing else.
        public override fun redact(`value`: RequestPinStartEccdhV2): RequestPinStartEccdhV2 =
            RequestPinStartEccdhV2(
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Empty marker for slot 17, whose parent key also takes two bytes.
  public class RequestPinGetPanTokenNonce(
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestPinGetPanTokenNonce, Nothing>(ADAPTER, unknownFields) {
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestPinGetPanTokenNonce) return false
      if (unknownFields != other.unknownFields) return false
      return true
    }

    /**
     * Uncached hash of unknownFields.
     */
    public override fun hashCode(): Int = unknownFields.hashCode()

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    public override fun toString(): String = "RequestPinGetPanTokenNonce{}"

    public fun copy(
      unknownFields: ByteString = this.unknownFields
    ): RequestPinGetPanTokenNonce = RequestPinGetPanTokenNonce(unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestPinGetPanTokenNonce> = object :
          ProtoAdapter<RequestPinGetPanTokenNonce>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestPinGetPanTokenNonce::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinGetPanTokenNonce", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // Only the unknown bytes count.
        public override fun encodedSize(value: RequestPinGetPanTokenNonce): Int {
          var size = value.unknownFields.size
          return size
        }

        public override fun encode(writer: ProtoWriter, value: RequestPinGetPanTokenNonce) {
          writer.writeBytes(value.unknownFields)
        }

        public override fun encode(writer: ReverseProtoWriter,
            `value`: RequestPinGetPanTokenNonce) {
          writer.writeBytes(value.unknownFields)
        }

        // readUnknownField handles every tag it meets.
        public override fun decode(reader: ProtoReader): RequestPinGetPanTokenNonce {
          val unknownFields = reader.forEachTag(reader::readUnknownField)
          return RequestPinGetPanTokenNonce(
            unknownFields = unknownFields
          )
        }

        // Returns an empty instance.
        public override fun redact(`value`: RequestPinGetPanTokenNonce): RequestPinGetPanTokenNonce
            = RequestPinGetPanTokenNonce(
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Fills slot 18 with two non-null bytes fields, pan_token at tag 1 and signature at tag 2. Both
  // default to ByteString.EMPTY and are told apart only by their tag number.
  public class RequestPinVerifyPanToken(
    @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val pan_token: ByteString = ByteString.EMPTY,
    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val signature: ByteString = ByteString.EMPTY,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestPinVerifyPanToken, Nothing>(ADAPTER, unknownFields) {
    /**
     * Compares unknownFields, then both byte fields by content.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestPinVerifyPanToken) return false
      if (unknownFields != other.unknownFields) return false
      if (pan_token != other.pan_token) return false
      if (signature != other.signature) return false
      return true
    }

    /**
     * Folds three values: with hashes 1, 2 and 3 for unknownFields, pan_token and signature it
     * gives (1*37+2)*37+3=1446, which is then cached.
     */
    public override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + pan_token.hashCode()
        result = result * 37 + signature.hashCode()
        hashCode = result
      }
      return result
    }

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Both fields are always printed, since neither can be null.
     */
    public override fun toString(): String  {
      val result = mutableListOf<String>()
      result += """pan_token=$pan_token"""
      result += """signature=$signature"""
      return result.joinToString(prefix = "RequestPinVerifyPanToken{", separator = ", ",
          postfix = "}")
    }

    /**
     * Replaces any of the three values and keeps the rest.
     */
    public fun copy(
      pan_token: ByteString = this.pan_token,
      signature: ByteString = this.signature,
      unknownFields: ByteString = this.unknownFields
    ): RequestPinVerifyPanToken = RequestPinVerifyPanToken(pan_token, signature, unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestPinVerifyPanToken> = object :
          ProtoAdapter<RequestPinVerifyPanToken>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestPinVerifyPanToken::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinVerifyPanToken", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // Each field adds a key byte, a length varint and its content. For example, a 16-byte
        // pan_token and a 64-byte signature give 18+66=84, plus the unknown bytes.
        public override fun encodedSize(value: RequestPinVerifyPanToken): Int {
          var size = value.unknownFields.size
          size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.pan_token)
          size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.signature)
          return size
        }

        // Tag 1, then tag 2, then the unknown bytes.
        public override fun encode(writer: ProtoWriter, value: RequestPinVerifyPanToken) {
          ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.pan_token)
          ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.signature)
          writer.writeBytes(value.unknownFields)
        }

        // Unknown bytes, then tag 2, then tag 1, so the finished buffer matches the forward
        // method.
        public override fun encode(writer: ReverseProtoWriter, `value`: RequestPinVerifyPanToken) {
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.signature)
          ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.pan_token)
        }

        // Both fields start empty; fields missing from the input stay empty, and repeated ones
        // keep the last value.
        public override fun decode(reader: ProtoReader): RequestPinVerifyPanToken {
          var pan_token: ByteString = ByteString.EMPTY
          var signature: ByteString = ByteString.EMPTY
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> pan_token = ProtoAdapter.BYTES.decode(reader)
              2 -> signature = ProtoAdapter.BYTES.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return RequestPinVerifyPanToken(
            pan_token = pan_token,
            signature = signature,
            unknownFields = unknownFields
          )
        }

        // Copies both byte fields unchanged and clears unknownFields.
        public override fun redact(`value`: RequestPinVerifyPanToken): RequestPinVerifyPanToken =
            RequestPinVerifyPanToken(
          pan_token = value.pan_token,
          signature = value.signature,
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Wraps one PEKResponse at tag 1 in slot 19; when it is null, no tag 1 is written and a decoded
  // instance holds null.
  public class RequestPinVerifyPekResponse(
    @field:WireField(
      tag = 1,
      adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}PEKResponse#ADAPTER"
    )
    public val pek_response: NycPinCryptoRequest.PEKResponse? = null,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestPinVerifyPekResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * Compares unknownFields, then the nested response across its three byte fields.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestPinVerifyPekResponse) return false
      if (unknownFields != other.unknownFields) return false
      if (pek_response != other.pek_response) return false
      return true
    }

    /**
     * Cached hash: the unknownFields hash times 37 plus the response hash, or plus 0 when null.
     */
    public override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + (pek_response?.hashCode() ?: 0)
        hashCode = result
      }
      return result
    }

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * The response is printed only when set.
     */
    public override fun toString(): String  {
      val result = mutableListOf<String>()
      if (pek_response != null) result += """pek_response=$pek_response"""
      return result.joinToString(prefix = "RequestPinVerifyPekResponse{", separator = ", ",
          postfix = "}")
    }

    /**
     * Replaces the response or unknownFields, keeping the other.
     */
    public fun copy(
      pek_response: NycPinCryptoRequest.PEKResponse? = this.pek_response,
      unknownFields: ByteString = this.unknownFields
    ): RequestPinVerifyPekResponse = RequestPinVerifyPekResponse(pek_response, unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestPinVerifyPekResponse> = object :
          ProtoAdapter<RequestPinVerifyPekResponse>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestPinVerifyPekResponse::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinVerifyPekResponse", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // The tagged response size, or 0 for null, plus the unknown bytes.
        public override fun encodedSize(value: RequestPinVerifyPekResponse): Int {
          var size = value.unknownFields.size
          size += PEKResponse.ADAPTER.encodedSizeWithTag(1, value.pek_response)
          return size
        }

        // Tag 1, then the unknown bytes.
        public override fun encode(writer: ProtoWriter, value: RequestPinVerifyPekResponse) {
          PEKResponse.ADAPTER.encodeWithTag(writer, 1, value.pek_response)
          writer.writeBytes(value.unknownFields)
        }

        // Mirror order, so both writers agree.
        public override fun encode(writer: ReverseProtoWriter,
            `value`: RequestPinVerifyPekResponse) {
          writer.writeBytes(value.unknownFields)
          PEKResponse.ADAPTER.encodeWithTag(writer, 1, value.pek_response)
        }

        // Reads tag 1 with PEKResponse.ADAPTER; anything else is kept as unknown.
        public override fun decode(reader: ProtoReader): RequestPinVerifyPekResponse {
          var pek_response: PEKResponse? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> pek_response = PEKResponse.ADAPTER.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return RequestPinVerifyPekResponse(
            pek_response = pek_response,
            unknownFields = unknownFields
          )
        }

        // Redacts the nested response, whose adapter copies its three byte fields, and empties
        // unknownFields.
        public override fun redact(`value`: RequestPinVerifyPekResponse):
            RequestPinVerifyPekResponse = RequestPinVerifyPekResponse(
          pek_response = value.pek_response?.let(PEKResponse.ADAPTER::redact),
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Wraps one PinUiConfig at tag 1 in slot 20; when it is null, no tag 1 is written and a decoded
  // instance has null here.
  public class RequestPinEncryptPin(
    @field:WireField(
      tag = 1,
      adapter = "com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest${'$'}PinUiConfig#ADAPTER"
    )
    public val pin_ui_config: NycPinCryptoRequest.PinUiConfig? = null,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestPinEncryptPin, Nothing>(ADAPTER, unknownFields) {
    /**
     * Compares unknownFields, then the config across all nine of its fields.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestPinEncryptPin) return false
      if (unknownFields != other.unknownFields) return false
      if (pin_ui_config != other.pin_ui_config) return false
      return true
    }

    /**
     * The unknownFields hash times 37 plus the config hash, or plus 0 when unset, cached once
     * non-zero.
     */
    public override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + (pin_ui_config?.hashCode() ?: 0)
        hashCode = result
      }
      return result
    }

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Embeds the config's toString, whose string fields are passed through sanitize, only when a
     * config is set.
     */
    public override fun toString(): String  {
      val result = mutableListOf<String>()
      if (pin_ui_config != null) result += """pin_ui_config=$pin_ui_config"""
      return result.joinToString(prefix = "RequestPinEncryptPin{", separator = ", ", postfix = "}")
    }

    /**
     * Replaces the config or unknownFields and keeps the other.
     */
    public fun copy(
      pin_ui_config: NycPinCryptoRequest.PinUiConfig? = this.pin_ui_config,
      unknownFields: ByteString = this.unknownFields
    ): RequestPinEncryptPin = RequestPinEncryptPin(pin_ui_config, unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestPinEncryptPin> = object :
          ProtoAdapter<RequestPinEncryptPin>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestPinEncryptPin::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinEncryptPin", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // Adds the config's tagged, length-prefixed body; its size depends on the nine field
        // values, and the length varint grows to 2 bytes once the body reaches 128 bytes.
        public override fun encodedSize(value: RequestPinEncryptPin): Int {
          var size = value.unknownFields.size
          size += PinUiConfig.ADAPTER.encodedSizeWithTag(1, value.pin_ui_config)
          return size
        }

        // Tag 1, then the unknown bytes.
        public override fun encode(writer: ProtoWriter, value: RequestPinEncryptPin) {
          PinUiConfig.ADAPTER.encodeWithTag(writer, 1, value.pin_ui_config)
          writer.writeBytes(value.unknownFields)
        }

        // Reverse of the forward order.
        public override fun encode(writer: ReverseProtoWriter, `value`: RequestPinEncryptPin) {
          writer.writeBytes(value.unknownFields)
          PinUiConfig.ADAPTER.encodeWithTag(writer, 1, value.pin_ui_config)
        }

        // A missing tag 1 leaves pin_ui_config null; a repeated one keeps the last config read.
        public override fun decode(reader: ProtoReader): RequestPinEncryptPin {
          var pin_ui_config: PinUiConfig? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> pin_ui_config = PinUiConfig.ADAPTER.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return RequestPinEncryptPin(
            pin_ui_config = pin_ui_config,
            unknownFields = unknownFields
          )
        }

        // Redacts the config, whose adapter keeps all nine fields, and clears unknownFields.
        public override fun redact(`value`: RequestPinEncryptPin): RequestPinEncryptPin =
            RequestPinEncryptPin(
          pin_ui_config = value.pin_ui_config?.let(PinUiConfig.ADAPTER::redact),
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Empty marker for slot 21, the highest tag. Its parent key takes two bytes: (21 shl 3) or 2 =
  // 170.
  public class RequestPinCleanUp(
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<RequestPinCleanUp, Nothing>(ADAPTER, unknownFields) {
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RequestPinCleanUp) return false
      if (unknownFields != other.unknownFields) return false
      return true
    }

    /**
     * Uncached hash of unknownFields.
     */
    public override fun hashCode(): Int = unknownFields.hashCode()

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    public override fun toString(): String = "RequestPinCleanUp{}"

    public fun copy(
      unknownFields: ByteString = this.unknownFields
    ): RequestPinCleanUp = RequestPinCleanUp(unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<RequestPinCleanUp> = object :
          ProtoAdapter<RequestPinCleanUp>(
          FieldEncoding.LENGTH_DELIMITED, 
          RequestPinCleanUp::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinCleanUp", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // Only the unknown bytes count.
        public override fun encodedSize(value: RequestPinCleanUp): Int {
          var size = value.unknownFields.size
          return size
        }

        public override fun encode(writer: ProtoWriter, value: RequestPinCleanUp) {
          writer.writeBytes(value.unknownFields)
        }

        public override fun encode(writer: ReverseProtoWriter, `value`: RequestPinCleanUp) {
          writer.writeBytes(value.unknownFields)
        }

        // Every tag read becomes unknown.
        public override fun decode(reader: ProtoReader): RequestPinCleanUp {
          val unknownFields = reader.forEachTag(reader::readUnknownField)
          return RequestPinCleanUp(
            unknownFields = unknownFields
          )
        }

        // Returns an instance with no unknown bytes.
        public override fun redact(`value`: RequestPinCleanUp): RequestPinCleanUp = RequestPinCleanUp(
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Leaf message with six non-null bytes fields on tags 1 to 6, each defaulting to
  // ByteString.EMPTY; it is carried by the wrappers in slots 2 and 14. Since none of the fields is
  // nullable, a field missing from the input and an empty one cannot be told apart after decoding.
  public class SCRPAuthenticationKeys(
    @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val pubKey: ByteString = ByteString.EMPTY,
    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val serialNumber: ByteString = ByteString.EMPTY,
    @field:WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val expirationDate: ByteString = ByteString.EMPTY,
    @field:WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val pubKeySignature: ByteString = ByteString.EMPTY,
    @field:WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val eccdhPubKey: ByteString = ByteString.EMPTY,
    @field:WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val eccdhPubKeySignature: ByteString = ByteString.EMPTY,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<SCRPAuthenticationKeys, Nothing>(ADAPTER, unknownFields) {
    /**
     * Compares unknownFields, then the six fields by content, and stops at the first difference.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is SCRPAuthenticationKeys) return false
      if (unknownFields != other.unknownFields) return false
      if (pubKey != other.pubKey) return false
      if (serialNumber != other.serialNumber) return false
      if (expirationDate != other.expirationDate) return false
      if (pubKeySignature != other.pubKeySignature) return false
      if (eccdhPubKey != other.eccdhPubKey) return false
      if (eccdhPubKeySignature != other.eccdhPubKeySignature) return false
      return true
    }

    /**
     * Seven-step fold with multiplier 37, cached once non-zero. For example, with unknownFields
     * hashing to 1 and each field hashing to 0, the result is 37^6 = 2565726409, which exceeds
     * Int.MAX_VALUE (2147483647) and wraps to -1729240887.
     */
    public override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + pubKey.hashCode()
        result = result * 37 + serialNumber.hashCode()
        result = result * 37 + expirationDate.hashCode()
        result = result * 37 + pubKeySignature.hashCode()
        result = result * 37 + eccdhPubKey.hashCode()
        result = result * 37 + eccdhPubKeySignature.hashCode()
        hashCode = result
      }
      return result
    }

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Prints all six fields every time, since none is nullable.
     */
    public override fun toString(): String  {
      val result = mutableListOf<String>()
      result += """pubKey=$pubKey"""
      result += """serialNumber=$serialNumber"""
      result += """expirationDate=$expirationDate"""
      result += """pubKeySignature=$pubKeySignature"""
      result += """eccdhPubKey=$eccdhPubKey"""
      result += """eccdhPubKeySignature=$eccdhPubKeySignature"""
      return result.joinToString(prefix = "SCRPAuthenticationKeys{", separator = ", ",
          postfix = "}")
    }

    /**
     * Each argument defaults to the current value, so copy(pubKey = x) changes only pubKey and
     * keeps unknownFields.
     */
    public fun copy(
      pubKey: ByteString = this.pubKey,
      serialNumber: ByteString = this.serialNumber,
      expirationDate: ByteString = this.expirationDate,
      pubKeySignature: ByteString = this.pubKeySignature,
      eccdhPubKey: ByteString = this.eccdhPubKey,
      eccdhPubKeySignature: ByteString = this.eccdhPubKeySignature,
      unknownFields: ByteString = this.unknownFields
    ): SCRPAuthenticationKeys = SCRPAuthenticationKeys(pubKey, serialNumber, expirationDate, pubKeySignature, eccdhPubKey, eccdhPubKeySignature, unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<SCRPAuthenticationKeys> = object :
          ProtoAdapter<SCRPAuthenticationKeys>(
          FieldEncoding.LENGTH_DELIMITED, 
          SCRPAuthenticationKeys::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.SCRPAuthenticationKeys", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // Each field costs a key byte, a length varint and its content. For example, a 65-byte
        // pubKey adds 1+1+65=67.
        public override fun encodedSize(value: SCRPAuthenticationKeys): Int {
          var size = value.unknownFields.size
          size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.pubKey)
          size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.serialNumber)
          size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.expirationDate)
          size += ProtoAdapter.BYTES.encodedSizeWithTag(4, value.pubKeySignature)
          size += ProtoAdapter.BYTES.encodedSizeWithTag(5, value.eccdhPubKey)
          size += ProtoAdapter.BYTES.encodedSizeWithTag(6, value.eccdhPubKeySignature)
          return size
        }

        // Tags 1 to 6 ascending, then the unknown bytes.
        public override fun encode(writer: ProtoWriter, value: SCRPAuthenticationKeys) {
          ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.pubKey)
          ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.serialNumber)
          ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.expirationDate)
          ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.pubKeySignature)
          ProtoAdapter.BYTES.encodeWithTag(writer, 5, value.eccdhPubKey)
          ProtoAdapter.BYTES.encodeWithTag(writer, 6, value.eccdhPubKeySignature)
          writer.writeBytes(value.unknownFields)
        }

        // Unknown bytes, then tags 6 down to 1, so the output order equals the forward method's.
        public override fun encode(writer: ReverseProtoWriter, `value`: SCRPAuthenticationKeys) {
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.BYTES.encodeWithTag(writer, 6, value.eccdhPubKeySignature)
          ProtoAdapter.BYTES.encodeWithTag(writer, 5, value.eccdhPubKey)
          ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.pubKeySignature)
          ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.expirationDate)
          ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.serialNumber)
          ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.pubKey)
        }

        // Each field starts empty and takes the last value read for its tag; any tag above 6 goes
        // to unknownFields.
        public override fun decode(reader: ProtoReader): SCRPAuthenticationKeys {
          var pubKey: ByteString = ByteString.EMPTY
          var serialNumber: ByteString = ByteString.EMPTY
          var expirationDate: ByteString = ByteString.EMPTY
          var pubKeySignature: ByteString = ByteString.EMPTY
          var eccdhPubKey: ByteString = ByteString.EMPTY
          var eccdhPubKeySignature: ByteString = ByteString.EMPTY
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> pubKey = ProtoAdapter.BYTES.decode(reader)
              2 -> serialNumber = ProtoAdapter.BYTES.decode(reader)
              3 -> expirationDate = ProtoAdapter.BYTES.decode(reader)
              4 -> pubKeySignature = ProtoAdapter.BYTES.decode(reader)
              5 -> eccdhPubKey = ProtoAdapter.BYTES.decode(reader)
              6 -> eccdhPubKeySignature = ProtoAdapter.BYTES.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return SCRPAuthenticationKeys(
            pubKey = pubKey,
            serialNumber = serialNumber,
            expirationDate = expirationDate,
            pubKeySignature = pubKeySignature,
            eccdhPubKey = eccdhPubKey,
            eccdhPubKeySignature = eccdhPubKeySignature,
            unknownFields = unknownFields
          )
        }

        // Copies all six byte fields unchanged and clears only unknownFields.
        public override fun redact(`value`: SCRPAuthenticationKeys): SCRPAuthenticationKeys =
            SCRPAuthenticationKeys(
          pubKey = value.pubKey,
          serialNumber = value.serialNumber,
          expirationDate = value.expirationDate,
          pubKeySignature = value.pubKeySignature,
          eccdhPubKey = value.eccdhPubKey,
          eccdhPubKeySignature = value.eccdhPubKeySignature,
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Leaf message with four non-null bytes fields on tags 1 to 4, carried inside
  // RequestAuthVerifyScrpSeedResponse in slot 5; each field defaults to ByteString.EMPTY.
  public class SCRPSeedResponse(
    @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val encryptedNonce: ByteString = ByteString.EMPTY,
    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val encryptedSCRPNonce: ByteString = ByteString.EMPTY,
    @field:WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val encryptedSeed: ByteString = ByteString.EMPTY,
    @field:WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val signature: ByteString = ByteString.EMPTY,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<SCRPSeedResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * Compares unknownFields, then the four fields by content, in tag order.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is SCRPSeedResponse) return false
      if (unknownFields != other.unknownFields) return false
      if (encryptedNonce != other.encryptedNonce) return false
      if (encryptedSCRPNonce != other.encryptedSCRPNonce) return false
      if (encryptedSeed != other.encryptedSeed) return false
      if (signature != other.signature) return false
      return true
    }

    /**
     * Five-step fold with multiplier 37; with hashes 1, 1, 1, 1, 1 it gives
     * ((((1*37+1)*37+1)*37+1)*37+1) = 1926221, which is cached.
     */
    public override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + encryptedNonce.hashCode()
        result = result * 37 + encryptedSCRPNonce.hashCode()
        result = result * 37 + encryptedSeed.hashCode()
        result = result * 37 + signature.hashCode()
        hashCode = result
      }
      return result
    }

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * All four fields are printed unconditionally.
     */
    public override fun toString(): String  {
      val result = mutableListOf<String>()
      result += """encryptedNonce=$encryptedNonce"""
      result += """encryptedSCRPNonce=$encryptedSCRPNonce"""
      result += """encryptedSeed=$encryptedSeed"""
      result += """signature=$signature"""
      return result.joinToString(prefix = "SCRPSeedResponse{", separator = ", ", postfix = "}")
    }

    /**
     * Defaults keep every current value, unknownFields included.
     */
    public fun copy(
      encryptedNonce: ByteString = this.encryptedNonce,
      encryptedSCRPNonce: ByteString = this.encryptedSCRPNonce,
      encryptedSeed: ByteString = this.encryptedSeed,
      signature: ByteString = this.signature,
      unknownFields: ByteString = this.unknownFields
    ): SCRPSeedResponse = SCRPSeedResponse(encryptedNonce, encryptedSCRPNonce, encryptedSeed, signature, unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<SCRPSeedResponse> = object :
          ProtoAdapter<SCRPSeedResponse>(
          FieldEncoding.LENGTH_DELIMITED, 
          SCRPSeedResponse::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.SCRPSeedResponse", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // Sums each field's key, length and content. A content of 128 bytes or more needs a 2-byte
        // length varint, so a 128-byte encryptedSeed adds 1+2+128=131.
        public override fun encodedSize(value: SCRPSeedResponse): Int {
          var size = value.unknownFields.size
          size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.encryptedNonce)
          size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.encryptedSCRPNonce)
          size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.encryptedSeed)
          size += ProtoAdapter.BYTES.encodedSizeWithTag(4, value.signature)
          return size
        }

        // Tags 1 to 4, then the unknown bytes.
        public override fun encode(writer: ProtoWriter, value: SCRPSeedResponse) {
          ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.encryptedNonce)
          ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.encryptedSCRPNonce)
          ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.encryptedSeed)
          ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.signature)
          writer.writeBytes(value.unknownFields)
        }

        // Unknown bytes, then tags 4 down to 1, which keeps the output identical to the forward
        // method.
        public override fun encode(writer: ReverseProtoWriter, `value`: SCRPSeedResponse) {
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.signature)
          ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.encryptedSeed)
          ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.encryptedSCRPNonce)
          ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.encryptedNonce)
        }

        // Fields absent from the input stay empty; a repeated tag keeps its last value.
        public override fun decode(reader: ProtoReader): SCRPSeedResponse {
          var encryptedNonce: ByteString = ByteString.EMPTY
          var encryptedSCRPNonce: ByteString = ByteString.EMPTY
          var encryptedSeed: ByteString = ByteString.EMPTY
          var signature: ByteString = ByteString.EMPTY
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> encryptedNonce = ProtoAdapter.BYTES.decode(reader)
              2 -> encryptedSCRPNonce = ProtoAdapter.BYTES.decode(reader)
              3 -> encryptedSeed = ProtoAdapter.BYTES.decode(reader)
              4 -> signature = ProtoAdapter.BYTES.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return SCRPSeedResponse(
            encryptedNonce = encryptedNonce,
            encryptedSCRPNonce = encryptedSCRPNonce,
            encryptedSeed = encryptedSeed,
            signature = signature,
            unknownFields = unknownFields
          )
        }

        // Copies the four byte fields as they are and drops unknownFields.
        public override fun redact(`value`: SCRPSeedResponse): SCRPSeedResponse = SCRPSeedResponse(
          encryptedNonce = value.encryptedNonce,
          encryptedSCRPNonce = value.encryptedSCRPNonce,
          encryptedSeed = value.encryptedSeed,
          signature = value.signature,
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Leaf message with two non-null bytes fields, cmacSignature at tag 1 and macSignature at tag 2,
  // carried in slot 7 through RequestAuthVerifySdkEccPubKeySigningResponse.
  public class SDKEccPubKeySigningResponse(
    @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val cmacSignature: ByteString = ByteString.EMPTY,
    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val macSignature: ByteString = ByteString.EMPTY,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<SDKEccPubKeySigningResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * Compares unknownFields, then both signatures by content.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is SDKEccPubKeySigningResponse) return false
      if (unknownFields != other.unknownFields) return false
      if (cmacSignature != other.cmacSignature) return false
      if (macSignature != other.macSignature) return false
      return true
    }

    /**
     * Cached fold; with hashes 1, 2 and 3 for unknownFields, cmacSignature and macSignature it
     * gives (1*37+2)*37+3=1446.
     */
    public override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + cmacSignature.hashCode()
        result = result * 37 + macSignature.hashCode()
        hashCode = result
      }
      return result
    }

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Both signatures are always printed.
     */
    public override fun toString(): String  {
      val result = mutableListOf<String>()
      result += """cmacSignature=$cmacSignature"""
      result += """macSignature=$macSignature"""
      return result.joinToString(prefix = "SDKEccPubKeySigningResponse{", separator = ", ",
          postfix = "}")
    }

    /**
     * Replaces any of the three values and keeps the rest.
     */
    public fun copy(
      cmacSignature: ByteString = this.cmacSignature,
      macSignature: ByteString = this.macSignature,
      unknownFields: ByteString = this.unknownFields
    ): SDKEccPubKeySigningResponse = SDKEccPubKeySigningResponse(cmacSignature, macSignature, unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<SDKEccPubKeySigningResponse> = object :
          ProtoAdapter<SDKEccPubKeySigningResponse>(
          FieldEncoding.LENGTH_DELIMITED, 
          SDKEccPubKeySigningResponse::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.SDKEccPubKeySigningResponse", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // Each signature adds key, length and content; two 16-byte signatures add 18+18=36.
        public override fun encodedSize(value: SDKEccPubKeySigningResponse): Int {
          var size = value.unknownFields.size
          size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.cmacSignature)
          size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.macSignature)
          return size
        }

        // Tag 1, tag 2, then the unknown bytes.
        public override fun encode(writer: ProtoWriter, value: SDKEccPubKeySigningResponse) {
          ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.cmacSignature)
          ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.macSignature)
          writer.writeBytes(value.unknownFields)
        }

        // Unknown bytes, tag 2, then tag 1, mirroring the forward method.
        public override fun encode(writer: ReverseProtoWriter, `value`: SDKEccPubKeySigningResponse)
            {
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.macSignature)
          ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.cmacSignature)
        }

        // Both start empty and take the last value read for their tag.
        public override fun decode(reader: ProtoReader): SDKEccPubKeySigningResponse {
          var cmacSignature: ByteString = ByteString.EMPTY
          var macSignature: ByteString = ByteString.EMPTY
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> cmacSignature = ProtoAdapter.BYTES.decode(reader)
              2 -> macSignature = ProtoAdapter.BYTES.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return SDKEccPubKeySigningResponse(
            cmacSignature = cmacSignature,
            macSignature = macSignature,
            unknownFields = unknownFields
          )
        }

        // Keeps both signatures unchanged and clears unknownFields.
        public override fun redact(`value`: SDKEccPubKeySigningResponse): SDKEccPubKeySigningResponse
            = SDKEccPubKeySigningResponse(
          cmacSignature = value.cmacSignature,
          macSignature = value.macSignature,
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Leaf message with three non-null bytes fields, encryptedPEK, nonce and signature on tags 1 to
  // 3, carried in slot 19 through RequestPinVerifyPekResponse.
  public class PEKResponse(
    @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val encryptedPEK: ByteString = ByteString.EMPTY,
    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val nonce: ByteString = ByteString.EMPTY,
    @field:WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val signature: ByteString = ByteString.EMPTY,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<PEKResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * Compares unknownFields, then the three fields by content.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is PEKResponse) return false
      if (unknownFields != other.unknownFields) return false
      if (encryptedPEK != other.encryptedPEK) return false
      if (nonce != other.nonce) return false
      if (signature != other.signature) return false
      return true
    }

    /**
     * Four-step fold with multiplier 37, cached once non-zero; with hashes 1, 0, 0 and 0 it gives
     * 37^3 = 50653.
     */
    public override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + encryptedPEK.hashCode()
        result = result * 37 + nonce.hashCode()
        result = result * 37 + signature.hashCode()
        hashCode = result
      }
      return result
    }

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * All three fields are printed unconditionally.
     */
    public override fun toString(): String  {
      val result = mutableListOf<String>()
      result += """encryptedPEK=$encryptedPEK"""
      result += """nonce=$nonce"""
      result += """signature=$signature"""
      return result.joinToString(prefix = "PEKResponse{", separator = ", ", postfix = "}")
    }

    /**
     * Defaults keep current values, so callers name only what changes.
     */
    public fun copy(
      encryptedPEK: ByteString = this.encryptedPEK,
      nonce: ByteString = this.nonce,
      signature: ByteString = this.signature,
      unknownFields: ByteString = this.unknownFields
    ): PEKResponse = PEKResponse(encryptedPEK, nonce, signature, unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<PEKResponse> = object :
          ProtoAdapter<PEKResponse>(
          FieldEncoding.LENGTH_DELIMITED, 
          PEKResponse::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.PEKResponse", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // Each field adds a key byte, a length varint and its content.
        public override fun encodedSize(value: PEKResponse): Int {
          var size = value.unknownFields.size
          size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.encryptedPEK)
          size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.nonce)
          size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.signature)
          return size
        }

        // Tags 1 to 3, then the unknown bytes.
        public override fun encode(writer: ProtoWriter, value: PEKResponse) {
          ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.encryptedPEK)
          ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.nonce)
          ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.signature)
          writer.writeBytes(value.unknownFields)
        }

        // Unknown bytes, then tags 3, 2 and 1, giving the same bytes as the forward method.
        public override fun encode(writer: ReverseProtoWriter, `value`: PEKResponse) {
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.signature)
          ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.nonce)
          ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.encryptedPEK)
        }

        // A field missing from the input stays ByteString.EMPTY; any tag above 3 is kept as
        // unknown.
        public override fun decode(reader: ProtoReader): PEKResponse {
          var encryptedPEK: ByteString = ByteString.EMPTY
          var nonce: ByteString = ByteString.EMPTY
          var signature: ByteString = ByteString.EMPTY
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> encryptedPEK = ProtoAdapter.BYTES.decode(reader)
              2 -> nonce = ProtoAdapter.BYTES.decode(reader)
              3 -> signature = ProtoAdapter.BYTES.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return PEKResponse(
            encryptedPEK = encryptedPEK,
            nonce = nonce,
            signature = signature,
            unknownFields = unknownFields
          )
        }

        // Copies the three fields unchanged and clears unknownFields.
        public override fun redact(`value`: PEKResponse): PEKResponse = PEKResponse(
          encryptedPEK = value.encryptedPEK,
          nonce = value.nonce,
          signature = value.signature,
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Leaf message with two non-null bytes fields, sdkEccPrivateKey at tag 1 and rngData at tag 2,
  // carried in slot 10 through RequestPinImportCryptolibState.
  public class CryptolibState(
    @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val sdkEccPrivateKey: ByteString = ByteString.EMPTY,
    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public val rngData: ByteString = ByteString.EMPTY,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<CryptolibState, Nothing>(ADAPTER, unknownFields) {
    /**
     * Compares unknownFields, then both byte fields by content.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is CryptolibState) return false
      if (unknownFields != other.unknownFields) return false
      if (sdkEccPrivateKey != other.sdkEccPrivateKey) return false
      if (rngData != other.rngData) return false
      return true
    }

    /**
     * Three-step fold, cached once non-zero; with hashes 2, 3 and 4 it gives (2*37+3)*37+4=2853.
     */
    public override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + sdkEccPrivateKey.hashCode()
        result = result * 37 + rngData.hashCode()
        hashCode = result
      }
      return result
    }

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Both fields are always printed.
     */
    public override fun toString(): String  {
      val result = mutableListOf<String>()
      result += """sdkEccPrivateKey=$sdkEccPrivateKey"""
      result += """rngData=$rngData"""
      return result.joinToString(prefix = "CryptolibState{", separator = ", ", postfix = "}")
    }

    /**
     * Replaces either byte field or unknownFields and keeps the rest.
     */
    public fun copy(
      sdkEccPrivateKey: ByteString = this.sdkEccPrivateKey,
      rngData: ByteString = this.rngData,
      unknownFields: ByteString = this.unknownFields
    ): CryptolibState = CryptolibState(sdkEccPrivateKey, rngData, unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<CryptolibState> = object :
          ProtoAdapter<CryptolibState>(
          FieldEncoding.LENGTH_DELIMITED, 
          CryptolibState::class, 
          "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.CryptolibState", 
          PROTO_3, 
          null, 
          "nyc_pin_message.proto"
        ) {
        // Key, length and content for each field; a 32-byte key and 48 bytes of rngData add
        // 34+50=84.
        public override fun encodedSize(value: CryptolibState): Int {
          var size = value.unknownFields.size
          size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.sdkEccPrivateKey)
          size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.rngData)
          return size
        }

        // Tag 1, tag 2, then the unknown bytes.
        public override fun encode(writer: ProtoWriter, value: CryptolibState) {
          ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.sdkEccPrivateKey)
          ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.rngData)
          writer.writeBytes(value.unknownFields)
        }

        // Unknown bytes, tag 2, then tag 1, mirroring the forward order.
        public override fun encode(writer: ReverseProtoWriter, `value`: CryptolibState) {
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.rngData)
          ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.sdkEccPrivateKey)
        }

        // Each field starts empty and keeps the last value read for its tag.
        public override fun decode(reader: ProtoReader): CryptolibState {
          var sdkEccPrivateKey: ByteString = ByteString.EMPTY
          var rngData: ByteString = ByteString.EMPTY
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> sdkEccPrivateKey = ProtoAdapter.BYTES.decode(reader)
              2 -> rngData = ProtoAdapter.BYTES.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return CryptolibState(
            sdkEccPrivateKey = sdkEccPrivateKey,
            rngData = rngData,
            unknownFields = unknownFields
          )
        }

        // Copies both byte fields unchanged and drops unknownFields.
        public override fun redact(`value`: CryptolibState): CryptolibState = CryptolibState(
          sdkEccPrivateKey = value.sdkEccPrivateKey,
          rngData = value.rngData,
          unknownFields = okio.ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  // Leaf message with nine non-null fields carried in slot 20 through RequestPinEncryptPin: two
  // UINT64 values held in Kotlin Long, five strings and two booleans on tags 1 to 9. UINT64 values
  // above Long.MAX_VALUE appear as negative Longs, and a negative Long is written as a 10-byte
  // varint.
  public class PinUiConfig(
    @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public val view_id: Long = 0,
    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public val title: String = "",
    @field:WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public val amount: String = "",
    @field:WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public val prompt: String = "",
    @field:WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public val startup: String = "",
    @field:WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public val extra: String = "",
    @field:WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public val timeout: Long = 0,
    @field:WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public val show_upside_down: Boolean = false,
    @field:WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public val enable_bypass_pin: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<PinUiConfig, Nothing>(ADAPTER, unknownFields) {
    /**
     * Compares unknownFields, then the nine fields in tag order; strings compare by content.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is PinUiConfig) return false
      if (unknownFields != other.unknownFields) return false
      if (view_id != other.view_id) return false
      if (title != other.title) return false
      if (amount != other.amount) return false
      if (prompt != other.prompt) return false
      if (startup != other.startup) return false
      if (extra != other.extra) return false
      if (timeout != other.timeout) return false
      if (show_upside_down != other.show_upside_down) return false
      if (enable_bypass_pin != other.enable_bypass_pin) return false
      return true
    }

    /**
     * Ten-step fold with multiplier 37, cached once non-zero. Long.hashCode folds the value's high
     * and low 32 bits together, and each field's hash enters in declaration order.
     */
    public override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + view_id.hashCode()
        result = result * 37 + title.hashCode()
        result = result * 37 + amount.hashCode()
        result = result * 37 + prompt.hashCode()
        result = result * 37 + startup.hashCode()
        result = result * 37 + extra.hashCode()
        result = result * 37 + timeout.hashCode()
        result = result * 37 + show_upside_down.hashCode()
        result = result * 37 + enable_bypass_pin.hashCode()
        hashCode = result
      }
      return result
    }

    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Prints all nine fields. The strings pass through Wire's sanitize, and numbers and booleans
     * are printed as they are.
     */
    public override fun toString(): String  {
      val result = mutableListOf<String>()
      result += """view_id=$view_id"""
      // sanitize escapes characters in the string that could be mistaken for the separators and
      // braces of this output.
      result += """title=${sanitize(title)}"""
      result += """amount=${sanitize(amount)}"""
      result += """prompt=${sanitize(prompt)}"""
      result += """startup=${sanitize(startup)}"""
      result += """extra=${sanitize(extra)}"""
      result += """timeout=$timeout"""
      result += """show_upside_down=$show_upside_down"""
      result += """enable_bypass_pin=$enable_bypass_pin"""
      return result.joinToString(prefix = "PinUiConfig{", separator = ", ", postfix = "}")
    }

    /**
     * Every argument defaults to its current value, so copy(timeout = 30) changes only timeout.
     */
    public fun copy(
      view_id: Long = this.view_id,
      title: String = this.title,
      amount: String = this.amount,
      prompt: String = this.prompt,
      startup: String = this.startup,
      extra: String = this.extra,
      timeout: Long = this.timeout,
      show_upside_down: Boolean = this.show_upside_down,
      enable_bypass_pin: Boolean = this.enable_bypass_pin,
      unknownFields: ByteString = this.unknownFields
    ): PinUiConfig = PinUiConfig(view_id, title, amount, prompt, startup, extra, timeout, show_upside_down, enable_bypass_pin, unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<PinUiConfig> = object : ProtoAdapter<PinUiConfig>(
        FieldEncoding.LENGTH_DELIMITED, 
        PinUiConfig::class, 
        "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.PinUiConfig", 
        PROTO_3, 
        null, 
        "nyc_pin_message.proto"
      ) {
        // Sums the tagged size of each field. For example, view_id 300 costs 3 bytes: key byte 8,
        // then the varint 0xAC 0x02. A title "ab" costs 4: key byte 18, length 2 and two UTF-8
        // bytes.
        public override fun encodedSize(value: PinUiConfig): Int {
          var size = value.unknownFields.size
          size += ProtoAdapter.UINT64.encodedSizeWithTag(1, value.view_id)
          size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.title)
          size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.amount)
          size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.prompt)
          size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.startup)
          size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.extra)
          // A negative timeout is encoded as a 10-byte varint plus its key, 11 bytes.
          size += ProtoAdapter.UINT64.encodedSizeWithTag(7, value.timeout)
          // A boolean is a one-byte varint after its key.
          size += ProtoAdapter.BOOL.encodedSizeWithTag(8, value.show_upside_down)
          size += ProtoAdapter.BOOL.encodedSizeWithTag(9, value.enable_bypass_pin)
          return size
        }

        // Tags 1 to 9 ascending, then the unknown bytes.
        public override fun encode(writer: ProtoWriter, value: PinUiConfig) {
          ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.view_id)
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
          ProtoAdapter.STRING.encodeWithTag(writer, 3, value.amount)
          ProtoAdapter.STRING.encodeWithTag(writer, 4, value.prompt)
          ProtoAdapter.STRING.encodeWithTag(writer, 5, value.startup)
          ProtoAdapter.STRING.encodeWithTag(writer, 6, value.extra)
          ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.timeout)
          ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.show_upside_down)
          ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.enable_bypass_pin)
          writer.writeBytes(value.unknownFields)
        }

        // Unknown bytes, then tags 9 down to 1, so the output equals the forward method's.
        public override fun encode(writer: ReverseProtoWriter, `value`: PinUiConfig) {
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.enable_bypass_pin)
          ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.show_upside_down)
          ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.timeout)
          ProtoAdapter.STRING.encodeWithTag(writer, 6, value.extra)
          ProtoAdapter.STRING.encodeWithTag(writer, 5, value.startup)
          ProtoAdapter.STRING.encodeWithTag(writer, 4, value.prompt)
          ProtoAdapter.STRING.encodeWithTag(writer, 3, value.amount)
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
          ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.view_id)
        }

        // Fields start at 0, "" or false and take the last value read for their tag; tags above 9
        // go to unknownFields.
        public override fun decode(reader: ProtoReader): PinUiConfig {
          var view_id: Long = 0
          var title: String = ""
          var amount: String = ""
          var prompt: String = ""
          var startup: String = ""
          var extra: String = ""
          var timeout: Long = 0
          var show_upside_down: Boolean = false
          var enable_bypass_pin: Boolean = false
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              // UINT64.decode returns a Long, so 64-bit values above Long.MAX_VALUE come back
              // negative.
              1 -> view_id = ProtoAdapter.UINT64.decode(reader)
              2 -> title = ProtoAdapter.STRING.decode(reader)
              3 -> amount = ProtoAdapter.STRING.decode(reader)
              4 -> prompt = ProtoAdapter.STRING.decode(reader)
              5 -> startup = ProtoAdapter.STRING.decode(reader)
              6 -> extra = ProtoAdapter.STRING.decode(reader)
              7 -> timeout = ProtoAdapter.UINT64.decode(reader)
              8 -> show_upside_down = ProtoAdapter.BOOL.decode(reader)
              9 -> enable_bypass_pin = ProtoAdapter.BOOL.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return PinUiConfig(
            view_id = view_id,
            title = title,
            amount = amount,
            prompt = prompt,
            startup = startup,
            extra = extra,
            timeout = timeout,
            show_upside_down = show_upside_down,
            enable_bypass_pin = enable_bypass_pin,
            unknownFields = unknownFields
          )
        }

        // Copies all nine fields unchanged and clears only unknownFields.
        public override fun redact(`value`: PinUiConfig): PinUiConfig = PinUiConfig(
          view_id = value.view_id,
          title = value.title,
          amount = value.amount,
          prompt = value.prompt,
          startup = value.startup,
          extra = value.extra,
          timeout = value.timeout,
          show_upside_down = value.show_upside_down,
          enable_bypass_pin = value.enable_bypass_pin,
          unknownFields = okio.ByteString.EMPTY
        )
      }

      // Fixed serialVersionUID for PinUiConfig, stored as a static field of that class.
      private const val serialVersionUID: Long = 0L
    }
  }
}
