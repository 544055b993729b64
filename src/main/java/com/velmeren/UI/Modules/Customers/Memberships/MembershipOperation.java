/*
 * Defines the shared base for membership operations and the value types that travel with them.
 * OperationArgs carries an operation choice through a fragment argument Bundle. FormConfig tells
 * the form which fields to show and how to prefill them. RequestDetails carries what the user
 * entered back into processUserInput. Subclasses supply the endpoint and override the hooks that
 * return null here, and the protected path builders turn those hook values into a request path
 * with query parameters. calculateNextChargeDate proposes a charge date from the stored
 * membership's frequency and the company's manual renewal policy.
 */
package com.velmeren.UI.Modules.Customers.Memberships;

import android.net.Uri;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the localized string resource ids for an operation and the id of the membership it
 * targets. Each hook that returns null or an empty value here is the default for operations that
 * do not use that input.
 */
@SuppressWarnings("unused")
public abstract class MembershipOperation {
    /**
     * Used as the target day whenever the initial membership date falls on the last day of its
     * month. Every use clamps it to the target month's actual maximum, so it lands on that month's
     * last day, e.g. 30 in June and 31 in July.
     */
    public static final int MAX_DAYS_IN_MONTH = 31;

    /**
     * Serializable so the dialog can put it in a fragment argument Bundle. withRefund and
     * activationType stay null for operations that do not use them, and the shorter constructors
     * all delegate to the four-argument one.
     */
    public static class OperationArgs implements Serializable {
        public final Integer membershipId;
        public final MembershipOperation.OperationType type;
        public final Boolean withRefund;
        public final MembershipOperation.MembershipActivationType activationType;

        public OperationArgs(Integer membershipId,
                             MembershipOperation.OperationType type) {
            this(membershipId, type, null, null);
        }

        public OperationArgs(Integer membershipId,
                             MembershipOperation.OperationType type,
                             MembershipOperation.MembershipActivationType activationType) {
            this(membershipId, type, null, activationType);
        }

        public OperationArgs(Integer membershipId,
                             MembershipOperation.OperationType type,
                             Boolean withRefund) {
            this(membershipId, type, withRefund, null);
        }

        public OperationArgs(Integer membershipId,
                             MembershipOperation.OperationType type,
                             Boolean withRefund,
                             MembershipOperation.MembershipActivationType activationType) {
            this.membershipId = membershipId;
            this.type = type;
            this.withRefund = withRefund;
            this.activationType = activationType;
        }
    }

    /**
     * Mutable carrier for what the user entered in the operation form; it is handed to
     * processUserInput, and the dialog forwards it to its own listener on confirmation. Fields
     * left untouched keep Java defaults, e.g. 0 for the amount and false for the store-credit
     * transfer, while the map starts empty rather than null.
     */
    public static class RequestDetails {
        public Map<String, Object> mInfoAsMap = new HashMap<>();
        public String mText;
        public Date mDate;
        public double mAmount;
        public int mBalanceActionId;
        public boolean mTransferBalanceToStoreCredit;
    }

    /**
     * Immutable description of the operation form, obtainable only through Builder since the
     * constructor is private.
     */
    public static class FormConfig {
        public final String message;
        public final String dateHint;
        public final boolean isDateFieldVisible;
        public final boolean isTextFieldVisible;
        public final String initialBalanceTextValue;
        public final boolean isBalanceVisible;
        public final String initialTextValue;
        public final Date initialDateValue;
        public final long minDateValue;
        public final boolean isAmountFieldVisible;
        public final double initialAmountValue;

        private FormConfig(Builder builder) {
            message = builder.message;
            dateHint = builder.dateHint;
            isDateFieldVisible = builder.isDateFieldVisible;
            isTextFieldVisible = builder.isTextFieldVisible;
            initialBalanceTextValue = builder.initialBalanceTextValue;
            isBalanceVisible = builder.isBalanceVisible;
            initialTextValue = builder.initialTextValue;
            initialDateValue = builder.initialDateValue;
            minDateValue = builder.minDateValue;
            isAmountFieldVisible = builder.isAmountFieldVisible;
            initialAmountValue = builder.initialAmountValue;
        }

        /**
         * The defaults describe a form with only the date field visible, prefilled with the start
         * of today, with the text, balance and amount fields hidden and an empty message. Both
         * date defaults are computed when the Builder is created, not when build is called, and
         * the minimum date comes from a separate UTC-based helper as epoch milliseconds.
         */
        public static class Builder {
            private String message = "";
            private String dateHint = "";
            private boolean isDateFieldVisible = true;
            private boolean isTextFieldVisible = false;
            private String initialBalanceTextValue = "";
            private boolean isBalanceVisible = false;
            private String initialTextValue = "";
            private Date initialDateValue = DateUtil.beginningOfDay();
            private long minDateValue = DateUtil.utcStartOfDayMillis();
            private boolean isAmountFieldVisible = false;
            private double initialAmountValue = 0.00;

            public Builder setMessage(String message) {
                this.message  = message;
                return this;
            }

            public Builder setDateHint(String dateHint) {
                this.dateHint  = dateHint;
                return this;
            }

            public Builder setDateFieldVisible(boolean dateFieldVisible) {
                isDateFieldVisible = dateFieldVisible;
                return this;
            }

            public Builder setTextFieldVisible(boolean textFieldVisible) {
                isTextFieldVisible = textFieldVisible;
                return this;
            }

            public Builder setBalanceVisible(boolean balanceVisible) {
                isBalanceVisible = balanceVisible;
                return this;
            }

            public Builder setInitialBalanceTextValue(String initialBalanceTextValue) {
                this.initialBalanceTextValue = initialBalanceTextValue;
                return this;
            }

            public Builder setInitialTextValue(String initialTextValue) {
                this.initialTextValue = initialTextValue;
                return this;
            }

            public Builder setInitialDateValue(Date initialDateValue) {
                this.initialDateValue = initialDateValue;
                return this;
            }

            public Builder setMinDateValue(long minDateValue) {
                this.minDateValue = minDateValue;
                return this;
            }

            public Builder setAmountFieldVisible(boolean amountFieldVisible) {
                isAmountFieldVisible = amountFieldVisible;
                return this;
            }

            public Builder setInitialAmountValue(double initialAmountValue) {
                this.initialAmountValue = initialAmountValue;
                return this;
            }

            public FormConfig build(){
                return new FormConfig(this);
            }
        }
    }

    /**
     * Variants of resuming a membership; each carries a numeric id and the permission it needs.
     * buildResumeOperationPath sends the constant name, not the id, as the action parameter.
     */
    public enum MembershipActivationType {
        RenewNow(0, RequiredPermission.RENEW_NOW),
        Reactivate(1, RequiredPermission.SUSPEND_REACTIVATE),
        RescheduleRenewal(2, RequiredPermission.CHANGE_NEXT_CHARGE_DATE);

        private final int id;
        private final RequiredPermission requiredPermission;

        MembershipActivationType(int id, RequiredPermission requiredPermission) {
            this.id = id;
            this.requiredPermission = requiredPermission;
        }

        public int getId() {
            return id;
        }

        public RequiredPermission getRequiredPermission() {
            return requiredPermission;
        }
    }

    /**
     * The fixed pattern and Locale.US give a two-digit month and day and a four-digit year in
     * ASCII digits, whatever the device language.
     */
    public final SimpleDateFormat mDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    /**
     * Left null by this class, so subclasses assign it. While it is null, getMembershipInfo
     * returns null and the path builders send the text null as membershipId.
     */
    protected Integer mMembershipId;

    /**
     * String resource ids; the shorter constructors store 0 for the ones they omit.
     */
    private final int mTitleRes;
    private final int mButtonTitleRes;
    private final int mProgressMessageRes;
    private final int mSuccessMessageRes;
    private final int mBodyMessageRes;
    private final int mDateHintRes;

    public enum OperationType implements Serializable {
        EDIT,
        CANCEL,
        RESUME,
        SUSPEND,
        TRANSFER_BALANCE,
        CHANGE_NEXT_CHARGE_DATE,
        CANCEL_AND_START_NEW,
        CHANGE_BALANCE,
    }

    /**
     * Each permission pairs a numeric permission id with the resource for the manager pincode
     * prompt title and the message shown when the user lacks it.
     */
    public enum RequiredPermission{
        MANAGE_SHARED_ACCESS(1146, R.string.enter_managers_pincode_to_manage_shared_membership, R.string.user_has_no_permissions_to_manage_shared_membership),
        RENEW_NOW(1147, R.string.enter_managers_pincode_to_renew_membership, R.string.user_has_no_permissions_to_renew_membership),
        CHANGE_NEXT_CHARGE_DATE(1148, R.string.enter_managers_pincode_to_change_next_charge_date, R.string.user_has_no_permissions_to_change_next_charge_date),
        SUSPEND_REACTIVATE(1149, R.string.enter_managers_pincode_to_suspend_reactivate_membership, R.string.user_has_no_permissions_to_suspend_reactivate_membership),
        CANCEL(1150, R.string.enter_managers_pincode_to_cancel_membership, R.string.user_has_no_permissions_to_cancel_membership),
        CHANGE_BALANCE(1151, R.string.enter_managers_pincode_to_change_membership_balance, R.string.user_has_no_permissions_to_change_membership_balance),
        REFUND(1152, R.string.enter_managers_pincode_to_refund_membership, R.string.user_has_no_permissions_to_refund_membership);

        public final int permissionId;
        public final int pincodeTitleRes;
        public final int deniedMessageRes;
        RequiredPermission(int permissionId, int pincodeTitleRes, int deniedMessageRes){
            this.permissionId = permissionId;
            this.pincodeTitleRes = pincodeTitleRes;
            this.deniedMessageRes = deniedMessageRes;
        }
    }

    public MembershipOperation(int titleRes,
                               int buttonTitleRes) {
        this(titleRes, buttonTitleRes, 0, 0, 0, 0);
    }

    public MembershipOperation(int titleRes,
                               int buttonTitleRes,
                               int progressMessageRes,
                               int successMessageRes) {
        this(titleRes, buttonTitleRes, progressMessageRes, successMessageRes, 0, 0);
    }

    /**
     * Full constructor; the two shorter ones delegate here with 0 for the resources they do not
     * take.
     */
    public MembershipOperation(int titleRes,
                               int buttonTitleRes,
                               int progressMessageRes,
                               int successMessageRes,
                               int bodyMessageRes,
                               int dateHintRes) {
        this.mTitleRes = titleRes;
        this.mButtonTitleRes = buttonTitleRes;
        this.mProgressMessageRes = progressMessageRes;
        this.mSuccessMessageRes = successMessageRes;
        this.mBodyMessageRes = bodyMessageRes;
        this.mDateHintRes = dateHintRes;
    }

    /**
     * These hooks return null so that an operation overrides only what it uses. The path builders
     * send the text null for a missing next charge date, balance or refund flag, and omit only a
     * missing activation type.
     */
    public OperationType getType() {
        return null;
    }

    public MembershipActivationType getActivationType() {
        return null;
    }

    /**
     * Every concrete operation must supply these. getEndpoint is the base path that the path
     * builders parse and extend with query parameters.
     */
    public abstract String getResourcePath();
    public abstract String getEndpoint();

    public OperationArgs getArguments() {
        return null;
    }

    public Boolean isRefund() {
        return null;
    }

    public Double getNewBalance() {
        return null;
    }

    /**
     * Declared as java.sql.Date, which extends java.util.Date, so getOperationPathBuilder can hold
     * and format it as a plain Date.
     */
    public java.sql.Date getNextChargeDate() {
        return null;
    }

    public Map<String, Object> getParams() {
        return null;
    }

    public String getRequestBody() {
        return null;
    }

    public FormConfig getFormConfig() {
        return null;
    }

    /**
     * Empty by default; operations that collect input override it to read the RequestDetails from
     * the form.
     */
    public void processUserInput(RequestDetails info) {
    }

    public boolean requiresUserInput() {
        return true;
    }

    /**
     * An operation lists no permissions unless it overrides this.
     */
    public List<RequiredPermission> getRequiredPermissions(){
        return Collections.emptyList();
    }

    public String getButtonTitle() {
        return LocalizationManager.getString(mButtonTitleRes);
    }

    public String getTitle() {
        return LocalizationManager.getString(mTitleRes);
    }

    public String getBodyMessage() {
        return LocalizationManager.getString(mBodyMessageRes);
    }

    public String getDateHint() {
        return LocalizationManager.getString(mDateHintRes);
    }

    public int getBodyMessageRes() {
        return mBodyMessageRes;
    }

    public int getDateHintRes() {
        return mDateHintRes;
    }

    public int getProgressMessageRes() {
        return mProgressMessageRes;
    }

    public int getSuccessMessageRes() {
        return mSuccessMessageRes;
    }

    /**
     * Reads the stored record on every call rather than caching it, so calculateNextChargeDate and
     * form setup see the current local data. Returns null without a lookup when no id is set.
     */
    public DBMembershipInfo getMembershipInfo() {
        return mMembershipId != null ? SyncableEntity.findById(DBMembershipInfo.class, mMembershipId.intValue()) : null;
    }

    /**
     * Returns an empty string instead of failing on a null date.
     */
    public String getFormattedDate(Date date) {
        return date != null ? mDateFormat.format(date) : "";
    }

    public Integer getMembershipId() {
        return mMembershipId;
    }

    /**
     * Builds the common request path by parsing the operation's endpoint and appending
     * membershipId and nextChargeDate as text. A missing date is sent as the literal null, e.g.
     * endpoint x with id 12 and no date gives x?membershipId=12&nextChargeDate=null; a present
     * date uses the SyncableEntity send formatter. Values are read from the passed operation, not
     * from this.
     */
    protected Uri.Builder getOperationPathBuilder(MembershipOperation operation) {
        String path = operation.getEndpoint();
        Uri.Builder builder = Uri.parse(path).buildUpon();
        builder.appendQueryParameter("membershipId", String.valueOf(operation.getMembershipId()));
        Date nextChargeDate = operation.getNextChargeDate();
        String nextChargeDateString = nextChargeDate != null
                ? SyncableEntity.getSendDateFormatter().format(nextChargeDate)
                : "null";
        builder.appendQueryParameter("nextChargeDate", nextChargeDateString);
        return builder;
    }

    /**
     * Adds the activation type's constant name as action, e.g. RenewNow, only when one is set;
     * otherwise the path has just the common parameters.
     */
    protected String buildResumeOperationPath(MembershipOperation operation) {
        Uri.Builder builder = this.getOperationPathBuilder(operation);
        MembershipOperation.MembershipActivationType activationType = operation.getActivationType();
        if (activationType != null) {
            builder.appendQueryParameter("action", activationType.toString());
        }
        return builder.build().toString();
    }
    /**
     * Appends balance and isRefund via String.valueOf, so unset hooks send the text null. For
     * example, a balance of 25.5 with no refund flag gives balance=25.5&isRefund=null.
     */
    protected String buildChangeBalanceOperationPath(MembershipOperation operation) {
        Uri.Builder builder = this.getOperationPathBuilder(operation);
        builder.appendQueryParameter("balance", String.valueOf(operation.getNewBalance()));
        builder.appendQueryParameter("isRefund", String.valueOf(operation.isRefund()));
        return builder.build().toString();
    }
    /**
     * Common parameters only, for operations that add none of their own.
     */
    protected String buildMembershipOperationPath(MembershipOperation operation){
        return this.getOperationPathBuilder(operation).build().toString();
    }

    /**
     * Fallback form for when the membership record is missing. It logs under the caller's tag and
     * returns a config that shows only the not-found message, with the date and text fields
     * hidden.
     */
    public FormConfig getDefaultConfig(String TAG){
        LogManager.log(TAG, "MembershipInfo is null. Cannot build a valid form.");
        return new FormConfig.Builder()
                .setMessage(LocalizationManager.getString(R.string.error_membership_info_not_found))
                .setDateFieldVisible(false)
                .setTextFieldVisible(false)
                .build();
    }

    /**
     * Proposes the next charge date by adding one frequency period to the start of today. With
     * addLongestDaysInMonth set, a stored next charge date and the company policy of keeping the
     * same date, the result is then realigned to the membership's original schedule. Returns null
     * when the record is missing, the finish date for one-time memberships, and the stored next
     * charge date unchanged for frequencies not listed in the switch.
     */
    protected Date calculateNextChargeDate(boolean addLongestDaysInMonth) {
        DBMembershipInfo membershipInfo = this.getMembershipInfo();
        if (membershipInfo == null) {
            return null;
        }

        DBProductService.MembershipFrequencyType type = DBProductService.MembershipFrequencyType.fromId(membershipInfo.frequencyTypeId);
        Date today = DateUtil.beginningOfDay();
        DBCompany.MembershipManualRenewalNextChargeDate manualRenewalPolicy = DBCompany.MembershipManualRenewalNextChargeDate.forCurrentCompany();

        Date newDate;
        // All three conditions must hold. Without an existing next charge date there is nothing to
        // keep, so the plain today-based date is used.
        boolean shouldKeepDate = addLongestDaysInMonth && membershipInfo.nextChargeDate != null && manualRenewalPolicy == DBCompany.MembershipManualRenewalNextChargeDate.KEEP_THE_SAME_DATE;
        int amountToAdd;
        Calendar c;

        switch (type){
            case Daily:
                newDate = DateUtil.addDaysToDate(today, 1);
                break;
            case Weekly:
                newDate = DateUtil.addWeeksToDate(today, 1);
                break;
            case Monthly:
                newDate = DateUtil.addMonthsToDate(today, 1);
                break;
            case Yearly:
                newDate = DateUtil.addYearsToDate(today, 1);
                break;
            case Custom:
                // Custom periods are counted in days and fall back to 1 when no value is stored.
                amountToAdd = membershipInfo.customFrequencyValue == null ? 1 : membershipInfo.customFrequencyValue;
                if (shouldKeepDate){
                    // Here, keeping the date means counting the custom days from the previous
                    // charge date rather than from today. Returning early also skips the
                    // realignment below.
                    return DateUtil.addDaysToDate(membershipInfo.nextChargeDate, amountToAdd);
                } else {
                    newDate = DateUtil.addDaysToDate(today, amountToAdd);
                }
                break;
            case OneTime:
                return membershipInfo.finishDate;
            default:
                return membershipInfo.nextChargeDate;
        }

        // Daily dates need no realignment, and Custom never gets here with shouldKeepDate set, so
        // this block only adjusts Weekly, Monthly and Yearly dates.
        if (shouldKeepDate && type != DBProductService.MembershipFrequencyType.Daily) {
            Calendar previousNextChargeDate = DateUtil.getCalendar(membershipInfo.nextChargeDate);
            c = DateUtil.getCalendar(newDate);

            // Each case below keeps part of the initial membership date in the new charge date.
            Calendar initialMembershipDate = (membershipInfo.createdDate != null) ? DateUtil.getCalendar(membershipInfo.createdDate) : previousNextChargeDate;
            // The target day comes from the creation date, or from the previous charge date when
            // no creation date is stored.
            int targetDayOfMonth = initialMembershipDate.get(Calendar.DATE);
            int lastDayOfMonth = initialMembershipDate.getActualMaximum(Calendar.DAY_OF_MONTH);

            boolean isLastDayOfMonth = targetDayOfMonth == lastDayOfMonth;

            // A start on the last day of its month, e.g. April 30, is remembered as 31. Later
            // months then also land on their last day: 31 in May, 30 in June, 28 or 29 in
            // February.
            if (isLastDayOfMonth) {
                targetDayOfMonth = MAX_DAYS_IN_MONTH;
            }

            switch (type) {
                case Weekly: // Preserve day of week from initial membership date
                    int targetDayOfWeek = initialMembershipDate.get(Calendar.DAY_OF_WEEK);
                    // The nearest matching weekday is taken, so the date may move up to three
                    // days before or after today plus seven.
                    int dayShift = (targetDayOfWeek - c.get(Calendar.DAY_OF_WEEK) + 7) % 7;
                    // Example: a Monday target with a computed Friday gives a shift of 3, moving
                    // forward to the next Monday. A computed Thursday gives 4, which becomes -3,
                    // moving back to the Monday before.
                    c.add(Calendar.DATE, dayShift > 3 ? dayShift - 7 : dayShift);
                    break;
                case Monthly: // Preserve day of month from initial membership date
                    // Clamps the target day to the length of the computed month, e.g. a start on
                    // the 31st gives February 28 in a non-leap year. The month and year come from
                    // adding one month to today.
                    c.set(Calendar.DATE, Math.min(targetDayOfMonth, c.getActualMaximum(Calendar.DATE)));
                    break;
                case Yearly: // Preserve month of previous charge date and day of month from initial membership date
                    // Moving to day 1 first keeps the month change from spilling into the
                    // following month when the current day is past the target month's length, e.g.
                    // day 31 set into February. The year stays the one from adding a year to
                    // today.
                    c.set(Calendar.DATE, 1);
                    c.set(Calendar.MONTH, previousNextChargeDate.get(Calendar.MONTH));
                    c.set(Calendar.DATE, Math.min(targetDayOfMonth, c.getActualMaximum(Calendar.DATE)));
                    break;
            }

            newDate = c.getTime();
        }

        return newDate;
    }
}
