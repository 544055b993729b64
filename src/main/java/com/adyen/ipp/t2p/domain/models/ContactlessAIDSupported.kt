/*
 * Serializable record of one contactless AID with its partial match flag, priority byte and
 * parameter bytes.
 */
package com.adyen.ipp.t2p.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class ContactlessAIDSupported(
    val aid: ByteArray,
    val partialMatch: Boolean,
    val priority: Byte,
    val parameters: ByteArray
)
