/*
 * Defines a proto3 Wire message that holds a PIN result code and a PIN block, encoded and decoded
 * through the companion ADAPTER. Equality and the hash both cover the unknown fields as well as
 * the two declared fields.
 */
package com.adyen.ipp.common

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import okio.ByteString

class ResponseGetPin(
    @JvmField val pin_result_code:Int,
    @JvmField val pin_block:ByteString,
    unknownFields:ByteString
):Message<ResponseGetPin,Nothing>(ADAPTER,unknownFields) {

    override fun newBuilder():Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other:Any?):Boolean {
        if(other === this) return true
        if(other !is ResponseGetPin) return false
        if(unknownFields != other.unknownFields) return false
        if(pin_result_code != other.pin_result_code) return false
        if(pin_block != other.pin_block) return false
        return true
    }

    override fun hashCode():Int {
        var result = super.hashCode
        // The superclass field caches the hash, with 0 meaning not yet computed, so a hash that
        // works out to 0 is recomputed on every call.
        if(result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + pin_result_code.hashCode()
            result = result * 37 + pin_block.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString():String {
        val result = ArrayList<String>()
        result.add("pin_result_code=" + pin_result_code)
        result.add("pin_block=" + pin_block)
        return result.joinToString(separator = ", ",prefix = "ResponseGetPin{",postfix = "}")
    }

    companion object {
        /**
         * LENGTH_DELIMITED field encoding and PROTO_3 syntax are fixed here for every instance.
         */
        @JvmField val ADAPTER = ResponseGetPinAdapter(FieldEncoding.LENGTH_DELIMITED,ResponseGetPin::class,Syntax.PROTO_3)

        private const val serialVersionUID:Long = 0L
    }
}
