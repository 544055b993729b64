/*
 * Backs both fields with property delegates from the given AppMemory. The URL is nullable; the
 * time is non-null and passes a lambda yielding 0L.
 */
package com.fenvevo.tapi.sdk.domain.client

import com.fenvevo.tapi.sdk.data.AppMemory
import com.fenvevo.tapi.sdk.data.notNull
import com.fenvevo.tapi.sdk.data.nullable

internal class RateStorageImpl(private val appMemory: AppMemory) : RateStorage {

    override var lastRequestedUrl: String? by appMemory.nullable()
    override var lastRequestedTime: Long by appMemory.notNull { 0L }
}
