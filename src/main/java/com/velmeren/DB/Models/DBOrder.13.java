package com.velmeren.DB.Models;
import android.database.Cursor;
import android.text.TextUtils;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.DB.Models.Menu.DBOrderItemMenuModifier;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.EZLinks.EZLinksSyncManager;
import com.velmeren.Syncronization.Specific.TeeSheet.TeeSheetCustomer;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@Table(id = "_id", name = "DBOrder")
public class DBOrder extends VersionedSyncableEntity implements Serializable {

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

    private transient DBBooking cachedUpcomingAppointment;

    @Column
    public String finalizedDeviceId;

    @Column
    public double balance = 0;

    @Column
    public boolean isOnHold;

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

    private Set<String> mProductDiscountCodes = null;
    private Set<String> mServiceDiscountCodes = null;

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
                        .and("entityType = ?", 14)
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

    public static class OrderRegisterInfo {
        public String _id;
        public String name;

        public OrderRegisterInfo() {

        }

        public OrderRegisterInfo(String registerName) {
            this.name = registerName;
            this._id = registerName;
        }

        /**
         * Reads by position, so the column order of the register query must not change.
         */
        public OrderRegisterInfo mapFromCursor(Cursor cursor) {
            this._id = cursor.getString(0);
            this.name = cursor.getString(1);
            return this;
        }

        @Override
        public String toString() {
            return this.name;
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
            }

            if (!(o instanceof OrderRegisterInfo)) {
                return super.equals(o);
            }

            return hashCode() == o.hashCode();
        }
    }

}
