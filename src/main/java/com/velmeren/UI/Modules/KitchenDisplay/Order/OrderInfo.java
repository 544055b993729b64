/*
 * Builds the kitchen-display view of one sales order and moves it between the point of sale, other
 * display devices and the local database. The DBOrder constructors filter the order's items
 * through a display device's categories, order sources and order types, and derive the
 * description, reference, order-type summary and summary tags; toJson turns the result into a JSON
 * message. The JSON constructor is the receiving side: it replaces the stored DBKitchenOrderItem
 * and DBKitchenProductionItem rows for the order, subtracting quantities already completed, so
 * later item lookups read from the database. save and fromOrder round-trip the header through a
 * DBOrder row, with the display fields packed into customAttributes. complete and completeItem
 * mark rows done inside transactions, and item lists are loaded lazily, grouped, sorted by the
 * device's sort option and optionally expanded with bundle headers.
 */
package com.velmeren.UI.Modules.KitchenDisplay.Order;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBKitchenDisplay;
import com.velmeren.DB.Models.DBKitchenDisplayDevice;
import com.velmeren.DB.Models.DBKitchenOrderItem;
import com.velmeren.DB.Models.DBKitchenProductionItem;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBProductionItem;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBOrderItemMenuModifier;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.NameFormatter;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances built from a DBOrder hold the kitchen and production rows in memory. Instances built
 * from JSON leave those lists null and read their items back from the database.
 */
public class OrderInfo implements Serializable {
    public static final String EXPEDITOR_DISPLAY_ORDER_INFO_DID_ARRIVE = "EXPEDITOR_DISPLAY_ORDER_INFO_DID_ARRIVE";
    public static final String KITCHEN_DISPLAY_ORDER_INFO_DID_ARRIVE = "KITCHEN_DISPLAY_ORDER_INFO_DID_ARRIVE";
    public static final String KITCHEN_DISPLAY_ORDER_INFO_KEY = "KITCHEN_DISPLAY_ORDER_INFO_KEY";
    /**
     * These key values are shared by toJson, the JSON constructor, save's customAttributes and
     * fromOrder. Changing one stops JSON and attributes written with the old value from being
     * read.
     */
    private static final String ORDER_DATE_KEY = "ORDER_DATE_KEY";
    private static final String ORDER_ID_KEY = "ORDER_ID_KEY";
    private static final String ORDER_REFERENCE_KEY = "ORDER_REFERENCE_KEY";
    private static final String KITCHEN_ORDER_ITEMS_KEY = "KITCHEN_ORDER_ITEMS_KEY";
    private static final String PRODUCTION_ITEMS_KEY = "PRODUCTION_ITEMS_KEY";
    private static final String DEVICE_NAME_KEY = "DEVICE_NAME_KEY";
    private static final String DESCRIPTION_KEY = "DESCRIPTION_KEY";
    private static final String ORDER_SOURCE_KEY = "ORDER_SOURCE_KEY";
    private static final String ITEMS_GROUPING_KEY = "ITEMS_GROUPING_KEY";
    private static final String BUNDLE_NAME_KEY = "BUNDLE_NAME_KEY";
    private static final String FORCE_UPDATE_KEY = "FORCE_UPDATE_KEY";
    private static final String QUEUE_POSITION_KEY = "QUEUE_POSITION_KEY";
    private static final String ORDER_VOIDED_KEY = "ORDER_VOIDED_KEY";
    /**
     * Carries mIsReadyForPreparation under this wire value. fromOrder fills it from the order's
     * isOnHold column, which is where save stores the flag.
     */
    private static final String ORDER_READY_FOR_PREP_KEY = "ORDER_ONHOLD_KEY";
    private static final String ORDER_TYPE_KEY = "ORDER_TYPE_KEY";
    private static final String SUMMARY_TAGS_KEY = "SUMMARY_TAGS_KEY";

    /**
     * One pattern for all order dates: toJson, save and fromOrder format with it, and the JSON
     * constructor parses with it.
     */
    private static SimpleDateFormat sReceiptDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * getOrderElapsedTime treats any date before this cutoff as invalid and replaces it with the
     * current time.
     */
    private static long JANUARY_1_2018 = 1514764800000L;// January 1, 2018

    /**
     * Seconds after the order date beyond which canBeBumped allows bumping an order that is
     * neither ready nor voided.
     */
    private static int ORDER_ELAPSE_THRESHOLD_IN_SECONDS = 180;

    private String mOrderId;
    private String mOrderType;
    private Integer mOrderSourceId;
    private String mDeviceName;
    private String mOrderReference;
    private String mDescription;
    private Date mDate;
    /**
     * Lazily filled cache of grouped items. It stays null until the first getItemsInfo or
     * setItemsInfo call, and areAllItemsCompleted reads it directly without loading anything.
     */
    private List<ItemInfo> mItemsInfo;
    /**
     * Optional suffix that getOrderReferenceWithGroupLabel appends to the reference.
     */
    public String groupLabel;
    private boolean mForcedUpdate = false;
    private boolean mItemsGrouping = true;
    private boolean mBundleNameEnabled = false;
    private boolean mDisplayedInTopQueue = true;
    private boolean mIsVoided = false;
    private boolean mIsReadyForPreparation = false;
    public ArrayList<ArrayList<ItemInfo>> groupedItems;
    /**
     * When set, areAllItemsCompleted checks that order's cached items instead of this one's.
     */
    public OrderInfo groupOrderInfo;
    /**
     * Only the DBOrder constructors set this list; toJson writes these rows only when it is
     * non-null.
     */
    private List<DBKitchenOrderItem> mKitchenOrderItems;
    private List<DBKitchenProductionItem> mKitchenProductionItems;
    private List<String> mSummaryTags;

    public boolean isScheduledToBeCompleted = false;

    /**
     * Reads the current display device's sort option on every comparison, so a settings change
     * takes effect at the next sort.
     */
    private static Comparator<ItemInfo> sItemInfoComparator = new Comparator<ItemInfo>() {
        @Override
        public int compare(ItemInfo lhs, ItemInfo rhs) {
            int comparison = 0;

            DBKitchenDisplayDevice.SortOption sortOption = DBKitchenDisplayDevice.currentDisplayDevice().getSortOption();
            // Category sorting orders by the category's display order first, then by category id
            // so that categories sharing a display order stay apart.
            if (sortOption == DBKitchenDisplayDevice.SortOption.Category) {
                comparison = lhs.getCategoryDisplayOrder().compareTo(rhs.getCategoryDisplayOrder());
                if (comparison == 0) {
                    comparison = lhs.getCategoryId().compareTo(rhs.getCategoryId());
                }
            } else if (sortOption == DBKitchenDisplayDevice.SortOption.Name) {
                comparison = lhs.getProductName().compareTo(rhs.getProductName());
            }

            // Ties, and sort options other than Category and Name, fall back to creation time,
            // which gives a stable order across repeated sorts.
            if (comparison == 0) {
                comparison = lhs.getCreatedOn().compareTo(rhs.getCreatedOn());
            }

            return comparison;
        }
    };

    /**
     * Uses all of the order's items; the other constructor accepts a chosen subset.
     */
    public OrderInfo(DBOrder order, DBKitchenDisplayDevice displayDevice) throws IllegalStateException {
        this(order, order.getItems(), displayDevice);
    }

    /**
     * Sending side. Items that pass the device's filters become in-memory DBKitchenOrderItems, and
     * the header fields come from the order, the current device and global display settings.
     */
    public OrderInfo(DBOrder order, List<DBOrderItem> items, DBKitchenDisplayDevice displayDevice) throws IllegalStateException {
        List<DBCategory> displayCategories = displayDevice.getCategories();
        List<DBOrder.OrderSource.DisplayOrderSource> displayOrderSources = displayDevice.getDisplayOrderSources();
        List<DBOrderType> displayOrderTypes = displayDevice.getOrderTypes();

        boolean isValidOrderSource = true, isValidOrderType = true;

        // A null source or type list accepts everything. Otherwise the order must match one entry,
        // or no items are taken, although the header fields are still built.
        if (displayOrderSources != null &&
                !CollectionsKt.any(displayOrderSources, orderSource -> orderSource.hasOrderSource(DBOrder.OrderSource.fromId(order.orderSourceId)))) {
            isValidOrderSource = false;
        }

        if (displayOrderTypes != null &&
                !CollectionsKt.any(displayOrderTypes, orderType -> Objects.equals(order.orderTypeId, orderType.serverId))) {
            isValidOrderType = false;
        }

        mKitchenOrderItems = new ArrayList<>();
        List<DBOrderItem> printableItems = new ArrayList<>();

        // this code creates DBKitchenOrderItems based on DBOrderItem
        if (isValidOrderSource && isValidOrderType) {
            for (DBOrderItem orderItem : items) {
                // An item is kept when the device has no category list or lists the item's
                // category, and when the item reports itself printable to the kitchen.
                if (((displayCategories == null) || (displayCategories.contains(orderItem.getCategory()))) &&
                        orderItem.isPrintableToKitchen(true)) {
                    DBKitchenOrderItem kitchenOrderItem = new DBKitchenOrderItem(orderItem, displayDevice.summarySectionEnabled);
                    // An item whose processing has already ended is sent as completed.
                    kitchenOrderItem.isCompleted = orderItem.processingEndDate != null;
                    mKitchenOrderItems.add(kitchenOrderItem);
                    // printableItems mirrors mKitchenOrderItems as DBOrderItems, so
                    // computeSummaryTags sees the same filtered set.
                    printableItems.add(orderItem);
                }
            }
        }

        mKitchenOrderItems.isEmpty();

        String lineTitle;
        if (order.finalizedRegisterName != null) {
            lineTitle = order.finalizedRegisterName; //this field has a name of register right after order was finalized
        } else {
            lineTitle = ICDevice.getUserDefinedName(); //otherwise get it from the current device
        }

        // Guarantees a non-null string before the concatenations below.
        if (TextUtils.isEmpty(lineTitle)) {
            lineTitle = "";
        }


        DBCustomer customer = order.getCustomer();
        String customerName = null;

        // A valid customer gives first name and last initial. Otherwise only pickup or online
        // orders take the name from the shipping info, formatted the same way.
        if (DBCustomer.isValidCustomer(customer)) {
            customerName = customer.getFirstNameWithLastInitial();
        } else if (order.shippingDate != null || order.isOnline()) {
            customerName = NameFormatter.formatFirstNameWithLastInitial(order.getShippingInfo().firstName, order.getShippingInfo().lastName);
        }

        if (!TextUtils.isEmpty(customerName)) {
            lineTitle = lineTitle + "\n" + customerName;
        }

        // With a shipping date and no customer name, the result is the title, a newline, the
        // pick-up label, then " @ " and the time. With a customer name, the pick-up label is left
        // out.
        if (order.shippingDate != null) {
            mDescription = lineTitle + (TextUtils.isEmpty(customerName) ? "\n" + LocalizationManager.getString(R.string.pick_up) : "") + " @ " + LocalizationManager.formatDate(order.shippingDate, DateUtils.FORMAT_SHOW_TIME);
        } else {
            mDescription = lineTitle;
        }

        mOrderId = order.mobileId.toString();
        mOrderSourceId = order.orderSourceId;

        // A custom reference is shown with a "#" prefix; otherwise the order's display id is used.
        mOrderReference = !TextUtils.isEmpty(order.getOrderReference()) ? "#" + order.getOrderReference() : order.getDisplayOrderId();
        mDeviceName = ICDevice.getDebugName();
        // These three come from global display settings, not from the displayDevice argument.
        mItemsGrouping = DBKitchenDisplay.isItemGroupingEnabled();
        mBundleNameEnabled = DBKitchenDisplay.isBundleNameEnabled();
        mDisplayedInTopQueue = DBKitchenDisplay.getDisplayQueue() == DBKitchenDisplay.DisplayQueue.TopQueue;
        mIsVoided = order.isDeleted;
        // Ready means put on hold with a recorded hold date, already complete, or online.
        // getOrderElapsedTime and canBeBumped depend on this flag.
        mIsReadyForPreparation = (order.isOnHold && order.lastPutOnHoldDate != null) || order.isComplete() || order.isOnline();
        // Checked once, so production items are gathered only when any exist at all.
        boolean hasProductionItems = DBProductionItem.exists();
        mKitchenProductionItems = new ArrayList<>();

        // set kitchen order type with total quantity
        int totalQuantity = 0;
        // Each item's quantity is truncated by intValue before summing, so quantities 1.5 and 2
        // count as 3.
        for (DBKitchenOrderItem kitchenOrderItem : mKitchenOrderItems) {
            totalQuantity += kitchenOrderItem.getQuantity().intValue();
            // Voided orders send no production items.
            if (!order.isDeleted && hasProductionItems) {
                mKitchenProductionItems.addAll(kitchenOrderItem.getProductionItems());
            }
        }
        DBOrderType orderType = order.getOrderType();
        // Yields the type name, then the total quantity and the formatted order total in
        // parentheses, for example a type named Takeout with three units gives "Takeout (3 -
        // <formatted total>)". With no order type, the localized "none" label takes the name's
        // place.
        mOrderType = String.format("%s (%s - %s)",
                orderType != null ? orderType.orderTypeName : LocalizationManager.getString(R.string.none),
                totalQuantity, Money.formatCurrency(order.total)
        );

        // Summary tags stay null unless the section is enabled and has tags configured.
        if (displayDevice.summarySectionEnabled) {
            List<String> tags = displayDevice.getSummarySectionTags();
            if (tags != null  && !tags.isEmpty()) {
                this.mSummaryTags = computeSummaryTags(printableItems, tags);
            }
        }
    }

    /**
     * Collects, for each non-deleted item, its kitchen name when a product tag matches and each
     * matching modifier's upper-cased name repeated by modifier quantity, then repeats that list
     * by item quantity. For example, an item of quantity 2 whose product matches and whose
     * modifier of quantity 3 matches yields the kitchen name plus three modifier names, twice
     * over, for eight entries.
     */
    private static List<String> computeSummaryTags(List<DBOrderItem> items, List<String> tags) {
        HashSet<String> tagSet = new HashSet<>(tags);
        List<String> result = new ArrayList<>();
        for (DBOrderItem item : items) {
            if (item.isDeleted) {
                continue;
            }

            // The cast truncates fractional quantities, so a quantity below 1 contributes nothing.
            int qty = (int) item.quantity;

            List<String> summaryTagsPerItem = new ArrayList<>();

            DBProductService productService = item.getProductService();
            if (productService != null && !TextUtils.isEmpty(productService.tags)) {
                List<String> ptags = productService.getTags();
                // The break adds the kitchen name at most once per item, even when several of its
                // tags match.
                for (String t : ptags) {
                    if (item.getKitchenName() != null && tagSet.contains(t)) {
                        summaryTagsPerItem.add(item.getKitchenName());
                        break;
                    }
                }
            }

            for (DBOrderItemMenuModifier modifier : item.getMenuModifiers()) {
                if (modifier.isDeleted) {
                    continue;
                }

                // One query per modifier, to read its tags from the menu definition.
                DBMenuModifier dbMenuModifier = new Select().from(DBMenuModifier.class)
                        .where("id = ?", modifier.modifierId)
                        .executeSingle();

                // Modifiers missing from the menu, without tags, or without a positive quantity
                // add nothing.
                if (dbMenuModifier == null || TextUtils.isEmpty(dbMenuModifier.tags) || modifier.quantity == null || modifier.quantity <= 0) {
                    continue;
                }

                int modifierQuantity = modifier.quantity.intValue();

                List<String> mtags = dbMenuModifier.getTags();
                for (String t : mtags) {
                    if (modifier.modifierName != null && tagSet.contains(t)) {
                        // The break stops a second matching tag from adding the same modifier
                        // again.
                        summaryTagsPerItem.addAll(Collections.nCopies(modifierQuantity, modifier.modifierName.toUpperCase()));
                        break;
                    }
                }
            }

            // The per-item list is appended once per unit of the item.
            for (int index = 0; index < qty; index ++) {
                result.addAll(summaryTagsPerItem);
            }
        }

        // Returns null rather than an empty list, so the serializers treat the tags as absent.
        return result.isEmpty() ? null : result;
    }

    /**
     * Receiving side. Reads the header fields, then replaces this order's stored kitchen and
     * production rows with the arrived ones. Missing keys give empty strings, 0 for the order
     * source, and the listed defaults for the flags.
     */
    public OrderInfo(JSONObject jsonRepresentation) {
        mOrderId = jsonRepresentation.optString(ORDER_ID_KEY);
        mOrderType = jsonRepresentation.optString(ORDER_TYPE_KEY);
        mOrderSourceId = jsonRepresentation.optInt(ORDER_SOURCE_KEY);
        mDeviceName = jsonRepresentation.optString(DEVICE_NAME_KEY);
        mOrderReference = jsonRepresentation.optString(ORDER_REFERENCE_KEY);
        mDescription = jsonRepresentation.optString(DESCRIPTION_KEY);
        mItemsGrouping = jsonRepresentation.optBoolean(ITEMS_GROUPING_KEY, true);
        mBundleNameEnabled = jsonRepresentation.optBoolean(BUNDLE_NAME_KEY, false);
        mForcedUpdate = jsonRepresentation.optBoolean(FORCE_UPDATE_KEY, false);
        mDisplayedInTopQueue = jsonRepresentation.optBoolean(QUEUE_POSITION_KEY, true);
        mIsVoided = jsonRepresentation.optBoolean(ORDER_VOIDED_KEY, false);
        mIsReadyForPreparation = jsonRepresentation.optBoolean(ORDER_READY_FOR_PREP_KEY, false);
        // Clearing the cache makes the next getItemsInfo query the rows written below. These lists
        // stay null, so toJson on this instance writes no item arrays.
        mItemsInfo = null;
        mKitchenProductionItems = null;
        JSONArray summaryTags = jsonRepresentation.optJSONArray(SUMMARY_TAGS_KEY);
        if (summaryTags != null && summaryTags.length() > 0) {
            this.mSummaryTags = new ArrayList<>(summaryTags.length());
            for (int i = 0; i < summaryTags.length(); i++) {
                this.mSummaryTags.add(summaryTags.optString(i));
            }
        }

        JSONArray kitchenOrderItemsRepresentation = jsonRepresentation.optJSONArray(KITCHEN_ORDER_ITEMS_KEY);
        JSONArray kitchenProductionItemsRepresentation = jsonRepresentation.optJSONArray(PRODUCTION_ITEMS_KEY);
        if (kitchenOrderItemsRepresentation != null) {
            LogManager.log("Kitchen order #%s received %d items from device: %s", mOrderId, kitchenOrderItemsRepresentation.length(), mDeviceName);
            // Without a forced update, completed rows survive the delete so their quantities can
            // be subtracted below. A forced update deletes them too, so nothing is subtracted.
            From fromClause = new Delete()
                    .from(DBKitchenOrderItem.class)
                    .where("orderMobileId = ?", mOrderId);
            if (!mForcedUpdate) {
                fromClause.and("isCompleted = 0");
            }
            fromClause.execute();
            // Walks the array from its end. Each entry is handled on its own, and a failure is
            // logged without stopping the rest.
            for (int i = kitchenOrderItemsRepresentation.length() - 1; i >= 0; i--) {
                try {
                    DBKitchenOrderItem orderItem = new DBKitchenOrderItem();
                    orderItem.mapPropertyValuesFromJSON(kitchenOrderItemsRepresentation.getJSONObject(i));
                    // An item that arrives deleted removes every stored kitchen and production row
                    // of that order item, completed ones included.
                    if (orderItem.isDeleted) {
                        LogManager.log("Arrived item %s is already deleted, removing existing entities", orderItem);
                        new Delete()
                                .from(DBKitchenOrderItem.class)
                                .where("orderItemMobileId = ?", orderItem.orderItemMobileId)
                                .execute();
                        new Delete()
                                .from(DBKitchenProductionItem.class)
                                .where("orderItemMobileId = ?", orderItem.orderItemMobileId)
                                .execute();
                    } else {
                        // subtract the quantity that is already completed for this item
                        String completedQueryWhereClause = "isDeleted = 0 AND isCompleted = 1 AND orderMobileId = ? AND orderItemMobileId = ?";
                        List<DBKitchenOrderItem> completedItems = new Select().from(DBKitchenOrderItem.class)
                                .where(completedQueryWhereClause, String.valueOf(orderItem.orderMobileId), String.valueOf(orderItem.orderItemMobileId))
                                .execute();
                        Double completedQuantity = ListHelper.sumDouble(completedItems, new ListHelper.ItemDelegate<DBKitchenOrderItem, Double>() {
                            @Override
                            public Double getItem(DBKitchenOrderItem it_orderItem) {return it_orderItem.quantity;}});
                        // If 5 arrive and 3 are already completed, 2 are saved. If 3 arrive and 3
                        // are completed, the result is 0 and nothing is saved.
                        orderItem.quantity -= completedQuantity;
                        if (orderItem.quantity > 0) {
                            orderItem.saveWithoutRelations();
                        } else {
                            LogManager.log("Arrived item %s has no new qty, ignoring save", orderItem);
                        }
                    }
                } catch (Exception e) {
                    LogManager.log(e);
                }
            }
        }

        // Production items follow the same replace-and-subtract scheme, keyed by both production
        // item and order item.
        if (kitchenProductionItemsRepresentation != null) {
            LogManager.log("Production items arrived: %d", kitchenProductionItemsRepresentation.length());
            From fromClause = new Delete()
                    .from(DBKitchenProductionItem.class)
                    .where("orderMobileId = ?", mOrderId);
            if (!mForcedUpdate) {
                fromClause.and("isCompleted = 0");
            }
            fromClause.execute();
            for (int i = kitchenProductionItemsRepresentation.length() - 1; i >= 0; i--) {
                try{
                    DBKitchenProductionItem productionItem = new DBKitchenProductionItem();
                    productionItem.mapPropertyValuesFromJSON(kitchenProductionItemsRepresentation.getJSONObject(i));
                    // A production item that arrives deleted removes the stored rows matching both
                    // its production item and its order item.
                    if (productionItem.isDeleted) {
                        LogManager.log("Arrived production item %s is already deleted, removing existing entities", productionItem);
                        new Delete()
                                .from(DBKitchenProductionItem.class)
                                .where("productionItemId = ? AND orderItemMobileId = ?",
                                        String.valueOf(productionItem.productionItemId), String.valueOf(productionItem.orderItemMobileId))
                                .execute();
                    } else {
                        // subtract the quantity that is already completed for this production item
                        String completedQueryWhereClause = "isDeleted = 0 AND isCompleted = 1 AND orderMobileId = ? AND productionItemId = ? AND orderItemMobileId = ?";
                        List<DBKitchenProductionItem> completedItems = new Select().from(DBKitchenProductionItem.class)
                                .where(completedQueryWhereClause, String.valueOf(productionItem.orderMobileId), String.valueOf(productionItem.productionItemId), String.valueOf(productionItem.orderItemMobileId))
                                .execute();
                        Double completedQuantity = ListHelper.sumDouble(completedItems, new ListHelper.ItemDelegate<DBKitchenProductionItem, Double>() {
                            @Override
                            public Double getItem(DBKitchenProductionItem it_productionItem) {return it_productionItem.totalQuantity;}});
                        // totalQuantity is the amount compared here; for example, 4 arrived with 4
                        // completed is dropped.
                        productionItem.totalQuantity -= completedQuantity;
                        if (productionItem.totalQuantity > 0) {
                            productionItem.saveWithoutRelations();
                        } else {
                            LogManager.log("Arrived production item %s has no new qty, ignoring save", productionItem);
                        }
                    }
                } catch(Exception e) {
                    LogManager.log(e);
                }
            }
        }

        // A missing or unparsable date leaves mDate null, which getOrderElapsedTime later replaces
        // with the current time.
        try {
            if (jsonRepresentation.has(ORDER_DATE_KEY)) {
                mDate = sReceiptDateFormat.parse(jsonRepresentation.optString(ORDER_DATE_KEY));
            }
        } catch (Exception e) {
            LogManager.log("KDS > Failed to parse order date");
        }

        // Runs last so it sees the reference and type read from JSON.
        updateOrderTypeIfNeeded();
    }

    /**
     * Splits a reference of the form type, " - ", reference. "Takeout - 42" becomes reference
     * "42", and type "Takeout" only when no type was set. A reference without " - " is unchanged;
     * with more parts, only the second is kept.
     */
    private void updateOrderTypeIfNeeded() {
        if (!TextUtils.isEmpty(mOrderReference)) {
            String[] splitTitle = mOrderReference.split(" - ");
            if (splitTitle.length > 1) {
                if (TextUtils.isEmpty(mOrderType)) {
                    mOrderType = splitTitle[0];
                }
                mOrderReference = splitTitle[1];
            }
        }
    }

    public boolean isReadyForPreparation() {
        return mIsReadyForPreparation;
    }

    public boolean isVoided() {
        return mIsVoided;
    }

    public List<String> getSummaryTags() {
        return mSummaryTags;
    }

    public void setForcedUpdate(boolean forcedUpdate) {
        this.mForcedUpdate = forcedUpdate;
    }

    public boolean isItemsGrouping() {
        return mItemsGrouping;
    }

    public boolean isBundleNameEnabled() {
        return mBundleNameEnabled;
    }

    public boolean isDisplayedInTopQueue() {
        return mDisplayedInTopQueue;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Never returns null, unlike the field it reads.
     */
    public String getOrderType() {
        return !TextUtils.isEmpty(mOrderType) ? mOrderType : "";
    }

    /**
     * A source missing from the JSON was read as 0 and is passed on as 0.
     */
    public DBOrder.OrderSource getOrderSource() {
        return DBOrder.OrderSource.fromId(mOrderSourceId);
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        this.mDate = date;
    }

    /**
     * Reference "42" with label "A" gives "42 - A". An empty reference gives " - A", and no label
     * gives "42".
     */
    public String getOrderReferenceWithGroupLabel() {
        String groupSuffix = "";
        if (!TextUtils.isEmpty(groupLabel)) {
            groupSuffix = " - " + groupLabel;
        }
        return !TextUtils.isEmpty(mOrderReference) ? (mOrderReference + groupSuffix) : groupSuffix;
    }

    /**
     * Orders that are not ready always show "00:00". Otherwise the time since mDate is split into
     * minutes and seconds: 125 s gives "02:05". Minutes are not capped at 59, so 3725 s gives
     * "62:05".
     */
    public String getOrderElapsedTime() {
        if (!mIsReadyForPreparation) {
            return "00:00";
        }

        // The replacement date is stored, so the timer counts from the first call after a missing
        // or pre-cutoff date.
        if (mDate == null || mDate.getTime() < JANUARY_1_2018) {
            mDate = new Date();
            LogManager.log("KDS > Order #%s had invalid date, current date: %s (ms)", getOrderId(), String.valueOf(mDate.getTime()));
        }

        Date currentDate = new Date();
        long diff = currentDate.getTime() - mDate.getTime();
        long diffSeconds = diff / 1000;
        long diffMinutes = diffSeconds / 60;
        diffSeconds %= 60;
        return String.format(Locale.US, "%02d:%02d", diffMinutes, diffSeconds);
    }

    public boolean isOrderDelayed(int delaySeconds) {
        // A delay of zero disables the check, and an order with no date is never delayed, even
        // though the helper below treats a null date as past the threshold.
        return mDate != null && delaySeconds != 0 && isOrderElapsedTimePassedThreshold(delaySeconds);
    }

    private boolean isOrderElapsedTimePassedThreshold(int seconds) {
        return mDate == null || DateUtil.dateDifference(mDate, TimeUnit.SECONDS) > seconds;
    }

    public boolean canBeBumped() {
        // An order becomes bumpable once it is ready, voided, or older than the threshold, and a
        // null date counts as older.
        return isReadyForPreparation() || isVoided() || isOrderElapsedTimePassedThreshold(ORDER_ELAPSE_THRESHOLD_IN_SECONDS);
    }

    public String getOrderId() {
        return mOrderId;
    }

    /**
     * Loads this order's non-deleted kitchen rows oldest first and merges rows into one ItemInfo
     * each, using ItemInfo's equality under the current grouping setting.
     */
    private List<ItemInfo> getGroupedItemInfos(final boolean isCompletedItem, boolean checkCompletionMode) {
        From itemsQuery = new Select()
                .from(DBKitchenOrderItem.class)
                .where("isDeleted = 0")
                .and("orderMobileId = ?", mOrderId)
                .orderBy("createdOn ASC");

        // Without the completion check, both completed and uncompleted rows are loaded.
        if (checkCompletionMode) {
            itemsQuery.and("isCompleted = ?", isCompletedItem ? 1 : 0);
        }

        List<DBKitchenOrderItem> orderItems = itemsQuery.execute();

        final ArrayList<ItemInfo> groupedItems = new ArrayList<>();

        for (final DBKitchenOrderItem orderItem : orderItems) {
            ItemInfo itemInfo = ListHelper.firstOrDefault(groupedItems, new ListHelper.ItemDelegate<ItemInfo, Boolean>() {
                @Override
                public Boolean getItem(ItemInfo it_itemInfo) {return it_itemInfo.equals(orderItem, isItemsGrouping());}});
            if (itemInfo == null) {
                // Create a new grouped item
                itemInfo = new ItemInfo(orderItem);
                groupedItems.add(itemInfo);
            } else {
                // Join existing item
                itemInfo.setQuantity(itemInfo.getQuantity() + orderItem.getQuantity());
                int comparison = itemInfo.getCreatedOn().compareTo(orderItem.getCreatedOn());
                if (comparison > 0) {
                    itemInfo.setCreatedOn(orderItem.getCreatedOn());
                }
            }
        }

        return groupedItems;
    }

    public List<ItemInfo> getItemsInfo(boolean isCompletedItem) {
        // Filters by completion and adds no bundle headers.
        return getItemsInfo(false, isCompletedItem, true);
    }

    public List<ItemInfo> getAllItemsInfo() {
        // Loads every row of the order, whatever its completion state.
        return getItemsInfo(false, false, false);
    }

    public List<ItemInfo> getItemsInfo(boolean groupBundles, boolean isCompletedItems, boolean checkCompletionMode) {

        // The first call's flags decide which rows fill the cache. Later calls reuse it and only
        // re-sort, whatever flags they pass, until setItemsInfo replaces it or a new instance is
        // built.
        if (mItemsInfo == null) {
            // Get grouped items list
            mItemsInfo = getGroupedItemInfos(isCompletedItems, checkCompletionMode);
        }

        // Sort items
        Collections.sort(mItemsInfo, sItemInfoComparator);

        if (!groupBundles) {
            return mItemsInfo;
        }

        // Items A and B of kit 1 plus item C without a kit become a kit 1 header, A, B and C. Each
        // header appears once, before the first member found in sorted order.
        List<ItemInfo> mBundledItemsList = new ArrayList<>();
        for (ItemInfo itemInfo : mItemsInfo) {
            Integer kitGroupNumber = itemInfo.getKitGroupNumber();

            // Only items with a kit group number are expanded, and only while bundle names are
            // enabled.
            if (kitGroupNumber != null && isBundleNameEnabled()) {
                // type 2 is the bundle header, type 3 a bundle item
                boolean kitAlreadyFound = ListHelper.contains(mBundledItemsList, new ListHelper.ItemDelegate<ItemInfo, Boolean>() {
                    @Override
                    public Boolean getItem(ItemInfo it_itemInfo) {
                        return it_itemInfo != null && it_itemInfo.getType() == 2 && Objects.equals(it_itemInfo.getKitGroupNumber(), kitGroupNumber);
                    }
                });

                if (!kitAlreadyFound) {
                    // The header and the member are copies, so the cached ItemInfo objects keep
                    // their own type.
                    ItemInfo kitHeader = new ItemInfo(itemInfo);
                    kitHeader.setType(2);
                    kitHeader.setProductName(itemInfo.getKitGroupName());
                    mBundledItemsList.add(kitHeader);
                }

                ItemInfo bundleItem = new ItemInfo(itemInfo);
                bundleItem.setType(3);
                mBundledItemsList.add(bundleItem);
            } else {
                mBundledItemsList.add(itemInfo);
            }

        }

        return mBundledItemsList;
    }

    public List<ItemInfo> getUncompletedItemsInfo() {
        return getItemsInfo(false);
    }

    public void setItemsInfo(List<ItemInfo> itemsInfo) {
        // Replacing the cache changes what getItemsInfo and areAllItemsCompleted see.
        this.mItemsInfo = itemsInfo;
    }

    public void complete() {
        ActiveAndroid.beginTransaction();
        try {
            // Writes this order's row first, so the select below can find it. save stores
            // isDeleted from the voided flag and the select only matches non-deleted rows, so a
            // voided order is not re-finalized here.
            save();
            DBOrder order = new Select()
                    .from(DBOrder.class)
                    .where("isDeleted = 0")
                    .and("mobileId = ?", getOrderId())
                    .executeSingle();
            if (order != null) {
                order.isDeleted = true;
                order.finalizedDate = DateUtil.sqlNow();
                order.saveWithoutRelations();
            }
            // Every kitchen and production row of the order is marked completed, whatever its
            // earlier state.
            new Update(DBKitchenOrderItem.class)
                    .set("isCompleted = 1")
                    .where("orderMobileId = ?", getOrderId())
                    .execute();

            new Update(DBKitchenProductionItem.class)
                    .set("isCompleted = 1")
                    .where("orderMobileId = ?", getOrderId())
                    .execute();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            // A failure here skips setTransactionSuccessful, so endTransaction rolls back the
            // work. Failures inside save are caught within save and never reach this catch.
            LogManager.log(e);
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public void completeItem(ItemInfo item) {
        // Copies the item's own isCompleted flag, true or false, onto every stored row of this
        // order with the same SKU, so grouped rows sharing a SKU change together.
        if (item == null) {
            return;
        }

        ActiveAndroid.beginTransaction();
        try {
            new Update(DBKitchenOrderItem.class)
                    .set("isCompleted = ?", item.isCompleted ? 1 : 0)
                    .where("orderMobileId = ? AND itemSku == ?", getOrderId(), item.getSKU())
                    .execute();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            LogManager.log(e);
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    private static JSONArray summaryTagsToJsonArray(List<String> summaryTags) {
        // Skips null and empty tags; a null list gives an empty array.
        JSONArray summaryTagsJsonArray = new JSONArray();
        if (summaryTags != null) {
            for (String tag : summaryTags) {
                if (!TextUtils.isEmpty(tag)) {
                    summaryTagsJsonArray.put(tag);
                }
            }
        }
        return summaryTagsJsonArray;
    }

    public JSONObject toJson() {
        // Serializes the order for sending. A JSONException stops the remaining fields, and the
        // partly filled object is still returned.
        JSONObject jsonRepresentation = new JSONObject();

        try {
            if (mDate != null) {
                jsonRepresentation.putOpt(ORDER_DATE_KEY, sReceiptDateFormat.format(mDate));
            }

            // Only instances built from a DBOrder have these lists, so only they send item rows.
            if (mKitchenOrderItems != null) {
                JSONArray kitchenOrderItemArray = new JSONArray();
                for (DBKitchenOrderItem orderItem : mKitchenOrderItems) {
                    kitchenOrderItemArray.put(new JSONObject(orderItem.toMapRepresentation()));
                }
                jsonRepresentation.putOpt(KITCHEN_ORDER_ITEMS_KEY, kitchenOrderItemArray);
            }

            if (mKitchenProductionItems != null) {
                JSONArray kitchenProductionItemArray = new JSONArray();
                for (DBKitchenProductionItem productionItem : mKitchenProductionItems) {
                    kitchenProductionItemArray.put(new JSONObject(productionItem.toMapRepresentation()));
                }
                jsonRepresentation.putOpt(PRODUCTION_ITEMS_KEY, kitchenProductionItemArray);
            }

            // Loads and caches every row of the order when the cache is empty, which fixes the
            // cache contents for later getItemsInfo calls.
            List<ItemInfo> itemsInfo = getAllItemsInfo();
            if (!itemsInfo.isEmpty()) {
                JSONArray completedItems = new JSONArray();
                for (ItemInfo info : itemsInfo) {
                    if (info.isCompleted) {
                        completedItems.put(info.getItemId());
                    }
                }

                // Holds the ids of completed entries. It is written whenever at least one item
                // exists, even as an empty array.
                jsonRepresentation.putOpt("COMPLETED_ITEMS_KEY", completedItems);
            }

            jsonRepresentation.putOpt(ORDER_ID_KEY, mOrderId);
            jsonRepresentation.putOpt(ORDER_TYPE_KEY, mOrderType);
            jsonRepresentation.putOpt(ORDER_SOURCE_KEY, mOrderSourceId);
            jsonRepresentation.putOpt(DEVICE_NAME_KEY, mDeviceName);
            jsonRepresentation.putOpt(ORDER_REFERENCE_KEY, mOrderReference);
            jsonRepresentation.putOpt(DESCRIPTION_KEY, mDescription);
            jsonRepresentation.putOpt(ITEMS_GROUPING_KEY, mItemsGrouping);
            jsonRepresentation.putOpt(BUNDLE_NAME_KEY, mBundleNameEnabled);
            // Tells the receiver whether to delete completed rows as well, as handled in the JSON
            // constructor.
            jsonRepresentation.putOpt(FORCE_UPDATE_KEY, mForcedUpdate);
            jsonRepresentation.putOpt(QUEUE_POSITION_KEY, mDisplayedInTopQueue);
            jsonRepresentation.putOpt(ORDER_VOIDED_KEY, mIsVoided);
            jsonRepresentation.putOpt(ORDER_READY_FOR_PREP_KEY, mIsReadyForPreparation);
            if (this.mSummaryTags != null && !this.mSummaryTags.isEmpty()) {
                jsonRepresentation.putOpt(SUMMARY_TAGS_KEY, summaryTagsToJsonArray(this.mSummaryTags));
            }
        } catch (JSONException e) {
            LogManager.log(e);
        }

        return jsonRepresentation;
    }

    public void save() {
        // Stores the header as a DBOrder row keyed by the numeric order id, with the display
        // fields in customAttributes. A non-numeric id, or any other failure, is logged and
        // nothing is stored.
        JSONObject jsonRepresentation = new JSONObject();
        JSONObject attributes = new JSONObject();

        try {
            jsonRepresentation.putOpt("mobileId", Long.parseLong(mOrderId));
            jsonRepresentation.putOpt("customReference", mOrderReference);
            // The ready flag is kept in isOnHold, and fromOrder reads it back from there.
            jsonRepresentation.putOpt("isOnHold", mIsReadyForPreparation);
            jsonRepresentation.putOpt("isReturn", mIsVoided);
            jsonRepresentation.putOpt("orderSourceId", mOrderSourceId);
            jsonRepresentation.putOpt("deviceName", mDeviceName);

            // The voided flag fills both isReturn and isDeleted, so a saved voided order is stored
            // as deleted.
            jsonRepresentation.putOpt("isDeleted", mIsVoided);

            if (mDate != null) {
                jsonRepresentation.putOpt("createdOn", sReceiptDateFormat.format(mDate));
            }

            attributes.putOpt(DESCRIPTION_KEY, mDescription);
            attributes.putOpt(ITEMS_GROUPING_KEY, mItemsGrouping);
            attributes.putOpt(BUNDLE_NAME_KEY, mBundleNameEnabled);
            attributes.putOpt(QUEUE_POSITION_KEY, mDisplayedInTopQueue);
            attributes.putOpt(ORDER_TYPE_KEY, mOrderType);

            if (this.mSummaryTags != null && !this.mSummaryTags.isEmpty()) {
                attributes.putOpt(SUMMARY_TAGS_KEY, summaryTagsToJsonArray(this.mSummaryTags));
            }

            // Stored as a string; fromOrder parses it back with new JSONObject.
            jsonRepresentation.putOpt("customAttributes", attributes.toString());

            SyncableEntity.replaceFromJSON(DBOrder.class, jsonRepresentation);
        } catch (Exception e) {
            LogManager.log(e);
        }
    }

    public boolean areAllItemsCompleted() {
        List<ItemInfo> items;
        // Uses only the cached list, never the database. With no cache it returns false; an empty
        // cache returns true.
        if (groupOrderInfo != null) {
            items = groupOrderInfo.mItemsInfo;
        } else {
            items = mItemsInfo;
        }

        if (items == null) {
            return false;
        }

        for (ItemInfo item : items) {
            if (!item.isCompleted) {
                return false;
            }
        }

        return true;
    }

    /**
     * Creates an OrderInfo from an order
     *
     * @param order DBOrder
     * @return the OrderInfo object
     */
    public static OrderInfo fromOrder(DBOrder order) {
        // Rebuilds the header through the JSON constructor with no item arrays, so no stored
        // kitchen rows are deleted or replaced and items are later read from the database. Forced
        // update is not restored and defaults to false.
        JSONObject orderJson = new JSONObject();
        OrderInfo orderInfo = null;
        try {
            if (order.createdOn != null) {
                orderJson.putOpt(OrderInfo.ORDER_DATE_KEY, sReceiptDateFormat.format(order.createdOn));
            }
            orderJson.putOpt(OrderInfo.ORDER_ID_KEY, order.mobileId.toString());
            orderJson.putOpt(OrderInfo.ORDER_REFERENCE_KEY, order.customReference);
            orderJson.putOpt(OrderInfo.ORDER_READY_FOR_PREP_KEY, order.isOnHold);
            orderJson.putOpt(OrderInfo.ORDER_VOIDED_KEY, order.isReturn);
            orderJson.putOpt(OrderInfo.ORDER_SOURCE_KEY, order.orderSourceId);
            orderJson.putOpt(OrderInfo.DEVICE_NAME_KEY, order.deviceName);

            // If customAttributes is not valid JSON, the exception is logged and null is returned.
            JSONObject attributes = new JSONObject(order.customAttributes);
            // putOpt skips null values, so attributes absent from the row fall back to the JSON
            // constructor's defaults.
            orderJson.putOpt(OrderInfo.DESCRIPTION_KEY, attributes.opt(OrderInfo.DESCRIPTION_KEY));
            orderJson.putOpt(OrderInfo.ITEMS_GROUPING_KEY, attributes.opt(OrderInfo.ITEMS_GROUPING_KEY));
            orderJson.putOpt(OrderInfo.BUNDLE_NAME_KEY, attributes.opt(OrderInfo.BUNDLE_NAME_KEY));
            orderJson.putOpt(OrderInfo.QUEUE_POSITION_KEY, attributes.opt(OrderInfo.QUEUE_POSITION_KEY));
            orderJson.putOpt(OrderInfo.ORDER_TYPE_KEY, attributes.opt(OrderInfo.ORDER_TYPE_KEY));
            orderJson.putOpt(OrderInfo.SUMMARY_TAGS_KEY, attributes.optJSONArray(OrderInfo.SUMMARY_TAGS_KEY));

            orderInfo = new OrderInfo(orderJson);
        } catch (Exception e) {
            LogManager.log(e);
        }

        return orderInfo;
    }
}
