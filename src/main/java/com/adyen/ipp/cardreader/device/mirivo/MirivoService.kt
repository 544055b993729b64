package com.adyen.ipp.cardreader.device.mirivo

import android.bluetooth.le.ScanFilter
import android.os.ParcelUuid
import com.adyen.ipp.cardreader.api.device.CardReaderType
import java.util.UUID

/**
 * The Bluetooth LE services that the readers advertise, each tied to its reader model.
 * The models' real service UUIDs are not in the source: the UUID here is a name-based one.
 */
enum class MirivoService(val uuid: UUID) {
    NYC1(UUID.nameUUIDFromBytes("NYC1".toByteArray()));

    companion object {
        val allServices: List<MirivoService> = entries

        val cardReaderTypes: Map<MirivoService, CardReaderType> = mapOf(NYC1 to CardReaderType.NYC_1)

        /**
         * Scans for readers that advertise the first service.
         */
        fun defaultScanFilter(): ScanFilter =
            ScanFilter.Builder().setServiceUuid(ParcelUuid(allServices.first().uuid)).build()
    }
}
