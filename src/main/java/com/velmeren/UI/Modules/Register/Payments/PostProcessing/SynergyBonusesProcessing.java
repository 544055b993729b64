/*
 * Post-payment step that offers loyalty points for a purchase. It shows a
 * SynergyUpdateRewardsFragment and registers itself as that fragment's listener in onInit. Of the
 * listener callbacks, only a finished payment is acted on: its details are appended to the order
 * notes and its external transaction data is stored as the order's synergyInfo. A skip button ends
 * the step as a success without touching the order.
 */
package com.velmeren.UI.Modules.Register.Payments.PostProcessing;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.SynergyUpdateRewardsFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class SynergyBonusesProcessing extends PostPaymentsProcessing implements PaymentMethodPageFragment.EventListener {
    public SynergyBonusesProcessing() {
        setTitle(LocalizationManager.getString(R.string.loyalty_points_for_purchase));

        SynergyUpdateRewardsFragment fragment = new SynergyUpdateRewardsFragment();
        this.setFragment(fragment);
    }

    @Override
    public Button getRightButton(Context context) {
        // Skip runs onStop before onSuccess, and any exception from either is shown as a toast
        // instead of escaping the click handler.
        Button button = new Button(context, null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        button.setText(R.string.app_general_skip);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SynergyBonusesProcessing.this.onStop();
                    SynergyBonusesProcessing.this.onSuccess();
                } catch (Exception ex) {
                    ICAlertDialog.toastError(ex.getMessage());
                }
            }
        });
        return button;
    }

    @Override
    public void onInit() {
        // The cast expects the fragment set in the constructor. A null fragment makes init a
        // no-op, so the order and the listener are never attached.
        SynergyUpdateRewardsFragment fragment = (SynergyUpdateRewardsFragment) this.getFragment();
        if (fragment == null) {
            return;
        }
        fragment.setOrder(getOrder());
        fragment.setListener(this);
    }

    @Override
    public void onPaymentMethodPageFinishedPayment(DBPayment payment, boolean manuallyEntered) {
        DBOrder order = this.getOrder();
        if (order != null) {
            // Notes are joined with a newline. For example, existing notes "A" become "A\n"
            // followed by the payment's detailed description, while null or empty notes become
            // just the description.
            String orderNotes = order.getOrderNotes();
            if (!TextUtils.isEmpty(orderNotes)) {
                orderNotes += "\n";
            } else {
                orderNotes = "";
            }
            // The description is replaced before getDetailedDescription is called to build the
            // note text.
            payment.paymentDescription = LocalizationManager.getString(R.string.loyalty_points_for_purchase);
            orderNotes += payment.getDetailedDescription();
            order.setOrderNotes(orderNotes);

            // SynergyVoidProcessing reads synergyInfo from a returned order to void its
            // order-level reward.
            order.getCustomAttributes().synergyInfo = payment.externalTransactionData;
        }
        // Success is reported even when there is no order, so the flow continues without notes or
        // synergyInfo being written.
        this.onSuccess();
    }

    @Override
    public void onPaymentMethodPageCancelledPayment(DBPayment payment) {
        // No implementation needed
    }

    @Override
    public void onTipsReceived(double amount) {
        // No implementation needed
    }

    @Override
    public void onCharityReceived(double amount) {
        // No implementation needed
    }

    @Override
    public void onPaymentMethodPagePaymentError(String error) {
        // No implementation needed
    }

    @Override
    public void onPaymentMethodPageCompletedPayments() {
        // No implementation needed
    }

    @Override
    public void onPaymentMethodPagePaymentRetry() {
        // No implementation needed
    }
}
