package com.adyen.ipp.common

import com.adyen.ipp.api.device.DeviceId
import com.adyen.ipp.api.payment.PaymentInterfaceType
import kotlinx.parcelize.Parcelize

/**
 * The card reader interface type, for the given device or, when null, for the device to be found.
 */
@Parcelize
data class CardReaderType2(
    override val deviceId: DeviceId?,
) : PaymentInterfaceType.CardReaderInterfaceType
