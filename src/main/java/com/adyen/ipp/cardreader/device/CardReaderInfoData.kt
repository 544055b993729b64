/*
 * Holds a card reader's identity, connection, firmware, battery and key details as an immutable
 * value that can cross process boundaries as a Parcelable. writeToParcel writes the fields in a
 * fixed order, and the nested Creator, published as CREATOR, reads them back in that same order,
 * so a change to one side must be matched on the other.
 */
package com.adyen.ipp.cardreader.device

import android.os.Parcel
import android.os.Parcelable
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.api.device.CardReaderBatteryInfo
import com.adyen.ipp.cardreader.api.device.CardReaderConnection
import com.adyen.ipp.cardreader.api.device.CardReaderFirmwareInfo
import com.adyen.ipp.cardreader.api.device.CardReaderInfo
import com.adyen.ipp.cardreader.api.device.CardReaderType

data class CardReaderInfoData(
    override val id: String,
    override val type: CardReaderType,
    override val connection: CardReaderConnection,

    override val displayName: String,
    override val model: String,
    override val serialNumber: String,
    override val firmwareInfo: CardReaderFirmwareInfo,
    override val batteryInfo: CardReaderBatteryInfo,
    val isDevelopmentUnit: Boolean,
    val keyInfo: List<String>,
    override val deviceConnectionType: DeviceConnectionType
) : CardReaderInfo, Parcelable {
    /**
     * Derived from type rather than stored, so it is not written to the parcel and follows
     * whatever type is read back.
     */
    override val name: String
        get() = type.modelName

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // Enums are written by constant name and restored through valueOf, which throws
        // IllegalArgumentException for a name the reading side does not know.
        dest.writeString(type.name)
        dest.writeParcelable(connection, flags)
        dest.writeString(displayName)
        dest.writeString(model)
        dest.writeString(serialNumber)
        dest.writeParcelable(firmwareInfo, flags)
        dest.writeParcelable(batteryInfo, flags)
        // Written as 1 or 0; the reader treats any non-zero int as true.
        dest.writeInt(if (isDevelopmentUnit) 1 else 0)
        dest.writeStringList(keyInfo)
        dest.writeString(deviceConnectionType.name)
    }

    class Creator : Parcelable.Creator<CardReaderInfoData> {
        /**
         * Each !! turns a null field into a NullPointerException, so a parcel that lacks a field
         * fails here instead of producing a partial object.
         */
        override fun createFromParcel(parcel: Parcel): CardReaderInfoData =
            CardReaderInfoData(
                id = parcel.readString()!!,
                type = CardReaderType.valueOf(parcel.readString()!!),
                connection = parcel.readParcelable<CardReaderConnection>(
                    CardReaderInfoData::class.java.classLoader
                )!!,
                displayName = parcel.readString()!!,
                model = parcel.readString()!!,
                serialNumber = parcel.readString()!!,
                firmwareInfo = parcel.readParcelable(CardReaderInfoData::class.java.classLoader)!!,
                batteryInfo = parcel.readParcelable(CardReaderInfoData::class.java.classLoader)!!,
                isDevelopmentUnit = parcel.readInt() != 0,
                keyInfo = parcel.createStringArrayList()!!,
                deviceConnectionType = DeviceConnectionType.valueOf(parcel.readString()!!)
            )

        override fun newArray(size: Int): Array<CardReaderInfoData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardReaderInfoData> = Creator()
    }
}
