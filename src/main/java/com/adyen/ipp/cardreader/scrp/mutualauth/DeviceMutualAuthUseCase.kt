package com.adyen.ipp.cardreader.scrp.mutualauth

import com.adyen.ipp.cardreader.scrp.SCRPHandler
import app.assetbridge.Loader
import java.time.format.DateTimeFormatter

// Assigned by the native class initializer.
lateinit var dateTimeFormatter: DateTimeFormatter

/**
 * This is a top-level initializer of this file's class. Reading dateTimeFormatter from another
 * file triggers it first, so the native step below can assign the formatter before use.
 */
private val loaded: Unit = run {
    Loader.l(741634675)
    `$solviza$COI`()
}

private external fun `$solviza$COI`()

public interface DeviceMutualAuthUseCase {
    /**
     * Performs mutual authentication with the device.
     *
     * @param handler The handler used to talk to the device.
     * @param serialNumber The serial number of the target device.
     */
    public suspend fun a(handler: SCRPHandler, serialNumber: String): Any?
}
