package com.adyen.ipp.networking.crypto

/**
 * The native cryptography of the secure channel.
 */
interface NativeSecureChannelCryptoHelper {

    fun execute(input: ByteArray): ByteArray
}
