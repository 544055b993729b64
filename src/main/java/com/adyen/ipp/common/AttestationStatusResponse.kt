/*
 * Serializable attestation status reply whose self-resolvable flag and issue list default to null.
 */
package com.adyen.ipp.common

import kotlinx.serialization.Serializable

@Serializable
data class AttestationStatusResponse(
    val status: AttestationStatus,
    val selfResolvableIssues: Boolean? = null,
    val resolvableIssues: List<ThreatInfo>? = null,
)
