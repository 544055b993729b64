/*
 * Runs the tip adjustment flow for one order inside a popup that has its own navigation stack.
 * onCreateView collects the tip candidates, including a pay-later payment built from the order
 * balance, then pushes the payment list page and gives it a title, a Close button and a Done
 * button. Picking a payment pushes a shared numpad page. An entered tip is applied locally, or
 * first on the default payment device for integrated card payments; the order is then saved and
 * the stack returns to the list. Done, after confirmation, or an emptied list marks the order as
 * tip-adjusted and closes the dialog.
 */
package com.velmeren.UI.Modules.Orders.TipAdjustment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Devices.TransactionInfo;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.Collections;
import java.util.List;

public class TipAdjustmentDialog extends PopupFragment {
    private NavigationFragment mNavigationFragment;
    /**
     * Created once and reused for every payment picked; its payment, listener and tip amount are
     * reset on each use.
     */
    private TipAdjustmentFragment mTipAdjustmentFragment;
    /**
     * Exists only when the pay-later method is configured and the order has a positive balance. It
     * is never saved directly, and performTipAdjust and saveNewTipAmountForPayment recognize it by
     * reference.
     */
    private DBPayment mPayLaterPayment;

    private DBOrder mOrder;
    public DBOrder getOrder() {
        return mOrder;
    }

    public void setOrder(DBOrder order) {
        mOrder = order;
    }


    public TipAdjustmentDialog() {
        // Keeps the user from cancelling the dialog; it closes through the dismiss calls in this
        // class.
        setCancelable(false);
    }

    @Override
    protected boolean setSpecificSize(Window window) {
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_with_navigation_container, container, false);
        mNavigationFragment = new NavigationFragment();

        final DBOrder order = getOrder();
        // Without an order there is nothing to list. The dialog closes after the error alert.
        if (order == null) {
            ICAlertDialog.error(R.string.no_order_to_adjust_tips);
            dismiss();
            return view;
        }

        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        cancelButton.setText(com.velmeren.isskit.R.string.action_close);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        FontRobotoMediumGlyphButton doneButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        doneButton.setText(com.velmeren.isskit.R.string.action_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestToMarkOrderAsAdjusted(order);
            }
        });

        // The navigation fragment must be in its container before any page is pushed onto it.
        getChildFragmentManager().beginTransaction().replace(R.id.navigation_container, mNavigationFragment).commit();

        // This count ignores isTipAdjusted. Payments that are already adjusted are removed later
        // by the list page's filter, and if none remain the list page reports an empty list.
        List<DBPayment> tipsCandidates = ListHelper.filter(getOrder().getPayments(), new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment item) {
                return item.isTipAdjustable();
            }
        });

        // Payment method 11 is the "pay later" method
        PaymentMethod payLater = PaymentMethod.getPaymentMethodWithId(11);
        // Example: a balance of 20.00 yields a pay-later entry of 20.00. Its tip is the pay-later
        // tip stored in the order's custom attributes, so a tip entered in an earlier session is
        // shown again.
        if (payLater != null && order.balance > 0) {
            mPayLaterPayment = new DBPayment();
            mPayLaterPayment.mobileId = order.mobileId;
            mPayLaterPayment.setPaymentMethod(payLater);
            mPayLaterPayment.paymentAmount = order.balance;
            mPayLaterPayment.setTipAmount(order.getCustomAttributes().payLaterTips);
        }

        int totalCandidates = tipsCandidates.size() + (mPayLaterPayment != null ? 1 : 0);

        // With no candidates, no list page is pushed, so the dialog closes right away.
        if (totalCandidates == 0) {
            dismiss();
            return view;
        }

        showPaymentListPageForOrder(order);

        // Title and buttons are set only if the push above left a top page, so they belong to the
        // list page and not to tip pages pushed later.
        ICFragment topFragment = mNavigationFragment.getTopFragment();
        if (topFragment != null) {
            topFragment.getNavigationItem().setTitle(LocalizationManager.getString(R.string.tip_adjusting));
            topFragment.getNavigationItem().setLeftButton(cancelButton);
            topFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
            topFragment.getNavigationItem().setRightButton(doneButton);
        }

        return view;
    }

    private void requestToMarkOrderAsAdjusted(final DBOrder order) {
        // The order is marked only if the user picks the confirm action; cancelling leaves the
        // dialog open.
        ICAlertDialog.confirm(R.string.app_general_please_confirm,
                R.string.order_tip_adjust_confirmation,
                R.string.app_general_cancel,
                R.string.mark_order_tip_adjusted,
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        markOrderAsAdjustedAndDismiss(order);
                    }
                });
    }

    private void markOrderAsAdjustedAndDismiss(DBOrder order) {
        // Only the order's own flag is saved, without its relations. Both the Done button and an
        // emptied list lead here.
        order.isTipAdjusted = true;
        order.saveWithoutRelations();
        this.dismiss();
    }

    private void showPaymentListPageForOrder(final DBOrder order) {
        TipAdjustPaymentListFragment paymentListFragment = new TipAdjustPaymentListFragment();
        paymentListFragment.setOrder(order);

        // Passed as an additional payment because it is not part of the order's payment list.
        if (mPayLaterPayment != null) {
            paymentListFragment.getAdditionalPayments().add(mPayLaterPayment);
        }

        paymentListFragment.setListener(new TipAdjustPaymentListFragment.EventListener() {
            @Override
            public void onPaymentClick(DBPayment payment, TipAdjustPaymentListFragment fragment) {
                showTipAdjustPageForPayment(payment);
            }

            @Override
            public void onPaymentListEmpty(TipAdjustPaymentListFragment fragment) {
                markOrderAsAdjustedAndDismiss(order);
            }
        });

        mNavigationFragment.pushFragmentAnimated(paymentListFragment, false);
    }

    private void showTipAdjustPageForPayment(DBPayment payment) {
        // Back pops only the tip page and returns to the list without applying anything.
        MaterialGlyphButton backButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_backbutton_style);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigationFragment.popFragmentAnimated(false);
            }
        });

        if (mTipAdjustmentFragment == null) {
            mTipAdjustmentFragment = new TipAdjustmentFragment();
        }

        mTipAdjustmentFragment.setPayment(payment);
        // The listener is replaced on every use so the callback handles the payment picked now.
        // The amount is rounded to cents before performTipAdjust sees it.
        mTipAdjustmentFragment.setListener(new TipAdjustmentFragment.EventListener() {
            @Override
            public void onNewTipAmountEntered(DBPayment payment, double newTipAmount) {
                performTipAdjust(payment, Money.roundToCents(newTipAmount));
            }
        });
        // Resets the shown amount so a value typed for a previous payment does not carry over.
        mTipAdjustmentFragment.setNewTipAmount(0.0);

        mTipAdjustmentFragment.getNavigationItem().setLeftButton(backButton);

        mNavigationFragment.pushFragmentAnimated(mTipAdjustmentFragment, false);
    }

    private void performTipAdjust(DBPayment payment, double newTipAmount) {
        // A zero tip marks the payment as adjusted without changing its tip or contacting a
        // device. The pay-later entry is not saved, because it was built here rather than loaded.
        if (newTipAmount == 0) {
            payment.isTipAdjusted = true;
            if (payment != mPayLaterPayment) {
                payment.saveWithRelations();
            }
            mNavigationFragment.popToRootFragmentAnimated(false);
            return;
        }

        PaymentMethod.Type paymentType = payment.getPaymentType();

        if (paymentType == null) {
            ICAlertDialog.error(R.string.payment_has_no_type);
            return;
        }

        // Integrated card payments need a default device that supports ADJUST_TIP and an
        // authorization transaction id; otherwise an error is shown and the tip page stays open.
        // Other payment types are only updated locally.
        if (paymentType.isIntegratedCard()) {
            PaymentDevice device = DeviceManager.getDefaultPaymentDevice();

            if (device == null) {
                ICAlertDialog.error(R.string.no_default_payment_device);
                return;
            }

            boolean isSupported = device.isOperationSupported(PaymentDeviceController.DeviceOperation.ADJUST_TIP);
            String transactionId = payment.authorizationTransactionId;

            if (isSupported && !TextUtils.isEmpty(transactionId)) {
                adjustTipOnPaymentDevice(device, payment, newTipAmount, transactionId);
            } else {
                ICAlertDialog.error(R.string.payment_device_cant_adjust_tips);
            }
        } else {
            saveNewTipAmountForPayment(newTipAmount, payment);
        }
    }

    private void adjustTipOnPaymentDevice(PaymentDevice device, final DBPayment payment, final double newTipAmount, String transactionId) {
        // The listener is set before the operation starts so the result reaches it. The progress
        // dialog is dismissed on every outcome, and the local save happens only for a successful
        // TransactionInfo response.
        device.setOperationListener(new PaymentDevice.PinPadOperationListener() {
            @Override
            public void onPinPadOperationCompleted(boolean success, String errorMessage, Object response) {
                ICProgressDialog.dismiss();

                if (!success) {
                    ICAlertDialog.error(errorMessage == null ?
                            LocalizationManager.getString(R.string.pinpad_connection_failed) : errorMessage);
                    return;
                }

                if (!(response instanceof TransactionInfo)) {
                    ICAlertDialog.error(R.string.pinpad_error_wrong_operation_response);
                    return;
                }

                TransactionInfo transInfo = (TransactionInfo) response;

                // The payment amount takes the amount the device approved before the new tip is
                // stored.
                payment.paymentAmount = transInfo.mApprovedAmount;
                saveNewTipAmountForPayment(newTipAmount, payment);
            }
        });

        ICProgressDialog.processing();

        PaymentDeviceController.TipAdjustOperationRequest tipAdjustRequest = new PaymentDeviceController.TipAdjustOperationRequest();
        tipAdjustRequest.transactionId = transactionId;
        // The device converts the tip into its own cent value for the request.
        tipAdjustRequest.newTipAmount = device.getPaymentAmountInCents(newTipAmount);

        device.performOperation(PaymentDeviceController.DeviceOperation.ADJUST_TIP, tipAdjustRequest);
    }

    private void saveNewTipAmountForPayment(double newTipAmount, DBPayment payment) {
        final DBOrder order = getOrder();

        if (order == null) {
            ICAlertDialog.error(R.string.no_order_to_adjust_tips);
            return;
        }

        payment.setTipAmount(newTipAmount);
        payment.isTipAdjusted = true;
        // Only this payment's tip is handed to the order, after the payment itself has been marked
        // as adjusted.
        order.assignTipsFromPayments(Collections.singletonList(payment));

        // The balance is recomputed from the updated totals: for example, a total of 55.00 and a
        // paid total of 40.00 give 15.00. For the pay-later entry, that value also becomes its
        // payment amount, and its tip is kept in the custom attributes for the next opening.
        order.balance = Money.subtract(order.getTotal(), order.getPaidTotal());
        if (payment == mPayLaterPayment) {
            order.getCustomAttributes().payLaterTips = newTipAmount;
            mPayLaterPayment.paymentAmount = order.balance;
        }

        order.saveWithRelations();
        // Notifies listeners that orders changed, then returns to the list, whose filter no longer
        // shows this payment.
        BroadcastManager.broadcastEntityChanges(DBOrder.class);

        mNavigationFragment.popToRootFragmentAnimated(false);
    }
}
