/*
 * Lists the current user's delivery orders in a cursor-backed list, with a two-option picker that
 * switches between not-delivered and completed statuses. getDataCursor runs a raw SQL query built
 * from getWhereClause, and createItemView and bindView turn each row into a filled
 * OrderViewHolder. After each data change, onDataDidChange caches the lowest and highest route
 * positions of Delivering orders, which bindView reads to decide where the route connector lines
 * stop. Row taps, status button taps and navigate taps all go to the EventListener. The picker
 * value is saved in onDestroyView and restored in onCreateView, so a recreated view keeps the same
 * filter.
 */
package com.velmeren.UI.Modules.Delivery

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CursorAdapter
import android.widget.ListView
import android.widget.TextView

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Select
import com.velmeren.DB.Models.DBOrder
import com.velmeren.DB.Models.DBOrderDeliveryInfo
import com.velmeren.Helpers.getLong
import com.velmeren.Helpers.optInt
import com.velmeren.Helpers.Extensions.setVisibleText
import com.velmeren.Helpers.ICDevice
import com.velmeren.Helpers.NameFormatter
import com.velmeren.Helpers.NotificationManager
import com.velmeren.Helpers.Shipping
import com.velmeren.Helpers.Shipping.Status
import com.velmeren.R
import com.velmeren.UI.Shared.Forms.FormItem
import com.velmeren.UI.Shared.Forms.OptionFormItem
import com.velmeren.UserSession
import com.velmeren.isskit.Helpers.LocalizationManager
import com.velmeren.isskit.UI.Components.CursorFragment
import com.velmeren.isskit.UI.Components.Navigation.ICFragment

class DeliveryOrdersFragment : CursorFragment() {

    private lateinit var listView: ListView
    private var statusFilterItem: OptionFormItem? = null
    /**
     * Holds the picker value across view recreation. It is null until the first onDestroyView, and
     * onCreateView then falls back to the first option.
     */
    private var selectedFilter: Any? = null
    private val deliveredStatusIds = arrayOf(
        Status.Delivered.id,
        Status.Undeliverable.id)
    private val notDeliveredStatusIds = arrayOf(
        Status.ReadyToDeliver.id,
        Status.Delivering.id,
        Status.EnRoute.id)
    /**
     * True when the picker's value is anything other than the first option. If the value is not
     * among the options, indexOf gives -1, which also counts as true. False only when the layout
     * had no picker. For example, "completed" at index 1 gives true, which selects
     * deliveredStatusIds.
     */
    private val showDeliveredOrders: Boolean
        get() = statusFilterItem?.let { it.optionModels?.indexOf(it.value) != 0 } ?: false


    /**
     * These ids are joined with ", " and placed into the SQL IN list by getWhereClause.
     */
    val selectedDeliveryStatusIds: Array<Int>
        get() {
            return if (showDeliveredOrders) deliveredStatusIds else notDeliveredStatusIds
        }

    /**
     * Numeric date only. The time part comes from timeFormatFlags, and bindView shows the two as
     * separate labels.
     */
    private val dateFormatFlags: Int =
            android.text.format.DateUtils.FORMAT_SHOW_DATE or
            android.text.format.DateUtils.FORMAT_NUMERIC_DATE

    private val timeFormatFlags: Int = android.text.format.DateUtils.FORMAT_SHOW_TIME

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_delivery_orders, container, false)

        // listView is lateinit, so it must be set here before getAdapterView is called.
        listView = view.findViewById<View>(R.id.listView) as ListView
        // Nullable cast: a layout without the picker leaves the filter null, and the list then
        // always shows not-delivered orders.
        statusFilterItem = view.findViewById<View>(R.id.order_status_option_item) as OptionFormItem?

        listView.choiceMode = if(ICDevice.isTablet()) ListView.CHOICE_MODE_SINGLE else ListView.CHOICE_MODE_NONE

        // For a cursor-backed list the row id is the cursor's _id column, which is DBOrder._id
        // from getDataCursor.
        listView.setOnItemClickListener { _, _, _, id ->
            val order = DBOrder.load(DBOrder::class.java, id)

            listener?.onOrderSelected(order)
        }

        statusFilterItem?.let {
            val selectableStatuses = arrayListOf(
                LocalizationManager.getString(R.string.not_delivered),
                LocalizationManager.getString(R.string.completed))

            it.setOptionsModels(selectableStatuses)

            // The order of the two options matters: showDeliveredOrders treats index 0 as not
            // delivered.
            val filter = selectedFilter ?: selectableStatuses[0]
            it.value = filter

            it.setListener(object : FormItem.SimpleListener() {
                // Requeries with the new status ids. On tablets the selection is cleared as well,
                // since the selected order may not be in the new list.
                override fun onFormItemValueChanged(item: FormItem<*>?, newValue: Any) {
                    reloadData()

                    if (ICDevice.isTablet()) {
                        listener?.onOrderSelected(null)
                    }
                }
            })
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Captured after super so the value survives until onCreateView runs again.
        selectedFilter = statusFilterItem?.value
    }

    @Suppress("UNCHECKED_CAST")
    override fun getAdapterView(): AdapterView<CursorAdapter> {
        // The unchecked cast is sound only as long as the adapter set on this list is a
        // CursorAdapter.
        return listView as AdapterView<CursorAdapter>
    }

    /**
     * Keeps undeleted orders in the selected statuses that are assigned to the current user. The
     * status ids and the quoted user id are inlined as literals.
     */
    fun getWhereClause(): String {
        return "DBOrder.isDeleted = 0 AND " +
                "DBOrder.shippingStatusId IN (${selectedDeliveryStatusIds.joinToString()}) AND " +
                "DBOrder.deliveryEmployeeId = '${UserSession.getInstance().currentUserId}'"
    }

    override fun getDataCursor(filter: String?): Cursor? {
        // The LEFT JOIN keeps orders with no delivery info, whose routePosition is then NULL. The
        // match is on either the server id or the mobile id. In the ORDER BY, the comparison
        // yields 0 for EnRoute rows, so they sort first. Rows are then ordered by route position,
        // where SQLite puts NULLs first, and finally by shipping date.
        val query = "SELECT DBOrder._id, DBOrder.shippingStatusId, DBOrderDeliveryInfo.routePosition " +
                "FROM DBOrder " +
                "LEFT JOIN DBOrderDeliveryInfo ON (DBOrder.id = DBOrderDeliveryInfo.orderId OR DBOrder.mobileId = DBOrderDeliveryInfo.orderMobileId) " +
                "WHERE ${getWhereClause()} " +
                "ORDER BY DBOrder.shippingStatusId != ${Status.EnRoute.id}, DBOrderDeliveryInfo.routePosition, DBOrder.shippingDate"
        return ActiveAndroid.rawQuery(query, null)
    }

    override fun createItemView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_delivery_order_list, parent, false)

        // The holder is stored in the view tag so bindView can reuse its lookups on recycled rows.
        val viewHolder = OrderViewHolder(view)
        view.tag = viewHolder

        return view
    }


    /**
     * Both fields are set by onDataDidChange and compared in bindView. Null means there is no
     * Delivering order with a route position.
     */
    var startRoutePosition: Int? = null
    var endRoutePosition: Int? = null

    override fun onDataDidChange() {
        super.onDataDidChange()

        // This is the lowest route position among the current user's undeleted Delivering orders. It
        // is null when there are none, and then no row counts as first in the route.
        val lowestRoutePositionOrderInfo = Select()
                .from(DBOrderDeliveryInfo::class.java)
                .leftJoin(DBOrder::class.java).on("(DBOrderDeliveryInfo.orderId = DBOrder.id OR DBOrderDeliveryInfo.orderMobileId = DBOrder.mobileId)")
                .where("DBOrder.shippingStatusId = ? AND DBOrder.isDeleted = 0 AND DBOrder.deliveryEmployeeId = ?", Status.Delivering.id, UserSession.getInstance().currentUserId)
                .orderBy("routePosition")
                .executeSingle<DBOrderDeliveryInfo>()
        startRoutePosition = lowestRoutePositionOrderInfo?.routePosition

        // Same query as above but sorted descending, so it yields the highest route position, used
        // to mark the last stop.
        val highestRoutePositionOrderInfo = Select()
                .from(DBOrderDeliveryInfo::class.java)
                .leftJoin(DBOrder::class.java).on("(DBOrderDeliveryInfo.orderId = DBOrder.id OR DBOrderDeliveryInfo.orderMobileId = DBOrder.mobileId)")
                .where("DBOrder.shippingStatusId = ? AND DBOrder.isDeleted = 0 AND DBOrder.deliveryEmployeeId = ?", Status.Delivering.id, UserSession.getInstance().currentUserId)
                .orderBy("routePosition DESC")
                .executeSingle<DBOrderDeliveryInfo>()
        endRoutePosition = highestRoutePositionOrderInfo?.routePosition
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        // Skips binding once the fragment is detached or the cursor has been closed by a requery.
        if (activity == null || cursor.isClosed) return

        // Nullable, so rows without joined delivery info skip the route drawing below.
        val orderRoutePosition: Int? = cursor.optInt("routePosition")

        // The full order is reloaded by _id because the cursor only carries three columns.
        val order = DBOrder.load(DBOrder::class.java, cursor.getLong("_id"))
        order ?: return

        val holder = view.tag as OrderViewHolder
        val shippingInfo = order.shippingInfo
        val shippingStatus = order.shippingStatus
        // This next status in the Deliver flow serves both as the button label and as the status
        // handed to the listener.
        val shippingStatusButtonAction = shippingStatus
                            .getNext(Shipping.Type.Deliver)

        // Order number
        val orderIdentifier = if (order.serverId > 0) order.serverId else order.mobileId

        // A local order with serverId 0 shows its mobileId instead. The text, including "#", is
        // limited to 9 characters.
        holder.orderIdTextView.text = LocalizationManager.ellipsize("#$orderIdentifier", 9)

        var dateAndTimeVisibility = View.GONE
        if (shippingInfo.date == null) {
            dateAndTimeVisibility = View.GONE
        } else {
            val dateLabel = LocalizationManager.formatDate(shippingInfo.date, dateFormatFlags)
            val timeLabel = LocalizationManager.formatDate(shippingInfo.date, timeFormatFlags)
            dateAndTimeVisibility = View.VISIBLE

            // The trailing comma and space let the date and time labels read as one line.
            holder.orderDateTextView.text = "$dateLabel, "
            holder.orderTimeTextView.text = timeLabel
        }

        holder.orderDateTextView.visibility = dateAndTimeVisibility
        holder.orderTimeTextView.visibility = dateAndTimeVisibility

        val orderAddressPrefix = shippingInfo.address

        // A non-empty address2 is placed on a second line.
        val addressText = if (TextUtils.isEmpty(shippingInfo.address2)) orderAddressPrefix else "$orderAddressPrefix \n ${shippingInfo.address2}"

        holder.orderAddressTextView.setVisibleText(addressText)
        holder.customerNameTextView.setVisibleText(NameFormatter.formatFirstNameWithLastInitial(shippingInfo.firstName, shippingInfo.lastName))
        holder.customerPhoneTextView.setVisibleText(LocalizationManager.formatPhoneNumber(shippingInfo.phone))

        // Shipping status button
        val statusButton = holder.oderShippingStatusButton
        statusButton.text = shippingStatusButtonAction.getActionName(Shipping.Type.Deliver)
        // The order and target status are captured at bind time, so each recycled row rebinds its
        // own click handler.
        statusButton.setOnClickListener { listener?.onOrderShippingStatusChange(order, shippingStatusButtonAction) }
        // INVISIBLE rather than GONE keeps the row layout the same for finished orders.
        statusButton.visibility = if (shippingStatus == Status.Delivered || shippingStatus == Status.Undeliverable) View.INVISIBLE else View.VISIBLE

        // Navigate button
        val navigateButton = holder.navigateButton
        navigateButton.visibility = if (shippingStatus == Status.EnRoute) View.VISIBLE else View.INVISIBLE
        navigateButton.setOnClickListener { listener?.onRouteTo(shippingInfo) }

        // Background color
        val backgroundResourceId = when (shippingStatus) {
            Status.EnRoute -> R.drawable.delivery_enroute_selected_background_color
            Status.Undeliverable -> R.drawable.delivery_undeliverable_selected_background_color
            else -> R.drawable.selected_background_color
        }

        // The background is set on every bind, so a recycled row never keeps a previous order's
        // colour.
        holder.itemView.setBackgroundResource(backgroundResourceId)

        // Badge
        val state = NotificationManager.getOrderNotificationState(order)

        fun setBadgeVisible(visible: Boolean) {
            holder.badgeLayout.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }

        // Any state other than the two handled below hides the badge.
        when (state) {
            // New order
            1 -> {
                holder.newBadge.text = LocalizationManager.getString(R.string.app_general_new)
                holder.badgeLayout.setBackgroundResource(R.drawable.badge_circle_warning)
                setBadgeVisible(true)
            }
            // Updated order
            2 -> {
                holder.newBadge.text = LocalizationManager.getString(R.string.app_general_updated)
                holder.badgeLayout.setBackgroundResource(R.drawable.badge_circle_attention)
                setBadgeVisible(true)
            }
            else -> setBadgeVisible(false)
        }

        // Route info
        if (orderRoutePosition != null) {
            // Example: with Delivering positions 2 to 5, the row at 2 hides its top line, the row
            // at 5 hides its bottom line, and the row at 2 is labelled 3.
            val isFirstInRoute = orderRoutePosition == startRoutePosition
            val isLastInRoute = orderRoutePosition == endRoutePosition

            holder.routeTopLine.visibility = if (isFirstInRoute) View.INVISIBLE else View.VISIBLE
            holder.routeBottomLine.visibility = if (isLastInRoute) View.INVISIBLE else View.VISIBLE

            // Stored positions are zero-based, while the label is one-based.
            holder.routePositionTextView.text = (orderRoutePosition+1).toString()
        }

        // Route info is shown only for Delivering orders, which are the same set used for the
        // start and end positions. Route views left unset when the position is null are hidden
        // here.
        val hideRouteInfo = orderRoutePosition == null || order.shippingStatus != Status.Delivering
        holder.routeInfoLayout.visibility = if (hideRouteInfo) View.INVISIBLE else View.VISIBLE

        // Mark the order's notification as seen
        NotificationManager.setOrderNotificationState(order, 0)
    }

    /**
     * Each child view is looked up once per inflated row and then reused through the view tag.
     */
    class OrderViewHolder(val itemView: View) {
        val orderIdTextView: TextView = itemView.findViewById(R.id.order_id)
        val customerNameTextView: TextView = itemView.findViewById(R.id.customer_name_text_view)
        val customerPhoneTextView: TextView = itemView.findViewById(R.id.customer_phone_text_view)
        val orderDateTextView: TextView = itemView.findViewById(R.id.order_date)
        val orderTimeTextView: TextView = itemView.findViewById(R.id.order_time)
        val orderAddressTextView: TextView = itemView.findViewById(R.id.order_address_text_view)
        val oderShippingStatusButton: Button = itemView.findViewById(R.id.order_shipping_status_button)
        val navigateButton: View = itemView.findViewById(R.id.order_navigate_button)
        val badgeLayout: View = itemView.findViewById(R.id.badge_layout)
        val newBadge: TextView = itemView.findViewById(R.id.new_badge)
        val routeInfoLayout: ViewGroup = itemView.findViewById(R.id.route_info_layout)
        val routePositionTextView: TextView = itemView.findViewById(R.id.route_position_text_view)
        val routeTopLine: View = itemView.findViewById(R.id.route_line_top)
        val routeBottomLine: View = itemView.findViewById(R.id.route_line_bottom)
    }

    /**
     * The hosting listener must implement this EventListener, or the cast fails.
     */
    override fun getListener(): EventListener {
        return super.getListener() as EventListener
    }

    override fun getCursorRequest(): CursorRequest? = null

    /**
     * onOrderSelected receives null when the tablet selection is cleared after a filter change.
     */
    interface EventListener : ICFragment.EventListener {
        fun onOrderSelected(order: DBOrder?)
        fun onOrderShippingStatusChange(order: DBOrder, newStatus: Status)
        fun onRouteTo(shippingInfo: Shipping.Info)
    }
}
