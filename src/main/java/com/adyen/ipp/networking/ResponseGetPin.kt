/*
 * Immutable proto3 message holding a PIN result code and a PIN block, with unrecognised wire
 * fields kept in unknownFields; reading and writing go through ResponseGetPinAdapter via ADAPTER.
 */
package com.adyen.ipp.networking

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

public class ResponseGetPin(
  @JvmField
  public val pinResultCode: Int,
  @JvmField
  public val pinBlock: ByteString,
  unknownFields: ByteString
) : Message<ResponseGetPin, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws, so instances are made only through the constructor.
   */
  public override fun newBuilder(): Nothing {
    throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")
  }

  /**
   * Value equality over all three parts, so equal fields with different unknown bytes still
   * compare unequal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ResponseGetPin) return false
    if (unknownFields != other.unknownFields) return false
    if (pinResultCode != other.pinResultCode) return false
    if (pinBlock != other.pinBlock) return false
    return true
  }

  /**
   * Cached in Message.hashCode, where 0 means not yet computed. For unknown-field hash u, code 5
   * and block hash b, the result is (u*37+5)*37+b. A result that is itself 0 is recomputed on
   * every call.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pinResultCode.hashCode()
      result = result * 37 + pinBlock.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * Lists both fields even at their defaults, so a zero code and an empty block still appear.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """pin_result_code=$pinResultCode"""
    result += """pin_block=$pinBlock"""
    return result.joinToString(prefix = "ResponseGetPin{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ResponseGetPinAdapter = ResponseGetPinAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      ResponseGetPin::class as KClass<*>,
      Syntax.PROTO_3
    )

    private const val serialVersionUID: Long = 0L
  }
}
