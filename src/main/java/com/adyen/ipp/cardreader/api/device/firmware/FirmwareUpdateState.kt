package com.adyen.ipp.cardreader.api.device.firmware

import android.os.Parcel
import android.os.Parcelable

/**
 * Models the state of the firmware update availability.
 */
public sealed interface FirmwareUpdateState : Parcelable {

    /**
     * There are no updates available.
     */
    public data object NoneAvailable : FirmwareUpdateState {

        override fun describeContents() = 0

        /**
         * This is a placeholder int like the one in DockState.Disconnected. createFromParcel reads
         * and discards it, so the two must stay paired.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        public val CREATOR: Parcelable.Creator<NoneAvailable> =
            object : Parcelable.Creator<NoneAvailable> {
                override fun newArray(size: Int) = Array<NoneAvailable?>(size) { null }

                override fun createFromParcel(parcel: Parcel) =
                    parcel.run {
                        readInt()
                        NoneAvailable
                    }
            }
    }

    /**
     * Multiple updates are available.
     */
    public data class MultipleUpdatesAvailable(
        /**
         * The date after which the update must be applied by the merchant or else a customer payment may fail.
         * if there is no required date, the merchant can choose when to update.
         */
        public val requiredDate: Long?,
    ) : FirmwareUpdateState {

        override fun describeContents() = 0

        /**
         * A null date writes one int, 0. A date such as 1_000L writes int 1 and then the long,
         * which is 4 + 8 = 12 bytes.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A leading 0 marks a missing date, 1 a present one
            if (requiredDate == null) {
                parcel.writeInt(0)
                // Returning here keeps a long from following the 0 flag, because the reader takes
                // nothing more after a 0.
                return
            }
            parcel.writeInt(1)
            parcel.writeLong(requiredDate)
        }

        public companion object {
            @JvmField
            public val CREATOR: Parcelable.Creator<MultipleUpdatesAvailable> =
                object : Parcelable.Creator<MultipleUpdatesAvailable> {
                    override fun newArray(size: Int) = Array<MultipleUpdatesAvailable?>(size) { null }

                    // Kotlin evaluates the condition first, so the flag is read before the long.
                    // Any value other than 0 counts as a present date.
                    override fun createFromParcel(parcel: Parcel) =
                        MultipleUpdatesAvailable(if (parcel.readInt() == 0) null else parcel.readLong())
                }
        }
    }

    /**
     * Only a bluetooth update is available.
     */
    public data class BluetoothUpdateAvailable(
        /**
         * The date after which the update must be applied by the merchant or else a customer payment may fail.
         * if there is no required date, the merchant can choose when to update.
         */
        public val requiredDate: Long?,
    ) : FirmwareUpdateState {

        override fun describeContents() = 0

        /**
         * This uses the same flag-then-long layout as MultipleUpdatesAvailable, and it must match
         * this class's own CREATOR below.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A leading 0 marks a missing date, 1 a present one
            if (requiredDate == null) {
                parcel.writeInt(0)
                return
            }
            parcel.writeInt(1)
            parcel.writeLong(requiredDate)
        }

        public companion object {
            @JvmField
            public val CREATOR: Parcelable.Creator<BluetoothUpdateAvailable> =
                object : Parcelable.Creator<BluetoothUpdateAvailable> {
                    override fun newArray(size: Int) = Array<BluetoothUpdateAvailable?>(size) { null }

                    // The flag is read first. Any nonzero flag means a long follows.
                    override fun createFromParcel(parcel: Parcel) =
                        BluetoothUpdateAvailable(if (parcel.readInt() == 0) null else parcel.readLong())
                }
        }
    }

    /**
     * Only a device update is available.
     */
    public data class DeviceUpdateAvailable(
        /**
         * The date after which the update must be applied by the merchant or else a customer payment may fail.
         * if there is no required date, the merchant can choose when to update.
         */
        public val requiredDate: Long?,
    ) : FirmwareUpdateState {

        override fun describeContents() = 0

        /**
         * This uses the same flag-then-long layout as the other update states, and it must match
         * this class's own CREATOR below.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A leading 0 marks a missing date, 1 a present one
            if (requiredDate == null) {
                parcel.writeInt(0)
                return
            }
            parcel.writeInt(1)
            parcel.writeLong(requiredDate)
        }

        public companion object {
            @JvmField
            public val CREATOR: Parcelable.Creator<DeviceUpdateAvailable> =
                object : Parcelable.Creator<DeviceUpdateAvailable> {
                    override fun newArray(size: Int) = Array<DeviceUpdateAvailable?>(size) { null }

                    // The flag is read first. Any nonzero flag means a long follows.
                    override fun createFromParcel(parcel: Parcel) =
                        DeviceUpdateAvailable(if (parcel.readInt() == 0) null else parcel.readLong())
                }
        }
    }
}
