/*
 * Shows the loyalty rewards of an order's customer and lets the cashier redeem them as a discount
 * on the order. Tapping Apply starts onProcessDiscount, which uses the reward balance cached on
 * the order or fetches it through checkBalance. isReadyToPay then fixes the amount and checks it
 * against the current program, and processBonuses sends a reward-points web payment. The approved
 * result becomes a paid DBPayment (preparePayment), which onLoyaltyApplied turns into a discount,
 * saves and reports. Every step records its outcome through setState, and invalidateView repaints
 * from that state and from mOrder, so setOrder must be called for anything to show.
 */
package com.velmeren.UI.Modules.Register.Subpages.Discount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.CustomerBonuses.GetBonusAmountTask;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class LoyaltyDiscountFragment extends ICFragment {
    /**
     * Drives invalidateView: Wait swaps the buttons for the progress bar, and Error hides Apply
     * and shows the error text when a message is set.
     */
    public enum State {
        Default,
        Wait,
        Error,
        ReadyToPay,
    }

    public interface EventListener {
        void onLoyaltyApplied();
    }

    private EventListener mListener;

    public EventListener getEventListener() { return mListener; }
    public void setEventListener(EventListener listener) { mListener = listener; }

    private TextView mCustomerNameTextView;
    private TextView mCustomerRewardTextView;
    private TextView mRewardValueTextView;
    private Button mApplyButton;
    private Button mSkipButton;
    private View mButtonsContainer;
    private View mProgressBar;
    private TextView mErrorTextView;

    /**
     * Overwritten by isReadyToPay before processBonuses reads it, so the initial value is only a
     * placeholder until a balance has been checked.
     */
    private double mAmountToRedeem = Integer.MAX_VALUE;
    private State mState;
    public State getState() { return mState; }
    public void setState(State state)  {
        setState(state, null);
    }

    /**
     * Every state change replaces the stored message, so the one-argument overload clears any
     * earlier error text.
     */
    public void setState(State state, String errorMessage)  {
        mState = state;
        mErrorMessage = errorMessage;
        invalidateView();
    }

    private String mErrorMessage;
    public String getErrorMessage() {
        return mErrorMessage;
    }

    private DBOrder mOrder;
    /**
     * Safe to call before the view exists; invalidateView returns early and onViewCreated repaints
     * later.
     */
    public void setOrder(final DBOrder order) {
        mOrder = order;
        invalidateView();
    }

    private DBOrder getOrder() {
        return mOrder;
    }

    public double getAmountToRedeem() { return mAmountToRedeem; }
    public void setAmountToRedeem(double amountToRedeem) { this.mAmountToRedeem = amountToRedeem; }


    @Nullable
    @Override
    public SimpleDiscountFragment.EventListener getListener() {
        return (SimpleDiscountFragment.EventListener) super.getListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_loyalty_discount, container, false);

        mCustomerNameTextView = view.findViewById(R.id.customer_name_text_view);
        mCustomerRewardTextView = view.findViewById(R.id.customer_reward_value_text_view);
        mRewardValueTextView = view.findViewById(R.id.reward_value_text_view);
        mApplyButton = view.findViewById(R.id.apply_button);
        mSkipButton = view.findViewById(R.id.skip_button);
        mButtonsContainer = view.findViewById(R.id.buttons_container);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mErrorTextView = view.findViewById(R.id.error_text_view);

        mApplyButton.setOnClickListener(v -> onProcessDiscount());
        // Skip passes no payment, so onLoyaltyApplied only notifies the listener and leaves the
        // order untouched.
        mSkipButton.setOnClickListener(v -> onLoyaltyApplied(null));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    /**
     * With a payment and an order, the redeemed value is recorded as a fixed-amount loyalty
     * discount named after the current program. The payment stays linked through paymentMobileId
     * but is saved with zero amounts. The order is saved before the payment is attached and saved
     * with its relations, and reloadPayments makes the order's payment list include the new row
     * before the listener is told. Without a payment or an order it only notifies.
     */
    private void onLoyaltyApplied(final DBPayment payment) {
        final EventListener listener = getEventListener();
        final DBOrder o = getOrder();
        if (payment == null || o == null) {
            if (listener != null) {
                listener.onLoyaltyApplied();
            }
        } else {
            final String discountName = DBLoyaltyProgram.getCurrentProgramName("Loyalty");
            DBDiscount discount = new DBDiscount(payment.paymentAmount, DBDiscount.AmountType.Amount, discountName, DBDiscount.getSystemDiscountCode(DBDiscount.SystemDiscountType.LoyaltyDiscount));

            // discounts should be always saved with order and payment relation
            discount.paymentMobileId = payment.mobileId;
            // The discount already holds the amount, so the payment's amounts are cleared only
            // after the discount was built from them.
            payment.paymentAmount = 0;
            payment.requestedAmount = 0;
            o.addToAppliedDiscounts(discount);
            o.saveWithoutRelations();
            payment.setOrder(o);
            payment.saveWithRelations();
            o.reloadPayments();
            if (listener != null) {
                listener.onLoyaltyApplied();
            }
        }
    }

    /**
     * Goes to Wait at once. When the order's customer info has no valid reward, the balance is
     * fetched asynchronously and checkBalance continues the same steps in its callback.
     */
    private void onProcessDiscount() {
        setState(State.Wait);

        Double customerRewards = null;
        final DBOrder o = getOrder();
        if (o != null) {
            final DBOrder.OrderCustomerInfo customerInfo = o.getCustomerInfo();
            if (customerInfo != null && customerInfo.hasValidReward()) {
                customerRewards = customerInfo.rewardAmount;
            }
        }
        if (customerRewards == null) {
            checkBalance();
            return;
        }

        // isReadyToPay has already set the Error state when it returns false.
        if (!isReadyToPay(customerRewards)) {
            return;
        }

        try {
            processBonuses();
        } catch (Exception e) {
            setState(State.Error, e.getMessage());
            LogManager.log("Failed to initiate payment automatically: %s", e.getMessage());
        }
    }

    /**
     * The amount to redeem is the smaller of the order's limit and the balance. For example, a
     * limit of 25 and a balance of 18 give 18. Eligibility is checked against the whole balance,
     * not the capped amount. A positive balance under a known program gets the minimum-to-redeem
     * message, and anything else gets the nothing-to-redeem message.
     */
    private boolean isReadyToPay(double customerRewards) {
        setAmountToRedeem(Math.min(maxPaymentAmountForOrder(getOrder()), customerRewards));

        DBLoyaltyProgram currentProgram = DBLoyaltyProgram.currentProgram();
        if (currentProgram != null && currentProgram.isRewardRedeemable(customerRewards)) {
            return true;
        }

        final String errorMessage;
        if (customerRewards > 0 && currentProgram != null) {
            errorMessage = LocalizationManager.getString(R.string.reward_points_min_to_redeem_format,
                    Money.formatCurrency(currentProgram.minimalRedeemableAmount));
        } else {
            errorMessage = LocalizationManager.getString(R.string.reward_points_nothing_to_redeem);
        }
        setState(State.Error, errorMessage);
        return false;
    }

    /**
     * Reads the amount stored by isReadyToPay and rejects zero or negative values by throwing,
     * which callers turn into the Error state. The request runs asynchronously, and its callback
     * handles failure, a zero approved amount and a missing payment method as separate errors.
     */
    private void processBonuses() throws Exception {
        final DBOrder o = getOrder();
        final double approvedAmount = getAmountToRedeem();
        if (approvedAmount <= 0) {
            throw new Exception(LocalizationManager.getString(R.string.zero_payments_are_not_allowed));
        }

        new WebPaymentTask(WebPaymentTask.WebPaymentType.RewardPoints, o.customerId, null, approvedAmount, false, true, null, new WebPaymentTask.WebPaymentCompletionListener() {
            @Override
            public void onWebPaymentCompleted(WebPaymentTask task, boolean success, String errorMessage, WebPaymentTask.WebPaymentResponse response) {
                if (!success) {
                    setState(State.Error, errorMessage);
                } else if (response.amount == 0) {
                    setState(State.Error, LocalizationManager.getString(R.string.reward_points_nothing_to_redeem));
                } else {
                    final DBPayment payment = preparePayment(response);

                    if (payment != null) {
                        // The response's payment type is copied onto the payment so the saved
                        // record keeps which web payment kind produced it.
                        payment.getCustomAttributes().webPaymentTypeId = response.type.getValue();
                        onLoyaltyApplied(payment);
                    } else {
                        setState(State.Error, LocalizationManager.getString(R.string.error_payment_method_is_no_available));
                    }
                }
            }
        }).execute();
    }

    /**
     * Returns null when there is no order or the reward-points payment method is not configured,
     * which the caller reports as an unavailable method. The paid and approved amounts come from
     * the server's approved amount, and the requested amount is the local limit from
     * maxPaymentAmountForOrder, both rounded to cents.
     */
    protected @Nullable DBPayment preparePayment(WebPaymentTask.WebPaymentResponse response) {
        final DBOrder order = getOrder();
        if (order == null) {
            return null;
        }

        final double partialAmount = maxPaymentAmountForOrder(order);
        final double approvedAmount = response.amount;

        LogManager.log(
                "Preparing payment: approvedAmount=%s, requestedAmount=%s",
                approvedAmount,
                partialAmount);

        PaymentMethod paymentMethod = PaymentMethod.getPaymentMethodWithId(PaymentMethod.REWARDPOINTS_ID);
        if (paymentMethod == null) {
            return null;
        }

        DBPayment payment = new DBPayment();
        payment.paymentStatusId = DBPayment.PaymentStatus.PAID.id;
        payment.paymentAmount = Money.roundToCents(approvedAmount);
        payment.approvedAmount = payment.paymentAmount;
        payment.requestedAmount = Money.roundToCents(partialAmount);
        payment.externalTransactionData = response.transactionData;
        payment.createdOn = DateUtil.sqlNow();
        payment.setPaymentMethod(paymentMethod);
        return payment;
    }

    /**
     * Without a synced customer there is no server id to query, so the state falls back to Default
     * and no error is shown. A fetched balance goes through the same isReadyToPay and
     * processBonuses steps as a cached one.
     */
    public void checkBalance() {
        final  DBOrder o = getOrder();
        final DBCustomer customer = o != null ? o.getCustomer() : null;
        if (!DBCustomer.isValidSyncedCustomer(customer)) {
            setState(State.Default);
            return;
        }

        (new GetBonusAmountTask(customer.serverId, DBCustomer.BonusType.Loyalty, (task, success, errorMessage, response) -> {
            if (!success) {
                setState(State.Error, errorMessage);
                return;
            }

            if (!isReadyToPay(response.rewards)) {
                return;
            }

            try {
                processBonuses();
            } catch (Exception e) {
                setState(State.Error, e.getMessage());
            }
        })).execute();
    }


    /**
     * Returns early until the view exists and an order is set. The buttons container stays visible
     * unless waiting, so after an error only Skip remains usable.
     */
    private void invalidateView() {
        final DBOrder o = getOrder();
        if (getView() == null || o == null) {
            return;
        }

        final State state = getState();
        final boolean isWaiting = state == State.Wait;
        final boolean isError = state == State.Error;
        final String errorMessage = getErrorMessage();
        final boolean isErrorMessageVisible = isError && !TextUtils.isEmpty(errorMessage);
        final DBCustomer customer = o.getCustomer();
        final boolean isCustomerVisible = DBCustomer.isValidCustomer(customer);
        final double currentRedeemableAmount = maxPaymentAmountForOrder(o);

        mCustomerNameTextView.setVisibility(isCustomerVisible ? View.VISIBLE : View.GONE);
        mCustomerRewardTextView.setVisibility(isCustomerVisible ? View.VISIBLE : View.GONE);
        mButtonsContainer.setVisibility(isWaiting ? View.GONE : View.VISIBLE);
        mProgressBar.setVisibility(isWaiting ? View.VISIBLE : View.GONE);
        mErrorTextView.setVisibility(isErrorMessageVisible ? View.VISIBLE : View.GONE);
        mApplyButton.setVisibility(isError ? View.GONE : View.VISIBLE);
        // Shows the most that can be redeemed on this order, not the customer's full balance.
        mRewardValueTextView.setText(Money.formatCurrency(currentRedeemableAmount));
        
        if (isErrorMessageVisible) {
            mErrorTextView.setText(errorMessage);
        }

        if (!isCustomerVisible) {
            return;
        }

        mCustomerNameTextView.setText(customer.getFullName());
        final double availableRewards = getAvailableCustomerRewards(o);
        mCustomerRewardTextView.setText(Money.formatCurrency(availableRewards));
    }

    /**
     * An order or reward info that is missing or invalid counts as zero. Otherwise the balance is
     * passed through the order's getAllowedRewardAmount.
     */
    private static double getAvailableCustomerRewards(@Nullable DBOrder order) {
        if (order == null) {
            return 0;
        }
        final DBOrder.OrderCustomerInfo customerInfo = order.getCustomerInfo();
        final double customerRewardsAmount = customerInfo != null && customerInfo.hasValidReward() ? customerInfo.rewardAmount : 0;
        return order.getAllowedRewardAmount(customerRewardsAmount);
    }

    /**
     * Offered only when loyalty applies before payment and the order is enabled. The order must
     * also have a synced customer, must be neither a return nor a refund, and must leave a
     * positive amount to redeem.
     */
    public static boolean isAvailable(final DBOrder order) {
        if (order == null || !DBLoyaltyProgram.shouldApplyBeforePayment() || order.isDisabled()) {
            return false;
        }

        final DBCustomer customer = order.getCustomer();

        if (!DBCustomer.isValidSyncedCustomer(customer)) {
            return false;
        }

        if (order.isReturn || order.isRefund()) {
            return false;
        }

        return maxPaymentAmountForOrder(order) > 0;
    }

    /**
     * Caps the redeemable amount by the unpaid part of the discounted subtotal, by the available
     * rewards and by the program's maximum when one is set. The result then goes through
     * getAllowedRewardAmount and is capped by getTotalToPay. For example, subtotal 50 with 20 paid
     * leaves 30, rewards of 40 lower that to 30, and a program maximum of 25 gives 25 before the
     * last two steps. With nothing left to pay, or no current program, the result is 0.
     */
    private static double maxPaymentAmountForOrder(@Nullable DBOrder order) {
        if (order == null) {
            return 0;
        }
        final double remainingTotalToPay = Money.subtract(order.getDiscountedSubTotal(), order.getPaidTotal());
        if (remainingTotalToPay <= 0) {
            return 0;
        }

        final DBLoyaltyProgram currentProgram = DBLoyaltyProgram.currentProgram();
        if (currentProgram == null) {
            return 0;
        }

        double loyaltyRewardsAmount = Math.min(remainingTotalToPay, getAvailableCustomerRewards(order));
        loyaltyRewardsAmount = order.getAllowedRewardAmount(currentProgram.maxRedeemableAmount != null
                ? Math.min(loyaltyRewardsAmount, currentProgram.maxRedeemableAmount)
                : loyaltyRewardsAmount);
        return Math.min(loyaltyRewardsAmount, order.getTotalToPay());
    }
}
