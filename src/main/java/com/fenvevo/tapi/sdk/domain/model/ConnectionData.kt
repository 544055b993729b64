/*
 * Plain class, not a data class, so equality is by reference.
 */
package com.fenvevo.tapi.sdk.domain.model

class ConnectionData(
    val isConnected: Boolean,
    val connectionType: String?,
    val IPList: List<String>
)
