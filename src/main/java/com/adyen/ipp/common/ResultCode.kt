package com.adyen.ipp.common

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * Outcome of a crypto library request. UNKNOWN is the proto3 default, so it is never written.
 */
enum class ResultCode(override val value: Int) : WireEnum {
    UNKNOWN(0),
    OK(1);

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ResultCode> = object : EnumAdapter<ResultCode>(ResultCode::class, Syntax.PROTO_3, UNKNOWN) {
            override fun fromValue(value: Int): ResultCode? = entries.firstOrNull { it.value == value }
        }
    }
}
