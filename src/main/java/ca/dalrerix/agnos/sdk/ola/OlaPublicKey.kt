package ca.dalrerix.agnos.sdk.ola

import ca.dalrerix.agnos.impl.ola.OlaPublicKeyNatives
import ca.dalrerix.agnos.sdk.ola.types.OlaError
import ca.dalrerix.agnos.sdk.ola.types.PublicKeyData
import ca.dalrerix.agnos.sdk.ola.utils.Holders

/**
 * Holds no state of its own; every instance forwards to the same OlaPublicKeyNatives calls, so all
 * instances act on one repository.
 */
class OlaPublicKey
{
    fun flush()
    {
        OlaPublicKeyNatives.a1();
    }

    /**
     * Adds a public key to the repository.
     *
     * @param key public key data to add
     * @param checksum checksum of the key, may be null
     * @param wasMaxReached_holder receives whether the repository limit was reached
     */
    fun add(key: PublicKeyData, checksum: ByteArray?, wasMaxReached_holder: Holders.SingleObjectHolder<Boolean>): OlaError
    {
        // The native int result is mapped through OlaError.FromInt; the limit flag comes back only
        // through the holder.
        return OlaError.FromInt(OlaPublicKeyNatives.a2(key, checksum, wasMaxReached_holder));
    }

    /**
     * Finds a public key in the repository.
     *
     * @param soughtKey key to look up
     * @param checksum checksum buffer of the key
     */
    fun find(soughtKey: OlaPublicKey, checksum: ByteArray): OlaError
    {
        return OlaError.FromInt(OlaPublicKeyNatives.a3(soughtKey, checksum));
    }

    /**
     * Iterates over the RID and IDX of the keys in the repository.
     *
     * @param startFromBeginning whether to restart from the first element of the repository
     * @param idxHolder receives the IDX of the next key
     * @param ridHolder receives the RID of the next key
     */
    fun getNextID(startFromBeginning: Boolean, idxHolder: Holders.SingleObjectHolder<Byte>, ridHolder: Holders.SingleObjectHolder<Byte>): OlaError
    {
        // Pass true for the first call to restart the iteration, then false to continue; each call
        // fills both holders.
        return OlaError.FromInt(OlaPublicKeyNatives.a4(startFromBeginning, idxHolder, ridHolder));
    }

    /**
     * Commits the public key repository.
     */
    fun commit(): OlaError = OlaError.FromInt(OlaPublicKeyNatives.a5());
}
