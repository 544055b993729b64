/*
 * Action reply; all fields default to null, and only details is reassignable.
 */
package com.fenvevo.tapi.sdk.domain.model

data class ActionResponseModel(
    val status: ActionResponseStatus? = null,
    val customer: Customer? = null,
    val device: Device? = null,
    var details: DetailsResponseStatus? = null
)
