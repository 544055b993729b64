package com.adyen.ipp.maa.api.model.threat

import kotlinx.serialization.Serializable

/**
 * The name of a kind of threat, as the configuration and the detectors give it.
 */
@Serializable
@JvmInline
value class ThreatType(val name: String)
