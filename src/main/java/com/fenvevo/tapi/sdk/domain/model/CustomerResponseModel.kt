/*
 * Pairs a customer with its device details; either part may be null when the JSON leaves it out.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

data class CustomerResponseModel(
    val customer: Customer? = null,
    @SerializedName("device")
    val device: CustomerDevice? = null
)
