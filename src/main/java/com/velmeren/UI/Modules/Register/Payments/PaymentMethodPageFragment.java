/*
 * Abstract base for the register's payment-method pages: it holds the order, the requested amount,
 * tip, charity, rest-to-pay and refund/void context, and derives the full charge and service fee
 * from them. Payments are built by the preparePayment chain, which ends in a static builder that
 * fills a DBPayment with rounded amounts and either a discount or an over-payment fee. Tips are
 * collected locally, on a pin pad or on the customer display; the answer arrives through
 * onTipsReceived, which updates titles, notifies the listener, syncs the display and then starts
 * the charity prompt. Signature, tip and charity answers from the customer display come in as
 * sticky broadcasts, registered and unregistered together in observeBroadcasts. Results go back to
 * the host through the EventListener notifications.
 */
package com.velmeren.UI.Modules.Register.Payments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderRequest;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBPaymentSettings;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;
import com.velmeren.UI.Modules.CustomerDisplay.Order.TipsInfo;
import com.velmeren.UI.Shared.Charity.CharityPopupFragment;
import com.velmeren.UI.Shared.Charity.WaitingCharityPopupFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.UI.Shared.Signature.SignatureView;
import com.velmeren.UI.Shared.Signature.WaitingSignaturePopup;
import com.velmeren.UI.Shared.Signature.WaitingSignatureView;
import com.velmeren.UI.Shared.Tips.TipsPopupFragment;
import com.velmeren.UI.Shared.Tips.WaitingTipsPopupFragment;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.lang.ref.WeakReference;

/**
 * Subclasses run the concrete payment flow; the hooks getPaymentDevice, onWaitingForTips,
 * onKeyInputReceived and onKeyEventReceived do nothing or return null unless overridden.
 */
public abstract class PaymentMethodPageFragment extends ICFragment implements
        KeyInputReadyFrameLayout.KeyInputListener,
        SignatureView.EventListener,
        TipsPopupFragment.EventListener,
        WaitingTipsPopupFragment.EventListener {

    private PaymentMethod mPaymentMethod;
    private DBOrder mOrder;
    /**
     * The requested amount excludes tip, charity and service fee; getFullPaymentAmount adds those.
     * mRestToPay is only read when the tip is pushed to the customer display.
     */
    private double mRequestedPaymentAmount, mTipAmount, mRestToPay;
    /**
     * Payment being refunded or voided; when set and the order forces CDP, the service fee is
     * prorated from it.
     */
    private DBPayment mOriginalPayment;
    private String mSignature;
    /**
     * mSetDefaultBackground starts true, so onStart paints the themed background unless a subclass
     * turns it off.
     */
    private boolean mIsRefund, mSetDefaultBackground = true;

    /**
     * A non-null value means a previous payment did not finish; see isPreviousPaymentUnfinished.
     */
    private DBPayment.PaymentInProgressInfo mPaymentInProgressInfo;
    private boolean mIsLastPaymentTimedOut = false;

    /**
     * Held weakly so the page does not keep the view alive; clearing it through
     * setKeyInputHandler(null) hands key handling back to the view.
     */
    private WeakReference<KeyInputReadyFrameLayout> mKeyInputHandler;

    /**
     * Both popup references are set to null by their dismiss listeners, so a non-null value means
     * the popup is still shown.
     */
    private WaitingSignaturePopup mWaitingSignaturePopup;
    private WaitingTipsPopupFragment mWaitingTipsPopup;

    /**
     * Registered and unregistered in observeBroadcasts together with the tips and charity
     * receivers.
     */
    private BroadcastReceiver mCustomerDisplaySignatureReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogManager.logWithPrefix("FROM CD", "Signature received");

            // Passing false only closes a shown waiting popup; it does not open a new one.
            onWaitingForSignature(false);

            // The sticky copy is cleared once it has been handled, after the popup is closed and
            // before the signature is applied.
            BroadcastManager.clearStickyBroadcast("CUSTOMER_DISPLAY_SIGNATURE_DID_ARRIVE");

            String signature = intent.getStringExtra("CUSTOMER_DISPLAY_SIGNATURE_KEY");
            // A missing or empty extra becomes a null signature in setSignature, the same result
            // as skipping the signature.
            onSignatureReceived(signature);
        }
    };

    private BroadcastReceiver mCustomerDisplayTipsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogManager.logWithPrefix("FROM CD", "Tips received");

            BroadcastManager.clearStickyBroadcast("CUSTOMER_DISPLAY_TIPS_DID_ARRIVE");

            // A missing extra reads as 0, which is still handled as a received zero tip and leads
            // on to the charity prompt.
            double tipAmount = intent.getDoubleExtra("CUSTOMER_DISPLAY_TIP_KEY", 0);

            onTipsReceived(tipAmount);
        }
    };

    private double mCharityAmount;
    protected CharityListener mCharityListener;
    protected WaitingCharityPopupFragment mWaitingCharityPopup;

    /**
     * Applies a chosen charity amount to an optional payment and to the order, and leaves the
     * customer display's CHARITY state when it is on top.
     */
    public static class CharityListener implements CharityPopupFragment.EventListener {
        private final DBOrder mOrder;
        private final DBPayment mPayment;
        private final CustomerDisplayServer mCustomerDisplayServer;

        protected CharityListener(DBOrder order, DBPayment payment, CustomerDisplayServer customerDisplayServer) {
            mOrder = order;
            mPayment = payment;
            mCustomerDisplayServer = customerDisplayServer;
        }

        @Override
        public void onCharityAmountSelected(double amountOfMoney) {
            // The state is popped only when CHARITY is current, so a selection made on the
            // register does not pop an unrelated display state.
            if (mCustomerDisplayServer != null
                    && mCustomerDisplayServer.getState() == CustomerDisplayServer.State.CHARITY) {
                mCustomerDisplayServer.popState();
            }

            // The payment is null when the listener comes from promptForCharity, in which case
            // only the order is touched.
            if (mPayment != null) {
                mPayment.setCharityAmount(amountOfMoney);
            }

            // The payment takes any amount, zero included, but the order is only updated for
            // positive amounts; choosing 0 leaves any earlier order charity as it was.
            if (amountOfMoney <= 0) {
                return;
            }

            mOrder.setCharityAmount(amountOfMoney);
        }

        @Override
        public void onCharityBackButtonClick() {
            if (mCustomerDisplayServer != null
                    && mCustomerDisplayServer.getState() == CustomerDisplayServer.State.CHARITY) {
                mCustomerDisplayServer.popState();
            }
        }
    }

    /**
     * Forwards the display's charity choice to the current mCharityListener; with no listener the
     * amount is dropped after the sticky broadcast is cleared.
     */
    private final BroadcastReceiver mCustomerDisplayCharityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogManager.logWithPrefix("FROM CD", "Charity received");

            BroadcastManager.clearStickyBroadcast("CUSTOMER_DISPLAY_CHARITY_DID_ARRIVE");

            double charityAmount = intent.getDoubleExtra("CUSTOMER_DISPLAY_CHARITY_KEY", 0);

            if (mCharityListener != null) {
                mCharityListener.onCharityAmountSelected(charityAmount);
            }
        }
    };

    public boolean isSetDefaultBackground() {
        return mSetDefaultBackground;
    }

    public void setSetDefaultBackground(boolean setDefaultBackground) {
        this.mSetDefaultBackground = setDefaultBackground;
    }

    //region Properties

    private DBOrder.BillInfo mBillInfo;
    /**
     * When bill info is set, the tip logic reads its billTempOrder instead of getOrder().
     */
    public DBOrder.BillInfo getBillInfo() {
        return mBillInfo;
    }

    public void setBillInfo(DBOrder.BillInfo billInfo) {
        mBillInfo = billInfo;
    }

    /**
     * The host listener must implement this class's EventListener, or the cast throws
     * ClassCastException.
     */
    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    public PaymentMethod getPaymentMethod() {
        return mPaymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        mPaymentMethod = paymentMethod;
    }

    public DBOrder getOrder() {
        return mOrder;
    }

    public void setOrder(DBOrder order) {
        mOrder = order;
    }

    public double getRequestedPaymentAmount() {
        return mRequestedPaymentAmount;
    }

    /**
     * Sums requested, tip, charity and signed fee. Example: requested 50, tip 5, charity 1, fee 2
     * gives 58; in CDP discount mode the fee is subtracted and gives 54.
     */
    public double getFullPaymentAmount() {
        double multiplier = DBCompany.isCdpDiscount() ? -1.0D : 1.0D;
        double serviceFeeAmount = getServiceFeeAmount() * multiplier;
        return Money.add(
                Money.add(getRequestedPaymentAmount(), getTipAmount()),
                Money.add(getCharityAmount(), serviceFeeAmount)
        );
    }

    public void setRequestedPaymentAmount(double requestedPaymentAmount) {
        mRequestedPaymentAmount = requestedPaymentAmount;
    }

    public double getTipAmount() {
        return mTipAmount;
    }

    public void setTipAmount(double tipAmount) {
        mTipAmount = tipAmount;
    }

    public void setCharityAmount(double charityAmount) {
        mCharityAmount = charityAmount;
    }

    public double getCharityAmount() {
        return mCharityAmount;
    }

    public double getServiceFeeAmount() {
        // The fee base is requested plus tip; charity is never part of it.
        return getServiceFeeAmount(Money.add(getRequestedPaymentAmount(), getTipAmount()));
    }

    /**
     * preparePayment reads the fee through this method, so a subclass can override it to charge a
     * fee other than the computed one.
     */
    public double getApprovedServiceFeeAmount() {
        return getServiceFeeAmount();
    }

    /**
     * Returns 0 without an order. A forced-CDP refund or void against an original payment prorates
     * the original fee; otherwise the order computes the fee, or returns 0 if CDP is off for this
     * method.
     */
    public double getServiceFeeAmount(double amount) {
        DBOrder order = getOrder();
        if (order == null) {
            return 0.0D;
        }
        
        DBPayment originalPayment = getOriginalPayment();
        if (originalPayment != null && order.forceApplyCdp()) {
            // Absolute values are used, so negative refund records still give a positive ratio.
            double originalAmount = Math.abs(originalPayment.paymentAmount);
            double originalServiceFee = Math.abs(originalPayment.overPaymentAmount);

            // Guards the division below when the original payment was zero.
            if (originalAmount == 0.0D) {
                return 0.0D;
            }

            PaymentMethod paymentMethod = getPaymentMethod();
            if (paymentMethod != null && paymentMethod.isSuggestedPaymentMethod()) {
                // For a suggested payment method the original base includes its fee. Example:
                // original 100 with fee 3, amount 50 gives 3 × 50/100 = 1.50, or 3 × 50/103
                // rounded to 1.46 when suggested.
                originalAmount = Money.add(originalAmount, originalServiceFee);
            }

            double result = originalServiceFee * (amount / originalAmount);
            return Money.roundToCents(result);
        }
        
        if (!order.isCdpEnabled(getPaymentMethod())) {
            return 0.0D;
        }

        return order.calculateServiceFee(getPaymentMethod(), amount);
    }

    public String getSignature() {
        return mSignature;
    }

    public void setSignature(String signature) {
        // Empty strings are stored as null, so callers only have to test for null.
        mSignature = TextUtils.isEmpty(signature) ? null : signature;
    }

    /**
     * Returns an empty title when there is no method or the bar is hidden. The amount is made
     * negative for refunds whatever its stored sign, so a refund of 58 shows as −58.
     */
    private String getTitle() {
        if (getPaymentMethod() == null || !isNavigationBarVisible()) {
            return "";
        }

        double amount = Math.abs(getFullPaymentAmount()) * (isRefund() ? -1 : 1);

        return String.format("%s %s: %s",
                getPaymentMethod().getName(),
                LocalizationManager.getString(isRefund() ? R.string.app_general_refund : R.string.charge),
                Money.formatCurrency(amount));
    }

    public void updateNavigationBarTitle() {
        if (getNavigationFragment() == null) {
            return;
        }

        if (isNavigationBarVisible()) {
            // The title is shown only while the navigation bar is visible.
            getNavigationItem().setTitle(getTitle());
        }

        // Before the view exists, the navigation item's right padding is set to zero.
        if (getView() == null) {
            getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        }
    }

    protected String getPaymentMethodTitle() {
        String paymentTitle = "";

        if (getPaymentMethod() != null) {
            int titleResId = isRefund() ? R.string.amount_to_be_refunded_via : R.string.amount_to_be_paid_via;
            // A void of the original payment takes precedence over the refund and charge wording.
            if (getOriginalPayment() != null && getOriginalPayment().isVoid()) {
                titleResId = R.string.amount_to_be_voided;
            }
            paymentTitle = String.format("%s\n%s:", LocalizationManager.getString(titleResId), getPaymentMethod().getName());
        }

        return paymentTitle;
    }

    /**
     * Either text view can be null, as subclasses assign them; the total uses the same signed full
     * amount as the navigation title.
     */
    protected void updateTitle() {
        if (mPaymentTitleTextView != null) {
            mPaymentTitleTextView.setText(getPaymentMethodTitle());
        }

        if (mPaymentTotalTextView != null) {
            double amount = Math.abs(getFullPaymentAmount()) * (isRefund() ? -1 : 1);
            mPaymentTotalTextView.setText(Money.formatCurrency(amount));
        }
    }

    protected TextView mPaymentTitleTextView;
    protected TextView mPaymentTotalTextView;

    public boolean isRefund() {
        return mIsRefund;
    }

    public void setIsRefund(boolean isRefund) {
        mIsRefund = isRefund;
    }

    public void setLastPaymentTimedOut(boolean lastPaymentTimedOut) {
        mIsLastPaymentTimedOut = lastPaymentTimedOut;
    }

    public boolean isLastPaymentTimedOut() {
        return mIsLastPaymentTimedOut;
    }

    public void setPaymentInProgressInfo(DBPayment.PaymentInProgressInfo paymentInProgressInfo) {
        mPaymentInProgressInfo = paymentInProgressInfo;
    }

    public DBPayment.PaymentInProgressInfo getPaymentInProgressInfo() {
        return mPaymentInProgressInfo;
    }

    public boolean isPreviousPaymentUnfinished() {
        return getPaymentInProgressInfo() != null;
    }

    /**
     * Builds a new payment record, since null is passed as the existing payment.
     */
    public DBPayment preparePayment(double payingAmount) {
        return preparePayment(null, payingAmount);
    }

    /**
     * Picks REFUNDED or PAID from the refund flag and takes the approved fee. In discount mode a
     * partial payment gets a proportional fee: fee 2, requested plus tip 50, paying 20 gives 20 +
     * 2 < 50, so the fee is 2 × 20/50 = 0.8.
     */
    public DBPayment preparePayment(DBPayment payment, double payingAmount) {
        DBPayment.PaymentStatus paymentStatus = isRefund() ? DBPayment.PaymentStatus.REFUNDED : DBPayment.PaymentStatus.PAID;
        double serviceFeeAmount = getApprovedServiceFeeAmount();
        double orderTotal = getRequestedPaymentAmount() + getTipAmount();
        
        if (DBCompany.isCdpDiscount() && payingAmount + serviceFeeAmount < orderTotal) {
            serviceFeeAmount = (serviceFeeAmount * payingAmount) / orderTotal;
        }
        
        return PaymentMethodPageFragment.preparePayment(payment, getPaymentMethod(), paymentStatus, payingAmount, getTipAmount(), getCharityAmount(), getRequestedPaymentAmount(), serviceFeeAmount);
    }

    /**
     * Convenience overload that charges with PAID status and no charity.
     */
    public static DBPayment preparePayment(DBPayment payment, PaymentMethod paymentMethod, double approvedAmount, double tipAmount, double requestedAmount, double serviceFeeAmount) {
        return preparePayment(payment, paymentMethod, DBPayment.PaymentStatus.PAID, approvedAmount, tipAmount, requestedAmount, serviceFeeAmount);
    }

    /**
     * Passes a charity amount of 0, which never overwrites a charity already on the payment.
     */
    public static DBPayment preparePayment(DBPayment payment, PaymentMethod paymentMethod, DBPayment.PaymentStatus paymentStatus, double approvedAmount, double tipAmount, double requestedAmount, double serviceFeeAmount) {
        return preparePayment(payment, paymentMethod, paymentStatus, approvedAmount, tipAmount, 0, requestedAmount, serviceFeeAmount);
    }
    
    /**
     * Builds or updates the payment. Charity is set only when positive and the payment has none
     * yet. In discount mode the fee is stored as a discount and the approved amount is kept;
     * otherwise the fee is taken out of it, so approved 53 with fee 3 stores paymentAmount 50 and
     * overPaymentAmount 3.
     */
    public static DBPayment preparePayment(DBPayment payment, PaymentMethod paymentMethod, DBPayment.PaymentStatus paymentStatus, double approvedAmount, double tipAmount, double charityAmount, double requestedAmount, double serviceFeeAmount) {
        LogManager.log("Preparing payment: approvedAmount=%s, tipAmount=%s, requestedAmount=%s, serviceFeeAmount=%s",
                approvedAmount, tipAmount, requestedAmount, serviceFeeAmount);
        
        if (payment == null) {
            payment = new DBPayment();
        }
        if (charityAmount > 0D && payment.getCharityAmount() == 0D) {
            payment.setCharityAmount(charityAmount);
        }
        payment.paymentStatusId = paymentStatus.id;
        if (DBCompany.isCdpDiscount()) {
            payment.setDiscountFeeAmount(serviceFeeAmount);
        } else {
            if (serviceFeeAmount != 0) {
                approvedAmount = Money.subtract(approvedAmount, serviceFeeAmount);
            }
            payment.overPaymentAmount = serviceFeeAmount;
        }
        payment.paymentAmount = Money.roundToCents(approvedAmount);
        // Paid and approved amounts are always the same rounded value here.
        payment.approvedAmount = payment.paymentAmount;

        payment.requestedAmount = Money.roundToCents(requestedAmount);
        payment.setTipAmount(Money.roundToCents(tipAmount));

        payment.setPaymentMethod(paymentMethod);
        // Existing transaction data is kept; when it is empty, paymentMethod is dereferenced and
        // must not be null.
        if (TextUtils.isEmpty(payment.externalTransactionData)) {
            payment.externalTransactionData = paymentMethod.createDefaultTransactionData();
        }

        return payment;
    }

    public KeyInputReadyFrameLayout getKeyInputHandler() {
        return mKeyInputHandler != null ? mKeyInputHandler.get() : null;
    }

    /**
     * Only clearing the handler resets the old view to handle its own keys and drops its listener;
     * swapping in another view leaves the old view's settings as they were.
     */
    public void setKeyInputHandler(KeyInputReadyFrameLayout keyInputHandler) {
        KeyInputReadyFrameLayout oldView = getKeyInputHandler();
        if (oldView != null && keyInputHandler == null) {
            oldView.setHandleKeyEvents(true);
            oldView.setKeyInputListener(null);
        }

        mKeyInputHandler = keyInputHandler != null ? new WeakReference<>(keyInputHandler) : null;
    }

    //endregion

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NavigationFragment navigationFragment = getNavigationFragment();
        if (navigationFragment != null) {
            // The bar is shown or hidden at once, without animation, to match
            // isNavigationBarVisible.
            navigationFragment.setNavigationBarHiddenAnimated(!isNavigationBarVisible(), false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PaymentMethod paymentMethod = getPaymentMethod();
        if (paymentMethod != null) {
            // Sends the method name to the customer display as soon as the view exists.
            getCustomerDisplay().updatePaymentMethod(paymentMethod.getName());
        }
    }

    public void setOriginalPayment(DBPayment originalPayment) {
        mOriginalPayment = originalPayment;
    }

    public DBPayment getOriginalPayment() {
        return mOriginalPayment;
    }

    /**
     * Overridable access point; by default it is the shared CustomerDisplayServer instance.
     */
    protected CustomerDisplayServer getCustomerDisplay() {
        return CustomerDisplayServer.getInstance();
    }

    /**
     * Leaves the display's TIPS state, clears the order's charity, and only when a listener is
     * attached resets a void flag on the original payment and reports a cancel with a null
     * payment.
     */
    public void requestToCancelPayment() {
        final CustomerDisplayServer customerDisplay = getCustomerDisplay();
        if (customerDisplay.getState() == CustomerDisplayServer.State.TIPS) {
            customerDisplay.popState();
        }

        DBOrder order = getOrder();
        if (order != null) {
            order.setCharityAmount(null);
        }
        
        if (getListener() != null) {
            if (mOriginalPayment != null && mOriginalPayment.isVoid()) {
                mOriginalPayment.setIsVoid(false);
            }
            
            notifyListenerOfCancelledPayment(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        View view = getView();
        if (view != null && isSetDefaultBackground()) {
            // Skipped when a subclass has turned the default background off.
            view.setBackgroundColor(ICAppearanceManager.colorFromCurrentTheme(getContext(), com.velmeren.isskit.R.attr.ic_theme_colored_background_light_color));
        }
    }

    @Override
    protected void willMoveToParent(NavigationFragment parent) {
        super.willMoveToParent(parent);

        // A null parent means the page is being removed. Unless the display already shows
        // PAYMENT_METHODS, its stack is reset and rebuilt with the discounted methods; this path
        // dereferences the order, so it must not be null.
        if (parent == null) {
            final CustomerDisplayServer customerDisplay = getCustomerDisplay();

            if (customerDisplay.getState() != CustomerDisplayServer.State.PAYMENT_METHODS) {
                DBOrder order = getOrder();
                customerDisplay.popToRootState();
                customerDisplay.setDiscountedPaymentMethods(PaymentMethod.getDiscountedPaymentMethods(order), order.getTotalToPay());
                customerDisplay.pushState(CustomerDisplayServer.State.PAYMENT_METHODS);
            }

            hideKeyboard();
        }
    }
    //endregion

    //region Broadcast management
    @Override
    protected void observeBroadcasts(boolean observe) {
        // The same flag registers or unregisters all three customer-display receivers.
        super.observeBroadcasts(observe);

        BroadcastManager.observeStickyBroadcast(observe, "CUSTOMER_DISPLAY_SIGNATURE_DID_ARRIVE", mCustomerDisplaySignatureReceiver);
        BroadcastManager.observeStickyBroadcast(observe, "CUSTOMER_DISPLAY_TIPS_DID_ARRIVE", mCustomerDisplayTipsReceiver);
        BroadcastManager.observeStickyBroadcast(observe, "CUSTOMER_DISPLAY_CHARITY_DID_ARRIVE", mCustomerDisplayCharityReceiver);
    }

    @Override
    public void onKeyInputCompleted(String inputData) {
        onKeyInputReceived(inputData);
    }

    protected void onKeyInputReceived(String inputData) {

    }

    @Override
    public boolean onKeyEvent(KeyEvent event, String inputData) {
        onKeyEventReceived(event, inputData);
        return false;
    }

    protected void onKeyEventReceived(KeyEvent event, String inputData) {

    }
    //endregion

    //region Tips logic
    public boolean promptForTipsOnCurrentScreen() {
        // Forces the on-screen tip popup and skips both the pin pad and the customer display.
        return promptForTips(true);
    }

    public boolean promptForTips() {
        return promptForTips(false);
    }

    private boolean promptForTips(boolean onCurrentScreen) {
        return promptForTips(onCurrentScreen, null);
    }

    /**
     * Only this path, with a non-null callback, may use the pin pad; the other overloads pass
     * null.
     */
    protected boolean promptForTips(Callback<Object> errorCallback) {
        return promptForTips(false, errorCallback);
    }

    /**
     * True only when an order and method exist, the method's settings ask for tips, the order is
     * not membership-only and is eligible for tips, the payment is neither a void nor a refund,
     * SumUp is not the provider and the order has no related order request.
     */
    public boolean shouldPromptForTips() {
        DBOrder order;
        if (mBillInfo == null) {
            order = getOrder();
        } else {
            order = mBillInfo.billTempOrder;
        }
        if (order == null || getPaymentMethod() == null) {
            return false;
        }

        DBPaymentSettings paymentSettings = getPaymentMethod().getPaymentSettings();
        boolean isTipPromptNeeded = paymentSettings != null && paymentSettings.isTipPromptNeeded() && !order.isMembershipOnly();

        DBPayment originalPayment = getOriginalPayment();
        boolean isVoidPayment = originalPayment != null && originalPayment.isVoid();

        boolean arePaymentsCompleted = order.isEligibleForTips() && !isVoidPayment && !isRefund();

        boolean eligibleToCharge = arePaymentsCompleted && isTipPromptNeeded;
        // No tip prompt for SumUp payments or orders with a related order request
        boolean hasRelatedOrderRequest = DBOrderRequest.hasRelatedOrderRequest(order);
        return eligibleToCharge && !SumUpManager.isPaymentProvider() && !hasRelatedOrderRequest;
    }


    /**
     * Chooses where to ask: the current screen if requested, else a pin pad that supports
     * TIP_REQUEST when an error callback is given, else the customer display if it can prompt,
     * else a local popup. Returns true once a prompt has started.
     */
    protected boolean promptForTips(boolean onCurrentScreen, final Callback<Object> errorCallback) {
        DBOrder order;
        if (mBillInfo == null) {
            order = getOrder();
        } else {
            order = mBillInfo.billTempOrder;
        }
        if (!shouldPromptForTips()) {
            return false;
        }

        double tipEligibleSubTotal;

        if(mBillInfo != null){
            // For a split bill the tip-eligible subtotal goes through Money.roundToEven with the
            // order's split count and whether this is bill number 0.
            tipEligibleSubTotal = Money.roundToEven(order.getTipEligibleSubTotal(), order.getCheckSplitCount(), mBillInfo.billNumber == 0);
        }else{
            tipEligibleSubTotal = order.getTipEligibleSubTotal();
        }

        // The subclass hook runs before any prompt is shown.
        onWaitingForTips();

        TipsInfo tipsInfo = new TipsInfo(tipEligibleSubTotal, getRequestedPaymentAmount());

        if (onCurrentScreen) {
            TipsPopupFragment.show(getChildFragmentManager(), tipsInfo, this);
        } else {
            PaymentDevice pinPad = getPaymentDevice();
            if (errorCallback != null && pinPad != null && pinPad.isOperationSupported(PaymentDeviceController.DeviceOperation.TIP_REQUEST)) {
                pinPad.setOperationListener(new PaymentDevice.PinPadOperationListener() {
                    @Override
                    public void onPinPadOperationCompleted(boolean success, String errorMessage, Object result) {
                        if (success) {
                            // The pin pad result is cast to Double; a null result counts as a zero
                            // tip.
                            double tipAmount = result != null ? (Double)result : 0.0D;
                            onTipsReceived(tipAmount);
                        } else {
                            // The error toast is always shown, but the callback runs only while
                            // the fragment still has a view.
                            ICAlertDialog.toastError(errorMessage != null ? errorMessage : LocalizationManager.getString(R.string.pinpad_tips_request_failed));
                            if(PaymentMethodPageFragment.this.getView() != null) {
                                errorCallback.onError(new Exception(errorMessage));
                            }
                        }
                    }
                });
                pinPad.performOperation(PaymentDeviceController.DeviceOperation.TIP_REQUEST, tipEligibleSubTotal);
            } else if (DBCustomerDisplay.canPromptForTips()) {
                // The display gets the tip info before TIPS is pushed, and the waiting popup lets
                // the cashier follow or cancel while the display collects the tip.
                getCustomerDisplay().setTipsInfo(tipsInfo);
                getCustomerDisplay().pushState(CustomerDisplayServer.State.TIPS);

                mWaitingTipsPopup = WaitingTipsPopupFragment.show(getChildFragmentManager(), getPaymentMethod(), this);
                mWaitingTipsPopup.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mWaitingTipsPopup = null;
                    }
                });

            } else {
                TipsPopupFragment.show(getChildFragmentManager(), tipsInfo, this);
            }
        }

        return true;
    }

    @Override
    public void onTipAmountSelected(double tipAmount) {
        getCustomerDisplay().updateTipState(null, tipAmount);
        onTipsReceived(tipAmount);
    }

    @Override
    public void onTipsBackButtonClick() {
        // Backing out of tips cancels the whole payment, not just the tip step.
        requestToCancelPayment();
    }

    /**
     * Returns no device by default, so the pin pad tip path runs only in subclasses that override
     * this.
     */
    protected PaymentDevice getPaymentDevice() {
        return null;
    }
    //endregion

    //region EventListener events
    @Override
    public void onSignatureSubmitted(String signature) {
        onSignatureReceived(signature);
    }

    /**
     * Any earlier waiting popup is closed first, so at most one is shown; with false the method
     * only closes.
     */
    protected void onWaitingForSignature(boolean isWaiting) {
        if (mWaitingSignaturePopup != null) {
            mWaitingSignaturePopup.close();
        }

        if (!isWaiting) {
            return;
        }

        WaitingSignatureView.EventListener listener = new WaitingSignatureView.EventListener() {
            @Override
            public void onSkipSignature() {
                // Skipping the signature goes through the same path as receiving one, with null.
                onSignatureReceived(null);
            }

            @Override
            public void onCancel() {
                requestToCancelPayment();
            }
        };

        mWaitingSignaturePopup = WaitingSignaturePopup.show(getChildFragmentManager(), getPaymentMethod(), listener);
        mWaitingSignaturePopup.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mWaitingSignaturePopup = null;
            }
        });
    }

    /**
     * Stores the tip before anything else, because the title and the service fee below are derived
     * from requested plus tip. The charity prompt always comes last.
     */
    protected void onTipsReceived(double tipAmount) {
        setTipAmount(tipAmount);

        updateNavigationBarTitle();

        if (getListener() != null) {
            getListener().onTipsReceived(tipAmount);
        }

        if (getCustomerDisplay().getState() == CustomerDisplayServer.State.TIPS) {
            getCustomerDisplay().popState();
        }

        if (mWaitingTipsPopup != null) {
            mWaitingTipsPopup.close();
        }

        // Send the tip and the amount to be paid with this payment method to the CD
        double amountToBePaid = Money.add(getRestToPay(), getServiceFeeAmount() * (DBCompany.isCdpDiscount() ? -1.0D : 1.0D));
        CustomerDisplayServer.getInstance().updatePaymentState(getTipAmount(), amountToBePaid);

        PaymentMethod paymentMethod = getPaymentMethod();
        if (paymentMethod != null) {
            getCustomerDisplay().updatePaymentMethod(paymentMethod.getName());
        }

        promptForCharity();
    }

    protected void onSignatureReceived(String signature) {
        setSignature(signature);

        // The SIGNATURE state is popped only when it is on top of the display stack.
        if (getCustomerDisplay().getState() == CustomerDisplayServer.State.SIGNATURE) {
            getCustomerDisplay().popState();
        }
    }
    //endregion

    //region EventListener notifications
    protected void notifyListenerOfAddedPayment(DBPayment addedPayment) {
        LogManager.log("Payment added: %s", addedPayment);

        final EventListener listener = getListener();
        if (listener != null) {
            // Added and finished payments reach the same callback and differ only in the
            // isFullPayment flag.
            listener.onPaymentMethodPageFinishedPayment(addedPayment, false);
        }
    }
    
    protected void notifyListenerOfFinishedPayment(DBPayment finishedPayment) {
        LogManager.log("Payment finished: %s", finishedPayment);

        final EventListener listener = getListener();
        if (listener != null) {
            listener.onPaymentMethodPageFinishedPayment(finishedPayment, true);
        }
    }

    protected void notifyListenerOfCancelledPayment(DBPayment cancelledPayment) {
        final EventListener listener = getListener();
        if (listener != null) {
            listener.onPaymentMethodPageCancelledPayment(cancelledPayment);
        }
    }

    protected void notifyListenerOfPaymentError(String errorMsg) {
        final EventListener listener = getListener();
        if (listener != null) {
            listener.onPaymentMethodPagePaymentError(errorMsg);
        }
    }

    protected void notifyListenerOfPaymentRetry() {
        final EventListener listener = getListener();
        if (listener != null) {
            listener.onPaymentMethodPagePaymentRetry();
        }
    }

    protected void notifyListenerOnComplete() {
        final EventListener listener = getListener();
        if (listener != null) {
            listener.onPaymentMethodPageCompletedPayments();
        }
    }

    protected void onWaitingForTips() {
    }

    /**
     * Host callbacks for the outcome of a payment page.
     */
    public interface EventListener extends ICFragment.EventListener {
        /***
         * Called after payment has been finished
         * @param payment Completed payment
         * @param isFullPayment true for a finished payment, false for an added one
         */
        void onPaymentMethodPageFinishedPayment(DBPayment payment, boolean isFullPayment);

        /***
         * Called after payment has been cancelled
         * @param payment Cancelled payment
         */
        void onPaymentMethodPageCancelledPayment(DBPayment payment);

        /***
         * Called if there was a payment error
         * @param errorMsg Error message
         */
        void onPaymentMethodPagePaymentError(String errorMsg);

        /***
         * Called if the payment needs to be retried with the same data
         */
        void onPaymentMethodPagePaymentRetry();

        void onPaymentMethodPageCompletedPayments();
        /**
         * Called from onTipsReceived after the tip has been stored on the page.
         */
        void onTipsReceived(double tipAmount);

        /**
         * Called from onCharityReceived after the charity amount has been stored on the page.
         */
        void onCharityReceived(double charity);
    }
    //endregion

    //region Rest to Pay
    public void setRestToPay(double paymentAmount){
        mRestToPay = paymentAmount;
    }

    public double getRestToPay(){
        return mRestToPay;
    }
    //endregion

    //region Requesting charity
    protected void onCharityReceived(double amountOfMoney) {
        setCharityAmount(amountOfMoney);

        EventListener listener = getListener();
        if (listener != null) {
            listener.onCharityReceived(amountOfMoney);
        }
    }

    /**
     * Returns false when the company needs no charity request for the order. The listener closes a
     * waiting popup, applies the base behaviour to the order and then records and reports the
     * amount on this page.
     */
    protected boolean promptForCharity() {
        if (!DBCompany.isCharityRequestNeeded(getOrder())) {
            return false;
        }
        
        mCharityListener = new CharityListener(mOrder, null, getCustomerDisplay()) {
            @Override
            public void onCharityAmountSelected(double amountOfMoney) {
                if (mWaitingCharityPopup != null) {
                    mWaitingCharityPopup.close();
                }

                super.onCharityAmountSelected(amountOfMoney);
                onCharityReceived(amountOfMoney);
            }
        };
        promptCharity(mCharityListener);
        
        return true;
    }

    protected void promptCharity(CharityListener charityListener) {
        // Without a current company the method returns without showing anything, so the listener
        // is never called.
        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return;
        }

        DBCompany.CharitySettings charitySettings = company.getCharitySettings();

        // The suggested charity base is the order total plus the tip; mOrder is dereferenced here.
        charitySettings.orderTotal = Money.add(mOrder.getTotal(), getTipAmount());

        // With a customer display, CHARITY is pushed and the answer comes back through the charity
        // broadcast receiver; otherwise a local popup asks. Both use the parent fragment manager,
        // unlike the tip popups.
        if (DBCustomerDisplay.isAvailable()) {
            getCustomerDisplay().setCharitySettings(charitySettings);
            getCustomerDisplay().pushState(CustomerDisplayServer.State.CHARITY);
            mWaitingCharityPopup = WaitingCharityPopupFragment.show(getParentFragmentManager(), charityListener);
            mWaitingCharityPopup.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mWaitingCharityPopup = null;
                }
            });
        }else{
            CharityPopupFragment.show(getParentFragmentManager(), charitySettings, charityListener);
        }
    }
    //endregion

    //region Settings

    public static class BuildSettings {
        PaymentMethod paymentMethod;
        final double payingAmount;
        double tipAmount;
        boolean isRefund;
        DBPayment originalPayment;
        double restToPay;
        PaymentMethod.TransactionEntryPoint transactionEntryPoint;

        public BuildSettings(PaymentMethod paymentMethod, double payingAmount, double tipAmount, boolean isRefund, DBPayment originalPayment, double restToPay) {
            this.paymentMethod = paymentMethod;
            this.payingAmount = payingAmount;
            this.tipAmount = tipAmount;
            this.isRefund = isRefund;
            this.originalPayment = originalPayment;
            this.restToPay = restToPay;
            this.transactionEntryPoint = isRefund ? PaymentMethod.TransactionEntryPoint.Terminal : PaymentMethod.TransactionEntryPoint.Web;
        }
    }
    //endregion
}
