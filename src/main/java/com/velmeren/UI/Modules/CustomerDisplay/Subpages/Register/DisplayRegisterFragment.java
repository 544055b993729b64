/*
 * Shows the current order on the customer-facing display: a list of product and discount rows, a
 * list of totals, a header with the item count and customer total, and a customer and loyalty
 * strip. setOrderInfo stores the order and makes both adapters rebuild from it. invalidateView
 * then redraws the header and customer strip and may start a balance lookup. The lookup uses a
 * WebTask chosen by the active loyalty program, and its result comes back through
 * LoyaltyInfoCallbackHandler, which drops it if another order is now current. Otherwise the
 * handler stores the result on mLastCustomerInfo, sends it through CustomerDisplayClient and tells
 * the EventListener. mLastCustomerInfo and mRequestLoyaltyAmountTask are shared state, used to
 * skip repeated lookups for the same phone number and to cancel one that is still running.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Subpages.Register;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBPaymentSettings;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayClient;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Specific.CustomerBonuses.GetBonusAmountTask;
import com.velmeren.Syncronization.Specific.Punchh.PunchhBalanceTask;
import com.velmeren.Syncronization.Specific.Sumup.GetSumupBalanceTask;
import com.velmeren.Syncronization.Specific.Synergy.SynergyOperationTask;
import com.velmeren.Syncronization.Specific.Thanx.ThanxManager;
import com.velmeren.Syncronization.Specific.Thanx.ThanxUserTask;
import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.DiscountInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.ItemInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.OrderInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.TotalInfo;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.Webservice.WebTask;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The fragment that displays current order rows on the client's device
 */

public class DisplayRegisterFragment extends ICFragment {

    /**
     * View references are filled in onCreateView and are null before it, which is why reloadData
     * and cancelLoyaltyInfoRequest check them for null.
     */
    private PinnedSectionListView mOrderItemsListView;
    private ListView mOrderTotalsListView;
    private TextView mCustomerNameTextView;
    private View mCustomerLayout;
    private View mCustomerSelectView;
    private View mCustomerTitleView;
    private View mCustomerRewardsLayout;
    private TextView mCustomerRewardsTextView;
    private TextView mCustomerRewardsTextLink;
    private TextView mCustomerRewardsSelectIcon;
    private View mLoyaltyProgressLayout;
    private TextView mOrderItemsCountTextView;
    private TextView mOrderTotalSumTextView;
    /**
     * The order both adapters read on every getCount/getItem call; it is replaced only through
     * setOrderInfo.
     */
    private OrderInfo mOrderInfo;
    /**
     * The customer for whom loyalty info was last requested or seen. Compared against incoming
     * info to skip repeated lookups, and used as the object that async results are written into.
     * It may be null; getLastCustomerInfo creates an empty one on demand.
     */
    private CustomerInfo mLastCustomerInfo;
    /**
     * Non-null only while a balance lookup is running, because cancelLoyaltyInfoRequest stops it
     * and clears it. Every completion path goes through that method.
     */
    private WebTask mRequestLoyaltyAmountTask;

    public OrderInfo getOrderInfo() {
        return mOrderInfo;
    }

    /**
     * Rebuilds the lists before redrawing. If this is called before the view exists,
     * invalidateView returns early and onStart redraws once the view is there.
     */
    public void setOrderInfo(OrderInfo orderInfo) {
        LogManager.performanceLog("DRF.setOrderInfo START");
        mOrderInfo = orderInfo;
        this.reloadData();
        LogManager.performanceLog("DRF.setOrderInfo after reloadData");
        this.invalidateView();
        LogManager.performanceLog("DRF.setOrderInfo END");
    }

    /**
     * Lazily creates an empty CustomerInfo so callers and async callbacks can always read or write
     * a non-null instance, even after resetCustomerInfo cleared it.
     */
    private CustomerInfo getLastCustomerInfo() {
        if (mLastCustomerInfo == null) {
            mLastCustomerInfo = new CustomerInfo();
        }

        return mLastCustomerInfo;
    }

    /**
     * Forgets the last customer and stops any running lookup, so the next invalidateView treats
     * any customer as new and requests its balance again.
     */
    public void resetCustomerInfo() {
        mLastCustomerInfo = null;
        cancelLoyaltyInfoRequest();
        invalidateCustomerInfoViews(null);
    }

    /**
     * Notifying the adapters matters for OrderItemsAdapter, whose override drops its cached row
     * list so that it is rebuilt from the current mOrderInfo.
     */
    public void reloadData() {
        if(mOrderItemsListView != null) {
            BaseAdapter adapter = (BaseAdapter) mOrderItemsListView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        if(mOrderTotalsListView != null) {
            BaseAdapter adapter = (BaseAdapter) mOrderTotalsListView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStop() {
        // Resetting here cancels a lookup that would otherwise finish while the fragment is
        // stopped. It also forces a fresh lookup on the next start.
        this.resetCustomerInfo();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_customer_display_register, container, false);

        mCustomerLayout = view.findViewById(R.id.customer_name_layout);
        mCustomerNameTextView = (TextView)view.findViewById(R.id.customer_name_text_view);
        mOrderItemsListView = (PinnedSectionListView)view.findViewById(R.id.orderItemsListView);
        mOrderTotalsListView = (ListView)view.findViewById(R.id.orderTotalsListView);
        mCustomerRewardsLayout = view.findViewById(R.id.customer_rewards_layout);
        mCustomerTitleView = view.findViewById(R.id.customer_title_text_view);
        mCustomerSelectView = view.findViewById(R.id.customer_select_icon);
        mCustomerRewardsTextView = (TextView)view.findViewById(R.id.customer_rewards_text_view);
        mCustomerRewardsTextLink = (TextView)view.findViewById(R.id.customer_rewards_text_link);
        mCustomerRewardsSelectIcon = (TextView)view.findViewById(R.id.customer_rewards_select_icon);
        mLoyaltyProgressLayout = view.findViewById(R.id.loyalty_progress_layout);
        mOrderItemsCountTextView = (TextView)view.findViewById(R.id.order_items_count_text_view);
        mOrderTotalSumTextView = (TextView)view.findViewById(R.id.order_total_sum_text_view);

        // Keeps the scrollbar visible permanently, so the customer can see whether the list holds
        // more rows than fit.
        mOrderItemsListView.setSmoothScrollbarEnabled(true);
        mOrderItemsListView.setScrollbarFadingEnabled(false);

        // Tapping the customer name asks the host to collect a loyalty number. Nothing happens if
        // no listener is attached.
        mCustomerNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onEnterLoyaltyNumberPressed();
                }
            }
        });

        // Tapping the reward link hands the host the last customer info, including any loyalty
        // result already stored on it.
        mCustomerRewardsTextLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onLoyaltyInfoRequestCompleted(getLastCustomerInfo());
                }
            }
        });

        mOrderItemsListView.setAdapter(new OrderItemsAdapter());
        mOrderTotalsListView.setAdapter(new OrderTotalsAdapter());

        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Text sizes are applied half a second later rather than immediately. The Handler posts to
        // the looper of the thread that created it, which here is the thread running
        // onViewCreated.
        new Handler().postDelayed(
            new Runnable(){
                @Override
                public void run() {
                    ICAppearanceManager.updateTextSizes(view);
                }
            },
                500
        );
    }

    /**
     * Does nothing until both the view and an order exist. Both calls that arrive early
     * (setOrderInfo before creation, onStart without an order) are covered by the other one.
     */
    public void invalidateView() {
        final OrderInfo orderInfo = this.getOrderInfo();

        if (getView() == null || orderInfo == null) {
            return;
        }

        LogManager.performanceLog("DRF.invalidateView START (itemsCount=%d)", orderInfo.getItemsCount());

        // Runs before the list redraw. It may start a network lookup, whose result later updates
        // the customer strip on its own.
        showCustomerInfo(orderInfo.getCustomerInfo());
        LogManager.performanceLog("DRF.invalidateView after showCustomerInfo");

        mOrderItemsListView.invalidateViews();
        LogManager.performanceLog("DRF.invalidateView after mOrderItemsListView.invalidateViews");
        mOrderTotalsListView.invalidateViews();
        LogManager.performanceLog("DRF.invalidateView after mOrderTotalsListView.invalidateViews");

        // update the items count and the total sum
        int itemsCount = orderInfo.getItemsCount();
        // The plural resource gets itemsCount twice: once to choose the plural form and once as
        // the format argument. For example, 1 selects the singular form and 3 the plural form.
        String itemsLabel = LocalizationManager.getQuantityString(com.velmeren.isskit.R.plurals.items_parenthesis_format, itemsCount, itemsCount);
        mOrderItemsCountTextView.setText(itemsLabel);
        mOrderTotalSumTextView.setText(Money.formatCurrency(orderInfo.getCustomerTotal()));

        LogManager.performanceLog("DRF.invalidateView END");
    }

    /**
     * The views are redrawn first from whatever the info already holds. The lookup then decides
     * separately whether fresh balance data is needed.
     */
    private void showCustomerInfo(CustomerInfo customerInfo) {
        invalidateCustomerInfoViews(customerInfo);
        requestLoyaltyInfoIfNeeded(customerInfo);
    }

    /**
     * Requires an attached activity, because getString needs a context. Passing null redraws the
     * strip as "no customer".
     */
    private void invalidateCustomerInfoViews(CustomerInfo customerInfo) {
        if (getActivity() == null) {
            return;
        }

        final boolean customerInfoExists = customerInfo != null;
        final OrderInfo orderInfo = this.getOrderInfo();
        final boolean loyaltyEnabled = isLoyaltyProgramEnabled();
        final boolean isPaymentState = orderInfo != null &&
                orderInfo.getRegisterState() == CustomerDisplayServer.State.PAYMENT_METHODS;

        // With loyalty on and no customer, the name field shows the enter-phone prompt. With
        // loyalty off and no customer, it is empty and the layout is hidden below.
        String customerName = loyaltyEnabled ? getString(R.string.customer_display_enter_phone) : null;

        boolean isCellPhoneNr = false;

        if (customerInfoExists) {
            // When the customer has no name, the redacted cell phone is shown instead. It is
            // ellipsized at the start so the trailing digits stay readable.
            isCellPhoneNr = TextUtils.isEmpty(customerInfo.getCustomerName());
            String cellPhone = customerInfo.getCustomerCellPhone() != null ? customerInfo.getCustomerCellPhone() : "";
            customerName = isCellPhoneNr ? LocalizationManager.redactPhoneNumber(cellPhone) : customerInfo.getCustomerName();
        }

        mCustomerNameTextView.setEllipsize(isCellPhoneNr ? TextUtils.TruncateAt.START : TextUtils.TruncateAt.END);
        mCustomerNameTextView.setText(customerName);

        mCustomerLayout.setVisibility(loyaltyEnabled || customerInfoExists ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the title's space when only the prompt is shown, so the
        // layout does not shift once a customer arrives.
        mCustomerTitleView.setVisibility(loyaltyEnabled && !customerInfoExists ? View.INVISIBLE : View.VISIBLE);
        mCustomerSelectView.setVisibility(loyaltyEnabled ? View.VISIBLE : View.GONE);
        // In the payment-methods state the customer strip is disabled, so the loyalty number
        // cannot be changed during checkout.
        mCustomerLayout.setEnabled(!isPaymentState);
        mCustomerNameTextView.setEnabled(!isPaymentState);

        // Rewards are hidden by default and shown again only when the info already carries a valid
        // reward. A lookup in progress fills them later through showLoyaltyInfo.
        mCustomerRewardsLayout.setVisibility(View.GONE);

        if (customerInfoExists) {
            CustomerInfo.LoyaltyInfo loyaltyInfo = customerInfo.getLoyaltyInfo();

            if (loyaltyInfo != null && loyaltyInfo.hasValidReward()) {
                showLoyaltyInfo(loyaltyInfo);
            }
        }
    }

    /**
     * Cancels first, which hides the progress indicator and clears mRequestLoyaltyAmountTask. That
     * is the state shouldSkipLoyaltyRequest reads as "no lookup running". The info is then marked
     * as checked before the listener sees it; a null info is passed through unmarked.
     */
    private void notifyListenerLoyaltyInfoRequestCompleted(CustomerInfo info) {
        cancelLoyaltyInfoRequest();

        if (info != null) {
            info.setRewardCheckCompleted(true);
        }

        if (getListener() != null) {
            getListener().onLoyaltyInfoRequestCompleted(info);
        }
    }

    private void notifyListenerLoyaltyInfoRequestStarted() {
        if (getListener() != null) {
            getListener().onLoyaltyInfoRequestStarted();
        }
    }

    /**
     * Safe to call at any time, including before onCreateView and with no running task. It also
     * hides the progress indicator.
     */
    private void cancelLoyaltyInfoRequest() {
        if (mLoyaltyProgressLayout != null) {
            mLoyaltyProgressLayout.setVisibility(View.GONE);
        }
        if (mRequestLoyaltyAmountTask != null) {
            mRequestLoyaltyAmountTask.stop();
            mRequestLoyaltyAmountTask = null;
        }
    }

    /**
     * Runs from every invalidateView. shouldSkipLoyaltyRequest filters out most calls, and
     * mLastCustomerInfo is updated even when skipping, possibly to null.
     */
    private void requestLoyaltyInfoIfNeeded(CustomerInfo customerInfo) {
        LogManager.log("CD > Loyalty info requested for customer info: %s", customerInfo);
        LogManager.log("CD > Last loyalty number: %s", mLastCustomerInfo != null ? mLastCustomerInfo.getCustomerCellPhone() : null);

        if (shouldSkipLoyaltyRequest(customerInfo)) {
            mLastCustomerInfo = customerInfo;
            return;
        }

        // Any earlier lookup is stopped before the new one starts, so at most one task is held and
        // only the latest customer's result is expected.
        cancelLoyaltyInfoRequest();

        notifyListenerLoyaltyInfoRequestStarted();

        mLastCustomerInfo = customerInfo;
        mLoyaltyProgressLayout.setVisibility(View.VISIBLE);

        // The handler captures the current order, so a late reply can be matched against the order
        // that asked for it.
        mRequestLoyaltyAmountTask = this.createLoyaltyTaskForProgram(customerInfo, new LoyaltyInfoCallbackHandler(getOrderInfo(), this));
        mRequestLoyaltyAmountTask.execute();
    }

    /**
     * Receives the program-specific balance result. It is static and holds the fragment
     * explicitly, together with the order the request was made for.
     */
    private static class LoyaltyInfoCallbackHandler extends Callback<CustomerInfo.LoyaltyInfo> {

        private final OrderInfo mTargetOrderInfo;
        private final DisplayRegisterFragment mFragment;

        public LoyaltyInfoCallbackHandler(OrderInfo orderInfo, DisplayRegisterFragment fragment) {
            mTargetOrderInfo = orderInfo;
            mFragment = fragment;
        }

        /**
         * Compares the requesting order's id with the order CustomerDisplayClient currently has
         * active. A mismatch means the reply is stale and must not touch the display.
         */
        private boolean isOrderDifferent() {
            String currentOrderId = CustomerDisplayClient.getInstance().getCurrentOrderMobileId();
            boolean isDifferent = !this.mTargetOrderInfo.getOrderId().equals(currentOrderId);
            if (isDifferent) {
                LogManager.logWithPrefix("CD", "Loyalty amount was requested for order %s, but now order %s is active, skipped", this.mTargetOrderInfo.getOrderId(), currentOrderId);
            }
            return isDifferent;
        }

        @Override
        public void onSuccess(CustomerInfo.LoyaltyInfo loyaltyInfo) {
            if (isOrderDifferent()) {
                return;
            }

            // Writes into whatever mLastCustomerInfo is now, which is the instance set when this
            // request started unless another request or reset replaced it.
            CustomerInfo customerInfo = this.mFragment.getLastCustomerInfo();
            customerInfo.setLoyaltyInfo(loyaltyInfo);
            this.mFragment.showLoyaltyInfo(loyaltyInfo);

            // The enriched customer info is sent back through CustomerDisplayClient for the
            // requesting order before the local listener is told.
            DBOrder.OrderCustomerInfo orderCustomerInfo = new DBOrder.OrderCustomerInfo(customerInfo);
            CustomerDisplayClient.getInstance().sendCustomerInfo(this.mTargetOrderInfo, orderCustomerInfo);
            this.mFragment.notifyListenerLoyaltyInfoRequestCompleted(customerInfo);
        }

        @Override
        public void onError(Exception ex) {
            if (isOrderDifferent()) {
                return;
            }

            CustomerInfo customerInfo = this.mFragment.getLastCustomerInfo();
            // On failure the stored loyalty info is cleared. The reward amount is set to the
            // INVALID_REWARDS_AMOUNT marker so the receiving side can tell a failed check from a
            // zero balance.
            customerInfo.setLoyaltyInfo(null);

            DBOrder.OrderCustomerInfo orderCustomerInfo = new DBOrder.OrderCustomerInfo(customerInfo);
            orderCustomerInfo.rewardAmount = DBOrder.OrderCustomerInfo.INVALID_REWARDS_AMOUNT;

            CustomerDisplayClient.getInstance().sendCustomerInfo(this.mTargetOrderInfo, orderCustomerInfo);

            // The message names the formatted phone number and appends the trimmed exception text
            // in parentheses when there is any. Example: "… (INVALID CARDHOLDER)".
            String error = LocalizationManager.getString(R.string.error_message_request_amount,
                    LocalizationManager.formatPhoneNumber(customerInfo.getCustomerCellPhone()));
            String exceptionMessage = ex != null && ex.getMessage() != null ? ex.getMessage().trim() : null;
            if (!TextUtils.isEmpty(exceptionMessage)) {
                error = String.format("%s (%s)", error, exceptionMessage);
            }

            // If the exception text contains "INVALID CARDHOLDER" or the localized
            // wrong-account-type text, the listener receives null instead of the customer.
            // Otherwise it receives the customer with loyalty info cleared.
            boolean isSynergyResponseError = exceptionMessage != null && ListHelper.containsKeywordFromList(exceptionMessage, Arrays.asList(
                    "INVALID CARDHOLDER",
                    LocalizationManager.getString(R.string.wrong_account_type_loyalty)
            ));

            this.mFragment.notifyListenerLoyaltyInfoRequestCompleted(isSynergyResponseError ? null : customerInfo);
            // The error toast is suppressed only for the Thanx program. The listener is still
            // notified above.
            if (!DBLoyaltyProgram.isThanx()) {
                ICAlertDialog.toastError(error);
            }
        }
    }

    /**
     * Checks are ordered. Invalid info and a non-SALE order cancel any running lookup. A valid
     * reward already present ends the check. Finally, the same non-empty phone as last time is
     * skipped. Only a new, valid customer during SALE reaches the network.
     */
    private boolean shouldSkipLoyaltyRequest(CustomerInfo customerInfo) {
        if (!isCustomerInfoValidForCurrentProgram(customerInfo)) {
            LogManager.logWithPrefix("CD", "Customer info is invalid, loyalty check skipped");
            cancelLoyaltyInfoRequest();
            return true;
        }

        OrderInfo orderInfo = this.getOrderInfo();
        if (orderInfo == null || orderInfo.getRegisterState() != CustomerDisplayServer.State.SALE) {
            LogManager.logWithPrefix("CD", "Order is in checkout state, loyalty check skipped");
            cancelLoyaltyInfoRequest();
            return true;
        }

        CustomerInfo lastCustomerInfo = this.getLastCustomerInfo();
        // An empty phone never counts as "same". For example, last "1234" and incoming "1234"
        // match, while last "" and incoming "" do not, so a missing phone never suppresses a
        // lookup on these grounds.
        boolean isSameCellNumber = !TextUtils.isEmpty(customerInfo.getCustomerCellPhone()) &&
                Objects.equals(customerInfo.getCustomerCellPhone(), lastCustomerInfo.getCustomerCellPhone());
        CustomerInfo.LoyaltyInfo loyaltyInfo = customerInfo.getLoyaltyInfo();

        if (loyaltyInfo != null && loyaltyInfo.hasValidReward()) {
            LogManager.logWithPrefix("CD", "Arrived loyalty info has valid rewards, ignored");
            cancelLoyaltyInfoRequest();

            // A reward that arrived with the info is reported to the listener only when the phone
            // changed, so redraws for the same customer do not repeat the completion event.
            if (!isSameCellNumber) {
                notifyListenerLoyaltyInfoRequestCompleted(customerInfo);
            }
            return true;
        }

        if (isSameCellNumber) {
            LogManager.logWithPrefix("CD", "Loyalty number was already checked, ignored");
            CustomerInfo.LoyaltyInfo lastLoyaltyInfo = lastCustomerInfo.getLoyaltyInfo();
            // Cached loyalty info is redisplayed only when no lookup is running. While one is, its
            // callback will show the fresher result.
            if (lastLoyaltyInfo != null && mRequestLoyaltyAmountTask == null) {
                showLoyaltyInfo(lastLoyaltyInfo);
            }
            return true;
        }

        return false;
    }

    /**
     * Each loyalty program needs a different identifier. Built-in needs a customer id. Synergy and
     * Sumup need a phone. Punchh needs a valid customer plus a phone or email. Thanx needs a phone
     * or email. Without any of these programs, the customer id is used only when store credit
     * applies.
     */
    private boolean isCustomerInfoValidForCurrentProgram(CustomerInfo customerInfo) {
        if (customerInfo == null) {
            return false;
        }

        if (DBLoyaltyProgram.isBuiltIn()) {
            return customerInfo.getCustomerId() != null;
        }

        if (DBLoyaltyProgram.isSynergy() || DBLoyaltyProgram.isSumup()) {
            return !TextUtils.isEmpty(customerInfo.getCustomerCellPhone());
        }

        if (DBLoyaltyProgram.isPunchh()) {
            return customerInfo.isValidCustomer() && (
                    !TextUtils.isEmpty(customerInfo.getCustomerCellPhone()) ||
                            !TextUtils.isEmpty(customerInfo.getCustomerEmail()));
        }

        if (DBLoyaltyProgram.isThanx()) {
            return (!TextUtils.isEmpty(customerInfo.getCustomerCellPhone()) ||
                    !TextUtils.isEmpty(customerInfo.getCustomerEmail()));
        }

        return isStoreCreditRequired() && customerInfo.getCustomerId() != null;
    }

    /**
     * Store credit counts only when it is enabled in payment settings, and then either loyalty is
     * off or the customer bonus type is store credit.
     */
    private boolean isStoreCreditRequired() {
        if (!DBPaymentSettings.isStoreCreditEnabled()) {
            return false;
        }

        return !isLoyaltyProgramEnabled() || DBCustomer.BonusType.isStoreCredit();
    }

    /**
     * The program checks run in a fixed order and the first match wins. Only when none of the four
     * external programs is active is the built-in bonus task built.
     */
    private WebTask createLoyaltyTaskForProgram(CustomerInfo customerInfo, Callback<CustomerInfo.LoyaltyInfo> callback) {
        if (DBLoyaltyProgram.isSynergy()) {
            return SynergyOperationTask.createAmountRequest(customerInfo.getCustomerCellPhone(), callback);
        } else if (DBLoyaltyProgram.isSumup()) {
            return new GetSumupBalanceTask(customerInfo.getCustomerId(), customerInfo.getCustomerCellPhone(), false, callback);
        } else if (DBLoyaltyProgram.isPunchh()) {
            return new PunchhBalanceTask(customerInfo.getCustomerId(), customerInfo.getCustomerCellPhone(), customerInfo.getCustomerEmail(), callback);
        } else if (DBLoyaltyProgram.isThanx()) {
            // Thanx replies carry more than a balance. The user id and any selected reward id are
            // stored on the current last customer info before the balance is forwarded to the
            // shared callback.
            TaskWithResultCompletionListener<ThanxManager.UserResponse> completionListener = (task, success, message, response) -> {
                if (success) {
                    CustomerInfo customerInfo1 = getLastCustomerInfo();
                    customerInfo1.setThanxUserId(response.user.id);
                    if (response.selectedReward != null) {
                        customerInfo1.setThanxRewardId(response.selectedReward.id);
                    }
                    callback.onSuccess(response.loyaltyInfo);
                } else {
                    callback.onError(new Exception(message));
                }
            };

            ThanxManager.UserRequest request = new ThanxManager.UserRequest();
            request.setCustomerId(customerInfo.getCustomerId());
            request.setCellphone(customerInfo.getCustomerCellPhone());
            request.setEmail(customerInfo.getCustomerEmail());
            return new ThanxUserTask(request, completionListener);
        }

        boolean storeCreditRequired = this.isStoreCreditRequired();
        boolean isLoyaltyEnabled = this.isLoyaltyProgramEnabled();
        // The mask combines the bonus kinds to fetch. For example, with loyalty on and store
        // credit required it holds both Loyalty and StoreCredit ids, and the default bonus is
        // StoreCredit. With loyalty on and store credit off it holds only Loyalty.
        int bonusTypeMask = 0;
        if (isLoyaltyEnabled) {
            bonusTypeMask |= DBCustomer.BonusType.Loyalty.getId();
        }
        if (storeCreditRequired) {
            bonusTypeMask |= DBCustomer.BonusType.StoreCredit.getId();
        }
        DBCustomer.BonusType defaultBonus = storeCreditRequired ? DBCustomer.BonusType.StoreCredit : DBCustomer.BonusType.Loyalty;

        final int finalBonusTypeMask = bonusTypeMask;
        TaskWithResultCompletionListener<GetBonusAmountTask.Response> completionListener = (task, success, message, response) -> {
            if (success) {
                String customerId = String.valueOf(customerInfo.getCustomerId());
                // The reply's rewards and store credit are wrapped with the customer id as a
                // string and the default bonus chosen above.
                CustomerInfo.LoyaltyInfo loyaltyInfo = new CustomerInfo.LoyaltyInfo(customerId, response.rewards, response.storeCredit, defaultBonus);
                callback.onSuccess(loyaltyInfo);
            } else {
                callback.onError(new Exception(message));
            }
        };

        return new GetBonusAmountTask(customerInfo.getCustomerId(), finalBonusTypeMask, completionListener);
    }

    /**
     * Treated as disabled when no current company exists.
     */
    private boolean isLoyaltyProgramEnabled() {
        DBCompany company = DBCompany.currentCompany();
        return company != null && company.isLoyaltyProgramEnabled();
    }

    /**
     * Shows 0 instead of the balance when there is no program or the program says the amount is
     * not redeemable. Point-based programs get a tappable link with a select icon, others get
     * plain text. The whole block stays hidden unless a program exists and the display setting
     * allows showing the balance.
     */
    private void showLoyaltyInfo(CustomerInfo.LoyaltyInfo loyaltyInfo) {
        Double rewardAmount = loyaltyInfo.availableAmount;
        DBLoyaltyProgram program = DBLoyaltyProgram.currentProgram();

        boolean programExists = program != null;

        String rewardText = DBLoyaltyProgram.formatReward(!programExists || !program.isRewardRedeemable(rewardAmount) ? 0d : rewardAmount, true);
        boolean isPointsProgram = DBLoyaltyProgram.isPointBasedDiscount(program);

        mCustomerRewardsTextLink.setText(rewardText);
        mCustomerRewardsTextView.setText(rewardText);

        mCustomerRewardsTextLink.setVisibility(isPointsProgram ? View.VISIBLE : View.GONE);
        mCustomerRewardsSelectIcon.setVisibility(isPointsProgram ? View.VISIBLE : View.GONE);
        mCustomerRewardsTextView.setVisibility(isPointsProgram ? View.GONE : View.VISIBLE);

        boolean showRewards = programExists && DBCustomerDisplay.shouldShowLoyaltyPointsBalance();
        mCustomerRewardsLayout.setVisibility(showRewards ? View.VISIBLE : View.GONE);

        mLoyaltyProgressLayout.setVisibility(View.GONE);
    }

    /**
     * The cast fails at runtime if the attached listener does not implement this fragment's
     * EventListener.
     */
    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    /**
     * Reads the totals straight from the current order on each call and keeps no copy, so
     * invalidateViews is enough to show new values.
     */
    private class OrderTotalsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            OrderInfo orderInfo = DisplayRegisterFragment.this.getOrderInfo();
            if (orderInfo == null) {
                return 0;
            }
            return orderInfo.getTotalsInfo().size();
        }

        @Override
        public TotalInfo getItem(int position) {
            OrderInfo orderInfo = DisplayRegisterFragment.this.getOrderInfo();
            if (orderInfo == null) {
                return null;
            }
            return orderInfo.getTotalsInfo().get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views already carry a ViewHolder tag from inflateViews, so the
            // findViewById lookups run once per row view.
            View view = convertView;
            if (view == null) {
                view = inflateViews(parent);
            }

            ViewHolder holder = (ViewHolder) view.getTag();
            TotalInfo totalInfo = getItem(position);

            String name = totalInfo.getTitle();
            String sum = totalInfo.getValue();

            holder.totalNameTextView.setText(name);
            holder.totalSumTextView.setText(sum);

            return view;
        }

        private View inflateViews(ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.item_customer_display_order_info, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.totalNameTextView = (TextView) view.findViewById(R.id.orderInfoLabelTextView);
            holder.totalSumTextView = (TextView) view.findViewById(R.id.orderInfoValueTextView);

            view.setTag(holder);

            return view;
        }

        class ViewHolder {
            TextView totalNameTextView;
            TextView totalSumTextView;
        }
    }

    /**
     * Flattens the order into one row list: every product row comes first (type 0), then every
     * discount row (type 2). No section is pinned.
     */
    private class OrderItemsAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

        /**
         * Cached row list, rebuilt lazily on the next access after notifyDataSetChanged clears it.
         * Without that reset, rows from an older order would stay on screen.
         */
        private List<DBOrderItem.RestaurantOrderItem> mOrderItems;

        private List<DBOrderItem.RestaurantOrderItem> getOrderItems() {
            if (mOrderItems != null) {
                return mOrderItems;
            }

            OrderInfo orderInfo = DisplayRegisterFragment.this.getOrderInfo();

            // With no order the empty list is still cached, so the count stays 0 until the next
            // notifyDataSetChanged.
            mOrderItems = new ArrayList<>();
            if (orderInfo == null) {
                return mOrderItems;
            }

            // item type 0: product row
            List<DBOrderItem.RestaurantOrderItem> productItems = ListHelper.select(orderInfo.getItemsInfo(),
                    new ListHelper.ItemDelegate<ItemInfo, DBOrderItem.RestaurantOrderItem>() {
                        @Override
                        public DBOrderItem.RestaurantOrderItem getItem(ItemInfo itemInfo) {
                            return new DBOrderItem.RestaurantOrderItem(itemInfo, 0);
                        }
                    });

            mOrderItems.addAll(productItems);

            // item type 2: discount row
            List<DBOrderItem.RestaurantOrderItem> discountItems = ListHelper.select(orderInfo.getDiscountsInfo(),
                    new ListHelper.ItemDelegate<DiscountInfo, DBOrderItem.RestaurantOrderItem>() {
                        @Override
                        public DBOrderItem.RestaurantOrderItem getItem(DiscountInfo discountInfo) {
                            return new DBOrderItem.RestaurantOrderItem(discountInfo, 2);
                        }
                    });

            mOrderItems.addAll(discountItems);

            return mOrderItems;
        }

        @Override
        public void notifyDataSetChanged() {
            mOrderItems = null;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return getOrderItems().size();
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires every view type to be below this count. The types produced here
            // are 0 and 2, so 3 covers them.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).itemType;
        }

        @Override
        public DBOrderItem.RestaurantOrderItem getItem(int position) {
            return getOrderItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflateViews(parent);
            }

            // The row's type decides how its item is cast: type 2 holds a DiscountInfo, and
            // anything else is treated as an ItemInfo.
            boolean isDiscount = getItemViewType(position) == 2;
            final ViewHolder holder = (ViewHolder) view.getTag();
            DBOrderItem.RestaurantOrderItem productItem = getItem(position);

            if (isDiscount) {
                DiscountInfo discountInfo = (DiscountInfo)productItem.item;

                holder.productNameTextView.setText(discountInfo.getName());
                holder.totalTextView.setText(Money.formatCurrency(discountInfo.getAmount()));
                // Discount rows clear the quantity, description and progress fields, because a
                // recycled view may still hold text from a product row.
                holder.quantityTextView.setText(null);
                holder.descriptionTextView.setText(null);
                holder.astroProgramProgressTextView.setText(null);
            } else {
                ItemInfo itemInfo = (ItemInfo)productItem.item;

                // Name and unit price share the name field on two lines, for example "Coffee" and
                // "2.50" become "Coffee\n2.50".
                String productLabel = String.format("%s\n%s", itemInfo.getProductName(), itemInfo.getProductPrice());
                holder.productNameTextView.setText(productLabel);
                holder.quantityTextView.setText(itemInfo.getQuantity());
                holder.totalTextView.setText(itemInfo.getTotal());
                holder.descriptionTextView.setText(itemInfo.getDescription());
                holder.astroProgramProgressTextView.setText(itemInfo.getAstroProgramProgress());
            }

            // Optional lines collapse when empty, so a row without description or progress takes
            // no extra height.
            holder.descriptionTextView.setVisibility(holder.descriptionTextView.getText().length() > 0 ? View.VISIBLE : View.GONE);
            holder.astroProgramProgressTextView.setVisibility(holder.astroProgramProgressTextView.getText().length() > 0 ? View.VISIBLE : View.GONE);
            view.setBackgroundColor(Color.TRANSPARENT);

            return view;
        }

        private View inflateViews(ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.item_customer_display_order_item, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.productNameTextView = (TextView) view.findViewById(R.id.productNameTextView);
            holder.descriptionTextView = (TextView) view.findViewById(R.id.extendedDescriptionTextView);
            holder.astroProgramProgressTextView = (TextView) view.findViewById(R.id.astroProgramProgressTextView);
            holder.quantityTextView = (TextView) view.findViewById(R.id.quantityTextView);
            holder.totalTextView = (TextView) view.findViewById(R.id.totalTextView);
            view.setTag(holder);

            return view;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return false;
        }

        protected static class ViewHolder {
            TextView productNameTextView;
            public TextView descriptionTextView;
            public TextView astroProgramProgressTextView;
            public TextView quantityTextView;
            public TextView totalTextView;
        }
    }

    /**
     * Host callbacks: the customer tapped to enter a loyalty number, a balance lookup started, or
     * a lookup finished. The finished callback may get null, for a Synergy account error.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onEnterLoyaltyNumberPressed();
        void onLoyaltyInfoRequestStarted();
        void onLoyaltyInfoRequestCompleted(CustomerInfo customerInfo);
    }

}
