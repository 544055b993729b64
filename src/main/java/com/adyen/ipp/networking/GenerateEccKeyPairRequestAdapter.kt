/*
 * Serialises GenerateEccKeyPairRequest for Wire. Because the message declares no fields, encoding
 * writes the stored unknown bytes back unchanged and decoding collects every tag it meets into
 * unknownFields. The typeUrl names the protobuf type for Any packing. sourceFile records the
 * .proto file that defines it.
 */
package com.adyen.ipp.networking

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax

import kotlin.reflect.KClass

import okio.ByteString

class GenerateEccKeyPairRequestAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<GenerateEccKeyPairRequest>,
  syntax: Syntax,
) : ProtoAdapter<GenerateEccKeyPairRequest>(
  fieldEncoding = fieldEncoding,
  type = type,
  typeUrl = "type.googleapis.com/com.adyen.ipp.protobuf.crypto.sc.SecureChannelCryptoRequest.RequestScGenerateEccKeyPair",
  syntax = syntax,
  identity = null,
  sourceFile = "sc_message.proto",
) {
  /**
   * The size is just the length of the unknown bytes; an empty message encodes to 0 bytes.
   */
  override fun encodedSize(value: GenerateEccKeyPairRequest): Int {
    var size = value.unknownFields.size
    return size
  }

  override fun encode(writer: ProtoWriter, value: GenerateEccKeyPairRequest) {
    writer.writeBytes(value.unknownFields)
  }

  /**
   * ReverseProtoWriter fills its output from the end backwards. With a single block to write, the
   * order needs no care here.
   */
  override fun encode(writer: ReverseProtoWriter, value: GenerateEccKeyPairRequest) {
    writer.writeBytes(value.unknownFields)
  }

  /**
   * forEachTag reads until the message ends and returns the bytes recorded by readUnknownField.
   * For example, a field with tag 5 on the wire comes back inside unknownFields unchanged.
   */
  override fun decode(reader: ProtoReader): GenerateEccKeyPairRequest {
    val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          else -> reader.readUnknownField(tag)
        }
      }
    return GenerateEccKeyPairRequest(
      unknownFields = unknownFields
    )
  }

  /**
   * Redaction removes the unknown bytes, which are the message's only content, so the result
   * equals an empty message.
   */
  override fun redact(value: GenerateEccKeyPairRequest): GenerateEccKeyPairRequest = GenerateEccKeyPairRequest(
    unknownFields = ByteString.EMPTY
  )
}
