package com.adyen.ipp.api.payment

import android.os.Parcelable
import com.adyen.ipp.api.device.DeviceId
import com.adyen.ipp.common.CardReaderType2
import com.adyen.ipp.common.DefaultUiParameters

/**
 * Defines the payment interface used for a transaction.
 */
interface PaymentInterfaceType : Parcelable {
    /**
     * Payment interface type for card reader transactions.
     */
    interface CardReaderInterfaceType: PaymentInterfaceType {
        /**
         * The device on which the card reader transaction runs.
         */
        val deviceId: DeviceId?
    }

    /**
     * Payment interface type for tap to pay transactions.
     */
    interface TapToPayInterfaceType: PaymentInterfaceType

    /**
     * Both factories return internal implementations typed as the public interfaces. The tap to
     * pay factory returns the same DefaultUiParameters object on every call.
     */
    companion object {
        /**
         * Creates a card reader interface type.
         *
         * @param deviceId the device the card reader transaction will run on, or null.
         */
        @JvmStatic
        fun createCardReaderType(deviceId: DeviceId? = null): CardReaderInterfaceType =
            CardReaderType2(deviceId)

        /**
         * Creates a tap to pay interface type.
         */
        @JvmStatic
        fun createTapToPayType(): TapToPayInterfaceType =
            DefaultUiParameters
    }
}
