package com.adyen.ipp.t2p.data.local.datasource

/**
 * Local files of the tap to pay configuration; a gives the stored path for a kernel configuration.
 */
interface FileLocalDataSource {
    fun a(kernelConfiguration: ByteArray): String
}
