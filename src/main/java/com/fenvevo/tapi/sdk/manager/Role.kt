/*
 * Models a party's role as server, client or undefined, each with a company id and an optional
 * port; Undefined has an empty id and no port.
 */
package com.fenvevo.tapi.sdk.manager

sealed class Role {
    abstract val companyId: String
    abstract val port: Int?

    val name: String
        get() = this::class.simpleName?.lowercase() ?: ""

    data class Server(override val companyId: String, override val port: Int? = null) : Role()

    data class Client(override val companyId: String, override val port: Int? = null) : Role()

    object Undefined : Role() {
        override val companyId: String = ""
        override val port: Int? = null
    }
}
