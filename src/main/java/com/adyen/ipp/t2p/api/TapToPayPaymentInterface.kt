/*
 * Represents the tap-to-pay payment interface as a Parcelable that carries only its
 * TapToPayInterfaceType. Factory creates one only when NFCHelper reports NFC as available for the
 * application context, and otherwise returns a failed Result. Creator rebuilds an instance from a
 * Parcel written by writeToParcel.
 */
package com.adyen.ipp.t2p.api

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.adyen.ipp.api.exception.TapToPayNotSupportedNFCException
import com.adyen.ipp.api.internal.nfc.NFCHelper
import com.adyen.ipp.api.payment.PaymentInterface
import com.adyen.ipp.api.payment.PaymentInterfaceProvider
import com.adyen.ipp.api.payment.PaymentInterfaceType

class TapToPayPaymentInterface(
    override val type: PaymentInterfaceType.TapToPayInterfaceType
) : PaymentInterface<PaymentInterfaceType.TapToPayInterfaceType> {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the type is written, so createFromParcel must read exactly one parcelable back.
        dest.writeParcelable(type, flags)
    }

    class Factory(
        private val applicationContext: Context
    ) : PaymentInterfaceProvider<PaymentInterfaceType.TapToPayInterfaceType> {

        override suspend fun createWith(paymentInterfaceType: PaymentInterfaceType.TapToPayInterfaceType): Result<TapToPayPaymentInterface> {
            if (NFCHelper.isNfcAvailable(applicationContext)) {
                return Result.success(TapToPayPaymentInterface(paymentInterfaceType))
            }
            // Returns the failure as a value rather than throwing, so callers must check the
            // Result.
            return Result.failure(TapToPayNotSupportedNFCException())
        }
    }

    class Creator : Parcelable.Creator<TapToPayPaymentInterface> {
        override fun createFromParcel(parcel: Parcel): TapToPayPaymentInterface {
            // Uses this class's loader to resolve the type class; the !! throws if the parcel held
            // null.
            return TapToPayPaymentInterface(
                parcel.readParcelable<PaymentInterfaceType.TapToPayInterfaceType>(
                    TapToPayPaymentInterface::class.java.classLoader
                )!!
            )
        }

        override fun newArray(size: Int): Array<TapToPayPaymentInterface?> {
            // Returns an array of nulls of the requested size for Parcelable array unpacking.
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TapToPayPaymentInterface> = Creator()
    }
}
