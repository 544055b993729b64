// Stand-in for the terminal SDK's order employee (not in the tree, not served): the employee's id.
package com.fenvevo.tapi.sdk.data.model

import com.google.gson.annotations.SerializedName

data class Employee(
    @SerializedName("uid")
    val uid: String,
)
