/*
 * Wraps a dock identifier string so it can be passed between Android components as a Parcelable,
 * writing and reading that one string.
 */
package com.adyen.ipp.cardreader.api.device.dock

import android.os.Parcel
import android.os.Parcelable

data class DockPinPadId(
    /**
     * Dock id.
     */
    public val dockId: String,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dockId)
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<DockPinPadId> =
            object : Parcelable.Creator<DockPinPadId> {

                // The !! throws if the parcel holds a null string in this position, so a read
                // never yields a null dockId.
                override fun createFromParcel(parcel: Parcel) =
                    DockPinPadId(
                        dockId = parcel.readString()!!
                    )

                override fun newArray(size: Int) = Array<DockPinPadId?>(size) { null }
            }
    }
}
