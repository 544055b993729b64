/*
 * Standard paged product fetch. The number of pages fetched in parallel comes from Settings, and
 * the URL can ask for eCommerce images as well.
 */
package com.velmeren.Syncronization.Specific

import com.velmeren.DB.Models.DBCompany
import com.velmeren.DB.Models.DBCustomerDisplay
import com.velmeren.Helpers.Settings
import com.velmeren.isskit.DB.SyncableEntity
import com.velmeren.isskit.Synchronization.StandardGetTask

open class GetProductsTask(resource: String?, params: Map<String, Any>?, entityClass: Class<out SyncableEntity>?) : StandardGetTask(resource, params, entityClass) {

    override fun getParallelPageFetchLimit(): Int {
        return Settings.getParallelPageFetchLimit()
    }

    /**
     * Additionally check company & display settings and fetch eCommerce images
     */
    override fun getUrl(): String {
        val isONOAvailable = DBCompany.currentCompany()?.onlineOrderingAvailable ?: false
        val isDisplayEnabled = DBCustomerDisplay.currentDisplay()?.isEnabled ?: false
        // The flag is added only when online ordering is available and the customer display is
        // enabled. A missing company or display counts as false. The text starts with "&" and is
        // appended to the base URL as it is.
        val eCommerceImagesErgs = if (isONOAvailable && isDisplayEnabled) "&includeEcommerceImages=true" else ""
        return super.getUrl() + eCommerceImagesErgs
    }
}
