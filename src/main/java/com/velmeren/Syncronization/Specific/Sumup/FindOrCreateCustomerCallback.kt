package com.velmeren.Syncronization.Specific.Sumup

import com.velmeren.DB.Models.DBCustomer
import com.velmeren.isskit.Helpers.Callback
import com.fenvevo.tapi.sdk.domain.model.Customer

/**
 * Runs the customer lookup again once the preceding request succeeds; errors go straight to [callback]
 */
internal class FindOrCreateCustomerCallback(
    private val customer: Customer,
    private val callback: Callback<DBCustomer>
) : Callback<Any?>() {
    /**
     * The payload is ignored; success only triggers a fresh lookup for the same customer, with
     * false as the second argument.
     */
    override fun onSuccess(data: Any?) {
        SumUpManager.findOrCreateCustomer(customer, false, callback)
    }

    override fun onError(e: Exception?) {
        // Errors are passed on unchanged and never retried.
        callback.onError(e)
    }
}
