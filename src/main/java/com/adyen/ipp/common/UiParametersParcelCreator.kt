/*
 * Rebuilds a UiParametersParcelable from a Parcel. It reads an int tag, a long appInstanceId, and
 * then three Parcelable UI parameter objects for tap-to-pay, card reader and kiosk mode, any of
 * which may be null.
 */
package com.adyen.ipp.common

import android.os.Parcel
import android.os.Parcelable
import com.adyen.ipp.api.ui.MerchantUiParameters

public class UiParametersParcelCreator : Parcelable.Creator<UiParametersParcelable> {
    override fun createFromParcel(parcel: Parcel): UiParametersParcelable {
        // A Parcel has no field names, so these reads must follow exactly the order in which the
        // writer wrote the fields. Each readParcelable uses the class loader of
        // UiParametersParcelable to find the concrete parameter classes.
        return UiParametersParcelable(
            tag = parcel.readInt(),
            appInstanceId = parcel.readLong(),
            tapToPayUiParameters =
                parcel.readParcelable<MerchantUiParameters.TapToPayUiParameters>(UiParametersParcelable::class.java.classLoader),
            cardReaderUiParameters =
                parcel.readParcelable<MerchantUiParameters.CardReaderUiParameters>(UiParametersParcelable::class.java.classLoader),
            kioskUiParameters =
                parcel.readParcelable<MerchantUiParameters.KioskModeUiParameters>(UiParametersParcelable::class.java.classLoader),
        )
    }

    /**
     * Returns an array of the requested size with every slot null, for the framework to fill in.
     */
    override fun newArray(size: Int): Array<UiParametersParcelable?> {
        return arrayOfNulls<UiParametersParcelable?>(size = size)
    }
}
