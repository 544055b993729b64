/*
 * Reads back the DefaultUiParameters object from a parcel, consuming one int whose value is
 * ignored, so the same object is returned every time.
 */
package com.adyen.ipp.common

import android.os.Parcel
import android.os.Parcelable

class DefaultUiParametersCreator : Parcelable.Creator<DefaultUiParameters> {
    override fun createFromParcel(parcel: Parcel): DefaultUiParameters {
        return parcel.readInt().let { DefaultUiParameters }
    }

    override fun newArray(size: Int): Array<DefaultUiParameters?> {
        return arrayOfNulls(size)
    }
}
