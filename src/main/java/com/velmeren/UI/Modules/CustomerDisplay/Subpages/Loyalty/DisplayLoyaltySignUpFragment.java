/*
 * Drives the loyalty panel of a customer display, showing one of four layouts (sign-up prompt,
 * success message, rewards info, error) chosen by an int state. Callers push order info, customer
 * info and state through the public setters, and each setter ends in invalidateView, which does
 * nothing until the view exists and so first takes effect in onViewCreated. In the info state,
 * when point-based discounts apply, a nested adapter lists loyalty discounts. Tapping a discount
 * does not change the selection locally; it sends a select or unselect message through
 * CustomerDisplayClient. Discount data-change broadcasts reload the list, and the buttons report
 * back through EventListener.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Subpages.Loyalty;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayClient;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.OrderInfo;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DisplayLoyaltySignUpFragment extends ICFragment {

    /**
     * Each value makes invalidateView show exactly one matching layout; any other int hides all
     * four layouts and the discounts list.
     */
    public static final int STATE_SIGN_UP = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_INFO = 3;
    public static final int STATE_ERROR = 4;

    /**
     * With SOURCE retention this annotation only marks parameters; nothing checks the value at run
     * time, so setState accepts any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}

    /**
     * Null until setOrderInfo is called; the same reference is handed to the adapter so both read
     * the same order.
     */
    private OrderInfo mOrderInfo;
    private CustomerInfo mCustomerInfo;
    /**
     * Starts on the sign-up prompt until a caller sets another state.
     */
    private int mState = STATE_SIGN_UP;

    private View mSignUpSuccessLayout;
    private TextView mSuccessTitleTextView;

    private View mSignUpLayout;
    private TextView mSignUpErrorTextView;
    private TextView mSignUpQuestionTextView;
    private TextView mSignUpDisclaimerTextView;
    private Button mSignUpButton;
    private Button mSignUpCancelButton;
    private Button mErrorBackButton;

    private View mErrorLayout;
    private View mInfoLayout;
    private TextView mInfoTitleTextView;
    private TextView mInfoSubTitleTextView;
    private TextView mInfoRewardsSummaryTextView;
    private TextView mInfoRewardsSummaryDisclaimerTextView;

    private ListView mDiscountsList;
    /**
     * Null before onCreateView, which is why the setters forward only when it exists and
     * onCreateView seeds it from the fields.
     */
    private DiscountsAdapter mDiscountsAdapter;

    public DisplayLoyaltySignUpFragment() {
        // Required empty public constructor
    }

    /**
     * Before the view is created invalidateView returns at once, so the stored state is applied
     * later by onViewCreated.
     */
    public void setState(@State int state) {
        mState = state;
        invalidateView();
    }

    /**
     * The adapter only stores the new info here; its rows are refilled by the
     * reloadDiscountsIfNeeded call at the end of invalidateView.
     */
    public void setCustomerInfo(CustomerInfo customerInfo) {
        mCustomerInfo = customerInfo;

        if (mDiscountsAdapter != null) {
            mDiscountsAdapter.setCustomerInfo(mCustomerInfo);
        }

        invalidateView();
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        mOrderInfo = orderInfo;

        if (mDiscountsAdapter != null) {
            mDiscountsAdapter.setOrderInfo(mOrderInfo);
        }

        invalidateView();
    }

    /**
     * Fires when the discount table reports a change; the reload it triggers is skipped unless the
     * list is currently shown.
     */
    private final BroadcastReceiver mDiscountsDidChange = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            reloadDiscountsIfNeeded();
        }
    };

    @Override
    protected void observeBroadcasts(boolean listen) {
        super.observeBroadcasts(listen);

        // Subscribes or unsubscribes this receiver with the same listen flag as the parent's
        // broadcasts, so both follow the same lifecycle.
        BroadcastManager.observeBroadcasts(listen, mDiscountsDidChange, SyncableEntity.getDataDidChangeEventName(DBDiscount.class));
    }

    private boolean isDiscountsVisible() {
        // The discounts list belongs to the info layout only, and only when
        // DBLoyaltyProgram.isPointBasedDiscount() holds.
        return mState == STATE_INFO && DBLoyaltyProgram.isPointBasedDiscount();
    }

    private void reloadDiscountsIfNeeded() {
        // Skipped changes are not lost, because invalidateView calls this again after any state or
        // info change.
        if(getView() == null ||
                mDiscountsList == null ||
                mDiscountsAdapter == null ||
                !isDiscountsVisible()) {
            return;
        }

        mDiscountsAdapter.reloadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_customer_display_loyalty_signup, container, false);

        mSignUpSuccessLayout = view.findViewById(R.id.loyalty_sign_up_success_layout);
        mSuccessTitleTextView = view.findViewById(R.id.loyalty_success_title_text_view);

        mSignUpLayout = view.findViewById(R.id.loyalty_sign_up_layout);
        mErrorLayout = view.findViewById(R.id.loyalty_error_layout);

        mInfoLayout = view.findViewById(R.id.loyalty_info_layout);
        mInfoTitleTextView = view.findViewById(R.id.loyalty_info_title_text_view);
        mInfoSubTitleTextView  = view.findViewById(R.id.loyalty_info_subtitle_text_view);
        mInfoRewardsSummaryTextView = view.findViewById(R.id.loyalty_info_rewards_summary_text_view);
        mInfoRewardsSummaryDisclaimerTextView = view.findViewById(R.id.loyalty_info_rewards_disclaimer_text_view);

        mDiscountsList = view.findViewById(R.id.discounts_list);

        mSignUpErrorTextView = view.findViewById(R.id.loyalty_sign_up_error);
        mSignUpQuestionTextView = view.findViewById(R.id.loyalty_sign_up_question);
        mSignUpDisclaimerTextView = view.findViewById(R.id.loyalty_sign_up_disclaimer);
        mSignUpButton = view.findViewById(R.id.loyalty_sign_up_button);
        mSignUpCancelButton = view.findViewById(R.id.loyalty_cancel_button);
        mErrorBackButton = view.findViewById(R.id.loyalty_error_button);

        Button dismissButton = view.findViewById(R.id.loyalty_sign_up_dismiss_button);

        mSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, for example when no host has registered one, so every
                // button checks before forwarding.
                EventListener listener = getListener();
                if (listener != null) {
                    listener.onLoyaltySignUpPressed();
                }
            }
        });
        // Cancel on the sign-up prompt and Back on the error screen both report a decline.
        mSignUpCancelButton.setOnClickListener(mCancelButtonListener);
        mErrorBackButton.setOnClickListener(mCancelButtonListener);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventListener listener = getListener();
                if (listener != null) {
                    listener.onLoyaltySignUpDismiss();
                }
            }
        });

        // A new adapter is made for every view creation and seeded from the fields; it stays empty
        // until the first reloadData call from invalidateView in onViewCreated.
        mDiscountsAdapter = new DiscountsAdapter();
        mDiscountsAdapter.setOrderInfo(mOrderInfo);
        mDiscountsAdapter.setCustomerInfo(mCustomerInfo);
        mDiscountsList.setAdapter(mDiscountsAdapter);
        mDiscountsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The non-Thanx branch of handleDiscountClick reads mOrderInfo and the adapter
                // without checks, so taps are dropped here while either is missing.
                if (mDiscountsAdapter == null || mOrderInfo == null) {
                    return;
                }

                DBDiscount discount = (DBDiscount) mDiscountsAdapter.getItem(position);
                if (discount == null) {
                    return;
                }

                handleDiscountClick(discount);
            }
        });

        return view;
    }

    /**
     * Thanx selection lives on the customer info as a single reward id: tapping the selected
     * coupon clears it, and tapping another replaces it. The whole customer info is then sent.
     * Other providers toggle by serverId on the order instead. Nothing here redraws the list; rows
     * show the new selection only after the list reloads.
     */
    private void handleDiscountClick(DBDiscount discount) {
        if (DBLoyaltyProgram.isThanx()) {
            if(mCustomerInfo == null) {
                return;
            }

            // Objects.equals tolerates a null reward id, so the first tap on any coupon always
            // selects it.
            if(Objects.equals(mCustomerInfo.getThanxRewardId(), discount.couponCode)) {
                // Deselect discount
                mCustomerInfo.setThanxRewardId(null);
            } else {
                // Select discount
                mCustomerInfo.setThanxRewardId(discount.couponCode);
            }

            // The mutated CustomerInfo is wrapped in the order-level form that sendCustomerInfo
            // takes.
            DBOrder.OrderCustomerInfo customerInfo = new DBOrder.OrderCustomerInfo(mCustomerInfo);

            // Send customer info
            CustomerDisplayClient.getInstance().sendCustomerInfo(mOrderInfo, customerInfo);
        } else {
            // Unselecting an applied discount is always allowed, but selecting needs enough
            // remaining points; a tap that fits neither case does nothing.
            if (mOrderInfo.getAppliedLoyaltyDiscounts().contains(discount.serverId)) {
                // Deselect discount
                CustomerDisplayClient.getInstance().sendUnSelectedDiscount(mOrderInfo, discount.serverId);
            } else if (mDiscountsAdapter.discountCanBeApplied(discount)) {
                // Select discount
                CustomerDisplayClient.getInstance().sendSelectedDiscount(mOrderInfo, discount.serverId);
            }
        }
    }

    /**
     * Shared by the cancel and error-back buttons, so both report the same decline callback.
     */
    private final View.OnClickListener mCancelButtonListener = v -> {
        EventListener listener = getListener();
        if (listener != null) {
            listener.onLoyaltySignUpDeclined();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Text sizes are adjusted before the first render fills in any text.
        ICAppearanceManager.updateTextSizes(view);

        // This first render applies any state or info that was set before the view existed.
        invalidateView();
    }

    /**
     * Both title views get the same text, and the rewards summary is rebuilt on every call even
     * while the info layout is hidden.
     */
    public void invalidateView() {
        if (getView() == null) {
            return;
        }

        CharSequence titleText = getSuccessMessageTitle();
        mSuccessTitleTextView.setText(titleText);
        mInfoTitleTextView.setText(titleText);
        updateLoyaltySummary();
        // Sign-up texts depend on the company and program, so they are refreshed only when that
        // layout is shown.
        boolean showSignUpLayout = mState == STATE_SIGN_UP;
        mSignUpLayout.setVisibility(showSignUpLayout ? View.VISIBLE : View.GONE);
        if (showSignUpLayout) {
            invalidateSignUpLayout();
        }
        mSignUpSuccessLayout.setVisibility(mState == STATE_SUCCESS ? View.VISIBLE : View.GONE);
        mInfoLayout.setVisibility(mState == STATE_INFO ? View.VISIBLE : View.GONE);
        mErrorLayout.setVisibility(mState == STATE_ERROR ? View.VISIBLE : View.GONE);

        // Visibility is set before the reload, because reloadDiscountsIfNeeded checks the same
        // condition and skips hidden lists.
        mDiscountsList.setVisibility(isDiscountsVisible() ? View.VISIBLE : View.GONE);
        reloadDiscountsIfNeeded();
    }

    private void invalidateSignUpLayout() {
        DBCompany company = DBCompany.currentCompany();
        // A missing company counts as not requiring a customer.
        boolean isCustomerRequired = company != null && company.isCustomerRequired;

        // True when a program exists, it is not SumUp, and the company does not require a
        // customer. The prompt then offers to join: the question, the disclaimer and the sign-up
        // button show, and cancel reads "not now". Otherwise only the not-found error and a
        // dismiss button remain.
        boolean phoneNotRegistered = DBLoyaltyProgram.currentProgram() != null &&
                !DBLoyaltyProgram.isSumup() &&
                !isCustomerRequired;

        int errorMessage = phoneNotRegistered ? R.string.loyalty_customer_phone_not_registered : R.string.customer_phone_not_found;
        int cancelButtonTitle = phoneNotRegistered ? R.string.not_now :  R.string.app_general_dismiss;
        mSignUpErrorTextView.setText(errorMessage);
        mSignUpCancelButton.setText(cancelButtonTitle);
        // An empty company name is used when there is no current company.
        mSignUpDisclaimerTextView.setText(LocalizationManager.getString(R.string.loyalty_join_disclaimer, company != null ? company.name : ""));
        mSignUpQuestionTextView.setVisibility(phoneNotRegistered ? View.VISIBLE : View.GONE);
        mSignUpDisclaimerTextView.setVisibility(phoneNotRegistered ? View.VISIBLE : View.GONE);
        mSignUpButton.setVisibility(phoneNotRegistered ? View.VISIBLE : View.GONE);
    }

    /**
     * Upper-cases only the first character, for example "anna" becomes "Anna" and "a" becomes "A";
     * the name must be non-null, and the only caller passes a non-empty one.
     */
    private static String getNormalizedGreetingName(String name) {
        if (name.length() > 1) {
            return name.substring(0, 1).toUpperCase() + name.substring(1);
        }
        return name.toUpperCase();
    }

    /**
     * In the success state the title is a link-sent message, with the short variant when no
     * program is set. Otherwise it is a greeting built from the customer's name, or a generic
     * text.
     */
    private CharSequence getSuccessMessageTitle() {
        if (mState == STATE_SUCCESS) {
            final DBLoyaltyProgram program = DBLoyaltyProgram.currentProgram();
            return LocalizationManager.getString(program == null ? R.string.loyalty_sign_up_link_sent_short : R.string.loyalty_sign_up_link_sent);
        }

        String customerName = "";
        boolean hasBalance = false;
        if (mCustomerInfo != null) {
            customerName = mCustomerInfo.getFirstName();
            CustomerInfo.LoyaltyInfo loyaltyInfo = mCustomerInfo.getLoyaltyInfo();
            // The loyalty record's first name is used only when the customer info has none and the
            // record reports a valid name.
            if (TextUtils.isEmpty(customerName) && loyaltyInfo != null && loyaltyInfo.hasValidCustomerName()) {
                customerName = loyaltyInfo.customerFirstName;
            }
            // The UNREGISTERED placeholder is never shown as a name.
            if (CustomerInfo.UNREGISTERED.equals(customerName)) {
                // Unregistered customers are greeted without a name
                customerName = "";
            }
            Double rewardsAmount = (loyaltyInfo != null) ? loyaltyInfo.availableAmount : null;
            Double rewardsPoints = (loyaltyInfo != null) ? loyaltyInfo.pointsBalance : null;
            // A null amount or null points count as no balance; the flag only picks the fallback
            // message when there is no name to show.
            hasBalance = (rewardsAmount != null && rewardsAmount > 0) || (rewardsPoints != null && rewardsPoints > 0);
        }

        if (!TextUtils.isEmpty(customerName)) {
            customerName = getNormalizedGreetingName(customerName);
            String greeting = LocalizationManager.getString(R.string.customer_display_loyalty_message, customerName);
            // The name is looked up in the localized greeting. If the greeting were "Hi Anna", the
            // index would be 3, so characters 0–3 get 16 dp and 3–7 get 34 dp (true means dip
            // units). If the name is not found, the plain fallback below is used.
            int customerNameStartIndex = greeting.indexOf(customerName);
            if (customerNameStartIndex != -1) {
                SpannableString spannableString = new SpannableString(greeting);
                spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, customerNameStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(34, true), customerNameStartIndex, greeting.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannableString;
            }
        }

        // Used when there is no usable name: a generic loyalty line if there is any balance,
        // otherwise a plain welcome.
        return LocalizationManager.getString(hasBalance ? R.string.customer_display_loyalty_message_generic : R.string.customer_display_welcome);
    }

    @SuppressLint("SetTextI18n")
    private void updateLoyaltySummary() {
        // The subtitle is hidden first and shown again only when both a customer and a program are
        // present.
        mInfoSubTitleTextView.setVisibility(View.GONE);

        DBLoyaltyProgram program = DBLoyaltyProgram.currentProgram();
        if (mCustomerInfo == null || program == null) {
            mInfoRewardsSummaryTextView.setText("");
            mInfoRewardsSummaryDisclaimerTextView.setText("");
            return;
        }

        CustomerInfo.LoyaltyInfo loyaltyInfo = mCustomerInfo.getLoyaltyInfo();
        mInfoSubTitleTextView.setVisibility(View.VISIBLE);

        Double availableAmount = loyaltyInfo != null ? loyaltyInfo.availableAmount : null;
        Double pointsBalance = loyaltyInfo != null ? loyaltyInfo.pointsBalance : null;
        Double pointsUntilNextReward = loyaltyInfo != null ? loyaltyInfo.pointsUntilNextReward : null;
        // A null amount or the INVALID_REWARDS_AMOUNT value means no rewards figure; Double.equals
        // compares the boxed values.
        boolean rewardsAvailable = availableAmount != null && !availableAmount.equals(DBOrder.OrderCustomerInfo.INVALID_REWARDS_AMOUNT);
        String availableRewardsString = LocalizationManager.getString(R.string.customer_display_loyalty_message_rewards_not_available);

        if (rewardsAvailable) {
            availableRewardsString = DBLoyaltyProgram.formatReward(availableAmount, true);
        }

        String rewardsSummary = "";
        String disclaimer = "";

        // A program that is not built-in, or one with no valid amount, gets a single
        // redeemable-today line with the amount or the not-available text.
        if (!rewardsAvailable || !DBLoyaltyProgram.isBuiltIn(program)) {
            rewardsSummary += LocalizationManager.getString(R.string.customer_display_loyalty_message_redeemable_today_format, availableRewardsString);
        } else {
            // For built-in programs the whole balance counts as redeemable only if the program
            // accepts that amount; otherwise 0.
            double maxRedeemableAmount = program.isRewardRedeemable(availableAmount) ? availableAmount : 0.0;

            boolean shouldShowLoyaltyPointsBalance = DBCustomerDisplay.shouldShowLoyaltyPointsBalance();
            int redeemableFormatId = shouldShowLoyaltyPointsBalance ? R.string.customer_display_loyalty_message_rewards_details_format
                    : R.string.customer_display_loyalty_message_redeemable_today_format;

            if (maxRedeemableAmount > 0) {
                // A program cap applies only to programs that are not point-based. For example,
                // with 30 available and a cap of 20, the cap is formatted as the redeemable amount
                // and the available string is passed as the second argument.
                if (!DBLoyaltyProgram.isPointBasedDiscount(program)
                        && program.maxRedeemableAmount != null
                        && maxRedeemableAmount > program.maxRedeemableAmount) {
                    rewardsSummary += LocalizationManager.getString(redeemableFormatId,
                            DBLoyaltyProgram.formatReward(program.maxRedeemableAmount.doubleValue(), true),
                            availableRewardsString);
                } else {
                    rewardsSummary += LocalizationManager.getString(R.string.customer_display_loyalty_message_redeemable_today_format, availableRewardsString);
                }
            } else if (availableAmount == 0) {
                rewardsSummary += LocalizationManager.getString(R.string.customer_display_loyalty_message_reward_format,
                        DBLoyaltyProgram.formatReward(availableAmount.doubleValue(), true));
            } else {
                // Reached when the balance is positive but the program will not redeem it; 0 is
                // shown as redeemable, and the disclaimer states the program's minimal redeemable
                // amount.
                rewardsSummary += LocalizationManager.getString(redeemableFormatId,
                        DBLoyaltyProgram.formatReward(maxRedeemableAmount, true),
                        availableRewardsString);

                disclaimer = LocalizationManager.getString(R.string.customer_display_loyalty_message_min_redeemable_format,
                        DBLoyaltyProgram.formatReward(program.minimalRedeemableAmount, false));
            }
        }

        // The points balance is added after a blank line, only when present and when the customer
        // display setting allows it.
        if (pointsBalance != null && DBCustomerDisplay.shouldShowLoyaltyPointsBalance()) {
            rewardsSummary += "\n\n" + LocalizationManager.getString(R.string.customer_display_loyalty_message_point_balance_format, Money.formatDecimal(pointsBalance.doubleValue()));
        }
        // Points until the next reward are appended whenever known, whatever that setting is.
        if (pointsUntilNextReward != null) {
            rewardsSummary += "\n\n" + LocalizationManager.getString(R.string.customer_display_loyalty_message_next_reward_format, Money.formatDecimal(pointsUntilNextReward.doubleValue()));
        }

        mInfoRewardsSummaryTextView.setText(rewardsSummary);
        mInfoRewardsSummaryDisclaimerTextView.setText(disclaimer);
    }

    @Override
    public EventListener getListener() {
        // The cast fails with ClassCastException if the registered listener does not implement
        // this interface.
        return (EventListener) super.getListener();
    }

    /**
     * The three callbacks are sign-up pressed, sign-up declined (cancel or error back) and sign-up
     * dismissed (dismiss button).
     */
    public interface EventListener extends ICFragment.EventListener {
        void onLoyaltySignUpPressed();
        void onLoyaltySignUpDeclined();
        void onLoyaltySignUpDismiss();
    }

    /**
     * Static so it holds no reference to the fragment; the fragment passes in the order and
     * customer info it needs.
     */
    private static class DiscountsAdapter extends BaseAdapter {

        private OrderInfo mOrderInfo;
        private CustomerInfo mCustomerInfo;

        /**
         * Replaced as a whole by reloadData; it starts empty, so the list shows no rows until the
         * first reload.
         */
        private List<DBDiscount> mAvailableDiscounts = new ArrayList<>();

        /**
         * Cached in each row's tag so getView finds the child views without searching again.
         */
        private static class ViewHolder {
            final TextView nameTextView;
            final TextView appliedButton;
            final TextView applyButton;

            public ViewHolder(View root) {
                nameTextView = root.findViewById(R.id.name_text_view);
                applyButton = root.findViewById(R.id.applyButton);
                appliedButton = root.findViewById(R.id.appliedButton);
            }
        }

        public void setOrderInfo(OrderInfo orderInfo) {
            mOrderInfo = orderInfo;
        }

        public void setCustomerInfo(CustomerInfo customerInfo) {
            mCustomerInfo = customerInfo;
        }

        /**
         * Subtracts the point costs of listed discounts already applied to the order from the
         * customer's availableAmount. For example, with 100 available and one applied discount
         * costing 40, a discount costing 50 fits (50 ≤ 60) but one costing 70 does not. A null
         * cost counts as 0, and no loyalty info means 0 available.
         */
        public boolean discountCanBeApplied(DBDiscount discount) {
            if (mOrderInfo == null) {
                return false;
            }

            double requiredPoints = discount.pointCost != null ? discount.pointCost : 0;

            CustomerInfo.LoyaltyInfo loyaltyInfo = (mCustomerInfo == null) ? null : mCustomerInfo.getLoyaltyInfo();

            List<?> appliedDiscounts = mOrderInfo.getAppliedLoyaltyDiscounts();
            // Only discounts in the current list are summed, so an applied discount missing from
            // the list does not reduce the remaining points.
            int selectedPointsTotal = ListHelper.sumInt(mAvailableDiscounts,
                    discount1 -> appliedDiscounts.contains(discount1.serverId) && (discount1.pointCost != null) ? discount1.pointCost : 0);

            double availablePoints = loyaltyInfo != null ? loyaltyInfo.availableAmount : 0;
            double remainingPoints = Money.subtract(availablePoints, selectedPointsTotal);

            return requiredPoints <= remainingPoints;
        }

        /**
         * Builds the list per provider: Punchh shows none. SumUp matches point-based discounts to
         * the customer's rewards. Thanx builds discounts from the available amount and rewards,
         * and shows none for an order total of zero or less. Any other program lists every
         * point-based discount whatever the customer holds.
         */
        public List<DBDiscount> getBaseDiscounts() {
            CustomerInfo.LoyaltyInfo loyaltyInfo = mCustomerInfo != null ? mCustomerInfo.getLoyaltyInfo() : null;
            boolean noAvailableRewards = loyaltyInfo == null || loyaltyInfo.rewards == null || loyaltyInfo.rewards.isEmpty();
            if (DBLoyaltyProgram.isPunchh()) {
                return new ArrayList<>();
            } else if (DBLoyaltyProgram.isSumup()) {
                if (noAvailableRewards) {
                    return new ArrayList<>();
                }
                return CustomerInfo.getRewardDiscounts(DBDiscount.getPointBasedDiscounts(), loyaltyInfo.rewards);
            } else if (DBLoyaltyProgram.isThanx()) {
                if (noAvailableRewards || (mOrderInfo != null && mOrderInfo.getTotal() <= 0)) {
                    return new ArrayList<>();
                }
                return CustomerInfo.getRewardDiscounts(loyaltyInfo.availableAmount, loyaltyInfo.rewards);
            }
            return DBDiscount.getPointBasedDiscounts();
        }

        public void reloadData() {
            // notifyDataSetChanged makes the ListView call getView again for the new contents.
            mAvailableDiscounts = getBaseDiscounts();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mAvailableDiscounts.size();
        }

        @Override
        public Object getItem(int position) {
            return mAvailableDiscounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is offered; recycled rows already
            // carry their ViewHolder tag.
            if (convertView == null) {
                convertView = inflateViews(parent);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            DBDiscount discount = (DBDiscount) getItem(position);
            // The points template is used only for a positive cost; otherwise the plain template
            // is used, still passing the cost, which may be null.
            String discountName =  (discount.pointCost != null) && (discount.pointCost > 0) ?
                    LocalizationManager.getString(R.string.loyalty_discount_name_template_with_points, discount.discountName, discount.pointCost) :
                    LocalizationManager.getString(R.string.loyalty_discount_name_template, discount.discountName, discount.pointCost);
            viewHolder.nameTextView.setText(discountName);

            // Shows "applied" when the order lists the discount or the Thanx reward id matches its
            // coupon code. Shows "apply" only for an unselected discount the customer can afford;
            // an unselected, unaffordable discount shows neither button.
            boolean canBeApplied = discountCanBeApplied(discount);
            boolean isSelectedOrder = mOrderInfo != null && mOrderInfo.getAppliedLoyaltyDiscounts().contains(discount.serverId);
            boolean isSelectedThanx = mCustomerInfo != null
                    && !TextUtils.isEmpty(mCustomerInfo.getThanxRewardId())
                    && Objects.equals(mCustomerInfo.getThanxRewardId(), discount.couponCode);
            boolean isSelected = isSelectedOrder || isSelectedThanx;
            viewHolder.applyButton.setVisibility((!isSelected && canBeApplied) ? View.VISIBLE : View.GONE);
            viewHolder.appliedButton.setVisibility(isSelected ? View.VISIBLE : View.GONE);

            return convertView;
        }

        private View inflateViews(ViewGroup parent) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            View root = inflater.inflate(R.layout.item_loyalty_discount, parent, false);
            // getView casts this tag back, so every row must be created through this method.
            root.setTag(new ViewHolder(root));

            return root;
        }
    }
}
