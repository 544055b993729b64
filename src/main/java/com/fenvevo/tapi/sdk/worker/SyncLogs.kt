package com.fenvevo.tapi.sdk.worker

/**
 * Schedules a periodic log upload task (see [SyncLogsWorker]) that runs whenever network is available.
 */
internal interface SyncLogs {

    /**
     * Set up work configurations
     */
    fun setup(
        softwareId: String,
        terminalId: String,
        s3BucketName: String,
        apiBaseUrl: String,
        apiKey: String,
        apiSecret: String,
        posId: String
    )

    /**
     * Cancel the log upload work.
     */
    fun cancel()
}
