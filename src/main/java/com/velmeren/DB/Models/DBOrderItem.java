/*
 * Represents one sale or refund line of an order and works out its money: unit price with
 * attribute and modifier costs, subtotal, discounts of several assignment kinds, and per-tax
 * amounts kept as a JSON map. Edits raise item and discount flags. recalculateTotal reads them to
 * decide whether to recompute discounts, total and tax, then clears them. Discounts staged in the
 * to-apply lists are merged into the stored discount rows by recalculateItemLevelDiscounts and
 * applyOrderLevelDiscounts. Free-form settings live in a JSON column parsed into
 * OrderItemCustomAttributes and written back on save or map export. Refund lines point at their
 * original line and prorate its discount and taxes by quantity, while receipt, kitchen and QR
 * texts, saving, deleting and server-id assignment all fan out to the child rows.
 */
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
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.isskit.Helpers.List.ListHelper;
import java.util.Collections;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;
import com.velmeren.DB.Models.Menu.DBMenu;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;
import java.util.Locale;
import java.util.Set;
import android.util.Log;
import android.util.Pair;
import com.velmeren.Helpers.Settings;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.Helpers.HtmlTextBuilder;
import com.velmeren.Syncronization.Specific.TeeSheet.TeeSheetCustomer;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.text.ParseException;
import java.util.Arrays;
import org.json.JSONArray;
import com.velmeren.DB.Models.Restaurant.DBSentToKitchen;
import com.velmeren.DB.Models.Restaurant.DBVoidReport;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Helpers.JsonParser;
import java.math.BigDecimal;
import java.util.Collection;
import android.content.Intent;
import com.google.gson.annotations.SerializedName;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.Syncronization.Specific.EZLinks.EZLinksSyncManager;
import com.velmeren.isskit.Helpers.BroadcastManager;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An order line stored through ActiveAndroid. Related rows are loaded lazily into the private
 * fields below, and each cache stays until its reload method or setter resets it, so rows changed
 * elsewhere are not seen until then.
 *
 * Order line item; its price and subtotal depend on whether the parent order is finalized and on
 * attribute and modifier costs.
 */
@SuppressWarnings("unused")
@Table(name = "DBOrderItem", id="_id")
public class DBOrderItem extends OrderChildObject implements Cloneable, Serializable {
    private static final String WARNING_SIGN = "⚠️";
    // Matches "no" modifiers, which are highlighted in kitchen mode
    private static final Pattern NO_PATTERN = Pattern.compile("\\bno|no:\\b");

    /**
     * Keys of the nested entries that toMapRepresentation adds. That method writes the same
     * strings as literals for all of them except customAttributes, which is the column itself, so
     * a rename here has to be repeated there.
     */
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
     *
     * Not annotated as a column, so it is not stored with the row.
     */
    public int itemType = ITEM;
    /**
     * Values for itemType. RestaurantOrderItem declares its own ITEM, SECTION and DISCOUNT, and
     * there DISCOUNT is 2, not 1, so the two sets must not be mixed.
     */
    public static final int ITEM        = 0;
    public static final int DISCOUNT    = 1;
    public static final int GROUP_HEADER = 2;
    public static final int GROUP_ITEM = 3;
    public static final int GROUP_ACTION = 4;

    /**
     * Cache of productAttributes parsed by deserializeAttributesFromJSON. setAttributes replaces
     * it together with the JSON column and the attribute cost, which keeps the three in step.
     */
    private Map<DBProductAttributes, List<DBProductAttributesMap>> mAttributes;

    /**
     * JSON keys of the productAttributes column. serializeAttributesToJSON and
     * deserializeAttributesFromJSON spell these same keys as literals, so both must change
     * together.
     */
    private static final String PRODUCT_ATTRIBUTES_ID_KEY = "id";
    private static final String PRODUCT_ATTRIBUTES_NAME_KEY = "name";
    private static final String PRODUCT_ATTRIBUTES_ITEMS_KEY = "items";
    private static final String PRODUCT_ATTRIBUTES_PRICE_KEY = "price";

    @Column public String name;
    @Column public String sku;
    /**
     * Unit price as stored by setPrice, which rounds to cents. Attribute and modifier costs are
     * kept apart from it, and getPriceWithAttributes adds them while the order is open.
     */
    @Column public double price;
    /**
     * Discounted subtotal stored by recalculateTotal through setTotal. getTotal adds tax on top
     * unless the order's prices include tax. createRefundOrderItem starts a refund line with the
     * negated original total.
     */
    @Column public double total;
    /**
     * setTotal always writes this together with total, so both hold the same value after every
     * call of it.
     */
    @Column
    @IgnoreServerValue public double originalTotal;
    @Column public String categoryName = "";
    /**
     * A negative quantity is what makes a line a refund (isRefund). setProductService sets
     * measurable products to 0 and otherwise adds 1 per call, unless the product carries a kit
     * quantity.
     */
    @Column public double quantity = 0;
    @Column @Deprecated public double measuredQuantity = 0;

    /**
     * Mobile-side key of the customer, paired with customerId. setCustomer writes both, and
     * getCustomer looks the customer up by either one.
     */
    @Column public Long customerMobileId;

    /**
     * Whole discount of the line. recalculateTotal makes it individualDiscount plus the
     * order-assigned discounts. For return lines, restoreOriginalDiscountAmount replaces it with
     * the prorated discount of the original line.
     */
    @Column public double discount;

    /**
     * Sum of the automatic and item-assigned discounts, from recalculateTotal.
     * applyOrderLevelDiscounts takes discount minus this value as the current order-level share.
     */
    @Column public double individualDiscount;
    @Column @Deprecated public String discountCode;

    @Column public Integer menuId;
    @Column public String menuName;
    /**
     * Server id of the product. getProductService and the automated-discount query use it, and
     * setProductService fills it from the product.
     */
    @Column public Integer productId;

    @Column public Integer giftCardId;

    /**
     * getGiftCard tries this mobile id before giftCardId. setGiftCard writes both from the card,
     * or clears both for null.
     */
    @Column public Long giftCardMobileId;

    /**
     * Mobile id of the linked booking, written by setBooking. setBooking ignores a null booking
     * instead of clearing this.
     */
    @Column
    @IgnoreServerValue
    public Long bookingMId;

    /**
     * Server id of the sales person. getSalesPerson treats both null and 0 as no sales person.
     */
    @Column public Integer stylistId;
    @Column public Integer customerId;

    @Column public Integer adId;

    /**
     * A non-null group number marks a bundle line (isBundleItem). The public removePunchhDiscounts
     * returns false for such lines without touching their discounts.
     */
    @Column public Integer kitGroupNumber;
    /**
     * Product id of the bundle the line belongs to. When set, the line cannot be split, and only
     * discounts that allow bundle items and apply to that bundle product can apply.
     */
    @Column public Integer kitProductItemId;

    /**
     * Together with the prepaid-package flag, this makes the line a package redemption
     * (isPrepaidPackageRedemption). A redemption's price ignores attribute and modifier costs.
     */
    @Column public Integer orderPackageItemId;

    /**
     * Links the line to a meal. isDiscountApplicable finds the meal's main line through the order
     * by this number and checks the discount against that line's product.
     */
    @Column public Integer mealGroupNumber;

    @Column public Integer splitBillNumber;

    /**
     * Stored Shipping.Type id. setShippingOption forces None for lines that cannot be processed,
     * and calculateTaxValuesOfType falls back to the order's option when this is null.
     */
    @Column public Integer shippingOptionId;
    @Column public Integer shippingStatusId;
    @Column public Date shippingDate;

    /**
     * Sum of all per-tax amounts of the line, rounded to DBTax.DEFAULT_PRECISION by each tax
     * calculation. getTaxAmount reads it.
     */
    @Column public double additionalTaxesValue;

    /**
     * JSON object mapping each tax server id, as a string, to its amount string.
     * serializeTaxesToJSON writes it from mAmountByTaxMap, and getAmountByTaxMap parses it back
     * lazily.
     */
    @Column public String additionalTaxes;

    /**
     * JSON array of attributes, each with id, name and items, each item with id, name and price.
     * Change it through setAttributes so the cached map and the cost stay in step with it.
     */
    @Column public String productAttributes;

    /**
     * Null means not yet decided; shouldBeSentToKitchen fills it from the product on first use.
     * toString omits the kitchen suffix only when this is explicitly false.
     */
    @Column public Boolean sendToKitchen;

    @Column
    public boolean actionsRequired;

    /**
     * Bit mask of Shipping.Type bit values the line allows. 0 means no restriction in
     * getApplicableShippingTypes. setProductService ORs bits into it instead of replacing it.
     */
    @Column
    public int availableShippingMethods;

    @Column
    public boolean isMeal;

    /**
     * JSON of OrderItemCustomAttributes. Once parsed, the parsed object is the working copy, and
     * saveWithoutRelations and toMapRepresentation overwrite this string from it. Writes to the
     * string alone are therefore lost while a parsed copy exists.
     */
    @Column
    public String customAttributes;

    /**
     * Mobile id of the original sold line that this refund line returns. getReturnItem loads that
     * line, and its presence switches discount and tax calculation to proration from it.
     */
    @Column
    public Long returnItemMobileId;

    /**
     * A negative value marks a return line (isReturn). createRefundOrderItem sets it to the
     * negative quantity still refundable.
     */
    @Column
    public double maxReturnQuantity = 0;

    /** Date when item was put on hold */
    @Column
    public Date itemPutOnHoldDate;

    /** Date when order was last put on hold */
    @Column
    public Date orderLastPutOnHoldDate;

    /** Whether the item is a membership product */
    @Column
    public boolean isMembership;

    @Column
    public String membershipId;

    @Column
    public Integer rmpType;

    /**
     * Price before member pricing. setProductService stores the catalog or kit price here,
     * applyMemberPrice(false) reverts to it, setPrice(x, true) updates it, and getTaxableAmount
     * prices reward lines with it.
     */
    @Column
    public Double originalPrice;

    /**
     * Cleared together with orderPackageItemId when removePrepaidPackageRedemption turns the line
     * back into a normal item.
     */
    @Column
    public Double redemptionQuantity;

    @Column
    public boolean isService;

    /**
     * Server id of the assigned tax category. getTaxCategory compares it with the product's own
     * category to decide whether the device default may replace it.
     */
    @Column
    public Integer taxCategoryId;

    /**
     * Change it through setDisableAutomatedDiscounts so that onItemChanged runs.
     * isDisableAutomatedDiscounts also reports true for system item sources, whatever this holds.
     */
    @Column
    public boolean isDiscountsAutomationDisabled = false;

    /**
     * Change it through setDisableTaxes so that onItemChanged runs. When true,
     * recalculateTaxForAmount clears all tax values of the line.
     */
    @Column
    public boolean isTaxesDisabled = false;

    /**
     * Stored ItemSource value. Values without a matching constant read back as Register.
     */
    @Column
    public int itemSource = ItemSource.Register.getValue();

    /**
     * JSON whose WebPaymentTask.NODE_TRANSACTION_DATA field is itself a JSON string. getGiftCard
     * and getExternalTransactionDataField parse both levels.
     */
    @Column
    public String externalTransactionData;

    /**
     * Restaurant lines start in group 0, the same number as
     * RestaurantOrderItem.SHARED_GROUP_NUMBER, and restaurant refund lines fall back to it as
     * well.
     */
    @Column
    public Integer customerGroupNumber;

    @Column
    public Date processingStartDate;

    @Column
    public Date processingEndDate;

    /**
     * When set, getSubTotal returns this value as is, ignoring price, attribute and modifier costs
     * and quantity. Tip subtotals then use it too.
     */
    @Column
    public Double predefinedSubtotal;

    /**
     * Tax figure used when the company's external tax check for the line's shipping option holds;
     * getTaxAmount then copies it into additionalTaxesValue. resetTaxForAmount zeroes it.
     */
    @Column
    public double tax;

    @Column
    public Double cost;

    /**
     * Member price from the product. applyMemberPrice switches the price to it, rounded to cents,
     * when the order is eligible and the value is not zero.
     */
    @Column
    public Double memberPrice;

    /**
     * Set only by the no-argument constructor; the int constructor leaves it null.
     */
    @Column
    public Date createdOn;

    /**
     * Copied from the company setting when the line is created. reserveQuantityIfNeeded leaves
     * stock untouched for refund lines when this is false.
     */
    @Column
    public boolean returnToStock;

    /**
     * Cache behind getReturnItem. setReturnItem keeps it in step with returnItemMobileId.
     */
    public DBOrderItem mReturnItem;
    public boolean isProcessing;

    /**
     * Sets defaults from the current company. The line restocks on refund per the company setting.
     * In restaurants it starts in customer group 0 and is bound to the guest customer when one
     * exists. Without a current company none of these are set, but createdOn always is.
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
     * Lightweight constructor for list rows of another kind, such as DISCOUNT or GROUP_HEADER. It
     * sets no creation date and no company defaults.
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
    /**
     * Cache of getTaxCategory's non-rebate result. setAssignedTaxCategory and resetTaxes clear it
     * so that the choice is made again.
     */
    private DBTaxCategory mCurrentTaxCategory;
    /**
     * Loaded using {@link DBOrderItem#customAttributes}
     */
    private OrderItemCustomAttributes mParsedCustomAttributes;

    /**
     * Holds every discount row of the line, including ones marked deleted. getOrderDiscounts(null)
     * sorts this list in place and returns it, so callers that add to or remove from the returned
     * list change the cache itself.
     */
    private List<DBOrderDiscount> mOrderDiscounts;
    /**
     * Null until computed; setAttributes recomputes it at once.
     */
    private Double mAttributesCost;

    /**
     * Null until loaded. Food businesses always get an empty list here.
     */
    private List<DBSignedWaiver> mSignedWaiversCache;
    /**
     * Only stored and returned through its accessors in this class.
     */
    private HashMap<Integer, ArrayList<DBOrderItem>> mSelectedMealItemsCache;
    private List<DBOrderItemMenuModifier> mMenuModifiers;
    /**
     * Cached modifier items loaded from all attached modifiers
     */
    private Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> mMenuModifiersItemsCache;
    /**
     * Set at once by setMenuModifiers, otherwise filled on the first getMenuModifiersCost call.
     */
    private Double mMenuModifiersCost;

    /**
     * Built once for refunds of orders from another company. It maps the matched tax id to the
     * whole original tax amount, which is then prorated like any other tax.
     */
    private HashMap<String, String> mMatchedTaxToRefundMap;
    /**
     * Maps each tax server id string to a four-decimal amount string; serializeTaxesToJSON turns
     * it into additionalTaxes.
     */
    private HashMap<String, String> mAmountByTaxMap;

    /**
     * Cache for getAssignedTaxCategory, replaced by setAssignedTaxCategory.
     */
    private DBTaxCategory mAssignedTaxCategory;

    /**
     * Null until first read, or until recalculateTotal recomputes the discount amounts.
     */
    private Double mRebateAmount;
    /**
     * Cached category used while the order is eligible for the HST rebate; resetTaxes clears it.
     */
    private DBTaxCategory mRebateTaxCategory;

    /**
     * Taxes per category server id, empty lists included, so each category is queried once until
     * resetTaxes.
     */
    private SparseArray<List<DBTax>> mCategoryTaxesCache;

    private boolean isOrderPackageItemProcessed = false;

    /**
     * Null means not yet computed.
     *
     * This is null until computed. It is cleared by resetModifierCaches.
     */
    private Boolean mRequiresModifiersCache;

    /**
     * Discounts staged by setItemLevelDiscountsToApply. recalculateItemLevelDiscounts writes them
     * into the stored rows and clears the list.
     */
    private List<DBOrderDiscount> mItemLevelDiscountsToApply = new ArrayList<DBOrderDiscount>();
    /**
     * Discounts staged by addOrderLevelDiscountToApply. applyOrderLevelDiscounts moves them into
     * the stored rows and clears the list.
     */
    private List<DBOrderDiscount> mOrderLevelDiscountsToApply = new ArrayList<DBOrderDiscount>();
    /**
     * Restrictions collected through applyRestriction, duplicates kept, until
     * clearAppliedRestrictions.
     */
    private List<DBCartRestriction> mAppliedRestrictions = new ArrayList<DBCartRestriction>();
    /**
     * Set by setAutomatedOrderDiscount and reset at the end of every recalculateTotal.
     */
    private boolean mIsAutomatedDiscountApplied = false;
    /**
     * Set by clearOrderDiscounts; recalculateItemLevelDiscounts resets it.
     */
    private boolean mIsDiscountsCleared = false;
    /**
     * Null means not computed yet; setAutomatedDiscountApplied clears it.
     */
    private Boolean mIsPartOfAutomatedDiscount;

    /**
     * Null until isSentToKitchen queries DBSentToKitchen or setSentToKitchen sets it.
     */
    private Boolean mIsSentToKitchen;
    private boolean mIsPricePopupShown = false;
    private boolean mIsVisibleOnReceipt = true;
    /**
     * Dirty flags set by onItemChanged, onDiscountChanged and onDiscountAmountChanged.
     * recalculateTotal clears all three after reading the item and amount flags, and
     * recalculateItemLevelDiscounts reads all three.
     */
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
     * Loads the category by server id on the first call. When taxCategoryId is null or the lookup
     * finds nothing, null is returned and the lookup is tried again on the next call.
     */
    public DBTaxCategory getAssignedTaxCategory() {
        if (mAssignedTaxCategory == null && taxCategoryId != null) {
            mAssignedTaxCategory = SyncableEntity.findById(DBTaxCategory.class, taxCategoryId);
        }
        return mAssignedTaxCategory;
    }

    /**
     * Keeps taxCategoryId and the cache in step, and drops mCurrentTaxCategory so the next
     * getTaxCategory chooses again with the new assignment.
     */
    public void setAssignedTaxCategory(DBTaxCategory value) {
        this.taxCategoryId = value != null ? value.serverId : null;
        this.mAssignedTaxCategory = value;
        this.mCurrentTaxCategory = null;
    }

    public void setBooking(DBBooking booking) {
        if (null == booking) {
            return;
        }

        bookingMId = booking.mobileId;
    }

    @Override
    public void setOrder(DBOrder order) {
        // Member pricing is re-applied only when the order's mobile id actually changes, so
        // setting the same order again keeps a price that was changed by hand.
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
     * Both the old and the new price are rounded to cents before comparing. An unchanged amount
     * returns early, without logging and without touching originalPrice. Example: with price
     * 10.00, setPrice(10.004) rounds to 10.00 and does nothing, while setPrice(10.006) stores
     * 10.01. isWeighed also copies the new price into originalPrice.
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

    public void setTotal(double value){
        total = value;
        originalTotal = value;
    }

    /**
     * Cached answer to whether any required modifier set still lacks selections;
     * resetModifierCaches clears it. Example: a required set with a minimum of 2 and one selected
     * modifier gives true. Without a product service the answer is false and is not cached.
     */
    public boolean requiresModifiers() {
        if (mRequiresModifiersCache != null) {
            return mRequiresModifiersCache;
        }

        // The map groups non-deleted modifiers by set. The lookup below therefore depends on each
        // required set being equal, by equals, to a ModifierSetItem key built from the stored
        // rows.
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
     * Cached until setAutomatedDiscountApplied runs. The answer is false for gift cards and
     * services, without a company, with the integration off or in online mode, or when an active
     * automatic discount is already attached. Otherwise it is true only if an automated discount
     * exists for the product.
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
     * Without a product id there is nothing to match. The query joins automated discounts of the
     * configured discount source with the applied-products table and returns the first row for
     * this product.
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
     * Only plain sale lines can be split: a non-measurable product with a quantity of at least 2
     * that is not a refund, a bundle, a package redemption, a system line, a meal part or a free
     * reward. Example: quantity 2 passes, 1.5 fails.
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

    public boolean canBeGroupedWith(DBOrderItem other) {
        // Lines group only when every listed field matches. Price is compared exactly, which holds
        // for amounts stored through setPrice because they are cent-rounded. Modifiers compare by
        // their JSON text and notes by the parsed custom attributes; quantity and discounts are
        // not compared.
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

    /**
     * Restrictions accumulate, duplicates included, until clearAppliedRestrictions.
     */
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

    private void setAutomatedDiscountApplied(boolean appliedDiscount) {
        // Also drops the cached isPartOfAutomatedDiscount answer so it is recomputed for the new
        // state.
        mIsAutomatedDiscountApplied = appliedDiscount;
        mIsPartOfAutomatedDiscount = null;
    }

    public boolean isDisableAutomatedDiscounts() {
        // System item sources always report automation as disabled, whatever the stored flag.
        return isDiscountsAutomationDisabled || this.getItemSource().isSystem();
    }

    public void setDisableTaxes(boolean disableTaxes) {
        // No-op when the value is unchanged. Otherwise the change goes through onItemChanged,
        // which also calls the order's removePunchhDiscounts.
        if (isTaxesDisabled == disableTaxes) {
            return;
        }

        isTaxesDisabled = disableTaxes;
        onItemChanged();
    }

    public boolean isDisableTaxes() {
        // DeliveryFee is passed as the allowed source, so a delivery fee line stays taxable while
        // the other system sources are untaxed. Example: Charity reports true, and DeliveryFee
        // reports false unless isTaxesDisabled is set.
        return isTaxesDisabled ||
                getItemSource().isSystem(ItemSource.DeliveryFee);
    }

    public void setDisableAutomatedDiscounts(boolean disableAutomation) {
        // Same pattern as setDisableTaxes: an unchanged value returns early, and a real change
        // marks the item changed.
        if (isDiscountsAutomationDisabled == disableAutomation) {
            return;
        }

        isDiscountsAutomationDisabled = disableAutomation;
        onItemChanged();
    }

    public void addOrderLevelDiscountToApply(DBOrderDiscount discount) {
        // Staged only; applyOrderLevelDiscounts moves the list into the stored rows.
        mOrderLevelDiscountsToApply.add(discount);
    }

    public void setItemLevelDiscountsToApply(List<DBDiscount> discounts) {
        // Does nothing without an order. A null or empty list clears the stored item-assigned
        // discounts at once. Otherwise each DBDiscount becomes an order discount staged for
        // recalculateItemLevelDiscounts, appended to any entries staged earlier.
        DBOrder salesOrder = getOrder();
        if (salesOrder == null) {
            return;
        }

        if (discounts == null || discounts.isEmpty()) {
            clearOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToItem);
            return;
        }

        // Each discount is computed on what remains after automatic discounts and the discounts
        // before it. Example: subtotal 100 with 10 of automatic discount gives a base of 90; if
        // the first discount comes to 9, the second is computed on 81.
        double subtotal = Money.subtract(getSubTotal(), getDiscountAmount(DBOrderDiscount.AssignmentType.AssignedAutomatically));

        int index = 0;
        for (DBDiscount discount : discounts) {
            DBDiscount.DiscountAmountDetails details = new DBDiscount.DiscountAmountDetails(discount);

            DBOrderDiscount orderDiscount = DBOrderDiscount.getForItem(discount, details, this, salesOrder, subtotal, index++);
            mItemLevelDiscountsToApply.add(orderDiscount);
            subtotal = Money.subtract(subtotal, orderDiscount.amount);
        }

        onDiscountChanged();
    }

    public boolean removePunchhDiscounts() {
        // Bundle lines and prepaid packages keep their discounts. Only order-assigned discounts
        // whose DBDiscount has a point cost are removed, and only when the loyalty program check
        // on the next line holds.
        if (isBundleItem() || isPrepaidPackage()) {
            return false;
        }

        if (DBLoyaltyProgram.isPunchh()) {
            // getOrderDiscounts(null) returns the cache itself, so removals below shrink it, and
            // setOrderDiscounts reassigns the same list.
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
     * Marks every discount in allDiscounts whose DBDiscount has a point cost as deleted. Unsaved
     * rows are dropped from activeDiscounts, since no stored row exists to delete. Saved ones stay
     * in the list flagged, so a later save records the deletion. Returns whether any matched.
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
     * Replaces the point-cost order discounts with one new discount per map entry; an empty map
     * only removes the old ones. Each entry's value becomes both amount and rate, typed as an
     * amount per item with quantity 1.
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
            // The maximum applyOrder sorts these last in getOrderDiscounts(null).
            discount.applyOrder = Integer.MAX_VALUE;
            discount.quantity = 1;
            // Discounts with the same coupon code share a group through the code's hash. All
            // discounts without a code share Integer.MAX_VALUE - 1.
            discount.orderGroup = (TextUtils.isEmpty(dbDiscount.couponCode) || dbDiscount.couponCode == null) ? (Integer.MAX_VALUE - 1) : dbDiscount.couponCode.hashCode();

            activeDiscounts.add(discount);
        }

        setOrderDiscounts(activeDiscounts);

        if (isRemoved || itemIsChanged) {
            onDiscountAmountChanged();
        }
    }

    /**
     * assertError is passed the condition for the error: a finalized order, or one that does not
     * allow changes. The method then calls the order's removePunchhDiscounts and marks the line
     * for the next recalculateTotal.
     */
    public void onItemChanged() {

        final DBOrder order = getOrder();

        DeviceManager.assertError(
                order != null && (order.isFinalized() || !order.isChangesAllowed()),
                DeviceManager.AssertionType.OrderEditingNotAllowed);

        if (order != null) {
            order.removePunchhDiscounts();
        }

        mIsItemChanged = true;
    }

    public boolean isItemChanged() {
        return mIsItemChanged;
    }

    public void onDiscountChanged() {
        // Only recorded here. recalculateItemLevelDiscounts reads it, while recalculateTotal only
        // clears it.
        mIsDiscountChanged = true;
    }

    public boolean isDiscountChanged() {
        return mIsDiscountChanged;
    }

    public void onDiscountAmountChanged() {
        // Makes the next recalculateTotal recompute individualDiscount, discount and the rebate
        // amount.
        mIsDiscountAmountChanged = true;
    }

    public boolean isDiscountAmountChanged() {
        return mIsDiscountAmountChanged;
    }

    public List<DBCustomerSale> getCustomerSales() {

        // Rows are matched by the line's mobile id and, once the line has a server id, by that id
        // too, so children linked before and after sync are both found. getBookings, getAddons,
        // getCheckIns and getOrderDiscounts use the same pattern.
        From fromQuery = new Select().from(DBCustomerSale.class)
                .where("orderItemMobileId = ?", mobileId);

        if (serverId != null) {
            fromQuery.or("orderItemId = ?", serverId);
        }

        return fromQuery.execute();
    }

    public List<DBBooking> getBookings() {

        From fromQuery = new Select().from(DBBooking.class)
                .where("orderItemMId = ?", mobileId);

        if (serverId != null) {
            fromQuery.or("orderItemId = ?", serverId);
        }

        return fromQuery.execute();
    }

    public List<DBBookingAddon> getAddons() {

        From fromQuery = new Select().from(DBBookingAddon.class)
                .where("orderItemMId = ?", mobileId);

        if (serverId != null) {
            fromQuery.or("orderItemId = ?", serverId);
        }

        return fromQuery.execute();
    }

    public DBBooking getBooking() {

        // A direct booking wins. Otherwise the first add-on's booking is loaded by its server id,
        // and null comes back when that id is not valid.
        List<DBBooking> bookings = getBookings();
        if (!bookings.isEmpty()) {
            return bookings.get(0);
        }

        List<DBBookingAddon> addons = getAddons();

        if (addons.isEmpty()) {
            return null;
        }

        DBBookingAddon addon = addons.get(0);
        if (addon != null && SyncableEntity.isValidEntityId(addon.bookingId)) {
            return SyncableEntity.findById(DBBooking.class, addon.bookingId);
        }

        return null;
    }

    public DBWaiver getWaiver() {

        // The waiver is the first product-level waiver with the product's waiver id, or null when
        // the product names none.
        Integer waiverId = getProductService() != null && getProductService().waiverId != null
                ? getProductService().waiverId : null;

        if (waiverId == null) {
            return null;
        }

        final List<DBWaiver> waivers = DBWaiver.getWaivers(
                DBWaiver.AppliedTo.Product, waiverId);

        return !waivers.isEmpty() ? waivers.get(0) : null;
    }

    public List<DBSignedWaiver> getSignedWaivers() {
        return getSignedWaivers(false);
    }

    public List<DBSignedWaiver> getSignedWaivers(boolean includeDeleted) {
        // Food businesses always get an empty list. Elsewhere includeDeleted affects only the
        // first load; later calls return the cache whatever the flag, until reloadSignedWaivers.
        if (DBCompany.getCurrentBusinessType().isFoodBusiness()) {
            mSignedWaiversCache = Collections.emptyList();
        } else {
            if (mSignedWaiversCache == null) {
                mSignedWaiversCache = DBSignedWaiver.getForOrderItem(this, includeDeleted);
            }
        }

        return mSignedWaiversCache;
    }

    public void reloadSignedWaivers() {
        mSignedWaiversCache = null;
    }

    public boolean waiverExists() {
        return !isRefund() && getWaiver() != null;
    }

    public boolean waiverCompleted(){
        // Completed means that a waiver with active terms is required and that at least one signed
        // waiver exists.
        List<DBSignedWaiver> signedWaivers = getSignedWaivers();
        return waiverRequired() && !signedWaivers.isEmpty();
    }

    public boolean waiverRequired() {
        // Refund lines never require a waiver, and neither does a waiver without active terms.
        DBWaiver waiver = getWaiver();
        DBWaiverTerms terms = waiver == null ? null : waiver.getActiveTerms();
        return !isRefund() && terms != null;
    }

    public void resetSignedWaivers() {

        // The list is read before the cache is cleared so the loop below still has the rows. Saved
        // waivers are soft-deleted and stored, while unsaved ones simply vanish with the cache.
        // The declined flag is reset as well.
        List<DBSignedWaiver> signedWaivers = getSignedWaivers();
        reloadSignedWaivers();
        getCustomAttributes().waiverDeclined = false;

        for (DBSignedWaiver signedWaiver : signedWaivers) {
            if (signedWaiver.isSaved()) {
                signedWaiver.markAsDeleted();
                signedWaiver.clearModifiedState();
                signedWaiver.saveWithoutRelations();
            }
        }
    }

    public List<DBWalkInCustomer> getCheckIns() {
        From fromQuery = new Select().from(DBWalkInCustomer.class)
                .where("orderItemMId = ?", mobileId);

        if (serverId != null) {
            fromQuery.or("orderItemId = ?", serverId);
        }

        return fromQuery.execute();
    }

    public OrderItemCustomAttributes getCustomAttributes() {
        // Parsed once. Edits to the returned object reach the customAttributes column only when
        // saveWithoutRelations or toMapRepresentation serialize it back.
        if (mParsedCustomAttributes == null) {
            mParsedCustomAttributes = OrderItemCustomAttributes.fromJson(customAttributes);
        }
        return mParsedCustomAttributes;
    }

    public void reloadCustomAttributes() {
        // Discards any unsaved edits to the parsed attributes; the next access reparses the
        // column.
        mParsedCustomAttributes = null;
    }

    public DBProductAttributesMap getMatrixCombination() {
        // Only lines flagged as holding an attribute combination have one. The lookup by product
        // id and sku is cached and is not redone when the flag later changes.
        if (getCustomAttributes().containsAttributeCombination) {
            if (mMatrixCombination == null) {
                mMatrixCombination = DBProductAttributesMap.getMatrixCombination(productId, sku, !isReturn());
            }
            return mMatrixCombination;
        }

        return null;
    }

    public Double getStock() {

        // Combination stock wins and the product's stock is the fallback. 0 is returned when
        // neither is known.
        Double stock = null;

        if (getMatrixCombination() != null) {
            stock = getMatrixCombination().stockQuantity;
        }

        if (stock == null && getProductService() != null) {
            stock = getProductService().stock;
        }

        return stock != null ? stock : 0;
    }

    public HashMap<Integer, ArrayList<DBOrderItem>> getSelectedMealItemsCache() {
        return mSelectedMealItemsCache;
    }

    public void setSelectedMealItemsCache(HashMap<Integer, ArrayList<DBOrderItem>> selectedMealItemsCache) {
        mSelectedMealItemsCache = selectedMealItemsCache;
    }

    public void setOrderDiscounts(final List<DBOrderDiscount> orderDiscounts) {
        // Replaces the cache; getOrderDiscounts then returns this list without querying.
        mOrderDiscounts = orderDiscounts;
    }

    public void reloadOrderDiscounts() {
        mOrderDiscounts = null;
    }

    public List<DBOrderDiscount> getOrderDiscounts(final DBOrderDiscount.AssignmentType assignmentType) {

        // Loads every row on first use, deleted ones included. With a type, the result is filtered
        // by assignment type. With null, the cache is sorted in place by applyOrder and returned
        // itself.
        if (mOrderDiscounts == null) {
            final From fromQuery = new Select()
                    .from(DBOrderDiscount.class)
                    .where("orderItemMobileId = ?", mobileId);

            if (serverId != null) {
                fromQuery.or("orderItemId = ?", serverId);
            }

            mOrderDiscounts = fromQuery.execute();
        }

        if (assignmentType != null) {
            // filter by type if provided
            return ListHelper.filter(mOrderDiscounts, new ListHelper.ItemDelegate<DBOrderDiscount, Boolean>() {
                @Override
                public Boolean getItem(DBOrderDiscount item) {
                    return Integer.valueOf(assignmentType.getId()).equals(item.assignmentType);
                }
            });
        } else {
            // order by applyOrder
            ListHelper.orderBy(mOrderDiscounts, new ListHelper.ItemCompareDelegate<DBOrderDiscount>() {
                @Override
                public Integer compare(final DBOrderDiscount x, final DBOrderDiscount y) {

                    if (x != null && y != null && x.applyOrder != null) {
                        return x.applyOrder.compareTo(y.applyOrder != null ? y.applyOrder : 0);
                    }

                    return 0;
                }
            });
        }

        return mOrderDiscounts;
    }

    public void clearOrderDiscounts(final DBOrderDiscount.AssignmentType assignmentType) {

        // A null type clears every active discount. Unsaved rows are removed, while saved ones
        // stay flagged deleted for the next save. The flags are raised only when something was
        // active, but mIsDiscountsCleared is set in every case.
        List<DBOrderDiscount> orderDiscounts = getOrderDiscounts(null);
        List<DBOrderDiscount> activeDiscounts = getActiveOrderDiscounts(assignmentType);

        for (DBOrderDiscount orderDiscount : activeDiscounts) {
            orderDiscount.markAsDeleted();
            if (!orderDiscount.isSaved()) {
                orderDiscounts.remove(orderDiscount);
            }
        }

        if (activeDiscounts.size() > 0) {
            onDiscountChanged();
            onDiscountAmountChanged();
        }

        setOrderDiscounts(orderDiscounts);

        mIsDiscountsCleared = true;
    }

    public List<DBDiscount> getAppliedDiscounts() {
        // Returns the DBDiscount behind each active item-assigned row.
        return ListHelper.select(getActiveOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToItem),
                new ListHelper.ItemDelegate<DBOrderDiscount, DBDiscount>() {
            @Override
            public DBDiscount getItem(DBOrderDiscount orderDiscount) {
                return orderDiscount.getDiscount();
            }
        });
    }

    public List<DBOrderDiscount> getActiveOrderDiscounts(final DBOrderDiscount.AssignmentType assignmentType) {
        // Rows flagged deleted are filtered out; with a null type the input is the sorted cache.
        List<DBOrderDiscount> orderDiscounts = getOrderDiscounts(assignmentType);

        return ListHelper.filter(orderDiscounts, new ListHelper.ItemDelegate<DBOrderDiscount, Boolean>() {
            @Override
            public Boolean getItem(DBOrderDiscount item) {
                return !item.isDeleted;
            }
        });
    }

    public DBOrderDiscount getServiceOrderDiscount() {

        // Searches all automatic rows, deleted ones included, for the one without a discount id
        // whose code is the service fee code.
        List<DBOrderDiscount> automatedDiscounts = getOrderDiscounts(
                DBOrderDiscount.AssignmentType.AssignedAutomatically);

        return ListHelper.firstOrDefault(automatedDiscounts, new ListHelper.ItemDelegate<DBOrderDiscount, Boolean>() {
            @Override
            public Boolean getItem(DBOrderDiscount item) {
                return item.discountId == null
                        && "_ServiceFee_".equals(item.code);
            }
        });
    }

    public DBOrderDiscount getAutomatedOrderDiscount() {

        // The complement of getServiceOrderDiscount: the first automatic row, deleted or not, that
        // is not the service fee row. Because deleted rows are included, setAutomatedOrderDiscount
        // can revive one instead of adding another.
        List<DBOrderDiscount> automatedDiscounts = getOrderDiscounts(
                DBOrderDiscount.AssignmentType.AssignedAutomatically);

        return ListHelper.firstOrDefault(automatedDiscounts, new ListHelper.ItemDelegate<DBOrderDiscount, Boolean>() {
            @Override
            public Boolean getItem(DBOrderDiscount item) {
                return item.discountId != null
                        || !"_ServiceFee_".equals(item.code);
            }
        });
    }

    public void setAutomatedOrderDiscount(DBOrderDiscount newDiscount) {

        // Reconciles the single automatic discount with newDiscount. Null removes it, a missing
        // one is added, a deleted one is revived, and an existing one takes over the new fields.
        // The method always ends by marking the automated discount as applied.
        List<DBOrderDiscount> orderDiscounts = getOrderDiscounts(null);
        DBOrderDiscount existingDiscount = getAutomatedOrderDiscount();

        // A change of presence sets isChanged here. Once it is true every later check also fires,
        // so adding or removing raises both the discount and the amount flag. Example: an existing
        // deleted row with a new discount counts as a change, while both null does not.
        boolean isChanged = (existingDiscount != null && !existingDiscount.isDeleted && newDiscount == null)
                || (existingDiscount == null || existingDiscount.isDeleted) && newDiscount != null;

        if (isChanged || existingDiscount != null && newDiscount != null
                && !existingDiscount.amountType.equals(newDiscount.amountType)) {
            onDiscountChanged();
            isChanged = true;
        }

        if (isChanged || existingDiscount != null && newDiscount != null
                && !Objects.equals(existingDiscount.discountId, newDiscount.discountId)) {
            onDiscountChanged();
            isChanged = true;
        }

        // Amounts are compared exactly; any difference in amount or reserved amount marks an
        // amount change.
        if (isChanged || existingDiscount != null && newDiscount != null
                && (existingDiscount.amount != newDiscount.amount
                    || existingDiscount.reservedAmount != newDiscount.reservedAmount)) {
            onDiscountAmountChanged();
            isChanged = true;
        }

        if (isChanged) {
            if (existingDiscount != null) {
                // Reviving copies the fields into the existing row, so its identity, and its
                // stored row if any, is kept.
                if (newDiscount != null) {
                    DBDiscount discount = newDiscount.getDiscount();
                    if (discount != null) {
                        existingDiscount.setDiscount(discount);
                    }
                    existingDiscount.isDeleted = false;
                    existingDiscount.amountType = newDiscount.amountType;
                    existingDiscount.rate = newDiscount.rate;
                    existingDiscount.amount = newDiscount.amount;
                    existingDiscount.reservedAmount = newDiscount.reservedAmount;
                    existingDiscount.quantity = newDiscount.quantity;
                } else {
                    // A saved row stays in the list flagged deleted; an unsaved one is removed
                    // outright.
                    existingDiscount.markAsDeleted();
                    if (!existingDiscount.isSaved()) {
                        orderDiscounts.remove(existingDiscount);
                        setOrderDiscounts(orderDiscounts);
                    }
                }
            } else {
                orderDiscounts.add(newDiscount);
                setOrderDiscounts(orderDiscounts);
            }
        }

        setAutomatedDiscountApplied(true);
    }

    public void setExternalTransactionData(String externalTransactionData) {
        this.externalTransactionData = externalTransactionData;
    }

    public boolean isGiftCard() {
        // Either gift card id or the product's gift card flag is enough.
        return giftCardId != null
                || giftCardMobileId != null
                || (getProductService() != null && getProductService().isGiftCard);
    }

    public boolean isPrepaidAccount() {
        return isGiftCard() && DBGiftCard.isPrepaidAccount(getGiftCard());
    }

    public DBGiftCard getGiftCard() {

        // Tries the mobile id first, then the server id, then the card data kept in
        // externalTransactionData. Only a found card is cached, so a miss is retried on the next
        // call.
        if (giftCardId == null && giftCardMobileId == null) {
            return null;
        } else if (mGiftCard == null) {

            if (giftCardMobileId != null) {
                mGiftCard = SyncableEntity.findByMobileId(DBGiftCard.class, giftCardMobileId);
            }

            if (mGiftCard == null && giftCardId != null) {
                //try to get gift card by server ID
                DBGiftCard existingCard = SyncableEntity.findById(DBGiftCard.class, giftCardId);
                if (existingCard != null) {
                    // The server-id branch stores a copy through setGiftCard, which also rewrites
                    // both id fields from that copy.
                    setGiftCard(new DBGiftCard(existingCard));
                } else if (!TextUtils.isEmpty(externalTransactionData)) {
                    //try to extract gift card data from external transaction data
                    try {
                        // The payment data is a JSON object whose transaction field holds a second
                        // JSON string carrying the card.
                        JSONObject jsonAttributes = new JSONObject(externalTransactionData);
                        String jsonStringCard = jsonAttributes.getString(WebPaymentTask.NODE_TRANSACTION_DATA);

                        if (!TextUtils.isEmpty(jsonStringCard)) {
                            JSONObject jsonCard = new JSONObject(jsonStringCard);
                            DBGiftCard card = new DBGiftCard();
                            card.mapPropertyValuesFromJSON(jsonCard);
                            // A card rebuilt from payment data is treated as already processed and
                            // validated.
                            card.isProcessed = true;
                            card.isValidated = true;
                            setGiftCard(card);
                        }
                    } catch (Exception e) {
                        // Any parse or mapping failure is logged and leaves the card null.
                        LogManager.log("Failed to extract Gift Card entity from externalTransactionData: %s", e.getMessage());
                        LogManager.log(e);
                    }
                }
            }
        }

        return mGiftCard;
    }

    public void setGiftCard(DBGiftCard giftCard) {
        giftCardId = giftCard != null ? giftCard.getServerId() : null;
        giftCardMobileId = giftCard != null ? giftCard.mobileId : null;
        mGiftCard = giftCard;
    }

    public DBMembershipActivation getMembershipActivation() {
        // A null result is not cached, so the query repeats on every call while no activation
        // exists.
        if (mMembershipActivation == null) {
            mMembershipActivation = DBMembershipActivation.getForOrderItem(this);
        }

        return mMembershipActivation;
    }

    public void setMembershipActivation(DBMembershipActivation membershipActivation) {
        mMembershipActivation = membershipActivation;
    }

    public void reloadRefundDetails() {
        mRefundDetails = null;
    }

    public DBRefundDetails getRefundDetails() {
        if (mRefundDetails == null) {
            mRefundDetails = DBRefundDetails.getForOrderItem(this);
        }

        return mRefundDetails;
    }

    public void setRefundDetails(DBRefundDetails refundDetails) {
        // refundDetails must not be null. It is stamped with this line's order and item mobile
        // ids.
        mRefundDetails = refundDetails;
        mRefundDetails.orderMobileId = orderMobileId;
        mRefundDetails.orderItemMobileId = mobileId;
    }

    public boolean refundDetailsRequired() {

        // Only refund lines for physical products need details; services, gift cards and products
        // with a positive rmpt type are exempt. Details are required when the company uses the
        // ReturnDisposition refund option and none are present, or the present ones are deleted.
        final DBProductService productService = getProductService();

        if (!isRefund() || isService || isGiftCard() || (productService != null && productService.rmptProductTypeId != null && productService.rmptProductTypeId > 0)) {
            return false;
        }

        final DBCompany currentCompany = DBCompany.currentCompany();
        if (currentCompany == null) {
            return false;
        }

        DBRefundDetails refundDetails = getRefundDetails();

        boolean refundRequired = currentCompany.getRefundOptionsType() == DBCompany.RefundOptionsType.ReturnDisposition
                && (refundDetails == null || refundDetails.isDeleted);

        return refundRequired;
    }

    public DBOrderItem(DBOrder order) {
        // Runs the default constructor first, so company defaults are in place before setOrder
        // applies the order's member pricing.
        this();
        setOrder(order);
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setTaxExempt(boolean taxExempt) {
        mIsTaxExempt = taxExempt;
    }

    public boolean isTaxExempt() {
        return mIsTaxExempt;
    }

    public double getMaxReturnQuantity() {
        return maxReturnQuantity;
    }

    public HashMap<String, String> getAmountByTaxMap() {
        // Parses additionalTaxes on first use. When it is null or not valid JSON, a new empty map
        // is returned and nothing is cached. Example: {"12":"0.8000"} yields key 12 with amount
        // 0.8000.
        if (mAmountByTaxMap == null) {
            if (additionalTaxes == null) {
                return new HashMap<>();
            }

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(additionalTaxes);
            } catch (JSONException e) {
                return new HashMap<>();
            }
            mAmountByTaxMap = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                String amount = jsonObject.optString(key);
                mAmountByTaxMap.put(key, amount);
            }

        }

        return mAmountByTaxMap;
    }

    private String serializeTaxesToJSON() {
        // Serializes whatever map is current, creating an empty one when needed so the column
        // holds {} rather than null.
        if (mAmountByTaxMap == null) {
            mAmountByTaxMap = new HashMap<>();
        }

        return new JSONObject(mAmountByTaxMap).toString();
    }

    public void combineAmountTaxMap(Map<String, String> other) {
        // Adds the other map into this line's map. New keys are copied, and shared keys are summed
        // when both values parse as numbers; otherwise the existing value is kept. Example: 0.5
        // and 0.25 give 0.75. Sums are written with String.valueOf, not in the four-decimal format
        // used by calculateTax.
        Map<String, String> taxMap = getAmountByTaxMap();
        other.forEach((key, amount) -> taxMap.merge(key, amount, (existingAmount, addedAmount) -> {

            try {
                double addedValue = Double.parseDouble(addedAmount);
                double existingValue = Double.parseDouble(existingAmount);

                return String.valueOf(addedValue + existingValue);
            } catch (NumberFormatException e) {
                return existingAmount;
            }

        }));
    }

    public DBProductService getProductService() {
        // Looks the product up by server id. A missing product is not cached and is queried again
        // on the next call.
        if (mProductService == null && productId != null) {
            mProductService = new Select().from(DBProductService.class)
                    .where("id=?", productId)
                    .executeSingle();
        }

        return mProductService;
    }

    public DBProductService getKitProductItem() {
        if (mKitProductItem == null && kitProductItemId != null) {
            mKitProductItem = new Select().from(DBProductService.class)
                    .where("id=?", kitProductItemId)
                    .executeSingle();
        }

        return mKitProductItem;
    }

    public void applyMemberPrice(boolean apply) {
        // Gift cards keep their price. Applying switches to the cent-rounded member price when it
        // is non-zero and differs from the current price; not applying reverts to originalPrice
        // under the same conditions. Example: price 20 with member price 17.499 becomes 17.50, and
        // reverting brings back 20. setPrice is called without isWeighed, so originalPrice is
        // kept.
        if (isGiftCard()) return;
        if (apply) {
            double memberPriceRounded = memberPrice != null ? Money.roundToCents(memberPrice) : 0;
            if (memberPrice != null && memberPriceRounded != 0 && Money.roundToCents(getPrice()) != memberPriceRounded) {
                setPrice(memberPriceRounded);
                onItemChanged();
            }
        } else if (originalPrice != null) {
            double originalPriceRounded = Money.roundToCents(originalPrice);
            if (originalPriceRounded != 0 && Money.roundToCents(getPrice()) != originalPriceRounded) {
                setPrice(originalPrice);
                onItemChanged();
            }
        }
    }

    public void setProductService(DBProductService productService) {
        // Copies catalog data onto the line and consumes one-off fields carried by the product
        // object; productService must not be null. Order matters here: units are set before the
        // tare weight, and the price is set before member pricing and before the gift card amount.
        mProductService = productService;
        mProductService.enableGrouping(true);

        mMatrixCombination = productService.matrixCombination;

        name = productService.name;
        // Units must be in place before setTareWeight below, which keeps the tare only for weight
        // units.
        setDisplayUnits(productService.priceUnit);

        setContainsAttributeCombination(mMatrixCombination != null);

        DBCategory category = productService.getCategory();
        if (category != null) {
            categoryName = category.name;
        }

        productId = productService.serverId;
        // A kit price wins over the product price.
        originalPrice = productService.kitPrice == null ? productService.getPrice() : productService.kitPrice;
        setPrice(originalPrice);
        memberPrice = productService.memberPrice;
        cost = productService.cost;
        sku = productService.sku;
        isService = productService.isService;
        isMeal = productService.isMeal;
        sendToKitchen = productService.shouldBeSentToKitchen();
        taxCategoryId = productService.taxCategoryId;

        DBOrder order = getOrder();
        if (order != null) {
            // Runs after setPrice so that member pricing starts from the fresh catalog price.
            applyMemberPrice(order.isMemberPriceEligible());
        }

        if (productService.isMeasurable()) {
            quantity = 0.0;
            setTareWeight(productService.tareWeight);
        } else {
            // Non-measurable lines count up by one per call unless the product has a kit quantity.
            // Example: 0 becomes 1, a second call makes 2, and a kit quantity of 3 sets 3.
            quantity = productService.kitQuantity != null ? productService.kitQuantity.doubleValue() : quantity + 1.0;
        }

        DBKitProductItem kitProductItem = productService.kitProductItem;
        if (kitProductItem != null) {
            kitProductItemId = kitProductItem.kitProductId;
            kitGroupNumber = kitProductItem.getKitGroupId();
        }

        if (productService.walkInCustomer != null) {
            productService.walkInCustomer.setOrderItem(this);
            // walkInCustomer, menuProduct and matrixCombination are cleared on the product after
            // use, so reusing the same product object does not apply them twice.
            productService.walkInCustomer = null;
        }

        if (productService.isGiftCard && getGiftCard() == null) {
            // The new gift card takes the price after member pricing.
            setGiftCard(new DBGiftCard(getPrice()));
        }

        if (productService.isMembership() && getMembershipActivation() == null) {
            // Membership lines get a term of at least 1, and charging in full sets the quantity to
            // the term; a term of 12 gives quantity 12. Automated discounts are turned off, which
            // marks the line changed when they were on.
            isMembership = true;

            Integer term = productService.rmptDefaultTerm;
            if (term == null || term <= 0)
                term = 1;

            if (productService.rmptChargeInFull)
                quantity = term;

            DBMembershipActivation activation = new DBMembershipActivation(this);
            getCustomAttributes().membershipTerm = term;
            getCustomAttributes().membershipId = activation.membershipId;
            activation.term = term;
            setDisableAutomatedDiscounts(true);
            setMembershipActivation(activation);
        }

        if (productService.menuProduct != null) {
            menuId = productService.menuProduct.menuId;
            DBMenu menu = DBMenu.findById(DBMenu.class, productService.menuProduct.menuId);
            if (menu != null) {
                menuName = menu.menuName;
            }
            productService.menuProduct = null;
        }

        if (mMatrixCombination != null) {
            // A combination overrides name, cost and sku, and rebuilds the attribute map with one
            // value per selected matrix attribute. Attributes missing from the product's
            // matrixAttributes are dropped.
            if (!TextUtils.isEmpty(mMatrixCombination.name)) {
                name = mMatrixCombination.name;
            }
            cost = mMatrixCombination.cost;
            sku = mMatrixCombination.sku;

            Map<DBProductAttributes, List<DBProductAttributesMap>> attributeMap = new HashMap<>();
            Map<Integer, String> matrixList = mMatrixCombination.getSelectedMatrixList();
            for (final Integer matrixId : matrixList.keySet()) {
                final String matrixName = matrixList.get(matrixId);

                DBProductAttributes attribute = ListHelper.firstOrDefault(productService.matrixAttributes, new ListHelper.ItemDelegate<DBProductAttributes, Boolean>() {
                    @Override
                    public Boolean getItem(DBProductAttributes item) {
                        return item.serverId.equals(matrixId);
                    }
                });

                List<DBProductAttributesMap> attributes = new ArrayList<>();
                DBProductAttributesMap attributesMap = new DBProductAttributesMap();
                attributesMap.serverId = matrixId;
                attributesMap.name = matrixName;
                attributes.add(0, attributesMap);

                if (attribute != null)
                    attributeMap.put(attribute, attributes);
            }
            setAttributes(attributeMap);
            productService.matrixCombination = null;
        }

        if (canBeProcessed()) {
            // Only processable lines get shipping methods. The comma-separated ids are ORed into
            // the mask, store pickup also allowing None, and bad ids are logged and skipped.
            // Ship-only products without a list allow Ship and Deliver.
            if (!TextUtils.isEmpty(productService.availableShippingMethods)) {
                for (String availableShippingMethodId : productService.availableShippingMethods.split(",")) {
                    try {
                        Shipping.Type shippingOption = Shipping.Type.withId(Integer.parseInt(availableShippingMethodId));
                        availableShippingMethods |= shippingOption.getBitValue();
                        if (shippingOption == Shipping.Type.StorePickup) {
                            availableShippingMethods |= Shipping.Type.None.getBitValue();
                        }
                    } catch (Exception e) {
                        LogManager.log("Error on parse availableShippingMethods: %s", e.getMessage());
                        LogManager.log(e);
                    }
                }
            } else if (productService.isShipOnly) {
                availableShippingMethods = Shipping.Type.Ship.getBitValue() | Shipping.Type.Deliver.getBitValue();
            }
        }
    }

    public Map<DBProductAttributes, List<DBProductAttributesMap>> getAttributes() {
        // Parsed on first use; empty or invalid JSON gives an empty map.
        if (mAttributes == null) {
            mAttributes = deserializeAttributesFromJSON(productAttributes);
        }
        return mAttributes;
    }

    public boolean hasAttributes() {
        return getProductService() != null && getProductService().hasAttributes();
    }

    public void setAttributes(Map<DBProductAttributes, List<DBProductAttributesMap>> attributes) {
        // attributes must not be null, and an empty map stores a null column. The cost is
        // recomputed from the new map at once.
        mAttributes = attributes;
        productAttributes = serializeAttributesToJSON(attributes);
        mAttributesCost = calculateAttributesCost();
    }

    public double getIndividualDiscountAmount() {
        return individualDiscount;
    }

    public double getDiscountAmount() {
        return getDiscountAmount(false);
    }

    public double getDiscountAmount(boolean excludeRebates) {
        // Example: a discount of 10 that includes 3 of rebate discounts gives 7 when rebates are
        // excluded. getDiscountedSubtotal passes its boolean here as excludeRebates.
        double result = discount;
        if (excludeRebates) {
            result = Money.subtract(result, getRebateAmount());
        }

        return result;
    }

    public double getDiscountAmount(DBOrderDiscount.AssignmentType filterByType) {
        return getDiscountAmount(filterByType, false);
    }

    public double getDiscountAmount(DBOrderDiscount.AssignmentType filterByType, boolean excludeHidden) {
        return getDiscountAmount(filterByType, excludeHidden, false);
    }

    public double getDiscountAmount(DBOrderDiscount.AssignmentType filterByType, boolean excludeHidden, boolean onlyRebates) {
        // A null type covers all active discounts. With excludeHidden true, only discounts whose
        // DBDiscount is not visible on the receipt are summed, which is what
        // getHiddenDiscountAmount relies on; rows without a DBDiscount then count as 0.
        List<DBOrderDiscount> discounts = getActiveOrderDiscounts(filterByType);

        if (onlyRebates) {
            return getRebateAmountFromDiscounts(discounts);
        }

        return ListHelper.sumDouble(discounts, item -> {
            DBDiscount discount = item.getDiscount();
            if (!excludeHidden || (discount != null && !discount.isVisibilityOnReceipt())) {
                return item.amount;
            }
            return 0.0;
        });
    }

    private void recalculateRebateAmount() {
        // Sums the active discounts whose DBDiscount has a rebate tax behavior.
        mRebateAmount = getRebateAmountFromDiscounts(getActiveOrderDiscounts(null));
    }

    private double getRebateAmountFromDiscounts(List<DBOrderDiscount> discounts) {
        return ListHelper.sumDouble(discounts, discount -> {
            DBDiscount dbDiscount = discount.getDiscount();
            return dbDiscount != null && dbDiscount.getTaxBehavior().isRebate() ? discount.amount : 0.0;
        });
    }

    public double getHiddenDiscountAmount() {
        // Hidden discounts minus the service discount from the custom attributes, rounded to
        // cents. Example: 5 hidden and 2 of service discount give 3.
        double result = getDiscountAmount(null, true);
        return Money.roundToCents(result - getServiceDiscount());
    }

    public double getVisibleDiscountAmount() {
        // Example: a discount of 12 with 3 hidden gives 9.
        double totalDiscount = getDiscountAmount();
        double hiddenDiscount = getHiddenDiscountAmount();

        return Money.roundToCents(totalDiscount - hiddenDiscount);
    }

    public DBEmployee getDefaultSalesPerson() {
        // Returns the current user only when the company auto-assigns sales persons and that user
        // is one; otherwise null.
        DBEmployee currentUser = DBEmployee.getCurrentUser();
        DBCompany company = DBCompany.currentCompany();
        if (company != null && company.shouldAutoAssignSalesPerson() && currentUser != null && currentUser.isSalesPerson()) {
            return currentUser;
        }
        return null;
    }

    public DBEmployee getSalesPerson() {
        // Loaded once by server id; 0 and null both mean none.
        if (mSalesPerson == null && stylistId != null && stylistId != 0) {
            mSalesPerson = new Select().from(DBEmployee.class).where("id == ?", stylistId).executeSingle();
        }

        return mSalesPerson;
    }

    public void setSalesPerson(DBEmployee employee) {
        mSalesPerson = employee;
        stylistId = employee != null ? employee.serverId : null;
    }

    public void setCustomer(DBCustomer customer) {
        // Null clears both ids and the cache.
        customerId = customer == null ? null : customer.serverId;
        customerMobileId = customer != null ? customer.mobileId : null;
        mCustomer = customer;
    }

    public DBCustomer getCustomer() {
        // A null result is not cached, so the lookup repeats.
        if (mCustomer == null) {
            mCustomer = DBCustomer.findByIdOrMobileId(DBCustomer.class, customerId, customerMobileId);
        }
        return mCustomer;
    }

    public double getAttributesCost() {
        if (mAttributesCost == null) {
            mAttributesCost = calculateAttributesCost();
        }
        return mAttributesCost;
    }

    private double calculateAttributesCost() {
        // Sums the price of every selected value across all attributes. Example: values priced
        // 1.50 and 0.50 give 2.00.
        Map<DBProductAttributes, List<DBProductAttributesMap>> items = getAttributes();

        if (items.isEmpty()) return 0;

        double result = 0;
        for (Map.Entry<DBProductAttributes, List<DBProductAttributesMap>> entry : items.entrySet()) {
            for (DBProductAttributesMap attributesMap : entry.getValue()) {
                result += attributesMap.price;
            }
        }

        return result;
    }

    public double getMenuModifiersCost() {
        if (mMenuModifiersCost == null) {
            mMenuModifiersCost = calculateMenuModifiersCost();
        }
        return mMenuModifiersCost;
    }

    public double calculateMenuModifiersCost() {
        // Skips deleted rows and rows without a price. A left or right pizza half costs half the
        // price. Each price is multiplied by the modifier quantity, and the sum is rounded to
        // cents. Example: 2.00 on the left side with quantity 3 gives 3.00.
        List<DBOrderItemMenuModifier> menuModifiers = getMenuModifiers();

        if (menuModifiers.isEmpty()) {
            return 0;
        }

        double result = 0;
        for (DBOrderItemMenuModifier menuModifier : menuModifiers) {
            if (menuModifier == null || menuModifier.isDeleted || menuModifier.price == null)
                continue;

            double priceModifier = menuModifier.price;

            DBOrderItemMenuModifier.PizzaSide pizzaSide = menuModifier.getPizzaSide();
            if (pizzaSide == DBOrderItemMenuModifier.PizzaSide.Left || pizzaSide == DBOrderItemMenuModifier.PizzaSide.Right) {
                priceModifier = Money.divide(priceModifier, 2.0);
            }

            result = Money.add(result, Money.multiply(priceModifier, menuModifier.quantity.doubleValue()));
        }

        return Money.roundToCents(result);
    }

    public boolean canBeProcessed() {
        // Only with order processing enabled, and only for regular sale products: not refunds,
        // services, memberships, prepaid packages or lines with a gift card.
        DBCompany company = DBCompany.currentCompany();
        return company != null && company.isOrderProcessingEnabled() &&
                !this.isRefund() &&
                !this.isService &&
                !this.isMembership &&
                !this.isPrepaidPackage() &&
                getGiftCard() == null;
    }

    public boolean hasConflictingShippingOption() {
        // Never a conflict for finalized orders, for lines that cannot be processed, or when the
        // order asks at checkout. A conflict is reported when the item's own option is not in its
        // mask, or when the order option id is lower than the item's. For shippable item options
        // it is also reported when the order option is not in the mask.
        DBOrder order = getOrder();
        if (order == null || order.isFinalized() || !canBeProcessed())
            return false;

        Shipping.Type itemShippingOption = getShippingOption();
        Shipping.Type orderShippingOption = order.getShippingOption();

        if (orderShippingOption == Shipping.Type.RequireAtCheckout)
            return false;

        if (itemShippingOption.isExcludedFrom(this.availableShippingMethods)) {
            // Item has no shipping options enabled matching the selected one
            return true;
        }

        if (orderShippingOption.id < itemShippingOption.id) {
            return true;
        }

        if (!itemShippingOption.isShippable()) {
            return false;
        }

        // Selected order shipping option is disabled in item's shipping options
        return orderShippingOption.isExcludedFrom(this.availableShippingMethods);
    }

    public List<Shipping.Type> getApplicableShippingTypes() {
        // A mask of 0 allows every company type. Example: a mask with the Ship and Deliver bits
        // returns just those two of the company's types.
        if (availableShippingMethods == 0)
            return Shipping.Type.getForCompany();

        return ListHelper.filter(Shipping.Type.getForCompany(), item ->
                (item.getBitValue() & availableShippingMethods) != 0
        );
    }

    public Shipping.Type getShippingOption() {
        return Shipping.Type.withId(shippingOptionId);
    }

    public void setShippingOption(Shipping.Type shippingOption) {
        // Lines that cannot be processed always get None, whatever is passed. For the others,
        // shippingOption must not be null.
        if (!canBeProcessed()) {
            shippingOptionId = Shipping.Type.None.id;
        } else {
            this.shippingOptionId = shippingOption.id;
        }
    }

    public void setShippingStatus(Shipping.Status shippingStatus) {
        // Without a shipping option, or for a line that cannot be processed, the status is forced
        // to ShippingNotRequired.
        if (getShippingOption() == Shipping.Type.None || !canBeProcessed()) {
            shippingStatusId = Shipping.Status.ShippingNotRequired.getId();
        } else {
            shippingStatusId = shippingStatus.getId();
        }
    }

    public void setShippingDate(Date shippingDate) {
        // The date is kept only for processable lines that have a shipping option.
        if (getShippingOption() == Shipping.Type.None || !canBeProcessed()) {
            this.shippingDate = null;
        } else {
            this.shippingDate = shippingDate;
        }
    }

    public double getVisibleTotal() {
        return getVisibleTotal(false);
    }

    public double getVisibleTotal(boolean updateGroupMode) {
        // Only companies that group discounts show the total before discounts. The discount is
        // added back, or just its visible part when updateGroupMode is set. Example: total 90 with
        // a discount of 10 shows 100; with 4 of it hidden and updateGroupMode set, it shows 96.
        DBCompany company = DBCompany.currentCompany();
        if (company == null || !company.shouldGroupDiscounts()) {
            return total;
        }

        double discount = updateGroupMode ? getVisibleDiscountAmount() : getDiscountAmount();
        return Money.roundToCents(total + discount);
    }

    public boolean isActiveSale() {
        // Refunds and gift cards never count as on sale. A combination's flag wins over the
        // product's.
        if (isRefund() || isGiftCard()) {
            return false;
        }

        DBProductAttributesMap attributesMap = getMatrixCombination();
        if (attributesMap != null) {
            return attributesMap.isActiveSale();
        }

        DBProductService productService = getProductService();
        return productService != null && productService.isActiveSale();
    }

    public String getGiftCardDescription(ReceiptSettings receiptSettings) {
        // Prepaid accounts get no lines. The code line needs a gift card line, and the name,
        // email, authorization code and not-processed note need a card object. The lines are
        // joined with newlines.
        DBGiftCard giftCard = getGiftCard();
        boolean orderItemIsGiftCard = isGiftCard();
        boolean hasGiftCard = (giftCard != null);
        boolean isPrepaidAccount = DBGiftCard.isPrepaidAccount(giftCard);
        boolean isPureDisplayMode = ReceiptSettings.RenderMode.isPureDisplayMode(receiptSettings.getRenderMode());
        boolean isDisplayMode = ReceiptSettings.RenderMode.isDisplayMode(receiptSettings.getRenderMode());
        boolean isMerchantCopy = receiptSettings.getRenderMode() == ReceiptSettings.RenderMode.RECEIPT_PRINT && receiptSettings.getReceiptType() == ReceiptSettings.ReceiptType.MERCHANT_COPY;
        boolean isGiftCardSlip = receiptSettings.getReceiptType() == ReceiptSettings.ReceiptType.GIFT_CARD_SLIP;

        List<String> gcDescription = new ArrayList<>();
        if (orderItemIsGiftCard && !isPrepaidAccount) {
            String giftCardCode = getGiftCardCode();
            boolean supportsDigitalCard = false;
            boolean giftCardCodeIsVisible = !TextUtils.isEmpty(giftCardCode) && (isDisplayMode || isGiftCardSlip || receiptSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemGiftCardCode));
            DBCompany company = DBCompany.currentCompany();
            if(company != null)
                supportsDigitalCard = company.getGiftCardProvider().isDigitalCardSupported();

            if (giftCardCodeIsVisible) {
                // The code is masked except on the merchant copy, in pure display mode, and on a
                // gift card slip when the provider supports digital cards.
                if (!isMerchantCopy && !isPureDisplayMode && !(supportsDigitalCard && isGiftCardSlip)) {
                    giftCardCode = TransactionReceiptData.factaCompliantMaskedCardNumber(giftCardCode);
                }
                gcDescription.add(String.format("%s: %s", LocalizationManager.getString(R.string.gift_card_code), giftCardCode));
            }
        }

        if (hasGiftCard && !isPrepaidAccount) {
            boolean giftCardNameIsVisible = !TextUtils.isEmpty(giftCard.name) && (isDisplayMode || receiptSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemGiftCardName));
            if (giftCardNameIsVisible) {
                gcDescription.add(String.format("%s: %s", LocalizationManager.getString(R.string.gift_card_name), giftCard.name));
            }

            boolean giftCardEmailIsVisible = !TextUtils.isEmpty(giftCard.email) && (isDisplayMode || receiptSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemGiftCardEmail));
            if (giftCardEmailIsVisible) {
                gcDescription.add(String.format("%s: %s", LocalizationManager.getString(R.string.gift_card_email), giftCard.email));
            }

            Object authCode = getExternalTransactionDataField("AuthorizationCode");
            if (authCode != null) {
                // The leading newline leaves an empty line before the transaction code.
                gcDescription.add(String.format("\n%s: %s", LocalizationManager.getString(R.string.valutec_subpage_transaction_code), authCode.toString()));
            }

            if (isDisplayMode && !isPureDisplayMode && !giftCard.isProcessed()) {
                gcDescription.add(LocalizationManager.getString(R.string.gift_card_not_processed));
            }
        }

        return ListHelper.join(gcDescription, "\n");
    }

    public String getMembershipDescription(ReceiptSettings receiptSettings) {
        // For membership products the term is always listed, and the membership id only when it is
        // set.
        DBProductService productService = this.getProductService();
        
        ArrayList<String> result = new ArrayList<>();
        
        if (productService != null && productService.isMembership()) {
            if (!TextUtils.isEmpty(this.getCustomAttributes().membershipId)) {
                result.add(String.format("%s: %s", LocalizationManager.getString(R.string.membership_id), this.getCustomAttributes().membershipId));
            }
            
            result.add(String.format("%s: %s", LocalizationManager.getString(R.string.membership_term), String.valueOf(this.getCustomAttributes().membershipTerm)));
        }
        
        return ListHelper.join(result,"\n");
    }

    public String getDiscountDescription(){
        return this.getDiscountDescription(false);
    }

    public String getDiscountDescription(boolean skipCouponBundle){
        // Empty without a company, when the company groups discounts, and when the amount is 0.
        // skipCouponBundle uses the visible amount; otherwise the discount minus the service
        // discount is shown.
        double discount;
        DBCompany company = DBCompany.currentCompany();
        if (company == null || company.shouldGroupDiscounts()) return "";

        if (skipCouponBundle) {
            discount = getVisibleDiscountAmount();
        } else {
            discount = Money.roundToCents(this.getDiscountAmount() - this.getServiceDiscount());
        }
        if (discount != 0) {
            return String.format("%s: %s", LocalizationManager.getString(R.string.receipt_discount), Money.formatCurrency(discount));
        } else {
            return "";
        }
    }

    public void recalculateTotal() {
        recalculateTotal(false);
    }

    public void recalculateTotal(boolean force) {
        DBOrder order = this.getOrder();
        // assertError is passed the error condition: changing a finalized or locked order. A
        // forced call on a line whose total is already 0 is the exception.
        DeviceManager.assertError(
                (total != 0.0 || !force)
                    && order != null
                    && (order.isFinalized() || !order.isChangesAllowed()),
                DeviceManager.AssertionType.OrderEditingNotAllowed);

        // Nothing is recomputed unless the line or a discount amount changed, or force is set; the
        // flags below are cleared either way.
        if (this.isItemChanged() || this.isDiscountAmountChanged() || force) {
            DBOrderItem returnItem = this.getReturnItem();

            if (returnItem == null) {
                if (this.isDiscountAmountChanged() || force) {
                    // Deleted lines get 0 here. Example: automatic 2 and item 3 give an
                    // individualDiscount of 5; with order discounts of 4, discount is 9, and a
                    // subtotal of 50 then gives a total of 41.
                    this.individualDiscount = isDeleted ? 0 :  Money.add(
                            getDiscountAmount(DBOrderDiscount.AssignmentType.AssignedAutomatically),
                            getDiscountAmount(DBOrderDiscount.AssignmentType.AssignedToItem)
                    );
                    this.discount = isDeleted ? 0 : Money.add(
                            individualDiscount,
                            getDiscountAmount(DBOrderDiscount.AssignmentType.AssignedToOrder)
                    );
                    this.recalculateRebateAmount();
                }
            } else {
                // Return lines do not use their own discount sums; they take the prorated discount
                // of the original line.
                restoreOriginalDiscountAmount(returnItem);
            }

            this.setTotal(this.getDiscountedSubtotal());
            // Tax is recalculated after the total because the taxable amount also comes from the
            // discounted subtotal.
            this.recalculateTax();
        }

        this.mIsItemChanged = false;
        this.mIsDiscountChanged = false;
        this.mIsDiscountAmountChanged = false;

        // The automated-discount flag is reset even when nothing was recalculated.
        this.setAutomatedDiscountApplied(false);
    }

    private void restoreOriginalDiscountAmount(DBOrderItem returnItem) {
        // Starts from zero, then scales the original line's whole discount to this quantity.
        // Example: 6 of discount over 3 items with a refund quantity of -1 gives -2.00. The method
        // returns with 0 when the original had no discount or when there is no order.
        this.individualDiscount = 0;
        this.discount = 0;

        double originalAmount = returnItem.getDiscountAmount();
        if (originalAmount == 0) {
            return;
        }
        double originalQty = returnItem.quantity;
        if (this.quantity != originalQty) {
            originalAmount = Money.roundToCents(originalAmount / originalQty * this.quantity);
        }

        List<DBOrderDiscount> oiDiscounts = this.getActiveOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToItem);
        DBOrderDiscount currentDiscount = null;
        if (!oiDiscounts.isEmpty()) {
            currentDiscount = oiDiscounts.get(0);
        }

        DBOrder order = this.getOrder();
        if (order == null) {
            return;
        }

        // The first active item discount is reused. Otherwise an amount discount labelled as the
        // original discount is created and added. Its amount and code are then set from the
        // prorated value.
        if (currentDiscount == null) {
            DBDiscount discount = new DBDiscount(originalAmount, DBDiscount.AmountType.Amount);
            discount.discountName = LocalizationManager.getString(R.string.original_discount);
            currentDiscount = new DBOrderDiscount(discount, this, order);
            currentDiscount.setAssignmentType(DBOrderDiscount.AssignmentType.AssignedToItem);
            oiDiscounts.add(currentDiscount);
            this.setOrderDiscounts(oiDiscounts);

        }
        currentDiscount.amount = originalAmount;
        currentDiscount.code = DBDiscount.getSystemDiscountCode(DBDiscount.SystemDiscountType.OriginalDiscountRefund);
        this.discount = originalAmount;
    }

    public Double getSalePrice() {
        // Combination sale price first, then the product's; null when neither exists.
        DBProductAttributesMap attrMap = this.getMatrixCombination();

        if (attrMap != null) return attrMap.salePrice;

        DBProductService productService = this.getProductService();

        return productService != null ? productService.salePrice : null;
    }

    private List<DBTax> getCategoryTaxes(int categoryId) {
        // Each category is queried once, empty results included; resetTaxes drops the cache.
        if (mCategoryTaxesCache == null) {
            mCategoryTaxesCache = new SparseArray<>();
        }
        int categoryIndex = mCategoryTaxesCache.indexOfKey(categoryId);
        if (categoryIndex < 0) {
            mCategoryTaxesCache.put(categoryId, DBTax.getAvailableTaxesByCategoryId(categoryId));
        }
        return mCategoryTaxesCache.get(categoryId);
    }

    public double getTaxableAmount() {
        // Normal lines are taxed on the discounted subtotal without subtracting rebate discounts.
        // Reward lines, when the company taxes free items, are taxed on the undiscounted price
        // from originalPrice or the product price plus attribute and modifier costs, or 0 when
        // neither price exists. Example: original price 8, quantity 2 and no extras give 16.
        if (!this.isAstroReward()) {
            return this.getDiscountedSubtotal(true);
        } else {
            DBCompany company = DBCompany.currentCompany();
            if (company != null && company.calculateTaxForFreeItems) {
                if (originalPrice != null) {
                    return this.getSubTotal(getFullPrice(originalPrice));
                }
                DBProductService productService = this.getProductService();
                if (productService != null && productService.price != null) {
                    return this.getSubTotal(getFullPrice(productService.price));
                }
                return 0;
            }

            return this.getDiscountedSubtotal(true);
        }
    }

    public void recalculateTax() {
        recalculateTaxForAmount(getTaxableAmount());
    }

    public void recalculateTaxForAmount(double taxableAmount) {
        // Three paths. Exempt, tax-disabled and deleted lines clear all tax. Refund lines prorate
        // the original line's taxes. Sale lines compute taxes from the item and order-level
        // categories.
        DBOrder order = this.getOrder();
        DBCustomer customer = (order != null) ? order.getCustomer() : null;
        DBGroup customerGroup = (customer != null) ? customer.getGroup() : null;
        // Exemptions come from the order customer's group and apply only to the item category's
        // taxes, not to order-level categories.
        Set<DBTax> exemptCategories = (customerGroup != null) ? customerGroup.getExemptTaxCategories(isService) : Collections.<DBTax>emptySet();

        if (this.isTaxExempt() ||
                this.isDisableTaxes() ||
                this.isDeleted) {
            resetTaxForAmount();
            return;
        }

        DBOrderItem returnItem = this.getReturnItem();
        if (returnItem != null) {
            // Each original tax amount is scaled by this quantity over the original quantity.
            // Example: 1.2000 on 3 items with a refund quantity of -1 gives -0.4000.
            HashMap<String, String> amountByTaxMap = returnItem.getAmountByTaxMap();
            final DBOrder returnOrder = returnItem.getOrder();
            // Orders from another company have other taxes: match the refunded tax by name within the item's category
            if (returnOrder != null && !returnOrder.isFromCurrentCompany()) {
                // Built once. The method returns with the earlier values kept when the line has no
                // tax category, or when its category has no taxes. The first tax whose name
                // appears among the original order's taxes, or else the first tax of the category,
                // receives the whole original tax total.
                if (mMatchedTaxToRefundMap == null) {
                    if (taxCategoryId == null) return;

                    List<String> originalOrderTaxNames = ListHelper.select(returnOrder.getOrderTaxes(), new ListHelper.ItemDelegate<DBOrderTax, String>() {
                        @Override
                        public String getItem(DBOrderTax item) {
                            return item.name;
                        }
                    });
                    DBTaxCategory category = SyncableEntity.findById(DBTaxCategory.class, taxCategoryId);

                    List<DBTax> taxes = DBTax.getTaxesByCategory(category);
                    if (taxes.size() < 1) return;
                    DBTax matchedTax = ListHelper.firstOrDefault(taxes, item -> originalOrderTaxNames.contains(item.name));
                    if (matchedTax == null) {
                        matchedTax = taxes.get(0);
                    }
                    mMatchedTaxToRefundMap = new HashMap<>();
                    mMatchedTaxToRefundMap.put(String.valueOf(matchedTax.serverId), String.valueOf(returnItem.additionalTaxesValue));

                }
                amountByTaxMap = mMatchedTaxToRefundMap;
            }

            mAmountByTaxMap = new HashMap<>();
            additionalTaxesValue = 0;
            List<DBTax> fixedOrderTaxes = DBTax.getOrderLevelFixedTaxes();
            double fixedTaxValue = 0;
            double itemsCount = 1;
            // Fixed order-level taxes are instead shared by quantity across the order's
            // non-deleted lines. When the original order already refunded them, they come out as
            // 0.
            if (order != null && returnOrder != null && !returnOrder.getCustomAttributes().fixedOrderTaxesRefunded) {
                fixedTaxValue = order.getFixedOrderLevelTaxAmount();
                double saleItemsQty = order.getItems().stream()
                        .filter(i -> !i.isDeleted)
                        .mapToDouble(i -> i.quantity).sum();
                // Refund quantities are negative, so the absolute value is used. Example: lines of
                // -1 and -2 give 3.
                itemsCount = Math.max(Math.abs(saleItemsQty), 1);
            }

            for (Map.Entry<String, String> pair: amountByTaxMap.entrySet()) {
                boolean isFixed =
                        fixedOrderTaxes.stream().anyMatch(t -> String.valueOf(t.serverId).equals(pair.getKey()));
                double taxAmount = Money.multiply(quantity, Double.parseDouble(pair.getValue()) / returnItem.quantity, DBTax.DEFAULT_PRECISION);
                if (isFixed) {
                    taxAmount = Money.round(quantity * fixedTaxValue / itemsCount, DBTax.DEFAULT_PRECISION);
                }

                additionalTaxesValue = Money.round(additionalTaxesValue + taxAmount, DBTax.DEFAULT_PRECISION);
                // The inner format builds %.4f, so amounts are stored with four decimals in US
                // locale, for example -0.4000.
                mAmountByTaxMap.put(pair.getKey(), String.format(Locale.US, String.format(Locale.US, "%%.%df", 4), taxAmount));
            }

            this.additionalTaxes = this.serializeTaxesToJSON();
        } else {
            // Leaves the tax values untouched when the external tax check applies; getTaxAmount
            // then uses the tax field.
            if (DBCompany.isAvalaraTaxApplicable(this.getShippingOption())) return;

            DBTaxCategory itemTaxCategory = this.getTaxCategory(order != null ? order.orderTypeId : null);
            List<DBTaxCategory> orderLevelCategories = DBTaxCategory.getOrderLevelTaxCategories();

            mAmountByTaxMap = new HashMap<>();
            additionalTaxesValue = 0;

            List<DBTax> taxes = new ArrayList<>();
            if (itemTaxCategory != null) {
                taxes.addAll(getCategoryTaxes(itemTaxCategory.serverId).stream().filter(t->!exemptCategories.contains(t)).toList());
            }
            if (orderLevelCategories != null && !orderLevelCategories.isEmpty()) {
                for (DBTaxCategory category: orderLevelCategories) {
                    taxes.addAll(getCategoryTaxes(category.serverId));
                }
            }

            if (!taxes.isEmpty()) {
                // Fee-type taxes run first so that their total is known before the tax type runs
                // on the raised base. Example: a base of 100 with a 5 fee makes the taxes compute
                // on 105.
                calculateTaxValuesOfType(DBTax.Type.Fee, taxes, taxableAmount);

                // Fees are taxable themselves
                taxableAmount = Money.round(taxableAmount + additionalTaxesValue, DBTax.DEFAULT_PRECISION);

                calculateTaxValuesOfType(DBTax.Type.Tax, taxes, taxableAmount);
            }

            additionalTaxesValue = Money.round(additionalTaxesValue, DBTax.DEFAULT_PRECISION);
            this.additionalTaxes = this.serializeTaxesToJSON();
        }
    }

    private void resetTaxForAmount() {
        // Clears the line's tax. Unlike resetTaxes it sets additionalTaxes to null, and
        // createRefundOrderItem counts a null there, with zero tax values and no map, as an exempt
        // line.
        tax = 0;
        additionalTaxesValue = 0;
        resetAmountTaxMap();
        additionalTaxes = null;
    }

    public void resetAmountTaxMap() {
        // Only drops the parsed map; the next getAmountByTaxMap reparses additionalTaxes.
        mAmountByTaxMap = null;
    }

    private void calculateTaxValuesOfType(final DBTax.Type type, List<DBTax> taxes, double amountForTaxCalculation) {
        // Picks the taxes of the given type that apply to the line's shipping option, or to the
        // order's option when the line has none.
        final DBOrder order = this.getOrder();

        Integer shippingId = shippingOptionId != null ? shippingOptionId : (order != null ? order.shippingOptionId : null);

        List<DBTax> typedTaxes = ListHelper.filter(taxes, t -> t.getType() == type && t.isApplicableForOrderType(shippingId));

        double combinedTaxesRate = 0;
        boolean isInclusive = order != null && order.isPriceIncludeTax();

        // For tax-inclusive prices the tax part is extracted from the amount left after flat-rate taxes
        if (isInclusive) {
            // For prices that include tax, flat taxes per quantity are removed first and the
            // percentage part is then extracted. Example: 110 with one 10% tax leaves 110 - 100 =
            // 10, which calculateTax splits by rate share.
            combinedTaxesRate = ListHelper.sumDouble(typedTaxes, t -> t.isTaxPercentage ? t.rate : 0);
            double fixedTaxesSum = ListHelper.sumDouble(typedTaxes, t -> t.isTaxPercentage ? 0 : Money.multiply(t.rate, quantity, DBTax.DEFAULT_PRECISION));
            double taxableAmountWithoutFlatRates = amountForTaxCalculation - fixedTaxesSum;
            amountForTaxCalculation = taxableAmountWithoutFlatRates - Money.round(taxableAmountWithoutFlatRates / ((combinedTaxesRate / 100) + 1), Money.CENTS_PRECISION);
        }

        calculateTax(typedTaxes, amountForTaxCalculation, combinedTaxesRate, isInclusive);
    }

    private void calculateTax(List<DBTax> taxes, double subtotal, double combinedTaxesRate, boolean isInclusive) {
        // Adds each tax to additionalTaxesValue and to the map under its id. Percentage taxes
        // apply the rate to subtotal, rounded to 2 decimals for inclusive prices and to 4
        // otherwise. Example: 8.25% on 40 gives 3.3 for exclusive prices.
        String amountFormat = String.format(Locale.US, "%%.%df", 4);
        int precision = isInclusive ? 2 : 4;
        DBOrder order = this.getOrder();
        double itemsCount = 1;
        // Counted only when fixed order-level taxes exist: the quantity of non-deleted,
        // non-refund, non-system lines, at least 1.
        if (order != null && DBTax.hasOrderLevelFixedTaxes()) {
            itemsCount = Math.max(order.getItems()
                    .stream()
                    .filter(i -> !i.isDeleted && !i.isRefund() && !i.getItemSource().isSystem())
                    .mapToDouble(i -> i.quantity).sum(),
                    1
            );
        }
        List<DBTax> fixedOrderTaxes = DBTax.getOrderLevelFixedTaxes();
        for (DBTax tax : taxes) {
            double rate = tax.rate / 100;
            if (isInclusive) {
                // With inclusive prices subtotal already is the combined tax, so each tax takes
                // its share of the combined rate. Example: 6% and 4% over a combined 10 give 6 and
                // 4.
                rate = (rate / (combinedTaxesRate / 100));
            }

            boolean isFixedOrderTax = !tax.isTaxPercentage && tax.taxCategoryId != null && fixedOrderTaxes.contains(tax);

            double currentTax;
            if (tax.isTaxPercentage) {
                currentTax = Money.round(subtotal * rate, precision);
            } else if (isFixedOrderTax) {
                // Fixed order-level taxes are shared by quantity. Example: 3.00 with this line's
                // quantity 1 and 4 in the order gives 0.75. Other flat taxes are rate times
                // quantity.
                currentTax = Money.round(tax.rate * quantity / itemsCount, DBTax.DEFAULT_PRECISION);
            } else {
                currentTax = Money.multiply(tax.rate, quantity, DBTax.DEFAULT_PRECISION);
            }

            additionalTaxesValue = Money.round(additionalTaxesValue + currentTax, DBTax.DEFAULT_PRECISION);

            mAmountByTaxMap.put(tax.serverId.toString(), String.format(Locale.US, amountFormat, currentTax));
        }
    }

    public DBTaxCategory getTaxCategory(Integer orderTypeId) {
        // Null without a company, order or product. While the HST rebate is enabled and the
        // product qualifies, the rebate category is used if the qualifying lines' subtotal stays
        // within the limit. Otherwise the cached current category is returned, or one is chosen
        // from the assigned, product and device categories.
        DBCompany company = DBCompany.currentCompany();
        DBOrder order = this.getOrder();
        DBProductService productService = this.getProductService();

        if (company == null || order == null || productService == null) {
            return null;
        }

        // HST rebate applies while the subtotal of qualified items stays within the limit
        if (company.isHstRebateEnabled() && productService.hstRebateQualified) {
            // Missing rebate configuration is logged and yields no category, so the line gets no
            // item category taxes.
            Double rebateLimitAmount = company.hstRebateLimit;
            if (rebateLimitAmount == null) {
                LogManager.log("HST is enabled, but rebate limit is not set.");
                return null;
            }

            Integer hstRebateCategoryId = company.hstRebateTaxCategory;
            if (hstRebateCategoryId == null) {
                LogManager.log("HST is enabled, but no rebate tax category is set.");
                return null;
            }

            List<DBOrderItem> rebateQualifiedItems = new ArrayList<>();
            // Example: qualifying lines of 40 and 50 with a limit of 100 give 90, which is
            // eligible.
            double qualifiedSubtotal = 0;
            for (DBOrderItem item : order.getItems()) {
                DBProductService itemProductService = item.getProductService();
                if (itemProductService != null && itemProductService.hstRebateQualified) {
                    rebateQualifiedItems.add(item);
                    qualifiedSubtotal += item.getSubTotal();
                }
            }
            qualifiedSubtotal = Money.roundToCents(qualifiedSubtotal);

            boolean isHstRebateEligible = qualifiedSubtotal <= rebateLimitAmount;
            // The order flag is set before the other qualifying lines recalculate, so their nested
            // calls see no change and do not loop back into this branch.
            if (order.isHstRebateEligible() != isHstRebateEligible) {
                order.setHstRebateEligible(isHstRebateEligible);
                LogManager.log("HST eligibility has been changed to %s, qualified subtotal: %s in %s", isHstRebateEligible, qualifiedSubtotal, order);
                for (DBOrderItem item : rebateQualifiedItems) {
                    // The current line is skipped because its own calculation is already running.
                    if (item != this) {
                        LogManager.log("Tax recalculating for item: %s.", item);
                        item.resetTaxes();
                        item.recalculateTax();
                        LogManager.log("Tax recalculated for item: %s.", item);
                    }
                }
            }
            if (isHstRebateEligible) {
                if (mRebateTaxCategory == null) {
                    mRebateTaxCategory = DBTaxCategory.findById(DBTaxCategory.class, hstRebateCategoryId);
                    // assertError receives the failure condition: a rebate category missing from
                    // the database.
                    DeviceManager.assertError(mRebateTaxCategory == null, "HST rebate tax category is absent in the db.");
                }
                return mRebateTaxCategory;
            }
        }

        if (mCurrentTaxCategory != null) {
            return mCurrentTaxCategory;
        }

        // Non-restaurants keep an assigned category that differs from the product's own. When the
        // item still has the product's category, the device category replaces it, a server id of 0
        // meaning none. Restaurants use the order-type category and let the device category
        // replace it. Example: product 5, item 5 and device 9 give 9; item 7 gives 7.
        boolean isRestaurant = company.getBusinessType().isRestaurant();
        DBTaxCategory deviceCategory = isService ? DBTaxCategory.getDeviceServiceTaxCategory() : DBTaxCategory.getDeviceProductTaxCategory();
        DBTaxCategory originalCategory = getOriginalTaxCategory(orderTypeId);
        DBTaxCategory assignedCategory = getAssignedTaxCategory();

        if (isRestaurant) {
            assignedCategory = originalCategory;
        }
        mCurrentTaxCategory = assignedCategory;

        if (deviceCategory != null && originalCategory != null) {
            if (!isRestaurant && !Objects.equals(taxCategoryId, originalCategory.serverId)) {
                return mCurrentTaxCategory;
            }

            mCurrentTaxCategory = deviceCategory.serverId != 0 ? deviceCategory : null;

            return mCurrentTaxCategory;
        } else {
            return assignedCategory;
        }
    }

    public DBTaxCategory getOriginalTaxCategory(Integer orderTypeId) {
        // Non-restaurants use the product's category. Restaurants look up the product's mapping
        // for the order type, ignoring deleted mappings and deleted categories, and get null
        // without an order type.
        DBCompany company = DBCompany.currentCompany();
        DBProductService productService = this.getProductService();

        if (company == null || productService == null) {
            return null;
        }
        
        if (!company.getBusinessType().isRestaurant()) {
            if (productService.taxCategoryId != null) {
                return DBTaxCategory.findById(DBTaxCategory.class, productService.taxCategoryId);
            }

            return null;
        }
        
        if (orderTypeId == null) {
            return null;
        }

        DBProductTaxCategoryMap ptcMap = new Select()
                .from(DBProductTaxCategoryMap.class)
                .where("productId = ? AND orderTypeId = ? and isDeleted = 0", productService.serverId, orderTypeId)
                .executeSingle();

        if (ptcMap != null && ptcMap.taxCategoryId != null) {
            DBTaxCategory taxCategory = DBTaxCategory.findById(DBTaxCategory.class, ptcMap.taxCategoryId);
            if (taxCategory != null && !taxCategory.isDeleted) {
                return taxCategory;
            }
        }

        return null;
    }

    public void resetTaxes() {
        // Drops every cached category and tax result, and sets additionalTaxes to an empty string.
        mCurrentTaxCategory = null;
        mRebateTaxCategory = null;
        additionalTaxesValue = 0;
        mAmountByTaxMap = new HashMap<>();
        mCategoryTaxesCache = null;
        additionalTaxes = "";
    }

    public double getTaxAmount() {
        // Side effect: when the external tax check applies, tax is copied into
        // additionalTaxesValue first.
        if (DBCompany.isAvalaraTaxApplicable(this.getShippingOption())) {
            this.additionalTaxesValue = this.tax;
        }
        return Money.round(additionalTaxesValue, DBTax.DEFAULT_PRECISION);
    }

    public double getTaxAmount(DBTax.Type type) {

        // Sums the line's per-tax amounts whose active order tax row, matched by tax id, has the
        // requested type; tax ids without such a row are ignored. Unparsable amounts are logged
        // and skipped.
        DBOrder order = getOrder();
        if (order == null)
            return 0;

        if (type == DBTax.Type.Tax) {
            if (DBCompany.isAvalaraTaxApplicable(getShippingOption()))
                return tax;
        }

        List<DBOrderTax> activeTaxes = ListHelper.filter(order.getOrderTaxes(), (el) -> !el.isDeleted);
        double taxAmount = 0;
        for (Map.Entry<String, String> entry : this.getAmountByTaxMap().entrySet()) {
            DBOrderTax tax = ListHelper.firstOrDefault(activeTaxes, (true_tax) -> true_tax.taxId.equals(Integer.parseInt(entry.getKey())));
            if (tax != null && tax.getType() == type) {
                try {
                    taxAmount = Money.round(taxAmount + Double.valueOf(entry.getValue()), DBTax.DEFAULT_PRECISION);
                } catch (NumberFormatException e) {
                    Log.e("OrderItem", e.getMessage());
                }
            }
        }

        // round tax value to 4 decimals
        return Money.round(taxAmount, DBTax.DEFAULT_PRECISION);
    }

    public double getTotal() {
        // With tax-inclusive prices the total already holds the tax.
        DBOrder order = getOrder();
        if (order != null && order.isPriceIncludeTax()) {
            return total;
        }
        return Money.add(total, getTaxAmount());
    }

    public boolean useVendor() {
        DBProductService productService = getProductService();
        return productService != null && productService.useVendor();
    }

    public String getMatchingSku() {
        // With vendor use on, both the matching SKU and the matching product code come from the
        // purchasing SKU.
        return useVendor() ? getPurchasingSku() : sku;
    }

    public String getMatchingProductCode() {
        if (useVendor()) {
            return getPurchasingSku();
        } else {
            DBProductService productService = getProductService();
            return productService != null ? productService.productCode : null;
        }
    }

    public String getPurchasingSku() {
        DBProductService productService = getProductService();
        return productService != null ? productService.purchasingSku : null;
    }

    public double getPurchasingQuantity() {
        DBProductService productService = getProductService();
        return productService != null ? productService.getPurchasingQuantity() : 0;
    }

    public Double getTareWeight() {
        // Tare is reported only for weight units.
        return getUnits().isWeight() ?
                getCustomAttributes().tare : null;
    }

    public void setTareWeight(Double tareWeight) {
        // Refunds and non-weight units store null.
        getCustomAttributes().tare = isRefund() || !getUnits().isWeight() ?
                null : tareWeight;
    }

    public DBProductService.UnitsOfMeasure getUnits() {
        // Defaults to EA when no units were stored.
        Integer units = getCustomAttributes().units;
        if (units != null) {
            return DBProductService.UnitsOfMeasure.fromInteger(units);
        }
        return DBProductService.UnitsOfMeasure.EA;
    }

    public String getDisplayUnits() {
        return getUnits().getDisplayValue();
    }

    private void setDisplayUnits(Integer displayUnits) {
        // Also records the scale's decimal precision at the time the units are set.
        getCustomAttributes().units = displayUnits;
        getCustomAttributes().weightPrecision = Settings.getScaleDecimalFormatter().getPrecision();
    }

    public String getNotes() {
        return getCustomAttributes().notes;
    }

    public void setNotes(String notes) {
        getCustomAttributes().notes = notes;
    }

    public void setMembershipRefund(boolean isMembershipRefund) {
        getCustomAttributes().isMembershipRefund = isMembershipRefund;
    }

    public boolean isMembershipRefund() {
        return getCustomAttributes().isMembershipRefund;
    }

    public boolean isPrepaidPackage() {
        return getCustomAttributes().isPrepaidPackage;
    }

    public boolean isBundleItem() {
        return kitGroupNumber != null;
    }

    public void setPrepaidPackage(boolean prepaidPackage) {
        // Marking a line as a prepaid package resets an already chosen shipping option to None;
        // unmarking leaves the option as it is.
        getCustomAttributes().isPrepaidPackage = prepaidPackage;
        if (prepaidPackage && shippingOptionId != null) {
            shippingOptionId = Shipping.Type.None.id;
        }
    }

    public boolean isPrepaidPackageRedemption() {
        return isPrepaidPackage() && orderPackageItemId != null;
    }

    public DBOrderPackageItem getOrderPackageItem() {
        // Loaded by server id for redemptions only; the cache is dropped once the line is no
        // longer one.
        if (isPrepaidPackageRedemption()) {
            if (mOrderPackageItem == null) {
                mOrderPackageItem = SyncableEntity.findById(DBOrderPackageItem.class, this.orderPackageItemId);
            }
        } else {
            mOrderPackageItem = null;
        }

        return mOrderPackageItem;
    }

    public boolean isOrderPackageItemProcessed() {
        return isOrderPackageItemProcessed;
    }

    public void setOrderPackageItemProcessed(boolean orderPackageItemProcessed) {
        this.isOrderPackageItemProcessed = orderPackageItemProcessed;
    }

    public boolean isAstroReward() {
        // A reward line is one whose custom attributes carry a non-empty reward id.
        return !TextUtils.isEmpty(getAstroRewardId());
    }

    public String getAstroRewardId() {
        return getCustomAttributes().astroRewardId;
    }

    public void setAstroRewardId(String astroRewardId) {
        getCustomAttributes().astroRewardId = astroRewardId;
    }

    public boolean isAstroFreeItem() {
        return getCustomAttributes().astroFreeItem;
    }

    public void setAstroFreeItem(boolean astroFreeItem) {
        getCustomAttributes().astroFreeItem = astroFreeItem;
    }

    public String getAstroItemId() {
        return getCustomAttributes().astroItemId;
    }

    public void setAstroItemId(String astroItemId) {
        getCustomAttributes().astroItemId = astroItemId;
    }

    public void setAstroProgramProgress(String json) {
        getCustomAttributes().astroProgramProgress = json;
    }

    public String getAstroProgramProgress() {
        return getCustomAttributes().astroProgramProgress;
    }

    public void setGiftCardCode(String code) {
        getCustomAttributes().giftCardCode = code;
    }

    public String getGiftCardCode() {
        // The card's own code wins over the code kept in the custom attributes.
        DBGiftCard giftCard = getGiftCard();
        if (giftCard != null)
            return giftCard.giftCardCode;

        return getCustomAttributes().giftCardCode;
    }

    public double getRebateAmount() {

        // Computed on first read; recalculateTotal recomputes it whenever discount amounts change.
        if (mRebateAmount == null) {
            recalculateRebateAmount();
        }

        return mRebateAmount != null ? mRebateAmount : 0;
    }

    /**
     * stored value "{offerId: quantity}"
     */
    public void setAstroPreparedOffers(String offerId, Integer quantity) {

        // Entries accumulate per offer id, a repeated id replacing its quantity, until
        // updateAstroRedeemedOffers commits or discards them.
        Map<String, Integer> values = getCustomAttributes().astroPreparedOffers;
        if (values == null) {
            values = new HashMap<>();
        }
        values.put(offerId, quantity);
        getCustomAttributes().astroPreparedOffers = values;
    }

    public int getAstroOffersQuantityForRedeeming(String offerId, Integer offerQuantity) {

        // The remaining quantity is the offered quantity minus what was already redeemed, never
        // below 0. Example: offered 3 with 2 redeemed gives 1; with 5 redeemed, 0.
        Map<String, Integer> redeemedOffers = getCustomAttributes().astroRedeemedOffers;
        if (redeemedOffers == null || !redeemedOffers.containsKey(offerId))
            return offerQuantity;

        Integer redeemed = redeemedOffers.get(offerId);
        if (redeemed == null)
            return offerQuantity;

        return Math.max(offerQuantity - redeemed, 0);
    }

    public void updateAstroRedeemedOffers(boolean redemptionWasSuccessful) {

        // On failure the prepared offers are dropped. On success they are added to the redeemed
        // ones per offer id, skipping sums of 0, and the first time round the prepared map itself
        // becomes the redeemed map. Example: redeemed {A:1} with prepared {A:2, B:0} gives {A:3}.
        if (!redemptionWasSuccessful) {
            getCustomAttributes().astroPreparedOffers = null;
            return;
        }

        Map<String, Integer> preparedOffers = getCustomAttributes().astroPreparedOffers;
        if (preparedOffers == null || preparedOffers.isEmpty()) {
            return;
        }

        Map<String, Integer> redeemedOffers = getCustomAttributes().astroRedeemedOffers;
        if (redeemedOffers == null) {
            getCustomAttributes().astroRedeemedOffers = preparedOffers;
        } else {
            for (String offerId : preparedOffers.keySet()) {
                Integer newQuantity = preparedOffers.get(offerId);
                Integer currentQuantity = redeemedOffers.get(offerId);
                int quantity = (newQuantity != null ? newQuantity : 0) + (currentQuantity != null ? currentQuantity : 0);
                if (quantity == 0)
                    continue;

                redeemedOffers.put(offerId, quantity);
            }
        }

        getCustomAttributes().astroPreparedOffers = null;
    }

    public boolean hasAstroRedeemedOffers() {
        Map<String, Integer> redeemedOffers = getCustomAttributes().astroRedeemedOffers;
        return redeemedOffers != null && !redeemedOffers.isEmpty();
    }

    public void removePrepaidPackageRedemption() {
        // Reloads first so that the clearing works on stored rows rather than on a changed cache,
        // then turns the line back into a normal item.
        reloadOrderDiscounts();

        clearOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToItem);

        this.orderPackageItemId = null;
        this.redemptionQuantity = null;

        setPrepaidPackage(false);
        setDisableAutomatedDiscounts(false);
    }

    public void setIsStoredDiscount(boolean isStoredDiscount) {
        getCustomAttributes().isStoredDiscount = isStoredDiscount;
    }

    public String getSerialNumber() {
        return getCustomAttributes().serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        getCustomAttributes().serialNumber = serialNumber;
    }

    public String getItemIdentifierDescription() {
        // The SKU label is fixed text. The product code label is localized and is used only when
        // the product has a code.
        String skuDescription = String.format("Sku: %s", this.sku);
        if (DBProductService.ReceiptIdentifierType.getType() == DBProductService.ReceiptIdentifierType.SKU) {
            return skuDescription;
        }

        DBProductService productService = getProductService();
        String productCode = productService != null ? productService.productCode : null;
        return TextUtils.isEmpty(productCode) ?
                skuDescription :
                String.format("%s: %s", LocalizationManager.getString(R.string.product_code), productCode);
    }

    public DBProductService.SubscriptionOption getSubscriptionOption() {
        DBMembershipActivation membershipActivation = getMembershipActivation();
        if (membershipActivation == null) {
            return null;
        }
        return membershipActivation.getSubscriptionOption();
    }

    public boolean isSubscriptionEnabled() {
        // Requires an activation with a subscription option whose period is not None, and the
        // product's subscription switch.
        DBProductService.SubscriptionOption subscriptionOption = getSubscriptionOption();
        DBProductService productService = getProductService();
        return subscriptionOption != null &&
                productService != null &&
                productService.enableSubscription &&
                subscriptionOption.getPeriod() != DBProductService.MembershipFrequencyType.None;
    }

    public Integer getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public Double getRefundedQuantity() {
        return getCustomAttributes().refundedQuantity;
    }

    public void setRefundedQuantity(Double refundedQuantity) {
        getCustomAttributes().refundedQuantity = refundedQuantity;
    }

    public Double getServiceDiscount() {
        return getCustomAttributes().serviceDiscount;
    }

    public void setServiceDiscount(Double serviceDiscount) {
        getCustomAttributes().serviceDiscount = serviceDiscount;
    }

    public Boolean getContainsAttributeCombination() {
        return getCustomAttributes().containsAttributeCombination;
    }

    public void setContainsAttributeCombination(boolean containsAttributeCombination) {
        getCustomAttributes().containsAttributeCombination = containsAttributeCombination;
    }

    public DBOrderItem getReturnItem() {

        // Loaded by mobile id on first use; a miss is retried on every call.
        if (mReturnItem == null && returnItemMobileId != null) {
            mReturnItem = new Select()
                    .from(DBOrderItem.class)
                    .where("mobileId == ?", returnItemMobileId)
                    .executeSingle();
        }

        return mReturnItem;
    }

    public void setReturnItem(DBOrderItem returnItem) {
        mReturnItem = returnItem;
        this.returnItemMobileId = returnItem != null ? returnItem.mobileId : null;
    }

    /**
     * @param showPopup set true to show popup alert
     * @return Does it possible to add new items with the same SKU
     */
    public boolean validateQuantityOnHand(boolean showPopup) {
        // Returns true without checking when the alert mode is disabled, and for refunds,
        // services, memberships, gift cards and lines without an order. Stock is compared with the
        // quantity of all order lines with the same SKU. Example: stock 5, 4 in the order and
        // threshold 1 leave 1, which is at the threshold.
        StockQuantityAlertMode mode = StockQuantityAlertMode.getMode();
        if (!mode.isEnabled() || quantity < 0 || isService || isMembership || isGiftCard()) {
            return true;
        }

        DBOrder order = getOrder();
        if (order == null) {
            return true;
        }

        int threshold = StockQuantityAlertMode.getThreshold();
        double totalQuantity = ListHelper.sumDouble(
                ListHelper.filter(order.getItems(), (el) -> Objects.equals(el.sku, sku)), x -> x.quantity
        );
        boolean isBelowThreshold = getStock() - totalQuantity <= threshold;

        // The popup needs both the caller's request and a mode that supports it. The text shows
        // the stock figure only to users allowed to see it.
        showPopup = showPopup && mode.isPopupSupported();

        if (isBelowThreshold && showPopup) {
            String message;
            if (DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_TO_SEE_STOCK_QUANTITY)) {
                message = LocalizationManager.getString(
                        R.string.qoh_alert_message_with_quantity,
                        getDisplayName(),
                        getStock().intValue()
                );
            } else {
                message = LocalizationManager.getString(
                        R.string.qoh_alert_message,
                        getDisplayName()
                );
            }
            ICAlertDialog.warning(message);
        }

        // Adding is refused only in cart modes and at or below the threshold.
        return !(mode.isCartSupported() && isBelowThreshold);
    }

    /**
     * Check whether it is allowed to add discount or surcharge to item.
     * Discount can not be applied to returned items.
     * @return true if discount can be added. false otherwise.
     */
    public boolean isDiscountAllowed() {
        return getReturnItem() == null;
    }

    public boolean shouldBeSentToKitchen() {
        // Refunds and system lines never go to the kitchen. Otherwise the value is resolved once
        // from the product and stored in the column.
        if (this.isRefund() || getItemSource().isSystem()) {
            return false;
        }

        if (this.sendToKitchen == null) {
            this.sendToKitchen = getProductService() != null && getProductService().shouldBeSentToKitchen();
        }
        return this.sendToKitchen;
    }

    public void setShouldBeSentToKitchen(boolean shouldBeSentToKitchen) {
        this.sendToKitchen = shouldBeSentToKitchen;
    }

    public List<DBAdvertisements> getAds() {
        // Returns null, not an empty list, without a product or a category.
        if (getProductService() == null) return null;

        DBCategory category = getProductService().getCategory();
        if (category == null) return null;

        return category.getAds();
    }

    public Object getExternalTransactionDataField(String field) {
        // Any parse failure or missing field returns null.
        try {
            JSONObject transactionDataObject = new JSONObject(this.externalTransactionData);
            JSONObject transactionObject = new JSONObject(transactionDataObject.getString(WebPaymentTask.NODE_TRANSACTION_DATA));

            return transactionObject.get(field);
        } catch (Exception e) {
            return  null;
        }
    }

    public ItemQrCodeInfo getQrCodeInfoOrNull() {
        // Null when the product has no settings or the parsed code is empty.
        DBProductService productService = getProductService();
        if (productService == null || TextUtils.isEmpty(productService.qrCodeSettings)) {
            return null;
        }

        ItemQrCodeInfo info = ItemQrCodeInfo.fromJson(productService.qrCodeSettings);
        if (!TextUtils.isEmpty(info.code)) {
            return info;
        }

        return null;
    }

    public String getQrStringIfNeeded() {
        // Null unless the company has item QR codes on and the line has an order and product QR
        // info. The template receives the order mobile id, the product code and a suffix.
        DBOrder order = getOrder();
        DBCompany company = DBCompany.currentCompany();
        ItemQrCodeInfo productInfo = getQrCodeInfoOrNull();
        if (company == null || !company.isItemQrCodeEnabled || order == null || productInfo == null) {
            return null;
        }

        DBCompany.CompanyQRSettings companySettings = company.getCompanyQRSettings();
        List<DBMenuModifier.ModifierItem> modifierItems = new ArrayList<>();
        for (List<DBMenuModifier.ModifierItem> items : getMenuModifiersItems().values()) {
            modifierItems.addAll(items);
        }

        boolean hasQuantityValue = companySettings.hasQuantityValuesConfigured() && productInfo.hasQuantityValue();
        // Without modifiers the suffix is just the quantity code, or null.
        if (modifierItems.isEmpty()) {
            String quantitySuffix = null;

            if (hasQuantityValue) {
                Pair<String, Integer> quantityValuePair = companySettings.getQuantityCodeWithPositionOrNull(productInfo.getQuantityValue());
                if (quantityValuePair != null) {
                    quantitySuffix = quantityValuePair.first;
                }
            }

            String result = companySettings.getReplacedTemplate(order.mobileId.toString(), productInfo.getCode(), quantitySuffix);
            LogManager.logWithPrefix("Item QR-code", "Generating item QR-code for %s, modifiers: %s, value: %s",
                    this.toString(), String.valueOf(modifierItems.size()), result);
            return result;
        }

        int quantityValue = 0;
        // Modifier quantity values are added to the product's, and modifiers without a code add no
        // code value.
        List<DBMenuModifier.ModifierQrCodeInfo> modifiersInfoItems = new ArrayList<>();
        for (DBMenuModifier.ModifierItem item : modifierItems) {
            DBMenuModifier.ModifierQrCodeInfo info = item.getQrCodeInfo();
            if (info.hasQuantityValue()) {
                quantityValue += info.getQuantityValue();
            }
            if (info.hasCode()) {
                modifiersInfoItems.add(info);
            }
        }

        DBMenuModifier.ModifierQrCodeInfo.sortItems(modifiersInfoItems);
        List<String> codeValues = ListHelper.map(modifiersInfoItems, DBMenuModifier.ModifierQrCodeInfo::getCode);

        if (hasQuantityValue) {
            Pair<String, Integer> quantityValuePair = companySettings.getQuantityCodeWithPositionOrNull(productInfo.getQuantityValue() + quantityValue);
            if (quantityValuePair != null) {
                String quantitySuffix = quantityValuePair.first;
                int position = quantityValuePair.second;
                // The quantity code goes to its one-based position, or to the end when the list is
                // shorter. Example: codes A and B with position 2 give A, Q, B; with position 5,
                // A, B, Q.
                if (codeValues.size() < position) {
                    codeValues.add(quantitySuffix);
                } else {
                    codeValues.add(position - 1, quantitySuffix);
                }
            }
        }

        String codeString = ListHelper.join(codeValues, companySettings.getDelimiter());

        String result = companySettings.getReplacedTemplate(order.mobileId.toString(), productInfo.getCode(), codeString);
        LogManager.logWithPrefix("Item QR-code", "Generating item QR-code for %s, modifiers: %s, value: %s",
                this.toString(), String.valueOf(modifierItems.size()), result);
        return result;
    }

    public String getOrderItemDescriptionForReceiptSettings(ReceiptSettings receiptSettings) {
        // Builds the parts in a fixed order: reward marks, program progress, gift card,
        // membership, attributes, modifiers, customers, players, sales person, shipping conflict,
        // serial number, receipt text and notes. Kitchen output joins them with <br/>, other
        // output with newlines.
        List<String> components = new ArrayList<>();

        DBEmployee salesPerson = getSalesPerson();
        DBCustomer customer = getCustomer();
        String notes = getNotes();
        String serialNumber = getSerialNumber();

        ReceiptSettings.RenderMode receiptRenderMode = receiptSettings.getRenderMode();
        ReceiptSettings.ReceiptType receiptType = receiptSettings.getReceiptType();

        // isReceiptMode stands for pure display mode and isDisplaySearchResults for any display
        // mode.
        boolean isReceiptMode = ReceiptSettings.RenderMode.isPureDisplayMode(receiptRenderMode);
        boolean isDisplaySearchResults = ReceiptSettings.RenderMode.isDisplayMode(receiptRenderMode);
        boolean isKitchenMode = receiptRenderMode == ReceiptSettings.RenderMode.KITCHEN_PRINT;
        boolean isGiftType = ReceiptSettings.ReceiptType.isGiftReceipt(receiptType);
        boolean isRewardsItem = isAstroReward();

        if (!isKitchenMode) {
            if (isRewardsItem) {
                components.add(LocalizationManager.getString(R.string.astro_reward));
            }
        }


        String astroProgramProgress = getAstroProgramProgress();
        if (!isRewardsItem && isReceiptMode && !TextUtils.isEmpty(astroProgramProgress)) {
            components.add(LocalizationManager.getString(R.string.frequent_feeder) + " " + astroProgramProgress);
        }

        String giftCardRedemption = getGiftCardDescription(receiptSettings);
        if (!TextUtils.isEmpty(giftCardRedemption)) {
            components.add(giftCardRedemption);
        }

        String membershipRedemption = getMembershipDescription(receiptSettings);
        if (!TextUtils.isEmpty(membershipRedemption)) {
            components.add(membershipRedemption);
        }

        String attributesDescription = getAttributesDescription(receiptSettings);

        if (!TextUtils.isEmpty(attributesDescription)
                && (isDisplaySearchResults || isKitchenMode || receiptSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemAttribute))) {
            components.add(attributesDescription);
        }

        String menuModifiersDescription = getMenuModifiersDescription(receiptSettings);
        if (!TextUtils.isEmpty(menuModifiersDescription)) {
            components.add(menuModifiersDescription);
        }

        DBCompany company = DBCompany.currentCompany();
        boolean isRestaurant = DBCompany.getCurrentBusinessType().isRestaurant();
        boolean isRealCustomer = DBCustomer.isValidCustomer(customer);
        // Customers are shown outside kitchen tickets, and in restaurants only in pure display
        // mode.
        if (isRealCustomer && !isKitchenMode && (!isRestaurant || isReceiptMode)) {
            String customerName = customer.getFirstNameWithLastInitial();
            components.add(String.format("%s: %s", LocalizationManager.getString(R.string.customer), customerName));

            if (customer.hasActiveMembership()) {
                components.add(LocalizationManager.getString(R.string.membership_active));
            } else if (customer.hasFailedMembership()) {
                components.add(LocalizationManager.getString(R.string.membership_failed));
            }
        }

        if (DBCompany.isPetIndustry() && this.isMembership) {
            // Pet-industry membership lines also name the activation's customer, looked up by
            // mobile id when one is set.
            DBMembershipActivation membershipActivation = getMembershipActivation();

            DBCustomer petCustomer = null;

            if (membershipActivation != null && (membershipActivation.customerId != null || membershipActivation.customerMobileId != null)) {
                if (membershipActivation.customerMobileId == null) {
                    petCustomer = SyncableEntity.findById(DBCustomer.class, membershipActivation.customerId);
                } else {
                    petCustomer = SyncableEntity.findByMobileId(DBCustomer.class, membershipActivation.customerMobileId);
                }
            }

            if (DBCustomer.isValidCustomer(petCustomer)) {
                String customerName = petCustomer.getFirstNameWithLastInitial();
                components.add(String.format("%s: %s", LocalizationManager.getString(R.string.customer), customerName));
            }
        }

        if (company != null && company.isGolfEnabled() && !isKitchenMode) {
            List<TeeSheetCustomer> teeSheetCustomersInfo = getCustomAttributes().teeSheetCustomersInfo;
            // Only tee sheet entries with a first name are listed, under a plural label that
            // follows their count.
            if (teeSheetCustomersInfo != null) {
                List<TeeSheetCustomer> filteredCustomersList = ListHelper.filter(teeSheetCustomersInfo, new ListHelper.ItemDelegate<TeeSheetCustomer, Boolean>() {
                    @Override
                    public Boolean getItem(TeeSheetCustomer item) {
                        return !TextUtils.isEmpty(item.firstName);
                    }
                });

                if (filteredCustomersList.size() > 0) {
                    String playerNames = ListHelper.join(filteredCustomersList, ", ", new ListHelper.ItemDelegate<TeeSheetCustomer, Object>() {
                        @Override
                        public Object getItem(TeeSheetCustomer item) {
                            return item.getPlayerName();
                        }
                    });

                    components.add(
                            String.format("%s: %s",
                                    LocalizationManager.getQuantityString(com.velmeren.isskit.R.plurals.players, filteredCustomersList.size()),
                                    playerNames));
                }
            }
        }

        boolean isRealSalesPerson = salesPerson != null;

        // The sales person line appears for an assigned sales person outside the kitchen when the
        // receipt field is visible in non-restaurants, or in pure display mode. It also appears in
        // pure display mode whenever one is required, and an empty formatted name then becomes a
        // warning sign.
        if ((isRealSalesPerson && !isKitchenMode
                && ((!isRestaurant && receiptSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemSalesPerson))
                    || isReceiptMode))
                || (isReceiptMode && isSalesPersonRequired(company))) {

            DBProductService productService = getProductService();
            boolean isService = productService != null && productService.isService;
            int salesPersonStringId = isService ? R.string.service_provider : R.string.salesperson;

            String salesPersonView = receiptSettings.getFormattedName(DBReceiptDesignerSettings.ReceiptFieldType.ItemSalesPersonView, salesPerson);
            if (TextUtils.isEmpty(salesPersonView)) {
                salesPersonView = "⚠️";
            }

            components.add(String.format("%s: %s", LocalizationManager.getString(salesPersonStringId), salesPersonView));
        }

        if (isReceiptMode && hasConflictingShippingOption()) {
            components.add(String.format("%s %s", "⚠️", LocalizationManager.getString(R.string.shipping_option_conflict)));
        }

        // The serial number is never shown in pure display mode.
        if (!TextUtils.isEmpty(serialNumber) && !isReceiptMode && (isDisplaySearchResults || receiptSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemSerialNumber))) {
            components.add(LocalizationManager.getString(R.string.receipt_serial_number_format, serialNumber));
        }

        if (!TextUtils.isEmpty(getCustomAttributes().receiptText) && !isGiftType && !isKitchenMode) {
            components.add(getCustomAttributes().receiptText);
        }

        boolean hasNotes = !TextUtils.isEmpty(notes);
        // Golf companies show notes even when the field rules would hide them. Kitchen tickets
        // print notes in bold with asterisks.
        boolean canShowNotes = !isReceiptMode && !isGiftType && (isDisplaySearchResults
                || isKitchenMode
                || receiptSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemNotes));

        boolean isGolfEnabledCompanyPrint = company != null && company.isGolfEnabled();
        if (hasNotes && (canShowNotes || isGolfEnabledCompanyPrint)) {
            String notesReceiptFormat = LocalizationManager.getString(R.string.receipt_notes_format, notes);

            String tmpNotesFormatted = !isKitchenMode ? notesReceiptFormat : String.format("<b>***%s</b>", notesReceiptFormat);

            components.add(tmpNotesFormatted);
        }

        return ListHelper.join(components, isKitchenMode ? "<br/>" : "\n");
    }

    /**
     * Item description built with default receipt settings
     */
    public String getOrderItemDescription() {
        ReceiptSettings defaultSettings = new ReceiptSettings();

        return getOrderItemDescriptionForReceiptSettings(defaultSettings);
    }

    public String getKitchenName() {
        // Restaurants prefer the product code and upper-case the result; other businesses get the
        // name unchanged.
        String kitchenName;

        if (!DBCompany.getCurrentBusinessType().isRestaurant()) {
            return name;
        } else {
            DBProductService productService = getProductService();
            kitchenName = name;

            if (productService != null && !TextUtils.isEmpty(productService.productCode)) {
                kitchenName = productService.productCode;
            }
        }

        return kitchenName.toUpperCase();
    }

    public String getImageUrl() {
        DBProductService productService = getProductService();
        if (productService == null) {
            return null;
        }

        return productService.getImageUrl();
    }

    public String getDisplayName() {
        // The product's display name wins, and the stored name is the fallback.
        DBProductService productService = getProductService();
        if (productService == null) {
            return name;
        }

        return productService.getDisplayName();
    }

    /**
     * Price excluding Service Fee for CDP accounts.
     * @return Price of 1 item, excluding Service Fee
     */
    public double getPriceExcludingServiceFee() {
        if (DBCompany.currentCompany() != null && DBCompany.isCdpDiscount()) {
            return DBCompany.CdpSettings.calculatePriceExcludingServiceFee(getPrice());
        } else {
            return getPrice();
        }
    }

    /**
     * Gets subtotal (quantity * price) after calculating discount amount
     * @return Calculated subtotal for an order item, taking discount into account
     */
    public double getDiscountedSubtotal() {
        // Subtracts the whole discount, rebates included.
        return getDiscountedSubtotal(false);
    }

    /**
     * @param useSingleQuantity passed on to the discount amount calculation
     * @return Calculated subtotal for an order item, taking discount into account
     */
    public double getDiscountedSubtotal(boolean useSingleQuantity) {
        // useSingleQuantity reaches getDiscountAmount as its excludeRebates argument, so true
        // leaves rebate discounts out of the subtraction.
        return Money.subtract(getSubTotal(), getDiscountAmount(useSingleQuantity));
    }

    /**
     * Item price with attributes and menu modifiers prices included; the stored price once the order is finalized
     * @return Price of 1 item
     */
    public double getFullPrice() {
        return getFullPrice(null);
    }

    private double getFullPrice(Double priceOverride) {
        // Finalized orders use the stored price as is unless an override is given. Example: price
        // 10 with 2 of attribute cost gives 12 on an open order and 10 on a finalized one.
        DBOrder order = getOrder();
        if (order == null || !order.isFinalized() || priceOverride != null){
            return getPriceWithAttributes(priceOverride);
        }
        return getPrice();
    }

    /**
     * Price of 1 item, including all attributes/modifiers prices
     * @return Price of 1 item, including all attributes/modifiers prices
     */
    double getPriceWithAttributes() {
        return getPriceWithAttributes(null);
    }

    private double getPriceWithAttributes(Double priceOverride) {
        // Prepaid redemptions keep the bare price. Otherwise attribute and modifier costs are
        // added, and a negative result becomes 0. Example: price 5 with -7 of modifiers gives 0.
        double price = priceOverride != null ? priceOverride : getPrice();

        if (isPrepaidPackageRedemption()) {
            return price;
        }

        double fullPrice = Money.add(Money.add(price, getAttributesCost()), getMenuModifiersCost());

        return fullPrice < 0 ? 0 : fullPrice;
    }

    public double getSubTotal() {
        // A predefined subtotal wins over price times quantity. Example: 12.50 times 2 gives
        // 25.00.
        if (predefinedSubtotal != null) {
            return predefinedSubtotal;
        }
        return getSubTotal(getFullPrice());
    }

    public double getSubTotal(double withPrice) {
        return Money.multiply(withPrice, quantity);
    }

    double getTipEligibleSubTotal() {
        // 0 for lines not eligible for tips. Lines with a predefined subtotal, a bundle id or no
        // product use the plain subtotal. Otherwise the true-price setting decides between the
        // full price and the larger of catalog and line price, and redemptions price from the
        // catalog. Example: catalog 20 and line price 15 with the setting off tip on 20 per item.
        if (!isEligibleForTips()) return 0;

        DBProductService productService = getProductService();
        if (productService == null || predefinedSubtotal != null || kitProductItemId != null) {
            return getSubTotal();
        }

        DBTipSettings tipSettings = DBTipSettings.currentTipSettings();
        Double priceOverride = isPrepaidPackageRedemption() ? productService.getPrice() : null;

        if (tipSettings.calculateTipOnTrueItemPrice) {
            return getSubTotal(getFullPrice(priceOverride));
        } else {
            double priceWithAttributes = Math.max(productService.getPrice(), getPrice());
            return getSubTotal(getFullPrice(priceWithAttributes));
        }
    }

    public String getMenuModifiersDescription(ReceiptSettings receiptSettings) {
        // Sets are sorted by display order and then name, and modifiers within each set the same
        // way. Each modifier shows its name, its price unless on gift or kitchen output, a
        // quantity above 1, and pizza side or option in parentheses. Kitchen tickets highlight
        // entries matching NO_PATTERN, and sets with the same shown name are merged.
        ReceiptSettings.RenderMode renderMode = receiptSettings.getRenderMode();
        ReceiptSettings.ReceiptType receiptType = receiptSettings.getReceiptType();

        boolean isKitchenMode = ReceiptSettings.RenderMode.isKitchenMode(renderMode);
        boolean isGiftType = ReceiptSettings.ReceiptType.isGiftReceipt(receiptType);

        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> modifiers = getMenuModifiersItems();
        Map<String, String> modifierItemDescriptions = new LinkedHashMap<>();

        if (!modifiers.isEmpty()) {
            Comparator<Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>>> modifierSetItemComparator = new Comparator<Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>>>() {
                @Override
                public int compare(Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> lhsEntry, Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> rhsEntry) {
                    if (lhsEntry == null || rhsEntry == null) return 0;

                    DBMenuModifierSet.ModifierSetItem lhs = lhsEntry.getKey();
                    DBMenuModifierSet.ModifierSetItem rhs = rhsEntry.getKey();

                    int ret = 0;
                    // Entries without a display order, or with equal ones, fall back to names;
                    // when those are also missing they compare as equal.
                    if (lhs.displayOrder != null && rhs.displayOrder != null) {
                        ret = lhs.displayOrder.compareTo(rhs.displayOrder);
                    }
                    if (ret == 0 && lhs.getDisplayName(renderMode) != null && rhs.getDisplayName(renderMode) != null) {
                        ret = lhs.getDisplayName(renderMode).compareTo(rhs.getDisplayName(renderMode));
                    }
                    return ret;
                }
            };

            List<Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>>> listEntries = new ArrayList<>(modifiers.entrySet());
            Collections.sort(listEntries, modifierSetItemComparator);

            for (Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> entry : listEntries) {
                List<String> strComps = new ArrayList<>();

                DBMenuModifierSet.ModifierSetItem modifierSetItem = entry.getKey();

                boolean shouldUseKitchenName = isKitchenMode
                        && !TextUtils.isEmpty(modifierSetItem.modifierSetKitchenName);

                String modifierSetName = shouldUseKitchenName ? modifierSetItem.modifierSetKitchenName : modifierSetItem.getDisplayName(renderMode);

                // The set name is assumed non-null, and a blank one leaves no prefix.
                modifierSetName = modifierSetName.trim();

                if (!TextUtils.isEmpty(modifierSetName)) {
                    if (isKitchenMode) {
                        modifierSetName = new HtmlTextBuilder(modifierSetName + ": ").setBold().toString();
                    } else {
                        modifierSetName = modifierSetName + ": ";
                    }
                }

                Comparator<DBMenuModifier.ModifierItem> menuModifierComparator = new Comparator<DBMenuModifier.ModifierItem>() {
                    @Override
                    public int compare(DBMenuModifier.ModifierItem lhs, DBMenuModifier.ModifierItem rhs) {
                        if (lhs == null || rhs == null) return 0;

                        int ret = 0;
                        if (lhs.displayOrder != null && rhs.displayOrder != null) {
                            ret = lhs.displayOrder.compareTo(rhs.displayOrder);
                        }
                        if (ret == 0 && lhs.getDisplayName(renderMode) != null && rhs.getDisplayName(renderMode) != null) {
                            ret = lhs.getDisplayName(renderMode).compareTo(rhs.getDisplayName(renderMode));
                        }
                        return ret;
                    }
                };
                List<DBMenuModifier.ModifierItem> modifierList = entry.getValue();
                // Sorts the cached list in place, so the order carries over to other users of
                // getMenuModifiersItems.
                Collections.sort(modifierList, menuModifierComparator);
                for (DBMenuModifier.ModifierItem modifier : modifierList) {
                    String modifierShortDesc;

                    boolean shouldUseModifierKitchenName = isKitchenMode
                            && !TextUtils.isEmpty(modifier.modifierKitchenName);

                    if (shouldUseModifierKitchenName) {
                        modifierShortDesc = modifier.modifierKitchenName;
                    } else {
                        modifierShortDesc = modifier.getDisplayName(renderMode);
                    }

                    Double calculatedPrice = modifier.calculatedPrice;
                    if (!isGiftType && !isKitchenMode && calculatedPrice != null && calculatedPrice != 0) {
                        modifierShortDesc += " @ " + Money.formatCurrency(calculatedPrice);
                    }

                    // A quantity of 1 or less adds no suffix.
                    if (modifier.quantity.intValue() > 1) {
                        modifierShortDesc += " x " + modifier.quantity;
                    }

                    List<String> pizzaModifiers = new ArrayList<>();
                    if (modifier.pizzaSide != null) {
                        DBOrderItemMenuModifier.PizzaSide pizzaSide = DBOrderItemMenuModifier.PizzaSide.fromId(modifier.pizzaSide);
                        if (pizzaSide != null) {
                            pizzaModifiers.add(pizzaSide.toString());
                        }
                    }
                    if (!TextUtils.isEmpty(modifier.modifierOptionValue)) {
                        pizzaModifiers.add(modifier.modifierOptionValue);
                    }

                    if (!pizzaModifiers.isEmpty()) {
                        modifierShortDesc += " (" + ListHelper.join(pizzaModifiers, "-") + ")";
                    }

                    if (isKitchenMode) {
                        Matcher matcher = NO_PATTERN.matcher(modifierShortDesc.toLowerCase());
                        if (matcher.find()) {
                            modifierShortDesc = new HtmlTextBuilder(modifierShortDesc)
                                    .setFontColor(com.velmeren.isskit.R.color.ic_theme_kds_no_modifier_font_color)
                                    .setBackgroundColor(com.velmeren.isskit.R.color.ic_theme_kds_no_modifier_background_color)
                                    .toString();
                        }
                    }

                    strComps.add(modifierShortDesc);
                }

                String existingDescription = modifierItemDescriptions.get(modifierSetName);

                // Compact kitchen mode and QR printing put modifiers on one line, separated by
                // commas; otherwise each modifier goes on its own indented line.
                boolean useInlineModifiers = (isKitchenMode && receiptSettings.isCompactModifiersModeEnabled())
                        || receiptSettings.isQRPrint();

                if (!useInlineModifiers) {
                    // The leading tab element makes the join start a new line. Example: set S with
                    // A and B becomes S: and a tab, followed by A and B, each on a new line after
                    // a tab.
                    strComps.add(0, "\t");
                }

                if (existingDescription != null) {
                    // An earlier set with the same shown name is kept in front.
                    strComps.add(0, existingDescription);
                }
                modifierItemDescriptions.put(modifierSetName, ListHelper.join(strComps, useInlineModifiers ? ", " : "\n\t"));
            }
        }

        if (!modifierItemDescriptions.isEmpty()) {
            List<String> listDescriptions = new ArrayList<>();

            for (Map.Entry<String, String> kv : modifierItemDescriptions.entrySet()) {
                String formatted = String.format("%s%s", kv.getKey(), kv.getValue());

                if (isKitchenMode) {
                    Matcher matcher = NO_PATTERN.matcher(kv.getKey().toLowerCase());
                    if (matcher.find()) {
                        formatted = new HtmlTextBuilder(formatted)
                                .setFontColor(com.velmeren.isskit.R.color.ic_theme_kds_no_modifier_font_color)
                                .setBackgroundColor(com.velmeren.isskit.R.color.ic_theme_kds_no_modifier_background_color)
                                .toString();
                    }
                }

                listDescriptions.add(formatted);
            }

            boolean addNewlineInsteadOfCommaSeparator = receiptSettings.isUltraCompactModifiersModeEnabled() || receiptSettings.isQRPrint();
            // On kitchen tickets, ultra-compact mode and QR printing separate sets with
            // semicolons, otherwise with <br/>. Non-kitchen output uses newlines.
            String separator = addNewlineInsteadOfCommaSeparator ? "; " : "<br/>";

            return ListHelper.join(listDescriptions, !isKitchenMode ? "\n" : separator);
        } else {
            return "";
        }
    }

    public String getAttributesDescription(ReceiptSettings receiptSettings) {
        // One line per attribute, its values sorted and joined by commas, with prices added
        // outside kitchen and gift receipts; the lines are then sorted. Kitchen tickets show the
        // values bold and indented after a plus. Returns null, not an empty string, when there are
        // no attributes.
        ReceiptSettings.RenderMode renderMode = receiptSettings.getRenderMode();
        ReceiptSettings.ReceiptType receiptType = receiptSettings.getReceiptType();

        boolean isKitchenMode = renderMode == ReceiptSettings.RenderMode.KITCHEN_PRINT;
        boolean isGiftType = ReceiptSettings.ReceiptType.isGiftReceipt(receiptType);

        Map<DBProductAttributes, List<DBProductAttributesMap>> attributes = getAttributes();

        List<String> attribStr = new ArrayList<>();
        for (Map.Entry<DBProductAttributes, List<DBProductAttributesMap>> kv : attributes.entrySet()) {
            String currentLevelAttributeStr = String.format("%s: ", kv.getKey().name);

            List<String> currentLevelStr = new ArrayList<>();

            for (DBProductAttributesMap keyAttribute : kv.getValue()) {
                String valueName = keyAttribute.name;

                if (!isKitchenMode && !isGiftType && keyAttribute.price != 0) {
                    valueName += String.format(" @ %s", Money.formatCurrency(keyAttribute.price));
                }

                currentLevelStr.add(valueName);
            }

            Collections.sort(currentLevelStr);

            String mappedNamesStr = ListHelper.join(currentLevelStr, ", ");
            if (isKitchenMode) {
                mappedNamesStr = new HtmlTextBuilder("+ " + mappedNamesStr).setBold().setIndent(2).toString();
            }

            currentLevelAttributeStr += mappedNamesStr;

            attribStr.add(currentLevelAttributeStr);
        }

        if (attribStr.size() > 0) {

            Collections.sort(attribStr);
            return ListHelper.join(attribStr, isKitchenMode ? "<br/>" : "\n");
        } else {
            return null;
        }
    }

    public boolean isDiscountApplicable(DBDiscount discount, DBOrderDiscount.AssignmentType discountAssignmentType) {
        // Returns false at once for return lines, system lines and free reward lines; after that a
        // null discount counts as applicable. The checks below run in order, and the first failing
        // one decides.
        if (!isDiscountAllowed() || getItemSource().isSystem() || isAstroFreeItem()) {
            return false;
        }
        if (discount == null) {
            return true;
        }

        DBOrder order = getOrder();

        if (discount.isSystemDiscount() && discount.paymentMobileId != null) { // discount tied to a payment
            // Discounts tied to a payment skip the other checks. They need loyalty payability only
            // when they require special permission.
            return  !discount.requireSpecialPermission || isPayableByLoyalty();
        }

        if (kitProductItemId != null || mealGroupNumber != null) {
            // check if it applicable for bundle items
            if (!discount.isApplicableToBundleItems) { return false; }

            DBProductService kitProductItem = null;

            if (kitProductItemId != null) {
                kitProductItem = getKitProductItem();
            } else if (order != null) {
                DBOrderItem mealMainItem = order.getMealMainItem(mealGroupNumber);
                if (mealMainItem != null) {
                    kitProductItem = mealMainItem.getProductService();
                }
            }

            if (kitProductItem != null && !discount.isProductApplicable(kitProductItem)) {
                return false;
            }
        }

        // check shipping options
        if (!discount.isApplicableFor(getShippingOption())) {
            return false;
        }

        // check product id
        DBProductService productService = getProductService();
        if (productService != null && !discount.isProductApplicable(productService)) {
            return false;
        }

        // check product tags
        if (!TextUtils.isEmpty(discount.productTags)) {
            if (productService == null
                    || TextUtils.isEmpty(productService.tags)
                    || !ListHelper.containsAny(Arrays.asList(productService.tags.split(",")), Arrays.asList(discount.productTags.split(",")))) {
                return false;
            }
        }

        // check subtotal
        if (discount.subtotalAmount > 0
                && discount.getSubtotalType() == DBDiscount.SubtotalType.Cart
                && order != null
                && discount.subtotalAmount > order.getSubTotalExclTax(true)) {
            return false;
        }

        // check item subtotal
        if (discount.subtotalAmount > 0
                && discountAssignmentType == DBOrderDiscount.AssignmentType.AssignedToItem
                && discount.getSubtotalType() == DBDiscount.SubtotalType.AffectedItems
                && discount.subtotalAmount > getSubTotal()) {
            return false;
        }

        // check brands
        List<DBDiscountBrands> discountBrands = DBDiscountBrands.getDiscountBrands(discount.serverId);
        if (!discountBrands.isEmpty()) {
            if (productService == null
                    || productService.brandId == null
                    || !ListHelper.contains(discountBrands, b -> Objects.equals(productService.brandId, b.brandId))) {
                return false;
            }
        }

        if (discount.isSystemDiscount()) { // System discounts have their own validation rules
            if (DBDiscount.getSystemDiscountCode(DBDiscount.SystemDiscountType.OnSaleItem).equals(discount.couponCode)) {
                return isActiveSale();
            }
            return true;
        }

        boolean isApplicable = true;

        if (discount.getType() == DBDiscount.Type.Category) { // check category
            isApplicable = discount.isCategoryApplicable(productService != null ? productService.getCategory() : null);
        }

        if (discount.getType() == DBDiscount.Type.SKU) { // check SKU
            isApplicable = discount.isProductWithSkuApplicable(productService);
        }

        if (discount.getAmountType() == DBDiscount.AmountType.CostPlus) {
            isApplicable &= cost != null && cost > 0;
        }

        if (discount.appliesTo != null && Arrays.asList(DBDiscount.Type.Subtotal, DBDiscount.Type.Category).contains(discount.getType())) {
            if (discount.appliesTo.intValue() == DBDiscount.AppliesFor.Product.getId()) {
                isApplicable &= !isService && !isGiftCard() && !isMembership && kitProductItemId == null;
            } else if (discount.appliesTo.intValue() == DBDiscount.AppliesFor.Service.getId()) {
                isApplicable &= isService;
            }
        }

        if (!isApplicable) return false;

        if (order != null && order.getMembershipDiscountCodes().contains(discount.couponCode)) {
            if (isMembership) { return false; }

            boolean containsActiveMembershipCode = order.getProductMembershipDiscountCodes().contains(discount.couponCode);
            if (!isService) {
                return containsActiveMembershipCode;
            } else {
                DBCustomer orderCustomer = order.getCustomer();
                DBCustomer itemCustomer = getCustomer();
                boolean containsOrderCustomerCode = DBCustomer.isValidSyncedCustomer(orderCustomer) && orderCustomer.getServiceMembershipDiscountCodes().contains(discount.couponCode);
                boolean containsItemCustomerCode = DBCustomer.isValidSyncedCustomer(itemCustomer) && itemCustomer.getServiceMembershipDiscountCodes().contains(discount.couponCode);

                return containsOrderCustomerCode || containsItemCustomerCode;
            }
        }

        return true;
    }

    public void recalculateItemLevelDiscounts() {
        if (!isDiscountAllowed()) {
            mItemLevelDiscountsToApply.clear();
            mIsDiscountsCleared = false;
            return;
        }

        boolean recalculateSavedDiscounts = !(mItemLevelDiscountsToApply.size() != 0
                && !isItemChanged()
                && !isDiscountAmountChanged()
                && !isDiscountChanged());

        List<DBOrderDiscount> itemDiscountsToApply = mItemLevelDiscountsToApply.size() == 0
                ? getActiveOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToItem)
                : mItemLevelDiscountsToApply;

        double subtotal = Money.subtract(
                getSubTotal(),
                getDiscountAmount(DBOrderDiscount.AssignmentType.AssignedAutomatically)
        );
        double discount = getDiscountAmount(DBOrderDiscount.AssignmentType.AssignedToItem);
        List<DBOrderDiscount> savedOrderDiscounts = getOrderDiscounts(null);

        // Mark all saved discounts as deleted
        boolean hasPriceOverrideSaved = false;
        for (DBOrderDiscount dod : getOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToItem)) {
            if (!dod.isDeleted && DBDiscount.AmountType.isPriceOverrideType(dod.amountType)) {
                hasPriceOverrideSaved = true;
            }
            dod.markAsDeleted();
            if (!dod.isSaved()) {
                savedOrderDiscounts.remove(dod);
            }
        }

        double discountAmount = 0d;
        double remainingSubTotal = subtotal;
        boolean hasPriceOverrideToSave = false;

        for (DBOrderDiscount dod : itemDiscountsToApply) {
            LogManager.log("Applying discount: %s to item %s", this.discount, this);

            double dodAmount = dod.amount;
            if (DBDiscount.AmountType.isPriceOverrideType(dod.amountType)) {
                hasPriceOverrideToSave = true;
            }

            if (recalculateSavedDiscounts) {
                DBDiscount discountObj = dod.getDiscount();
                if (discountObj != null) {
                    dodAmount = discountObj.calculateAmount(this, remainingSubTotal).amount;
                }

                dod.amount = dodAmount;
            }

            if (Math.abs(discountAmount + dodAmount) > Math.abs(subtotal)) {
                dodAmount = Money.subtract(subtotal, discountAmount);
                dod.amount = dodAmount;
            }

            dod.isDeleted = false;
            if (!dod.isSaved()) {
                LogManager.log("Adding discount %s to discounts list", dod);
                savedOrderDiscounts.add(dod);
            }
            remainingSubTotal = Money.subtract(remainingSubTotal, dodAmount);
            discountAmount = Money.add(discountAmount, dodAmount);
        }

        this.setOrderDiscounts(savedOrderDiscounts);

        if (discount != discountAmount) {
            onDiscountAmountChanged();
        }

        if (hasPriceOverrideSaved != hasPriceOverrideToSave) {
            onDiscountChanged();
        }

        mItemLevelDiscountsToApply.clear();
        mIsDiscountsCleared = false;
    }

    public void applyOrderLevelDiscounts() {
        if (!isDiscountAllowed()) {
            mOrderLevelDiscountsToApply.clear();
            return;
        }

        // Mark all saved discounts as deleted
        List<DBOrderDiscount> savedDiscounts = getOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToOrder);
        List<DBOrderDiscount> orderDiscounts = getOrderDiscounts(null);
        for (DBOrderDiscount discount : savedDiscounts) {
            discount.markAsDeleted();
            if (!discount.isSaved()) {
                orderDiscounts.remove(discount);
            }
        }
        double discountAmount = this.discount - individualDiscount, discountAmountToSave = 0;
        for (DBOrderDiscount dod : mOrderLevelDiscountsToApply) {
            LogManager.log("Applying discount: %s to item %s", dod, this);
            dod.isDeleted = false;
            if (!dod.isSaved()) {
                LogManager.log("Adding discount %s to discounts list", dod);
                orderDiscounts.add(dod);
            }
            discountAmountToSave = Money.add(discountAmountToSave, dod.amount);
        }
        this.setOrderDiscounts(orderDiscounts);

        if (discountAmount != discountAmountToSave) {
            onDiscountAmountChanged();
        }

        mOrderLevelDiscountsToApply.clear();
    }

    public void removeReservedDiscounts() {
        List<DBOrderDiscount> astroReservedDiscounts = new ArrayList<>();
        for (DBOrderDiscount dod : getOrderDiscounts(null)) {
            if (dod.isDeleted || dod.amount == 0) {
                DBDiscount discount = dod.getDiscount();

                if (!dod.isDeleted && discount != null && discount.getDiscountSource() == DBDiscount.DiscountSource.Astro
                        && dod.getAssignmentType() == DBOrderDiscount.AssignmentType.AssignedToOrder) {
                    astroReservedDiscounts.add(dod);
                } else {
                    dod.deleteWithRelations();
                }
            }
        }

        checkAstroReservedDiscounts(astroReservedDiscounts);
    }

    private void checkAstroReservedDiscounts(List<DBOrderDiscount> astroReservedDiscounts) {
        DBOrderDiscount automatedDiscount = getAutomatedOrderDiscount();
        if (automatedDiscount == null) {
            for (DBOrderDiscount astroDD : astroReservedDiscounts) {
                astroDD.deleteWithRelations();
            }
            return;
        }

        DBDiscount automatedSourceDiscount = automatedDiscount.getDiscount();
        if (automatedSourceDiscount == null || automatedSourceDiscount.getDiscountSource() != DBDiscount.DiscountSource.Astro) {
            for (DBOrderDiscount astroDD : astroReservedDiscounts) {
                astroDD.deleteWithRelations();
            }
            return;
        }

        double automatedDiscountAmount = automatedDiscount.amount;
        double automatedDiscountRate = automatedDiscount.rate;

        if (automatedDiscountAmount == 0 || automatedDiscountRate == 0) {
            for (DBOrderDiscount astroDD : astroReservedDiscounts) {
                astroDD.deleteWithRelations();
            }
            return;
        }

        int availableDiscountItems = (int) Math.ceil(Money.divide(
                automatedDiscountAmount,
                Objects.equals(Integer.valueOf(DBDiscount.AmountType.Percentage.getValue()), automatedSourceDiscount.amountType) ? getPrice() : automatedDiscountRate
        ));

        for (DBOrderDiscount astroDD : astroReservedDiscounts) {
            if (availableDiscountItems <= 0) {
                astroDD.deleteWithRelations();
                continue;
            }

            DBDiscount dbDiscount = astroDD.getDiscount();
            if (dbDiscount == null || TextUtils.isEmpty(dbDiscount.externalId) || !dbDiscount.externalId.equals(automatedSourceDiscount.externalId)) {
                astroDD.deleteWithRelations();
            } else {
                availableDiscountItems--;
            }
        }
    }

    public boolean isRefund() {
        return quantity < 0d;
    }

    public boolean isRefundable() {
        return !isRefund() && Money.roundDecimalQuantity(quantity) > Money.roundDecimalQuantity(getRefundedQuantity());
    }

    public boolean isReturn() {
        return getMaxReturnQuantity() < 0d;
    }

    private String serializeAttributesToJSON(Map<DBProductAttributes, List<DBProductAttributesMap>> attributes) {
        if (attributes.size() == 0) {
            return null;
        }

        JSONArray result = new JSONArray();

        for (Map.Entry<DBProductAttributes, List<DBProductAttributesMap>> entry : attributes.entrySet()) {
            JSONArray values = new JSONArray();

            for (DBProductAttributesMap attributesMap : entry.getValue()) {
                JSONObject jsonValue = new JSONObject();
                try {
                    jsonValue.putOpt("id", attributesMap.serverId);
                    jsonValue.putOpt("name", attributesMap.name);
                    jsonValue.putOpt("price", attributesMap.price);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                values.put(jsonValue);
            }

            JSONObject jsonAttribute = new JSONObject();
            try {
                jsonAttribute.putOpt("id", entry.getKey().serverId);
                jsonAttribute.putOpt("name", entry.getKey().name);
                jsonAttribute.putOpt("items", values);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            result.put(jsonAttribute);
        }

        return result.toString();
    }

    private Map<DBProductAttributes, List<DBProductAttributesMap>> deserializeAttributesFromJSON(String json) {
        boolean isInherited = getContainsAttributeCombination();

        Map<DBProductAttributes, List<DBProductAttributesMap>> attributes = new HashMap<>();

        if (TextUtils.isEmpty(json)) {
            return attributes;
        }

        JSONArray attributesJsonArray;
        try {
            attributesJsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();

            return attributes;
        }

        for (int i = 0; i < attributesJsonArray.length(); i++) {
            JSONObject jsonAttribute = attributesJsonArray.optJSONObject(i);
            if (jsonAttribute == null) {
                continue;
            }

            Integer attributeId = jsonAttribute.optInt("id", 0);
            String attributeName = jsonAttribute.optString("name", "");
            JSONArray valuesJsonArray = jsonAttribute.optJSONArray("items");

            DBProductAttributes parentAttribute = isInherited
                    ? new DBProductAttributes()
                    : DBProductAttributes.productAttributesWithId(attributeId);

            if (parentAttribute != null && valuesJsonArray != null) {
                parentAttribute = parentAttribute.copy();
                parentAttribute.serverId = attributeId;

                parentAttribute.name = attributeName;

                List<DBProductAttributesMap> attributeValues = new ArrayList<>();

                for (int j = 0; j < valuesJsonArray.length(); j++) {
                    JSONObject jsonValue = valuesJsonArray.optJSONObject(j);
                    if (jsonValue == null) {
                        continue;
                    }

                    Integer valueId = jsonValue.optInt("id", 0);
                    String valueName = jsonValue.optString("name", "");
                    Double valuePrice = jsonValue.optDouble("price", 0.0);

                    DBProductAttributesMap valueObject = isInherited
                            ? new DBProductAttributesMap()
                            : DBProductAttributesMap.productAttributesMapWithId(valueId);

                    if (valueObject != null) {
                        valueObject = valueObject.copy();
                        valueObject.serverId = valueId;

                        valueObject.name = valueName;
                        valueObject.price = Money.roundToCents(valuePrice);
                        attributeValues.add(valueObject);
                    }
                }

                attributes.put(parentAttribute, attributeValues);
            }
        }

        return attributes;
    }

    @Override
    public boolean saveWithoutRelations() {
        if (mParsedCustomAttributes != null) {
            this.customAttributes = mParsedCustomAttributes.toJson();
        }

        this.reloadCustomAttributes();
        this.reloadSignedWaivers();
        this.resetModifierCaches();

        return super.saveWithoutRelations();
    }

    @Override
    public void mapPropertyValuesFromJSON(JSONObject jsonObject) throws ParseException, IllegalAccessException {
        String customAttributesJsonStrBeforeUpdate = this.customAttributes;

        super.mapPropertyValuesFromJSON(jsonObject);

        String customAttributesJsonStrAfterUpdate = this.customAttributes;
        if (!Objects.equals(customAttributesJsonStrAfterUpdate, customAttributesJsonStrBeforeUpdate)) {
            this.reloadCustomAttributes();
        }
    }

    @Override
    public boolean saveWithRelations() {
        super.saveWithRelations();

        DBGiftCard giftCard = getGiftCard();
        if (giftCard != null) {
            giftCard.saveWithRelations();
        }

        DBMembershipActivation membershipActivation = getMembershipActivation();
        if (membershipActivation != null) {
            membershipActivation.saveWithRelations();
        }

        for (DBOrderItemMenuModifier modifier : getMenuModifiers()) {
            modifier.saveWithRelations();
        }

        for (DBOrderDiscount discount : getOrderDiscounts(null)) {
            discount.saveWithRelations();
        }

        DBRefundDetails refundDetails = getRefundDetails();
        if (refundDetails != null) {
            refundDetails.saveWithRelations();
        }

        return true;
    }

    /**
     * completes {@link DBMembershipActivation}, if we have any
     */
    /* package */ void completeMembershipActivationIfNeeded() {
        DBMembershipActivation membershipActivation = getMembershipActivation();
        DBOrder order = getOrder();
        if (membershipActivation == null || order == null) {
            return;
        }

        membershipActivation.employeeId = this.stylistId;

        if (membershipActivation.employeeId == null) {
            membershipActivation.employeeId = order.salesPersonId;
        }

        membershipActivation.price = getPrice();
        membershipActivation.creationDate = order.createdOn;

        if (membershipActivation.customerMobileId == null) {
            membershipActivation.customerId = this.customerId;
            membershipActivation.customerMobileId = this.customerMobileId;
            if (membershipActivation.customerMobileId == null) {
                membershipActivation.customerId = order.customerId;
                membershipActivation.customerMobileId = order.customerMobileId;
            }
        }
    }

    /* package */ void reserveQuantityIfNeeded() {
        DBOrderItem originItem = getReturnItem();

        if (originItem != null && isRefund()) {
            originItem.setRefundedQuantity(Money.roundDecimalQuantity(originItem.getRefundedQuantity() - this.quantity));
            originItem.markAsUpdated();
            originItem.saveWithoutRelations();
        }

        boolean needToReserveStock = !(this.isRefund() && !this.returnToStock);

        DBProductService productService = this.getProductService();

        if (needToReserveStock && productService != null) {
            DBProductAttributesMap matrixCombination = productService.matrixCombination;
            if (matrixCombination != null) {
                matrixCombination.reserveQuantity(this.quantity);
                matrixCombination.saveWithRelations();
            } else {
                productService.reserveQuantity(this.quantity);
                productService.saveWithRelations();
            }
        }
    }

    private void restoreAdditionalTaxesAmount() {
        double additionalTaxesValue = 0d;
        for (Map.Entry<String, String> amountByTax: getAmountByTaxMap().entrySet()) {
            try {
                additionalTaxesValue = Money.add(additionalTaxesValue, Double.valueOf(amountByTax.getValue()), 4);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        this.additionalTaxesValue = additionalTaxesValue;
    }

    public void resume() {
        restoreAdditionalTaxesAmount();
        DBDiscount.createSaleDiscount(this);
        onItemChanged();
    }

    @Override
    public boolean deleteWithRelations() {
        DBMembershipActivation membershipActivation = getMembershipActivation();
        if (membershipActivation != null) {
            membershipActivation.deleteWithRelations();
        }

        for (DBOrderItemMenuModifier modifier : getMenuModifiers()) {
            modifier.deleteWithRelations();
        }

        for (DBOrderDiscount discount : getOrderDiscounts(null)) {
            discount.deleteWithRelations();
        }

        return super.deleteWithRelations();
    }

    @Override
    public void removeFromCacheWithRelations() {
        super.removeFromCacheWithRelations();
        DBGiftCard giftCard = getGiftCard();
        if (giftCard != null) {
            giftCard.removeFromCacheWithRelations();
        }

        for (DBOrderDiscount discount : getOrderDiscounts(null)) {
            discount.removeFromCacheWithRelations();
        }

        for (DBOrderItemMenuModifier menuModifier : this.getMenuModifiers()) {
            menuModifier.removeFromCacheWithRelations();
        }
    }

    public void voidItem() {
        if (this.isDeleted) {
            return;
        }

        this.markAsDeleted();
        this.removeReservedDiscounts();
        this.setDisableAutomatedDiscounts(true);
        this.recalculateTotal(true);
        this.saveWithRelations();
    }

    @Override
    public void markAsDeleted() {
        super.markAsDeleted();
        DBMembershipActivation membershipActivation = this.getMembershipActivation();
        if (membershipActivation != null) {
            membershipActivation.markAsDeleted();
        }

        for (DBOrderItemMenuModifier menuModifier : this.getMenuModifiers()) {
            menuModifier.markAsDeleted();
        }

        for (DBOrderDiscount discount : this.getOrderDiscounts(null)) {
            discount.markAsDeleted();
        }
    }

    public DBOrderItem createRefundOrderItem(DBOrder parentOrder) {
        if (!this.isRefundable()) {
            return null;
        }

        DBCompany company = DBCompany.currentCompany();
        DBOrder sourceOrder = this.getOrder();
        DBProductService productService;
        if (sourceOrder != null && sourceOrder.isFromCurrentCompany()) {
            productService = this.getProductService();
        } else {
            productService = DBProductService.matchProductService(this.productId, this.sku);
        }

        boolean itemIsMembership = productService != null && productService.isMembership();
        boolean refundSupported = company != null && company.getGiftCardProvider().isRefundSupported();

        if (itemIsMembership || (!refundSupported && this.isGiftCard() && !this.isPrepaidAccount())) {
            return null;
        }

        DBOrderItem refundItem = new DBOrderItem(parentOrder);

        boolean isTaxExempt = this.isTaxExempt() || (this.tax == 0.0 && this.additionalTaxesValue == 0.0 && mAmountByTaxMap == null && this.additionalTaxes == null);
        boolean isProductDeleted = productService == null;

        if (!isProductDeleted) {
            DBGiftCard giftCard = this.getGiftCard();
            String giftCardCode = this.getGiftCardCode();
            if (giftCard != null) {
                DBGiftCard refundGiftCard = DBGiftCard.createRefundGiftCard(giftCard);
                refundGiftCard.amount = this.getPrice();
                refundItem.setGiftCard(refundGiftCard);
            } else if (!TextUtils.isEmpty(giftCardCode)) {
                double price = this.getPrice();
                DBGiftCard refundGiftCard = new DBGiftCard(price, giftCardCode);
                refundGiftCard.isValidated = true;
                refundGiftCard.amount = -price;
                refundItem.setGiftCard(refundGiftCard);
            }

            refundItem.setProductService(productService);
        }

        if (!isProductDeleted && this.getContainsAttributeCombination()) {
            productService.matrixCombination = DBProductAttributesMap.getMatrixCombination(productService.serverId, this.sku, false);
            productService.matrixAttributes = DBProductAttributes.getProductMatrix(productService.serverId);
            refundItem.setContainsAttributeCombination(true);
        }

        if (!isProductDeleted && productService.isMatrix) {
            List<DBProductService.SearchItem> searchItems = DBProductService.searchProductsWithCombinations("sku = ?", new String[]{this.sku});
            if (!searchItems.isEmpty() && searchItems.get(0).id != null) {
                refundItem.sku = this.sku;
            }
        }

        refundItem.setAttributes(this.getAttributes());
        refundItem.setSalesPerson(this.getSalesPerson());

        String serialNumber = this.getSerialNumber();
        if (!TextUtils.isEmpty(serialNumber)) {
            refundItem.setSerialNumber(serialNumber);
        }

        String astroRewardId = this.getAstroRewardId();
        if (!TextUtils.isEmpty(astroRewardId)) {
            refundItem.setAstroRewardId(astroRewardId);
        }

        refundItem.setAstroFreeItem(this.isAstroFreeItem());
        refundItem.name = this.name;
        refundItem.categoryName = this.categoryName;
        refundItem.setTotal(-this.total);

        double remainingRefundQuantity = Money.roundDecimalQuantity(this.getRefundedQuantity() - this.quantity);
        refundItem.quantity = remainingRefundQuantity;

        refundItem.customerId = this.customerId;
        refundItem.customerMobileId = this.customerMobileId;
        refundItem.customerGroupNumber = this.customerGroupNumber;
        refundItem.maxReturnQuantity = remainingRefundQuantity;

        if (refundItem.customerGroupNumber == null && DBCompany.getCurrentBusinessType().isRestaurant()) {
            refundItem.customerGroupNumber = 0;
        }

        refundItem.menuId = this.menuId;
        refundItem.setMenuModifiersItems(this.getMenuModifiersItems());
        refundItem.isMeal = this.isMeal;
        refundItem.mealGroupNumber = this.mealGroupNumber;
        refundItem.kitProductItemId = this.kitProductItemId;
        refundItem.kitGroupNumber = this.kitGroupNumber;

        refundItem.setTaxExempt(isTaxExempt);

        refundItem.setExternalTransactionData(this.externalTransactionData);

        refundItem.setReturnItem(this);

        refundItem.setTareWeight(null);

        if (this.getUnits().isWeight()) {
            refundItem.getCustomAttributes().receiptText = LocalizationManager.getString(R.string.receipt_manual_weight);
        }

        if (this.cost != null) {
            refundItem.cost = this.cost;
        }

        double itemRefundPrice = this.getPrice() - this.getAttributesCost() - this.getMenuModifiersCost();
        itemRefundPrice = Money.roundToCents(itemRefundPrice);

        refundItem.setPrice(itemRefundPrice);

        return refundItem;
    }

    public DBCategory getCategory() {
        DBProductService productService = this.getProductService();
        return productService != null && productService.getCategory() != null ? productService.getCategory() : null;
    }

    public boolean belongsToCategoryList(List<String> categories) {
        return categories != null && this.getCategory() != null && categories.contains(this.getCategory().serverId.toString());
    }

    public String formatQuantity() {
        return formatQuantity(this.quantity, this.getUnits());
    }

    public static String formatQuantity(double quantity, DBProductService.UnitsOfMeasure units) {
        if (units == null || units == DBProductService.UnitsOfMeasure.EA) {
            return String.valueOf((int) quantity);
        }

        if (!units.isWeight()) {
            quantity = Money.roundDecimalQuantity(quantity);
        }

        String stringQuantity = units.isWeight()
                ? Settings.getScaleDecimalFormatter().format(quantity)
                : BigDecimal.valueOf(quantity).toPlainString();

        return String.format(Locale.US, "%s %s", stringQuantity, units.getDisplayValue());
    }

    public String getDisplayQuantity() {
        return getDisplayQuantity(this.quantity);
    }

    public String getDisplayQuantity(double quantity) {
        return String.format("x   %s", formatQuantity(quantity, this.getUnits()));
    }

    public String getDisplayPrice() {
        return getDisplayPrice(false);
    }

    public String getDisplayPrice(boolean includeDiscounts) {
        String units = this.getDisplayUnits();
        double price = this.getPrice();
        if (includeDiscounts && this.quantity != 0.0) {
            price = Money.roundToCents((this.getSubTotal() - this.getHiddenDiscountAmount()) / this.quantity);
        }
        return String.format("@%s%s", Money.formatCurrency(price), TextUtils.isEmpty(units) ? "" : "/" + units);
    }

    public void setSentToKitchen(boolean isSentToKitchen) {
        mIsSentToKitchen = isSentToKitchen;
    }

    public boolean isSentToKitchen() {
        if (mIsSentToKitchen != null) {
            return mIsSentToKitchen;
        }

        boolean isSentToKitchen = DBSentToKitchen.isItemSentToKitchen(this);
        mIsSentToKitchen = isSentToKitchen;

        return isSentToKitchen;
    }

    public boolean isPrintableToKitchen(Printer printer) {
        if (this.isSaved() || this.productId != null) {
            if (printer.getKitchenReceiptLayoutOption() == Printer.KitchenReceiptLayoutOption.OrderBarcode || this.shouldBeSentToKitchen()) {
                return printer.getCategories() == null || belongsToCategoryList(printer.getCategories());
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public boolean hasPrintableModifiers(final Collection<String> printableModifierTagMappings) {
        List<DBOrderItemMenuModifier> menuModifiers = this.getMenuModifiers();
        if (menuModifiers != null && !menuModifiers.isEmpty()) {
            for (DBOrderItemMenuModifier menuModifier : menuModifiers) {
                if (!menuModifier.isDeleted && menuModifier.isPrintableByTags(printableModifierTagMappings)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isPrintableByTags(final Collection<String> printableTagsMappings) {
        if (printableTagsMappings != null && !printableTagsMappings.isEmpty()) {
            DBProductService productService = this.getProductService();
            if (productService != null && !TextUtils.isEmpty(productService.tags)) {
                return ListHelper.containsAny(printableTagsMappings, productService.getTags());
            }
        }

        return false;
    }

    public boolean isPrintableOnSummaryReceipt(final Collection<String> printableModifierTagMappings) {
        return hasPrintableModifiers(printableModifierTagMappings) || isPrintableByTags(printableModifierTagMappings);
    }

    public boolean isPrintableToKitchen(boolean reprint) {
        if (!this.isSaved() && this.productId == null) {
            return true;
        }

        if (this.shouldBeSentToKitchen()) {
            if (!reprint && this.isSentToKitchen()) {
                Date lastPutOnHoldDate = this.orderLastPutOnHoldDate;
                if (lastPutOnHoldDate == null) {
                    return true;
                }

                Date putOnHoldDate = this.itemPutOnHoldDate;
                if (putOnHoldDate == null || lastPutOnHoldDate.compareTo(putOnHoldDate) == 0) {
                    return true;
                }
            } else {
                return true;
            }
        }

        return false;
    }

    public boolean isPrintableOnStarterReceipt() {
        DBProductService ps = this.getProductService();
        return ps != null && (ps.sku.equals("green_fee") || ps.sku.equals("cart_fee"));
    }

    public String getMenuModifiersAsString() {
        return JsonParser.toJson(this.getMenuModifiers());
    }

    public List<DBOrderItemMenuModifier> getMenuModifiers() {
        if (mMenuModifiers == null) {
            String query = this.serverId != null
                    ? "orderItemId = " + this.serverId.toString() + " OR "
                    : "";

            mMenuModifiers = new Select().from(DBOrderItemMenuModifier.class)
                    .where(query + "orderItemMobileId = ?", this.mobileId)
                    .execute();

            if (mMenuModifiers == null) {
                mMenuModifiers = new ArrayList<>();
            }
        }

        return mMenuModifiers;
    }

    public void setMenuModifiers(List<DBOrderItemMenuModifier> menuModifiers) {
        mMenuModifiers = menuModifiers;
        mMenuModifiersCost = this.calculateMenuModifiersCost();
        this.resetModifierCaches();
    }

    /**
     * Get filtered modifier items loaded from all attached modifiers, grouped by their modifier set
     */
    public Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> getMenuModifiersItems() {
        if (mMenuModifiersItemsCache != null) {
            return mMenuModifiersItemsCache;
        }

        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> modifierItems = new HashMap<>();
        for (DBOrderItemMenuModifier menuModifier : ListHelper.filter(this.getMenuModifiers(), (filterMenuModifier) -> !filterMenuModifier.isDeleted)) {
            DBMenuModifierSet.ModifierSetItem modifierSetItem = new DBMenuModifierSet.ModifierSetItem(menuModifier);
            List<DBMenuModifier.ModifierItem> items = modifierItems.get(modifierSetItem);

            if (items == null) {
                items = new ArrayList<>();
                modifierItems.put(modifierSetItem, items);
            }

            items.add(new DBMenuModifier.ModifierItem(menuModifier));
        }

        mMenuModifiersItemsCache = modifierItems;
        return modifierItems;
    }

    public void setMenuModifiersItems(Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> modifierItems) {
        List<DBOrderItemMenuModifier> menuModifiers = this.getMenuModifiers();
        for (DBOrderItemMenuModifier menuModifier : menuModifiers) {
            menuModifier.markAsDeleted();
        }

        for (Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> entry : modifierItems.entrySet()) {
            DBMenuModifierSet.ModifierSetItem setItem = entry.getKey();

            for (DBMenuModifier.ModifierItem modifierItem : entry.getValue()) {
                DBOrderItemMenuModifier menuModifier = ListHelper.firstOrDefault(menuModifiers, (filterMenuModifier) -> filterMenuModifier.modifierId.equals(modifierItem.id) && filterMenuModifier.modifierSetId.equals(setItem.id));

                if (menuModifier == null) {
                    menuModifier = new DBOrderItemMenuModifier();
                    menuModifier.orderItemMobileId = this.mobileId;
                    menuModifier.orderItemId = this.serverId;
                    menuModifier.orderMobileId = this.orderMobileId;
                    menuModifier.orderId = this.orderId;
                    menuModifier.modifierSetId = modifierItem.modifierSetId;
                    menuModifier.modifierSetName = setItem.modifierSetName;
                    menuModifier.modifierSetOnlineOrderName = setItem.onlineOrderName;
                    menuModifier.modifierSetCode = setItem.modifierSetCode;
                    menuModifier.modifierId = modifierItem.id;
                    menuModifier.modifierName = modifierItem.modifierName;
                    menuModifier.modifierOnlineOrderName = modifierItem.onlineOrderName;
                    menuModifier.modifierCode = modifierItem.modifierCode;
                    menuModifier.priceType = modifierItem.priceType;
                    menuModifier.priceAmount = modifierItem.price;
                    menuModifier.modifierOptionId = setItem.modifierOptionId;
                    menuModifier.modifierOptionName = setItem.modifierOptionName;
                    menuModifier.qrCodeSettings = modifierItem.qrCodeSettings;
                    menuModifiers.add(menuModifier);
                }

                menuModifier.quantity = modifierItem.quantity;
                menuModifier.price = modifierItem.getPrice(this.getPrice());
                menuModifier.modifierOptionValue = modifierItem.modifierOptionValue;
                menuModifier.pizzaSide = modifierItem.pizzaSide;
                menuModifier.isDeleted = false;
                menuModifier.markAsUpdated();
            }
        }

        this.setMenuModifiers(menuModifiers);
    }

    @Override
    protected void onPermanentIdAssigned(Integer serverId) {
        super.onPermanentIdAssigned(serverId);

        List<DBMembershipActivation> membershipActivations = new Select().from(DBMembershipActivation.class)
                .where("orderItemMobileId = ?", this.mobileId)
                .and("orderItemId IS NULL")
                .execute();

        for (DBOrderItemMenuModifier menuModifier : this.getMenuModifiers()) {
            menuModifier.orderItemId = serverId;
            menuModifier.orderItemMobileId = this.mobileId;
            menuModifier.saveWithoutRelations();
        }

        for (DBOrderDiscount discount : this.getOrderDiscounts(null)) {
            discount.orderItemId = serverId;
            discount.orderItemMobileId = this.mobileId;
            discount.saveWithoutRelations();
        }

        for (DBCustomerSale customerSale : this.getCustomerSales()) {
            customerSale.setOrderItem(this);
            customerSale.saveWithoutRelations();
        }

        for (DBBooking booking : this.getBookings()) {
            booking.setOrderItem(this);
            booking.saveWithoutRelations();
        }

        for (DBWalkInCustomer customer : this.getCheckIns()) {
            customer.setOrderItem(this);
            customer.saveWithoutRelations();
        }

        for (DBVoidReport voidReport : DBVoidReport.getAllWithEntityMobileId(1, this.mobileId)) {
            voidReport.entityId = serverId;
            voidReport.saveWithoutRelations();
        }

        for (DBMembershipActivation membershipActivation : membershipActivations) {
            membershipActivation.orderItemId = serverId;
            membershipActivation.saveWithoutRelations();
        }

        for (DBBookingAddon addon : this.getAddons()) {
            addon.orderItemId = serverId;
            addon.saveWithoutRelations();
        }

        for (DBSignedWaiver signedWaiver : this.getSignedWaivers()) {
            signedWaiver.signedForEntityId = serverId;
            signedWaiver.saveWithoutRelations();
        }

        DBRefundDetails refundRecord = this.getRefundDetails();
        if (refundRecord != null) {
            refundRecord.orderItemId = serverId;
            refundRecord.saveWithoutRelations();
        }
    }

    public void reloadModifiers() {
        this.resetModifierCaches();
        mMenuModifiers = null;
    }

    public void resetModifierCaches() {
        mRequiresModifiersCache = null;
        mMenuModifiersItemsCache = null;
    }

    public boolean isPayableByLoyalty() {
        DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();
        if (loyaltyProgram == null) {
            return false;
        }

        DBLoyaltyProgram.Provider provider = loyaltyProgram.getProvider();

        boolean allowCards = (provider != DBLoyaltyProgram.Provider.Synergy && provider != DBLoyaltyProgram.Provider.Thanx);
        return allowCards || !this.isGiftCard();
    }

    public boolean isLoyaltyEligible() {
        DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();
        if (loyaltyProgram == null) {
            return false;
        }

        if (this.isGiftCard()) {
            return false;
        }

        if (loyaltyProgram.getProvider() == DBLoyaltyProgram.Provider.BuiltIn) {
            DBProductService item = this.getProductService();
            if (item == null) {
                return false;
            }

            boolean sold = this.quantity > 0
                    || (this.quantity < 0 && loyaltyProgram.deductPointsOnRefund);

            boolean eligible = item.isService
                    ? loyaltyProgram.includeServiceSaleForPoints
                    : loyaltyProgram.includeProductSaleForPoint;

            return sold && eligible;
        } else {
            return true;
        }
    }

    @SuppressWarnings("unused")
    public enum ItemSource {
        Register(0),

        ImpulseBuy(1),

        Advertisement(2),

        DeliveryFee(3),

        UnpaidBalance(4),

        BookingDepositCharge(5),

        BookingDeposit(6),

        Charity(7),

        LateCheckoutFee(8),

        PetHealthOffer(9),
        ;

        private int value;
        ItemSource(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ItemSource fromValue(int value) {
            for (ItemSource source : values()) {
                if (source.getValue() == value) {
                    return source;
                }
            }
            return Register;
        }

        public boolean isSystem() {
            return isSystem(null);
        }

        // The given source is never treated as a system one
        public boolean isSystem(ItemSource allowedSource) {
            if (allowedSource == this) {
                return false;
            }
            return this == ItemSource.DeliveryFee || this == ItemSource.UnpaidBalance
                    || this == ItemSource.BookingDepositCharge || this == ItemSource.BookingDeposit || this == ItemSource.Charity;
        }

        public boolean shouldSkipOrderTypeValidation() {
            return this == ItemSource.UnpaidBalance || this == ItemSource.BookingDepositCharge || this == ItemSource.BookingDeposit;
        }

        public boolean allowToChangeItemDetails() {
            return this == Register || this == ImpulseBuy || this == Advertisement || this == BookingDeposit || this == Charity || this == LateCheckoutFee || this == PetHealthOffer;
        }
    }

    public Double getCostWithIngredients() {
        DBProductAttributesMap combination = getMatrixCombination();
        if (combination != null) {
            return combination.cost;
        }

        DBProductService productService = getProductService();
        if (productService == null) {
            return 0.;
        }

        double cost = productService.cost != null ? productService.cost : 0.;
        if (!productService.useIngredientCost) {
            return cost;
        }

        for (DBOrderItemMenuModifier orderModifier : getMenuModifiers()) {
            if (!orderModifier.isDeleted) {
                cost = Money.add(cost, orderModifier.getIngredientsCost());
            }
        }
        return cost;
    }

    @Override
    public String toString() {
        String sendToKitchenStr = Boolean.FALSE.equals(sendToKitchen)
                ? ""
                : String.format(":c:%s", processingEndDate != null);
        return String.format("%s:%s:p:%s:q:%s:t:%s:taxOn:%s:tax:%s:autoDiscOn:%s:disc:%s",
                super.toString(), name, getPrice(), quantity, total,
                !isTaxesDisabled, additionalTaxes, !isDiscountsAutomationDisabled, discount)
                + sendToKitchenStr;
    }

    private int getCharLimit(int paperWidthChars, int priceAndQuantityDelimLength) {
        return paperWidthChars - Money.formatCurrency(getVisibleTotal()).length() - formatQuantity().length() - priceAndQuantityDelimLength;
    }

    public String toString(int paperWidthChars) {
        String totalStr = Money.formatCurrency(getVisibleTotal());

        if (paperWidthChars == 0) {
            return String.format("%s x %s %s ", this.formatQuantity(), name, total);
        }

        String itemName = this.name;
        String delim = " x ";
        int charLimit = getCharLimit(paperWidthChars, 4);
        if (charLimit < 3) {
            // Fall back to a single-space delimiter when little room is left for the name
            charLimit = getCharLimit(paperWidthChars, 2);
            delim = " ";
        }
        if (!TextUtils.isEmpty(itemName) && itemName.length() > charLimit) {
            itemName = itemName.substring(0, charLimit > 1 ? charLimit - 1 : 1);
        }
        while (itemName.length() < charLimit) {
            itemName += " ";
        }
        itemName = Character.toUpperCase(itemName.charAt(0)) + itemName.substring(1);
        return String.format("%s%s%s %s ", this.formatQuantity(), delim, itemName, totalStr);
    }

    @Override
    public Map<String, Object> toMapRepresentation() {
        if (mParsedCustomAttributes != null) {
            this.customAttributes = mParsedCustomAttributes.toJson();
        }
        Map<String, Object> map = super.toMapRepresentation();

        DBGiftCard giftCard = getGiftCard();
        if (giftCard != null) {
            map.put("giftCard", giftCard.toMapRepresentation());
        }

        DBMembershipActivation membershipActivation = getMembershipActivation();
        if (membershipActivation != null) {
            map.put("membershipActivation", membershipActivation.toMapRepresentation());
        }

        List<Map<String, Object>> menuModifiers = new ArrayList<>();
        for (DBOrderItemMenuModifier orderModifier : getMenuModifiers()) {
            menuModifiers.add(orderModifier.toMapRepresentation());
        }
        map.put("menuModifiers", menuModifiers);

        List<Map<String, Object>> orderDiscounts = new ArrayList<>();
        for (DBOrderDiscount orderDiscount : getOrderDiscounts(null)) {
            orderDiscounts.add(orderDiscount.toMapRepresentation());
        }
        map.put("orderDiscounts", orderDiscounts);

        DBSentToKitchen sentToKitchen = DBSentToKitchen.findMostRecentForOrderItem(this);
        if (sentToKitchen != null) {
            map.put("sentToKitchenInfo", sentToKitchen.toMapRepresentation());
        }

        List<Map<String, Object>> voidReports = new ArrayList<>();
        List<DBVoidReport> dbVoidReports = DBVoidReport.getAllWithEntityMobileId(1, mobileId);
        for (DBVoidReport voidReport : dbVoidReports) {
            voidReports.add(voidReport.toMapRepresentation());
        }
        map.put("voidReports", voidReports);

        List<Map<String, Object>> signedWaivers = new ArrayList<>();
        for (DBSignedWaiver signedWaiver : DBSignedWaiver.getForOrderItem(this, true)) {
            signedWaivers.add(signedWaiver.toMapRepresentation());
        }
        map.put("signedWaivers", signedWaivers);

        DBRefundDetails refundDetails = getRefundDetails();
        if (refundDetails != null) {
            map.put("refundDetails", refundDetails.toMapRepresentation());
        }

        return map;
    }

    @Override
    public DBOrderItem clone() {
        DBOrderItem cloned = null;
        try {
            cloned = (DBOrderItem) super.clone();

            if (mParsedCustomAttributes != null) {
                cloned.mParsedCustomAttributes = mParsedCustomAttributes.clone();
            }
            if (mMenuModifiers != null) {
                cloned.mMenuModifiers = new ArrayList<>();
                for (DBOrderItemMenuModifier orderModifier : mMenuModifiers) {
                    cloned.mMenuModifiers.add(orderModifier.clone());
                }
            }
            cloned.resetModifierCaches();
        } catch (CloneNotSupportedException e) {}
        return cloned;
    }

    public DBOrderItem clone(boolean resetMobileIds) {
        DBOrderItem cloned = clone();
        if (cloned != null && resetMobileIds) {
            cloned.generateIdentifiers();
        }
        return cloned;
    }

    public void performItemSplit(double firstQuantity, double secondQuantity) {
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        try {
            quantity = firstQuantity;
            recalculateTotal(true);
            saveWithRelations();

            DBOrderItem itemCopy = order.duplicateOrderItem(this);
            itemCopy.setSalesPerson(getSalesPerson());
            itemCopy.quantity = secondQuantity;
            itemCopy.recalculateTotal(true);
            onItemChanged();
            order.onOrderChanged();

            BroadcastManager.sendBroadcast(new Intent("SPLIT_ITEM_COMPLETED"));
        } catch (Exception e) {
            ICAlertDialog.error(e.getMessage());
        }
    }

    public boolean isEligibleForAutoSave() {
        DBProductService productService = getProductService();
        if (productService == null) {
            return false;
        }
        return !isMembership && !getItemSource().isSystem() && !productService.isMiscellaneous()
                && !TextUtils.isEmpty(sku) && !sku.equals("000") && !sku.equals("001") && !sku.equals("002");
    }

    public boolean isEligibleForTips() {
        if (isGiftCard()) {
            return false;
        }
        if (isRefund()) {
            return false;
        }
        if (isPrepaidPackage() && !isPrepaidPackageRedemption()) {
            return false;
        }

        DBProductService productService = getProductService();
        if (productService == null) {
            return false;
        }

        DBTipSettings tipSettings = DBTipSettings.currentTipSettings();

        if (tipSettings.customizedPerItem(isService)) {
            return productService.isEligibleForTips;
        }

        return tipSettings.enabledForItem(isService);
    }

    public boolean hasEztProCheckIns() {
        OrderItemCustomAttributes attributes = getCustomAttributes();
        return attributes != null && attributes.ezTeeProCheckIns != null;
    }

    public void saveSignedWaiverAttributesIfNeeded() {
        if (waiverCompleted()) {
            getCustomAttributes().waiverSigned = true;
        }
    }

    public boolean isProduct() {
        return !isService && !isGiftCard() && !isMembership
                && kitProductItemId == null && !getItemSource().isSystem();
    }

    public boolean isSalesPersonRequired(DBCompany company) {
        if (company == null || !company.isSalesPersonRequired) {
            return false;
        }
        DBCompany.SalesPersonRequiredFor salesPersonRequiredFor = DBCompany.SalesPersonRequiredFor.fromId(company.salesPersonRequiredForId);
        return (salesPersonRequiredFor == DBCompany.SalesPersonRequiredFor.ProductAndServices)
                || (salesPersonRequiredFor == DBCompany.SalesPersonRequiredFor.ServicesOnly && isService)
                || (salesPersonRequiredFor == DBCompany.SalesPersonRequiredFor.ProductsOnly && this.isProduct());
    }

    public boolean isAstroProduct() {
        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return false;
        }
        String astroBarcode = company.getAstroConfiguration().getMatchingFieldValue(this.getMatchingSku(), this.getMatchingProductCode());
        return !TextUtils.isEmpty(astroBarcode) && DBCompany.AstroConfiguration.isAstroProduct(astroBarcode);
    }

    // Restaurant-related classes

    public static class RestaurantOrderItem {
        public static final int SHARED_GROUP_NUMBER = 0;

        @Retention(RetentionPolicy.SOURCE)
        private @interface ItemType {
        }

        public static final int ITEM = 0;
        public static final int SECTION = 1;
        public static final int DISCOUNT = 2;

        public int groupNumber;
        public Object item;

        public @ItemType int itemType;
        private String name;

        public RestaurantOrderItem(Object anObject, @ItemType int anItemType) {
            itemType = anItemType;
            item = anObject;
        }

        public RestaurantOrderItem(int aGroupNumber, DBCustomer aCustomer) {
            itemType = SECTION;
            groupNumber = aGroupNumber;
            item = aCustomer;
        }

        public RestaurantOrderItem(int aGroupNumber, DBOrderItem anOrderItem) {
            itemType = ITEM;
            groupNumber = aGroupNumber;
            item = anOrderItem;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            if (this.name != null) {
                return this.name;
            } else if (itemType == ITEM) {
                return ((DBOrderItem) item).name;
            } else {
                DBCustomer customer = (DBCustomer) item;
                if (!DBCustomer.isValidCustomer(customer)) {
                    if (DBCompany.getCurrentBusinessType() == DBCompany.BusinessType.FullServiceRestaurant) {
                        return groupNumber == 0
                                ? LocaleHelper.CUSTOMER_SHARED
                                : String.format(Locale.US, "%s #%d", LocaleHelper.CUSTOMER_GUEST, groupNumber);
                    } else {
                        return LocaleHelper.CUSTOMER_PLACEHOLDER;
                    }
                } else {
                    return customer.getFullName();
                }
            }
        }

        @Override
        public String toString() {
            return getName();
        }

        @Override
        public int hashCode() {
            return itemType == SECTION ? groupNumber : item.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RestaurantOrderItem)) {
                return false;
            }
            return this.hashCode() == o.hashCode();
        }
    }

    public static class OrderItemCustomAttributes implements Cloneable {
        @SerializedName("tscgi")
        public List<TeeSheetCustomer> teeSheetCustomersInfo;
        @SerializedName("eztci")
        public List<EZLinksSyncManager.EZTeeProCheckIn> ezTeeProCheckIns;
        @SerializedName("gcc")
        public String giftCardCode;
        @SerializedName("wade")
        public boolean waiverDeclined;
        @SerializedName("wasi")
        public boolean waiverSigned;
        @SerializedName("units")
        public Integer units;
        @SerializedName("sd")
        public double serviceDiscount;
        @SerializedName("ecp")
        public boolean employeeCommissionProcessed;
        @SerializedName("aiid")
        public String astroItemId;
        @SerializedName("apps")
        public String astroProgramProgress;
        @SerializedName("deid")
        public List<String> discountExternalIds;
        @SerializedName("arid")
        public String astroRewardId;
        @SerializedName("afr")
        public boolean astroFreeItem;
        @SerializedName("apo")
        public Map<String, Integer> astroPreparedOffers;
        @SerializedName("aeo")
        public Map<String, Integer> astroRedeemedOffers;
        @SerializedName("cb")
        public String categoryBreadcrumbs;
        @SerializedName("st")
        public boolean splitTips;
        @SerializedName("notes")
        public String notes;
        @SerializedName("sc")
        public HashMap<Integer, Integer> splitCommission;
        @SerializedName("tare")
        public Double tare;
        @SerializedName("vn")
        public String vendorName;
        @SerializedName("adId")
        public String adId;
        @SerializedName("ipp")
        public boolean isPrepaidPackage;
        @SerializedName("weightPrecision")
        public Integer weightPrecision;
        @SerializedName("mId")
        public String membershipId;
        @SerializedName("mt")
        public Integer membershipTerm;
        @SerializedName("isd")
        public boolean isStoredDiscount;
        @SerializedName("serialNumber")
        public String serialNumber;
        @SerializedName("imr")
        public boolean isMembershipRefund;
        @SerializedName("rq")
        public double refundedQuantity;
        @SerializedName("containsAttributeCombination")
        public boolean containsAttributeCombination;
        @SerializedName("soa")
        public boolean stockOperationApplied;
        @SerializedName("receiptText")
        public String receiptText;

        public static OrderItemCustomAttributes fromJson(String json) {
            return TextUtils.isEmpty(json)
                    ? new OrderItemCustomAttributes()
                    : JsonParser.fromJson(json, OrderItemCustomAttributes.class);
        }

        public String toJson() {
            return JsonParser.toJson(this);
        }

        @Override
        public OrderItemCustomAttributes clone() {
            OrderItemCustomAttributes cloned = null;
            try {
                cloned = (OrderItemCustomAttributes) super.clone();

                if (teeSheetCustomersInfo != null) {
                    cloned.teeSheetCustomersInfo = new ArrayList<>();
                    for (TeeSheetCustomer c : teeSheetCustomersInfo) {
                        cloned.teeSheetCustomersInfo.add(c.clone());
                    }
                }
            } catch (CloneNotSupportedException e) {}
            return cloned;
        }
    }

    public static class ItemQrCodeInfo {
        @SerializedName("c")
        private String code;

        @SerializedName("qv")
        private String quantityValue;

        public String getCode() {
            return code;
        }

        public int getQuantityValue() {
            try {
                return Integer.parseInt(quantityValue);
            } catch (NumberFormatException e) {
                return Integer.MIN_VALUE;
            }
        }

        public boolean hasQuantityValue() {
            return getQuantityValue() != Integer.MIN_VALUE;
        }

        @Override
        public String toString() {
            return "ItemQrCodeInfo{" +
                    "qrCodeCode='" + getCode() + '\'' +
                    ", qrCodeQuantityValue='" + getQuantityValue() + '\'' +
                    '}';
        }

        public static ItemQrCodeInfo fromJson(String json) {
            ItemQrCodeInfo qrCodeInfo = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    qrCodeInfo = JsonParser.fromJson(json, ItemQrCodeInfo.class);
                } catch (Exception e) {
                    LogManager.log(e, "ItemQrCodeInfo deserialization failed");
                }
            }
            return qrCodeInfo == null ? new ItemQrCodeInfo() : qrCodeInfo;
        }

        public String toJson() {
            return JsonParser.toJson(this);
        }
    }

    public interface ItemTaxProvider {
        Long getId();
        Double getTax();
    }

    public enum StockQuantityAlertMode {
        DISABLED(0, R.string.qoh_warning_disabled),
        ALL(1, R.string.qoh_warning_cart_and_popup),
        CART_ONLY(2, R.string.qoh_warning_cart_only),
        POPUP_ONLY(3, R.string.qoh_warning_popup_only);

        private final int id;
        private final int titleResId;

        StockQuantityAlertMode(int id, int titleResId) {
            this.id = id;
            this.titleResId = titleResId;
        }

        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(titleResId);
        }

        public boolean isEnabled() {
            return getMode() != DISABLED;
        }

        public boolean isPopupSupported() {
            return this == ALL || this == POPUP_ONLY;
        }

        public boolean isCartSupported() {
            return this == ALL || this == CART_ONLY;
        }

        public static final String STOCK_QUANTITY_ALERT_MODE = "STOCK_QUANTITY_ALERT_MODE";
        public static final String STOCK_QUANTITY_ALERT_THRESHOLD = "STOCK_QUANTITY_ALERT_THRESHOLD";

        public static final int DEFAULT_THRESHOLD = 1;

        public static List<StockQuantityAlertMode> getAll() {
            return Arrays.asList(StockQuantityAlertMode.values());
        }

        public static StockQuantityAlertMode fromId(Integer id) {
            if (id == null) {
                return DISABLED;
            }

            for (StockQuantityAlertMode mode : StockQuantityAlertMode.values()) {
                if (mode.getId() == id) {
                    return mode;
                }
            }
            return DISABLED;
        }

        public static void setMode(StockQuantityAlertMode mode) {
            Settings.putInt(STOCK_QUANTITY_ALERT_MODE, mode.getId());
        }

        public static StockQuantityAlertMode getMode() {
            return fromId(Settings.getInt(STOCK_QUANTITY_ALERT_MODE, DISABLED.getId()));
        }

        public static void setThreshold(int stockQuantityThreshold) {
            Settings.putInt(STOCK_QUANTITY_ALERT_THRESHOLD, stockQuantityThreshold);
        }

        public static int getThreshold() {
            return Settings.getInt(STOCK_QUANTITY_ALERT_THRESHOLD, DEFAULT_THRESHOLD);
        }

        public static void migrateMode() {
            boolean legacyEnableStockQuantityAlert = Settings.getBool("ENABLE_STOCK_QUANTITY_ALERT", false);
            if (legacyEnableStockQuantityAlert) {
                setMode(StockQuantityAlertMode.ALL);
            }
        }
    }
}
