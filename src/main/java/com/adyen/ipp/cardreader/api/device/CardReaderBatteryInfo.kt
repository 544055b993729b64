/*
 * Parcelable battery status, holding a charge percentage and a charging flag.
 */
package com.adyen.ipp.cardreader.api.device

import android.os.Parcelable

interface CardReaderBatteryInfo : Parcelable {
    val percentage: Int
    val isCharging: Boolean
}
