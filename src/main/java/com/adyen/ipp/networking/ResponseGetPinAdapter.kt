/*
 * Reads and writes ResponseGetPin in proto3 form. Field 1 is the result code as a uint32 varint,
 * and field 2 is the PIN block as length-delimited bytes. Default values are left off the wire and
 * come back as defaults on decode.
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

public class ResponseGetPinAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
) : ProtoAdapter<ResponseGetPin>(
  fieldEncoding,
  type,
  "type.googleapis.com/com.adyen.ipp.protobuf.crypto.sc.SecureChannelCryptoResponse.ResponseGetPin",
  syntax,
  null,
  "sc_message.proto"
) {
  /**
   * Must match encode byte for byte. For code 3 and a 2-byte block with no unknown fields, field 1
   * costs tag 1 + value 1 and field 2 costs tag 1 + length 1 + 2 data, giving 6. A negative code
   * is written as unsigned and takes a 5-byte value.
   */
  override fun encodedSize(`value`: ResponseGetPin): Int {
    var size = 0
    size += value.unknownFields.size
    if (value.pinResultCode != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.pinResultCode)
    if (value.pinBlock != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.pinBlock)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: ResponseGetPin) {
    if (value.pinResultCode != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.pinResultCode)
    if (value.pinBlock != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.pinBlock)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * The reverse writer fills from the end, so writing in the opposite order to the forward encoder
   * yields the same bytes, with unknown fields last.
   */
  override fun encode(writer: ReverseProtoWriter, `value`: ResponseGetPin) {
    writer.writeBytes(value.unknownFields)
    if (value.pinBlock != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.pinBlock)
    if (value.pinResultCode != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.pinResultCode)
  }

  override fun decode(reader: ProtoReader): ResponseGetPin {
    var pinResultCode: Int = 0
    var pinBlock: ByteString = ByteString.EMPTY
    // forEachTag collects the bytes of every tag passed to readUnknownField and returns them; a
    // known tag seen twice keeps its last value.
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> pinResultCode = ProtoAdapter.UINT32.decode(reader)
        2 -> pinBlock = ProtoAdapter.BYTES.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return ResponseGetPin(
      pinResultCode = pinResultCode,
      pinBlock = pinBlock,
      unknownFields = unknownFields
    )
  }

  /**
   * Drops only the unknown fields; the code and block are copied unchanged.
   */
  override fun redact(`value`: ResponseGetPin): ResponseGetPin = ResponseGetPin(
    value.pinResultCode,
    value.pinBlock,
    ByteString.EMPTY
  )
}
