/*
 * Declares a factory that builds a named TransactionStorage from two string-based handlers, one
 * for encryption and one for signing, each with its own exception type.
 */
package com.adyen.ipp.api.internal.payment.sync.storage

interface TransactionStorageFactory {

    fun createStorage(
        name: String,
        encryptionHandler: TransactionEncryptionHandler,
        signatureHandler: TransactionSignatureHandler
    ): TransactionStorage

    interface TransactionEncryptionHandler {
        fun encrypt(rawString: String): String

        fun decrypt(encryptedBase64String: String): String

        /**
         * Passes the given Throwable to Exception as its cause, so the underlying failure stays
         * reachable.
         */
        class EncryptionException(cause: Throwable) : Exception(cause)
    }

    interface TransactionSignatureHandler {
        fun generateSignature(data: String): String

        fun verifySignature(data: String, signature: String): Boolean

        class SignatureException(cause: Throwable) : Exception(cause)
    }

}
