/*
 * Reads and writes RequestAuthVerifySdkEccPubKeySigningResponse in the protobuf wire format using
 * Wire's ProtoAdapter. It declares one field, an SDKEccPubKeySigningResponse at tag 1, and
 * delegates all work on that field to that type's ADAPTER. Any other tag is kept as opaque bytes
 * that pass through a decode and encode round trip unchanged, and both encoders place them after
 * field 1.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthVerifySdkEccPubKeySigningResponse
import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.SDKEccPubKeySigningResponse
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

public class RequestAuthVerifySdkEccPubKeySigningResponseAdapter(
  encoding: FieldEncoding,
  messageType: KClass<*>,
  syntax: Syntax,
) : ProtoAdapter<RequestAuthVerifySdkEccPubKeySigningResponse>(
  encoding,
  messageType,
  "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthVerifySdkEccPubKeySigningResponse",
  syntax,
  null,
  "nyc_pin_message.proto"
) {
  public override fun decode(reader: ProtoReader):
      RequestAuthVerifySdkEccPubKeySigningResponse {
    var sdkEccPubKeySigningResponse: SDKEccPubKeySigningResponse? = null
    // Tag 1 is decoded as a nested message. Every other tag goes to readUnknownField, and
    // forEachTag returns those bytes. A repeated tag 1 overwrites the earlier value.
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> sdkEccPubKeySigningResponse = SDKEccPubKeySigningResponse.ADAPTER.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return RequestAuthVerifySdkEccPubKeySigningResponse(
      sdk_ecc_pubkey_signing_response = sdkEccPubKeySigningResponse,
      unknownFields = unknownFields
    )
  }

  public override fun encode(writer: ProtoWriter,
      `value`: RequestAuthVerifySdkEccPubKeySigningResponse): Unit {
    SDKEccPubKeySigningResponse.ADAPTER.encodeWithTag(writer, 1, value.sdk_ecc_pubkey_signing_response)
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter,
      `value`: RequestAuthVerifySdkEccPubKeySigningResponse): Unit {
    // Unknown bytes go first here because the reverse writer prepends. The output therefore
    // matches the forward encode byte for byte.
    writer.writeBytes(value.unknownFields)
    SDKEccPubKeySigningResponse.ADAPTER.encodeWithTag(writer, 1, value.sdk_ecc_pubkey_signing_response)
  }

  public override fun encodedSize(`value`: RequestAuthVerifySdkEccPubKeySigningResponse): Int {
    var size = value.unknownFields.size
    // Example: if the nested body is 10 bytes, the result is 1 key byte for tag 1
    // (length-delimited), plus 1 length byte, plus 10, which gives 12. A null field adds 0,
    // leaving only the unknown bytes.
    size +=
        SDKEccPubKeySigningResponse.ADAPTER.encodedSizeWithTag(1, value.sdk_ecc_pubkey_signing_response)
    return size
  }

  /**
   * Clears the unknown bytes and redacts the nested response recursively through its adapter. If
   * the field is unset, it stays null.
   */
  public override fun redact(`value`: RequestAuthVerifySdkEccPubKeySigningResponse):
      RequestAuthVerifySdkEccPubKeySigningResponse = value.copy(
    sdk_ecc_pubkey_signing_response =
        value.sdk_ecc_pubkey_signing_response?.let(SDKEccPubKeySigningResponse.ADAPTER::redact),
    unknownFields = ByteString.EMPTY
  )
}
