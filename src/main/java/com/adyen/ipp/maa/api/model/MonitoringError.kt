/*
 * Defines a closed set of monitoring failures as exceptions, so callers can throw them or match
 * them exhaustively with when; two variants also carry data in their own fields.
 */
package com.adyen.ipp.maa.api.model

import com.adyen.ipp.networking.api.model.ApiError

/**
 * The message is both an overriding property and passed to Exception, so Throwable and Kotlin see
 * one value.
 */
public sealed class MonitoringError(override val message: String) : Exception(message) {
    public class InvalidAttestationTokenError : MonitoringError("")
    public class AttestationTokenExpiredError : MonitoringError("")
    public data class AttestationFailure(val details: String) : MonitoringError("")
    public class AttestationSerializationError : MonitoringError("")
    public class AttestationLocalStorageError : MonitoringError("")
    public class AttestationStorageNoDataError : MonitoringError("")
    public class DeviceDataCountSerializationError : MonitoringError("")
    public class DeviceDataCountLocalStorageError : MonitoringError("")
    public class DeviceDataCountStorageNoDataError : MonitoringError("")
    /**
     * Wraps a networking ApiError so that API failures take the same path as local ones.
     */
    public data class MonitoringApiError(val apiError: ApiError) : MonitoringError("")
}
