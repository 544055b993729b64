package com.adyen.ipp.cardreader.domain

import com.adyen.ipp.api.device.DeviceId
import com.adyen.ipp.cardreader.api.device.CardReader
import com.adyen.ipp.cardreader.device.DevicesRepository

/**
 * Use case to get the card reader info from the devices of the matching connection type.
 *
 * @property devicesRepository The devices repository.
 */
class CardReaderGetInfoUseCaseImpl(
    private val devicesRepository: DevicesRepository,
) : CardReaderGetInfoUseCase {

    /**
     * Only devices of the id's connection type are searched. The first one with an equal id is
     * returned, and null means none matched.
     */
    override suspend fun getInfo(deviceId: DeviceId): CardReader? {
        val devices = devicesRepository.getDevicesByType(deviceId.deviceConnectionType)
        for (device in devices) {
            if (device.id == deviceId.id) {
                return device
            }
        }
        return null
    }
}
