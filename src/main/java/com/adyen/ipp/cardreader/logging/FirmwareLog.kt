/*
 * Defines a closed set of firmware-update remote log events, all in the firmware-update category.
 * Two events carry data (the reader's info, or an available firmware), and the rest are singleton
 * data objects. Each event fixes its own log level: the reader-info event logs at Debug, the two
 * failure events at Error, and the rest at Info. The timestamp and description are computed anew
 * on every read, not stored when the event is made.
 */
package com.adyen.ipp.cardreader.logging

import com.adyen.ipp.cardreader.api.device.CardReaderInfo
import com.adyen.ipp.cardreader.device.firmware.Firmware
import com.adyen.ipp.core.logging.api.LogLevel
import com.adyen.ipp.core.logging.api.RemoteLog
import java.time.Instant

/**
 * The category and level come through the constructor, so each subclass below sets them once, and
 * callers cannot change them.
 */
internal sealed class FirmwareLog(override val category: String, override val level: LogLevel) :
    RemoteLog {

    /**
     * Not stored, so the time is when a logger reads it, not when the event was created.
     */
    override val date: Instant
        get() = Instant.now()

    /**
     * This relies on the generated toString: a data class gives its name and properties, and a
     * data object gives just its name, such as SkippingDeviceDataUpdate.
     */
    override val description: String
        get() = this.toString()

    /**
     * Logged at Debug, unlike the other events. The description will include the full
     * CardReaderInfo text.
     */
    data class FirmwareVersions(val cardReaderInfo: CardReaderInfo) :
        FirmwareLog(
            ReaderRemoteLoggerCategory.FIRMWARE_UPDATE,
            LogLevel.Debug
        )
    data class FirmwaresAvailable(val firmware: Firmware) :
        FirmwareLog(
            ReaderRemoteLoggerCategory.FIRMWARE_UPDATE,
            LogLevel.Info
        )

    data object SkippingDeviceDataUpdate :
        FirmwareLog(
            ReaderRemoteLoggerCategory.FIRMWARE_UPDATE,
            LogLevel.Info
        )

    data object DockUpdateFinished :
        FirmwareLog(
            ReaderRemoteLoggerCategory.FIRMWARE_UPDATE,
            LogLevel.Info
        )
    data object StartDockFirmwareUpdate :
        FirmwareLog(
            ReaderRemoteLoggerCategory.FIRMWARE_UPDATE,
            LogLevel.Info
        )
    /**
     * Error level, like FileReadingError; every other data object here logs at Info.
     */
    data object SendingDockDataError :
        FirmwareLog(
            ReaderRemoteLoggerCategory.FIRMWARE_UPDATE,
            LogLevel.Error
        )
    data object StartAllFirmwareUpdates :
        FirmwareLog(
            ReaderRemoteLoggerCategory.FIRMWARE_UPDATE,
            LogLevel.Info
        )
    data object UpdateRequiresBluetooth :
        FirmwareLog(
            ReaderRemoteLoggerCategory.FIRMWARE_UPDATE,
            LogLevel.Info
        )
    data object BluetoothUpdateStarted :
        FirmwareLog(
            ReaderRemoteLoggerCategory.FIRMWARE_UPDATE,
            LogLevel.Info
        )
    data object FileStartDownloading :
        FirmwareLog(
            ReaderRemoteLoggerCategory.FIRMWARE_UPDATE,
            LogLevel.Info
        )
    data object FileReadingError :
        FirmwareLog(
            ReaderRemoteLoggerCategory.FIRMWARE_UPDATE,
            LogLevel.Error
        )
    data object FileDownloadSuccess :
        FirmwareLog(
            ReaderRemoteLoggerCategory.FIRMWARE_UPDATE,
            LogLevel.Info
        )
    data object FileAlreadyExists :
        FirmwareLog(
            ReaderRemoteLoggerCategory.FIRMWARE_UPDATE,
            LogLevel.Info
        )
    data object FileMergingBothFWAndApp :
        FirmwareLog(
            ReaderRemoteLoggerCategory.FIRMWARE_UPDATE,
            LogLevel.Info
        )
    data object FileMergingOnlyFW :
        FirmwareLog(
            ReaderRemoteLoggerCategory.FIRMWARE_UPDATE,
            LogLevel.Info
        )
    data object FileMergingOnlyApp :
        FirmwareLog(
            ReaderRemoteLoggerCategory.FIRMWARE_UPDATE,
            LogLevel.Info
        )
}
