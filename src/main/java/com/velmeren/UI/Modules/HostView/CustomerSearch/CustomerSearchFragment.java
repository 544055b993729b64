/*
 * Shows a customer list inside an embedded navigation stack and reports to its own listener when a
 * customer is picked or the close button is tapped. While the view is built, the list fragment
 * gets a close button as its left navigation button and a listener that forwards selections. The
 * list is then pushed onto the navigation fragment, which the child fragment manager places into
 * the layout's container. Both child fragments are created with this fragment and kept for its
 * whole life.
 */
package com.velmeren.UI.Modules.HostView.CustomerSearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.List.CustomerListFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class CustomerSearchFragment extends ICFragment {
    private final NavigationFragment mCustomersNavigation = new NavigationFragment();

    private final CustomerListFragment mCustomersListFragment = new CustomerListFragment();

    /**
     * Callbacks for the host; a selection also hands over the list fragment that produced it.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onCustomerSelected(DBCustomer customer, CustomerListFragment fragment);
        void onClose();
    }

    @Override
    public CustomerSearchFragment.EventListener getListener() {
        return (CustomerSearchFragment.EventListener) super.getListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restaurant_customers_list_container, container, false);
        FontRobotoMediumGlyphButton closeButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing, and the fragment does not remove
                // itself.
                if (getListener() != null) {
                    getListener().onClose();
                }
            }
        });
        mCustomersListFragment.getNavigationItem().setLeftButton(closeButton);
        mCustomersListFragment.setListener(new CustomerListFragment.EventListener() {
            @Override
            public void onCustomerListCustomerSelected(CustomerListFragment fragment, DBCustomer customer) {
                notifyCustomerSelected(customer);
            }
        });
        mCustomersNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);
        // Pushed without animation, so the list appears at once as the first screen of the stack.
        mCustomersNavigation.pushFragmentAnimated(mCustomersListFragment, false);
        getChildFragmentManager().beginTransaction().replace(R.id.customers_container, mCustomersNavigation).commit();
        return view;
    }

    private void notifyCustomerSelected(DBCustomer customer) {
        if (getListener() != null) {
            getListener().onCustomerSelected(customer, mCustomersListFragment);
        }
    }
}
