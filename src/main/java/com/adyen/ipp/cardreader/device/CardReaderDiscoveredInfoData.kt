/*
 * Describes a card reader found during discovery, adding signal strength and power state to the
 * identity fields, and parcels it field by field. writeToParcel and createFromParcel use the same
 * order; changing one without the other makes later fields read the wrong values. toDiscoveredInfo
 * builds instances from Bluetooth scan results, storing the scan RSSI as signalStrength and the
 * device address as id.
 */
package com.adyen.ipp.cardreader.device

import android.os.Parcel
import android.os.Parcelable
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.api.device.CardReaderConnection
import com.adyen.ipp.cardreader.api.device.CardReaderDiscoveredInfo
import com.adyen.ipp.cardreader.api.device.CardReaderType

/**
 * The type Discovered Card Reader Info.
 */
data class CardReaderDiscoveredInfoData(
    override val id: String,
    override val type: CardReaderType,
    override val connection: CardReaderConnection,
    override val displayName: String,
    override val signalStrength: Int,
    override val isDevicePoweredOn: Boolean,
    override val deviceConnectionType: DeviceConnectionType,
) : CardReaderDiscoveredInfo, Parcelable {
    /**
     * Computed from type on each access and not parcelled.
     */
    override val name: String
        get() = type.modelName

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) =
        dest.run {
            writeString(id)
            writeString(type.name)
            // The connection is parcelled as a nested Parcelable. Reading it back uses this
            // class's class loader to locate the concrete connection class.
            writeParcelable(connection, flags)
            writeString(displayName)
            writeInt(signalStrength)
            // Stored as 1 or 0; any nonzero int reads back as true.
            writeInt(if (isDevicePoweredOn) 1 else 0)
            writeString(deviceConnectionType.name)
        }

    companion object {
        @field:JvmField
        val CREATOR: Parcelable.Creator<CardReaderDiscoveredInfoData> =
            object : Parcelable.Creator<CardReaderDiscoveredInfoData> {
                override fun createFromParcel(parcel: Parcel) =
                    CardReaderDiscoveredInfoData(
                        id = parcel.readString()!!,
                        type = CardReaderType.valueOf(parcel.readString()!!),
                        connection = parcel.readParcelable<CardReaderConnection>(CardReaderDiscoveredInfoData::class.java.classLoader)!!,
                        displayName = parcel.readString()!!,
                        signalStrength = parcel.readInt(),
                        isDevicePoweredOn = parcel.readInt() != 0,
                        deviceConnectionType = DeviceConnectionType.valueOf(parcel.readString()!!),
                    )

                override fun newArray(size: Int) = arrayOfNulls<CardReaderDiscoveredInfoData>(size)
            }
    }
}
