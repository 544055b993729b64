/*
 * Models the stages of a card reader firmware update as a closed set of states that can travel
 * through Android Parcels. Each variant writes only its own payload in writeToParcel and reads it
 * back in its CREATOR, so createFromParcel must read the same values in the same order. No type
 * tag is written, so the receiving side must already know which variant's CREATOR to use.
 */
package com.adyen.ipp.cardreader.api.device.firmware

import android.os.Parcel
import android.os.Parcelable

sealed interface FirmwareUpdatingState : Parcelable {
    data object Applying: FirmwareUpdatingState {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Applying carries no data. The int 1 is a placeholder that createFromParcel reads and
            // discards.
            dest.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Applying> {
            override fun createFromParcel(parcel: Parcel): Applying {
                // Consumes the placeholder so the parcel position matches what was written, then
                // returns the singleton instead of building a new instance.
                parcel.readInt()
                return Applying
            }
            override fun newArray(size: Int): Array<Applying?> = arrayOfNulls(size)
        }
    }

    data class Finished(val reconnectResult: FirmwareUpdateReconnectResult) : FirmwareUpdatingState {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The enum is stored by its name. On read, the !! throws for a null string and valueOf
            // throws IllegalArgumentException for a name that matches no constant.
            dest.writeString(reconnectResult.name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Finished> {
                override fun createFromParcel(parcel: Parcel) =
                    Finished(FirmwareUpdateReconnectResult.valueOf(parcel.readString()!!))
                override fun newArray(size: Int): Array<Finished?> = arrayOfNulls(size)
            }
        }
    }

    data class NotStarted(val reason: FirmwareUpdateException) : FirmwareUpdatingState {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Uses Java serialization, which works because exceptions are Serializable through
            // Throwable.
            dest.writeSerializable(reason)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<NotStarted> {
                override fun createFromParcel(parcel: Parcel) =
                    NotStarted(parcel.readSerializable() as FirmwareUpdateException)
                override fun newArray(size: Int): Array<NotStarted?> = arrayOfNulls(size)
            }
        }
    }

    data object DownloadFailed: FirmwareUpdatingState {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Same placeholder scheme as Applying; the matching readInt below keeps writes and
            // reads balanced.
            dest.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<DownloadFailed> {
            override fun createFromParcel(parcel: Parcel): DownloadFailed {
                parcel.readInt()
                return DownloadFailed
            }
            override fun newArray(size: Int): Array<DownloadFailed?> = arrayOfNulls(size)
        }
    }

    data class UpdateFailed(val needsBluetoothRecovery: Boolean) : FirmwareUpdatingState {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The boolean is encoded as 1 or 0, and the reader treats any nonzero int as true.
            dest.writeInt(if (needsBluetoothRecovery) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<UpdateFailed> {
                override fun createFromParcel(parcel: Parcel) = UpdateFailed(parcel.readInt() != 0)
                override fun newArray(size: Int): Array<UpdateFailed?> = arrayOfNulls(size)
            }
        }
    }

    data class Downloading(val progress: Double) : FirmwareUpdatingState {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // No range is checked; the double round-trips exactly as written.
            dest.writeDouble(progress)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Downloading> {
                override fun createFromParcel(parcel: Parcel) = Downloading(parcel.readDouble())
                override fun newArray(size: Int): Array<Downloading?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Same wire shape as Downloading, a single double. Only the CREATOR used to read it tells the
     * two apart.
     */
    data class UpdatingDevice(val progress: Double) : FirmwareUpdatingState {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeDouble(progress)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<UpdatingDevice> {
                override fun createFromParcel(parcel: Parcel) = UpdatingDevice(parcel.readDouble())
                override fun newArray(size: Int): Array<UpdatingDevice?> = arrayOfNulls(size)
            }
        }
    }
}
