/*
 * Wire protobuf message with no declared fields. Its only content is unknownFields, the raw bytes
 * of any fields a decoder did not recognise, which are kept so they can be encoded again. equals
 * and hashCode depend only on those bytes. The adapter in ADAPTER does all encoding and decoding.
 */
package com.adyen.ipp.networking

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax

import okio.ByteString

/**
 * Request message for generating an ECC key pair; it has no fields.
 */
class GenerateEccKeyPairRequest(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GenerateEccKeyPairRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Every call throws AssertionError; create instances through the constructor.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GenerateEccKeyPairRequest) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * Matches equals: messages with equal unknownFields hash alike, so every empty message gives the
   * hash of ByteString.EMPTY.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * The output is fixed text and never includes the unknown field bytes.
   */
  override fun toString(): String = "RequestScGenerateEccKeyPair{}"

  companion object {
    /**
     * ADAPTER is a var, but each message keeps the adapter it was constructed with. Reassigning it
     * affects only messages created afterwards.
     */
    @JvmField
    var ADAPTER: GenerateEccKeyPairRequestAdapter =
        GenerateEccKeyPairRequestAdapter(FieldEncoding.LENGTH_DELIMITED,
        GenerateEccKeyPairRequest::class, Syntax.PROTO_3)

    private const val serialVersionUID: Long = 0L
  }
}
