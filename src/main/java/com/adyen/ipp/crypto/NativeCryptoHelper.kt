package com.adyen.ipp.crypto

import com.adyen.ipp.networking.api.loadNative

public class NativeCryptoHelper public constructor() {

    /**
     * Loads native code before execute can be called on this instance.
     */
    init {
        loadNative()
    }

    public external fun execute(input: ByteArray): ByteArray

}
