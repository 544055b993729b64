/*
 * Action outcome; Gson maps the identical uppercase JSON strings to each constant.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

enum class ActionResponseStatus { @SerializedName("SUCCESS") SUCCESS, @SerializedName("FAILURE") FAILURE }
