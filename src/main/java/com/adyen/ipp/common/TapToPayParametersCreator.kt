package com.adyen.ipp.common

import android.os.Parcel
import android.os.Parcelable
import com.adyen.ipp.api.ui.MerchantUiParameters

internal class TapToPayParametersCreator : Parcelable.Creator<TapToPayAnimationParameters> {

    /**
     * Uses the parameters class's class loader to resolve the nested animation type; a null read
     * is passed straight to the constructor.
     */
    override fun createFromParcel(parcel: Parcel): TapToPayAnimationParameters =
        TapToPayAnimationParameters(
            parcel.readParcelable<MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType>(
                TapToPayAnimationParameters::class.java.classLoader,
            ),
        )

    /**
     * Every slot starts as null, as Parcelable.Creator expects.
     */
    override fun newArray(size: Int): Array<TapToPayAnimationParameters?> = arrayOfNulls(size)
}
