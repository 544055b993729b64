/*
 * Gson models for the Thanx loyalty user payload, plus static helpers that turn a parsed
 * UserResponse into loyalty data. UserResponse and its nested Tier, Account, User and Reward
 * classes map the snake_case JSON names through @SerializedName. setupThanxDiscount turns account
 * rewards and points products into CustomerInfo.RewardInfo entries, and getAvailableAmount reads
 * the first points balance. getAccountInfo builds a multi-line text summary from the user, account
 * and tier of a CustomerInfo.AccountInfo, and the loyaltyInfo field is filled by callers after
 * parsing.
 */
package com.velmeren.Syncronization.Specific.Thanx;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ThanxManager {

    /**
     * Holds lookup fields for a user request; the setters only assign, so passing null leaves that
     * field unset.
     */
    public static class UserRequest {
        public Integer customerId;
        public String userQrCode;
        public String email;
        public String cellphone;
        public String authCode;

        public void setUserQrCode(String userQrCode) {
            this.userQrCode = userQrCode;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }

        public void setCustomerId(Integer customerId) {
            this.customerId = customerId;
        }
    }

    public static class UserResponse {
        @Expose
        @SerializedName("tier")
        public Tier tier;

        @Expose
        @SerializedName("account")
        public Account account;

        @Expose
        @SerializedName("user")
        public User user;

        @Expose
        @SerializedName("selectedReward")
        public Reward selectedReward;

        public CustomerInfo.LoyaltyInfo loyaltyInfo;
    }

    public static class Tier {

        @Expose
        @SerializedName("tier_statuses")
        public List<TierStatus> tierStatuses = new ArrayList<>();
    }

    public static class TierStatus {

        @Expose
        @SerializedName("level")
        public String level;

        @Expose
        @SerializedName("current_tier_name")
        public String currentTierName;

        @Expose
        @SerializedName("expires_at")
        public java.sql.Date expiresAt;

        @Expose
        @SerializedName("action_text")
        public String actionText;

        /**
         * getAccountInfo formats this as currency under the total-spent label, and only when it is
         * positive.
         */
        @Expose
        @SerializedName("progress")
        public double progress;

        @Expose
        @SerializedName("next_tier_name")
        public String nextTierName;

        /**
         * Formatted as currency after the next tier name in getAccountInfo.
         */
        @Expose
        @SerializedName("remaining_spend")
        public double remainingSpend;

        @Expose
        @SerializedName("user_id")
        public String userId;

        @Expose
        @SerializedName("merchant_id")
        public String merchantId;

        @Expose
        @SerializedName("id")
        public String id;
    }

    public static class Points {

        /**
         * getAvailableAmount uses only the first Points entry's balance.
         */
        @Expose
        @SerializedName("balance")
        public double balance;

        @Expose
        @SerializedName("currency")
        public Currency currency;

        @Expose
        @SerializedName("points_experience_id")
        public String pointsExperienceId;
    }

    public static class Currency {

        @Expose
        @SerializedName("name")
        public String name;

        /**
         * getAccountInfo lists a balance only when this is non-empty.
         */
        @Expose
        @SerializedName("plural")
        public String plural;
    }

    public static class AccountProgress {

        @Expose
        @SerializedName("towards")
        public String towards;

        @Expose
        @SerializedName("percentage")
        public int percentage;
    }

    public static class Account {

        @Expose
        @SerializedName("email")
        public String email;

        @Expose
        @SerializedName("progress")
        public AccountProgress progress;

        /**
         * Merged with pointsProducts by getRewards.
         */
        @Expose
        @SerializedName("rewards")
        public List<Reward> rewards = new ArrayList<>();

        @Expose
        @SerializedName("points_products")
        public List<Reward> pointsProducts = new ArrayList<>();

        @Expose
        @SerializedName("points")
        public List<Points> points = new ArrayList<>();

        @Expose
        @SerializedName("id")
        public String id;

        /**
         * Returns a new list with rewards first, then points products; a null list adds nothing,
         * so the result is never null. For example, 2 rewards and 1 points product give 3 entries
         * in that order.
         */
        public List<Reward> getRewards() {
            List<Reward> result = new ArrayList<>();

            if (rewards != null) {
                result.addAll(rewards);
            }

            if (pointsProducts != null) {
                result.addAll(pointsProducts);
            }

            return result;
        }
    }

    public static class User {

        @Expose
        @SerializedName("phone")
        public String phone;

        /**
         * getAccountInfo prints the birth date only when year, month and day are all present.
         */
        @Expose
        @SerializedName("birth_date")
        public BirthDate birthDate;

        @Expose
        @SerializedName("last_name")
        public String lastName;

        @Expose
        @SerializedName("email")
        public String email;

        @Expose
        @SerializedName("id")
        public String id;

        @Expose
        @SerializedName("first_name")
        public String firstName;

        @Expose
        @SerializedName("zip_code")
        public String zipCode;
    }

    public static class BirthDate {

        @Expose
        @SerializedName("year")
        public Integer year;

        @Expose
        @SerializedName("month")
        public Integer month;

        @Expose
        @SerializedName("day")
        public Integer day;
    }

    public static class Reward {

        @Expose
        @SerializedName("maximum")
        public Double maximum;

        @Expose
        @SerializedName("fine_print")
        public String finePrint;

        @Expose
        @SerializedName("minimum")
        public double minimum;

        @Expose
        @SerializedName("value")
        public double value;

        @Expose
        @SerializedName("label")
        public String label;

        @Expose
        @SerializedName("state")
        public String state;

        @Expose
        @SerializedName("retire_at")
        public String retireAt;

        @Expose
        @SerializedName("type")
        public String type;

        /**
         * Null means the reward has no points cost; setupThanxDiscount truncates the value, so
         * 150.7 becomes 150.
         */
        @Expose
        @SerializedName("points")
        public Double points;

        @Expose
        @SerializedName("id")
        public String id;

        @Expose
        @SerializedName("restriction_location_ids")
        public List<Integer> restrictionLocationIds = new ArrayList<>();
    }

    /**
     * Replaces loyaltyInfo.rewards with a new list built from account.getRewards(); when account
     * is null, the list is empty rather than null. Both arguments must be non-null.
     */
    public static void setupThanxDiscount(UserResponse userResponse, CustomerInfo.LoyaltyInfo loyaltyInfo) {
        List<CustomerInfo.RewardInfo> availableRewards = new ArrayList<>();

        if (userResponse.account != null) {
            for (Reward reward : userResponse.account.getRewards()) {
                if (TextUtils.isEmpty(reward.id)) {
                    // Skip rewards without ID
                    continue;
                }

                Integer points = reward.points == null ? null : (int) reward.points.doubleValue();

                // The final flag is true exactly when the reward carries a points value.
                CustomerInfo.RewardInfo rewardInfo = new CustomerInfo.RewardInfo(
                        reward.id, null, reward.label, reward.finePrint, reward.value, points, points != null);

                availableRewards.add(rewardInfo);
            }
        }

        loyaltyInfo.rewards = availableRewards;
    }

    /**
     * Returns the first points entry's balance, or 0 when account or points is null or empty; any
     * later entries are ignored. E.g. balances [12.5, 3] give 12.5.
     */
    public static double getAvailableAmount(UserResponse userResponse) {
        double balance = 0;

        if (userResponse.account != null) {
            if (userResponse.account.points != null && !userResponse.account.points.isEmpty()) {
                balance = userResponse.account.points.get(0).balance;
            }
        }

        return balance;
    }

    /**
     * Returns null when accountInfo or its user is null. Otherwise it joins the lines with "\n",
     * always starting with the customer line and always including one current-tier line.
     */
    public static String getAccountInfo(CustomerInfo.AccountInfo accountInfo) {
        if (accountInfo == null || accountInfo.user == null) {
            return null;
        }

        User user = accountInfo.user;
        Account account = accountInfo.account;
        Tier tier = accountInfo.tier;

        List<String> components = new ArrayList<>();

        // A null name prints as "null" through %s; trim only strips outer spaces, so first name
        // "A" with last name "" gives "A".
        String userName = String.format("%s %s", user.firstName, user.lastName).trim();
        components.add(String.format("%s: %s", LocalizationManager.getString(R.string.customer), userName));

        if (!TextUtils.isEmpty(user.phone)) {
            components.add(String.format("%s: %s", LocalizationManager.getString(R.string.phone), user.phone));
        }

        if (!TextUtils.isEmpty(user.email)) {
            components.add(String.format("%s: %s", LocalizationManager.getString(R.string.email), user.email));
        }

        if (user.birthDate != null && user.birthDate.day != null && user.birthDate.month != null && user.birthDate.year != null) {
            // When DateUtil.of returns null, the birth date is left out; when present, it is added
            // as MM/dd/yyyy with no label.
            Date date = DateUtil.of(user.birthDate.year, user.birthDate.month, user.birthDate.day);
            if (date != null) {
                String birthDateStr = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date);
                components.add(birthDateStr);
            }
        }

        if (account != null && account.points != null && !account.points.isEmpty()) {
            List<String> balanceStrings = new ArrayList<>();
            for (Points points : account.points) {
                if (points.currency != null && !TextUtils.isEmpty(points.currency.plural)) {
                    // Formatted in Locale.US with two decimals, e.g. balance 12.5 with plural
                    // "points" gives "12.50 points". Entries without a currency plural are
                    // skipped, and if every entry is skipped no balance line appears.
                    String pointBalance = String.format(Locale.US, "%.2f %s", points.balance, points.currency.plural);
                    balanceStrings.add(pointBalance);
                }
            }

            if (!balanceStrings.isEmpty()) {
                components.add(String.format("%s: %s", LocalizationManager.getString(R.string.balance), String.join(", ", balanceStrings)));
            }
        }

        if (tier != null && tier.tierStatuses != null && !tier.tierStatuses.isEmpty()) {
            // Only the first tier status is shown.
            TierStatus status = tier.tierStatuses.get(0);

            if (status.progress > 0) {
                String amount = Money.formatCurrency(status.progress);
                components.add(String.format("%s: %s", LocalizationManager.getString(R.string.total_spent), amount));
            }

            // An empty tier name falls back to the localized "none" string.
            String currentTier = TextUtils.isEmpty(status.currentTierName) ? LocalizationManager.getString(R.string.none) : status.currentTierName;

            components.add(String.format("%s: %s", LocalizationManager.getString(R.string.current_tier), currentTier));

            // E.g. next tier "Gold" with remainingSpend 20 gives "Gold (X R)", where X is
            // Money.formatCurrency(20.0) and R is the localized remains string.
            if (!TextUtils.isEmpty(status.nextTierName)) {
                String remainingSpend = Money.formatCurrency(status.remainingSpend);
                String nextTierString = String.format(Locale.US, "%s (%s %s)", status.nextTierName, remainingSpend, LocalizationManager.getString(R.string.remains));

                components.add(String.format("%s: %s", LocalizationManager.getString(R.string.next_tier), nextTierString));
            }
        } else {
            // Without tier statuses, the current tier still appears, shown as the localized
            // "none".
            components.add(String.format("%s: %s", LocalizationManager.getString(R.string.current_tier), LocalizationManager.getString(R.string.none)));
        }

        return TextUtils.join("\n", components);
    }
}
