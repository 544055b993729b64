/*
 * Serializes RequestExportKsn for Wire. The message declares no fields, so encoding writes the
 * kept unknown-field bytes back unchanged, and decoding collects every tag it reads into those
 * bytes.
 */
package com.adyen.ipp.common

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

/**
 * RequestExportKsn has no declared fields, so every tag it reads is kept as an unknown field.
 */
internal class RequestExportKsnAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
) : ProtoAdapter<RequestExportKsn>(
    fieldEncoding, type, "type.googleapis.com/example.dx.pinpad.contract.RequestExportKsn", syntax, null, "proto/messages.proto"
) {
    override fun encodedSize(value: RequestExportKsn): Int = value.unknownFields.size

    override fun encode(writer: ProtoWriter, value: RequestExportKsn) = writer.writeBytes(value.unknownFields)

    /**
     * forEachTag returns the bytes of every field passed to readUnknownField, and these become the
     * message's whole content.
     */
    override fun decode(reader: ProtoReader): RequestExportKsn = RequestExportKsn(reader.forEachTag(reader::readUnknownField))

    /**
     * Redaction drops all content and leaves an empty message.
     */
    override fun redact(value: RequestExportKsn): RequestExportKsn = RequestExportKsn(ByteString.EMPTY)
}
