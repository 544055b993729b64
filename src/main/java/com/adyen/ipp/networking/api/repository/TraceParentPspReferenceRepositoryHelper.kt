package com.adyen.ipp.networking.api.repository

/**
 * Holds the trace parent and PSP reference of the request in progress.
 */
interface TraceParentPspReferenceRepositoryHelper {

    fun getTraceParent(): String

    fun getPspReference(): String

    fun setTraceParent(traceParent: String)

    fun setPspReference(pspReference: String)

    /**
     * Starts a new trace.
     */
    fun reset()
}
