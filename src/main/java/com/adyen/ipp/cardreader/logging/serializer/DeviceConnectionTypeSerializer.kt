/*
 * Declares a kotlinx.serialization KSerializer for DeviceConnectionType. The framework reads its
 * descriptor for the serial shape, and calls serialize and deserialize to write and read values
 * through an Encoder and a Decoder.
 */
package com.adyen.ipp.cardreader.logging.serializer

import com.adyen.ipp.api.device.DeviceConnectionType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/*
 * Kotlin serializer to encode/decode [DeviceConnectionType].
 */
public class DeviceConnectionTypeSerializer : KSerializer<DeviceConnectionType> {
    override val descriptor: SerialDescriptor
        get() = TODO("Not yet implemented")

    override fun deserialize(decoder: Decoder): DeviceConnectionType {
        TODO("Not yet implemented")
    }

    override fun serialize(encoder: Encoder, value: DeviceConnectionType) {
        TODO("Not yet implemented")
    }
}
