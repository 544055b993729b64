package com.velmeren.DB.Models;

import android.text.TextUtils;
import android.util.SparseArray;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.DB.Models.Menu.DBOrderItemMenuModifier;
import com.velmeren.Helpers.Money;
import com.velmeren.isskit.DB.IgnoreServerValue;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

@Table(name = "DBOrderItem", id="_id")
public class DBOrderItem extends OrderChildObject implements Cloneable, Serializable {
    private static final String WARNING_SIGN = "⚠️";
    private static final Pattern NO_PATTERN = Pattern.compile("\\bno|no:\\b");

    public static final String MAP_REPRESENTATION_CUSTOM_ATTRIBUTES = "customAttributes";
    public static final String MAP_REPRESENTATION_DISCOUNTS = "orderDiscounts";
    public static final String MAP_REPRESENTATION_GIFTCARD = "giftCard";
    public static final String MAP_REPRESENTATION_MEMBERSHIP_ACTIVATION = "membershipActivation";
    public static final String MAP_REPRESENTATION_MENUMODIFIERS = "menuModifiers";
    public static final String MAP_REPRESENTATION_REFUND_DETAILS = "refundDetails";
    public static final String MAP_REPRESENTATION_SENT_TO_KITCHEN_INFO = "sentToKitchenInfo";
    public static final String MAP_REPRESENTATION_SIGNED_WAIVERS = "signedWaivers";
    public static final String MAP_REPRESENTATION_VOID_REPORTS = "voidReports";

    /**
     * Row kind for list display. It defaults to ITEM and is not a stored column.
     */
    public int itemType = ITEM;
    public static final int ITEM        = 0;
    public static final int DISCOUNT    = 1;
    public static final int GROUP_HEADER = 2;
    public static final int GROUP_ITEM = 3;
    public static final int GROUP_ACTION = 4;

    private Map<DBProductAttributes, List<DBProductAttributesMap>> mAttributes;

    private static final String PRODUCT_ATTRIBUTES_ID_KEY = "id";
    private static final String PRODUCT_ATTRIBUTES_NAME_KEY = "name";
    private static final String PRODUCT_ATTRIBUTES_ITEMS_KEY = "items";
    private static final String PRODUCT_ATTRIBUTES_PRICE_KEY = "price";

    @Column public String name;
    @Column public String sku;
    @Column public double price;
    @Column public double total;
    @Column
    @IgnoreServerValue public double originalTotal;
    @Column public String categoryName = "";
    @Column public double quantity = 0;
    @Column @Deprecated public double measuredQuantity = 0;

    @Column public Long customerMobileId;

    @Column public double discount;

    @Column public double individualDiscount;
    @Column @Deprecated public String discountCode;

    @Column public Integer menuId;
    @Column public String menuName;
    @Column public Integer productId;

    @Column public Integer giftCardId;

    @Column public Long giftCardMobileId;

    @Column
    @IgnoreServerValue
    public Long bookingMId;

    @Column public Integer stylistId;
    @Column public Integer customerId;

    @Column public Integer adId;

    @Column public Integer kitGroupNumber;
    @Column public Integer kitProductItemId;

    @Column public Integer orderPackageItemId;

    @Column public Integer mealGroupNumber;

    @Column public Integer splitBillNumber;

    @Column public Integer shippingOptionId;
    @Column public Integer shippingStatusId;
    @Column public Date shippingDate;

    @Column public double additionalTaxesValue;

    @Column public String additionalTaxes;

    @Column public String productAttributes;

    @Column public Boolean sendToKitchen;

    @Column
    public boolean actionsRequired;

    @Column
    public int availableShippingMethods;

    @Column
    public boolean isMeal;

    @Column
    public String customAttributes;

    @Column
    public Long returnItemMobileId;

    @Column
    public double maxReturnQuantity = 0;

    @Column
    public Date itemPutOnHoldDate;

    @Column
    public Date orderLastPutOnHoldDate;

    @Column
    public boolean isMembership;

    @Column
    public String membershipId;

    @Column
    public Integer rmpType;

    @Column
    public Double originalPrice;

    @Column
    public Double redemptionQuantity;

    @Column
    public boolean isService;

    @Column
    public Integer taxCategoryId;

    @Column
    public boolean isDiscountsAutomationDisabled = false;

    @Column
    public boolean isTaxesDisabled = false;

    @Column
    public int itemSource = ItemSource.Register.getValue();

    @Column
    public String externalTransactionData;

    @Column
    public Integer customerGroupNumber;

    @Column
    public Date processingStartDate;

    @Column
    public Date processingEndDate;

    @Column
    public Double predefinedSubtotal;

    @Column
    public double tax;

    @Column
    public Double cost;

    @Column
    public Double memberPrice;

    @Column
    public Date createdOn;

    @Column
    public boolean returnToStock;

    /**
     * Not a column, so it is not persisted with the item.
     */
    public DBOrderItem mReturnItem;
    public boolean isProcessing;

    /**
     * Only this constructor stamps createdOn and applies company defaults. For restaurants it also
     * sets customer group 0 and the guest customer, when one exists. Nothing company-based is set
     * when no company is current.
     */
    public DBOrderItem() {
        super();
        this.itemType = ITEM;
        this.isProcessing = false;
        this.createdOn = DateUtil.sqlNow();

        DBCompany company = DBCompany.currentCompany();
        DBCompany.BusinessType businessType = DBCompany.getCurrentBusinessType();

        if (company != null) {
            returnToStock = company.addToStockOnRefund;
            if (businessType.isRestaurant()) {
                customerGroupNumber = 0;
                DBCustomer guestCustomer = DBCustomer.getGuestCustomer();
                if (guestCustomer != null) {
                    setCustomer(guestCustomer);
                }
            }
        }
    }

    /**
     * Sets only the item type. createdOn, returnToStock and the restaurant guest customer are left
     * at their defaults.
     */
    public DBOrderItem(int itemType) {
        super();
        this.itemType = itemType;
        this.isProcessing = false;
    }

    private DBCustomer mCustomer;
    private DBProductService mKitProductItem;
    private DBOrderPackageItem mOrderPackageItem;
    private DBEmployee mSalesPerson;
    private DBGiftCard mGiftCard;
    private DBProductService mProductService;
    private DBProductAttributesMap mMatrixCombination;
    private DBMembershipActivation mMembershipActivation;
    private DBRefundDetails mRefundDetails;
    private DBTaxCategory mCurrentTaxCategory;
    private OrderItemCustomAttributes mParsedCustomAttributes;

    private List<DBOrderDiscount> mOrderDiscounts;
    private Double mAttributesCost;

    private List<DBSignedWaiver> mSignedWaiversCache;
    private HashMap<Integer, ArrayList<DBOrderItem>> mSelectedMealItemsCache;
    private List<DBOrderItemMenuModifier> mMenuModifiers;
    private Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> mMenuModifiersItemsCache;
    private Double mMenuModifiersCost;

    private HashMap<String, String> mMatchedTaxToRefundMap;
    private HashMap<String, String> mAmountByTaxMap;

    private DBTaxCategory mAssignedTaxCategory;

    private Double mRebateAmount;
    private DBTaxCategory mRebateTaxCategory;

    private SparseArray<List<DBTax>> mCategoryTaxesCache;

    private boolean isOrderPackageItemProcessed = false;

    /**
     * Null means not yet computed.
     */
    private Boolean mRequiresModifiersCache;

    private List<DBOrderDiscount> mItemLevelDiscountsToApply = new ArrayList<DBOrderDiscount>();
    private List<DBOrderDiscount> mOrderLevelDiscountsToApply = new ArrayList<DBOrderDiscount>();
    private List<DBCartRestriction> mAppliedRestrictions = new ArrayList<DBCartRestriction>();
    private boolean mIsAutomatedDiscountApplied = false;
    private boolean mIsDiscountsCleared = false;
    /**
     * Null means not yet computed.
     */
    private Boolean mIsPartOfAutomatedDiscount;

    private Boolean mIsSentToKitchen;
    private boolean mIsPricePopupShown = false;
    private boolean mIsVisibleOnReceipt = true;
    private boolean mIsItemChanged = false;
    private boolean mIsDiscountChanged = false;
    private boolean mIsDiscountAmountChanged = false;
    private boolean mIsTaxExempt = false;

    public void setVisibleOnReceipt(boolean visibleOnReceipt) {
        mIsVisibleOnReceipt = visibleOnReceipt;
    }

    public boolean isVisibleOnReceipt() {
        return mIsVisibleOnReceipt;
    }


    public boolean isPricePopupShown() {
        return mIsPricePopupShown;
    }

    public void setPricePopupShown(boolean value) {
        mIsPricePopupShown = value;
    }

    /**
     * The category is looked up lazily and cached. Changing taxCategoryId directly does not
     * refresh an already cached value. setAssignedTaxCategory keeps the id and the cache in step.
     */
    public DBTaxCategory getAssignedTaxCategory() {
        if (mAssignedTaxCategory == null && taxCategoryId != null) {
            mAssignedTaxCategory = SyncableEntity.findById(DBTaxCategory.class, taxCategoryId);
        }
        return mAssignedTaxCategory;
    }

    public void setAssignedTaxCategory(DBTaxCategory value) {
        this.taxCategoryId = value != null ? value.serverId : null;
        this.mAssignedTaxCategory = value;
        // Cleared so the current tax category is derived again from the new assignment.
        this.mCurrentTaxCategory = null;
    }

    /**
     * A null booking leaves any existing bookingMId in place.
     */
    public void setBooking(DBBooking booking) {
        if (null == booking) {
            return;
        }

        bookingMId = booking.mobileId;
    }

    /**
     * The previous order id is read before super.setOrder replaces it. Member pricing is
     * re-applied only when the order mobile id actually changes, so re-setting the same order
     * keeps the current price.
     */
    @Override
    public void setOrder(DBOrder order) {
        Long prevOrderId = getOrderMobileId();
        super.setOrder(order);
        if (!Objects.equals(prevOrderId, getOrderMobileId())) {
            applyMemberPrice(order.isMemberPriceEligible());
        }
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double itemPrice) {
        setPrice(itemPrice, false);
    }

    /**
     * Both values are rounded to cents before comparing. For example, setting 4.994 over a stored
     * 4.99 is a no-op. originalPrice is overwritten only for weighed items.
     */
    public void setPrice(double itemPrice, boolean isWeighed) {
        double prevPrice = Money.roundToCents(price);
        itemPrice = Money.roundToCents(itemPrice);
        if (itemPrice == prevPrice) {
            // No changes needed for unchanged price
            return;
        }
        price = itemPrice;

        if (isWeighed) {
            originalPrice = price;
        }

        LogManager.log("%s price changed from %s to %s, original price updated? %s", this, prevPrice, price, isWeighed);
    }

    /**
     * Also resets originalTotal, so the two start out equal after every call.
     */
    public void setTotal(double value){
        total = value;
        originalTotal = value;
    }

    /**
     * The result is cached in mRequiresModifiersCache. It is true only when some required modifier
     * set has fewer selected items than its minimum. For example, a minimum of 2 with one item
     * chosen gives true. A missing product service returns false without caching, so the check
     * runs again on the next call.
     */
    public boolean requiresModifiers() {
        if (mRequiresModifiersCache != null) {
            return mRequiresModifiersCache;
        }

        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> modifiersItems = getMenuModifiersItems();

        DBProductService productService = getProductService();
        if (productService == null) {
            return false;
        }

        if (!productService.hasRequiredModifiers(getOrder())) {
            mRequiresModifiersCache = false;
            return false;
        }

        // Any required modifier set without enough selected items means modifiers are still required
        for (DBMenuModifierSet.ModifierSetItem requiredModifierSet : productService.getRequiredModifiers(getOrder())) {
            List<DBMenuModifier.ModifierItem> modifierItems = modifiersItems.get(requiredModifierSet);

            int selectedItems = modifierItems != null ? modifierItems.size() : 0;

            if (requiredModifierSet.getMinRequiredModifiers() > selectedItems) {
                mRequiresModifiersCache = true;
                return true;
            }
        }

        mRequiresModifiersCache = false;
        return false;
    }

    /**
     * The result is cached until setAutomatedDiscountApplied clears it. Gift cards, services, and
     * items that already carry an automatically assigned discount are excluded. Items are also
     * excluded when the company is missing, the integration is off, or it runs in online mode.
     */
    public boolean isPartOfAutomatedDiscount() {
        if (mIsPartOfAutomatedDiscount != null) {
            return mIsPartOfAutomatedDiscount;
        }

        if (isGiftCard() || isService) {
            mIsPartOfAutomatedDiscount = false;
            return false;
        }

        DBCompany company = DBCompany.currentCompany();
        if (company == null || !company.enableAstroIntegration || DBCompany.AstroConfiguration.isOnlineMode()) {
            mIsPartOfAutomatedDiscount = false;
            return false;
        }

        if (!getActiveOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedAutomatically).isEmpty()) {
            mIsPartOfAutomatedDiscount = false;
            return false;
        }

        mIsPartOfAutomatedDiscount = (getFirstAvailableAutomatedDiscount() != null);

        return mIsPartOfAutomatedDiscount;
    }

    /**
     * Returns the first automated discount from the Astro source linked to this product. Returns
     * null when the item has no productId.
     */
    public DBDiscount getFirstAvailableAutomatedDiscount() {
        if (productId == null) {
            return null;
        }

        return DBDiscount.getDiscountsQuery(DBDiscount.Role.AutomatedDiscount)
                .where("d.discountSourceId = ?", DBDiscount.DiscountSource.Astro.getId())
                .join(DBDiscountAppliedToProductService.class).as("dp").on("d.id = dp.discountId")
                .where("dp.productId = ?", productId)
                .executeSingle();
    }

    public ItemSource getItemSource() {
        return ItemSource.fromValue(itemSource);
    }

    public boolean isLateCheckoutFee() {
        return getItemSource() == ItemSource.LateCheckoutFee;
    }

    /**
     * Only a counted, non-refund item with quantity of at least 2 can be split. Items that belong
     * to a kit, package, meal group, system source or free Astro reward cannot.
     */
    public boolean canBeSplit() {
        if (this.getProductService() == null || this.getProductService().isMeasurable()) {
            return false;
        }

        if (this.quantity < 2) {
            return false;
        }

        if (this.isRefund()) {
            return false;
        }

        if (this.kitProductItemId != null) {
            return false;
        }

        if (this.orderPackageItemId != null) {
            return false;
        }

        if (this.getItemSource().isSystem()) {
            return false;
        }

        if (this.mealGroupNumber != null) {
            return false;
        }

        return !isAstroFreeItem();
    }

    /**
     * Price uses exact double equality. Quantity and discounts are not compared, so items
     * differing only in those can still group.
     */
    public boolean canBeGroupedWith(DBOrderItem other) {
        return this.price == other.price
                && Objects.equals(this.cost, other.cost)
                && Objects.equals(this.name, other.name)
                && Objects.equals(this.productId, other.productId)
                && Objects.equals(this.sku, other.sku)
                && Objects.equals(this.membershipId, other.membershipId)
                && Objects.equals(this.memberPrice, other.memberPrice)
                && Objects.equals(this.stylistId, other.stylistId)
                && Objects.equals(this.customerId, other.customerId)
                && Objects.equals(this.customerMobileId, other.customerMobileId)
                && Objects.equals(this.shippingOptionId, other.shippingOptionId)
                && Objects.equals(this.shippingDate, other.shippingDate)
                && Objects.equals(this.shippingStatusId, other.shippingStatusId)
                && Objects.equals(this.bookingMId, other.bookingMId)
                && Objects.equals(this.getMenuModifiersAsString(), other.getMenuModifiersAsString())
                && Objects.equals(this.productAttributes, other.productAttributes)
                && Objects.equals(this.getCustomAttributes().notes, other.getCustomAttributes().notes);
    }

    public boolean isItemLevelDiscountsCleared() {
        return mIsDiscountsCleared;
    }

    public boolean anyItemLevelDiscountsToApply() {
        return mItemLevelDiscountsToApply.size() > 0;
    }

    public List<DBOrderDiscount> getItemLevelDiscountsToApply() {
        return mItemLevelDiscountsToApply;
    }

    public void applyRestriction(DBCartRestriction restriction) {
        mAppliedRestrictions.add(restriction);
    }

    public List<DBCartRestriction> getAppliedRestrictions() {
        return mAppliedRestrictions;
    }

    public void clearAppliedRestrictions() {
        mAppliedRestrictions.clear();
    }

    public boolean isAutomatedDiscountApplied() {
        return mIsAutomatedDiscountApplied;
    }

    /**
     * Clearing the cached flag makes isPartOfAutomatedDiscount re-evaluate on its next call.
     */
    private void setAutomatedDiscountApplied(boolean appliedDiscount) {
        mIsAutomatedDiscountApplied = appliedDiscount;
        mIsPartOfAutomatedDiscount = null;
    }

    /**
     * System-sourced items never take automated discounts, whatever the flag says.
     */
    public boolean isDisableAutomatedDiscounts() {
        return isDiscountsAutomationDisabled || this.getItemSource().isSystem();
    }

    /**
     * Setting the same value is a no-op and does not trigger onItemChanged.
     */
    public void setDisableTaxes(boolean disableTaxes) {
        if (isTaxesDisabled == disableTaxes) {
            return;
        }

        isTaxesDisabled = disableTaxes;
        onItemChanged();
    }

    public boolean isDisableTaxes() {
        return isTaxesDisabled ||
                getItemSource().isSystem(ItemSource.DeliveryFee);
    }

    /**
     * Setting the same value is a no-op and does not trigger onItemChanged.
     */
    public void setDisableAutomatedDiscounts(boolean disableAutomation) {
        if (isDiscountsAutomationDisabled == disableAutomation) {
            return;
        }

        isDiscountsAutomationDisabled = disableAutomation;
        onItemChanged();
    }

    public void addOrderLevelDiscountToApply(DBOrderDiscount discount) {
        mOrderLevelDiscountsToApply.add(discount);
    }

    /**
     * Discounts are computed one after another on a running base. The base starts at the subtotal
     * minus automatically assigned discounts. For example, a subtotal of 20.00 with 2.00 automatic
     * leaves 18.00. If the first discount comes to 1.80, the next is computed from 16.20. New
     * entries are appended to any already pending.
     */
    public void setItemLevelDiscountsToApply(List<DBDiscount> discounts) {
        DBOrder salesOrder = getOrder();
        if (salesOrder == null) {
            return;
        }

        // A null or empty list clears item-assigned discounts instead of adding any. Without an
        // order the call is ignored entirely.
        if (discounts == null || discounts.isEmpty()) {
            clearOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToItem);
            return;
        }

        double subtotal = Money.subtract(getSubTotal(), getDiscountAmount(DBOrderDiscount.AssignmentType.AssignedAutomatically));

        int index = 0;
        for (DBDiscount discount : discounts) {
            DBDiscount.DiscountAmountDetails details = new DBDiscount.DiscountAmountDetails(discount);

            // The running index gives each discount its position in the sequence.
            DBOrderDiscount orderDiscount = DBOrderDiscount.getForItem(discount, details, this, salesOrder, subtotal, index++);
            mItemLevelDiscountsToApply.add(orderDiscount);
            subtotal = Money.subtract(subtotal, orderDiscount.amount);
        }

        onDiscountChanged();
    }

    /**
     * Only acts when the loyalty program is Punchh. Bundle items and prepaid packages are never
     * touched.
     */
    public boolean removePunchhDiscounts() {
        if (isBundleItem() || isPrepaidPackage()) {
            return false;
        }

        if (DBLoyaltyProgram.isPunchh()) {
            List<DBOrderDiscount> activeDiscounts = getOrderDiscounts(null);
            List<DBOrderDiscount> orderLevelDiscounts = getOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToOrder);

            boolean itemIsChanged = removePunchhDiscounts(activeDiscounts, orderLevelDiscounts);
            if (itemIsChanged) {
                setOrderDiscounts(activeDiscounts);
                onDiscountAmountChanged();
            }
            return itemIsChanged;
        }
        return false;
    }

    /**
     * Any order-level discount whose source discount has a point cost is marked deleted. Unsaved
     * ones are also dropped from the active list. Saved ones stay in the list with the deleted
     * flag. Returns true if at least one was marked.
     */
    private boolean removePunchhDiscounts(List<DBOrderDiscount> activeDiscounts, List<DBOrderDiscount> allDiscounts) {
        boolean isRemoved = false;
        for (DBOrderDiscount discount : allDiscounts) {
            DBDiscount dbDiscount = discount.getDiscount();
            if (dbDiscount != null && dbDiscount.pointCost != null) {
                discount.markAsDeleted();
                if (!discount.isSaved()) {
                    activeDiscounts.remove(discount);
                }
                isRemoved = true;
            }
        }
        return isRemoved;
    }

    /**
     * Replaces this item's point-cost discounts with the given map. The map value is used as both
     * the per-item amount and the rate, with quantity 1. Does nothing without an order. An empty
     * map only removes the old ones.
     */
    public void applyPunchhDiscounts(Map<DBDiscount, Double> orderDiscounts) {
        DBOrder salesOrder = getOrder();
        if (salesOrder == null) {
            return;
        }

        List<DBOrderDiscount> activeDiscounts = getOrderDiscounts(null);
        List<DBOrderDiscount> orderLevelDiscounts = getOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToOrder);

        boolean isRemoved = removePunchhDiscounts(activeDiscounts, orderLevelDiscounts);

        boolean itemIsChanged = !orderDiscounts.isEmpty();
        for (Map.Entry<DBDiscount, Double> entry : orderDiscounts.entrySet()) {
            DBDiscount dbDiscount = entry.getKey();
            DBOrderDiscount discount = new DBOrderDiscount(dbDiscount, this, salesOrder);

            DBDiscount.DiscountAmountDetails details = new DBDiscount.DiscountAmountDetails();
            details.amount = discount.amount = entry.getValue();
            details.rate = discount.rate = entry.getValue();
            details.amountType = DBDiscount.AmountType.AmountPerItem;
            discount.amountType = details.amountType.getValue();
            discount.setAmountDetails(details);
            discount.amount = details.amount;
            discount.setAssignmentType(DBOrderDiscount.AssignmentType.AssignedToOrder);
            // The largest possible apply order, so these discounts sort after every other
            // discount.
            discount.applyOrder = Integer.MAX_VALUE;
            discount.quantity = 1;
            // Discounts sharing a coupon code share a group through its hash code. Discounts with
            // no coupon all fall into one fixed group just below Integer.MAX_VALUE.
            discount.orderGroup = (TextUtils.isEmpty(dbDiscount.couponCode) || dbDiscount.couponCode == null) ? (Integer.MAX_VALUE - 1) : dbDiscount.couponCode.hashCode();

            activeDiscounts.add(discount);
        }

        setOrderDiscounts(activeDiscounts);

        // Change listeners fire only if an old discount was removed or a new one added.
        if (isRemoved || itemIsChanged) {
            onDiscountAmountChanged();
        }
    }

}
