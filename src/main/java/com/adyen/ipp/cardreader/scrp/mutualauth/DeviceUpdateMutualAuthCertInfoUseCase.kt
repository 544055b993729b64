package com.adyen.ipp.cardreader.scrp.mutualauth

public interface DeviceUpdateMutualAuthCertInfoUseCase {

    /**
     * Updates the mutual authentication certificate information for the device.
     *
     * @param serialNumber The serial number of the target device.
     */
    public suspend fun a(serialNumber: String): Any?
}
