/*
 * Handles RequestPinCleanUp, a message with no declared fields, so its adapter only carries
 * whatever bytes arrive. Decoding treats every tag as unknown and keeps it, both encoders write
 * those bytes back unchanged, and the size is just their length.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinCleanUp
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

public class RequestPinCleanUpAdapter(
  encoding: FieldEncoding,
  messageType: KClass<*>,
  syntax: Syntax,
) : ProtoAdapter<RequestPinCleanUp>(
  encoding,
  messageType,
  "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinCleanUp",
  syntax,
  null,
  "nyc_pin_message.proto"
) {
  public override fun decode(reader: ProtoReader): RequestPinCleanUp {
    // readUnknownField is applied to every tag. Empty input gives an empty ByteString, and the
    // decoded message then holds nothing.
    val unknownFields = reader.forEachTag(reader::readUnknownField)
    return RequestPinCleanUp(
      unknownFields = unknownFields
    )
  }

  public override fun encode(writer: ProtoWriter, `value`: RequestPinCleanUp): Unit {
    writer.writeBytes(value.unknownFields)
  }

  /**
   * With a single chunk to write, the reverse writer produces the same bytes as the forward one.
   */
  public override fun encode(writer: ReverseProtoWriter, `value`: RequestPinCleanUp): Unit {
    writer.writeBytes(value.unknownFields)
  }

  public override fun encodedSize(`value`: RequestPinCleanUp): Int {
    var size = value.unknownFields.size
    return size
  }

  /**
   * Unknown fields are the only content, so the redacted message encodes to zero bytes.
   */
  public override fun redact(`value`: RequestPinCleanUp): RequestPinCleanUp = value.copy(
    unknownFields = ByteString.EMPTY
  )
}
