/*
 * Hosts MembershipCancelFragment inside a NavigationFragment in a popup and relays its result.
 * onCreateView makes the dialog the fragment's listener, puts a close button in the navigation bar
 * and commits the navigation stack into the container. A confirmed cancellation is forwarded with
 * the refund flag set through setWithRefund, then the dialog dismisses itself.
 */
package com.velmeren.UI.Modules.Customers.Memberships;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.Date;

public class MembershipCancelDialog extends ICDialogFragment implements MembershipCancelFragment.EventListener {
    /**
     * Created once with the dialog, so the same fragment gets the listener and navigation setup in
     * onCreateView.
     */
    private final MembershipCancelFragment mMembershipCancelFragment = new MembershipCancelFragment();
    /**
     * Not shown in the form; the caller sets it, and it is attached to the cancellation result.
     */
    private boolean mWithRefund;
    private EventListener mListener;

    public boolean isWithRefund() {
        return mWithRefund;
    }

    public void setWithRefund(boolean withRefund) {
        mWithRefund = withRefund;
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.popup_container, container, false);
        NavigationFragment navigationFragment = new NavigationFragment();
        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, R.attr.ic_theme_closebutton_style);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MembershipCancelDialog.this.dismiss();
            }
        });

        // The dialog receives the fragment's save and close events and translates them.
        mMembershipCancelFragment.setListener(this);

        mMembershipCancelFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        mMembershipCancelFragment.getNavigationItem().setTitle(R.string.membership_cancel);
        mMembershipCancelFragment.getNavigationItem().setLeftButton(closeButton);

        // Pushed without animation so the form is already in place when the navigation fragment is
        // committed.
        navigationFragment.pushFragmentAnimated(mMembershipCancelFragment, false);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, navigationFragment)
                .commit();
        return root;
    }

    @Override
    public void onCancelledMembership(Date cancellationDate, String cancellationReason) {
        // Forwards and dismisses only when a listener is set; otherwise the dialog stays open.
        if (mListener != null) {
            mListener.onCancelledMembership(cancellationDate, cancellationReason, isWithRefund());
            dismiss();
        }
    }

    @Override
    public void onCloseDialog() {
        dismiss();
    }

    /**
     * Adds the refund flag to the date and reason that the inner fragment reports.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onCancelledMembership(Date cancellationDate, String cancellationReason, boolean withRefund);
    }
}
