package com.adyen.ipp.networking.api.encryption

interface AndroidEncryptionCompat {
    /**
     * Encrypts rawString with the AndroidKeystore key named by keyAlias; the outcome is wrapped in
     * a Result.
     */
    fun encrypt(
        keyAlias: String,
        rawString: String
    ): Result<String>

    /**
     * Decrypts with the supplied AndroidKeystore key
     * @param keyAlias Key used for decryption
     * @param encryptedBase64String Encrypted data as base64 string
     * @return Decrypted content in [DecryptedData.rawString]. If [DecryptedData.shouldMigrate] == true then the stored encryptedValue needs to be migrated.
     */
    fun decryptWithMigration(
        keyAlias: String,
        encryptedBase64String: String
    ): Result<DecryptedData>

    /**
     * A caller that omits shouldMigrate gets false, meaning the stored value is left as it is.
     */
    class DecryptedData(val rawString: String, val shouldMigrate: Boolean = false)
}
