package com.adyen.ipp.protobuf.crypto.nyc

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireEnum

/**
 * Result code of a [NycPinCryptoResponse]. UNKNOWN (0) is the proto3 default; any other number
 * decodes through [ADAPTER] as an unknown constant.
 */
public enum class NycPinResultCode(
  override val `value`: Int,
) : WireEnum {
  UNKNOWN(0),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<NycPinResultCode> = object : EnumAdapter<NycPinResultCode>(
      NycPinResultCode::class,
      PROTO_3,
      UNKNOWN
    ) {
      override fun fromValue(`value`: Int): NycPinResultCode? = entries.firstOrNull { it.value == `value` }
    }
  }
}
