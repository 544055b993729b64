/*
 * Fills the current company's local database with random customers, orders and appointment
 * bookings for load testing. generate first runs loadPreconditions, which caches the company,
 * catalog, employees, payment methods, tax and customer refs in fields. It then runs the customer,
 * order and booking phases in that order. The order matters because orders and bookings pick
 * customers from refs the customer phase adds, and refunds point at orders completed earlier in
 * the same run. Each phase writes fixed-size chunks inside one transaction each, adds to a shared
 * progress counter and pauses briefly between chunks.
 */
package com.velmeren.UI.Modules.Settings.Detail.LoadTestData;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingRetentionType;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderDiscount;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderTax;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBTax;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Generates randomized load-testing data for the current company.
 * <p>
 * Generated customers carry {@code firstName: "LoadTest"}.
 * <p>
 * All loops are chunked into {@code ORDERS_CHUNK} / {@code CUSTOMERS_CHUNK} / {@code BOOKINGS_CHUNK}-sized
 * transactions with a short sleep between chunks.
 */
public class LoadTestDataGenerator {

    /**
     * Public preference keys for each Params field, paired by name with the DEFAULT_ values below;
     * nothing in this class reads them.
     */
    public static final String KEY_NEW_CUSTOMERS            = "LOAD_TEST_NEW_CUSTOMERS";
    public static final String KEY_ORDERS                   = "LOAD_TEST_ORDERS";
    public static final String KEY_BOOKINGS                 = "LOAD_TEST_BOOKINGS";
    public static final String KEY_REFUNDS_PERCENT          = "LOAD_TEST_REFUNDS_PERCENT";
    public static final String KEY_ON_HOLD_PERCENT          = "LOAD_TEST_ON_HOLD_PERCENT";
    public static final String KEY_MAX_ITEMS                = "LOAD_TEST_MAX_ITEMS";
    public static final String KEY_ORDER_WEEKS_BACK         = "LOAD_TEST_ORDER_WEEKS_BACK";
    public static final String KEY_BOOKINGS_WEEKS_BACK      = "LOAD_TEST_BOOKINGS_WEEKS_BACK";
    public static final String KEY_BOOKINGS_WEEKS_FORWARD   = "LOAD_TEST_BOOKINGS_WEEKS_FORWARD";
    public static final String KEY_INCLUDE_DISCOUNTS        = "LOAD_TEST_INCLUDE_DISCOUNTS";

    public static final int DEFAULT_NEW_CUSTOMERS           = 200;
    public static final int DEFAULT_ORDERS                  = 2000;
    public static final int DEFAULT_BOOKINGS                = 500;
    public static final int DEFAULT_REFUNDS_PERCENT         = 5;
    public static final int DEFAULT_ON_HOLD_PERCENT         = 3;
    public static final int DEFAULT_MAX_ITEMS               = 5;
    public static final int DEFAULT_ORDER_WEEKS_BACK        = 8;
    public static final int DEFAULT_BOOKINGS_WEEKS_BACK     = 4;
    public static final int DEFAULT_BOOKINGS_WEEKS_FORWARD  = 4;

    /**
     * Percentage used when the company has no non-deleted tax row.
     */
    private static final double FALLBACK_TAX_RATE           = 8.0;
    /**
     * Percent taken off the subtotal on orders that get the test discount.
     */
    private static final double DISCOUNT_RATE               = 10.0;
    /**
     * Upper bound on products kept for orders; the catalog query fetches four times this many rows
     * so that excluded items can be skipped.
     */
    private static final int    CATALOG_CAP                 = 500;
    /**
     * Upper bound on existing customers loaded when no new customers are requested.
     */
    private static final int    EXISTING_CUSTOMERS_CAP      = 500;

    private static final int    ORDERS_CHUNK     = 100;
    private static final int    BOOKINGS_CHUNK   = 200;
    private static final int    CUSTOMERS_CHUNK  = 200;
    /**
     * Pause after each committed chunk, applied in all three phases.
     */
    private static final long   CHUNK_SLEEP_MS   = 20L;

    /**
     * Receives the running count across all three phases and the grand total computed once in
     * generate.
     */
    public interface ProgressCallback {
        void onProgress(int processed, int total);
    }

    /**
     * Raw caller input. Counts are clamped to zero or more where they are used, but the
     * percentages are not clamped. For example, refundsPercent 5 with onHoldPercent 3 makes about
     * 8% of orders non-completed.
     */
    public static class Params {
        public int newCustomers;
        public int orders;
        public int bookings;
        public int refundsPercent;
        public int onHoldPercent;
        public int maxItems;
        public int orderWeeksBack;
        public int bookingsWeeksBack;
        public int bookingsWeeksForward;
        public boolean includeDiscounts;
    }

    /**
     * Rows actually created per phase. Bookings is 0 when there are no services or no sales
     * persons.
     */
    public static class Result {
        public int customers;
        public int orders;
        public int bookings;
    }

    /**
     * Carries a string resource id describing which precondition failed, so the caller can show a
     * localized message.
     */
    public static class GenerationException extends Exception {
        public final int messageResId;
        GenerationException(int messageResId) {
            this.messageResId = messageResId;
        }
    }

    private final Params mParams;

    private List<DBProductService> mProducts;
    private List<DBProductService> mServices;
    private List<DBEmployee> mCashiers;
    private List<DBEmployee> mSalesPersons;
    /**
     * Customers that orders and bookings pick from. It is filled either from existing rows or from
     * the customers generated in this run, never both.
     */
    private final List<Ref> mCustomerRefs = new ArrayList<>();
    private PaymentMethod mCashMethod;
    private PaymentMethod mCreditCardMethod;

    private double mTaxRate;
    private String mTaxName;
    private Integer mTaxId;
    /**
     * Decides whether an order's tax amount goes into order.tax or order.taxes.
     */
    private boolean mUseAvalaraTax;

    private final Random mRandom = new Random();

    /**
     * Only completed orders from this run are added here; refunds choose their
     * previousOrderMobileId from this list.
     */
    private final List<Long> mCompletedOrderMobileIds = new ArrayList<>();

    public LoadTestDataGenerator(Params params) {
        mParams = params;
    }

    /**
     * No rows are written if any precondition fails. The total counts bookings only when
     * canGenerateBookings is true, so the progress can reach 100%. With the defaults the total is
     * 200 + 2000 + 500 = 2700.
     */
    public Result generate(ProgressCallback progressCallback) throws GenerationException {
        loadPreconditions();

        Result result = new Result();
        int total = Math.max(0, mParams.newCustomers) + Math.max(0, mParams.orders) +
                (canGenerateBookings() ? Math.max(0, mParams.bookings) : 0);
        // A one-element array lets the three phase methods share and advance one cumulative
        // counter, so progress never restarts at zero between phases.
        int[] progressCounter = new int[] { 0 };

        result.customers = generateCustomers(progressCallback, total, progressCounter);
        result.orders = generateOrders(progressCallback, total, progressCounter);
        result.bookings = generateBookings(progressCallback, total, progressCounter);
        return result;
    }

    /**
     * The order of steps is required: loadCatalog, loadTax and loadCustomers all query by
     * mCompany.serverId. The checks here also guarantee that later random picks from mProducts,
     * the payment methods and the customer refs have something to choose from.
     */
    private void loadPreconditions() throws GenerationException {
        mCompany = DBCompany.currentCompany();
        if (mCompany == null || UserSession.getInstance().getCurrentCompanyId() <= 0) {
            throw new GenerationException(R.string.load_test_data_no_company);
        }
        mUseAvalaraTax = mCompany.useAvalaraTax;

        loadCatalog();
        if (mProducts.isEmpty()) {
            throw new GenerationException(R.string.load_test_data_no_catalog);
        }

        mCashiers = DBEmployee.getAllEmployees();
        mSalesPersons = DBEmployee.getSalesPersons();

        mCashMethod = PaymentMethod.getPaymentMethodWithType(PaymentMethod.Type.Cash);
        mCreditCardMethod = PaymentMethod.getPaymentMethodWithType(PaymentMethod.Type.CreditCard);
        if (mCashMethod == null || mCreditCardMethod == null) {
            throw new GenerationException(R.string.load_test_data_no_payment_methods);
        }

        loadTax();
        loadCustomers();

        // If new customers are requested, refs are added later by generateCustomers. Otherwise
        // existing customers must exist, or randomCustomer would have nothing to pick.
        if (mParams.newCustomers <= 0 && mCustomerRefs.isEmpty()) {
            throw new GenerationException(R.string.load_test_data_no_customers);
        }
    }

    /**
     * Gift cards, kits and rows with a positive rmptProductTypeId are excluded. Services go into
     * both lists. mProducts stops at CATALOG_CAP, but mServices has no cap, so it can hold
     * services that are not in mProducts.
     */
    private void loadCatalog() {
        List<DBProductService> rows = new Select().from(DBProductService.class)
                .where("isDeleted = 0")
                .and("companyId = ?", mCompany.serverId)
                .limit(String.valueOf(CATALOG_CAP * 4))
                .execute();
        mProducts = new ArrayList<>();
        mServices = new ArrayList<>();
        for (DBProductService p : rows) {
            boolean excluded = p.isGiftCard || p.isKit ||
                    (p.rmptProductTypeId != null && p.rmptProductTypeId > 0);
            if (!excluded) {
                if (mProducts.size() < CATALOG_CAP) {
                    mProducts.add(p);
                }
                if (p.isService) {
                    mServices.add(p);
                }
            }
        }
    }

    /**
     * Takes whatever single non-deleted tax row the query returns first, since no ordering is
     * applied. Without one it falls back to 8% named "Tax" with a null tax id.
     */
    private void loadTax() {
        List<DBTax> taxes = new Select().from(DBTax.class)
                .where("isDeleted = 0")
                .and("companyId = ?", mCompany.serverId)
                .limit("1")
                .execute();
        DBTax first = taxes.isEmpty() ? null : taxes.get(0);
        if (first != null) {
            mTaxRate = first.rate;
            mTaxName = first.name;
            mTaxId = first.serverId;
        } else {
            mTaxRate = FALLBACK_TAX_RATE;
            mTaxName = "Tax";
            mTaxId = null;
        }
    }

    private void loadCustomers() {
        // When new customers will be generated, existing ones are not loaded, so orders and
        // bookings then reference only this run's customers.
        if (mParams.newCustomers > 0) {
            return;
        }
        List<DBCustomer> existing = new Select().from(DBCustomer.class)
                .where("isDeleted = 0")
                .and("companyId = ?", mCompany.serverId)
                .limit(String.valueOf(EXISTING_CUSTOMERS_CAP))
                .execute();
        for (DBCustomer c : existing) {
            mCustomerRefs.add(new Ref(c.serverId, c.mobileId));
        }
    }

    private int generateCustomers(ProgressCallback callback, int total, int[] counter) {
        int target = Math.max(0, mParams.newCustomers);
        if (target == 0) {
            return 0;
        }
        int created = 0;
        // Example with target 250: the first chunk covers i 0 to 199 and the second covers 200 to
        // 249. Progress is reported as 200, then 250.
        for (int chunkStart = 0; chunkStart < target; chunkStart += CUSTOMERS_CHUNK) {
            int chunkEnd = Math.min(chunkStart + CUSTOMERS_CHUNK, target);
            ActiveAndroid.beginTransaction();
            try {
                for (int i = chunkStart; i < chunkEnd; i++) {
                    DBCustomer customer = DBCustomer.createNew();
                    customer.firstName = "LoadTest";
                    // The zero-padded index gives names such as "Customer 0007". Indexes restart
                    // at 0 on every run, so names can repeat across runs.
                    customer.lastName = String.format("Customer %04d", i);
                    customer.cellPhone = randomPhone();
                    customer.clearModifiedState();
                    customer.saveWithoutRelations(false);

                    // Each ref is added inside the transaction loop, right after the save, so the
                    // order phase can use it.
                    mCustomerRefs.add(new Ref(customer.serverId, customer.mobileId));
                    created++;
                }
                // If any save throws, endTransaction runs without this call, so the whole chunk is
                // discarded and the exception propagates out of generate.
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
            int consumed = chunkEnd - chunkStart;
            reportProgress(callback, counter[0] += consumed, total);
            sleepBetweenChunks();
        }
        return created;
    }

    private int generateOrders(ProgressCallback callback, int total, int[] counter) {
        int target = Math.max(0, mParams.orders);
        if (target == 0) {
            return 0;
        }

        long now = DateUtil.now().getTime();
        // The cast to long comes before the multiplication, so weeks times milliseconds stay in
        // long arithmetic. For example, 8 weeks is 4,838,400,000 ms, which exceeds the int range.
        long backMillis = (long) mParams.orderWeeksBack * 7L * 24L * 3_600_000L;

        int created = 0;
        for (int chunkStart = 0; chunkStart < target; chunkStart += ORDERS_CHUNK) {
            int chunkEnd = Math.min(chunkStart + ORDERS_CHUNK, target);
            ActiveAndroid.beginTransaction();
            try {
                for (int i = chunkStart; i < chunkEnd; i++) {
                    generateSingleOrder(now, backMillis);
                    created++;
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
            reportProgress(callback, counter[0] += (chunkEnd - chunkStart), total);
            sleepBetweenChunks();
        }
        return created;
    }

    /**
     * Builds one order with its items, an optional discount, one tax row and its payments, then
     * saves them all. Amounts are first computed as positive values and then multiplied by sign,
     * so a refund stores every quantity and amount as negative.
     */
    private void generateSingleOrder(long now, long backMillis) {
        Date createdOn = randomTimestamp(now, backMillis, 9, 20);

        // A single roll in 0 to 99 splits the cases in bands. With refunds 5 and on-hold 3, rolls
        // 0 to 4 are refunds, 5 to 7 are on hold, and 8 to 99 are completed.
        int roll = mRandom.nextInt(100);
        boolean isRefund = roll < mParams.refundsPercent;
        boolean onHold = !isRefund && roll < (mParams.refundsPercent + mParams.onHoldPercent);
        boolean isCompleted = !isRefund && !onHold;

        // A refund needs an earlier completed order to point at
        if (isRefund && mCompletedOrderMobileIds.isEmpty()) {
            isRefund = false;
            isCompleted = true;
        }

        double sign = isRefund ? -1.0 : 1.0;

        DBOrder order = new DBOrder();
        order.createdOn = DateUtil.toSqlDate(createdOn);
        order.orderSourceId = DBOrder.OrderSource.NorvaTor.getId();
        order.shippingOptionId = Shipping.Type.None.id;
        order.shippingStatusId = Shipping.Status.ShippingNotRequired.getId();

        // Safe to pick here because loadPreconditions and generateCustomers together leave
        // mCustomerRefs non-empty.
        Ref customer = randomCustomer();
        order.customerId = customer.id;
        order.customerMobileId = customer.mobileId;

        // An order without cashier fields is written when the company has no employees.
        DBEmployee cashier = randomCashier();
        if (cashier != null) {
            order.setCashierId(cashier.serverId);
            order.firstSalesPersonName = cashier.getFirstNameWithLastInitial();
        }

        if (isRefund) {
            order.isReturn = true;
            order.previousOrderMobileId = mCompletedOrderMobileIds.get(
                    mRandom.nextInt(mCompletedOrderMobileIds.size()));
        }
        if (onHold) {
            order.isOnHold = true;
            order.lastPutOnHoldDate = DateUtil.toSqlDate(createdOn);
        }

        List<DBOrderItem> items = new ArrayList<>();
        // This gives 1 to maxItems lines. A maxItems of zero or less still yields exactly one line
        // because of the Math.max.
        int itemCount = 1 + mRandom.nextInt(Math.max(1, mParams.maxItems));
        double itemsSubtotalPositive = 0L;
        for (int i = 0; i < itemCount; i++) {
            DBProductService product = mProducts.get(mRandom.nextInt(mProducts.size()));
            // The quantity is 1 to 3. A product with a null price produces a line total of zero.
            int qty = 1 + mRandom.nextInt(3);
            double unitPrice = product.price != null ? product.price : 0.0;
            double lineTotalPositive = Money.roundToCents(unitPrice * qty);

            DBOrderItem item = new DBOrderItem();
            item.setOrder(order);
            item.name = product.name;
            item.productId = product.serverId;
            item.sku = product.sku;
            item.price = unitPrice;
            item.isService = product.isService;
            item.quantity = qty * sign;
            item.total = lineTotalPositive * sign;
            item.createdOn = DateUtil.toSqlDate(createdOn);
            if (cashier != null) {
                item.stylistId = cashier.serverId;
            }
            items.add(item);
            itemsSubtotalPositive += lineTotalPositive;
        }

        double subtotalPositive = Money.roundToCents(itemsSubtotalPositive);
        double discountPositive = 0.0;

        DBOrderDiscount discountRow = null;
        // Discounts are added to about a quarter of orders, and only when enabled. The rate is
        // applied to the whole rounded subtotal.
        if (mParams.includeDiscounts && mRandom.nextInt(100) < 25) {
            discountPositive = Money.roundToCents(subtotalPositive * DISCOUNT_RATE / 100.0);
            discountRow = new DBOrderDiscount();
            discountRow.setOrder(order);
            discountRow.name = "Test Discount";
            discountRow.usePercentage = true;
            discountRow.amountType = DBDiscount.AmountType.Percentage.getValue();
            discountRow.setAssignmentType(DBOrderDiscount.AssignmentType.AssignedToOrder);
            discountRow.rate = DISCOUNT_RATE;
            discountRow.amount = discountPositive * sign;
        }

        // Worked example: subtotal 45.00 with a discount gives 4.50 off and a taxable amount of
        // 40.50. Tax at 8% is 3.24, so the total is 43.74. A refund stores these as -45.00, -4.50,
        // -3.24 and -43.74.
        double taxablePositive = Money.roundToCents(subtotalPositive - discountPositive);
        double taxAmountPositive = Money.roundToCents(taxablePositive * mTaxRate / 100.0);

        // Every order gets exactly one tax row, even when the fallback tax with a null id is used.
        DBOrderTax orderTax = new DBOrderTax();
        orderTax.setOrder(order);
        orderTax.taxId = mTaxId;
        orderTax.name = mTaxName;
        orderTax.taxType = DBTax.Type.Tax.getValue();
        orderTax.isTaxPercentage = true;
        orderTax.rate = mTaxRate;
        orderTax.amount = taxAmountPositive * sign;

        double totalPositive = Money.roundToCents(taxablePositive + taxAmountPositive);

        order.subtotalExclTax = subtotalPositive * sign;
        order.discount = discountPositive * sign;
        order.taxRate = mTaxRate;
        order.tips = 0.0;
        // Tips are zero and the balance is zero: completed and refunded orders are paid in full
        // below, while on-hold orders get no payment at all.
        order.balance = 0.0;
        order.total = totalPositive * sign;
        if (mUseAvalaraTax) {
            order.tax = taxAmountPositive * sign;
        } else {
            order.taxes = taxAmountPositive * sign;
        }

        List<DBPayment> payments = new ArrayList<>();
        // Only completed orders and refunds are finalized and paid; on-hold orders stay open.
        if (isCompleted || isRefund) {
            order.finalizedDate = DateUtil.toSqlDate(createdOn);
            // About 15% of paid orders are split between cash and card. The second part is the
            // remainder after the first, so the two parts add back up to the total. For 43.74 each
            // part is 21.87.
            boolean split = mRandom.nextInt(100) < 15;
            if (split) {
                double first = Money.roundToCents(totalPositive / 2.0);
                double second = Money.roundToCents(totalPositive - first);
                payments.add(buildPayment(order, mCashMethod, first * sign, createdOn));
                payments.add(buildPayment(order, mCreditCardMethod, second * sign, createdOn));
            } else {
                PaymentMethod method = mRandom.nextBoolean() ? mCashMethod : mCreditCardMethod;
                // order.total already carries the sign, so a single refund payment is negative
                // just like the split parts.
                payments.add(buildPayment(order, method, order.total, createdOn));
            }
        }

        order.clearModifiedState();
        for (DBOrderItem item : items) item.clearModifiedState();
        for (DBPayment payment : payments) payment.clearModifiedState();
        orderTax.clearModifiedState();
        if (discountRow != null) discountRow.clearModifiedState();

        // The order row is written before its items, payments, tax and discount rows, which were
        // linked to it via setOrder.
        order.saveWithoutRelations(false);
        for (DBOrderItem item : items) {
            item.saveWithoutRelations(false);
        }
        for (DBPayment payment : payments) {
            payment.saveWithoutRelations(false);
        }
        orderTax.saveWithoutRelations(false);
        if (discountRow != null) {
            discountRow.saveWithoutRelations(false);
        }

        // Refunds and on-hold orders are not added, so a refund never points at another refund or
        // at an open order.
        if (isCompleted) {
            mCompletedOrderMobileIds.add(order.mobileId);
        }
    }

    private DBPayment buildPayment(DBOrder order, PaymentMethod method, double amount,
                                   Date createdOn) {
        DBPayment payment = new DBPayment();
        payment.setOrder(order);
        payment.setPaymentMethod(method);
        payment.paymentAmount = amount;
        payment.createdOn = DateUtil.toSqlDate(createdOn);
        return payment;
    }

    /**
     * Returns early when there are no services or no sales persons. This matches the check
     * generate used to build the total, and it keeps the random picks in generateSingleBooking
     * from reading an empty list.
     */
    private int generateBookings(ProgressCallback callback, int total, int[] counter) {
        if (!canGenerateBookings()) {
            return 0;
        }
        int target = Math.max(0, mParams.bookings);
        if (target == 0) {
            return 0;
        }

        long now = DateUtil.now().getTime();
        long backMillis = (long) mParams.bookingsWeeksBack * 7L * 24L * 3_600_000L;
        long forwardMillis = (long) mParams.bookingsWeeksForward * 7L * 24L * 3_600_000L;

        // Looked up once and shared by every booking in the run.
        DBBookingRetentionType defaultRetentionType = DBBookingRetentionType.getDefaultRetentionType();

        int created = 0;
        for (int chunkStart = 0; chunkStart < target; chunkStart += BOOKINGS_CHUNK) {
            int chunkEnd = Math.min(chunkStart + BOOKINGS_CHUNK, target);
            ActiveAndroid.beginTransaction();
            try {
                for (int i = chunkStart; i < chunkEnd; i++) {
                    generateSingleBooking(now, backMillis, forwardMillis, defaultRetentionType);
                    created++;
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
            reportProgress(callback, counter[0] += (chunkEnd - chunkStart), total);
            sleepBetweenChunks();
        }
        return created;
    }

    /**
     * The start time is uniform over the range from now minus backMillis to now plus
     * forwardMillis. For example, with 4 weeks back and 4 forward it falls anywhere within the
     * surrounding 8 weeks. The time of day is then replaced with a random slot from 8:00 to 18:59.
     */
    private void generateSingleBooking(long now, long backMillis, long forwardMillis,
                                       DBBookingRetentionType retentionType) {
        long span = backMillis + forwardMillis;
        double offset = mRandom.nextDouble() * span;
        long startMillis = now - backMillis + (long) offset;
        Date startDate = alignToBusinessHours(new Date(startMillis), 8, 19);

        // Computed after alignment, because moving the hour can shift a start from before now to
        // after it, or the other way.
        boolean past = startDate.getTime() < now;

        DBProductService service = mServices.get(mRandom.nextInt(mServices.size()));
        // Falls back to 60 minutes when the service has no positive serviceTime.
        int durationMinutes = service.serviceTime != null && service.serviceTime > 0
                ? service.serviceTime : 60;
        Date endDate = DateUtil.addMinutesToDate(startDate, durationMinutes);

        DBEmployee stylist = mSalesPersons.get(mRandom.nextInt(mSalesPersons.size()));
        Ref customer = randomCustomer();

        DBBooking booking = new DBBooking(DBBooking.Type.Appointment);
        booking.customerId = customer.id;
        booking.customerMId = customer.mobileId;
        booking.employeeId = stylist.serverId;
        booking.productServiceId = service.serverId;
        booking.price = service.price;
        booking.startDate = DateUtil.toSqlDate(startDate);
        booking.endDate = DateUtil.toSqlDate(endDate);
        booking.statusId = randomBookingStatus(past);
        booking.setRetentionType(retentionType);

        booking.clearModifiedState();
        booking.saveWithoutRelations(false);
    }

    /**
     * For past bookings the split is 70% CheckedOut, 10% NoShow, 10% Canceled and 10% CheckedIn.
     * Future bookings are 60% NotCheckedIn and 40% Confirmed.
     */
    private int randomBookingStatus(boolean past) {
        int roll = mRandom.nextInt(100);
        if (past) {
            if (roll < 70) return DBBooking.BookingStatus.CheckedOut.getId();
            if (roll < 80) return DBBooking.BookingStatus.NoShow.getId();
            if (roll < 90) return DBBooking.BookingStatus.Canceled.getId();
            return DBBooking.BookingStatus.CheckedIn.getId();
        } else {
            return roll < 60 ? DBBooking.BookingStatus.NotCheckedIn.getId()
                    : DBBooking.BookingStatus.Confirmed.getId();
        }
    }

    /**
     * The null checks cover calls before loadPreconditions has filled the lists.
     */
    private boolean canGenerateBookings() {
        return mServices != null && !mServices.isEmpty()
                && mSalesPersons != null && !mSalesPersons.isEmpty();
    }

    /**
     * Callers rely on the list being non-empty, which loadPreconditions and generateCustomers
     * ensure.
     */
    private Ref randomCustomer() {
        return mCustomerRefs.get(mRandom.nextInt(mCustomerRefs.size()));
    }

    private DBEmployee randomCashier() {
        if (mCashiers.isEmpty()) return null;
        return mCashiers.get(mRandom.nextInt(mCashiers.size()));
    }

    /**
     * Ten random digits, so a leading zero is possible. No format or uniqueness is applied.
     */
    private String randomPhone() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            sb.append(mRandom.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * The offset is uniform within backMillis before now, and zero when backMillis is not
     * positive. Only the day of the raw time is kept, because alignToBusinessHours replaces the
     * hour and minute.
     */
    private Date randomTimestamp(long now, long backMillis, int hourStart, int hourEnd) {
        long offset = backMillis > 0 ? (long) (mRandom.nextDouble() * backMillis) : 0L;
        Date raw = new Date(now - offset);
        return alignToBusinessHours(raw, hourStart, hourEnd);
    }

    /**
     * The hour is picked from hourStart up to but not including hourEnd, plus a minute from 0 to
     * 59. With 9 and 20 the result falls between 9:00 and 19:59. The Math.max keeps nextInt valid
     * when hourEnd is not greater than hourStart, and in that case the hour is always hourStart.
     */
    private Date alignToBusinessHours(Date anchor, int hourStart, int hourEnd) {
        Date startOfDay = DateUtil.beginningOfDay(anchor);
        int hour = hourStart + mRandom.nextInt(Math.max(1, hourEnd - hourStart));
        int minute = mRandom.nextInt(60);
        Date withHour = DateUtil.addHoursToDate(startOfDay, hour);
        return DateUtil.addMinutesToDate(withHour, minute);
    }

    /**
     * A null callback is allowed, and progress is then simply not reported.
     */
    private void reportProgress(ProgressCallback callback, int done, int total) {
        if (callback != null) {
            callback.onProgress(done, total);
        }
    }

    /**
     * An interruption is only logged; generation carries on with the next chunk.
     */
    private void sleepBetweenChunks() {
        try {
            Thread.sleep(CHUNK_SLEEP_MS);
        } catch (InterruptedException e) {
            LogManager.log(e);
        }
    }

    /**
     * Holds the two identifiers that orders and bookings copy from a customer: the server id,
     * which may be null, and the mobile id.
     */
    private static class Ref {
        final Integer id;
        final long mobileId;
        Ref(Integer id, long mobileId) {
            this.id = id;
            this.mobileId = mobileId;
        }
    }

    /**
     * Set by loadPreconditions and read by every catalog, tax and customer query.
     */
    private DBCompany mCompany;
}
