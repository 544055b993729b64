package com.adyen.ipp.cardreader.api.device.firmware

/**
 * Firmware update exceptions.
 */
public sealed class FirmwareUpdateException : Exception() {

    /**
     * The card reader is not connected.
     */
    public class DeviceIsNotConnectedException internal constructor() : FirmwareUpdateException()

    /**
     * The firmware update configuration is not available for the current connection.
     */
    public class ConfigurationNotAvailableException internal constructor() : FirmwareUpdateException()

    /**
     * The firmware update can only be performed when the card reader is in a valid session.
     */
    public class ValidSessionRequiredException internal constructor() : FirmwareUpdateException()
}
