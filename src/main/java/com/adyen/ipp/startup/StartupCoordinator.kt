package com.adyen.ipp.startup

/**
 * Runs the registered startup agents along the payment service's binding.
 */
interface StartupCoordinator {

    /**
     * Starts every agent, then runs their processing in the background.
     */
    fun onServiceBound()

    /**
     * Stops every agent.
     */
    fun onServiceUnbound()
}
