/*
 * Brings the alert notes of one or more customers up to date. It first keeps only the customers
 * whose newest alert is not yet stored locally. It then runs a LatestCustomerNotesGetTask in
 * alerts-only mode on one shared manager instance, aborting that instance first if it is busy. The
 * manager keeps the customers and callback from the latest call, so onTaskFailed can name them.
 * The task itself reports success through the same callback.
 */
package com.velmeren.Syncronization.Managers

import com.activeandroid.query.Select
import com.velmeren.DB.Models.DBCustomer
import com.velmeren.DB.Models.DBCustomerNote
import com.velmeren.R
import com.velmeren.Syncronization.ICSyncScenario
import com.velmeren.Syncronization.Specific.LatestCustomerNotesGetTask
import com.velmeren.isskit.Helpers.Callback
import com.velmeren.isskit.Helpers.ICException
import com.velmeren.isskit.Helpers.LocalizationManager
import com.velmeren.isskit.Webservice.WebTask

class CustomerNotesSyncManager : ICSyncManager() {

    companion object {
        val customerNotesSyncManager: CustomerNotesSyncManager by lazy { CustomerNotesSyncManager() }

        fun syncCustomerAlerts(customer: DBCustomer, callback: Callback<Unit>) {
            syncCustomerAlerts(listOf(customer), callback)
        }

        fun syncCustomerAlerts(customers: List<DBCustomer>, callback: Callback<Unit>) {
            // A customer is kept only if it has alerts and a serverId, and either has no
            // latestAlertVersion or has no local DBCustomerNote with that rvNumber. For example,
            // latestAlertVersion 42 with no note of rvNumber 42 stored means the customer is
            // fetched.
            val filteredCustomers = customers
                    .filter { it.hasAlerts && it.serverId != null }
                    .filter {
                        val alertVersion = it.latestAlertVersion

                        if (alertVersion == null || !Select()
                                        .from(DBCustomerNote::class.java)
                                        .where("rvNumber = ?", alertVersion)
                                        .exists()
                        ) {
                            return@filter true
                        }

                        false
                    }

            // With nothing to fetch, success is reported at once and the running manager is left
            // untouched.
            if (filteredCustomers.isEmpty()) {
                callback.onSuccess(null)
                return
            }

            // Only one notes scenario runs at a time, so a newer request cancels the one already
            // in flight.
            if (!customerNotesSyncManager.isIdle) {
                customerNotesSyncManager.abort()
            }

            val customerIds = filteredCustomers.map { it.serverId }
            // The true argument switches the task to alerts only.
            val customerAlertsTask = LatestCustomerNotesGetTask(customerIds, true, callback)

            val syncScenario = ICSyncScenario.notesSyncScenario().apply {
                addTask(customerAlertsTask)
            }

            customerNotesSyncManager.apply {
                this.customers = filteredCustomers
                // This replaces the callback of any earlier request, so errors go only to the
                // latest caller.
                this.callback = callback
                addSyncScenario(syncScenario)
            }
        }
    }

    var customers: List<DBCustomer>? = listOf<DBCustomer>()
    var callback: Callback<Unit>? = null

    override fun onTaskFailed(task: WebTask, error: Exception) {
        super.onTaskFailed(task, error)

        // Builds the error text as "fullName (serverId)" for each stored customer, or "?" when the
        // list is null.
        val customerNames = customers?.joinToString { "${it.fullName} (${it.serverId})" } ?: "?"
        val errorMessage = LocalizationManager.getString(R.string.customer_alerts_download_failed, customerNames)

        callback?.onError(ICException(errorMessage))
    }
}
