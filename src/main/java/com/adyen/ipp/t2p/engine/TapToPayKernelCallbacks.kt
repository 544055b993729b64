/*
 * Lets callers register no-argument callbacks for kernel readiness and for errors.
 */
package com.adyen.ipp.t2p.engine

interface TapToPayKernelCallbacks {


    fun setReadyCallback(callback: () -> Unit)


    fun setErrorCallback(callback: () -> Unit)

}
