/*
 * Converts RequestPinImportSdkEccPrivateKey, which carries one bytes field at tag 1, to and from
 * protobuf bytes. An empty ByteString is the field's default: decode starts from it, and both
 * encoders and encodedSize leave the field out when it is empty, so an absent key and an empty key
 * look the same after a round trip. Other tags are kept as unknown fields and written after tag 1.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinImportSdkEccPrivateKey
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

/**
 * A ProtoAdapter implementation for [RequestPinImportSdkEccPrivateKey].
 */
public class RequestPinImportSdkEccPrivateKeyAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
) : ProtoAdapter<RequestPinImportSdkEccPrivateKey>(
  fieldEncoding,
  type,
  "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinImportSdkEccPrivateKey",
  syntax,
  null,
  "nyc_pin_message.proto"
) {
  public override fun decode(reader: ProtoReader): RequestPinImportSdkEccPrivateKey {
    val token = reader.beginMessage()
    var nextTag: Int
    // Starts at EMPTY, so a message without tag 1 gives an empty key rather than null; if tag 1
    // repeats, the last value is kept.
    var ExportedSdkEccPrivateKey: ByteString = ByteString.EMPTY
    while (true) {
      nextTag = reader.nextTag()
          if (nextTag == -1) break
      when (nextTag) {
        1 -> ExportedSdkEccPrivateKey = ProtoAdapter.BYTES.decode(reader)
        else -> reader.readUnknownField(nextTag)
      }
    }
    return RequestPinImportSdkEccPrivateKey(
      exportedSdkEccPrivateKey = ExportedSdkEccPrivateKey,
      unknownFields = reader.endMessageAndGetUnknownFields(token)
    )
  }

  public override fun encode(writer: ProtoWriter, `value`: RequestPinImportSdkEccPrivateKey):
      Unit {
    // ByteString equality compares content, so any zero-length value is skipped, not only the
    // EMPTY instance.
    if (value.exportedSdkEccPrivateKey != ByteString.EMPTY)
        ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.exportedSdkEccPrivateKey)
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter,
      `value`: RequestPinImportSdkEccPrivateKey): Unit {
    // With the reverse writer, unknown fields go in first so they end up last in the final bytes.
    writer.writeBytes(value.unknownFields)
    if (value.exportedSdkEccPrivateKey != ByteString.EMPTY)
        ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.exportedSdkEccPrivateKey)
  }

  public override fun encodedSize(`value`: RequestPinImportSdkEccPrivateKey): Int {
    var size = value.unknownFields.size
    // A 32-byte key costs 34 bytes here: one byte for the tag-1 key, one varint length byte, then
    // the 32 content bytes.
    size += if (value.exportedSdkEccPrivateKey != ByteString.EMPTY)
        ProtoAdapter.BYTES.encodedSizeWithTag(1, value.exportedSdkEccPrivateKey) else 0
    return size
  }

  public override fun redact(`value`: RequestPinImportSdkEccPrivateKey):
      RequestPinImportSdkEccPrivateKey = value.copy(
    exportedSdkEccPrivateKey = value.exportedSdkEccPrivateKey,
    unknownFields = ByteString.EMPTY
  )
}
