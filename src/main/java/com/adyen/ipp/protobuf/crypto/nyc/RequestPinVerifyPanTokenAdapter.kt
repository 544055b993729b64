/*
 * Converts RequestPinVerifyPanToken to and from protobuf bytes; it holds two bytes fields,
 * pan_token at tag 1 and signature at tag 2. Decode fills both from EMPTY defaults and sends other
 * tags to unknown fields. The encoders and encodedSize skip any field whose bytes are empty. Both
 * encoders produce tag 1, then tag 2, then the unknown fields, so the two writers give the same
 * byte order.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinVerifyPanToken
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

/**
 * A ProtoAdapter implementation for [RequestPinVerifyPanToken].
 */
public class RequestPinVerifyPanTokenAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
) : ProtoAdapter<RequestPinVerifyPanToken>(
  fieldEncoding,
  type,
  "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinVerifyPanToken",
  syntax,
  null,
  "nyc_pin_message.proto"
) {
  public override fun decode(reader: ProtoReader): RequestPinVerifyPanToken {
    val token = reader.beginMessage()
    var nextTag: Int
    // Both fields default to EMPTY, so a missing tag decodes to empty bytes; if a tag appears
    // twice, its last value is kept.
    var PanToken: ByteString = ByteString.EMPTY
    var Signature: ByteString = ByteString.EMPTY
    while (true) {
      nextTag = reader.nextTag()
          if (nextTag == -1) break
      when (nextTag) {
        1 -> PanToken = ProtoAdapter.BYTES.decode(reader)
        2 -> Signature = ProtoAdapter.BYTES.decode(reader)
        else -> reader.readUnknownField(nextTag)
      }
    }
    return RequestPinVerifyPanToken(
      pan_token = PanToken,
      signature = Signature,
      unknownFields = reader.endMessageAndGetUnknownFields(token)
    )
  }

  public override fun encode(writer: ProtoWriter, `value`: RequestPinVerifyPanToken): Unit {
    if (value.pan_token != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1,
        value.pan_token)
    if (value.signature != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2,
        value.signature)
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, `value`: RequestPinVerifyPanToken): Unit {
    // ReverseProtoWriter prepends, so the parts are written in reverse: unknown fields, then tag
    // 2, then tag 1. Read forward, this gives tag 1, tag 2, then the unknown fields.
    writer.writeBytes(value.unknownFields)
    if (value.signature != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2,
        value.signature)
    if (value.pan_token != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 1,
        value.pan_token)
  }

  public override fun encodedSize(`value`: RequestPinVerifyPanToken): Int {
    // Example: a 16-byte token and a 64-byte signature with no unknown fields give 18 + 66 = 84
    // bytes, since each field adds a one-byte key and a one-byte length.
    var size = value.unknownFields.size
    size += if (value.pan_token != ByteString.EMPTY) ProtoAdapter.BYTES.encodedSizeWithTag(1,
        value.pan_token) else 0
    size += if (value.signature != ByteString.EMPTY) ProtoAdapter.BYTES.encodedSizeWithTag(2,
        value.signature) else 0
    return size
  }

  public override fun redact(`value`: RequestPinVerifyPanToken): RequestPinVerifyPanToken =
      value.copy(
        pan_token = value.pan_token,
        signature = value.signature,
        unknownFields = ByteString.EMPTY
      )
}
