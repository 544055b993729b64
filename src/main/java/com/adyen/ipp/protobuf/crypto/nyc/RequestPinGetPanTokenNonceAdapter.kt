/*
 * Handles RequestPinGetPanTokenNonce, which declares no fields and so works as a bare request
 * marker on the wire. Any tags that do arrive are kept as unknown bytes during decoding and
 * written back verbatim by both encoders. The size equals the length of those bytes.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinGetPanTokenNonce
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

public class RequestPinGetPanTokenNonceAdapter(
  encoding: FieldEncoding,
  messageType: KClass<*>,
  syntax: Syntax,
) : ProtoAdapter<RequestPinGetPanTokenNonce>(
  encoding,
  messageType,
  "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinGetPanTokenNonce",
  syntax,
  null,
  "nyc_pin_message.proto"
) {
  public override fun decode(reader: ProtoReader): RequestPinGetPanTokenNonce {
    // Every tag goes through readUnknownField. An empty payload decodes to a message whose
    // unknownFields is empty, and it re-encodes to zero bytes.
    val unknownFields = reader.forEachTag(reader::readUnknownField)
    return RequestPinGetPanTokenNonce(
      unknownFields = unknownFields
    )
  }

  public override fun encode(writer: ProtoWriter, `value`: RequestPinGetPanTokenNonce): Unit {
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, `value`: RequestPinGetPanTokenNonce):
      Unit {
    // A single chunk means the reverse and forward writers emit the same output.
    writer.writeBytes(value.unknownFields)
  }

  public override fun encodedSize(`value`: RequestPinGetPanTokenNonce): Int {
    // For example, 3 retained unknown bytes give a size of 3, and an empty message gives 0.
    var size = value.unknownFields.size
    return size
  }

  /**
   * The unknown bytes are the only content here, so redaction removes them all.
   */
  public override fun redact(`value`: RequestPinGetPanTokenNonce): RequestPinGetPanTokenNonce =
      value.copy(
    unknownFields = ByteString.EMPTY
  )
}
