/*
 * Wraps DiscountsProgressFragment as a child of this tab: each setCustomer is forwarded to it, and
 * it is placed in the tab's container once the view exists.
 */
package com.velmeren.UI.Modules.Customers.Detail.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.DiscountsProgress.DiscountsProgressFragment;

/**
 * Profile tab with the customer's progress towards the store's purchase-based discounts.
 */
public class CustomerDiscountsProgressFragment extends CustomerSubPageFragment {
    /**
     * Created together with the tab, so setCustomer can reach it before any view is built.
     */
    private final DiscountsProgressFragment mDiscountsProgressFragment = new DiscountsProgressFragment();

    @Override
    public void setCustomer(DBCustomer customer) {
        super.setCustomer(customer);
        mDiscountsProgressFragment.setCustomer(customer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_sub_page, container, false);
        // The sub page's own text is hidden; the child supplies all of the content.
        rootView.findViewById(R.id.customer_subpage_text_view).setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // replace keeps a single copy of the child when the view is rebuilt.
        getChildFragmentManager().beginTransaction().replace(R.id.container, mDiscountsProgressFragment).commit();
    }
}
