/*
 * Handles protobuf encoding, decoding, sizing and redaction for RequestAuthGetSdkPubKeySignature,
 * a message with no declared fields whose only state is the unknownFields ByteString. decode fills
 * that ByteString from the reader and the writers echo it back, so no field of an incoming message
 * is lost.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthGetSdkPubKeySignature
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

internal class RequestAuthGetSdkPubKeySignatureAdapter(
  fieldEncoding: FieldEncoding,
  `type`: KClass<*>,
  syntax: Syntax
) : ProtoAdapter<RequestAuthGetSdkPubKeySignature>(fieldEncoding, `type`,
    "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthGetSdkPubKeySignature",
    syntax, null, "nyc_pin_message.proto") {
  override fun encodedSize(value: RequestAuthGetSdkPubKeySignature): Int {
    var size = value.unknownFields.size
    return size
  }

  override fun encode(writer: ProtoWriter, value: RequestAuthGetSdkPubKeySignature) {
    writer.writeBytes(value.unknownFields)
  }

  /**
   * ReverseProtoWriter builds output from the end, but with a single block of bytes the result
   * matches the forward overload.
   */
  override fun encode(writer: ReverseProtoWriter, value: RequestAuthGetSdkPubKeySignature) {
    writer.writeBytes(value.unknownFields)
  }

  override fun decode(reader: ProtoReader): RequestAuthGetSdkPubKeySignature {
    val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          else -> reader.readUnknownField(tag)
        }
    }
    return RequestAuthGetSdkPubKeySignature(
        unknownFields = unknownFields
    )
  }

  /**
   * The copy keeps no bytes at all, so it encodes to an empty message.
   */
  override fun redact(value: RequestAuthGetSdkPubKeySignature): RequestAuthGetSdkPubKeySignature = value.copy(
    unknownFields = ByteString.EMPTY
  )
}
