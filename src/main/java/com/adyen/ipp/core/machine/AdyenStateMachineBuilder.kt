package com.adyen.ipp.core.machine

/**
 * Extends the state builder with a hook that receives log messages as strings.
 */
interface AdyenStateMachineBuilder: AdyenStateBuilder {
    /**
     * logging
     */
    fun onLog(logger: (String) -> Unit)
}
