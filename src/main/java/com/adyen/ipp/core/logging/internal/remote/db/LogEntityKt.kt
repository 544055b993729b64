/*
 * Converts between the remote log wrapper and its stored row, passing the description through a
 * replaceable text mapper each way.
 */
package com.adyen.ipp.core.logging.internal.remote.db

import com.adyen.ipp.core.RestoredRemoteLog
import com.adyen.ipp.core.logging.internal.remote.RemoteLogWrapper
import java.time.Instant

/**
 * date takes the time of conversion, which the DAO queries sort by, while logDate keeps the log's
 * own time.
 */
internal fun RemoteLogWrapper.toLogEntity(mapper: (value: String) -> String = ::keepText): LogEntity {
    return LogEntity(
        id = this.id,
        date = Instant.now(),
        logDate = log.date,
        logGroup = this.groupId,
        logLevel = this.level,
        logCategory = log.category,
        logDescription = mapper(log.description),
    )
}

/**
 * The row's level fills both wrapper and restored log; the date column is not carried back.
 */
internal fun LogEntity.toRemoteLog(mapper: (value: String) -> String = ::keepValue): RemoteLogWrapper =
    RemoteLogWrapper(
        id = this.id,
        groupId = this.logGroup,
        level = this.logLevel,
        log = RestoredRemoteLog(
            level = this.logLevel,
            category = this.logCategory,
            description = mapper(this.logDescription),
            date = this.logDate,
        )
    )

private fun keepValue(value: String): String = value
private fun keepText(value: String): String = value
