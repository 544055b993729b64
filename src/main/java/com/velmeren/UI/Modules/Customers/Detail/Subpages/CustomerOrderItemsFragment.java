/*
 * Customer detail sub-page that embeds an order item list for the current customer and shows a
 * message text when the current employee lacks tickets page access. setCustomer and remote data
 * requests are passed on to the embedded list. The permission is checked again on each customer
 * change and each time the view is created.
 */
package com.velmeren.UI.Modules.Customers.Detail.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Orders.OrderItemListFragment;

public class CustomerOrderItemsFragment extends CustomerSubPageFragment {
    private final OrderItemListFragment mOrderItemListFragment = new OrderItemListFragment();

    private TextView mPageTextView;

    @Override
    public void setCustomer(DBCustomer customer) {
        super.setCustomer(customer);
        mOrderItemListFragment.setCustomer(customer);
        invalidateView();
    }

    @Override
    protected void requestRemoteDataIfNeeded() {
        mOrderItemListFragment.requestRemoteDataIfNeeded();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, mOrderItemListFragment)
                .commit();

        invalidateView();
    }

    /**
     * Returns early before the view exists, because mPageTextView is assigned in onCreateView.
     * Without permission it shows the access hint text; with permission it hides and empties that
     * text.
     */
    private void invalidateView() {
        if (getView() == null){
            return;
        }

        boolean isAllowed = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_TICKETS_PAGE);
        mPageTextView.setVisibility(isAllowed ? View.GONE : View.VISIBLE);
        mPageTextView.setText(isAllowed ? R.string.empty : R.string.check_access_tickets_page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_sub_page, container, false);
        mPageTextView = (TextView)rootView.findViewById(R.id.customer_subpage_text_view);
        return rootView;
    }
}
