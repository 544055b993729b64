/*
 * Hosts the shared customer edit form in a popup sized to 70% of the width and 90% of the height,
 * and opens it only for users with the edit-customer permission. show stores the customer, form
 * type and listener on a new instance and hands the caller's fragment manager to the form helper
 * before showing. onViewCreated then places a navigation fragment in the container and asks the
 * helper to display the form. The helper reports back through onCustomerEditDone, which closes the
 * popup before notifying the listener, and through a cancel action that only closes it.
 */
package com.velmeren.UI.Modules.Customers.Edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Customer.CustomerEditFormHelper;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class CustomerEditDialog extends PopupFragment implements CustomerEditFormHelper.EditCustomerDoneListener {
    public interface EventListener {
        void onCustomerEditDone(DBCustomer customer);
    }

    /**
     * Created with the instance so the form helper below can be given it during field
     * initialisation; it is attached to the view only in onViewCreated.
     */
    private NavigationFragment mNavigationFragment = new NavigationFragment();

    /**
     * Field initialisers run in declaration order, so the navigation fragment passed here already
     * exists; this dialog is registered as the helper's done listener.
     */
    private CustomerEditFormHelper mEditFormHelper = new CustomerEditFormHelper(mNavigationFragment, this);
    private DBCustomer mCustomer;
    /**
     * Passed to the helper unchanged; the two shorter show overloads use 3.
     */
    private Integer mModelFormType;

    private EventListener mEventListener;

    /**
     * Shows without a listener, so a finished edit only closes the popup.
     */
    public static void show(DBCustomer customer, FragmentManager fragmentManager) {
        show(customer, fragmentManager, Integer.valueOf(3), null);
    }

    public static void show(DBCustomer customer, FragmentManager fragmentManager, EventListener eventListener) {
        show(customer, fragmentManager, Integer.valueOf(3), eventListener);
    }

    public static void show(DBCustomer customer, FragmentManager fragmentManager, Integer modelFormType, EventListener eventListener) {
        // Permission 17 guards customer editing
        if (!DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.EDIT_UPDATE_CUSTOMER)) {
            // Without the permission, only an error toast is shown and no dialog is created.
            ICAlertDialog.toastError(R.string.check_access_edit_customer);
            return;
        }
        CustomerEditDialog dialog = new CustomerEditDialog();
        dialog.setCustomer(customer);
        dialog.setModelFormType(modelFormType);
        dialog.setEventListener(eventListener);
        // The helper gets the caller's fragment manager here, before this dialog's own view
        // exists.
        dialog.getEditFormHelper().setFragmentManager(fragmentManager);

        dialog.show(fragmentManager, CustomerEditDialog.class.getName());
    }

    public CustomerEditFormHelper getEditFormHelper() {
        return mEditFormHelper;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    public void setCustomer(DBCustomer customer) {
        mCustomer = customer;
    }

    public void setModelFormType(Integer modelFormType) {
        mModelFormType = modelFormType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null customer counts as not new, and a customer not yet saved opens the form in new
        // mode.
        boolean isNew = mCustomer != null && !mCustomer.isSaved();

        getChildFragmentManager().beginTransaction().replace(R.id.container, mNavigationFragment).commit();

        mEditFormHelper.setModelFormType(mModelFormType);
        // Cancelling the form closes the popup without calling the listener.
        mEditFormHelper.setOnEditCanceledAction(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        mEditFormHelper.showEditFormForCustomer(view.getContext(), mCustomer, null, isNew);
    }

    @Override
    public void onCustomerEditDone(DBCustomer customer) {
        dismiss();
        if (mEventListener != null) {
            mEventListener.onCustomerEditDone(customer);
        }
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.9f;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.7f;
    }
}
