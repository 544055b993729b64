/*
 * Wraps a network status action; having no Gson annotations, it uses the property name as the JSON
 * key.
 */
package com.fenvevo.tapi.sdk.domain.model

data class NetworkStatus(
    val networkStatus: NetworkStatusAction
)
