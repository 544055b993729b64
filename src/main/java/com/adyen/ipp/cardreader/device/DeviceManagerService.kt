package com.adyen.ipp.cardreader.device

import com.adyen.ipp.ipc.FlowReference
import kotlinx.coroutines.Job

/**
 * Calling finish() on the returned reference cancels this job.
 */
internal fun Job.toFlowReference(): FlowReference = JobFlowReference(this)
