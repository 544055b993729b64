/*
 * Parcelable version details as strings: firmware name and version, plus Bluetooth and application
 * versions.
 */
package com.adyen.ipp.cardreader.api.device

import android.os.Parcelable

interface CardReaderFirmwareInfo : Parcelable {
    val firmwareName: String
    val firmwareVersion: String
    val bluetoothVersion: String
    val applicationVersion: String
}
