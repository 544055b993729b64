/*
 * Pairs a kernel id with the AIDs that kernel supports.
 */
package com.adyen.ipp.t2p.domain.models

data class KernelConfiguration(
    val kernelId: ByteArray,
    val supportedAids: List<ContactlessAIDSupported>
) {
    /**
     * Declared in the class body rather than the constructor, so it is always empty and is left
     * out of equals, hashCode and copy.
     */
    val terminalCapabilities: List<TransactionTag> = emptyList()
}
