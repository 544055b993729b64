/*
 * Holds the application, Bluetooth and firmware version and name strings reported for a card
 * reader, and parcels them in a fixed order. All four fields are written with writeString, and
 * createFromParcel reads them back in that same order.
 */
package com.adyen.ipp.cardreader.device

import android.os.Parcel
import android.os.Parcelable
import com.adyen.ipp.cardreader.api.device.CardReaderFirmwareInfo

/**
 * The type Card Reader Firmware Info data.
 */
internal data class CardReaderFirmwareInfoData(
    override val applicationVersion: String,
    override val bluetoothVersion: String,
    override val firmwareName: String,
    override val firmwareVersion: String,
) : CardReaderFirmwareInfo, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) =
        dest.run {
            // This order must match the reads in createFromParcel. Because all four fields are
            // strings, swapping two writes would swap the values without any error.
            writeString(applicationVersion)
            writeString(bluetoothVersion)
            writeString(firmwareName)
            writeString(firmwareVersion)
        }

    companion object {
        @field:JvmField
        val CREATOR: Parcelable.Creator<CardReaderFirmwareInfoData> =
            object : Parcelable.Creator<CardReaderFirmwareInfoData> {
                // Each !! throws NullPointerException if readString returns null for that field.
                override fun createFromParcel(parcel: Parcel) =
                    CardReaderFirmwareInfoData(
                        applicationVersion = parcel.readString()!!,
                        bluetoothVersion = parcel.readString()!!,
                        firmwareName = parcel.readString()!!,
                        firmwareVersion = parcel.readString()!!,
                    )

                override fun newArray(size: Int) = arrayOfNulls<CardReaderFirmwareInfoData>(size)
            }
    }
}
