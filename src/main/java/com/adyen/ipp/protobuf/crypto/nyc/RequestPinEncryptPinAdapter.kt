/*
 * Converts RequestPinEncryptPin to and from protobuf bytes with Wire. The message's one declared
 * field is a PinUiConfig at tag 1, which is decoded, written, sized and redacted by
 * PinUiConfig.ADAPTER, while other tags are kept as raw unknown bytes. The two encode methods must
 * emit identical bytes, and encodedSize must equal their length.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.PinUiConfig
import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinEncryptPin
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

public class RequestPinEncryptPinAdapter(
  encoding: FieldEncoding,
  messageType: KClass<*>,
  syntax: Syntax,
) : ProtoAdapter<RequestPinEncryptPin>(
  encoding,
  messageType,
  "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinEncryptPin",
  syntax,
  null,
  "nyc_pin_message.proto"
) {
  public override fun decode(reader: ProtoReader): RequestPinEncryptPin {
    var pinUiConfig: PinUiConfig? = null
    // A nested PinUiConfig is read at tag 1, and the last occurrence wins. All other tags are kept
    // in unknownFields.
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> pinUiConfig = PinUiConfig.ADAPTER.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return RequestPinEncryptPin(
      pin_ui_config = pinUiConfig,
      unknownFields = unknownFields
    )
  }

  public override fun encode(writer: ProtoWriter, `value`: RequestPinEncryptPin): Unit {
    // encodeWithTag writes nothing for a null config, so the field is omitted rather than sent
    // empty.
    PinUiConfig.ADAPTER.encodeWithTag(writer, 1, value.pin_ui_config)
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, `value`: RequestPinEncryptPin): Unit {
    writer.writeBytes(value.unknownFields)
    // The order is reversed relative to the forward encoder because this writer builds output from
    // the end, so the final bytes come out the same.
    PinUiConfig.ADAPTER.encodeWithTag(writer, 1, value.pin_ui_config)
  }

  public override fun encodedSize(`value`: RequestPinEncryptPin): Int {
    var size = value.unknownFields.size
    size += PinUiConfig.ADAPTER.encodedSizeWithTag(1, value.pin_ui_config)
    return size
  }

  /**
   * Drops all unknown bytes and redacts the nested config through its own adapter. A missing
   * config stays null.
   */
  public override fun redact(`value`: RequestPinEncryptPin): RequestPinEncryptPin = value.copy(
    pin_ui_config = value.pin_ui_config?.let(PinUiConfig.ADAPTER::redact),
    unknownFields = ByteString.EMPTY
  )
}
