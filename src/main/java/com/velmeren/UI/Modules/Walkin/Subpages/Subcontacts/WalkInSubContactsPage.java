/*
 * Hosts SubContactListFragment inside an embedded NavigationFragment, which provides the list's
 * own title bar. The page passes on the list's cancel, add and edit events to its own listener,
 * adding context: the page itself, or the main customer. The Next button hands the list's live
 * selection to the listener, and it refuses when nothing is ticked.
 */
package com.velmeren.UI.Modules.Walkin.Subpages.Subcontacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.R;
import com.velmeren.UI.Modules.Walkin.WalkInBasePageFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

public class WalkInSubContactsPage extends WalkInBasePageFragment implements SubContactListFragment.EventListener {

    public static final String TAG = "WalkInSubContactsPage";

    private DBCustomer mMainCustomer;
    private SubContactListFragment mSubContactListFragment;
    private NavigationFragment mNavigationFragment;
    private Button mNextButton;

    public DBCustomer getMainCustomer() {
        return mMainCustomer;
    }

    /**
     * This must be called before the first createView. The customer is passed to the list only
     * when the list is created.
     */
    public void setMainCustomer(DBCustomer mMainCustomer) {
        this.mMainCustomer = mMainCustomer;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.fragment_walk_in_sub_contact, container, false);
        initializeUI(view);

        // The child fragments are created once and kept when the view is rebuilt, so the selection
        // survives. The replace call attaches them to the new container each time.
        if (mSubContactListFragment == null) {
            mSubContactListFragment = new SubContactListFragment();

            mNavigationFragment = new NavigationFragment();
            mNavigationFragment.setType(NavigationFragment.NavigationType.EMBEDDED);
            mNavigationFragment.pushFragmentAnimated(mSubContactListFragment, false);

            mSubContactListFragment.setMainCustomer(mMainCustomer);
            mSubContactListFragment.setListener(this);
        }

        getChildFragmentManager().beginTransaction()
                .replace(R.id.subCustomerListContainer, mNavigationFragment)
                .commit();

        return view;
    }

    private void initializeUI(View view) {
        mNextButton = (Button) view.findViewById(R.id.next_button);
        mNextButton.setOnClickListener(mNextButtonClickListener);
    }

    private View.OnClickListener mNextButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<DBCustomer> selectedCustomers = mSubContactListFragment.getSelectedCustomers();
            // An empty selection shows an error toast and sends no callback.
            if (selectedCustomers.isEmpty()) {
                ICAlertDialog.toastError(LocalizationManager.getString(R.string.please_check_customers));
                return;
            }
            if (getListener() != null) {
                // The list instance passed here is the same one the list fragment keeps updating.
                getListener().onCustomersSelected(selectedCustomers);
            }
            hideKeyboard();
        }
    };

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    @Override
    public void onEditSubContact(DBCustomer customer) {
        if (getListener() != null) {
            getListener().onEditContact(customer);
        }
    }

    @Override
    public void onCancelButtonPressed() {
        if (getListener() != null) {
            getListener().onCancelButtonPressed(this);
        }
    }

    @Override
    public void onAddSubContact() {
        if (getListener() != null) {
            // The list fragment knows nothing about its host, so the main customer is added here.
            getListener().onAddSubContact(getMainCustomer());
        }
        hideKeyboard();
    }

    public interface EventListener extends WalkInBasePageFragment.EventListener {
        void onCustomersSelected(List<DBCustomer> selectedCustomers);
        void onAddSubContact(DBCustomer mainCustomer);
        void onEditContact(DBCustomer customer);
    }
}
