/*
 * Keeps one cash drawer session per device as an ActiveAndroid row and builds its closing (Z)
 * report from local orders, payments, drawer entries and discounts. generateCloseDrawerReport runs
 * one large SQLite query and copies the totals into this object's columns. It then folds the
 * per-payment rows into a tender breakdown and builds the sales and discounts breakdowns with two
 * more queries. The three breakdowns are stored as JSON strings, and the matching getters decode
 * them again. Static helpers report whether a drawer is open on this device, whether local sales
 * data still waits for sync, and whether offline closing is allowed. When the server assigns a
 * permanent id, the linked orders and drawer entries are rewritten to carry it.
 */
package com.velmeren.DB.Models;

import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.MoneySerializer;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.sql.Date;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new instance takes its user, company, device and open times from the session and the clock at
 * construction. All report totals stay zero until generateCloseDrawerReport fills them.
 */
@SuppressWarnings({"unused", "UnusedReturnValue", "FieldCanBeLocal"})
@Table(id = "_id", name = "DBCashRegister")
public class DBCashRegister extends SyncableEntity implements Cloneable {
    // Opening employee, taken from the current session at construction. getEmployee resolves it
    // and returns null while it is null.
    @Column
    public Integer employeeId = UserSession.getInstance().getCurrentUserId();

    // getActiveCashRegister uses this to drop registers opened 30 or more days ago and to pick the
    // newest one. shouldCloseOffline uses it for its seven-day check.
    @Column
    public Date openDateTime = DateUtil.sqlNow();

    @Column
    public Date openDateTimeUtc = DateUtil.sqlNow();

    // Null while the drawer is open. isClosed, getActiveCashRegister and mapPropertyValuesFromJSON
    // all decide on this field.
    @Column
    public Date closeDateTime;

    @Column
    public Integer closeEmployeeId;

    @Column
    public Integer companyId = UserSession.getInstance().getCurrentCompanyId();

    // Number of orders matched by the report's order selection, not the number of order lines.
    @Column
    public int ordersCount;

    @Column
    public int giftCardsCount;

    @Column
    public int voidsCount;

    // Price times quantity over lines with a non-negative quantity. returnsSubTotal holds the size
    // of the negative-quantity lines as a positive number.
    @Column
    public double salesSubTotal;

    @Column
    public double returnsSubTotal;

    @Column
    public double ordersTax;

    @Column
    public double ordersTips;

    @Column
    public double ordersDiscount;

    // Already net of returns, because payments with status 20 are summed as negative amounts by
    // the report query.
    @Column
    public double cashTotal;

    @Column
    public double cashReturns;

    @Column
    public double checkTotal;

    @Column
    public double creditCardTotal;

    @Column
    public double giftCardTotal;

    @Column
    public double giftCardsAmount;

    @Column
    public double drawerCount;

    // Drops minus payouts. The next two columns hold each side as a non-negative amount.
    @Column
    public double drawerEntries;

    @Column
    public double drawerEntryDrops;

    @Column
    public double drawerEntryPayouts;

    // JSON array of TendersBreakdownItem for every recognized payment method, not only cards.
    // generateCloseDrawerReport writes it and getTendersBreakdown reads it.
    @Column
    public String creditCardPaymentsBreakdown;

    @Column
    public double amountToDeposit;

    @Column
    public double amountLeftInDrawer;

    @Column
    public double cashError;

    @Column
    public double expectedCheckTotal;

    @Column
    public double expectedCashInDrawer;

    @Column
    public String drawerCountDenominations;

    @Column
    public double startUpCash;

    @Column
    public String startUpCashDenominations;

    // Sum of overPaymentAmount over the payments of the matched orders.
    @Column
    public double convenienceFee;

    @Column
    public int specialDiscountsCount;

    @Column
    public double specialDiscountsAmount;

    // JSON array of DiscountsBreakdownItem written by generateDiscountsBreakdown. salesBreakdown
    // below holds the SalesBreakdownItem array written by generateSalesBreakdown.
    @Column
    public String discountsBreakdown;

    @Column
    public String salesBreakdown;

    // Sum of line totals for deleted lines, or lines on deleted orders, of this register.
    @Column
    public double voidsAmount;

    // getActiveCashRegister only considers rows whose deviceId equals this device's id.
    // mapPropertyValuesFromJSON clears it for registers that arrive new from the server.
    @Column
    public String deviceId = ICDevice.getDeviceId();

    @Column
    public String deviceName = ICDevice.getUserDefinedName();

    // One tender line. The SerializedName keys fix the JSON shape stored in
    // creditCardPaymentsBreakdown, and amount goes through MoneySerializer. Built-in methods carry
    // paymentMethod and leave the custom fields null; custom methods carry the custom id and name
    // and leave paymentMethod null.
    public class TendersBreakdownItem {
        @SerializedName("cardType")
        public String cardType;

        @SerializedName("paymentMethodId")
        public int paymentMethodId;

        @SerializedName("paymentMethod")
        public String paymentMethod;

        @SerializedName("customPaymentMethodId")
        public Integer customPaymentMethodId;

        @SerializedName("customPaymentMethodName")
        public String customPaymentMethodName;

        @SerializedName("amount")
        @JsonAdapter(MoneySerializer.class)
        public double amount;

        TendersBreakdownItem(final String cardType, final double amount, final int paymentMethodId, final String paymentMethod, final Integer customPaymentMethodId, final String customPaymentMethodName) {
            this.cardType = cardType;
            this.amount = amount;
            this.paymentMethodId = paymentMethodId;
            this.paymentMethod = paymentMethod;
            this.customPaymentMethodId = customPaymentMethodId;
            this.customPaymentMethodName = customPaymentMethodName;
        }
    }

    // discountId is the discount's id, or the discount name when the order discount has no id, or
    // the lowercased localized "other" label for folded rows.
    public class DiscountsBreakdownItem {
        @SerializedName("discountId")
        public String discountId;

        @SerializedName("discountName")
        public String discountName;

        @SerializedName("amount")
        @JsonAdapter(MoneySerializer.class)
        public double amount;

        DiscountsBreakdownItem(final String discountId, final String discountName, final double amount) {
            this.discountId = discountId;
            this.discountName = discountName;
            this.amount = amount;
        }
    }

    // grossAmount is price times quantity, and netAmount is line total plus tax plus additional
    // taxes, both summed per product category.
    public class SalesBreakdownItem {
        @SerializedName("categoryId")
        public String categoryId;

        @SerializedName("categoryName")
        public String categoryName;

        @SerializedName("grossAmount")
        @JsonAdapter(MoneySerializer.class)
        public double grossAmount;

        @SerializedName("netAmount")
        @JsonAdapter(MoneySerializer.class)
        public double netAmount;

        SalesBreakdownItem(final String categoryId, final String categoryName, final double grossAmount, final double netAmount) {
            this.categoryId = categoryId;
            this.categoryName = categoryName;
            this.grossAmount = grossAmount;
            this.netAmount = netAmount;
        }
    }

    // Row-position cutoff shared by both breakdown builders. Cursor rows at positions 0 through 10
    // keep their own entry, so at most eleven named entries appear before the rest are folded into
    // "other".
    private static int SALES_BREAKDOWN_LIMIT = 10;

    // Returns null instead of throwing when super.clone raises CloneNotSupportedException, so
    // callers must handle a null copy.
    @Override
    public DBCashRegister clone() {
        try {
            return (DBCashRegister)super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    // getCurrentState returns one of Disabled, Open or Closed.
    public enum State {
        Disabled,
        Open,
        Closed,
        Expired
    }

    // Disabled wins when there is no current company or its registerEnabled flag is off. Otherwise
    // only getActiveCashRegister decides, so a drawer left open but opened 30 or more days ago
    // reads as Closed.
    public static State getCurrentState() {
        DBCompany company = DBCompany.currentCompany();

        if (company == null || !company.registerEnabled) {
            return State.Disabled;
        }

        DBCashRegister activeRegister = DBCashRegister.getActiveCashRegister();

        if (activeRegister != null) {
            return State.Open;
        }

        return State.Closed;
    }

    public boolean isClosed() {
        return this.closeDateTime != null;
    }

    // Looks up the opening employee by id. Returns null when employeeId is null or when no
    // DBEmployee row matches.
    public DBEmployee getEmployee() {
        if (this.employeeId == null) {
            return null;
        }

        return new Select()
                .from(DBEmployee.class)
                .where("id == ?", this.employeeId)
                .executeSingle();
    }

    // Same lookup for the closing employee. Returns null while closeEmployeeId is unset, which is
    // the case for an open drawer.
    public DBEmployee getCloseEmployee() {
        if (this.closeEmployeeId == null) {
            return null;
        }

        return new Select()
                .from(DBEmployee.class)
                .where("id == ?", this.closeEmployeeId)
                .executeSingle();
    }

    public String getFormattedOpenDate() {
        return DBCashRegister.getFormattedDate(this.openDateTime);
    }

    public String getFormattedCloseDate() {
        return DBCashRegister.getFormattedDate(this.closeDateTime);
    }

    // Takes any java.util.Date, so the java.sql.Date columns pass straight in. A null
    // closeDateTime is handed to LocalizationManager unchanged.
    public static String getFormattedDate(java.util.Date date) {
        // Numeric date with year and time
        return LocalizationManager.formatDate(date, 131093);
    }

    // Returns a fresh empty list when the column is null or empty. Otherwise Gson decodes the
    // stored array into a new list, and a malformed string surfaces as a Gson exception.
    public List<TendersBreakdownItem> getTendersBreakdown() {
        final ArrayList<TendersBreakdownItem> breakdown = new ArrayList<>();

        if (TextUtils.isEmpty(this.creditCardPaymentsBreakdown)) {
            return breakdown;
        }

        final Gson gson = new Gson();
        return gson.fromJson(this.creditCardPaymentsBreakdown, new TypeToken<List<TendersBreakdownItem>>(){}.getType());
    }

    // Same decoding as getTendersBreakdown, applied to discountsBreakdown.
    public List<DiscountsBreakdownItem> getDiscountsBreakdown() {
        final ArrayList<DiscountsBreakdownItem> breakdown = new ArrayList<>();

        if (TextUtils.isEmpty(this.discountsBreakdown)) {
            return breakdown;
        }

        final Gson gson = new Gson();
        return gson.fromJson(this.discountsBreakdown, new TypeToken<List<DiscountsBreakdownItem>>(){}.getType());
    }

    // Same decoding as getTendersBreakdown, applied to salesBreakdown.
    public List<SalesBreakdownItem> getSalesBreakdown() {
        final ArrayList<SalesBreakdownItem> breakdown = new ArrayList<>();

        if (TextUtils.isEmpty(this.salesBreakdown)) {
            return breakdown;
        }

        final Gson gson = new Gson();
        return gson.fromJson(this.salesBreakdown, new TypeToken<List<SalesBreakdownItem>>(){}.getType());
    }

    // Tells whether any row of an order child table joins, through orderMobileId, to an order that
    // is not on hold and also meets conditions. In conditions the child is aliased OC and the
    // order O.
    private static boolean orderChildRowsExist(Class<? extends OrderChildObject> tableClass, String conditions) {
        return new Select()
                .from(tableClass)
                .as("OC")
                .innerJoin(DBOrder.class).as("O")
                .on("OC.orderMobileId = O.mobileId")
                .where("O.isOnHold = 0")
                .and(conditions)
                .exists();
    }

    // True when any register row waits for insert or update, any drawer entry waits for insert,
    // or, for any order child class, a child row of a non-held order has itself or its order
    // waiting for insert. Checks run in that order and stop at the first hit.
    public static boolean isSalesDataSyncRequired() {
        boolean result = new Select()
                .from(DBCashRegister.class)
                .where("isInserted = 1 OR isUpdated = 1")
                .exists();

        boolean drawerEntriesInserted = new Select()
                .from(DBDrawerEntry.class)
                .where("isInserted = 1")
                .exists();

        if (result || drawerEntriesInserted) {
            return true;
        }

        for (Class<? extends OrderChildObject> tableClass : DBOrder.getChildClasses()) {
            if (orderChildRowsExist(tableClass, "OC.isInserted = 1") ||
                orderChildRowsExist(tableClass, "O.isInserted = 1")) {
                return true;
            }
        }

        return false;
    }

    // Example: an active register for which DateUtil.dateDifference reports 8 days gives a value
    // above 7, so this returns false whatever the company setting is. With no active register, or
    // one within 7 days, DBCompany.enableOfflineDrawerClosing decides.
    public static boolean shouldCloseOffline() {
        DBCashRegister register = DBCashRegister.getActiveCashRegister();

        if (register != null && register.openDateTime != null) {
            if (DateUtil.dateDifference(register.openDateTime, TimeUnit.DAYS) > 7) {
                return false;
            }
        }

        return DBCompany.enableOfflineDrawerClosing();
    }

    // Picks the newest open, non-deleted register of this device opened after a cutoff 30 days
    // back, passed as fromDate.getTime() milliseconds. Example: with open registers from 2 and 40
    // days ago, only the 2-day one qualifies. When several qualify, the latest openDateTime wins,
    // and null means none.
    public static DBCashRegister getActiveCashRegister() {
        java.util.Date fromDate = DateUtil.addDaysToDate(DateUtil.now(), -30);

        return new Select()
                .from(DBCashRegister.class)
                .where("closeDateTime IS NULL")
                .and("isDeleted = 0")
                .and("deviceId = ?", ICDevice.getDeviceId())
                .and("openDateTime > ?", fromDate.getTime())
                .orderBy("openDateTime DESC")
                .executeSingle();
    }

    // Fills the report columns for this register from local data, then the sales and discounts
    // breakdowns. Throws when the query gives no usable cursor or no row. A failure in either
    // breakdown is only logged and leaves that breakdown column as it was.
    public void generateCloseDrawerReport() throws Exception {
        // Orders belong to this register by server id or mobile id. A null serverId is formatted
        // as the text null, and equality with NULL is never true in SQLite, so then only mobileId
        // can match. The IFNULL test keeps orders that are finalized or already have a server id.
        final String orderSelection = String.format("O.isDeleted = 0 AND IFNULL(O.finalizedDate,  O.id) IS NOT NULL AND (O.cashRegisterId = %s OR O.cashRegisterMobileId = %s) ", this.serverId, this.mobileId);
        // Drawer entries use the same register rule and must not be deleted. The trailing space in
        // both selections lets them be followed directly by GROUP BY.
        final String drawerEntrySelection = String.format("DE.isDeleted = 0 AND (DE.cashRegisterId = %s OR DE.cashRegisterMobileId = %s) ", this.serverId, this.mobileId);

        final String queryString =
                "SELECT " +
                        "COALESCE(O.OrdersCount, 0) OrdersCount, " +
                        "COALESCE(O.SalesSubTotal, 0) SalesSubTotal, " +
                        "COALESCE(O.ReturnsSubTotal, 0) ReturnsSubTotal, " +
                        "COALESCE(O.OrdersTax, 0) OrdersTax, " +
                        "COALESCE(O.OrdersDiscount, 0) OrdersDiscount, " +
                        "COALESCE(O.OrdersTips, 0) OrdersTips, " +
                        "COALESCE(O.GiftCardsCount, 0) GiftCardsCount, " +
                        "COALESCE(O.GiftCardsAmount, 0) GiftCardsAmount, " +
                        "COALESCE(P.CashTotal, 0) CashTotal, " +
                        "COALESCE(P.CashReturns, 0) CashReturns, " +
                        "COALESCE(P.CheckTotal, 0) CheckTotal, " +
                        "COALESCE(P.GiftCardTotal, 0) GiftCardTotal, " +
                        "COALESCE(P.CreditCardTotal, 0) CreditCardTotal, " +
                        "COALESCE(P.ConvenienceFee, 0) ConvenienceFee, " +
                        "COALESCE(DE.DrawerEntryDrops - DrawerEntryPayouts, 0) DrawerEntries, " +
                        "COALESCE(DE.DrawerEntryDrops, 0) DrawerEntryDrops, " +
                        "COALESCE(DE.DrawerEntryPayouts, 0) DrawerEntryPayouts, " +
                        "COALESCE(V.VoidsAmount, 0) VoidsAmount, " +
                        "COALESCE(V.VoidsCount, 0) VoidsCount, " +
                        "COALESCE(SD.SpecialDiscountsAmount, 0) SpecialDiscountsAmount, " +
                        "COALESCE(SD.SpecialDiscountsCount, 0) SpecialDiscountsCount, " +
                        "CCP.* " +
                "FROM ( " +
                        "SELECT " +
                                "COUNT(*) OrdersCount, " +
                                "SUM(O.SalesSubTotal) SalesSubTotal, " +
                                "SUM(O.ReturnsSubTotal) ReturnsSubTotal, " +
                                "SUM(O.OrdersTax) OrdersTax, " +
                                "SUM(O.OrdersDiscount) OrdersDiscount, " +
                                "SUM(O.OrdersTips) OrdersTips, " +
                                "SUM(O.GiftCardsCount) GiftCardsCount, " +
                                "SUM(O.GiftCardsAmount) GiftCardsAmount " +
                        "FROM ( " +
                                "SELECT " +
                                        "SUM(CASE WHEN OI.quantity >= 0 THEN OI.price * OI.quantity ELSE 0 END) SalesSubTotal, " +
                                        "ABS(SUM(CASE WHEN OI.quantity < 0 THEN OI.price * OI.quantity ELSE 0 END)) ReturnsSubTotal, " +
                                        "O.tax + O.taxes OrdersTax, " +
                                        "O.discount OrdersDiscount, " +
                                        "O.tips OrdersTips, " +
                                        "SUM(CASE WHEN IFNULL(OI.giftCardId, OI.giftCardMobileId) IS NULL THEN 0 ELSE 1 END) GiftCardsCount, " +
                                        "SUM(CASE WHEN IFNULL(OI.giftCardId, OI.giftCardMobileId) IS NULL THEN 0 ELSE OI.total END) GiftCardsAmount " +
                                    "FROM DBOrder O " +
                                        "LEFT JOIN DBOrderItem OI ON OI.isDeleted = 0 AND (OI.orderId = O.id OR OI.orderMobileId = O.mobileId) " +
                                    "WHERE " + orderSelection +
                                "GROUP BY O.mobileId " +
                        ") O " +
                ") O " +
                "LEFT JOIN ( " +
                        "SELECT " +
                                "SUM(CASE WHEN P.paymentMethodId = 1 THEN P.paymentAmount ELSE 0 END) CashTotal, " +
                                "ABS(SUM(CASE WHEN P.paymentMethodId = 1 AND P.paymentStatusId = 20 THEN P.paymentAmount ELSE 0 END)) CashReturns, " +
                                "SUM(CASE WHEN P.paymentMethodId = 2 THEN P.paymentAmount ELSE 0 END) CheckTotal, " +
                                "SUM(CASE WHEN P.paymentMethodId = 8 THEN P.paymentAmount ELSE 0 END) GiftCardTotal, " +
                                "SUM(P.overPaymentAmount) ConvenienceFee, " +
                                "SUM(CASE WHEN P.paymentMethodId = 4 OR P.paymentMethodId = 5 THEN P.paymentAmount ELSE 0 END) CreditCardTotal " +
                        "FROM ( " +
                                "SELECT " +
                                        "CASE WHEN P.paymentStatusId = 20 THEN -ABS(P.paymentAmount) ELSE P.paymentAmount END paymentAmount, " +
                                        "P.paymentStatusId, " +
                                        "P.paymentMethodId, " +
                                        "P.overPaymentAmount " +
                                "FROM DBPayment P " +
                                    "INNER JOIN DBOrder O ON (P.orderId = O.id OR P.orderMobileId = O.mobileId) " +
                                "WHERE " +
                                    "P.isDeleted = 0 AND " + orderSelection +
                        ") P " +
                ") P " +
                "LEFT JOIN ( " +
                        "SELECT " +
                                "SUM(CASE WHEN DE.amount >= 0 THEN DE.amount ELSE 0 END) DrawerEntryDrops, " +
                                "ABS(SUM(CASE WHEN DE.amount < 0 THEN DE.amount ELSE 0 END)) DrawerEntryPayouts " +
                        "FROM DBDrawerEntry DE " +
                        "WHERE " + drawerEntrySelection +
                ") DE " +
                "LEFT JOIN (" +
                        "SELECT " +
                                "SUM(ItemTotalBeforeTax) VoidsAmount, " +
                                "COUNT(DISTINCT ItemMobileId) VoidsCount " +
                        "FROM (" +
                                "SELECT " +
                                        "OI.total ItemTotalBeforeTax, " +
                                        "OI.mobileId ItemMobileId " +
                                "FROM DBOrderItem OI " +
                                "INNER JOIN DBOrder O ON (OI.orderId = O.id OR OI.orderMobileId = O.mobileId) " +
                                "WHERE " +
                                "(OI.isDeleted = 1 OR O.isDeleted = 1) AND " +
                                String.format("(O.cashRegisterId = %s OR O.cashRegisterMobileId = %s) ", this.serverId, this.mobileId) +
                                "GROUP BY OI.mobileId " +
                        ") " +
                ") V " +
                "LEFT JOIN ( " +
                        "SELECT " +
                                "SUM(CountOfOrderItems > 0) AS SpecialDiscountsCount, " +
                                "SUM(DiscountsAmount) AS SpecialDiscountsAmount " +
                        "FROM (" +
                                "SELECT " +
                                        "OD.OrderId, " +
                                        "COUNT(OD.orderItemMobileId) CountOfOrderItems, " +
                                        "SUM(OD.amount) DiscountsAmount " +
                                "FROM DBOrderDiscount OD " +
                                "INNER JOIN DBOrder O ON (OD.orderId = O.id OR OD.orderMobileId = O.mobileId) " +
                                "INNER JOIN DBDiscount D ON (OD.discountId = D.id) " +
                                "WHERE " +
                                "OD.isDeleted = 0 AND " +
                                "D.requireSpecialPermission = 1 AND " + orderSelection +
                                "GROUP BY orderMobileId " +
                        ") " +
                ") SD " +
                // Tender breakdown
                "LEFT JOIN ( " +
                        "SELECT " +
                                "P.paymentMethodId paymentMethodId, " +
                                "P.externalTransactionData externalTransactionData, " +
                                "P.customPaymentMethodId customPaymentMethodId, " +
                                "CPM.name customPaymentMethodName, " +
                                "CASE WHEN P.paymentStatusId = 20 THEN -ABS(P.paymentAmount) ELSE P.paymentAmount END paymentAmount " +
                        "FROM DBPayment P " +
                                "LEFT JOIN DBCustomPaymentMethod CPM ON (P.customPaymentMethodId = CPM.id) " +
                                "INNER JOIN DBOrder O ON (P.orderId = O.id OR P.orderMobileId = O.mobileId) " +
                        "WHERE " +
                                "P.isDeleted = 0 AND " + orderSelection +
                ") CCP";

        LogManager.log("Generating Z report with order selection [%s], drawer entry selection [%s]", orderSelection, drawerEntrySelection);

        // No bind arguments are passed, because every value was formatted into the SQL text above.
        final Cursor cursor = ActiveAndroid.rawQuery(queryString, null);
        // A null or closed cursor aborts before the try, so the finally never tries to close it.
        if (cursor == null || cursor.isClosed()) {
            throw new Exception(LocalizationManager.getString(R.string.error_z_report_invalid_cursor));
        }

        try {
            // moveToFirst fails only on a row-less cursor. That case becomes the empty-cursor
            // exception and goes through the catch below.
            if (cursor.moveToFirst()) {
                // Every total is read from the first row, since the aggregates repeat on each row.
                // Counts are read as int and every amount is rounded with Money.roundToCents
                // before it is stored.
                this.ordersCount = cursor.getInt(cursor.getColumnIndex("OrdersCount"));
                this.salesSubTotal = Money.roundToCents(cursor.getDouble(cursor.getColumnIndex("SalesSubTotal")));
                this.returnsSubTotal = Money.roundToCents(cursor.getDouble(cursor.getColumnIndex("ReturnsSubTotal")));
                this.ordersTax = Money.roundToCents(cursor.getDouble(cursor.getColumnIndex("OrdersTax")));
                this.ordersDiscount = Money.roundToCents(cursor.getDouble(cursor.getColumnIndex("OrdersDiscount")));
                this.ordersTips = Money.roundToCents(cursor.getDouble(cursor.getColumnIndex("OrdersTips")));
                this.giftCardsCount = cursor.getInt(cursor.getColumnIndex("GiftCardsCount"));
                this.giftCardsAmount = Money.roundToCents(cursor.getDouble(cursor.getColumnIndex("GiftCardsAmount")));
                // Example: method-1 payments of 50 and of 10 with status 20 are read as 50 and
                // -10, so CashTotal is 40 and CashReturns is 10. The same sign change affects
                // CheckTotal, GiftCardTotal and CreditCardTotal.
                this.cashTotal = Money.roundToCents(cursor.getDouble(cursor.getColumnIndex("CashTotal")));
                this.cashReturns = Money.roundToCents(cursor.getDouble(cursor.getColumnIndex("CashReturns")));
                this.checkTotal = Money.roundToCents(cursor.getDouble(cursor.getColumnIndex("CheckTotal")));
                this.giftCardTotal = Money.roundToCents(cursor.getDouble(cursor.getColumnIndex("GiftCardTotal")));
                this.creditCardTotal = Money.roundToCents(cursor.getDouble(cursor.getColumnIndex("CreditCardTotal")));
                // Example: drawer entries of +20, +30 and -15 give DrawerEntryDrops 50,
                // DrawerEntryPayouts 15 and DrawerEntries 35.
                this.drawerEntries = Money.roundToCents(cursor.getDouble(cursor.getColumnIndex("DrawerEntries")));
                this.drawerEntryDrops = Money.roundToCents(cursor.getDouble(cursor.getColumnIndex("DrawerEntryDrops")));
                this.drawerEntryPayouts = Money.roundToCents(cursor.getDouble(cursor.getColumnIndex("DrawerEntryPayouts")));
                // Only order discounts whose DBDiscount requires special permission count. Rows
                // are grouped per order; the count is the number of such orders with at least one
                // discount row tied to an order line, and the amount sums all their rows.
                this.specialDiscountsCount = cursor.getInt(cursor.getColumnIndex("SpecialDiscountsCount"));
                this.specialDiscountsAmount = Money.roundToCents(cursor.getDouble(cursor.getColumnIndex("SpecialDiscountsAmount")));
                // VoidsCount counts distinct line mobile ids among deleted lines or lines on
                // deleted orders. This part uses only the register match, not the finalized and
                // not-deleted filters of orderSelection.
                this.voidsCount = cursor.getInt(cursor.getColumnIndex("VoidsCount"));
                this.voidsAmount = Money.roundToCents(cursor.getDouble(cursor.getColumnIndex("VoidsAmount")));
                this.convenienceFee = Money.roundToCents(cursor.getDouble(cursor.getColumnIndex("ConvenienceFee")));

                // Walks every row from the first, one per matched payment. When there are no
                // payments a single row with null CCP columns remains, and addTenderToBreakdown
                // skips it.
                final List<TendersBreakdownItem> tendersBreakdown = new ArrayList<>();
                do {
                    addTenderToBreakdown(cursor, tendersBreakdown);
                } while (cursor.moveToNext());

                // Replaces any earlier tender breakdown. An empty list is stored as an empty JSON
                // array.
                this.creditCardPaymentsBreakdown = new Gson().toJsonTree(tendersBreakdown, new TypeToken<List<TendersBreakdownItem>>(){}.getType()).toString();

                LogManager.log(
                        "Generated Z report: " +
                        "orders=%s, sales=%s, returns=%s, tax=%s, discount=%s, tips=%s, " +
                        "cash=%s, cashReturns=%s, check=%s, credit=%s, giftCards=%s/%s, " +
                        "drawerEntries=%s, voids=%s/%s",
                        this.ordersCount, Money.formatCurrency(this.salesSubTotal),
                        Money.formatCurrency(this.returnsSubTotal), Money.formatCurrency(this.ordersTax),
                        Money.formatCurrency(this.ordersDiscount), Money.formatCurrency(this.ordersTips),
                        Money.formatCurrency(this.cashTotal), Money.formatCurrency(this.cashReturns),
                        Money.formatCurrency(this.checkTotal), Money.formatCurrency(this.creditCardTotal),
                        this.giftCardsCount, Money.formatCurrency(this.giftCardsAmount),
                        Money.formatCurrency(this.drawerEntries), this.voidsCount, Money.formatCurrency(this.voidsAmount)
                );
            } else {
                throw new Exception(LocalizationManager.getString(R.string.error_z_report_empty_cursor));
            }
        } catch (Exception ex) {
            // Logs this register's map representation, including the fields already assigned,
            // before rethrowing. The finally block still closes the cursor.
            JSONObject json = new JSONObject(this.toMapRepresentation());
            LogManager.log("Generating Z report failed: %s", json.toString());
            throw ex;
        } finally {
            cursor.close();
        }

        // The breakdowns run after the cursor is closed, each in its own try, so a failure there
        // does not undo the totals set above.
        try {
            generateSalesBreakdown(orderSelection);
        } catch (Exception ex) {
            LogManager.log(ex,"Generating sales breakdown for Z report failed");
        }

        try {
            generateDiscountsBreakdown(orderSelection);
        } catch (Exception ex) {
            LogManager.log(ex,"Generating discounts breakdown for Z report failed");
        }
    }

    // Folds one payment row into tendersBreakdown. A row is skipped when paymentMethodId is null,
    // when PaymentMethod.Type.getById finds no type, or when the amount is exactly 0. Items are
    // keyed by paymentMethodId alone, so a later row with the same id only adds its amount and
    // keeps the first row's names. Example: rows (A, 10) and (A, -4) give one item of 6.
    private void addTenderToBreakdown(Cursor cursor, List<TendersBreakdownItem> tendersBreakdown) {
        final int paymentMethodIdIndex = cursor.getColumnIndex("paymentMethodId");

        if (cursor.isNull(paymentMethodIdIndex)) {
            return;
        }

        final int paymentMethodId = cursor.getInt(paymentMethodIdIndex);
        final PaymentMethod.Type paymentMethodType = PaymentMethod.Type.getById(paymentMethodId);

        if (paymentMethodType == null) {
            return;
        }

        final double amount = cursor.getDouble(cursor.getColumnIndex("paymentAmount"));
        if (amount == 0) {
            return;
        }

        final TendersBreakdownItem currentTender = ListHelper.firstOrDefault(tendersBreakdown, new ListHelper.ItemDelegate<TendersBreakdownItem, Boolean>() {
            @Override
            public Boolean getItem(TendersBreakdownItem item) {
                return item.paymentMethodId == paymentMethodId;
            }
        });

        if (currentTender != null) {
            currentTender.amount += amount;
            return;
        }

        // When no PaymentMethod exists for the type, the row must carry both a custom method id
        // and a name or it is dropped. Otherwise the built-in method's name is used and the custom
        // fields stay null.
        final PaymentMethod paymentMethod = PaymentMethod.getPaymentMethodWithType(paymentMethodType);
        final Integer customPaymentMethodId;
        final String customPaymentMethodName;
        final String paymentMethodName;

        if (paymentMethod == null) {
            final int customPaymentMethodIdIndex = cursor.getColumnIndex("customPaymentMethodId");
            final int customPaymentMethodNameIndex = cursor.getColumnIndex("customPaymentMethodName");

            if (cursor.isNull(customPaymentMethodIdIndex) || cursor.isNull(customPaymentMethodNameIndex)) {
                return;
            }

            paymentMethodName = null;
            customPaymentMethodName = cursor.getString(customPaymentMethodNameIndex);
            customPaymentMethodId = cursor.getInt(customPaymentMethodIdIndex);
        } else {
            customPaymentMethodId = null;
            customPaymentMethodName = null;
            paymentMethodName = paymentMethod.getName();
        }

        // Every item built here has a null cardType.
        tendersBreakdown.add(new TendersBreakdownItem(
                null,
                amount,
                paymentMethodId,
                paymentMethodName,
                customPaymentMethodId,
                customPaymentMethodName
        ));
    }

    // Groups the non-deleted order discounts of the matched orders by discount id, falling back to
    // the name when the id is null, largest total first. Rows past SALES_BREAKDOWN_LIMIT, or with
    // an empty id, merge into one localized "other" item whose id is that label lowercased.
    // Example: 13 groups give items for positions 0 to 10 plus one "other" holding positions 11
    // and 12.
    private void generateDiscountsBreakdown(String orderSelection) throws Exception {
        final String queryString =
                "" +
                "SELECT " +
                        "discountGroupId AS discountId, " +
                        "discountName, " +
                        "SUM(discountAmount) AS discountAmount " +
                "FROM (" +
                        "SELECT " +
                                "CASE WHEN OD.discountId IS NULL THEN OD.name ELSE OD.discountId END AS discountGroupId, " +
                                "OD.name AS discountName, " +
                                "OD.amount AS discountAmount " +
                        "FROM DBOrderDiscount OD " +
                                "INNER JOIN DBOrder O ON (OD.orderId = O.id OR OD.orderMobileId = O.mobileId) " +
                        "WHERE " +
                        "OD.isDeleted = 0 AND " + orderSelection +
                ") " +
                "GROUP BY discountId " +
                "ORDER BY discountAmount DESC, discountName ASC";

        LogManager.log("Generating discounts breakdown for Z report with order selection [%s]", orderSelection);

        final Cursor cursor = ActiveAndroid.rawQuery(queryString, null);
        if (cursor == null || cursor.isClosed()) {
            throw new Exception(LocalizationManager.getString(R.string.error_z_report_invalid_cursor));
        }

        try {
            final List<DiscountsBreakdownItem> result = new ArrayList<>();

            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex("discountId"));
                    String name = cursor.getString(cursor.getColumnIndex("discountName"));
                    double amount = cursor.getDouble(cursor.getColumnIndex("discountAmount"));

                    // TextUtils.isEmpty treats null as empty, so a group whose id and name are
                    // both null also goes to "other".
                    if (TextUtils.isEmpty(id) || cursor.getPosition() > SALES_BREAKDOWN_LIMIT) {
                        name = LocalizationManager.getString(R.string.outside_payment_other);
                        id = name.toLowerCase();
                    }

                    // The anonymous delegate can only capture an effectively final variable, hence
                    // this copy of id.
                    final String finalId = id;

                    // Linear search of the items built so far. This is how every folded row finds
                    // the single "other" entry.
                    final DiscountsBreakdownItem item = ListHelper.firstOrDefault(result, new ListHelper.ItemDelegate<DiscountsBreakdownItem, Boolean>() {
                        @Override
                        public Boolean getItem(DiscountsBreakdownItem item) {
                            return finalId.equals(item.discountId);
                        }
                    });
                    if (item != null) {
                        item.amount += amount;
                    } else {
                        result.add(new DiscountsBreakdownItem(
                                finalId,
                                name,
                                amount
                        ));
                    }
                } while (cursor.moveToNext());
            }

            // An empty array is still stored when no discounts exist, which replaces earlier
            // content.
            this.discountsBreakdown = new Gson().toJsonTree(result, new TypeToken<List<DiscountsBreakdownItem>>(){}.getType()).toString();

            LogManager.log("Generated discounts breakdown for Z report: %s discounts", result.size());
        } finally {
            cursor.close();
        }
    }

    // Same folding as the discounts breakdown, grouped by the product category of the non-deleted
    // lines in the matched orders. A line whose product has no DBProductService row gets a null
    // categoryId and lands in "other". Example: price 4, quantity 3, total 12, tax 1 and
    // additional taxes 0.5 give gross 12 and net 13.5.
    private void generateSalesBreakdown(String orderSelection) throws Exception {
        final String queryString =
                "" +
                "SELECT " +
                        "categoryId, " +
                        "MAX(categoryName) AS categoryName, " +
                        "SUM(itemSubtotal) AS grossSalesAmount, " +
                        "SUM(itemTotal) AS netSalesAmount " +
                "FROM (" +
                        "SELECT " +
                                "P.categoryId, " +
                                "OI.categoryName, " +
                                "(OI.price * OI.quantity) AS itemSubtotal, " +
                                "(OI.total + OI.tax + additionalTaxesValue) AS itemTotal " +
                        "FROM DBOrderItem OI " +
                                "INNER JOIN DBOrder O ON (OI.orderId = O.id OR OI.orderMobileId = O.mobileId) " +
                                "LEFT JOIN DBProductService P ON (OI.productId = P.id) " +
                        "WHERE " +
                        "OI.isDeleted = 0 AND " + orderSelection +
                ") " +
                "GROUP BY categoryId " +
                "ORDER BY netSalesAmount DESC, categoryName ASC";

        LogManager.log("Generating sales breakdown for Z report with order selection [%s]", orderSelection);

        final Cursor cursor = ActiveAndroid.rawQuery(queryString, null);
        if (cursor == null || cursor.isClosed()) {
            throw new Exception(LocalizationManager.getString(R.string.error_z_report_invalid_cursor));
        }

        try {
            final List<SalesBreakdownItem> result = new ArrayList<>();

            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex("categoryId"));
                    String name = cursor.getString(cursor.getColumnIndex("categoryName"));
                    double grossAmount = cursor.getDouble(cursor.getColumnIndex("grossSalesAmount"));
                    double netAmount = cursor.getDouble(cursor.getColumnIndex("netSalesAmount"));
                    final String finalId;

                    // Same cutoff and empty-id rule as the discounts breakdown, using the category
                    // id.
                    if (TextUtils.isEmpty(id) || cursor.getPosition() > SALES_BREAKDOWN_LIMIT) {
                        name = LocalizationManager.getString(R.string.outside_payment_other);
                        finalId = name.toLowerCase();
                    } else {
                        finalId = id;
                    }

                    final SalesBreakdownItem item = ListHelper.firstOrDefault(result, new ListHelper.ItemDelegate<SalesBreakdownItem, Boolean>() {
                        @Override
                        public Boolean getItem(SalesBreakdownItem item) {
                            return finalId.equals(item.categoryId);
                        }
                    });
                    if (item != null) {
                        item.grossAmount += grossAmount;
                        item.netAmount += netAmount;
                    } else {
                        result.add(new SalesBreakdownItem(
                                finalId,
                                name,
                                grossAmount,
                                netAmount
                        ));
                    }
                } while (cursor.moveToNext());
            }

            // Replaces any earlier sales breakdown, even with an empty result.
            this.salesBreakdown = new Gson().toJsonTree(result, new TypeToken<List<SalesBreakdownItem>>(){}.getType()).toString();

            LogManager.log("Generated sales breakdown for Z report: %s categories", result.size());
        } finally {
            cursor.close();
        }
    }

    // Reads the card brand from the row's externalTransactionData JSON. For OutsidePayment the
    // CardType field is an int code mapped through CreditCardType.fromId, and an unknown code
    // gives null. For CreditCard it is a string, and any other type gives null. A found name is
    // uppercased, stripped of spaces and normalized through CreditCardType.fromString. A missing
    // CardType key or malformed JSON throws JSONException.
    private String getCardType(PaymentMethod.Type type, Cursor cursor) throws JSONException {
        int columnIndex = cursor.getColumnIndex("externalTransactionData");

        if (cursor.isNull(columnIndex)) {
            return null;
        }

        String data = cursor.getString(columnIndex);

        JSONObject json = new JSONObject(data);

        String cardType = null;
        if (type == PaymentMethod.Type.OutsidePayment) {
            DBPayment.CreditCardType cardTypeCode = DBPayment.CreditCardType.fromId(json.getInt("CardType"));

            if (cardTypeCode == null) {
                return null;
            }

            cardType = cardTypeCode.toString();
        } else if (type == PaymentMethod.Type.CreditCard) {
            cardType = json.getString("CardType");
        }

        if (cardType != null) {
            cardType = DBPayment.CreditCardType.fromString(cardType.toUpperCase().replace(" ", "")).toString();
        }

        return cardType;
    }

    /**
     * Net Sales
     * = Sales subtotal
     * - Order discount
     * - Order return subtotal
     */
    public Double getNetSales() {
        // Example: sales 100, discount 10 and returns 5 give 85. Math.abs gives the same result
        // whether returns are stored positive or negative.
        return this.getSalesSubTotal() -
                this.getOrdersDiscount() -
                Math.abs(this.getReturnsSubTotal());
    }

    // Continuing the example, tips 3 and tax 7 give 95.
    public Double getTotalTendered() {
        return this.getNetSales() +
                this.getOrdersTips() +
                this.getOrdersTax();
    }

    // cashTotal already has returns subtracted, so adding their size back gives the gross cash
    // taken. Example: 40 + 10 = 50.
    public Double getCashTendered() {
        return this.getTotalCashSales() +
                Math.abs(this.getCashReturns());
    }

    /**
     * Cash Total
     * = Total cash payments
     * - Cash returns
     */
    public Double getTotalCashSales() {
        return this.cashTotal;
    }

    // These Double getters box primitive fields, so they return a number and not null, with 0
    // before any report has been generated.
    public Double getCashReturns() {
        return this.cashReturns;
    }

    public Double getTotalCreditCardSales() {
        return this.creditCardTotal;
    }

    public double getTotalDrawerEntries() {
        return this.drawerEntries;
    }

    public int getOrdersCount() {
        return this.ordersCount;
    }

    public Double getTotalCheckSales() {
        return this.checkTotal;
    }

    // Example: cashTotal 40 and drawerEntries 35 give 75. Only these two fields enter the sum.
    public Double getExpectedCash() {
        return this.getTotalCashSales() + this.getTotalDrawerEntries();
    }

    public Double getGiftCardsTotal() {
        return this.giftCardTotal;
    }

    public Double getSalesSubTotal() {
        return this.salesSubTotal;
    }

    public Double getOrdersDiscount() {
        return this.ordersDiscount;
    }

    public int getSpecialDiscountsCount() {
        return this.specialDiscountsCount;
    }

    public double getSpecialDiscountsAmount() {
        return this.specialDiscountsAmount;
    }

    public Double getReturnsSubTotal() {
        return this.returnsSubTotal;
    }

    public Double getOrdersTips() {
        return this.ordersTips;
    }

    public Double getOrdersTax() {
        return this.ordersTax;
    }

    public Double getConvenienceFee() {
        return this.convenienceFee;
    }

    public Double getDrops() {
        return this.drawerEntryDrops;
    }

    public Double getPayouts() {
        return this.drawerEntryPayouts;
    }

    public int getGiftCardsCount() {
        return this.giftCardsCount;
    }

    public double getGiftCardsAmount() {
        return this.giftCardsAmount;
    }

    public int getVoidsCount() {
        return this.voidsCount;
    }

    public double getVoidsAmount() {
        return this.voidsAmount;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    // Non-held orders linked to this register by mobile id. Orders linked by server id are also
    // included once serverId is known.
    private List<DBOrder> getOrders() {
        From query = new Select()
                .from(DBOrder.class)
                .where("isOnHold = 0")
                .and("cashRegisterMobileId == ?", this.mobileId);

        if (this.serverId != null) {
            query.or("cashRegisterId == ?", this.serverId);
        }

        return query.execute();
    }

    // Drawer entries linked by mobile id, and by server id once one is known.
    private List<DBDrawerEntry> getDrawerEntries() {
        From query = new Select()
                .from(DBDrawerEntry.class)
                .where("cashRegisterMobileId == ?", this.mobileId);

        if (this.serverId != null) {
            query.or("cashRegisterId == ?", this.serverId);
        }

        return query.execute();
    }

    // After the superclass handling, stamps every linked order and drawer entry with newId and
    // this register's mobileId, then saves each one. The report queries match either id, so both
    // stay consistent.
    @Override
    protected void onPermanentIdAssigned(final Integer newId) {
        super.onPermanentIdAssigned(newId);

        for (DBOrder order : getOrders()) {
            order.cashRegisterId = newId;
            order.cashRegisterMobileId = this.mobileId;
            order.saveWithoutRelations();
        }

        for (DBDrawerEntry drawerEntry : getDrawerEntries()) {
            drawerEntry.cashRegisterId = newId;
            drawerEntry.cashRegisterMobileId = this.mobileId;
            drawerEntry.saveWithoutRelations();
        }
    }

    // A register already closed locally ignores server data entirely. For a register not yet saved
    // locally, the deviceId and deviceName filled from this device at construction are cleared
    // before the superclass mapping. That register then carries a device only if the mapping sets
    // one from the JSON.
    @Override
    public void mapPropertyValuesFromJSON(JSONObject json) throws ParseException, IllegalAccessException {
        if (this.closeDateTime != null) {
            // Closed registers are left unchanged
            return;
        }

        if (!this.isSaved()) {
            if (!json.has("deviceId")) {
                // Logging only; the fields are cleared whether or not the JSON has a deviceId.
                LogManager.log("Cash register %s arrived without a device id, leaving it unassigned", json.optInt("id"));
            }

            this.deviceId = null;
            this.deviceName = null;
        }

        super.mapPropertyValuesFromJSON(json);
    }

    // Runs two employee queries on each call. Missing dates and names are printed as null, and the
    // closing employee is shown only when the drawer is closed.
    @Override
    public String toString() {
        final DBEmployee employee = getEmployee();
        final DBEmployee closeEmployee = getCloseEmployee();
        return String.format("%s:opened:%s:by:%s:closed:%s:by:%s:cash:%s:error:%s",
                super.toString(),
                (this.openDateTime != null ? getSendDateFormatter().format(this.openDateTime) : null),
                (employee != null ? employee.fullName : null),
                (this.closeDateTime != null ? getSendDateFormatter().format(this.closeDateTime) : null),
                (this.closeDateTime != null && closeEmployee != null ? closeEmployee.fullName : null),
                Money.formatCurrency(this.expectedCashInDrawer),
                Money.formatCurrency(this.cashError));
    }
}
