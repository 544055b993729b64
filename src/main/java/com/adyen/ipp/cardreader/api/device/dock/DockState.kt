/*
 * Describes the docking station's lifecycle as a sealed set of states, each of which can cross
 * Android process or bundle boundaries as a Parcelable. Each subtype's writeToParcel writes its
 * fields in a fixed order, and its CREATOR reads them back in that same order, so the two must
 * change together. Dock types are stored by enum name and restored with valueOf. The Attached
 * state also carries the platform UsbAccessory as a nested parcelable.
 */
package com.adyen.ipp.cardreader.api.device.dock

import android.hardware.usb.UsbAccessory
import android.os.Parcel
import android.os.Parcelable

/**
 * Models the state of the docking station.
 */
public sealed class DockState : Parcelable {

    /**
     * Docking station is disconnected.
     */
    public data object Disconnected : DockState() {

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes one int that createFromParcel reads and discards. The write and the read must
            // stay paired so the parcel position stays aligned.
            parcel.writeInt(1)
        }

        @JvmField
        public val CREATOR: Parcelable.Creator<Disconnected> =
            object : Parcelable.Creator<Disconnected> {
                override fun newArray(size: Int) = Array<Disconnected?>(size) { null }

                override fun createFromParcel(parcel: Parcel) =
                    parcel.run {
                        readInt()
                        // Returns the existing object, so no new instance is created on read.
                        Disconnected
                    }
            }
    }

    /**
     * Docking station was attached.
     */
    public data class Attached(

        /**
         * Dock type.
         */
        public val type: DockType,

        /**
         * The usb accessory representing the docking station.
         */
        public val usbAccessory: UsbAccessory,
    ) : DockState() {

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The enum is stored by name, so renaming a DockType constant makes parcels written
            // before the rename unreadable, because valueOf throws IllegalArgumentException for an
            // unknown name.
            parcel.writeString(type.name)
            // The accessory is written second and is read back with this class's class loader,
            // after the type string.
            parcel.writeParcelable(usbAccessory, flags)
        }

        public companion object {
            @JvmField
            public val CREATOR: Parcelable.Creator<Attached> =
                object : Parcelable.Creator<Attached> {
                    override fun newArray(size: Int) = Array<Attached?>(size) { null }

                    override fun createFromParcel(parcel: Parcel) =
                        parcel.run {
                            // The reading order must match writeToParcel: the type name first,
                            // then the accessory. If either read returns null, the !! throws
                            // NullPointerException.
                            Attached(
                                DockType.valueOf(readString()!!),
                                readParcelable(Attached::class.java.classLoader)!!
                            )
                        }
                }
        }
    }

    /**
     * Docking station is connecting.
     */
    public data class Connecting(
        /**
         * Dock type.
         */
        public val type: DockType
    ) : DockState() {

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(type.name)
        }

        public companion object {
            @JvmField
            public val CREATOR: Parcelable.Creator<Connecting> =
                object : Parcelable.Creator<Connecting> {
                    override fun newArray(size: Int) = Array<Connecting?>(size) { null }

                    override fun createFromParcel(parcel: Parcel) =
                        parcel.run {
                            // Throws if the string is null or names no DockType constant.
                            Connecting(DockType.valueOf(readString()!!))
                        }
                }
        }
    }

    /**
     * Docking station is connected.
     */
    public data class Connected(

        /**
         * Dock type.
         */
        public val type: DockType,

        /**
         * The docking station serial number.
         */
        public val serialNumber: String,

        /**
         * The docking station firmware version.
         */
        public val firmwareVersion: String,
    ) : DockState() {

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes three strings in a fixed order: type name, serial number, firmware version.
            // The creator reads them back by position.
            parcel.writeString(type.name)
            parcel.writeString(serialNumber)
            parcel.writeString(firmwareVersion)
        }

        public companion object {
            @JvmField
            public val CREATOR: Parcelable.Creator<Connected> =
                object : Parcelable.Creator<Connected> {
                    override fun newArray(size: Int) = Array<Connected?>(size) { null }

                    override fun createFromParcel(parcel: Parcel) =
                        parcel.run {
                            // The arguments map to the reads in order. Swapping serialNumber and
                            // firmwareVersion in only one of the two places would silently swap
                            // the values instead of failing.
                            Connected(
                                DockType.valueOf(readString()!!),
                                readString()!!,
                                readString()!!
                            )
                        }
                }
        }
    }
}
