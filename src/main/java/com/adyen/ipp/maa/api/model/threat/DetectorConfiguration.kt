/*
 * Serializable wrapper mapping string keys to string lists, empty by default.
 */
package com.adyen.ipp.maa.api.model.threat

import kotlinx.serialization.Serializable

@Serializable
data class DetectorConfiguration(val data: Map<String, List<String>> = emptyMap())
