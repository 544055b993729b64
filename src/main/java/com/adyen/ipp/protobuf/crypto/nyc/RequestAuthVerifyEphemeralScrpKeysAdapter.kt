/*
 * Converts RequestAuthVerifyEphemeralScrpKeys to and from protobuf bytes, sizes it and redacts it.
 * Its one declared field, tag 1, holds an optional SCRPAuthenticationKeys that every method hands
 * to that type's own ADAPTER, while other tags stay in unknownFields. Sizing, both encoders and
 * decode must agree on tag 1 for bytes to round-trip.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthVerifyEphemeralScrpKeys
import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.SCRPAuthenticationKeys
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

internal class RequestAuthVerifyEphemeralScrpKeysAdapter(
  fieldEncoding: FieldEncoding,
  `type`: KClass<*>,
  syntax: Syntax
) : ProtoAdapter<RequestAuthVerifyEphemeralScrpKeys>(fieldEncoding, `type`,
    "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestAuthVerifyEphemeralScrpKeys",
    syntax, null, "nyc_pin_message.proto") {
  override fun encodedSize(value: RequestAuthVerifyEphemeralScrpKeys): Int {
    var size = value.unknownFields.size
    // A null field adds nothing. Otherwise the field adds tag, length and body: for example, a
    // 10-byte body under a length-delimited adapter costs 1 + 1 + 10 = 12.
    size += if (value.scrp_authentication_keys != null) SCRPAuthenticationKeys.ADAPTER.encodedSizeWithTag(1, value.scrp_authentication_keys) else 0
    return size
  }

  override fun encode(writer: ProtoWriter, value: RequestAuthVerifyEphemeralScrpKeys) {
    SCRPAuthenticationKeys.ADAPTER.encodeWithTag(writer, 1, value.scrp_authentication_keys)
    writer.writeBytes(value.unknownFields)
  }

  override fun encode(writer: ReverseProtoWriter, value: RequestAuthVerifyEphemeralScrpKeys) {
    // The reverse writer fills from the end, so unknown bytes go first here to land after field 1,
    // matching the forward order.
    writer.writeBytes(value.unknownFields)
    SCRPAuthenticationKeys.ADAPTER.encodeWithTag(writer, 1, value.scrp_authentication_keys)
  }

  override fun decode(reader: ProtoReader): RequestAuthVerifyEphemeralScrpKeys {
    var scrpAuthenticationKeys: SCRPAuthenticationKeys? = null
    val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          // If tag 1 repeats, this assignment keeps only the last decoded value.
          1 -> scrpAuthenticationKeys = SCRPAuthenticationKeys.ADAPTER.decode(reader)
          else -> reader.readUnknownField(tag)
        }
    }
    return RequestAuthVerifyEphemeralScrpKeys(
        scrp_authentication_keys = scrpAuthenticationKeys,
        unknownFields = unknownFields
    )
  }

  /**
   * The nested keys are redacted by their own adapter, and a null field stays null.
   */
  override fun redact(value: RequestAuthVerifyEphemeralScrpKeys): RequestAuthVerifyEphemeralScrpKeys = value.copy(
    scrp_authentication_keys = value.scrp_authentication_keys?.let { SCRPAuthenticationKeys.ADAPTER.redact(it) },
    unknownFields = ByteString.EMPTY
  )
}
