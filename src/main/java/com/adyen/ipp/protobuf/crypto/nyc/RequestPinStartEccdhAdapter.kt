/*
 * Serializes RequestPinStartEccdh, a message with no declared fields, through the Wire
 * ProtoAdapter API. Every incoming tag counts as unknown and is kept as it arrived, and encoding,
 * size and redaction work only on those kept bytes.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinStartEccdh
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

/**
 * A ProtoAdapter implementation for [RequestPinStartEccdh].
 */
public class RequestPinStartEccdhAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
) : ProtoAdapter<RequestPinStartEccdh>(
  fieldEncoding,
  type,
  "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinStartEccdh",
  syntax,
  null,
  "nyc_pin_message.proto"
) {
  public override fun decode(reader: ProtoReader): RequestPinStartEccdh {
    val token = reader.beginMessage()
    var nextTag: Int
    while (true) {
      nextTag = reader.nextTag()
          // A -1 from nextTag marks the end of this message and ends the loop.
          if (nextTag == -1) break
      reader.readUnknownField(nextTag)
    }
    // Closes the message scope opened by beginMessage and returns the raw unknown-field bytes
    // captured during the loop.
    return RequestPinStartEccdh(reader.endMessageAndGetUnknownFields(token))
  }

  public override fun encode(writer: ProtoWriter, `value`: RequestPinStartEccdh): Unit {
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, `value`: RequestPinStartEccdh): Unit {
    writer.writeBytes(value.unknownFields)
  }

  public override fun encodedSize(`value`: RequestPinStartEccdh): Int {
    var size = value.unknownFields.size
    return size
  }

  /**
   * With no declared fields there is nothing to mask beyond the unknown fields, so the copy comes
   * back with them emptied.
   */
  public override fun redact(`value`: RequestPinStartEccdh): RequestPinStartEccdh =
      value.copy(unknownFields = ByteString.EMPTY)
}
