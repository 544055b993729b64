/*
 * Immutable proto3 message of two byte fields, hsm_seed and previous_seed, plus unrecognised
 * fields kept as raw bytes; serialization goes through the shared ADAPTER, and equals and hashCode
 * include unknownFields while toString leaves them out.
 */
package com.adyen.ipp.networking

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import okio.ByteString

class RequestScSeedRng(
    @JvmField val hsm_seed: ByteString,
@JvmField val previous_seed: ByteString,
unknownFields: ByteString
) : Message<RequestScSeedRng, Nothing>(ADAPTER, unknownFields) {

    companion object {

        private const val serialVersionUID: Long = 0L
        @JvmField val ADAPTER : RequestScSeedRngAdapter

        init {
            ADAPTER = RequestScSeedRngAdapter(
                FieldEncoding.LENGTH_DELIMITED,
                RequestScSeedRng::class,
                Syntax.PROTO_3
            )
        }
    }

    /**
     * Always throws, so new instances have to come from the constructor or from the adapter.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequestScSeedRng) return false
        if (unknownFields != other.unknownFields) return false
        if (hsm_seed != other.hsm_seed) return false
        if (previous_seed != other.previous_seed) return false
        return true

    }

    override fun hashCode(): Int {
        // The inherited cache field uses 0 for not yet computed, so a message whose hash really is
        // 0 recomputes it on each call.
        var result = hashCode
        if (result != 0) return result
        val result__ = unknownFields.hashCode()
        result = result__
        // Combines as (u * 37 + h) * 37 + p for the hashes u, h and p of unknownFields, hsm_seed
        // and previous_seed, wrapping on Int overflow; e.g. u = 1, h = 0, p = 0 gives 1369.
        result = result * 37 + this.hsm_seed.hashCode()
        result = result * 37 + this.previous_seed.hashCode()
        hashCode = result
        return result
    }

    override fun toString(): String {
        val result__ = ArrayList<String>()

        result__ += "hsm_seed=${this.hsm_seed}"
        result__ += "previous_seed=${this.previous_seed}"

        return result__.joinToString(", ", "RequestScSeedRng{", "}")
    }
}
