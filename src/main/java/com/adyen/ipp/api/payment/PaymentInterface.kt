package com.adyen.ipp.api.payment

import android.os.Parcelable

/**
 * A payment interface on which transactions run, of the given [type].
 */
interface PaymentInterface<T : PaymentInterfaceType> : Parcelable {

    val type: T
}
