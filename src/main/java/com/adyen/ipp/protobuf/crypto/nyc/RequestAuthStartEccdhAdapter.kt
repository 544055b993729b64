/*
 * Encodes, decodes, sizes and redacts RequestAuthStartEccdh, a message without declared fields
 * whose content is carried entirely as unknownFields bytes, kept on decode and emitted unchanged
 * on encode.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthStartEccdh
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

internal class RequestAuthStartEccdhAdapter(
  fieldEncoding: FieldEncoding,
  `type`: KClass<*>,
  syntax: Syntax
) : ProtoAdapter<RequestAuthStartEccdh>(fieldEncoding, `type`,
    "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthStartEccdh",
    syntax, null, "nyc_pin_message.proto") {
  override fun encodedSize(value: RequestAuthStartEccdh): Int {
    // encodedSize must match what encode writes, and both use only unknownFields, so an empty
    // message sizes to 0.
    var size = value.unknownFields.size
    return size
  }

  override fun encode(writer: ProtoWriter, value: RequestAuthStartEccdh) {
    writer.writeBytes(value.unknownFields)
  }

  override fun encode(writer: ReverseProtoWriter, value: RequestAuthStartEccdh) {
    writer.writeBytes(value.unknownFields)
  }

  override fun decode(reader: ProtoReader): RequestAuthStartEccdh {
    // An empty input yields an empty ByteString and so an empty message.
    val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          else -> reader.readUnknownField(tag)
        }
    }
    return RequestAuthStartEccdh(
        unknownFields = unknownFields
    )
  }

  /**
   * Redaction clears the stored bytes, leaving a copy that encodes to zero bytes.
   */
  override fun redact(value: RequestAuthStartEccdh): RequestAuthStartEccdh = value.copy(
    unknownFields = ByteString.EMPTY
  )
}
