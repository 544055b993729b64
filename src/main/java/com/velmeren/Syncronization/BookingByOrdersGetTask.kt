/*
 * Looks up the bookings that belong to a list of order ids. The ids go out as a JSON array request
 * body, and the reply is read as an array of DBBooking entities. When the base task reports that
 * its entities are processed, the bookings are kept in a field. Finish then hands them to the
 * optional listener, while an error hands over null instead. If finish is reported before
 * onEntitiesProcessed runs, the listener gets the initial empty list.
 */
package com.velmeren.Syncronization

import com.velmeren.DB.Models.DBBooking
import com.velmeren.isskit.Synchronization.StandardGetTask

import org.json.JSONArray

class BookingByOrdersGetTask(
    private val orderIds: List<Int>,
    private val listener: TaskCompletionListener?
) : StandardGetTask(1, RESOURCE_RUL, emptyMap(), DBBooking::class.java) {

    interface TaskCompletionListener {
        fun onCompleted(task: BookingByOrdersGetTask, success: Boolean, error: Exception?, bookings: List<DBBooking>?)
    }

    override fun isArrayResponse(): Boolean = true

    private var bookings: List<DBBooking> = emptyList()

    /**
     * For orderIds [3, 7] the body is "[3,7]", and an empty list sends "[]".
     */
    override fun getRequestBody(): String = JSONArray(orderIds).toString()

    override fun onEntitiesProcessed() {
        super.onEntitiesProcessed()
        // The safe cast with mapNotNull drops any processed entity that is not a DBBooking, so the
        // list can be shorter than processedEntities.
        this.bookings = processedEntities.mapNotNull { it as? DBBooking }
    }

    override fun notifyListenerOfError(error: Exception) {
        super.notifyListenerOfError(error)
        listener?.onCompleted(this, false, error, null)
    }

    override fun notifyListenerOfFinish() {
        super.notifyListenerOfFinish()
        listener?.onCompleted(this, true, null, this.bookings)
    }

    companion object {
        private const val RESOURCE_RUL = "bookings/byorders"
    }
}
