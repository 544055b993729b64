/*
 * Converts RequestPinGetSdkEccPub, which declares no known fields, to and from protobuf bytes.
 * Decode sends every tag into the unknown-field buffer, and both encoders and encodedSize work
 * only with those kept bytes, so a round trip reproduces fields this schema does not define.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinGetSdkEccPub
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

/**
 * A ProtoAdapter implementation for [RequestPinGetSdkEccPub].
 */
public class RequestPinGetSdkEccPubAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
) : ProtoAdapter<RequestPinGetSdkEccPub>(
  fieldEncoding,
  type,
  "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.RequestPinGetSdkEccPub",
  syntax,
  null,
  "nyc_pin_message.proto"
) {
  public override fun decode(reader: ProtoReader): RequestPinGetSdkEccPub {
    val token = reader.beginMessage()
    var nextTag: Int
    while (true) {
      nextTag = reader.nextTag()
          // nextTag returns -1 once the message's bytes are used up, and that is the only exit
          // from the loop.
          if (nextTag == -1) break
      reader.readUnknownField(nextTag)
    }
    // The token from beginMessage has to be passed back here so the reader returns the
    // unknown-field bytes that readUnknownField gathered for this message.
    return RequestPinGetSdkEccPub(reader.endMessageAndGetUnknownFields(token))
  }

  public override fun encode(writer: ProtoWriter, `value`: RequestPinGetSdkEccPub): Unit {
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, `value`: RequestPinGetSdkEccPub):
      Unit {
    writer.writeBytes(value.unknownFields)
  }

  public override fun encodedSize(`value`: RequestPinGetSdkEccPub): Int {
    var size = value.unknownFields.size
    return size
  }

  public override fun redact(`value`: RequestPinGetSdkEccPub): RequestPinGetSdkEccPub =
      value.copy(unknownFields = ByteString.EMPTY)
}
