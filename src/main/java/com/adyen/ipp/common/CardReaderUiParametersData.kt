/*
 * Carries the card reader animation choice across process boundaries, writing it as one parcelable
 * that CardReaderUiParametersCreator reads back with this class's class loader.
 */
package com.adyen.ipp.common

import android.os.Parcel
import android.os.Parcelable
import com.adyen.ipp.api.ui.MerchantUiParameters
import com.adyen.ipp.api.ui.MerchantUiParameters.CardReaderUiParameters.CardReaderAnimationType

data class CardReaderUiParametersData(override val animation: CardReaderAnimationType) :
    MerchantUiParameters.CardReaderUiParameters {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Must stay in step with createFromParcel, which expects exactly this one parcelable.
        dest.writeParcelable(this.animation, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardReaderUiParametersData> = CardReaderUiParametersCreator()
    }
}
