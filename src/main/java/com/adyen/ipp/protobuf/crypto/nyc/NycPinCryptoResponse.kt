/*
 * Models the proto3 reply to a PIN cryptography request and its binary form using the Wire
 * runtime. The outer message carries a result code and at most one of five nested reply variants,
 * and each variant is its own immutable message with its own ProtoAdapter. Encoding goes through
 * ADAPTER, which writes the result code under tag 1 and hands any present variant to that
 * variant's adapter under tags 2 to 6; decoding reads tags until the input ends and rebuilds every
 * object through its constructor. Tags an adapter does not recognise are kept as raw bytes in
 * unknownFields and written out again on encode, so a decode-then-encode round trip keeps them.
 * Instances are never mutated: hash codes are computed once and cached in the base Message, and
 * copy builds a new instance through the same constructor.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.countNonNull
import okio.ByteString

/**
 * Holds one reply: result_code is always present and defaults to UNKNOWN, while the five variant
 * properties are nullable and mutually exclusive. The constructor arguments are stored in
 * read-only properties, so an instance cannot change after the init check passes.
 */
public class NycPinCryptoResponse(
  result_code: NycPinResultCode = NycPinResultCode.UNKNOWN,
  response_generic: ResponseGeneric? = null,
  response_sdk_pubkey_signature: ResponseSDKPubKeySignature? = null,
  response_sdk_ecc_pubkey_signature: ResponseSDKEccPubKeySignature? = null,
  response_pan_token_nonce: ResponsePANTokenNonce? = null,
  response_encrypt_pin: ResponseEncryptPin? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<NycPinCryptoResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * The check reads the constructor parameters, so it runs on direct construction, on copy and on
   * decode alike, and a violation surfaces as the IllegalArgumentException thrown by require.
   */
  init {
    // The response variants form a oneof: at most one may be set.
    require(countNonNull(response_generic, response_sdk_pubkey_signature,
        response_sdk_ecc_pubkey_signature, response_pan_token_nonce, response_encrypt_pin) <= 1) {
      "At most one of response_generic, response_sdk_pubkey_signature, response_sdk_ecc_pubkey_signature, response_pan_token_nonce, response_encrypt_pin may be non-null"
    }
  }

  /**
   * Defaults to UNKNOWN, which ADAPTER never writes, so a reply without tag 1 and a reply that
   * explicitly carried UNKNOWN decode to equal objects.
   */
  public val result_code: NycPinResultCode = result_code

  /**
   * The generic response.
   */
  public val response_generic: ResponseGeneric? = response_generic

  /**
   * The SDK public key + signature.
   */
  public val response_sdk_pubkey_signature: ResponseSDKPubKeySignature? =
      response_sdk_pubkey_signature

  /**
   * The SDK public key + nonce + signature.
   */
  public val response_sdk_ecc_pubkey_signature: ResponseSDKEccPubKeySignature? =
      response_sdk_ecc_pubkey_signature

  /**
   * The PAN token nonce response.
   */
  public val response_pan_token_nonce: ResponsePANTokenNonce? = response_pan_token_nonce

  /**
   * The encrypt-PIN response.
   */
  public val response_encrypt_pin: ResponseEncryptPin? = response_encrypt_pin

  /**
   * HIDDEN removes the method from Kotlin resolution entirely, so Kotlin code cannot call it at
   * all; it exists only to provide the override that Message requires.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Any call that still reaches it, for example from Java, ends in AssertionError; build instances
   * with the constructor or copy instead.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Equality is field by field and includes unknownFields, so two replies with the same known
   * fields but different preserved unknown bytes are unequal; nested variants are compared through
   * their own equals.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is NycPinCryptoResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (result_code != other.result_code) return false
    if (response_generic != other.response_generic) return false
    if (response_sdk_pubkey_signature != other.response_sdk_pubkey_signature) return false
    if (response_sdk_ecc_pubkey_signature != other.response_sdk_ecc_pubkey_signature) return false
    if (response_pan_token_nonce != other.response_pan_token_nonce) return false
    if (response_encrypt_pin != other.response_encrypt_pin) return false
    return true
  }

  /**
   * The value is cached in the base class field super.hashCode, where 0 means not yet computed.
   * Each step is result * 37 + next field in wrapping Int arithmetic, and a null variant
   * contributes 0. A result that happens to be 0 is recomputed on every call and gives the same
   * number each time. The cache relies on every property being read-only.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + result_code.hashCode()
      result = result * 37 + (response_generic?.hashCode() ?: 0)
      result = result * 37 + (response_sdk_pubkey_signature?.hashCode() ?: 0)
      result = result * 37 + (response_sdk_ecc_pubkey_signature?.hashCode() ?: 0)
      result = result * 37 + (response_pan_token_nonce?.hashCode() ?: 0)
      result = result * 37 + (response_encrypt_pin?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  /**
   * result_code is always listed and variants only when non-null, so an instance that passed the
   * init check shows at most two entries.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """result_code=$result_code"""
    if (response_generic != null) result += """response_generic=$response_generic"""
    if (response_sdk_pubkey_signature != null) result +=
        """response_sdk_pubkey_signature=$response_sdk_pubkey_signature"""
    if (response_sdk_ecc_pubkey_signature != null) result +=
        """response_sdk_ecc_pubkey_signature=$response_sdk_ecc_pubkey_signature"""
    if (response_pan_token_nonce != null) result +=
        """response_pan_token_nonce=$response_pan_token_nonce"""
    if (response_encrypt_pin != null) result +=
        """response_encrypt_pin=$response_encrypt_pin"""
    // For a reply holding only a generic variant, the output reads
    // NycPinCryptoResponse{result_code=..., response_generic=ResponseGeneric{payload=...}}, with
    // the nested part produced by the variant's own toString.
    return result.joinToString(prefix = "NycPinCryptoResponse{", separator = ", ", postfix = "}")
  }

  /**
   * Every argument defaults to the current value and the result goes through the constructor, so
   * the one-variant rule still applies. For example, copy(response_generic = g) on an instance
   * whose response_encrypt_pin is set throws unless response_encrypt_pin = null is passed as well.
   */
  public fun copy(
    result_code: NycPinResultCode = this.result_code,
    response_generic: ResponseGeneric? = this.response_generic,
    response_sdk_pubkey_signature: ResponseSDKPubKeySignature? = this.response_sdk_pubkey_signature,
    response_sdk_ecc_pubkey_signature: ResponseSDKEccPubKeySignature? =
        this.response_sdk_ecc_pubkey_signature,
    response_pan_token_nonce: ResponsePANTokenNonce? = this.response_pan_token_nonce,
    response_encrypt_pin: ResponseEncryptPin? = this.response_encrypt_pin,
    unknownFields: ByteString = this.unknownFields
  ): NycPinCryptoResponse = NycPinCryptoResponse(result_code, response_generic,
      response_sdk_pubkey_signature, response_sdk_ecc_pubkey_signature, response_pan_token_nonce,
      response_encrypt_pin, unknownFields)

  /**
   * The response of the ECC + Signature protocol.
   */
  public class ResponseSDKEccPubKeySignature(
    sdkEccPubKey: ByteString = ByteString.EMPTY,
    scrpNonce: ByteString = ByteString.EMPTY,
    signature: ByteString = ByteString.EMPTY,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<ResponseSDKEccPubKeySignature, Nothing>(ADAPTER, unknownFields) {
    // Empty bytes are the default and are never put on the wire, so an absent field and an
    // explicitly empty one decode to the same value; the same holds for scrpNonce and signature
    // below.
    public val sdkEccPubKey: ByteString = sdkEccPubKey

    public val scrpNonce: ByteString = scrpNonce

    public val signature: ByteString = signature

    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN
    )
    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    // After unknownFields, the three byte strings are compared by content, because ByteString
    // equality compares bytes rather than identity.
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is ResponseSDKEccPubKeySignature) return false
      if (unknownFields != other.unknownFields) return false
      if (sdkEccPubKey != other.sdkEccPubKey) return false
      if (scrpNonce != other.scrpNonce) return false
      if (signature != other.signature) return false
      return true
    }

    // This uses the same lazy cache as the outer hashCode. If u, k, n and s are the hash codes of
    // unknownFields, sdkEccPubKey, scrpNonce and signature, the stored value is ((u * 37 + k) * 37
    // + n) * 37 + s, wrapping on overflow.
    public override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + sdkEccPubKey.hashCode()
        result = result * 37 + scrpNonce.hashCode()
        result = result * 37 + signature.hashCode()
        super.hashCode = result
      }
      return result
    }

    // All three fields are listed even when empty, unlike the outer toString, which skips null
    // variants.
    public override fun toString(): String {
      val result = mutableListOf<String>()
      result += """sdkEccPubKey=$sdkEccPubKey"""
      result += """scrpNonce=$scrpNonce"""
      result += """signature=$signature"""
      return result.joinToString(prefix = "ResponseSDKEccPubKeySignature{", separator = ", ",
          postfix = "}")
    }

    // This class has no cross-field rule, so any combination of arguments yields a valid instance.
    public fun copy(
      sdkEccPubKey: ByteString = this.sdkEccPubKey,
      scrpNonce: ByteString = this.scrpNonce,
      signature: ByteString = this.signature,
      unknownFields: ByteString = this.unknownFields
    ): ResponseSDKEccPubKeySignature = ResponseSDKEccPubKeySignature(sdkEccPubKey, scrpNonce,
        signature, unknownFields)

    public companion object {
      // @JvmField exposes the adapter to Java as a static field instead of a getter.
      // LENGTH_DELIMITED means the message is embedded in its parent as a length-prefixed byte
      // block.
      @JvmField
      public val ADAPTER: ProtoAdapter<ResponseSDKEccPubKeySignature> = object :
          ProtoAdapter<ResponseSDKEccPubKeySignature>(
        FieldEncoding.LENGTH_DELIMITED, 
        ResponseSDKEccPubKeySignature::class, 
        "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoResponse.ResponseSDKEccPubKeySignature",
        PROTO_3, 
        null, 
        "nyc_pin_message.proto"
      ) {
        // The size is the raw unknownFields length plus, for each non-empty field, one tag byte, a
        // varint length and the bytes themselves. For example, a 32-byte scrpNonce under tag 2
        // adds 1 + 1 + 32 = 34 bytes, and a length of 128 or more needs a second length byte. This
        // must match encode exactly, because the number becomes the length prefix when this
        // message is nested.
        public override fun encodedSize(`value`: ResponseSDKEccPubKeySignature): Int {
          var size = value.unknownFields.size
          if (value.sdkEccPubKey != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.sdkEccPubKey)
          if (value.scrpNonce != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.scrpNonce)
          if (value.signature != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.signature)
          return size
        }

        // Fields are written in ascending tag order, empty ones are skipped, and the preserved
        // unknown bytes are appended verbatim after them.
        public override fun encode(writer: ProtoWriter, `value`: ResponseSDKEccPubKeySignature): Unit {
          if (value.sdkEccPubKey != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.sdkEccPubKey)
          if (value.scrpNonce != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.scrpNonce)
          if (value.signature != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.signature)
          writer.writeBytes(value.unknownFields)
        }

        // ReverseProtoWriter fills its output from the end backwards, so the steps run in the
        // opposite order to the forward encode. The resulting layout is the same: tag 1, tag 2,
        // tag 3, then the unknown bytes.
        public override fun encode(writer: ReverseProtoWriter, `value`: ResponseSDKEccPubKeySignature): Unit {
          writer.writeBytes(value.unknownFields)
          if (value.signature != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.signature)
          if (value.scrpNonce != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.scrpNonce)
          if (value.sdkEccPubKey != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.sdkEccPubKey)
        }

        // Each local starts at its default and is overwritten whenever its tag is read, so a
        // repeated tag keeps only its last value and a missing tag leaves the default. forEachTag
        // returns the bytes that readUnknownField collected for every other tag.
        public override fun decode(reader: ProtoReader): ResponseSDKEccPubKeySignature {
          var sdkEccPubKey: ByteString = ByteString.EMPTY
          var scrpNonce: ByteString = ByteString.EMPTY
          var signature: ByteString = ByteString.EMPTY
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> sdkEccPubKey = ProtoAdapter.BYTES.decode(reader)
              2 -> scrpNonce = ProtoAdapter.BYTES.decode(reader)
              3 -> signature = ProtoAdapter.BYTES.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return ResponseSDKEccPubKeySignature(
            sdkEccPubKey = sdkEccPubKey,
            scrpNonce = scrpNonce,
            signature = signature,
            unknownFields = unknownFields
          )
        }

        // Only the preserved unknown bytes are cleared; the key, nonce and signature pass
        // unchanged into the copy.
        public override fun  redact(`value`: ResponseSDKEccPubKeySignature): ResponseSDKEccPubKeySignature = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

      // Fixes the Java serialization version identifier of this class at 0.
      private const val serialVersionUID: Long = 0L
    }
  }

  /**
   * The response carrying the SDK public key and its signature.
   */
  public class ResponseSDKPubKeySignature(
    pubKey: ByteString = ByteString.EMPTY,
    expirationDate: ByteString = ByteString.EMPTY,
    signature: ByteString = ByteString.EMPTY,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<ResponseSDKPubKeySignature, Nothing>(ADAPTER, unknownFields) {
    /**
     * These are opaque bytes; as with the other two fields, empty means absent on the wire.
     */
    public val pubKey: ByteString = pubKey

    /**
     * Kept as raw bytes; nothing in this class parses or validates the contents as a date.
     */
    public val expirationDate: ByteString = expirationDate

    public val signature: ByteString = signature

    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN
    )
    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Compares unknownFields and then pubKey, expirationDate and signature by content.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is ResponseSDKPubKeySignature) return false
      if (unknownFields != other.unknownFields) return false
      if (pubKey != other.pubKey) return false
      if (expirationDate != other.expirationDate) return false
      if (signature != other.signature) return false
      return true
    }

    /**
     * This uses the same 37-multiplier chain over unknownFields, pubKey, expirationDate and
     * signature, in that order, and is cached after the first non-zero result.
     */
    public override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + pubKey.hashCode()
        result = result * 37 + expirationDate.hashCode()
        result = result * 37 + signature.hashCode()
        super.hashCode = result
      }
      return result
    }

    /**
     * Prints all three byte strings through ByteString.toString, including empty ones.
     */
    public override fun toString(): String {
      val result = mutableListOf<String>()
      result += """pubKey=$pubKey"""
      result += """expirationDate=$expirationDate"""
      result += """signature=$signature"""
      return result.joinToString(prefix = "ResponseSDKPubKeySignature{", separator = ", ", postfix =
          "}")
    }

    public fun copy(
      pubKey: ByteString = this.pubKey,
      expirationDate: ByteString = this.expirationDate,
      signature: ByteString = this.signature,
      unknownFields: ByteString = this.unknownFields
    ): ResponseSDKPubKeySignature = ResponseSDKPubKeySignature(pubKey, expirationDate, signature,
        unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<ResponseSDKPubKeySignature> = object :
          ProtoAdapter<ResponseSDKPubKeySignature>(
        FieldEncoding.LENGTH_DELIMITED, 
        ResponseSDKPubKeySignature::class, 
        "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoResponse.ResponseSDKPubKeySignature",
        PROTO_3, 
        null, 
        "nyc_pin_message.proto"
      ) {
        // For example, a 200-byte signature under tag 3 adds one tag byte, two varint length bytes
        // (200 needs two 7-bit groups) and the 200 bytes, 203 in total.
        public override fun encodedSize(`value`: ResponseSDKPubKeySignature): Int {
          var size = value.unknownFields.size
          if (value.pubKey != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.pubKey)
          if (value.expirationDate != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.expirationDate)
          if (value.signature != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.signature)
          return size
        }

        // Writes tags 1 to 3 in ascending order and then the unknown bytes; the reverse encode
        // below must produce the identical layout.
        public override fun encode(writer: ProtoWriter, `value`: ResponseSDKPubKeySignature): Unit {
          if (value.pubKey != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.pubKey)
          if (value.expirationDate != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.expirationDate)
          if (value.signature != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.signature)
          writer.writeBytes(value.unknownFields)
        }

        // Mirrors the forward encode back to front: the unknown bytes are written first because
        // they end up last.
        public override fun encode(writer: ReverseProtoWriter, `value`: ResponseSDKPubKeySignature):
            Unit {
          writer.writeBytes(value.unknownFields)
          if (value.signature != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.signature)
          if (value.expirationDate != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.expirationDate)
          if (value.pubKey != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.pubKey)
        }

        // Any tag other than 1 to 3 is kept as raw bytes rather than dropped. A field present on
        // the wire with zero length decodes to EMPTY, the same as if it were absent.
        public override fun decode(reader: ProtoReader): ResponseSDKPubKeySignature {
          var pubKey: ByteString = ByteString.EMPTY
          var expirationDate: ByteString = ByteString.EMPTY
          var signature: ByteString = ByteString.EMPTY
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> pubKey = ProtoAdapter.BYTES.decode(reader)
              2 -> expirationDate = ProtoAdapter.BYTES.decode(reader)
              3 -> signature = ProtoAdapter.BYTES.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return ResponseSDKPubKeySignature(
            pubKey = pubKey,
            expirationDate = expirationDate,
            signature = signature,
            unknownFields = unknownFields
          )
        }

        // As in the other nested adapters, every known field is kept and only unknownFields is
        // cleared.
        public override fun  redact(`value`: ResponseSDKPubKeySignature): ResponseSDKPubKeySignature =
            value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  /**
   * The response of the PAN token nonce protocol.
   */
  public class ResponsePANTokenNonce(
    nonce: ByteString = ByteString.EMPTY,
    signature: ByteString = ByteString.EMPTY,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<ResponsePANTokenNonce, Nothing>(ADAPTER, unknownFields) {
    /**
     * Stored under tag 1 and paired with signature under tag 2; both are opaque bytes that this
     * class never inspects.
     */
    public val nonce: ByteString = nonce

    public val signature: ByteString = signature

    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN
    )
    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Compares unknownFields, then nonce and signature by content.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is ResponsePANTokenNonce) return false
      if (unknownFields != other.unknownFields) return false
      if (nonce != other.nonce) return false
      if (signature != other.signature) return false
      return true
    }

    /**
     * Cached chain: with u, n and s the hash codes of unknownFields, nonce and signature, the
     * value is (u * 37 + n) * 37 + s.
     */
    public override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + nonce.hashCode()
        result = result * 37 + signature.hashCode()
        super.hashCode = result
      }
      return result
    }

    public override fun toString(): String {
      val result = mutableListOf<String>()
      result += """nonce=$nonce"""
      result += """signature=$signature"""
      return result.joinToString(prefix = "ResponsePANTokenNonce{", separator = ", ", postfix = "}")
    }

    /**
     * Any pair of byte strings is accepted, because this variant has no cross-field rule.
     */
    public fun copy(
      nonce: ByteString = this.nonce,
      signature: ByteString = this.signature,
      unknownFields: ByteString = this.unknownFields
    ): ResponsePANTokenNonce = ResponsePANTokenNonce(nonce, signature, unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<ResponsePANTokenNonce> = object :
          ProtoAdapter<ResponsePANTokenNonce>(
        FieldEncoding.LENGTH_DELIMITED, 
        ResponsePANTokenNonce::class, 
        "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoResponse.ResponsePANTokenNonce",
        PROTO_3, 
        null, 
        "nyc_pin_message.proto"
      ) {
        // For example, a 16-byte nonce and a 64-byte signature encode to (1 + 1 + 16) + (1 + 1 +
        // 64) = 84 bytes, plus any unknown bytes.
        public override fun encodedSize(`value`: ResponsePANTokenNonce): Int {
          var size = value.unknownFields.size
          if (value.nonce != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.nonce)
          if (value.signature != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.signature)
          return size
        }

        // Writes nonce, then signature, then the unknown bytes, each field only when non-empty.
        public override fun encode(writer: ProtoWriter, `value`: ResponsePANTokenNonce): Unit {
          if (value.nonce != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.nonce)
          if (value.signature != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.signature)
          writer.writeBytes(value.unknownFields)
        }

        // Mirror of the forward encode for the back-to-front writer.
        public override fun encode(writer: ReverseProtoWriter, `value`: ResponsePANTokenNonce): Unit {
          writer.writeBytes(value.unknownFields)
          if (value.signature != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.signature)
          if (value.nonce != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.nonce)
        }

        // Recognises tags 1 and 2; a repeat of either keeps its last value, and everything else
        // goes to unknownFields.
        public override fun decode(reader: ProtoReader): ResponsePANTokenNonce {
          var nonce: ByteString = ByteString.EMPTY
          var signature: ByteString = ByteString.EMPTY
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> nonce = ProtoAdapter.BYTES.decode(reader)
              2 -> signature = ProtoAdapter.BYTES.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return ResponsePANTokenNonce(
            nonce = nonce,
            signature = signature,
            unknownFields = unknownFields
          )
        }

        // Keeps nonce and signature and empties only unknownFields.
        public override fun  redact(`value`: ResponsePANTokenNonce): ResponsePANTokenNonce =
            value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  /**
   * The response of the PAN encrypt PIN protocol.
   */
  public class ResponseEncryptPin(
    pin_result_code: Int = 0,
    pin_block: ByteString = ByteString.EMPTY,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<ResponseEncryptPin, Nothing>(ADAPTER, unknownFields) {
    /**
     * The result code of the PIN result.
     */
    public val pin_result_code: Int = pin_result_code

    /**
     * The encrypted PIN block.
     */
    public val pin_block: ByteString = pin_block

    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN
    )
    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Compares the Int code by value and pin_block by content, after unknownFields.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is ResponseEncryptPin) return false
      if (unknownFields != other.unknownFields) return false
      if (pin_result_code != other.pin_result_code) return false
      if (pin_block != other.pin_block) return false
      return true
    }

    /**
     * Int.hashCode is the number itself, so with u and b the hash codes of unknownFields and
     * pin_block and a code of 5, the cached value is (u * 37 + 5) * 37 + b.
     */
    public override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + pin_result_code.hashCode()
        result = result * 37 + pin_block.hashCode()
        super.hashCode = result
      }
      return result
    }

    public override fun toString(): String {
      val result = mutableListOf<String>()
      result += """pin_result_code=$pin_result_code"""
      result += """pin_block=$pin_block"""
      return result.joinToString(prefix = "ResponseEncryptPin{", separator = ", ", postfix = "}")
    }

    /**
     * Any code and block combination is accepted; there is no rule linking the two fields.
     */
    public fun copy(
      pin_result_code: Int = this.pin_result_code,
      pin_block: ByteString = this.pin_block,
      unknownFields: ByteString = this.unknownFields
    ): ResponseEncryptPin = ResponseEncryptPin(pin_result_code, pin_block, unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<ResponseEncryptPin> = object :
          ProtoAdapter<ResponseEncryptPin>(
        FieldEncoding.LENGTH_DELIMITED, 
        ResponseEncryptPin::class, 
        "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoResponse.ResponseEncryptPin",
        PROTO_3, 
        null, 
        "nyc_pin_message.proto"
      ) {
        // pin_result_code is sized as an unsigned varint. For example, 300 under tag 1 costs one
        // tag byte plus two varint bytes (0xAC 0x02), 3 in total, while a negative Int is treated
        // as its unsigned 32-bit value and costs the maximum 5 varint bytes. Zero is the default
        // and costs nothing.
        public override fun encodedSize(`value`: ResponseEncryptPin): Int {
          var size = value.unknownFields.size
          if (value.pin_result_code != 0) size +=
              ProtoAdapter.UINT32.encodedSizeWithTag(1, value.pin_result_code)
          if (value.pin_block != ByteString.EMPTY) size +=
              ProtoAdapter.BYTES.encodedSizeWithTag(2, value.pin_block)
          return size
        }

        // Writes pin_result_code before pin_block, skipping either one when it is at its default
        // (0 or empty), and then appends the unknown bytes.
        public override fun encode(writer: ProtoWriter, `value`: ResponseEncryptPin): Unit {
          if (value.pin_result_code != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1,
              value.pin_result_code)
          if (value.pin_block != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2,
              value.pin_block)
          writer.writeBytes(value.unknownFields)
        }

        // Back-to-front mirror of the forward encode: unknown bytes first, then tag 2, then tag 1.
        public override fun encode(writer: ReverseProtoWriter, `value`: ResponseEncryptPin): Unit {
          writer.writeBytes(value.unknownFields)
          if (value.pin_block != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2,
              value.pin_block)
          if (value.pin_result_code != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1,
              value.pin_result_code)
        }

        public override fun decode(reader: ProtoReader): ResponseEncryptPin {
          var pin_result_code: Int = 0
          var pin_block: ByteString = ByteString.EMPTY
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              // The UINT32 adapter returns a Kotlin Int, so a wire value of 2^31 or more arrives
              // here as a negative number and must be read as unsigned to recover it.
              1 -> pin_result_code = ProtoAdapter.UINT32.decode(reader)
              2 -> pin_block = ProtoAdapter.BYTES.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return ResponseEncryptPin(
            pin_result_code = pin_result_code,
            pin_block = pin_block,
            unknownFields = unknownFields
          )
        }

        // Keeps pin_result_code and pin_block as they are; only unknownFields is emptied.
        public override fun  redact(`value`: ResponseEncryptPin): ResponseEncryptPin = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  /**
   * The generic response.
   */
  public class ResponseGeneric(
    payload: ByteString = ByteString.EMPTY,
    unknownFields: ByteString = ByteString.EMPTY
  ) : Message<ResponseGeneric, Nothing>(ADAPTER, unknownFields) {
    /**
     * Opaque payload bytes that this class does not interpret; after a round trip, empty and
     * absent cannot be told apart.
     */
    public val payload: ByteString = payload

    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN
    )
    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Equality covers unknownFields and the payload bytes only.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is ResponseGeneric) return false
      if (unknownFields != other.unknownFields) return false
      if (payload != other.payload) return false
      return true
    }

    /**
     * Cached chain of two values: unknownFields hash * 37 + payload hash.
     */
    public override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + payload.hashCode()
        super.hashCode = result
      }
      return result
    }

    public override fun toString(): String {
      val result = mutableListOf<String>()
      result += """payload=$payload"""
      return result.joinToString(prefix = "ResponseGeneric{", separator = ", ", postfix = "}")
    }

    public fun copy(payload: ByteString = this.payload, unknownFields: ByteString =
        this.unknownFields): ResponseGeneric = ResponseGeneric(payload, unknownFields)

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<ResponseGeneric> = object :
          ProtoAdapter<ResponseGeneric>(
        FieldEncoding.LENGTH_DELIMITED, 
        ResponseGeneric::class, 
        "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoResponse.ResponseGeneric",
        PROTO_3, 
        null, 
        "nyc_pin_message.proto"
      ) {
        // With one optional field, the size is the unknown bytes plus, for a non-empty payload,
        // one tag byte, a varint length and the payload.
        public override fun encodedSize(`value`: ResponseGeneric): Int {
          var size = value.unknownFields.size
          if (value.payload != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.payload)
          return size
        }

        // The payload goes first and the preserved unknown bytes follow it.
        public override fun encode(writer: ProtoWriter, `value`: ResponseGeneric): Unit {
          if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.payload)
          writer.writeBytes(value.unknownFields)
        }

        public override fun encode(writer: ReverseProtoWriter, `value`: ResponseGeneric): Unit {
          writer.writeBytes(value.unknownFields)
          if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.payload)
        }

        // Tag 1 fills payload and every other tag lands in unknownFields; a repeated tag 1 keeps
        // the last payload.
        public override fun decode(reader: ProtoReader): ResponseGeneric {
          var payload: ByteString = ByteString.EMPTY
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> payload = ProtoAdapter.BYTES.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return ResponseGeneric(
            payload = payload,
            unknownFields = unknownFields
          )
        }

        // The payload is kept; only unknownFields is cleared.
        public override fun  redact(`value`: ResponseGeneric): ResponseGeneric = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  public companion object {
    /**
     * Entry point for whole replies: the encode and decode helpers inherited from ProtoAdapter
     * route to the overrides below.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<NycPinCryptoResponse> = object :
        ProtoAdapter<NycPinCryptoResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      NycPinCryptoResponse::class, 
      "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoResponse",
      PROTO_3, 
      null, 
      "nyc_pin_message.proto"
    ) {
      // The result code counts only when it is not UNKNOWN. Each variant line runs unconditionally
      // because Wire's encodedSizeWithTag returns 0 for null. A variant that is present but empty
      // still costs its tag and a zero length, so ResponseGeneric() under tag 2 adds 2 bytes and
      // remains distinguishable from an absent one.
      public override fun encodedSize(`value`: NycPinCryptoResponse): Int {
        var size = value.unknownFields.size
        if (value.result_code != NycPinResultCode.UNKNOWN) size +=
            NycPinResultCode.ADAPTER.encodedSizeWithTag(1, value.result_code)
        size += ResponseGeneric.ADAPTER.encodedSizeWithTag(2, value.response_generic)
        size += ResponseSDKPubKeySignature.ADAPTER.encodedSizeWithTag(3,
            value.response_sdk_pubkey_signature)
        size += ResponseSDKEccPubKeySignature.ADAPTER.encodedSizeWithTag(4,
            value.response_sdk_ecc_pubkey_signature)
        size += ResponsePANTokenNonce.ADAPTER.encodedSizeWithTag(5, value.response_pan_token_nonce)
        size += ResponseEncryptPin.ADAPTER.encodedSizeWithTag(6, value.response_encrypt_pin)
        return size
      }

      // Writes the enum and then the variants in tag order. encodeWithTag writes nothing for a
      // null variant, so only the variant that is set, if any, appears before the unknown bytes.
      public override fun encode(writer: ProtoWriter, `value`: NycPinCryptoResponse): Unit {
        if (value.result_code != NycPinResultCode.UNKNOWN) NycPinResultCode.ADAPTER.encodeWithTag(
            writer, 1, value.result_code)
        ResponseGeneric.ADAPTER.encodeWithTag(writer, 2, value.response_generic)
        ResponseSDKPubKeySignature.ADAPTER.encodeWithTag(writer, 3,
            value.response_sdk_pubkey_signature)
        ResponseSDKEccPubKeySignature.ADAPTER.encodeWithTag(writer, 4,
            value.response_sdk_ecc_pubkey_signature)
        ResponsePANTokenNonce.ADAPTER.encodeWithTag(writer, 5, value.response_pan_token_nonce)
        ResponseEncryptPin.ADAPTER.encodeWithTag(writer, 6, value.response_encrypt_pin)
        writer.writeBytes(value.unknownFields)
      }

      // Reverse writer: unknown bytes first, variants from tag 6 down to 2, enum last, giving the
      // same byte layout as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, `value`: NycPinCryptoResponse): Unit {
        writer.writeBytes(value.unknownFields)
        ResponseEncryptPin.ADAPTER.encodeWithTag(writer, 6, value.response_encrypt_pin)
        ResponsePANTokenNonce.ADAPTER.encodeWithTag(writer, 5, value.response_pan_token_nonce)
        ResponseSDKEccPubKeySignature.ADAPTER.encodeWithTag(writer, 4,
            value.response_sdk_ecc_pubkey_signature)
        ResponseSDKPubKeySignature.ADAPTER.encodeWithTag(writer, 3,
            value.response_sdk_pubkey_signature)
        ResponseGeneric.ADAPTER.encodeWithTag(writer, 2, value.response_generic)
        if (value.result_code != NycPinResultCode.UNKNOWN) NycPinResultCode.ADAPTER.encodeWithTag(
            writer, 1, value.result_code)
      }

      // The locals mirror the constructor defaults, so any tag that never appears leaves exactly
      // the value a plain constructor call would give.
      public override fun decode(reader: ProtoReader): NycPinCryptoResponse {
        var result_code: NycPinResultCode = NycPinResultCode.UNKNOWN
        var response_generic: ResponseGeneric? = null
        var response_sdk_pubkey_signature: ResponseSDKPubKeySignature? = null
        var response_sdk_ecc_pubkey_signature: ResponseSDKEccPubKeySignature? = null
        var response_pan_token_nonce: ResponsePANTokenNonce? = null
        var response_encrypt_pin: ResponseEncryptPin? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // An enum number with no matching NycPinResultCode constant throws
            // EnumConstantNotFoundException. The catch stores the raw number in unknownFields as a
            // varint under tag 1 and leaves result_code untouched. For example, a wire value of 99
            // with no constant yields result_code UNKNOWN if no earlier tag 1 was read, and
            // re-encoding still emits 99 from the unknown bytes.
            1 -> try {
              result_code = NycPinResultCode.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            // A repeated tag 2 replaces the earlier variant object; the two decoded messages are
            // not merged.
            2 -> response_generic = ResponseGeneric.ADAPTER.decode(reader)
            3 -> response_sdk_pubkey_signature = ResponseSDKPubKeySignature.ADAPTER.decode(reader)
            4 -> response_sdk_ecc_pubkey_signature =
                ResponseSDKEccPubKeySignature.ADAPTER.decode(reader)
            5 -> response_pan_token_nonce = ResponsePANTokenNonce.ADAPTER.decode(reader)
            6 -> response_encrypt_pin = ResponseEncryptPin.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // If the input carried two different variant tags, for example 2 and 5, two locals are
        // non-null here and the constructor's check throws, so decode fails for such input instead
        // of keeping one of them.
        return NycPinCryptoResponse(
          result_code = result_code,
          response_generic = response_generic,
          response_sdk_pubkey_signature = response_sdk_pubkey_signature,
          response_sdk_ecc_pubkey_signature = response_sdk_ecc_pubkey_signature,
          response_pan_token_nonce = response_pan_token_nonce,
          response_encrypt_pin = response_encrypt_pin,
          unknownFields = unknownFields
        )
      }

      // Descends into whichever variant is set and clears unknownFields at both levels.
      // result_code and all byte contents are kept, so redacted output still carries payloads,
      // keys, signatures and PIN blocks.
      public override fun  redact(`value`: NycPinCryptoResponse): NycPinCryptoResponse = value.copy(
        response_generic = value.response_generic?.let(ResponseGeneric.ADAPTER::redact),
        response_sdk_pubkey_signature = value.response_sdk_pubkey_signature?.let(ResponseSDKPubKeySignature.ADAPTER::redact),
        response_sdk_ecc_pubkey_signature = value.response_sdk_ecc_pubkey_signature?.let(ResponseSDKEccPubKeySignature.ADAPTER::redact),
        response_pan_token_nonce = value.response_pan_token_nonce?.let(ResponsePANTokenNonce.ADAPTER::redact),
        response_encrypt_pin = value.response_encrypt_pin?.let(ResponseEncryptPin.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Fixes the Java serialization version identifier of the outer class at 0.
     */
    private const val serialVersionUID: Long = 0L
  }
}
