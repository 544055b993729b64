/*
 * Sizes, writes, reads and redacts ResponseGeneric in protobuf wire format, with payload as field
 * 1 of type bytes. An empty payload is never written, so it decodes back as ByteString.EMPTY. Any
 * tag other than 1 is kept as an unknown field.
 */
package com.adyen.ipp.networking

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

public class ResponseGenericAdapter(
  fieldEncoding: FieldEncoding,
  kc: KClass<ResponseGeneric>,
  syntax: Syntax,
) : ProtoAdapter<ResponseGeneric>(fieldEncoding, kc, "type.googleapis.com/com.adyen.ipp.protobuf.crypto.sc.SecureChannelCryptoResponse.ResponseGeneric", syntax, null, "sc_message.proto") {
  public override fun encodedSize(value: ResponseGeneric): Int {
    var size = value.unknownFields.size
    // Example: a 3-byte payload adds 5 bytes, one for the tag key, one for the length and three
    // for the data.
    if (value.payload != ByteString.EMPTY) {
      size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.payload)
    }
    return size
  }

  public override fun encode(writer: ProtoWriter, `value`: ResponseGeneric) {
    if (value.payload != ByteString.EMPTY) {
      ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.payload)
    }
    writer.writeBytes(value.unknownFields)
  }

  /**
   * ReverseProtoWriter fills its output from the end backwards, so writing unknownFields first
   * places them after the payload, giving the same byte order as the forward encoder.
   */
  public override fun encode(writer: ReverseProtoWriter, `value`: ResponseGeneric) {
    writer.writeBytes(value.unknownFields)
    if (value.payload != ByteString.EMPTY) {
      ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.payload)
    }
  }

  public override fun decode(reader: ProtoReader): ResponseGeneric {
    var payload: ByteString = ByteString.EMPTY
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        // If tag 1 appears more than once, the last value read wins.
        1 -> payload = ProtoAdapter.BYTES.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return ResponseGeneric(
      payload = payload,
      unknownFields = unknownFields
    )
  }

  public override fun redact(`value`: ResponseGeneric): ResponseGeneric = ResponseGeneric(
    payload = value.payload,
    unknownFields = ByteString.EMPTY
  )
}
