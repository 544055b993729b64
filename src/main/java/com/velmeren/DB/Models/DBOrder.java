package com.velmeren.DB.Models;
import android.text.TextUtils;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Shipping;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayServer;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.OrderReadyBoardController;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import android.database.DatabaseUtils;
import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.velmeren.isskit.Helpers.LogManager;
import java.util.Arrays;
import java.util.Objects;
import android.content.Intent;
import com.activeandroid.query.From;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.Restaurant.DBVoidReason;
import com.velmeren.DB.Models.Restaurant.DBVoidReport;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.WalkInAndBookingSyncManager;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.Syncronization.Managers.AstroRewardsSyncManager;
import com.velmeren.Syncronization.Specific.Astro.AstroHelper;
import com.velmeren.DB.Models.Derivatives.DBAccountPayment;
import com.velmeren.DB.Models.Derivatives.DBLevelUpPayment;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.JsonParser;
import java.util.HashSet;
import com.velmeren.DB.Models.Restaurant.DBRestaurantObject;
import java.util.Calendar;
import org.json.JSONObject;
import android.os.Looper;
import com.velmeren.Helpers.Intents.IntentBuilder;
import java.text.ParseException;
import java.util.Locale;
import org.json.JSONException;
import android.util.LongSparseArray;
import android.util.SparseArray;
import com.velmeren.DB.Models.Menu.DBOrderItemMenuModifier;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.isskit.Helpers.List.ListHelper.ItemDelegate;
import java.util.Comparator;
import android.database.Cursor;
import com.google.common.collect.Lists;
import com.velmeren.Syncronization.Enablers.NetworkCommunicationSetup;
import com.velmeren.UI.Shared.Components.KeyValueHolder;
import android.util.Pair;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.Devices.LocationHelper;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.Syncronization.Specific.Shipping.UpdateShippingDetailsTask;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.activeandroid.query.Update;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velmeren.Syncronization.Specific.EZLinks.EZLinksSyncManager;
import com.velmeren.Syncronization.Specific.TeeSheet.TeeSheetCustomer;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import com.google.gson.reflect.TypeToken;
import com.velmeren.Helpers.AamvaDocumentDecoder;
import com.velmeren.Syncronization.LevelUp.LevelUpPaymentProposeTask;
import com.velmeren.Syncronization.Specific.TeeSheet.TeeSheetCheckIn;
import com.velmeren.Syncronization.Specific.Thanx.ThanxManager;
import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;

/**
 * ActiveAndroid table "DBOrder" keyed by the "_id" column. The class is also Serializable, so the
 * cached relationship fields travel with it unless marked transient.
 *
 * Represents entity for `DBOrder` table
 */
@Table(id = "_id", name = "DBOrder")
public class DBOrder extends VersionedSyncableEntity implements Serializable {
    //region Constants
    public static final String ORDER_ITEM_ADDED = "ORDER_ITEM_ADDED";

    public static final String CURRENT_TRANSACTION_ID = "CURRENT_TRANSACTION_ID";

    public static final String SHIPPING_INFO_CHANGED = "SHIPPING_INFO_CHANGED";
    public static final String ORDER_KEY = "ORDER_KEY";
    public static final String ORDER_PRINT_REQUESTED = "ORDER_PRINT_REQUESTED";
    public static final String ORDER_DID_SAVE = "ORDER_DID_SAVE";
    public static final String ORDER_DELETED = "ORDER_DELETED";
    public static final String ORDER_UPDATED = "ORDER_UPDATED";
    public static final String ORDER_CUSTOMER_CHANGED = "ORDER_CUSTOMER_CHANGED";
    public static final String ORDER_EXTRA = "ORDER_EXTRA";
    public static final String ORDER_ITEM_EXTRA = "ORDER_ITEM_EXTRA";
    public static final String SEARCHED_ORDER_DETAILS_DID_SYNC = "SEARCHED_ORDER_DETAILS_DID_SYNC";
    public static final String MAP_REPRESENTATION_ITEMS = "items";
    public static final String MAP_REPRESENTATION_TAXES = "orderTaxes";
    public static final String MAP_REPRESENTATION_PAYMENTS = "payments";
    public static final String MAP_REPRESENTATION_CUSTOMER = "customer";
    public static final String MAP_REPRESENTATION_TIPS = "orderTips";
    public static final String MAP_REPRESENTATION_CREDIT_CARD_TOKEN = "creditCardToken";
    /**
     * The customReference field is stored in the column named "tableNumber". Changing this string
     * changes which stored column it maps to.
     */
    private static final String CUSTOM_REFERENCE_COLUMN_NAME = "tableNumber";
    /**
     * VALIDATE_PARAM_DEFAULT is Integer.MAX_VALUE, the same value mCurrentOrderValidationParam
     * starts with.
     */
    public static final int VALIDATE_PARAM_DEFAULT = Integer.MAX_VALUE;
    public static final int VALIDATE_PARAM_EBT_RESTRICTION = 2;
    public static final int VALIDATE_PARAM_ON_HOLD = 1;
    //endregion

    //region Fields
    @Column
    public String temporaryOrderId;

    @Column
    public Integer companyId;

    @Column
    public Long customerMobileId;

    /**
     * Customer ID (nullable)
     */
    @Column
    public Integer customerId;

    @Column
    public Date createdOn;

    @Column
    public Date lastPutOnHoldDate;

    @Column
    public double subtotalExclTax = 0;

    @Column
    public double subtotalInclTax = 0;

    @Column
    public double tax = 0;

    @Column
    public double taxes = 0;

    @Column
    public double tips = 0;

    @Column
    public double total = 0;

    @Column
    public double discount;

    /**
     * Defines if the tax calculations should be skipped for this order
     */
    @Column
    public boolean isTaxExempt = false;

    @Column
    public boolean isDiscountsAutomationDisabled = false;

    @Column
    public double balance = 0.0;

    @Column
    public Boolean changesAllowed;

    @Column
    public String deviceId;

    @Column
    public String deviceName;

    @Column
    public String version;

    @Column
    public String registerName;

    @Column
    public Double taxRate;

    @Column
    public Integer salesPersonId; // cashier

    @Column
    public String firstSalesPersonName;

    @Column
    public Double latitude;

    @Column
    public Double longitude;

    /**
     * An optional marketing log ID for this order
     */
    @Column
    public Integer marketingLogId;

    @Column
    public String partyName;

    @Column
    public int partySize;

    @Column
    public boolean isPaymentsSplitted;

    @Column
    public Integer assignedSalesPersonId; // assigned salesperson

    @Column
    public boolean shouldApplySalespersonToAllItems;

    @Column
    public double remainingBalance;

    @Column
    public Integer previousOrderId;

    @Column
    public Long previousOrderMobileId;

    @Column
    public String currencyCode;

    @Column(name = CUSTOM_REFERENCE_COLUMN_NAME)
    public String customReference;

    @Column
    public boolean isOnHold;

    @Column
    public Integer paymentsSplitNumber;

    @Column
    public double frwdBalance;

    @Column
    public Integer orderTypeId;

    @Column
    public boolean isTipAdjusted;

    @Column
    public double earnedRewardPoints;

    @Column
    public double rewardPoints;

    @Column
    public Date nextPaymentDate;

    @Column
    public Integer shippingOptionId;

    @Column
    public Integer shippingStatusId;

    @Column
    public String zipPostal;

    @Column
    public String shippingDetailsData;

    @Column
    public Date shippingDate;

    @Column
    public Long cashRegisterMobileId;

    @Column
    public Integer deliveryProviderId;

    @Column
    public Integer deliveryEmployeeId;

    @Column
    public String externalDeliveryProvider;

    @Column
    public Date processingStartDate;

    @Column
    public Date processingEndDate;

    @Column
    public Date finalizedDate;

    @Column
    public String finalizedDeviceId;

    @Column
    public String finalizedDeviceName;

    @Column
    public String finalizedRegisterName;

    @Column
    public boolean isPriceIncludeTax;

    @Column
    public boolean isReturn;

    @Column
    public Integer checkSplitCount;

    @Column
    public boolean isSplit = false;

    @Column
    public boolean shouldApplyTaxCategoryToAllItems;

    @Column
    public Integer orderSourceId;

    @Column
    public String customAttributes;

    @Column
    public String transactionErrors;

    @Column
    public Integer assignedTaxCategoryId;

    @Column
    public boolean hasOfflinePayments;

    @Column
    public Boolean isPaymentsSplitFinished;

    @Column
    public Integer cashRegisterId;

    @Column
    public Double charityAmount;

    @SuppressWarnings("MemberCanBePrivate")
    @Column
    public boolean isMemberPriceEligible = false;

    @Column
    public boolean cdpEnabled = true;

    @Column
    public Integer kioskDeviceId;

    @Column
    public Integer creditCardTokenId;

    private OrderCustomAttributes mCustomAttributesCache;
    //endregion

    //region Cached fields and relationships

    private DBOrder mPreviousOrder;
    private List<DBOrder> mDepositOrders;
    private DBOrder mReturnOrder;
    private DBEmployee mDeliveryEmployee;
    private List<DBOrderTax> mOrderTaxes;
    private List<DBOrderItem> mVoidedItems;
    private List<DBDiscount> mPendingDiscounts;
    private Map<DBCartRestriction, List<DBOrderItem>> mAppliedRestrictions = new HashMap<>();
    private DBEmployee mSalesperson;
    private List<DBOrderItem> mAccountReceivableItems;
    private List<DBPayment> mWebPaymentsToVoidOnRefund;
    private List<DBOrderItem> mItems;
    private List<DBTip> mTips;
    /**
     * A list of order payments
     */
    private List<DBPayment> mPayments;
    private DBOrderRequest mOrderRequest;
    private static List<String> mAllTags;
    private Set<String> mProductDiscountCodes = null;
    private Set<String> mServiceDiscountCodes = null;
    private boolean mIsDiscountsCleared = false;
    private boolean mIsRainCheckRefund;
    private final List<DBDiscount> mDiscountsToApply = new ArrayList<>();
    /**
     * Order's cached Customer
     */
    private DBCustomer mCustomer;
    private DBCreditCardToken mCreditCardToken;
    /**
     * Transient, so this cache is not included when the order is serialized.
     */
    private transient DBBooking cachedUpcomingAppointment;
    private DBTaxCategory mCachedTaxCategory;
    private boolean mTaxCalculated;
    /**
     * Starts at VALIDATE_PARAM_DEFAULT, which equals Integer.MAX_VALUE.
     *
     * A bit mask that starts with every bit but the sign bit set (0x7FFFFFFF). Exclude clears the
     * given bits and add sets them.
     */
    private int mCurrentOrderValidationParam = Integer.MAX_VALUE;
    private boolean mIsHstRebateEligible = false;

    /**
     * Read once when the class loads. A change to the app config later does not affect orders
     * created afterwards.
     */
    private static boolean sIsKitchenDisplay = Settings.isAppConfig("kitchenDisplay");
    //endregion

    public DBOrder() {
        super();

        DBCompany company = DBCompany.currentCompany();

        // Every new instance gets a fresh random UUID, including ones that are later filled from
        // stored data.
        this.temporaryOrderId = UUID.randomUUID().toString();
        this.companyId = UserSession.getInstance().getCurrentCompanyId();

        setCashierId(UserSession.getInstance().getCurrentUserId());
        // Kitchen display apps leave createdOn null. All other apps stamp the current time.
        this.createdOn = !sIsKitchenDisplay ? DateUtil.sqlNow() : null;
        this.changesAllowed = true;
        this.isOnHold = false;
        this.deviceId = ICDevice.getDeviceId();
        this.deviceName = ICDevice.getDeviceName();
        this.version = LocalizationManager.getAppVersion();
        this.registerName = ICDevice.getUserDefinedName();

        if (company != null) {
            DBCurrency currency = company.getCurrency();
            if (currency != null) {
                this.currencyCode = currency.currencyCode;
            }
            this.shippingOptionId = company.getDefaultShippingMethod().id;
        }
    }

    /**
     * Applies only to returns that are refunds. Each PayLater payment is marked as deleted, and
     * other payment types are left alone.
     */
    public void removeVirtualPaymentsIfNeeded() {
        if (this.isReturn && this.isRefund()) {
            List<DBPayment> payments = this.getPayments();
            for (DBPayment payment : payments) {
                if (payment.getPaymentType() == PaymentMethod.Type.PayLater) {
                    payment.markAsDeleted();
                }
            }
        }
    }

    /**
     * Returns an empty list when there is no current company. Actions appear in the list in the
     * order they are added. Apart from the first four checks, actions are added only for completed
     * or held orders.
     */
    public List<Action> getApplicableActions() {
        List<Action> actions = new ArrayList<>();

        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return actions;
        }

        boolean isFromCurrentCompany = this.isFromCurrentCompany();

        boolean hasOrderTable = company.getBusinessType() == DBCompany.BusinessType.FullServiceRestaurant;

        boolean isCheckPrintAvailable = company.isCheckPrintEnabled();

        // Starter copy, order reference, tip adjust, kitchen, shipping and rewards actions apply
        // only to orders from the current company.
        boolean isStarterCopyPrintAvailable = company.isPrintStarterReceiptEnabled() && isFromCurrentCompany;

        boolean hasOrderReference = company.isOrderReferencePromptEnabled() && isFromCurrentCompany;
        boolean hasTipAdjust = company.isTipAdjustEnabled() && isFromCurrentCompany;

        Shipping.Status shippingStatus = getShippingStatus();

        // A held order that is not complete yet. Refund, shipping, rewards and gift card slip
        // actions are withheld while this is true.
        boolean isOnHoldAndProcessing = this.isOnHold() && !this.isComplete();
        boolean isSendKitchenAvailable = DeviceManager.hasConnectedKitchenDevices() && isFromCurrentCompany;
        boolean isRefundAvailable = !isOnHoldAndProcessing && this.isRefundable();
        boolean isShippingTrackerAvailable = !isOnHoldAndProcessing && shippingStatus != Shipping.Status.ShippingNotRequired && isFromCurrentCompany;
        boolean isShippingCancelAvailable = !isOnHoldAndProcessing && shippingStatus == Shipping.Status.NotYetShipped && isFromCurrentCompany;
        boolean isRewardsUpdateAvailable = !isOnHoldAndProcessing && this.qualifiesForSynergyRewards() && isFromCurrentCompany;

        boolean hasCustomer = DBCustomer.isValidCustomer(this.getCustomer());

        List<DBOrderItem> items = getItems();

        boolean isPrintSlipsUnavailable = items == null || items.isEmpty();

        List<Printer> printers = DeviceManager.getEnabledSummaryReceiptPrinters();
        // The first value is true when there is nothing to print on or nothing to print; the next
        // line inverts it, so the slip is offered only with at least one enabled summary printer
        // and at least one item.
        boolean isPrintSummarySlipAvailable = printers == null || printers.isEmpty() || isPrintSlipsUnavailable;
        isPrintSummarySlipAvailable = !isPrintSummarySlipAvailable;

        boolean isPrintQRSlipsAvailable = !isPrintSlipsUnavailable
                && ListHelper.contains(items, it -> {
                    it.getQrCodeInfoOrNull();
                    return it.getQrCodeInfoOrNull() != null
                            && it.getQrCodeInfoOrNull().getCode() != null;
                });
        if (isPrintSummarySlipAvailable) {
            List<String> tags =  CollectionsKt.flatMap(
                    printers,
                    printer -> {
                        List<String> selectedTags = printer.getSelectedTags();
                        return selectedTags == null ? Collections.emptyList() : selectedTags;
                    }
            );
            // The tags of all enabled summary printers are pooled, with a printer's null tags
            // counted as none. The slip stays available only if some item is printable on a
            // summary receipt for that pooled set.
            isPrintSummarySlipAvailable = CollectionsKt.any(items, item -> item.isPrintableOnSummaryReceipt(tags));
        }

        final PaymentDevice defaultPaymentDevice = DeviceManager.getDefaultPaymentDevice();

        // This starts as false only when Adyen is the payment provider and the order has a
        // previous order. It is then ANDed with the refund, company, hold, credit card payment and
        // VOID_RETURN device checks below.
        boolean isCancelRefundAvailable = !(AdyenManager.isPaymentProvider() && getPreviousOrder() != null);

        isCancelRefundAvailable = isRefund() && isFromCurrentCompany && !isOnHoldAndProcessing
                && !getPaymentsOfType(PaymentMethod.Type.CreditCard).isEmpty()
                && defaultPaymentDevice != null
                && defaultPaymentDevice.isOperationSupported(PaymentDeviceController.DeviceOperation.VOID_RETURN)
                && isCancelRefundAvailable;

        //add actions available for any order
        if (hasCustomer) {
            actions.add(Action.OpenCustomerProfile);
        }

        if (hasBookings(false)) {
            actions.add(Action.OpenAppointment);
        }

        if (KitchenDisplayServer.getInstance().hasConnectedOrderReadyDisplays()
                && OrderReadyBoardController.getInstance().isOrderOnBoard(mobileId)) {
            actions.add(Action.RemoveFromOrderReadyDisplay);
        }

        if (!this.isComplete()) {
            actions.add(Action.PrintPreviewCopy);
        }

        //add actions available for completed or processing on-hold order
        if (this.isComplete() || this.isOnHold()) {
            if (isOnHoldAndProcessing) {
                // A held order still in progress gets either Void or Delete, never both, chosen by
                // mustBeVoided().
                actions.add(this.mustBeVoided() ? Action.Void : Action.Delete);
            } else {
                actions.add(Action.Email);
                actions.add(Action.Text);
                actions.add(Action.PrintCustomerCopy);
                actions.add(Action.PrintMerchantCopy);
                if (DeviceManager.getSystemPrinter().isEnabled() && !DBCompany.getCurrentBusinessType().isRestaurant()) {
                    actions.add(Action.PrintInvoiceCopy);
                }
                // Gift copy printing follows refundability, so it shares the hold check with the
                // Refund action.
                if (isRefundAvailable) {
                    actions.add(Action.PrintGiftCopy);
                }
            }
            // Split bill is offered at most once per order, only while isSplit is false. It goes
            // with check printing when that is enabled, and otherwise only for full-service
            // restaurants.
            if (isCheckPrintAvailable && isOnHoldAndProcessing) {
                actions.add(Action.PrintCheck);
                if(!isSplit) {
                    actions.add(Action.SplitBill);
                }
            } else if (hasOrderTable && isOnHoldAndProcessing && !isSplit) {
                actions.add(Action.SplitBill);
            }

            if (isStarterCopyPrintAvailable && getCustomAttributes().teeSheetCheckinInfo != null) {
                actions.add(Action.PrintStarterCopy);
            }

            if (!getPaymentsWithCreditCardSlips().isEmpty() && isFromCurrentCompany) {
                actions.add(Action.PrintCreditCardSlips);
            }

            if (!getSoldGiftCardItems().isEmpty() && !isOnHoldAndProcessing && isFromCurrentCompany) {
                actions.add(Action.PrintGiftCardSlips);
            }

            if (isPrintQRSlipsAvailable) {
                actions.add(Action.PrintQRCodeSlips);
            }

            if (isPrintSummarySlipAvailable) {
                actions.add(Action.PrintSummarySlip);
            }

            if (isShippingCancelAvailable) {
                actions.add(Action.ShippingCancel);
            }

            if (isShippingTrackerAvailable) {
                actions.add(Action.ShippingStatus);
            }

            if (isSendKitchenAvailable) {
                actions.add(Action.SendToKitchen);
            }

            if (isRewardsUpdateAvailable) {
                actions.add(Action.UpdateRewards);
            }

            if (isRefundAvailable) {
                actions.add(Action.Refund);
            }

            if (isCancelRefundAvailable) {
                actions.add(Action.CancelRefund);
            }

            if (hasOrderReference && isOnHoldAndProcessing) {
                actions.add(Action.OrderReference);
            }

            if (hasTipAdjust && isTipAdjustable()) {
                actions.add(Action.AdjustTip);
            }
        }
        return actions;
    }

    /**
     * An order counts as system when it is an additional payment or holds any item whose source is
     * a booking deposit.
     */
    public boolean isSystem() {
        boolean isBookingDeposit = ListHelper.firstOrDefault(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem item) {
                return item.getItemSource() == DBOrderItem.ItemSource.BookingDeposit;
            }
        }) != null;

        return isAdditionalPayment() || isBookingDeposit;
    }

    //region Charity
    public void setCharityAmount(Double charityAmount) {
        this.charityAmount = Money.roundToCents(charityAmount);
    }

    /**
     * A null charity amount reads as 0.0, so callers never get null.
     */
    public Double getCharityAmount() {
        if (this.charityAmount == null) {
            return 0.0;
        }
        return this.charityAmount;
    }

    public boolean isCharityPresent() {
        return this.getCharityAmount() > 0;
    }

    public void addCharityItemIfNeeded() {
        final DBCompany company = DBCompany.currentCompany();

        // There is nothing to do without a positive charity amount or a current company. A missing
        // charity product service also ends the method quietly.
        if (!isCharityPresent() || company == null) {
            return;
        }

        final DBCompany.CharitySettings charitySettings = company.getCharitySettings();
        final DBProductService charityProductService = charitySettings.getDBProductService();

        if (charityProductService == null) {
            return;
        }

        final String charityTitle = charitySettings.title;
        final double charityAmount = getCharityAmount();

        // The payment is looked up before the item exists. It is matched by comparing both amounts
        // rounded to cents, and the first match wins.
        final DBPayment relatedCharityPayment = ListHelper.firstOrDefault(
                getPayments(),
                item -> Money.roundToCents(item.getCharityAmount()) == Money.roundToCents(charityAmount));

        try {
            forceOrderChanges(() -> {
                try {
                    DBOrderItem charityItem = addProductService(charityProductService, false, false);
                    if (!TextUtils.isEmpty(charityTitle)) {
                        charityItem.name = charityTitle;
                    }
                    charityItem.itemSource = DBOrderItem.ItemSource.Charity.getValue();
                    // The price must be read before the charity amount is cleared two lines below.
                    // Otherwise getCharityAmount() returns 0.0 and the item is priced at zero.
                    charityItem.setPrice(getCharityAmount());
                    charityItem.setTaxExempt(true);
                    charityItem.setDisableAutomatedDiscounts(true);
                    addItem(charityItem);
                    // Clearing the amount makes isCharityPresent() false afterwards, so a second
                    // call will not add another charity item.
                    setCharityAmount(null);
                    if (relatedCharityPayment != null) {
                        relatedCharityPayment.setCharityOrderItemMId(charityItem.mobileId);
                    }
                } catch (Exception e) {
                    // The failure is reported here and rethrown, so forceOrderChanges sees the
                    // block fail. The outer catch then ignores the rethrow, and the caller never
                    // gets an exception.
                    ICAlertDialog.reportException(e);
                    throw new RuntimeException("Failed to add charity item", e);
                }
            }, false);
        } catch (RuntimeException e) {
            // already reported inside the change block
        }
    }

    //endregion

    public Integer getAssignedTaxCategoryId() {
        return this.assignedTaxCategoryId;
    }

    public void setAssignedTaxCategoryId(final Integer assignedTaxCategoryId) {
        this.assignedTaxCategoryId = assignedTaxCategoryId;
        // The cached category belongs to the old id, so it is dropped to force a fresh lookup.
        this.mCachedTaxCategory = null;
    }

    public boolean forceApplyCdp() {
        return getCustomAttributes().includeServiceFeeForRefund;
    }
    public boolean isCdpEnabled() {
        final DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return false;
        }

        // CDP requires both the company setting and this order's flag, and it is always off for
        // refunds.
        boolean isEnabled = company.isCdpEnabled() && this.cdpEnabled && !this.isRefund();

        return isEnabled;
    }

    public boolean isCdpEnabled(PaymentMethod paymentMethod) {
        return paymentMethod != null && isCdpEnabled() && paymentMethod.isServiceFeeSupported();
    }

    public boolean isCdpEnabled(PaymentMethod.Type paymentMethodType) {
        return isCdpEnabled() && paymentMethodType.isServiceFeeSupported();
    }

    public void setCdpEnabled(final boolean cdpEnabled) {
        // Setting the same value returns early, so onOrderChanged() runs only on a real change.
        if (cdpEnabled == this.cdpEnabled) {
            return;
        }
        this.cdpEnabled = cdpEnabled;
        this.onOrderChanged();

    }

    /**
     * Never returns null. When no ids are stored, the new empty list is not saved back, so adding
     * to it changes nothing.
     */
    public List<Integer> getPendingDiscountsIds() {
        List<Integer> ids = getCustomAttributes().pendingDiscounts;
        if (ids == null) {
            ids = new ArrayList<>();
        }
        return ids;
    }

    /**
     * Rebuilds the cache from the stored ids whenever the cache is null or empty. Null ids and ids
     * with no matching discount are skipped. If nothing is stored, a new unsaved list is returned.
     */
    private List<DBDiscount> getPendingDiscounts() {
        if(mPendingDiscounts == null || mPendingDiscounts.isEmpty()) {
            List<Integer> pendingDiscounts = getCustomAttributes().pendingDiscounts;
            if (pendingDiscounts != null && !pendingDiscounts.isEmpty()) {
                mPendingDiscounts = new ArrayList<>();
                for(Integer discountId: pendingDiscounts) {
                    if (discountId == null) {
                        continue;
                    }
                    DBDiscount discount = SyncableEntity.findById(DBDiscount.class, discountId);
                    if (discount != null) {
                        mPendingDiscounts.add(discount);
                    }
                }

                return mPendingDiscounts;
            }
        } else {
            return mPendingDiscounts;
        }

        return new ArrayList<>();
    }

    private void addPendingDiscount(DBDiscount discount) {
        List<DBDiscount> discounts = getPendingDiscounts();
        // When nothing was pending, this adds to a fresh list, and setPendingDiscounts below makes
        // that list the cache.
        discounts.add(discount);

        setPendingDiscounts(discounts);
    }

    /**
     * The ids written to the custom attributes are the discounts' serverId values. An empty or
     * null list stores null rather than an empty list.
     */
    private void setPendingDiscounts(List<DBDiscount> discounts) {
        mPendingDiscounts = discounts;

        List<Integer> ids = null;
        if(mPendingDiscounts != null && !mPendingDiscounts.isEmpty()) {
            ids = ListHelper.select(mPendingDiscounts, new ListHelper.ItemDelegate<DBDiscount, Integer>() {
                @Override
                public Integer getItem(DBDiscount item) {
                    return item.serverId;
                }
            });
        }
        getCustomAttributes().pendingDiscounts = ids;

    }
    /**
     * Only keeps the given reference. The list is not copied or persisted.
     */
    public void seDepositOrders(List<DBOrder> depositOrders) {
        mDepositOrders = depositOrders;
    }

    public List<DBOrder> getDepositOrders() {
        return mDepositOrders;
    }

    /**
     * Never returns null. When nothing is stored, the new empty map is not saved back to the
     * custom attributes.
     */
    public Map<Integer, Integer> getAutoDiscountsQuantity() {
        Map<Integer, Integer> autoDiscountsQuantity = getCustomAttributes().autoDiscountsQuantity;
        if (autoDiscountsQuantity == null) {
            autoDiscountsQuantity = new HashMap<>();
        }
        return autoDiscountsQuantity;
    }

    public void adjustObligationIfNeeded() {
        final DBOrder returnedOrder = getReturnedOrder();
        // Adjust only for a return whose original order still has an unpaid balance. Otherwise any
        // existing PayLater payment keeps its amount.
        if (isReturn && returnedOrder != null && returnedOrder.balance > 0) {
            DBPayment payLaterPayment = ListHelper.firstOrDefault(getPayments(), new ListHelper.ItemDelegate<DBPayment, Boolean>() {
                @Override
                public Boolean getItem(DBPayment item) {
                    return item.getPaymentType() == PaymentMethod.Type.PayLater;
                }
            });
            if (payLaterPayment == null) {
                payLaterPayment = new DBPayment();
                payLaterPayment.paymentMethodId = PaymentMethod.Type.PayLater.getId();
                // The added PayLater entry is created already void and marked refunded, so it
                // records the reduced obligation rather than a collected payment.
                payLaterPayment.setIsVoid(true);
                payLaterPayment.paymentStatusId = DBPayment.PaymentStatus.REFUNDED.id;

                getPayments().add(payLaterPayment);
            }

            double total = getTotal();
            // Only a negative total is owed back. The amount is capped by what the returned order
            // still owes. For example, a total of -50.00 against a balance of 30.00 gives 30.00,
            // and a total of 20.00 gives 0.
            payLaterPayment.paymentAmount = Money.roundToCents(Math.min(total < 0 ? Math.abs(total) : 0, returnedOrder.balance));
        }
    }

    public DBOrder getOriginalPayLaterOrder() {
        return getOriginalPayLaterOrder(null);
    }

    public BillInfo createBillInfo(final int billNumber) {
        BillInfo billInfo = new BillInfo(billNumber);

        billInfo.orderItems = ListHelper.filter(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem item) {
                // Items with no split bill number belong to every bill, so each bill built here
                // includes them.
                return item.splitBillNumber == null || Objects.equals(item.splitBillNumber, billNumber);
            }
        });

        for (DBOrderItem item : billInfo.orderItems) {
            // Each bill item is recalculated before its taxes and totals are generated from it.
            item.recalculateTotal(true);
        }

        billInfo.tips = ListHelper.filter(getTips(), new ListHelper.ItemDelegate<DBTip, Boolean>() {
            @Override
            public Boolean getItem(DBTip item) {
                return item.splitBillNumber == null || Objects.equals(item.splitBillNumber, billNumber);
            }
        });

        billInfo.payments = ListHelper.filter(getPayments(), new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment item) {
                return item.splitBillNumber == null || Objects.equals(item.splitBillNumber, billNumber);
            }
        });

        billInfo.orderTaxes = generateItemsTaxes(billInfo.orderItems, null);

        billInfo.tipsAmount = sumTips(billInfo.tips);

        // This throwaway order holds only this bill's lists, so prepareTotals computes figures for
        // this bill alone. It does not alter this order's own lists.
        DBOrder billTempOrder = new DBOrder();
        billTempOrder.customAttributes = customAttributes;
        billTempOrder.mItems = billInfo.orderItems;
        billTempOrder.mTips = billInfo.tips;
        billTempOrder.mPayments = billInfo.payments;
        billTempOrder.mOrderTaxes = billInfo.orderTaxes;
        billTempOrder.tips = billInfo.tipsAmount;

        billTempOrder.prepareTotals();

        int nSplitNumber = getCheckSplitCount();
        // With a single check the bill is charged the temporary order's own charge total.
        // Otherwise the bill total is split further below.
        if (nSplitNumber == 1) {
            billInfo.chargeTotal = billTempOrder.getChargeTotal();
        } else {
            double total = Money.roundToCents(billTempOrder.calculateTotal(false));
            if (isPaymentsSplitted) {
                // With split payments the bill total is divided again by the payment split count.
                // For example, 100.00 over 3 gives 33.33.
                total = Money.roundToCents(total / getPaymentSplitNumber());
            }

            total = Money.roundToEven(total, nSplitNumber, billNumber == 0);
            // Tips are added after the split and rounding, so they are never divided.
            billInfo.chargeTotal = Money.add(total, billInfo.tipsAmount);
        }

        billInfo.billTempOrder = billTempOrder;

        return billInfo;
    }

    public static class BillInfo {

        public final int billNumber;

        public List<DBOrderItem> orderItems;

        public List<DBOrderTax> orderTaxes;

        public double chargeTotal;

        public List<DBTip> tips;

        public double tipsAmount;

        public List<DBPayment> payments;

        public DBOrder billTempOrder;

        /**
         * Only billNumber is fixed; the lists, totals and billTempOrder stay null or 0 until a
         * caller assigns them.
         */
        public BillInfo(int billNumber) {
            this.billNumber = billNumber;
        }
    }

    public OrderCustomAttributes getCustomAttributes() {
        // The JSON is parsed once. After customAttributes is reassigned, call
        // reloadCustomAttributes, or the stale parsed copy keeps being returned.
        if (mCustomAttributesCache == null) {
            mCustomAttributesCache = OrderCustomAttributes.fromJson(this.customAttributes);
        }

        return mCustomAttributesCache;
    }

    public void reloadCustomAttributes() {
        mCustomAttributesCache = null;
    }

    public int getTransactionAttempt(PaymentMethod paymentMethod) {
        OrderCustomAttributes customAttributes = getCustomAttributes();
        if (customAttributes.transactionAttempts != null) {
            Integer attempt = customAttributes.transactionAttempts.get(paymentMethod.getId());
            if (attempt != null) {
                return attempt;
            }
        }

        return 0;
    }

    public int incrementTransactionAttempt(PaymentMethod paymentMethod) {
        OrderCustomAttributes customAttributes = getCustomAttributes();
        // A missing map is created here. Changes land on the cached attributes object, not on the
        // customAttributes string.
        HashMap<Integer, Integer> attempts = customAttributes.transactionAttempts;
        if (attempts == null) {
            attempts = new HashMap<>();
        }

        Integer paymentMethodId = paymentMethod.getId();
        Integer attempt = attempts.get(paymentMethodId);
        if (attempt == null) {
            attempt = 0;
        }

        // The stored value is the new count. For example, a first attempt for a method stores and
        // returns 1.
        attempts.put(paymentMethodId, ++attempt);
        customAttributes.transactionAttempts = attempts;

        return attempt;
    }

    public double getOrderPackageItemsQuantity(final Integer orderPackageItemId, final Long itemId) {
        return ListHelper.sumDouble(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Double>() {
            @Override
            public Double getItem(DBOrderItem item) {
                // orderPackageItemId must not be null. The item whose mobileId equals itemId is
                // left out, so the sum covers only the other redemptions of the same package item.
                if (item.isPrepaidPackageRedemption() && orderPackageItemId.equals(item.orderPackageItemId)
                        && !item.mobileId.equals(itemId)) {
                    return item.redemptionQuantity;
                }

                return 0.0;
            }
        });
    }

    public boolean hasMemberships() {
        return ListHelper.contains(getItems(), item -> item.getMembershipActivation() != null);
    }

    public void setAutoDiscountQuantity(DBDiscount discount, Integer quantity) {
        Map<Integer, Integer> quantityMap = getAutoDiscountsQuantity();
        // A discount without a server id is keyed as 0, so all such discounts share one entry.
        quantityMap.put(discount.serverId == null ? 0 : discount.serverId, quantity);

        setAutoDiscountsQuantityMap(quantityMap);
    }

    public void setAutoDiscountsQuantityMap(Map<Integer, Integer> quantities) {
        getCustomAttributes().autoDiscountsQuantity = quantities;
    }

    public void setPrinceIncludeTax(boolean isPriceIncludeTax) {
        this.isPriceIncludeTax = isPriceIncludeTax;
    }

    public boolean isPriceIncludeTax() {
        return isPriceIncludeTax;
    }

    public void applyRestriction(DBCartRestriction cartRestriction, List<DBOrderItem> items) {
        // Applying the same restriction again replaces its stored item list. Items from the
        // earlier list keep the restriction until clearAppliedRestrictions runs.
        mAppliedRestrictions.put(cartRestriction, items);
        for (DBOrderItem item : items) {
            item.applyRestriction(cartRestriction);
        }
    }

    public Map<DBCartRestriction, List<DBOrderItem>> getAppliedRestrictions() {
        return mAppliedRestrictions;
    }

    public void clearAppliedRestrictions() {
        mAppliedRestrictions.clear();

        for (DBOrderItem item : getItems()) {
            item.clearAppliedRestrictions();
        }
    }

    public boolean addAndApplyDiscounts(List<String> couponCodes, boolean allowDuplicates) {
        return addAndApplyDiscounts(couponCodes, getAppliedDiscounts(), allowDuplicates, true);
    }

    public boolean addAndApplyDiscounts(List<String> couponCodes, final List<DBDiscount> discounts, boolean allowDuplicates, boolean callOnOrderChanged) {
        // An empty list returns false without reapplying discounts or raising onOrderChanged.
        if (couponCodes.isEmpty()) {
            return false;
        }

        boolean anyAdded = false;

        for (String couponCode : couponCodes) {
            final DBDiscount discount = DBDiscount.findByCouponCode(couponCode);
            if (discount == null) {
                continue;
            }

            // Duplicates are judged by serverId against the passed list. That list is modified in
            // place as discounts are added.
            if (!allowDuplicates) {
                DBDiscount foundItem = ListHelper.firstOrDefault(discounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                    @Override
                    public Boolean getItem(DBDiscount item) {
                        return Objects.equals(item.serverId, discount.serverId);
                    }
                });

                if (foundItem != null) {
                    continue;
                }
            }

            discounts.add(discount);
            anyAdded = true;
        }

        // Discounts are reapplied even when no coupon was added.
        applyDiscounts(discounts, callOnOrderChanged);
        return anyAdded;
    }

    public void applyDiscounts(List<DBDiscount> discounts) {
        applyDiscounts(discounts, true);
    }

    public void applyDiscounts(List<DBDiscount> discounts, boolean callOnOrderChanged) {
        // An empty list clears order-level discounts on every item and sets the cleared flag. A
        // non-empty list is queued on top of whatever is already in mDiscountsToApply.
        setPendingDiscounts(null);

        if (discounts.isEmpty()) {
            clearOrderLevelDiscounts();
        } else {
            mDiscountsToApply.addAll(discounts);
        }

        if (callOnOrderChanged) {
            onOrderChanged();
        }
    }

    public void addToAppliedDiscounts(DBDiscount discount) {
        List<DBDiscount> discounts = getAppliedDiscounts();
        discounts.add(discount);
        applyDiscounts(discounts);
    }

    public void removePaymentDiscount(final DBPayment payment) {
        removeDiscountsWithPredicate(new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
            @Override
            public Boolean getItem(DBDiscount item) {
                return Objects.equals(item.paymentMobileId, payment.mobileId);
            }
        });
    }

    private void removeDiscountsWithPredicate(ListHelper.ItemDelegate<DBDiscount, Boolean> predicate) {
        List<DBDiscount> discounts = getAppliedDiscounts();
        // Only the first matching discount is removed.
        DBDiscount discount = ListHelper.firstOrDefault(discounts, predicate);
        if (discount == null) {
            return;
        }

        discounts.remove(discount);
        applyDiscounts(discounts);
    }

    public List<DBDiscount> getDiscountsToApply() {
        return mDiscountsToApply;
    }

    private void clearOrderLevelDiscounts() {
        mIsDiscountsCleared = true;
        mDiscountsToApply.clear();
        for (DBOrderItem item : getItems()) {
            item.clearOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToOrder);
        }
    }

    public boolean isDiscountsCleared() {
        return mIsDiscountsCleared;
    }

    public int getValidationParam() {
        return mCurrentOrderValidationParam;
    }

    public void setValidationParam(int param) {
        mCurrentOrderValidationParam = param;
    }

    public void excludeFromValidationParam(int param) {
        mCurrentOrderValidationParam &= ~param;
    }

    public void addToValidationParam(int param) {
        mCurrentOrderValidationParam |= param;
    }

    public boolean isRainCheckRefund() {
        return mIsRainCheckRefund;
    }

    public void setIsRainCheckRefund(boolean value) {
        mIsRainCheckRefund = value;
    }

    public boolean isHstRebateEligible() {
        return mIsHstRebateEligible;
    }

    public void setHstRebateEligible(boolean isEligible) {
        mIsHstRebateEligible = isEligible;
    }

    public boolean isEligibleForTips() {
        DBTipSettings tipSettings = DBTipSettings.currentTipSettings();
        // Tips can be offered only once: no payment carries a tip yet, tips is still 0, the order
        // is not split or an additional payment, and there is something to pay.
        return tipSettings.tipsEnabled &&
                getPaymentsWithTips().isEmpty() &&
                !isPaymentsSplitted &&
                !isAdditionalPayment() &&
                getTotalToPay() > 0 &&
                getTipEligibleSubTotal() > 0 &&
                tips == 0;
    }

    public List<DBOrderItem> getItemsWithEztProCheckIns() {
        List<DBOrderItem> result = new ArrayList<>();

        for (DBOrderItem item : getItems()) {
            if (item.hasEztProCheckIns()) {
                result.add(item);
            }
        }

        return result;
    }

    public void setPaymentSplitNumber(Integer splitNumber) {
        // Null, 0 or 1 all mean no split. Any change resets the finished flag and the next payment
        // date.
        if (splitNumber != null && splitNumber > 1) {
            paymentsSplitNumber = splitNumber;
        } else {
            paymentsSplitNumber = null;
        }

        isPaymentsSplitted = paymentsSplitNumber != null;
        isPaymentsSplitFinished = false;
        nextPaymentDate = null;
    }

    public Integer getPaymentSplitNumber() {
        return paymentsSplitNumber;
    }

    public Boolean isInstallmentsAllowed() {

        DBCompany company = DBCompany.currentCompany();
        if (company == null || !company.isInstallmentsAllowed) {
            return false;
        }

        //return false if a customer is not valid
        if (!DBCustomer.isValidCustomer(getCustomer())) {
            return false;
        }

        // The stored total field is used here, not a fresh calculation.
        if (total <= 0d) {
            return false;
        }

        boolean anyRentalOrMembershipItems = anyRentalOrMembershipItems();
        boolean anyInstallmentsItems = anyInstallmentsItems();

        return !anyRentalOrMembershipItems && anyInstallmentsItems;
    }

    public boolean anyInstallmentsItems() {
        for (DBOrderItem orderItem : getItems()) {
            DBProductService productService = orderItem.getProductService();
            if (productService != null && productService.qualifiedForInstallment) {
                return true;
            }
        }

        return false;
    }

    public boolean anyRentalOrMembershipItems() {
        for (DBOrderItem orderItem : getItems()) {
            DBProductService productService = orderItem.getProductService();

            // Any positive rmptProductTypeId counts. A null or zero id does not.
            if (productService != null && productService.rmptProductTypeId != null && productService.rmptProductTypeId > 0) {
                return true;
            }
        }

        return false;
    }

    public void onOrderChanged() {
        DeviceManager.assertError(isFinalized() || !isChangesAllowed(), DeviceManager.AssertionType.OrderEditingNotAllowed);

        // Both values are captured before the first recalculation, so they reflect the discount
        // state as it was when the change came in.
        boolean willDiscountProbablyBeInvalidated = willDiscountProbablyBeInvalidated();
        List<Integer> pendingDiscounts = getPendingDiscountsIds();

        recalculateDiscount();

        // If discount was or might have been invalidated, let every item recalculate and then recalculate discount again
        if (willDiscountProbablyBeInvalidated || didPendingDiscountsChange(pendingDiscounts)) {
            for (DBOrderItem item : getItems()) {
                item.onItemChanged();
            }

            recalculateDiscount();
        }

        // Taxes and cart restrictions come before prepareTotals. The installment, obligation and
        // redemption adjustments come after it, since they read the new totals.
        generateOrderTaxRecords();
        applyCartRestrictions();
        prepareTotals();
        fixPossibleInstallmentsIssue();
        adjustObligationIfNeeded();
        adjustAstroRedemptionPaymentIfNeeded();

        LogManager.log("Order changed: %s", this);
    }

    public boolean isUnfulfilled() {
        return isUnfulfilled(shippingOptionId, shippingStatusId);
    }

    public boolean isOnline() {
        return isOnline(orderSourceId);
    }

    public static boolean isUnfulfilled(Integer optionId, Integer statusId) {
        int noneOptionId = Shipping.Type.None.id;
        List<Integer> processedStatuses = Arrays.asList(
                Shipping.Status.ShippingNotRequired.getId(),
                Shipping.Status.Shipped.getId(),
                Shipping.Status.Delivered.getId(),
                Shipping.Status.Canceled.getId(),
                Shipping.Status.Undeliverable.getId()
        );
        // Unfulfilled means a shipping option above None and a known status that is not one of the
        // final ones listed. A null option or status is never unfulfilled.
        return optionId != null && optionId > noneOptionId &&
                statusId != null && !processedStatuses.contains(statusId);
    }

    public static boolean isOnline(Integer orderSourceId) {
        return orderSourceId != null &&
                OrderSource.fromId(orderSourceId).isOnline();
    }

    public boolean containsDiscountsWithLimitations() {
        return ListHelper.firstOrDefault(getActiveOrderDiscounts(), new ListHelper.ItemDelegate<DBOrderDiscount, Boolean>() {
            @Override
            public Boolean getItem(DBOrderDiscount item) {
                DBDiscount discount = item.getDiscount();
                return discount != null && discount.getLimitationType() != DBDiscount.LimitationType.Unlimited;
            }
        }) != null;
    }

    public boolean anyDataForHistoricalBasedDiscounts(boolean countItemsInOrder) {
        if (DBCustomer.isValidCustomer(getCustomer())) {
            List<DBOrderItem> orderItems = getItems();

            for (final DBDiscount discount : DBDiscount.getAutomatedDiscounts()) {
                if (discount.getAutomationSettings().type == DBDiscount.AutomationType.ProductBundle) {
                    if (countItemsInOrder) {
                        DBOrderItem item = ListHelper.firstOrDefault(orderItems, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                            @Override
                            public Boolean getItem(DBOrderItem item) {
                                return discount.isProductWithSkuApplicable(item.getProductService());
                            }
                        });
                        if (item != null) {
                            return true;
                        }
                    } else {
                        if (!discount.getAppliedProducts().isEmpty()) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public static String getNextDefaultOrderNumber() {
        // Counts orders created on this device since the start of today. createdOn is compared
        // against the day start in milliseconds.
        String[] filterArgs = {String.format("%s", DateUtil.beginningOfDay(DateUtil.now()).getTime()), ICDevice.getDeviceName()};
        // The number is the configured start count plus one plus today's count. For example, a
        // start of 100 with 4 orders today gives "105".
        String orderNumber = String.valueOf(Settings.getInt("DAILY_ORDER_START_COUNT", 0) + 1 +
                DatabaseUtils.queryNumEntries(ActiveAndroid.getDatabase(), "DBOrder", "createdOn >= ? AND deviceName = ?", filterArgs));
        return orderNumber;
    }

    public static long getNotProcessedOnlineOrdersCount() {
        // Online orders waiting to ship: not on hold, not deleted, with a shipping option, still
        // NotYetShipped, from an eCommerce source.
        return new Select().from(DBOrder.class).where("isOnHold = 0")
                .and("isDeleted = 0")
                .and("shippingOptionId > ?", Shipping.Type.None.id)
                .and("shippingStatusId = ?", Shipping.Status.NotYetShipped.getId())
                .and(String.format("orderSourceId IN (%s)", OrderSource.DisplayOrderSource.eCommerce.getIdsCommaSeparated())).count();
    }

    public boolean isTaxCalculated() {
        return mTaxCalculated;
    }

    public boolean isChangesAllowed() {
        // A null value counts as allowed. Only an explicit false blocks changes.
        return changesAllowed != Boolean.FALSE;
    }

    public void setChangesAllowed(boolean changesAllowed) {
        this.changesAllowed = changesAllowed;
    }

    public Shipping.Status getShippingStatus() {
        return Shipping.Status.withId(shippingStatusId);
    }

    public void setShippingStatus(Shipping.Status status) {
        // The status is copied to every item, so order and items stay in step.
        this.shippingStatusId = status.getId();
        List<DBOrderItem> items = this.getItems();
        for (DBOrderItem item : items) {
            item.setShippingStatus(status);
        }
    }

    public boolean isLocked() {
        return DBEntityLock.isEntityLocked(mobileId);
    }

    public static void finalizeCompletedOrdersIfNeeded() {
        // Only on-hold orders that were inserted and not deleted are candidates.
        List<DBOrder> orders = new Select().from(DBOrder.class).where("isOnHold = 1")
                .and("isInserted = 1")
                .and("isDeleted = 0")
                .execute();

        for (DBOrder order : orders) {
            // The order of the transaction in progress is skipped even when complete.
            // temporaryOrderId must not be null on these orders.
            String currentTemporaryOrderId = Settings.getString("CURRENT_TRANSACTION_ID");
            if (!order.temporaryOrderId.equals(currentTemporaryOrderId) && order.isComplete()) {
                LogManager.log("Auto-finalizing completed order that failed to finalize: %s", order.getDebugDescription());

                order.finalizeAndSave();
            }
        }
    }

    public static DBOrder createEmptyOrder() {
        DBOrder order = new DBOrder();
        DBCompany company = DBCompany.currentCompany();
        if (company != null) {
            // Without a current company, the price-includes-tax flag stays false.
            order.setPrinceIncludeTax(company.isPriceIncludeTax);
        }

        DBCustomer defaultCustomer = DBCustomer.getGuestCustomer();
        if (defaultCustomer != null) {
            order.setCustomer(defaultCustomer);
        }

        // The order source follows the self-ordering setting when the order is created. It is not
        // updated if the setting changes later.
        order.orderSourceId = Settings.getBool("SELF_ORDERING_ACTIVE") ? OrderSource.Kiosk.getId() : OrderSource.NorvaTor.getId();

        return order;
    }

    public static DBOrder createEmptyRestaurantOrder() {
        DBOrder order = createEmptyOrder();
        order.setOrderType(DBOrderType.getDefaultOrderType());
        order.generateOrderReferenceIfNeeded();

        return order;
    }

    public enum DiscountApplyDecision {
        Pending,
        Apply,
        Store
    }

    public DBOrder getOriginalPayLaterOrder(DBOrder order) {
        // Uses the passed order when given, otherwise looks it up by server or mobile id. A result
        // is returned only for an additional payment when pay-later payments are added to the
        // original ticket.
        if (order == null) {
            order = DBOrder.findByIdOrMobileId(DBOrder.class, previousOrderId, previousOrderMobileId);
        }

        if (isAdditionalPayment()
                && DBCompany.getPayLaterBehavior() == DBCompany.PayLaterBehavior.AddToOriginalTicket
                && order != null) {
            return order;
        }
        return null;
    }

    private boolean didPendingDiscountsChange(List<Integer> discountIds) {
        List<Integer> pending = getPendingDiscountsIds();
        return discountIds.size() != pending.size() ||
                (pending.size() > 0 && !pending.containsAll(discountIds));
    }

    private boolean willDiscountProbablyBeInvalidated() {
        List<DBDiscount> autoDiscounts = DBDiscount.getAutomatedDiscounts();

        DBDiscount invalidatingDiscount = ListHelper.firstOrDefault(autoDiscounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
            @Override
            public Boolean getItem(DBDiscount item) {
                return item.getAutomationSettings().invalidateByManualDiscount;
            }
        });

        if (invalidatingDiscount == null) {
            return false; // No automated discounts invalidated by manual ones, skipping
        }

        // Discounts waiting to be applied or already cleared at order level count as invalidation,
        // so the item check is skipped.
        boolean alreadyCleared = getDiscountsToApply().size() > 0 || isDiscountsCleared();
        if (alreadyCleared) {
            return true; // Discounts already cleared or waiting to be applied
        }
        return ListHelper.firstOrDefault(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem item) {
                return item.isItemLevelDiscountsCleared() || item.anyItemLevelDiscountsToApply();
            }
        }) != null;
    }

    private void fixPossibleInstallmentsIssue() {
        // Split payments are reset when the order has no valid customer, a total of zero or less,
        // rental or membership items, or no installment items.
        if (isPaymentsSplitted && (
                !DBCustomer.isValidCustomer(getCustomer()) ||
                total <= 0 ||
                anyRentalOrMembershipItems() ||
                !anyInstallmentsItems()
        )) {
            setPaymentSplitNumber(null);
        }
    }

    public void setTaxExempt(boolean taxExempt) {
        // Skips only when both the flag and mTaxCalculated already match. An order loaded with
        // isTaxExempt true still has mTaxCalculated false, so the first setTaxExempt(true) still
        // pushes the exemption to every item.
        if (isTaxExempt == taxExempt && mTaxCalculated == taxExempt) return;

        isTaxExempt = taxExempt;

        mTaxCalculated = taxExempt;

        for (DBOrderItem orderItem : this.getItems()) {
            orderItem.setTaxExempt(taxExempt);
            orderItem.onItemChanged();
        }

        onOrderChanged();
    }

    public boolean isTaxExempt() {
        return isTaxExempt;
    }

    public boolean isDisableAutomatedDiscounts() {
        return isDiscountsAutomationDisabled;
    }

    public void setDisableAutomatedDiscounts(boolean disable) {
        if (isDiscountsAutomationDisabled == disable) return;

        isDiscountsAutomationDisabled = disable;

        onOrderChanged();
    }

    private String getOrderSelection() {
        // Items are matched by mobile id, and also by server id once the order has one, so rows
        // saved before and after sync are both found.
        String result = String.format("orderMobileId = %s", this.mobileId);
        if (this.serverId != null) {
            result = String.format("(%s OR orderId = %s)", result, this.serverId);
        }
        return result;
    }

    /**
     * Loaded once and then changed in place by add, remove and void. Call reloadItems to read the
     * database again.
     */
    public List<DBOrderItem> getItems() {
        if (mItems == null) {
            mItems = new Select()
                    .from(DBOrderItem.class)
                    .where(getOrderSelection())
                    .and("isDeleted = 0")
                    .orderBy("itemPutOnHoldDate DESC")
                    .execute();
        }

        return mItems;
    }

    private List<DBOrderItem> getVoidedItems() {
        if (mVoidedItems == null) {
            mVoidedItems = new Select()
                    .from(DBOrderItem.class)
                    .where(getOrderSelection())
                    .and("isDeleted = 1")
                    .orderBy("itemPutOnHoldDate DESC")
                    .execute();
        }

        return mVoidedItems;
    }

    public void reloadItems() {
        mItems = null;
        mVoidedItems = null;
    }

    public void resetItemsProcessing() {
        // All items are saved in one transaction, so either every processing date is cleared or
        // none is.
        ActiveAndroid.beginTransaction();
        try {
            for (DBOrderItem item : getItems()) {
                // Items can be marked deleted in memory after they were loaded as undeleted, so
                // the flag is checked again here.
                if (item.isDeleted) continue;
                item.processingEndDate = null;
                item.saveWithoutRelations();
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Computed once and cached. Later payment changes are not reflected until the order object is
     * recreated.
     */
    public List<DBOrderItem> restoreAccountReceivableItems() {
        if (mAccountReceivableItems != null) return mAccountReceivableItems;

        mAccountReceivableItems = new ArrayList<>();

        List<DBPayment> payments = getPayments();
        List<DBPayment> arPayments = ListHelper.filter(payments, new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment item) {
                return item.originalOrderId != null;
            }
        });

        if (!arPayments.isEmpty()) {
            Map<Integer, List<DBPayment>> arPaymentsGrouped = ListHelper.groupBy(arPayments, new ListHelper.ItemDelegate<DBPayment, Integer>() {
                @Override
                public Integer getItem(DBPayment item) {
                    return item.originalOrderId;
                }
            });
            // One synthetic unpaid-balance item per original order, priced at the sum of its
            // payments. Payments of 10 and 15 for order 42 give one item of 25. These items are
            // never added to the order's item list.
            for (Map.Entry<Integer, List<DBPayment>> entry : arPaymentsGrouped.entrySet()) {
                DBOrderItem arItem = new DBOrderItem();
                arItem.quantity = 1;
                arItem.itemSource = DBOrderItem.ItemSource.UnpaidBalance.getValue();
                arItem.name = String.format(
                        LocalizationManager.getString(R.string.unpaid_balance_for_order_format),
                        entry.getKey()
                );
                arItem.setPrice(ListHelper.sumDouble(entry.getValue(), new ListHelper.ItemDelegate<DBPayment, Double>() {
                    @Override
                    public Double getItem(DBPayment item) {
                        return item.paymentAmount;
                    }
                }));
                arItem.setTotal(arItem.getPrice());

                mAccountReceivableItems.add(arItem);
            }
        }

        return mAccountReceivableItems;
    }

    public List<DBOrderDiscount> getOrderDiscounts() {
        List<DBOrderDiscount> allDiscounts = new ArrayList<>();

        for (DBOrderItem orderItem : getItems()) {
            allDiscounts.addAll(orderItem.getOrderDiscounts(null));
        }

        return allDiscounts;
    }

    public List<DBOrderDiscount> getActiveOrderDiscounts() {
        List<DBOrderDiscount> allDiscounts = new ArrayList<>();

        for (DBOrderItem orderItem : getItems()) {
            allDiscounts.addAll(orderItem.getActiveOrderDiscounts(null));
        }

        return allDiscounts;
    }

    public List<DBCustomerSale> getCustomerSales() {
        From query = new Select()
                .from(DBCustomerSale.class)
                .where("orderMobileId = ?", mobileId);
        if (serverId != null) {
            query = query.or("orderId = ?", serverId);
        }
        return query.execute();
    }

    public List<DBBooking> getBookings() {
        From query = new Select()
                .from(DBBooking.class)
                .where("orderMId = ?", mobileId)
                .and("isDeleted = 0");
        if (serverId != null) {
            query = query.or("orderId = ?", serverId);
        }
        return query.execute();
    }

    public DBBooking getFirstBooking() {
        From query = new Select()
                .from(DBBooking.class)
                .where("orderMId = ?", mobileId)
                .and("isDeleted = 0");
        if (serverId != null) {
            query = query.or("orderId = ?", serverId);
        }
        return (DBBooking) query.executeSingle();
    }

    public DBBooking getFirstDepositedBooking() {
        From query = new Select()
                .from(DBBooking.class)
                .where("depositOrderMId = ?", mobileId);
        if (serverId != null) {
            query = query.or("depositOrderId = ?", serverId);
        }
        return (DBBooking) query.executeSingle();
    }

    public List<DBBookingAddon> getAddons() {
        From query = new Select()
                .from(DBBookingAddon.class)
                .where("orderMId = ?", mobileId);
        if (serverId != null) {
            query = query.or("orderId = ?", serverId);
        }
        return query.execute();
    }

    public List<DBSpecialOrder> getSpecialOrders() {
        return getSpecialOrders(true);
    }

    public List<DBSpecialOrder> getSpecialOrders(boolean excludeDeleted) {
        From query = new Select()
                .from(DBSpecialOrder.class);

        if (serverId != null) {
            // The OR is in parentheses so the isDeleted filter below applies to both id matches.
            query = query.where("(orderMId = ? OR orderId = ?)", mobileId, serverId);
        } else {
            query = query.where("orderMId = ?", mobileId);
        }

        if (excludeDeleted) {
            query = query.and("isDeleted = 0");
        }

        return query.execute();
    }

    public List<DBBooking> getDepositedBookings() {
        From query = new Select()
                .from(DBBooking.class)
                .where("depositOrderMId = ?", mobileId);
        if (serverId != null) {
            query = query.or("depositOrderId = ?", serverId);
        }
        return query.execute();
    }

    public List<DBBooking> getLinkedBookings() {
        List<Long> bookingMobileIds = new ArrayList<>();
        for (DBOrderItem item : getItems()) {
            if (item.bookingMId != null) {
                bookingMobileIds.add(item.bookingMId);
            }
        }
        return new Select()
                .from(DBBooking.class)
                .where(DBManager.buildInClause("mobileId", bookingMobileIds.size()), bookingMobileIds.toArray())
                .execute();
    }

    public List<DBWalkInCustomer> getCheckIns() {
        From query = new Select()
                .from(DBWalkInCustomer.class)
                .where("orderMId = ?", mobileId);
        if (serverId != null) {
            query = query.or("orderId = ?", serverId);
        }
        return query.execute();
    }

    public List<DBDiscount> getAppliedDiscounts() {
        return getAppliedDiscounts(true);
    }

    public List<DBDiscount> getAppliedDiscounts(boolean includePending) {
        List<DBDiscount> result = new ArrayList<>();

        List<DBOrderDiscount> allOrderDiscounts = new ArrayList<>();
        for (DBOrderItem item : getItems()) {
            // Items that do not allow discounts add nothing to the applied order-level discounts.
            if (!item.isDiscountAllowed()) continue;

            allOrderDiscounts.addAll(item.getActiveOrderDiscounts(
                    DBOrderDiscount.AssignmentType.AssignedToOrder
            ));
        }

        Map<Integer, List<DBOrderDiscount>> groupedByOrderGroup = ListHelper.groupBy(allOrderDiscounts, new ListHelper.ItemDelegate<DBOrderDiscount, Integer>() {
            @Override
            public Integer getItem(DBOrderDiscount item) {
                return item.orderGroup;
            }
        });
        List<Integer> orderGroups = new ArrayList<>(groupedByOrderGroup.keySet());
        // Groups are visited in ascending order, and only the first discount of each group stands
        // for it, so each group adds at most one discount. Pending discounts follow after all of
        // them.
        Collections.sort(orderGroups);

        for (Integer orderGroup : orderGroups) {
            DBOrderDiscount orderDiscount = groupedByOrderGroup.get(orderGroup).get(0);

            DBDiscount discount = orderDiscount.getDiscount();
            if (discount != null) {
                result.add(discount);
            }
        }

        if (includePending) {
            result.addAll(getPendingDiscounts());
        }

        return result;
    }

    public Map<Integer, DiscountApplyDecision> getDiscountApplyDecisions() {
        return getCustomAttributes().discountApplyDecisions;
    }

    public Map<Integer, DiscountApplyDecision> getDiscountApplyDecisions(DiscountApplyDecision decision) {
        // Returns a new filtered map; changing it does not change the decisions stored in the
        // custom attributes.
        Map<Integer, DiscountApplyDecision> result = new HashMap<>();

        Map<Integer, DiscountApplyDecision> decisions = getDiscountApplyDecisions();
        for (Map.Entry<Integer, DiscountApplyDecision> entry : decisions.entrySet()) {
            if (entry.getValue() == decision) {
                result.put(entry.getKey(), entry.getValue());
            }
        }

        return result;
    }

    public void setDiscountApplyDecisions(Map<Integer, DiscountApplyDecision> decisions) {
        getCustomAttributes().discountApplyDecisions = decisions;
    }

    public void addItem(DBOrderItem item) throws Exception {
        addItem(item, true);
    }

    public void addItem(DBOrderItem item, boolean notifyChanged) throws Exception {
        // createdOn is stamped only when the first item goes into an order that has never been
        // saved.
        if (getItems().isEmpty() && getId() == null) {
            createdOn = DateUtil.sqlNow();
        }
        // New items are inserted at the front of the list.
        addItem(item, 0, notifyChanged);
    }

    private void addItem(DBOrderItem item, int position) throws Exception {
        addItem(item, position, true);
    }

    public void addItem(DBOrderItem item, int position, boolean notifyChanged) throws Exception {
        // Rejects the item before anything is changed, so a refused add leaves the order
        // untouched.
        if (!isChangesAllowed()) {
            LogManager.log("Failed to add item %s because no changes allowed in the order now", item);
            throw new Exception(LocalizationManager.getString(R.string.no_changes_allowed));
        }

        // Punchh discounts are dropped on every add, and Astro rewards are marked as not
        // requested, because the item set has changed.
        removePunchhDiscounts();

        item.setOrder(this);

        getItems().add(position, item);
        applyAdditionalItemSetup(item);

        item.onItemChanged();

        LogManager.log("Item: %s added to order %s", item, this);

        DBDiscount.createSaleDiscount(item);

        setAstroRewardsRequested(false);

        onItemAdded(item);

        if (notifyChanged) {
            onOrderChanged();
        }
    }

    private void onItemAdded(DBOrderItem orderItem) {
        Intent intent = new Intent("ORDER_ITEM_ADDED");
        // The broadcast carries the order and the item as serializable extras.
        intent.putExtra("ORDER_EXTRA", this);
        intent.putExtra("ORDER_ITEM_EXTRA", orderItem);
        BroadcastManager.sendBroadcast(intent);
    }

    public void addItems(DBOrderItem baseItem, List<DBOrderItem> items, boolean notifyChanged) throws Exception {
        int position = baseItem == null ? -1 : getItems().indexOf(baseItem);
        for (DBOrderItem item : items) {
            // position starts one before the base item, so the items land right after it in the
            // given order; with base at index 2, two items go to 3 and 4. A null base item, or one
            // not in the list (indexOf gives -1), puts them at 0, 1 and so on.
            addItem(item, ++position, false);
        }

        if (notifyChanged) {
            onOrderChanged();
        }
    }

    public void removeItem(DBOrderItem item) {
        removeItem(item, true);
    }

    public void removeItem(DBOrderItem item, boolean notifyChanged) {
        removePunchhDiscounts();

        List<DBOrderItem> items = getItems();

        if (item.isMeal) {
            // Removing a meal also deletes all of its side items.
            List<DBOrderItem> sides = getMealSidesItems(item.mealGroupNumber);
            for (DBOrderItem side : sides) {
                side.deleteWithRelations();
                items.remove(side);

                LogManager.log("Meal side item: %s removed from order %s", side, this);
            }
        }

        if (item.isService) {
            removeBookingFromItem(item);
        }

        item.deleteWithRelations();

        // This check runs before items.remove(item), so the removed item is skipped by identity.
        // If no other item allows discounts, the applied discounts are moved to pending so they
        // are not lost with the last eligible item.
        boolean willBeNoOtherItemsAllowingDiscounts = true;
        for (DBOrderItem existingItem : items) {
            if (item == existingItem) continue;

            if (existingItem.isDiscountAllowed()) {
                willBeNoOtherItemsAllowingDiscounts = false;
                break;
            }
        }

        if (willBeNoOtherItemsAllowingDiscounts) {
            // getAppliedDiscounts still sees the removed item here because it has not been taken
            // out of the list yet.
            setPendingDiscounts(getAppliedDiscounts());
        }

        items.remove(item);

        LogManager.log("Item: %s removed from order %s", item, this);

        Integer psId = item.getProductService() == null ? null : item.getProductService().serverId;
        DBWalkInCustomer.removeCheckInFromOrder(mobileId, item.customerId, item.customerMobileId, psId);

        // Every remaining item recalculates after a removal, since order-level values can depend
        // on the whole item set.
        onAllItemsChanged();

        if (item.canBeProcessed() && shippingOptionId == item.getShippingOption().id) {
            // Reset the order shipping option that matched the removed item
            updateShippingOption(null);
        }

        if (notifyChanged) {
            onOrderChanged();
        }

        // Unsaved orders are left unsaved; only orders already stored are written again.
        if (isSaved()) {
            saveWithRelations();
        }
    }

    private void removeBookingFromItem(DBOrderItem item) {
        List<DBBooking> bookings = item.getBookings();
        // Booking changes are uploaded only if the item had bookings.
        if (bookings.isEmpty()) return;

        for (DBBooking booking : bookings) {
            booking.setOrder(null);
            booking.setOrderItem(null);
            // Each booking is detached from the order and item and goes back to its status from
            // before checkout.
            booking.restorePreCheckoutStatus();
        }

        WalkInAndBookingSyncManager.uploadBookingChanges();
    }

    private void onAllItemsChanged() {
        for (DBOrderItem item : getItems()) {
            item.onItemChanged();
        }
    }

    public List<DBOrderItem> voidItem(DBOrderItem orderItem, DBVoidReason voidReason, DBEmployee employee) {
        List<DBOrderItem> voidedItems = new ArrayList<>();

        // Single item is by default
        voidedItems.add(orderItem);

        // Void whole meal
        if (orderItem.isMeal) {
            List<DBOrderItem> sides = getMealSidesItems(orderItem.mealGroupNumber);
            voidedItems.addAll(sides);
        }

        for (DBOrderItem item : voidedItems) {
            item.voidItem();
            DBVoidReport.createForOrderItem(item, voidReason, employee);
        }

        // Voided items move from the active cache to the voided cache before the order
        // recalculates and saves, so totals no longer include them.
        getVoidedItems().addAll(voidedItems);
        getItems().removeAll(voidedItems);

        onOrderChanged();

        saveWithRelations();

        return voidedItems;
    }

    public List<DBOrderItem> voidOrder(DBVoidReason voidReason, DBEmployee employee) {
        // Collected before previously voided items are merged into the list below, so only items
        // active before this call and sent to the kitchen are returned.
        List<DBOrderItem> sentToKitchenItems = ListHelper.filter(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem orderItem) {
                return !orderItem.isDeleted && orderItem.isSentToKitchen();
            }
        });

        // Previously voided items rejoin the active list so the loop below re-attaches and voids
        // every item of the order.
        getItems().addAll(getVoidedItems());

        forceOrderChanges(new Runnable() {
            @Override
            public void run() {
                // A voided order still gets an order type: the default one, else the first
                // available, else it stays null.
                if (getOrderType() == null) {
                    DBOrderType orderType = DBOrderType.getDefaultOrderType();
                    if (orderType == null) {
                        orderType = DBOrderType.getFirstAvailable();
                    }
                    if (orderType != null) {
                        orderTypeId = orderType.serverId;
                    }
                }

                for (DBOrderItem orderItem : getItems()) {
                    orderItem.setOrder(DBOrder.this);
                    orderItem.voidItem();
                }

                markAsDeleted();

                clearOrderLevelDiscounts();
            }
        });

        finalizeAndSave();

        DBVoidReport.createForOrder(this, voidReason, employee);

        return sentToKitchenItems;
    }

    private int getNextMealGroupNumber() {
        // Highest meal group in use plus one; items without a group count as 0. Groups 1 and 3
        // give 4, and an empty order gives 1.
        final int maxMealId = getItems().size() > 0
                ? ListHelper.maxInt(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Integer>() {
            @Override
            public Integer getItem(DBOrderItem orderItem) {
                return orderItem.mealGroupNumber == null ? 0 : orderItem.mealGroupNumber;
            }
        })
                : 0;

        return maxMealId + 1;
    }

    public DBOrderItem addProductService(DBProductService productService, boolean addToOrder) throws Exception {
        DBCompany currentCompany = DBCompany.currentCompany();
        boolean companyGroupsItems = currentCompany != null && currentCompany.shouldGroupOrderItems();
        // Items are grouped if the company asks for it or the product uses a vendor, even when
        // there is no current company.
        boolean groupItems = companyGroupsItems || productService.useVendor();
        return addProductService(productService, groupItems, addToOrder);
    }

    public DBOrderItem addProductService(DBProductService productService, boolean groupItems, boolean addToOrder) throws Exception {
        if (!isChangesAllowed()) {
            LogManager.log("Failed to add product/service %s because no changes allowed in the order now", productService);
            throw new Exception(LocalizationManager.getString(R.string.no_changes_allowed));
        }

        Integer menuId = null;

        DBOrderItem item = null;
        if (groupItems && productService.canBeGrouped()) {
            if (productService.menuProduct != null) {
                menuId = productService.menuProduct.menuId;
            }
            item = getOrderItemWithProductServiceId(productService.serverId, menuId);
        }
        // An existing item is reused, with its quantity raised by one, only if it has no
        // predefined subtotal, is not part of a kit or meal, has not been sent to the kitchen and
        // is not an Astro reward. Otherwise a new line is created.
        if (item == null
                || item.predefinedSubtotal != null
                || item.kitProductItemId != null
                || item.mealGroupNumber != null
                || item.isSentToKitchen()
                || item.isAstroReward()) {
            item = new DBOrderItem(this);

            item.setProductService(productService);
            item.onItemChanged();

            if (item.isMeal) {
                item.mealGroupNumber = getNextMealGroupNumber();
            }

            applyPreDefinedPriceIfNeeded(item, productService);

            applyItemSourceInfo(item, productService);

            setPreSelectedModifiersIfNeeded(item, productService);

            if (addToOrder) {
                addItem(item);
            } else {
                applyAdditionalItemSetup(item);
            }
        } else {
            item.quantity += 1;
            item.onItemChanged();

            LogManager.log("Item: %s quantity increased in order %s", item, this);

            onOrderChanged();
        }

        return item;
    }

    private void applyAdditionalItemSetup(DBOrderItem item) {
        applyItemTaxSettings(item);
        applyItemSalesPerson(item);
        applyItemDefaultShippingOption(item);
    }

    private void applyItemTaxSettings(DBOrderItem orderItem) {
        // Taxes are reset first so an item moved in from elsewhere does not keep its old tax
        // settings.
        orderItem.resetTaxes();

        if (isTaxExempt()) {
            orderItem.setTaxExempt(isTaxExempt());
        }

        DBTaxCategory orderTaxCategory = getTaxCategory();

        DBProductService productService = orderItem.getProductService();
        // The order's tax category is assigned only to products that have a tax category of their
        // own.
        if (orderTaxCategory != null && productService != null && productService.taxCategoryId != null) {
            orderItem.setAssignedTaxCategory(orderTaxCategory);
        }
    }

    private void applyItemSalesPerson(DBOrderItem orderItem) {
        // The order's salesperson never replaces one already set on the item.
        if (shouldApplySalespersonToAllItems() && orderItem.getSalesPerson() == null) {
            orderItem.setSalesPerson(getSalesperson());
        }
    }

    /**
     * An option already set is never overwritten. Restaurants get no default. A single applicable
     * type is used directly. Otherwise the company's RequireAtCheckout setting wins over the
     * order's own option.
     */
    private void applyItemDefaultShippingOption(DBOrderItem item) {
        if (item.shippingOptionId != null) {
            return;
        }

        if (!DBCompany.getCurrentBusinessType().isRestaurant() && item.canBeProcessed()) {
            List<Shipping.Type> shippingTypes = item.getApplicableShippingTypes();
            if (shippingTypes.isEmpty()) {
                return;
            }
            if (shippingTypes.size() == 1) {
                item.setShippingOption(shippingTypes.get(0));
                return;
            }

            DBCompany company = DBCompany.currentCompany();
            if (company != null && company.getDefaultShippingMethod() == Shipping.Type.RequireAtCheckout) {
                item.setShippingOption(Shipping.Type.RequireAtCheckout);
                return;
            }

            item.setShippingOption(getShippingOption());
        }
    }

    private void applyItemSourceInfo(DBOrderItem item, DBProductService productService) {
        if (productService.itemSource != null) {
            item.itemSource = productService.itemSource;
            item.adId = productService.adId;
            // Source info is cleared once copied, so it is attached to one item only.
            productService.clearItemSourceInfo();
        }
    }

    private void setPreSelectedModifiersIfNeeded(DBOrderItem item, DBProductService productService) {
        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> preSelectedModifiers = productService.getPreSelectedModifiers();
        if (preSelectedModifiers.size() > 0) {
            item.setMenuModifiersItems(preSelectedModifiers);
        }
    }

    private void applyPreDefinedPriceIfNeeded(DBOrderItem item, DBProductService productService) {
        // The zero-price check prevents a division by zero. Example: predefined 5.00 at unit price
        // 2.00 gives quantity 2.5 after rounding. Tare weight is cleared and predefinedPrice is
        // consumed so the next item does not reuse it.
        if (productService.predefinedPrice != null && productService.price.doubleValue() != 0) {
            // quantity is derived from the predefined subtotal and the unit price
            item.quantity = Money.roundDecimalQuantity(productService.predefinedPrice.doubleValue() / productService.price.doubleValue());
            item.predefinedSubtotal = productService.predefinedPrice;
            item.setTareWeight(null);
            productService.predefinedPrice = null;
        }
    }

    private DBOrderItem getOrderItemWithProductServiceId(Integer productId, Integer menuId) {
        for (DBOrderItem item : getItems()) {
            // Prepaid packages, redemptions and refunds never match. A null menuId matches an item
            // on any menu.
            if (!item.isPrepaidPackage() && !item.isPrepaidPackageRedemption() && !item.isRefund()
                    && item.productId.equals(productId) && (menuId == null || menuId.equals(item.menuId))) {
                return item;
            }
        }
        return null;
    }

    public Number getOrderId() {
        // The result is a long in both branches; the server id is used once assigned, otherwise
        // the mobile id.
        return serverId != null ? (long) serverId.intValue() : mobileId.longValue();
    }

    public String getDisplayOrderId() {
        return String.format("#%s", getOrderId());
    }

    public DBCompany getCompany() {
        // The current company comes from the session; any other company is read from the DB and
        // may be null.
        if (Objects.equals(companyId, UserSession.getInstance().getCurrentCompanyId())) {
            return DBCompany.currentCompany();
        } else {
            return new Select()
                         .from(DBCompany.class)
                         .where("id = ?", companyId)
                         .executeSingle();
        }
    }

    public void reloadCustomerData() {
        DBCustomer customer = getCustomer(), loadedCustomer;

        if (customer == null) {
            DBCustomer guestCustomer = DBCustomer.getGuestCustomer();
            if (guestCustomer != null) {
                this.setCustomer(guestCustomer);
            }
            return;
        }

        // Guest customers are not reloaded from the database.
        if (customer.isGuest) return;

        loadedCustomer = DBCustomer.findByIdOrMobileId(DBCustomer.class, customer.serverId, customer.mobileId);
        if (loadedCustomer == null) {
            // Keep the current customer when the reload lookup finds nothing.
            return;  // do not reset order's customer
        }

        // No forced onOrderChanged here; it still fires if the customer differs and a cleanup step
        // reports that totals changed.
        this.setCustomer(loadedCustomer, false);
    }

    /**
     * Set new customer for the order
     *
     * @param customer New customer to be set
     */
    public void setCustomer(DBCustomer customer) {
        setCustomer(customer, true);
    }

    public void setCustomerWithoutRelations(DBCustomer customer) {
        this.mCustomer = customer;
        this.customerId = customer.serverId;
        this.customerMobileId = customer.mobileId;
    }

    private void setCustomer(DBCustomer customer, boolean triggerOnOrderChanged) {
        // A change is detected by mobileId only; an order with no stored customerMobileId always
        // counts as changed.
        boolean customerChanged = customerMobileId == null || !customerMobileId.equals(customer.mobileId);
        boolean needToTriggerChanges = triggerOnOrderChanged;
        if (triggerOnOrderChanged && customerChanged) {
            // Discount apply decisions are reset only on a real change when the caller asked to
            // trigger order changes; reloads keep them.
            setDiscountApplyDecisions(new HashMap<>());
        }
        DBCustomer oldCustomer = this.mCustomer;

        setCustomerWithoutRelations(customer);

        LogManager.log("%s is set for order: %s", customer.toString(), super.toString());

        if (customerChanged) {
            // Read before anything else changes; member pricing is enabled only when the customer
            // has an active membership and the order has not been requested yet.
            boolean wasOrderRequested = getOrderRequest() != null;

            OrderCustomerInfo orderCustomerInfo = getCustomerInfo();
            // Customer info is kept only when it belongs to the new customer's server id.
            if (orderCustomerInfo != null && !Objects.equals(orderCustomerInfo.customerId, customer.serverId)) {
                setCustomerInfo(null);
            }

            marketingLogId = null;
            removeAppliedPromotions(null);
            removeAppliedLoyaltyDiscounts();
            setCreditCardToken(null);
            setUseRewards(false);
            setQrCodeScanned(false);
            setPunchhPaymentEnabled(false);
            setPaymentTypeId(0);
            setGiftCardNumber(null);
            setQrCode(null);
            setBarcode(null);
            setAvailableDepositAmount(null);
            setAvailableStoreCreditAmount(null);
            setIsMemberPriceEligible(customer.hasActiveMembership() && !wasOrderRequested);
            setPrepaidPackagesRequested(false);
            setAstroRewardsRequested(false);
            AstroRewardsSyncManager.clearCache();

            // Non-short-circuit | makes every cleanup below run even when an earlier one already
            // returned true; with || the later removals would be skipped.
            needToTriggerChanges = needToTriggerChanges
                                   | removePunchhDiscounts()
                                   | removeAstroRewards()
                                   | removePrepaidPackageRedemptions(customer)
                                   | applyCustomerGroupSettingsIfNeeded(customer, oldCustomer);

            resetUpcomingAppointmentsCache();
            reloadMembershipDiscountCodes();

            setupUpcomingAppointmentInfo(customer);
            invalidateSignedWaivers();
            BroadcastManager.sendBroadcast(new Intent("ORDER_CUSTOMER_CHANGED"));
        }
        if (needToTriggerChanges) onOrderChanged();
    }

    /**
     * Marks the waivers of all items in the order as needing to be signed again.
     */
    private void invalidateSignedWaivers() {
        for (DBOrderItem item : getItems()) {
            item.resetSignedWaivers();
        }
    }

    public boolean hasAstroOnlineOffer() {
        for (DBOrderItem orderItem : getItems()) {
            if (orderItem.isAstroProduct()) {
                return true;
            }
        }
        return false;
    }

    public void createAstroPaymentIfNeeded(AstroHelper.Response response) {
        double amountToPay = 0;
        for (AstroHelper.ProcessedItem item : response.data.processedItems) {
            if (!item.isProcessed) {
                continue;
            }
            DBOrderItem orderItem = getOrderItemByMId(item.orderItemMobileId);
            amountToPay = Money.add(amountToPay, AstroHelper.getProcessedItemAmount(item, orderItem));
            if (item.isFreeItem && orderItem != null) {
                orderItem.setAstroFreeItem(true);
            }
        }
        setAstroProcessedItems(response.data.processedItems);
        // Free-item flags and processed items are stored even when nothing is payable.
        if (amountToPay == 0) {
            return;
        }
        adjustAstroRedemptionPaymentIfNeeded(amountToPay);
    }

    public void adjustAstroRedemptionPaymentIfNeeded() {
        adjustAstroRedemptionPaymentIfNeeded(null);
    }

    public void adjustAstroRedemptionPaymentIfNeeded(Double amount) {
        // No Astro payment is adjusted while a charity item is present.
        if (isCharityPresent()) {
            return;
        }

        if (DBCompany.AstroConfiguration.isPaymentRedemptionType() || DBCompany.AstroConfiguration.isOnlineMode()) {
            // The sum of Astro reward subtotals plus the optional extra amount is rounded to cents
            // so the exact comparisons below are stable.
            double orderAmount = ListHelper.sumDouble(getItems(), orderItem -> orderItem.isAstroReward() ? orderItem.getSubTotal() : 0);

            orderAmount = amount != null ? Money.add(orderAmount, amount) : orderAmount;
            orderAmount = Money.roundToCents(orderAmount);

            List<DBPayment> payments = getPayments();
            DBPayment astroRedemptionPayment = DBCompany.AstroConfiguration.findAstroPayment(payments);

            // A zero total removes an existing Astro payment.
            if (astroRedemptionPayment != null && orderAmount == 0) {
                removePayment(astroRedemptionPayment);
                return;
            }

            // The payment is rewritten only when the rounded total differs from its current
            // paymentAmount.
            if (orderAmount != 0 && (astroRedemptionPayment == null || astroRedemptionPayment.paymentAmount != orderAmount)) {
                if (astroRedemptionPayment == null) {
                    // Without an "Astro" system payment method, no payment is created.
                    PaymentMethod paymentMethod = PaymentMethod.getSystemPaymentMethodByName("Astro");
                    if (paymentMethod == null) {
                        return;
                    }
                    astroRedemptionPayment = new DBPayment();
                    astroRedemptionPayment.setPaymentMethod(paymentMethod);
                    astroRedemptionPayment.setOrder(this);

                    // Inserted first into the list held by the order, so it is seen before other
                    // payments.
                    payments.add(0, astroRedemptionPayment);
                }

                astroRedemptionPayment.externalTransactionData = createAstroTransactionData();
                // A negative total is stored as a REFUNDED payment with a positive amount.
                // Example: -3.50 becomes REFUNDED 3.50.
                DBPayment.PaymentStatus paymentStatus = orderAmount < 0 ? DBPayment.PaymentStatus.REFUNDED : DBPayment.PaymentStatus.PAID;
                orderAmount = orderAmount < 0 ? orderAmount * -1 : orderAmount;
                astroRedemptionPayment.approvedAmount = orderAmount;
                astroRedemptionPayment.paymentAmount = orderAmount;
                astroRedemptionPayment.requestedAmount = Money.roundToCents(orderAmount);
                astroRedemptionPayment.paymentStatusId = paymentStatus.id;
                astroRedemptionPayment.markAsUpdated();
                astroRedemptionPayment.saveWithoutRelations();
            }
        }
    }

    /**
     * Builds {"astroRewards":[{astroRewardId, astroItemId, astroFreeReward}],
     * "astroProcessedItems":...} from reward items only.
     */
    public String createAstroTransactionData() {
        Gson gson = new Gson();
        JsonObject redeemData = new JsonObject();
        JsonArray rewards = new JsonArray();
        for (DBOrderItem orderItem : getItems()) {
            if (orderItem.isAstroReward()) {
                JsonObject reward = new JsonObject();
                reward.addProperty("astroRewardId", orderItem.getAstroRewardId());
                reward.addProperty("astroItemId", orderItem.getAstroItemId());
                reward.addProperty("astroFreeReward", orderItem.getCustomAttributes().astroFreeItem);
                rewards.add(reward);
            }
        }
        redeemData.add("astroRewards", rewards);
        redeemData.add("astroProcessedItems", gson.toJsonTree(getAstroProcessedItems()));

        return redeemData.toString();
    }

    public boolean removePunchhDiscounts() {
        if (!DBLoyaltyProgram.isPunchh()) {
            return false;
        }

        boolean needToRecalculateTotals = false;
        for (DBOrderItem orderItem : getItems()) {
            needToRecalculateTotals |= orderItem.removePunchhDiscounts();
        }

        return needToRecalculateTotals;
    }

    private boolean applyCustomerGroupSettingsIfNeeded(DBCustomer newCustomer, DBCustomer oldCustomer) {
        boolean needToRecalculateTotals = false;
        List<DBDiscount> orderDiscounts = getAppliedDiscounts();
        DBGroup oldCustomerGroup = oldCustomer != null ? oldCustomer.getGroup() : null;

        // The old group's discount is found by its coupon code and dropped before the new group's
        // settings apply.
        if (oldCustomerGroup != null && !TextUtils.isEmpty(oldCustomerGroup.discountCode)) {
            DBGroup finalOldCustomerGroup = oldCustomerGroup;
            DBDiscount oldCustomerGroupDiscount = ListHelper.firstOrDefault(orderDiscounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                @Override
                public Boolean getItem(DBDiscount item) {
                    return Objects.equals(item.couponCode, finalOldCustomerGroup.discountCode);
                }
            });
            if (oldCustomerGroupDiscount != null) {
                orderDiscounts.remove(oldCustomerGroupDiscount);
                needToRecalculateTotals = true;
            }
        }

        DBGroup group = newCustomer.getGroup();

        Set<DBTax> oldItemExemptTaxes = getExemptTaxCategories(oldCustomerGroup, false);
        Set<DBTax> oldServiceExemptTaxes = getExemptTaxCategories(oldCustomerGroup, true);
        Set<DBTax> newItemExemptTaxes = getExemptTaxCategories(group, false);
        Set<DBTax> newServiceExemptTaxes = getExemptTaxCategories(group, true);

        // Taxes are recalculated only for the item kind whose exempt-tax set changed: services or
        // non-services.
        boolean recalculateItemTax = !oldItemExemptTaxes.equals(newItemExemptTaxes);
        boolean recalculateServiceTax = !oldServiceExemptTaxes.equals(newServiceExemptTaxes);

        if (recalculateItemTax || recalculateServiceTax) {
            for (DBOrderItem item : getItems()) {
                if ((item.isService && recalculateServiceTax) || (!item.isService && recalculateItemTax)) {
                    needToRecalculateTotals = true;
                    item.onItemChanged();
                }
            }
        }

        // The new group's discount is added. Otherwise the remaining discounts are reapplied only
        // when something was removed or retaxed.
        if (group != null && !TextUtils.isEmpty(group.discountCode)) {
            needToRecalculateTotals |= addAndApplyDiscounts(Collections.singletonList(group.discountCode), orderDiscounts, false, false);
        } else if (needToRecalculateTotals) {
            applyDiscounts(orderDiscounts, false);
        }

        return needToRecalculateTotals;
    }

    private Set<DBTax> getExemptTaxCategories(DBGroup group, boolean services) {
        return group != null ? group.getExemptTaxCategories(services) : Collections.emptySet();
    }

    public void removeAppliedPromotions(final String discountCode) {
        List<String> promotions = getScannedPromotions();
        if (promotions.isEmpty()) {
            return;
        }

        List<DBDiscount> orderDiscounts = getAppliedDiscounts();
        List<DBDiscount> filteredDiscounts = new ArrayList<>();

        for (final String promotion: promotions) {
            filteredDiscounts.addAll(ListHelper.filter(orderDiscounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                @Override
                public Boolean getItem(DBDiscount item) {
                    // With an empty discountCode every scanned-promotion discount is removed.
                    // Otherwise only the matching one is removed, though all scanned promotions
                    // are cleared below.
                    return item != null && promotion.equals(item.couponCode) && (TextUtils.isEmpty(discountCode) || promotion.equals(discountCode));
                }
            }));
        }

        orderDiscounts.removeAll(filteredDiscounts);
        setScannedPromotions(null);
        applyDiscounts(orderDiscounts);
    }

    private boolean removeAstroRewards() {
        // Iterate over a copy because removeItem changes the item list.
        List<DBOrderItem> itemsCopy = new ArrayList<>(getItems());
        boolean needToRecalculateTotals = false;
        for (DBOrderItem item : itemsCopy) {
            if (item.isAstroReward()) {
                removeItem(item);
                needToRecalculateTotals = true;
            }
        }

        return needToRecalculateTotals;
    }

    private boolean removePrepaidPackageRedemptions(DBCustomer customer) {
        List<Integer> filteredFamilyMembers = null;

        boolean needToRecalculateTotals = false;
        for (DBOrderItem item : getItems()) {
            if (!item.isPrepaidPackageRedemption()) {
                continue;
            }

            DBOrderPackageItem prepaidPackage = item.getOrderPackageItem();

            // redemptions are kept only for packages owned by the customer's family members
            if (prepaidPackage == null || prepaidPackage.customerId == null || customer == null) {
                item.removePrepaidPackageRedemption();
                needToRecalculateTotals = true;
            }
            else {
                // The family member ids are loaded at most once per call.
                if (filteredFamilyMembers == null) {
                    filteredFamilyMembers = customer.getSyncedFamilyMembersIds(true);
                }
                if (!filteredFamilyMembers.contains(prepaidPackage.customerId)) {
                    item.removePrepaidPackageRedemption();
                    needToRecalculateTotals = true;
                }
            }
        }
        return needToRecalculateTotals;
    }

    public void removeAppliedLoyaltyDiscounts() {
        List<DBDiscount> appliedLoyaltyDiscounts = getAppliedLoyaltyDiscounts();
        if (appliedLoyaltyDiscounts.isEmpty()) {
            return;
        }

        List<DBDiscount> orderDiscounts = getAppliedDiscounts();
        orderDiscounts.removeAll(appliedLoyaltyDiscounts);
        applyDiscounts(orderDiscounts);
    }

    public List<DBDiscount> getAppliedLoyaltyDiscounts() {
        if (!DBLoyaltyProgram.isPointBasedDiscount()) {
            return new ArrayList<>();
        }

        List<DBDiscount> orderDiscounts = getAppliedDiscounts();
        if (orderDiscounts.isEmpty()) {
            return new ArrayList<>();
        }

        return ListHelper.filter(orderDiscounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
            @Override
            public Boolean getItem(DBDiscount item) {
                // Loyalty discounts are those with a non-null pointCost; a zero cost still counts.
                return item.pointCost != null && item.pointCost >= 0;
            }
        });
    }

    public void setCustomer(final int customerGroupNumber, final DBCustomer customer) {
        // Group 0 also becomes the order's customer. Other groups only change their items, and
        // only in full-service restaurants.
        if (customerGroupNumber == 0) {
            setCustomer(customer);
        }

        if (DBCompany.getCurrentBusinessType() == DBCompany.BusinessType.FullServiceRestaurant && !getItems().isEmpty()) {
            List<DBOrderItem> groupItems = ListHelper.filter(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                @Override
                public Boolean getItem(DBOrderItem item) {
                    return item.customerGroupNumber == customerGroupNumber;
                }
            });

            DBOrderItem customerItem = ListHelper.firstOrDefault(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                @Override
                public Boolean getItem(DBOrderItem item) {
                    return Objects.equals(item.customerMobileId, customer.mobileId);
                }
            });

            for (DBOrderItem item : groupItems) {
                item.setCustomer(customer);
                if (customerItem != null) {
                    // Group items are merged into the group that already holds this customer's
                    // items.
                    item.customerGroupNumber = customerItem.customerGroupNumber;
                }
            }
        }
        pruneCustomerGroups();
        onOrderChanged();
    }

    /**
     * When every item shares one group number, all are reset to 0. Example: groups {2,2,2} become
     * {0,0,0}, but {1,2} is left unchanged.
     */
    public void pruneCustomerGroups() {
        if (getItems().isEmpty()) {
            return;
        }

        boolean needsPruning = true;
        for (DBOrderItem item : getItems()) {
            if (!Objects.equals(item.customerGroupNumber, getItems().get(0).customerGroupNumber)) {
                needsPruning = false;
                break;
            }
        }
        if (needsPruning) {
            for (DBOrderItem item : getItems()) {
                item.customerGroupNumber = 0;
            }
        }
    }

    /**
     * Return order's customer data
     *
     * @return Customer data as an instance of DBCustomer
     */
    public DBCustomer getCustomer() {
        // A failed lookup is not cached, so it is retried on each call.
        if (mCustomer == null) {
            mCustomer = DBCustomer.findByIdOrMobileId(DBCustomer.class, customerId, customerMobileId);
        }
        return mCustomer;
    }

    /**
     * Return stored credit card token of the order
     *
     * @return DBCreditCardToken as an instance of DBCreditCardToken
     */
    public DBCreditCardToken getCreditCardToken() {
        // Loaded lazily and only when a token id is stored.
        if (mCreditCardToken == null && creditCardTokenId != null) {
            mCreditCardToken = SyncableEntity.findById(DBCreditCardToken.class, creditCardTokenId);
        }
        return mCreditCardToken;
    }

    /**
     * Set credit card token of the order
     *
     * @param token credit card token, or null to clear it
     */
    public void setCreditCardToken(DBCreditCardToken token) {
        // Only the token's serverId is persisted; null clears both fields.
        this.creditCardTokenId = token == null ? null : token.serverId;
        this.mCreditCardToken = token;
    }

    public String getCustomerRewardsNumber() {
        DBCustomer customer = getCustomer();
        OrderCustomerInfo orderCustomerInfo = getCustomerInfo();
        // The cell phone on the order's customer info wins, then a valid customer's phone;
        // otherwise "" is returned, never null.
        String cellPhone = orderCustomerInfo != null && !TextUtils.isEmpty(orderCustomerInfo.cellPhone)
                            ? orderCustomerInfo.cellPhone
                            : DBCustomer.isValidCustomer(customer) ? customer.cellPhone : null;
        return cellPhone == null ? "" : cellPhone;
    }

    private void setCashRegister(DBCashRegister cashRegister) {
        // A null register leaves the previous register ids unchanged.
        if (cashRegister != null) {
            this.cashRegisterId = cashRegister.serverId;
            this.cashRegisterMobileId = cashRegister.mobileId;
        }
    }

    public void setPayments(List<DBPayment> payments) {
        // Every payment is linked back to this order before tips are taken from the payments.
        for (DBPayment payment : payments) {
            payment.setOrder(this);
        }
        this.mPayments = payments;
        this.assignTipsFromPayments(this.getPaymentsWithTips());
    }

    public void removePayment(final DBPayment payment) {
        getPayments().remove(payment);

        payment.isDeleted = true;
        // Only payments already saved (non-null id) touch the DB. Integrated card payments stay
        // stored with isDeleted set, while others are deleted with their relations.
        if (payment.getId() != null) {
            // integrated card payments are kept in local DB
            if (payment.getPaymentType().isIntegratedCard()) {
                payment.saveWithoutRelations();
            } else {
                payment.deleteWithRelations();
            }
        }

        // Tips tied to the removed payment are dropped by matching its mobileId.
        final List<DBTip> unaffectedTips = new ArrayList<>();
        for (DBTip tip : getTips()) {
            if (!payment.mobileId.equals(tip.paymentMobileId)) {
                unaffectedTips.add(tip);
            }
        }
        forceOrderChanges(new Runnable() {
            @Override
            public void run() {
                setTips(unaffectedTips);
                removePaymentDiscount(payment);
            }
        });

        // Removing an EBT payment sets EBT items back to the order's tax exemption and
        // recalculates their totals.
        if (payment.getPaymentType() == PaymentMethod.Type.Ebt) {
            forceOrderChanges(new Runnable() {
                @Override
                public void run() {
                    for (DBOrderItem item : getEbtItems()) {
                        item.setTaxExempt(isTaxExempt());
                        item.recalculateTotal(true);
                    }
                    onOrderChanged();
                }
            });
        }

        LogManager.log("Payment: %s removed from order %s", payment, this);
    }

    public void forceOrderChanges(Runnable runnable) {
        forceOrderChanges(runnable, true);
    }

    /**
     * The changes-allowed flag is restored in finally even if the runnable throws. The broadcast
     * happens only after a normal return.
     */
    public void forceOrderChanges(Runnable runnable, boolean broadcast) {
        boolean orderChangesAllowed = this.isChangesAllowed();
        setChangesAllowed(true);

        try{
            runnable.run();
        }finally {
            setChangesAllowed(orderChangesAllowed);
        }

        if(broadcast) {
            broadcastEvent("ORDER_UPDATED");
        }
    }

    /**
     * Matches returns by server id when the order has one, or by mobile id. The server id is
     * concatenated into the SQL, and the mobile id is bound as an argument.
     */
    public List<DBOrder> getReturns () {
        String whereCondition = "";
        if (serverId != null) {
            whereCondition += "previousOrderId = " + serverId.toString() + " OR ";
        }
        whereCondition += "previousOrderMobileId = ?";
        List<DBOrder> returns = new Select().from(DBOrder.class).where(whereCondition, mobileId).execute();
        return returns == null ? new ArrayList<DBOrder>() : returns;
    }

    /**
     * Lookup by previousOrderId takes precedence over previousOrderMobileId. Only a non-null
     * result is cached, so a missing order is queried again on the next call.
     */
    public DBOrder getReturnedOrder() {
        if (previousOrderId == null && previousOrderMobileId == null) {
            return null;
        }
        if (mReturnOrder != null) {
            return mReturnOrder;
        }

        From from = new Select().from(DBOrder.class);
        if (previousOrderId != null) {
            from.where("id == ?", previousOrderId);
        } else if (previousOrderMobileId != null) {
            from.where("mobileId == ?", previousOrderMobileId);
        }
        mReturnOrder =  (DBOrder) from.executeSingle();
        return mReturnOrder;
    }

    /**
     * Lazily loaded by temporaryOrderId. A null or empty id always gives null, without a query.
     */
    public DBOrderRequest getOrderRequest() {
        if (TextUtils.isEmpty(temporaryOrderId)) {
            return null;
        }
        if (mOrderRequest == null) {
            mOrderRequest = DBOrderRequest.findByUuid(temporaryOrderId);
        }
        return mOrderRequest;
    }

    /**
     * Caps the reward at the request's reward points. Without a request the amount passes through
     * unchanged.
     */
    public double getAllowedRewardAmount(double rewardAmount) {
        DBOrderRequest orderRequest = getOrderRequest();
        if (orderRequest == null) {
            return rewardAmount;
        }
        return Math.min(rewardAmount, orderRequest.getRewardPoints());
    }

    /**
     * Cached until reloadPayments. Deleted and voided payments are excluded.
     */
    public List<DBPayment> getPayments() {
        if (mPayments != null) {
            return mPayments;
        }

        mPayments = new ArrayList<>();
        String whereCondition = this.getOrderSelection() + " AND isDeleted = 0 AND isVoid = 0";
        List<DBPayment> paymentList = new Select().from(DBPayment.class).where(whereCondition).execute();
        for (DBPayment payment : paymentList) {
            PaymentMethod.Type paymentType = payment.getPaymentType();
            // provider 30 payments are loaded as LevelUp payments, device payment method 9 as account payments
            if (Integer.valueOf(DBLevelUpPayment.PROVIDER_ID).equals(payment.creditCardProviderId) &&
                    (paymentType == PaymentMethod.Type.GiftCard ||
                     paymentType == PaymentMethod.Type.OutsidePayment ||
                     paymentType == PaymentMethod.Type.RewardPoints)) {
                // The plain row is evicted from the entity cache first, so findByMobileId builds a
                // fresh instance of the subclass instead of returning the one already loaded.
                payment.removeFromCache();
                mPayments.add(SyncableEntity.findByMobileId(DBLevelUpPayment.class, payment.mobileId));
            } else if (payment.getCustomAttributes().devicePaymentMethodId == PaymentMethod.GIFTCARD_ACCOUNT_ID) {
                payment.removeFromCache();
                mPayments.add(SyncableEntity.findByMobileId(DBAccountPayment.class, payment.mobileId));
            } else {
                mPayments.add(payment);
            }
        }

        return mPayments;
    }

    private List<DBPayment> getIntegratedCardPayments() {
        return ListHelper.filter(getPayments(), new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment payment) {
                PaymentMethod.Type paymentType = payment.getPaymentType();
                return paymentType.isIntegratedCard();
            }
        });
    }

    public List<DBPayment> getPaymentsWithCreditCardSlips() {
        return ListHelper.filter(getPayments(), new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment payment) {
                PaymentMethod.Type paymentType = payment.getPaymentType();
                return paymentType.isIntegratedCard() && !payment.getCreditCardReceiptHtml(ReceiptSettings.ReceiptType.MERCHANT_COPY).isEmpty();
            }
        });
    }

    public List<DBPayment> getPaymentsWithTips() {
        return ListHelper.filter(getPayments(), new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment payment) {
                return payment != null && payment.getTipAmount() > 0;
            }
        });
    }

    public DBPayment getPaymentWithSignature() {
        for (DBPayment payment : getPayments()) {
            if (!TextUtils.isEmpty(payment.signature)) {
                return payment;
            }
        }

        return null;
    }

    public List<DBOrderItem> getSoldGiftCardItems() {
        return ListHelper.filter(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem item) {
                return !TextUtils.isEmpty(item.getGiftCardCode()) && !item.isPrepaidAccount();
            }
        });
    }

    public void reloadPayments() {
        mPayments = null;
        mWebPaymentsToVoidOnRefund = null;
    }

    public void reloadOrderTaxes() {
        mOrderTaxes = null;
    }

    /**
     * getPayments here loads the payment list if it was not cached yet.
     */
    public void reloadTips() {
        mTips = null;
        for (DBPayment payment : getPayments()) {
            payment.reloadTips();
        }
    }

    public void reloadCreditCardToken() {
        mCreditCardToken = null;
    }

    public List<DBOrderTax> getOrderTaxes() {
        if (mOrderTaxes != null) {
            return mOrderTaxes;
        }

        String whereCondition = "";
        if (serverId != null) {
            whereCondition += "orderId = " + serverId.toString() + " OR ";
        }
        whereCondition += "orderMobileId = ?";
        mOrderTaxes = new Select().from(DBOrderTax.class).where(whereCondition, mobileId).execute();

        // Guarantees a non-null list, so callers can iterate without checks.
        if (mOrderTaxes == null) {
            mOrderTaxes = new ArrayList<>();
        }

        return mOrderTaxes;
    }

    public List<DBOrderEmailReceipt> getOrderEmailReceipts() {
        From from = new Select().from(DBOrderEmailReceipt.class).where("orderMobileId == ?", mobileId);
        if (this.serverId != null) {
            from.or("orderId == ?", this.serverId);
        }
        return from.execute();
    }

    public List<DBOrderSmsReceipt> getOrderSmsReceipts() {
        From from = new Select().from(DBOrderSmsReceipt.class).where("orderMobileId == ?", mobileId);
        if (this.serverId != null) {
            from.or("orderId == ?", this.serverId);
        }
        return from.execute();
    }

    public List<DBTip> getTips() {
        if (mTips == null) {
            mTips = new Select().from(DBTip.class).where(getOrderSelection()).execute();
        }
        return mTips;
    }

    public boolean isMemberPriceEligible() {
        return isMemberPriceEligible;
    }

    @SuppressWarnings("unused")
    public void setIsMemberPriceEligible(boolean isEligible) {
        // No-op when the value is unchanged, so item prices are only reapplied on a real change.
        if (isMemberPriceEligible == isEligible) {
            return;
        }
        isMemberPriceEligible = isEligible;

        for (DBOrderItem orderItem : getItems()) {
            orderItem.applyMemberPrice(isMemberPriceEligible);
        }
    }

    private void updateEmployeeTotalEntry(DBOrderItem item, HashMap<DBEmployee, Double> employeeTotals) {
        if (!item.isEligibleForTips()) {
            return;
        }
        DBEmployee employee = item.getSalesPerson();
        Double total = employeeTotals.get(employee);
        if (total == null){
            total = 0.0;
        }

        total = Money.add (total, item.getTipEligibleSubTotal());
        employeeTotals.put(employee, total);
    }

    private HashMap<DBEmployee, Double> getTipEligibleSubTotalByEmployeeMap() {
        HashMap<DBEmployee, Double> employeeTotals = new HashMap<>();

        // Tips not tied to a payment are order-level tips. When any exist, their employees get a
        // 0.0 subtotal, which makes distributeTipsAmongEmployees split evenly among them.
        List<DBTip> tips = ListHelper.filter(getTips(), new ListHelper.ItemDelegate<DBTip, Boolean>() {
            @Override
            public Boolean getItem(DBTip tip) {
                return tip.paymentMobileId == null;
            }
        });
        if (!tips.isEmpty()) {
            for (DBTip tip : tips) {
                DBEmployee employee = tip.getEmployee();
                if (employee != null) {
                    employeeTotals.put(employee, 0.0);
                }
            }
            return employeeTotals;
        }

        // In a service business, if any service items have a salesperson, only those items count.
        // Otherwise all non-refund items with a salesperson count.
        boolean isServiceBusiness = DBCompany.getCurrentBusinessType() == DBCompany.BusinessType.Service;
        HashMap<DBEmployee, Double> serviceEmployeeTotals = new HashMap<>();

        List<DBOrderItem> orderItems = getItems();
        for (DBOrderItem orderItem : orderItems) {
            if (orderItem.getSalesPerson() == null || orderItem.isRefund()) {
                continue;
            }
            if (isServiceBusiness && orderItem.isService) {
                updateEmployeeTotalEntry(orderItem, serviceEmployeeTotals);
            }
            updateEmployeeTotalEntry(orderItem, employeeTotals);

        }

        if (!serviceEmployeeTotals.isEmpty()) {
            return serviceEmployeeTotals;
        }

        if (!employeeTotals.isEmpty()) {
            return employeeTotals;
        }

        // Fallback when no item qualifies: the order salesperson, else the current user, with a
        // 0.0 subtotal. The map stays empty only if both are null.
        DBEmployee employee = null;
        if (getSalesperson() != null) {
            employee = getSalesperson();
        } else {
            employee = DBEmployee.getCurrentUser();
        }
        if (employee != null) {
            employeeTotals.put(employee, 0.0d);
        }
        return employeeTotals;
    }

    /**
     * Rebuilds the tip list for the given payments. Tips of other payments and order-level tips
     * are kept. A payment that already has tips keeps them. A payment with a tip but no tips yet
     * gets a fresh distribution.
     */
    public void assignTipsFromPayments(final List<DBPayment> payments) {
        if (payments.isEmpty()) {
            return;
        }

        final List<DBTip> existingTips = getTips();
        List<DBTip> tipsToKeep = new ArrayList<>();
        for (DBTip tip : existingTips) {
            if (!ListHelper.containsLong(tip.paymentMobileId, payments, new ListHelper.ItemDelegate<DBPayment, Long>() {
                @Override
                public Long getItem(DBPayment item) {
                    return item.mobileId;
                }
            })) {
                tipsToKeep.add(tip);
            }
        }

        List<DBTip> tipsToAdd = new ArrayList<>();
        for (final DBPayment payment : payments) {
            double paymentTipAmount = payment.getTipAmount();
            // Existing tips linked to a payment whose tip amount is now zero are neither kept nor
            // re-added, so setTips deletes them.
            if (paymentTipAmount == 0) {
                continue;
            }

            List<DBTip> paymentTips = ListHelper.filter(existingTips, new ListHelper.ItemDelegate<DBTip, Boolean>() {
                @Override
                public Boolean getItem(DBTip tip) {
                    return payment.mobileId.equals(tip.paymentMobileId);
                }
            });
            if (!paymentTips.isEmpty()) {
                tipsToKeep.addAll(paymentTips);
            } else {
                tipsToAdd.addAll(distributeTipsAmongEmployees(paymentTipAmount, payment));
            }
        }

        // New tips go first, then the kept ones. The result replaces the tip list and deletes
        // dropped tips.
        tipsToAdd.addAll(tipsToKeep);
        setTips(tipsToAdd);
    }

    public List<DBTip> distributeTipsAmongEmployees(double amount) {
        return distributeTipsAmongEmployees(amount, null);
    }

    /**
     * Splits tipAmount over the employees from getTipEligibleSubTotalByEmployeeMap, proportionally
     * to their subtotals. Example: a 10.00 tip over subtotals 30 and 70 gives 3.00 and 7.00. If
     * any subtotal is zero, everyone gets an even share. If the map is empty, an empty list is
     * returned.
     */
    public List<DBTip> distributeTipsAmongEmployees(double tipAmount, DBPayment payment) {
        List<DBTip> tips = new ArrayList<>();

        HashMap<DBEmployee, Double> employeeOrderSubTotalMap = getTipEligibleSubTotalByEmployeeMap();
        double orderSubTotalAmount = 0.0;

        for (Double total : employeeOrderSubTotalMap.values()) {
            orderSubTotalAmount = Money.add(orderSubTotalAmount, total);
        }

        boolean isMultiEmployees = employeeOrderSubTotalMap.size() > 1;
        boolean hasZeroValueSubtotal = ListHelper.firstOrDefault(new ArrayList<>(employeeOrderSubTotalMap.values()), new ListHelper.ItemDelegate<Double, Boolean>() {
            @Override
            public Boolean getItem(Double doubleValue) {
                return doubleValue == 0;
            }
        }) != null;
        DBTip maxTip = null;

        double allocatedTipAmount = 0.0;
        for (Map.Entry<DBEmployee, Double> entry : employeeOrderSubTotalMap.entrySet()) {
            DBEmployee employee = entry.getKey();
            Double employeeOrderSubTotal = entry.getValue();
            // A single employee gets the whole tip, rounded to cents. Two or more employees whose
            // subtotals sum to zero or less also each get the whole tip here.
            double employeeTipAmount = Money.roundToCents(tipAmount);
            if (hasZeroValueSubtotal) {
                employeeTipAmount = Money.roundToCents(tipAmount / employeeOrderSubTotalMap.size());
            } else if (isMultiEmployees && orderSubTotalAmount > 0) {
                // divide proportionally
                employeeTipAmount = Money.roundToCents(employeeOrderSubTotal / orderSubTotalAmount * tipAmount);
            }

            DBTip employeeTip = new DBTip(this, employee, employeeTipAmount);
            if (payment != null) {
                employeeTip.paymentMobileId = payment.mobileId;
                employeeTip.splitBillNumber = payment.splitBillNumber;
            }
            tips.add(employeeTip);

            // Each share is rounded on its own, so the shares can miss the total. Example: 10.00
            // over three equal subtotals gives 3.33 each, 9.99 allocated, 0.01 left over.
            allocatedTipAmount = Money.add(allocatedTipAmount, employeeTipAmount);
            // Strict comparison, so among equal shares the first one in map iteration order
            // receives the remainder.
            if (maxTip == null || maxTip.amount < employeeTipAmount) {
                maxTip = employeeTip;
            }
        }

        // The rounding remainder, positive or negative, goes to the largest share, so the tips
        // always sum exactly to tipAmount.
        double rest = Money.subtract(tipAmount, allocatedTipAmount);
        if (rest != 0 && maxTip != null) {
            maxTip.amount = Money.add(maxTip.amount, rest);
        }

        return tips;
    }

    /**
     * Any cached tip absent from the new list is deleted with its relations. Containment uses the
     * tips' equals. After that, the prepared tip total is recomputed and payments drop their
     * cached tips.
     */
    public void setTips(List<DBTip> tips) {
        if (mTips != null) {
            for (DBTip tip : mTips) {
                if (!tips.contains(tip)) {
                    tip.deleteWithRelations();
                }
            }
        }
        mTips = tips;
        setPreparedTipTotal(getTipAmount());

        for (DBPayment payment : getPayments()) {
            payment.reloadTips();
        }
    }

    /**
     * Only items that can be processed contribute a shipping type. Returns as soon as a second
     * distinct type appears.
     */
    public boolean hasItemsWithMixedShippingOptions () {
        HashSet<Shipping.Type> shippingTypes = new HashSet<>();
        for (DBOrderItem item : getItems()) {
            if (item.canBeProcessed()) {
                shippingTypes.add(item.getShippingOption());
            }
            if (shippingTypes.size() > 1) {
                return true;
            }
        }
        return false;
    }

    public boolean hasHouseAccountItems() {
        for (DBOrderItem item : this.getItems()) {
            DBGiftCard giftCard = item.getGiftCard();
            if (DBGiftCard.isPrepaidAccount(giftCard)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasRecurringItems() {
        for (DBOrderItem item : this.getItems()) {
            DBProductService productService = item.getProductService();
            if (productService != null && productService.isMembership()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasUnprocessedGiftCards() {
        for (DBOrderItem item : this.getItems()) {
            DBGiftCard giftCard = item.getGiftCard();
            if (giftCard != null && !giftCard.isProcessed()) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null shippingType falls back to the highest shippingOptionId among the items.
     */
    public void updateShippingOption(Shipping.Type shippingType) {
        DBCompany company = DBCompany.currentCompany();
        if (getItems().isEmpty()
                || company == null
                || !company.isOrderProcessingEnabled()
                || company.getBusinessType().isRestaurant()
                || getCustomAttributes().confirmedShippingMethodId != null) {
            // only for non-restaurant business types with order processing enabled
            // and no confirmed shipping method
            return;
        }
        if (shippingType == null) {
            shippingType = Shipping.Type.withId(ListHelper.maxInt(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Integer>() {
                @Override
                public Integer getItem(DBOrderItem item) {
                    return item.shippingOptionId;
                }
            }));
        }
        setShippingOption(shippingType);
    }

    public Shipping.Type getShippingOption() {
        // Once finalized or synced, or without an order type, the stored option id is used.
        // Otherwise it is derived from the current order type.
        if (isFinalized() || isSynced() || orderTypeId == null) {
            return Shipping.Type.withId(shippingOptionId);
        }
        DBOrderType orderType = getOrderType();
        if (orderType != null) {
            return Shipping.Type.fromOrderType(orderType);
        }
        return Shipping.Type.None;
    }

    /**
     * Changing to a different option clears the shipping and processing dates on the order and on
     * all its items. Re-setting the same option keeps them.
     */
    public void setShippingOption(Shipping.Type shippingType) {
        if (!Objects.equals(shippingOptionId, shippingType.id)) {
            setShippingDates(null, null, null);
        }
        shippingOptionId = shippingType.id;
    }

    public void setShippingOption(Shipping.Type shippingType, boolean applyToApplicableItems) {
        setShippingOption(shippingType);

        if (applyToApplicableItems) {
            for (DBOrderItem orderItem : getItems()) {
                if (orderItem.getApplicableShippingTypes().contains(shippingType)) {
                    orderItem.setShippingOption(shippingType);
                }
            }
        }
    }

    /**
     * Processing start and end default to the shipping date when null. Every item's shipping date
     * is overwritten, with null too.
     */
    public void setShippingDates(Date shippingDate, Date processingStartDate, Date processingEndDate) {
        Shipping.Info shippingInfo = this.getShippingInfo();
        this.shippingDate = shippingDate;
        this.processingStartDate = processingStartDate != null ? processingStartDate : shippingDate;
        this.processingEndDate = processingEndDate != null ? processingEndDate : shippingDate;

        shippingInfo.date = this.shippingDate;
        shippingInfo.processingStartDate = this.processingStartDate;
        shippingInfo.processingEndDate = this.processingEndDate;

        this.setShippingInfo(shippingInfo);

        for (DBOrderItem orderItem : this.getItems()) {
            orderItem.setShippingDate(shippingDate);
        }
    }

    public Shipping.Info getShippingInfo() {
        return new Shipping.Info(shippingDetailsData, shippingDate, processingStartDate, processingEndDate);
    }

    public void setShippingInfo(Shipping.Info shippingInfo) {
        // Info with no date and empty JSON counts as no info. It clears the order dates, the
        // details and every item's shipping date.
        if (shippingInfo != null
                && shippingInfo.date == null
                && JsonParser.isEmptyJson(shippingInfo.toString())) {
            shippingInfo = null;
        }
        if (shippingInfo == null) {
            shippingDetailsData = null;

            processingStartDate = null;
            processingEndDate = null;
            shippingDate = null;

            for (DBOrderItem orderItem : this.getItems()) {
                orderItem.setShippingDate(null);
            }

            return;
        }

        // The dates are copied, so later changes to the info object do not change this order's
        // fields.
        if (shippingInfo.processingStartDate != null) {
            this.processingStartDate = new Date(shippingInfo.processingStartDate.getTime());
        } else {
            this.processingStartDate = null;
        }
        if (shippingInfo.processingEndDate != null) {
            this.processingEndDate = new Date(shippingInfo.processingEndDate.getTime());
        } else {
            this.processingEndDate = null;
        }
        if (shippingInfo.date != null) {
            this.shippingDate = new Date(shippingInfo.date.getTime());
        } else {
            this.shippingDate = null;
        }

        for (DBOrderItem orderItem : this.getItems()) {
            // An info date fills only items that have no shipping date yet. A missing info date
            // clears the date on every item.
            if (shippingInfo.date != null) {
                if (orderItem.shippingDate == null) {
                    orderItem.setShippingDate(new Date(shippingInfo.date.getTime()));
                }
            } else {
                orderItem.setShippingDate(null);
            }
        }

        String json = shippingInfo.toString();
        if (!JsonParser.isEmptyJson(json)) {
            shippingDetailsData = json;
        } else {
            shippingDetailsData = null;
        }
    }

    public boolean shouldApplySalespersonToAllItems() {
        return shouldApplySalespersonToAllItems;
    }

    public boolean shouldApplyTaxCategoryToAllItems () {
        return shouldApplyTaxCategoryToAllItems;
    }

    /**
     * Null, zero or negative counts read as 1.
     */
    public int getCheckSplitCount() {
        return checkSplitCount != null && checkSplitCount > 0 ? checkSplitCount : 1;
    }

    public void setCheckSplitCount(int checkSplitCount) {
        this.checkSplitCount = checkSplitCount;
    }

    public DBEmployee getDefaultSalesperson() {
        DBCustomer customer = this.getCustomer();
        // The order salesperson counts only while it applies to all items. Otherwise the
        // customer's preferred provider is used, which may also be null.
        DBEmployee employee = shouldApplySalespersonToAllItems() ? this.getSalesperson() : null;
        if (employee == null && customer != null) {
            employee = customer.getPreferredServiceProvider();
        }
        return employee;
    }

    public void setCashierId(int cashierId) {
        this.salesPersonId = cashierId;
    }

    public DBEmployee getCashier() {
        if (salesPersonId != null) {
            return new Select().from(DBEmployee.class).where("id = ?", salesPersonId).executeSingle();
        }
        return null;
    }

    public DBEmployee getSalesperson() {
        if (mSalesperson != null) {
            return mSalesperson;
        }
        if (assignedSalesPersonId != null) {
            mSalesperson = new Select().from(DBEmployee.class)
                    .where("id = ?", assignedSalesPersonId).executeSingle();
        }
        return mSalesperson;
    }

    public void setSalesperson(DBEmployee salesperson, boolean shouldApplyToAllItems) {
        this.shouldApplySalespersonToAllItems = shouldApplyToAllItems;
        // Not applying to all items clears the salesperson, whatever was passed.
        if (!shouldApplyToAllItems) {
            salesperson = null;
        }

        setSalesperson(salesperson);
    }

    public void setSalesperson(DBEmployee salesperson) {
        mSalesperson = salesperson;
        // The server id is stored, so an employee without one leaves assignedSalesPersonId null
        // while mSalesperson stays set until the cache is reset.
        assignedSalesPersonId = salesperson != null ? salesperson.serverId : null;
        assignSalespersonToItemsIfNeeded();
    }

    /**
     * Does nothing unless the current company auto-assigns salespeople. Without force, an existing
     * apply-to-all salesperson is not replaced.
     */
    public void assignSalesPerson(DBEmployee salesperson, boolean force) {
        DBCompany company = DBCompany.currentCompany();
        if (company == null || !company.shouldAutoAssignSalesPerson())
            return;

        if (!shouldApplySalespersonToAllItems() || force){
            setSalesperson(salesperson, true);
        }
    }

    public Shipping.DeliveryProvider getDeliveryProvider() {
        return Shipping.DeliveryProvider.withId(deliveryProviderId);
    }

    public void setDeliveryProvider(Shipping.DeliveryProvider deliveryProvider) {
        this.setDeliveryProviderId(deliveryProvider == null ? null : deliveryProvider.getId());
    }

    public void setDeliveryProviderId(Integer deliveryProviderId) {
        this.deliveryProviderId = deliveryProviderId;
    }

    /**
     * Lazily loads and caches the employee. A null id or a failed lookup returns null and is
     * retried on the next call.
     */
    public DBEmployee getDeliveryEmployee() {
        if (mDeliveryEmployee != null) {
            return mDeliveryEmployee;
        }

        if (deliveryEmployeeId != null) {
            mDeliveryEmployee = DBEmployee.findById(DBEmployee.class, deliveryEmployeeId);
        }

        return mDeliveryEmployee;
    }

    /**
     * setDeliveryEmployeeId clears the cache, so the employee must be cached after that call, not
     * before.
     */
    public void setDeliveryEmployee(DBEmployee deliveryEmployee) {
        this.setDeliveryEmployeeId(deliveryEmployee == null ? null : deliveryEmployee.serverId);
        mDeliveryEmployee = deliveryEmployee;
    }

    /**
     * Dropping the cached employee makes the next getDeliveryEmployee look up the new id.
     */
    public void setDeliveryEmployeeId(Integer deliveryEmployeeId) {
        mDeliveryEmployee = null;
        this.deliveryEmployeeId = deliveryEmployeeId;
    }

    /**
     * Reads tax when Avalara applies to the current shipping option and taxes otherwise, matching
     * where setPreparedTaxTotal stored it.
     */
    private double getPreparedTaxTotal() {
        return DBCompany.isAvalaraTaxApplicable(getShippingOption()) ? tax :  taxes;
    }

    /**
     * Only one of tax and taxes carries the amount; the other is zeroed so that getTotal(boolean),
     * which adds both, never counts tax twice. A null value throws a NullPointerException when
     * unboxed.
     */
    private void setPreparedTaxTotal(Double value) {
        if (DBCompany.isAvalaraTaxApplicable(getShippingOption())) {
            this.tax = value;
            this.taxes = 0;
        } else {
            this.tax = 0;
            this.taxes = value;
        }
    }

    /**
     * Rebuilds total from the stored subtotal, discount and tax fields, not from the items; an
     * unchanged tip returns early. Example: 100 - 10 + 8 tax + 5 tips = 103, or 95 when prices
     * include tax.
     */
    private void setPreparedTipTotal(double tips) {
        if (this.tips == tips) {
            return;
        }

        this.tips = tips;

        final double tax = isPriceIncludeTax() ? 0 : getPreparedTaxTotal();

        this.total = Money.roundToCents(this.subtotalExclTax - this.discount + tax + this.tips);
    }

    public double getSubTotalExclTax() {
        return getSubTotalExclTax(false);
    }

    public double getSubTotalExclTax(boolean withoutSystemItems) {
        double subtotal = 0;
        for (DBOrderItem item : getItems()) {
            if (withoutSystemItems && item.getItemSource().isSystem()) {
                continue;
            }
            subtotal = Money.add(subtotal, item.getSubTotal());
        }

        return Money.roundToCents(subtotal);
    }

    public double getDiscountedSubTotal() {
        return Money.subtract(this.getSubTotalExclTax(), this.getDiscount());
    }

    public double getTipEligibleSubTotal() {
        double subtotal = 0;
        for (DBOrderItem item : getItems()) {
            subtotal = Money.add(subtotal, item.getTipEligibleSubTotal());
        }

        return Money.roundToCents(subtotal);
    }

    /**
     * Items with a negative discounted subtotal count as 0 and cannot lower the sum. Example: 10
     * and -3 give 10.
     */
    public double getAmountPayableByLoyalty() {
        double sum = 0;
        for (DBOrderItem item : getItems()) {
            if (item.isPayableByLoyalty()) {
                sum = Money.add(sum, Math.max(item.getDiscountedSubtotal(), 0));
            }
        }

        return Money.roundToCents(sum);
    }

    /**
     * Negative discounted subtotals are clamped to 0, as in getAmountPayableByLoyalty.
     */
    public double getLoyaltyEligibleTotal() {
        double sum = 0;
        for (DBOrderItem item : getItems()) {
            if (item.isLoyaltyEligible()) {
                sum = Money.add(sum, Math.max(item.getDiscountedSubtotal(), 0));
            }
        }

        return Money.roundToCents(sum);
    }

    public double getDiscount() {
        double discount = 0;
        for (DBOrderItem item : getItems()) {
            discount = Money.add(discount, item.getDiscountAmount());
        }

        return Money.roundToCents(discount);
    }

    public double getTaxAmount() {
        if (DBCompany.isAvalaraTaxApplicable(getShippingOption())) {
            double tax = 0.0;
            for (DBOrderItem orderItem : getItems()) {
                tax += orderItem.getTaxAmount();
            }
            return Money.roundToCents(tax);
        } else {
            double tax = ListHelper.sumDouble(getOrderTaxes(), new ListHelper.ItemDelegate<DBOrderTax, Double>() {
                @Override
                public Double getItem(DBOrderTax orderTax) {
                    return orderTax.isDeleted ? 0 : orderTax.amount;
                }
            });
            return Money.roundToCents(tax);
        }
    }

    /**
     * Tips from payments count as pending only while no DBTip is recorded, so the same tip is not
     * added twice.
     */
    public double getPendingTipAmount() {
        if (getTipAmount() != 0.0) {
            return 0.0;
        }

        return ListHelper.sumDouble(getPaymentsWithTips(), new ListHelper.ItemDelegate<DBPayment, Double>() {
            @Override
            public Double getItem(DBPayment payment) {
                return payment.getTipAmount();
            }
        });
    }

    public double getTipAmount() {
        return sumTips(getTips());
    }

    public static double sumTips(List<DBTip> tips) {
        double tipAmount = 0.0;
        for (DBTip tip : tips) {
            tipAmount = Money.add(tipAmount, tip.amount);
        }
        return Money.roundToCents(tipAmount);
    }

    public boolean hasFixedOrderLevelTaxes() {
        return getFixedOrderLevelTaxAmount() > 0;
    }

    public double getFixedOrderLevelTaxAmount() {
        return getCustomAttributes().fixedOrderTaxesAmount;
    }

    public void setFixedOrderLevelTaxAmount(double amount) {
        getCustomAttributes().fixedOrderTaxesAmount = amount;
    }

    public double getTotal() {
        return this.total;
    }

    public double getCustomerTotal() {
        return Money.add(Money.add(getTotal(), this.getPendingTipAmount()), this.getCharityAmount());
    }

    /**
     * For split payments this is one share of the customer total. Example: 100.00 over 3 gives
     * 33.33, and three shares make 99.99.
     */
    public double getChargeTotal() {
        double amount = getCustomerTotal();
        if (isPaymentsSplitted) amount = Money.roundToCents(amount / getPaymentSplitNumber());
        return amount;
    }

    /**
     * Sum of order tax, subtotal, tip amount, minus discounts.
     */
    public void prepareTotals() {
        LogManager.log("Start prepare totals: %s", this);
        LogManager.log("Order totals BEFORE: total:%s, subtotal:%s, discount:%s, tax:%s, tip:%s, charity:%s",
                this.total, this.subtotalExclTax, this.discount, this.getPreparedTaxTotal(), this.tips, this.getCharityAmount());

        // Subtotal and discount must be stored before calculateTotal, because getTotal(boolean)
        // reads these fields rather than the items.
        this.subtotalExclTax =  this.getSubTotalExclTax();
        this.discount =  this.getDiscount();
        this.total =  calculateTotal(true);

        LogManager.log("Order totals AFTER: total:%s, subtotal:%s, discount:%s, tax:%s, taxes:%s tip:%s, charity:%s",
                this.total, this.subtotalExclTax, this.discount, this.tax, this.taxes, this.tips, this.getCharityAmount());
        LogManager.log("End prepare totals: %s", this);
    }

    /**
     * Side effect: writes tax or taxes before the total is computed from them.
     */
    private double calculateTotal(boolean includeTip) {
        setPreparedTaxTotal(this.getTaxAmount());
        return getTotal(includeTip);
    }

    /**
     * Uses the stored fields, so prepareTotals or calculateTotal must run first for a current
     * value.
     */
    public double getTotal(boolean includeTip) {
        //If prices includes tax, then tax taken into account already
        double tax = isPriceIncludeTax() ? 0 : this.tax + this.taxes;
        return Money.roundToCents(this.subtotalExclTax - this.discount + tax + (includeTip ? this.tips : 0));
    }

    public void setKioskDeviceId(Integer kioskDeviceId) {
        this.kioskDeviceId = kioskDeviceId;
    }

    /**
     * A zero balance alone is not enough; at least one payment must exist and no gift card may be
     * left unprocessed.
     */
    public boolean isComplete() {
        return isFinalized() || (getTotalToPay() == 0 && !getPayments().isEmpty() && !hasUnprocessedGiftCards());
    }

    /**
     * Orders that came from the server carry a valid serverId and count as finalized without a
     * local finalizedDate.
     */
    public boolean isFinalized() {
        return finalizedDate != null || isValidEntityId(serverId);
    }

    /**
     * Only used when there is no valid customer and no stored customer info. Takes the first email
     * and SMS receipt.
     */
    private void saveNewCustomerInfoIfNeeded() {
        DBCustomer customer = getCustomer();
        if (!DBCustomer.isValidCustomer(customer) && getCustomerInfo() == null) {
            //Let's pick up some useful information about the customer
            List<DBOrderEmailReceipt> emailReceipts = getOrderEmailReceipts();
            List<DBOrderSmsReceipt> smsReceipts = getOrderSmsReceipts();
            List<DBPayment> integratedPayments = getIntegratedCardPayments();

            //If the order no contains "useful" objects - just return
            if (emailReceipts.isEmpty() && smsReceipts.isEmpty() && integratedPayments.isEmpty()) {
                return;
            }

            OrderCustomerInfo customerInfo = new OrderCustomerInfo();
            boolean hasInfoToSave = false;

            if (!emailReceipts.isEmpty()) {
                hasInfoToSave = true;
                customerInfo.email = emailReceipts.get(0).toEmail;
            }

            if (!smsReceipts.isEmpty()) {
                hasInfoToSave = true;
                customerInfo.cellPhone = getOrderSmsReceipts().get(0).phoneNumber;
            }

            // The card holder name is used only when exactly one integrated card payment exists.
            // Example: "DOE/JOHN" gives first name JOHN and last name DOE. Parts after the second
            // are ignored.
            if (integratedPayments.size() == 1) {
                String cardHolderName = integratedPayments.get(0).getPaymentTransactionInfo().mCardHolderName;
                if (!TextUtils.isEmpty(cardHolderName)) {
                    String[] nameParts = cardHolderName.split("/");
                    if (nameParts.length > 1) {
                        customerInfo.firstName = nameParts[1];
                        customerInfo.lastName = nameParts[0];
                    } else {
                        customerInfo.firstName = cardHolderName;
                    }
                    hasInfoToSave = true;
                }
            }

            if (hasInfoToSave) {
                setCustomerInfo(customerInfo);
            }
        }
    }

    /**
     * The charity item is added before finalizing so it is part of the finalized items. An order
     * that is already finalized is not saved again.
     */
    public void finalizeAndSave() {
        addCharityItemIfNeeded();

        if (!finalizeOrder()) {
            return;
        }

        setOnHold(false, false);

        DBCashRegister cashRegister = DBCashRegister.getActiveCashRegister();

        // In self-ordering mode a register is created when none is active or the active one was
        // not opened today.
        if (Settings.getBool("SELF_ORDERING_ACTIVE") &&
                (cashRegister == null || !DateUtil.isOnTheSameDay(cashRegister.openDateTime, DateUtil.now()))) {
            //Automatically create a cash register
            cashRegister = new DBCashRegister();
            cashRegister.saveWithoutRelations();
        }

        setCashRegister(cashRegister);
        List<DBPayment> payments = getPayments();

        // Refund payments are stored with negative amounts. Values that are already negative are
        // left as they are.
        for (DBPayment payment : payments) {
            if (payment.isRefund()) {
                //Let's ensure that the payment amount has negative value
                if (payment.paymentAmount > 0) {
                    payment.paymentAmount = Money.roundToCents(payment.paymentAmount * -1);
                }
                if (payment.overPaymentAmount > 0) {
                    payment.overPaymentAmount = Money.roundToCents(payment.overPaymentAmount * -1);
                }
            }
        }

        // With no payments, createdOn falls back to the finalize time.
        this.createdOn = payments.isEmpty() ? this.finalizedDate : payments.get(0).createdOn;
        saveWithRelations();
    }

    /**
     * Returns false only when the order was already finalized.
     */
    private boolean finalizeOrder() {
        // Runs before the already-finalized check, so even a rejected call leaves changes
        // disallowed on this order.
        setChangesAllowed(false);

        if (this.isFinalized()) {
            LogManager.log("WARNING: Attempting to finalize order that has already been finalized!");
            LogManager.log("Order details: %s", this.getDebugDescription());
            return false;
        }

        saveNewCustomerInfoIfNeeded();
        this.finalizedDate = DateUtil.sqlNow();
        this.finalizedDeviceId = ICDevice.getDeviceId();
        this.finalizedDeviceName = ICDevice.getDeviceName();
        this.finalizedRegisterName = ICDevice.getUserDefinedName();

        // An order source set earlier is kept.
        if (this.orderSourceId == null) {
            this.orderSourceId = Settings.getBool("SELF_ORDERING_ACTIVE")
                                    ? OrderSource.Kiosk.getId()
                                    : OrderSource.NorvaTor.getId();
        }

        // The hold date becomes the finalize time. finalizeAndSave takes the order off hold after
        // this returns.
        if (this.isOnHold()) {
            this.setOnHoldDate(this.finalizedDate);
            this.lastPutOnHoldDate = null;
        }

        DBOrder previousOrder = findByIdOrMobileId(DBOrder.class, previousOrderId, previousOrderMobileId);
        assignTipsFromPayments(getPaymentsWithTips());

        // PayLater payments are left out, so previousOrder.balance is reduced below only by money
        // actually taken. Example: 30 cash plus 20 pay later on a balance of 50 leaves 20.
        double paidAmount = 0;
        for (DBPayment payment : getPayments()) {
            if (payment.getPaymentType() != PaymentMethod.Type.PayLater) {
                paidAmount = Money.add(paidAmount, payment.paymentAmount);
            }
        }

        List<DBOrderItem> orderItems = this.getItems();
        List<DBTip> tips = this.getTips();

        DBCompany.PayLaterBehavior paylaterBehavior = DBCompany.getPayLaterBehavior();
        DBOrder originalPayLaterOrder = getOriginalPayLaterOrder(previousOrder);
        // This order only pays off an earlier pay-later order. Its real payments are copied onto
        // that order, pay-later payments go into this balance and are deleted, and this order
        // itself is then deleted and dropped from the cache.
        if (originalPayLaterOrder != null) {
            List<DBPayment> clonedPayments = new ArrayList<>();

            List<DBPayment> remainingPayments = new ArrayList<>();
            for (DBPayment payment : this.getPayments()) {
                if (payment.getPaymentType() != PaymentMethod.Type.PayLater) {
                    remainingPayments.add(payment);

                    try {
                        DBPayment clonedPayment = new DBPayment();
                        Map<String, Object> propertiesMap = payment.toMapRepresentation();

                        clonedPayment.mapPropertyValuesFromJSON(new JSONObject(propertiesMap));
                        // New identifiers keep the copy from sharing identity with the payment it
                        // was mapped from.
                        clonedPayment.generateIdentifiers();
                        clonedPayment.setAccountReceivable(true);
                        clonedPayment.setOrder(originalPayLaterOrder);

                        clonedPayments.add(clonedPayment);
                    } catch (Exception e) {
                        LogManager.log(e);
                        // The payment itself moves to the original order, so it is not deleted
                        // with this one.
                        remainingPayments.remove(payment);
                        payment.setAccountReceivable(true);
                        payment.setOrder(originalPayLaterOrder);
                        clonedPayments.add(payment);
                    }
                } else {
                    this.balance = Money.add(this.balance, payment.paymentAmount);
                    payment.deleteWithRelations();
                }
            }

            originalPayLaterOrder.getPayments().addAll(clonedPayments);

            //Clear the original payment list before assigning the remaining payments
            this.getPayments().clear();
            this.setPayments(remainingPayments);

            this.deleteWithRelations();
            this.removeFromCacheWithRelations();

            LogManager.log("Order finalized: %s", originalPayLaterOrder);
        } else {
            this.markAsInserted();
            // A positive balance left by pay-later payments marks the order as account receivable.
            this.getCustomAttributes().accountReceivable = this.balance > 0;
            this.setCashierId(UserSession.getInstance().getCurrentUserId());

            //Take care of redeemed packages
            List<DBOrderItem> packageRedemptionItems = ListHelper.filter(orderItems, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                @Override
                public Boolean getItem(DBOrderItem orderItem) {
                    return orderItem.isPrepaidPackageRedemption();
                }
            });
            if (packageRedemptionItems.size() > 0) {
                for (DBOrderItem orderItem : packageRedemptionItems) {
                    DBOrderPackageItem packageItem = orderItem.getOrderPackageItem();
                    if (packageItem != null) {
                        // Example: a package with 5 left and a redemption of 2 keeps 3.
                        packageItem.quantity = Money.subtract(packageItem.quantity, orderItem.redemptionQuantity);

                        // saving package items now
                        packageItem.saveWithoutRelations();
                    }
                }
            }

            if (isPaymentsSplitted) {
                final Calendar calendar = Calendar.getInstance();
                final DBCompany company = DBCompany.currentCompany();
                if (company != null && company.getCreditCardProvider() == DBCompany.MerchantType.PayPal) {
                    // PayPal: next payment date 10 minutes ahead
                    calendar.add(Calendar.MINUTE, 10);
                } else {
                    // Non-PayPal split payments are due one month later.
                    calendar.add(Calendar.MONTH, 1);
                }
                this.nextPaymentDate = new Date(calendar.getTimeInMillis());
            }

            // Additional payments neither earn nor spend reward points.
            if (!this.isAdditionalPayment()) {
                this.earnedRewardPoints = this.getEstimatedRewardPoints();
                this.rewardPoints = this.getRewardPointsSpent();
            }

            List<DBPayment> remainingPayments = new ArrayList<>();
            for (DBPayment payment : this.getPayments()) {
                if (payment.getPaymentType() == PaymentMethod.Type.PayLater) {
                    if (!this.isAdditionalPayment()) {
                        // Pay-later money stays owed on a normal order, so it goes to the balance.
                        // On an additional payment it is taken off the total instead. Example:
                        // total 80 with 30 pay later gives total and subtotal 50.
                        this.balance = Money.add(this.balance, payment.getSignedPaymentAmount());
                    } else {
                        // if this additional payment - don't need to change balance
                        // just decrease the total by the pay later amount
                        this.total = Money.subtract(this.total, payment.paymentAmount);
                        this.subtotalExclTax = this.total;
                    }
                    payment.deleteWithRelations();
                } else {
                    remainingPayments.add(payment);
                }

                //Let's set the original order ID to the payment
                if (this.isAdditionalPayment()) {
                    payment.originalOrderId = this.previousOrderId;
                    payment.originalOrderMobileId = this.previousOrderMobileId;
                }
            }

            //Clear the original payment list before assigning the remaining payments
            this.getPayments().clear();
            this.setPayments(remainingPayments);

            // Items of an additional payment are deleted. Other items keep their price with
            // attributes, and their cost unless they are returns.
            for (DBOrderItem item : orderItems) {
                item.removeReservedDiscounts();
                item.actionsRequired = false;

                if (isAdditionalPayment()) {
                    //Exclude all items in additional order
                    item.deleteWithRelations();
                } else {
                    item.setPrice(item.getPriceWithAttributes());

                    if (!item.isReturn()) {
                        item.cost = item.getCostWithIngredients();
                    }

                    item.completeMembershipActivationIfNeeded();
                    item.reserveQuantityIfNeeded();
                }
            }

            //Take care of voided taxes
            for (DBOrderTax orderTax : this.getOrderTaxes()) {
                if (orderTax.isDeleted) {
                    orderTax.deleteWithRelations();
                }
            }

            //Take care of signed waivers and linked bookings
            for (DBOrderItem item : orderItems) {

                //Take care of signed waivers
                for (DBSignedWaiver waiver : DBSignedWaiver.getForOrderItem(item, true)) {
                    if (waiver.isDeleted) {
                        waiver.deleteWithRelations();
                    }
                }

                if (item.isGiftCard()) {
                    //Bookings associated with a gift card item are not updated
                    continue;
                }

                //Take care of bookings - if any
                for (DBBooking booking : item.getBookings()) {
                    booking.price = item.getPrice();
                    booking.markAsUpdated();
                    booking.saveWithoutRelations();
                }

                //Take care of booking addons - if any
                for (DBBookingAddon addon : item.getAddons()) {
                    addon.price = item.getPrice();
                    addon.markAsUpdated();
                    addon.saveWithoutRelations();
                }
            }

            // Tips are split before zero or deleted tips are removed below.
            splitTipsIfNeeded(orderItems, tips);

            for (DBTip tip : tips) {
                if (tip.isDeleted || tip.amount == 0) {
                    tip.deleteWithRelations();
                }
            }

            for (DBPayment payment : this.getPayments()) {
                payment.setIsVoid(false);
            }

            generateCustomerSalesIfNeeded();

            this.updateRelatedTablesStatus(DBRestaurantObject.Status.Available);
            this.hasOfflinePayments = hasOfflinePayments();

            this.removeFromCacheWithRelations();
            LogManager.log("Order finalized: %s", this);
        }

        // Tips are matched to the original order by employeeId, first match only. The refunded
        // amount is stored as a positive value, so -5.00 becomes 5.00.
        if (isRefund() && previousOrder != null) {
            if (hasFixedOrderLevelTaxes()) {
                previousOrder.getCustomAttributes().fixedOrderTaxesRefunded = true;
                previousOrder.markAsUpdated();
                previousOrder.saveWithoutRelations();
            }

            if (!tips.isEmpty()) {
                for (final DBTip tip : tips) {
                    DBTip originalTip = ListHelper.firstOrDefault(previousOrder.getTips(),
                            t -> Objects.equals(t.employeeId, tip.employeeId));
                    if (originalTip != null) {
                        originalTip.refundedAmount = Money.roundToCents(Math.abs(tip.amount));
                        originalTip.markAsUpdated();
                        originalTip.saveWithoutRelations();
                    }
                }
            }
        }

        updateShippingInfo();

        // Settles the original order's balance. With AddToOriginalTicket this order is also saved
        // again after its modified state is cleared.
        if (previousOrder != null && this.isAdditionalPayment()) {
            previousOrder.balance = Money.subtract(previousOrder.balance, paidAmount);

            if (paylaterBehavior == DBCompany.PayLaterBehavior.AddToOriginalTicket) {
                previousOrder.markAsUpdated();

                this.clearModifiedState();
                this.saveWithRelations();
            }

            previousOrder.saveWithRelations();
            previousOrder.removeFromCacheWithRelations();
        }

        // Runs on both paths. The deposit item's price becomes the booking's deposit amount.
        for (DBOrderItem orderItem : orderItems) {
            if (orderItem.getItemSource() == DBOrderItem.ItemSource.BookingDeposit) {
                for (DBBooking booking : orderItem.getBookings()) {
                    booking.depositAmount = orderItem.getPrice();
                    booking.markAsUpdated();
                    booking.saveWithoutRelations();
                }
            }
        }

        // Every special order on this order is closed and gets a note.
        for (DBSpecialOrder specialOrder : getSpecialOrders()) {
            specialOrder.setStatus(DBSpecialOrder.SpecialOrderStatus.CLOSED);
            specialOrder.addNote(new DBSpecialOrder.Note(LocalizationManager.getString(R.string.special_order_closed), true));

            specialOrder.markAsUpdated();
            specialOrder.saveWithoutRelations();
        }

        return true;
    }

    // if split tips by employee on, each tip should be calculated based on items sold by this employee
    private void splitTipsIfNeeded(List<DBOrderItem> items, List<DBTip> tips) {
        // Keyed by the item's stylistId, so a tip only sees items whose stylist is the tip's
        // employee.
        final Map<Integer, List<DBOrderItem>> tipItemsByEmployee = ListHelper.groupBy(
            ListHelper.filter(items, item -> SyncableEntity.isValidEntityId(item.stylistId) && !item.isRefund() && item.isEligibleForTips()),
            item -> item.stylistId
        );

        final Map<Integer, Double> calculatedTipMap = new HashMap<>();
        for(DBTip t : tips) {
            if(t.employeeId == null)
                continue;

            // The pre-split amount is recorded only the first time, so running the split again
            // keeps the first recorded amount.
            if(t.originalAmount == null)
                t.originalAmount = t.amount;

            List<DBOrderItem> employeeItems = tipItemsByEmployee.get(t.employeeId);
            if(employeeItems == null || employeeItems.isEmpty())
                continue;

            // if split tips is not turned on for any items bound to the current employee then we should not proceed further
            if(!ListHelper.contains(employeeItems, input -> input.getCustomAttributes().splitTips)) {
                // No item here has splitTips, so the tip keeps its full amount. It is still added
                // to the map so it survives the rebuild below.
                double tipSubTotal = Money.add(calculatedTipMap.getOrDefault(t.employeeId, 0.0), t.amount);
                calculatedTipMap.put(t.employeeId, tipSubTotal);
                continue;
            }

            double totalAmount = 0.0;
            for(DBOrderItem item : employeeItems) {
                double itemTipSubTotal = item.getTipEligibleSubTotal();
                totalAmount = Money.add(totalAmount, itemTipSubTotal);
            }

            // Guards the proportional division below. A tip skipped here stays out of the map
            // unless another split adds its employee. In that case it is carried over unchanged by
            // the last loop.
            if(totalAmount == 0)
                continue;

            double tipAmount = t.amount;
            Integer maxEmployeeId = null;
            double maxEmployeeTip = -1.0;
            double totalCalculatedTip = 0.0;
            for(DBOrderItem item : employeeItems) {
                // Example: a tip of 10.00 over items with subtotals 60 and 40 gives shares of 6.00
                // and 4.00.
                double stylistTip = tipAmount * (item.getTipEligibleSubTotal() / totalAmount);
                Map<Integer, Integer> splitCommissions = item.getCustomAttributes().splitCommission;
                if (item.getCustomAttributes().splitTips && splitCommissions != null) {
                    int totalSplit = 0;
                    // Each entry maps an employee id to a percentage of this item's share. For
                    // example, {7: 30} on a 6.00 share gives employee 7 a share of 1.80.
                    for (Map.Entry<Integer, Integer> entry : splitCommissions.entrySet()) {
                        Integer entryEmployeeId = entry.getKey();
                        Integer entrySplit = entry.getValue();
                        totalSplit += entrySplit;

                        double entryTip = Money.multiply(stylistTip, entrySplit / 100.0);

                        double tipSubTotal = Money.add(calculatedTipMap.getOrDefault(entryEmployeeId, 0.0), entryTip);
                        calculatedTipMap.put(entryEmployeeId, tipSubTotal);
                        totalCalculatedTip = Money.add(totalCalculatedTip, entryTip);

                        if (entryTip > maxEmployeeTip) {
                            maxEmployeeId = entryEmployeeId;
                            maxEmployeeTip = entryTip;
                        }
                    }

                    // Only a positive remainder goes to the item's own stylist. In the example,
                    // 70% of 6.00 is 4.20. Splits that total 100 or more leave the stylist nothing
                    // from this item.
                    double remainder = Money.subtract(100, totalSplit);
                    if(remainder > 0) {
                        double splitTip = Money.multiply(stylistTip, remainder / 100.0);
                        Integer primarySalesStylistId = item.stylistId;
                        double tipSubTotal = Money.add(calculatedTipMap.getOrDefault(primarySalesStylistId, 0.0), splitTip);
                        calculatedTipMap.put(primarySalesStylistId, tipSubTotal);
                        totalCalculatedTip = Money.add(totalCalculatedTip, splitTip);

                        if (splitTip > maxEmployeeTip) {
                            maxEmployeeId = primarySalesStylistId;
                            maxEmployeeTip = splitTip;
                        }
                    }
                } else {
                    // Without a split, the whole item share goes back to the tip's own employee.
                    Integer entryEmployeeId = t.employeeId;
                    double tipSubTotal = Money.add(calculatedTipMap.getOrDefault(entryEmployeeId, 0.0), stylistTip);
                    calculatedTipMap.put(entryEmployeeId, tipSubTotal);
                    totalCalculatedTip = Money.add(totalCalculatedTip, stylistTip);

                    if (stylistTip > maxEmployeeTip) {
                        maxEmployeeId = entryEmployeeId;
                        maxEmployeeTip = stylistTip;
                    }
                }
            }

            // Whatever the shares do not add up to is added to the single largest share, so the
            // employee totals sum back to the original tip.
            double diff = Money.subtract(tipAmount, totalCalculatedTip);
            if(diff != 0 && maxEmployeeId != null) {
                double newTotalTip = Money.add(calculatedTipMap.get(maxEmployeeId), diff);
                calculatedTipMap.put(maxEmployeeId, newTotalTip);
            }

            Double newExactTipSubTotal = calculatedTipMap.get(t.employeeId);
            // Zero when this employee received nothing at all, for example because all of their
            // items were split away.
            t.amount = newExactTipSubTotal == null ? 0.0 : newExactTipSubTotal;
        }

        // Tips with no employee map under a null key. A null key never matches a calculated entry,
        // so those tips are only kept by the last loop.
        Map<Integer, DBTip> existingTipsMap = ListHelper.toMap(tips, (input) -> input.employeeId);
        List<DBTip> newTipsList = new ArrayList<>();
        for(Map.Entry<Integer, Double> entry : calculatedTipMap.entrySet()) {
            Integer employeeId = entry.getKey();
            Double tipAmount = entry.getValue();

            DBTip existingTip = existingTipsMap.get(employeeId);
            if(existingTip != null) {
                existingTip.originalAmount = existingTip.amount;
                existingTip.amount = tipAmount;
                newTipsList.add(existingTip);
            } else {
                DBEmployee employee = DBEmployee.findById(DBEmployee.class, employeeId);
                // New tip records are created only for employees found locally with a positive
                // amount. Other calculated entries are dropped.
                if(employee != null && tipAmount > 0) {
                    DBTip newTip = new DBTip(this, employee, tipAmount);
                    newTip.originalAmount = 0.0;
                    newTipsList.add(newTip);
                }
            }
        }

        // Tips whose employee got no calculated amount are kept as they are.
        for(DBTip t: tips) {
            if(!calculatedTipMap.containsKey(t.employeeId)) {
                newTipsList.add(t);
            }
        }

        setTips(newTipsList);
    }

    /**
     * Creates one customer sale per order item whose product belongs to a built-in product-bundle
     * automated discount. This only happens for a valid customer, meaning not null and not a
     * guest.
     */
    private void generateCustomerSalesIfNeeded() {
        LogManager.log("Starting customer sales generation for order #%d", this.mobileId);

        DBCustomer customer = this.getCustomer();
        if(!DBCustomer.isValidCustomer(customer)) {
            LogManager.log("Customer sales generation skipped: customer is null or guest");
            return;
        }

        List<DBOrderItem> items = this.getItems();
        if(items.isEmpty()) {
            LogManager.log("Customer sales generation skipped: no order items");
            return;
        }

        List<DBDiscount> feederPrograms = DBDiscount.getAutomatedDiscounts(DBDiscount.AutomationType.ProductBundle, DBDiscount.DiscountSource.BuiltIn);
        if(feederPrograms.isEmpty()) {
            LogManager.log("Customer sales generation skipped: no frequent feeder programs found");
            return;
        }

        for(final DBDiscount program: feederPrograms) {
            // Progress for each program is collected into one log line instead of one line per
            // product.
            StringBuilder progressStringBuilder = new StringBuilder(String.format("Discount: %s. ", program.couponCode));
            Map<Integer, DBDiscountAppliedToProductService> programProducts = program.getAppliedProducts();
            if(programProducts.isEmpty()) {
                LogManager.log(progressStringBuilder.append("No products - skipping").toString());
                continue;
            }

            for(final DBDiscountAppliedToProductService pr: programProducts.values()) {
                progressStringBuilder.append(String.format("Product: %s, ", pr.productSku));
                List<DBOrderItem> productOrderItems = ListHelper.filter(items, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                    @Override
                    public Boolean getItem(DBOrderItem item) {
                        return pr.productId.equals(item.productId);
                    }
                });

                if(productOrderItems.isEmpty()) {
                    progressStringBuilder.append("no items - skipping. ");
                    continue;
                }

                progressStringBuilder.append(String.format("items found: %s. ", productOrderItems.size()));

                for(DBOrderItem item: productOrderItems) {
                    // The lookup by item, customer and discount makes the method safe to run more
                    // than once. An existing sale is never created a second time.
                    DBCustomerSale existingSale = new Select().from(DBCustomerSale.class)
                            .where("orderItemMobileId = ?", item.mobileId)
                            .and("customerMobileId = ?", customer.mobileId)
                            .and("discountId = ?", program.serverId)
                            .executeSingle();

                    if(existingSale != null) {
                        progressStringBuilder.append(String.format("Item: %s - duplicate", item.mobileId));
                        continue;
                    }

                    DBCustomerSale sale = new DBCustomerSale();
                    sale.setOrder(this);
                    sale.setOrderItem(item);
                    sale.setCustomer(customer);
                    sale.productId = item.productId;
                    sale.sku = item.sku;
                    sale.quantity = item.quantity;
                    sale.companyId = this.companyId;
                    sale.discountId = program.serverId;
                    sale.discountCode = program.couponCode;
                    sale.saveWithRelations();

                    progressStringBuilder.append(String.format("Item: %s - created", item.mobileId));
                }
            }

            LogManager.log(progressStringBuilder.toString());
        }

        LogManager.log("Customer sales generation finished");
    }

    /**
     * Attaches the card only to membership activations that have no token yet, by either mobile or
     * server id. Activations that already have a token keep it.
     */
    public void applyCreditCardToken(DBCreditCardToken creditCardToken) {
        for(final DBOrderItem item: getItems()) {
            DBMembershipActivation membershipActivation = item.getMembershipActivation();
            if(membershipActivation == null ||
                    SyncableEntity.isValidEntityId(membershipActivation.creditCardTokenMobileId) ||
                    SyncableEntity.isValidEntityId(membershipActivation.creditCardTokenId)
            ) {
                continue;
            }

            membershipActivation.creditCardTokenMobileId = creditCardToken.mobileId;
            membershipActivation.creditCardTokenId = creditCardToken.serverId;
        }
    }

    public static class DeliveryFeeInfo {
        public double amount;
        public String sku;
        public String name;
    }

    public DBOrderItem getDeliveryFeeItem() {
        return ListHelper.firstOrDefault(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem item) {
                return (item.itemSource == DBOrderItem.ItemSource.DeliveryFee.getValue());
            }
        });
    }

    public DBOrderItem getCharityItem() {
        return ListHelper.firstOrDefault(getItems(), item -> (item.getItemSource() == DBOrderItem.ItemSource.Charity));
    }

    public DBOrderItem getLateCheckoutFeeItem(DBBooking booking) {
        return ListHelper.firstOrDefault(getItems(), item -> item.isLateCheckoutFee() && Objects.equals(item.bookingMId, booking.mobileId));
    }

    /**
     * Returns null when there is no current company or no late checkout fee product is configured.
     * Otherwise it returns the fee item bound to the given booking, employee and customer.
     */
    public DBOrderItem buildLateCheckoutFeeItem(DBBooking booking, DBEmployee employee, DBCustomer customer) throws Exception {
        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return null;
        }

        DBProductService lateCheckoutFeeProduct = company.getBoardingSettings().getLateCheckoutFeeProduct();
        if (lateCheckoutFeeProduct == null) {
            return null;
        }

        DBOrderItem lateCheckoutFeeItem = addProductService(lateCheckoutFeeProduct, false, false);
        lateCheckoutFeeItem.itemSource = DBOrderItem.ItemSource.LateCheckoutFee.getValue();
        lateCheckoutFeeItem.setSalesPerson(employee);
        lateCheckoutFeeItem.setCustomer(customer);
        lateCheckoutFeeItem.setBooking(booking);

        return lateCheckoutFeeItem;
    }

    public boolean isSkipRemoteOrderValidation() {
        return getShippingOption().isShipOnly()
                && DBCompany.getCurrentShippingProvider().isShipEngineProvider();
    }

    public void applyDeliveryFee(DeliveryFeeInfo deliveryFeeInfo) throws Exception {
        DBOrderItem deliveryFeeItem = getDeliveryFeeItem();
        // A null info or an amount of exactly zero means no fee. Any existing fee item is then
        // removed.
        if(deliveryFeeInfo == null || deliveryFeeInfo.amount == 0.0) {
            if(deliveryFeeItem != null) {
                removeItem(deliveryFeeItem);
            }
        } else {
            if (deliveryFeeItem == null) {
                DBProductService deliveryFeeProductService = DBProductService.findBySku(deliveryFeeInfo.sku, null);

                // The fee item is built from the product with the given SKU. If no such product
                // exists, an exception with a localized message is thrown.
                if (deliveryFeeProductService == null)
                    throw new Exception(String.format(LocalizationManager.getString(R.string.delivery_fee_product_not_found_format), deliveryFeeInfo.sku));

                deliveryFeeItem = addProductService(deliveryFeeProductService, false, false);
                deliveryFeeItem.name = deliveryFeeInfo.name;
                deliveryFeeItem.itemSource = DBOrderItem.ItemSource.DeliveryFee.getValue();
                deliveryFeeItem.setMenuModifiersItems(new HashMap<>());
                // The new fee item is appended after all current items.
                addItem(deliveryFeeItem, getItems().size(), false);
            }

            // The price is applied on every call, so an existing fee item also picks up the new
            // amount.
            deliveryFeeItem.setPrice(deliveryFeeInfo.amount);
            deliveryFeeItem.onItemChanged();
            onOrderChanged();
        }
    }

    public boolean anyMembershipItems() {
        for(DBOrderItem item: getItems()) {
            DBProductService productService = item.getProductService();
            if(productService != null && productService.isMembership()) {
                return true;
            }
        }

        return false;
    }

    public boolean anySubscriptionEnabledItems() {
        for (DBOrderItem item: getItems()) {
            if (item.isSubscriptionEnabled()) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only for a membership that is not charged in full and either has a term longer than one
     * period or renews automatically.
     */
    public boolean anyMembershipWithRenewItems() {
        if(!anyMembershipItems()) {
            return false;
        }

        for(DBOrderItem item: getItems()) {
            DBProductService productService = item.getProductService();
            if(productService != null && productService.isMembership() && !productService.rmptChargeInFull) {
                boolean hasSubscriptionRenewal = item.getCustomAttributes().membershipTerm > 1;
                boolean autoRenewal = productService.rmptAutoRenew;
                if(hasSubscriptionRenewal || autoRenewal) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean anyMembershipRefundItems() {
        return ListHelper.contains(this.getItems(), input -> input.isMembershipRefund());
    }

    public boolean isEmpty() {
        return getItems().isEmpty();
    }

    private void broadcastEvent(String eventName) {
        Intent intent = new Intent(eventName);
        intent.putExtra("ORDER_KEY", this);
        BroadcastManager.sendBroadcast(intent);
    }

    @Override
    public boolean saveWithoutRelations() {
        // The cached attributes object is written into the column before saving, because that
        // column is what gets persisted. The reload then rebuilds the cache from the stored JSON.
        if (mCustomAttributesCache != null) {
            this.customAttributes = mCustomAttributesCache.toJson();
        }
        reloadCustomAttributes();

        // The order request cache is dropped on every save, so the next read reflects the saved
        // state.
        mOrderRequest = null; // clear cache

        return super.saveWithoutRelations();
    }

    @Override
    public void mapPropertyValuesFromJSON(JSONObject jsonObject) throws ParseException, IllegalAccessException {
        // An incoming "tableNumber" is stored as "customReference" instead. isNull is checked
        // first so that a JSON null is not read as a string.
        if(jsonObject.has("tableNumber")) {
            try {
                jsonObject.putOpt("customReference",
                        jsonObject.isNull("tableNumber") ? null : jsonObject.optString("tableNumber"));
                jsonObject.remove("tableNumber");
            } catch (JSONException ignored) {
            }
        }

        String currentCustomAttributes = this.customAttributes;
        super.mapPropertyValuesFromJSON(jsonObject);

        DBExternalMapping.saveMappingsFromJson(jsonObject);

        // The attribute cache is rebuilt only if the mapped JSON actually changed the column.
        if (!Objects.equals(this.customAttributes, currentCustomAttributes)) {
            // customAttributes was changed, so we need to recalculate the cache
            reloadCustomAttributes();
        }
    }

    @Override
    public boolean saveWithRelations() {
        // The order and all child rows are written in one transaction. If anything throws before
        // setTransactionSuccessful, endTransaction in the finally block rolls the whole save back.
        ActiveAndroid.beginTransaction();
        try {
            // Customer info and the order reference are set before the order row is saved, so they
            // are stored with it.
            getCustomAttributes().customerInfo = getCustomerInfo();
            generateOrderReferenceIfNeeded();
            super.saveWithRelations();

            List<DBOrderItem> orderItems = getItems();
            int itemsCount = orderItems.size();
            if(itemsCount > 0) {
                LogManager.log("Saving items: %d", itemsCount);
            }

            for(DBOrderItem item: orderItems) {
                // Each child is re-pointed at this order after the order itself has been saved.
                item.setOrder(this);
                item.saveSignedWaiverAttributesIfNeeded();
                item.saveWithRelations();
            }

            List<DBPayment> payments = getPayments();
            int paymentsCount = payments.size();
            if(paymentsCount > 0) {
                LogManager.log("Saving payments: %d", paymentsCount);
            }

            for(DBPayment payment: payments) {
                payment.setOrder(this);
                payment.saveWithRelations();
            }

            List<DBTip> tips = getTips();
            int tipsCount = tips.size();
            if(tipsCount > 0) {
                LogManager.log("Saving tips: %d", tipsCount);
            }

            for(DBTip tip: tips) {
                tip.setOrder(this);
                tip.saveWithRelations();
            }

            List<DBOrderTax> taxes = getOrderTaxes();
            int taxesCount = taxes.size();
            if(taxesCount > 0) {
                LogManager.log("Saving order taxes: %d", taxesCount);
            }

            for(DBOrderTax tax: taxes) {
                tax.setOrder(this);
                tax.saveWithRelations();
            }

            LogManager.log("Updating the first sales person name...");

            // Appointment checkout and the save broadcast happen inside the transaction, before it
            // is marked successful.
            updateFirstSalesPersonName();

            LogManager.log("Processing the associated appointments...");

            checkoutAssociatedAppointments();

            LogManager.log("Broadcasting the order save event...");
            broadcastEvent("ORDER_DID_SAVE");

            LogManager.log("Marking the transaction as successful...");
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            LogManager.log(ex, String.format("Order failed to save: %s", this));
            DeviceManager.recordException("Order failed to save");

            DeviceManager.recordAnalyticsEvent("db_order_save_failed", mobileId.toString());

            // The alert is shown only when the save runs on the main thread. Saves on background
            // threads just log and record the failure.
            if(Looper.myLooper() == Looper.getMainLooper())
                ICAlertDialog.error("Order failed to save!");

            return false;
        } finally {
            LogManager.log("Saving order %s...", this);
            ActiveAndroid.endTransaction();
            LogManager.log("%s saving transaction has been finished", this);
        }
        return true;
    }

    @Override
    public boolean deleteWithRelations() {
        ActiveAndroid.beginTransaction();
        try {
            // The order and its children are marked deleted first; this also releases bookings and
            // frees the related tables. The rows are then deleted, and the order itself is saved
            // with its deleted state.
            markAsDeleted();

            for(DBPayment payment: getPayments()) {
                payment.deleteWithRelations();
            }

            for(DBOrderItem item: getItems()) {
                item.deleteWithRelations();
            }

            for(DBOrderTax tax: getOrderTaxes()) {
                tax.deleteWithRelations();
            }

            for(DBTip tip: getTips()) {
                tip.deleteWithRelations();
            }

            for(DBOrderEmailReceipt emailReceipt: getOrderEmailReceipts()) {
                emailReceipt.deleteWithRelations();
            }

            for(DBOrderSmsReceipt smsReceipt: getOrderSmsReceipts()) {
                smsReceipt.deleteWithRelations();
            }

            saveWithoutRelations();

            broadcastEvent("ORDER_DELETED");

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            LogManager.log(e);
        } finally {
            ActiveAndroid.endTransaction();
        }
        return true;
    }

    @Override
    public void markAsDeleted() {
        super.markAsDeleted();

        clearAssociatedAppointments();
        updateRelatedTablesStatus(DBRestaurantObject.Status.Available);

        for(DBPayment payment: getPayments()) {
            payment.markAsDeleted();
        }

        for(DBOrderItem item: getItems()) {
            item.markAsDeleted();
        }

        for(DBOrderTax tax: getOrderTaxes()) {
            tax.markAsDeleted();
        }

        for(DBTip tip: getTips()) {
            tip.markAsDeleted();
        }
    }

    /**
     * Reopens a stored order for editing. Items and payments are re-linked to this instance, tax
     * exemption is pushed down to items again, and the tips field is recomputed from the tip
     * records.
     */
    public void resume() {
        setChangesAllowed(true);
        setAstroRewardsRequested(false);
        for(DBOrderItem item: getItems()) {
            item.setOrder(this);
            item.setTaxExempt(isTaxExempt());
            item.resume();
        }

        for(DBPayment payment: getPayments()) {
            payment.setOrder(this);
        }

        this.tips = getTipAmount();

        DBWalkInCustomer.resumeWalkInCustomerForOrder(this);

        onOrderChanged();

        LogManager.log("Order resumed: %s", getDebugDescription());
    }

    /**
     * Requires createdOn to be set. An order that is not finalized is measured up to now. Seconds
     * are dropped: 3725 s gives "1 h 2 min", more than a day is still shown in hours, and under a
     * minute gives an empty string.
     */
    public String getDuration() {
        java.util.Date startDate = new java.util.Date(this.createdOn.getTime());
        java.util.Date endDate = this.finalizedDate != null
                ? new java.util.Date(this.finalizedDate.getTime())
                : new java.util.Date();

        long diff = endDate.getTime() - startDate.getTime();
        int totalSeconds = (int)(diff / 1000L);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        List<String> components = new ArrayList<>();
        if(hours > 0) {
            components.add(String.format(Locale.US, "%d h", hours));
        }

        if(minutes > 0) {
            components.add(String.format(Locale.US, "%d min", minutes));
        }

        return TextUtils.join(" ", components);
    }

    /**
     * Runs only for a finalized order with bookings. It checks the bookings out and copies each
     * item's price onto that item's bookings and addons.
     */
    private void checkoutAssociatedAppointments() {
        List<DBBooking> associatedBookings = getBookings();
        if(associatedBookings.isEmpty()) {
            return;
        }

        if(!isFinalized()) {
            return;
        }

        for(DBBooking booking: associatedBookings) {
            booking.setOrder(this);
            booking.saveWithStatus(DBBooking.BookingStatus.CheckedOut);
        }

        for(DBOrderItem item: getItems()) {
            for(DBBooking booking: item.getBookings()) {
                booking.price = item.getPrice();
                booking.saveWithoutRelations();
            }

            for(DBBookingAddon addon: item.getAddons()) {
                addon.price = item.getPrice();
                addon.markAsUpdated();
                addon.saveWithoutRelations();
            }
        }

        IntentBuilder.dataDidChange(DBBooking.class).broadcast();
    }

    /**
     * Unlinks the bookings from this order and its items, restores the status they had before
     * checkout, and uploads the changes.
     */
    public void clearAssociatedAppointments() {
        List<DBBooking> associatedBookings = getBookings();
        if(associatedBookings.isEmpty()) {
            return;
        }

        for(DBBooking booking: associatedBookings) {
            booking.setOrder(null);
            booking.setOrderItem(null);
            booking.restorePreCheckoutStatus();
        }

        WalkInAndBookingSyncManager.uploadBookingChanges();
    }

    /**
     * Existing order taxes are marked deleted first. generateItemsTaxes then revives the ones
     * whose taxId still appears on an item. Taxes no longer on any item stay deleted. The total
     * computed here is only logged.
     */
    private void generateOrderTaxRecords() {
        List<DBOrderTax> orderTaxes = getOrderTaxes();

        for (DBOrderTax tax : orderTaxes) {
            tax.markAsDeleted();
        }

        if (hasEbtPayments())
        {
            fixTaxesForEbtItems();
        }

        double fixedTaxesTotal = DBTax.getFixedTaxTotal();
        // A fixed order-level tax is set only when one is configured, none is on the order yet,
        // and the order is not a return.
        if (fixedTaxesTotal != 0 && !hasFixedOrderLevelTaxes() && !isReturn) {
            setFixedOrderLevelTaxAmount(fixedTaxesTotal);
        }

        mOrderTaxes = generateItemsTaxes(getItems(), orderTaxes);

        double orderTotalTax = 0;
        for (DBOrderTax orderTax : getOrderTaxes()) {
            orderTotalTax += orderTax.isDeleted ? 0 : orderTax.amount;
            orderTotalTax = Money.roundToCents(orderTotalTax);
        }
        LogManager.log("Order taxes generated, total tax: %s", orderTotalTax);
    }

    /**
     * EBT payment money is applied to the items with the highest additionalTaxesValue first. Each
     * item it fully covers becomes tax exempt. The first item it only partly covers is taxed on
     * its taxable amount minus the EBT money left, and then the loop stops. For example, with 30
     * of EBT and item totals of 20 then 25, the first item is exempt, and the second is taxed on
     * its taxable amount minus 10.
     */
    private void fixTaxesForEbtItems() {
        List<DBPayment> ebtPayments = getPaymentsOfType(PaymentMethod.Type.Ebt);
        if (ebtPayments.isEmpty()) {
            return;
        }

        double ebtPaymentsAmount = 0;
        for (DBPayment ebtPayment : ebtPayments) {
            ebtPaymentsAmount = Money.add(ebtPaymentsAmount, ebtPayment.paymentAmount);
        }

        List<DBOrderItem> items = getEbtItems();
        Collections.sort(items, new Comparator<DBOrderItem>() {
            public int compare(DBOrderItem item1, DBOrderItem item2) {
                return Double.compare(item2.additionalTaxesValue, item1.additionalTaxesValue);
            }
        });

        for(DBOrderItem ebtItem : items) {
            if (ebtItem.getProductService() == null) {
                // Items without a product service are skipped without using up any EBT money.
                continue;
            }
            // If the EBT money exactly covers the item total, the item is still fully exempt.
            if (ebtPaymentsAmount >= ebtItem.total) {
                ebtPaymentsAmount = Money.subtract(ebtPaymentsAmount, ebtItem.total);
                ebtItem.setTaxExempt(true);
                ebtItem.recalculateTax();
            } else {
                double taxableAmount = Money.subtract(ebtItem.getTaxableAmount(), ebtPaymentsAmount);
                ebtItem.recalculateTaxForAmount(taxableAmount);
                break;
            }
        }
    }

    /**
     * Returns a new list holding the existing taxes plus any new ones. The DBOrderTax objects it
     * contains are changed in place. Map keys must parse as integer tax ids, and values must parse
     * as decimals.
     */
    public static List<DBOrderTax> generateItemsTaxes(List<DBOrderItem> items, List<DBOrderTax> existingOrderTaxes) {
        final List<DBOrderTax> orderTaxes = new ArrayList<>();
        if (existingOrderTaxes != null) {
            orderTaxes.addAll(existingOrderTaxes);
        }

        if (items == null) {
            // With null items, the existing taxes are returned without cents rounding.
            return orderTaxes;
        }

        SparseArray<Double> itemsTaxes = new SparseArray<>();
        DBOrder order = null;

        for (DBOrderItem item : items) {
            if (order == null) {
                // New tax records are attached to the order of the first item.
                order = item.getOrder();
            }
            HashMap<String, String> amountByTaxMap = item.getAmountByTaxMap();

            if (amountByTaxMap == null) {
                continue;
            }

            for (Map.Entry<String, String> taxEntry : amountByTaxMap.entrySet()) {
                Integer taxId = Integer.valueOf(taxEntry.getKey());
                Double taxAmount = Double.valueOf(taxEntry.getValue());
                Double itemTaxAmount = itemsTaxes.get(taxId);
                if (itemTaxAmount == null) {
                    itemTaxAmount = 0.0;
                }
                // Per-tax sums are kept to four decimals and only rounded to cents at the end. For
                // example, 0.3333 added three times gives 0.9999 before the cents rounding.
                taxAmount = Money.round(itemTaxAmount + taxAmount, DBTax.DEFAULT_PRECISION);
                itemsTaxes.put(taxId, taxAmount);
            }
        }

        for (int i = 0; i < itemsTaxes.size(); i++) {
            final Integer nextItemTaxId = itemsTaxes.keyAt(i);
            Double taxAmount = itemsTaxes.get(nextItemTaxId);
            DBOrderTax orderTax = ListHelper.firstOrDefault(orderTaxes, new ItemDelegate<DBOrderTax, Boolean>() {
                @Override
                public Boolean getItem(DBOrderTax orderTax) {
                    return orderTax.taxId.equals(nextItemTaxId);
                }
            });
            if (orderTax == null) {
                orderTax = new DBOrderTax();
                orderTax.taxId = nextItemTaxId;
                if (order != null) {
                    orderTax.setOrder(order);
                }
                DBTax tax = SyncableEntity.findById(DBTax.class, nextItemTaxId);
                // If no matching DBTax exists, the name, rate and type are left at their defaults.
                if (tax != null) {
                    orderTax.name = tax.name;
                    orderTax.rate = tax.rate;
                    orderTax.isTaxPercentage = tax.isTaxPercentage;
                    orderTax.taxType = tax.taxType;
                }
                orderTaxes.add(orderTax);
            }
            orderTax.amount = taxAmount;
            orderTax.isDeleted = false;
        }

        // Existing taxes that no item refers to are also rounded here, with their previous amount
        // and deleted flag kept.
        for (DBOrderTax orderTax : orderTaxes) {
            orderTax.amount = Money.roundToCents(orderTax.amount);
        }

        return orderTaxes;
    }

    @Override
    public void assignPrimaryKey(Integer primaryKey) {
        super.assignPrimaryKey(primaryKey);
        // Broadcasts after the key is assigned, so local peers receive the order with its new key.
        LocalSyncManager.getInstance().broadcastEntity(this);
    }

    /**
     * Copies previousId into the orderId and mobileId into the orderMobileId of every dependent
     * record. Each record is saved without relations. Bookings, check-ins and customer sales are
     * instead relinked through setOrder(this).
     */
    @Override
    public void onPermanentIdAssigned(Integer previousId) {
        super.onPermanentIdAssigned(previousId);

        for (DBOrder returnOrder : getReturns()) {
            returnOrder.previousOrderId = previousId;
            returnOrder.previousOrderMobileId = mobileId;
            returnOrder.saveWithoutRelations();
        }
        for (DBDrawerEntry drawerEntry : DBDrawerEntry.getAllUnlinkedByOrder(this)) {
            drawerEntry.orderId = previousId;
            drawerEntry.orderMobileId = mobileId;
            drawerEntry.saveWithoutRelations();
        }
        for (DBPayment payment : getPayments()) {
            payment.orderId = previousId;
            payment.orderMobileId = mobileId;
            payment.saveWithoutRelations();
        }
        // Order items are selected straight from the table by orderMobileId. Each item's menu
        // modifiers and membership activation are updated along with it.
        for (DBOrderItem orderItem : new Select().from(DBOrderItem.class).where("orderMobileId = ?", mobileId).<DBOrderItem>execute()) {
            orderItem.orderId = previousId;
            orderItem.orderMobileId = mobileId;
            orderItem.saveWithoutRelations();

            for (DBOrderItemMenuModifier menuModifier : orderItem.getMenuModifiers()) {
                menuModifier.orderId = previousId;
                menuModifier.orderMobileId = mobileId;
                menuModifier.saveWithoutRelations();
            }

            DBMembershipActivation activation = orderItem.getMembershipActivation();
            if (activation != null) {
                activation.orderId = previousId;
                activation.saveWithoutRelations();
            }
        }
        for (DBOrderTax orderTax : getOrderTaxes()) {
            orderTax.orderId = previousId;
            orderTax.orderMobileId = mobileId;
            orderTax.saveWithoutRelations();
        }
        for (DBTip tip : getTips()) {
            tip.orderId = previousId;
            tip.orderMobileId = mobileId;
            tip.saveWithoutRelations();
        }
        for (DBOrderEmailReceipt receipt : getOrderEmailReceipts()) {
            receipt.orderId = previousId;
            receipt.orderMobileId = mobileId;
            receipt.saveWithoutRelations();
        }
        for (DBOrderSmsReceipt receipt : getOrderSmsReceipts()) {
            receipt.orderId = previousId;
            receipt.orderMobileId = mobileId;
            receipt.saveWithoutRelations();
        }
        for (DBOrderDiscount orderDiscount : getOrderDiscounts()) {
            orderDiscount.orderId = previousId;
            orderDiscount.orderMobileId = mobileId;
            orderDiscount.saveWithoutRelations();
        }
        for (DBBooking booking : getBookings()) {
            booking.setOrder(this);
            booking.saveWithoutRelations();
        }
        for (DBBooking booking : getDepositedBookings()) {
            booking.setDepositOrder(this);
            booking.saveWithoutRelations();
        }
        for (DBWalkInCustomer customer : getCheckIns()) {
            customer.setOrder(this);
            customer.saveWithoutRelations();
        }
        for (DBCustomerSale sale : getCustomerSales()) {
            sale.setOrder(this);
            sale.saveWithoutRelations();
        }
        for (DBVoidReport voidReport : DBVoidReport.getAllWithEntityMobileId(0, mobileId)) {
            voidReport.entityId = previousId;
            voidReport.saveWithoutRelations();
        }
        for (DBBookingAddon addon : getAddons()) {
            addon.orderId = previousId;
            addon.saveWithoutRelations();
        }
        for (DBRefundDetails refundDetails : DBRefundDetails.getForOrder(this)) {
            refundDetails.orderId = previousId;
            refundDetails.saveWithoutRelations();
        }
        for (DBSpecialOrder specialOrder : getSpecialOrders(false)) {
            specialOrder.orderId = previousId;
            specialOrder.saveWithoutRelations();
        }
    }

    @Override
    public Map<String, Object> toMapRepresentation() {
        final Map<String, Object> dict = super.toMapRepresentation();
        final DBCustomer customer = getCustomer();
        if (DBCustomer.isValidCustomer(customer)) {
            dict.put("customer", customer.toMapRepresentation(true));
        }
        final DBCreditCardToken creditCardToken = getCreditCardToken();
        if (creditCardToken != null) {
            dict.put("creditCardToken", creditCardToken.toMapRepresentation());
        }
        final List<Map<String, Object>> items = new ArrayList<>();
        for (DBOrderItem item : getItems()) {
            items.add(item.toMapRepresentation());
        }
        // Voided items are serialized after the active items in the same list.
        for (DBOrderItem item : getVoidedItems()) {
            items.add(item.toMapRepresentation());
        }
        dict.put("items", items);
        final List<Map<String, Object>> payments = new ArrayList<>();
        for (DBPayment payment : getPayments()) {
            payments.add(payment.toMapRepresentation());
        }
        dict.put("payments", payments);
        final List<Map<String, Object>> taxes = new ArrayList<>();
        for (DBOrderTax orderTax : getOrderTaxes()) {
            taxes.add(orderTax.toMapRepresentation());
        }
        dict.put("orderTaxes", taxes);
        final List<Map<String, Object>> tips = new ArrayList<>();
        for (DBTip tip : getTips()) {
            tips.add(tip.toMapRepresentation());
        }
        dict.put("orderTips", tips);
        DBExternalMapping.appendMappingsToMapRepresentation(dict, this);
        return dict;
    }

    /**
     * Items are matched by mobileId against getId(). Entries with no matching item are ignored,
     * and a null tax is stored as 0.
     */
    public void setTax(ArrayList<? extends DBOrderItem.ItemTaxProvider> itemTaxes) {
        for (final DBOrderItem.ItemTaxProvider itemTax : itemTaxes) {
            DBOrderItem item = ListHelper.firstOrDefault(getItems(), new ItemDelegate<DBOrderItem, Boolean>() {
                @Override
                public Boolean getItem(DBOrderItem orderItem) {
                    return orderItem.mobileId.equals(itemTax.getId());
                }
            });
            if (item != null) {
                item.tax = itemTax.getTax() == null ? 0 : itemTax.getTax();
            }
        }

        onOrderChanged();

        // This is set after onOrderChanged(). recalculateDiscount resets this flag to
        // isTaxExempt().
        mTaxCalculated = true;
    }

    private void recalculateDiscount() {
        if (isDisabled()) {
            return;
        }

        // The tax is calculated only for tax-exempt orders until setTax runs again.
        mTaxCalculated = isTaxExempt();
        tryApplyAutomatedDiscounts();

        List<DBOrderItem> orderItems = getItems();
        boolean hasManageableDiscounts = false;

        for (DBOrderItem item : orderItems) {
            if (item.isItemChanged()
                    || item.isDiscountChanged()
                    || item.isDiscountAmountChanged()) {
                item.recalculateItemLevelDiscounts();
                hasManageableDiscounts = true;
            }
        }

        if (hasManageableDiscounts || mDiscountsToApply.size() > 0) {
            // Discounts queued in mDiscountsToApply take precedence. The currently applied
            // discounts are used only when the queue is empty.
            List<DBDiscount> appliedDiscounts = mDiscountsToApply;
            if (appliedDiscounts.size() == 0) {
                appliedDiscounts = getAppliedDiscounts();
            }

            // Pending discounts are cleared before the discounts are reapplied. Any discount that
            // cannot apply in this pass is added back as pending.
            setPendingDiscounts(null);

            // All three arrays are keyed by item mobileId. Available subtotals shrink as each
            // discount is applied, so later discounts work on what is left: 10% then 10% on 100
            // gives 10 and then 9. Original subtotals stay fixed for the cap below.
            final LongSparseArray<Double> availableSubtotals = new LongSparseArray<>();
            final LongSparseArray<Double> discountAmounts = new LongSparseArray<>();
            final LongSparseArray<Double> originalSubtotals = new LongSparseArray<>();

            for (DBOrderItem item : orderItems) {
                double availableSubtotal = Money.subtract(
                        item.getSubTotal(),
                        Money.add(
                                item.getDiscountAmount(DBOrderDiscount.AssignmentType.AssignedAutomatically),
                                item.getDiscountAmount(DBOrderDiscount.AssignmentType.AssignedToItem)
                        )
                );
                availableSubtotals.append(item.mobileId, availableSubtotal);
                originalSubtotals.append(item.mobileId, availableSubtotal);
                discountAmounts.append(item.mobileId, 0.0);
            }

            int discountIndex = 0;
            int numberOfAppliedDiscounts = 0;
            for (final DBDiscount discount : appliedDiscounts) {
                // Punchh point-cost discounts re-apply the item's existing order-level discounts with the same coupon code
                if (discount != null && DBLoyaltyProgram.isPunchh() && discount.pointCost != null) {
                    for (final DBOrderItem orderItem : orderItems) {
                        for (DBOrderDiscount activeOrderDiscount : ListHelper.filter(orderItem.getActiveOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToOrder), new ListHelper.ItemDelegate<DBOrderDiscount, Boolean>() {
                            @Override
                            public Boolean getItem(DBOrderDiscount orderDiscount) {
                                return Objects.equals(discount.couponCode, orderDiscount.code);
                            }
                        })) {
                            orderItem.addOrderLevelDiscountToApply(activeOrderDiscount);
                        }
                    }
                } else if (discount != null && discount.getAmountType() != null) {
                    List<DBOrderItem> itemsToApply = ListHelper.filter(orderItems, new ItemDelegate<DBOrderItem, Boolean>() {
                        @Override
                        public Boolean getItem(DBOrderItem orderItem) {
                            return orderItem.isDiscountApplicable(discount, DBOrderDiscount.AssignmentType.AssignedToOrder);
                        }
                    });

                    double originalSubtotal = ListHelper.sumDouble(itemsToApply, new ItemDelegate<DBOrderItem, Double>() {
                        @Override
                        public Double getItem(DBOrderItem orderItem) {
                            return availableSubtotals.get(orderItem.mobileId);
                        }
                    });

                    // If the applicable items' combined remaining subtotal is below the discount's
                    // subtotalAmount threshold, nothing applies and the discount becomes pending.
                    if (discount.getSubtotalType() == DBDiscount.SubtotalType.AffectedItems && discount.subtotalAmount > originalSubtotal) {
                        itemsToApply.clear();
                    }

                    if (itemsToApply.size() == 0) {
                        addPendingDiscount(discount);
                        // Pending discounts skip the counter increments below, so discountIndex
                        // counts only discounts that were processed.
                        continue;
                    }

                    double orderDiscountAmount = 0;

                    for (final DBOrderItem item : orderItems) {
                        double itemDiscountAmount = 0;
                        DBDiscount.DiscountAmountDetails amountDetails = new DBDiscount.DiscountAmountDetails(discount);
                        boolean isItemApplicable = ListHelper.containsLong(item.mobileId, itemsToApply, new ItemDelegate<DBOrderItem, Long>() {
                            @Override
                            public Long getItem(DBOrderItem orderItem) {
                                return orderItem.mobileId;
                            }
                        });

                        if (isItemApplicable) {
                            double availableSubtotal = availableSubtotals.get(item.mobileId);
                            double originalItemSubtotal = originalSubtotals.get(item.mobileId);
                            double currentDiscountAmount = discountAmounts.get(item.mobileId);

                            switch (amountDetails.amountType) {
                                case Percentage:
                                    itemDiscountAmount = DBDiscount.calculatePercentDiscountAmount(discount.amount, availableSubtotal);
                                    break;

                                case Amount:
                                    // An Amount discount is split across the applicable items in
                                    // proportion to each item's available subtotal, rounded to
                                    // cents. The last applicable item gets the remainder, so the
                                    // shares add up to exactly discount.amount. For example, $10
                                    // over subtotals of 30 and 70 gives 3.00, and then the last
                                    // item gets 10 - 3.00 = 7.00.
                                    boolean isLastElement = itemsToApply.indexOf(item) == itemsToApply.size() - 1;
                                    double beforeSubtraction = (originalSubtotal == 0 ? 0 : availableSubtotal / originalSubtotal) * discount.amount;
                                    double amount = Money.roundToCents(beforeSubtraction);
                                    if (isLastElement) {
                                        amount = Money.subtract(discount.amount, orderDiscountAmount);
                                    }
                                    // The share is multiplied by the item quantity unless the
                                    // discount's own amount type is Amount, in which case the
                                    // multiplier is 1.
                                    double quantity = discount.getAmountType() == DBDiscount.AmountType.Amount ? 1 : item.quantity;
                                    itemDiscountAmount = DBDiscount.calculateDiscountAmount(amount * quantity, availableSubtotal);
                                    break;

                                case AmountPerItem:
                                    itemDiscountAmount = DBDiscount.calculateDiscountAmount(Money.multiply(discount.amount, item.quantity), availableSubtotal);
                                    break;

                                case PriceOverride:
                                    double priceQuantity = item.getUnits().isMeasurement() ? 1 : item.quantity;
                                    itemDiscountAmount = DBDiscount.calculatePriceOverrideDiscountAmount(discount.amount, priceQuantity, availableSubtotal);
                                    break;

                                case CostPlus:
                                    double itemCost = item.cost == null ? 0 : item.cost;
                                    itemDiscountAmount = DBDiscount.calculateCostPlusDiscountAmount(discount.amount, itemCost, item.quantity, availableSubtotal);
                                    break;

                                case Custom:
                                    amountDetails = DBDiscount.calculateCustomDiscountAmount(discount, item, item.quantity, availableSubtotal);
                                    itemDiscountAmount = amountDetails.amount;
                                    break;
                            }

                            // Caps the total discount on an item at its starting subtotal.
                            // Absolute values keep the cap working when subtotals are negative.
                            if (Math.abs(currentDiscountAmount + itemDiscountAmount) > Math.abs(originalItemSubtotal)) {
                                itemDiscountAmount = Money.subtract(originalItemSubtotal, currentDiscountAmount);
                            }
                            currentDiscountAmount = Money.add(currentDiscountAmount, itemDiscountAmount);
                            discountAmounts.append(item.mobileId, currentDiscountAmount);
                            double updatedAvailableSubtotal = Money.subtract(availableSubtotal, itemDiscountAmount);
                            availableSubtotals.append(item.mobileId, updatedAvailableSubtotal);
                        }

                        // An order discount record is built for every item, including items the
                        // discount does not apply to, which get an amount of 0.
                        DBOrderDiscount orderDiscount = DBOrderDiscount.getForOrder(discount, amountDetails, itemDiscountAmount, item, this, discountIndex, numberOfAppliedDiscounts);
                        item.addOrderLevelDiscountToApply(orderDiscount);
                        orderDiscountAmount = Money.add(itemDiscountAmount, orderDiscountAmount);
                    }
                }

                numberOfAppliedDiscounts++;
                discountIndex++;
            }
        }

        boolean hasOrderLevelTaxes = DBTax.hasOrderLevelFixedTaxes();
        for (DBOrderItem item : orderItems) {
            // Items receive order-level discounts only when the distribution above ran. Totals are
            // recalculated every time.
            if (hasManageableDiscounts || mDiscountsToApply.size() > 0) {
                item.applyOrderLevelDiscounts();
            }
            item.recalculateTotal(hasOrderLevelTaxes);
        }

        // Queued discounts are applied once. Later passes fall back to getAppliedDiscounts().
        mDiscountsToApply.clear();
        mIsDiscountsCleared = false;
    }

    private void tryApplyAutomatedDiscounts() {
        LogManager.log("Auto discounts calculation started for order %s", getDebugDescription());

        // Snapshot each item's automated discount before recalculation. The key is true only when
        // a discount exists and is not deleted. Later steps use it to detach discounts that no
        // longer qualify.
        LongSparseArray<KeyValueHolder<Boolean, DBOrderDiscount>> prevAutoDiscountsMap = new LongSparseArray<>();
        for (DBOrderItem item : getItems()){
            DBOrderDiscount automatedOrderDiscount = item.getAutomatedOrderDiscount();
            boolean isDiscountApplied = (automatedOrderDiscount != null && !automatedOrderDiscount.isDeleted);
            // If two items share a mobileId, LongSparseArray keeps only the later entry, so the
            // earlier item's snapshot is lost.
            prevAutoDiscountsMap.append(item.mobileId, new KeyValueHolder<>(isDiscountApplied, automatedOrderDiscount));
        }

        setAutoDiscountsQuantityMap(null);

        if (!isDisableAutomatedDiscounts()) {
            List<DBDiscount> automatedDiscounts = DBDiscount.getAutomatedDiscounts();
            Map<Integer, DiscountApplyDecision> decisions = getDiscountApplyDecisions();

            for (DBDiscount automatedDiscount : automatedDiscounts) {
                DBDiscount.AutomationSettingsBase automationSettings = automatedDiscount.getAutomationSettings();

                if (automationSettings.type != DBDiscount.AutomationType.None) {

                    DBCustomer customer = getCustomer();

                    DiscountApplyDecision applyDecision = DiscountApplyDecision.Pending;
                    // Guests default to Apply because no decision can be asked of them. A stored
                    // decision below still overrides this default.
                    if (customer != null && customer.isGuest) {
                        applyDecision = DiscountApplyDecision.Apply;
                    }

                    if (decisions.containsKey(automatedDiscount.serverId)) {
                        applyDecision = decisions.get(automatedDiscount.serverId);
                    }

                    if (automationSettings.tryToApplyDiscount(this, applyDecision)) {
                        // Only percentage bundle discounts at exactly 100 record a decision. Other
                        // automated discounts that apply leave the decision map unchanged.
                        if (automationSettings.type == DBDiscount.AutomationType.ProductBundle &&
                                automatedDiscount.getAmountType() == DBDiscount.AmountType.Percentage &&
                                automatedDiscount.amount == 100) {
                            // enable Pending decision for bundle products
                            if (applyDecision == null) {
                                // decisions.get can return null when the map holds a null value
                                // for this id. Null falls back to Pending so the bundle still
                                // waits for a choice.
                                applyDecision = DiscountApplyDecision.Pending;
                            }
                            if (automationSettings instanceof DBDiscount.ProductBundleAutomationSettings &&
                                    !((DBDiscount.ProductBundleAutomationSettings)automationSettings).enableProgressTracking) {
                                // apply discount if progress tracking is disabled
                                applyDecision = DiscountApplyDecision.Apply;
                            }
                            // Stores the decision so getDecisionPendingDiscounts can offer it and
                            // setDiscountApplyDecision can later change it.
                            decisions.put(automatedDiscount.serverId, applyDecision);
                        }
                    } else {
                        // remove previously applied discount
                        for (DBOrderItem item : getItems()) {
                            KeyValueHolder<Boolean, DBOrderDiscount> previousDiscount = prevAutoDiscountsMap.get(item.mobileId);
                            if (previousDiscount != null && previousDiscount.getKey() && previousDiscount.getValue() != null) {
                                DBDiscount discount = previousDiscount.getValue().getDiscount();
                                if (discount != null && discount.equals(automatedDiscount)) {
                                    item.setAutomatedOrderDiscount(null);
                                }
                            }
                        }
                        // A discount that no longer applies loses its stored decision. If it
                        // qualifies again, it starts from the default.
                        decisions.remove(automatedDiscount.serverId);
                    }
                }
            }
            // Written back even when nothing changed, so the stored map always matches this pass.
            setDiscountApplyDecisions(decisions);
        }

        // detach previously applied discounts from the items
        for (DBOrderItem item : getItems()) {
            KeyValueHolder<Boolean, DBOrderDiscount> previousDiscount = prevAutoDiscountsMap.get(item.mobileId);
            if (previousDiscount != null && previousDiscount.getKey() && !item.isAutomatedDiscountApplied()) {
                item.setAutomatedOrderDiscount(null);
                item.onDiscountAmountChanged();
            }
        }

        LogManager.log("Auto discounts calculation finished for order %s", getDebugDescription());
    }

    private void applyCartRestrictions() {
        // Cleared first so restrictions found by an earlier validation do not stay attached after
        // the cart changes.
        clearAppliedRestrictions();

        List<DBCartRestriction> cartRestrictions = DBCartRestriction.getCartRestrictions();
        for (DBCartRestriction cartRestriction : cartRestrictions) {
            DBCartRestriction.RestrictionSettingsBase restrictionSettings = cartRestriction.getRestrictionSettings();
            if (restrictionSettings.type != DBDiscount.AutomationType.None) {
                restrictionSettings.applyCartRestrictions(this);
            }
        }
    }

    public List<DBDiscount> getDecisionPendingDiscounts() {
        List<DBDiscount> decisionPendingDiscounts = new ArrayList<>();
        for (Map.Entry<Integer, DiscountApplyDecision> entry : getDiscountApplyDecisions().entrySet()) {
            Integer discountId = entry.getKey();
            if (entry.getValue() == DiscountApplyDecision.Pending) {
                // A decision whose discount id no longer resolves to a record is skipped rather
                // than returned as null.
                DBDiscount discount = DBDiscount.findById(DBDiscount.class, discountId);
                if (discount != null) {
                    decisionPendingDiscounts.add(discount);
                }
            }
        }
        return decisionPendingDiscounts;
    }

    public void setDiscountApplyDecision(int discountId, DiscountApplyDecision decision) {
        Map<Integer, DiscountApplyDecision> decisions = getDiscountApplyDecisions();
        // Only ids already in the map are updated. An unknown id is ignored and fires no change
        // notifications.
        if (decisions.containsKey(discountId)) {
            decisions.put(discountId, decision);
            setDiscountApplyDecisions(decisions);
            onAllItemsChanged();
            onOrderChanged();
        }
    }

    /**
     * Checks run in a fixed order, so the first failing check decides which error type is
     * reported. Reordering them changes which problem the user sees first.
     */
    public void validate() throws OrderInvalidException {
        boolean isRestaurant = DBCompany.getCurrentBusinessType().isRestaurant();
        DBOrderType orderType = getOrderType();
        Shipping.Type shippingOption = getShippingOption();
        Shipping.Info shippingInfo = getShippingInfo();

        if (isAdditionalPayment() && shippingOption.isPreparable()) {
            throwInvalidOrderException(OrderInvalidException.Type.InvalidOrderType, null);
            return;
        }

        int validationMask = getValidationParam();
        // validateAll needs all 31 low bits set. For example, mask 3 sets validatePayment and
        // validateHeldItemsOnly but not validateAll.
        boolean validateAll = (validationMask & Integer.MAX_VALUE) == Integer.MAX_VALUE;
        boolean validateHeldItemsOnly = (validationMask & VALIDATE_PARAM_ON_HOLD) == VALIDATE_PARAM_ON_HOLD;
        boolean validatePayment = (validationMask & VALIDATE_PARAM_EBT_RESTRICTION) == VALIDATE_PARAM_EBT_RESTRICTION;

        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            throwInvalidOrderException(OrderInvalidException.Type.CompanyInfoMissing, null);
            return;
        }

        List<DBOrderItem> items = getItems();
        // Tips-only means no items and a non-zero tip. For example, 0 items with a tip of 5.00
        // counts; 0 items with no tip does not.
        boolean isTipsOnly = items.isEmpty() && getTipAmount() != 0;
        double paidTotal = getTotalToPay();

        if (orderType == null && isRestaurant && (validateAll || validateHeldItemsOnly)) {
            throwInvalidOrderException(OrderInvalidException.Type.OrderTypeMissing, null);
        }

        // An order with no items still passes this check when something remains to be paid.
        if (items.isEmpty() && paidTotal == 0 && (validateAll || validateHeldItemsOnly)) {
            throwInvalidOrderException(OrderInvalidException.Type.CartIsEmpty, null);
        }

        if (validateAll && isTipsOnly && !DBTipSettings.currentTipSettings().allowTipOnlyTransaction) {
            throwInvalidOrderException(OrderInvalidException.Type.TipsOnlyNotAllowed, null);
        }

        // There are required modifiers which haven't been added
        Object invalidItems = null;
        if (isRestaurant && (validateAll || validateHeldItemsOnly)) {
            invalidItems = ListHelper.filter(items, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                @Override
                public Boolean getItem(DBOrderItem object) {
                    return object.actionsRequired;
                }
            });

            for (DBOrderItem item : items) {
                // System items never need modifiers. Once actionsRequired is true it is not
                // recomputed here, so the flag stays set.
                if (!item.actionsRequired && !item.getItemSource().isSystem()) {
                    item.actionsRequired = item.requiresModifiers();

                    if (item.actionsRequired) {
                        ((List<DBOrderItem>)invalidItems).add(item);
                    }
                }
            }

            if (!((List<DBOrderItem>) invalidItems).isEmpty()) {
                // The same missing-modifier condition reports a different type depending on
                // whether the company allows saving items without modifiers.
                throwInvalidOrderException(DBCompany.allowSaveItemsWithoutModifiers() ?
                                OrderInvalidException.Type.ModifiersRequired : OrderInvalidException.Type.ItemsNeedAction,
                        invalidItems
                );
            } else {
                invalidItems = null;
            }
        }

        if (validateAll || validateHeldItemsOnly) {
            // Restrictions are applied as part of validation, so calling validate changes the
            // order's applied restrictions.
            applyCartRestrictions();
            Map<DBCartRestriction, List<DBOrderItem>> appliedRestrictions = getAppliedRestrictions();
            if (!appliedRestrictions.isEmpty()) {
                // iterating over restrictions and building an error message
                List<String> errorMessages = new ArrayList<>();
                for (Map.Entry<DBCartRestriction, List<DBOrderItem>> restrictionEntry: appliedRestrictions.entrySet()) {
                    String message = restrictionEntry.getKey().getDescription(restrictionEntry.getValue());
                    errorMessages.add(message);
                }
                // Each restriction's description is separated by a blank line inside one localized
                // message.
                String joinedMessage = ListHelper.join(errorMessages, "\n\n");
                String formattedMessage = String.format(LocalizationManager.getString(R.string.cart_restriction), joinedMessage);
                throw new OrderInvalidException(OrderInvalidException.Type.RestrictionsApplied, formattedMessage, invalidItems);
            }
        }

        // Order items require salesPerson
        if (company.isSalesPersonRequired && validateAll && !isAdditionalPayment()) {
            for (DBOrderItem item : items) {
                if (item.getSalesPerson() == null && item.isSalesPersonRequired(company)) {
                    invalidItems = item;
                    throwInvalidOrderException(OrderInvalidException.Type.SalesPersonMissing, invalidItems);
                }
            }
        }

        if (company.isOrderProcessingEnabled() && !isRestaurant && !isFullRefund() && validateAll) {
            boolean orderTypeToBePrepared = shippingOption.isPreparable();
            // Shipping info counts only when a shipping method has been confirmed and the info
            // validates for the selected option.
            boolean shippingInfoProvided = getCustomAttributes().confirmedShippingMethodId != null && shippingInfo.validate(shippingOption);

            if (orderTypeToBePrepared && !shippingInfoProvided) {
                throwInvalidOrderException(OrderInvalidException.Type.ShippingInfoMissing, shippingOption);
            }

            boolean hasItemsForTheSelectedMethod = false;
            boolean hasItemsForDelivery = false;
            boolean hasItemsForShipping = false;
            for (DBOrderItem item : items) {
                if (item.getItemSource().isSystem()) {
                    // A system item can mark the selected method as covered. Once true, the flag
                    // is never reset by later items.
                    if (!hasItemsForTheSelectedMethod) {
                        hasItemsForTheSelectedMethod = item.getItemSource().shouldSkipOrderTypeValidation();
                    }
                    continue;
                }

                // Additional validation for items with shipping options
                Shipping.Type itemShippingOption = item.getShippingOption();

                // The flags include all items seen so far. So the mix is detected at the second
                // kind: with Deliver then Ship, the Ship item raises the error.
                hasItemsForDelivery |= itemShippingOption == Shipping.Type.Deliver;
                hasItemsForShipping |= itemShippingOption == Shipping.Type.Ship;

                if ((itemShippingOption == Shipping.Type.Ship && hasItemsForDelivery) ||
                        (itemShippingOption == Shipping.Type.Deliver && hasItemsForShipping)) {
                    throwInvalidOrderException(OrderInvalidException.Type.ShippingOptionsAreMixed, item);
                }

                if (item.hasConflictingShippingOption()) {
                    throwInvalidOrderException(OrderInvalidException.Type.ConflictedShippingMethods, item);
                }

                if (itemShippingOption == shippingOption) {
                    hasItemsForTheSelectedMethod = true;
                }
            }

            // Tips-only orders have no items, so they are exempt from needing an item for the
            // shipping method.
            if (!hasItemsForTheSelectedMethod && !isTipsOnly) {
                throwInvalidOrderException(OrderInvalidException.Type.NoItemsForShippingMethod, shippingOption);
            }
        }

        DBCustomer customer = getCustomer();

        boolean isFullServiceRestaurant = company.getBusinessType() == DBCompany.BusinessType.FullServiceRestaurant;
        // Computed once and reused by every customer check below.
        boolean needsCustomer = !DBCustomer.isValidCustomer(customer);

        if (orderType != null && !isFullRefund() && validateAll) {
            if (needsCustomer && orderType.requireCustomer) {
                throwInvalidOrderException(OrderInvalidException.Type.CustomerMissing, invalidItems);
            }

            if (shippingOption.isPreparable()) {
                if (shippingInfo.date == null ||
                        (shippingOption.isShippable() && !shippingInfo.hasFullAddress())) {
                    throwInvalidOrderException(OrderInvalidException.Type.OrderTypeInfoMissing, invalidItems);
                }
            }
        }

        if (!isFullServiceRestaurant && validateAll && needsCustomer && DBCompany.CustomerRequiredFor.isRequired(items)) {
            throwInvalidOrderException(OrderInvalidException.Type.CustomerMissing, DBCompany.CustomerRequiredFor.getRequiredFor());
        }

        // Runs regardless of the validation mask. Every order must reference a customer by server
        // id or mobile id.
        if (customerId == null && customerMobileId == null) {
            throwInvalidOrderException(OrderInvalidException.Type.CustomerIdMissing, invalidItems);
        }

        if (validateAll) {
            for (DBOrderItem item : items) {
                if ((item.isPrepaidPackage() || item.isMembership) && needsCustomer) {
                    throwInvalidOrderException(OrderInvalidException.Type.CustomerMissing, invalidItems);
                }
                if (item.isSubscriptionEnabled() && needsCustomer) {
                    throwInvalidOrderException(OrderInvalidException.Type.CustomerRequiredForSubscription, invalidItems);
                }

                DBProductService.SubscriptionOption subscriptionOption = item.getSubscriptionOption();
                if (item.isSubscriptionEnabled() &&
                        DBCustomer.isValidCustomer(customer) &&
                        subscriptionOption != null &&
                        !customer.validateShipInfoForSubscription(Shipping.Type.withId(subscriptionOption.getShippingOptionId()))) {
                    throwInvalidOrderException(OrderInvalidException.Type.ShippingInfoMissingForSubscription, shippingOption);
                }

                if (DBCompany.isPetIndustry() && item.isMembership) {
                    DBMembershipActivation membership = item.getMembershipActivation();
                    if (customer != null && membership != null) {
                        if (membership.customerId == null && membership.customerMobileId == null) {
                            if (isRestaurant) {
                                throwInvalidOrderException(OrderInvalidException.Type.CustomerMissing, item);
                            } else {
                                // Pet Industry items must be configured through the Customer Dialog
                                throwInvalidOrderException(OrderInvalidException.Type.ItemsNeedAction, item);
                            }
                        }
                        // The mobile id is preferred when present. The server id is used only when
                        // the membership has no mobile id.
                        DBCustomer dog = membership.customerMobileId == null ?
                                SyncableEntity.findById(DBCustomer.class, membership.customerId) :
                                SyncableEntity.findByMobileId(DBCustomer.class, membership.customerMobileId);
                        // The membership's customer must either be the order's customer or have
                        // the order's customer as its parent.
                        if (dog != null && !Objects.equals(customer.serverId, dog.parentCustomerId) && !Objects.equals(customer.serverId, dog.serverId)) {
                            throwInvalidOrderException(OrderInvalidException.Type.WrongParent, invalidItems);
                        }
                    }
                }

                if (item.getShippingOption() == Shipping.Type.RequireAtCheckout) {
                    invalidItems = item;
                    throwInvalidOrderException(OrderInvalidException.Type.ShippingOptionMissing, invalidItems);
                }

                DBGiftCard giftCard = item.getGiftCard();
                if (giftCard != null) {
                    // Gift cards fail here in offline mode before the provider, balance and
                    // validation checks are reached.
                    if (NetworkCommunicationSetup.isInOfflineMode()) {
                        throwInvalidOrderException(OrderInvalidException.Type.ProductRequiresOnline, item);
                    }
                    if (!company.isGiftCardProcessingEnabled()) {
                        throwInvalidOrderException(OrderInvalidException.Type.GiftCardProviderMissing, invalidItems);
                    }
                    if (giftCard.amount == 0) {
                        throwInvalidOrderException(OrderInvalidException.Type.GiftCardBalanceInvalid, item);
                    }
                    if (!giftCard.isValidated()) {
                        throwInvalidOrderException(OrderInvalidException.Type.GiftCardNotValidated, item);
                    }
                }

                DBProductService productService = item.getProductService();
                int ageRestriction = getMaxAgeRestriction();
                if (isAgeVerificationRequired(ageRestriction)) {
                    throwInvalidOrderException(OrderInvalidException.Type.AgeVerificationRequired, ageRestriction);
                }

                if (NetworkCommunicationSetup.isInOfflineMode()) {
                    // Some items or modifiers cannot be handled in offline mode
                    if (productService != null && productService.isMembership()) {
                        throwInvalidOrderException(OrderInvalidException.Type.ProductRequiresOnline, item);
                    }

                    // Restrict Astro coupons in offline mode
                    DBOrderDiscount applicableOrderDiscount = ListHelper.firstOrDefault(item.getActiveOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedAutomatically), new ListHelper.ItemDelegate<DBOrderDiscount, Boolean>() {
                        @Override
                        public Boolean getItem(DBOrderDiscount object) {
                            DBDiscount discount = object.getDiscount();
                            return discount != null && discount.getDiscountSource() == DBDiscount.DiscountSource.Astro;
                        }
                    });

                    if (item.isAstroReward() || applicableOrderDiscount != null) {
                        throwInvalidOrderException(OrderInvalidException.Type.AstroOfferCannotBeApplied, item);
                    }
                }
            }
        }

        // The payment bit alone is enough to run the EBT check, without validateAll.
        if (validateAll || validatePayment) {
            if (!validateEbtRestrictions()) {
                throwInvalidOrderException(OrderInvalidException.Type.EbtRestrictions, invalidItems);
            }
        }

        String validationMessage = null;

        // Tag approval is asked for only in restaurants whose register settings require it, and
        // only until the tags are approved.
        boolean requireTagsApproval = isRestaurant && DBCompany.currentCompany().getRegisterSettings().requireApprovalWithTagsAssigned && !hasTagsApproved();

        if (requireTagsApproval) {
            validationMessage = getTagsValidationMessage();
        }

        if (!TextUtils.isEmpty(validationMessage)) {
            throwInvalidOrderException(OrderInvalidException.Type.CartContainingTags, validationMessage);
            invalidItems = validationMessage;
        }

        if (validateAll) {
            List<DBOrderDiscount> orderDiscounts = getActiveOrderDiscounts();
            // A set, so a discount used on several order discounts is validated once.
            Set<DBDiscount> discounts = new HashSet<>();
            for (DBOrderDiscount orderDiscount : orderDiscounts) {
                DBDiscount discount = orderDiscount.getDiscount();
                if (discount != null) {
                    discounts.add(discount);
                }
            }
            String discountValidationMessage = validateDiscountsExtraSettings(customer, Lists.newArrayList(discounts));
            if (!TextUtils.isEmpty(discountValidationMessage)) {
                throwInvalidOrderException(OrderInvalidException.Type.DiscountValidation, discountValidationMessage);
                invalidItems = discountValidationMessage;
            }
        }

        if (validateAll) {
            for (DBOrderItem item : items) {
                if(item.waiverRequired() && (item.getCustomAttributes().waiverDeclined || !item.waiverCompleted())) {
                    // A missing customer is reported before the waiver itself, because a waiver
                    // needs a customer.
                    if (!DBCustomer.isValidCustomer(customer)) {
                        throwInvalidOrderException(OrderInvalidException.Type.CustomerRequired, invalidItems);
                    }
                    throwInvalidOrderException(OrderInvalidException.Type.WaiverRequired, item);
                    // Only the first item needing a waiver is reported.
                    break;
                }
            }
        }

        if (validateAll) {
            for (DBOrderItem item : items) {
                if (item.refundDetailsRequired()) {
                    throwInvalidOrderException(OrderInvalidException.Type.ReturnDetailsRequired, item);
                }
            }
        }
    }

    public static List<String> getAllUniqueCombinedTags() {
        // The tag list is built once and reused. Later calls return the same list instance even if
        // product or modifier tags change.
        if (mAllTags != null) {
            return mAllTags;
        }

        // Duplicates are removed case-sensitively, so "Bar" and "bar" are both kept.
        Set<String> allTags = new HashSet<>();
        
        // A failure while reading product tags also skips the modifier tags
        try {
            // Get unique combined tags from DBProductService
            String sql = "SELECT tags FROM DBProductService WHERE isDeleted = 0 AND tags IS NOT NULL AND tags != ''";
            Cursor cursor = ActiveAndroid.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String tags = cursor.getString(0);
                        if (!TextUtils.isEmpty(tags)) {
                            // Tags are stored comma separated. For example, "a, b,,c" yields a, b
                            // and c; blank parts are dropped after trimming.
                            String[] tagArray = tags.split(",");
                            for (String tag : tagArray) {
                                String trimmedTag = tag.trim();
                                if (!TextUtils.isEmpty(trimmedTag)) {
                                    allTags.add(trimmedTag);
                                }
                            }
                        }
                    }
                } finally {
                    // Closed in finally so the cursor is released even when reading a row throws.
                    cursor.close();
                }
            }

            // Get unique combined tags from DBMenuModifier
            sql = "SELECT tags FROM DBMenuModifier WHERE isDeleted = 0 AND tags IS NOT NULL AND tags != ''";
            cursor = ActiveAndroid.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String tags = cursor.getString(0);
                        if (!TextUtils.isEmpty(tags)) {
                            String[] tagArray = tags.split(",");
                            for (String tag : tagArray) {
                                String trimmedTag = tag.trim();
                                if (!TextUtils.isEmpty(trimmedTag)) {
                                    allTags.add(trimmedTag);
                                }
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            LogManager.log(ex);
        }
        
        // Convert to List and sort
        mAllTags = new ArrayList<>(allTags);
        // Sorted ignoring case, so "apple" comes before "Banana".
        Collections.sort(mAllTags, String.CASE_INSENSITIVE_ORDER);
        
        return mAllTags;
    }

    public boolean hasTagsApproved() {
        return getCustomAttributes().hasTagsApproved;
    }

    public void setTagsApproved(boolean value) {
        getCustomAttributes().hasTagsApproved = value;
    }

    /**
     * Returns null when no item has product or modifier tags. The header is added once, before the
     * first item's message, and each later item goes on a new line.
     */
    private String getTagsValidationMessage() {
        String errorMessage = null;
        List<DBOrderItem> items = getItems();
        if (items == null || items.isEmpty()) {
            return errorMessage;
        }

        for (DBOrderItem item : items) {
            DBProductService productService = item.getProductService();
            if (productService == null) {
                continue;
            }

            StringBuilder productTags = new StringBuilder();
            StringBuilder modifierTags = new StringBuilder();

            if (!TextUtils.isEmpty(productService.tags)) {
                productTags.append(LocalizationManager.getString(R.string.item_contains_tags_message, productService.tags));
            }

            for (List<DBMenuModifier.ModifierItem> modifierItems : item.getMenuModifiersItems().values()) {
                for (DBMenuModifier.ModifierItem modifierItem : modifierItems) {
                    if (!TextUtils.isEmpty(modifierItem.tags)) {
                        // The modifier heading goes before the first tagged modifier only; later
                        // ones are joined with ", ".
                        modifierTags.append(TextUtils.isEmpty(modifierTags)
                                ? LocalizationManager.getString(R.string.modifier_contain_tags_message)
                                : ", ");
                        modifierTags.append(String.format("%s - %s", modifierItem.modifierName, modifierItem.tags));
                    }
                }
            }

            if (!TextUtils.isEmpty(productTags) || !TextUtils.isEmpty(modifierTags)) {
                String requiredTagsMessage = LocalizationManager.getString(R.string.required_tags_approval_message,
                        item.getDisplayName(), productTags.toString(), modifierTags.toString());
                if (errorMessage == null) {
                    errorMessage = LocalizationManager.getString(R.string.verify_order_tags_message_header) + requiredTagsMessage;
                } else {
                    errorMessage += "\n" + requiredTagsMessage;
                }
            }
        }

        return errorMessage;
    }

    /**
     * Returns the message for the first failing rule, or an empty string when every discount's
     * customer requirement is met. With no valid customer, all discounts needing any kind of
     * customer are listed together. Email and address are checked only after that, so customer is
     * non-null there.
     */
    public String validateDiscountsExtraSettings(DBCustomer customer, List<DBDiscount> discounts) {
        boolean hasDiscountRequiredCustomer = false;
        boolean hasDiscountRequiredCustomerWithEmail = false;
        boolean hasDiscountRequiredCustomerWithAddress = false;
        Set<DBDiscount> discountsRequiredCustomer = new HashSet<>();
        Set<DBDiscount> discountsRequiredCustomerWithEmail = new HashSet<>();
        Set<DBDiscount> discountsRequiredCustomerWithAddress = new HashSet<>();
        for (DBDiscount discount : discounts) {
            DBDiscount.ExtraSettings extraSettings = discount.getExtraSettings();
            // A first-time-per-new-customer discount needs a customer even without the
            // requiresCustomer flag.
            if (extraSettings.requiresCustomer || discount.isFirstTimePerNewCustomer()) {
                hasDiscountRequiredCustomer = true;
                discountsRequiredCustomer.add(discount);
            }
            if (extraSettings.requiresCustomerWithEmail) {
                hasDiscountRequiredCustomerWithEmail = true;
                discountsRequiredCustomerWithEmail.add(discount);
            }
            if (extraSettings.requiresCustomerWithAddress) {
                hasDiscountRequiredCustomerWithAddress = true;
                discountsRequiredCustomerWithAddress.add(discount);
            }
        }

        if (hasDiscountRequiredCustomer || hasDiscountRequiredCustomerWithEmail || hasDiscountRequiredCustomerWithAddress) {
            if (!DBCustomer.isValidCustomer(customer)) {
                Set<DBDiscount> discountsRequireAnyCustomer = new HashSet<>(discountsRequiredCustomer);
                discountsRequireAnyCustomer.addAll(discountsRequiredCustomerWithEmail);
                discountsRequireAnyCustomer.addAll(discountsRequiredCustomerWithAddress);
                String discountsNames = getDiscountsNames(Lists.<DBDiscount>newArrayList(discountsRequireAnyCustomer));
                return LocalizationManager.getString(R.string.discount_customer_guest_validation, discountsNames);

            }

            if (hasDiscountRequiredCustomerWithEmail && TextUtils.isEmpty(customer.email)) {
                String discountsNames = getDiscountsNames(Lists.<DBDiscount>newArrayList(discountsRequiredCustomerWithEmail));
                return LocalizationManager.getString(R.string.discount_customer_email_validation, discountsNames);
            }

            if (hasDiscountRequiredCustomerWithAddress && !customer.isAddressValid()) {
                String discountsNames = getDiscountsNames(Lists.<DBDiscount>newArrayList(discountsRequiredCustomerWithAddress));
                return LocalizationManager.getString(R.string.discount_customer_address_validation, discountsNames);
            }
        }
        return "";
    }

    private static String getDiscountsNames(List<DBDiscount> discounts) {
        return ListHelper.join(discounts, ",\n", new ListHelper.ItemDelegate<DBDiscount, Object>() {
            @Override
            public Object getItem(DBDiscount item) {
                return item.getName();
            }
        });
    }

    /**
     * Always throws. For OutOfStockItems the type's text is used as a format string that gets the
     * item name. Discount and customer errors replace the message with the tag's text.
     */
    private void throwInvalidOrderException(OrderInvalidException.Type type, Object tag) throws OrderInvalidException {
        StringBuilder messageBuilder = new StringBuilder(type.toString());

        if (type == OrderInvalidException.Type.OutOfStockItems && tag instanceof DBOrderItem) {
            DBOrderItem item = (DBOrderItem) tag;
            messageBuilder = new StringBuilder(String.format(messageBuilder.toString(), item.name));
        }

        if (type == OrderInvalidException.Type.DiscountValidation && tag instanceof String) {
            messageBuilder = new StringBuilder((String) tag);
        }

        if (type == OrderInvalidException.Type.CustomerMissing && tag instanceof DBCompany.CustomerRequiredFor) {
            messageBuilder = new StringBuilder(tag.toString());
        }

        throw new OrderInvalidException(type, messageBuilder.toString(), tag);
    }

    /**
     * Items that already have a salesperson keep it.
     */
    private void assignSalespersonToItemsIfNeeded() {
        if (!shouldApplySalespersonToAllItems() || getSalesperson() == null) {
            return;
        }
        for (DBOrderItem item : getItems()) {
            if (item.getSalesPerson() != null) {
                continue;
            }
            item.setSalesPerson(getSalesperson());
        }
    }

    /**
     * Does nothing when shouldApply is false or no category is given; the flag is not cleared
     * then. System items, items with taxes disabled and products without a tax category keep their
     * own category.
     */
    public void assignTaxCategoryToItems(DBTaxCategory taxCategory, boolean shouldApply) {
        if (shouldApply && taxCategory != null) {
            shouldApplyTaxCategoryToAllItems = true;
            setAssignedTaxCategoryId(taxCategory.serverId);

            for (DBOrderItem item : getItems()) {
                DBProductService productService = item.getProductService();
                if (item.getItemSource().isSystem()
                        || item.isTaxesDisabled
                        || productService == null
                        || productService.taxCategoryId == null) {
                    continue;
                }
                item.setAssignedTaxCategory(taxCategory);
                item.onItemChanged();
            }
        }
    }

    /**
     * The category is looked up once and then served from the cache.
     */
    public DBTaxCategory getTaxCategory() {
        if (!shouldApplyTaxCategoryToAllItems() || getAssignedTaxCategoryId() == null) {
            return null;
        }

        if (mCachedTaxCategory == null) {
            mCachedTaxCategory = DBTaxCategory.findById(DBTaxCategory.class, getAssignedTaxCategoryId());
        }
        return mCachedTaxCategory;
    }

    public double getPaidTotal() {
        return getPaidTotal(null);
    }

    /**
     * An empty or null method name sums all payments. Each payment, including its overpayment, is
     * rounded to cents before summing, and refunds count as negative. Payments of 10.00 and 2.50
     * with a 3.00 refund give 9.50.
     */
    public double getPaidTotal(String paymentMethodName) {
        List<DBPayment> paymentsList = TextUtils.isEmpty(paymentMethodName)
                ? getPayments()
                : ListHelper.filter(getPayments(), it -> it.getMethodName().equals(paymentMethodName));

        double paidTotal = ListHelper.sumDouble(paymentsList, dbPayment -> {
            double paidAmount = Money.roundToCents(dbPayment.paymentAmount + dbPayment.overPaymentAmount);
            return dbPayment.isRefund() ? paidAmount * -1 : paidAmount;
        });

        return Money.roundToCents(paidTotal);
    }

    /**
     * The remaining balance: charge total minus all paid amounts, so it can be negative when
     * overpaid.
     */
    public double getTotalToPay() {
        return Money.subtract(getChargeTotal(), getPaidTotal());
    }

    public DBOrderItem duplicateOrderItem(DBOrderItem item) throws Exception {
        return duplicateOrderItem(item, 0);
    }

    public List<DBOrderItem> getEbtItems() {
        return ListHelper.filter(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem item) {
                DBProductService productService = item.getProductService();
                return productService != null && productService.ebtQualified;
            }
        });
    }

    /**
     * Returns null, with the order unchanged, when the item has no product. The product is
     * reloaded from its menu when possible so the copy uses current menu data. Quantity, price,
     * customer fields, attributes and modifiers are then copied from the source.
     */
    public DBOrderItem duplicateOrderItem(DBOrderItem item, int insertAt) throws Exception {
        DBProductService productService = item.getProductService();
        DBOrderItem duplicatedItem = null;
        if (productService != null) {
            //Get the latest info about product
            if (item.menuId != null) {
                DBMenuProduct.MenuProductItem menuProductItem = DBMenuProduct.getMenuProductItem(item.menuId, item.productId);
                if (menuProductItem != null) {
                    productService = DBProductService.createFromMenuProductItem(menuProductItem);
                }
            }

            duplicatedItem = addProductService(productService, false, false);

            duplicatedItem.quantity = item.quantity;
            duplicatedItem.setPrice(item.getPrice());
            duplicatedItem.actionsRequired = item.actionsRequired;
            duplicatedItem.customerGroupNumber = item.customerGroupNumber;
            duplicatedItem.customerId = item.customerId;
            duplicatedItem.customerMobileId = item.customerMobileId;

            duplicatedItem.setAttributes(item.getAttributes());
            duplicatedItem.setMenuModifiersItems(item.getMenuModifiersItems());

            addItem(duplicatedItem, insertAt);

            if (item.isMeal) {
                // The sides list is taken before any copies are added, so the new sides are not
                // duplicated again. Each side is inserted at the index just after the new main
                // item and moved into its meal group.
                List<DBOrderItem> sidesItems = getMealSidesItems(item.mealGroupNumber);
                int atIndex = getItems().indexOf(duplicatedItem) + 1;
                for (DBOrderItem sideItem : sidesItems) {
                    DBOrderItem duplicatedSide = duplicateOrderItem(sideItem, atIndex);
                    if (duplicatedSide != null) {
                        duplicatedSide.mealGroupNumber = duplicatedItem.mealGroupNumber;
                        duplicatedSide.isMeal = false;
                    }
                }
            }

            // Totals are recalculated once, after the main item and its sides are all in place.
            duplicatedItem.onItemChanged();
            onOrderChanged();
        }

        return duplicatedItem;
    }

    /**
     * With updateAllItems, item taxes are reset before each item is recalculated; order totals are
     * recomputed after all items.
     */
    private void recalculateTotal(boolean updateAllItems) {
        for (DBOrderItem item : getItems()) {
            if (updateAllItems) {
                item.resetTaxes();
            }
            item.onItemChanged();
        }
        onOrderChanged();
    }

    public DBOrderType getOrderType() {
        return orderTypeId == null ? null : DBOrderType.findByIdFromCache(orderTypeId);
    }

    /**
     * Changing the order type changes the shipping option, so all item taxes are recalculated.
     */
    public void setOrderType(DBOrderType orderType) {
        orderTypeId = orderType == null ? null : orderType.serverId;
        setShippingOption(Shipping.Type.fromOrderType(orderType));
        recalculateTotal(true);
    }

    /**
     * Sides share the meal group number but are not the meal item itself; null matches items with
     * no group.
     */
    public List<DBOrderItem> getMealSidesItems(final Integer mealGroupNumber) {
        return ListHelper.filter(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem item) {
                return Objects.equals(item.mealGroupNumber, mealGroupNumber) && !item.isMeal;
            }
        });
    }

    public DBOrderItem getMealMainItem(final Integer mealGroupNumber) {
        return ListHelper.firstOrDefault(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem item) {
                return Objects.equals(item.mealGroupNumber, mealGroupNumber) && item.isMeal;
            }
        });
    }

    public boolean isShippingInfoSupported() {
        return !isFullRefund() && !isAdditionalPayment();
    }

    /**
     * Refunds and additional payments are never preparable, whatever the shipping option.
     */
    public boolean isPreparable() {
        return isShippingInfoSupported() && getShippingOption().isPreparable();
    }

    /**
     * An empty order is not a full refund, and a single non-refund item makes the result false.
     */
    public boolean isFullRefund() {
        List<DBOrderItem> orderItems = getItems();

        if (orderItems.isEmpty()) {
            return false;
        }

        for (DBOrderItem orderItem : orderItems) {
            if (!orderItem.isRefund()) {
                return false;
            }
        }
        return true;
    }

    /**
     * An order from another company can be refunded only if the current company allows cross
     * refunds and both companies are either restaurants or not. After that, at least one
     * refundable item is required.
     */
    public boolean isRefundable() {
        if (!this.isFromCurrentCompany()) {
            // Check for cross-refund possibility
            DBCompany currentCompany = DBCompany.currentCompany();
            DBCompany orderCompany = getCompany();
            if (currentCompany == null || orderCompany == null
                    || !currentCompany.isCrossRefundEnabled()
                    || !Objects.equals(currentCompany.getBusinessType().isRestaurant(),
                    orderCompany.getBusinessType().isRestaurant())) {
                return false;
            }
        }

        for (DBOrderItem item : getItems()) {
            if (item.isRefundable()) {
                return true;
            }
        }

        return false;
    }

    /**
     * A return to the original card is possible only with exactly one payment, an integrated card
     * with a positive amount, and a non-zero provider id matching the new method's.
     */
    public boolean isReturnableById(PaymentMethod paymentMethod) {
        boolean isReturnable = false;
        boolean hasSinglePayment = getPayments().size() == 1;

        if (hasSinglePayment) {
            Integer newMethodId = paymentMethod.getMerchantProviderId();
            DBPayment payment = getPayments().get(0);
            PaymentMethod.Type paymentType = payment.getPaymentType();
            isReturnable = paymentType != null
                    && paymentType.isIntegratedCard()
                    && payment.paymentAmount > 0
                    && newMethodId != null
                    && newMethodId != 0
                    && newMethodId.equals(payment.creditCardProviderId);
        }

        return isReturnable;
    }

    /**
     * Totals are listed as subtotal, discount, tax, tip, service fee and total. The discount line
     * appears even at zero while automated discounts exist, and the total is what remains to pay.
     */
    public List<OrderTotal> getOrderTotals() {
        List<OrderTotal> result = new ArrayList<>();
        OrderTotal orderTotal = new OrderTotal(OrderTotal.Type.SUBTOTAL);
        orderTotal.mTitle = LocalizationManager.getString(R.string.receipt_subtotal);
        orderTotal.mValue = getSubTotalExclTax();
        result.add(orderTotal);

        double discountTotal = getDiscount();
        boolean hasAutoDiscounts = (DBDiscount.getAutomatedDiscounts().size() > 0);
        if (discountTotal != 0 || hasAutoDiscounts) {
            orderTotal = new OrderTotal(OrderTotal.Type.DISCOUNT);
            orderTotal.mTitle = LocalizationManager.getString(R.string.receipt_discount);
            orderTotal.mValue = discountTotal;
            result.add(orderTotal);
        }

        int taxLabelId = isPriceIncludeTax() ? R.string.receipt_tax_includes : R.string.receipt_tax;
        orderTotal = new OrderTotal(OrderTotal.Type.TAX);
        orderTotal.mTitle = LocalizationManager.getString(taxLabelId);
        orderTotal.mValue = Money.roundToCents(getTaxAmount());
        result.add(orderTotal);

        // Both the recorded tip and the pending tip are shown as one amount.
        double tipAmount = getTipAmount() + getPendingTipAmount();
        if (tipAmount != 0) {
            orderTotal = new OrderTotal(OrderTotal.Type.TIP);
            orderTotal.mTitle = LocalizationManager.getString(R.string.receipt_tip);
            orderTotal.mValue = tipAmount;
            result.add(orderTotal);
        }

        DBCompany company = DBCompany.currentCompany();
        if (company != null && company.isCdpEnabled() && !DBCompany.isCdpDiscount()) {
            orderTotal = new OrderTotal(OrderTotal.Type.CDP);
            orderTotal.mTitle = DBCompany.CdpNameType.getCurrentType().toString();
            orderTotal.mValue = getEstimatedServiceFee();
            // The service fee line is disabled when the terminal handles the fee.
            orderTotal.mEnabled = !DBCompany.isTerminalBasedCdpSupported();
            result.add(orderTotal);
        }

        OrderTotal grandTotal = new OrderTotal(OrderTotal.Type.TOTAL);
        grandTotal.mTitle = LocalizationManager.getString(R.string.receipt_total);
        grandTotal.mValue = getTotalToPay();
        result.add(grandTotal);

        return result;
    }

    public List<DBOrderItem> getDiscountItems() {
        List<DBOrderItem> result = new ArrayList<>();
        DBCompany company = DBCompany.currentCompany();
        if (company != null && company.shouldGroupDiscounts()) {
            // Group discounts by id or name
            LongSparseArray<Pair<DBDiscount, Double>> groups = new LongSparseArray<>();
            for (DBOrderDiscount orderDiscount : getActiveOrderDiscounts()) {
                // Zero-amount discounts and those whose discount record cannot be found get no
                // receipt line.
                if (orderDiscount.amount == 0) {
                    continue;
                }

                DBDiscount discount = orderDiscount.getDiscount();
                if (discount == null) {
                    continue;
                }

                long key = -1;
                if (orderDiscount.discountMobileId != null) {
                    key = orderDiscount.discountMobileId;
                }
                if (orderDiscount.discountId != null) {
                    key = orderDiscount.discountId;
                }
                if (orderDiscount.discountId == null && !TextUtils.isEmpty(orderDiscount.name)) {
                    key = orderDiscount.name.hashCode() + orderDiscount.amountType;
                }

                Pair<DBDiscount, Double> group = groups.get(key);
                Double groupAmount = group != null ? group.second : 0d;
                groupAmount += orderDiscount.amount;
                groups.put(key, new Pair<>(discount, groupAmount));
            }

            // Apply grouped discounts
            for (int i = 0; i < groups.size(); i++) {
                DBOrderItem item = new DBOrderItem(1);
                Pair<DBDiscount, Double> group = groups.valueAt(i);

                DBDiscount discount = group.first;
                Double amount = group.second;
                item.name = discount.getGroupedName(amount);
                item.setVisibleOnReceipt(discount.isVisibilityOnReceipt());
                // A group summing to 5.00 becomes a line with total -5.00, so it reduces the
                // receipt.
                item.setTotal(amount * -1);
                result.add(item);
            }
        }
        return result;
    }

    public boolean needsReferencePrompt() {
        DBCompany company = DBCompany.currentCompany();
        return (company != null && company.isOrderReferencePromptEnabled())
                && !isFullRefund() && !getCustomAttributes().referenceRequested;
    }

    private void generateOrderReferenceIfNeeded() {
        this.customReference = getNextOrderReference();
    }

    /**
     * A saved order always keeps its stored reference. A new order without one gets a default
     * number only in food businesses; otherwise the result may be empty.
     */
    public String getNextOrderReference() {
        // Return order reference for already saved orders.
        if (this.serverId != null) {
            return getOrderReference();
        }

        String newReference = this.customReference;
        if (TextUtils.isEmpty(newReference) && DBCompany.getCurrentBusinessType().isFoodBusiness()) {
            // Food businesses get a default order number.
            newReference = DBOrder.getNextDefaultOrderNumber();
        }
        return newReference;
    }

    /**
     * Falls back to the reference in custom attributes and copies it into customReference, so
     * later reads use the column.
     */
    public String getOrderReference() {
        if (!TextUtils.isEmpty(this.customReference)) {
            return this.customReference;
        }

        this.customReference = getCustomAttributes().reference;
        if (!TextUtils.isEmpty(this.customReference)) {
            return this.customReference;
        }

        return null;
    }

    /**
     * An empty value generates a reference instead. The prompt is always marked as done, so
     * needsReferencePrompt returns false afterwards.
     */
    public void setOrderReference(String newValue) {
        if (!TextUtils.isEmpty(newValue)) {
            this.customReference = newValue;
        } else {
            generateOrderReferenceIfNeeded();
        }

        getCustomAttributes().reference = this.customReference;
        getCustomAttributes().referenceRequested = true;
    }

    /**
     * A null location leaves the stored postal code and coordinates unchanged.
     */
    public void setLocationData(LocationHelper.LocationInfo locationInfo) {
        if (locationInfo == null) {
            return;
        }

        this.zipPostal = locationInfo.getPostalCode();
        this.latitude = locationInfo.getLatitude();
        this.longitude = locationInfo.getLongitude();
    }

    /**
     * Notes "No onions" produce the notes heading, a newline, "No onions" and a trailing newline;
     * empty notes give "".
     */
    public String getFormattedNotes(String notes) {
        if (TextUtils.isEmpty(notes)) {
            return "";
        }

        return String.format("%s\n%s\n",
                LocalizationManager.getString(R.string.receipt_order_notes), notes);
    }

    /**
     * Notes containing "Loyalty points" are left off kitchen output.
     */
    public String getKitchenNotes() {
        String notes = getOrderNotes();
        if (!TextUtils.isEmpty(notes) && !notes.contains("Loyalty points")) {
            return notes;
        }

        return "";
    }

    public String getOrderNotes() {
        return getCustomAttributes().notes;
    }

    public void setOrderNotes(String orderNotes) {
        getCustomAttributes().notes = orderNotes;
    }

    /**
     * Sums overpayment amounts. A positive overpayment on a refund is subtracted, so 2.00 paid and
     * a 0.50 refund give 1.50.
     */
    public Double getServiceFee() {
        double result = 0.0d;
        for (DBPayment payment : getPayments()) {
            double amountDue = payment.overPaymentAmount;
            if (payment.isRefund() && amountDue > 0) {
                amountDue = amountDue * -1;
            }

            result = Money.add(result, amountDue);
        }
        return result;
    }

    public boolean isQrCodeScanned() {
        return getCustomAttributes().qrCodeScanned;
    }

    public void setQrCodeScanned(boolean qrCodeScanned) {
        getCustomAttributes().qrCodeScanned = qrCodeScanned;
    }

    public boolean isPunchhPaymentEnabled() {
        return getCustomAttributes().punchhPaymentEnabled;
    }

    public void setPunchhPaymentEnabled(boolean punchhPaymentEnabled) {
        getCustomAttributes().punchhPaymentEnabled = punchhPaymentEnabled;
    }

    public String getQrCode() {
        return getCustomAttributes().qrCode;
    }

    public void setQrCode(String qrCode) {
        getCustomAttributes().qrCode = qrCode;
    }

    public String getBarcode() {
        return getCustomAttributes().barcode;
    }

    public void setBarcode(String barcode) {
        getCustomAttributes().barcode = barcode;
    }

    public int getPaymentTypeId() {
        return getCustomAttributes().paymentTypeId;
    }

    public void setPaymentTypeId(int paymentTypeId) {
        getCustomAttributes().paymentTypeId = paymentTypeId;
    }

    public String getGiftCardNumber() {
        return getCustomAttributes().giftCardNumber;
    }

    public void setGiftCardNumber(String giftCardNumber) {
        getCustomAttributes().giftCardNumber = giftCardNumber;
    }

    /**
     * When nothing is stored, a new empty list is returned, so adding to it does not change the
     * order; use the setter.
     */
    public List<AstroHelper.ProcessedItem> getAstroProcessedItems() {
        List<AstroHelper.ProcessedItem> processedItems = getCustomAttributes().astroProcessedItems;
        return processedItems == null ? new ArrayList<>() : processedItems;
    }

    public void setAstroProcessedItems(List<AstroHelper.ProcessedItem> processedItems) {
        // An empty list is stored as null
        List<AstroHelper.ProcessedItem> value = processedItems != null && processedItems.isEmpty() ? null : processedItems;
        getCustomAttributes().astroProcessedItems = value;
    }

    public void setAutomaticPaymentsProcessed(boolean automaticPaymentsProcessed) {
        getCustomAttributes().automaticPaymentsProcessed = automaticPaymentsProcessed;
    }

    public boolean isAutomaticPaymentsProcessed() {
        return getCustomAttributes().automaticPaymentsProcessed;
    }

    /**
     * True only once per scanned QR order, until automatic payments are marked processed.
     */
    public boolean shouldProcessAutomaticPayments() {
        return isQrCodeScanned() && !isAutomaticPaymentsProcessed();
    }

    /**
     * Returns a new empty list when none are stored. Changes to that list are not kept unless it
     * is passed back to the setter.
     */
    public List<String> getScannedPromotions() {
        List<String> promotions = getCustomAttributes().scannedPromotions;
        if (promotions == null) {
            promotions = new ArrayList<>();
        }
        return promotions;
    }

    public void setScannedPromotions(List<String> promotions) {
        // An empty list is stored as null.
        if ((promotions != null) && (promotions.isEmpty())) {
            promotions = null;
        }
        getCustomAttributes().scannedPromotions = promotions;
    }

    public boolean useRewards() {
        return getCustomAttributes().useRewards;
    }

    public void setUseRewards(boolean useRewards) {
        getCustomAttributes().useRewards = useRewards;
    }

    public boolean isAstroRewardsRequested() {
        return getCustomAttributes().astroRewardsRequested;
    }

    public void setAstroRewardsRequested(boolean requested) {
        getCustomAttributes().astroRewardsRequested = requested;
    }

    public boolean isPrepaidPackagesRequested() {
        return getCustomAttributes().prepaidPackagesRequested;
    }

    public void setPrepaidPackagesRequested(boolean requested) {
        getCustomAttributes().prepaidPackagesRequested = requested;
    }

    public boolean hasAstroRedeemedOffers() {
        for (DBOrderItem item : getItems()) {
            if (item.hasAstroRedeemedOffers()) {
                return true;
            }
        }
        return false;
    }

    public Double getAvailableDepositAmount() {
        return getCustomAttributes().availableDepositAmount;
    }

    public void setAvailableDepositAmount(Double availableDepositAmount) {
        getCustomAttributes().availableDepositAmount = availableDepositAmount;
    }

    public Double getAvailableStoreCreditAmount() {
        return getCustomAttributes().availableStoreCreditAmount;
    }

    public void setAvailableStoreCreditAmount(Double availableStoreCreditAmount) {
        getCustomAttributes().availableStoreCreditAmount = availableStoreCreditAmount;
    }

    public String getExternalCustomerId() {
        return getCustomAttributes().externalUserId;
    }

    /**
     * Parsed lazily from the raw customAttributes column and then kept on the attributes object.
     */
    public OrderCustomerInfo getCustomerInfo() {
        OrderCustomAttributes customAttrs = getCustomAttributes();
        if (customAttrs.customerInfo == null) {
            customAttrs.customerInfo = OrderCustomerInfo.fromJson(this.customAttributes);
        }

        return customAttrs.customerInfo;
    }

    /**
     * When a saved order is cleared, setting the field to null is not enough, because
     * getCustomerInfo would parse it back from the stored column. An empty OrderCustomerInfo is
     * stored instead whenever that column still yields info.
     */
    public void setCustomerInfo(OrderCustomerInfo customerInfo) {
        OrderCustomAttributes customAttrs = getCustomAttributes();
        if (isSaved() && customerInfo == null) {
            customAttrs.customerInfo = null;
            if (getCustomerInfo() != null) {
                customerInfo = new OrderCustomerInfo();
            }
        }

        customAttrs.customerInfo = customerInfo;
    }

    /**
     * Null when the CDP discount is off. The fee is the largest estimate over all payment types. A
     * refund's total is negative, so adding the fee moves it toward zero. Example: 103.00 with a
     * 3.00 fee gives 100.00, and -103.00 gives -100.00.
     */
    public Double getCashTotal() {
        if (!DBCompany.isCdpDiscount()) return null;

        double serviceFee = getEstimatedServiceFee(!isLinkedRefund());
        return isRefund() ? Money.add(getTotalToPay(), serviceFee) : Money.subtract(getTotalToPay(), serviceFee);
    }

    public double getEstimatedServiceFee() {
        return getEstimatedServiceFee(false);
    }

    /**
     * Returns the highest fee any payment type could charge, and 0 when no type supports one, so
     * the result is never negative.
     */
    public double getEstimatedServiceFee(boolean applyCdpDiscount) {
        double maxServiceFee = 0.0;
        PaymentMethod.Type[] paymentTypes = PaymentMethod.Type.values();
        for (PaymentMethod.Type paymentType : paymentTypes) {
            double serviceFee = getEstimatedServiceFee(paymentType, applyCdpDiscount);
            if (serviceFee > maxServiceFee) {
                maxServiceFee = serviceFee;
            }
        }
        return maxServiceFee;
    }

    public double getEstimatedServiceFee(PaymentMethod paymentMethod) {
        return calculateServiceFee(paymentMethod, getTotalToPay());
    }

    public double getEstimatedServiceFee(PaymentMethod.Type paymentType, boolean isCdpTransaction) {
        boolean hasCdpEligibleItems = DBCompany.isCdpDiscount();
        return calculateServiceFee(
                isCdpEnabled(paymentType),
                paymentType.isServiceFeeSupported(hasCdpEligibleItems),
                getTotalToPay(),
                isCdpTransaction);
    }

    /**
     * Counts as a CDP transaction only when the company has CDP eligibility and the order is not a
     * linked refund.
     */
    public double calculateServiceFee(PaymentMethod paymentMethod, double amount) {
        boolean hasCdpEligibleItems = DBCompany.isCdpDiscount();
        //noinspection ConstantConditions
        return calculateServiceFee(
                isCdpEnabled(paymentMethod),
                paymentMethod.isServiceFeeSupported(hasCdpEligibleItems),
                amount,
                hasCdpEligibleItems && !isLinkedRefund());
    }

    /**
     * The checks run in order: an unsupported fee, no current company, or CDP disabled for this
     * payment all give 0 before the amount is looked at.
     */
    public double calculateServiceFee(boolean isCdpEnabled, boolean isServiceFeeSupported, double amount, boolean isCdpTransaction) {
        if (!isServiceFeeSupported) return 0d;

        DBCompany company = DBCompany.currentCompany();
        boolean hasCdpEligibleItems = DBCompany.isCdpDiscount();
        boolean isCdpEnabledForPayment = company != null && (isCdpEnabled || (hasCdpEligibleItems && isCdpTransaction));
        if (!isCdpEnabledForPayment) {
            return 0d;
        }

        // A negative amount is flipped only for a CDP transaction with eligible items, so a refund
        // still gets a positive fee. Any other amount at or below zero gives 0.
        if (hasCdpEligibleItems && isCdpTransaction && amount < 0) {
            amount *= -1d;
        }

        if (amount <= 0) {
            return 0d;
        }

        return DBCompany.CdpSettings.calculateServiceFee(amount, hasCdpEligibleItems);
    }

    /**
     * createdOn is overwritten only on the first hold, while lastPutOnHoldDate is still null. Each
     * item's own hold date is also set only once, but the order-level date on every item is
     * refreshed each time.
     */
    private void setOnHoldDate(final Date onHoldDate) {
        if (this.lastPutOnHoldDate == null) {
            this.createdOn = onHoldDate;
        }

        this.lastPutOnHoldDate = onHoldDate;

        for (DBOrderItem orderItem : getItems()) {
            orderItem.orderLastPutOnHoldDate = lastPutOnHoldDate;
            if (orderItem.itemPutOnHoldDate == null) {
                orderItem.itemPutOnHoldDate = lastPutOnHoldDate;
            }
        }
    }

    public boolean isOnHold() {
        return isOnHold;
    }

    /**
     * The save comes before the broadcast, so the entity sent already carries the persisted hold
     * flag and date.
     */
    public void saveAsOnHoldAndNotify() {
        setOnHold(true, true);
        saveWithRelations();
        LocalSyncManager.getInstance().broadcastEntity(this);
    }

    /**
     * Finalized orders are never put on hold. Releasing an order that is not held does nothing.
     * Holding an order that is already held still runs and refreshes the date when updateDate is
     * set.
     */
    public void setOnHold(boolean onHold, boolean updateDate) {
        if (onHold && isFinalized()) {
            return;
        }

        if (!onHold && !isOnHold) {
            return;
        }

        isOnHold = onHold;

        if (onHold && updateDate) {
            setOnHoldDate(DateUtil.sqlNow());
        }

        removeVirtualPaymentsIfNeeded();

        LogManager.lineSeparator();
        LogManager.log("Order set on hold %s %s", onHold, getDebugDescription());

        // The order and all its child lists are dropped from the cache after every change here.
        removeFromCacheWithRelations();
    }

    /**
     * Formats this.lastPutOnHoldDate if the order is on hold and has that date,
     * otherwise formats this.createdOn.
     */
    public String getFormattedOrderDate(boolean showYear) {
        Date date = isOnHold() && this.lastPutOnHoldDate != null ? this.lastPutOnHoldDate : this.createdOn;
        return LocalizationManager.formatDate(date, showYear ? 131093 : 131089);
    }

    public boolean isFromCurrentCompany() {
        DBCompany company = DBCompany.currentCompany();
        return (company != null) && Objects.equals(company.serverId, companyId);
    }

    @Override
    public void removeFromCacheWithRelations() {
        super.removeFromCacheWithRelations();
        removeChildEntitiesFromCache(getItems());
        removeChildEntitiesFromCache(getPayments());
        removeChildEntitiesFromCache(getOrderDiscounts());
        removeChildEntitiesFromCache(getOrderTaxes());
        removeChildEntitiesFromCache(getTips());
        removeChildEntitiesFromCache(getOrderEmailReceipts());
        removeChildEntitiesFromCache(getOrderSmsReceipts());
        LogManager.log("Order removed from cache %s", this);
    }

    public void removeChildEntitiesFromCache(List<? extends OrderChildObject> entities) {
        for (SyncableEntity entity : entities) {
            entity.removeFromCacheWithRelations();
        }
    }

    /**
     * Splits the charge total into whole cents so the parts always add back to the total. Example:
     * 10.00 in 3 gives cents 1000, remaining 1, split 3.33, so the result is 3.33, 3.33, 3.34. A
     * count below 2, including 0 or negative, returns the unsplit total.
     */
    public ArrayList<Double> getSplitTotals(int splitsCount) {
        double total = getChargeTotal();

        ArrayList<Double> totals = new ArrayList<>();
        if (splitsCount < 2) {
            totals.add(total);
            return totals;
        }

        // Splitting works on the absolute value and reapplies the sign to each part, so a refund
        // splits into negative parts of the same sizes.
        int sign = total >= 0 ? 1 : -1;

        int cents = (int) (Money.roundToCents(Math.abs(total)) * 100);

        int remaining = cents % splitsCount;

        Double split = (cents - remaining) / (100d * splitsCount);

        // The parts that carry the leftover cents come last, one extra cent each.
        for (int i = 0; i < splitsCount - remaining; i++) {
            totals.add(Money.roundToCents(split * sign));
        }

        for (int i = remaining; i > 0; i--) {
            totals.add(Money.roundToCents((split + 0.01) * sign));
        }
        return totals;
    }

    public boolean hasItemsSentToKitchen() {
        ListHelper.ItemDelegate<DBOrderItem, Boolean> delegate = new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem orderItem) {
                return orderItem.isSentToKitchen();
            }
        };
        return ListHelper.firstOrDefault(getItems(), delegate) != null;
    }

    public boolean hasItemsNeededToBeSentToKitchen() {
        ListHelper.ItemDelegate<DBOrderItem, Boolean> delegate = new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem orderItem) {
                return orderItem.isPrintableToKitchen(true) && !orderItem.isSentToKitchen();
            }
        };
        return ListHelper.firstOrDefault(getItems(), delegate) != null;
    }

    public boolean mustBeVoided() {
        return hasItemsSentToKitchen() || !getVoidedItems().isEmpty();
    }

    public boolean hasCashPayments() {
        for (DBPayment payment : getPayments()) {
            if (payment.paymentMethodId == PaymentMethod.Type.Cash.getId()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasOfflinePayments() {
        for (DBPayment payment : getPayments()) {
            if (payment.isOffline) {
                return true;
            }
        }
        return false;
    }

    public boolean hasRewardPointsPayments() {
        for (DBPayment payment : getPayments()) {
            if (payment.paymentMethodId == PaymentMethod.Type.RewardPoints.getId()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSignatureBasedPayments() {
        for (DBPayment payment : getPayments()) {
            PaymentMethod.Type paymentType = payment.getPaymentType();
            if (paymentType.isSignatureBased()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasTipAdjustablePayments() {
        for (DBPayment payment : getPayments()) {
            if (payment.isTipAdjustable()) {
                return true;
            }
        }
        return false;
    }

    public boolean isLevelUpReturn() {
        return isReturn && isRefund() && isLevelUpTransactionAttached();
    }

    /**
     * A refund is defined by a negative charge total. A zero total is not a refund.
     */
    public boolean isRefund() {
        return getChargeTotal() < 0;
    }

    /**
     * Either the server id or the mobile id of the previous order is enough to link the refund.
     */
    public boolean isLinkedRefund() {
        return isRefund() && (previousOrderId != null || previousOrderMobileId != null);
    }

    public boolean isLevelUpTransactionAttached() {
        return getCustomAttributes().levelUpTransaction != null;
    }

    public void setOrderStarted(boolean isOrderStarted) {
        getCustomAttributes().orderStarted = isOrderStarted;
    }

    public boolean hasEbtPayments() {
        return !getPaymentsOfType(PaymentMethod.Type.Ebt).isEmpty();
    }

    public List<DBPayment> getPaymentsOfType(final PaymentMethod.Type paymentType) {
        ListHelper.ItemDelegate<DBPayment, Boolean> delegate = new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment payment) {
                return payment.getPaymentType() == paymentType;
            }
        };
        return ListHelper.filter(getPayments(), delegate);
    }

    public List<DBPayment> getCreditCardPayments() {
        ListHelper.ItemDelegate<DBPayment, Boolean> delegate = new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment payment) {
                PaymentMethod paymentMethod = payment.getPaymentMethod();
                return (paymentMethod != null) && (paymentMethod.isCreditCardMethod());
            }
        };
        return ListHelper.filter(getPayments(), delegate);
    }

    /**
     * Each credit card payment counts its overpayment on top of the approved amount.
     */
    public double getTotalCreditCardPaymentsAmount() {
        return ListHelper.sumDouble(
                getCreditCardPayments(),
                p -> Money.add(p.getApprovedAmount(), p.overPaymentAmount));
    }

    /**
     * Payments are reloaded when the list is empty. An order with no payments therefore reloads on
     * every call.
     */
    public boolean anyDepositPayment() {
        List<DBPayment> payments = this.getPayments();
        if (payments.isEmpty()) {
            this.reloadPayments();
            payments = this.getPayments();
        }
        return ListHelper.contains(payments, p -> {
            PaymentMethod method = p.getPaymentMethod();
            // 9 is the id of the deposit payment method
            return method != null && method.getId() == PaymentMethod.GIFTCARD_ACCOUNT_ID;
        });
    }

    public boolean qualifiesForSynergyRewards() {
        return DBLoyaltyProgram.isSynergy()
                && !hasRewardPointsPayments()
                && !hasEarnedSynergyRewards()
                && getLoyaltyEligibleTotal() > 0;
    }

    public boolean hasEarnedSynergyRewards() {
        return DBLoyaltyProgram.isSynergy()
                && !TextUtils.isEmpty(getCustomAttributes().synergyInfo);
    }

    /**
     * Only items with a positive quantity count, so returned items never raise the restriction.
     * The result is 0 when no item has one.
     */
    public int getMaxAgeRestriction() {
        int maxAge = 0;

        for (DBOrderItem item : getItems()) {
            DBProductService productService = item.getProductService();
            if (item.quantity > 0 && productService != null) {
                maxAge = Math.max(maxAge, productService.getAgeRestriction());
            }
        }

        return maxAge;
    }

    /**
     * A minAge of 0 or less never requires verification. Otherwise a missing verified age, or one
     * below minAge, does. Example: 21 against a verified 18 requires it.
     */
    public boolean isAgeVerificationRequired(int minAge) {
        AgeVerificationInfo info = this.getCustomAttributes().ageVerificationInfo;
        return (minAge > 0) && ((info == null) || (info.verifiedAge == null) || (info.verifiedAge < minAge));
    }

    /**
     * Returns an empty list when there is no current company. Only gift cards of the GiftCard type
     * are skipped, and only when the provider is External.
     */
    public List<DBOrderItem> findGiftCardsToActivate() {
        List<DBOrderItem> result = new ArrayList<>();
        DBCompany company = DBCompany.currentCompany();
        if (company == null) return result;

        for (DBOrderItem item : getItems()) {
            DBGiftCard giftCard = item.getGiftCard();
            if (giftCard != null) {
                boolean isExternalGiftCard = giftCard.type == DBGiftCard.Type.GiftCard.ordinal()
                        && company.getGiftCardProvider() == DBCompany.GiftCardProvider.External;

                if (!isExternalGiftCard) {
                    result.add(item);
                }
            }
        }

        return result;
    }

    public List<DBOrderItem> findPrepaidPackageItemsToProcess() {
        List<DBOrderItem> result = new ArrayList<>();
        for (DBOrderItem item : getItems()) {
            boolean isPackageItemToProcess = (item.isPrepaidPackage() || item.isPrepaidPackageRedemption()) &&
                    !item.isOrderPackageItemProcessed();
            if (isPackageItemToProcess) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Only active discounts whose id is a key of the map returned for Store, and which are not yet
     * processed, are returned. Discounts with a null id are skipped.
     */
    public List<DBOrderDiscount> findStoredDiscountsToProcess() {
        List<DBOrderDiscount> result = new ArrayList<>();
        Map<Integer, DiscountApplyDecision> applyDecisions = getDiscountApplyDecisions(DiscountApplyDecision.Store);
        for (DBOrderDiscount orderDiscount : getActiveOrderDiscounts()) {
            boolean isStoredDiscountToProcess = orderDiscount.discountId != null &&
                    applyDecisions.containsKey(orderDiscount.discountId) &&
                    !orderDiscount.isOrderPackageItemProcessed();
            if (isStoredDiscountToProcess) {
                result.add(orderDiscount);
            }
        }
        return result;
    }

    /**
     * When shipping info is unsupported, the option, status and info are all reset together.
     */
    private void updateShippingInfo() {
        Shipping.Type orderShippingType = Shipping.Type.None;
        Shipping.Status orderShippingStatus = Shipping.Status.ShippingNotRequired;

        if (!isShippingInfoSupported()) {
            setShippingOption(orderShippingType);
            setShippingStatus(orderShippingStatus);
            setShippingInfo(null);
            return;
        }

        Shipping.Type shippingType = getShippingOption();
        Shipping.Info shippingInfo = getShippingInfo();

        if (DBCompany.getCurrentBusinessType().isRestaurant() && shippingType.isPreparable() && shippingInfo.date != null) {
            List<DBOrderItem> items = getItems();
            for (DBOrderItem item : items) {
                // Each item gets its own copy of the date, not the shared instance.
                item.setShippingDate(new Date(shippingInfo.date.getTime()));
            }
        }

        if (shippingType.isPreparable()) {
            orderShippingStatus = Shipping.Status.NotYetShipped;

            DBCustomer updatedCustomer = DBCustomer.createOrUpdateFromShippingInfo(getCustomer(), shippingInfo);
            if (updatedCustomer != null) {
                setCustomer(updatedCustomer, false);
            }

            shippingInfo.updateForType(shippingType);

        } else {
            // For a type that is not preparable the info is cleared, and the status stays
            // ShippingNotRequired.
            setShippingInfo(null);
        }

        setShippingOption(shippingType);
        setShippingStatus(orderShippingStatus);
    }

    /**
     * For Punchh the stored earnedRewardPoints are returned as is, rounded to 2 places. Other
     * programs calculate points per eligible item.
     */
    public double getEstimatedRewardPoints() {
        if (DBLoyaltyProgram.isPunchh()) {
            return Money.round(this.earnedRewardPoints, 2);
        }

        DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();
        if (!DBLoyaltyProgram.requiresPointsCalculation(loyaltyProgram)) {
            return 0;
        }

        DBCustomer customer = getCustomer();
        boolean validCustomer = DBCustomer.isValidCustomer(customer);
        if (!validCustomer && DBLoyaltyProgram.isBuiltIn(loyaltyProgram)) {
            return 0;
        }

        if (!validCustomer && DBLoyaltyProgram.isSumup(loyaltyProgram)) {
            OrderCustomerInfo customerInfo = getCustomerInfo();
            // Without a valid customer, a Sumup program still earns points when the customer info
            // has a cell phone.
            if (customerInfo == null || TextUtils.isEmpty(customerInfo.cellPhone)) return 0;
        }

        double dollarsForPurchase = loyaltyProgram.dollarsForPurchase;

        int pointsForPurchase = loyaltyProgram.pointsForPurchase != null ? loyaltyProgram.pointsForPurchase : 0;
        // pts is the product of the two program values. Each item earns total / pts * exchange
        // rate * loyalty rate. Example: pts 1, item total 20, rate 2, loyalty rate 0.5 gives 20
        // points.
        double pts = dollarsForPurchase * pointsForPurchase;
        double loyaltyRate = getLoyaltyRate();

        // A zero loyalty rate, or a zero, NaN or infinite pts, earns nothing and also keeps the
        // per-item division below from failing.
        if (Double.compare(loyaltyRate, 0.0) == 0 || Double.compare(pts, 0.0) == 0 || Double.isNaN(pts) || Double.isInfinite(pts)) {
            return 0.0;
        }

        double pointsEarned = 0;
        for (DBOrderItem orderItem : getItems()) {
            if (orderItem.isLoyaltyEligible()) {
                DBProductService productService = orderItem.getProductService();

                Integer categoryToCompare = null;
                Integer brandToCompare = null;
                Integer membershipPoint = null;

                if (productService != null) {
                    categoryToCompare = productService.getCategory() == null ? null : productService.getCategory().checksum;
                    brandToCompare = productService.brandId;
                    membershipPoint = productService.rewardPoint;
                }

                String leadSourceName = null;
                if (customer != null && customer.getLeadSource() != null) {
                    leadSourceName = customer.getLeadSource().getGroupKey();
                }

                double dollarsPointsMultiplier = loyaltyProgram.getExchangeRate(categoryToCompare, brandToCompare, leadSourceName);
                double itemPts = orderItem.total / pts;

                if (Double.isInfinite(itemPts) || Double.isNaN(itemPts)) {
                    continue;
                }

                // A membership item with its own rewardPoint earns that fixed amount whatever its
                // total.
                pointsEarned += orderItem.isMembership && membershipPoint != null
                        ? membershipPoint
                        : itemPts * (dollarsPointsMultiplier * loyaltyRate);
            }
        }

        return Money.round(pointsEarned, 2);
    }

    /**
     * Only built-in programs with point-based discounts spend points. That is the sum of pointCost
     * over the applied discounts, and 0 for every other program.
     */
    public double getRewardPointsSpent() {
        DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();
        if (DBLoyaltyProgram.isBuiltIn(loyaltyProgram) && DBLoyaltyProgram.isPointBasedDiscount(loyaltyProgram)) {
            return ListHelper.sumInt(getAppliedDiscounts(false), new ListHelper.ItemDelegate<DBDiscount, Integer>() {
                @Override
                public Integer getItem(DBDiscount item) {
                    return item.pointCost;
                }
            });
        }
        return 0;
    }

    /**
     * The share of the order total paid by loyalty-eligible payments. Example: 30.00 eligible out
     * of a 60.00 total gives 0.5. The rate is 0 when the total is zero.
     */
    private double getLoyaltyRate() {
        double total = 0.0;
        double orderTotal = 0.0;
        for (DBPayment payment : getPayments()) {
            if (payment.isLoyaltyEligible()) {
                total += payment.paymentAmount;
            }
        }

        if (Double.compare(getTotal(), 0.0) != 0) {
            orderTotal = total / getTotal();
        }

        return orderTotal;
    }

    public static class OrderRegisterInfo {
        public String _id;
        public String name;

        public OrderRegisterInfo() {
        }

        public OrderRegisterInfo(String registerName) {
            _id = registerName;
            name = registerName;
        }

        /**
         * Expects the cursor already on a row, with the id in column 0 and the name in column 1.
         *
         * Reads by position, so the column order of the register query must not change.
         */
        public OrderRegisterInfo mapFromCursor(Cursor cursor) {
            _id = cursor.getString(0);
            name = cursor.getString(1);
            return this;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * An empty or null _id hashes to 0.
         */
        @Override
        public int hashCode() {
            if (!TextUtils.isEmpty(_id)) {
                return _id.hashCode();
            }
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            } else if (o instanceof OrderRegisterInfo) {
                // Equality compares id hashes. Every instance with a null or empty id hashes to 0,
                // so all of them are equal to each other.
                return hashCode() == o.hashCode();
            }
            return super.equals(o);
        }
    }

    public List<DBOrderItem.RestaurantOrderItem> getRestaurantOrderItems() {
        DBCompany currentCompany = DBCompany.currentCompany();
        List<DBOrderItem.RestaurantOrderItem> restaurantOrderItems = new ArrayList<>();
        if (currentCompany == null) {
            return restaurantOrderItems;
        }

        HashMap<Integer, List<DBOrderItem.RestaurantOrderItem>> groupedMap = new HashMap<>();
        List<DBOrderItem> orderItems = this.getItems();

        DBCustomer guestCustomer = DBCustomer.getGuestCustomer();
        DBCustomer dbCustomer = this.getCustomer();
        if (dbCustomer != null) {
            guestCustomer = dbCustomer;
        }
        // Group 0 always exists and opens with the order's customer, or the guest when the order
        // has none, even when no item falls into it.
        groupedMap.put(0, new ArrayList<DBOrderItem.RestaurantOrderItem>());
        groupedMap.get(0).add(new DBOrderItem.RestaurantOrderItem(0, guestCustomer));

        for (DBOrderItem orderItem : orderItems) {
            if (orderItem.isDeleted) {
                continue;
            }

            Integer groupNumber = orderItem.customerGroupNumber;
            boolean hasCustomerId = orderItem.customerId != null || orderItem.customerMobileId != null;
            // If customer group number == 0 - means that line is not assigned to customer. Assign line to guest
            // In other hand line should has customer id
            if (groupNumber == 0 || !hasCustomerId) {
                orderItem.setCustomer(guestCustomer);
            }
            DBCustomer customer = orderItem.getCustomer();

            if (!groupedMap.containsKey(groupNumber)) {
                groupedMap.put(groupNumber, new ArrayList<DBOrderItem.RestaurantOrderItem>());
                // Add customer entry for each group number
                if (customer != null) {
                    groupedMap.get(groupNumber).add(new DBOrderItem.RestaurantOrderItem(groupNumber, customer));
                }
            }

            // Add order item to grouped map
            groupedMap.get(groupNumber).add(new DBOrderItem.RestaurantOrderItem(groupNumber, orderItem));
        }

        // Groups come out in HashMap iteration order, which is not defined by group number. Within
        // a group, the customer entry stays ahead of its items.
        for (List<DBOrderItem.RestaurantOrderItem> groupedOrderItems : groupedMap.values()) {
            restaurantOrderItems.addAll(groupedOrderItems);
        }

        return restaurantOrderItems;
    }

    @Override
    public String toString() {
        return String.format(
                "%s%s%s:ref:%s:cr:%s:items:%s:disc:%s:tax:%s:total:%s",
                super.toString(),
                isFinalized() ? ":f" : "",
                isChangesAllowed() ? "" : ":cna",
                getOrderReference(),
                cashRegisterId,
                getItems().size(),
                discount,
                getPreparedTaxTotal(),
                getTotal()
        );
    }

    /**
     * Full order description for logging purposes
     */
    public String getDebugDescription() {
        // Sums only non-deleted tax and discount rows, so the stored totals can be logged next to
        // the computed ones.
        double totalTax = 0;
        for (DBOrderTax orderTax : getOrderTaxes()) {
            if (!orderTax.isDeleted) {
                totalTax = Money.add(totalTax, orderTax.amount);
            }
        }
        double totalDiscount = 0;
        for (DBOrderDiscount orderDiscount : getOrderDiscounts()) {
            if (!orderDiscount.isDeleted) {
                totalDiscount = Money.add(totalDiscount, orderDiscount.amount);
            }
        }
        return String.format("%s:subtotal:%s:tip:%s:taxOn:%s:tax:%s:dbTax:%s:automationOn:%s:discount:%s:dbDiscount:%s",
                toString(),
                getSubTotalExclTax(),
                getTipAmount(),
                !isTaxExempt,
                getTaxAmount(),
                totalTax,
                !isDiscountsAutomationDisabled,
                getDiscount(),
                totalDiscount);
    }

    public String getLineItemsDescription(int indentSpaces) {
        StringBuilder sb = new StringBuilder();
        for (DBOrderItem item : getItems()) {
            sb.append(item.toString(indentSpaces));
            sb.append("\r\n");
        }
        // trim drops the trailing line break, and an order with no items gives an empty string.
        return sb.toString().trim();
    }

    public String getTotalsDescription(int indentSpaces) {
        StringBuilder sb = new StringBuilder();
        for (OrderTotal total : getOrderTotals()) {
            sb.append(total.toString(indentSpaces));
            sb.append("\r\n");
        }
        return sb.toString().trim();
    }

    public int getItemsAbsCount() {
        return ListHelper.sumInt(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Integer>() {
            @Override
            public Integer getItem(DBOrderItem orderItem) {
                if (orderItem.getDisplayUnits().isEmpty()) {
                    // Counts absolute quantity truncated to a whole number, so a return line of
                    // -2.5 counts as 2. Items with display units count as 1 each.
                    return (int) Math.abs(orderItem.quantity);
                }
                return 1;
            }
        });
    }

    private void updateFirstSalesPersonName() {
        // Only service items are considered, and the first one with a sales person wins. The name
        // is left unchanged when none is found.
        for (DBOrderItem orderItem : getItems()) {
            if (!orderItem.isService) {
                continue;
            }

            DBEmployee salesPerson = orderItem.getSalesPerson();
            if (salesPerson != null) {
                firstSalesPersonName = salesPerson.getFirstNameWithLastInitial();
                break;
            }
        }
    }

    public List<DBPayment> getWebPaymentsToVoidOnRefund() {
        // Built once and cached, so payments added or changed after the first call are not
        // reflected. The void copies are new and unsaved.
        if (mWebPaymentsToVoidOnRefund != null) {
            return mWebPaymentsToVoidOnRefund;
        }

        mWebPaymentsToVoidOnRefund = new ArrayList<>();

        for (DBPayment payment : getPayments()) {
            WebPaymentTask.WebPaymentType webPaymentType = payment.getWebPaymentType();
            if (webPaymentType == null) {
                continue;
            }

            // Only Synergy reward-point and gift-card payments get void entries; other web payment
            // types are skipped.
            boolean isSynergyPayment = webPaymentType == WebPaymentTask.WebPaymentType.SynergyRewardPoints ||
                    webPaymentType == WebPaymentTask.WebPaymentType.SynergyGiftCard;

            if (!isSynergyPayment) {
                continue;
            }

            DBPayment voidPayment = new DBPayment();
            voidPayment.paymentAmount = payment.paymentAmount;
            voidPayment.approvedAmount = payment.getApprovedAmount();
            voidPayment.paymentMethodId = payment.paymentMethodId;
            voidPayment.customAttributes = payment.customAttributes;
            voidPayment.externalTransactionData = payment.externalTransactionData;
            voidPayment.setIsVoid(true);
            voidPayment.paymentStatusId = DBPayment.PaymentStatus.REFUNDED.id;
            voidPayment.paymentDescription = String.format("%s %s", payment.getMethodName(),
                    LocalizationManager.getString(R.string.will_be_voided_suffix));

            mWebPaymentsToVoidOnRefund.add(voidPayment);
        }

        return mWebPaymentsToVoidOnRefund;
    }

    private static String localOrdersWithUnadjustedTipPredicate() {
        final List<Integer> adjustableIds = ListHelper.select(
                PaymentMethod.Type.tipAdjustableTypes(), new ListHelper.ItemDelegate<PaymentMethod.Type, Integer>() {
                    @Override
                    public Integer getItem(PaymentMethod.Type type) {
                        return type.getId();
                    }
                });
        // Mirrors isTipAdjustable in SQL. "id is null" stands for "not yet on the server", and
        // only orders finalized on this device are matched. The payment method ids and device id
        // are formatted straight into the query text.
        return String.format("isTipAdjusted = 0 and isOnHold = 0 and isDeleted = 0 and id is null and " +
                        "(exists(select * from DBPayment where paymentMethodId in (%s) and orderMobileId = DBOrder.mobileId)" +
                        "or balance > 0) and finalizedDeviceId = '%s'",
                ListHelper.join(adjustableIds), ICDevice.getDeviceId());
    }

    public static boolean anyLocalWithUnadjustedTip() {
        return new Select().from(DBOrder.class).where(localOrdersWithUnadjustedTipPredicate()).exists();
    }

    public boolean isTipAdjustable() {
        // Needs a completed order with no server id that is not yet tip-adjusted, plus either a
        // tip-adjustable payment or an open balance.
        return isComplete() && serverId == null && !isTipAdjusted &&
                (hasTipAdjustablePayments() || balance > 0.0);
    }

    public boolean validateEbtRestrictions() {
        boolean hasEbtQualifiedProduct = false;
        int posQuantityCount = 0;
        int negativeQuantityCount = 0;

        for (DBOrderItem orderItem : getItems()) {
            DBProductService productService = orderItem.getProductService();
            if (productService == null) {
                continue;
            }

            if (productService.ebtQualified) {
                hasEbtQualifiedProduct = true;
            }

            if (orderItem.quantity > 0) {
                posQuantityCount += 1;
            } else {
                negativeQuantityCount += 1;
            }
        }

        boolean hasPosAndNegProducts = negativeQuantityCount > 0 && posQuantityCount > 0;

        // Fails only when an EBT-qualified product appears together with both positive and
        // non-positive quantity lines. Zero quantity counts with the negatives, and items without
        // a product are ignored.
        return !hasEbtQualifiedProduct || !hasPosAndNegProducts;
    }

    public static List<OrderRegisterInfo> getAvailableRegisters() {
        List<OrderRegisterInfo> registers = ListHelper.processCursor(OrderRegisterInfo.class, getAvailableRegistersCursor(), new ListHelper.ICursorMapper<OrderRegisterInfo>() {

            @Override
            public void mapEntity(OrderRegisterInfo item, Cursor cursor) {
                item.mapFromCursor(cursor);
            }
        });

        OrderRegisterInfo emptyOrderRegisterInfo = ListHelper.firstOrDefault(registers, new ListHelper.ItemDelegate<OrderRegisterInfo, Boolean>() {
            @Override
            public Boolean getItem(OrderRegisterInfo item) {
                return TextUtils.isEmpty(item.name);
            }
        });

        // Only the first entry with an empty name is renamed.
        if (emptyOrderRegisterInfo != null) {
            emptyOrderRegisterInfo.name = "Unknown";
        }

        final String currentRegisterName = ICDevice.getUserDefinedName();

        OrderRegisterInfo existingInfo = ListHelper.firstOrDefault(registers, new ListHelper.ItemDelegate<OrderRegisterInfo, Boolean>() {
            @Override
            public Boolean getItem(OrderRegisterInfo item) {
                return item.name.equals(currentRegisterName);
            }
        });

        if (existingInfo == null) {
            // The current device's register is always in the result. It is inserted second when an
            // unnamed entry was found and first otherwise, and it uses its name as its id.
            int index = emptyOrderRegisterInfo == null ? 0 : 1;
            registers.add(index, new OrderRegisterInfo(currentRegisterName));
        }

        return registers;
    }

    public static Cursor getAvailableRegistersCursor() {
        return ActiveAndroid.rawQuery(getAvailableRegistersQuery(), null);
    }

    public boolean isPrintableInFuture() {
        Shipping.Type shippingType = getShippingOption();
        if (shippingType.isPreparable()) {
            // The processing start date is preferred over the shipping date. With neither date
            // set, a preparable order is always treated as printable later.
            Date orderDate = (processingStartDate != null) ? processingStartDate : shippingDate;
            return orderDate == null || orderDate.getTime() > DateUtil.now().getTime();
        }
        return false;
    }

    public void updateRelatedTablesStatus(DBRestaurantObject.Status newStatus) {
        List<DBRestaurantObject> tables = DBRestaurantObject.findAllWithOrder(this);
        if (tables == null || tables.isEmpty()) {
            return;
        }

        for (DBRestaurantObject restaurantObject : tables) {
            // Freeing a table also unlinks its order before the status is saved.
            if (newStatus == DBRestaurantObject.Status.Available) {
                restaurantObject.setOrder(null);
            }
            restaurantObject.setStatus(newStatus);
            restaurantObject.saveWithoutRelations();

            LocalSyncManager.getInstance().broadcastEntity(restaurantObject);
        }

        // A single change broadcast is sent after all tables are saved, rather than one per table.
        IntentBuilder.dataDidChange(DBRestaurantObject.class).broadcast();
    }

    public DBOrder getPreviousOrder() {
        // A lookup that finds nothing is not cached and is retried on the next call. Non-return
        // orders always get null.
        if (mPreviousOrder == null && isReturn && (previousOrderId != null || previousOrderMobileId != null)) {
            mPreviousOrder = findByIdOrMobileId(DBOrder.class, previousOrderId, previousOrderMobileId);
        }
        return mPreviousOrder;
    }

    public List<DBPayment> getPreviousOrderPayments(final PaymentMethod.Type type, final Integer creditCardProviderId, final DBPayment.PaymentStatus paymentStatus) {
        final DBOrder previousOrder = getPreviousOrder();
        if (previousOrder == null) {
            return new ArrayList<>();
        }
        return ListHelper.filter(previousOrder.getPayments(), new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment item) {
                boolean result = item.getPaymentType() == type && !item.isDeleted;
                // A null provider or status means that filter is not applied. Deleted payments are
                // always excluded.
                if (creditCardProviderId != null) {
                    result &= creditCardProviderId.equals(item.creditCardProviderId);
                }
                if (paymentStatus != null) {
                    result &= paymentStatus.id == item.paymentStatusId;
                }
                return result;
            }
        });
    }

    public List<DBPayment> getAllPreviousOrderPayments(final DBPayment.PaymentStatus paymentStatus) {
        final DBOrder previousOrder = getPreviousOrder();
        if (previousOrder == null) {
            return new ArrayList<>();
        }
        return ListHelper.filter(previousOrder.getPayments(), new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment item) {
                boolean result = !item.isDeleted;
                if (paymentStatus != null) {
                    result &= paymentStatus.id == item.paymentStatusId;
                }
                return result;
            }
        });
    }

    public DBPayment getPreviousOrderPaymentWithMaxAmount(final PaymentMethod.Type type, final Integer creditCardProviderId, final DBPayment.PaymentStatus paymentStatus) {
        List<DBPayment> orderPayments = getPreviousOrderPayments(type, creditCardProviderId, paymentStatus);
        DBPayment result = null;
        if (!orderPayments.isEmpty()) {
            // Starting at Double.MIN_NORMAL means payments of zero or negative amount are never
            // picked, so the result is null unless some payment is positive. On equal amounts the
            // first one found is kept.
            double paymentAmount = Double.MIN_NORMAL;
            for (DBPayment orderPayment : orderPayments) {
                if (orderPayment.paymentAmount > paymentAmount) {
                    result = orderPayment;
                    paymentAmount = orderPayment.paymentAmount;
                }
            }
        }
        return result;
    }

    public double getPreviousOrderPaymentsAmount(PaymentMethod.Type type) {
        List<DBPayment> orderPayments = getPreviousOrderPayments(type, null, null);
        if (orderPayments.isEmpty()) {
            return 0;
        }
        return ListHelper.sumDouble(orderPayments, new ListHelper.ItemDelegate<DBPayment, Double>() {
            @Override
            public Double getItem(DBPayment payment) {
                return payment.paymentAmount;
            }
        });
    }

    public void updateOrderShippingDetails(UpdateShippingDetailsTask.RequestData requestData) {
        Shipping.Status previousStatus = getShippingStatus();
        Shipping.Status actualStatus = previousStatus;

        if (requestData.getShippingStatusId() != null) {
            actualStatus = Shipping.Status.withId(requestData.getShippingStatusId());
            setShippingStatus(actualStatus);
        }

        if (requestData.getShippingDate() != null) { // Update shipping dates
            Date previousShippingDate = shippingDate;
            Date newShippingDate = requestData.getShippingDate();

            // Processing dates move by the same offset as the shipping date. For example, moving
            // shipping two hours later also moves start and end two hours later. With no previous
            // shipping date the delta stays 0 and the processing dates are kept as they are.
            long delta = 0;
            if (previousShippingDate != null) {
                delta = newShippingDate.getTime() - previousShippingDate.getTime();
            }

            Date newProcessingStartDate = processingStartDate;
            if (newProcessingStartDate != null && delta != 0) {
                newProcessingStartDate = new Date(newProcessingStartDate.getTime() + delta);
            }

            Date newProcessingEndDate = processingEndDate;
            if (newProcessingEndDate != null && delta != 0) {
                newProcessingEndDate = new Date(newProcessingEndDate.getTime() + delta);
            }

            setShippingDates(newShippingDate, newProcessingStartDate, newProcessingEndDate);
        }
        if (requestData.getDeliveryProviderId() != null) {
            setDeliveryProviderId(requestData.getDeliveryProviderId());
        }
        if (requestData.getDeliveryEmployeeId() != null) {
            setDeliveryEmployeeId(requestData.getDeliveryEmployeeId());
        }
        if (!TextUtils.isEmpty(requestData.getNotes())) {
            String previousNotes = getOrderNotes();
            if (previousNotes == null) {
                previousNotes = "";
            }

            String newNoteString = LocalizationManager.getString(R.string.shipping_notes_header);
            // Compares the status captured before any update with the one just applied, so the
            // status-change header appears only when this request changed it.
            if (previousStatus.getId() != actualStatus.getId()) {
                newNoteString = LocalizationManager.getString(
                        R.string.shipping_notes_with_status_format,
                        previousStatus,
                        actualStatus
                );
            }

            // A line break separates the new entry only when notes already exist, so a first note
            // never starts with a blank line.
            if (!TextUtils.isEmpty(previousNotes)) {
                newNoteString = "\n" + newNoteString;
            }

            newNoteString = previousNotes + newNoteString + requestData.getNotes();

            setOrderNotes(newNoteString);
        }
    }

    public DBOrder createRefundOrder(List<DBOrderItem> itemsToRefund, List<DBTip> tipsToRefund, List<DBOrder> depositOrders, boolean includeFixedTaxes, boolean includeServiceFee) {
        DBOrder refundOrder = createEmptyRestaurantOrder();
        refundOrder.isReturn = true;
        refundOrder.previousOrderId = serverId;
        refundOrder.previousOrderMobileId = mobileId;
        refundOrder.customReference = customReference;
        refundOrder.orderSourceId = orderSourceId;

        {
            // Fixed order-level taxes are set explicitly, to 0 when excluded.
            double fixedTaxAmount = includeFixedTaxes ? getFixedOrderLevelTaxAmount() : 0;
            refundOrder.setFixedOrderLevelTaxAmount(fixedTaxAmount);
        }

        if (includeServiceFee && getServiceFee() > 0) {
            refundOrder.getCustomAttributes().includeServiceFeeForRefund = true;
        }

        DBCustomer c = getCustomer();
        if (c != null) {
            refundOrder.setCustomer(c);
        }

        refundOrder.assignSalesPerson(DBEmployee.getCurrentUser(), true);

        DBOrderType orderType = this.getOrderType();
        if (orderType != null) {
            refundOrder.setOrderType(orderType);
        }

        double itemsDiscountValue = 0;
        for (DBOrderItem orderItem : this.getItems()) {
            // A null itemsToRefund or tipsToRefund means everything is refunded.
            if (itemsToRefund == null || itemsToRefund.contains(orderItem)) {
                DBOrderItem refundItem = orderItem.createRefundOrderItem(refundOrder);
                if (refundItem == null) {
                    continue;
                }

                refundItem.additionalTaxes = orderItem.additionalTaxes;
                refundItem.additionalTaxesValue = orderItem.additionalTaxesValue;
                try {
                    refundOrder.addItem(refundItem);
                } catch (Exception e) {
                    LogManager.log(e);
                    continue;
                }

                itemsDiscountValue += orderItem.getDiscountAmount();
            }
        }

        // The order-level discount is copied only when its absolute value differs from the summed
        // discounts of the items actually refunded. For example, an order discount of 5.00 against
        // item discounts totalling 5.00 is not copied, because the refunded items already carry
        // it.
        if (Double.compare(Math.abs(discount), Math.abs(itemsDiscountValue)) != 0) {
            refundOrder.discount = discount;
        }

        List<DBTip> refundTips = new ArrayList<>();
        for (DBTip orderTip : this.getTips()) {
            if (tipsToRefund == null || tipsToRefund.contains(orderTip)) {
                refundTips.add(new DBTip(refundOrder, orderTip));
            }
        }

        if (!refundTips.isEmpty()) {
            refundOrder.setTips(refundTips);
        }

        refundOrder.addCdpDiscountIfNeeded(this);
        
        refundOrder.seDepositOrders(depositOrders);

        refundOrder.getCustomAttributes().levelUpTransaction = this.getCustomAttributes().levelUpTransaction;
        refundOrder.setPrinceIncludeTax(isPriceIncludeTax());

        // Runs last so that recalculation sees every item, tip, discount and payment added above.
        refundOrder.onOrderChanged();

        return refundOrder;
    }

    /**
     * Called on the order that receives the payment; the argument is the order whose "Cash
     * discount" payments are summed. createRefundOrder calls it on the refund order and passes the
     * original, so the original's cash discount is carried over as a refunded payment.
     */
    private void addCdpDiscountIfNeeded(DBOrder refundOrder) {
        if (!DBCompany.isCdpDiscount()) {
            return;
        }

        if (!this.isRefund()) {
            return;
        }

        double cashDiscountAmount = ListHelper.sumDouble(refundOrder.getPayments(), item -> {
           // Cash discount payments are recognised by method name only.
           if (item.getMethodName().equals("Cash discount")) {
               return item.paymentAmount;
           }
           return 0.0d;
        });

        if (cashDiscountAmount <= 0) {
            return;
        }

        PaymentMethod cashDiscountPaymentMethod = PaymentMethod.getSystemPaymentMethodByName("Cash discount");

        if (cashDiscountPaymentMethod == null) {
            return;
        }

        DBPayment cashDiscountPayment = new DBPayment();
        cashDiscountPayment.paymentAmount = cashDiscountAmount;
        cashDiscountPayment.approvedAmount = cashDiscountAmount;
        // Only the requested amount is rounded to cents. The payment and approved amounts keep the
        // raw sum.
        cashDiscountPayment.requestedAmount = Money.roundToCents(cashDiscountAmount);
        cashDiscountPayment.paymentStatusId = DBPayment.PaymentStatus.REFUNDED.id;
        cashDiscountPayment.externalTransactionData = cashDiscountPaymentMethod.createDefaultTransactionData();
        cashDiscountPayment.setPaymentMethod(cashDiscountPaymentMethod);
        cashDiscountPayment.setOrder(this);

        // Inserted at the front of the payment list, then saved without relations.
        getPayments().add(0, cashDiscountPayment);
        cashDiscountPayment.markAsUpdated();
        cashDiscountPayment.saveWithoutRelations();
    }

    public enum OrderSource {
        LegacyPos(0),
        Kiosk(1),
        NorvaTor(2),
        PublicApi(3),
        Ecommerce(4),
        WebStore(5),
        Olo(6),
        System(7),
        LevelUp(8),
        Processor(9),
        Deliverect(10),
        Otter(11),
        EcommerceApp(12),
        PaymentPage(13),
        ThirdParty(14),
        SumupKiosk(15);

        private int mId;

        public int getId() {
            return mId;
        }

        OrderSource(int id) {
            mId = id;
        }

        public boolean isOnline() {
            return DisplayOrderSource.eCommerce.hasOrderSource(this);
        }

        /**
         * Null or an unmatched id falls back to NorvaTor instead of returning null.
         */
        static public OrderSource fromId(Integer sourceId) {
            for (OrderSource source : values()) {
                if (sourceId != null && sourceId.equals(source.getId())) {
                    return source;
                }
            }

            return NorvaTor;
        }

        public enum DisplayOrderSource {
            InStore(0, Arrays.asList(LegacyPos, NorvaTor)),
            /**
             * isOnline() reads this list, so moving a source in or out of eCommerce also changes
             * whether its orders get the Online status.
             */
            eCommerce(1, Arrays.asList(Ecommerce, WebStore, Olo, LevelUp, Deliverect, Otter, EcommerceApp, ThirdParty)),
            Kiosk(2, Arrays.asList(OrderSource.Kiosk, SumupKiosk)),
            System(3, Arrays.asList(PublicApi, OrderSource.System, Processor, OrderSource.PaymentPage));

            private int mId;
            private List<OrderSource> mOrderSources;

            DisplayOrderSource(int id, List<OrderSource> orderSources) {
                mId = id;
                mOrderSources = orderSources;
            }

            public int getId() {
                return mId;
            }

            public static List<DisplayOrderSource> getAll() {
                return Arrays.asList(DisplayOrderSource.values());
            }

            /**
             * Null or an unmatched id falls back to InStore.
             */
            public static DisplayOrderSource fromId(Integer orderSourceId) {
                if (orderSourceId == null) {
                    return InStore;
                }
                for (DisplayOrderSource orderSource : getAll()) {
                    if (orderSourceId.equals(orderSource.getId())) {
                        return orderSource;
                    }
                }

                return InStore;
            }

            /**
             * Joins the numeric ids of this group, e.g. InStore gives "0, 2" and Kiosk gives "1,
             * 15".
             */
            public String getIdsCommaSeparated() {
                return ListHelper.join(mOrderSources, ", ", OrderSource::getId);
            }

            public boolean hasOrderSource(OrderSource orderSource) {
                return mOrderSources.contains(orderSource);
            }
        }
    }

    public enum OrderStatus {
        AllOrders(0, R.string.all_orders, com.velmeren.isskit.R.string.ic_select_all, android.R.color.transparent),
        Complete(1, R.string.completed, com.velmeren.isskit.R.string.ic_done_all, R.color.order_status_complete),
        Refunded(2, R.string.refunded, com.velmeren.isskit.R.string.ic_replay, R.color.order_status_refunded),
        OnHold(3, R.string.on_hold, com.velmeren.isskit.R.string.ic_pause_circle_outline, R.color.order_status_on_hold),
        Online(4, R.string.online, com.velmeren.isskit.R.string.ic_language, R.color.order_status_online),
        WithBalance(5, R.string.with_balance, com.velmeren.isskit.R.string.ic_flag, R.color.order_status_with_balance),
        Unfulfilled(6, R.string.unfulfilled_orders, com.velmeren.isskit.R.string.ic_update, R.color.order_status_with_balance),
        /**
         * Has no title, icon or color resources; getForCompany drops it from the selectable list.
         */
        Unsynced(7, -1, -1, -1);

        public static final String DEFAULT_ORDER_STATUS_FILTER = "DEFAULT_ORDER_STATUS_FILTER";
        public static final int UNKNOWN_STATUS_ID = -1;

        public final int id;
        public final int titleResId;
        public final int iconResId;
        public final int iconColorResId;

        OrderStatus(int id, int titleResId, int iconResId, int iconColorResId) {
            this.id = id;
            this.titleResId = titleResId;
            this.iconResId = iconResId;
            this.iconColorResId = iconColorResId;
        }

        /**
         * UNKNOWN_STATUS_ID and any unmatched id both give null.
         */
        public static OrderStatus fromId(int id) {
            if (id == UNKNOWN_STATUS_ID) {
                return null;
            }

            for (OrderStatus status : values()) {
                if (status.id == id) {
                    return status;
                }
            }

            return null;
        }

        public static OrderStatus getDefault() {
            return fromId(getDefaultId());
        }

        private static int getDefaultId() {
            return Settings.getInt(DEFAULT_ORDER_STATUS_FILTER, UNKNOWN_STATUS_ID);
        }

        /**
         * An empty key always gives AllOrders. A default saved by setDefault takes precedence over
         * the per-screen preference, which itself falls back to AllOrders.
         */
        public static OrderStatus getStatusOrDefault(String sortOrderSettingKey) {
            if (TextUtils.isEmpty(sortOrderSettingKey)) {
                return AllOrders;
            }

            // first we try to load the default status stored via setDefault
            int defaultId = getDefaultId();
            if (defaultId == UNKNOWN_STATUS_ID) {
                // we don't have it, load user preference
                defaultId = Settings.getInt(sortOrderSettingKey, AllOrders.id);
            }

            return fromId(defaultId);
        }

        /**
         * Passing null stores UNKNOWN_STATUS_ID, which clears the default.
         */
        public static void setDefault(OrderStatus status) {
            Settings.putInt(DEFAULT_ORDER_STATUS_FILTER, (status != null) ? status.id : UNKNOWN_STATUS_ID);
        }

        /**
         * Checks run in priority order and must stay in step with fromOrder: on hold wins even for
         * an unsynced order, and an order with id <= 0 and finalizedDate <= 0 yields null instead
         * of a status.
         */
        public static OrderStatus fromOrderCursor(Cursor cursor) {
            int serverId = cursor.getInt(cursor.getColumnIndex("id"));
            long finalizedDate = cursor.getLong(cursor.getColumnIndex("finalizedDate"));
            int isOnHold = cursor.getInt(cursor.getColumnIndex("isOnHold"));
            int isReturn = cursor.getInt(cursor.getColumnIndex("isReturn"));
            double balance = cursor.getDouble(cursor.getColumnIndex("balance"));
            int orderSourceNo = cursor.getInt(cursor.getColumnIndex("orderSourceId"));
            int shippingOptionId = cursor.getInt(cursor.getColumnIndex("shippingOptionId"));
            int shippingStatusId = cursor.getInt(cursor.getColumnIndex("shippingStatusId"));

            boolean isOnline = DBOrder.isOnline(orderSourceNo);
            boolean isUnfulfilled = DBOrder.isUnfulfilled(shippingOptionId, shippingStatusId);

            if (isOnHold == 1) {
                return OnHold;
            }

            if (serverId <= 0 && finalizedDate <= 0) {
                return null;
            }

            if (isReturn == 1) {
                return Refunded;
            }

            if (isOnline) {
                return Online;
            }

            if (balance > 0) {
                return WithBalance;
            }

            if (isUnfulfilled) {
                return Unfulfilled;
            }

            return Complete;
        }

        /**
         * Same priority as fromOrderCursor, applied to a loaded order; a reordering here must be
         * made there too, or list filters and row badges disagree.
         */
        public static OrderStatus fromOrder(DBOrder order) {
            if (order.isOnHold()) {
                return OnHold;
            }

            if (order.serverId == null && !order.isFinalized()) {
                return null;
            }

            if (order.isRefund()) {
                return Refunded;
            }

            if (order.isOnline()) {
                return Online;
            }

            if (order.balance > 0) {
                return WithBalance;
            }

            if (order.isUnfulfilled()) {
                return Unfulfilled;
            }

            return Complete;
        }

        /**
         * Returns a fresh list; WithBalance needs pay later and Unfulfilled needs order
         * processing, and both are dropped when no company is loaded.
         */
        public static List<OrderStatus> getForCompany() {
            List<OrderStatus> items = new ArrayList<>(Arrays.asList(values()));
            items.remove(Unsynced); // exclude Unsynced status

            DBCompany company = DBCompany.currentCompany();

            // exclude With Balance status
            if (company == null || !company.payLaterEnabled) {
                items.remove(WithBalance);
            }

            // exclude unfulfilled status
            if (company == null || !company.isOrderProcessingEnabled()) {
                items.remove(Unfulfilled);
            }

            return items;
        }

        public String toString() {
            return LocalizationManager.getString(titleResId);
        }
    }

    /**
     * Source retention, so the annotation is not visible at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ValidationParam {}

    public static List<Class<? extends OrderChildObject>> getChildClasses() {
        return Arrays.asList(DBPayment.class, DBOrderTax.class,
                DBOrderItem.class, DBOrderEmailReceipt.class, DBOrderSmsReceipt.class,
                DBOrderDiscount.class, DBTip.class, DBOrderItemMenuModifier.class,
                DBRefundDetails.class);
    }

    /**
     * A match on either the device id or the MAC address counts as this device; an empty id never
     * matches.
     */
    public boolean isFinalizedOnThisDevice() {
        if (TextUtils.isEmpty(finalizedDeviceId)) {
            return false;
        }

        return finalizedDeviceId.equals(ICDevice.getDeviceId())
                || finalizedDeviceId.equals(ICDevice.getMacAddress());
    }

    /**
     * True only when the order holds exactly one item and it is a membership.
     */
    public boolean isMembershipOnly() {
        return getItems().size() == 1 && getItems().get(0).isMembership;
    }

    public boolean isCardTokenizationRequired() {
        // card tokenization is required for membership activations and membership items
        return !ListHelper.filter(getItems(), item ->
                item.getMembershipActivation() != null || item.isMembership
        ).isEmpty();
    }

    public boolean hasPrepaidPackages() {
        return ListHelper.filter(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem item) {
                return item.isPrepaidPackage();
            }
        }).size() > 0;
    }

    public boolean hasBookings() {
        return hasBookings(true);
    }

    /**
     * && binds before ||, so a deposited booking is looked at only when a regular booking is
     * missing and the check is requested.
     */
    public boolean hasBookings(boolean isDepositedRecordsCheckRequired) {
        return getFirstBooking() != null || isDepositedRecordsCheckRequired && getFirstDepositedBooking() != null;
    }

    public boolean isAdditionalPayment() {
        return getCustomAttributes().isAdditionalPayment;
    }

    public void setIsAdditionalPayment(boolean value) {
        getCustomAttributes().isAdditionalPayment = value;
    }

    public boolean isDisabled() {
        return getCustomAttributes().isDisabled;
    }

    public void setIsDisabled(boolean value) {
        getCustomAttributes().isDisabled = value;
    }

    /**
     * Only a non-null result is cached, so a customer without an upcoming booking is queried on
     * every call. The cache does not track which customer filled it; call
     * resetUpcomingAppointmentsCache when the customer changes.
     */
    public DBBooking getUpcomingAppointmentsCached(DBCustomer customer) {
        if (cachedUpcomingAppointment == null) {
            cachedUpcomingAppointment = customer.getUpcomingAppointments();
        }
        return cachedUpcomingAppointment;
    }

    public void resetUpcomingAppointmentsCache() {
        cachedUpcomingAppointment = null;
    }

    /**
     * Does nothing when no upcoming booking is found, so any info set earlier stays in the custom
     * attributes.
     */
    private void setupUpcomingAppointmentInfo(DBCustomer customer) {
        if (!DBCustomer.isValidCustomer(customer)) {
            return;
        }

        DBBooking upcomingAppointment = getUpcomingAppointmentsCached(customer);
        if (upcomingAppointment != null) {
            DBProductService service = upcomingAppointment.getProductService();
            DBEmployee employee = upcomingAppointment.getEmployee();
            DBCustomer bookedCustomer = upcomingAppointment.getCustomer();

            UpcomingAppointmentInfo upcomingAppointmentInfo = new UpcomingAppointmentInfo();
            upcomingAppointmentInfo.mobileId = upcomingAppointment.mobileId;
            upcomingAppointmentInfo.customer = bookedCustomer != null ? bookedCustomer.fullName : "";
            upcomingAppointmentInfo.employee = Objects.toString(employee, "");
            upcomingAppointmentInfo.service = Objects.toString(service, "");
            upcomingAppointmentInfo.date = upcomingAppointment.startDate != null ? LocalizationManager.getFormattedDate(upcomingAppointment.startDate) : "";

            setUpcomingAppointmentInfo(upcomingAppointmentInfo);
        }
    }

    public void setUpcomingAppointmentInfo(UpcomingAppointmentInfo info) {
        getCustomAttributes().upcomingAppointmentInfo = info;
    }

    public UpcomingAppointmentInfo getUpcomingAppointmentInfo() {
        return getCustomAttributes().upcomingAppointmentInfo;
    }

    public static class UpcomingAppointmentInfo implements Serializable {
        // Relation to the original appointment
        @Expose
        @SerializedName("mobileId")
        public Long mobileId;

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

        /**
         * No lookup is made when mobileId is null. Otherwise the result is whatever findByMobileId
         * returns, which may be null if the booking is gone.
         */
        public DBBooking getOriginalAppointment() {
            return this.mobileId != null ? SyncableEntity.findByMobileId(DBBooking.class, this.mobileId) : null;
        }
    }

    public static class OrderTotal {
        private Type mType;
        private String mTitle;
        private Double mValue;
        private boolean mEnabled = true;

        public OrderTotal(Type type) {
            mType = type;
        }

        public OrderTotal(Type type, String title, Double value) {
            mType = type;
            mTitle = title;
            mValue = value;
        }

        public Type getType() {
            return mType;
        }

        public String getTitle() {
            return mTitle;
        }

        public Double getValue() {
            return mValue;
        }

        public boolean isEnabled() {
            return mEnabled;
        }

        public void setValue(double value) {
            mValue = value;
        }

        public String getFormattedValue() {
            return Money.formatCurrency(getValue());
        }

        public String toString() {
            return String.format("%s: %s", getTitle(), getFormattedValue());
        }

        /**
         * Pads or cuts the title so the line fills exactly the given width; e.g. 20 columns with
         * "$5.00" gives a 14-character title, a space and the value. A longer title is cut to 13
         * characters and padded back with one space. Zero columns gives "title: value".
         */
        public String toString(int columns) {
            if (columns == 0) {
                return toString();
            }

            String title = getTitle();
            int titleLen = columns - getFormattedValue().length() - 1;

            if (title.length() > titleLen) {
                title = getTitle().substring(0, titleLen - 1);
            }

            while (title.length() < titleLen) {
                title += " ";
            }

            return String.format("%s %s", title, getFormattedValue());
        }

        public enum Type {
            SUBTOTAL,
            DISCOUNT,
            TAX,
            TIP,
            CDP,
            TOTAL,
            CHARITY,
        }
    }

    /**
     * Return balances are summed and their sign flipped, e.g. returns with -3.50 and -1.25 give
     * 4.75, rounded to cents.
     */
    public double getReturnedBalanceAmount() {
        double amount = 0;

        List<DBOrder> returns = getReturns();
        for (DBOrder returnedOrder : returns) {
            amount += returnedOrder.balance;
        }

        return Money.roundToCents(-1 * amount);
    }

    /**
     * True when the refunded balance on returns is at least this order's outstanding balance.
     */
    public boolean isDebtCovered() {
        return getReturnedBalanceAmount() >= this.balance;
    }

    public Map<DBProductService, Integer> getSpecialReceipts() {
        Map<DBProductService, Integer> specialReceipts = new HashMap<>();

        int qty = 0;
        for (DBOrderItem orderItem : getItems()) {

            List<TeeSheetCustomer> teeSheetCheckins = orderItem.getCustomAttributes().teeSheetCustomersInfo;
            if (teeSheetCheckins != null) qty += teeSheetCheckins.size();

            List<EZLinksSyncManager.EZTeeProCheckIn> eztoCheckIns = orderItem.getCustomAttributes().ezTeeProCheckIns;
            if (eztoCheckIns != null) qty += eztoCheckIns.size();

            // qty is summed across all items, not reset per item; once the running count of tee
            // sheet and EZLinks check-ins passes 8, the whole map is dropped and empty is
            // returned.
            if (qty > 8) {
                specialReceipts.clear();
                return specialReceipts;
            }

            DBProductService service = orderItem.getProductService();
            if (service != null && !TextUtils.isEmpty(service.specialReceiptText)) {
                Integer q = specialReceipts.get(service);
                if (q == null) q = 0;
                // Quantities per service are added after an int cast, so 1.5 counts as 1.
                specialReceipts.put(service, q + (int) orderItem.quantity);
            }
        }
        return specialReceipts;
    }

    public DBOrderItem getOrderItemByMId(Long mobileId){
        for(DBOrderItem orderItem : this.getItems()){
            if(Objects.equals(orderItem.mobileId, mobileId)){
                return orderItem;
            }
        }
        return null;
    }

    /**
     * Clears both caches and has each customer reload its own codes, so the next getter call
     * rebuilds from fresh data.
     */
    public void reloadMembershipDiscountCodes() {
        mProductDiscountCodes = null;
        mServiceDiscountCodes = null;

        DBCustomer customer = getCustomer();
        if (customer != null) {
            customer.reloadMembershipDiscountCodes();
        }

        for (DBOrderItem item : getItems()) {
            DBCustomer itemCustomer = item.getCustomer();
            if (!DBCustomer.isValidCustomer(itemCustomer)) {
                continue;
            }
            itemCustomer.reloadMembershipDiscountCodes();
        }
    }

    /**
     * Fills both sets at once: product codes come only from the order customer's family
     * memberships, service codes from the order customer and every valid item customer.
     */
    private void loadMembershipDiscountCodes() {
        mProductDiscountCodes = new HashSet<>();
        mServiceDiscountCodes = new HashSet<>();

        DBCustomer customer = getCustomer();
        if (customer != null) {
            mProductDiscountCodes.addAll(customer.getFamilyMembershipProductDiscountCodes());
            mServiceDiscountCodes.addAll(customer.getServiceMembershipDiscountCodes());
        }

        for (DBOrderItem item : getItems()) {
            DBCustomer itemCustomer = item.getCustomer();
            if (!DBCustomer.isValidCustomer(itemCustomer)) {
                continue;
            }
            mServiceDiscountCodes.addAll(itemCustomer.getServiceMembershipDiscountCodes());
        }
    }

    /**
     * Loaded lazily and kept until reloadMembershipDiscountCodes; when membership is off the empty
     * set is cached, so turning it on later has no effect until a reload.
     */
    public Set<String> getProductMembershipDiscountCodes() {
        DBCompany company = DBCompany.currentCompany();

        if (mProductDiscountCodes == null) {
            if (company != null && company.enableMembership) {
                loadMembershipDiscountCodes();
            } else {
                mProductDiscountCodes = Collections.emptySet();
            }
        }
        return mProductDiscountCodes;
    }

    public Set<String> getServiceMembershipDiscountCodes() {
        DBCompany company = DBCompany.currentCompany();

        if (mServiceDiscountCodes == null) {
            if (company != null && company.enableMembership) {
                loadMembershipDiscountCodes();
            } else {
                mServiceDiscountCodes = Collections.emptySet();
            }
        }
        return mServiceDiscountCodes;
    }

    /**
     * Returns a new set, so callers may change it without touching the cached product or service
     * sets.
     */
    public Set<String> getMembershipDiscountCodes() {
        Set<String> productMembershipDiscountCodes = getProductMembershipDiscountCodes();
        Set<String> serviceMembershipDiscountCodes = getServiceMembershipDiscountCodes();

        Set<String> membershipDiscountCodes = new HashSet<>(productMembershipDiscountCodes);
        membershipDiscountCodes.addAll(serviceMembershipDiscountCodes);
        return membershipDiscountCodes;
    }

    public double getHiddenDiscountAmount() {
        double hiddenDiscountAmount = 0;
        for (DBOrderItem item : getItems()) {
            hiddenDiscountAmount += item.getHiddenDiscountAmount();
        }
        return hiddenDiscountAmount;
    }

    /**
     * With a valid server id, a mapping recorded under either the server id or the mobile id
     * matches; otherwise only the mobile id is checked. executeSingle returns one row even if both
     * match.
     */
    public DBExternalMapping getExternalMapping(int connectionType) {
        From query =
                new Select().from(DBExternalMapping.class)
                        .and("entityType = ?", DBExternalMapping.ENTITY_TYPE_ORDERS)
                        .and("connectionType = ?", connectionType);

        String entityMobileIdCondition = String.format("entityMobileId = %s", mobileId);

        if (isValidEntityId(serverId)) {
            String entityIdCondition = String.format("entityId = %s", serverId);
            String condition = String.format("(%s or %s)", entityIdCondition, entityMobileIdCondition);
            query.and(condition);
        } else {
            query.and(entityMobileIdCondition);
        }

        return query.executeSingle();
    }

    /**
     * Only rows matched by localOrdersWithUnadjustedTipPredicate are updated; other orders keep
     * their flag.
     */
    public static void markAllAsTipAdjusted() {
        String where =
                localOrdersWithUnadjustedTipPredicate();

        new Update(DBOrder.class).set("isTipAdjusted = 1").where(where).execute();
        LogManager.log("All orders are marked as tip adjusted");
    }

    /**
     * Any one of three grants the refund: the company allows standalone refunds, a membership item
     * is being refunded, or the returned order was paid at least partly by credit card.
     */
    public boolean isCreditCardRefundAllowed() {
        DBCompany company = DBCompany.currentCompany();
        if (company != null && company.isStandaloneRefundAllowed()) {
            return true;
        }

        if (anyMembershipRefundItems()) {
            return true;
        }

        DBOrder returnedOrder = getReturnedOrder();
        return returnedOrder != null && !returnedOrder.getPaymentsOfType(PaymentMethod.Type.CreditCard).isEmpty();
    }

    /**
     * Columns are aliased _id and name in this order, which is the order mapFromCursor reads by
     * index.
     */
    private static String getAvailableRegistersQuery() {
        return "SELECT DISTINCT O.[registerName] _id, O.[registerName] name FROM [DBOrder] O ORDER BY O.[registerName]";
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
