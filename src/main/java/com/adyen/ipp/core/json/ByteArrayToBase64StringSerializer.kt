/*
 * Serializer for kotlinx.serialization that maps a ByteArray to and from an encoded value;
 * serialize, deserialize and the descriptor are all native, so every member relies on the
 * companion init having loaded ipp_c first.
 */
package com.adyen.ipp.core.json

import ipp_c.Loader
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal class ByteArrayToBase64StringSerializer : KSerializer<ByteArray> {

    external override fun serialize(encoder: Encoder, value: ByteArray)

    external override fun deserialize(decoder: Decoder): ByteArray

    /**
     * The descriptor getter is also native, so any format code that inspects it needs the library
     * loaded.
     */
    public override val descriptor: SerialDescriptor
        external get

    companion object {
        init {
            System.loadLibrary("ipp_c")
            Loader.l(739557431)
        }
    }
}
