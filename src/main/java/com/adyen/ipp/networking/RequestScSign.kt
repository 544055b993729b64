/*
 * Immutable proto3 message that names a signing key by keyid together with the payload to sign. It
 * is serialized through the shared ADAPTER, and fields the reader did not recognise are kept in
 * unknownFields.
 */
package com.adyen.ipp.networking

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import okio.ByteString

public class RequestScSign(
  /**
   * Value which says who (.i.e. which key) signs the payload
   */
  @JvmField public val keyid: Int,
  @JvmField public val payload: ByteString,
  unknownFields: ByteString,
) : Message<RequestScSign, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws, so copies must be made through the constructor.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Two messages are equal only if their unknown fields, payload and keyid all match.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RequestScSign) return false
    if (unknownFields != other.unknownFields) return false
    if (payload != other.payload) return false
    if (keyid != other.keyid) return false
    return true
  }

  /**
   * The hash is cached in the inherited field, where 0 means not yet computed, so a combination
   * that comes out as exactly 0 is recomputed on every call.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + payload.hashCode()
      result = result * 37 + keyid.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * unknownFields are left out of the text.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """payload=$payload"""
    result += """keyid=$keyid"""
    return result.joinToString(prefix = "RequestScSign{", separator = ", ", postfix = "}")
  }

  public companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    public val ADAPTER: RequestScSignAdapter = RequestScSignAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      RequestScSign::class , Syntax.PROTO_3)
  }
}
