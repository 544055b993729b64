/*
 * Translates the errors of configuration loading, key loading, transactions and monitoring into
 * ErrorCondition values, with one extension function per error family. Each function is a single
 * when expression with no else branch. A wrapped ApiError gets a nested when, where
 * CaughtIOException always becomes UnreachableHost and most other API failures become
 * UnavailableService with the API error's description. The functions share no state and can be
 * called in any order. The JvmName annotation makes Java callers see these top-level functions as
 * static members of ErrorConditionKt rather than a class named after the file.
 */
@file:JvmName("ErrorConditionKt")

package com.adyen.ipp.api.internal.payment.error

import com.adyen.ipp.api.internal.configuration.ConfigurationError
import com.adyen.ipp.api.internal.keymanagement.KeyLoadingError
import com.adyen.ipp.maa.api.model.MonitoringError
import com.adyen.ipp.networking.api.model.ApiError

/**
 * Extension function to extract an error condition from a configuration error
 */
internal fun ConfigurationError.toErrorCondition() =
    when (this) {
        is ConfigurationError.ConfigurationMissingDeviceInfoError -> ErrorCondition.DeviceOut(text)
        is ConfigurationError.ConfigurationApiError -> {
            // This nested when has no else branch, so it compiles only while it names every
            // ApiError case; a new ApiError subtype must be mapped here and in the other four
            // mappings. On this configuration path AttestationError counts as an unavailable
            // service. SecureChannelAuthenticationError reports the configuration error's own text
            // instead of an API description.
            when (this.apiError) {
                is ApiError.CaughtIOException -> { ErrorCondition.UnreachableHost }
                is ApiError.HttpError,
                is ApiError.AttestationError,
                is ApiError.UnableToGenerateSignatureError,
                is ApiError.GeneralError,
                is ApiError.InvalidResponseError,
                is ApiError.SerializationError,
                is ApiError.HeaderValueError,
                ApiError.SecureChannelError -> { ErrorCondition.UnavailableService(this.apiError.description) }

                is ApiError.SecureChannelAuthenticationError -> { ErrorCondition.UnavailableService(text) }
            }
        }
        is ConfigurationError.ConfigurationNotFoundError,
        is ConfigurationError.ConfigurationSerializationError,
        is ConfigurationError.ConfigurationMissingAIDError,
        is ConfigurationError.ConfigurationAuthenticationError ->
            { ErrorCondition.UnavailableService(text) }
    }

/**
 * Extension function to extract an error condition from a key loading error
 */
internal fun KeyLoadingError.toErrorCondition() =
    when (this) {
        is KeyLoadingError.KeyLoadingApiError -> {
            // Key loading maps API failures as the configuration path does, except that
            // SecureChannelAuthenticationError yields the fixed message "Missing Authentication".
            // Bare names such as ApiError.SerializationError match by equality rather than by
            // type, which satisfies exhaustiveness only because that case is a single object.
            when (this.apiError) {
                is ApiError.CaughtIOException -> { ErrorCondition.UnreachableHost }
                is ApiError.HttpError,
                is ApiError.AttestationError,
                is ApiError.UnableToGenerateSignatureError,
                is ApiError.GeneralError,
                is ApiError.InvalidResponseError,
                ApiError.SerializationError,
                is ApiError.HeaderValueError,
                ApiError.SecureChannelError -> { ErrorCondition.UnavailableService(this.apiError.description) }
                is ApiError.SecureChannelAuthenticationError -> { ErrorCondition.UnavailableService("Missing Authentication") }
            }
        }
        is KeyLoadingError.KeyStorageError,
        is KeyLoadingError.KeyStorageNoDataError,
        is KeyLoadingError.KeyLoadingAuthenticationError,
        is KeyLoadingError.NativeLibraryError ->
            { ErrorCondition.UnavailableService(text) }
    }

/**
 * Extension function to extract an error condition from a transaction error
 */
fun TransactionError.toErrorCondition() =
    when (this) {
        is TransactionError.MissingDeviceInfoError -> ErrorCondition.DeviceOut(text)
        is TransactionError.TransactionApiError -> {
            // For transactions, AttestationError becomes DeviceNotSafe with the API description,
            // so a failed attestation reads as an unsafe device rather than an unavailable
            // service. Below, the SecurityBlock Refusal message is the toString of only the
            // self-resolvable threats, while the full list is passed alongside: for threats A
            // (self-resolvable) and B (not), the message is "[A]" and the list holds both. With
            // none self-resolvable, the message is "[]".
            when (this.apiError) {
                is ApiError.CaughtIOException -> { ErrorCondition.UnreachableHost }
                is ApiError.HttpError,
                is ApiError.UnableToGenerateSignatureError,
                is ApiError.GeneralError,
                is ApiError.InvalidResponseError,
                ApiError.SerializationError,
                is ApiError.HeaderValueError,
                ApiError.SecureChannelError -> { ErrorCondition.UnavailableService(this.apiError.description) }

                is ApiError.AttestationError -> { ErrorCondition.DeviceNotSafe(this.apiError.description) }
                is ApiError.SecureChannelAuthenticationError -> { ErrorCondition.UnavailableService("Missing Authentication") }
            }
        }
        is TransactionError.NotPresentStateError,
        is TransactionError.MissingConfigError,
        is TransactionError.UnwrapApiRequestError,
        is TransactionError.AuthError,
        is TransactionError.MissingEntryModesError,
        is TransactionError.TransactionKeyLoadingError,
        is TransactionError.TransactionCardDataError,
        is TransactionError.TransactionIgnoreError,
        is TransactionError.TransactionAlreadyStarted,
        is TransactionError.TransactionLimitReached,
        is TransactionError.TransactionStorageError -> { ErrorCondition.UnavailableService(text) }

        is TransactionError.LocalCancellationError -> ErrorCondition.Cancel
        is TransactionError.DeviceNotSafe -> ErrorCondition.DeviceNotSafe(this.details)
        is TransactionError.InvalidAttestationToken -> ErrorCondition.DeviceNotSafe(text)
        is TransactionError.SecurityBlock -> ErrorCondition.Refusal(this.transactionBlockingThreats
            .filter { it.isSelfResolvable }
            .toString(),
            this.transactionBlockingThreats)
        is TransactionError.InvalidStateError -> ErrorCondition.UnavailableService(text)
    }

/**
 * Extension function to extract an error condition from a monitoring error
 */
fun MonitoringError.toErrorCondition() =
    when(this) {
        is MonitoringError.AttestationTokenExpiredError,
        is MonitoringError.AttestationLocalStorageError,
        is MonitoringError.AttestationSerializationError,
        is MonitoringError.AttestationStorageNoDataError,
        is MonitoringError.InvalidAttestationTokenError,
        is MonitoringError.DeviceDataCountLocalStorageError,
        is MonitoringError.DeviceDataCountStorageNoDataError,
        is MonitoringError.DeviceDataCountSerializationError,
        is MonitoringError.AttestationFailure -> ErrorCondition.Refusal(this.message)

        is MonitoringError.MonitoringApiError -> {
            // Monitoring maps API failures as transactions do, with AttestationError giving
            // DeviceNotSafe. Every non-API monitoring error becomes a Refusal built from the
            // error's message rather than an UnavailableService, including the storage and
            // serialization failures of attestation and device-data-count records.
            when (this.apiError) {
                is ApiError.CaughtIOException -> { ErrorCondition.UnreachableHost }
                is ApiError.HttpError,
                is ApiError.UnableToGenerateSignatureError,
                is ApiError.GeneralError,
                is ApiError.InvalidResponseError,
                ApiError.SerializationError,
                is ApiError.HeaderValueError,
                ApiError.SecureChannelError -> { ErrorCondition.UnavailableService(this.apiError.description) }

                is ApiError.AttestationError -> { ErrorCondition.DeviceNotSafe(this.apiError.description) }
                is ApiError.SecureChannelAuthenticationError -> { ErrorCondition.UnavailableService("Missing Authentication") }
            }
        }
    }
