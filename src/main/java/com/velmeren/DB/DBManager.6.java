package com.velmeren.DB;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Diagnostics;
import com.velmeren.Helpers.Settings;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LogManager;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class DBManager extends ActivityManagerBase {

    public static void migrateSharedPreferencesSettings(int companyId) {
        LogManager.logWithPrefix("Settings Migration", "Starting settings migration to company-specific format for CID: %s", companyId);

        // Company ids at or below zero do not get their own key prefix, so no settings are copied.
        if (companyId <= 0) {
            LogManager.log("Skipping settings migration DB for (CID <= 0)");
            return;
        }

        try {
            SharedPreferences sp = Settings.getSharedPreferences();
            SharedPreferences.Editor editor = sp.edit();
            Map<String, ?> allEntries = sp.getAll();

            String companyPrefix = companyId + "_";

            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                String originalKey = entry.getKey();

                // Skip this item if it already uses the company-specific format or uses the global key.
                if (Settings.isCompanyKeyFormat(originalKey) || Settings.shouldUseGlobalKey(originalKey)) {
                    continue;
                }

                // For example, companyId 12 turns the key "theme" into "12_theme". The original
                // key is left in place.
                String companySpecificKey = companyPrefix + originalKey;

                // If already migrated, skip
                if (sp.contains(companySpecificKey)) continue;

                Object value = entry.getValue();
                // Values of any other type, including null, are not copied.
                if (value instanceof String) {
                    editor.putString(companySpecificKey, (String) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(companySpecificKey, (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(companySpecificKey, (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(companySpecificKey, (Long) value);
                } else if (value instanceof Float) {
                    editor.putFloat(companySpecificKey, (Float) value);
                } else if (value instanceof Set) {
                    // SharedPreferences only holds string sets, so this unchecked cast matches
                    // what getAll returns.
                    editor.putStringSet(companySpecificKey, (Set<String>) value);
                }
            }
            // apply() commits in memory at once and writes to disk asynchronously.
            editor.apply();
        } catch (Exception ex) {
            LogManager.log("Settings Migration exception", "Failed to migrate settings to company-specific format for CID: %s, exception: %s, message: %s", companyId, ex, ex.getMessage());
        }
    }

    /**
     * Each table group has its own try, so one failing statement skips only the rest of its group.
     * IF NOT EXISTS makes it safe to run on every upgrade.
     */
    private static void createIndexes(SQLiteDatabase db) {
        //DBCustomer
        try {
            db.execSQL("CREATE INDEX IF NOT EXISTS index_DBCustomer_parentCustomerId ON DBCustomer (parentCustomerId)");
            db.execSQL("CREATE INDEX IF NOT EXISTS index_DBCustomer_parentCustomerMobileId ON DBCustomer (parentCustomerMobileId)");
            db.execSQL("CREATE INDEX IF NOT EXISTS index_DBOrderPackageItem_customerId ON DBOrderPackageItem (customerId)");
        } catch (Exception ex) {
            LogManager.log(ex, "Failed to create customer indexes (not critical).");
        }

        //DBTip
        try {
            db.execSQL("CREATE INDEX IF NOT EXISTS index_DBTip_paymentId ON DBTip (paymentId)");
            db.execSQL("CREATE INDEX IF NOT EXISTS index_DBTip_paymentMobileId ON DBTip (paymentMobileId)");
        } catch (Exception ex) {
            LogManager.log(ex, "Failed to create tip indexes (not critical).");
        }

        //DBBooking
        try {
            db.execSQL("CREATE INDEX IF NOT EXISTS index_DBBooking_orderId ON DBBooking (orderId)");
            db.execSQL("CREATE INDEX IF NOT EXISTS index_DBBooking_orderMId ON DBBooking (orderMId)");
            db.execSQL("CREATE INDEX IF NOT EXISTS index_DBBooking_orderItemId ON DBBooking (orderItemId)");
            db.execSQL("CREATE INDEX IF NOT EXISTS index_DBBooking_orderItemMId ON DBBooking (orderItemMId)");
            db.execSQL("CREATE INDEX IF NOT EXISTS index_DBBooking_depositOrderId ON DBBooking (depositOrderId)");
            db.execSQL("CREATE INDEX IF NOT EXISTS index_DBBooking_depositOrderMId ON DBBooking (depositOrderMId)");
        } catch (Exception ex) {
            LogManager.log(ex, "Failed to create booking indexes (not critical).");
        }

        //Order sync indexes
        try {
            //DBOrder. Needs 'WHERE' clause to make index smaller
            db.execSQL("CREATE INDEX IF NOT EXISTS index_DBOrder_isInserted ON DBOrder (isInserted) WHERE isInserted = 1");

            //Other entities containing order. Have the same structure
            String[] orderSyncEntities = new String[] {"DBPayment", "DBOrderTax", "DBOrderItem", "DBOrderEmailReceipt", "DBOrderSmsReceipt", "DBOrderDiscount",
                    "DBTip", "DBOrderItemMenuModifier", "DBRefundDetails"};

            // A failure on one entity skips all entities after it in this list.
            for (String entity : orderSyncEntities) {
                // Needs 'WHERE' clause to make index smaller
                db.execSQL(String.format("CREATE INDEX IF NOT EXISTS index_%1$s_isInserted ON %1$s (isInserted) WHERE isInserted = 1", entity));
                db.execSQL(String.format("CREATE INDEX IF NOT EXISTS index_%1$s_orderMobileId ON %1$s (orderMobileId)", entity));
            }
        } catch (Exception ex) {
            LogManager.log(ex, "Failed to create order sync indexes (not critical).");
        }

        try {
            db.execSQL("CREATE INDEX IF NOT EXISTS index_DBOrder_isDeleted_companyId ON DBOrder (isDeleted, companyId)");
        } catch (Exception ex) {
            LogManager.log(ex, "Failed to create index_DBOrder_isDeleted_companyId (not critical).");
        }

        //DBCustomerCustomIcon
        try {
            db.execSQL("CREATE INDEX IF NOT EXISTS index_DBCustomerCustomIcon_customerId ON DBCustomerCustomIcon (customerId)");
            db.execSQL("CREATE INDEX IF NOT EXISTS index_DBCustomerCustomIcon_customerMobileId ON DBCustomerCustomIcon (customerMobileId)");
            db.execSQL("CREATE INDEX IF NOT EXISTS index_DBCustomerCustomIcon_iconCode ON DBCustomerCustomIcon (iconCode)");
        } catch (Exception ex) {
            LogManager.log(ex, "Failed to create customer tag indexes (not critical).");
        }
    }

    private static void migrateWalkInCustomers(SQLiteDatabase db, int oldVersion) {
        // Only upgrades from a version below 179 rewrite the walk-in table.
        if (oldVersion >= 179) {
            return;
        }

        final List<DBWalkInCustomer> recordsToInsert = new ArrayList<>();

        try {
            final long todayTime = DateUtil.beginningOfDay(DateUtil.now()).getTime();
            final List<DBWalkInCustomer> allCheckIns = new Select().from(DBWalkInCustomer.class)
                    .where("checkInDate >= ?", todayTime)
                    .and("isDeleted = 0")
                    .execute();
            // store in separate groups
            final Map<String, List<DBWalkInCustomer>> checkInGroups = new HashMap<>();
            for (DBWalkInCustomer checkIn : allCheckIns) {
                // A check-in without a groupId gets a fresh UUID, so it always forms a group of
                // its own.
                if (TextUtils.isEmpty(checkIn.groupId)) {
                    checkIn.groupId = UUID.randomUUID().toString();
                }

                final List<DBWalkInCustomer> groupItems;
                if (!checkInGroups.containsKey(checkIn.groupId)) {
                    groupItems = new ArrayList<>();
                    checkInGroups.put(checkIn.groupId, groupItems);
                } else {
                    groupItems = checkInGroups.get(checkIn.groupId);
                }
                groupItems.add(checkIn);
            }

            // remove duplicates
            for (List<DBWalkInCustomer> groupItems : checkInGroups.values()) {
                DBWalkInCustomer firstRecord = new DBWalkInCustomer();
                boolean isFirst = true;

                final List<Integer> servicesIds = new ArrayList<>();

                for (DBWalkInCustomer currentRecord : groupItems) {
                    if (currentRecord.serviceId != null) {
                        servicesIds.add(currentRecord.serviceId);
                    }

                    DBWalkInCustomer recordToSave = null;
                    if (isFirst) {
                        isFirst = false;
                        if (groupItems.size() > 1) {
                            // use the latest entry to copy fields from and delete all other entries
                            final DBWalkInCustomer latestRecord = new Select("max(checkInDate/1000) as maxCheckInDateInSeconds, *").from(DBWalkInCustomer.class)
                                    .where("groupId = ?", currentRecord.groupId)
                                    .groupBy("groupId")
                                    .executeSingle();
                            if (latestRecord != null) {
                                currentRecord = latestRecord;
                            }
                        }
                        // The group survives as one new record. It takes the latest entry's fields
                        // and, after the loop, the service ids of every entry in the group.
                        recordToSave = firstRecord;
                    } else if (currentRecord.serverId != null) {
                        // all following records of the group that have a serverId are marked as deleted
                        recordToSave = new DBWalkInCustomer();
                        recordToSave.markAsDeleted();
                    }

                    // copy properties
                    if (recordToSave != null) {
                        recordToSave.serverId = currentRecord.serverId;
                        recordToSave.mobileId = currentRecord.mobileId;
                        recordToSave.checkInDate = currentRecord.checkInDate;
                        recordToSave.customerData = currentRecord.customerData;
                        recordToSave.employeeId = currentRecord.employeeId;
                        recordToSave.isCheckIn = currentRecord.isCheckIn;
                        recordToSave.orderMId = currentRecord.orderMId;
                        recordToSave.walkInCustomerCellPhone = currentRecord.walkInCustomerCellPhone;
                        recordToSave.walkInCustomerName = currentRecord.walkInCustomerName;
                        recordToSave.companyId = currentRecord.companyId;
                        recordToSave.checkedOutDateTime = currentRecord.checkedOutDateTime;
                        recordToSave.serviceStartDate = currentRecord.serviceStartDate;
                        recordToSave.inService = currentRecord.inService;
                        recordToSave.customerMId = currentRecord.customerMId;

                        // fix date (in milliseconds)
                        if (recordToSave.checkInDate != null && recordToSave.checkInDate.getTime() < todayTime) {
                            recordToSave.markAsDeleted();
                        }
                        if (recordToSave.checkedOutDateTime != null && recordToSave.checkedOutDateTime.getTime() < todayTime) {
                            recordToSave.checkedOutDateTime = null;
                        }
                        if (recordToSave.serviceStartDate != null && recordToSave.serviceStartDate.getTime() < todayTime) {
                            recordToSave.serviceStartDate = null;
                        }

                        // fix mobile orderId
                        if (recordToSave.orderMId != null && recordToSave.orderMId == 0) {
                            recordToSave.orderMId = null;
                        }
                        if (recordToSave.employeeId != null && recordToSave.employeeId == 0) {
                            recordToSave.employeeId = null;
                        }

                        // fix status
                        if (recordToSave.orderMId != null) {
                            recordToSave.status = DBWalkInCustomer.CheckInStatus.Done.getStatusId();
                            // fix on hold orders
                            DBOrder order = DBOrder.findByMobileId(DBOrder.class, recordToSave.orderMId);
                            if (order == null) {
                                recordToSave.orderMId = null;
                            } else if (order.isOnHold() && !order.isFinalized()) {
                                recordToSave.checkedOutDateTime = null;
                                recordToSave.status = DBWalkInCustomer.CheckInStatus.OnHold.getStatusId();
                            }
                        } else if (recordToSave.checkedOutDateTime != null) {
                            recordToSave.status = DBWalkInCustomer.CheckInStatus.Done.getStatusId();
                        } else if (recordToSave.inService) {
                            recordToSave.status = DBWalkInCustomer.CheckInStatus.InService.getStatusId();
                        } else {
                            recordToSave.status = DBWalkInCustomer.CheckInStatus.CheckedIn.getStatusId();
                        }

                        // Modified state is reset first, then the record is flagged as updated
                        // when the server already knows it, or as inserted when it does not.
                        recordToSave.clearModifiedState();
                        if (recordToSave.serverId != null) {
                            recordToSave.markAsUpdated();
                        } else {
                            recordToSave.markAsInserted();
                        }
                        recordsToInsert.add(recordToSave);
                    }
                }

                // set services
                firstRecord.setServicesIds(servicesIds);
            }
        } catch (Exception ex) {
            LogManager.log(ex, "Failed to migrate walk-in customer records to DB version 179!");
        } finally {
            // This runs even when the loop above throws. The table is always emptied, and only the
            // records collected so far are written back, so a failure partway through keeps just
            // the groups finished before it.
            db.execSQL("DELETE FROM DBWalkInCustomer");
            LogManager.log("Migrated %s walk-in customers", recordsToInsert.size());
            for (DBWalkInCustomer recordToSave : recordsToInsert) {
                recordToSave.saveWithoutRelations();
            }
        }
    }

    public static boolean isValidCursor(Cursor cursor) {
        // The shared database must also be open, or reading the cursor would fail even though the
        // cursor itself is open.
        return cursor != null && !cursor.isClosed() && ActiveAndroid.getDatabase().isOpen();
    }

    public static boolean isCursorInvalidOrEmpty(Cursor cursor) {
        // The validity check runs first, so getCount is never called on a null or closed cursor.
        return !isValidCursor(cursor) || cursor.getCount() == 0;
    }

    private static void recreateProductCategoryPaths(SQLiteDatabase db, final int oldVersion) {
        if (oldVersion >= 192) {
            return;
        }

        // This work runs in the background after the call returns, so the upgrade does not wait
        // for it. Every active, non-deleted category is saved again.
        new AsyncTask<Object, Integer, Exception>() {
            @Override
            protected Exception doInBackground(Object... params) {
                try {
                    Cursor cursor = db.rawQuery("SELECT id FROM DBCategory WHERE isActive = 1 AND isDeleted = 0", null);
                    int idColumnIndex = cursor.getColumnIndex("id");

                    // All saves share one transaction. If any save throws, the transaction is
                    // never marked successful and none of the saves are kept.
                    ActiveAndroid.beginTransaction();
                    try {
                        while (cursor.moveToNext()) {
                            DBCategory category = SyncableEntity.findById(DBCategory.class, cursor.getInt(idColumnIndex));
                            if (category != null) {
                                category.saveWithoutRelations();
                            }
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    } catch (Exception ex) {
                        LogManager.log(ex, "ActiveAndroid transaction error while migrating to DB version 192!");
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                    cursor.close();
                } catch (Exception ex) {
                    LogManager.log(ex, "Failed to migrate records to DB version 192!");
                }
                return null;
            }
        }.execute();
    }

    private static void recreateCaseInsensitiveIndices(SQLiteDatabase db, final int oldVersion) {
        // Unlike the other version gates, this one also runs when upgrading from version 194.
        if (oldVersion > 194) {
            return;
        }

        try {
            db.execSQL("DROP INDEX IF EXISTS index_DBProductService_sku");
            db.execSQL("DROP INDEX IF EXISTS index_DBProductService_productCode");
            db.execSQL("DROP INDEX IF EXISTS index_DBProductService_name");
            db.execSQL("DROP INDEX IF EXISTS index_DBProductService_keywords");
            db.execSQL("DROP INDEX IF EXISTS index_DBProductService_tags");
            db.execSQL("DROP INDEX IF EXISTS index_DBProductService_categoryPath");
            db.execSQL("DROP INDEX IF EXISTS index_DBCustomer_firstName");
            db.execSQL("DROP INDEX IF EXISTS index_DBCustomer_lastName");
            db.execSQL("DROP INDEX IF EXISTS index_DBCustomer_fullName");
            db.execSQL("DROP INDEX IF EXISTS index_DBCustomer_cellPhone");
            db.execSQL("DROP INDEX IF EXISTS index_DBCustomer_phone");
            db.execSQL("DROP INDEX IF EXISTS index_DBCustomer_email");
            db.execSQL("DROP INDEX IF EXISTS index_DBCustomer_customerCode");
            db.execSQL("DROP INDEX IF EXISTS index_DBDiscount_discountName");
            db.execSQL("DROP INDEX IF EXISTS index_DBDiscount_couponCode");
        } catch (Exception ex) {
            LogManager.log(ex, "Failed to drop indices (not critical).");
        }

        // These statements have no IF NOT EXISTS, so they rely on the drops above. If any create
        // fails, the remaining ones in this block are skipped.
        try {
            // NOCASE lets lookups that compare with case-insensitive collation use these indexes.
            db.execSQL("CREATE INDEX index_DBProductService_sku ON DBProductService (sku COLLATE NOCASE)");
            db.execSQL("CREATE INDEX index_DBProductService_productCode ON DBProductService (productCode COLLATE NOCASE)");
            db.execSQL("CREATE INDEX index_DBProductService_name ON DBProductService (name COLLATE NOCASE)");
            db.execSQL("CREATE INDEX index_DBProductService_keywords ON DBProductService (keywords COLLATE NOCASE)");
            db.execSQL("CREATE INDEX index_DBProductService_tags ON DBProductService (tags COLLATE NOCASE)");
            db.execSQL("CREATE INDEX index_DBProductService_categoryPath ON DBProductService (categoryPath COLLATE NOCASE)");

            db.execSQL("CREATE INDEX index_DBCustomer_firstName ON DBCustomer (firstName COLLATE NOCASE)");
            db.execSQL("CREATE INDEX index_DBCustomer_lastName ON DBCustomer (lastName COLLATE NOCASE)");
            db.execSQL("CREATE INDEX index_DBCustomer_fullName ON DBCustomer (fullName COLLATE NOCASE)");
            db.execSQL("CREATE INDEX index_DBCustomer_cellPhone ON DBCustomer (cellPhone COLLATE NOCASE)");
            db.execSQL("CREATE INDEX index_DBCustomer_phone ON DBCustomer (phone COLLATE NOCASE)");
            db.execSQL("CREATE INDEX index_DBCustomer_email ON DBCustomer (email COLLATE NOCASE)");

            db.execSQL("CREATE INDEX index_DBCustomer_customerCode ON DBCustomer (customerCode COLLATE NOCASE)");
            
            db.execSQL("CREATE INDEX index_DBDiscount_discountName ON DBDiscount (discountName COLLATE NOCASE)");
            db.execSQL("CREATE INDEX index_DBDiscount_couponCode ON DBDiscount (couponCode COLLATE NOCASE)");
        } catch (Exception ex) {
            LogManager.log(ex, "Failed to create indices (not critical).");
        }
    }

    public static void resetAllDatabasesOnNextDbInit() {
        final SharedPreferences sp = Settings.getSharedPreferences();
        for (Map.Entry<String, ?> item : sp.getAll().entrySet()) {
            String key = item.getKey();
            if (!TextUtils.isEmpty(key) && key.contains("DB_FILE_COUNTER")){
                // Keys must be exactly "DB_FILE_COUNTER_" followed by an integer, for example
                // "DB_FILE_COUNTER_42" gives 42. Any other text in a matching key makes parseInt
                // throw, which stops processing of the remaining keys.
                int companyId = Integer.parseInt(key.replaceAll("DB_FILE_COUNTER_", ""));
                createNewDbOnNextDbInitForCompanyId(companyId);
            }
        }
    }

    public static class MigrationFailedException extends SQLException {}

    private static void restoreBrokenPrices(SQLiteDatabase db, final int oldVersion) {
        if (oldVersion >= 599) {
            return;
        }

        // The old version is in the tag, for example "restore_broken_prices_598", so logs and
        // analytics show where the upgrade started.
        final String tag = String.format("restore_broken_prices_%s", oldVersion);
        // true_price is the unit price implied by the stored totals. For example, total 18,
        // discount 2 and quantity 4 give 5.00, so a stored price of 4.99 is affected. Items with
        // quantity 0 divide to NULL in SQLite, never compare as different, and are left alone.
        String brokenItemsQuery = "select orderMobileId, orderId, mobileId, price, round((total + discount) / quantity, 2) true_price from DBOrderItem " +
                "where true_price <> price and orderMobileId is not null and orderId is not null and isDeleted = 0";

        try (Cursor cursor = ActiveAndroid.rawQuery(brokenItemsQuery, null)) {
            // With no affected items, nothing is marked and no update runs. If this query throws,
            // the error is only logged and the later steps still run.
            if (cursor.getCount() == 0) {
                LogManager.logWithPrefix(tag, "No affected order items found.");
                DeviceManager.recordAnalyticsEvent(tag, "No affected order items found.");
                return;
            }

            while (cursor.moveToNext()) {
                String msg = String.format("Order item affected: orderMobileId: %s, orderId: %s, mobileId: %s, price: %s, truePrice: %s",
                        cursor.getString(cursor.getColumnIndex("orderMobileId")),
                        cursor.getString(cursor.getColumnIndex("orderId")),
                        cursor.getString(cursor.getColumnIndex("mobileId")),
                        cursor.getString(cursor.getColumnIndex("price")),
                        cursor.getString(cursor.getColumnIndex("true_price")));

                LogManager.logWithPrefix(tag, msg);
                DeviceManager.recordAnalyticsEvent(tag + "_item", msg);
            }

        } catch (Exception ex) {
            LogManager.logWithPrefix(tag, ex);
        }

        String query = String.format("select mobileId, id, total, isInserted from DBOrder where mobileId in (select orderMobileId from (%s)) and isDeleted = 0", brokenItemsQuery);

        try (Cursor cursor = ActiveAndroid.rawQuery(query, null)) {
            while (cursor.moveToNext()) {
                Long mobileId = cursor.getLong(cursor.getColumnIndex("mobileId"));

                String msg = String.format("Order affected: mobileId: %s, id: %s, total: %s isInserted: %s", mobileId,
                        cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("total")),
                        cursor.getString(cursor.getColumnIndex("isInserted")));

                LogManager.logWithPrefix(tag, msg);
                DeviceManager.recordAnalyticsEvent(tag + "_order", msg);

                // Each affected order is flagged together with its children while the wrong prices
                // are still stored.
                Diagnostics.markOrderWithChildrenAsInserted(mobileId);
            }

        } catch (Exception ex) {
            LogManager.logWithPrefix(tag, ex);
        }

        // This must run after the two queries above. Both rebuild their rows from
        // brokenItemsQuery, and once prices are rewritten no item matches it any more, so the
        // affected orders could no longer be found.
        query = String.format("with AffectedItems as (%s) update DBOrderItem set price = " +
                "(select true_price from AffectedItems ai where DBOrderItem.mobileId = ai.mobileId) where mobileId in (select mobileId from AffectedItems ai where DBOrderItem.mobileId = ai.mobileId)", brokenItemsQuery);

        LogManager.logWithPrefix(tag, "Updating order item prices: %s", query);
        ActiveAndroid.execSQL(query);
    }
    
    private static String getOrdersWithBalanceClause() {
        return "balance > 0";
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface ColumnType {
    }
}
