/*
 * Sizes, encodes and decodes RequestScValidateSignature on the wire, with payload as field 1 in
 * bytes, signature as field 2 in bytes and keyid as field 3 as uint32. Fields holding their proto3
 * default (empty bytes or 0) are skipped on write and come back as those defaults on read. An
 * all-default message therefore encodes to just its unknown fields.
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

public class RequestScValidateSignatureAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
) : ProtoAdapter<RequestScValidateSignature>(
  fieldEncoding,
  type,
  "type.googleapis.com/com.adyen.ipp.protobuf.crypto.sc.SecureChannelCryptoRequest.RequestScValidateSignature",
  syntax,
  null,
  "sc_message.proto"
) {
  @Suppress("DEPRECATION")
  public override fun encodedSize(`value`: RequestScValidateSignature): Int {
    var size = value.unknownFields.size
    if (value.payload != ByteString.EMPTY) size += BYTES.encodedSizeWithTag(1, value.payload)
    if (value.signature != ByteString.EMPTY) size += BYTES.encodedSizeWithTag(2, value.signature)
    if (value.keyid != 0) size += UINT32.encodedSizeWithTag(3, value.keyid)
    return size
  }

  @Suppress("DEPRECATION")
  public override fun encode(writer: ProtoWriter, `value`: RequestScValidateSignature) {
    if (value.payload != ByteString.EMPTY) BYTES.encodeWithTag(writer, 1, value.payload)
    if (value.signature != ByteString.EMPTY) BYTES.encodeWithTag(writer, 2, value.signature)
    if (value.keyid != 0) UINT32.encodeWithTag(writer, 3, value.keyid)
    writer.writeBytes(value.unknownFields)
  }

  @Suppress("DEPRECATION")
  public override fun encode(writer: ReverseProtoWriter, `value`: RequestScValidateSignature) {
    writer.writeBytes(value.unknownFields)
    if (value.keyid != 0) UINT32.encodeWithTag(writer, 3, value.keyid)
    if (value.signature != ByteString.EMPTY) BYTES.encodeWithTag(writer, 2, value.signature)
    if (value.payload != ByteString.EMPTY) BYTES.encodeWithTag(writer, 1, value.payload)
  }

  @Suppress("DEPRECATION")
  public override fun decode(reader: ProtoReader): RequestScValidateSignature {
    var payload: ByteString = ByteString.EMPTY
    var signature: ByteString = ByteString.EMPTY
    var keyid: Int = 0
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> payload = BYTES.decode(reader)
        2 -> signature = BYTES.decode(reader)
        3 -> keyid = UINT32.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return RequestScValidateSignature(
      payload = payload,
      signature = signature,
      keyid = keyid,
      unknownFields = unknownFields
    )
  }

  @Suppress("DEPRECATION")
  public override fun redact(`value`: RequestScValidateSignature): RequestScValidateSignature =
      RequestScValidateSignature(
    payload = value.payload,
    signature = value.signature,
    keyid = value.keyid,
    unknownFields = ByteString.EMPTY
  )
}
