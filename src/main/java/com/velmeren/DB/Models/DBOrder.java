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

/**
 * ActiveAndroid table "DBOrder" keyed by the "_id" column. The class is also Serializable, so the
 * cached relationship fields travel with it unless marked transient.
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
    public static final int VALIDATE_PARAM_DEFAULT = 2147483647;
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
    public Integer salesPersonId;

    @Column
    public String firstSalesPersonName;

    @Column
    public Double latitude;

    @Column
    public Double longitude;

    @Column
    public Integer marketingLogId;

    @Column
    public String partyName;

    @Column
    public int partySize;

    @Column
    public boolean isPaymentsSplitted;

    @Column
    public Integer assignedSalesPersonId;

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
    private List<DBPayment> mPayments;
    private DBOrderRequest mOrderRequest;
    private static List<String> mAllTags;
    private Set<String> mProductDiscountCodes = null;
    private Set<String> mServiceDiscountCodes = null;
    private boolean mIsDiscountsCleared = false;
    private boolean mIsRainCheckRefund;
    private final List<DBDiscount> mDiscountsToApply = new ArrayList<>();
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

        List<DBCompanyPrinter> printers = DeviceManager.getEnabledSummaryReceiptPrinters();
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

}
