/*
 * Runs the register's payment step for one order: it shows the balance, three grids of payment
 * methods, the list of payments already taken, a tender numpad with fast-cash buttons and an
 * optional tip field. A method tap goes through onPaymentMethodSelected, which either builds the
 * payment at once and passes it to addPayment, or pushes a PaymentMethodPageFragment subpage that
 * reports back through the page callbacks. Every change to the payment list goes through
 * addPayment or deletePayment, which keep mBalanceToPay in step and call invalidateView to
 * recompute mRestToPay, the visible state and the customer displays. Because setOrder reads
 * mBillInfo and onCreateView reads the order and refund flag, setBillInfo then setOrder must run
 * before the view is created. Customer-preferred methods can be applied one after another in a
 * chain that ends once the order is marked as having had its automatic payments processed.
 */
package com.velmeren.UI.Modules.Register.Payments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.DB.Models.Derivatives.DBLevelUpPayment;
import com.velmeren.Helpers.AudioManager;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.R;
import com.velmeren.Syncronization.LevelUp.LevelUpPaymentProposeTask;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.Listeners.OnSingleClickListener;
import com.velmeren.UI.Shared.Components.Listeners.OnSingleItemClickListener;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.FinancialFormItem;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.Specific.FastCashFinancialFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.Helpers.AppearanceManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Acts as listener for its own numpad, fast-cash buttons, payment list and pushed payment pages,
 * so every user action and page result comes back into this fragment.
 */
public class OrderPaymentsFragment extends FormFragment
        implements FastCashView.EventListener,
        FormItem.EventListener,
        PaymentMethodPageFragment.EventListener, OrderPaymentsListView.EventListener,
        NumpadFragment.FullBalanceProvider, NumpadFragment.EventListener {

    /**
     * Alpha given to the method grids and the payment list while a payment page is open and they
     * are disabled.
     */
    public static final float DISABLED_ALPHA = 0.4f;

    protected TextViewFormItem mBalanceItem;
    protected FinancialFormItem mTipItem;
    protected OrderPaymentsListView mPaymentsListView;
    protected Button mPaymentCompleteButton;
    protected GridView mCustomerPreferredPaymentMethodsGridView;
    protected TextView mCustomerPreferredPaymentMethodsTextView;
    protected GridView mSuggestedPaymentMethodsGridView;
    protected TextView mSuggestedPaymentMethodsTextView;
    protected GridView mPaymentMethodsGridView;
    protected TextView mSelectPaymentMethodTextView;
    protected TextView mStatusTextView;
    protected MaterialGlyphView mCoveredBalanceGlyphView;

    /**
     * PROCESSING is entered only by pushSubpage. setState ignores every call while in it, so only
     * the direct assignments in the page callbacks move it back to DEFAULT.
     */
    protected enum State {
        DEFAULT,
        PROCESSING,
        BALANCE_COVERED
    }

    /**
     * Host callbacks. Most are relayed from the pushed payment page, with the page that raised
     * them added.
     */
    public static interface EventListener extends ICFragment.EventListener {
        void onPaymentsPreparingComplete(List<DBPayment> payments, DBPayment.ChangeInfo changeInfo);

        void onPaymentAdded(DBPayment payment);

        void onPaymentDeleted(DBPayment payment);

        void onPaymentError(PaymentMethodPageFragment paymentMethodPage, String error);

        void onPaymentRetry(PaymentMethodPageFragment paymentMethodPage);

        void onPaymentMethodPageFinishedPayment(PaymentMethodPageFragment paymentMethodPage, DBPayment payment);

        void onPaymentMethodPageCancelledPayment(PaymentMethodPageFragment paymentMethodPage, DBPayment payment);

        void onPaymentMethodPageShown(PaymentMethodPageFragment paymentMethodPage, DBPayment originalPayment);

        void onTipsReceived(double tips);

        void onCharityReceived(double value);

    }

    /**
     * Customer-preferred methods queued, in grid order, by the first layout pass;
     * autoApplyPaymentMethods works through them one at a time.
     */
    private List<PaymentMethod> mPaymentsForAutoApply;

    /**
     * Created lazily, so the list is never null; it stays empty until the first layout pass queues
     * methods.
     */
    private List<PaymentMethod> getPaymentsForAutoApply() {
        if (mPaymentsForAutoApply == null) {
            mPaymentsForAutoApply = new ArrayList<>();
        }
        return mPaymentsForAutoApply;
    }

    private State mState = State.DEFAULT;
    private DBOrder mOrder;
    private boolean mIsRefund = false;
    private String mNotificationText = "";

    /**
     * Hosts the numpad as its root fragment and pushes payment pages on top of it; see
     * hasSubpagePushed.
     */
    private NavigationFragment mSubpageNavigationFragment;
    protected FastCashFinancialFormItem.FastCashNumpadFragment mTopSubpageFragment;

    protected FrameLayout mSubpageNavigationConainer;
    /**
     * Last page shown. It is not cleared when the page is popped, so the callbacks that run after
     * returnToTopSubpage still report that page to the host.
     */
    private PaymentMethodPageFragment mPaymentMethodPageFragment;


    @Nullable
    public DBOrder getOrder() {
        return mOrder;
    }

    /**
     * Uses the order's payment list as the shown list. For a refund it also appends the returned
     * order's web payments to be voided and, if one exists, a voided LevelUp payment. When bill
     * info is set, the bill's payments and charge total replace the order's, and those appended
     * payments are not shown.
     */
    public void setOrder(DBOrder order) {
        mOrder = order;
        List<DBPayment> payments = order.getPayments();

        DBOrder returnedOrder = order.getReturnedOrder();
        if (returnedOrder != null) {
            payments.addAll(returnedOrder.getWebPaymentsToVoidOnRefund());

            DBLevelUpPayment levelUpPayment = getLevelUpPaymentToVoidOnRefund(returnedOrder);
            if (levelUpPayment != null) {
                payments.add(levelUpPayment);
            }
        }

        setPayments(mBillInfo != null ? mBillInfo.payments : payments);

        double balanceToPay = order.getChargeTotal();
        // A negative charge total switches the fragment into refund mode inside setBalanceToPay.
        setBalanceToPay(mBillInfo != null ? mBillInfo.chargeTotal : balanceToPay);
    }

    /**
     * Returns null when the original order has no LevelUp transaction. Otherwise it builds a
     * payment that is already void and REFUNDED for the net amount charged; for example, a total
     * of 20.00 with a discount of 5.00 gives 15.00.
     */
    private DBLevelUpPayment getLevelUpPaymentToVoidOnRefund(DBOrder originalOrder) {
        LevelUpPaymentProposeTask.LevelUpResponse transaction = originalOrder.getCustomAttributes().levelUpTransaction;
        if (transaction == null) {
            return null;
        }

        DBLevelUpPayment payment = new DBLevelUpPayment();
        payment.paymentAmount = transaction.getTotalAmount() - transaction.getDiscountAmount();
        payment.paymentMethodId = PaymentMethod.Type.OutsidePayment.getId();
        payment.creditCardProviderId = 30;
        payment.externalTransactionData = transaction.toString();
        payment.setIsVoid(true);
        payment.paymentStatusId = DBPayment.PaymentStatus.REFUNDED.id;

        return payment;
    }

    /**
     * Set for a split bill. It replaces the order's payments and total in setOrder, tags each
     * added payment with its bill number and is passed to every payment page.
     */
    private DBOrder.BillInfo mBillInfo;

    public void setBillInfo(DBOrder.BillInfo billInfo) {
        mBillInfo = billInfo;
    }

    private List<DBPayment> mPayments = new ArrayList<>();

    @NonNull
    public List<DBPayment> getPayments() {
        return mPayments;
    }

    /**
     * A payment counts as completed only if it has a method, is not an Astro payment, is not
     * reward points while loyalty is applied before payment, is not void and its method is not
     * deferred for this order. Callers receive a filtered result, not the live list.
     */
    public List<DBPayment> getCompletedPayments() {
        return ListHelper.filter(getPayments(), new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment payment) {
                PaymentMethod paymentMethod = payment.getPaymentMethod();
                if (paymentMethod == null) {
                    return false;
                }

                if (DBCompany.AstroConfiguration.isAstroPayment(payment)) {
                    return false;
                }

                if (DBLoyaltyProgram.shouldApplyBeforePayment() && payment.getPaymentType() == PaymentMethod.Type.RewardPoints) {
                    return false;
                }

                return !payment.isVoid() && !paymentMethod.isDeferred(getOrder());
            }
        });
    }

    /**
     * Replaces the reference. Later additions and removals change the list passed in here.
     */
    private void setPayments(List<DBPayment> payments) {
        mPayments = payments;
    }

    /**
     * Amount still owed, always on a positive scale for both sales and refunds and rewritten only
     * by invalidateView and addPayment. It goes negative when more has been paid than is due.
     */
    private double mRestToPay;

    public double getRestToPay() {
        return this.mRestToPay;
    }

    private void setRestToPay(double restToPay) {
        this.mRestToPay = restToPay;
    }

    /**
     * Magnitude of the total due, rounded to cents. Tips and charity raise it, reductions in the
     * order's charge total lower it, and the sign lives in mIsRefund.
     */
    private double mBalanceToPay;

    private double getBalanceToPay() {
        return mBalanceToPay;
    }

    /**
     * The sign chooses the mode and the magnitude is stored; for example, -25.00 sets refund mode
     * and stores 25.00. A 0.00 value leaves the fragment in sale mode.
     */
    private void setBalanceToPay(double value) {
        LogManager.log("Balance to pay: %s", Money.formatCurrency(value));
        setIsRefund(value < 0);
        mBalanceToPay = Money.roundToCents(Math.abs(value));
        invalidateView();
    }

    /**
     * The payment list asks this so it can show a payment whose void or cancel has not finished
     * yet.
     */
    @Override
    public boolean isPaymentInProcess(DBPayment payment) {
        return isPaymentCanceling(payment);
    }

    /**
     * Deleting a row from the list starts a void rather than removing the payment outright, so any
     * card or terminal reversal happens first.
     */
    @Override
    public void onPaymentDelete(DBPayment payment, OrderPaymentsListView view) {
        voidPayment(payment);
    }

    @Override
    public void onPaymentClick(DBPayment payment, OrderPaymentsListView view) {

    }

    @Override
    public void onPaymentLongClick(DBPayment payment, OrderPaymentsListView view) {

    }

    public boolean isRefund() {
        return mIsRefund;
    }

    private void setIsRefund(boolean value) {
        mIsRefund = value;
    }

    /**
     * Tablets get this layout; other devices get the phone subclass.
     */
    public static OrderPaymentsFragment getInstance() {
        return ICDevice.isTablet() ? new OrderPaymentsFragment() : new PhoneOrderPaymentsFragment();
    }

    //region Listeners

    private final AdapterView.OnItemClickListener mOnPaymentMethodItemClickListener = new OnSingleItemClickListener() {
        @Override
        public void onSingleClick(AdapterView<?> parent, View view, int position, long id) {
            PaymentMethod paymentMethod = (PaymentMethod) parent.getAdapter().getItem(position);
            if (!paymentMethod.isEnabled(getOrder())) {
                return;
            }
            onPaymentMethodSelected(paymentMethod);
        }
    };

    /**
     * Stops if the form values fail validation. For an Adyen card refund on an order with no
     * previous order, the cashier must confirm first. The amount and tip are read when the confirm
     * button is pressed, and cancelling redraws the view.
     */
    private void onPaymentMethodSelected(PaymentMethod paymentMethod) {
        mTipItem.clearFocus();

        if (!validateItemValues()) {
            return;
        }

        DBOrder order = getOrder();

        if (AdyenManager.isPaymentProvider() && paymentMethod.isCreditCardMethod() && isRefund() && order != null && order.getPreviousOrder() == null) {
            Spanned message = Html.fromHtml(LocalizationManager.getString(R.string.standalone_refund_warning_message), Html.FROM_HTML_MODE_LEGACY);
            ICAlertDialog.confirm(LocalizationManager.getString(R.string.standalone_refund_warning_title),
                    message,
                    R.string.yes_proceed_with_refund,
                    R.string.app_general_cancel,
                    (dialog, which) -> OrderPaymentsFragment.this.onPaymentMethodSelected(paymentMethod, getPayingNowAmount(), getTipAmount(), isRefund()),
                    (dialog, which) -> OrderPaymentsFragment.this.invalidateView());
        } else {
            onPaymentMethodSelected(paymentMethod, getPayingNowAmount(), getTipAmount(), isRefund());
        }
    }

    private void setCurrentPaymentMethodPageFragment(PaymentMethodPageFragment fragment) {
        mPaymentMethodPageFragment = fragment;
    }

    public PaymentMethodPageFragment getCurrentPaymentMethodFragment() {
        return mPaymentMethodPageFragment;
    }

    private final View.OnClickListener mOnPaymentCompleteButtonClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            completePayments();
        }
    };

    /**
     * Sets the automatic-payments flag so the auto-apply chain cannot start again, saves the
     * order, then hands every payment in the list (not only the completed ones) to the host with
     * the change totals.
     */
    private void completePayments() {
        DBOrder order = getOrder();
        if (order != null) {
            order.setAutomaticPaymentsProcessed(true);
            order.saveWithoutRelations();
        }
        notifyListenerPaymentPreparingComplete(getPayments(), getChangeInfo());
    }

    /**
     * Sums change and rounding over every payment in the list; for example, cash payments with
     * 1.50 and 0.25 change give 1.75 change.
     */
    private DBPayment.ChangeInfo getChangeInfo() {
        DBPayment.ChangeInfo changeInfo = new DBPayment.ChangeInfo();

        for (DBPayment payment : getPayments()) {
            changeInfo.change = Money.add(changeInfo.change, payment.getChange());
            changeInfo.rounding = Money.add(changeInfo.rounding, payment.getRoundingAmount());
        }

        return changeInfo;
    }
    //endregion

    private CopyOnWriteArraySet<DBPayment> mCancelingPayments = new CopyOnWriteArraySet<>();

    private boolean isPaymentCanceling(DBPayment payment) {
        return mCancelingPayments.contains(payment);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_payments, container, false);

        // The container whose background switches between the normal and subpage colours.
        mSubpagesConainer = rootView.findViewById(R.id.subpagesContainer);
        mSubpageNavigationConainer = (FrameLayout) rootView.findViewById(R.id.navigation_container);
        mBalanceItem = (TextViewFormItem) rootView.findViewById(R.id.balanceItem);
        mTipItem = (FinancialFormItem) rootView.findViewById(R.id.tipItem);
        mSuggestedPaymentMethodsTextView = (TextView) rootView.findViewById(R.id.suggestedPaymentMethods);
        mSuggestedPaymentMethodsGridView = (GridView) rootView.findViewById(R.id.suggestedPaymentMethodsGridView);
        mCustomerPreferredPaymentMethodsTextView = (TextView) rootView.findViewById(R.id.customerPreferredPaymentMethods);
        mCustomerPreferredPaymentMethodsGridView = (GridView) rootView.findViewById(R.id.customerPreferredPaymentMethodsGridView);
        mSelectPaymentMethodTextView = (TextView) rootView.findViewById(R.id.selectPaymentMethod);
        mPaymentMethodsGridView = (GridView) rootView.findViewById(R.id.paymentMethodsGridView);
        mPaymentsListView = (OrderPaymentsListView) rootView.findViewById(R.id.paymentsListView);
        mPaymentCompleteButton = (Button) rootView.findViewById(R.id.paymentCompleteButton);
        mStatusTextView = (TextView) rootView.findViewById(R.id.statusTextView);
        mCoveredBalanceGlyphView = (MaterialGlyphView) rootView.findViewById(R.id.coveredBalanceGlyphView);

        // The suggested and customer-preferred grids get the order-specific lists. The main grid
        // uses the default adapter constructor, which lists every method available to the register
        // for this order.
        mSuggestedPaymentMethodsGridView.setAdapter(new PaymentMethodsAdapter(PaymentMethod.getSuggestedMethods(getOrder())));
        mSuggestedPaymentMethodsGridView.setOnItemClickListener(mOnPaymentMethodItemClickListener);

        mCustomerPreferredPaymentMethodsGridView.setAdapter(new PaymentMethodsAdapter(PaymentMethod.getCustomerPreferredMethods(getOrder())));
        mCustomerPreferredPaymentMethodsGridView.setOnItemClickListener(mOnPaymentMethodItemClickListener);

        mPaymentMethodsGridView.setAdapter(new PaymentMethodsAdapter());
        mPaymentMethodsGridView.setOnItemClickListener(mOnPaymentMethodItemClickListener);

        mPaymentsListView.setListener(this);
        mPaymentsListView.setOrder(getOrder());
        mPaymentCompleteButton.setOnClickListener(mOnPaymentCompleteButtonClickListener);
        mBalanceItem.setTitleColor(getResources().getColor(R.color.register_expand_button_color));

        mTipItem.setFragmentManager(getChildFragmentManager());

        // Fast-cash buttons appear only if a cash method exists and is available for this order.
        PaymentMethod cashMethod = PaymentMethod.getPaymentMethodWithType(PaymentMethod.Type.Cash);
        boolean showFastCashButtons = cashMethod != null && cashMethod.isAvailable(getOrder());

        // The numpad is the root subpage. Its refund flag is read once here, so the order must
        // already be set.
        mTopSubpageFragment = new FastCashFinancialFormItem.FastCashNumpadFragment();
        mTopSubpageFragment.setTitle(LocalizationManager.getString(R.string.tender_amount));
        mTopSubpageFragment.setShowDivideButton(true);
        mTopSubpageFragment.setShouldClearOnInput(true);
        mTopSubpageFragment.setFastCashListener(this);
        mTopSubpageFragment.setFastCashViewResource(R.layout.view_fast_cash_franpos);
        mTopSubpageFragment.setIsRefund(isRefund());
        mTopSubpageFragment.setListener(this);
        mTopSubpageFragment.setShowFastCashButtons(showFastCashButtons);
        mTopSubpageFragment.setShowEnterButton(false);

        // The numpad is pushed before the navigation fragment is committed, so it becomes the root
        // that returnToTopSubpage pops back to.
        mSubpageNavigationFragment = new PaymentMethodSubpageNavigationFragment();
        mSubpageNavigationFragment.setResource(R.layout.navbar_left_title);
        mSubpageNavigationFragment.pushFragmentAnimated(mTopSubpageFragment, false);

        getChildFragmentManager().beginTransaction().replace(R.id.navigation_container, mSubpageNavigationFragment).commit();

        // Runs once, after the first layout, when the adapters are attached. The listener removes
        // itself through getView(), because the view is not attached to the fragment while
        // onCreateView is still running.
        if (rootView.getViewTreeObserver().isAlive()) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View view = getView();
                    if (view != null && view.getViewTreeObserver().isAlive()) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    ListAdapter customerAdapter = mCustomerPreferredPaymentMethodsGridView.getAdapter();
                    ListAdapter systemAdapter = mPaymentMethodsGridView.getAdapter();

                    int customerMethodsCount = customerAdapter.getCount();
                    int paymentMethodsCount = systemAdapter.getCount();

                    // One system method and no customer-preferred ones: that method is selected at
                    // once if it has a page to open. In every case this returns before the
                    // auto-apply setup below.
                    if (paymentMethodsCount == 1 && customerMethodsCount == 0) {
                        PaymentMethod paymentMethod = (PaymentMethod) systemAdapter.getItem(0);
                        if (paymentMethod.getFragmentClass() != null) {
                            onPaymentMethodSelected(paymentMethod);
                        }
                        return;
                    }

                    DBCompany company = DBCompany.currentCompany();
                    DBOrder order = getOrder();
                    if (company != null && order != null) {
                        // Auto-apply runs only when the company enables it and the customer has
                        // preferred methods. Otherwise the order is marked as processed right
                        // away, so later addPayment calls do not try to chain.
                        boolean shouldProcessAutomaticPayments = order.shouldProcessAutomaticPayments();
                        if (!shouldProcessAutomaticPayments) {
                            return;
                        }

                        if (company.isAutoApplyCustomerPreferredPaymentTypesEnabled() && customerMethodsCount != 0) {
                            for (int i = 0; i < customerMethodsCount; i++) {
                                getPaymentsForAutoApply().add((PaymentMethod) customerAdapter.getItem(i));
                            }

                            autoApplyPaymentMethods();
                        } else {
                            order.setAutomaticPaymentsProcessed(true);
                            order.saveWithoutRelations();
                        }
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * Returns the first queued method that no payment in the list uses yet, comparing method
     * objects by identity. For example, with queue [A, B] and a payment by A, it returns B; it
     * returns null once all are used.
     */
    private PaymentMethod getNextPaymentMethodToAutoApply() {
        final List<DBPayment> payments = getPayments();
        for (final PaymentMethod paymentMethod : getPaymentsForAutoApply()) {
            DBPayment payment = ListHelper.firstOrDefault(payments, new ListHelper.ItemDelegate<DBPayment, Boolean>() {
                @Override
                public Boolean getItem(DBPayment item) {
                    return item.getPaymentMethod() == paymentMethod;
                }
            });
            if (payment == null) {
                return paymentMethod;
            }
        }

        return null;
    }

    /**
     * Applies the next queued method. addPayment calls this again after each payment that does not
     * complete the sale, so the queue drains one payment at a time. An error, a cancelled page or
     * an empty queue sets the processed flag and ends the chain.
     */
    private void autoApplyPaymentMethods() {
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        if (order.isAutomaticPaymentsProcessed()) {
            return;
        }

        PaymentMethod paymentMethod = getNextPaymentMethodToAutoApply();
        if (paymentMethod == null) {
            order.setAutomaticPaymentsProcessed(true);
            order.saveWithoutRelations();
            return;
        }

        // The queue was filled in the customer grid's order, so the index in the queue is used as
        // the grid position to highlight.
        int position = getPaymentsForAutoApply().indexOf(paymentMethod);
        mCustomerPreferredPaymentMethodsGridView.setItemChecked(position, true);
        onPaymentMethodSelected(paymentMethod);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Redraws on every start so balances reflect changes made while the fragment was stopped.
        invalidateView();
    }

    public double getPayingNowAmount() {
        // Returns 0 before the numpad exists, that is, before onCreateView.
        return mTopSubpageFragment == null ? 0d : mTopSubpageFragment.getValue().doubleValue();
    }

    //region FormItem.EventListener methods
    @Override
    public void onFormItemVisibilityChanged(FormItem item, boolean isVisible) {

    }

    @Override
    public void onFormItemStartEditing(FormItem item) {

    }

    @Override
    public void onFormItemEndEditing(FormItem item) {

    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {

    }
    //endregion

    //region NumpadFragment.EventListener methods
    @Override
    public void onNumpadDidPressEnter(NumpadFragment fragment) {

    }

    @Override
    public void onNumpadValueChanged(NumpadFragment fragment, Number value) {

    }
    //endregion

    //region NumpadFragment.FullBalanceProvider methods
    @Override
    public double onNumpadRequestFullUnpaidBalance() {
        // The numpad's full-balance request receives the remaining amount that invalidateView last
        // computed.
        return getRestToPay();
    }
    //endregion

    public double getTipAmount() {
        // An empty tip field counts as 0.
        Double tipValue = mTipItem.getValue();
        if (tipValue == null) {
            return 0d;
        }

        return tipValue;
    }

    public void adjustCdpDiscount(DBPayment payment) {
        adjustCdpDiscount(payment, false);
    }

    /**
     * In the cash discount program, keeps one payment named "Cash discount" whose amount is the
     * running total of the payments' discounted fees; decrease removes this payment's share. For
     * example, an existing 1.20 with a 0.80 fee being removed becomes 0.40. It does nothing when
     * the program is off, the payment is null or its fee is zero.
     */
    public void adjustCdpDiscount(DBPayment payment, boolean decrease) {
        if (!DBCompany.isCdpDiscount() || payment == null || payment.getDiscountedFeeAmount() == 0) {
            return;
        }

        double discountAmountDelta = payment.getDiscountedFeeAmount() * (decrease ? -1 : 1);

        DBPayment cashDiscountPayment = ListHelper.firstOrDefault(getPayments(), new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment item) {
                return item.getMethodName().equals("Cash discount");
            }
        });

        // The sum can be negative when starting from no discount payment with decrease set; the
        // absolute value is stored further down.
        double cashDiscountAmount = Money.add(cashDiscountPayment != null ? cashDiscountPayment.paymentAmount : 0, discountAmountDelta);

        boolean isAdjusting = cashDiscountPayment != null;
        // When a removal brings the discount back to exactly zero, the discount payment is deleted
        // instead of kept at 0.00.
        if (isAdjusting && cashDiscountAmount == 0) {
            deletePayment(cashDiscountPayment);
            return;
        }
        if (cashDiscountAmount == 0) {
            return;
        }

        // A missing discount payment is created from the system method of that name, and nothing
        // happens if no such method exists.
        if (!isAdjusting) {
            PaymentMethod cashDiscountMethod = PaymentMethod.getSystemPaymentMethodByName("Cash discount");
            if (cashDiscountMethod == null) {
                return;
            }

            cashDiscountPayment = new DBPayment();
            cashDiscountPayment.setPaymentMethod(cashDiscountMethod);
            if (TextUtils.isEmpty(cashDiscountPayment.externalTransactionData)) {
                cashDiscountPayment.externalTransactionData = cashDiscountMethod.createDefaultTransactionData();
            }
        }

        if (cashDiscountAmount < 0) {
            cashDiscountAmount *= -1;
        }

        cashDiscountPayment.paymentAmount = cashDiscountAmount;
        cashDiscountPayment.approvedAmount = cashDiscountAmount;
        cashDiscountPayment.requestedAmount = Money.roundToCents(cashDiscountAmount);
        // The discount payment takes its status from the payment that caused the change, so paid
        // and refunded states stay alike.
        cashDiscountPayment.paymentStatusId = payment.paymentStatusId;

        // A new discount payment goes through addPayment, with completion allowed, and any
        // rejection is shown as a dialog.
        if (!isAdjusting) {
            try {
                addPayment(cashDiscountPayment, true);
            } catch (Exception ex) {
                ICAlertDialog.error(ex.getLocalizedMessage());
            }
        } else {
            DBOrder order = getOrder();
            if (order == null) {
                return;
            }

            // An existing discount payment is announced to the host again. If that lowers the
            // order's charge total, for example from 100.00 to 99.60, the balance to pay drops by
            // the 0.40 difference.
            final double chargeTotal = order.getChargeTotal();

            if (getListener() != null) {
                getListener().onPaymentAdded(cashDiscountPayment);
            }

            double delta = Money.subtract(chargeTotal, order.getChargeTotal());
            if (delta > 0) {
                setBalanceToPay(Money.subtract(getBalanceToPay(), delta));
            }
            invalidateView();
        }
    }

    /**
     * Throws, with a localized message, for a negative amount or a zero amount that is not
     * LevelUp; callers catch it and show it. Expects the order to be set.
     */
    public void addPayment(DBPayment payment, boolean allowCompletePayments) throws Exception {
        if (mBillInfo != null) {
            payment.splitBillNumber = mBillInfo.billNumber;
        }

        if (payment.paymentAmount < 0 || (payment.paymentAmount == 0 && !payment.isLevelUp())) {
            String message = LocalizationManager.getString(R.string.payment_amount_cannot_be_negative);
            throw new Exception(message);
        }

        DBOrder order = getOrder();
        DBCustomer customer = order.getCustomer();
        List<DBPayment> payments = getPayments();
        // Charity is added to the balance only once per order: if a payment in the list already
        // carries charity, this payment's charity is not counted.
        boolean hasCharityAdded = ListHelper.contains(payments, new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment item) {
                return item.getCharityAmount() > 0;
            }
        });

        double charityAmount = hasCharityAdded ? 0 : payment.getCharityAmount();

        // Tip plus counted charity raises both totals; for example, a 2.00 tip and 1.00 charity on
        // 50.00 due makes both balance and rest to pay 53.00.
        double tipAmount = payment.getTipAmount() + charityAmount;
        tipAmount = Money.roundToCents(tipAmount);

        if (tipAmount > 0) {
            setBalanceToPay(Money.roundToCents(getBalanceToPay() + tipAmount));
            setRestToPay(Money.roundToCents(getRestToPay() + tipAmount));
        }

        double chargeTotalBefore = order.getChargeTotal();

        // Newest payment goes first in the list.
        getPayments().add(0, payment);

        if (getListener() != null) {
            getListener().onPaymentAdded(payment);
        }

        PaymentMethod paymentMethod = payment.getPaymentMethod();
        // The host's onPaymentAdded may lower the order's charge total, for example for a method
        // applied as a discount. Any drop is taken off the balance to pay.
        if (paymentMethod != null && paymentMethod.affectsOrderTotal(payment)) {
            double delta = Money.subtract(chargeTotalBefore, order.getChargeTotal());
            if (delta > 0) {
                setBalanceToPay(Money.subtract(getBalanceToPay(), delta));
            }
        }

        // Store credit is taken from the customer's balance on a sale and given back on a refund;
        // for example, a 15.00 payment turns a 40.00 balance into 25.00, or into 55.00 in refund
        // mode.
        if (customer != null && (payment.paymentMethodId == PaymentMethod.Type.StoreCredit.getId())) {
            double valueToSubtract = payment.paymentAmount * (isRefund() ? -1 : 1);
            customer.balance = Money.roundToCents(customer.balance - valueToSubtract);
        }

        // Absolute values let the coverage test work the same way for sales and refunds.
        double balance = Money.roundToCents(Math.abs(payment.paymentAmount));
        double overPaymentAmount = Money.roundToCents(Math.abs(payment.overPaymentAmount));
        double change = Money.roundToCents(Math.abs(payment.getChange()));
        double tips = Money.roundToCents(Math.abs(tipAmount));
        double orderChargeTotal = Money.roundToCents(Math.abs(order.getChargeTotal()));
        double requestedAmount = Money.roundToCents(Math.abs(payment.requestedAmount));

        // Change and tips count toward coverage only when the payment gives change; for example,
        // 48.00 applied with 2.00 change covers a 50.00 total.
        double totalBalance = Money.add(balance, overPaymentAmount);
        if (change > 0) {
            totalBalance = Money.roundToCents(totalBalance + tips + change);
        }

        boolean isBalanceCovered = totalBalance >= orderChargeTotal;
        // Partial when less was covered than requested, for example 40.00 approved against 60.00
        // requested.
        boolean isPartialPayment = requestedAmount > totalBalance;

        // In refund mode nothing completes automatically unless the payment is a raincheck.
        boolean paymentCompleted = !isRefund();
        boolean isOfflinePayment = payment.isOffline;
        boolean isAdditionalSetupNeeded = paymentMethod == null || paymentMethod.isAdditionalSetupNeeded(order);
        boolean isCustomPaymentMethod = payment.customPaymentMethodId != null;

        DBCompany company = DBCompany.currentCompany();
        boolean isRaincheckPayment = company != null && company.isRaincheckEnabled && payment.customPaymentMethodId != null
                && payment.customPaymentMethodId.equals(company.raincheckCustomPaymentMethodId);
        boolean canCompletePayments = isRaincheckPayment || paymentCompleted;

        // True only when no payment in the list is other than LevelUp, including the payment
        // just added at index 0, since `payments` is the same list.
        boolean allPaymentsAreLevelUp = !ListHelper.contains(payments, new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment item) {
                return !item.isLevelUp();
            }
        });

        // True only when every payment in the list, the new one included, is Cash.
        boolean allPaymentsAreCash = !ListHelper.contains(payments, new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment item) {
                return item.getPaymentType() != PaymentMethod.Type.Cash;
            }
        });

        isBalanceCovered = isBalanceCovered && canCompletePayments;
        // Auto-completes on a single full payment that is the only payment and not Cash (cash
        // stays on the list, which shows the change), or when every payment is LevelUp. Either
        // way the balance must be covered, the payment online and completion allowed.
        boolean autoPayment = (!isPartialPayment && payments.size() == 1 && !allPaymentsAreCash) || allPaymentsAreLevelUp;
        autoPayment &= isBalanceCovered & !isOfflinePayment & allowCompletePayments;

        // A payment by a custom method completes automatically only if the method needs additional
        // setup.
        if (isCustomPaymentMethod) {
            autoPayment &= isAdditionalSetupNeeded;
        }

        if (autoPayment) {
            completePayments();
        }

        // Redrawn after completePayments so the view reflects the completed state. The auto-apply
        // chain continues only when the sale did not complete here.
        invalidateView();

        if (!autoPayment) {
            autoApplyPaymentMethods();
        }

        // Warnings wait until automatic processing has finished, so alerts do not interrupt an
        // auto-apply chain.
        boolean automaticPaymentsProcessed = order.isAutomaticPaymentsProcessed();

        if (isPartialPayment && automaticPaymentsProcessed && getRestToPay() != 0d /*double check that it is not covered*/) {
            String message = LocalizationManager.getString(R.string.partial_payment_warning, Money.formatCurrency(getRestToPay()));
            showAlertWithSound(message);
        }

        if (isOfflinePayment && automaticPaymentsProcessed) {
            String message = LocalizationManager.getString(R.string.offline_payment_warning);
            showAlertWithSound(message);
        }

        CustomerDisplayServer.getInstance().notifyClientsAboutUpdate(order, true);
    }

    /**
     * Plays the error sound before showing the warning dialog.
     */
    private void showAlertWithSound(String message) {
        AudioManager.scanError();

        ICAlertDialog.warning(message);
    }

    //region OnPaymentMethodPageListener methods
    public void voidPayment(@NonNull DBPayment payment) {
        voidPayment(payment, null);
    }

    /**
     * A payment with no resolvable type is not cancelled; the action runs at once. Terminal
     * payments need the cashier's confirmation and then go through requestPaymentVoid and a
     * payment page instead of the cancel call below.
     */
    public void voidPayment(@NonNull final DBPayment payment, final Runnable action) {
        PaymentMethod.Type paymentType = payment.getPaymentType();
        if (paymentType == null) {
            if (action != null) {
                action.run();
            }
            return;
        }

        if (payment.isTerminalBased()) {
            new CustomDialogBuilder(getActivity())
                    .setTitle(R.string.payment_cc_void_transaction)
                    .setMessage(R.string.payment_cc_void_confirmation)
                    .setPositiveButton(
                            R.string.payment_cc_void,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    requestPaymentVoid(payment);
                                }
                            }
                    )
                    .setNegativeButton(R.string.app_general_cancel, null)
                    .show();
            return;
        }

        // Reverses the store-credit change made in addPayment, for example giving 15.00 back to
        // the customer's balance on a sale.
        DBCustomer customer = getOrder().getCustomer();
        if (customer != null && paymentType == PaymentMethod.Type.StoreCredit) {
            double valueToAdd = payment.paymentAmount * (isRefund() ? -1 : 1);
            customer.balance = Money.roundToCents(customer.balance + valueToAdd);
        }

        // The whole group is cancelled and removed together. Each removal reverses its
        // cash-discount share before the payment is deleted.
        final List<DBPayment> paymentsGroup = payment.getPaymentsGroup();

        Callback callback = new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                mCancelingPayments.removeAll(paymentsGroup);
                for (DBPayment groupPayment : paymentsGroup) {
                    adjustCdpDiscount(groupPayment, true);
                    deletePayment(groupPayment);
                }

                if (action != null) {
                    action.run();
                }
            }

            @Override
            public void onError(Exception e) {
                mCancelingPayments.removeAll(paymentsGroup);
                if (e != null) {
                    ICAlertDialog.toastError(e.getMessage());
                }
                invalidateView();

                if (action != null) {
                    action.run();
                }
            }
        };
        // Marked as pending before cancel is called, so a callback that runs synchronously still
        // finds the entries to remove. The redraw that follows shows them as in progress.
        mCancelingPayments.addAll(paymentsGroup);
        payment.cancel(callback);
        invalidateView();
    }

    /**
     * Removes the tip and any charity from the balance to pay, clears the order's charity and
     * takes the payment off the order. If that removal raises the charge total, the balance grows
     * by the difference. The payment then leaves the list and the host is told.
     */
    public void deletePayment(DBPayment payment) {
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        final double chargeTotalBefore = order.getChargeTotal();

        final double tipAmount = payment.getTipAmount();
        if (tipAmount > 0) {
            setBalanceToPay(Money.roundToCents(getBalanceToPay() - tipAmount));
        }

        final double charityAmount = payment.getCharityAmount();
        if (charityAmount > 0) {
            setBalanceToPay(Money.subtract(getBalanceToPay(), payment.getCharityAmount()));
            mOrder.setCharityAmount(null);
        }

        order.removePayment(payment);
        adjustBalanceToPay(chargeTotalBefore);

        getPayments().remove(payment);

        if (getListener() != null) {
            getListener().onPaymentDeleted(payment);
        }

        invalidateView();
    }

    /**
     * Only an increase in the charge total is applied; for example, 90.00 before and 100.00 after
     * adds 10.00 to the balance. A decrease is ignored here, and addPayment and adjustCdpDiscount
     * handle those themselves.
     */
    public void adjustBalanceToPay(double chargeTotalBefore) {
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        double delta = Money.subtract(order.getChargeTotal(), chargeTotalBefore);
        if (delta <= 0) {
            return;
        }

        setBalanceToPay(Money.add(getBalanceToPay(), delta));

    }

    /**
     * Does nothing until the view exists and an order is set. It derives the signed balance shown
     * to the cashier and the positive rest to pay; for example, a sale with 50.00 due and 20.00
     * paid shows 30.00, while a refund of 30.00 with 10.00 refunded shows -20.00 with 20.00 rest.
     */
    public void invalidateView() {
        DBOrder order = getOrder();
        List<DBPayment> payments = getPayments();
        if (getView() == null || order == null || payments == null) {
            return;
        }

        int signMultiplier = (isRefund() ? -1 : 1);

        double balanceToPay = getBalanceToPay();
        double balance = (balanceToPay * signMultiplier) - getPaidAmount();
        Double cashTotal = order.getCashTotal();

        setRestToPay(Money.roundToCents(balance * signMultiplier));
        Double restToPay = getRestToPay();

        String formattedBalance = Money.formatCurrency(balance);
        mBalanceItem.setValue(formattedBalance);

        // Resets the numpad to the amount still owed and clears the tip field after every change.
        mTopSubpageFragment.setValue(restToPay);
        mTipItem.setValue(0d);

        // The fast-cash buttons use the order's cash total when it has one, otherwise the size of
        // the balance.
        mTopSubpageFragment.setFastCashValue(Math.abs(cashTotal != null ? cashTotal : balance));

        justifyPaymentListHeight();
        mPaymentsListView.invalidateViews();
        // A one-pixel scroll down and back leaves the position unchanged but makes the list redraw
        // its rows.
        mPaymentsListView.scrollBy(0, 1);
        mPaymentsListView.scrollBy(0, -1);

        // Adapters are rebuilt so each method's enabled state and availability reflect the current
        // payments. setState below reads their counts.
        mSuggestedPaymentMethodsGridView.setAdapter(new PaymentMethodsAdapter(PaymentMethod.getSuggestedMethods(getOrder())));
        mCustomerPreferredPaymentMethodsGridView.setAdapter(new PaymentMethodsAdapter(PaymentMethod.getCustomerPreferredMethods(getOrder())));
        mPaymentMethodsGridView.setAdapter(new PaymentMethodsAdapter());

        // Only an exact zero counts as covered; for example, 50.00 due with 60.00 paid gives
        // -10.00 and stays in DEFAULT.
        if (getRestToPay() == 0) {
            setState(State.BALANCE_COVERED);
        } else {
            setState(State.DEFAULT);
        }

        if (DeviceManager.getCfdManager() != null) {
            DeviceManager.getCfdManager().displayBalance(getPaidAmount(), balance);
        }

        final double tipTotal = ListHelper.sumDouble(payments, new ListHelper.ItemDelegate<DBPayment, Double>() {
            @Override
            public Double getItem(DBPayment item) {
                return item.getTipAmount();
            }
        });

        // The value sent to the customer display adds the order's estimated service fee unless the
        // cash discount program is active.
        double balanceWithTips = Money.add(
                balance,
                !DBCompany.isCdpDiscount() ? order.getEstimatedServiceFee() : 0
        );

        CustomerDisplayServer.getInstance().setDiscountedPaymentMethods(PaymentMethod.getDiscountedPaymentMethods(order), balance);
        CustomerDisplayServer.getInstance().updatePaymentState(tipTotal, balanceWithTips);
    }

    /**
     * After the next layout, caps the payments list at a third of the fragment's height; for
     * example, 900 px gives 300 px. The listener then removes itself.
     */
    private void justifyPaymentListHeight() {
        final View rootView = getView();
        if (rootView == null) {
            return;
        }

        final ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getView() == null) {
                        return;
                    }

                    ViewTreeObserver observer = getView().getViewTreeObserver();
                    if (observer.isAlive()) {
                        observer.removeOnGlobalLayoutListener(this);
                    }

                    int viewHeight = rootView.getMeasuredHeight();
                    int listHeight = viewHeight / 3;
                    mPaymentsListView.setMaxHeight(listHeight);
                    mPaymentsListView.invalidateViews();
                }
            });
        }
    }

    /**
     * While a page is open the call is ignored, so redraws during a payment leave the page in
     * place. Each state change that is applied ends by popping back to the numpad.
     */
    protected void setState(State state) {
        if (mState == State.PROCESSING) {
            return;
        }

        mState = state;
        LogManager.log("Setting state: %s", state.name());

        int listVisibility = (state == State.DEFAULT ? View.VISIBLE : View.GONE);
        int completeButtonVisibility = (state == State.BALANCE_COVERED ? View.VISIBLE : View.GONE);

        DBCompany company = DBCompany.currentCompany();
        // Tips are offered only on sales, with check printing enabled and tips turned on in the
        // tip settings.
        boolean tipAllowed = !isRefund() && company != null && company.isCheckPrintEnabled() && DBTipSettings.currentTipSettings().tipsEnabled;
        int tipItemVisibility = (state == State.DEFAULT && tipAllowed ? View.VISIBLE : View.GONE);

        // A section whose grid has no methods stays hidden even in DEFAULT.
        boolean hasSuggestedPayments = mSuggestedPaymentMethodsGridView.getAdapter().getCount() > 0;
        int suggestedPaymentVisibility = hasSuggestedPayments ? listVisibility : View.GONE;

        boolean hasCustomerPreferredPayments = mCustomerPreferredPaymentMethodsGridView.getAdapter().getCount() > 0;
        int customerPreferredPaymentVisibility = hasCustomerPreferredPayments ? listVisibility : View.GONE;

        mSuggestedPaymentMethodsTextView.setVisibility(suggestedPaymentVisibility);
        mSuggestedPaymentMethodsGridView.setVisibility(suggestedPaymentVisibility);
        mCustomerPreferredPaymentMethodsTextView.setVisibility(customerPreferredPaymentVisibility);
        mCustomerPreferredPaymentMethodsGridView.setVisibility(customerPreferredPaymentVisibility);

        mSelectPaymentMethodTextView.setVisibility(listVisibility);
        mPaymentMethodsGridView.setVisibility(listVisibility);
        mPaymentCompleteButton.setVisibility(completeButtonVisibility);
        mSubpageNavigationConainer.setVisibility(listVisibility);
        mTipItem.setVisibility(tipItemVisibility);

        invalidateBalanceCoveredView();
        returnToTopSubpage();
    }

    /**
     * The covered-balance banner warns that the customer has not been charged yet when the order
     * holds an offline payment. Otherwise it shows a completed check in the theme's OK colour.
     */
    private void invalidateBalanceCoveredView() {
        DBOrder order = getOrder();
        boolean hasOfflinePayment = order != null && order.hasOfflinePayments();
        @StringRes int textResourceId = hasOfflinePayment ? R.string.customer_was_not_charged_yet : R.string.transaction_completed;
        mStatusTextView.setText(LocalizationManager.getString(textResourceId));

        @StringRes int glyphResourceId = hasOfflinePayment ? com.velmeren.isskit.R.string.ic_warning : com.velmeren.isskit.R.string.ic_check_circle;
        mCoveredBalanceGlyphView.setText(glyphResourceId);

        Context context = mStatusTextView.getContext();
        @ColorInt int textColor = hasOfflinePayment
                ? ICAppearanceManager.colorFromCurrentTheme(context, com.velmeren.isskit.R.attr.ic_theme_warning_color)
                : ICAppearanceManager.colorFromCurrentTheme(context, com.velmeren.isskit.R.attr.ic_theme_default_ok_color);
        mStatusTextView.setTextColor(textColor);
        mCoveredBalanceGlyphView.setTextColor(textColor);
    }

    /**
     * Signed total of every payment in the list, voided ones included, with refund payments
     * subtracted; for example, a 30.00 payment and a 5.00 refund payment give 25.00.
     */
    private double getPaidAmount() {
        double result = 0;
        for (DBPayment payment : getPayments()) {
            if (payment.isRefund()) {
                result -= payment.paymentAmount;
            } else {
                result += payment.paymentAmount;
            }
        }

        result = Money.roundToCents(result);
        return result;
    }

    /**
     * The isRefund parameter drives the log, change and page settings, while the status comes from
     * the fragment's own refund flag.
     */
    public void onPaymentMethodSelected(PaymentMethod paymentMethod, double payingAmount, double tipAmount, boolean isRefund) {
        if (DBCompany.isDemoMode() && !paymentMethod.isAllowedInDemoMode()) {
            ICAlertDialog.error(R.string.payment_method_not_allowed_in_demo);
            invalidateView();
            return;
        }

        DBOrder order = getOrder();
        payingAmount = Money.roundToCents(payingAmount);
        double maxPaymentAmountForOrder = paymentMethod.maxPaymentAmountForOrder(order);

        // The capped amount is used for logging and the payment page; the payment itself uses payingAmount
        double cappedPayingAmount;
        // Against an original payment, as when returning an order, the amount is forced to the
        // method's maximum for the order. For example, with 80.00 entered and a 50.00 maximum, a
        // new payment is built for 80.00 while the page shows 50.00.
        if (paymentMethod.getOriginalPayment() != null) {
            payingAmount = maxPaymentAmountForOrder;
            cappedPayingAmount = payingAmount;
        } else {
            cappedPayingAmount = Math.min(payingAmount, maxPaymentAmountForOrder);
        }

        tipAmount = Money.roundToCents(tipAmount);

        {
            String message = "Payment method selected: %s, payment amount: %s, tip amount: %s, refund: %s";
            Object[] params = {paymentMethod.getDisplayName(), Money.formatCurrency(cappedPayingAmount), Money.formatCurrency(tipAmount), String.valueOf(isRefund)};
            LogManager.log(message, params);
        }

        // A tip is rejected for any method other than credit card.
        if (tipAmount > 0 && (paymentMethod.type != PaymentMethod.Type.CreditCard)) {
            ICAlertDialog.toastError(R.string.tip_can_only_be_applied_to_cc_payments);
            return;
        }

        final boolean isCdpDiscount = DBCompany.isCdpDiscount();
        final boolean isCashPayment = paymentMethod.type == PaymentMethod.Type.Cash;
        final DBPayment.PaymentStatus paymentStatus = isRefund() ? DBPayment.PaymentStatus.REFUNDED : DBPayment.PaymentStatus.PAID;
        final double restToPay = getRestToPay();
        // The service fee is worked out on the full rest for cash and on the entered amount
        // otherwise.
        final double chargeTotal = isCashPayment ? restToPay : payingAmount;
        double serviceFee = order.calculateServiceFee(paymentMethod, chargeTotal);
        final boolean isRefundCaseForCashDiscount = isCdpDiscount && isCashPayment && isRefund;

        double restToPayWithoutServiceFee;
        // For cash in the cash discount program, the fee is taken out of what is owed. A refund is
        // clamped to the rest minus the fee. A partial payment prorates the fee; for example, a
        // 3.00 fee, 103.00 rest and 50.00 paid give 100.00 owed without the fee and a 1.50 fee.
        if (isCdpDiscount && isCashPayment) {
            if (isRefundCaseForCashDiscount) {
                payingAmount = Math.min(payingAmount, Money.subtract(restToPay, serviceFee));
            }

            restToPayWithoutServiceFee = restToPay - serviceFee;
            if (restToPayWithoutServiceFee > payingAmount) {
                serviceFee = serviceFee * payingAmount / restToPayWithoutServiceFee;
            }
        } else {
            restToPayWithoutServiceFee = restToPay;
        }

        // Without the discount program the fee is added to the amount requested; with it, non-cash
        // methods have it subtracted and cash adds nothing. For example, 100.00 with a 3.00 fee
        // gives 103.00 in the first case and 97.00 for a card in the second.
        double requestedAmount = Money.add(
                payingAmount,
                tipAmount,
                !isCdpDiscount
                        ? serviceFee :
                        (!isCashPayment ? -serviceFee : 0)
        );

        DBPayment payment = PaymentMethodPageFragment.preparePayment(null, paymentMethod, paymentStatus, requestedAmount, tipAmount, payingAmount, serviceFee);

        if (payment.paymentAmount <= 0) {
            ICAlertDialog.toastError(LocalizationManager.getString(R.string.payment_amount_cannot_be_negative));
            invalidateView();
            return;
        }

        // A method applied as a discount, such as a reward, is refused once any payment exists.
        if (paymentMethod.shouldApplyAsDiscount(payment) && !getPayments().isEmpty()) {
            ICAlertDialog.toastError(R.string.reward_should_be_first);
            invalidateView();
            return;
        }

        DBOrder o = getOrder();
        DBPayment originalPayment = paymentMethod.getOriginalPayment();
        boolean giveChange = isCashPayment && !isRefund;
        // Paying more than is owed is allowed only for cash sales, where change is given, or for a
        // cash-discount return whose original payment, overpayment included, covers the amount.
        boolean paymentAmountOverflow = payment.paymentAmount > restToPayWithoutServiceFee;

        if (paymentAmountOverflow) {
            //Allow payment amount over balance due for CDP refunds
            boolean isCdpReturn = originalPayment != null
                    && o != null
                    && o.forceApplyCdp()
                    && originalPayment.overPaymentAmount > 0d
                    && Money.add(originalPayment.paymentAmount, originalPayment.overPaymentAmount) >= payment.paymentAmount;

            if (!giveChange && !isCdpReturn) {
                ICAlertDialog.toastError(LocalizationManager.getString(R.string.payment_amount_cannot_be_more_that_owed));
                invalidateView();
                return;
            }
        }

        // Methods that need more input open a page instead. For a refund of a returned order with
        // no original payment given, the first payment of the returned order is used when the
        // method allows return by id. Sales never pass an original payment.
        if (paymentMethod.isAdditionalSetupNeeded(order)) {
            if (isRefund && getOrder() != null && getOrder().getReturnedOrder() != null) {
                DBOrder previousOrder = getOrder().getReturnedOrder();
                if (originalPayment == null) {
                    originalPayment = previousOrder.isReturnableById(paymentMethod) ? previousOrder.getPayments().get(0) : null;
                }
            } else {
                originalPayment = null;
            }

            setupPaymentMethodPage(new PaymentMethodPageFragment.BuildSettings(
                    paymentMethod,
                    cappedPayingAmount,
                    tipAmount,
                    isRefund,
                    originalPayment,
                    restToPay
            ));
            return;

        } else {
            // Cash sales compute change against the amount owed without the service fee.
            if (giveChange) {
                payment.calculateChangeAmount(payment.paymentAmount, restToPayWithoutServiceFee);
            }
        }

        mPaymentMethodsGridView.clearChoices();
        mCustomerPreferredPaymentMethodsGridView.clearChoices();
        mSuggestedPaymentMethodsGridView.clearChoices();

        try {
            // The cash discount is adjusted before the payment is added, so its payment sits below
            // this one in the newest-first list.
            adjustCdpDiscount(payment);
            addPayment(payment, true);
        } catch (Exception ex) {
            LogManager.log(ex);
            ICAlertDialog.toastError(!TextUtils.isEmpty(ex.getLocalizedMessage())
                    ? ex.getLocalizedMessage() : "Unknown error has occurred");
        }
    }

    /**
     * Refunds, including the void flow in requestPaymentVoid, and methods with no choice of entry
     * point go straight to the page. Otherwise the cashier picks pin pad (terminal) or form (web)
     * entry first.
     */
    private void setupPaymentMethodPage(final PaymentMethodPageFragment.BuildSettings buildSettings) {
        if (buildSettings == null) {
            return;
        }

        if (buildSettings.isRefund || !buildSettings.paymentMethod.isTransactionEntryPointSupported()) {
            showPaymentMethodPage(buildSettings);
            return;
        }

        ICAlertDialog.confirm(
                R.string.payment_method_manual_entry_picker,
                R.string.payment_method_manual_entry_picker_message,
                R.string.payment_method_manual_entry_picker_on_pin_pad,
                R.string.payment_method_manual_entry_picker_in_form,
                (dialog, which) -> {
                    buildSettings.transactionEntryPoint = PaymentMethod.TransactionEntryPoint.Terminal;
                    showPaymentMethodPage(buildSettings);
                },
                (dialog, which) -> {
                    buildSettings.transactionEntryPoint = PaymentMethod.TransactionEntryPoint.Web;
                    showPaymentMethodPage(buildSettings);
                });
    }

    /**
     * The page is created by reflection for the chosen entry point, which needs a no-argument
     * constructor; if that fails, the cashier sees an error and no page is shown.
     */
    private void showPaymentMethodPage(final PaymentMethodPageFragment.BuildSettings buildSettings) {
        if (buildSettings == null) {
            return;
        }

        PaymentMethodPageFragment paymentMethodFragment;
        try {
            paymentMethodFragment = (PaymentMethodPageFragment) buildSettings.paymentMethod.getFragmentClass(buildSettings.transactionEntryPoint).newInstance();
        } catch (IllegalAccessException | java.lang.InstantiationException ex) {
            ICAlertDialog.toastError("Failed to create payment method subpage");
            return;
        }

        paymentMethodFragment.setOrder(getOrder());
        paymentMethodFragment.setOriginalPayment(buildSettings.originalPayment);
        paymentMethodFragment.setPaymentMethod(buildSettings.paymentMethod);
        paymentMethodFragment.setRequestedPaymentAmount(buildSettings.payingAmount);
        paymentMethodFragment.setRestToPay(buildSettings.restToPay);
        paymentMethodFragment.setTipAmount(buildSettings.tipAmount);
        paymentMethodFragment.setIsRefund(buildSettings.isRefund);
        paymentMethodFragment.setListener(this);
        paymentMethodFragment.setBillInfo(mBillInfo);
        paymentMethodFragment.updateNavigationBarTitle();
        // Pushing sets PROCESSING and disables the grids and list until the page returns.
        pushSubpage(paymentMethodFragment);

        setCurrentPaymentMethodPageFragment(paymentMethodFragment);

        notifyListenerPaymentMethodPageShown(paymentMethodFragment, buildSettings.originalPayment);
    }

    /**
     * A partial result leaves the page open and the state at PROCESSING; addPayment then runs
     * without auto-completion. A complete result sets DEFAULT directly, because setState would
     * ignore the change, and pops back before the payment is added.
     */
    @Override
    public void onPaymentMethodPageFinishedPayment(DBPayment payment, boolean isFinishedCompletely) {
        if (payment == null) {
            return;
        }

        payment.createdOn = DateUtil.sqlNow();

        if (isFinishedCompletely) {
            mState = State.DEFAULT;
            returnToTopSubpage();
            if (getListener() != null) {
                getListener().onPaymentMethodPageFinishedPayment(getCurrentPaymentMethodFragment(), payment);
            }
        }

        try {
            adjustCdpDiscount(payment);
            addPayment(payment, isFinishedCompletely);
        } catch (Exception ex) {
            ICAlertDialog.error(ex.getLocalizedMessage());
        }
    }

    /**
     * After the page finishes all its payments, the sale completes only if nothing remains and it
     * is not a refund.
     */
    @Override
    public void onPaymentMethodPageCompletedPayments() {
        mState = State.DEFAULT;
        returnToTopSubpage();
        if (getRestToPay() == 0 && !isRefund()) {
            completePayments();
        }
    }

    /**
     * Clears every pending-cancel marker and removes the cancelled group with its cash-discount
     * shares. It also sets the automatic-payments flag, so the auto-apply chain stops.
     */
    @Override
    public void onPaymentMethodPageCancelledPayment(DBPayment payment) {
        mState = State.DEFAULT;
        mCancelingPayments.clear();
        if (payment != null) {
            for (DBPayment cancelledPayment : payment.getPaymentsGroup()) {
                adjustCdpDiscount(cancelledPayment, true);
                deletePayment(cancelledPayment);
            }
        }
        returnToTopSubpage();

        if (getListener() != null) {
            getListener().onPaymentMethodPageCancelledPayment(getCurrentPaymentMethodFragment(), payment);
        }

        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        order.setAutomaticPaymentsProcessed(true);
        order.saveWithoutRelations();

        // The redraw is posted to the main looper so it runs after the current callback has
        // returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                invalidateView();
            }
        });
    }

    /**
     * A page error is relayed to the host and ends any auto-apply chain by setting the processed
     * flag.
     */
    @Override
    public void onPaymentMethodPagePaymentError(String errorMessage) {
        if (getListener() != null) {
            getListener().onPaymentError(getCurrentPaymentMethodFragment(), errorMessage);
        }

        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        order.setAutomaticPaymentsProcessed(true);
        order.saveWithoutRelations();
    }

    @Override
    public void onPaymentMethodPagePaymentRetry() {
        if (getListener() != null) {
            getListener().onPaymentRetry(getCurrentPaymentMethodFragment());
        }
    }

    @Override
    public void onTipsReceived(double tipAmount) {
        if (getListener() != null) {
            getListener().onTipsReceived(tipAmount);
        }
    }

    @Override
    public void onCharityReceived(double charityAmount) {
        if (getListener() != null) {
            getListener().onCharityReceived(charityAmount);
        }
    }
    //endregion

    protected void returnToTopSubpage() {
        LogManager.log("Returning to top payment subpage.");
        mSubpagesConainer.setBackgroundColor(ICAppearanceManager.colorFromCurrentTheme(mSubpagesConainer.getContext(), com.velmeren.isskit.R.attr.ic_theme_background_color));
        mSubpageNavigationFragment.popToFragmentAnimated(mTopSubpageFragment, false);
        mSubpageNavigationFragment.setNavigationBarHiddenAnimated(true, false);
        mPaymentMethodsGridView.clearChoices();
        mCustomerPreferredPaymentMethodsGridView.clearChoices();
        mSuggestedPaymentMethodsGridView.clearChoices();
        enablePaymentsChange(true);
        mTopSubpageFragment.setShouldClearOnInput(true);
    }

    protected View mSubpagesConainer;

    /**
     * PROCESSING is set first so that redraws triggered while the page runs cannot pop it.
     */
    protected void pushSubpage(PaymentMethodPageFragment paymentMethodPageFragment) {
        mState = State.PROCESSING;
        mSubpagesConainer.setBackgroundColor(getSubpageBackgroundColor(mSubpagesConainer.getContext()));
        mSuggestedPaymentMethodsGridView.invalidateViews();
        mCustomerPreferredPaymentMethodsGridView.invalidateViews();
        mPaymentMethodsGridView.invalidateViews();
        mSubpageNavigationFragment.setNavigationBarHiddenAnimated(false, false);
        mSubpageNavigationFragment.pushFragmentAnimated(paymentMethodPageFragment, false);
        mSubpageNavigationFragment.setType(NavigationFragment.NavigationType.EMBEDDED);
        enablePaymentsChange(false);
    }

    /**
     * True when anything sits above the root numpad.
     */
    boolean hasSubpagePushed() {
        return mSubpageNavigationFragment != null && mSubpageNavigationFragment.getFragments().size() > 1;
    }

    /**
     * Falls back to a fixed colour when no context is available.
     */
    private static int getSubpageBackgroundColor(Context context) {
        return context == null ? Color.parseColor("#f8f8f8") : ICAppearanceManager.colorFromCurrentTheme(context, com.velmeren.isskit.R.attr.ic_theme_colored_background_light_color);
    }

    /**
     * Ignores the colour it is given and always uses the subpage background, so the bar matches
     * the page container.
     */
    public static class PaymentMethodSubpageNavigationFragment extends NavigationFragment {
        @Override
        public void setNavigationBarBackgroundColor(int color, int defaultColor) {
            super.setNavigationBarBackgroundColor(getSubpageBackgroundColor(getContext()), 0);
        }
    }

    /**
     * Covers the three grids and the payments list together.
     */
    private void enablePaymentsChange(boolean enabled) {
        enablePaymentsChangeForGridView(enabled, mSuggestedPaymentMethodsGridView);
        enablePaymentsChangeForGridView(enabled, mCustomerPreferredPaymentMethodsGridView);
        enablePaymentsChangeForGridView(enabled, mPaymentMethodsGridView);
        enablePaymentsChangeForGridView(enabled, mPaymentsListView);
    }

    private void enablePaymentsChangeForGridView(boolean enabled, AbsListView gridView) {
        gridView.setEnabled(enabled);
        gridView.setAlpha(enabled ? 1 : DISABLED_ALPHA);
        gridView.invalidateViews();
    }

    /**
     * Refuses payments that are missing, negative or without a method. In refund mode only Adyen
     * terminal payments can be voided. The payment is marked void and pending before any flow
     * starts.
     */
    public void requestPaymentVoid(final DBPayment payment) {
        if (payment == null || payment.paymentAmount < 0 || payment.getPaymentMethod() == null) {
            ICAlertDialog.toastError(R.string.payment_cc_cant_be_voided);
            return;
        }

        boolean isAdyenTerminalPayment = AdyenManager.isPaymentProvider() && AdyenManager.isPaymentFromTerminal(payment);
        if (isRefund() && !isAdyenTerminalPayment) {
            ICAlertDialog.toastError(R.string.payment_cc_cant_be_voided);
            return;
        }

        payment.setIsVoid(true);
        mCancelingPayments.add(payment);

        // On a sale the void runs as a refund page against the original payment, with no tip and
        // zero rest. It uses web entry when the method supports entry points and the payment did
        // not come from the terminal.
        if (!isRefund()) {
            PaymentMethod paymentMethod = payment.getPaymentMethod();
            PaymentMethodPageFragment.BuildSettings buildSettings = new PaymentMethodPageFragment.BuildSettings(
                    paymentMethod,
                    payment.paymentAmount,
                    0,
                    true,
                    payment,
                    0
            );

            if (paymentMethod.isTransactionEntryPointSupported() && !AdyenManager.isPaymentFromTerminal(payment)) {
                buildSettings.transactionEntryPoint = PaymentMethod.TransactionEntryPoint.Web;
            }

            setupPaymentMethodPage(buildSettings);
            return;
        }

        // Refunds made on the terminal are cancelled directly through the provider
        ICProgressDialog.processing();
        // Success deletes the payment with its cash-discount share reversed. An error clears the
        // void mark so the payment counts again, drops the pending marker and redraws.
        AdyenManager.requestCancelRefundOrder(payment, new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                ICProgressDialog.dismiss();
                mCancelingPayments.removeAll(Collections.singleton(payment));
                adjustCdpDiscount(payment, true);
                deletePayment(payment);
            }

            @Override
            public void onError(Exception e) {
                ICProgressDialog.dismiss();
                payment.setIsVoid(false);
                mCancelingPayments.removeAll(Collections.singleton(payment));
                if (e != null) {
                    ICAlertDialog.toastError(e.getMessage());
                }
                invalidateView();
            }
        });
        invalidateView();
    }

    protected CustomerDisplayServer getCustomerDisplay() {
        return CustomerDisplayServer.getInstance();
    }

    private void notifyListenerPaymentPreparingComplete(List<DBPayment> payments, DBPayment.ChangeInfo changeInfo) {
        if (getListener() != null) {
            getListener().onPaymentsPreparingComplete(payments, changeInfo);
        }
    }

    private void notifyListenerPaymentMethodPageShown(PaymentMethodPageFragment paymentMethodPage, DBPayment originalPayment) {
        if (getListener() != null) {
            getListener().onPaymentMethodPageShown(paymentMethodPage, originalPayment);
        }
    }

    @Override
    public void onFastCashMoneyAmountSelected(double amount) {
        // Fast cash pays the tapped amount in cash with no tip, in the current mode.
        onPaymentMethodSelected(PaymentMethod.getPaymentMethodWithId(PaymentMethod.CASH_ID), amount, 0, isRefund());
    }

    /**
     * The cast fails if the host's listener does not implement this fragment's EventListener.
     */
    @Override
    public OrderPaymentsFragment.EventListener getListener() {
        return (OrderPaymentsFragment.EventListener) super.getListener();
    }

    @Override
    public boolean isOriginalMode() {
        return true;
    }

    //region payment methods datasource
    private class PaymentMethodsAdapter extends BaseAdapter {
        private List<PaymentMethod> mPaymentMethods;

        public PaymentMethodsAdapter() {
            this(PaymentMethod.getMethodsAvailableForRegister(getOrder()));
        }

        public PaymentMethodsAdapter(List<PaymentMethod> paymentMethods) {
            mPaymentMethods = paymentMethods;
        }

        @Override
        public int getCount() {
            return mPaymentMethods.size();
        }

        @Override
        public PaymentMethod getItem(int position) {
            return mPaymentMethods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the method type, so two methods of one type share an id.
            return getItem(position).type.getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Reuses recycled rows through the holder set in inflateViews. An image resource takes
         * precedence over a glyph icon, and disabled methods get a disabled border and the default
         * text colour.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflateViews(parent);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            PaymentMethod paymentMethod = getItem(position);
            boolean displayIcon = paymentMethod.imageResourceId != null;
            boolean showIcon = paymentMethod.iconType != null && !displayIcon;
            boolean isPaymentMethodEnabled = paymentMethod.isEnabled(getOrder());

            viewHolder.backgroundView.setBackgroundResource(isPaymentMethodEnabled
                    ? com.velmeren.isskit.R.drawable.drawable_selector_colored_background_light_item
                    : com.velmeren.isskit.R.drawable.shape_rect_border_disabled);
            viewHolder.iconView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
            viewHolder.imageView.setVisibility(displayIcon ? View.VISIBLE : View.GONE);

            if (showIcon) {
                viewHolder.iconView.setIcon(paymentMethod.getIconResId(), paymentMethod.getIconFontName());
            }

            if (displayIcon) {
                viewHolder.imageView.setImageResource(paymentMethod.imageResourceId);
            }

            viewHolder.textView.setText(AppearanceManager.stringAdaptedForClumsyAndroidRendering(paymentMethod.getDescription()));

            @ColorRes int colorResourceId = isPaymentMethodEnabled
                    ? com.velmeren.isskit.R.color.color_text_default
                    : com.velmeren.isskit.R.color.ic_theme_default_text_color;

            ColorStateList colorStateList = ContextCompat.getColorStateList(parent.getContext(), colorResourceId);
            viewHolder.textView.setTextColor(colorStateList);
            viewHolder.iconView.setTextColor(colorStateList);

            return convertView;
        }

        /**
         * Inflates one row and stores its child views as the tag that getView reads back.
         */
        private View inflateViews(ViewGroup parent) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_method, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.iconView = (MaterialGlyphView) rootView.findViewById(R.id.iconView);
            viewHolder.textView = (TextView) rootView.findViewById(R.id.textView);
            viewHolder.backgroundView = (ViewGroup) rootView.findViewById(R.id.backgroundView);
            viewHolder.imageView = (ImageView) rootView.findViewById(R.id.imageView);
            rootView.setTag(viewHolder);
            return rootView;
        }

        protected class ViewHolder {
            public ImageView imageView;
            public TextView textView;
            public MaterialGlyphView iconView;
            public ViewGroup backgroundView;
        }
    }
    //endregion
}
