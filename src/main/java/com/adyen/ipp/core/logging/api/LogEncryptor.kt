package com.adyen.ipp.core.logging.api

/**
 * This is contract for encryption if needed at the level of log records compilation.
 */
interface LogEncryptor {

    /**
     * Encrypt an entire log record.
     */
    fun encrypt(keyAlias: String, rawValue: String): Result<String>

    /**
     * Decrypt log record previously encrypted by [encrypt] method.
     */
    fun decrypt(keyAlias: String, base64EncryptedValue: String): Result<String>
}
