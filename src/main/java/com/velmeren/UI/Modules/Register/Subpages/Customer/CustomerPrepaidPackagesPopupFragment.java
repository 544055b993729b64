/*
 * Shows a customer's prepaid package orders in a popup that takes 60% of the display width and 80%
 * of its height. The popup builds its own NavigationFragment and pushes a
 * CustomerPrepaidPackagesFragment, created with the popup, into it with a back button that
 * dismisses the popup. setCustomer must be called before the view is created, because onCreateView
 * reads the customer for the title. Picking a package item forwards it to the listener and then
 * closes the popup.
 */
package com.velmeren.UI.Modules.Register.Subpages.Customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrderPackageItem;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.PrepaidPackages.CustomerPrepaidPackagesFragment;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

/**
 * Acts as the inner fragment's listener, so item selections from the list come back through this
 * popup.
 */
public class CustomerPrepaidPackagesPopupFragment extends PopupFragment implements CustomerPrepaidPackagesFragment.EventListener {
    private DBCustomer mCustomer;

    @Override
    protected int getActiveFragmentUiVisibility() {
        return ICDevice.fullScreenUiFlags();
    }

    @Override
    protected int getCheckUiVisibilityFlag() {
        return ICDevice.fullScreenUiCheckFlags();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register_customer_prepaid_packages_popup, container, false);

        final NavigationFragment navigationFragment = new NavigationFragment();

        FontRobotoMediumGlyphButton backButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Uses mCustomer directly, so the popup fails here if setCustomer was not called first.
        mCustomerPrepaidPackagesFragment.getNavigationItem().setTitle("Prepaid orders for " + mCustomer.getFullName());
        mCustomerPrepaidPackagesFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        mCustomerPrepaidPackagesFragment.getNavigationItem().setLeftButton(backButton);
        mCustomerPrepaidPackagesFragment.setListener(this);

        // The inner fragment is pushed before the navigation fragment is attached, and becomes
        // visible once the transaction below commits.
        navigationFragment.pushFragmentAnimated(mCustomerPrepaidPackagesFragment, false);

        mCustomerPrepaidPackagesFragment.setCustomer(mCustomer);

        // Puts the navigation fragment into the layout's navigation container through the child
        // fragment manager.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.navigation_container, navigationFragment)
                .commit();

        return rootView;
    }

    private EventListener mListener;

    public interface EventListener {
        void onPrepaidPackageItemSelected(DBOrderPackageItem packageItem);
    }

    public void setListener(EventListener listener) {
        try {
            mListener = listener;
        } catch (ClassCastException e) {
            throw new ClassCastException(listener.toString() + " must implement EventListener");
        }
    }

    /**
     * Created together with the popup so that setCustomer can configure it before the view exists.
     */
    private CustomerPrepaidPackagesFragment mCustomerPrepaidPackagesFragment = new CustomerPrepaidPackagesFragment();

    @Override
    public void onPrepaidPackageItemSelected(DBOrderPackageItem packageItem) {
        if (mListener != null) {
            mListener.onPrepaidPackageItemSelected(packageItem);
        }

        dismiss();
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.8f;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.6f;
    }

    /**
     * Also tells the inner fragment to fetch remote data if it needs to, which can start before
     * the popup is shown.
     */
    public void setCustomer(DBCustomer customer) {
        mCustomer = customer;
        mCustomerPrepaidPackagesFragment.setCustomer(customer);
        mCustomerPrepaidPackagesFragment.requestRemoteDataIfNeeded();
    }
}
