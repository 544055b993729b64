/*
 * Shows one delivery order as an embedded compact order-details child fragment, with buttons to
 * move the shipping status on, route to the address and call the customer. setOrder stores the
 * order, hands it to the child and calls invalidateView. invalidateView does nothing until the
 * view exists, and onViewCreated calls it again, so an order set earlier is still shown. Button
 * clicks are passed to the host's EventListener rather than handled here, and the nested footer
 * swaps the money totals for an item count.
 */
package com.velmeren.UI.Modules.Delivery

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.velmeren.DB.Models.DBOrder
import com.velmeren.DB.Models.DBOrderItem
import com.velmeren.DB.Models.DBProductService
import com.velmeren.Helpers.Shipping
import com.velmeren.Helpers.Shipping.Status
import com.velmeren.Helpers.Shipping.Type
import com.velmeren.R
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsFooter
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsFragment
import com.velmeren.UI.RootPage.RootActivity
import com.velmeren.isskit.Helpers.List.ListHelper
import com.velmeren.isskit.Helpers.LocalizationManager
import com.velmeren.isskit.UI.Components.Navigation.ICFragment
import kotlin.math.roundToInt

class DeliveryOrderDetailsFragment : ICFragment() {

    private var order: DBOrder? = null

    /**
     * Created along with the fragment and reused, so setOrder can pass it the order either before
     * or after onCreateView.
     */
    private val orderDetailsFragment = DeliveryOrderDetails()

    private lateinit var oderShippingStatusButton: Button
    private lateinit var navigateButton: View
    private lateinit var callButton: View
    private lateinit var controlsLayout: View

    interface EventListener : ICFragment.EventListener {
        fun onOrderShippingStatusChange(order: DBOrder, newStatus: Status)
        fun onRouteTo(shippingInfo: Shipping.Info)
        fun onCallNumber(phoneNumber: String?)
    }

    /**
     * Narrows the inherited listener to this fragment's EventListener so the click handlers can
     * reach its three callbacks; the cast throws if the host's listener is of another type.
     */
    override fun getListener(): EventListener {
        return super.getListener() as EventListener
    }

    fun getOrder(): DBOrder? {
        return order
    }

    fun setOrder(order: DBOrder?) {
        this.order = order

        orderDetailsFragment.order = order

        invalidateView()
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_delivery_order_details, parent, false)

        oderShippingStatusButton = view.findViewById(R.id.order_shipping_status_button)
        navigateButton = view.findViewById(R.id.order_navigate_button)
        callButton = view.findViewById(R.id.call_button)
        controlsLayout = view.findViewById(R.id.controls_layout)

        // Compact layout without company info, with the footer limited to the TOTAL field.
        val settings = OrderDetailsFragment.VisibilitySettings().apply {
            showInCompactMode = true
            showCompanyInfo = false
            fieldsVisibility = OrderDetailsFooter.TOTAL
        }

        orderDetailsFragment.setVisibilitySettings(settings)

        // replace instead of add, so a recreated view puts the same child in the container rather
        // than stacking another one on top.
        childFragmentManager.beginTransaction()
            .replace(R.id.order_details_container, orderDetailsFragment)
            .commit()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        invalidateView()
    }

    fun invalidateView() {
        // Before onCreateView the lateinit views are unset and touching them would throw, so the
        // work waits for onViewCreated.
        if (view == null) {
            return
        }

        // With no order every control is hidden and the module title is left as it was.
        val order = order ?: run {
            controlsLayout.visibility = View.GONE
            return
        }

        controlsLayout.visibility = View.VISIBLE

        (activity as RootActivity).setModuleTitle("#" + (order.serverId ?: order.mobileId))

        // The button names and reports the next status in the Deliver flow, not the current one;
        // each call replaces the click listener, so it always uses the order from the latest
        // refresh.
        val status = Status.withId(order.shippingStatusId)
        val nextStatus = status.getNext(Type.Deliver)
        oderShippingStatusButton.text = nextStatus.getActionName(Type.Deliver)
        oderShippingStatusButton.setOnClickListener {
            listener?.onOrderShippingStatusChange(order, nextStatus)
        }

        // INVISIBLE rather than GONE keeps the button's space, so the other controls do not move
        // once the order reaches Delivered or Undeliverable.
        oderShippingStatusButton.visibility = if (status == Status.Delivered || status == Status.Undeliverable) View.INVISIBLE else View.VISIBLE

        navigateButton.visibility = if (status == Status.EnRoute) View.VISIBLE else View.INVISIBLE

        val shippingInfo = order.getShippingInfo()

        navigateButton.setOnClickListener {
            listener?.onRouteTo(shippingInfo)
        }

        // The shipping phone comes first and the customer's cell phone is the fallback; if both
        // are empty the result is null and the call button is hidden.
        val phoneNumber = if (TextUtils.isEmpty(shippingInfo.phone)) {
            order.getCustomer()?.cellPhone?.takeIf { it.isNotEmpty() }
        } else {
            shippingInfo.phone
        }

        // A click listener is set only when there is a number; otherwise the button is GONE, so no
        // click can reach the listener.
        phoneNumber?.let {
            callButton.setOnClickListener {
                listener?.onCallNumber(phoneNumber)
            }
        }

        callButton.visibility = if (phoneNumber == null) View.GONE else View.VISIBLE
    }

    class DeliveryOrderDetails : OrderDetailsFragment() {
        override fun createFooter(): OrderDetailsFooter {
            return DeliveryOrderFooter(activity)
        }
    }

    class DeliveryOrderFooter(context: Context?) : OrderDetailsFooter(context, R.layout.view_order_detail_footer_compact) {
        override fun showTotalInfo(orderFooterInfo: OrderFooterInfo) {
            // Items sold in EA count by their rounded quantity and any other unit counts as one;
            // for example, 2.6 EA plus 3 kg gives 3 + 1 = 4.
            val totalQty = ListHelper.sumInt(orderFooterInfo.order.getItems()) { item: DBOrderItem ->
                if (item.units === DBProductService.UnitsOfMeasure.EA) item.quantity.roundToInt() else 1
            }
            // totalQty both picks the plural form and fills the format, so 1 and 4 get different
            // wording.
            mTotalItem.value = LocalizationManager.getQuantityString(com.velmeren.isskit.R.plurals.items_format, totalQty, totalQty)

            // The subtotal is hidden so the compact footer shows only the item count.
            mSubtotalItem.isHidden = true
        }
    }
}
