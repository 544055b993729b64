package com.adyen.ipp.common

import android.os.Parcel
import android.os.Parcelable
import com.adyen.ipp.api.ui.MerchantUiParameters
import com.adyen.ipp.api.ui.MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType

/**
 * Tap to pay UI parameters; a missing animation type shows the default animation.
 */
data class TapToPayAnimationParameters(
    private val animationType: TapToPayAnimationType?,
) : MerchantUiParameters.TapToPayUiParameters {

    override val animation: TapToPayAnimationType
        get() = animationType ?: TapToPayAnimationType.Default

    override fun describeContents(): Int = 0

    /**
     * The animation type is the only field written, and TapToPayParametersCreator reads it back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(animationType, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TapToPayAnimationParameters> = TapToPayParametersCreator()
    }
}
