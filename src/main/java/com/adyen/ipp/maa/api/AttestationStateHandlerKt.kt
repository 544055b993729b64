/*
 * Adds extension functions to AttestationStateHandler; the JvmName annotation sets the JVM class
 * name under which Java callers see them.
 */
@file:JvmName("AttestationStateHandlerKt")

package com.adyen.ipp.maa.api

import com.adyen.ipp.maa.api.model.MonitoringError
import com.github.michaelbull.result.Result
import kotlin.time.Duration

/**
 * Fetches the raw attestation token.
 */
suspend fun AttestationStateHandler.fetchToken(
    offline: Boolean = false,
    timeout: Duration = defaultTimeout
): Result<String, MonitoringError> = TODO()

/**
 * Private default for the timeout of fetchToken, set to zero.
 */
private val defaultTimeout: Duration = Duration.ZERO

fun AttestationStateHandler.getRawTokenOrNull(): String? = TODO()
