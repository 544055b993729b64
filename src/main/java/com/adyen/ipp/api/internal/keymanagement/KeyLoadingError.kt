/*
 * A sealed set of key-loading failures, each an Exception whose message is a fixed text. The
 * authentication and API cases also carry the underlying networking error as data.
 */
package com.adyen.ipp.api.internal.keymanagement

import com.adyen.ipp.networking.api.model.ApiError
import com.adyen.ipp.networking.api.model.AuthenticationError

sealed class KeyLoadingError(val text: String) : Exception(text) {
    class NativeLibraryError : KeyLoadingError("Native lib issue")

    data class KeyLoadingAuthenticationError(val authError: AuthenticationError) : KeyLoadingError("Missing Authentication")

    data class KeyLoadingApiError(val apiError: ApiError) : KeyLoadingError("Api issue")

    class KeyStorageError : KeyLoadingError("Storage error")

    class KeyStorageNoDataError : KeyLoadingError("No Dukpt state in a storage")
}
