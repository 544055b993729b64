/*
 * Serializer for kotlinx.serialization that handles java.time.Instant with native serialize,
 * deserialize and descriptor; initializing the class runs the companion init, which loads ipp_c
 * before any of them is called.
 */
package com.adyen.ipp.core.json

import ipp_c.Loader
import java.time.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal class InstantSerializer : KSerializer<Instant> {

    external override fun serialize(encoder: Encoder, value: Instant)

    external override fun deserialize(decoder: Decoder): Instant

    public override val descriptor: SerialDescriptor
        external get

    companion object {
        /**
         * After the first call, later System.loadLibrary calls for the same library name in one
         * class loader are ignored.
         */
        init {
            System.loadLibrary("ipp_c")
            Loader.l(-678388955)
        }
    }
}
