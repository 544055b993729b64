/*
 * Action names; Gson writes each one as its annotated snake_case string, not as the constant name.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

enum class Actions {
    @SerializedName("initiate_tcp_connect")
    INITIATE_TCP_CONNECT,

    @SerializedName("toggle_screensaver")
    TOGGLE_SCREEN_SAVER,

    @SerializedName("get_state")
    GET_STATE,

    /**
     * The JSON name in_progress_order_display is worded differently from the constant.
     */
    @SerializedName("in_progress_order_display")
    SEND_IN_PROGRESS_ORDER,

    @SerializedName("pay_skip_user_action")
    PAY_SKIP_USER_ACTION,

    @SerializedName("defer_offline_transaction")
    DEFER_OFFLINE_TRANSACTION
}
