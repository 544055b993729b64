/*
 * Pairs a name with an index, usable with kotlinx.serialization and passable inside Android
 * Parcels.
 */
package com.adyen.ipp.api.internal.payment.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class PaymentApplication(
    val name: String,
    val index: Int
): Parcelable
