/*
 * Holds the customer data attached to an order for the customer display: identity and contact
 * fields, Thanx user and reward ids, optional loyalty balances and rewards, and appointment fields
 * set afterwards through setters. Constructors fill it either from an order's customer info alone
 * or from a stored customer plus optional order info, and loyalty data is built only in specific
 * cases. Static helpers link rewards to discounts: one keeps order discounts whose external id
 * matches a reward uid, the other turns affordable rewards into new discounts with negative ids.
 * Nested LoyaltyInfo, RewardInfo and AccountInfo carry the loyalty details, with AccountInfo
 * copying Thanx user, account and tier.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Order;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Thanx.ThanxManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

public class CustomerInfo {

    private Integer customerId;
    private String customerCellPhone;

    private String customerFirstName;
    private String customerLastName;
    private String customerEmail;

    private String thanxUserId;
    private String thanxRewardId;

    private LoyaltyInfo loyaltyInfo;

    //Appointments related
    private boolean mValidCustomer;
    /**
     * Set only by the setter and read back for display; nothing in this class derives it from the
     * appointment fields.
     */
    private boolean mIsUpcomingAppointmentVisible;
    private String mNextAppointmentDate;
    private String mNextAppointmentEmployee;
    private String mNextAppointmentService;
    private String mNextAppointmentCustomer;

    //Shows, whether the reward check for the customer has completed
    private boolean rewardCheckCompleted;

    public CustomerInfo() {
    }

    /**
     * Only the cell phone is filled; every other field keeps its default of null or false.
     */
    public CustomerInfo(String cellPhone) {
        this();
        this.customerCellPhone = cellPhone;
    }

    /**
     * customerId stays null and mValidCustomer stays false here. loyaltyInfo is created only when
     * the order info has a valid reward, using the cell phone as the account number; otherwise it
     * stays null.
     */
    public CustomerInfo(DBOrder.OrderCustomerInfo info) {
        this();
        this.customerCellPhone = info.cellPhone;
        this.customerFirstName = info.firstName;
        this.customerLastName = info.lastName;
        this.customerEmail = info.email;

        this.thanxUserId = info.thanxUserId;
        this.thanxRewardId = info.thanxRewardId;

        if (info.hasValidReward()) {
            this.loyaltyInfo = new LoyaltyInfo(info.cellPhone, info.rewardAmount, info.pointsBalance);
            loyaltyInfo.rewards = info.getRewards();
            loyaltyInfo.accountInfo = info.getAccountInfo();
        }
    }

    public CustomerInfo(DBCustomer customer, DBOrder.OrderCustomerInfo customerInfo) {
        this(customer.cellPhone);
        this.customerId = customer.serverId;
        this.customerFirstName = customer.firstName;
        this.customerLastName = customer.lastName;
        this.customerEmail = customer.email;
        // This constructor is the only place that sets the valid-customer flag; instances built
        // any other way report false.
        this.mValidCustomer = DBCustomer.isValidCustomer(customer);

        // Thanx ids are copied only when order info is supplied; with null order info they stay
        // null.
        if(customerInfo != null) {
            this.thanxUserId = customerInfo.thanxUserId;
            this.thanxRewardId = customerInfo.thanxRewardId;
        }

        // A customer without a server id in the built-in loyalty program starts with an empty balance
        if (customer.serverId == null && DBLoyaltyProgram.isBuiltIn()) {
            // The built-in-program case is checked first, so it wins even when the order info
            // carries a valid reward: balance 0, points null, and no rewards or account info
            // attached.
            this.loyaltyInfo = new LoyaltyInfo(customer.cellPhone, 0d, null);
        } else if (customerInfo != null && customerInfo.hasValidReward()) {
            // The account number comes from the order info's cell phone, while customerCellPhone
            // above came from the stored customer, so the two can differ.
            this.loyaltyInfo = new LoyaltyInfo(customerInfo.cellPhone, customerInfo.rewardAmount, customerInfo.pointsBalance);
            loyaltyInfo.rewards = customerInfo.getRewards();

            loyaltyInfo.accountInfo = customerInfo.getAccountInfo();
        }
    }

    public boolean isValidCustomer() {
        return mValidCustomer;
    }

    public void setUpcomingAppointmentVisible(boolean upcomingAppointmentVisible) {
        mIsUpcomingAppointmentVisible = upcomingAppointmentVisible;
    }

    public void setNextAppointmentCustomer(String nextAppointmentCustomer) {
        mNextAppointmentCustomer = nextAppointmentCustomer;
    }

    public void setNextAppointmentService(String nextAppointmentService) {
        mNextAppointmentService = nextAppointmentService;
    }

    public void setNextAppointmentEmployee(String nextAppointmentEmployee) {
        mNextAppointmentEmployee = nextAppointmentEmployee;
    }

    public void setNextAppointmentDate(String nextAppointmentDate) {
        mNextAppointmentDate = nextAppointmentDate;
    }

    public String getThanxUserId() {
        return thanxUserId;
    }

    public String getThanxRewardId() {
        return thanxRewardId;
    }

    public void setThanxUserId(String thanxUserId) {
        this.thanxUserId = thanxUserId;
    }

    public void setThanxRewardId(String thanxRewardId) {
        this.thanxRewardId = thanxRewardId;
    }

    public boolean isUpcomingAppointmentVisible() {
        return mIsUpcomingAppointmentVisible;
    }

    public String getNextAppointmentDate() {
        return mNextAppointmentDate;
    }

    public String getNextAppointmentEmployee() {
        return mNextAppointmentEmployee;
    }

    public String getNextAppointmentService() {
        return mNextAppointmentService;
    }

    public String getNextAppointmentCustomer() {
        return mNextAppointmentCustomer;
    }

    public boolean isRewardCheckCompleted() {
        return rewardCheckCompleted;
    }

    public void setRewardCheckCompleted(boolean rewardCheckCompleted) {
        this.rewardCheckCompleted = rewardCheckCompleted;
    }

    public void setCustomerCellPhone(String customerCellPhone) {
        this.customerCellPhone = customerCellPhone;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    /**
     * Each part is used only if isValidName accepts it. Example: "Ann" and "Lee" give "Ann Lee";
     * an empty first name with "Lee" gives " Lee" with a leading space; two invalid names give "".
     */
    public String getCustomerName() {
        String customerName = "";
        if (LoyaltyInfo.isValidName(customerFirstName)) {
            customerName = customerFirstName;
        }
        if (LoyaltyInfo.isValidName(customerLastName)) {
            customerName = customerName + " " + customerLastName;
        }
        return customerName;
    }

    public void setCustomerName(String firstName, String lastName) {
        customerFirstName = firstName;
        customerLastName = lastName;
    }

    public String getFirstName() {
        return customerFirstName;
    }

    public String getLastName() {
        return customerLastName;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerCellPhone() {
        return customerCellPhone;
    }

    @Override
    public String toString() {
        // Null fields print as "null". Example: id 42, no loyalty info, yields a string of the
        // form "CustomerInfo@<hash>:42:c:<phone>:r:null:p:null:<first>:<last>".
        return String.format("%s:%s:c:%s:r:%s:p:%s:%s:%s",
                getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()),
                customerId, customerCellPhone,
                loyaltyInfo != null ? loyaltyInfo.availableAmount : null,
                loyaltyInfo != null ? loyaltyInfo.pointsBalance : null,
                customerFirstName, customerLastName);
    }

    public LoyaltyInfo getLoyaltyInfo() {
        return loyaltyInfo;
    }

    public void setLoyaltyInfo(LoyaltyInfo loyaltyInfo) {
        this.loyaltyInfo = loyaltyInfo;
    }

    /**
     * Returns null at once for a null or empty list; otherwise returns the first reward whose uid
     * is non-empty and equals the given uid.
     */
    public static RewardInfo getRewardByUId(List<RewardInfo> rewards, String uid) {
        if (rewards == null || rewards.isEmpty()) return null;

        return ListHelper.firstOrDefault(rewards, new ListHelper.ItemDelegate<RewardInfo, Boolean>() {
            @Override
            public Boolean getItem(RewardInfo item) {
                return !TextUtils.isEmpty(item.uid) && item.uid.equals(uid);
            }
        });
    }

    /**
     * Returns a new empty list when either input is null. A discount is kept only if its
     * externalId is non-empty and matches some reward's uid, so a null or empty rewards list
     * matches nothing.
     */
    public static List<DBDiscount> getRewardDiscounts(List<DBDiscount> orderDiscounts, List<RewardInfo> rewards) {
        if (orderDiscounts == null || rewards == null) return new ArrayList<>();

        return ListHelper.filter(orderDiscounts, discount -> {
            if (TextUtils.isEmpty(discount.externalId)) return false;
            return CustomerInfo.getRewardByUId(rewards, discount.externalId) != null;
        });
    }

    /**
     * Creates one discount per affordable reward. Example: availableAmount 100 with point costs
     * 50, 150 and null includes the first and third, giving serverIds -1 and -2. A null
     * availableAmount includes every reward.
     */
    public static List<DBDiscount> getRewardDiscounts(Double availableAmount, List<CustomerInfo.RewardInfo> rewards) {
        if (rewards == null) return new ArrayList<>();

        List<DBDiscount> items = new ArrayList<>();
        // Decremented only for included rewards, so the generated discounts get distinct ids -1,
        // -2, ... in list order.
        int id = -1;
        for (CustomerInfo.RewardInfo reward : rewards) {
            // pointCost is unboxed only after its null check, and availableAmount after its own,
            // so neither comparison operand is null.
            if (availableAmount == null || reward.pointCost == null || reward.pointCost <= availableAmount) {
                DBDiscount discount = new DBDiscount(reward.amount, DBDiscount.AmountType.Amount, reward.name, reward.uid);
                discount.serverId = id--;
                discount.externalId = reward.description; //reward description
                discount.availableOnRegister = true;
                discount.discountSourceId = 0;
                discount.pointCost = reward.pointCost;
                items.add(discount);
            }
        }
        return items;
    }

    public static class LoyaltyInfo {
        public String accountNumber;
        public String customerFirstName;
        public String customerLastName;
        public Double availableAmount;
        public Double pointsBalance;
        /**
         * Defaults to Loyalty, so instances from the no-argument constructor also report the
         * Loyalty type.
         */
        public DBCustomer.BonusType bonusType = DBCustomer.BonusType.Loyalty;

        public Double pointsUntilNextReward;

        public String rewardDescription;
        public List<RewardInfo> rewards;
        public AccountInfo accountInfo;

        /**
         * Validity depends only on availableAmount, as judged by the order model's reward rule.
         */
        public boolean hasValidReward() {
            return DBOrder.OrderCustomerInfo.isValidReward(availableAmount);
        }

        /**
         * Only the first name is checked; the last name is ignored.
         */
        public boolean hasValidCustomerName() {
            return isValidName(customerFirstName);
        }

        /**
         * Rejects null, empty, and the localized unregistered label, so placeholder names are
         * never shown as real names.
         */
        static boolean isValidName(String name) {
            return !TextUtils.isEmpty(name) && !name.equals(UNREGISTERED);
        }

        public LoyaltyInfo() {
        }

        public LoyaltyInfo(String accountNumber, Double availableAmount, Double pointsBalance) {
            this.accountNumber = accountNumber;
            this.availableAmount = availableAmount;
            this.pointsBalance = pointsBalance;
            this.bonusType = DBCustomer.BonusType.Loyalty;
        }

        public LoyaltyInfo(String accountNumber, Double availableAmount, Double pointsBalance, DBCustomer.BonusType bonusType) {
            this.accountNumber = accountNumber;
            this.availableAmount = availableAmount;
            this.pointsBalance = pointsBalance;
            this.bonusType = bonusType;
        }

        /**
         * A null response clears any earlier account info; otherwise a new AccountInfo copies the
         * user, account and tier references.
         */
        public void setAccountInfo(ThanxManager.UserResponse accountInfo) {
            if(accountInfo == null) {
                this.accountInfo = null;
                return;
            }

            this.accountInfo = new AccountInfo(accountInfo);
        }
    }

    /**
     * A null pointCost means the reward counts as affordable whatever the balance in
     * getRewardDiscounts.
     */
    public static class RewardInfo {
        public String uid;
        public String redemptionUid;
        public String name;
        public String description;
        public double amount;
        public Integer pointCost;
        public boolean requireExchange;

        public RewardInfo() {
        }

        public RewardInfo(String uid, String redemptionUid, String name, String description, double amount, Integer pointCost, boolean requireExchange) {
            this.uid = uid;
            this.redemptionUid = redemptionUid;
            this.name = name;
            this.description = description;
            this.amount = amount;
            this.pointCost = pointCost;
            this.requireExchange = requireExchange;
        }
    }

    /**
     * The fields carry Gson's Expose annotation, which matters when a Gson instance is configured
     * to serialize only exposed fields.
     */
    public static class AccountInfo {
        @Expose
        public ThanxManager.User user;

        @Expose
        public ThanxManager.Account account;

        @Expose
        public ThanxManager.Tier tier;

        public AccountInfo() {
        }

        /**
         * Copies references without null checks, so userAccount itself must not be null; the
         * caller in LoyaltyInfo checks it first.
         */
        public AccountInfo(ThanxManager.UserResponse userAccount) {
            this.user = userAccount.user;
            this.account = userAccount.account;
            this.tier = userAccount.tier;
        }
    }

    /**
     * Resolved once when the class is initialized, so a later change of language does not update
     * this label.
     */
    public static String UNREGISTERED = LocalizationManager.getString(R.string.loyalty_unregistered);
}
