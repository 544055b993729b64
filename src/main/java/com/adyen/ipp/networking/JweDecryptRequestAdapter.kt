/*
 * Serialises JweDecryptRequest with proto3 rules. A byte field that is empty is left off the wire,
 * and decoding starts each field at ByteString.EMPTY. An empty field therefore reads back as
 * empty. Tags other than 1 and 2 are kept in unknownFields. redact clears those unknown bytes and
 * keeps both fields.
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

class JweDecryptRequestAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<JweDecryptRequest>,
  syntax: Syntax,
) : ProtoAdapter<JweDecryptRequest>(
  fieldEncoding = fieldEncoding,
  type = type,
  typeUrl = "type.googleapis.com/com.adyen.ipp.protobuf.crypto.sc.SecureChannelCryptoRequest.RequestScJweDecrypt",
  syntax = syntax,
  identity = null,
  sourceFile = "sc_message.proto",
) {
  /**
   * Each non-empty field costs a tag byte, a length varint and its bytes. For example, a 3-byte
   * jwe_raw_data with an empty key and no unknown bytes gives 1 + 1 + 3 = 5.
   */
  override fun encodedSize(value: JweDecryptRequest): Int {
    var size = value.unknownFields.size
    if (value.jwe_raw_data != ByteString.EMPTY) size += BYTES.encodedSizeWithTag(1, value.jwe_raw_data)
    if (value.exported_key != ByteString.EMPTY) size += BYTES.encodedSizeWithTag(2, value.exported_key)
    return size
  }

  override fun encode(writer: ProtoWriter, value: JweDecryptRequest) {
    // The empty checks must match encodedSize exactly, or the computed size would not match the
    // bytes actually written.
    if (value.jwe_raw_data != ByteString.EMPTY) BYTES.encodeWithTag(writer, 1, value.jwe_raw_data)
    if (value.exported_key != ByteString.EMPTY) BYTES.encodeWithTag(writer, 2, value.exported_key)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * Writes in reverse order because this writer fills from the end. The resulting bytes are field
   * 1, then field 2, then the unknown bytes, the same as the forward encode.
   */
  override fun encode(writer: ReverseProtoWriter, value: JweDecryptRequest) {
    writer.writeBytes(value.unknownFields)
    if (value.exported_key != ByteString.EMPTY) BYTES.encodeWithTag(writer, 2, value.exported_key)
    if (value.jwe_raw_data != ByteString.EMPTY) BYTES.encodeWithTag(writer, 1, value.jwe_raw_data)
  }

  override fun decode(reader: ProtoReader): JweDecryptRequest {
    var jwe_raw_data: ByteString = ByteString.EMPTY
    var exported_key: ByteString = ByteString.EMPTY
    // When a tag occurs more than once, each decode overwrites the variable, so the last
    // occurrence wins.
    val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          1 -> jwe_raw_data = BYTES.decode(reader)
          2 -> exported_key = BYTES.decode(reader)
          else -> reader.readUnknownField(tag)
        }
      }
    return JweDecryptRequest(
      jwe_raw_data = jwe_raw_data,
      exported_key = exported_key,
      unknownFields = unknownFields
    )
  }

  /**
   * Only unknownFields is cleared; jwe_raw_data and exported_key are copied into the redacted
   * message as they are.
   */
  override fun redact(value: JweDecryptRequest): JweDecryptRequest = JweDecryptRequest(
    jwe_raw_data = value.jwe_raw_data,
    exported_key = value.exported_key,
    unknownFields = ByteString.EMPTY
  )
}
