package com.adyen.ipp.core.logging.api

/**
 * This is contract to serve as a provider of log-group, used to be able
 * to group different sets of logs together.
 */
interface LogGroupProvider {

    /**
     * Defines an optional transformation for the retrieved group ID. By default, it returns the group ID as is,
     * but implementers can provide logic to modify or validate it before use.
     *
     * @param groupId The log group ID.
     * @return The potentially transformed group ID.
     */
    fun transformGroup(groupId: String): String = groupId

    /**
     * Provides a log group ID on demand.
     *
     * Implementers should return a consistent ID for grouping related logs together.
     *
     * @return The log group ID.
     */
    fun obtainGroupId(): String
}
