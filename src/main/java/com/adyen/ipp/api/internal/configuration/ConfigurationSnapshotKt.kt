/*
 * Finds a snapshot resource by type within the common namespace, reporting absence as a
 * transaction error rather than null.
 */
@file:JvmName("ConfigurationSnapshotKt")

package com.adyen.ipp.api.internal.configuration

import com.adyen.ipp.api.internal.payment.error.TransactionError
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result

/**
 * Extension function to get a common configuration resource by type.
 */
internal fun ConfigurationSnapshot.getCommonConfig(
    type: ConfigurationTagType
): Result<ConfigurationResourceTagItemModel, TransactionError.MissingConfigError> {
    // With several matches, the first in list order is returned.
    val config = resources.firstOrNull { resource ->
        resource.type == type && resource.namespace == ConfigurationTagNamespace.COMMON
    }
    // An empty resources list yields Err.
    return config?.let { Ok(it) } ?: Err(TransactionError.MissingConfigError)
}
