/*
 * Hosts the customers module as two panes, a customer list and a customer detail, each inside its
 * own embedded NavigationFragment placed into the layout's list and detail containers. On tablets
 * both panes stay visible and a list selection drives the detail pane. On phones the detail
 * container is shown only when a customer is picked, and the root activity's back button hides it
 * again. Two broadcast receivers react to outside events: company data changes re-add the pet tag
 * scanner button, and edit-state requests show or hide a modal overlay whose taps are broadcast
 * back. Finishing a customer edit selects that customer in both panes.
 */
package com.velmeren.UI.Modules.Customers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.Detail.CustomerDetailFragment;
import com.velmeren.UI.Modules.Customers.Detail.Subpages.CustomerInfoFragment;
import com.velmeren.UI.Modules.Customers.List.CustomerListFragment;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UI.Modules.Register.Subpages.Customer.CustomerEditFormHelper;
import com.velmeren.UI.RootPage.RootActivity;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Scanner.Pet.PetTagScannerDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class CustomersFragment extends ModuleDetailFragment
        implements CustomerListFragment.EventListener,
            CustomerDetailFragment.EventListener,
            CustomerEditFormHelper.EditCustomerDoneListener,
            CustomerInfoFragment.EventListener {

    /**
     * Navigation stack holding the list pane, with the list fragment as its root.
     */
    private final NavigationFragment mCustomerListNavigation = new NavigationFragment();
    /**
     * Navigation stack holding the detail pane; its root is always the CustomerDetailFragment
     * pushed in onCreateView, which onCustomerListCustomerSelected depends on.
     */
    private final NavigationFragment mCustomerDetailNavigation = new NavigationFragment();
    private CustomerListFragment mCustomerListFragment;
    private CustomerEditFormHelper mEditFormHelper;
    private View mCustomerDetailsContainer;
    private FrameLayout mDisabledBackground;

    /**
     * Re-runs the pet tag scanner setup on the UI thread whenever company data changes, so the
     * scanner button follows the company's current industry.
     */
    private final BroadcastReceiver mCompanyChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ThreadsHelper.runOnUiThread(CustomersFragment.this::initializePetTagScanner);
        }
    };

    /**
     * Shows the overlay when the broadcast's active flag is true and hides it when false; the flag
     * is read as a Serializable extra and unboxed to a boolean.
     */
    private final BroadcastReceiver mCustomerEditStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean active = (boolean) intent.getSerializableExtra("CUSTOMER_EDIT_FRAGMENT_ACTIVE");
            if (mDisabledBackground != null) {
                mDisabledBackground.setVisibility(active ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);
        // The same observe flag registers or unregisters both receivers, so they are only active
        // while the superclass has observing turned on.
        BroadcastManager.observeBroadcasts(observe, mCustomerEditStateChangedReceiver, "MODAL_BACKGROUND_STATE_CHANGE_REQUESTED");
        BroadcastManager.observeBroadcasts(observe, mCompanyChangedReceiver, SyncableEntity.getDataDidChangeEventName(DBCompany.class));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept after the first inflation, so later calls return it unchanged instead
        // of rebuilding the panes and pushing fragments onto the navigation stacks again.
        if (view != null)
            return view;

        view = inflater.inflate(R.layout.fragment_customers, container, false);

        // Edit forms go onto the detail stack on tablets, where that pane is always visible, and
        // onto the list stack on phones, where the detail pane starts hidden.
        mEditFormHelper = new CustomerEditFormHelper(ICDevice.isTablet() ? mCustomerDetailNavigation : mCustomerListNavigation, this);

        mCustomerDetailsContainer = view.findViewById(R.id.customers_detail_container);
        mDisabledBackground = view.findViewById(R.id.disabled_background);

        // Taps on the overlay are not handled here; they are broadcast so whichever screen asked
        // for the modal background can react.
        if (mDisabledBackground != null) {
            mDisabledBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BroadcastManager.sendBroadcast(new Intent("DISABLED_BACKGROUND_PRESSED"));
                }
            });
        }

        mCustomerListFragment = new CustomerListFragment();
        mCustomerListFragment.setListener(this);
        mCustomerListFragment.setShowCustomersPhone(false);

        Context context = getContext();
        // The add button needs a context; without one the cached view is returned with no list,
        // detail or buttons set up.
        if (context == null) {
            return view;
        }

        MaterialGlyphButton addCustomerButton = new MaterialGlyphButton(context, null, com.velmeren.isskit.R.attr.ic_theme_addcustomerbutton_style);
        addCustomerButton.setOnClickListener(view -> mEditFormHelper.createNewCustomer(view.getContext(), mCustomerListFragment.getCellPhone()));
        // Sets the left-hand button of the list pane; the add button below takes the right-hand
        // slot, so the two do not conflict.
        initializePetTagScanner();
        mCustomerListFragment.getNavigationItem().setRightButton(addCustomerButton);
        mCustomerListFragment.getNavigationItem().setTitle(R.string.app_name_customers);

        CustomerDetailFragment detailFragment = new CustomerDetailFragment();
        detailFragment.getNavigationItem().setVisible(false);
        detailFragment.setListener(this);

        mCustomerListNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);
        mCustomerDetailNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);

        mCustomerListNavigation.pushFragmentAnimated(mCustomerListFragment, false);
        mCustomerDetailNavigation.pushFragmentAnimated(detailFragment, false);

        // Both navigation fragments are placed through the parent fragment manager into containers
        // inside this fragment's layout, in one transaction.
        getParentFragmentManager()
            .beginTransaction()
            .replace(R.id.customers_list_container, mCustomerListNavigation)
            .replace(R.id.customers_detail_container, mCustomerDetailNavigation)
            .commit();

        // Only tablets show an initial customer, because on phones the detail pane stays hidden
        // until the user picks one.
        if (ICDevice.isTablet()) {
            mCustomerListFragment.selectInitialCustomer();
        }

        return view;
    }

    /**
     * Initializes the Pet Tag scanner button if the company is a pet company
     */
    private void initializePetTagScanner() {
        Context context = getContext();
        // The broadcast can arrive while the fragment is detached, so this method does nothing
        // unless it is added and has a context. For companies outside the pet industry it returns
        // early, and it does not remove a left button that was set earlier.
        if (!isAdded() || context == null || !DBCompany.isPetIndustry()) {
            return;
        }

        MaterialGlyphButton qrScannerButton = new MaterialGlyphButton(context, null, com.velmeren.isskit.R.attr.ic_theme_qrcodebutton_style);
        qrScannerButton.setOnClickListener(view -> PetTagScannerDialog.show(getChildFragmentManager()));
        if (mCustomerListFragment != null) {
            mCustomerListFragment.getNavigationItem().setLeftButton(qrScannerButton);
        }
    }

    /**
     * Used only on phones: makes the detail container visible and gives the root activity a back
     * handler. That handler clears itself by passing null and then hides the container again.
     */
    private void showDetailFragment() {
        mCustomerDetailsContainer.setVisibility(View.VISIBLE);
        RootActivity rootActivity = (RootActivity) getActivity();
        if (rootActivity == null) {
            return;
        }
        final Module.Type moduleType = Module.getTypeForCompany(Module.Type.CUSTOMERS);
        rootActivity.setUpBackButton(moduleType, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootActivity.setUpBackButton(moduleType, null);
                mCustomerDetailsContainer.setVisibility(View.GONE);
            }
        });
    }

    // region CustomerListFragment.EventListener implementation

    @Override
    public void onCustomerListCustomerSelected(CustomerListFragment fragment, DBCustomer customer) {
        // On phones a null selection is ignored so the detail pane is not opened empty, and the
        // list's own highlight is cleared before the detail pane opens. On tablets a null customer
        // is passed on to the detail fragment.
        if (!ICDevice.isTablet()) {
            if (customer == null) {
                return;
            }

            if (fragment != null) {
                fragment.selectCustomer(null);
            }

            showDetailFragment();
        }

        // Pops any subpages pushed over the detail root, so the first element is the
        // CustomerDetailFragment and the cast holds.
        mCustomerDetailNavigation.popToRootFragmentAnimated(false);
        CustomerDetailFragment detailFragment = ((CustomerDetailFragment)mCustomerDetailNavigation.getFragments().firstElement());
        detailFragment.setCustomer(customer);
    }

    @Override
    public void onNavigateToCustomer(DBCustomer customer) {
        if (mCustomerListFragment != null) {
            mCustomerListFragment.onNavigateToCustomer(customer);
        }
    }

    // endregion

    // region CustomerDetailFragment.EventListener implementation

    @Override
    public void onCustomerDeleted() {
        // Reloads the list and moves the selection to the initial customer, so the detail pane
        // stops showing the deleted record.
        if (mCustomerListFragment != null) {
            mCustomerListFragment.reloadData();
            mCustomerListFragment.selectInitialCustomer();
        }
    }

    // endregion

    // region CustomerInfoFragment.EventListener implementation

    @Override
    public void onOrderItemCreated(DBCustomer customer, DBOrderItem orderItem) {
        // Hands the new order item and its customer to the register module through the broadcast's
        // user info; the receiver must read the same two keys.
        IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER))
                .putUserInfo("houseAccountOrderItem", orderItem)
                .putUserInfo("houseAccountCustomer", customer)
                .broadcast();
    }

    // endregion

    // region CustomerEditFormHelper.EditCustomerDoneListener implementation

    @Override
    public void onCustomerEditDone(DBCustomer customer) {
        // Routing through the selection handler updates the detail pane, and on phones opens it;
        // the list's search text is then cleared and the edited customer highlighted.
        onCustomerListCustomerSelected(mCustomerListFragment, customer);
        mCustomerListFragment.getSearchTextView().setText(null);
        mCustomerListFragment.selectCustomer(customer);
    }

    // endregion
}
