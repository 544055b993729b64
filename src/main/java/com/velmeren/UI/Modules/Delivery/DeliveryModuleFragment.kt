/*
 * Hosts the delivery screen: a navigation stack that starts with the order list and, on tablets, a
 * side pane with the selected order's details. It handles calls, navigation, status changes and
 * route optimization for orders. The child fragments report user actions through their listener
 * interfaces. A status change passes through a confirmation or reason prompt, sometimes a location
 * and ETA lookup, then UpdateShippingDetailsTask; after that the local order is saved and the
 * views refreshed. Missing order items are fetched by a sync scenario whose result arrives as a
 * broadcast, and location work can wait in a pending action until a sticky permission broadcast
 * arrives.
 */
package com.velmeren.UI.Modules.Delivery

import android.Manifest
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.app.ActivityCompat
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.velmeren.Configuration.Module.Type
import com.velmeren.DB.Models.DBCompany
import com.velmeren.DB.Models.DBOrder
import com.velmeren.DB.Models.DBOrderDeliveryInfo
import com.velmeren.Helpers.AudioManager
import com.velmeren.Helpers.ICDevice
import com.velmeren.Helpers.ProgressCallback
import com.velmeren.Helpers.Settings
import com.velmeren.Helpers.Shipping
import com.velmeren.R
import com.velmeren.Syncronization.ICSyncScenario
import com.velmeren.Syncronization.Specific.DistanceMatrixTask
import com.velmeren.Syncronization.Specific.RouteOptimizationTask
import com.velmeren.Syncronization.Specific.Shipping.UpdateShippingDetailsTask
import com.velmeren.UI.Modules.ModuleDetailFragment
import com.velmeren.UI.RootPage.RootActivity
import com.velmeren.UI.Shared.Components.CustomDialogBuilder
import com.velmeren.UI.Shared.Components.ICAlertDialog
import com.velmeren.UI.Shared.Components.ICProgressDialog
import com.velmeren.UI.Shared.Controls.MaterialGlyphView
import com.velmeren.UI.Shared.Forms.Specific.AddressAutocompleteFormItem
import com.velmeren.UserSession
import com.velmeren.isskit.DB.SyncableEntity
import com.velmeren.isskit.Helpers.BroadcastManager
import com.velmeren.isskit.Helpers.Callback
import com.velmeren.isskit.Helpers.LocalizationManager
import com.velmeren.isskit.Synchronization.SyncManager
import com.velmeren.isskit.UI.Components.ICActionMenuBuilder
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment

/**
 * Registers itself as the listener of both child fragments in onCreateView, so list selections and
 * detail actions arrive here.
 */
class DeliveryModuleFragment : ModuleDetailFragment(), DeliveryOrdersFragment.EventListener, DeliveryOrderDetailsFragment.EventListener {

    /**
     * Set together with loadingOrderDetails while an order's items are being synced; both are
     * cleared by the sync success or failure receivers.
     */
    private var loadingDetailsDialog: ProgressDialog? = null
    /**
     * Non-null only while a details sync started by onOrderSelected is pending; the receivers use
     * it to tell whether a broadcast belongs to that request.
     */
    private var loadingOrderDetails: DBOrder? = null
    /**
     * Work deferred until location permission is granted; permissionGrantedReceiver runs it and
     * then clears it.
     */
    private var pendingRequestAction: (() -> Unit)? = null

    /**
     * Stays null on phones, where details are pushed onto the navigation stack instead; later code
     * uses this null as the phone case.
     */
    private var detailsContainer: View? = null

    /**
     * The child fragments live as long as this fragment, so they and their navigation stack
     * survive when the view is recreated.
     */
    private val deliveryOrdersFragment = DeliveryOrdersFragment()
    private val detailsFragment = DeliveryOrderDetailsFragment()
    private val deliveryNavigationFragment = NavigationFragment()

    /**
     * Needed by requestCurrentLocation; it is only set when an activity is attached here.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without an activity the client stays uninitialised.
        val context = activity ?: return
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
    }

    override fun onResume() {
        super.onResume()
        (activity as RootActivity).setModuleTitle(R.string.delivery)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_delivery_module, container, false)
        // The details pane exists only in the tablet layout path.
        if (ICDevice.isTablet()) {
            detailsContainer = rootView?.findViewById(R.id.details_container)
        }

        deliveryNavigationFragment.setNavigationBarHiddenAnimated(true, false)
        // Pushes the list only on the first view creation; on later recreations the retained stack
        // already holds it.
        if (deliveryNavigationFragment.fragments.empty()) {
            deliveryNavigationFragment.pushFragmentAnimated(deliveryOrdersFragment, false)
        }

        detailsFragment.listener = this
        deliveryOrdersFragment.listener = this
        deliveryOrdersFragment.navigationItem.isVisible = false

        val transaction = childFragmentManager
            .beginTransaction()
            .replace(R.id.container, deliveryNavigationFragment)

        // On phones the details fragment is not placed here; showOrderDetails pushes it onto the
        // stack later.
        if (detailsContainer != null) {
            transaction.replace(R.id.details_container, detailsFragment)
        }

        transaction.commit()

        // Starts with no selected order, so the menu offers only list-level actions.
        invalidateActionsMenu(null)
        return rootView
    }

    /**
     * Four receivers are toggled together: order data changes, completion of a searched-order
     * details sync, sync failures, and the sticky runtime permission result.
     */
    override fun observeBroadcasts(isObserving: Boolean) {
        BroadcastManager.observeBroadcasts(isObserving, ordersBroadcastReceiver, SyncableEntity.getDataDidChangeEventName(DBOrder::class.java))
        BroadcastManager.observeBroadcasts(isObserving, ordersChildBroadcastReceiver, "SEARCHED_ORDER_DETAILS_DID_SYNC")
        BroadcastManager.observeBroadcasts(isObserving, syncFailBroadcastReceiver, "SYNC_TASK_DID_FAIL")
        BroadcastManager.observeStickyBroadcast(isObserving, "RUNTIME_PERMISSION_GRANTED", permissionGrantedReceiver)
    }

    /**
     * Opens the dialer with the number; devices without a handler get an error dialog instead of a
     * crash.
     */
    override fun onCallNumber(phoneNumber: String?) {
        val dialIntent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("tel: $phoneNumber")
        }
        try {
            startActivity(dialIntent)
        } catch (e: ActivityNotFoundException) {
            ICAlertDialog.error(R.string.error_no_dial_app_found)
        }
    }

    /**
     * Starts turn-by-turn navigation to the URL-encoded shipping address through the
     * google.navigation scheme; if no app handles it, an error is shown.
     */
    override fun onRouteTo(shippingInfo: Shipping.Info) {
        val directionsIntent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("google.navigation:q=${Uri.encode(shippingInfo.address)}")
        }
        try {
            startActivity(directionsIntent)
        } catch (e: ActivityNotFoundException) {
            ICAlertDialog.error(R.string.error_no_map_app_found)
        }
    }

    /**
     * Picks the flow by target status. EnRoute is refused while this user already has an en-route
     * order. Undeliverable skips the confirmation dialog and instead requires a reason, which is
     * sent as notes. Every other status goes through confirmOrderShippingDetailsUpdate.
     */
    override fun onOrderShippingStatusChange(order: DBOrder, newStatus: Shipping.Status) {
        val requestData = UpdateShippingDetailsTask.RequestData(order).apply {
            shippingStatusId = newStatus.id
        }

        when (newStatus) {
            Shipping.Status.EnRoute -> {
                if (hasActiveEnRouteOrder()) {
                    ICAlertDialog.error(R.string.error_only_one_order_en_route)
                    return
                }
            }
            Shipping.Status.Undeliverable -> {
                // The route is reset first when the order is not at the list's start position, so
                // the stored order of stops is no longer used.
                askForReason { reason ->
                    if (getOrderRoutePosition(order) != deliveryOrdersFragment.startRoutePosition) {
                        resetRouteOptimization()
                    }
                    requestData.notes = reason
                    updateShippingDetails(requestData)
                }
                return
            }
            else -> {}
        }

        confirmOrderShippingDetailsUpdate(requestData)
    }

    /**
     * A null order means the selection was cleared, so the details are hidden.
     */
    override fun onOrderSelected(order: DBOrder?) {
        order ?: run {
            hideDetails()
            return
        }

        // An order without loaded items is synced first. The details are shown later by
        // ordersChildBroadcastReceiver once the "SEARCHED_ORDER_DETAILS_DID_SYNC" broadcast
        // arrives, or an error is shown by syncFailBroadcastReceiver.
        if (order.items.isEmpty()) {
            loadingOrderDetails =order
            loadingDetailsDialog = ICProgressDialog.loading()
            SyncManager.getInstance().addSyncScenario(
                ICSyncScenario.orderDetailsSyncScenario(listOf(order.serverId), null)
            )
        } else {
            showOrderDetails(order)
        }
    }

    /**
     * On tablets the details pane is made visible; on phones the details fragment is pushed. The
     * menu is then rebuilt so it offers the status action for this order.
     */
    private fun showOrderDetails(selectedOrder: DBOrder) {
        detailsFragment.setOrder(selectedOrder)
        if (ICDevice.isTablet()) {
            detailsContainer?.visibility = View.VISIBLE
        } else {
            deliveryNavigationFragment.pushFragmentAnimated(detailsFragment, false)
        }
        invalidateActionsMenu(selectedOrder)
    }

    /**
     * Any change to DBOrder data refreshes the list, the details and the tablet selection, and
     * plays the notification ringtone.
     */
    private val ordersBroadcastReceiver = object : UiThreadBroadcastReceiver() {
        override fun handleIntent(context: Context?, intent: Intent?) {
            invalidateView()
            AudioManager.notificationRingtone()
        }
    }

    /**
     * Refreshes the details on every matching sync broadcast. It opens an order only when one was
     * waiting in loadingOrderDetails, reloading its items from the database before showing it.
     */
    private val ordersChildBroadcastReceiver = object : UiThreadBroadcastReceiver() {
        override fun handleIntent(context: Context?, intent: Intent?) {
            detailsFragment.invalidateView()
            loadingDetailsDialog?.dismiss()
            loadingOrderDetails?.let { order ->
                loadingOrderDetails = null
                order.reloadItems()
                showOrderDetails(order)
            }
        }
    }

    /**
     * The progress dialog is dismissed on any sync failure, but the error is shown only if an
     * order-details load was pending.
     */
    private val syncFailBroadcastReceiver = object : UiThreadBroadcastReceiver() {
        override fun handleIntent(context: Context?, intent: Intent?) {
            loadingDetailsDialog?.dismiss()
            loadingOrderDetails?.let {
                loadingOrderDetails = null
                ICAlertDialog.error(LocalizationManager.getString(R.string.error_request_order_details))
            }
        }
    }

    /**
     * Reacts only to results for LOCATION_PERMISSION_REQUEST_CODE. It clears the sticky broadcast
     * so the result is not delivered again, then runs the pending action if any result equals 0,
     * which is PackageManager.PERMISSION_GRANTED.
     */
    private val permissionGrantedReceiver = object : UiThreadBroadcastReceiver() {
        override fun handleIntent(context: Context?, intent: Intent?) {
            val requestId = intent?.getIntExtra("EXTRA_RUNTIME_PERMISSION_REQUEST_ID", 0)
            if (requestId != LOCATION_PERMISSION_REQUEST_CODE) {
                return
            }

            BroadcastManager.clearStickyBroadcast("RUNTIME_PERMISSION_GRANTED")
            val grantResults = intent?.getIntArrayExtra("EXTRA_RUNTIME_PERMISSIONS_GRANT_RESULTS") ?: intArrayOf()
            if (0 in grantResults) {
                pendingRequestAction?.invoke()
                pendingRequestAction = null
            }
        }
    }

    /**
     * Runs the update only after the user confirms. When the requested status id is EnRoute, the
     * route is reset if the order is not at the start position, and the update first tries to
     * attach an ETA; any other status is sent directly.
     */
    private fun confirmOrderShippingDetailsUpdate(requestData: UpdateShippingDetailsTask.RequestData) {
        ICAlertDialog.confirm(
            R.string.app_general_please_confirm,
            R.string.delivery_status_change,
            R.string.app_general_cancel,
            R.string.app_general_confirm,
            null
        ) { _, _ ->
            val oldStatus = requestData.shippingStatusId
            val newStatus = Shipping.Status.EnRoute.id

            if (oldStatus != null && oldStatus == newStatus) {
                if (getOrderRoutePosition(requestData.order) != deliveryOrdersFragment.startRoutePosition) {
                    resetRouteOptimization()
                }
                updateETAAndShippingDetails(requestData)
            } else {
                updateShippingDetails(requestData)
            }
        }
    }

    /**
     * Every failure, whether in the location request or in the ETA request, still sends the
     * update, just without estimatedTime. On success, estimatedTime is the response's
     * durationSeconds.
     */
    private fun updateETAAndShippingDetails(requestData: UpdateShippingDetailsTask.RequestData) {
        val errorAction: (Exception?) -> Unit = {
            updateShippingDetails(requestData)
        }
        requestCurrentLocation({ location ->
            val etaCallback = object : Callback<DistanceMatrixTask.Response>() {
                override fun onSuccess(data: DistanceMatrixTask.Response?) {
                    requestData.estimatedTime = data?.durationSeconds
                    updateShippingDetails(requestData)
                }
                override fun onError(e: Exception?) {
                    errorAction.invoke(e)
                }
            }
            requestETA(location, requestData.order.shippingInfo.address, etaCallback)
        }, errorAction)
    }

    /**
     * Either fine or coarse location permission is enough.
     */
    private fun hasLocationPermission(): Boolean {
        val context = activity ?: return false
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Calls onSuccess with the last known location, or onError in every failure case: providers
     * disabled, no location, failure or cancellation. When no activity is attached it returns
     * without calling either callback. When permission is missing it stores itself as the pending
     * action and requests both location permissions.
     */
    private fun requestCurrentLocation(onSuccess: (Location) -> Unit, onError: (Exception?) -> Unit) {
        val context = activity ?: return
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
            !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            ICAlertDialog.warning(getString(R.string.delivery_location_is_disabled))
            onError.invoke(null)
            return
        }

        if (!hasLocationPermission()) {
            // Retried from permissionGrantedReceiver once the permission is granted
            pendingRequestAction = {
                pendingRequestAction = null
                requestCurrentLocation(onSuccess, onError)
            }
            BroadcastManager.requestPermissions(LOCATION_PERMISSION_REQUEST_CODE,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            )
            return
        }

        val progressDialog = ICProgressDialog.loading(R.string.access_current_location).apply {
            setCancelable(true)
        }

        fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
            progressDialog.dismiss()
            // A null last location is reported as an error, so onSuccess only ever receives a real
            // Location.
            location ?: onError.invoke(Exception(LocalizationManager.getString(R.string.error_request_location)))
            location?.let { onSuccess(location) }
        }.addOnFailureListener { e ->
            progressDialog.dismiss()
            onError.invoke(e)
        }.addOnCanceledListener {
            progressDialog.dismiss()
            onError.invoke(Exception(LocalizationManager.getString(R.string.location_request_canceled)))
        }
    }

    /**
     * A missing origin or destination fails immediately with a null exception; otherwise
     * DistanceMatrixTask runs with the origin formatted as "lat, lon" and a progress dialog.
     */
    private fun requestETA(
        originLocation: Location?,
        destinationAddress: String?,
        callback: Callback<DistanceMatrixTask.Response>
    ) {
        if (originLocation == null || destinationAddress == null) {
            callback.onError(null)
            return
        }

        DistanceMatrixTask(locationToRequestAddressForm(originLocation),
            destinationAddress, ProgressCallback(callback, ICProgressDialog.loading())
        ).execute()
    }

    /**
     * On success the response is applied to the local order, which is saved with its relations,
     * and every view is refreshed. On failure the progress callback's default handling runs and
     * the message is shown as a toast.
     */
    private fun updateShippingDetails(requestData: UpdateShippingDetailsTask.RequestData) {
        val callback = object : ProgressCallback<Unit>(null, ICProgressDialog.loading(R.string.updating_status)) {
            override fun onSuccess(data: Unit) {
                super.onSuccess(data)
                requestData.order.updateOrderShippingDetails(requestData)
                requestData.order.saveWithRelations()
                invalidateView()
            }

            override fun onError(e: Exception) {
                super.onError(e)
                e?.message?.let { ICAlertDialog.toastError(it) }
            }
        }
        UpdateShippingDetailsTask(requestData, callback).execute()
    }

    /**
     * Refreshes both child fragments, then drops a tablet selection that the current filter hides.
     */
    private fun invalidateView() {
        deliveryOrdersFragment.reloadData()
        detailsFragment.invalidateView()
        invalidateDetailsSelection()
    }

    /**
     * On tablets the selected order is cleared and the pane hidden when its shipping status is not
     * among the list's selected status filters. Phones keep the pushed details.
     */
    private fun invalidateDetailsSelection() {
        if (!ICDevice.isTablet()) return
        if (deliveryOrdersFragment.selectedDeliveryStatusIds.contains(detailsFragment.getOrder()?.shippingStatusId)) return
        detailsFragment.setOrder(null)
        hideDetails()
    }

    /**
     * Shows a dialog with a text field. OK with empty text only shows a toast and keeps the dialog
     * open; a non-empty reason is passed on and the dialog closes.
     */
    private fun askForReason(onReasonProvided: (reason: String) -> Unit) {
        val builder = CustomDialogBuilder(activity)
        val context = activity ?: return
        val editText = AppCompatEditText(context).apply {
            setHint(R.string.enter_reason)
        }
        builder.setView(editText)
        builder.setPositiveButton(R.string.app_general_ok) { dialog, _ ->
            val reason = editText.text.toString()
            if (TextUtils.isEmpty(reason)) {
                ICAlertDialog.toastError(R.string.please_specify_reason)
            } else {
                onReasonProvided.invoke(reason)
                dialog.dismiss()
            }
        }
        builder.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog.dismiss()
        }
        builder.show()
    }

    /**
     * Returns null when the order has no DBOrderDeliveryInfo row, which is the case for orders not
     * placed by an optimization.
     */
    private fun getOrderRoutePosition(order: DBOrder): Int? {
        val routeInfo = DBOrderDeliveryInfo.getOrderChildrenQuery(
            DBOrderDeliveryInfo::class.java, order).executeSingle<DBOrderDeliveryInfo>()
        return routeInfo?.routePosition
    }

    /**
     * Returns the current user's first non-deleted order in EnRoute status, or null;
     * hasActiveEnRouteOrder relies on this to allow at most one.
     */
    private fun getEnRouteOrder(): DBOrder? {
        return Select()
            .from(DBOrder::class.java)
            .where("isDeleted = 0")
            .and("deliveryEmployeeId = ?", UserSession.getInstance().currentUserId)
            .and("shippingStatusId = ?", Shipping.Status.EnRoute.id)
            .executeSingle<DBOrder>()
    }

    private fun hasActiveEnRouteOrder() = getEnRouteOrder() != null

    /**
     * The route starts at the en-route order's address when there is one; otherwise it starts at
     * the device location, formatted as "lat, lon".
     */
    private fun optimizeRoute() {
        selectDestination { destination ->
            val enRouteOrderAddress = getEnRouteOrder()?.shippingInfo?.address

            if (enRouteOrderAddress != null) {
                requestRouteOptimization(enRouteOrderAddress, destination)
                return@selectDestination
            }

            val onSuccess: (Location) -> Unit = { location ->
                requestRouteOptimization(locationToRequestAddressForm(location), destination)
            }
            val onError: (Exception?) -> Unit = {
                ICAlertDialog.toastError(R.string.error_request_location)
            }

            requestCurrentLocation(onSuccess, onError)
        }
    }

    /**
     * Prefills the field with the destination saved last time, or else with the current company's
     * formatted address. An empty entry is ignored; a non-empty one is saved for next time and
     * passed on.
     */
    private fun selectDestination(callback: (destinationAddress: String) -> Unit) {
        val addressForm = AddressAutocompleteFormItem(activity, null)
        addressForm.setShouldRequestPlaceInfo(false)
        addressForm.setValue(Settings.getString(ROUTE_DESTINATION_KEY, DBCompany.currentCompany()?.run {
            LocalizationManager.formatAddress(address, city, getState()?.name, zip, getCountry()?.name)
        }))

        val onSaveListener = DialogInterface.OnClickListener { _, _ ->
            val address = addressForm.value
            if (address.isNullOrEmpty()) return@OnClickListener

            Settings.putString(ROUTE_DESTINATION_KEY, address)
            callback.invoke(address)
        }

        ICAlertDialog.prompt("Select route destination", addressForm, onSaveListener)
    }

    /**
     * For example, latitude 52.5 and longitude 13.4 give "52.5, 13.4".
     */
    private fun locationToRequestAddressForm(location: Location) =
        "${location.latitude}, ${location.longitude}"

    /**
     * Runs only if at least one of the current user's delivering orders has no route position, and
     * only with at least two delivering orders. The addresses are sent in the same order as
     * deliveringOrders, so that the returned indices can be mapped back onto it.
     */
    private fun requestRouteOptimization(originAddress: String, destinationAddress: String) {
        val ordersToOptimize = Select()
            .from(DBOrder::class.java)
            .leftJoin(DBOrderDeliveryInfo::class.java).on("DBOrderDeliveryInfo.orderId = DBOrder.id")
            .where("DBOrder.isDeleted = 0")
            .and("DBOrder.shippingStatusId = ${Shipping.Status.Delivering.id}")
            .and("DBOrder.deliveryEmployeeId = '${UserSession.getInstance().currentUserId}'")
            .and("DBOrderDeliveryInfo.routePosition IS NULL")
            .exists()

        if (!ordersToOptimize) {
            ICAlertDialog.toastError(R.string.no_orders_to_optimize)
            return
        }

        val deliveringOrders = Select()
            .from(DBOrder::class.java)
            .where("DBOrder.isDeleted = 0")
            .and("DBOrder.shippingStatusId = ${Shipping.Status.Delivering.id}")
            .and("DBOrder.deliveryEmployeeId = '${UserSession.getInstance().currentUserId}'")
            .execute<DBOrder>()

        if (deliveringOrders.size < 2) {
            ICAlertDialog.toastError(R.string.route_optimization_warning_not_enough_orders)
            return
        }

        val addresses = deliveringOrders.map {
            val shippingInfo = it.shippingInfo
            LocalizationManager.formatAddress(shippingInfo.address, shippingInfo.city,
                shippingInfo.state?.name, shippingInfo.zip, shippingInfo.country?.name)
        }.toTypedArray()

        val progressDialog = ICProgressDialog.loading(R.string.optimize_route)
        val callback = object : Callback<Array<Int>?>() {
            override fun onSuccess(data: Array<Int>?) {
                progressDialog.dismiss()

                // A null result ends quietly. A result whose length differs from the sent order
                // count is rejected, because each entry must index deliveringOrders.
                data ?: return
                if (data.size != deliveringOrders.size) {
                    ICAlertDialog.toastError(R.string.route_optimization_orders_not_found)
                    return
                }

                resetRouteOptimization()

                // Position in data becomes routePosition and the value picks the order. For
                // example, [2, 0, 1] gives deliveringOrders[2] position 0, deliveringOrders[0]
                // position 1 and deliveringOrders[1] position 2.
                data.forEachIndexed { index, orderIndex ->
                    val order = deliveringOrders[orderIndex]
                    val routeInfo = DBOrderDeliveryInfo().apply {
                        this.order = order
                        this.routePosition = index
                    }
                    routeInfo.saveWithoutRelations()
                }

                deliveryOrdersFragment.reloadData()

                ICAlertDialog.toastMessage(R.string.orders_sort_route_optimization)
            }

            override fun onError(e: Exception?) {
                progressDialog.dismiss()
                ICAlertDialog.toastError(R.string.route_optimization_error)
            }
        }
        RouteOptimizationTask(originAddress, destinationAddress, callback, *addresses).execute()
    }

    /**
     * Deletes every DBOrderDeliveryInfo row, not only those of the current user, so all orders
     * lose their route position; the list is reloaded unless withDataReload is false.
     */
    private fun resetRouteOptimization(withDataReload: Boolean = true) {
        Delete().from(DBOrderDeliveryInfo::class.java).execute<DBOrderDeliveryInfo>()
        if (withDataReload) {
            deliveryOrdersFragment.reloadData()
        }
    }

    /**
     * "Optimize route" is offered on tablets or when the list is on top of the phone stack. With
     * an order selected, a toggle is also offered: Undeliverable orders can be marked Delivered,
     * and any other order can be marked Undeliverable. Actions are keyed by their displayed label.
     */
    private fun showMenu(anchorView: View, order: DBOrder?) {
        val actions = HashMap<String, Runnable>()

        if (ICDevice.isTablet() || deliveryNavigationFragment.topFragment is DeliveryOrdersFragment) {
            actions[LocalizationManager.getString(R.string.optimize_route)] = Runnable {
                optimizeRoute()
            }
        }

        order?.let {
            val orderNewStatus = if (it.shippingStatus == Shipping.Status.Undeliverable) {
                Shipping.Status.Delivered
            } else {
                Shipping.Status.Undeliverable
            }
            actions[orderNewStatus.toString()] = Runnable {
                onOrderShippingStatusChange(it, orderNewStatus)
            }
        }

        activity?.let { ICActionMenuBuilder(it).showActionsMenu(anchorView, actions) }
    }

    /**
     * Mirrors showOrderDetails: on tablets the pane is hidden, on phones the details are popped.
     * The menu is then rebuilt without an order.
     */
    private fun hideDetails() {
        if (ICDevice.isTablet()) {
            detailsContainer?.visibility = View.GONE
        } else {
            deliveryNavigationFragment.popFragmentAnimated(false)
        }
        invalidateActionsMenu(null)
    }

    /**
     * Details count as shown when the tablet pane is visible or the details fragment is on top of
     * the phone stack. Only phones get a back button that hides them. The menu button is rebuilt
     * on every call so it holds the current order. The module title is restored only when no
     * details are shown.
     */
    private fun invalidateActionsMenu(selectedOrder: DBOrder?) {
        val rootActivity = (activity as RootActivity)
        val showDetails = if (ICDevice.isTablet()) {
            detailsContainer?.visibility == View.VISIBLE
        } else {
            deliveryNavigationFragment.topFragment is DeliveryOrderDetailsFragment
        }
        if (showDetails && !ICDevice.isTablet()) {
            rootActivity.setUpBackButton(Type.DELIVERY) { hideDetails() }
        } else {
            rootActivity.setUpBackButton(Type.DELIVERY, null)
        }

        val menuButton = LayoutInflater.from(activity).inflate(R.layout.view_module_action, null)
        menuButton.findViewById<MaterialGlyphView>(R.id.actionView).setText(com.velmeren.isskit.R.string.ic_more_vert)
        menuButton.setOnClickListener { showMenu(menuButton, selectedOrder) }
        rootActivity.setModuleActionsViews(Type.DELIVERY, listOf(menuButton))

        if (!showDetails) {
            rootActivity.setModuleTitle(Type.DELIVERY.titleId)
        }
    }

    companion object {
        /**
         * Settings key under which the last chosen route destination is stored.
         */
        const val ROUTE_DESTINATION_KEY = "routeDestinationKey"

        /**
         * Sent with the permission request and compared with the request id in the permission
         * result broadcast.
         */
        @JvmStatic
        val LOCATION_PERMISSION_REQUEST_CODE = 1011
    }
}
