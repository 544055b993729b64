/*
 * Lets a self-ordering customer pick an order type, reusing the base order-types list with
 * self-ordering layouts. The list is limited to types enabled for self ordering. A
 * SelfOrderingSubPage is attached to the created view and gets the same listener as the fragment.
 * That listener must therefore implement both event interfaces, which EventListener combines.
 */
package com.velmeren.UI.Modules.SelfOrdering.Welcome

import android.os.Bundle
import android.provider.BaseColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velmeren.DB.Models.DBOrderType
import com.velmeren.R
import com.velmeren.UI.Modules.Restaurant.OrderType.BaseOrderTypesFragment
import com.velmeren.UI.Modules.SelfOrdering.SelfOrderingSubPage
import com.velmeren.UI.Shared.Components.TwoWayView
import com.velmeren.isskit.UI.Components.CursorFragment
import com.velmeren.isskit.UI.Components.Navigation.ICFragment

class SelectOrderTypeFragment : BaseOrderTypesFragment<TwoWayView?>() {
    /**
     * Created with the fragment; it is initialised in onCreateView and given a listener in
     * setListener.
     */
    private val mSubPage = SelfOrderingSubPage()

    override fun getLayoutId(): Int =
        R.layout.fragment_so_select_order_type
    override fun getOrderTypesViewId(): Int =
        R.id.orderTypesView
    override fun getItemViewId(): Int =
        R.layout.item_so_order_type

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState).also {
            // The sub page is initialised with whatever view the base class returned.
            mSubPage.init(it)
        }
    }

    override fun setListener(listener: ICFragment.EventListener) {
        super.setListener(listener)

        // A listener that does not implement SelfOrderingSubPage.EventListener throws
        // ClassCastException here.
        mSubPage.setListener(listener as SelfOrderingSubPage.EventListener)
    }

    override fun getCursorRequest(): CursorFragment.CursorRequest =
        CursorRequest(DBOrderType::class.java, arrayOf(BaseColumns._ID), "isDeleted = 0 and isAvailableForSelfOrdering = 1", null, null)

    override fun getListener() = super.getListener() as EventListener?

    interface EventListener : BaseOrderTypesFragment.EventListener, SelfOrderingSubPage.EventListener
}
