package com.adyen.ipp.t2p.engine

import ca.dalrerix.agnos.sdk.DevListener

/**
 * Forwards Agnos device callbacks to the kernel instance passed in.
 */
class KernelDevListener(
    private val impl: TapToPayKernelImpl
) : DevListener {

    /**
     * Card presence, card removal and device events get empty bodies, so they have no effect here.
     */
    override fun cardPresent() {}

    override fun cardRemoved() {}
    override fun handleDevEvent(data: ByteArray) {}

    /**
     * Handles device requests from Agnos.
     *
     * @param data The request data as a byte array
     * @return The response byte array
     */
    override fun handleDevRequest(data: ByteArray): ByteArray {
        TODO()
    }

    /**
     * Called when the Agnos SDK initialization is complete.
     */
    override fun initializeCompleted() {
        TODO()
    }

    /**
     * Called when the Agnos SDK initialization fails.
     */
    override fun initializeFailed(code: String) {
        TODO()
    }

}
