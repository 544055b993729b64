package com.adyen.ipp.cardreader.api.device.dock.firmware

import android.os.Parcelable

/**
 * The result when a dock firmware update is available.
 */
public interface AvailableDockFirmwareUpdate : Parcelable {

    /**
     * The date after which the update must be applied by the merchant or else a customer payment may fail.
     * If there is no required date, the merchant can choose when to update.
     */
    public val requiredDate: Long?
}
