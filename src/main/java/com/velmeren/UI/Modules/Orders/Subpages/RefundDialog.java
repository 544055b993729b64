/*
 * Shows a dialog, sized to 80% of the screen height, that hosts a refund-selection screen inside a
 * child navigation stack and turns the user's choice into a broadcast to the register module.
 * Callers set the order, and optionally deposit orders, before the view is created. onCreateView
 * then hands that order to the embedded RefundFragment and wires the cancel, done and refund-all
 * buttons to it. Done sends only what the fragment reports as selected, while refund-all sends
 * every item and tip with the fixed-tax and service-fee flags forced on. onRefund warns instead of
 * broadcasting when there is nothing to refund.
 */
package com.velmeren.UI.Modules.Orders.Subpages;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBTip;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

public class RefundDialog extends ICDialogFragment implements ICFragment.EventListener {
    private DBOrder mOrder;
    /**
     * Stays null unless setDepositOrdersIds is called, and is then passed to the broadcast
     * unchanged.
     */
    private @Nullable List<DBOrder> mDepositOrders = null;
    /**
     * One fragment per dialog, created with it, so the button handlers read the selection from the
     * same instance that is pushed into the navigation stack.
     */
    private final RefundFragment mRefundFragment = new RefundFragment();

    public DBOrder getOrder() {
        return mOrder;
    }

    public void setOrder(DBOrder order) {
        mOrder = order;
    }

    public void setDepositOrdersIds(@Nullable List<DBOrder> depositOrders) {
        mDepositOrders = depositOrders;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog's content is set; otherwise a
        // default title bar would appear above the navigation header.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Only the height is overridden, at 80% of the display height: a 2000 px tall display
        // gives 1600 px. The dialog window exists by onStart, so its attributes can be changed
        // here.
        params.height = (int)(0.8 * metrics.heightPixels);
        getDialog().getWindow().setAttributes(params);
    }

    public void show(FragmentManager fragmentManager, DBOrder order) {
        // The order is stored even when no manager is given, in which case nothing is shown.
        setOrder(order);
        if (fragmentManager == null) {
            return;
        }

        show(fragmentManager, getTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refund_dialog, container, false);
        final NavigationFragment childNavigationFragment = new NavigationFragment();

        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        FontRobotoMediumGlyphButton doneButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        doneButton.setText(R.string.register_refund);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's current selection and flags are sent as they are. The dialog is
                // dismissed even if onRefund only showed the empty-selection warning.
                onRefund(mRefundFragment.getCheckedOrderItems(),
                        mRefundFragment.getTipsForRefund(),
                        mRefundFragment.getOrderTaxesForRefund(),
                        mRefundFragment.isServiceFeeSelected());
                dismiss();
            }
        });

        Button refundAllButton = view.findViewById(R.id.refund_all_button);
        refundAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refund-all ignores the user's checkboxes and always includes the fixed tax and
                // the service fee.
                onRefund(mRefundFragment.getAllItemsForRefund(), mRefundFragment.getAllTipsForRefund(), true, true);
                dismiss();
            }
        });

        mRefundFragment.getNavigationItem().setLeftButton(cancelButton);
        mRefundFragment.getNavigationItem().setRightButton(doneButton);
        mRefundFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        mRefundFragment.getNavigationItem().setTitle(R.string.order_refund_return);
        // The order is copied into the fragment here, so it must be set before the view is
        // created; show(fragmentManager, order) does this.
        mRefundFragment.setOrder(getOrder());
        mRefundFragment.setListener(this);

        // The child navigation fragment replaces anything in refund_container, and the refund
        // screen is then pushed as its root without animation.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.refund_container, childNavigationFragment)
                .commit();

        childNavigationFragment.pushFragmentAnimated(mRefundFragment, false);
        return view;
    }

    public void onRefund(List<DBOrderItem> orderItemsForRefund,
                         List<DBTip> orderTipsForRefund,
                         boolean includeOrderFixedTax,
                         boolean includeServiceFee) {

        // A warning appears only when both lists are empty; items alone or tips alone are enough
        // to proceed. Both lists must be non-null.
        if (orderItemsForRefund.isEmpty() && orderTipsForRefund.isEmpty()) {
            ICAlertDialog.warning(LocalizationManager.getString(R.string.no_items_were_included_to_refund));
            return;
        }

        // The register module type is resolved per company, and the order's local id, the
        // selections, both flags and the possibly null deposit orders all travel as user info on
        // the broadcast.
        IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER))
                .putUserInfo("refundOrderMobileId", getOrder().getId())
                .putUserInfo("orderItemsForRefund", orderItemsForRefund)
                .putUserInfo("orderTipsForRefund", orderTipsForRefund)
                .putUserInfo("includeOrderFixedTax", includeOrderFixedTax)
                .putUserInfo("includeServiceFee", includeServiceFee)
                .putUserInfo("depositOrders", mDepositOrders)
                .broadcast();

    }
}
