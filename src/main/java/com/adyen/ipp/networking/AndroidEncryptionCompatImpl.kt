/*
 * Encrypts a string under a key alias and decrypts one with migration, both in native code.
 * Construction takes no arguments: a native builder produces the state, and a second native call
 * places it into the two cipher fields.
 */
package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.encryption.AndroidEncryptionCompat
import ipp_n.Loader

class AndroidEncryptionCompatImpl : AndroidEncryptionCompat {
    @JvmField var cipher: CipherWrapper? = null
    @JvmField var legacyCipher: CipherWrapper? = null

    init {
        val state = `$ipp_n$B7ba4fff3`()
        `$ipp_n$E7ba4fff3`(this, state)
    }

    external override fun encrypt(keyAlias: String, rawString: String): Result<String>

    external override fun decryptWithMigration(
        keyAlias: String,
        encryptedBase64String: String
    ): Result<AndroidEncryptionCompat.DecryptedData>

    companion object {
        init {
            // The library is loaded before Loader.l and before any external function of this class
            // is called.
            System.loadLibrary("ipp_n")
            Loader.l(-73166457)
        }

        @JvmStatic private external fun `$ipp_n$B7ba4fff3`(): Array<Any?>

        @JvmStatic private external fun `$ipp_n$E7ba4fff3`(instance: Any?, state: Any?)
    }
}
