/*
 * Remote log entries for network traffic: each subtype builds its description from the URL (plus
 * the result, for responses) and its category from the webapp name, always at Info level.
 */
package com.adyen.ipp.networking.api.logging

import com.adyen.ipp.core.logging.api.LogLevel
import com.adyen.ipp.core.logging.api.RemoteLog

sealed class NetworkLog(
    override val description: String,
    override val category: String,
) : RemoteLog {
    override val level: LogLevel = LogLevel.Info

    data class Request(
        val url: String,
        val webapp: String,
    ) : NetworkLog("Request url: $url", "Network - $webapp")

    data class Response(
        val url: String,
        val result: String,
        val webapp: String,
    ) : NetworkLog("Response url: $url result: $result", "Network - $webapp")
}
