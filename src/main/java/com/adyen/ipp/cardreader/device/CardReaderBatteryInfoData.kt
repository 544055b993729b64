/*
 * Carries a card reader's charging state and charge percentage. It writes them into an Android
 * Parcel and rebuilds them from one, so the values can pass between components or processes.
 */
package com.adyen.ipp.cardreader.device

import android.os.Parcel
import android.os.Parcelable
import com.adyen.ipp.cardreader.api.device.CardReaderBatteryInfo

internal data class CardReaderBatteryInfoData(
    override val isCharging: Boolean,
    override val percentage: Int,
) : CardReaderBatteryInfo, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) =
        dest.run {
            // The Boolean is stored as an int, 1 for true and 0 for false. createFromParcel treats
            // any nonzero int as true.
            writeInt(if (isCharging) 1 else 0)
            writeInt(percentage)
        }

    companion object {
        @field:JvmField
        val CREATOR: Parcelable.Creator<CardReaderBatteryInfoData> =
            object : Parcelable.Creator<CardReaderBatteryInfoData> {
                override fun createFromParcel(parcel: Parcel) =
                    CardReaderBatteryInfoData(
                        isCharging = parcel.readInt() != 0,
                        percentage = parcel.readInt(),
                    )

                override fun newArray(size: Int) = arrayOfNulls<CardReaderBatteryInfoData>(size)
            }
    }
}
