package com.adyen.ipp.core

import com.adyen.ipp.core.logging.api.LogLevel
import com.adyen.ipp.core.logging.api.RemoteLog
import java.time.Instant

/**
 * A restored [RemoteLog].
 *
 * @property level a severity level of this log
 * @property category a category to be used for this log
 * @property description a human-readable message/description for this log
 * @property date an [Instant] this log was produced at
 */
data class RestoredRemoteLog(
    override val level: LogLevel,
    override val category: String,
    override val description: String,
    override val date: Instant,
) : RemoteLog
