/*
 * Converts RequestAuthGetSeedNonce between its object form and protobuf bytes, and strips it for
 * redaction. The message has no declared fields, so every tag read is kept in unknownFields and
 * written back as is.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthGetSeedNonce
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

internal class RequestAuthGetSeedNonceAdapter(
  fieldEncoding: FieldEncoding,
  `type`: KClass<*>,
  syntax: Syntax
) : ProtoAdapter<RequestAuthGetSeedNonce>(fieldEncoding, `type`,
    "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthGetSeedNonce",
    syntax, null, "nyc_pin_message.proto") {
  override fun encodedSize(value: RequestAuthGetSeedNonce): Int {
    // The size is the unknown-field length alone: a message decoded from 4 bytes of fields reports
    // 4.
    var size = value.unknownFields.size
    return size
  }

  override fun encode(writer: ProtoWriter, value: RequestAuthGetSeedNonce) {
    writer.writeBytes(value.unknownFields)
  }

  override fun encode(writer: ReverseProtoWriter, value: RequestAuthGetSeedNonce) {
    writer.writeBytes(value.unknownFields)
  }

  override fun decode(reader: ProtoReader): RequestAuthGetSeedNonce {
    // readUnknownField records each tag into the buffer that forEachTag hands back once the
    // message ends.
    val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          else -> reader.readUnknownField(tag)
        }
    }
    return RequestAuthGetSeedNonce(
        unknownFields = unknownFields
    )
  }

  override fun redact(value: RequestAuthGetSeedNonce): RequestAuthGetSeedNonce = value.copy(
    unknownFields = ByteString.EMPTY
  )
}
