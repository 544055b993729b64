/*
 * Persists special orders, with their status, delivery, recurrence settings and notes kept as JSON
 * text, while their line items live in a separate table. A static list caches the non-deleted
 * orders whose status is in the display set. It is sorted by status id and then newest first, and
 * it is rebuilt only when forced or after reloadCache clears it. Each instance lazily loads and
 * caches its items, notes and customer, and every saveWithoutRelations drops those caches. Status
 * questions map statusId through SpecialOrderStatus, and a null status counts as editable.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velmeren.DB.DBManager;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Table(name = "DBSpecialOrder", id = "_id")
public class DBSpecialOrder extends VersionedSyncableEntity {

    public static final String SPECIAL_ORDER_DID_REFRESH = "SPECIAL_ORDER_DID_REFRESH";

    /**
     * Shared by all callers: every caller gets the same list object until reloadCache or a forced
     * refresh replaces it.
     */
    private static List<DBSpecialOrder> sCachedOrders;

    @Column
    public Date createdDate;

    @Column
    public Integer typeId;

    @Column
    public Integer companyId;

    @Column
    public Integer orderId;

    @Column
    public Long orderMId;

    @Column
    public Integer originalOrderId;

    @Column
    public Integer customerId;

    @Column
    public Integer deliveryMethodId;

    @Column
    public Integer statusId;

    @Column
    public Date dueDate;

    @Column
    public Date closedDateTime;

    @Column
    public Integer createdBy;

    @Column
    public Double total;

    @Column
    public Integer frequencyType;

    @Column
    public Integer frequencyValue;

    @Column
    public String notesJson;

    @Column
    public Date nextOrderCreateDate;

    /**
     * Lazy per-instance caches where null means not loaded yet. resetAllCaches and
     * saveWithoutRelations clear them.
     */
    private List<DBSpecialOrderItem> mItemsCache = null;
    private List<Note> mNotesCache = null;
    private DBCustomer mCustomer = null;

    /**
     * New orders take the company and creator from the current session and default to the
     * SPECIAL_ORDER type.
     */
    public DBSpecialOrder() {
        super();
        companyId = UserSession.getInstance().getCurrentCompanyId();
        createdBy = UserSession.getInstance().getCurrentUserId();
        typeId = SpecialOrderType.SPECIAL_ORDER.getId();
    }

    /**
     * Copies both ids of the order. A null order leaves the previous link unchanged.
     */
    public void setOrder(DBOrder order) {
        if (order == null) return;

        orderId = order.serverId;
        orderMId = order.mobileId;
    }

    public void setStatus(SpecialOrderStatus orderStatus) {
        if (orderStatus == null) return;

        statusId = orderStatus.getId();
    }


    public static List<DBSpecialOrder> getSpecialOrders() {
        return getSpecialOrders(false);
    }

    /**
     * Synchronized so that concurrent fills do not interleave. The IN clause gets one argument per
     * display status: six statuses give six ids. CANCELLED and UNKNOWN rows are therefore never
     * listed. Sorting by statusId ascending puts REQUIRES_REVIEW (1) first and CLOSED (7) last.
     */
    public static synchronized List<DBSpecialOrder> getSpecialOrders(boolean forceRefresh) {
        if (sCachedOrders != null && !forceRefresh) {
            return sCachedOrders;
        }

        List<SpecialOrderStatus> statuses = SpecialOrderStatus.getDisplayStatuses();
        sCachedOrders = new Select().from(DBSpecialOrder.class).where("isDeleted = 0")
                .and(DBManager.buildInClause("statusId", statuses.size()), ListHelper.map(statuses, SpecialOrderStatus::getId).toArray())
                .orderBy("statusId ASC, createdDate DESC").execute();

        return sCachedOrders;
    }

    public static void reloadCache() {
        sCachedOrders = null;
    }

    public void resetItemsCaches() {
        mItemsCache = null;
    }

    public void resetAllCaches() {
        resetItemsCaches();
        mNotesCache = null;
        mCustomer = null;
    }

    /**
     * Clears the caches before saving, so the next getItems, getNotes or getCustomer call reloads
     * from the stored state.
     */
    @Override
    public boolean saveWithoutRelations() {
        resetAllCaches();
        return super.saveWithoutRelations();
    }

    /**
     * Looks the customer up by its server id column. Only a found customer is cached, so a missing
     * one is queried again on every call.
     */
    public DBCustomer getCustomer() {
        if (mCustomer == null && customerId != null) {
            mCustomer = new Select().from(DBCustomer.class).and("id = ?", customerId).executeSingle();
        }
        return mCustomer;
    }

    /**
     * Matches items by the order's mobile id and also by its server id once one exists. Deleted
     * items are excluded.
     */
    public List<DBSpecialOrderItem> getItems() {
        if (mItemsCache == null) {
            From queryFrom = new Select().from(DBSpecialOrderItem.class).where("isDeleted = 0");
            if (serverId != null) {
                queryFrom.and("(specialOrderMobileId = ? OR specialOrderId = ?)", mobileId, serverId);
            } else {
                queryFrom.and("specialOrderMobileId = ?", mobileId);
            }
            mItemsCache = queryFrom.execute();
        }
        return mItemsCache;
    }

    /**
     * A null delivery method means Deliver, a null frequency type means OneTime, and null
     * frequency value and total read as 1 and 0.0.
     */
    public Shipping.Type getShippingOption() {
        return deliveryMethodId == null ? Shipping.Type.Deliver : Shipping.Type.withId(deliveryMethodId);
    }

    public DBProductService.MembershipFrequencyType getFrequencyType() {
        return frequencyType == null ? DBProductService.MembershipFrequencyType.OneTime : DBProductService.MembershipFrequencyType.fromId(frequencyType);
    }

    public int getFrequencyValue() {
        return frequencyValue == null ? 1 : frequencyValue;
    }

    public double getTotal() {
        return total == null ? 0.0 : total;
    }

    /**
     * True as soon as any item lacks a valid product id. An order with no items gives false.
     */
    public boolean isRequiresReviewNeeded() {
        for (DBSpecialOrderItem orderItem: getItems()) {
            if (!DBSpecialOrderItem.isValidEntityId(orderItem.productId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only NEW and REQUIRES_REVIEW allow edits, plus a null status. An unmatched id maps to
     * UNKNOWN and so is not editable.
     */
    public boolean isEditableState() {
        if (statusId == null) {
            return true;
        }

        SpecialOrderStatus status = SpecialOrderStatus.fromId(statusId);
        return status == SpecialOrderStatus.NEW || status == SpecialOrderStatus.REQUIRES_REVIEW;
    }

    public boolean isRequiresReview() {
        if (statusId == null) {
            return false;
        }

        return SpecialOrderStatus.fromId(statusId) == SpecialOrderStatus.REQUIRES_REVIEW;
    }

    public boolean isReceived() {
        if (statusId == null) {
            return false;
        }

        return SpecialOrderStatus.fromId(statusId) == SpecialOrderStatus.RECEIVED;
    }

    /**
     * Charging is allowed once the order is RECEIVED or the customer has been NOTIFIED_CUSTOMER.
     */
    public boolean isReadyForCharge() {
        if (statusId == null) {
            return false;
        }

        SpecialOrderStatus status = SpecialOrderStatus.fromId(statusId);
        return status == SpecialOrderStatus.RECEIVED || status == SpecialOrderStatus.NOTIFIED_CUSTOMER;
    }

    /**
     * Fails on the first item that has no valid product id, whose product is not found, or whose
     * quantity exceeds the product's stock. For example, a quantity of 3 against a stock of 2
     * gives false. A null quantity counts as 1, and an order with no items gives true.
     */
    public boolean hasSufficientStock() {
        for (DBSpecialOrderItem orderItem: getItems()) {
            if (!DBSpecialOrderItem.isValidEntityId(orderItem.productId)) {
                return false;
            }
            DBProductService product = findById(DBProductService.class, orderItem.productId);
            if (product == null || orderItem.getQuantity() > product.getStock()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The lookup runs before the transaction. Only items linked by mobile id whose specialOrderId
     * is still null are updated, and each gets prevServerId. Items that already hold a
     * specialOrderId are left alone.
     */
    @Override
    protected void onPermanentIdAssigned(Integer prevServerId) {
        super.onPermanentIdAssigned(prevServerId);

        List<DBSpecialOrderItem> orderItems = new Select().from(DBSpecialOrderItem.class)
                .where("specialOrderMobileId = ?", mobileId)
                .and("specialOrderId IS NULL").execute();

        DBManager.runInTransaction(() -> {
            for (DBSpecialOrderItem orderItem : orderItems) {
                orderItem.specialOrderId = prevServerId;
                orderItem.saveWithoutRelations();
            }
        });
    }

    /**
     * Parses notesJson once. The cached list is the mutable ArrayList built by fromJson, which
     * addNote appends to.
     */
    public List<Note> getNotes() {
        if (mNotesCache == null) {
            mNotesCache =  Note.fromJson(notesJson);
        }
        return mNotesCache;
    }

    /**
     * Appends to the cached list and re-serialises the whole list into notesJson. Nothing is saved
     * here, and a null note is ignored.
     */
    public void addNote(Note note) {
        if (note == null) return;
        List<Note> notes = getNotes();
        notes.add(note);
        notesJson = Note.toJson(notes);
    }

    public enum SpecialOrderType {
        SPECIAL_ORDER(1),
        ESTIMATE(2),
        INVOICE(3);

        private final int mId;

        SpecialOrderType(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        /**
         * A null id or an id with no match falls back to SPECIAL_ORDER.
         */
        public static SpecialOrderType fromId(Integer id) {
            if (id == null) {
                return SPECIAL_ORDER;
            }

            for (SpecialOrderType type: SpecialOrderType.values()) {
                if (type.mId == id) return type;
            }

            return SPECIAL_ORDER;
        }

    }

    /**
     * ALL and ALL_BUT_CLOSED appear in neither list below. The main list includes CANCELLED, which
     * the display list drops, and CHARGED_CUSTOMER is in neither.
     */
    public enum SpecialOrderStatus {
        ALL(-1001, R.string.app_general_all),
        ALL_BUT_CLOSED(-1000, R.string.all_but_closed),
        UNKNOWN(-1, R.string.app_general_unknown),
        CANCELLED(0, R.string.app_general_cancelled),
        REQUIRES_REVIEW(1, R.string.requires_review),
        NEW(2, R.string.app_general_new),
        ORDERED(3, R.string.app_general_ordered),
        RECEIVED(4, R.string.app_general_received),
        NOTIFIED_CUSTOMER(5, R.string.notified_customer),
        CHARGED_CUSTOMER(6, R.string.charged_customer),
        CLOSED(7, R.string.app_general_closed);

        private final int mId;
        private final int mTitleResId;

        SpecialOrderStatus(int id, int titleResId) {
            mId = id;
            mTitleResId  = titleResId;
        }

        public int getId() {
            return mId;
        }

        /**
         * A null id reads as NEW and an unmatched id as UNKNOWN.
         */
        public static SpecialOrderStatus fromId(Integer id) {
            if (id == null) {
                return NEW;
            }

            for (SpecialOrderStatus status: SpecialOrderStatus.values()) {
                if (status.mId == id) return status;
            }

            return UNKNOWN;
        }

        public static List<SpecialOrderStatus> getMainStatuses() {
            return Arrays.asList(CANCELLED, REQUIRES_REVIEW, NEW, ORDERED, RECEIVED, NOTIFIED_CUSTOMER, CLOSED);
        }

        public static List<SpecialOrderStatus> getDisplayStatuses() {
            return Arrays.asList(REQUIRES_REVIEW, NEW, ORDERED, RECEIVED, NOTIFIED_CUSTOMER, CLOSED);
        }

        /**
         * Shows the localized title from the resource id.
         */
        @Override
        public String toString() {
            return LocalizationManager.getString(mTitleResId);
        }
    }

    public static class Note implements Serializable {

        @Expose
        @SerializedName("Content")
        public String content;

        @Expose
        @SerializedName("IsSystem")
        public Boolean isSystem;

        @Expose
        @SerializedName("CreatedDate")
        public java.util.Date createdDate;

        @Expose
        @SerializedName("CreatedBy")
        public String createdBy;

        public Note() {}

        /**
         * Takes its author email from the current employee, or an empty string when no user is
         * found, and stamps the current time.
         */
        public Note(String text, boolean isSystem) {
            DBEmployee currentUser = DBEmployee.getCurrentUser();
            this.content = text;
            this.createdBy = currentUser == null ? "" : currentUser.email;
            this.isSystem = isSystem;
            this.createdDate = DateUtil.now();
        }

        /**
         * Null or empty text yields an empty list. If parsing fails, the exception is logged and
         * the notes read before the failure are kept. Entries that parse to null are skipped.
         */
        public static List<Note> fromJson(String notesJson) {
            List<Note> notes = new ArrayList<>();
            if (!TextUtils.isEmpty(notesJson)) {
                try {
                    JSONArray notesJsonArray = new JSONArray(notesJson);
                    for (int i = 0; i < notesJsonArray.length(); i++) {
                        JSONObject jsonObject = notesJsonArray.getJSONObject(i);
                        Note note = JsonParser.fromJson(jsonObject, Note.class);
                        if (note != null) {
                            notes.add(note);
                        }
                    }
                } catch (Exception ex) {
                    LogManager.log(ex);
                }
            }
            return notes;
        }

        /**
         * A null or empty list, or a serialisation failure, gives null instead of a JSON array.
         */
        public static String toJson(List<Note> notes) {
            if (notes == null || notes.isEmpty()) {
                return null;
            }

            try {
                return JsonParser.toJson(notes);
            } catch (Exception ex) {
                LogManager.log(ex);
            }
            return null;
        }
    }
}
