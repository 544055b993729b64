/*
 * JNI entry points over public-key data, checksums and result holders. Because they are native
 * methods, they throw UnsatisfiedLinkError until their library is loaded.
 */
package ca.dalrerix.agnos.impl.ola

import ca.dalrerix.agnos.sdk.ola.OlaPublicKey
import ca.dalrerix.agnos.sdk.ola.types.PublicKeyData
import ca.dalrerix.agnos.sdk.ola.utils.Holders

internal object OlaPublicKeyNatives {
    @JvmStatic external fun a1()

    /**
     * The key and checksum may be null, but the Boolean holder must not.
     */
    @JvmStatic external fun a2(key: PublicKeyData?, checksum: ByteArray?, wasMaxReached_holder: Holders.SingleObjectHolder<Boolean>): Int

    @JvmStatic external fun a3(soughtKey: OlaPublicKey?, checksum: ByteArray?): Int

    @JvmStatic external fun a4(startFromBeginning: Boolean, idxHolder: Holders.SingleObjectHolder<Byte>, ridHolder: Holders.SingleObjectHolder<Byte>): Int

    @JvmStatic external fun a5(): Int
}
