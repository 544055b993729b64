/*
 * Converts RequestPinImportCryptolibState to and from protobuf bytes; its only known field is an
 * optional nested CryptolibState message at tag 1. Decode hands that field to
 * CryptolibState.ADAPTER and keeps any other tag as unknown fields. Both encoders and encodedSize
 * skip the field when it is null, so an absent state writes nothing and decodes back to null.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.CryptolibState
import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinImportCryptolibState
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

/**
 * A ProtoAdapter implementation for [RequestPinImportCryptolibState].
 */
public class RequestPinImportCryptolibStateAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
) : ProtoAdapter<RequestPinImportCryptolibState>(
  fieldEncoding,
  type,
  "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinImportCryptolibState",
  syntax,
  null,
  "nyc_pin_message.proto"
) {
  public override fun decode(reader: ProtoReader): RequestPinImportCryptolibState {
    val token = reader.beginMessage()
    var nextTag: Int
    // Stays null unless tag 1 appears; if the tag repeats, each later decoded value replaces the
    // earlier one.
    var cryptolibState: NycPinCryptoRequest.CryptolibState? = null
    while (true) {
      nextTag = reader.nextTag()
          if (nextTag == -1) break
      when (nextTag) {
        1 -> cryptolibState = CryptolibState.ADAPTER.decode(reader)
        else -> reader.readUnknownField(nextTag)
      }
    }
    return RequestPinImportCryptolibState(
      cryptolib_state = cryptolibState,
      unknownFields = reader.endMessageAndGetUnknownFields(token)
    )
  }

  public override fun encode(writer: ProtoWriter, `value`: RequestPinImportCryptolibState):
      Unit {
    if (value.cryptolib_state != null) CryptolibState.ADAPTER.encodeWithTag(writer, 1,
        value.cryptolib_state)
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, `value`: RequestPinImportCryptolibState):
      Unit {
    // ReverseProtoWriter fills its buffer from the end, so writing unknown fields first places
    // them after tag 1 in the output, matching the byte order of the forward encoder.
    writer.writeBytes(value.unknownFields)
    if (value.cryptolib_state != null) CryptolibState.ADAPTER.encodeWithTag(writer, 1,
        value.cryptolib_state)
  }

  public override fun encodedSize(`value`: RequestPinImportCryptolibState): Int {
    var size = value.unknownFields.size
    // The size must equal the byte count encode produces, and the nested size includes its prefix:
    // a 10-byte state adds 12, which is one tag byte, one length byte and ten content bytes.
    size += if (value.cryptolib_state != null) CryptolibState.ADAPTER.encodedSizeWithTag(1,
        value.cryptolib_state) else 0
    return size
  }

  /**
   * Redaction recurses into the nested state through that state's own adapter and drops the
   * unknown fields.
   */
  public override fun redact(`value`: RequestPinImportCryptolibState):
      RequestPinImportCryptolibState = value.copy(
    cryptolib_state = value.cryptolib_state?.let(CryptolibState.ADAPTER::redact),
    unknownFields = ByteString.EMPTY
  )
}
