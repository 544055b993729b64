/*
 * Handles orders placed on a self-service kiosk that arrive through local sync, completes them on
 * this device and answers the kiosk over UDP. A broadcast receiver accepts arriving orders whose
 * source is SumupKiosk. A duplicate gets an orderAlreadyExists reply. A new order has its
 * relations reloaded, a customer resolved, and its salesperson, tips, categories, SKUs and
 * external discounts filled in. It then goes down one of two paths. On-hold orders serve as
 * discount-calculation requests, answered and then mostly deleted. Finalized orders are finalized,
 * queued for SMS, and synced, answered and printed on a server device. A second receiver keeps the
 * payment SDK's terminal role in step with this device's local sync role.
 */
package com.velmeren.Syncronization.Specific.Sumup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.activeandroid.query.Select
import com.velmeren.DB.Models.DBCompany
import com.velmeren.DB.Models.DBCustomer
import com.velmeren.DB.Models.DBDiscount
import com.velmeren.DB.Models.DBExternalMapping
import com.velmeren.DB.Models.DBOrder
import com.velmeren.DB.Models.DBOrderItem
import com.velmeren.DB.Models.DBOrderSmsReceipt
import com.velmeren.DB.Models.DBRegisterTask
import com.velmeren.Devices.Printer.ReceiptSettings
import com.velmeren.Helpers.DeviceManager
import com.velmeren.Helpers.Settings
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager
import com.velmeren.Syncronization.Managers.OrdersSyncManager
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.SumupFiscalizationProcessing
import com.velmeren.UI.Modules.Register.Subpages.Discount.DiscountPopupFragment
import com.velmeren.UI.RootPage.RootActivity
import com.velmeren.UserSession
import com.velmeren.isskit.DB.SyncableEntity
import com.velmeren.isskit.Helpers.BroadcastManager
import com.velmeren.isskit.Helpers.Callback
import com.velmeren.isskit.Helpers.ICPhoneNumber
import com.velmeren.isskit.Helpers.LogManager
import com.fenvevo.tapi.sdk.domain.model.Customer
import com.fenvevo.tapi.sdk.manager.Role
import com.fenvevo.tapi.sdk.manager.TapiSDK
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// Payloads

private const val APPLIED_DISCOUNT_IDS_KEY = "appliedDiscountIds"

/**
 * These keys and type names match the strings that buildJson writes as literals.
 */
private const val DECLINED_DISCOUNT_IDS_KEY = "declinedDiscountIds"

private const val DISCOUNT_VALIDATION_RESULT_KEY = "discountValidationResult"

private const val ERROR_MESSAGE_KEY = "errorMessage"

private const val MESSAGE_KEY = "message"

private const val MESSAGE_TYPE_AUTOMATED_DISCOUNT_CALCULATION = "AutomatedDiscountCalculation"

private const val MESSAGE_TYPE_DISCOUNT_CALCULATION = "MappedDiscountCalculation"

private const val MESSAGE_TYPE_ERROR = "error"

private const val MESSAGE_TYPE_EXISTS = "orderAlreadyExists"

private const val MESSAGE_TYPE_KEY = "type"

private const val MESSAGE_TYPE_SUCCESS = "success"

private const val NOT_FOUND_EXTERNAL_IDS_KEY = "notFoundExternalIds"

private const val OBJECT_LIST_KEY = "objects"

object SumUpKioskManager {

    @JvmField
    var isForeground = false

    /**
     * SupervisorJob keeps one failed reply or discount flow from cancelling the others.
     * Main.immediate runs a launched block at once when already on the main thread, so the
     * database work in those blocks runs on main, while sending switches to IO.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * If an extra is missing, the source defaults to -1 and the order id to 0, and the checks
     * below judge those defaults. The order must also already exist in the local database,
     * otherwise nothing happens.
     */
    private val mLocalSyncOrderDidArrive: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val sourceId = intent.getIntExtra("LOCAL_SYNC_ORDER_SOURCE_ID_KEY", -1)
            val orderMid = intent.getLongExtra("LOCAL_SYNC_ORDER_MID_KEY", 0)
            if (!SyncableEntity.isValidEntityId(orderMid) || DBOrder.OrderSource.fromId(sourceId) != DBOrder.OrderSource.SumupKiosk) {
                return
            }
            val order = DBOrder.findByMobileId(DBOrder::class.java, orderMid) ?: return
            val exists = intent.getBooleanExtra("LOCAL_SYNC_ORDER_EXISTS_KEY", false)
            val payload = intent.getStringExtra("LOCAL_SYNC_ORDER_RAW_KEY")
            // The exists flag comes from local sync and decides between a duplicate reply and full
            // processing.
            if (exists) {
                handleDuplicateOrder(order, payload)
            } else {
                handleNewOrder(order, payload)
            }
        }
    }

    private val mLocalSyncStateDidChange: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            when (intent.action) {
                "LOCAL_SYNC_SERVER_DID_START" -> {
                    updateTapiLocalSyncRoleIfNeeded(LocalSyncManager.DeviceRole.Server, isEnabled = true)
                    return
                }
                "LOCAL_SYNC_SERVER_DID_STOP" -> {
                    // With local sync still enabled, a null device role is passed, which maps to
                    // Role.Undefined. With local sync disabled, the terminal role is left
                    // unchanged.
                    if (LocalSyncManager.isLocalSyncEnabled()) {
                        updateTapiLocalSyncRoleIfNeeded(isEnabled = true)
                    }
                    return
                }
            }

            // The typed getSerializableExtra overload exists only from API 33. On older versions
            // the cast gives null if the extra is missing or has another type.
            val role = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("DEVICE_ROLE_KEY", LocalSyncManager.DeviceRole::class.java)
            } else {
                intent.getSerializableExtra("DEVICE_ROLE_KEY") as? LocalSyncManager.DeviceRole
            }
            val isEnabled = intent.getBooleanExtra("IS_ENABLED_KEY", false)

            // An enabled Server role reported here is skipped. In this receiver the Server role is
            // set only on LOCAL_SYNC_SERVER_DID_START.
            if (role == LocalSyncManager.DeviceRole.Server && isEnabled) {
                return
            }

            // The remaining cases: disabled clears the role, Client maps to Role.Client, and a
            // null role maps to Role.Undefined.
            updateTapiLocalSyncRoleIfNeeded(role, isEnabled)
        }
    }

    fun observeLocalSyncOrderDidArriveBroadcast(isObserving: Boolean) {
        // Both receivers are registered or unregistered together, so a true call needs a matching
        // false call to undo it.
        BroadcastManager.observeBroadcasts(isObserving, mLocalSyncOrderDidArrive, "LOCAL_SYNC_ORDER_DID_ARRIVE")
        BroadcastManager.observeBroadcasts(isObserving, mLocalSyncStateDidChange,
            "LOCAL_SYNC_STATE_DID_CHANGE",
            "LOCAL_SYNC_SERVER_DID_START",
            "LOCAL_SYNC_SERVER_DID_STOP")
    }

    private fun handleDuplicateOrder(order: DBOrder, orderPayload: String?) {
        // The reply is sent asynchronously. The log below runs first and does not wait for the
        // send.
        scope.launch{
            val result = ResultType.AlreadyExists(order.toMapRepresentation())
            trySendKioskResponse(result, order)
        }
        SumUpManager.log("SumUp Kiosk external order(duplicate) received via LocalSync: %s, order: %s",
            orderPayload ?: "no payload", order.toMapRepresentation().let { JSONObject(it) } )
    }

    private fun handleNewOrder(order: DBOrder, orderPayload: String?) {
        // Reloading first means the log, the customer lookup and enrichment all see the items,
        // tips, taxes, payments and attributes stored by local sync.
        reloadOrderRelations(order)
        SumUpManager.log("SumUp Kiosk external order received via LocalSync(%s), payload: %s, order: %s",
            if (order.isOnHold()) "onHold" else "finalized", orderPayload ?: "no payload", order.toMapRepresentation().let { JSONObject(it) } )

        scope.launch {
            getCustomerAndFinalizeOrder(order)
        }
    }

    private fun reloadOrderRelations(order: DBOrder) {
        order.reloadItems()
        order.reloadTips()
        order.reloadOrderTaxes()
        order.reloadPayments()
        order.reloadCustomAttributes()
    }

    /**
     * The SDK customer is built from the first name only, and the last name is passed separately
     * for the case where a customer is created. Both outcomes lead to finalization. On error, or
     * on a null success result, the guest customer is used.
     */
    fun getCustomerAndFinalizeOrder(order: DBOrder) {
        val customerInfo = order.customerInfo

        if (customerInfo != null) {
            val customer = Customer(
                name = customerInfo.firstName,
                email = customerInfo.email,
                phone = customerInfo.cellPhone
            )
            SumUpManager.findOrCreateCustomer(
                externalCustomer = customer,
                isRemoteSearchNeeded = true,
                callback = object : Callback<DBCustomer>() {
                    override fun onSuccess(result: DBCustomer?) {
                        retrieveRequiredOrderDataAndFinalizeOrder(order, result)
                    }
                    override fun onError(ex: Exception?) {
                        retrieveRequiredOrderDataAndFinalizeOrder(order)
                    }
                },
                lastNameForNewCustomer = customerInfo.lastName
            )
        } else {
            retrieveRequiredOrderDataAndFinalizeOrder(order)
        }
    }

    /**
     * Only discounts that are not deleted and have an external ID are queried. Expiry is then
     * filtered in memory on the query result.
     */
    fun getAvailableDiscounts() : List<DBDiscount> {
        return Select().from(DBDiscount::class.java)
            .where("isDeleted = 0")
            .and("externalId IS NOT NULL")
            .execute<DBDiscount>()
            .filter { !it.isExpired }
    }

    /**
     * If neither the given customer nor a guest customer exists, the kiosk gets an error reply and
     * the order is neither enriched nor saved.
     */
    fun retrieveRequiredOrderDataAndFinalizeOrder(order: DBOrder, customer: DBCustomer? = null) {
        val resolvedCustomer = customer ?: DBCustomer.getGuestCustomer()

        if (resolvedCustomer == null) {
            scope.launch {
                val result = ResultType.Error(errorMessage = "Error getting customer")
                trySendKioskResponse(result, order)
            }
            return
        }

        order.setCustomerWithoutRelations(resolvedCustomer)
        enrichOrderData(order)
        // The order is saved after enrichment, so both the on-hold path and the finalize path
        // start from stored data.
        order.saveWithRelations()

        if (order.isOnHold()) {
            handleOnHoldOrder(order)
        } else {
            handleFinalizedOrder(order)
        }
    }

    private fun enrichOrderData(order: DBOrder) {
        setSalesPersonId(order)
        setItemsCategoriesAndSku(order)
        mapExternalDiscountsIfNeeded(order)
    }

    /**
     * When discounts automation is not disabled, the order is recalculated, sent back and deleted.
     * In mapped mode, an order with no discount IDs is saved and kept without a reply. An order
     * for which the store has no mapped discounts gets an error reply and is deleted. Otherwise
     * order-level and item-level discounts each produce their own MappedDiscountCalculation reply.
     */
    private fun handleOnHoldOrder(order: DBOrder) {
        scope.launch {
            val customAttributes = order.getCustomAttributes()
            val isAutomatedDiscountMode = !order.isDiscountsAutomationDisabled

            if (isAutomatedDiscountMode) {
                handleAutomatedDiscountCalculation(order)
                return@launch
            }

            val hasOrderLevelDiscount = !customAttributes.orderLevelDiscountExternalId.isNullOrBlank()
            val hasItemLevelDiscounts = order.items.any { item -> !item.getCustomAttributes().discountExternalIds.isNullOrEmpty() }

            if (!hasOrderLevelDiscount && !hasItemLevelDiscounts) {
                order.saveWithRelations()
                return@launch
            }

            val storeAvailableDiscounts = getAvailableDiscounts()

            if (storeAvailableDiscounts.isEmpty()) {
                handleNoDiscountsAvailable(order)
                return@launch
            }

            // When both levels are present, the kiosk receives two replies. The second is built
            // after the item discounts are set, so it also carries the order-level result already
            // applied to the order.
            if (hasOrderLevelDiscount) {
                val discountValidationResult = applyOrderLevelDiscount(order, storeAvailableDiscounts)
                val result = ResultType.MappedDiscountCalculation(order.toMapRepresentation(), discountValidationResult)
                trySendKioskResponse(result, order)
            }

            if (hasItemLevelDiscounts) {
                val discountValidationResult = applyItemLevelDiscounts(order, storeAvailableDiscounts)
                // Called before the order is serialized, so the reply is built from the order as
                // it stands after this call.
                order.onOrderChanged()
                val result = ResultType.MappedDiscountCalculation(order.toMapRepresentation(), discountValidationResult)
                trySendKioskResponse(result, order)
                order.deleteWithRelations()
                return@launch
            }

            // Only the order-level-only case reaches this line, after its reply has been sent.
            order.deleteWithRelations()
        }

    }

    /**
     * The order only carries the calculation: it is recalculated through onOrderChanged,
     * serialized into the reply and then deleted.
     */
    suspend fun handleAutomatedDiscountCalculation(order: DBOrder) {
        order.onOrderChanged()
        val result = ResultType.AutomatedDiscountCalculation(order.toMapRepresentation())
        trySendKioskResponse(result, order)
        order.deleteWithRelations()
    }

    /**
     * The kiosk gets the unchanged order together with an error text in the validation result, and
     * the temporary order is removed.
     */
    suspend fun handleNoDiscountsAvailable(order: DBOrder) {
        val result = ResultType.MappedDiscountCalculation(
            orderMap = order.toMapRepresentation(),
            discountValidationResult = DiscountValidationResult(
                errorMessage = "No mapped discounts available in the store to map external IDs"
            )
        )
        trySendKioskResponse(result, order)
        SumUpManager.log("SumUp Kiosk Channel 1: No discounts available in the store to map external IDs")
        order.deleteWithRelations()
    }

    /**
     * A SumUp mapping with a random UUID is created only when the order has none. The order is
     * then finalized, an SMS receipt is queued if allowed, and a data-changed broadcast is sent.
     */
    private fun handleFinalizedOrder(order: DBOrder) {
        // SumUp order mapping
        val externalMapping = order.getExternalMapping(DBExternalMapping.CONNECTION_TYPE_SUMUP)
        if (externalMapping == null) {
            DBExternalMapping.createForSumUpOrder(UUID.randomUUID().toString(), order.mobileId)
        }

        order.finalizeAndSave()
        trySendSmsIfNeeded(order)
        BroadcastManager.sendBroadcast(Intent(SyncableEntity.getDataDidChangeEventName(DBOrder::class.java)))

        // Only a local sync server syncs the order, replies to the kiosk, prints and requests
        // fiscalization. On other devices this method sends no reply.
        if (LocalSyncManager.isServer()) {
            scope.launch(Dispatchers.Main) {
                OrdersSyncManager.syncOrderIfNeeded(order, false)
                trySendKioskResponse(ResultType.Success(order.toMapRepresentation()), order)

                printReceipts(order)

                // Fiscalization runs only when the order has no fiscalization info yet and
                // SumUpManager asks for it.
                if (order.getCustomAttributes().sumupFiscalizationInfo.isNullOrBlank() == true && SumUpManager.shouldRequestFiscalizationInfo() == true) {
                    SumupFiscalizationProcessing().apply { setOrder(order) }.execute()
                }
            }
        }
    }

    /**
     * An ID that matches no store discount is returned in notFoundExternalIds without validation.
     * For example, "abc" with no match gives notFoundExternalIds ["abc"]. A matched discount is
     * validated through the callback API, which suspendCoroutine turns into a single result.
     */
    suspend fun applyOrderLevelDiscount(order: DBOrder, storeAvailableDiscounts: List<DBDiscount>): DiscountValidationResult {
        val externalDiscountsExternalId = order.getCustomAttributes().orderLevelDiscountExternalId ?: ""
        val orderLevelDiscount = findDiscountByExternalId(storeAvailableDiscounts, externalDiscountsExternalId)

        if (orderLevelDiscount == null) {
            val errorMessage =  "Order-level discount with externalId '$externalDiscountsExternalId' not found"
            SumUpManager.log("SumUp Kiosk Channel 1: $errorMessage")
            return DiscountValidationResult(
                notFoundExternalIds = listOf(externalDiscountsExternalId)
            )
        }

        return suspendCoroutine { continuation ->
            DiscountPopupFragment.validateDiscounts(order, order.customer, order.cashier, listOf(orderLevelDiscount), null, object : Callback<Void>() {
                override fun onSuccess(result: Void?) {
                    order.applyDiscounts(listOf(orderLevelDiscount))
                    order.onOrderChanged()

                    // Validation passing is not enough: the discount must also appear among the
                    // order discounts after it is applied.
                    val isApplied = order.orderDiscounts.any { discountInfo ->
                        discountInfo.discountMobileId == orderLevelDiscount.mobileId
                    }

                    if (isApplied) {
                        continuation.resume(DiscountValidationResult(appliedDiscountIds = listOf(orderLevelDiscount.externalId ?: "")))
                    } else {
                        // Sends the rejection through the error path, so the continuation is
                        // resumed exactly once, with a declined result.
                        onError(Exception("Order-level discount was declined in final validation step"))
                    }
                }

                override fun onError(ex: Exception?) {
                    SumUpManager.log("SumUp Kiosk Channel 1: Error applying order-level discounts: %s", ex?.message)
                    continuation.resume(
                        DiscountValidationResult(
                            declinedDiscountIds = listOf(orderLevelDiscount.externalId ?: ""),
                            errorMessage = ex?.message
                        )
                    )
                }
            })
        }
    }

    /**
     * Items are validated one at a time, in order, because each tryApplyItemDiscount call
     * suspends. For example, an item with IDs ["x","y"], where only x is found and accepted, adds
     * x's stored external ID to applied and "y" to notFound. The applied IDs are the store's own
     * external IDs, which can be longer than the requested ones because matching also accepts a
     * suffix.
     */
    suspend fun applyItemLevelDiscounts(order: DBOrder, storeAvailableDiscounts: List<DBDiscount>): DiscountValidationResult {
        val appliedDiscountIds = mutableListOf<String>()
        val declinedDiscountIds = mutableListOf<String>()
        val notFoundDiscountIds = mutableListOf<String>()
        val errorMessages = mutableListOf<String>()

        order.items.forEach { item ->
            val discountExternalIds = item.getCustomAttributes().discountExternalIds
            if (discountExternalIds.isNullOrEmpty()) {
                return@forEach
            }

            val itemDiscounts = discountExternalIds.mapNotNull { externalId ->
                val discount = findDiscountByExternalId(storeAvailableDiscounts, externalId)
                if (discount == null) {
                    notFoundDiscountIds.add(externalId)
                    null
                } else {
                    discount
                }
            }

            // When none of an item's IDs match, the item is skipped without validation.
            if (itemDiscounts.isEmpty()) {
                return@forEach
            }

            val result = tryApplyItemDiscount(order, item, itemDiscounts)
            appliedDiscountIds.addAll(result.appliedDiscountIds)
            declinedDiscountIds.addAll(result.declinedDiscountIds)
            result.errorMessage?.let { errorMessages.add("Item ${item.displayName}: $it") }
        }

        // For example, errors on two items give "Item Latte: msg1; Item Bagel: msg2". No errors
        // gives null.
        val finalErrorMessage = if (errorMessages.isEmpty()) null else errorMessages.joinToString("; ")

        return DiscountValidationResult(
            appliedDiscountIds = appliedDiscountIds,
            declinedDiscountIds = declinedDiscountIds,
            notFoundExternalIds = notFoundDiscountIds,
            errorMessage = finalErrorMessage
        )
    }

    private suspend fun tryApplyItemDiscount(
        order: DBOrder,
        item: DBOrderItem,
        discounts: List<DBDiscount>
    ): DiscountValidationResult {
        // All discounts of one item are validated together, so they are either all applied or all
        // declined. Discounts without an external ID are left out of the ID lists.
        return suspendCoroutine { continuation ->
            val discountsMap = mapOf(item to discounts)

            DiscountPopupFragment.validateDiscounts(order, order.customer, order.cashier, null, discountsMap, object : Callback<Void>() {
                override fun onSuccess(result: Void?) {
                    item.setItemLevelDiscountsToApply(discounts)
                    val discountExternalIds = discounts.mapNotNull { it.externalId }
                    // The continuation resumes before the log call, so the log runs after the
                    // caller may already have continued.
                    continuation.resume(DiscountValidationResult(appliedDiscountIds = discountExternalIds))
                    SumUpManager.log("SumUp Kiosk Channel 1: Item-level discounts %s applied to item %s", discounts.joinToString { it.formattedName }, item.displayName)
                }

                override fun onError(ex: Exception?) {
                    val discountExternalIds = discounts.mapNotNull { it.externalId }
                    SumUpManager.log("SumUp Kiosk Channel 1: Error applying item-level discounts %s to %s: %s", discounts.joinToString { it.formattedName }, item.displayName, ex?.message)
                    continuation.resume(
                        DiscountValidationResult(
                            declinedDiscountIds = discountExternalIds,
                            errorMessage = ex?.message
                        )
                    )
                }
            })
        }
    }

    // Matches either the exact external id or a stored id ending with it
    private fun findDiscountByExternalId(discounts: List<DBDiscount>, externalId: String): DBDiscount? =
        discounts.find { it.externalId == externalId || it.externalId?.endsWith(externalId) == true }

    /**
     * Handles order discounts that carry an external ID but no discountId. A matching store
     * discount is copied into each of them, by exact ID or by suffix (for example, "10" matches a
     * stored "AB-10"), and the first match in query order wins. Unmatched discounts stay as they
     * are and are logged.
     */
    private fun mapExternalDiscountsIfNeeded(order: DBOrder) {
        val externalOrderDiscounts = order.orderDiscounts.filter { it.discountId == null && !it.externalId.isNullOrEmpty() }

        if (externalOrderDiscounts.isEmpty()) return

        val availableDiscounts = getAvailableDiscounts()

        externalOrderDiscounts.forEach { orderDiscount ->
            val discount = findDiscountByExternalId(availableDiscounts, orderDiscount.externalId ?: "")

            if (discount == null) {
                LogManager.log("SumUp Kiosk Discounts: Discount with externalId: %s not found", orderDiscount.externalId)
                return@forEach
            }

            orderDiscount.apply {
                discountId = discount.serverId
                discountMobileId = discount.mobileId
                name = discount.formattedName
                code = discount.couponCode
                saveWithRelations()
            }

            LogManager.log("SumUp Kiosk Discounts: %s applied to order item: %s", orderDiscount, orderDiscount.orderItem)
        }
    }

    /**
     * Only missing salesperson IDs on the order and its payments are filled with the current user.
     * Existing values are kept.
     */
    private fun setSalesPersonId(order: DBOrder) {
        val currentUserId = UserSession.getInstance().currentUserId

        if (order.salesPersonId == null) {
            order.salesPersonId = currentUserId
        }

        for (payment in order.payments) {
            if (payment.salesPersonId == null) {
                payment.salesPersonId = currentUserId
            }
        }

        processTips(order, currentUserId)
    }

    /**
     * A tip with an amount of 0 or less is marked deleted and not inserted. A positive tip with no
     * employee is given to the salesperson. Every tip is saved afterwards, the removed ones
     * included.
     */
    private fun processTips(order: DBOrder, salesPersonId: Int) {
        SumUpManager.log("SumUp Kiosk tip before processing: %s", order.getTips())
        for (tip in order.getTips()) {
            if (tip.amount <= 0) {
                SumUpManager.log("SumUp Kiosk tip removed: %s", tip)
                tip.isInserted = false
                tip.markAsDeleted()
            } else if (tip.employeeId == null) {
                tip.employeeId = salesPersonId
                SumUpManager.log("SumUp Kiosk tip assigned to sales person %s", salesPersonId)
            }

            tip.saveWithRelations()
        }
    }

    /**
     * The top-level category name and the SKU are copied only when present. Each item is saved and
     * evicted from the cache, and the order's items are reloaded afterwards so its list holds
     * fresh instances.
     */
    private fun setItemsCategoriesAndSku(order: DBOrder) {
        SumUpManager.log("SumUp Kiosk setting categories and SKUs for order items: %s", order.items)
        for (item in order.items) {
            val productService = item.productService
            SumUpManager.log("SumUp Kiosk processing sku and categories for order item: %s, productService: %s, sku: %s", item, productService, productService?.sku)
            productService?.category?.topLevelCategory?.let { topLevelCategory ->
                item.categoryName = topLevelCategory.name
            }

            productService?.sku?.let { sku ->
                item.sku = sku
            }

            item.saveWithoutRelations()
            item.removeFromCache()
            SumUpManager.log("SumUp Kiosk item saved with sku: %s, categoryName: %s, orderItem: %s", item.sku, item.categoryName, item)
        }

        order.reloadItems()
    }

    /**
     * Creates up to three print tasks. A QR task needs enabled QR printers and an item with QR
     * info. A receipt task needs the autoPrintReceipt setting. A kitchen task, which carries the
     * processing start date, is created only while RootActivity is not in the foreground.
     */
    fun printReceipts(order: DBOrder) {
        val orderMobileId = order.mobileId
        val processingStartDate = order.processingStartDate

        val isQrPrintersEnabled = DeviceManager.getEnabledQRPrinters().isNotEmpty()
        val hasItemWithQrCodeInfo = order.items.any { item -> item.qrCodeInfoOrNull != null  }
        val isAutoPrintReceiptEnabled = Settings.getBool("autoPrintReceipt")

        if (isQrPrintersEnabled && hasItemWithQrCodeInfo) {
            DBRegisterTask.createPrintTask(orderMobileId, null, ReceiptSettings.RenderMode.QR_PRINT)
        }
        if (isAutoPrintReceiptEnabled) {
            DBRegisterTask.createPrintTask(orderMobileId, null, ReceiptSettings.RenderMode.RECEIPT_PRINT)
        }
        if (!RootActivity.isInForeground) {
            DBRegisterTask.createPrintTask(orderMobileId, processingStartDate, ReceiptSettings.RenderMode.KITCHEN_PRINT)
        }
    }

    /**
     * Nothing is sent when the order has no kioskAddress or the address does not parse. Callers go
     * on in either case.
     */
    suspend fun trySendKioskResponse(resultType: ResultType, order: DBOrder) {
        withContext(Dispatchers.IO) {
            val kioskAddress = order.getCustomAttributes().kioskAddress ?: return@withContext
            val (ipAddress, port) = parseKioskAddress(kioskAddress) ?: return@withContext
            val jsonObject = buildJson(resultType)
            sendMessage(ipAddress, port, jsonObject)
        }
    }

    /**
     * Splits on ":" and takes the first part as the host and the second as the port, ignoring any
     * extra parts. For example, "host:5000" gives ("host", 5000), while "host" or "host:abc" gives
     * null.
     */
    fun parseKioskAddress(address: String): Pair<String, Int>? {
        val parts = address.split(":")
        if (parts.size < 2) {
            return null
        }
        val ipAddress = parts[0]
        val port = parts[1].toIntOrNull()
        if (port == null) {
            return null
        }

        return ipAddress to port
    }

    /**
     * Sends a single UDP datagram from a new socket, which use closes. No acknowledgement is
     * expected. Failures are logged rather than thrown, so callers go on, for example to delete
     * the order.
     */
    suspend fun sendMessage(ipAddress: String, port: Int, jsonObject: JSONObject) {
        withContext(Dispatchers.IO) {
            try {
                val message = jsonObject.toString().toByteArray(Charsets.UTF_8)
                val serverAddress = InetAddress.getByName(ipAddress)
                val packet = DatagramPacket(message, message.size, serverAddress, port)

                DatagramSocket().use { socket ->
                    socket.send(packet)
                    SumUpManager.log("SumUp Kiosk message sent via UDP protocol: %s", jsonObject.toString())
                }
            } catch (e: Exception) {
                SumUpManager.log("SumUp Kiosk error sending UDP message: %s, error message: %s", e.toString(), e.message.toString())
            }
        }
    }

    /**
     * Every reply has a type key. Success, orderAlreadyExists and AutomatedDiscountCalculation
     * replies carry message.objects holding the order. Error replies carry message as plain text.
     * MappedDiscountCalculation replies add discountValidationResult next to the order list.
     */
    fun buildJson(resultType: ResultType): JSONObject {
        return when (resultType) {
            is ResultType.Success -> buildJsonWithOrderList(
                type = "success",
                orderMap = resultType.orderMap
            )
            is ResultType.Error -> JSONObject().apply {
                put("type", "error")
                put("message", resultType.errorMessage)
            }
            is ResultType.AlreadyExists -> buildJsonWithOrderList(
                type = "orderAlreadyExists",
                orderMap = resultType.orderMap
            )
            is ResultType.MappedDiscountCalculation -> JSONObject().apply {
                put("type", "MappedDiscountCalculation")
                put("discountValidationResult", resultType.toMapRepresentation().let { JSONObject(it) })
                put("message", JSONObject().apply {
                    put("objects", JSONArray().put(JSONObject(resultType.orderMap)))
                })
            }
            is ResultType.AutomatedDiscountCalculation -> buildJsonWithOrderList(
                type = "AutomatedDiscountCalculation",
                orderMap = resultType.orderMap
            )
        }
    }

    private fun buildJsonWithOrderList(type: String, orderMap: Map<String, Any>): JSONObject =
        JSONObject().apply {
            put("type", type)
            put("message", JSONObject().apply {
                put("objects", JSONArray().put(JSONObject(orderMap)))
            })
        }

    private fun trySendSmsIfNeeded(order: DBOrder) {
        val company = DBCompany.currentCompany()
        val customer = order.customer
        // The cell phone is tried first, then the phone. An empty string is passed when the
        // customer has neither.
        val customerToPhone =  customer?.cellPhone ?: customer?.phone ?: ""
        val iCPhoneNumber = ICPhoneNumber(customerToPhone, customer?.phoneCountryTwoLetterIsoCode)

        val isAutomaticSendEnabled = Settings.getBool("autoSendTextReceipt")
        val canSendTextReceipt = company?.isSmsReceiptsEnabled == true && iCPhoneNumber.isValid

        // This only saves a DBOrderSmsReceipt row with the national number, and only when
        // automatic sending is on, the company allows SMS receipts and the number is valid.
        if (isAutomaticSendEnabled && canSendTextReceipt) {
            val smsReceipt = DBOrderSmsReceipt().apply {
                phoneNumber = iCPhoneNumber.nationalNumber
                orderMobileId = order.mobileId
            }

            smsReceipt.saveWithoutRelations()
        }
    }

    @JvmStatic
    fun updateTapiLocalSyncRoleIfNeeded(deviceRole: LocalSyncManager.DeviceRole? = null, isEnabled: Boolean) {
        // Does nothing when SumUp is unavailable or no SDK instance exists.
        if (!SumUpManager.isAvailable()) {
            return
        }

        val tapiInstance = TapiSDK.get() ?: return

        if (!isEnabled) {
            // A disabled local sync clears the terminal role.
            tapiInstance.setTerminalRole(null)
            return
        }

        // The port falls back to 44000 when the setting is missing. The current company ID is
        // passed as a string.
        val port = Settings.getInt("LOCAL_SYNC_SERVER_PORT_KEY", 44000)
        val companyId = UserSession.getInstance().currentCompanyId.toString()

        // A null role, or any role other than Server or Client, becomes Role.Undefined.
        val role = when (deviceRole) {
            LocalSyncManager.DeviceRole.Server -> Role.Server(companyId = companyId, port = port)
            LocalSyncManager.DeviceRole.Client -> Role.Client(companyId = companyId, port = port)
            else -> Role.Undefined
        }

        tapiInstance.setTerminalRole(role)
    }
}
