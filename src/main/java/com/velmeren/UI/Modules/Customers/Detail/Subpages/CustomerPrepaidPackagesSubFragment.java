/*
 * Wraps CustomerPrepaidPackagesFragment as a child: it forwards the customer, and it forwards the
 * data request that the base class makes when the tab becomes visible.
 */
package com.velmeren.UI.Modules.Customers.Detail.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.PrepaidPackages.CustomerPrepaidPackagesFragment;

/**
 * Profile tab with the customer's prepaid package items still to be used.
 */
public class CustomerPrepaidPackagesSubFragment extends CustomerSubPageFragment {
    /**
     * Created together with the tab, so the customer and data requests can reach it before its
     * view exists.
     */
    private final CustomerPrepaidPackagesFragment mPackagesFragment = new CustomerPrepaidPackagesFragment();

    @Override
    public void setCustomer(DBCustomer customer) {
        super.setCustomer(customer);
        mPackagesFragment.setCustomer(customer);
    }

    @Override
    protected void requestRemoteDataIfNeeded() {
        // Without a customer there is nothing to fetch, so the request stops here.
        if (getCustomer() != null) {
            mPackagesFragment.requestRemoteDataIfNeeded();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_sub_page, container, false);
        // The sub page's own text is hidden; the child fills the tab.
        rootView.findViewById(R.id.customer_subpage_text_view).setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // replace keeps a single copy of the child when the view is rebuilt.
        getChildFragmentManager().beginTransaction().replace(R.id.container, mPackagesFragment).commit();
    }
}
