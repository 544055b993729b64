/*
 * Downloads the newest notes for a set of customers. For each customer it sends the highest note
 * version stored locally, or null if none is stored. execute first builds this list of pairs from
 * the database. It then sends the list in pages of 50 customers, each page as the JSON request
 * body, and requestNextPage moves on until isLastPageProcessed holds. When the task finishes, the
 * cached contact display details for these customers are cleared and the callback is told of
 * success.
 */
package com.velmeren.Syncronization.Specific

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Select
import com.velmeren.DB.Models.DBCustomer
import com.velmeren.DB.Models.DBCustomerNote
import com.velmeren.Helpers.getInt
import com.velmeren.Helpers.getLong
import com.velmeren.Helpers.isNull
import com.velmeren.isskit.Helpers.Callback
import org.json.JSONObject

open class LatestCustomerNotesGetTask(customerIds: List<Int>, private val onlyAlerts: Boolean = false, private val callback: Callback<Unit>? = null) : SpecialGetTask(
    1, "customer/notes/latest", mapOf("quantityPerCustomer" to requestPageSize), DBCustomerNote::class.java) {

    companion object {
        private const val requestPageSize = 50
    }

    private val noteVersionColumnName = "lastCustomerNoteVersion"
    private val customerIdColumnName = "customerId"

    private val requestParamsList = arrayListOf<Pair<String, Long?>>()
    private var currentParamsToSend: List<Pair<String, Long?>>? = null
    private var customerIdsListOffset = 0

    var customerIds: List<Int> = customerIds

    init {
        if (onlyAlerts) {
            params["isAlert"] = true
        }
    }

    override fun shouldAppendParamsInUrl(): Boolean {
        return true
    }

    override fun prepareEntities() {
        // Intentionally left empty
    }

    private fun prepareRequestParams() {
        requestParamsList.clear()

        // For non-deleted notes of the given customers, and only alert notes when onlyAlerts is
        // set, this takes the highest rvNumber per customer.
        val greatestNoteVersionPerCustomersQuery = Select("DBCustomerNote.${customerIdColumnName} AS ${customerIdColumnName}",
                "MAX(DBCustomerNote.rvNumber) AS ${noteVersionColumnName}")
                .from(DBCustomerNote::class.java)
                .where("DBCustomerNote.isDeleted = 0")
                .and("DBCustomerNote.customerId IN (" + customerIds.joinToString() + ")")
                .and(if (onlyAlerts) "DBCustomerNote.isAlert" else "1")
                .groupBy("DBCustomerNote.${customerIdColumnName}")
                .toSql()

        // Every customer starts with a null version. Customers found by the query are removed from
        // this map, so the ones left over are those with no matching local notes.
        val convertedParamsMap = customerIds.map { it.toString() to null }.toMap(HashMap()) as HashMap<String, Long?>

        ActiveAndroid.rawQuery(greatestNoteVersionPerCustomersQuery, null).use {
            // If no row comes back, every customer is sent with a null version.
            if (!it.moveToFirst()) {
                requestParamsList.addAll(convertedParamsMap.toList())
                return
            }

            do {
                val customerId = it.getInt(customerIdColumnName)
                val noteVersion = if (it.isNull(noteVersionColumnName)) null else it.getLong(noteVersionColumnName)
                val customerIdInString = customerId.toString()

                // For example, ids 7 and 9 with stored notes only for 7, highest rvNumber 120,
                // give [("7", 120), ("9", null)].
                requestParamsList.add(customerIdInString to noteVersion)
                convertedParamsMap.remove(customerIdInString)
            } while (it.moveToNext())
        }

        requestParamsList.addAll(convertedParamsMap.toList())
    }

    override fun isLastPageProcessed(): Boolean {
        // The offset always moves on by a full page, so it can go past the list size once the last
        // partial page has been sent.
        return customerIdsListOffset >= requestParamsList.size
    }

    override fun requestNextPage() {
        currentParamsToSend = if (requestParamsList.isEmpty()) {
            null
        } else {
            // With 120 customers, execute sends entries 0 to 50 and sets the offset to 50. The
            // next calls send entries 50 to 100, then 100 to 120. The offset then reaches 150,
            // which is at least 120, so the last page has been processed.
            val until = customerIdsListOffset.plus(requestPageSize).coerceAtMost(requestParamsList.size)
            requestParamsList.subList(customerIdsListOffset, until)
        }

        // Advances by one page.
        customerIdsListOffset += requestPageSize
        // The base sets the page and sends the request, with this page's customers as its body.
        super.requestNextPage()
    }

    override fun execute() {
        prepareRequestParams()

        // The list is empty only when there are no customerIds. Start and finish are still
        // reported, so the callback still gets success.
        if (requestParamsList.isEmpty()) {
            notifyListenerOfStart()
            notifyListenerOfFinish()
            return
        }

        currentParamsToSend = requestParamsList.subList(0, requestPageSize.coerceAtMost(requestParamsList.size))
        customerIdsListOffset = requestPageSize
        super.execute()
    }

    override fun getRequestBody(): String? {
        // The body is a JSON object mapping each customer id string on the current page to its
        // version.
        return if (currentParamsToSend != null) JSONObject(currentParamsToSend!!.toMap()).toString() else null
    }

    override fun notifyListenerOfFinish() {
        super.notifyListenerOfFinish()
        // The cached display details of every requested customer are dropped after the notes are
        // fetched.
        DBCustomer.ContactDisplayDetails.removeFromCache(customerIds)
        callback?.onSuccess(null)
    }

    override fun notifyListenerOfError(error: Exception) {
        super.notifyListenerOfError(error)
        callback?.onError(error)
    }
}
