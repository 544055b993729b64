/*
 * Option with a name and an index that can be written to and rebuilt from an Android Parcel.
 */
package com.adyen.ipp.api.internal.payment.model

import android.os.Parcel
import android.os.Parcelable

data class DccOption(
    val name: String,
    val index: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes name, then index; createFromParcel must read them back in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(index)
    }

    /**
     * Android looks up the Parcelable factory by the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<DccOption> {
        override fun createFromParcel(parcel: Parcel): DccOption {
            return DccOption(parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<DccOption?> {
            return arrayOfNulls(size)
        }
    }
}
