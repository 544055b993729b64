// Stand-in for the terminal SDK's order customer (not in the tree, not served): the customer's account id.
package com.fenvevo.tapi.sdk.data.model

import com.google.gson.annotations.SerializedName

data class Customer(
    @SerializedName("uid")
    val uid: String,
)
