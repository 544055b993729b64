/*
 * Download failures as exceptions, where each subclass takes its message from the networking error
 * it wraps.
 */
package com.adyen.ipp.cardreader.device.mirivo.firmware

import com.adyen.ipp.networking.api.model.ApiError
import com.adyen.ipp.networking.api.model.AuthenticationError

sealed class FirmwareDownloadError(message: String?) : Exception(message) {

    class FirmwareApiError(apiError: ApiError) :
        FirmwareDownloadError(apiError.description)

    /**
     * The message is the auth error's toString text rather than a description field.
     */
    class FirmwareAuthError(authError: AuthenticationError) :
        FirmwareDownloadError(authError.toString())
}
