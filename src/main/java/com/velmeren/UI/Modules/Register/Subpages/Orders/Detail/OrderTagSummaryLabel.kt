/*
 * Shows an order summary: a header with date, type, register, customer and tag, then one bold line
 * per item or modifier unit that the given tags make printable. fillWithModel fills the header,
 * clears the container and expands quantities into an upper-case name list. It hands that list to
 * displayNames, which sorts it and either lists every entry or groups equal names into "count x
 * name" lines. setSummaryGroupingEnabled only affects fills made after it is called.
 */
package com.velmeren.UI.Modules.Register.Subpages.Orders.Detail

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.velmeren.DB.Models.DBOrder
import com.velmeren.DB.Models.DBOrderItem
import com.velmeren.Devices.Printer.ReceiptSettings
import com.velmeren.Helpers.ICDevice
import com.velmeren.R
import com.velmeren.isskit.Helpers.LogManager

class OrderTagSummaryLabel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    
    private var isGroupingEnabled = false
    /**
     * Child views are looked up by id on first use and cached, so the layout must already be
     * inflated into this view.
     */
    private val mOrderDateTextView: TextView by lazy { findViewById(R.id.orderDate) }
    private val mOrderTypeTextView: TextView by lazy { findViewById(R.id.orderType) }
    private val mRegisterNameTextView: TextView by lazy { findViewById(R.id.registerName) }
    private val mCustomerNameTextView: TextView by lazy { findViewById(R.id.customerName) }
    private val mOrderTag: TextView by lazy { findViewById(R.id.orderTag) }
    private val mModifiersContainer: LinearLayout by lazy { findViewById(R.id.item_info_container) }
    private var settings: ReceiptSettings = ReceiptSettings()
    /**
     * getDimension returns pixels, and dividing by density gives a dp number that addTextView
     * applies as sp, so the user's font scale still enlarges it.
     */
    private val textSizeSp: Float by lazy {
        val dm: DisplayMetrics = context.resources.displayMetrics
        context.resources.getDimension(R.dimen.fixed_large_kitchen_receipt_font_size) / dm.density
    }
    
    fun fillWithModel(order: DBOrder?, items: List<DBOrderItem>, printableTags: List<String>?) {
        // A null order, null tags or an empty tag list returns before anything changes, so an
        // earlier call's header and lines stay on screen.
        order ?: return
        printableTags ?: return
        if (printableTags.isEmpty()) return
        
        fillHeader(order)
        
        mModifiersContainer.removeAllViews()
        val allNames = mutableListOf<String>()
        for (item in items) {
            // Items with zero or negative quantity add neither their own name nor their modifiers.
            if (item.quantity <= 0) continue
            val itemQuantityInt = item.quantity.toInt()
            val itemName = item.kitchenName?.trim()?.toString()
            // The item's own name needs a non-blank kitchen name and a tag match, but its
            // modifiers are checked separately below, so they can appear without it.
            if (!itemName.isNullOrEmpty() && item.isPrintableByTags(printableTags)) {
                repeat(itemQuantityInt) {
                    allNames.add(itemName.uppercase())
                }
            }
            try {
                // A null modifier list makes !! throw, and the catch logs it and moves on, keeping
                // names already collected.
                item.getMenuModifiers()!!.let { modifiers ->
                    if (modifiers.isNotEmpty()) {
                        for (modifier in modifiers) {
                            if (modifier.isDeleted || !modifier.isPrintableByTags(printableTags)) {
                                continue
                            }
                            val modifierName = modifier.modifierName?.trim()?.toString()
                            if (modifierName.isNullOrEmpty()) {
                                continue
                            }
                            // A missing modifier quantity counts as one.
                            val modifierQuantity = modifier.quantity?.toInt() ?: 1
                            // Modifier quantity scales with item quantity: an item of quantity 2
                            // with a modifier of quantity 3 adds the name six times.
                            repeat(modifierQuantity * itemQuantityInt) {
                                allNames.add(modifierName.uppercase())
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                LogManager.log(e)
            }
        }
        displayNames(allNames)
    }
    
    private fun displayNames(names: List<String>) {
        if (names.isEmpty()) return
        if (isGroupingEnabled) {
            // Example: names B, A, B become the lines "1 x A" and "2 x B", ordered by name.
            val namesCount = mutableMapOf<String, Int>()
            for (name in names) {
                namesCount[name] = (namesCount[name] ?: 0) + 1
            }
            namesCount.entries
                .sortedBy { it.key }
                .forEach { (name, count) ->
                    addTextView("$count x $name")
                }
        } else {
            // Without grouping, each unit gets its own line, sorted so duplicates sit together.
            names.sorted().forEach { addTextView(it) }
        }
    }
    
    private fun fillHeader(order: DBOrder) {
        // All values are computed before any text is set, so a failure leaves the header unchanged
        // and is only logged.
        try {
            val orderType = order.orderType
            val customer = order.getCustomer()
            val customerName = customer?.fullName ?: ""
            val date = order.getFormattedOrderDate(false)
            // Falls back to the first three characters of mobileId (all of a shorter id).
            val orderTag = order.orderReference?.takeIf { it.isNotEmpty() }
                ?: order.mobileId.toString().take(3)
            // A null or empty finalized register name falls back to the device's user-defined
            // name.
            val registerName = order.finalizedRegisterName?.takeIf { it.isNotEmpty() }
                ?: ICDevice.getUserDefinedName()
            
            mOrderDateTextView.text = date
            mOrderTypeTextView.text = orderType?.toString() ?: ""
            mRegisterNameTextView.text = registerName
            mCustomerNameTextView.text = customerName
            mOrderTag.text = "#$orderTag"
        } catch (e: Throwable) {
            LogManager.log(e)
        }
    }
    
    private fun addTextView(text: String) {
        val tv = TextView(context)
        tv.text = text
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
        tv.setTypeface(null, Typeface.BOLD)
        tv.setPadding(0, 4, 0, 4)
        mModifiersContainer.addView(tv)
    }
    
    fun setSummaryGroupingEnabled(enabled: Boolean) {
        this.isGroupingEnabled = enabled
    }
    
    fun setSettings(settings: ReceiptSettings) {
        this.settings = settings
    }
}
