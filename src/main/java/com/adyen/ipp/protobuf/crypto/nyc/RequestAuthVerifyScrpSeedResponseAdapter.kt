/*
 * Converts RequestAuthVerifyScrpSeedResponse messages to and from protobuf bytes through Wire's
 * ProtoAdapter. The only declared field is a nested SCRPSeedResponse at tag 1, and every step
 * hands that field to SCRPSeedResponse.ADAPTER while fields with other tags are carried along as
 * raw bytes. encodedSize has to match exactly what either encode writes, because Wire writes that
 * size as the length prefix when this message is nested in another.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthVerifyScrpSeedResponse
import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.SCRPSeedResponse
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

public class RequestAuthVerifyScrpSeedResponseAdapter(
  encoding: FieldEncoding,
  messageType: KClass<*>,
  syntax: Syntax,
) : ProtoAdapter<RequestAuthVerifyScrpSeedResponse>(
  encoding,
  messageType,
  "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthVerifyScrpSeedResponse",
  syntax,
  null,
  "nyc_pin_message.proto"
) {
  public override fun decode(reader: ProtoReader): RequestAuthVerifyScrpSeedResponse {
    var scrpSeedResponse: SCRPSeedResponse? = null
    // Any tag other than 1 is copied into unknownFields so that re-encoding keeps it. If tag 1
    // appears twice, the later value replaces the earlier one.
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> scrpSeedResponse = SCRPSeedResponse.ADAPTER.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return RequestAuthVerifyScrpSeedResponse(
      scrp_seed_response = scrpSeedResponse,
      unknownFields = unknownFields
    )
  }

  public override fun encode(writer: ProtoWriter, `value`: RequestAuthVerifyScrpSeedResponse):
      Unit {
    // A null response writes nothing, so an unset field is simply absent from the output.
    SCRPSeedResponse.ADAPTER.encodeWithTag(writer, 1, value.scrp_seed_response)
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter,
      `value`: RequestAuthVerifyScrpSeedResponse): Unit {
    // The reverse writer fills its buffer from the end, so writing unknown fields first puts them
    // after field 1, the same byte order the forward encoder produces.
    writer.writeBytes(value.unknownFields)
    SCRPSeedResponse.ADAPTER.encodeWithTag(writer, 1, value.scrp_seed_response)
  }

  public override fun encodedSize(`value`: RequestAuthVerifyScrpSeedResponse): Int {
    var size = value.unknownFields.size
    size += SCRPSeedResponse.ADAPTER.encodedSizeWithTag(1, value.scrp_seed_response)
    return size
  }

  /**
   * Redaction drops all unknown bytes and redacts the nested response with its own adapter. A null
   * field stays null.
   */
  public override fun redact(`value`: RequestAuthVerifyScrpSeedResponse):
      RequestAuthVerifyScrpSeedResponse = value.copy(
    scrp_seed_response = value.scrp_seed_response?.let(SCRPSeedResponse.ADAPTER::redact),
    unknownFields = ByteString.EMPTY
  )
}
