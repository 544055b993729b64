/*
 * Runs the payment step of an order as a non-cancellable popup: a child navigation stack starts
 * with the payments page, then shows any post-payment processing steps, then a finalize page for
 * receipts and change. Payment pages report back through the listener methods here, which save
 * payments and turn discount-style payments into order discounts. They also keep a per-payment "in
 * progress" record in Settings so an interrupted payment can be restored. When payments are
 * prepared, an ordered list of steps is built and each is run in turn through callbacks before the
 * outer listener is told. The finalize page's actions all finalize the order once, then print,
 * send receipts, add drawer entries or sync, and the order stays locked against edits from view
 * creation until dismissal or finalization.
 */
package com.velmeren.UI.Modules.Register.Payments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.activeandroid.query.Update;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBDrawerEntry;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderDiscount;
import com.velmeren.DB.Models.DBOrderEmailReceipt;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderRequest;
import com.velmeren.DB.Models.DBOrderSmsReceipt;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.Derivatives.DBLevelUpPayment;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.OrdersSyncManager;
import com.velmeren.Syncronization.Specific.CustomerBonuses.AddBonusAmountTask;
import com.velmeren.Syncronization.Specific.EZLinks.EZLinksSyncManager;
import com.velmeren.Syncronization.Specific.Punchh.PunchhComleteOrderProcessing;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;
import com.velmeren.Syncronization.Specific.Thanx.ThanxCompleteOrderProcessing;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.AstroRewardsProcessing;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.EtnCheckInsFinalizeProcessing;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.Fragments.GiftCardProcessingFragment;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.GiftCardProcessing;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.LevelUpRefundPostProcessing;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.PostPaymentsProcessing;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.PrepaidPackageItemsProcessing;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.PromotionsProcessing;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.SumupFiscalizationProcessing;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.SumupRewardsProcessing;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.SumupTransactionProcessing;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.SynergyBonusesProcessing;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.SynergyVoidProcessing;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsDialog;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Invoice.InvoiceDetailsDialog;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Hosts the payments and finalize pages and receives their events, so most order changes during
 * payment go through the listener methods below.
 */
public class PaymentsFragmentDialog extends PopupFragment
        implements OrderPaymentsFragment.EventListener, OrderFinalizeFragment.EventListener,
        GiftCardProcessingFragment.EventListener {

    /**
     * Prefix for Settings keys that hold serialized in-progress payment info;
     * getPaymentInProgressKey appends a hash so each order, method and original payment gets its
     * own key.
     */
    public static final String IN_PROGRESS_PAYMENT_INFO_KEY = "IN_PROGRESS_PAYMENT_INFO_KEY";

    /**
     * Action of the open/closed broadcast sent from onStart and onStop.
     */
    public static final String TAG = "PAYMENTS_DIALOG_TAG";
    /**
     * Boolean extra: true when the dialog starts, false when it stops.
     */
    public static final String EXTRA_IS_OPENED = "EXTRA_IS_OPENED";
    /**
     * Integer extra carrying this instance's hashCode, so receivers can tell one dialog instance
     * from another.
     */
    public static final String EXTRA_DIALOG_ID = "EXTRA_DIALOG_ID";
    /**
     * Ordered post-payment steps; rebuilt by createPostProcessingStepsForOrder and run front to
     * back by performPostProcessing.
     */
    private List<PostPaymentsProcessing> mPostProcessingSteps;

    /**
     * Callbacks to the screen that opened the dialog: cancelling, finishing payment preparation
     * (which is expected to lead to showOrderFinalizePage), and completing the order.
     */
    public interface EventListener {
        void onPaymentsCancelled();
        void onPaymentsPreparingComplete(PaymentsFragmentDialog dialog, DBPayment.ChangeInfo changeInfo);
        void onOrderComplete(DBOrder order);
    }

    @Override
    public void onPaymentError(PaymentMethodPageFragment pageFragment, String message) {

    }

    private NavigationFragment navigationFragment;
    private OrderPaymentsFragment mOrderPaymentsFragment;
    private OrderFinalizeFragment mOrderFinalizeFragment;
    /**
     * Order being paid; every handler returns early when it is null.
     */
    private DBOrder mOrder;
    /**
     * When set, its chargeTotal replaces the order's charge total in the title calculation.
     */
    private DBOrder.BillInfo mBillInfo;
    private EventListener mListener;
    /**
     * Last title computed by invalidateTitle; copied onto the finalize page.
     */
    private String mTotalTitle;
    /**
     * Pending tip entered during payment; when above zero it overrides the order's own tip in the
     * title.
     */
    private double mTipAmount;
    private FontRobotoMediumGlyphButton mCancelButton;
    /**
     * Root view that handles key events; it is lent to the visible payment page or processing step
     * as its key input handler and taken back when that page finishes.
     */
    private KeyInputReadyFrameLayout mRootLayout;

    /**
     * Change and rounding from the last prepared payments; replaced in
     * onPaymentsPreparingComplete, read for the rounding drawer entry, and cleared after change
     * goes to store credit.
     */
    DBPayment.ChangeInfo mChangeInfo = new DBPayment.ChangeInfo();

    public String getTotalTitle() {
        return mTotalTitle;
    }

    public double getTipAmount() {
        return mTipAmount;
    }

    public void setTipAmount(double tipAmount) {
        mTipAmount = tipAmount;
    }

    public void setTotalTitle(String totalTitle) {
        mTotalTitle = totalTitle;
    }

    /**
     * Factory that sets order and listener before the fragment is shown; bill info, full-screen
     * mode and tips are set separately.
     */
    public static PaymentsFragmentDialog create(DBOrder order, EventListener eventListener) {
        PaymentsFragmentDialog dialog = new PaymentsFragmentDialog();
        dialog.setOrder(order);
        dialog.setListener(eventListener);
        return dialog;
    }

    public DBOrder getOrder() {
        return mOrder;
    }

    /**
     * Created lazily, so callers never get null.
     */
    public List<PostPaymentsProcessing> getPostProcessingSteps() {
        if (mPostProcessingSteps == null) {
            mPostProcessingSteps = new ArrayList<>();
        }

        return mPostProcessingSteps;
    }

    /**
     * Read by getDisplayWidthPercent, so it must be set before the dialog is laid out.
     */
    private boolean mIsFullScreen = false;

    public void setFullScreen(boolean fullScreen) {
        mIsFullScreen = fullScreen;
    }

    /**
     * Set once in onDismiss and never reset.
     */
    private boolean mIsDismissed = false;

    public boolean isDismissed() {
        return mIsDismissed;
    }

    /**
     * Not cancellable, so back presses and outside taps do not close it; it closes only through
     * cancelPaymentsPopup or onOrderCompleteButtonPressed.
     */
    public PaymentsFragmentDialog() {
        super();
        this.setCancelable(false);
    }

    public void setOrder(DBOrder order) {
        mOrder = order;
    }

    public void setBillInfo(DBOrder.BillInfo billInfo) {
        mBillInfo = billInfo;
    }

    public NavigationFragment getNavigationFragment() {
        return this.navigationFragment;
    }

    public OrderPaymentsFragment getOrderPaymentsFragment() {
        return mOrderPaymentsFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog gets its content, which is why
        // it is done here rather than in onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    @Override
    protected float getDisplayWidthPercent() {
        // Full width in full-screen mode, otherwise 70% of the display width.
        return mIsFullScreen ? 1f : 0.7f;
    }

    @Override
    public void onStart() {
        super.onStart();

        LogManager.lineSeparator();
        LogManager.log("Payment dialog started: %s", this);
        DBOrder order = getOrder();
        if (order != null) {
            LogManager.log("for the order: %s", order.getDebugDescription());
        } else {
            LogManager.log("But the order is null");
        }

        // Tells other components that a payment dialog is open; onStop sends the matching false
        // broadcast with the same id.
        Intent intent = new Intent(TAG);
        intent.putExtra(EXTRA_IS_OPENED, true);
        intent.putExtra(EXTRA_DIALOG_ID, this.hashCode());
        BroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onStop() {
        super.onStop();

        LogManager.log("Payment dialog stopped: %s", this);
        LogManager.lineSeparator();

        Intent intent = new Intent(TAG);
        intent.putExtra(EXTRA_IS_OPENED, false);
        intent.putExtra(EXTRA_DIALOG_ID, this.hashCode());
        BroadcastManager.sendBroadcast(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the navigation stack: the payments page is the root, gets the cancel button as
        // its left button, and is placed in the container through the child fragment manager.
        final View view = inflater.inflate(R.layout.fragment_payments_fragment_dialog, container, false);
        mRootLayout = (KeyInputReadyFrameLayout) view;
        mRootLayout.setHandleKeyEvents(true);
        navigationFragment = new NavigationFragment();
        mOrderPaymentsFragment = OrderPaymentsFragment.getInstance();
        mOrderPaymentsFragment.setListener(this);
        mOrderPaymentsFragment.setBillInfo(mBillInfo);

        mCancelButton =  new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        mCancelButton.setText(com.velmeren.isskit.R.string.action_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPaymentsPopup(true);
            }
        });
        // Resets the pending tip to 0 and sets the first title; this has to come after
        // mOrderPaymentsFragment is created because invalidateTitle writes to its navigation item.
        invalidateTitle(0);
        mOrderPaymentsFragment.getNavigationItem().setLeftButton(mCancelButton);
        navigationFragment.pushFragmentAnimated(mOrderPaymentsFragment, false);

        // A child fragment manager keeps the navigation stack inside this dialog's own lifecycle.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.navigation_container, navigationFragment);
        transaction.commit();

        return view;
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        BroadcastManager.observeBroadcasts(observe, mSumupChangesReceiver, "SUMUP_CUSTOMER_INFO_DID_ARRIVE");
        BroadcastManager.observeBroadcasts(observe, mSumUpDeviceStateChangedReceiver, "SUMUP_CHANGED_DEVICE_STATE");
        BroadcastManager.observeBroadcasts(observe, mSumUpDiscountsReceiver, "SUMUP_SELECTED_DISCOUNT_DID_ARRIVE", "SUMUP_SELECTED_UNMATCHED_DISCOUNT_DID_ARRIVE");
    }

    /**
     * Non-null while the terminal-changes alert is showing; the customer-info receiver ignores
     * broadcasts during that time.
     */
    private AlertDialog mSumUpChangesAlert;
    /**
     * Applies customer info pushed from the external device to the order. It ignores the broadcast
     * while the alert is up, when the extra is missing, while the device awaits checkout, or once
     * the finalize page is on top.
     */
    private final BroadcastReceiver mSumupChangesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogManager.logWithPrefix("SumUp", "Customer info received");
            if (mSumUpChangesAlert != null) {
                return;
            }

            if (!intent.hasExtra("CUSTOMER_DISPLAY_CUSTOMER_INFO_ID_KEY")) {
                return;
            }

            SumUpManager.DeviceState state = SumUpManager.getDeviceState();
            if (state == SumUpManager.DeviceState.AwaitingCheckout) {
                return;
            }

            if (navigationFragment.getTopFragment() instanceof OrderFinalizeFragment) {
                return;
            }

            DBOrder.OrderCustomerInfo customerInfo = (DBOrder.OrderCustomerInfo) intent.getSerializableExtra("CUSTOMER_DISPLAY_CUSTOMER_INFO_ID_KEY");
            DBOrder order = getOrder();
            if (order == null || customerInfo == null) {
                return;
            }

            final String externalUserId = customerInfo.externalUserId;
            LogManager.logWithPrefix("SumUp", "Setting externalUserId %s for the order %s", externalUserId, this);

            final boolean hasRemainingBalance = Money.subtract(order.getChargeTotal(), order.getPaidTotal()) != 0;
            final boolean areExternalUserIdsSame = Objects.equals(order.getCustomAttributes().externalUserId, customerInfo.externalUserId);
            final boolean hasSumUpDiscounts = !order.getCustomAttributes().sumupAppliedDiscounts.isEmpty();
            final boolean hasCreditCardPayments = !order.getPaymentsOfType(PaymentMethod.Type.CreditCard).isEmpty();

            // The new customer info and external user id replace the old values, and any
            // device-applied discounts recorded on the order are dropped.
            order.setCustomerInfo(customerInfo);
            order.getCustomAttributes().externalUserId = externalUserId;
            order.getCustomAttributes().sumupAppliedDiscounts.clear();
        }
    };

    /**
     * Shows the changes alert; dismissing it clears the guard field and closes the popup without
     * asking for confirmation.
     */
    private void showSumUpChangesAlert() {
        mSumUpChangesAlert = ICAlertDialog.error(R.string.sumup_terminal_changes_occured_alert, R.string.app_general_ok);
        mSumUpChangesAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mSumUpChangesAlert = null;
                cancelPaymentsPopup(false);
            }
        });
    }

    /**
     * When the order already has a credit card payment and the device moves to discount selection
     * before the finalize page is shown, tells the device manager to stop waiting for user input.
     * The callback is empty, so the result is not acted on.
     */
    private final BroadcastReceiver mSumUpDeviceStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBOrder order = getOrder();
            boolean hasCreditCardPayments = order != null && !order.getPaymentsOfType(PaymentMethod.Type.CreditCard).isEmpty();
            boolean isSelectingDiscount = SumUpManager.getDeviceState() == SumUpManager.DeviceState.SelectingDiscount;
            boolean isTopFragmentFinalize = navigationFragment.getTopFragment() instanceof OrderFinalizeFragment;

            if (hasCreditCardPayments && isSelectingDiscount && !isTopFragmentFinalize) {
                SumUpManager.skipWaitingForUserAction(new Callback<>());
            }
        }
    };

    /**
     * Either discount action clears both sticky discount broadcasts; the intent's contents are not
     * read.
     */
    private final BroadcastReceiver mSumUpDiscountsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BroadcastManager.clearStickyBroadcast("SUMUP_SELECTED_DISCOUNT_DID_ARRIVE");
            BroadcastManager.clearStickyBroadcast("SUMUP_SELECTED_UNMATCHED_DISCOUNT_DID_ARRIVE");
        }
    };

    /**
     * With a payment method subpage open, the page is asked to cancel first; a user-initiated
     * cancel (allowConfirmation true) stops there and leaves the rest to the page. Otherwise the
     * popup closes only if no completed payments remain, then loyalty rewards are undone before
     * the dialog is dismissed.
     */
    public void cancelPaymentsPopup(boolean allowConfirmation) {
        if (mOrderPaymentsFragment.hasSubpagePushed()) {
            final PaymentMethodPageFragment currentPaymentMethodPage = mOrderPaymentsFragment.getCurrentPaymentMethodFragment();
            currentPaymentMethodPage.requestToCancelPayment();

            if (allowConfirmation) {
                return;
            }
        }

        final DBOrder order = getOrder();
        List<DBPayment> completedPayments = mOrderPaymentsFragment.getCompletedPayments();
        boolean hasPayments = !completedPayments.isEmpty();
        // Completed payments must be voided first; the error is shown and the dialog stays open.
        if (hasPayments) {
            ICAlertDialog.error(LocalizationManager.getString(R.string.payment_must_void));
            return;
        }

        // Runs either at once or after the reward payment is voided. The listener is notified
        // before the charity amount is cleared. The customer display is returned to its root state
        // even when the order is null.
        cancelLoyaltyRewardsIfNeeded(order, () -> {
            if (order != null) {
                order.reloadPayments();
                if (mListener != null) {
                    mListener.onPaymentsCancelled();
                }
                order.setCharityAmount(null);
            }

            LogManager.log("Payment dialog closed by user: %s.", this);
            dismiss();

            CustomerDisplayServer customerDisplayServer = CustomerDisplayServer.getInstance();
            customerDisplayServer.popToRootState(order);
        });
    }

    /**
     * Runs completion synchronously when there is no order, when loyalty is not applied before
     * payment, or when no reward points payment exists. Otherwise it removes the discount tied to
     * the first reward points payment and voids that payment, running completion after the void
     * finishes.
     */
    private void cancelLoyaltyRewardsIfNeeded(final DBOrder order, final Runnable completion) {
        if (order == null || !DBLoyaltyProgram.shouldApplyBeforePayment()) {
            completion.run();
            return;
        }

        DBPayment loyaltyRewardsPayment = ListHelper.firstOrDefault(order.getPayments(), new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment payment) {
                return payment.getPaymentType() == PaymentMethod.Type.RewardPoints;
            }
        });

        if (loyaltyRewardsPayment == null) {
            completion.run();
            return;
        }

        // The progress dialog stays up until the asynchronous void calls back.
        ICProgressDialog.processing();

        // Changes must be re-enabled because onViewCreated locked the order; without this the
        // discount removal would run on a locked order.
        order.setChangesAllowed(true);
        order.removePaymentDiscount(loyaltyRewardsPayment);
        mOrderPaymentsFragment.voidPayment(loyaltyRewardsPayment, new Runnable() {
            @Override
            public void run() {
                ICProgressDialog.dismiss();
                completion.run();
            }
        });
    }

    /**
     * Stores the pending tip first, because the no-argument version reads it through getTipAmount.
     */
    public void invalidateTitle(double tipAmount) {
        setTipAmount(tipAmount);
        invalidateTitle();
    }

    /**
     * Recomputes the sale/refund title. Example: charge 50 plus service fee 2 gives 52; a paid
     * total of 10 leaves a balance of 42. With no order tip and payment tips of 3, the tip is 3
     * and the shown amount is 39. With 1 of charity it becomes 38, followed by the tip and charity
     * suffixes.
     */
    public void invalidateTitle() {
        DBOrder order = getOrder();
        if (order == null) {
            // With no order there is nothing to total, so a generic take-payment title is used.
            String title = LocalizationManager.getString(R.string.payment_take_payment);
            setTotalTitle(title);
            mOrderPaymentsFragment.getNavigationItem().setTitle(title);
            return;
        }

        double chargeTotal = mBillInfo == null ? order.getChargeTotal() : mBillInfo.chargeTotal;
        double adjustedChargeTotal = Money.add(chargeTotal, order.getServiceFee().doubleValue());
        // The paid total is taken with the "Cash discount" argument, so the balance depends on how
        // the order treats that label.
        double balanceToPay = Money.subtract(adjustedChargeTotal, order.getPaidTotal("Cash discount"));

        // When the order has no tip of its own, tips recorded on individual payments are summed
        // instead.
        double tipAmount = order.getTipAmount();
        if (tipAmount == 0) {
            for (DBPayment payment : order.getPayments()) {
                tipAmount = Money.add(payment.tipAmount, tipAmount);
            }
        }

        double pendingTipAmount = getTipAmount();
        DBOrderItem charityOrderItem = order.getCharityItem();
        // A charity line item takes priority over the order's charity amount field.
        double orderCharityAmount = charityOrderItem != null ? charityOrderItem.getTotal() : order.getCharityAmount();

        // A pending tip (for example 5) replaces the recorded tip for display.
        if (pendingTipAmount > 0) {
            tipAmount = pendingTipAmount;
        }

        double adjustedBalanceToPay = balanceToPay;
        // Only a tip already recorded is subtracted from the balance; a pending tip is shown
        // alongside it but not subtracted. For example, with a pending 5 the balance stays 42.
        if (tipAmount > 0 && pendingTipAmount == 0) {
            adjustedBalanceToPay = Money.subtract(adjustedBalanceToPay, tipAmount);
        }

        if (orderCharityAmount > 0) {
            adjustedBalanceToPay = Money.subtract(adjustedBalanceToPay, orderCharityAmount);
        }

        String totalCostWithTip;
        if (tipAmount > 0) {
            totalCostWithTip = LocalizationManager.getString(
                    R.string.payment_dialog_total_with_tip,
                    Money.formatCurrency(adjustedBalanceToPay),
                    Money.formatCurrency(tipAmount));
        } else {
            totalCostWithTip = Money.formatCurrency(adjustedBalanceToPay);
        }

        if (orderCharityAmount > 0) {
            totalCostWithTip += LocalizationManager.getString(
                    R.string.payment_dialog_total_with_charity,
                    Money.formatCurrency(orderCharityAmount)
            );
        }

        // Refund or sale is chosen from the balance before the tip and charity are taken off, so a
        // positive balance reduced below zero by them still reads as a sale.
        String title = LocalizationManager.getString(
                balanceToPay < 0 ? R.string.payment_dialog_title_refund : R.string.payment_dialog_title_sale,
                totalCostWithTip
        );
        setTotalTitle(title);
        mOrderPaymentsFragment.getNavigationItem().setTitle(title);
    }

    /**
     * Locks the order against changes for as long as payment runs (onDismiss unlocks unfinalized
     * orders). It hands the order to the payments page and switches the customer display to
     * payment method selection, with the discounted methods and the total to pay.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogManager.log("Payment dialog view created: %s.", this);
        // A non-null saved state means the fragment was recreated by the system; this is logged
        // and recorded as an analytics event.
        if (savedInstanceState != null) {
            LogManager.log("Payment dialog recreated, saved view state: %s.", savedInstanceState.toString());
            DeviceManager.recordAnalyticsEvent("payment_dialog_recreated");
        }

        DBOrder order = getOrder();
        if (order != null) {
            order.setChangesAllowed(false);
            mOrderPaymentsFragment.setOrder(order);
        }

        if (order == null) {
            return;
        }

        CustomerDisplayServer customerDisplayServer = CustomerDisplayServer.getInstance();
        customerDisplayServer.setDiscountedPaymentMethods(PaymentMethod.getDiscountedPaymentMethods(order), order.getTotalToPay());
        customerDisplayServer.pushState(CustomerDisplayServer.State.PAYMENT_METHODS);
    }

    @Override
    public void onTipsReceived(double tipAmount) {
        setTipAmount(tipAmount);
        invalidateTitle();
    }

    @Override
    public void onCharityReceived(double charityAmount) {
        invalidateTitle();
    }

    @Override
    public void onAllGiftCardsProcessed() {
        notifyListenerPaymentPreparingComplete(mChangeInfo);
    }

    /**
     * Key for in-progress info. It concatenates the order mobile id and method type id, plus the
     * payment's mobile id and void flag when a payment is given, and appends the string's hashCode
     * to the prefix. For example, prefix_-12345 for a negative hash. Save, load and clear must
     * pass the same payment (or null) to reach the same key.
     */
    private String getPaymentInProgressKey(PaymentMethod paymentMethod, DBOrder order, DBPayment payment) {
        String hashComponentsStr = order.mobileId + String.valueOf(paymentMethod.type.getId());
        if (payment != null) {
            hashComponentsStr += payment.mobileId;
            hashComponentsStr += String.valueOf(payment.isVoid());
        }

        return String.format(Locale.US, "%s_%d", IN_PROGRESS_PAYMENT_INFO_KEY, hashComponentsStr.hashCode());
    }

    /**
     * Records what is about to be charged: the page's requested amount and method type, or for an
     * existing payment its own amount, void flag and mobile id. The record is stored as JSON in
     * Settings.
     */
    private void savePaymentInProgressInfo(PaymentMethod paymentMethod, double paymentAmount, DBPayment originalPayment) {
        DBPayment.PaymentInProgressInfo paymentInfo = new DBPayment.PaymentInProgressInfo();
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        paymentInfo.amount = paymentAmount;
        paymentInfo.paymentMethodTypeId = paymentMethod.type.getId();

        if (originalPayment != null) {
            paymentInfo.amount = originalPayment.paymentAmount;
            paymentInfo.isVoid = originalPayment.isVoid();
            paymentInfo.originalPaymentMid = originalPayment.mobileId;
        }

        Settings.putString(
                getPaymentInProgressKey(paymentMethod, order, originalPayment),
                paymentInfo.toJson()
        );
    }

    /**
     * Reads the record saved under the same key; returns null without an order.
     */
    private DBPayment.PaymentInProgressInfo loadPaymentInProgressInfo(PaymentMethod paymentMethod, DBPayment originalPayment) {
        DBOrder order = getOrder();
        if (order == null) {
            return null;
        }

        String serializedInfo = Settings.getString(getPaymentInProgressKey(paymentMethod, order, originalPayment));
        return DBPayment.PaymentInProgressInfo.fromJson(serializedInfo);
    }

    /**
     * Removes only the record for this exact method/payment combination.
     */
    private void clearPaymentInProgressInfo(PaymentMethod paymentMethod, DBPayment payment) {
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        Settings.removeKey(getPaymentInProgressKey(paymentMethod, order, payment));
    }

    @Override
    public void onPaymentAdded(final DBPayment payment) {
        LogManager.log("Payment added: %s", payment);
        final DBOrder order = getOrder();
        if (order == null) {
            LogManager.log("Order is null, exiting from method");
            return;
        }

        if (payment.getPaymentType() == PaymentMethod.Type.Ebt) {
            // forceOrderChanges lets the recalculation run even though the order was locked in
            // onViewCreated.
            order.forceOrderChanges(new Runnable() {
                @Override
                public void run() {
                    order.onOrderChanged();
                }
            });

            order.saveWithoutRelations();
        }

        final PaymentMethod paymentMethod = payment.getPaymentMethod();
        if (paymentMethod != null && paymentMethod.shouldApplyAsDiscount(payment)) {
            String discountName = payment.getMethodName();
            if (paymentMethod.type == PaymentMethod.Type.RewardPoints) {
                // Reward points discounts are named after the current loyalty program, with
                // "Loyalty" as the default.
                discountName = DBLoyaltyProgram.getCurrentProgramName("Loyalty");
            }
            DBDiscount discount = new DBDiscount(payment.paymentAmount, DBDiscount.AmountType.Amount, discountName, DBDiscount.getSystemDiscountCode(DBDiscount.SystemDiscountType.LoyaltyDiscount));
            // Links the discount back to the payment it came from.
            discount.paymentMobileId = payment.mobileId;
            discount.requireSpecialPermission = !payment.isLevelUp();

            // The charge total is read before the discount is added, so the payments page adjusts
            // its balance from the pre-discount amount.
            final double chargeTotal = order.getChargeTotal();
            order.forceOrderChanges(() -> {
                order.addToAppliedDiscounts(discount);
                mOrderPaymentsFragment.adjustBalanceToPay(chargeTotal);
                mOrderPaymentsFragment.invalidateView();
                invalidateTitle(order.getPendingTipAmount());
            });

            order.saveWithoutRelations();
            // Zeroed after the order is saved, so the payment carries no amount of its own while
            // the discount lowers the order total.
            payment.paymentAmount = 0;
            payment.requestedAmount = 0;
        }

        payment.setOrder(order);
        payment.saveWithRelations();
        order.reloadPayments();
    }

    @Override
    public void onPaymentDeleted(DBPayment payment) {
        LogManager.log("Payment deleted: %s", payment);
        final DBOrder order = getOrder();
        invalidateTitle(order == null ? 0 : order.getPendingTipAmount());
    }

    @Override
    public void onPaymentRetry(PaymentMethodPageFragment pageFragment) {
        final boolean isLastPaymentTimedOut = pageFragment.isLastPaymentTimedOut();
        if (isLastPaymentTimedOut) {
            setupPaymentInProgressForPage(pageFragment);
        }
    }

    @Override
    public void onPaymentMethodPageShown(PaymentMethodPageFragment pageFragment, DBPayment ignoredPayment) {
        LogManager.log("Payment method %s page shown: %s", pageFragment.getPaymentMethod().getName(), pageFragment.getClass().getSimpleName());
        pageFragment.setKeyInputHandler(mRootLayout);
        final DBOrder order = getOrder();
        if (order == null) {
            LogManager.log("Order is null, exiting from method");
            return;
        }

        setupPaymentInProgressForPage(pageFragment);
    }

    /**
     * An existing record wins and is handed to the page so an interrupted payment can be resumed.
     * Otherwise a fresh record is saved for this method, amount and original payment.
     */
    private void setupPaymentInProgressForPage(PaymentMethodPageFragment pageFragment) {
        double paymentAmount = pageFragment.getRequestedPaymentAmount();
        PaymentMethod paymentMethod = pageFragment.getPaymentMethod();
        DBPayment originalPayment = pageFragment.getOriginalPayment();

        DBPayment.PaymentInProgressInfo paymentInfo = loadPaymentInProgressInfo(paymentMethod, originalPayment);
        if (paymentInfo != null) {
            pageFragment.setPaymentInProgressInfo(paymentInfo);
        } else {
            savePaymentInProgressInfo(paymentMethod, paymentAmount, originalPayment);
        }
    }

    @Override
    public void onPaymentMethodPageFinishedPayment(PaymentMethodPageFragment pageFragment, DBPayment payment) {
        LogManager.log("Payment method page finished payment: %s", payment);
        pageFragment.setKeyInputHandler(null);

        PaymentMethod paymentMethod = payment.getPaymentMethod();
        if (paymentMethod != null) {
            clearPaymentInProgressInfo(paymentMethod, null);
            incrementTransactionAttemptCount(payment);
        }

    }

    @Override
    public void onPaymentMethodPageCancelledPayment(PaymentMethodPageFragment pageFragment, DBPayment payment) {
        LogManager.log("Payment method page cancelled voidedPayment: %s", payment);
        pageFragment.setKeyInputHandler(null);

        onPaymentDeleted(payment);

        PaymentMethod paymentMethod = pageFragment.getPaymentMethod();
        if (payment != null) {
            if (paymentMethod != null) {
                clearPaymentInProgressInfo(paymentMethod, payment);
                incrementTransactionAttemptCount(payment);
            }
        } else {
            if (!pageFragment.isPreviousPaymentUnfinished() && !pageFragment.isLastPaymentTimedOut()) {
                clearPaymentInProgressInfo(paymentMethod, null);
            }
        }
    }

    /**
     * Counts attempts only for terminal-based payments; incrementTransactionAttempt returns the
     * next attempt number, which is only logged.
     */
    private void incrementTransactionAttemptCount(DBPayment payment) {
        if (!payment.isTerminalBased()) return;

        DBOrder order = getOrder();
        PaymentMethod paymentMethod = payment.getPaymentMethod();

        if (order == null || paymentMethod == null) return;

        int attemptNo = order.incrementTransactionAttempt(paymentMethod);
        LogManager.log("The next terminal-based transaction attempt No: %d for order: %s payment method: %s", attemptNo, order.mobileId, paymentMethod);
    }

    @Override
    public void onPaymentsPreparingComplete(List<DBPayment> payments, DBPayment.ChangeInfo changeInfo) {
        DBOrder order = getOrder();
        if (order == null || order.isFinalized()) return;

        LogManager.log("Payments preparing complete for order: %s", order.getDebugDescription());
        order.setPayments(payments);
        mChangeInfo = changeInfo;

        order.saveWithRelations();

        createPostProcessingStepsForOrder(order);
        performPostProcessing();
    }

    /**
     * Rebuilds the step list for this order. Steps run in the order they are added here, and each
     * class is added at most once. Additional payments get no steps, so performPostProcessing goes
     * straight to completion.
     */
    private void createPostProcessingStepsForOrder(DBOrder order) {
        getPostProcessingSteps().clear();

        if (order.isAdditionalPayment()) {
            return;
        }

        final List<DBOrderItem> giftCardsToActivate = order.findGiftCardsToActivate();
        if (!giftCardsToActivate.isEmpty()) {
            // Gift cards sold in this order are activated first.
            addPostProcessing(new GiftCardProcessing(giftCardsToActivate));
        }

        if (order.qualifiesForSynergyRewards()) {
            addPostProcessing(new SynergyBonusesProcessing());
        }

        DBOrder returnedOrder = order.getReturnedOrder();
        if (returnedOrder != null) {
            // A refund undoes synergy rewards or web payments of the order it returns.
            if (returnedOrder.hasEarnedSynergyRewards() ||
                    !returnedOrder.getWebPaymentsToVoidOnRefund().isEmpty()) {
                addPostProcessing(new SynergyVoidProcessing(returnedOrder));
            }
        }

        final List<DBOrderItem> prepaidPackageOrderItems = order.findPrepaidPackageItemsToProcess();
        final List<DBOrderDiscount> storedDiscounts = order.findStoredDiscountsToProcess();

        // One step handles both prepaid package items and stored discounts, added if either list
        // is non-empty.
        if (!prepaidPackageOrderItems.isEmpty() || !storedDiscounts.isEmpty()) {
            addPostProcessing(new PrepaidPackageItemsProcessing(prepaidPackageOrderItems, storedDiscounts));
        }

        // Only the order's single marketing log id is passed.
        if (order.marketingLogId != null) {
            List<Integer> promotionLogsIds = Collections.singletonList(order.marketingLogId);
            addPostProcessing(new PromotionsProcessing(promotionLogsIds));
        }

        final List<DBOrderItem> astroRewardItems = ListHelper.filter(order.getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem element) {
                return element.isAstroReward();
            }
        });
        if (!astroRewardItems.isEmpty()) {
            addPostProcessing(new AstroRewardsProcessing(order, astroRewardItems));
        }

        if (DBLoyaltyProgram.isSumup()) {
            // Reward discounts are those with a non-null, non-negative point cost and an external
            // id, so zero-cost rewards qualify.
            final List<DBDiscount> sumupRewardOrderDiscounts = ListHelper.filter(order.getAppliedDiscounts(), new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                @Override
                public Boolean getItem(DBDiscount element) {
                    return element.pointCost != null && element.pointCost >= 0 && !TextUtils.isEmpty(element.externalId);
                }
            });

            if (!sumupRewardOrderDiscounts.isEmpty()) {
                addPostProcessing(new SumupRewardsProcessing(order, sumupRewardOrderDiscounts));
            }
        }

        // Each loyalty-program check adds its own order-completion step.
        if (DBLoyaltyProgram.isPunchh()) {
            addPostProcessing(new PunchhComleteOrderProcessing(order));
        }

        DBOrder.OrderCustomerInfo customerInfo = order.getCustomerInfo();
        // Added for a valid program user on a non-refund order, or for any linked refund.
        if (DBLoyaltyProgram.isThanx() && ((customerInfo != null && customerInfo.isThanxUserValid() && !order.isRefund()) || order.isLinkedRefund())) {
            addPostProcessing(new ThanxCompleteOrderProcessing(order));
        }

        boolean isRefundOrder = returnedOrder != null;
        DBCompany company = DBCompany.currentCompany();
        // Added when a company exists and the device is the payment provider; the step is told
        // whether this is a refund of another order.
        if (company != null && SumUpManager.isPaymentProvider()) {
            SumupTransactionProcessing processing = new SumupTransactionProcessing();
            processing.setIsRefund(isRefundOrder);

            addPostProcessing(processing);
        }

        if (company != null && SumUpManager.shouldRequestFiscalizationInfo()) {
            addPostProcessing(new SumupFiscalizationProcessing());
        }

        // Check-ins are taken from the returned order for refunds (state Returned) and from this
        // order otherwise (state Finalized).
        DBOrder relatedOrder = returnedOrder != null ? returnedOrder : order;
        EZLinksSyncManager.EZTeeProCheckIn.State newState = isRefundOrder ? EZLinksSyncManager.EZTeeProCheckIn.State.Returned : EZLinksSyncManager.EZTeeProCheckIn.State.Finalized;
        List<DBOrderItem> orderItemsWithCheckIns = relatedOrder.getItemsWithEztProCheckIns();
        if (!orderItemsWithCheckIns.isEmpty()) {
            addPostProcessing(new EtnCheckInsFinalizeProcessing(newState, orderItemsWithCheckIns));
        }

        if (order.isLevelUpReturn()) {
            // The first payment whose isLevelUp() is true is cast and handed to the refund step;
            // it is null if none match.
            DBLevelUpPayment levelUpRefundPayment = (DBLevelUpPayment) ListHelper.firstOrDefault(order.getPayments(), new ListHelper.ItemDelegate<DBPayment, Boolean>() {
                @Override
                public Boolean getItem(DBPayment element) {
                    return element.isLevelUp();
                }
            });

            LevelUpRefundPostProcessing levelUpRefundPostProcessing = new LevelUpRefundPostProcessing();
            levelUpRefundPostProcessing.setLevelUpRefundPayment(levelUpRefundPayment);

            addPostProcessing(levelUpRefundPostProcessing);
        }
    }

    /**
     * Deduplicates by exact runtime class: the first instance added is kept and later ones of the
     * same class are dropped.
     */
    private void addPostProcessing(PostPaymentsProcessing processing) {
        for (PostPaymentsProcessing postProcessing : getPostProcessingSteps()) {
            if (postProcessing.getClass() == processing.getClass()) {
                return;
            }
        }

        getPostProcessingSteps().add(processing);
    }

    /**
     * Runs the next unfinished step, or reports completion when none remain. Each step's success
     * callback marks it finished and re-enters this method. For example, with steps [A with a
     * fragment, B]: A is pushed; on A's success B executes; on B's success the listener is
     * notified. Without a view, nothing runs.
     */
    private void performPostProcessing() {
        if (getView() == null) return;

        final DBOrder order = getOrder();
        if (order == null) return;

        final PostPaymentsProcessing postPaymentsProcessing = getNextUnfinishedPostProcessing();
        if (postPaymentsProcessing == null) {
            notifyListenerPaymentPreparingComplete(mChangeInfo);
            return;
        }

        postPaymentsProcessing.setOrder(order);
        postPaymentsProcessing.setCallback(new Callback() {
            @Override
            public void onSuccess(Object result) {
                postPaymentsProcessing.setFinished(true);
                postPaymentsProcessing.setKeyInputHandler(null);

                performPostProcessing();
            }
        });

        // Steps with a fragment are shown on the navigation stack with their own title and buttons
        // and get the root layout for key input. onInit runs after the push; steps without a
        // fragment just execute.
        final ICFragment fragment = postPaymentsProcessing.getFragment();
        if (fragment != null) {
            Button rightNavigationButton = postPaymentsProcessing.getRightButton(getActivity());
            Button leftNavigationButton = postPaymentsProcessing.getLeftButton(getActivity());

            fragment.getNavigationItem().setTitle(postPaymentsProcessing.getTitle());
            fragment.getNavigationItem().setLeftButton(leftNavigationButton);
            fragment.getNavigationItem().setRightButton(rightNavigationButton);

            postPaymentsProcessing.setKeyInputHandler(mRootLayout);
            navigationFragment.pushFragmentAnimated(fragment, false);
            postPaymentsProcessing.onInit();
        } else {
            postPaymentsProcessing.execute();
        }
    }

    /**
     * Steps finish in list order, so the first unfinished one is the next to run.
     */
    private PostPaymentsProcessing getNextUnfinishedPostProcessing() {
        for (PostPaymentsProcessing processing : getPostProcessingSteps()) {
            if (!processing.isFinished()) {
                return processing;
            }
        }
        return null;
    }

    private void notifyListenerPaymentPreparingComplete(DBPayment.ChangeInfo changeInfo) {
        if (mListener != null) {
            mListener.onPaymentsPreparingComplete(this, changeInfo);
        }
    }

    /**
     * Recomputes the title with the order's pending tip before building the finalize page, so the
     * page copies the updated title. The page's Done button calls its onCompleteButtonPressed.
     */
    public void showOrderFinalizePage(DBPayment.ChangeInfo changeInfo) {
        final DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        double pendingTipAmount = order.getPendingTipAmount();
        invalidateTitle(pendingTipAmount);

        mOrderFinalizeFragment = new OrderFinalizeFragment();
        mOrderFinalizeFragment.setListener(this);
        mOrderFinalizeFragment.setOrder(order);
        mOrderFinalizeFragment.setChangeInfo(changeInfo);
        mOrderFinalizeFragment.setTotalTitle(getTotalTitle());

        String title = LocalizationManager.getString(R.string.print_receipt);

        FontRobotoMediumGlyphButton doneButton =  new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        doneButton.setText(com.velmeren.isskit.R.string.action_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderFinalizeFragment.onCompleteButtonPressed();
            }
        });

        NavigationItem navigationItem = mOrderFinalizeFragment.getNavigationItem();
        navigationItem.setTitle(title);
        navigationItem.setRightPaddingDimenRes(R.dimen.zero);
        navigationItem.setRightButton(doneButton);

        // Pushed without animation, then the opening side effects (display, drawer, printing, skip
        // timer) run.
        navigationFragment.pushFragmentAnimated(mOrderFinalizeFragment, false);
        onOrderFinalizePageOpened();
    }

    /**
     * Posts the delayed skip-receipt runnable; onOrderCompleteButtonPressed removes it.
     */
    private final Handler mHandler = new Handler();

    /**
     * Switches connected customer displays to the receipt, opens the drawer for cash orders, and
     * auto-prints receipts and gift card slips per settings (each print finalizes the order). It
     * may skip the receipt screen. Skipping applies unless the order has cash payments with
     * positive change; a timeout of 5 posts completion after 5000 ms, 0 or less completes at once.
     */
    private void onOrderFinalizePageOpened() {
        DBOrder order = getOrder();
        DBCompany currentCompany = DBCompany.currentCompany();
        if (order == null || currentCompany == null) return;

        CustomerDisplayServer customerDisplayServer = CustomerDisplayServer.getInstance();

        if (customerDisplayServer.hasConnectedClients()) {
            customerDisplayServer.notifyClientsAboutUpdate(order, true);
            customerDisplayServer.pushState(CustomerDisplayServer.State.RECEIPT);
        }

        Printer printer = DeviceManager.getDefaultPrinter();

        if (order.hasCashPayments() && printer != null) {
            printer.openCashDrawer();
        }

        if (Settings.getBool("autoPrintReceipt")) {
            LogManager.log("Auto-printing customer receipt");

            onOrderPrintButtonPressed(ReceiptSettings.ReceiptType.CUSTOMER_COPY);
            // The starter copy is printed only with auto-print on, the company option enabled and
            // tee-sheet check-in info on the order.
            if (currentCompany.isPrintStarterReceiptEnabled() && order.getCustomAttributes().teeSheetCheckinInfo != null) {
                onOrderPrintButtonPressed(ReceiptSettings.ReceiptType.STARTER_COPY);
            }
        }

        if (DBCompany.automaticallyPrintGiftCardActivationSlips() && !order.isRefund() && !order.getSoldGiftCardItems().isEmpty()) {
            LogManager.log("Auto-printing gift card slips");
            onOrderPrintButtonPressed(ReceiptSettings.ReceiptType.GIFT_CARD_SLIP);
        }

        int skipReceiptTimeout = Settings.getInt("SKIP_RECEIPT_SCREEN_TIMEOUT");
        if (Settings.getBool("SKIP_RECEIPT_SCREEN") &&
                (!order.hasCashPayments() || !(mOrderFinalizeFragment.getChangeInfo().change > 0))) {
            if (skipReceiptTimeout > 0) {
                // Multiplying by 1000L keeps the delay in long arithmetic.
                mHandler.postDelayed(mSkipReceiptRunnable, skipReceiptTimeout * 1000L);
            } else {
                LogManager.log("Skipping receipt screen");
                onOrderCompleteButtonPressed();
            }
        }
    }

    /**
     * Falls back to the device manager's activity when this fragment is detached; the activity is
     * only checked and is not passed to the print call.
     */
    private void printOrderReceipt(DBOrder order, ReceiptSettings receiptSettings) {
        Activity activity = getActivity() != null ? getActivity() : DeviceManager.getActivity();
        if (activity == null) {
            LogManager.log("Printing %s failed, activity is null.", receiptSettings.getRenderMode());
            return;
        }

        OrderDetailsDialog.printReceiptForOrder(order, receiptSettings, getReceiptFragmentManager());
    }

    /**
     * Uses the parent fragment's own manager when there is an attached parent, otherwise this
     * fragment's parent manager.
     */
    private FragmentManager getReceiptFragmentManager() {
        Fragment parent = getParentFragment();
        if (parent != null && parent.isAdded()) {
            return parent.getParentFragmentManager();
        }

        return getParentFragmentManager();
    }

    /**
     * Hides the left button of the top page, so navigation back is unavailable after finalization.
     */
    private void hideBackButton() {
        if (navigationFragment != null) {
            if (navigationFragment.getTopFragment() != null) {
                Button button = navigationFragment.getTopFragment().getNavigationItem().getLeftButton();
                if (button != null) {
                    button.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Every finalize-page action calls this, but the side effects run only while the order is
     * unfinalized. These are saving it as finalized, a rounding drawer entry, an automatic credit
     * card slip print and a display update. The back button is hidden on every call.
     */
    private void finalizeOrder(DBOrder order) {
        if (!order.isFinalized()) {
            order.finalizeAndSave();

            addExtraCashToDrawer(
                    DBDrawerEntry.Type.CashRounding,
                    mChangeInfo.rounding,
                    LocalizationManager.getString(R.string.rounding)
            );

            DBCompany currentCompany = DBCompany.currentCompany();
            boolean shouldAutoPrintSlip = currentCompany != null && currentCompany.isCheckPrintEnabled();
            // Slips print only for a positive total with slip-bearing payments when the company
            // enables check printing.
            if (order.total > 0 && !order.getPaymentsWithCreditCardSlips().isEmpty() && shouldAutoPrintSlip) {
                onOrderPrintButtonPressed(ReceiptSettings.ReceiptType.CREDIT_CARD_SLIP);
            }

            CustomerDisplayServer customerDisplayServer = CustomerDisplayServer.getInstance();
            customerDisplayServer.notifyClientsAboutUpdate(order, true);
        }

        hideBackButton();
    }

    /**
     * Delayed skip of the receipt screen; runs the same path as pressing Done.
     */
    private final Runnable mSkipReceiptRunnable = new Runnable() {
        @Override
        public void run() {
            LogManager.log("Skipping receipt screen from callback");
            onOrderCompleteButtonPressed();
        }
    };

    @Override
    public void onOrderCompleteButtonPressed() {
        LogManager.performanceLog("PaymentsFragmentDialog.onOrderCompleteButtonPressed START");
        mHandler.removeCallbacks(mSkipReceiptRunnable);

        final DBOrder order = getOrder();
        if (order == null) {
            LogManager.performanceLog("PaymentsFragmentDialog.onOrderCompleteButtonPressed END (order is null)");
            return;
        }

        finalizeOrder(order);
        LogManager.performanceLog("PaymentsFragmentDialog.onOrderCompleteButtonPressed after finalizeOrder");
        if (DBOrderRequest.hasRelatedOrderRequest(order)) {
            DBOrderEmailReceipt.sendReceipt(order);
        }

        CustomerDisplayServer customerDisplayServer = CustomerDisplayServer.getInstance();
        customerDisplayServer.setCurrentOrderMobileId(null);

        if (mListener != null) {
            LogManager.performanceLog("PaymentsFragmentDialog.onOrderCompleteButtonPressed before mListener.onOrderComplete");
            mListener.onOrderComplete(order);
            LogManager.performanceLog("PaymentsFragmentDialog.onOrderCompleteButtonPressed after mListener.onOrderComplete");
        }

        updateCustomerMessagesWithLoyaltyProgramFlag();
        OrdersSyncManager.syncOrderIfNeeded(order, mOrderFinalizeFragment.isJoinLoyaltyProgramEnabled());
        dismiss();
        LogManager.performanceLog("PaymentsFragmentDialog.onOrderCompleteButtonPressed END");
    }

    /**
     * Sets the join flag on every SMS and email receipt row of this order with a raw SET fragment,
     * for example "joinLoyaltyProgram=0" when not joined; it runs before the order sync.
     */
    private void updateCustomerMessagesWithLoyaltyProgramFlag() {
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        boolean isLoyaltyProgramJoined = mOrderFinalizeFragment.isJoinLoyaltyProgramEnabled();
        String joinLoyaltyProgramFlag = String.format(Locale.US, "joinLoyaltyProgram=%d", (isLoyaltyProgramJoined ? 1 : 0));
        new Update(DBOrderSmsReceipt.class)
                .set(joinLoyaltyProgramFlag)
                .where("orderMobileId = ?", order.mobileId)
                .execute();

        new Update(DBOrderEmailReceipt.class)
                .set(joinLoyaltyProgramFlag)
                .where("orderMobileId = ?", order.mobileId)
                .execute();
    }

    @Override
    public void onOrderPrintButtonPressed(ReceiptSettings.ReceiptType receiptType) {
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        finalizeOrder(order);

        if (receiptType == ReceiptSettings.ReceiptType.INVOICE_COPY) {
            InvoiceDetailsDialog.print(getParentFragmentManager(), order);
        } else {
            ReceiptSettings receiptSettings = new ReceiptSettings(ReceiptSettings.RenderMode.RECEIPT_PRINT, receiptType);
            printOrderReceipt(order, receiptSettings);
        }
    }

    @Override
    public void onEmailButtonPressedWithEmail(String email) {
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        DBOrder realPayLaterOrder = order.getOriginalPayLaterOrder();
        if (realPayLaterOrder != null) {
            order = realPayLaterOrder;
        }

        DBCustomer customer = order.getCustomer();

        // try to find the customer by email if the order has a guest customer
        if (!TextUtils.isEmpty(email) && customer != null && customer.isGuest) {
            DBCustomer newCustomer = DBCustomer.findByEmail(email);
            if (DBCustomer.isValidCustomer(newCustomer)) {
                order.setCustomerWithoutRelations(newCustomer);
                customer = newCustomer;
            }
        }

        finalizeOrder(order);
        DBOrderEmailReceipt.sendReceipt(order, email);

        if (DBCustomer.isValidCustomer(customer) && TextUtils.isEmpty(customer.email)) {
            customer.email = email;
            customer.saveWithoutRelations();
        }
    }

    @Override
    public void onPhoneButtonPressedWithPhone(String phone) {
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        DBOrder realPayLaterOrder = order.getOriginalPayLaterOrder();
        if (realPayLaterOrder != null) {
            order = realPayLaterOrder;
        }

        DBCustomer customer = order.getCustomer();

        // try to find the customer by phone number if the order has a guest customer
        if (!TextUtils.isEmpty(phone) && customer != null && customer.isGuest) {
            DBCustomer newCustomer = DBCustomer.findByCellPhone(phone);
            if (DBCustomer.isValidCustomer(newCustomer)) {
                order.setCustomerWithoutRelations(newCustomer);
                customer = newCustomer;
            }
        }

        finalizeOrder(order);
        DBOrderSmsReceipt orderSmsReceipt = new DBOrderSmsReceipt();
        orderSmsReceipt.phoneNumber = phone;
        orderSmsReceipt.orderId = order.serverId;
        orderSmsReceipt.orderMobileId = order.mobileId;

        if (DBCustomer.isValidCustomer(customer)) {
            customer.setCellPhone(LocalizationManager.getNumericString(phone));
            customer.saveWithoutRelations();
        }

        orderSmsReceipt.saveWithoutRelations();
    }

    @Override
    public void onApplyChangeToBalancePressed(final double change) {
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        finalizeOrder(order);

        DBCustomer customer = order.getCustomer();
        if (!DBCustomer.isValidCustomer(customer)) {
            return;
        }

        Callback<AddBonusAmountTask.Response> callback = new Callback<AddBonusAmountTask.Response>() {
            @Override
            public void onSuccess(AddBonusAmountTask.Response response) {
                ICProgressDialog.dismiss();

                mChangeInfo.clearChange();
                mOrderFinalizeFragment.setChangeInfo(mChangeInfo);

                addExtraCashToDrawer(
                        DBDrawerEntry.Type.StoreCredit,
                        change,
                        LocalizationManager.getString(R.string.change_added_to_store_credit)
                );

                List<DBPayment> cashDrawerPayments = order.getPaymentsOfType(PaymentMethod.Type.Cash);
                DBPayment payment = !cashDrawerPayments.isEmpty() ? cashDrawerPayments.get(0) : null;

                if (response != null && payment != null) {
                    payment.addToExternalTransactionData(AddBonusAmountTask.NODE_LOG_ID, response.logId);
                    payment.saveWithRelations();
                }
            }

            @Override
            public void onError(Exception e) {
                ICProgressDialog.dismiss();
                ICAlertDialog.error(String.format(LocalizationManager.getString(R.string.unable_to_add_store_credit_amount), e.getMessage()));
            }
        };

        AddBonusAmountTask task = new AddBonusAmountTask(customer.serverId, DBCustomer.BonusType.StoreCredit, change, callback);
        ICProgressDialog.processing();
        task.execute();
    }

    /**
     * Saves a drawer entry for a non-zero amount when an order and an active cash register exist.
     * It links to the first cash payment with non-zero rounding. Rounding entries are saved only
     * when such a payment exists, while store-credit entries are saved without one.
     */
    private void addExtraCashToDrawer(DBDrawerEntry.Type entryType, double change, String note) {
        DBOrder order = getOrder();

        if (change == 0 || order == null || DBCashRegister.getActiveCashRegister() == null) {
            return;
        }

        DBDrawerEntry entry = new DBDrawerEntry();
        entry.entryTypeId = entryType.getId();
        entry.notes = note;
        entry.amount = change;
        entry.orderMobileId = order.mobileId;

        List<DBPayment> cashDrawerPayments = order.getPaymentsOfType(PaymentMethod.Type.Cash);
        DBPayment cashPaymentWithRounding = cashDrawerPayments.isEmpty() ? null : ListHelper.firstOrDefault(cashDrawerPayments, new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment element) {
                return element.getRoundingAmount() != 0;
            }
        });

        boolean isRoundingAmount = cashPaymentWithRounding != null;
        if (isRoundingAmount) {
            entry.paymentMobileId = cashPaymentWithRounding.mobileId;
        }

        if (entryType == DBDrawerEntry.Type.CashRounding && !isRoundingAmount) {
            return;
        }

        entry.saveWithoutRelations();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mIsDismissed = true;

        LogManager.log("Payment dialog dismissed: %s.", this);

        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        if (!order.isFinalized()) {
            order.setChangesAllowed(true);
        }
    }

    /**
     * Stores the listener that receives cancel, preparation and completion events.
     */
    public void setListener(EventListener listener) {
        try {
            mListener = listener;
        } catch (ClassCastException e) {
            throw new ClassCastException(listener.toString() + " must implement EventListener");
        }
    }
}
