/*
 * Generic envelope pairing an Action with an optional typed payload, addressing fields and uuid.
 */
package com.fenvevo.tapi.sdk.data.socketmodel

data class Message<Data>(
        var action: Action,
        val data: Data? = null,
        val destination: String? = null,
        val source: String? = null,
        val webappVersion: String? = "",
        val uuid: String? = null) {

}
