/*
 * Serializes SdkConfigurationResourceData with kotlinx.serialization under a fixed serial name and
 * four elements. The element indices tie the descriptor, childSerializers, deserialize and
 * serialize together. Decoding records which elements were present in a bit mask and passes it as
 * the first argument of the data constructor. Encoding always writes maintenanceInterval and drops
 * the other three when they hold false, null or 0, unless the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.common

import com.adyen.ipp.api.internal.configuration.ConfigurationMAAInfo
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
@Deprecated(level = DeprecationLevel.HIDDEN, message = "This synthesized declaration should not be used directly")
object SdkConfigurationResourceSerializer:GeneratedSerializer<SdkConfigurationResourceData> {
    override val descriptor:SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.adyen.ipp.configuration.data.remote.model.SdkConfigurationResource",this@SdkConfigurationResourceSerializer,4).apply {
            // Only maintenanceInterval is marked non-optional; the other three are declared
            // optional.
            addElement("maintenanceInterval",false)
            addElement("monitoringAttestationEnable",true)
            addElement("monitoringAttestationConfig",true)
            addElement("safMaxPendingCaptures",true)
        }

    override fun childSerializers():Array<KSerializer<*>> {
        // The order must match the element indices 0 to 3. The config serializer is made nullable
        // so that a null value can be read and written.
        return arrayOf<KSerializer<*>>(IntSerializer, BooleanSerializer, ConfigurationMAAInfo.Companion.serializer().nullable, IntSerializer)
    }

    override fun deserialize(decoder:Decoder):SdkConfigurationResourceData {
        val descriptor = descriptor
        val beginStructure = decoder.beginStructure(descriptor)
        var safMaxPendingCaptures:Int
        var monitoringAttestationEnable:Boolean
        var monitoringAttestationConfig:ConfigurationMAAInfo? = null
        var maintenanceInterval:Int
        // Bit mask of the elements that were present in the input.
        var seen:Int
        // Sequential decoding reads every element in index order, so all four bits are set: 1 | 2
        // | 4 | 8 = 15.
        if(beginStructure.decodeSequentially()) {
            maintenanceInterval = beginStructure.decodeIntElement(descriptor,0)
            monitoringAttestationEnable = beginStructure.decodeBooleanElement(descriptor,1)
            monitoringAttestationConfig = beginStructure.decodeNullableSerializableElement(descriptor,2,ConfigurationMAAInfo.Companion.serializer(),null)
            safMaxPendingCaptures = beginStructure.decodeIntElement(descriptor,3)
            seen = 15
        } else {
            // These are placeholders for elements absent from the input; the seen mask tells the
            // data constructor which values were actually decoded.
            safMaxPendingCaptures = 0
            maintenanceInterval = 0
            monitoringAttestationEnable = false
            seen = 0
            var decoding = true
            while(decoding) {
                // The index selects the element. -1 ends the structure, and any index other than 0
                // to 3 throws UnknownFieldException.
                val index = beginStructure.decodeElementIndex(descriptor)
                if(index == 0) {
                    maintenanceInterval = beginStructure.decodeIntElement(descriptor,0)
                    // Each present element sets its own bit. Input holding only
                    // maintenanceInterval and safMaxPendingCaptures ends with seen = 1 | 8 = 9.
                    seen = (seen) or (1)
                } else if(index == 1) {
                    monitoringAttestationEnable = beginStructure.decodeBooleanElement(descriptor,1)
                    seen = (seen) or (2)
                } else if(index == 2) {
                    // The value decoded so far is passed as the previous value of this element.
                    monitoringAttestationConfig = beginStructure.decodeNullableSerializableElement(descriptor,2,ConfigurationMAAInfo.Companion.serializer(),monitoringAttestationConfig)
                    seen = (seen) or (4)
                } else if(index == 3) {
                    safMaxPendingCaptures = beginStructure.decodeIntElement(descriptor,3)
                    seen = (seen) or (8)
                } else if(index == -1) {
                    decoding = false
                } else {
                    throw UnknownFieldException(index)
                }
            }
        }
        // endStructure runs on both decoding paths before the data object is built.
        beginStructure.endStructure(descriptor)
        return SdkConfigurationResourceData(seen,maintenanceInterval,monitoringAttestationEnable,monitoringAttestationConfig,safMaxPendingCaptures)
    }

    override fun serialize(encoder:Encoder,value:SdkConfigurationResourceData) {
        val descriptor = descriptor
        val beginStructure = encoder.beginStructure(descriptor)
        beginStructure.encodeIntElement(descriptor,0,value.maintenanceInterval)
        // For example, monitoringAttestationEnable = false is left out unless
        // shouldEncodeElementDefault returns true for index 1.
        if((beginStructure.shouldEncodeElementDefault(descriptor,1)) || value.monitoringAttestationEnable) {
            beginStructure.encodeBooleanElement(descriptor,1,value.monitoringAttestationEnable)
        }
        if((beginStructure.shouldEncodeElementDefault(descriptor,2)) || (value.monitoringAttestationConfig != null)) {
            beginStructure.encodeNullableSerializableElement(descriptor,2,ConfigurationMAAInfo.Companion.serializer(),value.monitoringAttestationConfig)
        }
        if((beginStructure.shouldEncodeElementDefault(descriptor,3)) || (value.safMaxPendingCaptures != 0)) {
            beginStructure.encodeIntElement(descriptor,3,value.safMaxPendingCaptures)
        }
        beginStructure.endStructure(descriptor)
    }

}
