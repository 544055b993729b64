/*
 * Shows the unfulfilled orders whose default order type is store pickup, in four embedded lists
 * split by status: not prepared, preparing, ready to pick up and picked up. The header date
 * filter, the show-unfulfilled checkbox and the delivery driver selector hold state on the parent,
 * and every change is pushed into each child list, which then reloads. The driver options come
 * from a raw SQL query that runs on a background thread, and the result is applied back on the UI
 * thread. Order change broadcasts, the settings dialog and the reload button all feed into child
 * reloads or a view refresh. The nested child class rewrites the not-prepared query so that it
 * also includes pending order requests, and it can print a receipt for every row it shows.
 */
package com.velmeren.UI.Modules.Pickup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.activeandroid.ActiveAndroid
import com.velmeren.Configuration.Module
import com.velmeren.DB.Models.DBCompany
import com.velmeren.DB.Models.DBOrder
import com.velmeren.DB.Models.DBOrderRequest
import com.velmeren.DB.Models.DBOrderType
import com.velmeren.Devices.Printer.ReceiptSettings
import com.velmeren.Helpers.Extensions.setLink
import com.velmeren.Helpers.Intents.IntentBuilder
import com.velmeren.Helpers.Settings
import com.velmeren.Helpers.Shipping
import com.velmeren.Helpers.ThreadsHelper
import com.velmeren.R
import com.velmeren.Syncronization.Managers.OrdersSyncManager
import com.velmeren.UI.Modules.Orders.Subpages.TicketsFragment
import com.velmeren.UI.Modules.Orders.TicketsMasterFragment
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsDialog
import com.velmeren.UI.Shared.Components.BaseOrdersListFragment.StatusFilter
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterFragment.DateFilter
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterFragment.DateFilterType
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterPopup
import com.velmeren.UI.Shared.Components.ICAlertDialog
import com.velmeren.UI.Shared.Components.ICProgressDialog
import com.velmeren.UI.Shared.Controls.FA6GlyphView
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton
import com.velmeren.UI.Shared.Forms.FormItem
import com.velmeren.UI.Shared.Forms.OptionFormItem
import com.velmeren.isskit.DB.SyncableEntity
import com.velmeren.isskit.Helpers.BroadcastManager
import com.velmeren.isskit.Helpers.Callback
import com.velmeren.isskit.Helpers.DateUtil
import com.velmeren.isskit.Helpers.LocalizationManager
import com.velmeren.isskit.Helpers.LogManager
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment
import java.io.Serializable
import java.util.Date

class PickupFragment : TicketsMasterFragment() {
    companion object {
        private const val UNFULFILLED_FILTER_ENABLED = "UNFULFILLED_FILTER_ENABLED"

        /**
         * The stored preference wins when it exists. Otherwise the default is true for
         * non-restaurant businesses and false for restaurants.
         */
        val isUnfulfilledFilterEnabled: Boolean
            get() {
                val defaultValue = !DBCompany.getCurrentBusinessType().isRestaurant
                return Settings.getBool(UNFULFILLED_FILTER_ENABLED, defaultValue)
            }

        fun setUnfulfilledFilterEnabled(enable: Boolean) {
            Settings.putBool(UNFULFILLED_FILTER_ENABLED, enable)
        }
    }

    private lateinit var mHeaderTextView: TextView
    private lateinit var mShowUnfulfilledCheckBox: CheckBox
    private lateinit var mSettingButton: FA6GlyphView
    private lateinit var mReloadButton: MaterialGlyphButton
    private lateinit var mReloadProgressBar: ProgressBar
    private lateinit var mDeliveryDriverFilterItem: OptionFormItem

    /**
     * onResume compares this with the current time to detect a change of calendar day. It is only
     * updated when the day has changed.
     */
    private var lastCheckedDate: Date = DateUtil.now()
    /**
     * This is the filter the header, the driver query and all four children use. Every path that
     * clears it falls back to Today.
     */
    private var _dateFilter = DateFilter(DateFilterType.Today)

    /**
     * The children that invalidateView, onReloadSearchData and setDeliveryDriverFilterToChild
     * iterate over. Only initializeTicketFragment adds to it.
     */
    private val mTicketFragments = ArrayList<TicketsFragment>()

    /**
     * These are created together with the parent, so the same child instances are reused each time
     * onCreateView runs again.
     */
    private val mPickupFragment = PickupTicketsFragment()
    private val mPreparedFragment = PickupTicketsFragment()
    private val mReadyToPickupFragment = PickupTicketsFragment()
    private val mPickedUpFragment = PickupTicketsFragment()

    /**
     * Does nothing if the container already holds a fragment, so a repeated onCreateView does not
     * attach a second copy.
     */
    private fun initializeTicketFragment(fragment: PickupTicketsFragment, mode: StatusFilter, containerId: Int) {
        if (childFragmentManager.findFragmentById(containerId) != null) {
            return
        }

        // Listener, status and driver filter are set before the child is attached, so its first
        // query already uses them. A null selector value means no driver filter.
        fragment.setListener(this)
        fragment.setStatusFilter(mode)
        fragment.setDeliveryDriverFilter(mDeliveryDriverFilterItem.value?.toString())

        // Picked up orders are always filtered by date; the others only while unfulfilled orders are hidden
        fragment.applyDateFilter = mode == StatusFilter.PickedUp || !mShowUnfulfilledCheckBox.isChecked

        // Guards against duplicates in case the same child gets through the container check again.
        if (!mTicketFragments.contains(fragment)) {
            mTicketFragments.add(fragment)
        }

        // The embedded NavigationFragment gives each child the navigationItem that invalidateView
        // uses for its title and its print button.
        val fragmentPage = NavigationFragment()
        fragmentPage.setType(NavigationFragment.NavigationType.EMBEDDED)
        fragmentPage.pushFragmentAnimated(fragment, false)

        childFragmentManager.beginTransaction()
                .replace(containerId, fragmentPage)
                .commit()
    }

    /**
     * When the setting is off, the right button is cleared on any child. When it is on, only
     * PickupTicketsFragment children get a print button, and nothing changes if the fragment has
     * no context.
     */
    private fun invalidatePrintButton(fragment: TicketsFragment) {
        if (!Settings.getBool("SHOW_PRINT_BUTTON_FOR_PICKUP_ORDERS")) {
            fragment.navigationItem.setRightButton(null)
            return
        }

        if (fragment !is PickupTicketsFragment) {
            return
        }

        val context = context ?: return
        val printBtn = MaterialGlyphButton(context, null, com.velmeren.isskit.R.attr.ic_theme_overdue_button_style).apply {
            setText(com.velmeren.isskit.R.string.ic_print)
            setOnClickListener {
                fragment.printOrders()
            }
        }
        fragment.navigationItem.setRightButton(printBtn)
    }

    /**
     * Refreshes the header and the visibility of the driver selector. For each child it also
     * refreshes the print button and list mode, and sets the title with the row count, using 0
     * when the child has no cursor yet. For example, a cursor with 3 rows formats the status title
     * resource with 3.
     */
    private fun invalidateView() {
        updateHeaderTitle()
        mDeliveryDriverFilterItem.setVisible(Shipping.DeliveryProvider.isDeliveryDriverFilterEnabled())
        for (f in mTicketFragments) {
            val count = if (f.cursor != null) f.cursor?.count else 0
            invalidatePrintButton(f)
            f.invalidateListMode()
            f.navigationItem.setTitle(LocalizationManager.getString(f.statusFilter!!.titleResourceId, count))
        }
    }

    //region Fragment lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated and its listeners are wired only once. The child setup, the reload
        // and the view refresh below run on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_pickup_module, container, false)
            mHeaderTextView = view.findViewById(R.id.header_text_view)
            mShowUnfulfilledCheckBox = view.findViewById(R.id.show_unfulfilled_check_box)
            mSettingButton = view.findViewById(R.id.gear_setting_view)
            mDeliveryDriverFilterItem = view.findViewById(R.id.delivery_driver_option_item)
            mReloadButton = view.findViewById(R.id.reload_button)
            mReloadProgressBar = view.findViewById(R.id.reloadProgressBar)

            mReloadButton.setOnClickListener {
                fetchOrdersFromServer()
            }

            // The checkbox is set before its listener is attached, so restoring the saved value
            // does not save it again or trigger reloads.
            mShowUnfulfilledCheckBox.isChecked = isUnfulfilledFilterEnabled

            mSettingButton.setOnClickListener {
                // Closing the settings dialog through its listener reloads every list and the
                // driver options.
                val dialog = PickupSettingsDialog().apply {
                    setListener {
                        onReloadSearchData()
                    }
                }
                fragmentManager?.let { dialog.show(it, dialog.tag) }
            }

            // Turning the checkbox on saves it and rebuilds the driver options, whose date clause
            // depends on it. It also turns the date filter off for the three unfulfilled lists,
            // and each of them reloads. The picked-up list always keeps its date filter.
            mShowUnfulfilledCheckBox.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
                setUnfulfilledFilterEnabled(isChecked)
                updateDeliveryDriverFilter()
                mPickupFragment.setShouldApplyDateFilter(!isChecked)
                mPreparedFragment.setShouldApplyDateFilter(!isChecked)
                mReadyToPickupFragment.setShouldApplyDateFilter(!isChecked)
            }
        }

        // Each status list goes into its own container. onReloadSearchData then runs before
        // invalidateView, so the titles are computed after the reload is requested.
        initializeTicketFragment(mPickupFragment, StatusFilter.NotPrepared, R.id.pickup_container)
        initializeTicketFragment(mPreparedFragment, StatusFilter.Preparing, R.id.prepared_container)
        initializeTicketFragment(mReadyToPickupFragment, StatusFilter.ReadyToPickup, R.id.ready_to_pickup_container)
        initializeTicketFragment(mPickedUpFragment, StatusFilter.PickedUp, R.id.picked_up_container)
        onReloadSearchData()
        invalidateView()
        return view
    }

    override fun observeBroadcasts(isObserving: Boolean) {
        super.observeBroadcasts(isObserving)

        // Every DBOrder data change event reaches mOrderChangeReceiver, which reloads all lists
        // and the driver options.
        BroadcastManager.observeBroadcasts(isObserving, mOrderChangeReceiver, SyncableEntity.getDataDidChangeEventName(DBOrder::class.java))
    }

    private val mOrderChangeReceiver: UiThreadBroadcastReceiver = object : UiThreadBroadcastReceiver() {
        override fun handleIntent(context: Context?, intent: Intent?) {
            onReloadSearchData()
        }
    }

    override fun onActivated() {
        super.onActivated()

        // Sends a badge count of 0 for the delivery/pickup module with IS_INCREMENTAL set to
        // false.
        IntentBuilder.moduleBadgeCountDidChange(Module.Type.DELIVERY_PICKUP_ORDERS, 0)
            .putExtra("IS_INCREMENTAL", false as Serializable)
            .broadcast()
    }
    //endregion

    //region Date filter
    /**
     * Resets the date filter to today once the calendar day has changed.
     */
    override fun onResume() {
        super.onResume()

        val currentDate = DateUtil.now()
        // For example, if the last check was late on one day and the resume happens just after
        // midnight, the days differ, so the filter resets to Today and the view refreshes. On the
        // same day nothing changes.
        if (DateUtil.isOnTheSameDay(lastCheckedDate, currentDate)) {
            return
        }

        lastCheckedDate = currentDate
        updateDateFilter(DateFilter(DateFilterType.Today))

        invalidateView()
    }

    /**
     * The formatted filter date is put into the header text and then turned into a link that opens
     * the date popup. The !! throws if the filter has no formatted date.
     */
    private fun updateHeaderTitle() {
        val filterDateFormatted = _dateFilter.formattedFilterDate
        val color = ContextCompat.getColor(mHeaderTextView.context, com.velmeren.isskit.R.color.ic_theme_selected_color)
        mHeaderTextView.text = LocalizationManager.getString(R.string.pickup_header_format, filterDateFormatted)
        mHeaderTextView.setLink(filterDateFormatted!!, color) {
            showDateFilterPopup()
        }
    }

    /**
     * The popup reports its selection back through updateDateFilter.
     */
    private fun showDateFilterPopup() {
        DateFilterPopup().apply {
            setListener(this@PickupFragment::updateDateFilter)
            setShowDoneButton(true)
            setDateFilter(_dateFilter)
        }.show(childFragmentManager, "orderListSettings")
    }

    /**
     * A null selection falls back to Today. The driver options are rebuilt for the new date range,
     * and the filter is handed to all four children with false as the second argument.
     */
    private fun updateDateFilter(dateFilter: DateFilter?) {
        _dateFilter = dateFilter ?: DateFilter(DateFilterType.Today)

        updateDeliveryDriverFilter()

        mPickupFragment.setDateFilter(_dateFilter, false)
        mPreparedFragment.setDateFilter(_dateFilter, false)
        mReadyToPickupFragment.setDateFilter(_dateFilter, false)
        mPickedUpFragment.setDateFilter(_dateFilter, false)
    }
    //endregion

    private fun updateDeliveryDriverFilter() {
        // The checkbox state is read on the UI thread before the work moves to a background
        // thread.
        val showUnfulfilled = mShowUnfulfilledCheckBox.isChecked
        ThreadsHelper.runOnBackground {
            // With the provider filter disabled, the selection and the children's driver filters
            // are cleared without reloading.
            if (!Shipping.DeliveryProvider.isDeliveryDriverFilterEnabled()) {
                ThreadsHelper.runOnUiThread {
                    mDeliveryDriverFilterItem.value = null
                    setDeliveryDriverFilterToChild(null, false)
                }
                return@runOnBackground
            }

            val currentCompany = DBCompany.currentCompany()
            val whereArgs = ArrayList<String>()

            // Drivers are limited to the current company only when one exists and cross-refund is
            // disabled. Otherwise drivers from all companies are listed.
            val companyFilter = if (currentCompany != null && !currentCompany.isCrossRefundEnabled()) {
                whereArgs.add(currentCompany.serverId.toString())
                " AND DBOrder.companyId = ?"
            } else { "" }

            // The date clause is added only while unfulfilled orders are hidden. A missing range
            // end falls back to today's bounds, so a range with only a start day runs from the
            // start of that day to the end of today. Both bounds are strict comparisons on epoch
            // milliseconds passed as bind arguments.
            val dateFilter = if (!showUnfulfilled) {
                val dateRange = _dateFilter.dateRange
                val startDate = dateRange.first?.let { DateUtil.beginningOfDay(it) } ?: DateUtil.beginningOfDay()
                val endDate = dateRange.second?.let { DateUtil.endOfDay(it) } ?: DateUtil.endOfDay()
                whereArgs.add(startDate.time.toString())
                whereArgs.add(endDate.time.toString())

                " AND DBOrder.shippingDate > ? AND DBOrder.shippingDate < ?"
            } else {
                ""
            }

            // Only shipping options enabled in settings and delivery-related shipping statuses are
            // counted. The ids are written directly into the IN lists.
            val enabledTypes = Shipping.Type.getEnabledTypes()
            val filterStatement = " AND DBOrder.shippingOptionId IN (${Shipping.Type.entries.filter { it.isEnabled(enabledTypes) }.map { it.id }.joinToString(",")}) AND DBOrder.shippingStatusId IN (${Shipping.Status.getDeliveryRelated().map { it.id }.joinToString(",")})"
            // The inner join drops orders without a delivery employee, and DISTINCT lists each
            // driver name once.
            val statement = "SELECT DISTINCT DBEmployee.fullName AS deliveryEmployeeName FROM DBEmployee INNER JOIN DBOrder ON DBEmployee.id = DBOrder.deliveryEmployeeId WHERE DBOrder.isDeleted = 0$companyFilter$dateFilter$filterStatement"

            // Retrieve driver list
            val drivers = ArrayList<String>()
            // A failed query is logged and not rethrown, so the selector gets whatever names were
            // read before the failure.
            try {
                ActiveAndroid.rawQuery(statement, whereArgs.toTypedArray()).use {cursor ->
                    while (cursor.moveToNext()) {
                        val driverIndex = cursor.getColumnIndex("deliveryEmployeeName")
                        // Rows without the expected column are skipped instead of failing.
                        if (driverIndex != -1) {
                            val driverName: String = cursor.getString(driverIndex)
                            drivers.add(driverName)
                        }
                    }
                }
            } catch (e : Exception) {
                LogManager.log(e)
            }

            ThreadsHelper.runOnUiThread {
                // Check if current driver filter is valid in new conditions
                val currentDriverFilter = mDeliveryDriverFilterItem.value
                // The current selection is kept only if the driver is still in the new list. For
                // example, if driver A is selected but no longer appears, the value becomes null
                // and every child reloads without a driver filter.
                val validDriverFilter = currentDriverFilter?.takeIf { drivers.contains(it) }
                mDeliveryDriverFilterItem.setOptionsModels(drivers)
                mDeliveryDriverFilterItem.value = validDriverFilter
                if (currentDriverFilter != null && currentDriverFilter != validDriverFilter) {
                    setDeliveryDriverFilterToChild(null)
                }

                // The listener is replaced on every rebuild. A new selection goes to all children
                // and reloads them.
                mDeliveryDriverFilterItem.setListener(object : FormItem.EventListener {
                    override fun onFormItemStartEditing(item: FormItem<*>?) {
                        // no-op
                    }

                    override fun onFormItemEndEditing(item: FormItem<*>?) {
                        // no-op
                    }

                    override fun onFormItemValueChanged(item: FormItem<*>?, newValue: Any?) {
                        val driverFilter = newValue?.toString()
                        setDeliveryDriverFilterToChild(driverFilter)
                    }

                    override fun onFormItemVisibilityChanged(item: FormItem<*>?, newVisibility: Boolean) {
                        // no-op
                    }
                })
            }
        }
    }

    /**
     * A child changing its data refreshes the titles, counts and buttons of all lists.
     */
    override fun onDataDidChange(ticketsFragment: TicketsFragment) {
        invalidateView()
    }

    override fun onOrderSelected(order: DBOrder?) {
        // Not used in this module
    }

    /**
     * Every child reloads first, then the driver options are rebuilt from the current filters.
     */
    override fun onReloadSearchData() {
        for (ticketsFragment in mTicketFragments) {
            ticketsFragment.reloadSearchResults()
        }

        updateDeliveryDriverFilter()
    }

    /**
     * reload is false only when the filters are being cleared because the driver feature is off.
     */
    private fun setDeliveryDriverFilterToChild(driverFilter: String?, reload : Boolean = true) {
        for (f in mTicketFragments) {
            f.setDeliveryDriverFilter(driverFilter)
            if (reload) {
                f.reloadSearchResults()
            }
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. INVISIBLE keeps the button's
     * space in the layout while the spinner shows.
     */
    private fun setLoadingState(isLoading: Boolean) {
        ThreadsHelper.runOnUiThread {
            if (isLoading) {
                mReloadButton.visibility = View.INVISIBLE
                mReloadProgressBar.visibility = View.VISIBLE
            } else {
                mReloadButton.visibility = View.VISIBLE
                mReloadProgressBar.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the spinner until the server refresh finishes. Success refreshes the view, and failure
     * shows the exception message when one is given.
     */
    private fun fetchOrdersFromServer() {
        setLoadingState(true)
        OrdersSyncManager.refreshOrders(object : Callback<Void>() {
            override fun onSuccess(data: Void?) {
                ThreadsHelper.runOnUiThread {
                    setLoadingState(false)
                    invalidateView()
                }
            }

            override fun onError(e: Exception?) {
                ThreadsHelper.runOnUiThread {
                    setLoadingState(false)
                    if (e != null) ICAlertDialog.error(e.message)
                }
            }
        })
    }

    /**
     * Child list used for each status column. The date filter switch, the Today fallback, the
     * fixed order type and status, and the not-prepared query all come from these overrides.
     */
    class PickupTicketsFragment : TicketsFragment() {
        var applyDateFilter = true

        /**
         * Setting the flag reloads at once, so the checkbox change takes effect immediately.
         */
        fun setShouldApplyDateFilter(value: Boolean) {
            applyDateFilter = value
            reloadSearchResults()
        }

        override fun shouldApplyDeliveryDriverFilter() : Boolean {
            return Shipping.DeliveryProvider.isDeliveryDriverFilterEnabled()
        }

        /**
         * Always false, so invalidateListMode never turns on list mode for these children.
         */
        override fun isListMode(): Boolean {
            return false
        }

        /**
         * A non-empty driver clause means a driver filter is active.
         */
        private fun hasDeliveryDriverFilter() : Boolean {
            return getDeliveryDriverClause().isNotEmpty()
        }

        override fun shouldApplyDateFilter(): Boolean {
            return this.applyDateFilter
        }

        /**
         * Falls back to Today when the base class has no filter.
         */
        override fun getDateFilter(): DateFilter {
            return super.getDateFilter() ?: DateFilter(DateFilterType.Today)
        }

        override fun showDeliveryProvider() = true

        override fun getDateFilterSettingsKey(): String? {
            return null
        }

        override fun getDefaultOrderTypeFilter(): DBOrderType {
            return DBOrderType.withShippingType(Shipping.Type.StorePickup)
        }

        override fun getSelectedOrderStatus(): DBOrder.OrderStatus {
            return DBOrder.OrderStatus.Unfulfilled
        }

        /**
         * Used only for the not-prepared list with no driver filter. It selects the same columns
         * as the union below, with a NULL orderRequestData and 'DBOrder' as the sourceType, so the
         * two row sets line up. The customer is matched by id or mobile id, and the company name
         * falls back to 'CID: ' plus the company id.
         */
        override fun getBaseSelectSql(): String {
            if (statusFilter == StatusFilter.NotPrepared && !hasDeliveryDriverFilter()) {
                return "SELECT DBOrder._id AS _id, DBOrder.id AS id, DBOrder.mobileId AS mobileId, DBOrder.companyId AS companyId, DBOrder.total AS total, DBOrder.shippingDate AS shippingDate, DBOrder.processingStartDate AS processingStartDate, DBOrder.lastPutOnHoldDate AS lastPutOnHoldDate, DBOrder.isOnHold AS isOnHold, DBOrder.createdOn AS createdOn, DBOrder.tableNumber AS tableNumber, DBCustomer.firstName AS firstName, DBCustomer.lastName AS lastName, DBCustomer.cellPhone AS cellPhone, DBCustomer.isGuest AS isGuest, DBEmployee.fullName AS deliveryEmployeeName, DBOrder.deliveryProviderId AS deliveryProviderId, DBOrder.externalDeliveryProvider AS externalDeliveryProvider, DBOrder.shippingOptionId AS shippingOptionId, DBOrder.shippingStatusId AS shippingStatusId, DBOrder.hasOfflinePayments AS hasOfflinePayments, DBOrder.finalizedDate AS finalizedDate, DBOrder.isReturn AS isReturn, DBOrder.balance AS balance, DBOrder.orderSourceId AS orderSourceId, NULL AS orderRequestData, IFNULL(DBCompany.name, 'CID: ' || DBOrder.companyId) AS companyName, 'DBOrder' AS sourceType FROM DBOrder INNER JOIN DBCustomer ON (DBOrder.customerId = DBCustomer.id OR DBOrder.customerMobileId = DBCustomer.mobileId) LEFT JOIN DBCompany ON DBOrder.companyId = DBCompany.id LEFT JOIN DBEmployee ON DBOrder.deliveryEmployeeId = DBEmployee.id"
            }

            return super.getBaseSelectSql()
        }

        override fun getUnionSelectSql(): String {
            if (statusFilter == StatusFilter.NotPrepared && !hasDeliveryDriverFilter()) {
                // The column order must match the base select exactly. Fields an order request
                // lacks are filled with NULL or 0, and a missing customer counts as a guest. The
                // driver name is always NULL, which is why the union is only built while no driver
                // filter is set.
                var statement = "SELECT DBOrderRequest._id AS _id, DBOrderRequest.id AS id, DBOrderRequest.mobileId AS mobileId, DBOrderRequest.companyId AS companyId, DBOrderRequest.total AS total, DBOrderRequest.shippingDate AS shippingDate, NULL AS processingStartDate, NULL AS lastPutOnHoldDate, 0 AS isOnHold, NULL AS createdOn, NULL AS tableNumber, DBCustomer.firstName AS firstName, DBCustomer.lastName AS lastName, DBCustomer.cellPhone AS cellPhone, IFNULL(DBCustomer.isGuest, 1) AS isGuest, NULL AS deliveryEmployeeName, NULL AS deliveryProviderId, NULL AS externalDeliveryProvider, DBOrderRequest.shippingOptionId AS shippingOptionId, NULL AS shippingStatusId, 0 AS hasOfflinePayments, NULL AS finalizedDate, 0 AS isReturn, 0 AS balance, NULL AS orderSourceId, DBOrderRequest.data AS orderRequestData, IFNULL(DBCompany.name, 'CID: ' || DBOrderRequest.companyId) AS companyName, 'DBOrderRequest' AS sourceType FROM DBOrderRequest LEFT JOIN DBCustomer ON DBOrderRequest.customerId = DBCustomer.id LEFT JOIN DBCompany ON DBOrderRequest.companyId = DBCompany.id WHERE DBOrderRequest.isDeleted = 0 AND status = ${DBOrderRequest.Status.Pending.id}"

                // Restricted to the current company only when orders from other companies are not
                // allowed and a company is known.
                if (!areOrdersFromOtherCompaniesAllowed()) {
                    val company = DBCompany.currentCompany()
                    if (company != null) {
                        statement += " AND DBOrderRequest.companyId = ${company.serverId}"
                    }
                }

                val filter = getDateFilter()
                var minDate = DateUtil.beginningOfDay()
                var maxDate = DateUtil.endOfDay()

                // Without the date filter, the union returns pending requests for any date. With
                // it, missing range ends default to today's bounds, and the values are embedded as
                // quoted millisecond strings.
                if (shouldApplyDateFilter()) {
                    val dateRange = filter.dateRange
                    dateRange.first?.let {
                        minDate = DateUtil.beginningOfDay(it) ?: minDate
                    }

                    dateRange.second?.let {
                        maxDate = DateUtil.endOfDay(it) ?: maxDate
                    }

                    statement += " AND DBOrderRequest.shippingDate > '${minDate.time}' AND DBOrderRequest.shippingDate < '${maxDate.time}'"
                }

                // The leading UNION lets this be placed directly after the base select.
                return " UNION $statement"
            }

            return super.getUnionSelectSql()
        }

        /**
         * Returns quietly when there is no cursor or it has no rows. Otherwise the loading dialog
         * is shown while a merchant-copy receipt is printed for each order the rows resolve to.
         */
        fun printOrders() {
            val cursor = this.cursor ?: return

            val cursorSize = cursor.count
            if (cursorSize < 1) {
                return
            }

            val sourceTypeIndex = cursor.getColumnIndex("sourceType")
            val idIndex = cursor.getColumnIndex("id")
            val mobileIdIndex = cursor.getColumnIndex("mobileId")

            if (!cursor.moveToFirst()) {
                return
            }

            ICProgressDialog.loading()

            val orders = ArrayList<DBOrder>()
            do {
                // Rows are order requests only when the sourceType column exists and reads
                // DBOrderRequest. Every other row is looked up as a DBOrder.
                val isOrderRequest = sourceTypeIndex != -1 && cursor.getString(sourceTypeIndex) == "DBOrderRequest"

                val orderId = cursor.getInt(idIndex)
                val orderMobileId = cursor.getLong(mobileIdIndex)
                // Rows with neither an id nor a mobile id are skipped. In a do-while, continue
                // still evaluates moveToNext, so the loop goes on to the next row.
                if (orderId == 0 && orderMobileId == 0L) {
                    continue
                }

                val order = if (isOrderRequest) {
                    // An order request is printed through its sampleOrder. A regular order is
                    // found by id or by mobile id.
                    SyncableEntity.findById(DBOrderRequest::class.java, orderId)?.sampleOrder
                } else {
                    SyncableEntity.findByIdOrMobileId(DBOrder::class.java, orderId, orderMobileId)
                }

                if (order != null) {
                    orders.add(order)
                }
            } while (cursor.moveToNext())

            orders.forEach {
                OrderDetailsDialog.printReceiptForOrder(it, ReceiptSettings(ReceiptSettings.RenderMode.RECEIPT_PRINT, ReceiptSettings.ReceiptType.MERCHANT_COPY), childFragmentManager)
            }

            ICProgressDialog.dismiss()
        }
    }

}
