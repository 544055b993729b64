/*
 * Converts a RequestAuthGetSdkEccPubKeySignature message, which declares no fields, to and from
 * protobuf bytes and produces redacted copies. Whatever tags arrive are kept as unknownFields
 * during decode and replayed byte for byte by either writer, so a round trip keeps content the
 * message type does not model.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthGetSdkEccPubKeySignature
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

internal class RequestAuthGetSdkEccPubKeySignatureAdapter(
  fieldEncoding: FieldEncoding,
  `type`: KClass<*>,
  syntax: Syntax
) : ProtoAdapter<RequestAuthGetSdkEccPubKeySignature>(fieldEncoding, `type`,
    "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthGetSdkEccPubKeySignature",
    syntax, null, "nyc_pin_message.proto") {
  override fun encodedSize(value: RequestAuthGetSdkEccPubKeySignature): Int {
    // Equals the unknown-field byte count, e.g. 12 preserved bytes give 12, because nothing else
    // adds to it.
    var size = value.unknownFields.size
    return size
  }

  override fun encode(writer: ProtoWriter, value: RequestAuthGetSdkEccPubKeySignature) {
    writer.writeBytes(value.unknownFields)
  }

  override fun encode(writer: ReverseProtoWriter, value: RequestAuthGetSdkEccPubKeySignature) {
    writer.writeBytes(value.unknownFields)
  }

  override fun decode(reader: ProtoReader): RequestAuthGetSdkEccPubKeySignature {
    // No tag is recognised, so each one, whatever its number, is copied into the unknown-field
    // buffer.
    val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          else -> reader.readUnknownField(tag)
        }
    }
    return RequestAuthGetSdkEccPubKeySignature(
        unknownFields = unknownFields
    )
  }

  /**
   * The redacted copy carries no bytes.
   */
  override fun redact(value: RequestAuthGetSdkEccPubKeySignature): RequestAuthGetSdkEccPubKeySignature = value.copy(
    unknownFields = ByteString.EMPTY
  )
}
