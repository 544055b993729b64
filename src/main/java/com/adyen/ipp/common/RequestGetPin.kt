/*
 * Defines the PIN-entry request message and its Wire adapter. Encoding goes through fields(),
 * which lists the eleven tags with their adapters and drops any value equal to a proto3 default,
 * then appends the unknown-field bytes. encodedSize sums over the same list, so size and output
 * stay in step. Decoding starts from an all-default request and copies in each known tag as it is
 * read; any other tag is kept as unknown bytes.
 */
package com.adyen.ipp.common

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * Asks the crypto library to show the PIN screen and return the PIN block. Fields at their proto3
 * default (0, "", false, empty bytes) are not written.
 */
internal data class RequestGetPin(
    val uiLayout: Long = 0L,
    val title: String = "",
    val amountToDisplay: String = "",
    val pinPrompt1: String = "",
    val pinPrompt2: String = "",
    val errorMessage: String = "",
    val timeoutToEnterPin: Long = 0L,
    val isManualPin: Boolean = false,
    val canSkip: Boolean = false,
    val pan: ByteString = ByteString.EMPTY,
    val customerDevicePin: ByteString = ByteString.EMPTY,
    val unknown: ByteString = ByteString.EMPTY,
) : Message<RequestGetPin, Nothing>(ADAPTER, unknown) {
    /**
     * Always throws, so instances are made with the constructor or with copy.
     */
    override fun newBuilder(): Nothing =
        throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * The fields that differ from their default, by tag, each with its adapter.
     */
    private fun fields(): List<Triple<Int, ProtoAdapter<Any>, Any>> = listOf(
        Triple(1, ProtoAdapter.UINT64, uiLayout),
        Triple(2, ProtoAdapter.STRING, title),
        Triple(3, ProtoAdapter.STRING, amountToDisplay),
        Triple(4, ProtoAdapter.STRING, pinPrompt1),
        Triple(5, ProtoAdapter.STRING, pinPrompt2),
        Triple(6, ProtoAdapter.STRING, errorMessage),
        Triple(7, ProtoAdapter.UINT64, timeoutToEnterPin),
        Triple(8, ProtoAdapter.BOOL, isManualPin),
        Triple(9, ProtoAdapter.BOOL, canSkip),
        Triple(10, ProtoAdapter.BYTES, pan),
        Triple(11, ProtoAdapter.BYTES, customerDevicePin),
    ).map {
        // The cast lets adapters of different types share one list typed for Any; each value sits
        // beside the adapter for its own type. The filter then tests each value by equals against
        // DEFAULTS, so uiLayout = 0 and title = "PIN", with all else default, leaves only tag 2 to
        // write.
        @Suppress("UNCHECKED_CAST")
        Triple(it.first, it.second as ProtoAdapter<Any>, it.third)
    }.filter { it.third !in DEFAULTS }

    companion object {
        /**
         * One default per field kind. Membership uses equals, so an empty ByteString made
         * elsewhere also matches, and a Long 0 matches 0L.
         */
        private val DEFAULTS = setOf<Any>(0L, "", false, ByteString.EMPTY)

        @JvmField
        val ADAPTER: ProtoAdapter<RequestGetPin> = object : ProtoAdapter<RequestGetPin>(
            FieldEncoding.LENGTH_DELIMITED, RequestGetPin::class, "type.googleapis.com/example.dx.pinpad.contract.RequestGetPin",
            Syntax.PROTO_3, null, "proto/messages.proto"
        ) {
            // The total is the unknown bytes plus the tagged size of each non-default field, which
            // is exactly what encode writes.
            override fun encodedSize(value: RequestGetPin): Int =
                value.unknownFields.size + value.fields().sumOf { (tag, adapter, field) -> adapter.encodedSizeWithTag(tag, field) }

            // Fields go out in tag order, 1 through 11, and the unknown bytes come after them.
            override fun encode(writer: ProtoWriter, value: RequestGetPin) {
                value.fields().forEach { (tag, adapter, field) -> adapter.encodeWithTag(writer, tag, field) }
                writer.writeBytes(value.unknownFields)
            }

            // Each known tag replaces its field through copy, so when a tag appears twice its last
            // value wins.
            override fun decode(reader: ProtoReader): RequestGetPin {
                var request = RequestGetPin()
                // forEachTag returns the bytes of tags passed to readUnknownField; they are
                // attached in the final copy.
                val unknownFields = reader.forEachTag { tag ->
                    request = when (tag) {
                        1 -> request.copy(uiLayout = UINT64.decode(reader))
                        2 -> request.copy(title = STRING.decode(reader))
                        3 -> request.copy(amountToDisplay = STRING.decode(reader))
                        4 -> request.copy(pinPrompt1 = STRING.decode(reader))
                        5 -> request.copy(pinPrompt2 = STRING.decode(reader))
                        6 -> request.copy(errorMessage = STRING.decode(reader))
                        7 -> request.copy(timeoutToEnterPin = UINT64.decode(reader))
                        8 -> request.copy(isManualPin = BOOL.decode(reader))
                        9 -> request.copy(canSkip = BOOL.decode(reader))
                        10 -> request.copy(pan = BYTES.decode(reader))
                        11 -> request.copy(customerDevicePin = BYTES.decode(reader))
                        else -> request.also { reader.readUnknownField(tag) }
                    }
                }
                return request.copy(unknown = unknownFields)
            }

            // Only the unknown bytes are cleared; every declared field is returned as it was.
            override fun redact(value: RequestGetPin): RequestGetPin = value.copy(unknown = ByteString.EMPTY)
        }
    }
}
