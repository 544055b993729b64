/*
 * Customer detail sub-page that shows the current customer's orders through an OrdersListFragment
 * child, with a message text when the employee lacks tickets page access. The child exists only
 * after onViewCreated, so setCustomer and remote requests skip it until then.
 */
package com.velmeren.UI.Modules.Customers.Detail.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Orders.OrdersListFragment;

public class CustomerReceiptsFragment extends CustomerSubPageFragment {

    private TextView mPageTextView;
    private OrdersListFragment mOrdersFragment;

    @Override
    public void setCustomer(DBCustomer customer) {
        super.setCustomer(customer);

        if (mOrdersFragment != null) {
            mOrdersFragment.setCustomer(getCustomer());
        }

        invalidateView();
    }

    @Override
    protected void requestRemoteDataIfNeeded() {
        if (mOrdersFragment != null) {
            mOrdersFragment.requestRemoteDataIfNeeded();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_sub_page, container, false);
        mPageTextView = (TextView)rootView.findViewById(R.id.customer_subpage_text_view);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the child fragment manager already holds a fragment in the container, for example one
        // it restored, that fragment is reused instead of adding a second list. Otherwise a new
        // list is created and given the customer before the transaction is committed.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            mOrdersFragment = new OrdersListFragment();
            mOrdersFragment.setCustomer(getCustomer());

            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, mOrdersFragment)
                    .commit();
        } else {
            // Expects the fragment found in the container to be an OrdersListFragment; the cast
            // throws if it is anything else.
            mOrdersFragment = (OrdersListFragment)fragment;
        }

        invalidateView();
    }

    /**
     * Shows the access hint text when the current employee lacks tickets page access, and
     * otherwise hides and empties it. It returns early while no view exists.
     */
    private void invalidateView() {
        if (getView() == null) {
            return;
        }

        boolean isAllowed = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_TICKETS_PAGE);
        mPageTextView.setVisibility(isAllowed ? View.GONE : View.VISIBLE);
        mPageTextView.setText(isAllowed ? R.string.empty : R.string.check_access_tickets_page);
    }
}
