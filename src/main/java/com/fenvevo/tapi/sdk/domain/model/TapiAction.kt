/*
 * A closed set of actions, each giving a fixed snake_case name from toString; the cases that carry
 * a payload hold it as a property.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.fenvevo.tapi.sdk.data.model.DeferOfflineTransactionModel
import com.fenvevo.tapi.sdk.data.model.InProgressOrderModel

sealed class TapiAction {
    class ToggleScreensaver(val state: Boolean) : TapiAction() {
        override fun toString() = "toggle_screensaver"
    }

    object GetState : TapiAction() {
        override fun toString() = "get_state"
    }

    object PaySkipUserAction : TapiAction() {
        override fun toString() = "pay_skip_user_action"
    }

    /**
     * This is the only data class case, so equals and hashCode compare orderModel, which may be
     * null, while toString still returns the fixed name.
     */
    data class SendInProgressOrder(val orderModel: InProgressOrderModel?) : TapiAction() {
        override fun toString() = "in_progress_order_display"
    }

    class DeferOfflineTransaction(val selection: DeferOfflineTransactionModel) : TapiAction() {
        override fun toString() = "defer_offline_transaction"
    }
}
