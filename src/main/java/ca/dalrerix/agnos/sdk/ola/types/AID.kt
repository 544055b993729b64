/*
 * Wraps raw identifier bytes; asBytes returns a copy, and FromBytes copies its input before
 * wrapping it.
 */
package ca.dalrerix.agnos.sdk.ola.types

import ca.dalrerix.agnos.impl.ola.utils.raw_types_interfaces.AsBytes

class AID (vararg value:Byte):AsBytes{

    val data: ByteArray = value

    override fun asBytes():ByteArray = data.copyOf();

    companion object {
        @JvmStatic
        fun FromBytes(value:ByteArray):AID = AID(*value.copyOf());
    }
}
