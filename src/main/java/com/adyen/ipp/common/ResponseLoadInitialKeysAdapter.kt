/*
 * Wire adapter for ResponseLoadInitialKeys, whose only declared field is tag 1, a list of repeated
 * bytes. encodedSize and encode both get the list through states, so the computed size and the
 * written bytes describe the same entries. decode collects every tag-1 occurrence in wire order
 * and keeps any other tag as unknown fields, which encode writes back after the list.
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
 * The responses are the DUKPT states that the key load produced, as repeated bytes.
 */
class ResponseLoadInitialKeysAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
) : ProtoAdapter<ResponseLoadInitialKeys>(
    fieldEncoding, type, "type.googleapis.com/example.dx.pinpad.contract.ResponseLoadInitialKeys", syntax, null, "proto/messages.proto"
) {
    /**
     * Each stored response is cast to ByteString, so an element of any other type throws
     * ClassCastException here, in both encodedSize and encode.
     */
    private fun states(value: ResponseLoadInitialKeys): List<ByteString> = value.responses.map { it as ByteString }

    override fun encodedSize(value: ResponseLoadInitialKeys): Int =
        value.unknownFields.size + BYTES.asRepeated().encodedSizeWithTag(1, states(value))

    override fun encode(writer: ProtoWriter, value: ResponseLoadInitialKeys) {
        BYTES.asRepeated().encodeWithTag(writer, 1, states(value))
        writer.writeBytes(value.unknownFields)
    }

    override fun decode(reader: ProtoReader): ResponseLoadInitialKeys {
        val responses = mutableListOf<Any>()
        // Field 1 may repeat any number of times: three occurrences give a list of three states,
        // and none gives an empty list.
        val unknownFields = reader.forEachTag { tag ->
            if (tag == 1) responses += BYTES.decode(reader) else reader.readUnknownField(tag)
        }
        return ResponseLoadInitialKeys(responses, unknownFields)
    }

    /**
     * Redaction drops only the unknown fields; the states themselves stay in the copy.
     */
    override fun redact(value: ResponseLoadInitialKeys): ResponseLoadInitialKeys =
        ResponseLoadInitialKeys(value.responses, ByteString.EMPTY)
}
