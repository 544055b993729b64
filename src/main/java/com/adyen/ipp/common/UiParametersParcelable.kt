package com.adyen.ipp.common

import android.os.Parcel
import android.os.Parcelable
import com.adyen.ipp.api.ui.MerchantUiParameters

/**
 * The [MerchantUiParameters] that MerchantUiParameters.create builds. Missing kiosk mode
 * parameters read as the defaults.
 */
data class UiParametersParcelable(
    val tag: Int,
    val appInstanceId: Long,
    override val tapToPayUiParameters: MerchantUiParameters.TapToPayUiParameters?,
    override val cardReaderUiParameters: MerchantUiParameters.CardReaderUiParameters?,
    val kioskUiParameters: MerchantUiParameters.KioskModeUiParameters?,
) : MerchantUiParameters {

    override val kioskModeUiParameters: MerchantUiParameters.KioskModeUiParameters
        get() = kioskUiParameters ?: MerchantUiParameters.KioskModeUiParameters.create()

    override fun describeContents(): Int = 0

    /**
     * Written in the order UiParametersParcelCreator reads: tag, appInstanceId, then the three
     * parameter objects.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(tag)
        dest.writeLong(appInstanceId)
        dest.writeParcelable(tapToPayUiParameters, flags)
        dest.writeParcelable(cardReaderUiParameters, flags)
        dest.writeParcelable(kioskUiParameters, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UiParametersParcelable> = UiParametersParcelCreator()
    }
}
