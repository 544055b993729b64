/*
 * Shows an address edit form inside a popup dialog. The static show creates the dialog, stores the
 * address and listener in fields, and shows it under the form fragment's class name as tag. When
 * the view is built, the embedded AdditionalAddressEditFragment gets a close button and a done
 * button in its navigation bar and receives the address, and it is pushed onto a
 * NavigationFragment that is placed in the popup container. Done validates the form, passes the
 * address rebuilt from the form to the listener and dismisses. Close dismisses without calling the
 * listener.
 */
package com.velmeren.UI.Modules.Customers.Edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBCustomerAddress;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class AdditionalAddressEditDialog extends ICDialogFragment {
    /**
     * Created once with the dialog and reused. Each onCreateView call sets up its navigation item
     * and address again.
     */
    private final AdditionalAddressEditFragment mAddressEditFragment = new AdditionalAddressEditFragment();
    private EventListener mListener;
    private DBCustomerAddress mAddress;

    public DBCustomerAddress getAddress() {
        return mAddress;
    }

    public void setAddress(DBCustomerAddress address) {
        mAddress = address;
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    /**
     * The tag is the form fragment's class name, not this dialog's.
     */
    public static void show(FragmentManager fragmentManager, DBCustomerAddress address, EventListener listener) {
        AdditionalAddressEditDialog dialog = new AdditionalAddressEditDialog();
        dialog.setAddress(address);
        dialog.setListener(listener);
        dialog.show(fragmentManager, AdditionalAddressEditFragment.class.getName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored without an address: nothing to edit, so close.
        if (savedInstanceState != null && mAddress == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View popupContainer = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navVC = new NavigationFragment();
        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        FontRobotoMediumGlyphButton doneButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        closeButton.setOnClickListener(view -> dismiss());
        doneButton.setOnClickListener(view -> onDoneButtonPressed());

        // Title, buttons and address are all set before the fragment is pushed, so they are
        // already in place when it is first shown.
        mAddressEditFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        mAddressEditFragment.getNavigationItem().setTitle(R.string.additional_addresses);
        mAddressEditFragment.getNavigationItem().setLeftButton(closeButton);
        mAddressEditFragment.getNavigationItem().setRightButton(doneButton);
        // The form reads this address when its view is created, so it must be set before that.
        // formToModel later writes into this same object.
        mAddressEditFragment.setAddress(getAddress());

        navVC.pushFragmentAnimated(mAddressEditFragment, false);

        // Places the navigation fragment in the container view of the inflated popup layout.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, navVC)
                .commit();

        return popupContainer;
    }

    private void onDoneButtonPressed() {
        // If any item fails its validator, the dialog stays open and the listener is not called.
        if (!mAddressEditFragment.validateItemValues()) {
            return;
        }

        if (mListener != null) {
            // formToModel writes the form values into the address given to show. The listener
            // therefore gets that same object, changed in place.
            mListener.onEditAddressDone(mAddressEditFragment.formToModel());
        }

        dismiss();
    }


    /**
     * Adds to ICFragment.EventListener the one callback fired when Done passes validation.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onEditAddressDone(DBCustomerAddress address);
    }
}
