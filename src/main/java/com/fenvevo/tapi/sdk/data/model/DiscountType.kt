/*
 * Gson enum telling discounts from rewards, serialized as upper-case names.
 */
package com.fenvevo.tapi.sdk.data.model

import com.google.gson.annotations.SerializedName

enum class DiscountType {

  @SerializedName("DISCOUNT") DISCOUNT,
  @SerializedName("REWARD") REWARD
}
