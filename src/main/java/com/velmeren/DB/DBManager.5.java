package com.velmeren.DB;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBDiscountAppliedToProductService;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Shipping;
import com.velmeren.UI.Modules.Settings.Detail.Options.DatabaseMaintanance.MaintenanceSettings;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.FranposEntityType;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Class that runs database service maintenance process and schedules the next one.
 */
public class DBManager extends ActivityManagerBase {

    private static Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Only signals that maintenance is due; the cleanup itself is done by whoever handles
     * "DB_SERVICE_REQUIRED". The broadcast is sticky, so a receiver that registers later still
     * sees the last one.
     */
    private static final Runnable mClockTimerRunnable = new Runnable() {
        @Override
        public void run() {
            LogManager.log("DB service requesting...");
            BroadcastManager.sendStickyBroadcast(new Intent("DB_SERVICE_REQUIRED"));
        }
    };

    /**
     * Attempts to perform a full checkpoint of the Write-Ahead Log file.
     */
    private static void mergeWriteAheadLog() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();

        if (db == null) {
            LogManager.logWithPrefix("WAL checkpoint", "DB is null");
            return;
        }

        // Without WAL there is no log to merge, so this returns without querying.
        if (!db.isWriteAheadLoggingEnabled()) {
            LogManager.logWithPrefix("WAL checkpoint", "WAL is not enabled, skipping checkpoint.");
            return;
        }

        try {
            LogManager.logWithPrefix("WAL checkpoint", "Attempting WAL checkpoint...");

            // Perform checkpoint with TRUNCATE mode
            // Returns busy, log, checkpointed block counts. Check busy=0 for success.
            try (Cursor cursor = db.rawQuery("PRAGMA wal_checkpoint(TRUNCATE);", null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int busy = cursor.getInt(0); // column 0 = busy pages
                    int log = cursor.getInt(1); // column 1 = log frames
                    int checkpointed = cursor.getInt(2); // column 2 = checkpointed frames
                    LogManager.logWithPrefix("WAL checkpoint", "[Checkpoint Result: busy=%s, log=%s, checkpointed=%s", busy, log, checkpointed);
                } else {
                    LogManager.logWithPrefix("WAL checkpoint", "Checkpoint PRAGMA returned no result cursor.");
                }
            } catch (Exception e) {
                LogManager.logWithPrefix("WAL checkpoint", "Error executing checkpoint PRAGMA");
                LogManager.logWithPrefix("WAL checkpoint", e);
            }

            LogManager.logWithPrefix("WAL checkpoint", "WAL checkpoint attempt finished.");

        } catch (Exception e) {
            LogManager.logWithPrefix("WAL checkpoint", "Error during checkpoint attempt");
            LogManager.logWithPrefix("WAL checkpoint", e);
        }
    }

    private static void setMaintenanceCompletionDate() {
        setMaintenanceCompletionDate(UserSession.getInstance().getCurrentCompanyId());
    }

    private static void setMaintenanceCompletionDate(int companyId) {
        // One key per company. Example: company 12 gives "DB_MAINTENANCE_COMPLETION_DATE_12".
        // Locale.US keeps the digits ASCII.
        Settings.putLong(String.format(Locale.US, "%s_%d", "DB_MAINTENANCE_COMPLETION_DATE", companyId), DateUtil.now().getTime());
    }

    public static Date getMaintenanceCompletionDate(int companyId) {
        long dbServiceCompletionDate = Settings.getLong(String.format(Locale.US, "%s_%d", "DB_MAINTENANCE_COMPLETION_DATE", companyId));
        // Zero means no completion was ever stored. It is treated as completed now, which makes
        // the scheduler push the first run at least a day out.
        if (dbServiceCompletionDate == 0L) {
            dbServiceCompletionDate = DateUtil.now().getTime();
            setMaintenanceCompletionDate();
        }

        return new Date(dbServiceCompletionDate);
    }

    /**
     * Compares today's slot with the window 00:00 to 06:00, both ends included. Example: 90
     * minutes (01:30) is true, and 420 minutes (07:00) is false.
     */
    public static boolean isServiceAtNight() {
        Date now = getDbServiceTimeOfDate(DateUtil.now());
        Date dayBegin = DateUtil.beginningOfDay(now);
        Date dayEnd = DateUtil.addHoursToDate(dayBegin, 6); // 6am
        return now.getTime() >= dayBegin.getTime() && now.getTime() <= dayEnd.getTime();
    }

    private static void scheduleNextMaintenance() {
        // Pending runs are cancelled before any early return, so a closed session or enabled
        // location switching also drops a run that was already queued. This also leaves at most
        // one run pending however often this is called.
        sHandler.removeCallbacks(mClockTimerRunnable);
        int currentCompanyId = UserSession.getInstance().getCurrentCompanyId();

        // Company id 0 means no open session.
        if (currentCompanyId == 0) {
            LogManager.log("DB service doesn't need to be scheduled, session is closed.");
            return;
        }

        if (DBCompany.isLocationSwitchAllowed()) {
            LogManager.log("DB service doesn't need to be scheduled, location switching is enabled.");
            return;
        }

        LogManager.log("Scheduling next DB service...");

        Date now = DateUtil.now();
        Date nextDbServiceDate = getDbServiceTimeOfDate(now);
        // True only when the stored offset is 0 minutes, which is also the default. The remainder
        // of nextInt() % 60 lies in -59..59, so its absolute value adds 0 to 59 minutes.
        boolean isDbServiceScheduledForMidnight = nextDbServiceDate.getTime() == DateUtil.beginningOfDay(nextDbServiceDate).getTime();
        if (isDbServiceScheduledForMidnight) {
            int randomMinutes = Math.abs(new Random().nextInt() % 60);
            Date randomizedTime = DateUtil.addMinutesToDate(nextDbServiceDate, randomMinutes);
            LogManager.log("DB service scheduled for midnight, so random minutes have been added: %s", DateUtil.dateDifference(randomizedTime, nextDbServiceDate, TimeUnit.MINUTES));
            nextDbServiceDate = randomizedTime;
        }


        Date lastDbServiceDate = getMaintenanceCompletionDate(currentCompanyId);
        // Moves the run one day later if less than a day has passed since the last completion, or
        // if today's slot has passed. Example: slot 02:00, now 10:00, so today's 02:00 is past and
        // the run is set for tomorrow at 02:00. Only one day is ever added.
        if (DateUtil.dateDifference(nextDbServiceDate, lastDbServiceDate, TimeUnit.DAYS) < 1 || nextDbServiceDate.before(now)) {
            LogManager.log("Either DB service happened recently (%s) or scheduled date is in the past (%s) so it's rescheduled for a later date", lastDbServiceDate, nextDbServiceDate);
            nextDbServiceDate = DateUtil.addDaysToDate(nextDbServiceDate, 1);
        }

        LogManager.log("DB service scheduled at: %s", LocalizationManager.formatDate(nextDbServiceDate, 17));

        long millisecondsDifference = nextDbServiceDate.getTime() - now.getTime();

        LogManager.log("DB service will start in: %s", DateUtils.getRelativeTimeSpanString(nextDbServiceDate.getTime(), now.getTime(), 1000 * 60, DateUtils.FORMAT_SHOW_TIME));

        // The delay runs on the main looper's uptime clock, which does not advance while the
        // device is in deep sleep, so the run can start later than the logged time.
        sHandler.postDelayed(mClockTimerRunnable, millisecondsDifference);
    }

    /**
     * Only the time of day in the result is meaningful; the date is the local day that contains
     * epoch 0.
     */
    public static Date getDbServiceTime() {
        return getDbServiceTimeOfDate(new Date(0));
    }

    /**
     * The setting holds minutes after local midnight. Example: 150 gives 02:30 on the day of the
     * given date.
     */
    private static Date getDbServiceTimeOfDate(Date date) {
        long dbServiceTimeMinutesAfterMidnight = Settings.getLong("DB_SERVICE_TIME", 0L);
        return DateUtil.addMinutesToDate(DateUtil.beginningOfDay(date), (int) dbServiceTimeMinutesAfterMidnight);
    }

    /**
     * Only whole minutes after midnight are stored, and seconds are dropped. Example: 14:45:30 is
     * stored as 885.
     */
    public static void setDbServiceTime(Date newDbServiceTime) {
        Date dayBegin = DateUtil.beginningOfDay(newDbServiceTime);

        long timespan = newDbServiceTime.getTime() - dayBegin.getTime();
        Settings.putLong("DB_SERVICE_TIME", TimeUnit.MILLISECONDS.toMinutes(timespan));

        scheduleNextMaintenance();
    }

    private static void cleanUpOrders(SQLiteDatabase db) {
        // saveCondition selects the orders to keep. An order matches if it is recent, not
        // uploaded, a pending shipment, has a balance, or is on the active drawer. Everything
        // below deletes rows tied to any other order.
        String saveCondition = String.format("select mobileId, id from DBOrder where (%s) or (%s) or (%s) or (%s)",
                getRecentOrdersClause(), getNonUploadedOrdersClause(), getFutureOrdersClause(), getOrdersWithBalanceClause());

        String openDrawerOrders = getOrdersWithOpenDrawerClause();
        if (openDrawerOrders != null) {
            saveCondition += String.format(" or (%s)", openDrawerOrders);
        }

        String orderItemsSaveCondition = String.format(
                "select mobileId from DBOrderItem where orderMobileId in (select mobileId from (%s)) or orderId in (select id from (%s))",
                saveCondition, saveCondition);
        execSQL(db, String.format("delete from DBSentToKitchen where itemMobileId not in (%s)", orderItemsSaveCondition));
        execSQL(db, String.format("delete from DBSignWaiver where signedForEntityMId not in (%s) and signedForEntityType = %s", orderItemsSaveCondition,  FranposEntityType.OrderItems.id));

        // Assumes each child table is named after its class. Rows with pending local inserts or
        // updates are never deleted here.
        for (Class clazz : DBOrder.getChildClasses()) {
            String orderRelationCondition = String.format(
                    "orderMobileId not in (select mobileId from (%s)) or orderId not in (select id from (%s))",
                    saveCondition, saveCondition);

            execSQL(db, String.format(
                    "delete from %s where (%s) and (%s)",
                    clazz.getSimpleName(),
                    "isInserted = 0 and isUpdated = 0",
                    orderRelationCondition));
        }

        // Removes gift cards that no order item references, either by mobile id or by server id,
        // falling back to id.
        execSQL(db, "delete from DBGiftCard where mobileId in (" +
                "select DBGiftCard.mobileId from DBGiftCard " +
                "left join DBOrderItem on (" +
                "DBOrderItem.giftCardMobileId = DBGiftCard.mobileId " +
                "or DBOrderItem.giftCardId = coalesce(DBGiftCard.serverId, DBGiftCard.id)" +
                ") " +
                "where DBOrderItem.giftCardMobileId is null and DBOrderItem.giftCardId is null" +
                ")");
        // Orders go last, after the rows that point to them.
        execSQL(db, "delete from DBOrder where mobileId not in (select mobileId from (" + saveCondition + ")) or id not in (select id from (" + saveCondition + "))");
    }

    public static String buildInClause(String columnName, int columnsCount) {
        return buildSetClause("IN", columnName, columnsCount);
    }

    public static String buildNotInClause(String columnName, int columnsCount) {
        return buildSetClause("NOT IN", columnName, columnsCount);
    }

    /**
     * Builds placeholders only, so the caller must bind exactly columnsCount arguments. Example:
     * ("id", 3) gives "id IN (?, ?, ?)".
     */
    private static String buildSetClause(String clause, String columnName, int columnsCount) {
        String questionMarks = TextUtils.join(", ", Collections.nCopies(columnsCount, "?"));
        return columnName + " " + clause + " (" + questionMarks + ")";
    }

    private static String getOrdersWithOpenDrawerClause() {
        // Null means no extra clause, used when registers don't close offline or none is active.
        if (!DBCashRegister.shouldCloseOffline())
            return null;

        DBCashRegister activeCashRegister = DBCashRegister.getActiveCashRegister();
        if (activeCashRegister == null)
            return null;

        return String.format(Locale.US, "cashRegisterMobileId = %d", activeCashRegister.mobileId);
    }

    private static String getRecentOrdersClause() {
        Date ordersExpireDate = MaintenanceSettings.getExpireDate(MaintenanceSettings.Type.Orders);
        return String.format(Locale.US, "createdOn > %d", ordersExpireDate.getTime());
    }

    private static String getNonUploadedOrdersClause() {
        Date expireDate = MaintenanceSettings.getExpireDate(MaintenanceSettings.Type.OnHoldOrders);
        Date hardExpireDate = MaintenanceSettings.getExpireDate(MaintenanceSettings.Type.OnHoldOrders, true);
        // Keeps locally inserted orders that have no server id. On-hold ones are kept only if
        // created after expireDate and not under a live lock created before hardExpireDate.
        return String.format(Locale.US,
                "id is null and isInserted = 1 and (isOnHold = 0 or (createdOn > %d and mobileId not in (select entityMid from DBEntityLock where isDeleted = 0 and creationDate < %d)))",
                expireDate.getTime(),
                hardExpireDate.getTime()
        );
    }

    private static String getFutureOrdersClause() {
        int noneTypeId = Shipping.Type.None.id;
        int shippingNotRequiredStatusId = Shipping.Status.ShippingNotRequired.getId();
        int shippedStatusId = Shipping.Status.Shipped.getId();
        int deliveredStatusId = Shipping.Status.Delivered.getId();
        int canceledStatusId = Shipping.Status.Canceled.getId();
        int undeliverableStatusId = Shipping.Status.Undeliverable.getId();

        // Relies on the pending option and status ids being greater than the None and
        // ShippingNotRequired ids. Finished statuses are excluded one by one.
        String futureOrders =
                "shippingOptionId > %d AND " +
                "shippingStatusId > %d AND " +
                "shippingStatusId <> %d AND " +
                "shippingStatusId <> %d AND " +
                "shippingStatusId <> %d AND " +
                "shippingStatusId <> %d";

        String recentFutureOrders = String.format(Locale.US, futureOrders, noneTypeId, shippingNotRequiredStatusId, shippedStatusId, deliveredStatusId, canceledStatusId, undeliverableStatusId);
        int branchId = UserSession.getInstance().getCurrentCompanyId();
        // With an open session, future orders of other branches are not kept; those with no
        // companyId still are.
        if (branchId > 0)
            recentFutureOrders += String.format(Locale.US, " AND (companyId is null OR companyId = %d)", branchId);

        return recentFutureOrders;
    }

    /**
     * Headers and addons are deleted first because their subqueries find expired rows in
     * DBBooking; once those bookings are deleted these rows could no longer be matched.
     */
    private static void cleanUpBookings(SQLiteDatabase db) {
        Date serviceEndDate = MaintenanceSettings.getExpireDate(MaintenanceSettings.Type.PastAppointments);

        execSQL(db, String.format(Locale.US,
                "delete from %s where (id in (select headerId from DBBooking where endDate < %d)) or (mobileId in (select headerMId from DBBooking where endDate < %d))",
                "DBBookingHeader",
                serviceEndDate.getTime(), serviceEndDate.getTime()));
        execSQL(db, String.format(Locale.US,
                "delete from %s where (bookingId in (select id from DBBooking where endDate < %d)) or (bookingMobileId in (select mobileId from DBBooking where endDate < %d))",
                "DBBookingAddon",
                serviceEndDate.getTime(), serviceEndDate.getTime()));


        Date fakeBookingsEndDate = DateUtil.addDaysToDate(DateUtil.now(), -30);
        // Only rows with a server id are removed: those ending before the appointments expire
        // date, or starting more than 30 days ago.
        String appointmentsSuspectedToBeFake = "id is not null and (endDate < %d or startDate < %d)";
        execSQL(db, String.format(Locale.US, "delete from %s where " + appointmentsSuspectedToBeFake,
                "DBBooking",
                serviceEndDate.getTime(),
                fakeBookingsEndDate.getTime()));
    }

    private static void cleanUpTimeClocks(SQLiteDatabase db) {
        Date fakeTimeClocksEndDate = DateUtil.addDaysToDate(DateUtil.now(), -7);
        // A null timeOut (still clocked in) never matches the comparison, so open entries survive.
        // The same holds for checkedOutDateTime and closeDateTime below.
        String timeClocksSuspectedToBeFake = "id is not null and timeOut < %d";
        execSQL(db, String.format(Locale.US, "delete from %s where " + timeClocksSuspectedToBeFake,
                "DBTimeClock",
                fakeTimeClocksEndDate.getTime()));
    }

    private static void cleanUpSchedules(SQLiteDatabase db) {
        Date fakeEmployeeShiftsEndDate = DateUtil.addDaysToDate(DateUtil.now(), -30);
        // Unlike the others, this deletes shifts with or without a server id.
        String employeeShiftsSuspectedToBeFake = "start < %d";
        execSQL(db, String.format(Locale.US, "delete from %s where " + employeeShiftsSuspectedToBeFake,
                "DBEmployeeSchedule",
                fakeEmployeeShiftsEndDate.getTime()));
    }

    private static void cleanUpCheckIns(SQLiteDatabase db) {
        Date fakeCheckInsEndDate = DateUtil.addDaysToDate(DateUtil.now(), -2);
        String checkInsSuspectedToBeFake = "id is not null and checkedOutDateTime < %d";
        execSQL(db, String.format(Locale.US, "delete from %s where " + checkInsSuspectedToBeFake,
                "DBWalkInCustomer",
                fakeCheckInsEndDate.getTime()));
    }

    private static void cleanUpCashDrawers(SQLiteDatabase db) {
        Date fakeCashDrawersEndDate = DateUtil.addDaysToDate(DateUtil.now(), -7);
        String cashDrawersSuspectedToBeFake = "id is not null and closeDateTime < %d";
        execSQL(db, String.format(Locale.US, "delete from %s where " + cashDrawersSuspectedToBeFake,
                "DBCashRegister",
                fakeCashDrawersEndDate.getTime()));
    }

    private static void cleanUpEntityLocks(SQLiteDatabase db) {
        Date expireDate = DateUtil.addDaysToDate(DateUtil.now(), -1);
        // Locks whose order no longer exists are dropped, judged against DBOrder as it stands when
        // this runs.
        String entityLocksExpired = "(isDeleted = 1 and creationDate < %d) or entityMid not in (select mobileId from DBOrder)";
        execSQL(db, String.format(Locale.US, "delete from %s where " + entityLocksExpired, "DBEntityLock", expireDate.getTime()));
    }

    private static void cleanUpDevOps(SQLiteDatabase db) {
        String bookingResourceCond = "isInserted = 0 and isUpdated = 0 and (isDeleted = 1 or isCompleted = 1)";
        execSQL(db, String.format(Locale.US, "delete from %s where " + bookingResourceCond, "DBDeviceOperation"));
    }

    private static void cleanUpMembershipActivations(SQLiteDatabase db) {
        String membershipCond = "isInserted = 0 and isUpdated = 0";
        execSQL(db, String.format(Locale.US, "delete from %s where " + membershipCond, "DBMembershipActivation"));
    }

    private static void cleanUpSaleDiscounts(SQLiteDatabase db) {
        // Discount mobile ids are collected before the link rows are deleted, because the second
        // statement removes the rows that supply them.
        List<DBDiscountAppliedToProductService> unsavedDiscountItems = new Select().from(DBDiscountAppliedToProductService.class).where("id is null").execute();
        String mobileIds = ListHelper.join(unsavedDiscountItems, new ListHelper.ItemDelegate<DBDiscountAppliedToProductService, Object>() {
            @Override
            public Object getItem(DBDiscountAppliedToProductService item) {
                return item.discountMobileId;
            }
        });

        execSQL(db, String.format(Locale.US, "delete from %s where id is null and mobileId in (%s)", "DBDiscount", mobileIds));
        execSQL(db, String.format(Locale.US, "delete from %s where id is null", "DBDiscountAppliedToProductService"));
    }

    private static void cleanUpEmployeeGoals(SQLiteDatabase db) {
        String employeeGoalsCond = String.format(Locale.US, "date < %s", DateUtil.beginningOfDay().getTime());
        execSQL(db, String.format(Locale.US, "delete from %s where " + employeeGoalsCond, "DBEmployeeGoal"));
    }

    /**
     * Media goes first for the same reason: its subquery reads the DBConversationMessage rows that
     * the next statement deletes.
     */
    private static void cleanUpMessages(SQLiteDatabase db) {
        Date messagesExpireDate = MaintenanceSettings.getExpireDate(MaintenanceSettings.Type.Messages);
        execSQL(db, String.format(Locale.US,
                "delete from %s where messageId in (select messageId from DBConversationMessage where createdTime < %d)",
                "DBConversationMessageMedia",
                messagesExpireDate.getTime()));
        execSQL(db, String.format(Locale.US, "delete from %s where messageId is not null and createdTime < %d", "DBConversationMessage", messagesExpireDate.getTime()));
    }

    private static void deleteRecordsExceptLast(int recordsToSave, Class modelClass, SQLiteDatabase database) {
        // Keeps the recordsToSave rows with the highest _id and deletes the rest. A count of 0
        // deletes every row.
        execSQL(database, String.format(Locale.US,
                "delete from %s where _id not in (select _id from %s order by _id desc limit 0, %d)",
                modelClass.getSimpleName(),
                modelClass.getSimpleName(),
                recordsToSave));
    }


    /**
     * Each step but createIndexes decides from oldVersion what to redo. Indexes are created last,
     * after tables and views are in their final shape.
     */
    private static void performDbStructureCorrections(SQLiteDatabase db, int oldVersion) throws SQLException {
        replaceBookingInfoTableWithView(db, oldVersion);
        migrateWalkInCustomers(db, oldVersion);
        recreateProductCategoryPaths(db, oldVersion);
        recreateCaseInsensitiveIndices(db, oldVersion);
        restoreBrokenPrices(db, oldVersion);
        createIndexes(db);
    }


    private static void replaceBookingInfoTableWithView(SQLiteDatabase db, int oldVersion) {
        // In case table was not deleted
        Cursor cursor = db.rawQuery("SELECT * FROM sqlite_master WHERE name ='DBBookingInfo' and type='table'", null);
        boolean tableExists = cursor.getCount() == 1;
        cursor.close();
        if (tableExists)
            db.execSQL("DROP TABLE DBBookingInfo");

        // In case view was created incorrectly
        String bookingViewQuery = "CREATE VIEW DBBookingInfo AS " +
                "SELECT R.* " +
                "FROM(SELECT MIN(_id) _id ,MIN(id) id ,MIN(mobileId) mobileId ,companyId ," +
                "headerId ,MIN(startDate) startDate ,MAX(endDate) endDate ,employeeId ," +
                "productServiceId ,customerId ,customerMId ,price ,statusId ," +
                "bookingColorId ,oneServiceUId ,cancelDates ,salesPersonId ," +
                "orderId ,bookingResourceId ,customerNoteId ,reccuringId ," +
                "customerNoteMId ,originalStartDate ,originalEndDate ,creationDate ," +
                "modifiedDate ,isLastPart ,isEmailReminderSent ,issmsReminderSent ," +
                "orderMId ,orderItemId ,orderItemMId ,depositOrderId ," +
                "depositOrderMId ,depositAmount ,employeePreference ,isInfoCompleted ," +
                "cancellationReason ,addOnDuration ,bookingSourceId " +
                "FROM DBBooking " +
                "WHERE  isDeleted = 0 " +
                "GROUP BY companyId ,headerId ,employeeId ,productServiceId ," +
                "customerId ,customerMId ,price ,statusId ," +
                "bookingColorId ,oneServiceUId ,cancelDates ,salesPersonId ," +
                "orderId ,bookingResourceId ,customerNoteId ,reccuringId ," +
                "customerNoteMId ,originalStartDate ,originalEndDate ,creationDate ," +
                "modifiedDate ,isLastPart ,isEmailReminderSent ,issmsReminderSent ," +
                "orderMId ,orderItemId ,orderItemMId ,depositOrderId ," +
                "depositOrderMId ,depositAmount ,employeePreference ,isInfoCompleted ," +
                "cancellationReason ,addOnDuration ,bookingSourceId ) R " +
                "ORDER BY R.startDate DESC";

        cursor = db.rawQuery("SELECT * FROM sqlite_master WHERE name ='DBBookingInfo' and type='view'", null);
        boolean viewExists = cursor.getCount() == 1;
        cursor.close();

        // Views created before version 384 are rebuilt with the current definition.
        if (viewExists && oldVersion < 384) {
            db.execSQL("DROP VIEW DBBookingInfo");
            viewExists = false;
        }

        if (!viewExists)
            db.execSQL(bookingViewQuery);
    }

}
