/*
 * A Wire protobuf message that carries one bytes payload plus any unknown fields kept from
 * decoding. Equality and hashing cover both payload and unknownFields, while toString shows only
 * payload. Serialization goes through the ResponseGenericAdapter held in ADAPTER.
 */
package com.adyen.ipp.networking

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import okio.ByteString

public class ResponseGeneric(
  payload: ByteString,
  unknownFields: ByteString,
) : Message<ResponseGeneric, Nothing>(ADAPTER, unknownFields) {
  @JvmField
  public val payload: ByteString = payload

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  override fun newBuilder(): Nothing {
    throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ResponseGeneric) return false
    if (unknownFields != other.unknownFields) return false
    if (payload != other.payload) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in super.hashCode, where 0 means not yet computed, so a message whose
    // computed hash is 0 is recomputed on every call. Example: an unknownFields hash of 2 and a
    // payload hash of 5 give 2 * 37 + 5 = 79.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + payload.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """payload=$payload"""
    return result.joinToString(prefix = "ResponseGeneric{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public var ADAPTER: ResponseGenericAdapter = ResponseGenericAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      ResponseGeneric::class,
      Syntax.PROTO_3
    )

    private const val serialVersionUID: Long = 0L
  }
}
