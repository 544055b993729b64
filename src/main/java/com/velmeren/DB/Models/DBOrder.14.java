package com.velmeren.DB.Models;
import android.text.TextUtils;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.velmeren.Helpers.AamvaDocumentDecoder;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.R;
import com.velmeren.Syncronization.LevelUp.LevelUpPaymentProposeTask;
import com.velmeren.Syncronization.Specific.Astro.AstroHelper;
import com.velmeren.Syncronization.Specific.TeeSheet.TeeSheetCheckIn;
import com.velmeren.Syncronization.Specific.Thanx.ThanxManager;
import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;

@Table(id = "_id", name = "DBOrder")
public class DBOrder extends VersionedSyncableEntity implements Serializable {

    @Column(name = "tips")
    public double tips = 0;

    public static class UpcomingAppointmentInfo implements Serializable {
        @Expose
        @SerializedName("customer")
        public String customer;

        @Expose
        @SerializedName("employee")
        public String employee;

        @Expose
        @SerializedName("service")
        public String service;

        @Expose
        @SerializedName("date")
        public String date;

        // Relation to the original appointment
        @Expose
        @SerializedName("mobileId")
        public Long mobileId;

        /**
         * No lookup is made when mobileId is null. Otherwise the result is whatever findByMobileId
         * returns, which may be null if the booking is gone.
         */
        public DBBooking getOriginalAppointment() {
            return mobileId != null ? SyncableEntity.findByMobileId(DBBooking.class, mobileId) : null;
        }
    }

    public static class OrderInvalidException extends Exception {
        public enum Type {
            CompanyInfoMissing (R.string.company_info_missing),
            OrderTypeMissing (R.string.add_order_type),
            OrderTypeInfoMissing (R.string.add_order_type_info),
            InvalidOrderType (R.string.invalid_order_type_info),
            ShippingInfoMissing (R.string.verify_shipping_details),
            ShippingOptionMissing (R.string.select_shipping_option_for_items),
            ShippingOptionsAreMixed (R.string.shipping_option_mixing_error),
            SalesPersonMissing (R.string.salesperson_required_warning),
            CustomerMissing (R.string.customer_required_warning),
            CustomerIdMissing (R.string.customer_id_missing_warning),
            OutOfStockItems (R.string.negative_qoh_warning),
            CartIsEmpty (R.string.empty_order_warning),
            ItemDetailsOpened(R.string.item_details_warning),
            ItemsNeedAction(R.string.items_require_actions),
            TipsOnlyNotAllowed(R.string.empty_order_warning_tips_only),
            EbtRestrictions(R.string.ebt_restrictions_warning),
            RestrictionsApplied(R.string.restrictions_applied),
            AgeVerificationRequired(R.string.age_verification_required),
            GiftCardProviderMissing(R.string.gift_card_processing_disabled),
            GiftCardBalanceInvalid(R.string.gift_card_balance_invalid),
            GiftCardNotValidated(R.string.gift_card_not_validated),
            ProductRequiresOnline(R.string.product_requires_online),
            AstroOfferCannotBeApplied(R.string.astro_offers_cannot_be_applied),
            ConflictedShippingMethods(R.string.shipping_option_conflict_error),
            NoItemsForShippingMethod(R.string.shipping_option_no_items_for_method),
            DiscountValidation(R.string.discount_validation_error),
            WaiverRequired(R.string.waiver_not_signed),
            ReturnDetailsRequired(R.string.return_details_required),
            CustomerRequired(R.string.select_customer_for_item_requires_waiver),
            WrongParent(R.string.parent_is_wrong),
            CustomerRequiredForSubscription(R.string.subscription_customer_required),
            ShippingInfoMissingForSubscription(R.string.verify_shipping_details_for_subscription),
            CartContainingTags(R.string.verify_order_tags_message),
            ModifiersRequired(R.string.modifiers_required)
            ;

            private int mTitleRes;
            Type(int titleRes) {
                mTitleRes = titleRes;
            }

            @Override
            public String toString() {
                // Service businesses get their own salesperson wording. Because this is checked on
                // each call, a message built earlier keeps whichever wording applied then.
                if (this == SalesPersonMissing && DBCompany.getCurrentBusinessType() == DBCompany.BusinessType.Service) {
                    return LocalizationManager.getString(R.string.salesperson_required_warning_service);
                } else {
                    return LocalizationManager.getString(mTitleRes);
                }
            }

            /**
             * Types not listed in either group get the generic error title.
             */
            public String getAlertTitle() {
                int titleId;
                switch (this) {
                    case OrderTypeMissing:
                    case OrderTypeInfoMissing:
                    case ShippingInfoMissing:
                    case ShippingOptionMissing:
                    case SalesPersonMissing:
                    case CustomerMissing:
                    case ItemsNeedAction:
                    case ReturnDetailsRequired:
                    case CustomerRequiredForSubscription:
                        titleId = R.string.app_general_action_required;
                        break;
                    case CartIsEmpty:
                    case OutOfStockItems:
                    case TipsOnlyNotAllowed:
                    case EbtRestrictions:
                    case RestrictionsApplied:
                    case WrongParent:
                    case ShippingInfoMissingForSubscription:
                        titleId = R.string.app_general_validation_failed;
                        break;
                    default:
                        titleId = R.string.app_general_error;
                }
                return LocalizationManager.getString(titleId);
            }

            /**
             * Every type except ConflictedShippingMethods reports that an action is required.
             */
            public boolean isActionRequired() {
                return this != ConflictedShippingMethods;
            }
        }

        private Type mType;
        private String mErrorMessage;
        private Object mUserData;

        /**
         * The message is localized now, at construction, not when it is shown.
         */
        public OrderInvalidException(Type type) {
            this(type, type.toString(), null);
        }

        /**
         * The description may be null or empty; getMessage() then falls back to the type's
         * localized text.
         */
        public OrderInvalidException(Type errorType, String errorDescription, Object errorInfo) {
            super(errorDescription);

            setType(errorType);
            setUserData(errorInfo);
            setErrorMessage(errorDescription);
        }

        public Type getType() {
            return mType;
        }

        protected void setType(Type type) {
            mType = type;
        }

        public Object getUserData() {
            return mUserData;
        }

        protected void setUserData(Object userData) {
            mUserData = userData;
        }

        @Override
        public String getMessage() {
            // Throwable.getLocalizedMessage() delegates here by default, so both return this
            // fallback.
            return TextUtils.isEmpty(mErrorMessage) ? getType().toString() : mErrorMessage;
        }

        protected void setErrorMessage(String errorMessage) {
            this.mErrorMessage = errorMessage;
        }

        public String getAlertTitle() {
            return getType().getAlertTitle();
        }
    }

    public static class OrderCustomerInfo implements Serializable {
        /**
         * Sentinel for an unusable reward amount; passing it to the Double constructor makes
         * hasValidReward() false.
         */
        public final static Double INVALID_REWARDS_AMOUNT = -1.0;

        @Expose
        @SerializedName("cuid")
        public Integer customerId;

        @Expose
        @SerializedName("euid")
        public String externalUserId;

        @Expose
        @SerializedName("rewards")
        public String rewards;

        @Expose
        @SerializedName("rewardAmount")
        public Double rewardAmount;

        @Expose
        @SerializedName("pointsBalance")
        public Double pointsBalance;

        @Expose
        @SerializedName("rewardDescription")
        public String rewardDescription;

        @Expose
        @SerializedName("bti")
        public int bonusTypeId = DBCustomer.BonusType.Loyalty.getId();

        @Expose
        @SerializedName("firstName")
        public String firstName;

        @Expose
        @SerializedName("lastName")
        public String lastName;

        @Expose
        @SerializedName("cellPhone")
        public String cellPhone;

        @Expose
        @SerializedName("email")
        public String email;

        @Expose
        @SerializedName("ai")
        public CustomerInfo.AccountInfo accountInfo;

        @Expose
        @SerializedName("tuid")
        public String thanxUserId;

        @Expose
        @SerializedName("trid")
        public String thanxRewardId;

        @Expose
        @SerializedName("ilsu")
        public boolean loyaltySignUpOnCDConfirmed;

        public OrderCustomerInfo() {
        }

        public OrderCustomerInfo(Double rewardAmount) {
            this();
            this.rewardAmount = rewardAmount;
        }

        /**
         * Contact fields are set before setLoyaltyInfo so that loyalty data only fills the ones
         * left empty.
         */
        public OrderCustomerInfo(CustomerInfo customerInfo) {
            this();

            firstName = customerInfo.getFirstName();
            lastName = customerInfo.getLastName();
            cellPhone = customerInfo.getCustomerCellPhone();
            email = customerInfo.getCustomerEmail();
            thanxUserId = customerInfo.getThanxUserId();
            thanxRewardId = customerInfo.getThanxRewardId();

            CustomerInfo.LoyaltyInfo loyaltyInfo = customerInfo.getLoyaltyInfo();
            if (loyaltyInfo != null) {
                setLoyaltyInfo(loyaltyInfo);
            }
        }

        /**
         * Requires a non-null userResponse.user. setLoyaltyInfo runs first and sets accountInfo
         * from the loyalty data. A present account then replaces it, so swapping these two steps
         * changes which account info wins.
         */
        public OrderCustomerInfo(ThanxManager.UserResponse userResponse) {
            this();

            firstName = userResponse.user.firstName;
            lastName = userResponse.user.lastName;
            cellPhone = userResponse.user.phone;
            email = userResponse.user.email;
            thanxUserId = userResponse.user.id;

            if (userResponse.selectedReward != null) {
                thanxRewardId = userResponse.selectedReward.id;
            }

            if (userResponse.loyaltyInfo != null) {
                setLoyaltyInfo(userResponse.loyaltyInfo);
            }

            if (userResponse.account != null) {
                setAccountInfo(userResponse);
            }
        }

        /**
         * Requires non-null loyaltyInfo and loyaltyInfo.bonusType. Reward amount, points,
         * description, bonus type, rewards and accountInfo are always overwritten. Phone and names
         * are filled only when still empty, and the phone falls back to the loyalty account
         * number.
         */
        public void setLoyaltyInfo(CustomerInfo.LoyaltyInfo loyaltyInfo) {
            rewardAmount = loyaltyInfo.availableAmount;
            pointsBalance = loyaltyInfo.pointsBalance;
            rewardDescription = loyaltyInfo.rewardDescription;
            bonusTypeId = loyaltyInfo.bonusType.getId();

            if (TextUtils.isEmpty(cellPhone)) {
                cellPhone = loyaltyInfo.accountNumber;
            }
            if (TextUtils.isEmpty(firstName)) {
                firstName = loyaltyInfo.customerFirstName;
            }
            if (TextUtils.isEmpty(lastName)) {
                lastName = loyaltyInfo.customerLastName;
            }

            // Rewards are kept as a JSON string and parsed back in getRewards().
            this.rewards = JsonParser.toJson(loyaltyInfo.rewards);
            this.accountInfo = loyaltyInfo.accountInfo;
        }

        public boolean hasValidReward() {
            return isValidReward(rewardAmount);
        }

        public boolean isThanxUserValid() {
            return !TextUtils.isEmpty(thanxUserId);
        }

        public boolean isThanxRewardSelected() {
            return !TextUtils.isEmpty(thanxRewardId);
        }

        /**
         * An empty or null string gives a new empty list. Otherwise a fresh list is parsed on each
         * call, so editing the result does not change the stored rewards.
         */
        public List<CustomerInfo.RewardInfo> getRewards() {
            if (TextUtils.isEmpty(rewards)) {
                return new ArrayList<>();
            } else {
                // The TypeToken keeps the RewardInfo element type that erasure would drop from a
                // plain List class.
                final java.lang.reflect.Type type = new TypeToken<ArrayList<CustomerInfo.RewardInfo>>() {}.getType();
                return JsonParser.fromJson(rewards, type);
            }
        }

        public CustomerInfo.AccountInfo getAccountInfo() {
            return accountInfo;
        }

        public void setAccountInfo(ThanxManager.UserResponse userResponse) {
            if (userResponse == null) {
                accountInfo = null;
            } else {
                accountInfo = new CustomerInfo.AccountInfo(userResponse);
            }
        }

        @Override
        public String toString() {
            return String.format("%s:%s:r:%s:p:%s:%s:%s",
                    getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()),
                    cellPhone, rewardAmount, pointsBalance, firstName, lastName);
        }

        /**
         * Only null and exactly -1.0 count as invalid. A reward of 0.0 or any other negative value
         * is treated as valid.
         */
        public static boolean isValidReward(Double rewardValue) {
            return rewardValue != null && !rewardValue.equals(INVALID_REWARDS_AMOUNT);
        }

        /**
         * Reads only the nested "customerInfo" object of the custom attributes JSON. Returns null
         * for empty input, a missing key or a parse error, and logs the error.
         */
        public static OrderCustomerInfo fromJson(String customAttributesJson) {
            if (!TextUtils.isEmpty(customAttributesJson)) {
                try {
                    final JSONObject object = new JSONObject(customAttributesJson);
                    if (object.has("customerInfo")) {
                        return JsonParser.fromJson(object.getJSONObject("customerInfo"), OrderCustomerInfo.class);
                    }
                } catch (Exception e) {
                    LogManager.log(e);
                }
            }
            return null;
        }
    }

    /**
     * Gson builds this through its no-arg constructor, so the field initializers below (empty maps
     * and sets, false, 0) remain for keys missing from the JSON.
     */
    public static class OrderCustomAttributes {
        @Expose
        @SerializedName("sp")
        public List<String> scannedPromotions;

        @Expose
        @SerializedName("ur")
        public boolean useRewards;

        /**
         * deserialize = false means Expose-based parsing does not read this field back with the
         * rest. OrderCustomerInfo.fromJson reads the same "customerInfo" key on its own.
         */
        @Expose(deserialize = false)
        @SerializedName("customerInfo")
        public OrderCustomerInfo customerInfo;

        @Expose
        @SerializedName("ap")
        public boolean avalaraProcessed;

        @Expose
        @SerializedName("tp")
        public boolean tasksProcessed;

        @Expose
        @SerializedName("app")
        public boolean automaticPaymentsProcessed;

        @Expose
        @SerializedName("lu")
        public LevelUpPaymentProposeTask.LevelUpResponse levelUpTransaction;

        @Expose
        @SerializedName("oldeid")
        public String orderLevelDiscountExternalId;

        @Expose
        @SerializedName("ppr")
        public boolean prepaidPackagesRequested;

        @Expose
        @SerializedName("rpc")
        public boolean rewardPointsCalculated;

        @Expose
        @SerializedName("pd")
        public List<Integer> pendingDiscounts;

        @Expose
        @SerializedName("paty")
        public int paymentTypeId;

        @Expose
        @SerializedName("avi")
        public AgeVerificationInfo ageVerificationInfo;

        @Expose
        @SerializedName("qrc")
        public String qrCode;

        @Expose
        @SerializedName("qrcs")
        public boolean qrCodeScanned;

        @Expose
        @SerializedName("baco")
        public String barcode;

        @Expose
        public HashMap<Integer, Integer> transactionAttempts;

        @Expose
        @SerializedName("rr")
        public boolean referenceRequested;

        @Expose
        @SerializedName("ppe")
        public boolean punchhPaymentEnabled;

        @Expose
        @SerializedName("SynergyAddBonusesResult")
        public String synergyInfo;

        @Expose
        @SerializedName("arr")
        public boolean astroRewardsRequested;

        @Expose
        @SerializedName("api")
        public List<AstroHelper.ProcessedItem> astroProcessedItems;

        @Expose
        @SerializedName("cpti")
        public String customPaymentTransactionId;

        @Expose
        @SerializedName("notes")
        public String notes;

        @Expose
        @SerializedName("kioskAddress")
        public String kioskAddress;

        @Expose
        @SerializedName("euid")
        public String externalUserId;

        @Expose
        @SerializedName("dad")
        public Map<Integer, DiscountApplyDecision> discountApplyDecisions = new HashMap<>();

        @Expose
        @SerializedName("adq")
        public Map<Integer, Integer> autoDiscountsQuantity;

        @Expose
        @SerializedName("started")
        public boolean orderStarted = false;

        @Expose
        @SerializedName("ar")
        public boolean accountReceivable;

        @Expose
        @SerializedName("fiscal")
        public String sumupFiscalizationInfo;

        @Expose
        @SerializedName("sad")
        public Set<String> sumupAppliedDiscounts = new HashSet<>();

        @Expose
        @SerializedName("sap")
        public Map<String, Double> sumupAppliedPayments = new HashMap<>();

        @Expose
        @SerializedName("hta")
        public boolean hasTagsApproved = false;

        @Expose
        @SerializedName("payLaterTips")
        public double payLaterTips;

        @Expose
        @SerializedName("tsci")
        public TeeSheetCheckIn teeSheetCheckinInfo;

        @Expose
        @SerializedName("ada")
        public Double availableDepositAmount;

        @Expose
        @SerializedName("asca")
        public Double availableStoreCreditAmount;

        @Expose
        @SerializedName("uai")
        public UpcomingAppointmentInfo upcomingAppointmentInfo;

        /**
         * Starts at 0 and stays 0 when "fota" is absent from stored JSON.
         */
        @Expose
        @SerializedName("fota")
        public double fixedOrderTaxesAmount = 0D;

        @Expose
        @SerializedName("fotr")
        public boolean fixedOrderTaxesRefunded = false;

        @Expose
        @SerializedName("addpa")
        public boolean isAdditionalPayment = false;

        @Expose
        @SerializedName("orderTag")
        public String reference;

        @Expose
        @SerializedName("gfcn")
        public String giftCardNumber;

        @Expose
        @SerializedName("dis")
        public boolean isDisabled = false;

        @Expose
        @SerializedName("isffr")
        public boolean includeServiceFeeForRefund = false;

        @Expose
        @SerializedName("confirmedShippingMethodId")
        public Integer confirmedShippingMethodId;

        /**
         * Never returns null. Empty or null input, or a failure of both parses, yields an instance
         * holding only the field defaults. The full parse (exposedOnly = false) is tried first,
         * and the Expose-only parse is the fallback.
         */
        public static OrderCustomAttributes fromJson(String customAttributesJson) {
            OrderCustomAttributes customAttributes = null;

            if (!TextUtils.isEmpty(customAttributesJson)) {
                customAttributes = parseOnlyExposed(customAttributesJson, false);

                if (customAttributes == null) {
                    customAttributes = parseOnlyExposed(customAttributesJson, true);
                }
            }

            return customAttributes != null ? customAttributes : new OrderCustomAttributes();
        }

        private static OrderCustomAttributes parseOnlyExposed(String customAttributesJson, boolean exposedOnly) {
            try {
                return JsonParser.fromJson(customAttributesJson, OrderCustomAttributes.class, exposedOnly);
            } catch (Exception e) {
                LogManager.log(e, String.format("OrderCustomAttributes deserialization failed (exposedOnly = %b):", exposedOnly));
                return null;
            }
        }

        public String toJson() {
            return JsonParser.toJson(this, true);
        }
    }

    public enum DiscountApplyDecision {
        Pending,
        Apply,
        Store
    }

    public static class DeliveryFeeInfo {
        public String sku;
        public double amount;
        public String name;
    }

    public static class BillInfo {
        public final int billNumber;
        public List<DBOrderItem> orderItems;
        public List<DBOrderTax> orderTaxes;
        public List<DBPayment> payments;
        public List<DBTip> tips;
        public double tipsAmount;
        public double chargeTotal;
        public DBOrder billTempOrder;

        /**
         * Only billNumber is fixed; the lists, totals and billTempOrder stay null or 0 until a
         * caller assigns them.
         */
        public BillInfo(int billNumber) {
            this.billNumber = billNumber;
        }
    }

    public static class AgeVerificationInfo implements Serializable {
        public static final int MAX_AGE_RESTRICTION = 21;

        @Expose
        @SerializedName("verifiedAge")
        public Integer verifiedAge;

        @Expose
        @SerializedName("verifiedBy")
        public Integer verifiedBy;

        @Expose
        @SerializedName("documentHash")
        public String documentHash;

        public java.util.Date dateOfBirth;

        public java.util.Date documentExpDate;

        /**
         * Reads the nested "avi" object, the same key OrderCustomAttributes uses for
         * ageVerificationInfo. Returns null for empty input, a missing key or a parse error.
         */
        public static AgeVerificationInfo fromJson(String customAttributesJson) {
            if (!TextUtils.isEmpty(customAttributesJson)) {
                try {
                    final JSONObject object = new JSONObject(customAttributesJson);
                    if (object.has("avi")) {
                        return JsonParser.fromJson(object.getJSONObject("avi"), AgeVerificationInfo.class);
                    }
                } catch (Exception e) {
                    LogManager.log(e);
                }
            }
            return null;
        }

        /**
         * A null license clears birth date, expiry and hash together. verifiedAge and verifiedBy
         * are left unchanged.
         */
        public void setDriverLicense(AamvaDocumentDecoder.DriverLicense driverLicense) {
            dateOfBirth = driverLicense != null ? driverLicense.dateOfBirth : null;
            documentExpDate = driverLicense != null ? driverLicense.expDate : null;
            documentHash = driverLicense != null ? driverLicense.getHash() : null;
        }
    }

    public enum Action {
        Email (R.string.order_email),
        Text (R.string.order_text),
        PrintPreviewCopy (R.string.order_print_preview_copy),
        PrintMerchantCopy (R.string.order_print_merchant_copy),
        PrintCustomerCopy (R.string.order_print_customer_copy),
        PrintGiftCopy (R.string.order_print_gift_copy),
        PrintStarterCopy (R.string.order_print_starter_copy),
        PrintCreditCardSlips (R.string.print_cc_slips),
        PrintGiftCardSlips (R.string.print_gc_slips),
        PrintInvoiceCopy (R.string.print_invoice_copy),
        /**
         * This argument is evaluated once, when the Action enum is first loaded. A later change of
         * business type does not change the SendToKitchen title until the process restarts.
         */
        SendToKitchen (DBCompany.getCurrentBusinessType().isFoodBusiness() ? R.string.order_send_to_kitchen : R.string.order_send_to_expeditor),
        Refund (R.string.order_refund_return),
        CancelRefund (R.string.order_cancel_refund),
        ShippingCancel (R.string.shipping_cancel),
        ShippingStatus (R.string.change_shipping_status),
        Void (R.string.void_order),
        Delete (R.string.order_delete),
        ResendOrder (R.string.mark_data_for_sync),
        PrintCheck (R.string.order_print_check),
        SplitBill(R.string.order_split_bill),
        OrderReference (R.string.edit_order_reference),
        UpdateRewards (R.string.update_rewards),
        AdjustTip(R.string.restaurant_adjust_tip),
        PrintQRCodeSlips(R.string.print_qr_slips),
        PrintSummarySlip(R.string.print_summary_receipt),
        OpenCustomerProfile(R.string.open_customer_profile),
        OpenAppointment(R.string.open_appointment),
        RemoveFromOrderReadyDisplay(R.string.order_remove_from_order_ready_display);

        private final int mTitleId;

        Action(int titleId) {
            mTitleId = titleId;
        }

        /**
         * PrintCheck, PrintQRCodeSlips and PrintSummarySlip are not counted here despite their
         * names.
         */
        public boolean isPrintAction() {
            return this == PrintMerchantCopy ||
                    this == PrintCustomerCopy ||
                    this == PrintGiftCopy ||
                    this == PrintStarterCopy ||
                    this == PrintPreviewCopy ||
                    this == PrintCreditCardSlips ||
                    this == PrintGiftCardSlips ||
                    this == PrintInvoiceCopy;
        }

        @Override
        public String toString() {
            // The Refund label is recomputed on every call. It reads "rain check" only while the
            // current company has rain checks enabled and a rain-check payment method id set, and
            // falls back to the plain refund title otherwise.
            if (this == Refund) {
                final DBCompany company = DBCompany.currentCompany();
                if (company != null && company.isRaincheckEnabled && company.raincheckCustomPaymentMethodId != null) {
                    return LocalizationManager.getString(R.string.order_refund_rain_check);
                }
            }

            return LocalizationManager.getString(mTitleId);
        }
    }
}
