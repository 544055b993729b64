/*
 * Holds the optional date of a mandatory dock firmware update and carries it through an Android
 * Parcel.
 */
package com.adyen.ipp.cardreader.device.firmware

import android.os.Parcel
import android.os.Parcelable
import com.adyen.ipp.cardreader.api.device.dock.firmware.AvailableDockFirmwareUpdate

/**
 * Implementation of the [AvailableDockFirmwareUpdate].
 *
 * @param requiredDate If provided, the firmware update is mandatory.
 */
internal data class AvailableDockFirmwareUpdateImpl(
    override val requiredDate: Long?
) : AvailableDockFirmwareUpdate {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A leading int flag encodes nullability: 0 means absent, and 1 is followed by the long.
        // createFromParcel must read the values in this same order.
        if (requiredDate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(requiredDate)
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<AvailableDockFirmwareUpdateImpl> {
            override fun createFromParcel(source: Parcel): AvailableDockFirmwareUpdateImpl =
                AvailableDockFirmwareUpdateImpl(if (source.readInt() == 0) null else source.readLong())

            override fun newArray(size: Int): Array<AvailableDockFirmwareUpdateImpl?> =
                arrayOfNulls(size)
        }
    }
}
