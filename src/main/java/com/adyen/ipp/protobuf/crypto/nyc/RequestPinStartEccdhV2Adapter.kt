/*
 * Handles RequestPinStartEccdhV2 as a message with no fields. Decode reads to the end and buffers
 * each tag through readUnknownField, the encoders copy those buffered bytes back out unchanged,
 * and encodedSize reports their length so that a parent's length prefix stays correct.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinStartEccdhV2
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

/**
 * A ProtoAdapter implementation for [RequestPinStartEccdhV2].
 */
public class RequestPinStartEccdhV2Adapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
) : ProtoAdapter<RequestPinStartEccdhV2>(
  fieldEncoding,
  type,
  "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinStartEccdhV2",
  syntax,
  null,
  "nyc_pin_message.proto"
) {
  public override fun decode(reader: ProtoReader): RequestPinStartEccdhV2 {
    val token = reader.beginMessage()
    var nextTag: Int
    while (true) {
      nextTag = reader.nextTag()
          // There is no known tag to match, so every field goes through readUnknownField until
          // nextTag signals the end with -1.
          if (nextTag == -1) break
      reader.readUnknownField(nextTag)
    }
    return RequestPinStartEccdhV2(reader.endMessageAndGetUnknownFields(token))
  }

  public override fun encode(writer: ProtoWriter, `value`: RequestPinStartEccdhV2): Unit {
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, `value`: RequestPinStartEccdhV2): Unit {
    writer.writeBytes(value.unknownFields)
  }

  public override fun encodedSize(`value`: RequestPinStartEccdhV2): Int {
    // With no known fields the size is just the unknown-field byte count, for example 0 for an
    // empty message.
    var size = value.unknownFields.size
    return size
  }

  public override fun redact(`value`: RequestPinStartEccdhV2): RequestPinStartEccdhV2 =
      value.copy(unknownFields = ByteString.EMPTY)
}
