package com.velmeren.DB.Models;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order line stored through ActiveAndroid. Related rows are loaded lazily into the private
 * fields below, and each cache stays until its reload method or setter resets it, so rows changed
 * elsewhere are not seen until then.
 */
@Table(name = "DBOrderItem", id = "_id")
public class DBOrderItem extends OrderChildObject implements Cloneable, Serializable {

    @Column
    public Integer productId;

    @Column
    public String sku;

    @Column
    public String name;

    @Column
    public double discount;

    @Column
    public String additionalTaxes;

    /**
     * Not annotated as a column, so it is not stored with the row.
     */
    public int itemType;

    @Column
    public String customAttributes;

    @Column
    public Integer giftCardId;

    @Column
    public Long giftCardMobileId;

    @Column
    public String externalTransactionData;

    @Column
    public boolean isService;

    @Column
    public Integer kitProductItemId;

    @Column
    public double maxReturnQuantity = 0;

    /**
     * These fields have no column annotation, so the caches and change flags last only as long as
     * this instance.
     */
    private DBGiftCard mGiftCard;
    private DBMembershipActivation mMembershipActivation;
    private List<DBSignedWaiver> mSignedWaiversCache;
    private OrderItemCustomAttributes mParsedCustomAttributes;
    private HashMap<String, String> mAmountByTaxMap;
    private DBProductAttributesMap mMatrixCombination;
    private DBProductService mProductService;
    private DBProductService mKitProductItem;
    private DBRefundDetails mRefundDetails;
    private HashMap<Integer, ArrayList<DBOrderItem>> mSelectedMealItemsCache;
    private List<DBOrderDiscount> mOrderDiscounts;
    private boolean mIsDiscountsCleared = false;
    private boolean mIsItemChanged = false;
    private boolean mIsDiscountChanged = false;
    private boolean mIsDiscountAmountChanged = false;
    private boolean mIsTaxExempt = false;

    /**
     * Call this before or after each edit of the line. The assertion covers an item whose order is
     * finalized or closed to changes. Any edit also drops the order's Punchh discounts.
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
        mIsDiscountChanged = true;
    }

    public boolean isDiscountChanged() {
        return mIsDiscountChanged;
    }

    public void onDiscountAmountChanged() {
        mIsDiscountAmountChanged = true;
    }

    public boolean isDiscountAmountChanged() {
        return mIsDiscountAmountChanged;
    }

    public List<DBCustomerSale> getCustomerSales() {

        // Related rows may point at the item by mobile id or by server id. The server-id branch is
        // added only once the item has one, so an unsynced item matches by mobile id alone.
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

    /**
     * Only the first booking counts. Without one, the booking is found through the first add-on's
     * bookingId, and the result is null if that id is not valid.
     */
    public DBBooking getBooking() {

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

    /**
     * includeDeleted only matters on the load that fills the cache. Later calls return the cached
     * list whatever flag is passed, until reloadSignedWaivers. Food businesses always get an empty
     * list, which replaces the cache.
     */
    public List<DBSignedWaiver> getSignedWaivers(boolean includeDeleted) {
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
        List<DBSignedWaiver> signedWaivers = getSignedWaivers();
        // Signatures count only while active terms exist. With no active terms this is false even
        // if waivers were signed.
        return waiverRequired() && !signedWaivers.isEmpty();
    }

    public boolean waiverRequired() {
        DBWaiver waiver = getWaiver();
        DBWaiverTerms terms = waiver == null ? null : waiver.getActiveTerms();
        return !isRefund() && terms != null;
    }

    public void resetSignedWaivers() {

        // The list is taken before the cache is cleared, so the next read reloads from the
        // database. Only saved waivers are soft-deleted; unsaved ones are dropped with the cache.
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
        if (mParsedCustomAttributes == null) {
            mParsedCustomAttributes = OrderItemCustomAttributes.fromJson(customAttributes);
        }
        return mParsedCustomAttributes;
    }

    public void reloadCustomAttributes() {
        mParsedCustomAttributes = null;
    }

    public DBProductAttributesMap getMatrixCombination() {
        if (getCustomAttributes().containsAttributeCombination) {
            if (mMatrixCombination == null) {
                // Cached while the attributes flag combination use. If the flag turns off, null is
                // returned but the cached value is kept.
                mMatrixCombination = DBProductAttributesMap.getMatrixCombination(productId, sku, !isReturn());
            }
            return mMatrixCombination;
        }

        return null;
    }

    public Double getStock() {

        Double stock = null;

        // Combination stock wins, then product stock, and 0 when neither is known.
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
        mOrderDiscounts = orderDiscounts;
    }

    public void reloadOrderDiscounts() {
        mOrderDiscounts = null;
    }

    /**
     * The full list is queried once and cached, deleted rows included. Without a type, the cached
     * list itself is ordered and returned, so callers that add to it or remove from it change the
     * cache.
     */
    public List<DBOrderDiscount> getOrderDiscounts(final DBOrderDiscount.AssignmentType assignmentType) {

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
                    // An item with a null assignmentType never matches a type filter.
                    return Integer.valueOf(assignmentType.getId()).equals(item.assignmentType);
                }
            });
        } else {
            // order by applyOrder
            ListHelper.orderBy(mOrderDiscounts, new ListHelper.ItemCompareDelegate<DBOrderDiscount>() {
                @Override
                public Integer compare(final DBOrderDiscount x, final DBOrderDiscount y) {

                    // A null applyOrder on the left compares equal to anything, and a null on the
                    // right counts as 0. For example, 2 against null gives a positive result.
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

        List<DBOrderDiscount> orderDiscounts = getOrderDiscounts(null);
        List<DBOrderDiscount> activeDiscounts = getActiveOrderDiscounts(assignmentType);

        // Every active discount is marked deleted. Only the unsaved ones leave the list; saved
        // ones stay flagged in it.
        for (DBOrderDiscount orderDiscount : activeDiscounts) {
            orderDiscount.markAsDeleted();
            if (!orderDiscount.isSaved()) {
                orderDiscounts.remove(orderDiscount);
            }
        }

        // Change flags are raised only if something was active, but the cleared flag below is set
        // even when nothing was.
        if (activeDiscounts.size() > 0) {
            onDiscountChanged();
            onDiscountAmountChanged();
        }

        setOrderDiscounts(orderDiscounts);

        mIsDiscountsCleared = true;
    }

    public List<DBDiscount> getAppliedDiscounts() {
        return ListHelper.select(getActiveOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToItem),
                new ListHelper.ItemDelegate<DBOrderDiscount, DBDiscount>() {
            @Override
            public DBDiscount getItem(DBOrderDiscount orderDiscount) {
                return orderDiscount.getDiscount();
            }
        });
    }

    public List<DBOrderDiscount> getActiveOrderDiscounts(final DBOrderDiscount.AssignmentType assignmentType) {
        List<DBOrderDiscount> orderDiscounts = getOrderDiscounts(assignmentType);

        return ListHelper.filter(orderDiscounts, new ListHelper.ItemDelegate<DBOrderDiscount, Boolean>() {
            @Override
            public Boolean getItem(DBOrderDiscount item) {
                return !item.isDeleted;
            }
        });
    }

    public DBOrderDiscount getServiceOrderDiscount() {

        List<DBOrderDiscount> automatedDiscounts = getOrderDiscounts(
                DBOrderDiscount.AssignmentType.AssignedAutomatically);

        // A service fee is an automatic discount with no discountId and code "_ServiceFee_".
        // getAutomatedOrderDiscount uses the opposite test, so the two never return the same row.
        return ListHelper.firstOrDefault(automatedDiscounts, new ListHelper.ItemDelegate<DBOrderDiscount, Boolean>() {
            @Override
            public Boolean getItem(DBOrderDiscount item) {
                return item.discountId == null
                        && "_ServiceFee_".equals(item.code);
            }
        });
    }

    public DBOrderDiscount getAutomatedOrderDiscount() {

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

    /**
     * The existing automatic discount may already be flagged deleted, because getOrderDiscounts
     * keeps deleted rows. It is updated in place rather than replaced. A null argument removes it.
     */
    public void setAutomatedOrderDiscount(DBOrderDiscount newDiscount) {

        List<DBOrderDiscount> orderDiscounts = getOrderDiscounts(null);
        DBOrderDiscount existingDiscount = getAutomatedOrderDiscount();

        boolean isChanged = (existingDiscount != null && !existingDiscount.isDeleted && newDiscount == null)
                | (existingDiscount == null || existingDiscount.isDeleted) && newDiscount != null;

        // Each later check also passes once isChanged is set, so a type or id change raises the
        // amount flag as well. existingDiscount.amountType must be non-null here.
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

        // Amounts are compared exactly as doubles.
        if (isChanged || existingDiscount != null && newDiscount != null
                && (existingDiscount.amount != newDiscount.amount
                    || existingDiscount.reservedAmount != newDiscount.reservedAmount)) {
            onDiscountAmountChanged();
            isChanged = true;
        }

        if (isChanged) {
            if (existingDiscount != null) {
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
                    existingDiscount.markAsDeleted();
                    if (!existingDiscount.isSaved()) {
                        orderDiscounts.remove(existingDiscount);
                        setOrderDiscounts(orderDiscounts);
                    }
                }
            } else {
                // This branch is reached only when isChanged is true with no existing discount,
                // which needs a non-null newDiscount.
                orderDiscounts.add(newDiscount);
                setOrderDiscounts(orderDiscounts);
            }
        }

        // Marked as applied even when nothing changed.
        setAutomatedDiscountApplied(true);
    }

    public void setExternalTransactionData(String externalTransactionData) {
        this.externalTransactionData = externalTransactionData;
    }

    public boolean isGiftCard() {
        return giftCardId != null
                || giftCardMobileId != null
                || (getProductService() != null && getProductService().isGiftCard);
    }

    public boolean isPrepaidAccount() {
        return isGiftCard() && DBGiftCard.isPrepaidAccount(getGiftCard());
    }

    public DBGiftCard getGiftCard() {

        // Lookup order: cached card, then mobile id, then server id, then the card JSON inside
        // externalTransactionData. A failed lookup leaves the cache null, so the next call tries
        // again.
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
                    // setGiftCard also rewrites both id fields from the card that was found.
                    setGiftCard(new DBGiftCard(existingCard));
                } else if (!TextUtils.isEmpty(externalTransactionData)) {
                    //try to extract gift card data from external transaction data
                    try {
                        JSONObject jsonAttributes = new JSONObject(externalTransactionData);
                        String jsonStringCard = jsonAttributes.getString(WebPaymentTask.NODE_TRANSACTION_DATA);

                        if (!TextUtils.isEmpty(jsonStringCard)) {
                            JSONObject jsonCard = new JSONObject(jsonStringCard);
                            DBGiftCard card = new DBGiftCard();
                            card.mapPropertyValuesFromJSON(jsonCard);
                            // A card rebuilt from transaction data is treated as already processed
                            // and validated.
                            card.isProcessed = true;
                            card.isValidated = true;
                            setGiftCard(card);
                        }
                    } catch (Exception e) {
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
        mRefundDetails = refundDetails;
        // A null argument throws here. The details are tied to this item's mobile ids.
        mRefundDetails.orderMobileId = orderMobileId;
        mRefundDetails.orderItemMobileId = mobileId;
    }

    public boolean refundDetailsRequired() {

        final DBProductService productService = getProductService();

        // Only refunds of non-service, non-gift-card products without a positive rmptProductTypeId
        // need details, and only under ReturnDisposition when none are live.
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
        if (mAmountByTaxMap == null) {
            // Null or unparsable JSON gives a fresh empty map that is not cached, so anything put
            // into it is not kept.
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
                // Values are kept as strings; a non-string value is stored in its string form.
                String amount = jsonObject.optString(key);
                mAmountByTaxMap.put(key, amount);
            }

        }

        return mAmountByTaxMap;
    }

    private String serializeTaxesToJSON() {
        if (mAmountByTaxMap == null) {
            mAmountByTaxMap = new HashMap<>();
        }

        return new JSONObject(mAmountByTaxMap).toString();
    }

    public void combineAmountTaxMap(Map<String, String> other) {
        Map<String, String> taxMap = getAmountByTaxMap();
        // On a shared key, numeric strings are added. For example, existing "1.5" plus incoming
        // "2.25" gives "3.75". If either value is not a number, the existing value is kept.
        other.forEach((s, s2) -> taxMap.merge(s, s2, (s1, s3) -> {

            try {
                double value1 = Double.parseDouble(s3);
                double value2 = Double.parseDouble(s1);

                return String.valueOf(value1 + value2);
            } catch (NumberFormatException e) {
                return s1;
            }

        }));
    }

    public DBProductService getProductService() {
        // A null result is queried again on the next call. A cached product is not refreshed when
        // productId changes.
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
}
