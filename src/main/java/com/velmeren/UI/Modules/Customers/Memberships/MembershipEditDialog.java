/*
 * Wraps MembershipEditFragment in a popup with a close button and a done button, used for
 * creating, editing or cancelling a membership. One show overload supplies an existing membership
 * and the other a customer. Both store the state and listener, which onCreateView passes to the
 * fragment along with a title chosen from the state. Done asks the fragment to validate, reports
 * either the new membership or the edit request details to the listener, and then closes the
 * popup.
 */
package com.velmeren.UI.Modules.Customers.Memberships;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class MembershipEditDialog extends ICDialogFragment {

    public interface EventListener extends ICFragment.EventListener {
        /**
         * Both callbacks default to doing nothing, so a listener implements only the one it needs.
         */
        default void onCreateMembershipDone(DBMembershipInfo membershipInfo) {}

        default void onEditMembershipDone(MembershipOperation.RequestDetails requestDetails) {}
    }

    /**
     * Created once per dialog and configured in onCreateView; done handling reads the fragment's
     * state and values rather than this dialog's fields.
     */
    private final MembershipEditFragment mMembershipEditFragment = new MembershipEditFragment();
    private EventListener mListener;
    private MembershipEditFragment.State mState;
    private DBMembershipInfo mMembershipInfo;
    private DBCustomer mCustomer;

    public MembershipEditFragment.State getState() {
        return mState;
    }

    public void setState(MembershipEditFragment.State state) {
        mState = state;
    }

    public DBMembershipInfo getMembershipInfo() {
        return mMembershipInfo;
    }

    public void setMembershipInfo(DBMembershipInfo membershipInfo) {
        mMembershipInfo = membershipInfo;
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public void setCustomer(DBCustomer customer) {
        mCustomer = customer;
    }

    public DBCustomer getCustomer() {
        return mCustomer;
    }

    /**
     * For an existing membership; the customer stays null.
     */
    public static void show(FragmentManager fragmentManager, EventListener eventListener, MembershipEditFragment.State state, DBMembershipInfo membershipInfo) {
        MembershipEditDialog dialog = new MembershipEditDialog();
        dialog.setState(state);
        dialog.setMembershipInfo(membershipInfo);
        dialog.setListener(eventListener);

        // The dialog's simple class name serves as the fragment tag.
        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
    }

    /**
     * Given a customer instead; the membership info stays null.
     */
    public static void show(FragmentManager fragmentManager, EventListener eventListener, MembershipEditFragment.State state, DBCustomer customer) {
        MembershipEditDialog dialog = new MembershipEditDialog();
        dialog.setState(state);
        dialog.setCustomer(customer);
        dialog.setListener(eventListener);

        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();
        // Both buttons take their look from theme attributes in the kit's resources.
        MaterialGlyphButton backButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        FontRobotoMediumGlyphButton doneButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);

        // Closing discards the form without calling the listener.
        backButton.setOnClickListener((View v) -> {
            MembershipEditDialog.this.dismiss();
        });

        doneButton.setOnClickListener((View v) -> {
            MembershipEditDialog.this.onDoneButtonPressed();
        });

        int titleResourceId;
        // CANCEL and CREATE get their own titles, and any other state falls back to the edit
        // title.
        switch (mState) {
            case CANCEL:
                titleResourceId = R.string.cancel_and_start_new;
                break;

            case CREATE:
                titleResourceId = R.string.new_membership;
                break;

            default:
                titleResourceId = R.string.membership_edit;
                break;
        }

        mMembershipEditFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        mMembershipEditFragment.getNavigationItem().setTitle(titleResourceId);
        mMembershipEditFragment.getNavigationItem().setLeftButton(backButton);
        mMembershipEditFragment.getNavigationItem().setRightButton(doneButton);
        // Passed as given, so whichever of membership or customer the chosen show overload left
        // unset reaches the fragment as null.
        mMembershipEditFragment.setMembershipInfo(getMembershipInfo());
        mMembershipEditFragment.setCustomer(getCustomer());
        mMembershipEditFragment.setState(getState());

        // Pushed without animation, so the form is already in place when the popup opens.
        navigationFragment.pushFragmentAnimated(mMembershipEditFragment, false);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, navigationFragment)
            .commit();

        return view;
    }

    private void onDoneButtonPressed() {
        // Invalid input keeps the popup open and notifies nobody.
        if (!mMembershipEditFragment.validateItemValues()) {
            return;
        }

        if (mListener != null) {
            // Branches on the fragment's state: CREATE passes the membership object, and every
            // other state passes the request built by formToModel.
            if (mMembershipEditFragment.getState() == MembershipEditFragment.State.CREATE) {
                mListener.onCreateMembershipDone(mMembershipEditFragment.getMembershipInfo());
            } else {
                mListener.onEditMembershipDone(mMembershipEditFragment.formToModel());
            }
        }

        // Skipped when the fragment is detached or its state is already saved, so a late tap
        // leaves the popup in place after the listener has been called.
        if (isAdded() && !isStateSaved()) {
            dismissAllowingStateLoss();
        }
    }
}
