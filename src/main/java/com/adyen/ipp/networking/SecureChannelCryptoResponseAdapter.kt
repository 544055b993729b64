/*
 * Converts SecureChannelCryptoResponse to and from protobuf wire format, with resultCode as field
 * 1, genericResponse as field 2, pinResponse as field 3, plus unknown fields. resultCode is
 * written only when it differs from ResultCode.UNKNOWN. The two nested messages are written only
 * when non-null, since Wire's tagged size and encode calls skip a null value.
 */
package com.adyen.ipp.networking

import com.adyen.ipp.common.ResultCode
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

public class SecureChannelCryptoResponseAdapter(
  fieldEncoding: FieldEncoding,
  kc: KClass<*>,
  syntax: Syntax,
) : ProtoAdapter<SecureChannelCryptoResponse>(fieldEncoding, kc, "type.googleapis.com/com.adyen.ipp.protobuf.crypto.sc.SecureChannelCryptoResponse", syntax, null, "sc_message.proto") {
  public override fun encodedSize(value: SecureChannelCryptoResponse): Int {
    var size = value.unknownFields.size
    if (value.resultCode != ResultCode.UNKNOWN) {
      size += ResultCode.ADAPTER.encodedSizeWithTag(1, value.resultCode)
    }
    size += ResponseGeneric.ADAPTER.encodedSizeWithTag(2, value.genericResponse)
    size += ResponseGetPin.ADAPTER.encodedSizeWithTag(3, value.pinResponse)
    return size
  }

  public override fun encode(writer: ProtoWriter, `value`: SecureChannelCryptoResponse) {
    if (value.resultCode != ResultCode.UNKNOWN) {
      ResultCode.ADAPTER.encodeWithTag(writer, 1, value.resultCode)
    }
    ResponseGeneric.ADAPTER.encodeWithTag(writer, 2, value.genericResponse)
    ResponseGetPin.ADAPTER.encodeWithTag(writer, 3, value.pinResponse)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * The reverse writer fills its buffer from the end, so writing fields in the order 3, 2, 1 makes
   * them come out as 1, 2, 3, with unknownFields last.
   */
  public override fun encode(writer: ReverseProtoWriter, `value`: SecureChannelCryptoResponse) {
    writer.writeBytes(value.unknownFields)
    ResponseGetPin.ADAPTER.encodeWithTag(writer, 3, value.pinResponse)
    ResponseGeneric.ADAPTER.encodeWithTag(writer, 2, value.genericResponse)
    if (value.resultCode != ResultCode.UNKNOWN) {
      ResultCode.ADAPTER.encodeWithTag(writer, 1, value.resultCode)
    }
  }

  public override fun decode(reader: ProtoReader): SecureChannelCryptoResponse {
    var resultCode: ResultCode = ResultCode.UNKNOWN
    var genericResponse: ResponseGeneric? = null
    var pinResponse: ResponseGetPin? = null
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        // A result code number with no ResultCode constant is stored as an unknown varint field
        // instead of failing, so it survives re-encoding. resultCode then keeps UNKNOWN, or the
        // value set by an earlier tag 1.
        1 -> try {
          resultCode = ResultCode.ADAPTER.decode(reader)
        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
          reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
        }
        2 -> genericResponse = ResponseGeneric.ADAPTER.decode(reader)
        3 -> pinResponse = ResponseGetPin.ADAPTER.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return SecureChannelCryptoResponse(
      resultCode = resultCode,
      genericResponse = genericResponse,
      pinResponse = pinResponse,
      unknownFields = unknownFields
    )
  }

  /**
   * Nested messages are redacted through their own adapters and unknown fields are dropped, while
   * resultCode is copied as is.
   */
  public override fun redact(`value`: SecureChannelCryptoResponse): SecureChannelCryptoResponse = SecureChannelCryptoResponse(
    resultCode = value.resultCode,
    genericResponse = value.genericResponse?.let(ResponseGeneric.ADAPTER::redact),
    pinResponse = value.pinResponse?.let(ResponseGetPin.ADAPTER::redact),
    unknownFields = ByteString.EMPTY
  )
}
