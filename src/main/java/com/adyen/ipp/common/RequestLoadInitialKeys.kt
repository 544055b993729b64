/*
 * Protobuf message for the Wire runtime holding an optional tr34_block and two string lists,
 * initial KSNs and tr31 blocks. It is encoded and decoded through the companion ADAPTER as proto3.
 * The lists are copied once at construction into immutable lists, which keeps the message fixed
 * and lets hashCode cache its value. equals and hashCode cover unknownFields and every field,
 * while toString leaves out unknownFields.
 */
package com.adyen.ipp.common

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import okio.ByteString

/**
 * Request to load the initial keys.
 */
class RequestLoadInitialKeys(
    val tr34_block: Tr34Block? = null,
    initial_ksns: List<String> = emptyList(),
    tr31_blocks: List<String> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY
) : Message<RequestLoadInitialKeys, Nothing>(ADAPTER, unknownFields) {
    /**
     * Copied so later changes to the caller's list do not reach this message.
     */
    val initialKsns: List<String> = immutableCopyOf("initial_ksns", initial_ksns)

    val tr31Blocks: List<String> = immutableCopyOf("tr31_blocks", tr31_blocks)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RequestLoadInitialKeys) return false
        if (unknownFields != other.unknownFields) return false
        if (tr34_block != other.tr34_block) return false
        if (initialKsns != other.initialKsns) return false
        if (tr31Blocks != other.tr31Blocks) return false
        return true
    }

    override fun hashCode(): Int {
        // The hashCode field inherited from Message caches the result, and 0 means not yet
        // computed. A message whose hash really is 0 is therefore recomputed on each call.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each step multiplies by 37 before adding, so the field order changes the result. A
            // null tr34_block contributes 0.
            result = result * 37 + (tr34_block?.hashCode() ?: 0)
            result = result * 37 + initialKsns.hashCode()
            result = result * 37 + tr31Blocks.hashCode()
            hashCode = result
        }
        return result
    }

    @Deprecated(
        message = "Builders are deprecated and only available in a javaInterop build.",
        level = DeprecationLevel.HIDDEN
    )
    /**
     * Always throws; with DeprecationLevel.HIDDEN, Kotlin code cannot call it and builds instances
     * through the constructor's named arguments.
     */
    override fun newBuilder(): Nothing = throw AssertionError(
        "Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin"
    )

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Null or empty fields are skipped. For example, initial_ksns [a] alone gives
        // RequestLoadInitialKeys{initial_ksns=[a]}, and a message with no fields set gives
        // RequestLoadInitialKeys{}.
        if (tr34_block != null) result += """tr34_block=$tr34_block"""
        if (initialKsns.isNotEmpty()) result += """initial_ksns=$initialKsns"""
        if (tr31Blocks.isNotEmpty()) result += """tr31_blocks=$tr31Blocks"""
        return result.joinToString(prefix = "RequestLoadInitialKeys{", separator = ", ", postfix =
        "}")
    }

    companion object {
        /**
         * JvmField exposes ADAPTER to Java as a plain static field.
         */
        @JvmField
        val ADAPTER: RequestLoadInitialKeysAdapter = RequestLoadInitialKeysAdapter(
            FieldEncoding.LENGTH_DELIMITED,
            RequestLoadInitialKeys::class,
            Syntax.PROTO_3
        )

        private const val serialVersionUID: Long = 0L
    }
}
