/*
 * Handles RequestPinGetRngdata, a message with no declared fields, in the protobuf wire format via
 * Wire. Decoding keeps every incoming tag as unknown bytes, the forward and reverse encoders both
 * write those bytes unchanged, and encodedSize returns their length. Redaction yields an empty
 * message.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinGetRngdata
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

public class RequestPinGetRngdataAdapter(
  encoding: FieldEncoding,
  messageType: KClass<*>,
  syntax: Syntax,
) : ProtoAdapter<RequestPinGetRngdata>(
  encoding,
  messageType,
  "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinGetRngdata",
  syntax,
  null,
  "nyc_pin_message.proto"
) {
  public override fun decode(reader: ProtoReader): RequestPinGetRngdata {
    // No tag is recognised, so all of them are stored verbatim. Empty input produces an empty
    // message.
    val unknownFields = reader.forEachTag(reader::readUnknownField)
    return RequestPinGetRngdata(
      unknownFields = unknownFields
    )
  }

  public override fun encode(writer: ProtoWriter, `value`: RequestPinGetRngdata): Unit {
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, `value`: RequestPinGetRngdata): Unit {
    // Writing one chunk makes the order question moot, so this matches the forward encoder's
    // output.
    writer.writeBytes(value.unknownFields)
  }

  public override fun encodedSize(`value`: RequestPinGetRngdata): Int {
    // The size equals the number of retained unknown bytes, for example 0 for an empty message.
    var size = value.unknownFields.size
    return size
  }

  /**
   * Clearing unknownFields leaves nothing to encode.
   */
  public override fun redact(`value`: RequestPinGetRngdata): RequestPinGetRngdata = value.copy(
    unknownFields = ByteString.EMPTY
  )
}
