/*
 * Extends CardReader with a serial number, a model, and firmware and battery details.
 */
package com.adyen.ipp.cardreader.api.device

interface CardReaderInfo : CardReader {
    val serialNumber: String
    val model: String
    val firmwareInfo: CardReaderFirmwareInfo
    val batteryInfo: CardReaderBatteryInfo
}
