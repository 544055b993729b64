/*
 * Sizes, encodes, decodes and redacts CryptoResponse for Wire. The type URL and proto path are
 * fixed here, while field encoding, class and syntax come from the caller. result_code is left out
 * when it equals UNKNOWN, each of the three nested responses is left out when null, and
 * unrecognised tags are kept as unknown fields. encodedSize and encode count and write the same
 * fields, in tag order 1 to 4 followed by the unknown bytes.
 */
package com.adyen.ipp.common

import com.adyen.ipp.networking.ResponseGeneric
import com.adyen.ipp.networking.ResponseGetPin
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

internal class CryptoResponseAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
) : ProtoAdapter<CryptoResponse>(
    fieldEncoding, type, "type.googleapis.com/example.dx.pinpad.contract.CryptoResponse", syntax, null, "proto/messages.proto"
) {
    override fun encodedSize(value: CryptoResponse): Int {
        var size = value.unknownFields.size
        // UNKNOWN is treated as the default and adds nothing to the size.
        if (value.result_code != ResultCode.UNKNOWN) size += ResultCode.ADAPTER.encodedSizeWithTag(1, value.result_code)
        size += ResponseGeneric.ADAPTER.encodedSizeWithTag(2, value.responseGeneric)
        size += ResponseGetPin.ADAPTER.encodedSizeWithTag(3, value.responseGetPin)
        size += ResponseLoadInitialKeys.ADAPTER.encodedSizeWithTag(4, value.responseLoadInitialKeys)
        return size
    }

    override fun encode(writer: ProtoWriter, value: CryptoResponse) {
        // This is the same UNKNOWN check as in encodedSize, so the size and the bytes written
        // agree.
        if (value.result_code != ResultCode.UNKNOWN) ResultCode.ADAPTER.encodeWithTag(writer, 1, value.result_code)
        ResponseGeneric.ADAPTER.encodeWithTag(writer, 2, value.responseGeneric)
        ResponseGetPin.ADAPTER.encodeWithTag(writer, 3, value.responseGetPin)
        ResponseLoadInitialKeys.ADAPTER.encodeWithTag(writer, 4, value.responseLoadInitialKeys)
        writer.writeBytes(value.unknownFields)
    }

    override fun decode(reader: ProtoReader): CryptoResponse {
        var resultCode = ResultCode.UNKNOWN
        var generic: ResponseGeneric? = null
        var getPin: ResponseGetPin? = null
        var loadInitialKeys: ResponseLoadInitialKeys? = null
        val unknownFields = reader.forEachTag { tag ->
            when (tag) {
                // A result code this build does not know is kept as an unknown field.
                1 -> try {
                    resultCode = ResultCode.ADAPTER.decode(reader)
                } catch (e: EnumConstantNotFoundException) {
                    // The raw number is stored as a varint under tag 1, and result_code stays
                    // UNKNOWN. Re-encoding then skips result_code but writes the stored varint
                    // back from the unknown fields.
                    reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                }
                // If a nested tag repeats, the last decoded value wins.
                2 -> generic = ResponseGeneric.ADAPTER.decode(reader)
                3 -> getPin = ResponseGetPin.ADAPTER.decode(reader)
                4 -> loadInitialKeys = ResponseLoadInitialKeys.ADAPTER.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        // Nested fields that were not present stay null; result_code stays UNKNOWN unless a known
        // code was read.
        return CryptoResponse(resultCode, generic, getPin, loadInitialKeys, unknownFields)
    }

    /**
     * The result code is kept, each nested response that is present is redacted by its own
     * adapter, and the unknown bytes are cleared.
     */
    override fun redact(value: CryptoResponse): CryptoResponse = CryptoResponse(
        value.result_code,
        value.responseGeneric?.let(ResponseGeneric.ADAPTER::redact),
        value.responseGetPin?.let(ResponseGetPin.ADAPTER::redact),
        value.responseLoadInitialKeys?.let(ResponseLoadInitialKeys.ADAPTER::redact),
        ByteString.EMPTY
    )
}
