/*
 * Checks the drawer-close (Z) report that DBCashRegister.generateCloseDrawerReport computes for
 * the register whose mobileId is set. The helpers order, item, payment and drawerEntry insert rows
 * with raw SQL into a fresh ActiveAndroid test database. The report's getters are then compared
 * with hand-worked totals. The data mixes a sale, a return, a voided order and rows of register
 * 600, so the assertions also show which rows the report leaves out.
 */
package com.velmeren.DB.Models;

import static org.junit.Assert.assertEquals;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Configuration;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Z report of a drawer: its totals come from the register's own orders, payments and drawer entries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBCashRegisterReportTest {
    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("drawer-test.db")
                .addModelClasses(DBCashRegister.class, DBOrder.class, DBOrderItem.class, DBPayment.class, DBDrawerEntry.class,
                        DBOrderDiscount.class, DBDiscount.class, DBCustomPaymentMethod.class).create(), false);
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    private static void sql(String statement, Object[] values) {
        // Writes through the database that ActiveAndroid's Cache holds, so it needs the initialize
        // call in openDatabase to have run first.
        Cache.openDatabase().execSQL(statement, values);
    }

    private static void order(long mobileId, long registerMobileId, int deleted, double tax) {
        // Every order gets the same finalizedDate and zero taxes, discount and tips, so only the
        // register, deletion flag and tax differ between orders.
        sql("INSERT INTO DBOrder (isInserted, isUpdated, mobileId, cashRegisterMobileId, isDeleted, finalizedDate, tax, taxes, discount, tips) "
                + "VALUES (0, 0, ?, ?, ?, '2026-12-17 10:00:00', ?, 0, 0, 0)", new Object[]{mobileId, registerMobileId, deleted, tax});
    }

    private static void item(long mobileId, long orderMobileId, double price, double quantity) {
        // total is stored as price times quantity, so a negative quantity makes a return line; for
        // example, 2.75 × -1 gives -2.75.
        sql("INSERT INTO DBOrderItem (isInserted, isUpdated, mobileId, orderMobileId, price, quantity, total, isDeleted) VALUES (0, 0, ?, ?, ?, ?, ?, 0)",
                new Object[]{mobileId, orderMobileId, price, quantity, price * quantity});
    }

    private static void payment(long orderMobileId, int methodId, int statusId, double amount) {
        sql("INSERT INTO DBPayment (isInserted, isUpdated, orderMobileId, paymentMethodId, paymentStatusId, paymentAmount, overPaymentAmount, isDeleted) "
                + "VALUES (0, 0, ?, ?, ?, ?, 0, 0)", new Object[]{orderMobileId, methodId, statusId, amount});
    }

    private static void drawerEntry(long registerMobileId, double amount) {
        // The amount's sign decides its kind: 20.00 counts as a drop and -5.00 as a 5.00 payout.
        sql("INSERT INTO DBDrawerEntry (isInserted, isUpdated, cashRegisterMobileId, amount, isDeleted) VALUES (0, 0, ?, ?, 0)",
                new Object[]{registerMobileId, amount});
    }

    @Test
    public void zReportSumsTheRegistersSalesReturnsTendersAndDrawerEntries() throws Exception {
        // A sale of 7.00 + 0.39 tax, paid 5.00 cash and 2.39 by check; a return of 2.75 paid back in cash.
        order(1, 500, 0, 0.39);
        item(11, 1, 2.75, 1);
        item(12, 1, 4.25, 1);
        payment(1, 1, 10, 5.00);
        payment(1, 2, 10, 2.39);
        order(2, 500, 0, 0.15);
        item(21, 2, 2.75, -1);
        payment(2, 1, 20, 2.90);
        // A voided order of this register, and a sale of another register.
        order(3, 500, 1, 0);
        item(31, 3, 14.95, 1);
        order(4, 600, 0, 0);
        item(41, 4, 3.50, 1);
        payment(4, 1, 10, 3.50);
        drawerEntry(500, 20.00);
        drawerEntry(500, -5.00);
        drawerEntry(600, 50.00);

        DBCashRegister register = new DBCashRegister();
        register.mobileId = 500L;
        register.generateCloseDrawerReport();

        // Orders 1 and 2 count; order 3 is deleted and order 4 belongs to register 600.
        assertEquals(2, register.getOrdersCount());
        // Sales come from the positive lines, 2.75 + 4.25 = 7.00, and returns from the negative
        // line, 2.75. Tax is 0.39 + 0.15 = 0.54, and net sales are 7.00 - 2.75 = 4.25.
        assertEquals(7.00, register.getSalesSubTotal(), 0.001);
        assertEquals(2.75, register.getReturnsSubTotal(), 0.001);
        assertEquals(0.54, register.getOrdersTax(), 0.001);
        assertEquals(4.25, register.getNetSales(), 0.001);
        // Method 1 is cash here: 5.00 tendered less the 2.90 paid back gives 2.10 cash sales.
        // Method 2 gives the 2.39 check sales.
        assertEquals(2.10, register.getTotalCashSales(), 0.001);
        assertEquals(2.90, register.getCashReturns(), 0.001);
        assertEquals(5.00, register.getCashTendered(), 0.001);
        assertEquals(2.39, register.getTotalCheckSales(), 0.001);
        assertEquals(20.00, register.getDrops(), 0.001);
        assertEquals(5.00, register.getPayouts(), 0.001);
        // Expected cash is 20.00 drops - 5.00 payouts + 2.10 cash sales = 17.10, without register
        // 600's 50.00 entry or its 3.50 sale.
        assertEquals(17.10, register.getExpectedCash(), 0.001);
        // Only the deleted order 3 is a void, valued at its one 14.95 line.
        assertEquals(1, register.getVoidsCount());
        assertEquals(14.95, register.getVoidsAmount(), 0.001);
    }
}
