/*
 * A Wire protobuf request that holds at most one of six operations, request_sc_jwe_encrypt through
 * request_sc_seed_rng, plus unknown fields. The constructor enforces the single-choice rule,
 * equals compares every field, and toString names only the fields that are set. Serialization goes
 * through the SecureChannelCryptoRequestAdapter held in ADAPTER.
 */
package com.adyen.ipp.networking

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.countNonNull
import okio.ByteString

public class SecureChannelCryptoRequest(
  @JvmField
  public val request_sc_jwe_encrypt: RequestScJweEncrypt? = null,
  @JvmField
  public val request_sc_jwe_decrypt: JweDecryptRequest? = null,
  @JvmField
  public val request_sc_generate_ecc_key_pair: GenerateEccKeyPairRequest? = null,
  @JvmField
  public val request_sc_validate_signature: RequestScValidateSignature? = null,
  @JvmField
  public val request_sc_sign: RequestScSign? = null,
  @JvmField
  public val request_sc_seed_rng: RequestScSeedRng? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SecureChannelCryptoRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Constructing with two or more non-null operations makes require throw
   * IllegalArgumentException, while all six null is accepted. Example: passing request_sc_sign and
   * request_sc_seed_rng together gives a count of 2 and fails.
   */
  init {
    require(
      countNonNull(
        request_sc_jwe_encrypt,
        request_sc_jwe_decrypt,
        request_sc_generate_ecc_key_pair,
        request_sc_validate_signature,
        request_sc_sign,
        request_sc_seed_rng,
      ) <= 1
    ) {
      "At most one of request_sc_jwe_encrypt, request_sc_jwe_decrypt, request_sc_generate_ecc_key_pair, request_sc_validate_signature, request_sc_sign, request_sc_seed_rng may be non-null"
    }
  }

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Always throws; Kotlin callers build the message directly with named constructor arguments
   * instead.
   */
  override fun newBuilder(): Nothing {
    throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SecureChannelCryptoRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (request_sc_jwe_encrypt != other.request_sc_jwe_encrypt) return false
    if (request_sc_jwe_decrypt != other.request_sc_jwe_decrypt) return false
    if (request_sc_generate_ecc_key_pair != other.request_sc_generate_ecc_key_pair) return false
    if (request_sc_validate_signature != other.request_sc_validate_signature) return false
    if (request_sc_sign != other.request_sc_sign) return false
    if (request_sc_seed_rng != other.request_sc_seed_rng) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in super.hashCode with 0 meaning not yet computed, so a computed hash of
    // 0 is recomputed on every call. A null field contributes 0, since hashCode on a null
    // reference returns 0 in Kotlin.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + request_sc_jwe_encrypt.hashCode()
      result = result * 37 + request_sc_jwe_decrypt.hashCode()
      result = result * 37 + (request_sc_generate_ecc_key_pair?.unknownFields?.hashCode() ?: 0)
      result = result * 37 + request_sc_validate_signature.hashCode()
      result = result * 37 + request_sc_sign.hashCode()
      result = result * 37 + request_sc_seed_rng.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * Null fields are left out, so a request with only request_sc_sign set prints as
   * SecureChannelCryptoRequest{request_sc_sign=...}, and one with none set prints
   * SecureChannelCryptoRequest{}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (request_sc_jwe_encrypt != null) result +=
        """request_sc_jwe_encrypt=$request_sc_jwe_encrypt"""
    if (request_sc_jwe_decrypt != null) result +=
        """request_sc_jwe_decrypt=$request_sc_jwe_decrypt"""
    if (request_sc_generate_ecc_key_pair != null) result +=
        """request_sc_generate_ecc_key_pair=$request_sc_generate_ecc_key_pair"""
    if (request_sc_validate_signature != null) result +=
        """request_sc_validate_signature=$request_sc_validate_signature"""
    if (request_sc_sign != null) result += """request_sc_sign=$request_sc_sign"""
    if (request_sc_seed_rng != null) result += """request_sc_seed_rng=$request_sc_seed_rng"""
    return result.joinToString(prefix = "SecureChannelCryptoRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public var ADAPTER: SecureChannelCryptoRequestAdapter = SecureChannelCryptoRequestAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      SecureChannelCryptoRequest::class,
      Syntax.PROTO_3
    )

    private const val serialVersionUID: Long = 0L
  }
}
