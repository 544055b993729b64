/*
 * Proto3 message carrying a result code and at most one of two sub-responses, generic or PIN, with
 * unrecognised wire fields kept in unknownFields; serialisation goes through the companion's
 * ADAPTER.
 */
package com.adyen.ipp.networking

import com.adyen.ipp.common.ResultCode
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.countNonNull
import okio.ByteString
import kotlin.reflect.KClass

public class SecureChannelCryptoResponse(
  @JvmField
  public val resultCode: ResultCode,
  @JvmField
  public val genericResponse: ResponseGeneric?,
  @JvmField
  public val pinResponse: ResponseGetPin?,
  unknownFields: ByteString
) : Message<SecureChannelCryptoResponse, Nothing>(ADAPTER, unknownFields) {
  init {
    // Enforces the one-of rule at construction: setting both gives a count of 2 and throws
    // IllegalArgumentException, while one set or both null passes.
    require(countNonNull(genericResponse, pinResponse) <= 1) { "At most one of response_generic, response_get_pin may be non-null" }
  }

  public override fun newBuilder(): Nothing {
    throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")
  }

  /**
   * Compares unknown fields first, then each declared field; sub-responses use their own equals,
   * and null equals only null.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SecureChannelCryptoResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (resultCode != other.resultCode) return false
    if (genericResponse != other.genericResponse) return false
    if (pinResponse != other.pinResponse) return false
    return true
  }

  /**
   * A null sub-response adds 0 through Kotlin's nullable hashCode. The total is cached in
   * Message.hashCode, where 0 means not computed, so a true hash of 0 is recomputed each time.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + resultCode.hashCode()
      result = result * 37 + genericResponse.hashCode()
      result = result * 37 + pinResponse.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * Always prints result_code but only the sub-response that is present, so the output also shows
   * which one-of branch is set.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """result_code=$resultCode"""
    if (genericResponse != null) result += """response_generic=$genericResponse"""
    if (pinResponse != null) result += """response_get_pin=$pinResponse"""
    return result.joinToString(prefix = "SecureChannelCryptoResponse{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: SecureChannelCryptoResponseAdapter =
        SecureChannelCryptoResponseAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      SecureChannelCryptoResponse::class as KClass<*>,
      Syntax.PROTO_3
    )

    private const val serialVersionUID: Long = 0L
  }
}
