package com.adyen.ipp.common

import com.adyen.ipp.core.logging.api.LogEncryptor
import com.adyen.ipp.networking.api.encryption.AndroidEncryptionCompat

/**
 * Encrypts log records with the Android keystore through [AndroidEncryptionCompat]; bound under
 * LogEncryptor by TransactionContainer.
 */
class EncryptionCompatHandler(private val encryptionCompat: AndroidEncryptionCompat) : LogEncryptor {

    override fun encrypt(keyAlias: String, rawValue: String): Result<String> =
        encryptionCompat.encrypt(keyAlias, rawValue)

    override fun decrypt(keyAlias: String, base64EncryptedValue: String): Result<String> =
        encryptionCompat.decryptWithMigration(keyAlias, base64EncryptedValue).map { it.rawString }
}
