package com.adyen.ipp.maa.api

/**
 * Entry point for holder type registration.
 */
interface SensitiveDataHolderCoordinator {
    /**
     * In the default implementation, each call registers whichever holders are current at that
     * moment.
     */
    fun registerSensitiveDataHolders()
}
