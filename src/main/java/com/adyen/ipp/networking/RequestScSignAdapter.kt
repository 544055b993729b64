/*
 * Encodes, decodes and sizes RequestScSign messages on the wire, with payload as field 1 in bytes
 * and keyid as field 2 as uint32. Proto3 defaults (empty payload, keyid 0) are never written, and
 * decode yields them when a field is absent.
 */
package com.adyen.ipp.networking

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

public class RequestScSignAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
) : ProtoAdapter<RequestScSign>(
  fieldEncoding,
  type,
  "type.googleapis.com/com.adyen.ipp.protobuf.crypto.sc.SecureChannelCryptoRequest.RequestScSign",
  syntax,
  null,
  "sc_message.proto"
) {
  @Suppress("DEPRECATION")
  public override fun encodedSize(`value`: RequestScSign): Int {
    var size = value.unknownFields.size
    if (value.payload != ByteString.EMPTY) size += BYTES.encodedSizeWithTag(1, value.payload)
    if (value.keyid != 0) size += UINT32.encodedSizeWithTag(2, value.keyid)
    return size
  }

  @Suppress("DEPRECATION")
  public override fun encode(writer: ProtoWriter, `value`: RequestScSign) {
    if (value.payload != ByteString.EMPTY) BYTES.encodeWithTag(writer, 1, value.payload)
    if (value.keyid != 0) UINT32.encodeWithTag(writer, 2, value.keyid)
    writer.writeBytes(value.unknownFields)
  }

  @Suppress("DEPRECATION")
  public override fun encode(writer: ReverseProtoWriter, `value`: RequestScSign) {
    writer.writeBytes(value.unknownFields)
    if (value.keyid != 0) UINT32.encodeWithTag(writer, 2, value.keyid)
    if (value.payload != ByteString.EMPTY) BYTES.encodeWithTag(writer, 1, value.payload)
  }

  @Suppress("DEPRECATION")
  public override fun decode(reader: ProtoReader): RequestScSign {
    var payload: ByteString = ByteString.EMPTY
    var keyid: Int = 0
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> payload = BYTES.decode(reader)
        2 -> keyid = UINT32.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return RequestScSign(
      payload = payload,
      keyid = keyid,
      unknownFields = unknownFields
    )
  }

  @Suppress("DEPRECATION")
  public override fun redact(`value`: RequestScSign): RequestScSign = RequestScSign(
    keyid = value.keyid,
    payload = value.payload,
    unknownFields = ByteString.EMPTY
  )
}
