/*
 * Shows a membership operation as a modal form. newInstance stores the OperationArgs in the
 * fragment's argument Bundle. onCreateView reads them back, builds the matching operation from
 * CustomerMembershipsFragment, and hosts a single MembershipOperationFragment inside a
 * NavigationFragment with a close button on the left. The inner fragment reports back through the
 * Listener methods, which pass the result to this dialog's own listener and then dismiss the
 * dialog.
 */
package com.velmeren.UI.Modules.Customers.Memberships;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class MembershipOperationDialog extends ICDialogFragment implements MembershipOperationFragment.Listener {
    private static final String ARG_OPERATION_ARGS = "args_operation";
    /**
     * Created once with the dialog and reused; onCreateView sets its listener and operation before
     * pushing it.
     */
    private final MembershipOperationFragment mMembershipOperationFragment = new MembershipOperationFragment();

    /**
     * Receives the outcome: either the details the user confirmed or a cancellation.
     */
    public interface Listener {
        void onInputConfirmed(MembershipOperation.RequestDetails info);
        void onInputCancelled();
    }

    /**
     * Set only through setListener and not kept in the arguments. When it is null, results are
     * dropped but the dialog still closes.
     */
    private Listener mListener;

    public static MembershipOperationDialog newInstance(MembershipOperation.OperationArgs arguments) {
        MembershipOperationDialog dialog = new MembershipOperationDialog();

        Bundle arguments1 = new Bundle();
        // The arguments go in the Bundle rather than a field so that the framework restores them
        // when it recreates the fragment.
        arguments1.putSerializable(ARG_OPERATION_ARGS, arguments);
        dialog.setArguments(arguments1);

        return dialog;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments there is nothing to show, so the dialog closes and no view is created.
        if (getArguments() == null) {
            this.dismiss();
            return null;
        }

        MembershipOperation.OperationArgs operationArgs = (MembershipOperation.OperationArgs) this.getArguments().getSerializable(ARG_OPERATION_ARGS);
        MembershipOperation operation = null;
        if (operationArgs != null) {
            // EDIT and CANCEL_AND_START_NEW produce no operation here, so those types end in the
            // dismiss below.
            switch (operationArgs.type) {
                case EDIT: {
                    break;
                }
                case CANCEL: {
                    operation = new CustomerMembershipsFragment.CancelOperation(operationArgs.membershipId, operationArgs.withRefund);
                    break;
                }
                case TRANSFER_BALANCE: {
                    operation = new CustomerMembershipsFragment.TransferBalanceOperation(operationArgs.membershipId);
                    break;
                }
                case RESUME: {
                    operation = CustomerMembershipsFragment.ResumeOperation.create(operationArgs.membershipId, operationArgs.activationType);
                    break;
                }
                case SUSPEND: {
                    operation = new CustomerMembershipsFragment.SuspendOperation(operationArgs.membershipId);
                    break;
                }
                case CHANGE_NEXT_CHARGE_DATE: {
                    operation = new CustomerMembershipsFragment.ChangeNextChargeDateOperation(operationArgs.membershipId);
                    break;
                }
                case CHANGE_BALANCE: {
                    operation = new CustomerMembershipsFragment.ChangeBalanceOperation(operationArgs.membershipId, operationArgs.withRefund);
                    break;
                }
            }
        }

        // Reached for a missing OperationArgs entry and for types that build no operation.
        if (operation == null) {
            this.dismiss();
            return null;
        }

        View view = inflater.inflate(R.layout.popup_container, container, false);
        NavigationFragment navigationFragment = new NavigationFragment();
        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        // The close button dismisses directly, without calling onInputCancelled on the listener.
        closeButton.setOnClickListener(v -> this.dismiss());

        // The listener and operation are set before the push so the fragment has both when shown,
        // and the bar title comes from the built operation.
        this.mMembershipOperationFragment.setListener(this);
        this.mMembershipOperationFragment.setOperation(operation);
        this.mMembershipOperationFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        this.mMembershipOperationFragment.getNavigationItem().setTitle(operation.getTitle());
        this.mMembershipOperationFragment.getNavigationItem().setLeftButton(closeButton);

        // Pushes without animation, then places the navigation fragment into the container of the
        // inflated popup layout.
        navigationFragment.pushFragmentAnimated(this.mMembershipOperationFragment, false);
        this.getChildFragmentManager().beginTransaction().replace(R.id.container, navigationFragment).commit();

        return view;
    }

    @Override
    public void onInputConfirmed(MembershipOperation.RequestDetails info) {
        // The listener is told first and the dialog then closes; onInputCancelled follows the same
        // order.
        if (mListener != null) {
            mListener.onInputConfirmed(info);
        }
        this.dismiss();
    }

    @Override
    public void onInputCancelled() {
        if (mListener != null) {
            mListener.onInputCancelled();
        }
        this.dismiss();
    }
}
