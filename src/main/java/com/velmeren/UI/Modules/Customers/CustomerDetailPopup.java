/*
 * Hosts a CustomerDetailFragment inside a popup that has its own navigation stack. The static show
 * methods create the popup and pass the customer and the starting subpage straight to the inner
 * fragment, optionally along with a booking operation. That must happen before onCreateView, which
 * reads the operation to decide whether to add a bottom select button. The popup also acts as the
 * inner fragment's listener. When an order item is created, it closes and asks the register module
 * to open with that item and customer. When the user navigates to another customer, it swaps the
 * customer shown.
 */
package com.velmeren.UI.Modules.Customers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Settings.BookingInfoHelper;
import com.velmeren.UI.Modules.Customers.Detail.CustomerDetailFragment;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class CustomerDetailPopup extends PopupFragment implements CustomerDetailFragment.EventListener {

    /**
     * Null unless passed to show; only then is the bottom select button built.
     */
    private BookingInfoHelper.BookingOperation mOperation;
    /**
     * Created with the popup so the setters can forward to it before any view exists.
     */
    private final CustomerDetailFragment mCustomerDetailFragment = new CustomerDetailFragment();

    public static void show(FragmentManager fm, DBCustomer customer) {
        show(fm, customer, CustomerDetailFragment.Subpage.Info);
    }

    public static void show(FragmentManager fm, DBCustomer customer, CustomerDetailFragment.Subpage tabToSelectId) {
        CustomerDetailPopup fragment = new CustomerDetailPopup();
        fragment.setCustomer(customer);
        fragment.setTabToSelectId(tabToSelectId);
        fragment.show(fm, CustomerDetailPopup.class.getName());
    }

    public static void show(FragmentManager fm, DBCustomer customer, CustomerDetailFragment.Subpage tabToSelectId, BookingInfoHelper.BookingOperation operation) {
        CustomerDetailPopup fragment = new CustomerDetailPopup();
        fragment.setCustomer(customer);
        fragment.setTabToSelectId(tabToSelectId);
        fragment.setOperation(operation);
        fragment.show(fm, CustomerDetailPopup.class.getName());
    }

    public void setOperation(BookingInfoHelper.BookingOperation operation) {
        mOperation = operation;
    }

    public void setCustomer(DBCustomer customer) {
        mCustomerDetailFragment.setCustomer(customer);
    }

    private void setTabToSelectId(CustomerDetailFragment.Subpage subpageToSelect) {
        mCustomerDetailFragment.setSubpageToSelect(subpageToSelect);
    }

    @Override
    public void onOrderItemCreated(DBCustomer customer, DBOrderItem orderItem) {
        // The popup closes first; then the register module type for the current company is
        // activated with the item and customer under the keys houseAccountOrderItem and
        // houseAccountCustomer.
        dismiss();

        IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER))
                .putUserInfo("houseAccountOrderItem", orderItem)
                .putUserInfo("houseAccountCustomer", customer)
                .broadcast();
    }

    @Override
    public void onNavigateToCustomer(DBCustomer customer) {
        setCustomer(customer);
    }

    @Override
    public void onCustomerDeleted() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NavigationFragment navigationFragment = new NavigationFragment();
        View view = inflater.inflate(R.layout.popup_container, container, false);

        // Set here, before the fragment is pushed, so its callbacks reach this popup.
        mCustomerDetailFragment.setListener(this);

        final MaterialGlyphButton cancelButton = new MaterialGlyphButton(
                getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        cancelButton.setOnClickListener(v -> {
            // Dismisses only while the popup is attached and its state is not yet saved; otherwise
            // the tap is ignored.
            if (isAdded() && !isStateSaved()) {
                dismissAllowingStateLoss();
            }
        });

        if (mOperation != null) {
            final MaterialGlyphButton selectButton = new MaterialGlyphButton(
                    getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_bottom_bar_save_button_style);
            selectButton.setText(mOperation.getTitle());
            selectButton.setOnClickListener(v -> {
                // Closes the popup before running the operation's action.
                dismiss();
                mOperation.getRunnable().run();
            });
            mCustomerDetailFragment.getNavigationItem().setRightBottomButton(selectButton);
            // The bottom bar is shown only when there is a select button to put in it.
            navigationFragment.setBottomBarHidden(false);
        }

        mCustomerDetailFragment.getNavigationItem().setLeftButton(cancelButton);

        // commitNow attaches the navigation fragment synchronously, so it is in place before the
        // detail fragment is pushed onto it.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, navigationFragment)
                .commitNow();

        navigationFragment.pushFragmentAnimatedIfNotPresent(mCustomerDetailFragment, false);
        return view;
    }
}
