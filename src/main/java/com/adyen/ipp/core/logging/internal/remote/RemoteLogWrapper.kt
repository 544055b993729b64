package com.adyen.ipp.core.logging.internal.remote

import com.adyen.ipp.core.logging.api.LogLevel
import com.adyen.ipp.core.logging.api.RemoteLog
import java.util.UUID

/**
 * Equality and hashCode cover all four fields, so wrappers of the same log with different ids are
 * unequal.
 */
internal data class RemoteLogWrapper(
    val id: UUID,
    val groupId: String,
    val level: LogLevel,
    val log: RemoteLog,
) {

    companion object {

        fun create(
            groupId: String,
            level: LogLevel,
            log: RemoteLog,
        ): RemoteLogWrapper = RemoteLogWrapper(
            // Every wrapper gets a new random id, which is also the stored row's key.
            id = UUID.randomUUID(),
            groupId = groupId,
            level = level,
            log = log,
        )
    }
}
