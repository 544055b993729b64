package com.adyen.ipp.cardreader.device

import com.adyen.ipp.ipc.FlowReference
import kotlinx.coroutines.Job

/**
 * [FlowReference] that cancels the given [job] when finished.
 */
internal class JobFlowReference(
    private val job: Job,
) : FlowReference.Stub() {
    /**
     * Cancelling a job that has already completed has no effect, so repeated finish() calls are
     * harmless.
     */
    override fun finish() {
        job.cancel()
    }
}
