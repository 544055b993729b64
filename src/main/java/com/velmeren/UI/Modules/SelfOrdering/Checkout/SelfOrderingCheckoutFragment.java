/*
 * Runs a self-ordering checkout as a small state machine over a child navigation stack: an
 * optional loyalty lookup, payment method choice, the payment page, an optional order reference
 * prompt, then a thank-you page. setState swaps the visible page for each state and re-arms an
 * inactivity timer whose length depends on the state; touches on the intercepting container
 * restart it. Each finished payment is appended to the order, and once the order is complete,
 * post-processing steps run one at a time before the order is saved, sent to kitchen devices and
 * the final page shown. mOrder is used without null checks, so setOrder must come before the view
 * is created. Closing or timing out hands control back to the listener to start a new order.
 */
package com.velmeren.UI.Modules.SelfOrdering.Checkout;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.activeandroid.query.Select;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderEmailReceipt;
import com.velmeren.DB.Models.DBOrderSmsReceipt;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBSelfCheckout;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Specific.CustomerSearchSyncManager;
import com.velmeren.Syncronization.Specific.CustomerSearchTask;
import com.velmeren.Syncronization.Specific.Punchh.PunchhBalanceTask;
import com.velmeren.Syncronization.Specific.Punchh.PunchhComleteOrderProcessing;
import com.velmeren.Syncronization.Specific.Punchh.PunchhManager;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.PostPaymentsProcessing;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsDialog;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.FinishFragment;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.PaymentPages.BasePaymentFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.UserInterceptFrameLayout;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SelfOrderingCheckoutFragment extends ICFragment
        implements SelfOrderingLoyaltyFragment.EventListener,
        SelfOrderingPaymentMethodsFragment.EventListener,
        BasePaymentFragment.EventListener,
        FinishFragment.EventListener,
        SelfOrderingTableNumberFragment.EventListener,
        UserInterceptFrameLayout.UserActionListener {

    /**
     * Step ids passed to setState; they are only compared for equality, never ordered.
     */
    public static final int STATE_LOYALTY = 0;
    public static final int STATE_PAYMENT_METHOD = 1;
    public static final int STATE_TABLE_NUMBER = 3;
    public static final int STATE_FINALIZE = 4;
    public static final int STATE_PAYMENT = 5;

    @IntDef({STATE_LOYALTY, STATE_PAYMENT_METHOD, STATE_TABLE_NUMBER, STATE_FINALIZE, STATE_PAYMENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}

    /**
     * Order being checked out; payments are appended to it and customer and reference fields are
     * set on it.
     */
    private DBOrder mOrder;
    private final NavigationFragment mNavigationFragment = new NavigationFragment();
    /**
     * One payment container reused for every attempt; showPaymentPage swaps the method page inside
     * it before STATE_PAYMENT pushes it.
     */
    private final BasePaymentFragment<PaymentMethodPageFragment> mPaymentFragment = new SelfOrderingPaymentFragment();

    /**
     * Kept so the asynchronous search callbacks read the number that was searched.
     */
    private String mLastSearchedPhoneNumber;

    @State
    private int mState;

    private DBSelfCheckout mSelfCheckout;
    /**
     * Inactivity timeout in seconds for the current state; null or zero leaves no timer running.
     */
    private Integer mTimeOut = null;
    /**
     * Worked out when a method is picked and applied only on entering STATE_PAYMENT.
     */
    private Integer mPaymentTimeOut = null;

    private CustomerSearchSyncManager mCustomerSearchSyncManager;
    private SelfOrderingTableNumberFragment mSelfOrderingTableNumberFragment;
    private List<PostPaymentsProcessing> mPostProcessingSteps;

    private final Handler mHandler = new Handler();
    /**
     * For a fully paid order not yet on the final page, this tries to finalize with an empty
     * reference when no step is pending. If that reaches STATE_FINALIZE at once (no steps to run),
     * the fall-through closes immediately. If it does not, it returns and waits. An unpaid order,
     * or one already on the final page, is simply closed.
     */
    private final Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mOrder.isComplete() && getState() != STATE_FINALIZE) {
                if (getNextUnfinishedPostProcessing() == null) {
                    onOrderReferenceEntered("");
                }

                // Post-processing is still pending; entering the finalize state restarts the timer.
                if (getState() != STATE_FINALIZE) return;
            }

            onCloseButtonPressed();
        }
    };

    /**
     * Removes any queued run first, so at most one timeout is pending; seconds become
     * milliseconds, e.g. 30 gives 30000.
     */
    private void resetInactivityTimer() {
        stopInactivityTimer();

        // Without a self-checkout configuration no timer is armed.
        if (mSelfCheckout == null) {
            return;
        }

        if (mTimeOut != null && mTimeOut > 0) {
            mHandler.postDelayed(mTimeOutRunnable, mTimeOut * 1000);
        }
    }

    private void stopInactivityTimer() {
        mHandler.removeCallbacks(mTimeOutRunnable);
    }

    @Override
    public void onUserAction() {
        resetInactivityTimer();
    }

    public void setOrder(DBOrder order) {
        mOrder = order;
    }

    private boolean isLoyalTyProgramEnabled() {
        DBCompany company = DBCompany.currentCompany();
        return company != null && company.isLoyaltyProgramEnabled();
    }

    /**
     * Reads the configuration before anything else, since setState and the timer both depend on
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_so_checkout, container, false);
        mSelfCheckout = DBSelfCheckout.currentSelfCheckout();

        UserInterceptFrameLayout container1 = rootView.findViewById(R.id.container);
        container1.setUserActionListener(this);
        // On first creation mTimeOut is still null, so nothing is posted here; setState below arms
        // the real timer.
        resetInactivityTimer();

        getChildFragmentManager().beginTransaction().replace(R.id.container, mNavigationFragment).commit();
        mNavigationFragment.setNavigationBarHiddenAnimated(true, false);
        mNavigationFragment.showDivider(false);

        mPaymentFragment.setListener(this);

        // The first page pushed becomes the root of the stack, so this choice is also where back
        // navigation ends.
        int initialState = isLoyalTyProgramEnabled() ? STATE_LOYALTY : STATE_PAYMENT_METHOD;

        setState(initialState);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        stopInactivityTimer();
        super.onDestroyView();
    }

    @State
    private int getState() {
        return mState;
    }

    /**
     * mState is stored even without a configuration, but then no page is shown and no timer runs.
     * Every state starts from the checkout timeout; finalize swaps in the receipt timeout and
     * payment swaps in mPaymentTimeOut.
     */
    private void setState(@State int newState) {
        mState = newState;
        hideKeyboard();

        if (mSelfCheckout == null) {
            return;
        }

        mTimeOut = mSelfCheckout.checkoutScreenTimeout;

        // Clears pages above the root so the new page sits directly on the first page pushed; back
        // from any later state returns there.
        mNavigationFragment.popToRootFragmentAnimated(false);

        SelfOrderingFinalizeFragment finalizeFragment;

        switch (newState) {
            case STATE_LOYALTY:
                SelfOrderingLoyaltyFragment loyaltyFragment = new SelfOrderingLoyaltyFragment();
                loyaltyFragment.setListener(this);
                mNavigationFragment.pushFragmentAnimated(loyaltyFragment, true);
                break;
            case STATE_PAYMENT_METHOD:
                SelfOrderingPaymentMethodsFragment paymentMethodsFragment = new SelfOrderingPaymentMethodsFragment();
                paymentMethodsFragment.setOrder(mOrder);
                paymentMethodsFragment.setListener(this);
                mNavigationFragment.pushFragmentAnimated(paymentMethodsFragment, true);
                break;
            case STATE_FINALIZE:
                mTimeOut = mSelfCheckout.receiptScreenTimeout;
                finalizeFragment = new SelfOrderingFinalizeFragment();
                finalizeFragment.setListener(this);
                finalizeFragment.init(DBSelfCheckout.currentSelfCheckout(), mOrder);
                mNavigationFragment.pushFragmentAnimated(finalizeFragment, true);
                break;
            case STATE_TABLE_NUMBER:
                // Kept in a field so onOrderReferenceEntered can read its text when called with an
                // empty reference, as the timeout does.
                mSelfOrderingTableNumberFragment = new SelfOrderingTableNumberFragment();
                mSelfOrderingTableNumberFragment.setListener(this);
                mNavigationFragment.pushFragmentAnimated(mSelfOrderingTableNumberFragment, true);
                break;
            case STATE_PAYMENT:
                mTimeOut = mPaymentTimeOut;
                mNavigationFragment.pushFragmentAnimated(mPaymentFragment, true);
                break;
        }

        resetInactivityTimer();
    }

    /**
     * Inputs shorter than three characters are ignored. Synergy only records the phone and moves
     * on without a lookup. Punchh fetches the customer remotely, and any other program runs a
     * search sync followed by a local query.
     */
    @Override
    public void onPhoneNumberEntered(String phoneNumber) {
        if (phoneNumber.length() < 3) return;

        mLastSearchedPhoneNumber = phoneNumber;

        if (DBLoyaltyProgram.isSynergy()) {
            DBOrder.OrderCustomerInfo customerInfo = new DBOrder.OrderCustomerInfo();
            customerInfo.cellPhone = phoneNumber;
            mOrder.setCustomerInfo(customerInfo);

            setState(STATE_PAYMENT_METHOD);

            return;
        }

        // Aborts an earlier search still running before a new one starts.
        cancelCurrentSearch();

        if (DBLoyaltyProgram.isPunchh()) {
            ICProgressDialog.show(R.string.please_wait, R.string.app_general_search_customer);

            // On a failed lookup, or when no customer comes back, a toast is shown and the loyalty
            // page stays up.
            PunchhBalanceTask punchhBalanceTask = new PunchhBalanceTask(
                    null, null, mLastSearchedPhoneNumber, null, new TaskWithResultCompletionListener<PunchhManager.BalanceResponse>() {
                @Override
                public void onCompleted(ICJsonTask task, boolean success, String message, PunchhManager.BalanceResponse response) {
                    ICProgressDialog.dismiss();

                    if (response == null) {
                        ICAlertDialog.toastError(message);
                        return;
                    }

                    DBCustomer customer = response.receivedCustomer;
                    if (customer == null) {
                        ICAlertDialog.toastError(LocalizationManager.getString(R.string.customer_phone_not_found));
                        return;
                    }

                    // The received customer is stored locally only when no row with its server id
                    // exists yet.
                    DBCustomer savedCustomer = SyncableEntity.findById(DBCustomer.class, customer.serverId);
                    if (savedCustomer == null) {
                        customer.saveWithoutRelations();
                    }

                    customer = customer.getParentOrSelf();
                    mOrder.setCustomer(customer);
                    DBOrder.OrderCustomerInfo customerInfo = new DBOrder.OrderCustomerInfo();
                    customerInfo.cellPhone = mLastSearchedPhoneNumber;
                    mOrder.setCustomerInfo(customerInfo);

                    setState(STATE_PAYMENT_METHOD);
                }
            });

            punchhBalanceTask.execute();
            return;
        }

        // The result arrives through mCustomersSearchCallback; the manager is kept so
        // cancelCurrentSearch can abort it.
        mCustomerSearchSyncManager = CustomerSearchSyncManager.performCustomerSearch(
                CustomerSearchTask.prepareParams(phoneNumber, CustomerSearchTask.SearchFilter.Phone), mCustomersSearchCallback);
    }

    private void cancelCurrentSearch() {
        if (mCustomerSearchSyncManager == null) return;

        mCustomerSearchSyncManager.abort();
    }

    /**
     * Skipping loyalty drops any found customer and falls back to the guest before moving to
     * payment choice.
     */
    @Override
    public void onLoyaltyCanceled() {
        cancelCurrentSearch();
        clearCustomer();
        setState(STATE_PAYMENT_METHOD);
    }

    /**
     * If no guest customer exists, the earlier customer stays on the order while its contact info
     * is cleared.
     */
    private void clearCustomer() {
        mOrder.setCustomerInfo(null);
        DBCustomer guestCustomer = DBCustomer.getGuestCustomer();
        if (guestCustomer != null) {
            mOrder.setCustomer(guestCustomer);
        }
    }

    @Override
    public void onBackNavigation() {
        resetTimeOut();
        // Leaving the root page hands back navigation to the listener.
        boolean popFragment = mNavigationFragment.getFragments().size() == 1;

        mNavigationFragment.popFragmentAnimated(true);

        if (getListener() != null && popFragment) {
            stopInactivityTimer();
            getListener().onBackNavigation();
        }
    }

    /**
     * Credit cards always use the pin pad page; other methods instantiate their page class
     * reflectively, and any exception there leaves the page null.
     */
    @Override
    public void onPaymentMethodSelected(PaymentMethod paymentMethod) {
        PaymentMethodPageFragment paymentPage = null;

        try {
            if (paymentMethod.type == PaymentMethod.Type.CreditCard) {
                paymentPage = new SelfOrderingPinPadFragment();
            } else {
                paymentPage = (PaymentMethodPageFragment) paymentMethod.getFragmentClass().newInstance();
            }
        } catch (Exception ignored) {
        }

        if (paymentPage == null) {
            ICAlertDialog.toastError("Failed to create payment method subpage");
            return;
        }

        mPaymentTimeOut = mSelfCheckout.checkoutScreenTimeout;
        if ((paymentPage instanceof SelfOrderingPinPadFragment)) {
            // The stored pin-pad timeout (default 60) plus 10, e.g. 70 seconds, so this screen's
            // timer is longer than that value.
            mPaymentTimeOut = Settings.getInt("PAX_PINPAD_TIMEOUT_KEY", 60) + 10;
        }

        mPaymentFragment.showPaymentPage(mOrder, paymentMethod, paymentPage);

        setState(STATE_PAYMENT);
    }

    private boolean isOrderReferenceEnabled() {
        DBCompany company = DBCompany.currentCompany();
        return company != null && company.isOrderReferencePromptEnabled();
    }

    /**
     * Stamps the payment time, appends it and writes the list back to the order. A complete order
     * goes to the reference prompt or straight to finalizing. Otherwise the customer returns to
     * method choice for the next payment.
     */
    @Override
    public void onPaymentFinished(DBPayment payment) {
        List<DBPayment> payments = mOrder.getPayments();
        payment.createdOn = DateUtil.sqlNow();
        payments.add(payment);
        mOrder.setPayments(payments);

        if (mOrder.isComplete()) {
            if (isOrderReferenceEnabled()) {
                setState(STATE_TABLE_NUMBER);
            } else {
                finalizeOrder();
            }
        } else {
            if (payment.getPaymentType() == PaymentMethod.Type.GiftCard) {
                // Remaining balance, e.g. a 25.00 charge with 10.00 paid leaves 15.00 to show.
                double remainingAmount = mOrder.getChargeTotal() - mOrder.getPaidTotal();
                ICAlertDialog.success(
                        String.format(
                                LocalizationManager.getString(R.string.self_checkout_partial_payment_message),
                                Money.formatCurrency(remainingAmount)));
            }

            setState(STATE_PAYMENT_METHOD);
        }
    }

    /**
     * The list is rebuilt on each finalize attempt, so steps from an earlier attempt are dropped;
     * only Punchh adds a step.
     */
    private void createPostProcessingStepsForOrder(DBOrder order) {
        getPostProcessingSteps().clear();

        if (DBLoyaltyProgram.isPunchh()) {
            addPostProcessing(new PunchhComleteOrderProcessing(order));
        }
    }

    /**
     * Rejects a step whose exact class is already queued, so each step type runs once.
     */
    private void addPostProcessing(PostPaymentsProcessing newStep) {
        for (PostPaymentsProcessing item : getPostProcessingSteps()) {
            if (item.getClass() == newStep.getClass()) return;
        }

        getPostProcessingSteps().add(newStep);
    }

    public List<PostPaymentsProcessing> getPostProcessingSteps() {
        if (mPostProcessingSteps == null) {
            mPostProcessingSteps = new ArrayList<>();
        }

        return mPostProcessingSteps;
    }

    private PostPaymentsProcessing getNextUnfinishedPostProcessing() {
        for (PostPaymentsProcessing item : getPostProcessingSteps()) {
            if (!item.isFinished()) return item;
        }

        return null;
    }

    /**
     * Runs queued steps one after another. Each step's success callback marks it finished and
     * calls this again, until none is left and onComplete runs. Without a view, remaining steps
     * are skipped and onComplete runs at once. A step with its own page is pushed with its title
     * and buttons and driven by onInit. Any other step is executed directly.
     */
    private void performPostProcessing(Runnable onComplete) {
        if (getView() == null) {
            if (onComplete != null) {
                onComplete.run();
            }

            return;
        }

        PostPaymentsProcessing postProcessing = getNextUnfinishedPostProcessing();

        if (postProcessing == null) {
            if (onComplete != null) {
                onComplete.run();
            }

            return;
        }

        postProcessing.setOrder(mOrder);
        postProcessing.setCallback(new Callback() {
            @Override
            public void onSuccess(@Nullable Object response) {
                postProcessing.setFinished(true);
                // Detaches the step's key handler before moving on to the next step.
                postProcessing.setKeyInputHandler(null);

                performPostProcessing(onComplete);
            }
        });

        ICFragment fragment = postProcessing.getFragment();
        if (fragment != null) {
            Button rightButton = postProcessing.getRightButton(getActivity());
            Button leftButton = postProcessing.getLeftButton(getActivity());

            fragment.getNavigationItem().setTitle(postProcessing.getTitle());
            fragment.getNavigationItem().setLeftButton(leftButton);
            fragment.getNavigationItem().setRightButton(rightButton);

            mNavigationFragment.pushFragmentAnimated(fragment, false);
            postProcessing.onInit();

            return;
        }

        postProcessing.execute();
    }

    /**
     * Restores the checkout timeout and pops the payment page, back to method choice.
     */
    @Override
    public void onPaymentCancelled(DBPayment payment) {
        resetTimeOut();
        mNavigationFragment.popFragmentAnimated(false);
    }

    private void resetTimeOut() {
        mTimeOut = mSelfCheckout.checkoutScreenTimeout;
        resetInactivityTimer();
    }

    /**
     * The order is saved, sent to the kitchen and shown as finished only after every
     * post-processing step has succeeded.
     */
    private void finalizeOrder() {
        createPostProcessingStepsForOrder(mOrder);

        performPostProcessing(() -> {
            mOrder.finalizeAndSave();

            if (DeviceManager.hasConnectedKitchenDevices()) {
                // Send the order to the connected kitchen devices
                OrderDetailsDialog.printReceiptForOrder(mOrder, ReceiptSettings.RenderMode.KITCHEN_PRINT, getParentFragmentManager());
            }

            setState(STATE_FINALIZE);
        });
    }

    /**
     * Runs after the search sync finishes, then queries local data for a prefix match on cell or
     * landline, e.g. "555" matches "555%". Deleted rows are excluded and the first row ordered by
     * parentCustomerId is taken. The phone is recorded and the flow advances even when nothing
     * matches.
     */
    private final Callback mCustomersSearchCallback = new Callback() {
        @Override
        public void onSuccess(@Nullable Object result) {
            String phonePattern = mLastSearchedPhoneNumber + "%";
            DBCustomer customer = new Select()
                    .from(DBCustomer.class)
                    .where("isDeleted = 0")
                    .and("(cellPhone LIKE ? OR phone LIKE ?)", phonePattern, phonePattern)
                    .orderBy("parentCustomerId")
                    .executeSingle();

            if (customer != null) {
                customer = customer.getParentOrSelf();
                mOrder.setCustomer(customer);
            }

            DBOrder.OrderCustomerInfo customerInfo = new DBOrder.OrderCustomerInfo();
            customerInfo.cellPhone = mLastSearchedPhoneNumber;
            mOrder.setCustomerInfo(customerInfo);

            setState(STATE_PAYMENT_METHOD);

            mCustomerSearchSyncManager = null;
        }

        @Override
        public void onError(Exception exception) {
            ICAlertDialog.toastError(R.string.error_cd_loyalty_customer_search);
            mCustomerSearchSyncManager = null;
        }
    };

    /**
     * Stops the timer first, so a pending timeout cannot fire after control passes to the
     * listener.
     */
    @Override
    public void onCloseButtonPressed() {
        stopInactivityTimer();

        if (getListener() != null) {
            getListener().onStartNewOrder();
        }
    }

    @Override
    public void onEmailButtonPressedWithEmail(String email) {
        DBOrderEmailReceipt.sendReceipt(mOrder, email);
    }

    /**
     * Stores an SMS receipt row keyed by both the server and mobile order ids.
     */
    @Override
    public void onPhoneButtonPressedWithPhone(String phoneNumber) {
        DBOrderSmsReceipt smsReceipt = new DBOrderSmsReceipt();

        smsReceipt.phoneNumber = phoneNumber;
        smsReceipt.orderId = mOrder.serverId;
        smsReceipt.orderMobileId = mOrder.mobileId;
        smsReceipt.saveWithoutRelations();
    }

    @Override
    public void onOrderPrintButtonPressed() {
        ReceiptSettings receiptSettings = new ReceiptSettings(
                ReceiptSettings.RenderMode.RECEIPT_PRINT,
                ReceiptSettings.ReceiptType.CUSTOMER_COPY);

        OrderDetailsDialog.printReceiptForOrder(mOrder, receiptSettings, getParentFragmentManager());
    }

    /**
     * An empty reference falls back to the text in the table number page, which is the case for
     * the timeout path. With the prompt disabled, the order is finalized without a reference.
     */
    @Override
    public void onOrderReferenceEntered(String orderReference) {
        if (isOrderReferenceEnabled()) {
            if (TextUtils.isEmpty(orderReference) && mSelfOrderingTableNumberFragment != null) {
                orderReference = mSelfOrderingTableNumberFragment.getOrderReference();
            }

            mOrder.setOrderReference(orderReference);
            hideKeyboard();
        }

        finalizeOrder();
    }

    @Override
    public EventListener getListener() {
        return (EventListener)super.getListener();
    }

    /**
     * Implemented by the host that starts a new order or takes back navigation from the root page.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onStartNewOrder();
        void onBackNavigation();
    }
}
