/*
 * Rebuilds CardReaderUiParametersData from a parcel by reading back the single animation value
 * that the data class's writeToParcel stores.
 */
package com.adyen.ipp.common

import android.os.Parcel
import android.os.Parcelable
import com.adyen.ipp.api.ui.MerchantUiParameters.CardReaderUiParameters.CardReaderAnimationType

class CardReaderUiParametersCreator : Parcelable.Creator<CardReaderUiParametersData> {
    override fun createFromParcel(parcel: Parcel): CardReaderUiParametersData {
        // The !! throws if the parcel holds null where the animation was expected.
        return CardReaderUiParametersData(
            parcel.readParcelable<CardReaderAnimationType>(CardReaderUiParametersData::class.java.classLoader)!!
        )
    }

    override fun newArray(size: Int): Array<CardReaderUiParametersData?> {
        return arrayOfNulls(size)
    }
}
