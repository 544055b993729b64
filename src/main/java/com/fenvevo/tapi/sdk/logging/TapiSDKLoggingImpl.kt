/*
 * Sends info and error logs to Android Log under the "TapiSDK" tag. logMessage also logs the event
 * locally and then stores it through the AnalyticsManager.
 */
package com.fenvevo.tapi.sdk.logging

import android.util.Log

import com.fenvevo.tapi.sdk.AnalyticsManager

internal class TapiSDKLoggingImpl(
    private val analyticsManager: AnalyticsManager
) : TapiSDKLogging {
    override fun logInfo(message: String) {
        Log.i("TapiSDK", message)
    }

    override fun logError(message: String) {
        Log.e("TapiSDK", message)
    }

    override fun logError(message: String, throwable: Throwable) {
        Log.e("TapiSDK", message, throwable)
    }
    override fun logError(message: String, exception: Exception) {
        Log.e("TapiSDK", message, exception)
    }

    /**
     * The event is logged at info level first, so every stored event also shows in logcat.
     */
    override fun logMessage(functionName: String, message: String) {
        logInfo("Storing event $functionName - $message")
        analyticsManager.storeEvent(functionName, message)
    }
}
