/*
 * Immutable proto3 message carrying a payload, its signature and the keyid of the signer. It is
 * serialized through the shared ADAPTER, and unrecognised fields are kept in unknownFields.
 */
package com.adyen.ipp.networking

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * Signed message content
 */
public class RequestScValidateSignature(
  @JvmField public val payload: ByteString,
  /**
   * Signature of the `payload`
   */
  @JvmField public val signature: ByteString,
  /**
   * Value which says who (.i.e. which key) signed the payload
   */
  @JvmField public val keyid: Int,
  unknownFields: ByteString,
) : Message<RequestScValidateSignature, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws AssertionError, so new instances must be built with the constructor.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Equality requires unknown fields, payload, signature and keyid all to match, so two messages
   * that differ only in unknown fields are not equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RequestScValidateSignature) return false
    if (unknownFields != other.unknownFields) return false
    if (payload != other.payload) return false
    if (signature != other.signature) return false
    if (keyid != other.keyid) return false
    return true
  }

  /**
   * The hash is computed once and cached in the inherited hashCode field, where 0 marks an empty
   * cache, so a combination that comes out as 0 is recomputed on each call.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + payload.hashCode()
      result = result * 37 + signature.hashCode()
      result = result * 37 + keyid.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * Lists the three declared fields in order and leaves out unknownFields.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """payload=$payload"""
    result += """signature=$signature"""
    result += """keyid=$keyid"""
    return result.joinToString(prefix = "RequestScValidateSignature{", separator = ", ", postfix =
        "}")
  }

  public companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    public val ADAPTER: RequestScValidateSignatureAdapter = RequestScValidateSignatureAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      RequestScValidateSignature::class , Syntax.PROTO_3)
  }
}
