/*
 * Persists one drawer entry: an amount, optional notes, a type code and links to an order, a
 * payment, a cash register and an employee. Order, payment and register links are each kept as
 * both a server id and a mobile id. A new entry picks up the active register, the current user and
 * the current time when it is constructed. Two queries find entries whose order or payment link
 * still has only the mobile id set. Two enums supply the stored type codes and the localized
 * cash-in and cash-out choices.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.sql.Date;
import java.util.List;

@Table(name = "DBDrawerEntry", id = "_id")
public class DBDrawerEntry extends SyncableEntity {
    @Column
    public Date entryDate;
    @Column
    public double amount;
    @Column
    public String notes;
    /**
     * Defaults to the Manual code, 0; other codes come from Type.getId().
     */
    @Column
    public Integer entryTypeId = Type.Manual.id;
    @Column
    public Integer orderId;
    @Column
    public Long orderMobileId;
    @Column
    public Integer paymentId;
    @Column
    public Long paymentMobileId;
    @Column
    public Integer cashRegisterId;
    @Column
    public Long cashRegisterMobileId;
    @Column
    public Integer employeeId;

    /**
     * Looks up the active register on every construction; when none is active, both register ids
     * stay null.
     */
    public DBDrawerEntry() {
        DBCashRegister activeCashRegister = DBCashRegister.getActiveCashRegister();
        this.cashRegisterId = activeCashRegister != null ? activeCashRegister.serverId : null;
        this.cashRegisterMobileId = activeCashRegister != null ? activeCashRegister.mobileId : null;
        this.employeeId = UserSession.getInstance().getCurrentUserId();
        this.entryDate = DateUtil.sqlNow();
    }

    @Override
    public String toString() {
        return String.format("%s:date:%s:amount:%s:orderId:%s:orderMId:%s:paymentId:%s:paymentMId:%s",
                super.toString(),
                entryDate != null ? getSendDateFormatter().format(entryDate) : "null",
                Money.formatCurrency(amount),
                orderId,
                orderMobileId,
                paymentId,
                paymentMobileId);
    }

    /**
     * Matches by the order's mobile id and keeps only rows whose orderId is still NULL, meaning
     * the server id has not yet been filled in.
     */
    public static List<DBDrawerEntry> getAllUnlinkedByOrder(DBOrder order) {
        return new Select()
            .from(DBDrawerEntry.class)
            .where("orderMobileId = ?", order.mobileId)
            .and("orderId IS NULL")
            .execute();
    }

    /**
     * Same rule as the order query, applied to the payment's mobile id and paymentId.
     */
    public static List<DBDrawerEntry> getAllUnlinkedByPayment(DBPayment payment) {
        return new Select()
            .from(DBDrawerEntry.class)
            .where("paymentMobileId = ?", payment.mobileId)
            .and("paymentId IS NULL")
            .execute();
    }

    public enum Type {
        Manual(0),
        CashRounding(1),
        StoreCredit(2);

        private final int id;

        Type(int value) {
            this.id = value;
        }

        public int getId() {
            return id;
        }
    }

    public enum EntryOption {
        CashIn(R.string.cash_in),
        CashOut(R.string.cash_out);

        private final String mDescription;

        EntryOption(int stringResourceId) {
            // The localized text is resolved once, when each constant is created, and toString
            // returns that stored text afterwards.
            mDescription = LocalizationManager.getString(stringResourceId);
        }

        @Override
        public String toString() {
            return mDescription;
        }
    }
}
