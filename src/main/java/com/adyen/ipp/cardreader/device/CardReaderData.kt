/*
 * Holds a card reader's identity: id, model type, connection, display name and connection
 * category. It writes these to an Android Parcel and reads them back. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, because a Parcel is read in
 * sequence without field names.
 */
package com.adyen.ipp.cardreader.device

import android.os.Parcel
import android.os.Parcelable
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.api.device.CardReader
import com.adyen.ipp.cardreader.api.device.CardReaderConnection
import com.adyen.ipp.cardreader.api.device.CardReaderType

/**
 * The type Card reader Data.
 */
data class CardReaderData(
    override val id: String,
    override val type: CardReaderType,
    override val connection: CardReaderConnection,
    override val displayName: String,
    override val deviceConnectionType: DeviceConnectionType,
) : CardReader, Parcelable {
    /**
     * Derived from type on every access, so it is neither stored nor parcelled.
     */
    override val name: String
        get() = type.modelName

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) =
        dest.run {
            writeString(id)
            // Enums are written by constant name. On reading, valueOf throws
            // IllegalArgumentException if the name matches no constant.
            writeString(type.name)
            writeParcelable(connection, flags)
            writeString(displayName)
            writeString(deviceConnectionType.name)
        }

    companion object {
        @field:JvmField
        val CREATOR: Parcelable.Creator<CardReaderData> =
            object : Parcelable.Creator<CardReaderData> {
                // Each !! throws NullPointerException if the Parcel yields null for that field.
                override fun createFromParcel(parcel: Parcel) =
                    CardReaderData(
                        id = parcel.readString()!!,
                        type = CardReaderType.valueOf(parcel.readString()!!),
                        connection = parcel.readParcelable<CardReaderConnection>(CardReaderData::class.java.classLoader)!!,
                        displayName = parcel.readString()!!,
                        deviceConnectionType = DeviceConnectionType.valueOf(parcel.readString()!!),
                    )

                override fun newArray(size: Int) = arrayOfNulls<CardReaderData>(size)
            }
    }
}
