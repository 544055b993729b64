/*
 * Passes secure-channel crypto input bytes to a native execute function, and each new instance
 * first calls loadNative.
 */
package com.adyen.ipp.crypto

import com.adyen.ipp.networking.api.loadNative
import com.adyen.ipp.networking.crypto.NativeSecureChannelCryptoHelper

public class NativeCryptoHelper public constructor() : NativeSecureChannelCryptoHelper {

    init {
        loadNative()
    }

    public external override fun execute(input: ByteArray): ByteArray

}
