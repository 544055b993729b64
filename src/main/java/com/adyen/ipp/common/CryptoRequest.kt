/*
 * Defines Wire protobuf messages for the crypto library: CryptoRequest carries at most one
 * operation, CryptoRequestParams has no fields, and PublicKeyParams carries two byte fields. Each
 * message's companion ADAPTER does the sizing, encoding, decoding and redaction, and the
 * constructor hands it to Message, so encode() on an instance goes through it. Tags an adapter
 * does not know are kept in unknown and written after the known fields, so a decode-then-encode
 * round trip keeps them. newBuilder always throws; copy is the way to change a value.
 */
package com.adyen.ipp.common

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.countNonNull
import okio.ByteString

/**
 * This is the message of the AssertionError that every newBuilder in this file throws.
 */
private const val BUILDERS = "Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin"

/**
 * One request to the crypto library: exactly one of the fields (a oneof) names the operation.
 */
internal data class CryptoRequest(
    val requestParams: CryptoRequestParams? = null,
    val publicKeyParams: PublicKeyParams? = null,
    val requestLoadInitialKeys: RequestLoadInitialKeys? = null,
    val requestImportDukptState: RequestPinImportDukptState? = null,
    val requestPinImportDukptState: RequestPinImportDukptState? = null,
    val requestGetPin: RequestGetPin? = null,
    val unknown: ByteString = ByteString.EMPTY,
) : Message<CryptoRequest, Nothing>(ADAPTER, unknown) {
    init {
        // No operation at all is allowed. Two or more set fields throw IllegalArgumentException,
        // and this also happens when decode reads input carrying two operation tags.
        require(
            countNonNull(requestParams, publicKeyParams, requestLoadInitialKeys, requestImportDukptState, requestPinImportDukptState, requestGetPin) <= 1
        ) { "At most one request may be non-null" }
    }

    /**
     * The return type is Nothing, because every call throws.
     */
    override fun newBuilder(): Nothing = throw AssertionError(BUILDERS)

    companion object {
        // LENGTH_DELIMITED matches how a protobuf message is written when nested: as
        // length-prefixed bytes.
        @JvmField
        val ADAPTER: ProtoAdapter<CryptoRequest> = object : ProtoAdapter<CryptoRequest>(
            FieldEncoding.LENGTH_DELIMITED, CryptoRequest::class, "type.googleapis.com/example.dx.pinpad.contract.CryptoRequest",
            Syntax.PROTO_3, null, "proto/messages.proto"
        ) {
            // Wire's encodedSizeWithTag gives 0 for a null value, so only the operation that is
            // set adds to the unknown bytes.
            override fun encodedSize(value: CryptoRequest): Int = value.unknownFields.size +
                CryptoRequestParams.ADAPTER.encodedSizeWithTag(1, value.requestParams) +
                PublicKeyParams.ADAPTER.encodedSizeWithTag(2, value.publicKeyParams) +
                RequestLoadInitialKeys.ADAPTER.encodedSizeWithTag(3, value.requestLoadInitialKeys) +
                RequestPinImportDukptState.ADAPTER.encodedSizeWithTag(4, value.requestImportDukptState) +
                RequestPinImportDukptState.ADAPTER.encodedSizeWithTag(5, value.requestPinImportDukptState) +
                RequestGetPin.ADAPTER.encodedSizeWithTag(6, value.requestGetPin)

            // Fields are written in tag order 1 to 6 with null ones skipped, matching what
            // encodedSize counts; if the two disagreed, an enclosing message's length prefix would
            // be wrong.
            override fun encode(writer: ProtoWriter, value: CryptoRequest) {
                CryptoRequestParams.ADAPTER.encodeWithTag(writer, 1, value.requestParams)
                PublicKeyParams.ADAPTER.encodeWithTag(writer, 2, value.publicKeyParams)
                RequestLoadInitialKeys.ADAPTER.encodeWithTag(writer, 3, value.requestLoadInitialKeys)
                // Tags 4 and 5 share the RequestPinImportDukptState type, so only the tag number
                // tells the two states apart.
                RequestPinImportDukptState.ADAPTER.encodeWithTag(writer, 4, value.requestImportDukptState)
                RequestPinImportDukptState.ADAPTER.encodeWithTag(writer, 5, value.requestPinImportDukptState)
                RequestGetPin.ADAPTER.encodeWithTag(writer, 6, value.requestGetPin)
                // Unknown bytes go last, after every known tag.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): CryptoRequest {
                var params: CryptoRequestParams? = null
                var publicKey: PublicKeyParams? = null
                var loadInitialKeys: RequestLoadInitialKeys? = null
                var importDukpt: RequestPinImportDukptState? = null
                var importPinDukpt: RequestPinImportDukptState? = null
                var getPin: RequestGetPin? = null
                // forEachTag reads to the end of the message and returns the bytes that
                // readUnknownField collected for tags other than 1 to 6.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If a tag appears twice, the later value replaces the earlier one.
                        1 -> params = CryptoRequestParams.ADAPTER.decode(reader)
                        2 -> publicKey = PublicKeyParams.ADAPTER.decode(reader)
                        3 -> loadInitialKeys = RequestLoadInitialKeys.ADAPTER.decode(reader)
                        4 -> importDukpt = RequestPinImportDukptState.ADAPTER.decode(reader)
                        5 -> importPinDukpt = RequestPinImportDukptState.ADAPTER.decode(reader)
                        6 -> getPin = RequestGetPin.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Building the message runs the init check, so input holding, say, tags 2 and 3
                // fails here rather than later.
                return CryptoRequest(params, publicKey, loadInitialKeys, importDukpt, importPinDukpt, getPin, unknownFields)
            }

            // Only the unknown bytes are dropped. A set operation is kept as it is and is not
            // passed through its own adapter's redact.
            override fun redact(value: CryptoRequest): CryptoRequest = value.copy(unknown = ByteString.EMPTY)
        }
    }
}

/**
 * Asks the crypto library for a new combined public key; the request has no fields.
 */
internal data class CryptoRequestParams(
    val unknown: ByteString = ByteString.EMPTY,
) : Message<CryptoRequestParams, Nothing>(ADAPTER, unknown) {
    override fun newBuilder(): Nothing = throw AssertionError(BUILDERS)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CryptoRequestParams> = object : ProtoAdapter<CryptoRequestParams>(
            FieldEncoding.LENGTH_DELIMITED, CryptoRequestParams::class, "type.googleapis.com/example.dx.pinpad.contract.CryptoRequestParams",
            Syntax.PROTO_3, null, "proto/messages.proto"
        ) {
            // With no known fields, the size is just the unknown bytes, and encode writes only
            // those.
            override fun encodedSize(value: CryptoRequestParams): Int = value.unknownFields.size
            override fun encode(writer: ProtoWriter, value: CryptoRequestParams) = writer.writeBytes(value.unknownFields)
            // Every tag is unknown here: each one is kept and comes back as the new message's
            // unknown bytes.
            override fun decode(reader: ProtoReader): CryptoRequestParams = CryptoRequestParams(reader.forEachTag(reader::readUnknownField))
            // Redaction yields an empty message, which drops the unknown bytes.
            override fun redact(value: CryptoRequestParams): CryptoRequestParams = CryptoRequestParams()
        }
    }
}

/**
 * Asks the crypto library to sign [content]. Empty bytes are the proto3 default and are not written.
 */
internal data class PublicKeyParams(
    val content: ByteString = ByteString.EMPTY,
    val dukptKey: ByteString = ByteString.EMPTY,
    val unknown: ByteString = ByteString.EMPTY,
) : Message<PublicKeyParams, Nothing>(ADAPTER, unknown) {
    override fun newBuilder(): Nothing = throw AssertionError(BUILDERS)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PublicKeyParams> = object : ProtoAdapter<PublicKeyParams>(
            FieldEncoding.LENGTH_DELIMITED, PublicKeyParams::class, "type.googleapis.com/example.dx.pinpad.contract.PublicKeyParams",
            Syntax.PROTO_3, null, "proto/messages.proto"
        ) {
            // proto3 omits a bytes field equal to the empty default. For example, empty content
            // adds 0, while 3-byte content adds 1 tag byte, 1 length byte and 3 data bytes, for 5.
            override fun encodedSize(value: PublicKeyParams): Int = value.unknownFields.size +
                (if (value.content != ByteString.EMPTY) BYTES.encodedSizeWithTag(1, value.content) else 0) +
                (if (value.dukptKey != ByteString.EMPTY) BYTES.encodedSizeWithTag(2, value.dukptKey) else 0)

            // This uses the same empty checks as encodedSize; the two must stay in step.
            override fun encode(writer: ProtoWriter, value: PublicKeyParams) {
                if (value.content != ByteString.EMPTY) BYTES.encodeWithTag(writer, 1, value.content)
                if (value.dukptKey != ByteString.EMPTY) BYTES.encodeWithTag(writer, 2, value.dukptKey)
                writer.writeBytes(value.unknownFields)
            }

            // Both fields start empty, so a field absent from the input reads back the same as one
            // sent empty.
            override fun decode(reader: ProtoReader): PublicKeyParams {
                var content = ByteString.EMPTY
                var dukptKey = ByteString.EMPTY
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> content = BYTES.decode(reader)
                        2 -> dukptKey = BYTES.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return PublicKeyParams(content, dukptKey, unknownFields)
            }

            // content and dukptKey survive redaction; only the unknown bytes are cleared.
            override fun redact(value: PublicKeyParams): PublicKeyParams = value.copy(unknown = ByteString.EMPTY)
        }
    }
}
