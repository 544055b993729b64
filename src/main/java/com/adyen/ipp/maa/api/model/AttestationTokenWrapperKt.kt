/*
 * Extension checks on attestation tokens: format validation, platform and installation-id
 * matching, and two time checks against the current epoch second. The offline check requires a
 * well-formed token and measures its window from issuedAt, not expiresAt.
 */
@file:JvmName("AttestationTokenWrapperKt")

package com.adyen.ipp.maa.api.model

import java.time.Instant
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours

/** Offline validity window used when no duration is given. */
private val defaultMaxDuration: Duration = 24.hours

public fun AttestationTokenWrapper.TokenDetails.isValidFormat(): Boolean =
    device.installationId.isNotBlank() &&
        device.merchantAccount.isNotBlank() &&
        device.platform.isNotBlank() &&
        issuedAt > 0 &&
        expiresAt > issuedAt

public fun AttestationTokenWrapper.TokenDetails.isAndroid(): Boolean =
    device.platform.equals("android", ignoreCase = true)

public fun AttestationTokenWrapper.isActive(): Boolean = tokenDetails.isActive()

public fun AttestationTokenWrapper.isCorrect(installationId: String): Boolean =
    tokenDetails.isCorrectInstallationId(installationId)

public fun AttestationTokenWrapper.isActiveForOffline(
    maxDuration: Duration = defaultMaxDuration
): Boolean {
    val now = Instant.now().epochSecond
    // For example, with issuedAt 1000 and the default 24 hours, this holds until now reaches
    // 87399, and expiresAt is never consulted.
    return tokenDetails.isValidFormat() && now < tokenDetails.issuedAt + maxDuration.inWholeSeconds
}

public fun AttestationTokenWrapper.TokenDetails.isCorrectInstallationId(id: String): Boolean =
    device.installationId == id

public fun AttestationTokenWrapper.TokenDetails.isActive(): Boolean {
    // issuedAt and expiresAt are epoch seconds
    val now = Instant.now().epochSecond
    // `until` excludes expiresAt, so a token is active from issuedAt through one second before
    // expiresAt.
    return now in issuedAt until expiresAt
}
