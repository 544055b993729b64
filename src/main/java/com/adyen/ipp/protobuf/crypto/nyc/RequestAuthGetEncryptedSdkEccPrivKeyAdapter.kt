/*
 * Reads, writes, sizes and redacts a RequestAuthGetEncryptedSdkEccPrivKey message that has no
 * declared fields, so everything on the wire is kept as opaque unknownFields bytes. decode gathers
 * those bytes, both encode overloads emit them unchanged, and encodedSize reports their length for
 * callers that size a buffer first.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthGetEncryptedSdkEccPrivKey
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

internal class RequestAuthGetEncryptedSdkEccPrivKeyAdapter(
  fieldEncoding: FieldEncoding,
  `type`: KClass<*>,
  syntax: Syntax
) : ProtoAdapter<RequestAuthGetEncryptedSdkEccPrivKey>(fieldEncoding, `type`,
    "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthGetEncryptedSdkEccPrivKey",
    syntax, null, "nyc_pin_message.proto") {
  override fun encodedSize(value: RequestAuthGetEncryptedSdkEccPrivKey): Int {
    // With no declared fields the size is only the retained bytes: 7 unknown bytes give 7, and an
    // empty message gives 0.
    var size = value.unknownFields.size
    return size
  }

  override fun encode(writer: ProtoWriter, value: RequestAuthGetEncryptedSdkEccPrivKey) {
    writer.writeBytes(value.unknownFields)
  }

  override fun encode(writer: ReverseProtoWriter, value: RequestAuthGetEncryptedSdkEccPrivKey) {
    writer.writeBytes(value.unknownFields)
  }

  override fun decode(reader: ProtoReader): RequestAuthGetEncryptedSdkEccPrivKey {
    // Every tag falls to the else branch, so forEachTag returns all fields read as one ByteString.
    val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          else -> reader.readUnknownField(tag)
        }
    }
    return RequestAuthGetEncryptedSdkEccPrivKey(
        unknownFields = unknownFields
    )
  }

  /**
   * Dropping unknownFields leaves an empty message, since nothing else is stored.
   */
  override fun redact(value: RequestAuthGetEncryptedSdkEccPrivKey): RequestAuthGetEncryptedSdkEccPrivKey = value.copy(
    unknownFields = ByteString.EMPTY
  )
}
