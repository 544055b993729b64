/*
 * Declares the SDK's logging contract and hands out one shared implementation, built on an
 * AnalyticsManager and created on the first getInstance call.
 */
package com.fenvevo.tapi.sdk.logging

import com.fenvevo.tapi.sdk.AnalyticsManager

interface TapiSDKLogging {
    fun logInfo(message: String)
    fun logError(message: String)
    fun logError(message: String, exception: Exception)
    fun logError(message: String, throwable: Throwable)
    fun logMessage(functionName: String, message: String)
    companion object {
        @Volatile
        private var INSTANCE: TapiSDKLogging? = null

        internal fun getInstance(analyticsManager: AnalyticsManager): TapiSDKLogging {
            // Double-checked locking on the volatile field: later calls return the first instance
            // and ignore the analyticsManager they pass.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: TapiSDKLoggingImpl(analyticsManager).also { INSTANCE = it }
            }
        }
    }

}
