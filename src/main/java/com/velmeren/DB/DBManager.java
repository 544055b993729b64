/*
 * Opens, upgrades and maintains one SQLite database file per company through ActiveAndroid,
 * keeping each company's file counter and schema version in Settings. connectToCompanyDB disposes
 * any open connection, derives the file name, backs the file up when its stored version is below
 * the manifest target, initializes ActiveAndroid with write-ahead logging, then runs
 * performMigrations and performDbStructureCorrections; an SQLException from either triggers a
 * failure broadcast carrying the backup path. Static fields hold the connected company and file
 * name. cleanUpOldData prunes old rows, checkpoints the log and reposts the next maintenance
 * broadcast, and replaceCurrentDatabase installs a validated ZIP import outside production.
 */
package com.velmeren.DB;

import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.activeandroid.util.ReflectionUtils;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Settings;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LogManager;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;
import android.text.TextUtils;
import com.activeandroid.Model;
import com.activeandroid.util.SQLiteUtils;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBAccessPermissionRulesMaps;
import com.velmeren.DB.Models.DBAdvertisementCategoryMap;
import com.velmeren.DB.Models.DBAdvertisements;
import com.velmeren.DB.Models.DBAuditLog;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBBookingCustomerNoteMap;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBBookingRetentionType;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.DB.Models.DBBookingStatusAttributes;
import com.velmeren.DB.Models.DBCashMachineTransaction;
import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCompanyHour;
import com.velmeren.DB.Models.DBConversation;
import com.velmeren.DB.Models.DBConversationMessage;
import com.velmeren.DB.Models.DBCurrencyDenomination;
import com.velmeren.DB.Models.DBCustomIcon;
import com.velmeren.DB.Models.DBCustomPaymentMethod;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerAddress;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBCustomerNoteType;
import com.velmeren.DB.Models.DBCustomerType;
import com.velmeren.DB.Models.DBDeviceOperation;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBDiscountAppliedToCategories;
import com.velmeren.DB.Models.DBDiscountAppliedToProductService;
import com.velmeren.DB.Models.DBDrawerEntry;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeSchedule;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBGroup;
import com.velmeren.DB.Models.DBKitProductItem;
import com.velmeren.DB.Models.DBKitchenDisplayDevice;
import com.velmeren.DB.Models.DBKitchenOrderItem;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBMembershipActivation;
import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.DB.Models.DBMessageTemplates;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderDiscount;
import com.velmeren.DB.Models.DBOrderEmailReceipt;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderPackageItem;
import com.velmeren.DB.Models.DBOrderRequest;
import com.velmeren.DB.Models.DBOrderSmsReceipt;
import com.velmeren.DB.Models.DBOrderTax;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBPartner;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBPaymentSettings;
import com.velmeren.DB.Models.DBPinPadDevice;
import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.DB.Models.DBProductAttributes;
import com.velmeren.DB.Models.DBProductAttributesMap;
import com.velmeren.DB.Models.DBProductTaxCategoryMap;
import com.velmeren.DB.Models.DBQuestionnaireAnswer;
import com.velmeren.DB.Models.DBQuestionnaireQuestion;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.DB.Models.DBRegisterTask;
import com.velmeren.DB.Models.DBRelatedProduct;
import com.velmeren.DB.Models.DBSelfCheckout;
import com.velmeren.DB.Models.DBStockUnit;
import com.velmeren.DB.Models.DBTax;
import com.velmeren.DB.Models.DBTaxCategory;
import com.velmeren.DB.Models.DBTimeClock;
import com.velmeren.DB.Models.DBTimeClockDepartment;
import com.velmeren.DB.Models.DBTimeClockSettings;
import com.velmeren.DB.Models.DBTip;
import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.DB.Models.DBWalkIn;
import com.velmeren.DB.Models.Menu.DBMenu;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierCategoryMap;
import com.velmeren.DB.Models.Menu.DBMenuModifierItemMap;
import com.velmeren.DB.Models.Menu.DBMenuModifierOption;
import com.velmeren.DB.Models.Menu.DBMenuModifierProductMap;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.DB.Models.Menu.DBOrderItemMenuModifier;
import com.velmeren.DB.Models.Restaurant.DBRestaurantObject;
import com.velmeren.DB.Models.Restaurant.DBSentToKitchen;
import com.velmeren.DB.Models.Restaurant.DBVoidReason;
import com.velmeren.DB.Models.Restaurant.DBVoidReport;
import com.velmeren.Devices.Scales.Scale;
import com.velmeren.Devices.Square.SquarePaymentDevice;
import com.velmeren.Helpers.Diagnostics;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Shipping;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.SmartShelves;
import com.velmeren.isskit.DB.DBTableVersion;
import java.util.Arrays;
import java.util.List;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import com.google.common.io.Files;
import com.velmeren.Helpers.FileHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import com.activeandroid.Configuration;
import com.activeandroid.util.Log;
import com.velmeren.DB.Models.DBBookingGroupEmployeeMap;
import com.velmeren.DB.Models.DBBookingGroups;
import com.velmeren.DB.Models.DBBookingHeader;
import com.velmeren.DB.Models.DBBookingInfo;
import com.velmeren.DB.Models.DBBookingRestriction;
import com.velmeren.DB.Models.DBBrand;
import com.velmeren.DB.Models.DBCartRestriction;
import com.velmeren.DB.Models.DBCashRegisterShare;
import com.velmeren.DB.Models.DBCompanyHoliday;
import com.velmeren.DB.Models.DBConfiguration;
import com.velmeren.DB.Models.DBConversationMessageMedia;
import com.velmeren.DB.Models.DBCountry;
import com.velmeren.DB.Models.DBCreditCardToken;
import com.velmeren.DB.Models.DBCreditLoanProgram;
import com.velmeren.DB.Models.DBCurrency;
import com.velmeren.DB.Models.DBCustomerCustomIcon;
import com.velmeren.DB.Models.DBCustomerHoldOnTicket;
import com.velmeren.DB.Models.DBCustomerSale;
import com.velmeren.DB.Models.DBDiscountBrands;
import com.velmeren.DB.Models.DBDiscountTimeRange;
import com.velmeren.DB.Models.DBEmployeeGoal;
import com.velmeren.DB.Models.DBEmployeeLocationsMap;
import com.velmeren.DB.Models.DBEntityLock;
import com.velmeren.DB.Models.DBExternalMapping;
import com.velmeren.DB.Models.DBGLCode;
import com.velmeren.DB.Models.DBGLCodeProductMap;
import com.velmeren.DB.Models.DBIngredient;
import com.velmeren.DB.Models.DBKioskDevice;
import com.velmeren.DB.Models.DBKitchenDisplay;
import com.velmeren.DB.Models.DBKitchenProductionItem;
import com.velmeren.DB.Models.DBLookBook;
import com.velmeren.DB.Models.DBManufacturer;
import com.velmeren.DB.Models.DBMemorableSettings;
import com.velmeren.DB.Models.DBMessage;
import com.velmeren.DB.Models.DBMessageComment;
import com.velmeren.DB.Models.DBMessageStoreMap;
import com.velmeren.DB.Models.DBNotification;
import com.velmeren.DB.Models.DBOrderDeliveryInfo;
import com.velmeren.DB.Models.DBPaymentMethod;
import com.velmeren.DB.Models.DBPaymentStatus;
import com.velmeren.DB.Models.DBPersonTitle;
import com.velmeren.DB.Models.DBPetHealthCategory;
import com.velmeren.DB.Models.DBPetReportCard;
import com.velmeren.DB.Models.DBPetReportCardItem;
import com.velmeren.DB.Models.DBProductAddon;
import com.velmeren.DB.Models.DBProductVendorMap;
import com.velmeren.DB.Models.DBProductionItem;
import com.velmeren.DB.Models.DBProductionItemModifierMap;
import com.velmeren.DB.Models.DBProductionItemProductMap;
import com.velmeren.DB.Models.DBQuestionnaireQuestionAnswer;
import com.velmeren.DB.Models.DBRefundDetails;
import com.velmeren.DB.Models.DBReturnDisposition;
import com.velmeren.DB.Models.DBReturnReason;
import com.velmeren.DB.Models.DBSignedWaiver;
import com.velmeren.DB.Models.DBSpecialOrder;
import com.velmeren.DB.Models.DBSpecialOrderItem;
import com.velmeren.DB.Models.DBStateProvince;
import com.velmeren.DB.Models.DBVendor;
import com.velmeren.DB.Models.DBVideo;
import com.velmeren.DB.Models.DBWaiver;
import com.velmeren.DB.Models.DBWaiverTerms;
import com.velmeren.DB.Models.Derivatives.DBAccountPayment;
import com.velmeren.DB.Models.Derivatives.DBLevelUpPayment;
import com.velmeren.DB.Models.Menu.DBMealMenu;
import com.velmeren.DB.Models.Menu.DBMenuModifierIngredientMap;
import com.velmeren.DB.Models.Menu.DBMenuModifierSetMap;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.DB.Models.Menu.DBMenuRelatedProduct;
import com.velmeren.DB.Models.Restaurant.DBRestaurantRoom;
import com.velmeren.DB.Models.Restaurant.DBRestaurantSection;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.Helpers.Update.UpdateHelper;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.FractionalProgressCallback;
import java.util.Date;
import android.text.format.DateUtils;
import com.velmeren.UI.Modules.Settings.Detail.Options.DatabaseMaintanance.MaintenanceSettings;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.FranposEntityType;
import com.velmeren.isskit.Helpers.List.ListHelper;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import com.velmeren.isskit.DB.SyncableEntity;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Holds the local database upgrade path. performMigrations walks a stored database from its
 * recorded schema version to the current one, with one guarded step per version.
 *
 * Class that runs database service maintenance process and schedules the next one.
 */
public class DBManager extends ActivityManagerBase {

    /**
     * Prefix of the per-file schema-version key built in getDbVersionKey: company 12 with file
     * counter 32 gives COMPANY_DB_VERSION_12_32. Because the file counter is part of the key, each
     * new database file for a company starts with no stored version at all.
     */
    public static final String COMPANY_DB_VERSION = "COMPANY_DB_VERSION";

    /**
     * Prefix of the per-company file-counter key, for example DB_FILE_COUNTER_12 for company 12.
     * resetAllDatabasesOnNextDbInit finds counters by searching preference keys for this text and
     * parses the company id back out of the rest of the key.
     */
    public static final String DB_FILE_COUNTER = "DB_FILE_COUNTER";

    /**
     * Used by scheduleNextMaintenance both as the minimum gap in days required since the last
     * recorded completion and as the number of days added when a planned run is too soon or
     * already in the past.
     */
    public static final int DAYS_MAINTENANCE_INTERVAL = 1;
    /**
     * Bound for the random minutes added to a run planned exactly at midnight; abs(nextInt() % 60)
     * yields 0 to 59, so devices that keep the default service time do not all start on the same
     * minute.
     */
    public static final int DB_SERVICE_RANDOMIZATION_INTERVAL = 60;

    /**
     * Action of the broadcast that mClockTimerRunnable sends when the scheduled maintenance time
     * arrives.
     */
    public static final String DB_SERVICE_REQUIRED = "DB_SERVICE_REQUIRED";

    public static final String DB_SERVICE_REQUIRED_ON_DEMAND_KEY = "DB_SERVICE_REQUIRED_ON_DEMAND_KEY";

    // Broadcast when local database migration failed
    public static final String MIGRATION_FAILED_ERROR = "MIGRATION_FAILED_ERROR";

    /**
     * Extra key of the MIGRATION_FAILED_ERROR intent; its value is the path of the copy made by
     * backupCompanyDB before the upgrade, so a receiver can locate the pre-upgrade file.
     */
    public static final String FAILED_DB_PATH_KEY = "FAILED_DB_PATH_KEY";

    private static final String EXTRA_CLEANUP = "EXTRA_CLEANUP";

    private static final String COLUMN_INTEGER = "INTEGER";
    private static final String COLUMN_REAL = "REAL";
    private static final String COLUMN_BIGINT = "BIGINT";
    private static final String COLUMN_TEXT = "TEXT";

    /**
     * Bound to the main looper, so the maintenance runnable always runs on the main thread. A
     * single static handler lets scheduleNextMaintenance remove the earlier post before adding a
     * new one, which keeps at most one run pending.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Group 1 captures the version, e.g. "iConnect_12_v3.db" gives "3".
     *
     * Matches iConnect_<companyId>_v<version>.db entries; capture group 1 is the DB version number
     */
    private static final Pattern DB_ENTRY_PATTERN = Pattern.compile("iConnect_\\d+_v(\\d+)\\.db$");

    /**
     * Synced cash registers whose closeDateTime is older than this many days are deleted by
     * cleanUpCashDrawers during maintenance.
     */
    public static final int DAYS_TO_KEEP_CASH_DRAWERS = 7;
    /**
     * Day-only format with Locale.US digits; extraCleanUpOldData compares today's string with the
     * stored CLEAN_UP_ATTEMPT_DATE so the extra cleanup starts at most once per calendar day.
     */
    private static final SimpleDateFormat EXTRA_CLEANUP_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * File name chosen by the last connectToCompanyDB call; null until the first connection, and
     * disconnectFromDB leaves it unchanged.
     */
    private static String sCurrentDbFileName;

    /**
     * Company whose database ActiveAndroid currently holds, or null when disconnected;
     * disconnectFromDB, also reached from onMigrationFailed, resets it so the next connect attempt
     * reopens the file.
     */
    private static Integer sConnectedCompanyId;

    /**
     * Thrown by onMigrationFailed after the failure broadcast. It extends
     * android.database.SQLException, which is unchecked, so callers of connectToCompanyDB are not
     * forced by the compiler to catch it even though it is declared.
     */
    public static class MigrationFailedException extends SQLException {
    }

    /**
     * Formats with Locale.US so the digits are always ASCII: company 12 gives DB_FILE_COUNTER_12.
     */
    public static String getFileCounterKey(int companyId) {
        return String.format(Locale.US, "%s_%d", DB_FILE_COUNTER, companyId);
    }

    /**
     * Returns 32 when no counter has been stored for the company. The counter feeds both the file
     * name and the version key, so changing it points the next connection at a different file with
     * its own version.
     */
    public static int getDbFileCounterForCompanyId(int companyId) {
        return Settings.getInt(getFileCounterKey(companyId), 32);
    }

    public static void setDbFileCounterForCompanyId(int companyId, int counter) {
        Settings.putInt(getFileCounterKey(companyId), counter);
    }

    /**
     * Worked example: company 12 at counter 33 reads COMPANY_DB_VERSION_12_33. After
     * createNewDbOnNextDbInitForCompanyId raises the counter, this key holds nothing yet, so the
     * new file is treated as version 0.
     */
    private static String getDbVersionKey(int companyId) {
        int fileCounter = getDbFileCounterForCompanyId(companyId);
        return String.format(Locale.US, "%s_%d_%d", COMPANY_DB_VERSION, companyId, fileCounter);
    }

    public static String getCurrentDbFileName() {
        return sCurrentDbFileName;
    }

    /**
     * Reads the path from ActiveAndroid's open database rather than from sCurrentDbFileName, so it
     * reports the file actually in use.
     */
    public static String getCurrentDbPath() {
        return ActiveAndroid.getDatabase().getPath();
    }

    /**
     * Returns 0 when nothing is stored for this company and counter, which performMigrations reads
     * as a brand new file with nothing to upgrade.
     */
    private static int getCompanyDBCurrentVersion(int companyId) {
        return Settings.getInt(getDbVersionKey(companyId), 0);
    }

    /**
     * Written by connectToCompanyDB only after every migration step has returned, and by
     * replaceCurrentDatabase with the imported file's version.
     */
    private static void setCompanyDBCurrentVersion(int companyId, int newDBVersion) {
        Settings.putInt(getDbVersionKey(companyId), newDBVersion);
    }

    /**
     * The backup sits next to the database file with _backup appended to the full path. It uses
     * the current file counter, so backupCompanyDB and onMigrationFailed compute the same path as
     * long as the counter does not change between them.
     */
    private static String getBackupDBPathForCompany(int companyId) {
        String dbName = getDatabaseNameForCompanyId(companyId);
        return getApplicationContext().getDatabasePath(dbName).getAbsolutePath() + "_backup";
    }

    /**
     * Target schema version, read from the AA_DB_VERSION meta-data entry of the application
     * manifest through ActiveAndroid's ReflectionUtils; the cast to Integer expects the entry to
     * hold an integer.
     */
    private static int getDBDestinationVersion() {
        return (Integer) ReflectionUtils.getMetaData(getApplicationContext(), "AA_DB_VERSION");
    }

    /**
     * True when nothing is connected, a different company is connected, or ActiveAndroid's Cache
     * is not initialized (for example after dispose); each of these cases forces a full reconnect.
     */
    public static boolean shouldSwitchCompanyDB(int companyId) {
        return sConnectedCompanyId == null || sConnectedCompanyId.intValue() != companyId || !Cache.isInitialized();
    }

    public static void connectToCompanyDB(int companyId) throws MigrationFailedException {
        // Already connected to this company: return without reopening, migrating, running
        // corrections or rescheduling maintenance.
        if (!shouldSwitchCompanyDB(companyId)) {
            LogManager.log("Already connected to DB for CID: %d...", companyId);
            return;
        }

        LogManager.log("Connecting to DB for CID: %d...", companyId);
        // The previous company's database must be disposed before ActiveAndroid is initialized
        // again with a different file name.
        disconnectFromDB();

        // Recorded before migrations run; if a step fails, onMigrationFailed calls
        // disconnectFromDB, which clears it so the next call for this company reconnects and
        // retries.
        sConnectedCompanyId = companyId;

        // Derived from the current file counter, so a counter raised by a reset request or an
        // import takes effect at this point.
        sCurrentDbFileName = getDatabaseNameForCompanyId(companyId);

        // Example: a stored 120 with target 667 migrates. A stored 0 also compares below the
        // target, so a new file is passed to performMigrations, which runs no step for version 0,
        // and the version is then recorded as the target.
        final int currentDbVer = DBManager.getCompanyDBCurrentVersion(companyId);
        final int destinationDbVer = DBManager.getDBDestinationVersion();
        final boolean shouldMigrate = currentDbVer < destinationDbVer;
        if (shouldMigrate) {
            // The copy is taken before the file is opened here and before any step writes to it,
            // so the backup holds the pre-upgrade contents.
            backupCompanyDB(companyId);
        }

        // Opens the company file with every model class registered in
        // configurationFromContextWithDBName.
        ActiveAndroid.initialize(configurationFromContextWithDBName(getApplicationContext(), sCurrentDbFileName), false);


        SQLiteDatabase db = ActiveAndroid.getDatabase(); // Get the DB instance that ActiveAndroid created

        // Enable WAL mode right after getting the DB instance
        if (db != null && db.isOpen()) {
            // Write-ahead logging is requested before any migration so later writes go through the
            // WAL; the outcome is read back with isWriteAheadLoggingEnabled and only logged, so a
            // failure here does not stop the connection.
            db.enableWriteAheadLogging();
            boolean walSuccessfullyEnabled = db.isWriteAheadLoggingEnabled();
            LogManager.log("WAL enabled: %s", walSuccessfullyEnabled);
            if (!walSuccessfullyEnabled) {
                LogManager.log("Failed to enable WAL. Database might be locked or in use.");
            }
        } else {
            LogManager.log("Could not get open database from ActiveAndroid to enable WAL.");
        }

        if (shouldMigrate) {
            try {
                // Passes the pre-migration version; each step is chosen by comparing it with that
                // step's threshold.
                performMigrations(db, currentDbVer, destinationDbVer, companyId);
                // Reached only if performMigrations returned normally. On an SQLException this
                // line is skipped, so the stored version stays old and the next connection repeats
                // the upgrade from the same starting point.
                DBManager.setCompanyDBCurrentVersion(companyId, destinationDbVer);
            } catch (SQLException e) {
                // For a nonzero company this call throws MigrationFailedException and ends
                // connectToCompanyDB; for company 0 it returns and the connection continues with
                // the corrections below.
                onMigrationFailed(companyId, e);
            }
        }

        try {
            // Runs on every connection with the pre-migration version; each correction decides
            // from that number whether it still has work, and index creation runs every time.
            performDbStructureCorrections(db, currentDbVer);
        } catch (SQLException e) {
            onMigrationFailed(companyId, e);
        }

        // Reached only when no failure was thrown: detaches check-ins from orders that no longer
        // exist, removes never-synced new products and plans the next maintenance run.
        cleanUpCheckIns();
        cleanUpUnsyncedNewProducts();
        scheduleNextMaintenance();
    }

    private static void cleanUpCheckIns() {
        // Check-ins whose orderMId matches no DBOrder mobileId lose the link and get the Done
        // status; rows without orderMId are untouched. This no-argument overload differs from
        // cleanUpCheckIns(SQLiteDatabase), which deletes old synced check-ins.
        new Update(DBWalkInCustomer.class)
                .set("orderMId = NULL, status = ?", DBWalkInCustomer.CheckInStatus.Done.getStatusId())
                .where("orderMId NOT NULL AND NOT EXISTS (SELECT * FROM DBOrder O WHERE O.mobileId = orderMId)")
                .execute();
    }

    private static void cleanUpUnsyncedNewProducts() {
        // Products created on this device (no server id, flagged as inserted) are counted first so
        // that nothing is deleted or logged when there are none.
        final int numUnsyncedProducts = new Select().from(DBProductService.class).where("id IS NULL AND isInserted = 1").count();
        if (numUnsyncedProducts == 0) {
            return;
        }
        // Uses the same condition as the count, so the logged number matches the rows this delete
        // removes.
        new Delete().from(DBProductService.class).where("id IS NULL AND isInserted = 1").execute();

        LogManager.log("Removed %d new products that were never synced with the server", numUnsyncedProducts);
    }

    /**
     * Posted only by scheduleNextMaintenance; when the delay elapses it sends DB_SERVICE_REQUIRED
     * through BroadcastManager's sticky send.
     */
    private static final Runnable mClockTimerRunnable = new Runnable()
    {
        @Override
        public void run() {
            LogManager.log("DB service requesting...");
            BroadcastManager.sendStickyBroadcast(new Intent(DB_SERVICE_REQUIRED));
        }
    };

    /**
     * Logs and records an analytics event for every failure. Company 0 stops there and the caller
     * carries on. Otherwise it disconnects, broadcasts MIGRATION_FAILED_ERROR with the backup path
     * and throws MigrationFailedException, so connectToCompanyDB does not finish.
     */
    private static void onMigrationFailed(int companyId, SQLException e) {
        LogManager.log("+++++++++++ DATABASE MIGRATION FAILED! +++++++++++: %s", e.getMessage());
        DeviceManager.recordAnalyticsEvent("db_migration_failed");
        if (companyId == 0) {
            return;
        }
        if (e.getCause() != null) {
            // Logs the cause's stack trace, since the SQLException message alone may not show
            // where the step failed.
            LogManager.log(e.getCause().getStackTrace());
        }
        // Disconnecting clears sConnectedCompanyId, so the next connectToCompanyDB call for this
        // company reconnects and retries the upgrade.
        DBManager.disconnectFromDB();
        // Recomputed from the current file counter; it names the copy backupCompanyDB made before
        // the upgrade began.
        String companyDbPath = DBManager.getBackupDBPathForCompany(companyId);
        Intent intent = new Intent(DBManager.MIGRATION_FAILED_ERROR);
        intent.putExtra(DBManager.FAILED_DB_PATH_KEY, companyDbPath);
        BroadcastManager.sendBroadcast(intent);
        throw new DBManager.MigrationFailedException();
    }

    // Brings the local schema and settings from oldVersion up to newVersion.
    private static void performMigrations(SQLiteDatabase database, int oldVersion, int newVersion, int companyId) throws SQLException {
        // Version 0 means a new file whose tables come from the registered model classes, and
        // equal versions mean nothing to do; either way no step runs. From connectToCompanyDB the
        // equal case does not arise, since it calls here only when the stored version is lower.
        if (oldVersion == 0 || oldVersion == newVersion) {
            // Only a new file for company 0 seeds these two global settings, which the steps for
            // versions 274 and 335 would otherwise set on an upgrade.
            if (oldVersion == 0 && companyId == 0) {
                Settings.putBool("SQ_USE_SDK", SquarePaymentDevice.isReaderSdkSupported());
                Settings.putBool("OFFLINE_DRAWER_CLOSE_ENABLED", true);
            }

            LogManager.log("DB migration skipped for CID: %d, old version: %d, new version: %d.", companyId, oldVersion, newVersion);
            return;
        }

        LogManager.log("Performing DB migration for CID %d from version %d to version %d...", companyId, oldVersion, newVersion);

        // Company row and business type are loaded once for the conditional steps below, through
        // ActiveAndroid on the connection just opened. If no row matches, executeSingle yields
        // null, the next call throws, the catch logs it, and company stays null with Retail as the
        // business type.
        DBCompany company = null;
        DBCompany.BusinessType businessType = DBCompany.BusinessType.Retail;
        if (companyId > 0) {
            try {
                company = new Select().from(DBCompany.class).where("id = ?", companyId).executeSingle();
                businessType = company.getBusinessType();
            } catch (Exception e) {
                LogManager.log("Failed to get company's business type during DB migration: %s", e.getMessage());
            }
        }

        // Each block runs when the stored version is below its threshold, and thresholds ascend,
        // so a file at version 300 runs every later block in file order. No transaction wraps the
        // steps: a failure keeps the changes made so far and leaves the stored version unchanged,
        // and addColumnToDBIfNotExist lets column additions repeat without error on the next
        // attempt.
        if (oldVersion < 2) {
            addColumnToDBIfNotExist(database, DBCashRegister.class, "creditCardSales", "REAL");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "cashSales", "REAL");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "drawerEntriesTotal", "REAL");
        }

        if (oldVersion < 3) {
            addColumnToDBIfNotExist(database, DBCompany.class, "zip", "TEXT");
        }

        if (oldVersion < 4) {
            // Counts employees flagged as admin; the copy below happens only when there are none.
            long adminCount = database.compileStatement("SELECT COUNT(id) FROM DBEmployee WHERE isAdmin == 1").simpleQueryForLong();
            if (adminCount == 0) {
                // Copies every admin row from DBCustomer into DBEmployee with the same id and the
                // listed columns, which must exist in both tables under these names.
                database.execSQL(
                    "INSERT INTO DBEmployee (id, isDeleted, isInserted, isUpdated, mobileId, address, address2, balance, [by], " +
                        "canClockIn, cellPhone, city, companyId, contactPreferenceId, countryId, createdDate, customerCode, " +
                        "dateOfBirth, defaultLanguage, defaultTheme, email, firstName, fullName, gender, groupId, imageUrl, " +
                        "isAdmin, isCompanyAdmin, isGuest, isImageChanged, isMember, isServiceProvider, lastName, " +
                        "membershipExpirationDate, modifiedDate, phone, registrationDate, rewardPoints, serviceProviderId, " +
                        "stateProvinceId, zipPostal) " +
                        "SELECT id, isDeleted, isInserted, isUpdated, mobileId, address, address2, balance, [by], " +
                        "canClockIn, cellPhone, city, companyId, contactPreferenceId, countryId, createdDate, customerCode, " +
                        "dateOfBirth, defaultLanguage, defaultTheme, email, firstName, fullName, gender, groupId, imageUrl, " +
                        "isAdmin, isCompanyAdmin, isGuest, isImageChanged, isMember, isServiceProvider, lastName, " +
                        "membershipExpirationDate, modifiedDate, phone, registrationDate, rewardPoints, serviceProviderId, " +
                        "stateProvinceId, zipPostal " +
                        "FROM DBCustomer WHERE isAdmin == 1"
                );
            }
        }

        if (oldVersion < 5) {
            // Raw form of a table-version reset: sets the DBTableVersion row named DBVideo to
            // version 0. Later steps call DBTableVersion.resetVersionForEntity instead of writing
            // this SQL.
            database.execSQL("UPDATE DBTableVersion SET version = 0 WHERE name = 'DBVideo'");
        }

        if (oldVersion < 6) {
            addColumnToDBIfNotExist(database, DBCompany.class, "enableSimpleDiscount", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "isShowDiscountInDdl", "INTEGER");
        }

        if (oldVersion < 7) {
            addColumnToDBIfNotExist(database, DBEmployee.class, "pinCode", "TEXT");
            addColumnToDBIfNotExist(database, DBProductAttributes.class, "displayOrder", "INTEGER");
        }

        if (oldVersion < 8) {
            // The column check compares names with String.equals, so a table that only has
            // subTotalExclTax (capital T) counts as missing and is rebuilt; afterwards the check
            // finds subtotalExclTax and the block does nothing.
            if (!columnExistsInDB(database, DBOrder.class, "subtotalExclTax")) {
                // The rename, create, copy and drop sequence changes the stored spelling of two
                // columns, which ALTER TABLE ADD COLUMN cannot do.
                database.execSQL("ALTER TABLE `DBOrder` RENAME TO `DBOrder_tmp`");
                // New DBOrder definition with the lowercase subtotal spellings; indexes of the old
                // table stay attached to the renamed table and go with it when it is dropped.
                database.execSQL("CREATE TABLE `DBOrder` ( " +
                    "`_id`   INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "`id`    INTEGER, " +
                    "`isDeleted` INTEGER NOT NULL, " +
                    "`isInserted`    INTEGER NOT NULL, " +
                    "`isUpdated` INTEGER NOT NULL, " +
                    "`mobileId`  INTEGER, " +
                    "`cashRegisterId`    INTEGER, " +
                    "`cashRegisterMobileId`  INTEGER, " +
                    "`companyId` INTEGER, " +
                    "`createdOn` INTEGER, " +
                    "`currencyCode`  TEXT, " +
                    "`customAttributes`  TEXT, " +
                    "`customerId`    INTEGER, " +
                    "`customerMobileId`  INTEGER, " +
                    "`discount`  REAL, " +
                    "`earnedRewardPoints`    REAL, " +
                    "`frwdBalance`   REAL, " +
                    "`isPaymentSplitFinished`    INTEGER, " +
                    "`isPaymentSplitted` INTEGER, " +
                    "`isReturn`  INTEGER, " +
                    "`latitude`  REAL, " +
                    "`longitude` REAL, " +
                    "`nextPaymentDate`   INTEGER, " +
                    "`paymentSplitNumber`    INTEGER, " +
                    "`previousOrderId`   INTEGER, " +
                    "`previousOrderMobileId` INTEGER, " +
                    "`remainingBalance`  REAL, " +
                    "`rewardPoints`  REAL, " +
                    "`salesPersonId` INTEGER, " +
                    "`shippingDetailsData`   TEXT, " +
                    "`shippingOptionId`  INTEGER, " +
                    "`subtotalExclTax`   REAL, " +
                    "`subtotalInclTax`   REAL, " +
                    "`tableNumber`   TEXT, " +
                    "`tax`   REAL, " +
                    "`taxRate`   REAL, " +
                    "`taxes` REAL, " +
                    "`tips`  REAL, " +
                    "`total` REAL, " +
                    "`transactionErrors` TEXT" +
                    ")");

                // Copies every row including _id, so local row ids survive. The SELECT names the
                // old subTotal columns, which SQLite resolves without regard to case, and their
                // values land in the new subtotal columns.
                database.execSQL("INSERT INTO `DBOrder` ( " +
                    "`_id`, `id`, `isDeleted`, `isInserted`, `isUpdated`, `mobileId`, `cashRegisterId`, `cashRegisterMobileId`, " +
                    "`companyId`, `createdOn`, `currencyCode`, `customAttributes`, `customerId`, `customerMobileId`, `discount`, " +
                    "`earnedRewardPoints`, `frwdBalance`, `isPaymentSplitFinished`, `isPaymentSplitted`, `isReturn`, `latitude`, " +
                    "`longitude`, `nextPaymentDate`, `paymentSplitNumber`, `previousOrderId`, `previousOrderMobileId`, " +
                    "`remainingBalance`, `rewardPoints`, `salesPersonId`, `shippingDetailsData`, `shippingOptionId`, " +
                    "`subtotalExclTax`, `subtotalInclTax`, `tableNumber`, `tax`, `taxRate`, `taxes`, `tips`, `total`, `transactionErrors`) " +
                    "SELECT `_id`, `id`, `isDeleted`, `isInserted`, `isUpdated`, `mobileId`, `cashRegisterId`, `cashRegisterMobileId`, " +
                    "`companyId`, `createdOn`, `currencyCode`, `customAttributes`, `customerId`, `customerMobileId`, `discount`, " +
                    "`earnedRewardPoints`, `frwdBalance`, `isPaymentSplitFinished`, `isPaymentSplitted`, `isReturn`, `latitude`, " +
                    "`longitude`, `nextPaymentDate`, `paymentSplitNumber`, `previousOrderId`, `previousOrderMobileId`, " +
                    "`remainingBalance`, `rewardPoints`, `salesPersonId`, `shippingDetailsData`, `shippingOptionId`, " +
                    "`subTotalExclTax`, `subTotalInclTax`, `tableNumber`, `tax`, `taxRate`, `taxes`, `tips`, `total`, `transactionErrors` " +
                    "FROM `DBOrder_tmp`"
                );

                // Removes the renamed original once its rows are in the new table.
                database.execSQL("DROP TABLE `DBOrder_tmp`");
            }
        }

        if (oldVersion < 9) {
            addColumnToDBIfNotExist(database, DBCompany.class, "addToStockOnRefund", "INTEGER");
        }

        if (oldVersion < 10) {
            addColumnToDBIfNotExist(database, DBProductAttributesMap.class, "displayOrder", "INTEGER");
            database.execSQL("UPDATE DBTableVersion SET version = 0 WHERE name = 'DBProductAttributesMap'");
        }

        if (oldVersion < 11) {
            addColumnToDBIfNotExist(database, DBCompany.class, "enableSelfCheckout", "INTEGER");
        }

        if (oldVersion < 12) {
            addColumnToDBIfNotExist(database, DBEmployee.class, "hasAccessToStore", "INTEGER");
            database.execSQL("UPDATE DBTableVersion SET version = 0 WHERE name = 'DBEmployee'");
        }

        if (oldVersion < 13) {
            addColumnToDBIfNotExist(database, DBEmployeeSchedule.class, "employeeId", "INTEGER");
            addColumnToDBIfNotExist(database, DBEmployeeSchedule.class, "createdDt", "INTEGER");
            addColumnToDBIfNotExist(database, DBEmployeeService.class, "employeeId", "INTEGER");
            addColumnToDBIfNotExist(database, DBEmployeeService.class, "isCommissionPercentage", "INTEGER");
            addColumnToDBIfNotExist(database, DBEmployeeService.class, "commissionValue", "REAL");

            database.execSQL("UPDATE DBTableVersion SET version = 0 WHERE name = 'DBEmployeeSchedule'");
        }

        if (oldVersion < 14) {
            addColumnToDBIfNotExist(database, DBEmployeeService.class, "isEnabled", "INTEGER");
            database.execSQL("UPDATE DBTableVersion SET version = 0 WHERE name = 'DBEmployeeService'");
        }

        if (oldVersion < 16) {
            addColumnToDBIfNotExist(database, DBProductService.class, "priceUnit", "INTEGER");
            addColumnToDBIfNotExist(database, DBProductService.class, "costUnit", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderItem.class, "measuredQuantity", "REAL");
        }

        if (oldVersion < 17) {
            addColumnToDBIfNotExist(database, DBProductService.class, "isNotForSale", "INTEGER");
            // Existing products get 0 in the new column rather than NULL.
            database.execSQL("UPDATE DBProductService SET isNotForSale = 0");
            database.execSQL("UPDATE DBTableVersion SET version = 0 WHERE name = 'DBProductService'");
        }

        if (oldVersion < 18) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "total", "REAL");
            // Backfills the new total column from cost for order items that existed before it.
            database.execSQL("UPDATE DBOrderItem SET total = cost");
        }

        if (oldVersion < 19) {
            addColumnToDBIfNotExist(database, DBCustomer.class, "pinCode", "TEXT");
            addColumnToDBIfNotExist(database, DBGiftCard.class, "type", "INTEGER");
            database.execSQL("UPDATE DBTableVersion SET version = 0 WHERE name = 'DBGiftCard'");
        }

        if (oldVersion < 21) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "isAutomationEnabled", "INTEGER");
            addColumnToDBIfNotExist(database, DBDiscount.class, "automationSettings", "TEXT");
            database.execSQL("UPDATE DBTableVersion SET version = 0 WHERE name = 'DBDiscount'");
        }

        if (oldVersion < 23) {
            addColumnToDBIfNotExist(database, DBCompanyHour.class, "tuesdayOpen", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompanyHour.class, "wednesdayOpen", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompanyHour.class, "wednesdayClose", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompanyHour.class, "fridayOpen", "INTEGER");
        }

        if (oldVersion < 24) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "amountType", "INTEGER");
            database.execSQL("UPDATE DBTableVersion SET version = 0 WHERE name = 'DBDiscount'");
        }

        if (oldVersion < 25) {
            addColumnToDBIfNotExist(database, DBOrderDiscount.class, "amountType", "INTEGER");
        }

        if (oldVersion < 28) {
            // Drops the table and recreates it from the current model definition, so stored pin
            // pad rows are lost and the new table matches the model's columns.
            database.execSQL("DROP TABLE 'DBPinPadDevice'");
            database.execSQL(SQLiteUtils.createTableDefinition(Cache.getTableInfo(DBPinPadDevice.class)));
        }

        if (oldVersion < 29) {
            addColumnToDBIfNotExist(database, DBSelfCheckout.class, "marketAccountPrefixes", "TEXT");
            database.execSQL("UPDATE DBTableVersion SET version = 0 WHERE name = 'DBSelfCheckout'");
        }

        if (oldVersion < 30) {
            addColumnToDBIfNotExist(database, DBOrder.class, "lastPutOnHoldDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderItem.class, "itemPutOnHoldDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderItem.class, "orderLastPutOnHoldDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "enableCheckPrint", "INTEGER");
        }

        if (oldVersion < 32) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "automationApplyOrder", "INTEGER");
            database.execSQL("UPDATE DBTableVersion SET version = 0 WHERE name = 'DBDiscount'");
        }

        if (oldVersion < 33) {
            addColumnToDBIfNotExist(database, DBProductService.class, "kitMemberPricingMode", "INTEGER");
            database.execSQL("UPDATE DBTableVersion SET version = 0 WHERE name = 'DBProductService'");

            addColumnToDBIfNotExist(database, DBKitProductItem.class, "memberPriceAsKit", "REAL");
            database.execSQL("UPDATE DBTableVersion SET version = 0 WHERE name = 'DBKitProductItem'");
        }

        if (oldVersion < 34) {
            addColumnToDBIfNotExist(database, DBCompany.class, "businessInfo", "TEXT");
            addColumnToDBIfNotExist(database, DBCompany.class, "providerId", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 36) {
            addColumnToDBIfNotExist(database, DBProductAttributes.class, "matrixValueList", "TEXT");
            addColumnToDBIfNotExist(database, DBProductAttributes.class, "attributeType", "INTEGER");
            addColumnToDBIfNotExist(database, DBProductAttributes.class, "productId", "INTEGER");

            addColumnToDBIfNotExist(database, DBProductAttributesMap.class, "sku", "TEXT");
            addColumnToDBIfNotExist(database, DBProductAttributesMap.class, "combinationName", "TEXT");
            addColumnToDBIfNotExist(database, DBProductAttributesMap.class, "cost", "REAL");
            addColumnToDBIfNotExist(database, DBProductAttributesMap.class, "stockQuantity", "REAL");
            addColumnToDBIfNotExist(database, DBProductAttributesMap.class, "minQuantity", "REAL");
            addColumnToDBIfNotExist(database, DBProductAttributesMap.class, "maxQuantity", "REAL");
            addColumnToDBIfNotExist(database, DBProductAttributesMap.class, "salePrice", "REAL");
            addColumnToDBIfNotExist(database, DBProductAttributesMap.class, "saleStartDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBProductAttributesMap.class, "saleEndDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBProductAttributesMap.class, "selectedMatrix", "TEXT");
            addColumnToDBIfNotExist(database, DBProductAttributesMap.class, "attributeType", "INTEGER");

            DBTableVersion.resetVersionForEntity(DBProductAttributes.class);
            DBTableVersion.resetVersionForEntity(DBProductAttributesMap.class);
        }

        if (oldVersion < 38) {
            DBTableVersion.resetVersionForEntity(DBProductAttributes.class);
        }

        if (oldVersion < 39) {
            addColumnToDBIfNotExist(database, DBLoyaltyProgram.class, "deductPointsOnRefund", "INTEGER");
            addColumnToDBIfNotExist(database, DBLoyaltyProgram.class, "dollarsForPurchase", "REAL");
            addColumnToDBIfNotExist(database, DBLoyaltyProgram.class, "includeServiceSaleForPoints", "INTEGER");
            addColumnToDBIfNotExist(database, DBLoyaltyProgram.class, "pointsForPurchase", "INTEGER");
            addColumnToDBIfNotExist(database, DBLoyaltyProgram.class, "pointsForSignup", "INTEGER");

            DBTableVersion.resetVersionForEntity(DBLoyaltyProgram.class);
        }

        if (oldVersion < 40) {
            addColumnToDBIfNotExist(database, DBProductService.class, "isPreparationRequired", "INTEGER");
        }

        if (oldVersion < 41) {
            addColumnToDBIfNotExist(database, DBEmployee.class, "accessPermissionId", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBEmployee.class);

            addColumnToDBIfNotExist(database, DBAccessPermissionRulesMaps.class, "allowAccess", "INTEGER");
        }

        if (oldVersion < 42) {
            addColumnToDBIfNotExist(database, DBAccessPermissionRulesMaps.class, "allowAccess", "INTEGER");
        }

        if (oldVersion < 43) {
            addColumnToDBIfNotExist(database, DBOrder.class, "kioskDeviceId", "INTEGER");
        }

        if (oldVersion < 44) {
            addColumnToDBIfNotExist(database, DBSelfCheckout.class, "enableItemGrouping", "INTEGER");
            addColumnToDBIfNotExist(database, DBSelfCheckout.class, "checkoutScreenTimeout", "INTEGER");
            addColumnToDBIfNotExist(database, DBSelfCheckout.class, "receiptScreenTimeout", "INTEGER");

            addColumnToDBIfNotExist(database, DBCompany.class, "houseAccountEnabled", "INTEGER");

            DBTableVersion.resetVersionForEntity(DBSelfCheckout.class);
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 45) {
            // Creates the table of a model added at this version, using the definition
            // ActiveAndroid builds from that class's table info.
            database.execSQL(SQLiteUtils.createTableDefinition(Cache.getTableInfo(DBCashMachineTransaction.class)));
        }

        if (oldVersion < 46) {
            addColumnToDBIfNotExist(database, DBPayment.class, "authorizationTransactionCode", "TEXT");
            addColumnToDBIfNotExist(database, DBPayment.class, "maskedCardNumber", "TEXT");
        }

        if (oldVersion < 47) {
            addColumnToDBIfNotExist(database, DBCompany.class, "enableScale", "INTEGER");
        }

        if (oldVersion < 48) {
            database.execSQL(SQLiteUtils.createTableDefinition(Cache.getTableInfo(DBRegisterTask.class)));
        }

        if (oldVersion < 51) {
            addColumnToDBIfNotExist(database, DBCompany.class, "valutecGiftCardEnabled", "INTEGER");
        }

        if (oldVersion < 52) {
            addColumnToDBIfNotExist(database, DBCompany.class, "externalGiftCardEnabled", "INTEGER");
        }

        if (oldVersion < 53) {
            addColumnToDBIfNotExist(database, DBCashRegister.class, "deviceId", "TEXT");
        }

        if (oldVersion < 54) {
            addColumnToDBIfNotExist(database, DBCashRegister.class, "ordersCount", "INTEGER");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "salesSubTotal", "REAL");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "returnsSubTotal", "REAL");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "ordersTax", "REAL");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "ordersDiscount", "REAL");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "ordersTips", "REAL");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "cashTotal", "REAL");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "cashReturns", "REAL");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "giftCardTotal", "REAL");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "creditCardTotal", "REAL");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "drawerEntries", "REAL");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "drawerEntryDrops", "REAL");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "drawerEntryPayouts", "REAL");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "creditCardPaymentsBreakdown", "TEXT");
        }

        if (oldVersion < 56) {
            addColumnToDBIfNotExist(database, DBCompany.class, "useAvalaraTax", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "enableShipping", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "defaultShippingMethod", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "isInstallmentsAllowed", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "numberOfInstallments", "TEXT");
            addColumnToDBIfNotExist(database, DBProductService.class, "isShipOnly", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderItem.class, "shippingOptionId", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrder.class, "temporaryOrderId", "TEXT");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
            DBTableVersion.resetVersionForEntity(DBProductService.class);
        }

        if (oldVersion < 57) {
            addColumnToDBIfNotExist(database, DBDrawerEntry.class, "cashRegisterMobileId", "BIGINT");
        }

        if (oldVersion < 58) {
            addColumnToDBIfNotExist(database, DBOrder.class, "checkSplitCount", "INTEGER");
        }

        if (oldVersion < 59) {
            addColumnToDBIfNotExist(database, DBOrder.class, "isPaymentsSplitFinished", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrder.class, "isPaymentsSplitted", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrder.class, "paymentsSplitNumber", "INTEGER");
        }

        if (oldVersion < 60) {
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 61) {
            addColumnToDBIfNotExist(database, DBCompany.class, "partnerName", "TEXT");
            addColumnToDBIfNotExist(database, DBCompany.class, "partnerLogoUrl", "TEXT");
            addColumnToDBIfNotExist(database, DBCompany.class, "partnerIconUrl", "TEXT");

            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 62) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "externalTransactionData", "TEXT");
        }

        if (oldVersion < 64) {
            addColumnToDBIfNotExist(database, DBOrder.class, "finalizedDate", "INTEGER");
            // Backfills finalizedDate from createdOn for orders that are already on the server or
            // flagged for upload; local drafts keep NULL.
            database.execSQL("UPDATE DBOrder SET finalizedDate = createdOn WHERE isInserted = 1 OR id IS NOT NULL");
        }

        if (oldVersion < 65) {
            addColumnToDBIfNotExist(database, DBOrder.class, "deviceName", "TEXT");
            addColumnToDBIfNotExist(database, DBOrder.class, "version", "TEXT");
        }

        if (oldVersion < 66) {
            addColumnToDBIfNotExist(database, DBOrder.class, "isOnHold", "INTEGER");
            // Orders with a hold date that have no server id and are not flagged for upload get
            // isOnHold = 1.
            database.execSQL("UPDATE DBOrder SET isOnHold = 1 WHERE lastPutOnHoldDate IS NOT NULL AND isInserted = 0 AND id IS NULL");
        }

        if (oldVersion < 67) {
            addColumnToDBIfNotExist(database, DBCompany.class, "isReseller", "INTEGER");

            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 70) {
            addColumnToDBIfNotExist(database, DBBooking.class, "capacity", "INTEGER");
            addColumnToDBIfNotExist(database, DBBooking.class, "description", "TEXT");

            addColumnToDBIfNotExist(database, DBOrder.class, "isLocked", "INTEGER");
        }

        if (oldVersion < 71) {
            addColumnToDBIfNotExist(database, DBQuestionnaireAnswer.class, "createdOn", "INTEGER");
        }

        if (oldVersion < 72) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "maxReturnQuantity", "REAL");
            addColumnToDBIfNotExist(database, DBOrderItem.class, "returnItemMobileId", "BIGINT");
            addColumnToDBIfNotExist(database, DBOrderItem.class, "kitProductItemId", "INTEGER");

            addColumnToDBIfNotExist(database, DBOrder.class, "isTaxExempt", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrder.class, "isDiscountsAutomationDisabled", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrder.class, "assignedSalesPersonId", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrder.class, "shouldApplySalespersonToAllItems", "INTEGER");
        }

        if (oldVersion < 73) {
            addColumnToDBIfNotExist(database, DBCurrencyDenomination.class, "displayOrder", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCurrencyDenomination.class);
        }

        if (oldVersion < 74) {
            addColumnToDBIfNotExist(database, DBPayment.class, "customPaymentMethodId", "INTEGER");

            addColumnToDBIfNotExist(database, DBCompany.class, "customPaymentMethodEnabled", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 75) {
            addColumnToDBIfNotExist(database, DBPartner.class, "wallpaperUrl", "TEXT");
            DBTableVersion.resetVersionForEntity(DBPartner.class);
        }

        if (oldVersion < 76) {
            addColumnToDBIfNotExist(database, DBOrder.class, "partySize", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrder.class, "partyName", "TEXT");

            addColumnToDBIfNotExist(database, DBRestaurantObject.class, "waiterId", "INTEGER");

            database.execSQL(SQLiteUtils.createTableDefinition(Cache.getTableInfo(DBMenuModifierCategoryMap.class)));
        }

        if (oldVersion < 77) {
            addColumnToDBIfNotExist(database, DBOrderType.class, "isDefault", "INTEGER");
        }

        if (oldVersion < 78) {
            database.execSQL(SQLiteUtils.createTableDefinition(Cache.getTableInfo(DBProductTaxCategoryMap.class)));
        }

        if (oldVersion < 79) {
            database.execSQL(SQLiteUtils.createTableDefinition(Cache.getTableInfo(DBOrderItemMenuModifier.class)));
            database.execSQL(SQLiteUtils.createTableDefinition(Cache.getTableInfo(DBMenuModifierOption.class)));

            addColumnToDBIfNotExist(database, DBOrderItem.class, "menuId", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderItem.class, "menuName", "TEXT");

            addColumnToDBIfNotExist(database, DBMenuModifierSet.class, "modifierOptionId", "INTEGER");
        }

        if (oldVersion < 80) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "customerGroupNumber", "INTEGER");

            addColumnToDBIfNotExist(database, DBOrder.class, "orderTypeId", "INTEGER");
        }

        if (oldVersion < 81) {
            addColumnToDBIfNotExist(database, DBOrder.class, "tableMobileId", "BIGINT");
        }

        if (oldVersion < 82) {
            addColumnToDBIfNotExist(database, DBOrder.class, "firstSalesPersonName", "TEXT");
        }

        if (oldVersion < 83) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "isMeal", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderItem.class, "mealGroupNumber", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderItem.class, "kitGroupNumber", "INTEGER");

            addColumnToDBIfNotExist(database, DBProductService.class, "isMeal", "INTEGER");
            addColumnToDBIfNotExist(database, DBProductService.class, "maximumSelection", "INTEGER");
        }

        if (oldVersion < 84) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "actionsRequired", "INTEGER");
        }

        if (oldVersion < 85) {
            addColumnToDBIfNotExist(database, DBPartner.class, "teamViewerSupportConfig", "TEXT");
            DBTableVersion.resetVersionForEntity(DBPartner.class);
        }

        if (oldVersion < 86) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "predefinedSubtotal", "REAL");
        }

        if (oldVersion < 88) {
            addColumnToDBIfNotExist(database, DBTax.class, "taxType", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderTax.class, "taxType", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBTax.class);
        }

        if (oldVersion < 89) {
            addColumnToDBIfNotExist(database, DBSelfCheckout.class, "customCreditCardAmounts", "TEXT");
            DBTableVersion.resetVersionForEntity(DBSelfCheckout.class);
        }

        if (oldVersion < 90) {
            addColumnToDBIfNotExist(database, DBLoyaltyProgram.class, "loyaltyProvider", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBLoyaltyProgram.class);
        }

        if (oldVersion < 91) {
            addColumnToDBIfNotExist(database, DBCashRegister.class, "startUpCashDenominations", "TEXT");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "drawerCountDenominations", "TEXT");
        }

        if (oldVersion < 92) {
            addColumnToDBIfNotExist(database, DBCompany.class, "giftCardProvider", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 94) {
            addColumnToDBIfNotExist(database, DBCategory.class, "isActive", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCategory.class);
        }

        if (oldVersion < 95) {
            addColumnToDBIfNotExist(database, DBWalkIn.class, "enableSubContact", "INTEGER");
            addColumnToDBIfNotExist(database, DBWalkIn.class, "enableServiceProvider", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBWalkIn.class);
        }

        if (oldVersion < 96) {
            addColumnToDBIfNotExist(database, DBTaxCategory.class, "isSystem", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBTaxCategory.class);
        }

        if (oldVersion < 97) {
            addColumnToDBIfNotExist(database, DBCompany.class, "cdpEnabled", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "cdpSettingsJson", "TEXT");

            DBTableVersion.resetVersionForEntity(DBCompany.class);
            DBTableVersion.resetVersionForEntity(DBTaxCategory.class);
            DBTableVersion.resetVersionForEntity(DBTax.class);
        }

        if (oldVersion < 102) {
            // The same two columns go to both DBCustomer and DBEmployee, each table followed by
            // its own version reset.
            List<Class<? extends Model>> entities = Arrays.asList(DBCustomer.class, DBEmployee.class);

            for (Class<? extends Model> entity : entities) {
                addColumnToDBIfNotExist(database, entity, "parentCustomerId", "INTEGER");
                addColumnToDBIfNotExist(database, entity, "parentCustomerMobileId", "BIGINT");
                DBTableVersion.resetVersionForEntity(entity);
            }
        }

        if (oldVersion < 104) {
            database.execSQL(SQLiteUtils.createTableDefinition(Cache.getTableInfo(DBAdvertisements.class)));
            database.execSQL(SQLiteUtils.createTableDefinition(Cache.getTableInfo(DBAdvertisementCategoryMap.class)));

            addColumnToDBIfNotExist(database, DBCustomerDisplay.class, "showAdFullScreen", "INTEGER");
            addColumnToDBIfNotExist(database, DBCustomerDisplay.class, "enableLoyalty", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCustomerDisplay.class);
        }

        if (oldVersion < 105) {
            addColumnToDBIfNotExist(database, DBProductService.class, "allowNegativeInventory", "INTEGER");

            // Every existing product is set to allow negative inventory rather than being left
            // with NULL.
            database.execSQL("UPDATE DBProductService SET allowNegativeInventory = 1");
        }

        if (oldVersion < 106) {
            addColumnToDBIfNotExist(database, DBOrder.class, "lockedDeviceName", "TEXT");
        }

        if (oldVersion < 107) {
            addColumnToDBIfNotExist(database, DBProductService.class, "quickCheckout", "INTEGER");

            database.execSQL("UPDATE DBProductService SET quickCheckout = 1");
        }

        if (oldVersion < 108) {
            addColumnToDBIfNotExist(database, DBPayment.class, "overPaymentAmount", "REAL");
        }

        if (oldVersion < 109) {
            addColumnToDBIfNotExist(database, DBProductService.class, "sendToKitchen", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "liveUpdatesEnabled", "INTEGER");
        }

        if (oldVersion < 110) {
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "itemsGrouping", "INTEGER");
        }

        if (oldVersion < 111) {
            addColumnToDBIfNotExist(database, DBCompany.class, "enableCreditCardSignature", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 112) {
            // Converts the stored interval from milliseconds to whole minutes (default 15 minutes)
            // and clamps it to 5..60: 120000 ms is 2 minutes and becomes 300000 ms; 5400000 ms is
            // 90 minutes and becomes 3600000 ms; 1800000 ms is left alone. Integer division means
            // 299999 ms reads as 4 minutes and is raised.
            int syncInterval = Settings.getInt("SYNC_INTERVAL_KEY", 15 * 60 * 1000) / (1000 * 60);
            if (syncInterval < 5) {
                Settings.putInt("SYNC_INTERVAL_KEY", 5 * 60 * 1000);
            } else if (syncInterval > 60) {
                Settings.putInt("SYNC_INTERVAL_KEY", 60 * 60 * 1000);
            }
        }

        if (oldVersion < 113) {
            addColumnToDBIfNotExist(database, DBMenu.class, "imageUrl", "TEXT");
            DBTableVersion.resetVersionForEntity(DBMenu.class);
        }

        if (oldVersion < 121) {
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "modifiedDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "numberOfColumns", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "numberOfRows", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "bumpBarEnabled", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "layoutModeId", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "completionThreshold", "INTEGER");
        }

        if (oldVersion < 123) {
            addColumnToDBIfNotExist(database, DBOrder.class, "balance", "REAL");

            DBTableVersion.resetVersionForEntity(DBOrder.class);
        }

        if (oldVersion < 124) {
            addColumnToDBIfNotExist(database, DBProductService.class, "ebtQualified", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "ebtEnabled", "INTEGER");

            DBTableVersion.resetVersionForEntity(DBProductService.class);
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 126) {
            addColumnToDBIfNotExist(database, DBWalkInCustomer.class, "companyId", "INTEGER");
            addColumnToDBIfNotExist(database, DBWalkInCustomer.class, "checkedOutDateTime", "INTEGER");

            DBTableVersion.resetVersionForEntity(DBWalkInCustomer.class);
        }

        if (oldVersion < 127) {
            database.execSQL(SQLiteUtils.createTableDefinition(Cache.getTableInfo(DBVoidReason.class)));
            database.execSQL(SQLiteUtils.createTableDefinition(Cache.getTableInfo(DBVoidReport.class)));
        }

        if (oldVersion < 128) {
            addColumnToDBIfNotExist(database, DBCompany.class, "nbcEnabled", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrder.class, "shippingStatusId", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderItem.class, "shippingDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderItem.class, "shippingStatusId", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 129) {
            database.execSQL(SQLiteUtils.createTableDefinition(Cache.getTableInfo(DBSentToKitchen.class)));
        }

        if (oldVersion < 130) {
            addColumnToDBIfNotExist(database, DBOrderType.class, "requireAddress", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderType.class, "requireDateTime", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderType.class, "showAddressOnReceipt", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderType.class, "availableOnline", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBOrderType.class);
        }

        if (oldVersion < 132) {
            addColumnToDBIfNotExist(database, DBMenu.class, "availabilityStartDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBMenu.class, "availabilityEndDate", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBMenu.class);
        }

        if (oldVersion < 133) {
            addColumnToDBIfNotExist(database, DBOrderTax.class, "isTaxPercentage", "INTEGER");
        }

        if (oldVersion < 134) {
            addColumnToDBIfNotExist(database, DBOrder.class, "shippingDate", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBOrder.class);
        }

        if (oldVersion < 136) {
            addColumnToDBIfNotExist(database, DBOrder.class, "deviceId", "TEXT");
            addColumnToDBIfNotExist(database, DBOrder.class, "registerName", "TEXT");
            DBTableVersion.resetVersionForEntity(DBOrder.class);
        }

        if (oldVersion < 137) {
            addColumnToDBIfNotExist(database, DBProductService.class, "maximumItemAllowed", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBProductService.class);
        }

        if (oldVersion < 138) {
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "autoBumpVoidedOrders", "INTEGER");
        }

        if (oldVersion < 139) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "sendToKitchen", "INTEGER");
        }

        if (oldVersion < 140) {
            addColumnToDBIfNotExist(database, DBTimeClock.class, "timeClockTypeId", "INTEGER");
            database.execSQL(SQLiteUtils.createTableDefinition(Cache.getTableInfo(DBTimeClockDepartment.class)));
        }

        if (oldVersion < 141) {
            addColumnToDBIfNotExist(database, DBMenuModifier.class, "modifierCode", "TEXT");
            DBTableVersion.resetVersionForEntity(DBMenuModifier.class);

            addColumnToDBIfNotExist(database, DBOrderItemMenuModifier.class, "modifierCode", "TEXT");
        }

        if (oldVersion < 142) {
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "bumpOrdersOnSelection", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "breakLongOrder", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderItem.class, "createdOn", "INTEGER");
        }

        if (oldVersion < 143) {
            addColumnToDBIfNotExist(database, DBCompany.class, "isRaincheckEnabled", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "raincheckCustomPaymentMethodId", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCompany.class);

            addColumnToDBIfNotExist(database, DBCustomPaymentMethod.class, "isGiftCardBased", "INTEGER");
            addColumnToDBIfNotExist(database, DBCustomPaymentMethod.class, "giftCardAllowMultipleUsage", "INTEGER");
            addColumnToDBIfNotExist(database, DBCustomPaymentMethod.class, "giftCardExpirationTerm", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCustomPaymentMethod.class);

            addColumnToDBIfNotExist(database, DBGiftCard.class, "customPaymentMethodId", "INTEGER");
            addColumnToDBIfNotExist(database, DBGiftCard.class, "allowMultipleUsage", "INTEGER");
            addColumnToDBIfNotExist(database, DBGiftCard.class, "expirationDate", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBGiftCard.class);

            addColumnToDBIfNotExist(database, DBProductService.class, "availableStartDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBProductService.class, "availableEndDate", "INTEGER");

            addColumnToDBIfNotExist(database, DBMenuModifierSet.class, "isNotForSale", "INTEGER");
            addColumnToDBIfNotExist(database, DBMenuModifierSet.class, "availableStartDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBMenuModifierSet.class, "availableEndDate", "INTEGER");

            addColumnToDBIfNotExist(database, DBMenuModifier.class, "modifierOptionId", "INTEGER");
            addColumnToDBIfNotExist(database, DBMenuModifier.class, "isNotForSale", "INTEGER");
            addColumnToDBIfNotExist(database, DBMenuModifier.class, "availableStartDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBMenuModifier.class, "availableEndDate", "INTEGER");

            // New flags start as 0 on every existing modifier set and modifier instead of NULL.
            database.execSQL("UPDATE DBMenuModifierSet SET isNotForSale = 0");
            database.execSQL("UPDATE DBMenuModifier SET isNotForSale = 0");

            // These resets are limited to restaurant business types; when the company lookup
            // failed the type is Retail and they are skipped.
            if (businessType.isRestaurant()) {
                DBTableVersion.resetVersionForEntity(DBProductService.class);
                DBTableVersion.resetVersionForEntity(DBMenuModifierSet.class);
                DBTableVersion.resetVersionForEntity(DBMenuModifier.class);
            }
        }

        if (oldVersion < 144) {
            addColumnToDBIfNotExist(database, DBOrderType.class, "requireCustomer", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderType.class, "requireServingTime", "INTEGER");

            database.execSQL("UPDATE DBOrderType SET requireCustomer = 0");
            database.execSQL("UPDATE DBOrderType SET requireServingTime = 0");
            DBTableVersion.resetVersionForEntity(DBOrderType.class);
        }

        if (oldVersion < 146) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "createdOn", "INTEGER");
        }

        if (oldVersion < 147) {
            addColumnToDBIfNotExist(database, DBOrderDiscount.class, "orderItemMobileId", "BIGINT");
            addColumnToDBIfNotExist(database, DBOrderDiscount.class, "orderItemId", "INTEGER");
        }

        if (oldVersion < 148) {
            addColumnToDBIfNotExist(database, DBOrderDiscount.class, "assignmentType", "INTEGER");
        }

        if (oldVersion < 149) {
            addColumnToDBIfNotExist(database, DBCashRegister.class, "deviceName", "TEXT");
        }

        if (oldVersion < 150) {
            addColumnToDBIfNotExist(database, DBEmployee.class, "timeClockTypeIds", "TEXT");
        }

        if (oldVersion < 151) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "requireSpecialPermission", "INTEGER");

            database.execSQL("UPDATE DBDiscount SET requireSpecialPermission = 0");
            DBTableVersion.resetVersionForEntity(DBDiscount.class);
        }

        if (oldVersion < 152) {
            addColumnToDBIfNotExist(database, DBOrderItemMenuModifier.class, "modifierSetCode", "TEXT");
            addColumnToDBIfNotExist(database, DBMenuModifierSet.class, "modifierSetCode", "TEXT");
            DBTableVersion.resetVersionForEntity(DBMenuModifierSet.class);
        }

        if (oldVersion < 153) {
            addColumnToDBIfNotExist(database, DBPartner.class, "isGolfFeaturesEnabled", "INTEGER");
            database.execSQL("UPDATE DBPartner SET isGolfFeaturesEnabled = 0");
            DBTableVersion.resetVersionForEntity(DBPartner.class);
        }

        if (oldVersion < 155) {
            addColumnToDBIfNotExist(database, DBWalkIn.class, "averageServiceTime", "INTEGER");
            addColumnToDBIfNotExist(database, DBWalkIn.class, "enableService", "INTEGER");

            addColumnToDBIfNotExist(database, DBWalkInCustomer.class, "serviceId", "INTEGER");
            addColumnToDBIfNotExist(database, DBWalkInCustomer.class, "inService", "INTEGER");
        }

        if (oldVersion < 156) {
            addColumnToDBIfNotExist(database, DBOrder.class, "orderSourceId", "INTEGER");
        }

        if (oldVersion < 158) {
            addColumnToDBIfNotExist(database, DBWalkInCustomer.class, "customerMId", "BIGINT");
            addColumnToDBIfNotExist(database, DBWalkInCustomer.class, "deletedByEmployeeId", "INTEGER");
        }

        if (oldVersion < 160) {
            addColumnToDBIfNotExist(database, DBProductService.class, "buttonColor", "INTEGER");
            addColumnToDBIfNotExist(database, DBCategory.class, "buttonColor", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "colorCodingEnabled", "INTEGER");
        }

        if (oldVersion < 164) {
            addColumnToDBIfNotExist(database, DBProductService.class, "tareWeight", "REAL");
        }

        if (oldVersion < 165) {
            addColumnToDBIfNotExist(database, DBCompany.class, "sqAccessToken", "TEXT");
            addColumnToDBIfNotExist(database, DBCompany.class, "sqAccessTokenExpireOn", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "sqLocationId", "TEXT");
            addColumnToDBIfNotExist(database, DBCompany.class, "isGolfFeaturesEnabled", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "receiptImageUrl", "TEXT");
            // The new golf flag starts as 0 on every existing company row.
            database.execSQL("UPDATE DBCompany SET isGolfFeaturesEnabled = 0");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 166) {
            addColumnToDBIfNotExist(database, DBWalkIn.class, "showQueue", "INTEGER");
            addColumnToDBIfNotExist(database, DBProductService.class, "sellOnline", "INTEGER");
        }

        if (oldVersion < 167) {
            addColumnToDBIfNotExist(database, DBWalkInCustomer.class, "serviceStartDate", "INTEGER");
        }

        if (oldVersion < 170) {
            addColumnToDBIfNotExist(database, DBOrderSmsReceipt.class, "joinLoyaltyProgram", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderEmailReceipt.class, "joinLoyaltyProgram", "INTEGER");
        }

        if (oldVersion < 171) {
            addColumnToDBIfNotExist(database, DBCompany.class, "showCategoryAllOnRegister", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "showCategoryAndProductImagesOnRegister", "INTEGER");
        }

        // Sets both flags added in the block for version 171 to 1 on every company row; it runs
        // after that block, so the columns already exist.
        if (oldVersion < 173) {
            database.execSQL("UPDATE DBCompany SET showCategoryAndProductImagesOnRegister = 1");
            database.execSQL("UPDATE DBCompany SET showCategoryAllOnRegister = 1");
        }

        if (oldVersion < 175) {
            addColumnToDBIfNotExist(database, DBWalkIn.class, "printServiceReceipt", "INTEGER");
        }

        if (oldVersion < 176) {
            addColumnToDBIfNotExist(database, DBWalkInCustomer.class, "groupId", "TEXT");
        }

        if (oldVersion < 177) {
            addColumnToDBIfNotExist(database, DBCompany.class, "enableKitPrepaidPackage", "INTEGER");
            database.execSQL("UPDATE DBCompany SET enableKitPrepaidPackage = 0");

            addColumnToDBIfNotExist(database, DBProductService.class, "isPrepaidPackage", "INTEGER");
            database.execSQL("UPDATE DBProductService SET isPrepaidPackage = 0");

            addColumnToDBIfNotExist(database, DBOrderItem.class, "redemptionQuantity", "REAL");
            addColumnToDBIfNotExist(database, DBOrderItem.class, "orderPackageItemId", "INTEGER");

            DBTableVersion.resetVersionForEntity(DBCompany.class);

            // Customers without a server id, and orders and order items that point to a customer
            // only by mobile id, are flagged as inserted and not updated.
            database.execSQL("UPDATE DBCustomer SET isInserted = 1, isUpdated = 0 WHERE id IS NULL");
            database.execSQL("UPDATE DBOrderItem SET isInserted = 1, isUpdated = 0 WHERE customerId IS NULL AND customerMobileId IS NOT NULL");
            database.execSQL("UPDATE DBOrder SET isInserted = 1, isUpdated = 0 WHERE customerId IS NULL AND customerMobileId IS NOT NULL");
        }

        if (oldVersion < 179) {
            addColumnToDBIfNotExist(database, DBWalkInCustomer.class, "status", "INTEGER");
            addColumnToDBIfNotExist(database, DBWalkInCustomer.class, "servicesIds", "TEXT");
            DBTableVersion.resetVersionForEntity(DBWalkInCustomer.class);
        }

        if (oldVersion < 180) {
            addColumnToDBIfNotExist(database, DBKitProductItem.class, "isFixedPrice", "INTEGER");
            database.execSQL("UPDATE DBKitProductItem SET isFixedPrice = 0");
            DBTableVersion.resetVersionForEntity(DBKitProductItem.class);
        }

        if (oldVersion < 181) {
            addColumnToDBIfNotExist(database, DBCompany.class, "raincheckStartingNumber", "BIGINT");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 182) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "onlyForMarketing", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBDiscount.class);
        }

        if (oldVersion < 183) {
            addColumnToDBIfNotExist(database, DBPayment.class, "customAttributes", "TEXT");
        }

        if (oldVersion < 184) {
            addColumnToDBIfNotExist(database, DBWalkInCustomer.class, "customerId", "INTEGER");
        }

        if (oldVersion < 185) {
            DBTableVersion.resetVersionForEntity(DBDiscount.class);

            // Copies the boolean stored under NEED_TO_RESTORE_NETWORK_KEY_2 into
            // ENABLE_LOCAL_SYNC.
            Settings.putBool("ENABLE_LOCAL_SYNC", Settings.getBool("NEED_TO_RESTORE_NETWORK_KEY_2"));
        }

        if (oldVersion < 186) {
            addColumnToDBIfNotExist(database, DBTimeClockDepartment.class, "type", "INTEGER");
            addColumnToDBIfNotExist(database, DBTimeClockDepartment.class, "duration", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBTimeClockDepartment.class);
        }

        if (oldVersion < 187) {
            addColumnToDBIfNotExist(database, DBTimeClockSettings.class, "requireClockInForSale", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBTimeClockSettings.class);
        }

        if (oldVersion < 188) {
            addColumnToDBIfNotExist(database, DBWalkInCustomer.class, "parentCustomerName", "TEXT");
        }

        if (oldVersion < 189) {
            addColumnToDBIfNotExist(database, DBLoyaltyProgram.class, "companyId", "INTEGER");
        }

        if (oldVersion < 190) {
            // Moves the value of DEFAULT_REGISTER_PAGE to REGISTER_HOME_PAGE, then writes null
            // under the old key.
            Settings.putString("REGISTER_HOME_PAGE", Settings.getString("DEFAULT_REGISTER_PAGE"));
            Settings.putString("DEFAULT_REGISTER_PAGE", null);
        }

        if (oldVersion < 191) {
            addColumnToDBIfNotExist(database, DBCustomer.class, "customFields", "TEXT");
            addColumnToDBIfNotExist(database, DBEmployee.class, "customFields", "TEXT");
        }

        if (oldVersion < 192) {
            addColumnToDBIfNotExist(database, DBProductService.class, "categoryPath", "TEXT");
        }

        if (oldVersion < 195) {
            addColumnToDBIfNotExist(database, DBOrderDiscount.class, "applyOrder", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderDiscount.class, "orderGroup", "INTEGER");

            database.execSQL("UPDATE DBOrderDiscount SET applyOrder = 0");
        }

        if (oldVersion < 196) {
            addColumnToDBIfNotExist(database, DBCompany.class, "teeSheetType", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 197) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "isDiscountsAutomationDisabled", "INTEGER");
            database.execSQL("UPDATE DBOrderItem SET isDiscountsAutomationDisabled = 0");
        }

        if (oldVersion < 198) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "isTaxesDisabled", "INTEGER");
            database.execSQL("UPDATE DBOrderItem SET isTaxesDisabled = 0");
        }

        if (oldVersion < 199) {
            addColumnToDBIfNotExist(database, DBMenu.class, "availableOnPOS", "INTEGER");
            addColumnToDBIfNotExist(database, DBMenu.class, "availableByDaysOfWeek", "INTEGER");
            database.execSQL("UPDATE DBMenu SET availableOnPOS = 1, availableByDaysOfWeek = 0");
        }

        if (oldVersion < 200) {
            addColumnToDBIfNotExist(database, DBCompany.class, "timeSlotDividers", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "timeSlotTime", "INTEGER");

            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 201) {
            // Delegated to Diagnostics and run once as part of this version step.
            Diagnostics.markPartiallySyncedOrdersWithChildrenAsInserted();
        }

        if (oldVersion < 203) {
            addColumnToDBIfNotExist(database, DBBooking.class, "employeePreference", "INTEGER");
            addColumnToDBIfNotExist(database, DBWalkInCustomer.class, "employeePreference", "INTEGER");
        }

        if (oldVersion < 204) {
            // The subquery counts the whole table, so the delete removes every row when there are
            // two or more and none when there is at most one: with 3 rows all 3 go, with 1 row it
            // stays.
            String sqlStatement = "DELETE FROM %s WHERE (SELECT COUNT(*) FROM %s) > 1";

            database.execSQL(String.format(sqlStatement, "DBCustomerDisplay", "DBCustomerDisplay"));
            DBTableVersion.resetVersionForEntity(DBCustomerDisplay.class);

            database.execSQL(String.format(sqlStatement, "DBLoyaltyProgram", "DBLoyaltyProgram"));
            DBTableVersion.resetVersionForEntity(DBLoyaltyProgram.class);
        }

        if (oldVersion < 205) {
            DBTableVersion.resetVersionForEntity(DBFormFieldSettings.class);
        }

        if (oldVersion < 206) {
            addColumnToDBIfNotExist(database, DBCompany.class, "countriesToShip", "TEXT");

            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 207) {
            // Deletes every DBFormFieldSettings row through ActiveAndroid's Delete rather than the
            // raw database handle.
            new Delete().from(DBFormFieldSettings.class).execute();

            DBTableVersion.resetVersionForEntity(DBFormFieldSettings.class);
        }

        if (oldVersion < 209) {
            addColumnToDBIfNotExist(database, DBAdvertisementCategoryMap.class, "categoryCode", "TEXT");
            DBTableVersion.resetVersionForEntity(DBAdvertisementCategoryMap.class);

            addColumnToDBIfNotExist(database, DBCategory.class, "categoryCode", "TEXT");
            DBTableVersion.resetVersionForEntity(DBCategory.class);

            addColumnToDBIfNotExist(database, DBWalkIn.class, "timeOut", "TEXT");
            DBTableVersion.resetVersionForEntity(DBWalkIn.class);
        }

        if (oldVersion < 210) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "additionalTaxesValue", "REAL");
        }

        if (oldVersion < 211) {
            addColumnToDBIfNotExist(database, DBCompany.class, "requireOtherContact", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 212) {
            addColumnToDBIfNotExist(database, DBWalkInCustomer.class, "appointmentMId", "BIGINT");
        }

        if (oldVersion < 213) {
            addColumnToDBIfNotExist(database, DBMenuModifier.class, "buttonColor", "INTEGER");
            addColumnToDBIfNotExist(database, DBMenuModifier.class, "requireModifierOption", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBMenuModifier.class);
        }

        if (oldVersion < 214) {
            addColumnToDBIfNotExist(database, DBTimeClockSettings.class, "enableAutomaticSignOutUponClockOut", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBTimeClockSettings.class);
        }

        if (oldVersion < 215) {
            addColumnToDBIfNotExist(database, DBOrder.class, "changesAllowed", "INTEGER");
        }

        if (oldVersion < 216 ) {
            addColumnToDBIfNotExist(database, DBDiscountAppliedToProductService.class, "productSku", "TEXT");

            addColumnToDBIfNotExist(database, DBOrderPackageItem.class, "discountId", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderPackageItem.class, "discountCode", "TEXT");

            addColumnToDBIfNotExist(database, DBOrderDiscount.class, "reservedAmount", "REAL");
        }

        if (oldVersion < 217 ) {
            addColumnToDBIfNotExist(database, DBDiscountAppliedToProductService.class, "productName", "TEXT");

            addColumnToDBIfNotExist(database, DBDiscount.class, "automationType", "INTEGER");
            addColumnToDBIfNotExist(database, DBDiscount.class, "enableProgressTracking", "INTEGER");
            database.execSQL("UPDATE DBDiscount SET enableProgressTracking = 0");

            DBTableVersion.resetVersionForEntity(DBDiscount.class);
        }

        if (oldVersion < 218 ) {
            addColumnToDBIfNotExist(database, DBTip.class, "timeClockId", "INTEGER");
            addColumnToDBIfNotExist(database, DBTip.class, "timeClockMobileId", "BIGINT");
            addColumnToDBIfNotExist(database, DBTip.class, "paymentMobileId", "BIGINT");
            addColumnToDBIfNotExist(database, DBTip.class, "createdOn", "INTEGER");
        }

        if (oldVersion < 221) {
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "showSummaryView", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "itemsFontSize", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "modifiersFontSize", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "summaryCountFontSize", "INTEGER");

            // Existing kitchen display rows get the summary view turned on and the three font
            // sizes 19, 16 and 64.
            database.execSQL(String.format("UPDATE DBKitchenDisplayDevice SET showSummaryView = 1, itemsFontSize = %s, modifiersFontSize = %s, summaryCountFontSize = %s", 19, 16, 64));
        }

        if (oldVersion < 222) {
            addColumnToDBIfNotExist(database, DBTaxCategory.class, "companyId", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBTaxCategory.class);
        }

        if (oldVersion < 223) {
            addColumnToDBIfNotExist(database, DBCompany.class, "enableHstRebate", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "hstRebateLimit", "REAL");
            addColumnToDBIfNotExist(database, DBCompany.class, "hstRebateTaxCategory", "INTEGER");

            addColumnToDBIfNotExist(database, DBProductService.class, "hstRebateQualified", "INTEGER");

            if (businessType.isRestaurant()) {
                DBTableVersion.resetVersionForEntity(DBCompany.class);
            }
        }

        if (oldVersion < 225) {
            addColumnToDBIfNotExist(database, DBEmployee.class, "fingerprintData", "TEXT");
            addColumnToDBIfNotExist(database, DBEmployee.class, "isFingerprintDataChanged", "INTEGER");
        }

        if (oldVersion < 226) {
            addColumnToDBIfNotExist(database, DBCashRegister.class, "specialDiscountsCount", "INTEGER");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "specialDiscountsAmount", "REAL");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "giftCardsCount", "INTEGER");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "giftCardsAmount", "REAL");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "voidsCount", "INTEGER");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "voidsAmount", "REAL");
        }

        if (oldVersion < 228) {
            addColumnToDBIfNotExist(database, DBCustomPaymentMethod.class, "requireAuthCode", "INTEGER");

            DBTableVersion.resetVersionForEntity(DBCustomPaymentMethod.class);
        }

        if (oldVersion < 229) {
            addColumnToDBIfNotExist(database, DBCompany.class, "enablePrintStarterReceipt", "INTEGER");

            // Reset only when the company row loaded and has golf enabled; a null company skips
            // it. Several later steps follow this pattern with other company flags.
            if (company != null && company.isGolfEnabled()) {
                DBTableVersion.resetVersionForEntity(DBCompany.class);
            }
        }

        if (oldVersion < 230) {
            addColumnToDBIfNotExist(database, DBBooking.class, "originalStartDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBBooking.class, "originalEndDate", "INTEGER");
        }

        if (oldVersion < 231) {
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "themeId", "INTEGER");
        }

        if (oldVersion < 232) {
            addColumnToDBIfNotExist(database, DBOrder.class, "marketingLogId", "INTEGER");
        }

        if (oldVersion < 233) {
            // For one chain constant, runs the full cleanUpOldData during the upgrade with a null
            // callback, so progress reporting is skipped; that call also records a completion date
            // and plans the next maintenance.
            if (company != null && company.getChain() == DBCompany.Chain.RUNZA) {
                cleanUpOldData(null);
            }
        }

        if (oldVersion < 235) {
            addColumnToDBIfNotExist(database, DBMenuModifierSet.class, "notAvailableInOrderTypes", "TEXT");
        }

        if (oldVersion < 236) {
            addColumnToDBIfNotExist(database, DBCompany.class, "payLaterBehavior", "INTEGER");
            database.execSQL("UPDATE DBCompany SET payLaterBehavior = 0");
            addColumnToDBIfNotExist(database, DBPayment.class, "originalOrderId", "INTEGER");
            addColumnToDBIfNotExist(database, DBPayment.class, "originalOrderMobileId", "BIGINT");
        }

        if (oldVersion < 237) {
            addColumnToDBIfNotExist(database, DBProductService.class, "ageRestriction", "INTEGER");
        }

        if (oldVersion < 238) {
            DBTableVersion.resetVersionForEntity(DBGroup.class);
        }

        if (oldVersion < 240) {
            addColumnToDBIfNotExist(database, DBCompany.class, "autoBalancePayLaterTransactions", "INTEGER");
            if (company != null && company.payLaterEnabled) {
                DBTableVersion.resetVersionForEntity(DBCompany.class);
            }
        }

        if (oldVersion < 241) {
            addColumnToDBIfNotExist(database, DBOrder.class, "isSplit", "INTEGER");
            addColumnToDBIfNotExist(database, DBPayment.class, "splitBillNumber", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderItem.class, "splitBillNumber", "INTEGER");
            addColumnToDBIfNotExist(database, DBTip.class, "splitBillNumber", "INTEGER");
        }

        if (oldVersion < 242) {
            List<Class<? extends Model>> entities = Arrays.asList(DBCustomer.class, DBEmployee.class);
            for (Class<? extends Model> entity : entities) {
                addColumnToDBIfNotExist(database, entity, "isPayLaterEnabled", "INTEGER");
                if (company != null && company.payLaterEnabled) {
                    DBTableVersion.resetVersionForEntity(entity);
                }
            }
            // After the loop, every existing customer gets isPayLaterEnabled = 1; employee rows
            // keep NULL.
            database.execSQL("UPDATE DBCustomer SET isPayLaterEnabled = 1");
        }

        if (oldVersion < 243) {
            List<Class<? extends Model>> entities = Arrays.asList(DBCustomer.class, DBEmployee.class);
            for (Class<? extends Model> entity : entities) {
                addColumnToDBIfNotExist(database, entity, "customerTypeId", "INTEGER");
                DBTableVersion.resetVersionForEntity(entity);
            }
        }

        if (oldVersion < 244) {
            addColumnToDBIfNotExist(database, DBLoyaltyProgram.class, "redemptionType", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBLoyaltyProgram.class);

            // The chain comparison sits in its own try, so an error there is logged without
            // stopping the remaining steps.
            if (company != null) {
                try {
                    if (company.getChain() == DBCompany.Chain.MENCHIES) {
                        database.execSQL("UPDATE DBLoyaltyProgram SET redemptionType = 1");
                    }
                } catch (Exception e) {
                    LogManager.log(e);
                }
            }
        }

        if (oldVersion < 245) {
            addColumnToDBIfNotExist(database, DBProductService.class, "specialReceiptText", "TEXT");
        }

        if (oldVersion < 246) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "bookingId", "INTEGER");
        }

        if (oldVersion < 247) {
            addColumnToDBIfNotExist(database, DBAdvertisements.class, "slideImageUrl1", "TEXT");
            addColumnToDBIfNotExist(database, DBAdvertisements.class, "slideImageUrl2", "TEXT");
            addColumnToDBIfNotExist(database, DBAdvertisements.class, "slideImageUrl3", "TEXT");
            addColumnToDBIfNotExist(database, DBAdvertisements.class, "startDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBAdvertisements.class, "endDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBAdvertisements.class, "startTime", "INTEGER");
            addColumnToDBIfNotExist(database, DBAdvertisements.class, "endTime", "INTEGER");
            addColumnToDBIfNotExist(database, DBAdvertisements.class, "weekDays", "INTEGER");
        }

        if (oldVersion < 248) {
            // Customers are reset only when the company uses external identification; a separate
            // chain check turns on the automatic sales person setting.
            if (company != null && company.isExternalIdentificationUsed()) {
                DBTableVersion.resetVersionForEntity(DBCustomer.class);
            }
            if (company != null && company.getChain() == DBCompany.Chain.ELS) {
                Settings.putBool("AUTO_ASSIGN_SALES_PERSON", true);
            }
        }

        if (oldVersion < 249) {
            addColumnToDBIfNotExist(database, DBProductService.class, "isAffectedByManualDiscounts", "INTEGER");
            addColumnToDBIfNotExist(database, DBProductService.class, "isAffectedByAutomatedDiscounts", "INTEGER");

            addColumnToDBIfNotExist(database, DBDiscount.class, "isApplicableToBundleItems", "INTEGER");
        }

        if (oldVersion < 251) {
            addColumnToDBIfNotExist(database, DBCompany.class, "levelUpEnabled", "INTEGER");
        }

        if (oldVersion < 252) {
            addColumnToDBIfNotExist(database, DBPayment.class, "isOffline", "INTEGER");

            addColumnToDBIfNotExist(database, DBOrder.class, "hasOfflinePayments", "INTEGER");
        }

        if (oldVersion < 253) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "adId", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderItem.class, "itemSource", "INTEGER");
        }

        if (oldVersion < 254) {
            List<Class<? extends Model>> entities = Arrays.asList(DBBooking.class,
                                                                  DBCustomer.class,
                                                                  DBEmployee.class,
                                                                  DBTimeClock.class,
                                                                  DBOrder.class);
            // Adds entityVersion to each of the five tables and resets each table's version in
            // turn.
            for (Class<? extends Model> entity : entities) {
                addColumnToDBIfNotExist(database, entity, "entityVersion", "INTEGER");
                DBTableVersion.resetVersionForEntity(entity);
            }
        }

        if (oldVersion < 255) {
            addColumnToDBIfNotExist(database, DBCompany.class, "allowSellMembershipsUsingPayLater", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "allowRenewMembershipsUsingPayLater", "INTEGER");

            addColumnToDBIfNotExist(database, DBProductService.class, "rmptCustomPayFrequencyValue", "INTEGER");
            addColumnToDBIfNotExist(database, DBProductService.class, "rmptIsRecurring", "INTEGER");
            addColumnToDBIfNotExist(database, DBProductService.class, "fixedFee", "INTEGER");
            addColumnToDBIfNotExist(database, DBProductService.class, "splitPercentage", "INTEGER");

            if (company != null && company.enableMembership) {
                DBTableVersion.resetVersionForEntity(DBCompany.class);

                // Counts products with a positive rmptProductTypeId; the product table is reset
                // only when at least one exists.
                long membershipProducts = new Select().from(DBProductService.class).where("rmptProductTypeId IS NOT NULL AND rmptProductTypeId > 0").count();
                if (membershipProducts > 0) {
                    DBTableVersion.resetVersionForEntity(DBProductService.class);
                }
            }
        }

        if (oldVersion < 256) {
            addColumnToDBIfNotExist(database, DBAdvertisements.class, "startTimeMilliseconds", "INTEGER");
            addColumnToDBIfNotExist(database, DBAdvertisements.class, "startDateMilliseconds", "INTEGER");
            addColumnToDBIfNotExist(database, DBAdvertisements.class, "endTimeMilliseconds", "INTEGER");
            addColumnToDBIfNotExist(database, DBAdvertisements.class, "endDateMilliseconds", "INTEGER");
        }

        if (oldVersion < 257) {
            addColumnToDBIfNotExist(database, DBGiftCard.class, "isProcessed", "INTEGER");
        }

        if (oldVersion < 258) {
            addColumnToDBIfNotExist(database, DBCompany.class, "isEZTeeProCustomerSyncEnabled", "INTEGER");

            if (company != null && company.isGolfEnabled()) {
                DBTableVersion.resetVersionForEntity(DBCompany.class);
            }
        }

        if (oldVersion < 260) {
            addColumnToDBIfNotExist(database, DBGiftCard.class, "isValidated", "INTEGER");
        }

        if (oldVersion < 261) {
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "useSkuCountForSummary", "INTEGER");

            addColumnToDBIfNotExist(database, DBOrder.class, "finalizedDeviceId", "TEXT");
            addColumnToDBIfNotExist(database, DBOrder.class, "finalizedDeviceName", "TEXT");
            addColumnToDBIfNotExist(database, DBOrder.class, "finalizedRegisterName", "TEXT");

            addColumnToDBIfNotExist(database, DBPayment.class, "deviceId", "TEXT");
            addColumnToDBIfNotExist(database, DBPayment.class, "deviceName", "TEXT");
            addColumnToDBIfNotExist(database, DBPayment.class, "registerName", "TEXT");
        }

        if (oldVersion < 262) {
            addColumnToDBIfNotExist(database, DBPartner.class, "customUpdatesEnabled", "INTEGER");
            addColumnToDBIfNotExist(database, DBPartner.class, "customUpdatesUrl", "TEXT");
            addColumnToDBIfNotExist(database, DBPartner.class, "signatureFingerprint", "TEXT");

            DBTableVersion.resetVersionForEntity(DBPartner.class);
        }

        if (oldVersion < 263) {
            addColumnToDBIfNotExist(database, DBCashRegister.class, "closeEmployeeId", "INTEGER");
        }

        if (oldVersion < 264) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "buttonColor", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBDiscount.class);
        }

        if (oldVersion < 265) {
            addColumnToDBIfNotExist(database, DBPayment.class, "approvedAmount", "INTEGER");
        }

        if (oldVersion < 266) {
            addColumnToDBIfNotExist(database, DBPayment.class, "isVoid", "INTEGER");
            database.execSQL("UPDATE DBPayment SET isVoid = 0");
        }

        if (oldVersion < 267) {
            ICDevice.resetCache();
            // resetCache makes ICDevice compute its identifiers again before they are compared.
            String macAddress = ICDevice.getMacAddress();
            String oldHardwareId = ICDevice.getOldHardwareId();

            // Runs only when the two identifiers differ. Each call below rewrites stored values
            // with REPLACE, turning the MAC-based value into the old hardware id, and device names
            // use the same values with an @ prefix.
            if (!macAddress.equals(oldHardwareId)) {
                String macDeviceName = String.format("@%s", macAddress);
                String oldHardwareDeviceName = String.format("@%s", oldHardwareId);

                List<String> deviceIdTables = Arrays.asList("DBCashRegister",
                                                            "DBOrder",
                                                            "DBPayment");

                for (String tableName : deviceIdTables) {
                    // The pattern '%%%s' becomes LIKE '%<value>' after formatting, so only values
                    // ending with the searched text are rewritten.
                    migrateColumnValue(database, tableName, "deviceId", macAddress, oldHardwareId, "'%%%s'");
                }

                List<String> deviceNameTables = Arrays.asList("DBEntityLock",
                                                              "DBOrder",
                                                              "DBPayment");

                for (String tableName : deviceNameTables) {
                    migrateColumnValue(database, tableName, "deviceName", macDeviceName, oldHardwareDeviceName, "'%%%s'");
                }

                migrateColumnValue(database, "DBOrder", "finalizedDeviceId", macAddress, oldHardwareId, "'%%%s'");
                migrateColumnValue(database, "DBOrder", "finalizedDeviceName", macDeviceName, oldHardwareDeviceName, "'%%%s'");

                migrateColumnValue(database, "DBPinPadDevice", "deviceUId", macDeviceName, oldHardwareDeviceName, "'%%%s'");

                // Here the pattern '%%%s"%%' becomes LIKE '%<value>"%', matching the value
                // followed by a double quote anywhere in the properties text.
                migrateColumnValue(database, "DBPinPadDevice", "deviceProperties", macDeviceName, oldHardwareDeviceName, "'%%%s\"%%'");

                migrateColumnValue(database, "DBDeviceOperation", "deviceUniqueId", macAddress, oldHardwareId, "'%%%s'");

                // The default printer id stored in Settings carries the device name too and is
                // rewritten the same way; an empty or missing value is left alone.
                String defaultPrinterId = Settings.getString("SETTINGS_DEFAULT_PRINTER_ID_KEY");
                if (!TextUtils.isEmpty(defaultPrinterId)) {
                    Settings.putString("SETTINGS_DEFAULT_PRINTER_ID_KEY", defaultPrinterId.replace(macDeviceName, oldHardwareDeviceName));
                }
            }
        }

        if (oldVersion < 268) {
            addColumnToDBIfNotExist(database, DBCompany.class, "doingBusinessAs", "TEXT");

            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 269) {
            addColumnToDBIfNotExist(database, DBCompany.class, "enableOnlineOrdering", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "enableDelivery", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "deliveryPerEmployee", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "deliveryEmployeeAssignMethodId", "INTEGER");
            addColumnToDBIfNotExist(database, DBEmployee.class, "receiveDeliveryOrders", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrder.class, "deliveryEmployeeId", "INTEGER");

            DBTableVersion.resetVersionForEntity(DBCompany.class);
            DBTableVersion.resetVersionForEntity(DBEmployee.class);

            addColumnToDBIfNotExist(database, DBRegisterTask.class, "createdDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBRegisterTask.class, "scheduledDate", "INTEGER");

            // All stored register tasks are deleted after the two date columns are added.
            database.execSQL("DELETE FROM DBRegisterTask");
        }

        if (oldVersion < 270) {
            addColumnToDBIfNotExist(database, DBOrder.class, "creditCardTokenId", "INTEGER");

            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 271) {
            addColumnToDBIfNotExist(database, DBCompany.class, "enableSelfDelivery", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "enableLinetenDelivery", "INTEGER");

            addColumnToDBIfNotExist(database, DBOrder.class, "deliveryProviderId", "INTEGER");

            // Both new delivery flags start at 0, and orders that already have a delivery employee
            // get deliveryProviderId 1.
            database.execSQL("UPDATE DBCompany SET enableSelfDelivery = 0, enableLinetenDelivery = 0");
            database.execSQL("UPDATE DBOrder SET deliveryProviderId = 1 WHERE deliveryEmployeeId IS NOT NULL");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 272) {
            addColumnToDBIfNotExist(database, DBOrder.class, "isTipAdjusted", "INTEGER");

            addColumnToDBIfNotExist(database, DBPayment.class, "isTipAdjusted", "INTEGER");
            addColumnToDBIfNotExist(database, DBPayment.class, "tipAmount", "REAL");
        }

        if (oldVersion < 273) {
            addColumnToDBIfNotExist(database, DBCustomerDisplay.class, "displayInterval", "INTEGER");
        }

        if (oldVersion < 274) {
            // Stores whether the device supports the reader SDK, as the version-0 path at the top
            // also does for company 0.
            Settings.putBool("SQ_USE_SDK", SquarePaymentDevice.isReaderSdkSupported());
        }

        if (oldVersion < 275) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "bookingMobileId", "INTEGER");
        }

        if (oldVersion < 276) {
            addColumnToDBIfNotExist(database, DBOrderType.class, "orderTypeCode", "TEXT");

            DBTableVersion.resetVersionForEntity(DBOrderType.class);
        }

        if (oldVersion < 278) {
            addColumnToDBIfNotExist(database, DBCompany.class, "thirdPartyDeliveryProvider", "INTEGER");

            // Companies with the older per-provider delivery flag set get the matching provider id
            // in the new column; the id is passed as a bound parameter.
            new Update(DBCompany.class)
                .set("thirdPartyDeliveryProvider = ?", Shipping.DeliveryProvider.Lineten.getId())
                .where("enableLinetenDelivery = 1")
                .execute();

            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 279) {
            addColumnToDBIfNotExist(database, DBCashRegister.class, "discountsBreakdown", "TEXT");
            addColumnToDBIfNotExist(database, DBCashRegister.class, "salesBreakdown", "TEXT");
        }

        if (oldVersion < 279) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "bookingMobileId", "INTEGER");
        }

        if (oldVersion < 280) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "paymentMobileId", "BIGINT");
            addColumnToDBIfNotExist(database, DBOrderDiscount.class, "paymentMobileId", "BIGINT");
            addColumnToDBIfNotExist(database, DBOrderDiscount.class, "paymentId", "INTEGER");
        }

        if (oldVersion < 281) {
            addColumnToDBIfNotExist(database, DBLoyaltyProgram.class, "programName", "TEXT");

            DBTableVersion.resetVersionForEntity(DBLoyaltyProgram.class);
        }

        if (oldVersion < 282) {
            addColumnToDBIfNotExist(database, DBDeviceOperation.class, "isFailed", "INTEGER");
            addColumnToDBIfNotExist(database, DBDeviceOperation.class, "description", "TEXT");
        }

        if (oldVersion < 283) {
            addColumnToDBIfNotExist(database, DBCustomerNote.class, "isAlert", "INTEGER");
        }

        if (oldVersion < 284) {
            addColumnToDBIfNotExist(database, DBTip.class, "paymentId", "INTEGER");
        }

        if (oldVersion < 285) {
            addColumnToDBIfNotExist(database, DBPinPadDevice.class, "modifiedDate", "INTEGER");
        }

        if (oldVersion < 286) {
            addColumnToDBIfNotExist(database, DBCustomerNote.class, "rvNumber", "BIGINT");
        }

        if (oldVersion < 287) {
            List<Class<? extends Model>> entities = Arrays.asList(DBCustomer.class, DBEmployee.class);
            for (Class<? extends Model> entity : entities) {
                addColumnToDBIfNotExist(database, entity, "hasAlerts", "INTEGER");
                addColumnToDBIfNotExist(database, entity, "latestAlertVersion", "INTEGER");
            }
        }

        if (oldVersion < 288) {
            // Same rewrite as the version 267 block, but from the old hardware id to the current
            // device id.
            ICDevice.resetCache();
            String oldHardwareId = ICDevice.getOldHardwareId();
            String newDeviceId = ICDevice.getDeviceId();

            if (!oldHardwareId.equals(newDeviceId)) {
                String oldDeviceName = String.format("@%s", oldHardwareId);
                String deviceName = String.format("@%s", newDeviceId);

                List<String> deviceIdTables = Arrays.asList("DBCashRegister",
                                                            "DBOrder",
                                                            "DBPayment");

                for (String tableName : deviceIdTables) {
                    migrateColumnValue(database, tableName, "deviceId", oldHardwareId, newDeviceId, "'%%%s'");
                }

                List<String> deviceNameTables = Arrays.asList("DBEntityLock",
                                                              "DBOrder",
                                                              "DBPayment");

                for (String tableName : deviceNameTables) {
                    migrateColumnValue(database, tableName, "deviceName", oldDeviceName, deviceName, "'%%%s'");
                }

                migrateColumnValue(database, "DBOrder", "finalizedDeviceId", oldHardwareId, newDeviceId, "'%%%s'");
                migrateColumnValue(database, "DBOrder", "finalizedDeviceName", oldDeviceName, deviceName, "'%%%s'");

                migrateColumnValue(database, "DBPinPadDevice", "deviceUId", oldDeviceName, deviceName, "'%%%s'");

                migrateColumnValue(database, "DBPinPadDevice", "deviceProperties", oldDeviceName, deviceName, "'%%%s\"%%'");

                migrateColumnValue(database, "DBDeviceOperation", "deviceUniqueId", oldHardwareId, newDeviceId, "'%%%s'");

                String defaultPrinterId = Settings.getString("SETTINGS_DEFAULT_PRINTER_ID_KEY");
                if (!TextUtils.isEmpty(defaultPrinterId)) {
                    Settings.putString("SETTINGS_DEFAULT_PRINTER_ID_KEY", defaultPrinterId.replace(oldDeviceName, deviceName));
                }
            }
        }

        if (oldVersion < 289) {
            addColumnToDBIfNotExist(database, DBProductService.class, "availableShippingMethods", "TEXT");
            addColumnToDBIfNotExist(database, DBOrderItem.class, "availableShippingMethods", "INTEGER");
        }

        if (oldVersion < 291) {
            String localDeviceId = ICDevice.getDeviceId();

            // Flags this device's pin pads as updated: only rows already on the server (server id
            // present, isInserted 0) whose deviceUId ends with the local device id.
            database.execSQL(String.format(
                "UPDATE DBPinPadDevice " +
                    "SET isUpdated = 1 " +
                    "WHERE isInserted = 0 " +
                    "AND id IS NOT NULL " +
                    "AND deviceUId LIKE '%%%s'",
                localDeviceId
            ));

            // Same for cash registers of this device that are on the server and still open,
            // meaning no closeDateTime.
            database.execSQL(String.format(
                "UPDATE DBCashRegister " +
                    "SET isUpdated = 1 " +
                    "WHERE isInserted = 0 " +
                    "AND id IS NOT NULL " +
                    "AND closeDateTime IS NULL " +
                    "AND deviceId LIKE '%%%s'",
                localDeviceId
            ));
        }

        if (oldVersion < 292) {
            addColumnToDBIfNotExist(database, DBProductService.class, "useIngredientCost", "INTEGER");
        }

        if (oldVersion < 293) {
            addColumnToDBIfNotExist(database, DBMenuModifier.class, "selectedByDefault", "INTEGER");
            addColumnToDBIfNotExist(database, DBMenuModifier.class, "defaultSelectedQuantity", "INTEGER");
        }

        if (oldVersion < 294) {
            // A chain-specific default turns on the idle timeout setting.
            if (company != null && company.getChain() == DBCompany.Chain.ELS) {
                Settings.putBool("IDLE_TIMEOUT", true);
            }
        }

        if (oldVersion < 295) {
            addColumnToDBIfNotExist(database, DBGiftCard.class, "serverId", "INTEGER");
            addColumnToDBIfNotExist(database, DBGiftCard.class, "orderItemMobileId", "BIGINT");
        }

        if (oldVersion < 296) {
            addColumnToDBIfNotExist(database, DBTimeClock.class, "clockInDeviceId", "TEXT");
            addColumnToDBIfNotExist(database, DBTimeClock.class, "clockInRegisterName", "TEXT");
            addColumnToDBIfNotExist(database, DBTimeClock.class, "clockOutDeviceId", "TEXT");
            addColumnToDBIfNotExist(database, DBTimeClock.class, "clockOutRegisterName", "TEXT");
        }

        if (oldVersion < 297) {
            addColumnToDBIfNotExist(database, DBLoyaltyProgram.class, "showPointsOnCustomerReceipts", "INTEGER");
            addColumnToDBIfNotExist(database, DBLoyaltyProgram.class, "rewardPointsConversionRate", "REAL");
        }

        if (oldVersion < 298) {
            addColumnToDBIfNotExist(database, DBDiscountAppliedToProductService.class, "quantity", "REAL");
            addColumnToDBIfNotExist(database, DBDiscountAppliedToCategories.class, "quantity", "REAL");
            DBTableVersion.resetVersionForEntity(DBDiscountAppliedToCategories.class);
        }

        if (oldVersion < 300) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "isScheduled", "INTEGER");
            database.execSQL("UPDATE DBDiscount SET isScheduled = 0");
            DBTableVersion.resetVersionForEntity(DBDiscount.class);
        }

        if (oldVersion < 301) {
            addColumnToDBIfNotExist(database, DBMenuModifierSet.class, "modifierSetType", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderItemMenuModifier.class, "pizzaSide", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBMenuModifierSet.class);
        }

        if (oldVersion < 302) {
            addColumnToDBIfNotExist(database, DBCompany.class, "allowDiscountStacking", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 303) {
            addColumnToDBIfNotExist(database, DBProductService.class, "onlineOrderName", "TEXT");
            addColumnToDBIfNotExist(database, DBProductService.class, "ecommerceImageUrl", "TEXT");
            addColumnToDBIfNotExist(database, DBMenu.class, "ecommerceImageUrl", "TEXT");
            addColumnToDBIfNotExist(database, DBMenuModifier.class, "onlineOrderName", "TEXT");
            addColumnToDBIfNotExist(database, DBMenuModifierSet.class, "onlineOrderName", "TEXT");
        }

        if (oldVersion < 304) {
            addColumnToDBIfNotExist(database, DBOrderType.class, "availableOnRegister", "INTEGER");
            database.execSQL("UPDATE DBOrderType SET availableOnRegister = 1");
            DBTableVersion.resetVersionForEntity(DBOrderType.class);
        }

        if (oldVersion < 305) {
            // Existing receipt designer rows are deleted and the table's version reset.
            database.execSQL("DELETE FROM DBReceiptDesignerSettings");
            DBTableVersion.resetVersionForEntity(DBReceiptDesignerSettings.class);
        }

        if (oldVersion < 306) {
            addColumnToDBIfNotExist(database, DBCompany.class, "hasDeliveryZones", "INTEGER");
            if (company != null && company.enableDelivery) {
                DBTableVersion.resetVersionForEntity(DBCompany.class);
            }
        }

        if (oldVersion < 307) {
            addColumnToDBIfNotExist(database, DBOrder.class, "externalDeliveryProvider", "TEXT");
        }

        if (oldVersion < 308) {
            addColumnToDBIfNotExist(database, DBCompany.class, "enableStorePickup", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 309) {
            addColumnToDBIfNotExist(database, DBLoyaltyProgram.class, "timeframeSettings", "TEXT");
            DBTableVersion.resetVersionForEntity(DBLoyaltyProgram.class);
        }

        if (oldVersion < 310) {
            addColumnToDBIfNotExist(database, DBRegisterTask.class, "createdDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBRegisterTask.class, "scheduledDate", "INTEGER");
        }

        if (oldVersion < 311) {
            addColumnToDBIfNotExist(database, DBOrderDiscount.class, "managerEmployeeId", "INTEGER");
        }

        if (oldVersion < 313) {
            addColumnToDBIfNotExist(database, DBOrderType.class, "shippingOptionId", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBOrderType.class);

            addColumnToDBIfNotExist(database, DBOrder.class, "processingStartDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrder.class, "processingEndDate", "INTEGER");

            addColumnToDBIfNotExist(database, DBRegisterTask.class, "orderMobileId", "BIGINT");
        }

        if (oldVersion < 314) {
            DBTableVersion.resetVersionForEntity(DBLoyaltyProgram.class);
        }

        if (oldVersion < 315) {
            addColumnToDBIfNotExist(database, DBTipSettings.class, "customizeTipsPerProduct", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBTipSettings.class);
        }

        if (oldVersion < 317) {
            addColumnToDBIfNotExist(database, DBProductService.class, "isEligibleForTips", "INTEGER");
            // Only NULL values are set to 1, so rows that already have a value keep it.
            database.execSQL("UPDATE DBProductService SET isEligibleForTips = 1 WHERE isEligibleForTips IS NULL");
        }

        if (oldVersion < 318) {
            addColumnToDBIfNotExist(database, DBCustomerDisplay.class, "showNumberPad", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCustomerDisplay.class);
        }

        if (oldVersion < 319) {
            addColumnToDBIfNotExist(database, DBRegisterTask.class, "attemptNumber", "INTEGER");
            addColumnToDBIfNotExist(database, DBRegisterTask.class, "status", "INTEGER");
        }

        if (oldVersion < 320) {
            addColumnToDBIfNotExist(database, DBGroup.class, "isDefault", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBGroup.class);
        }

        if (oldVersion < 321) {
            // Stored vendor type ids at or above the id of the vendor named in the check move up
            // by one and lower ids stay: if that id were 3, a stored 3 becomes 4 and a stored 2
            // stays 2.
            int scaleVendorType = Settings.getInt("SCALE_VENDOR_TYPE");
            if (scaleVendorType >= Scale.VendorType.Toledo.getVendorTypeId()) {
                Settings.putInt("SCALE_VENDOR_TYPE", scaleVendorType + 1);
            }
        }

        if (oldVersion < 323) {
            addColumnToDBIfNotExist(database, DBCategory.class, "availableOnline", "INTEGER");
            addColumnToDBIfNotExist(database, DBMenu.class, "availableOnline", "INTEGER");
            addColumnToDBIfNotExist(database, DBMenuModifierSet.class, "availableOnline", "INTEGER");
            // These three resets apply only to companies with self checkout enabled; a null
            // company skips them.
            if (company != null && company.enableSelfCheckout) {
                DBTableVersion.resetVersionForEntity(DBCategory.class);
                DBTableVersion.resetVersionForEntity(DBMenu.class);
                DBTableVersion.resetVersionForEntity(DBMenuModifierSet.class);
            }
        }

        if (oldVersion < 324) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "availableOnRegister", "INTEGER");
            addColumnToDBIfNotExist(database, DBDiscount.class, "availableOnline", "INTEGER");
            database.execSQL("UPDATE DBDiscount SET availableOnRegister = 1");
            DBTableVersion.resetVersionForEntity(DBDiscount.class);
        }

        if (oldVersion < 325) {
            addColumnToDBIfNotExist(database, DBProductService.class, "enableOnlineOrder", "INTEGER");
            if (company != null && company.enableSelfCheckout) {
                DBTableVersion.resetVersionForEntity(DBProductService.class);
            }
        }

        if (oldVersion < 327) {
            addColumnToDBIfNotExist(database, DBMenuModifierProductMap.class, "minNumberOfModifierSelected", "INTEGER");
            addColumnToDBIfNotExist(database, DBMenuModifierProductMap.class, "maxNumberOfModifierSelected", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBMenuModifierProductMap.class);
        }

        if (oldVersion < 328) {
            addColumnToDBIfNotExist(database, DBOrderType.class, "isAvailableForSelfOrdering", "INTEGER");
            if (company != null && company.enableSelfCheckout) {
                DBTableVersion.resetVersionForEntity(DBOrderType.class);
            }
        }

        if (oldVersion < 329) {
            addColumnToDBIfNotExist(database, DBMembershipInfo.class, "serviceDiscountCode", "TEXT");
            addColumnToDBIfNotExist(database, DBMembershipInfo.class, "productDiscountCode", "TEXT");
        }

        if (oldVersion < 330) {
            addColumnToDBIfNotExist(database, DBDiscountAppliedToProductService.class, "discountMobileId", "BIGINT");
            addColumnToDBIfNotExist(database, DBOrderDiscount.class, "code", "TEXT");
        }

        if (oldVersion < 331) {
            // The deletes are wrapped so a failure is logged and the migration continues with the
            // next step.
            try {
                database.execSQL("DELETE FROM DBAdvertisements");
                DBTableVersion.resetVersionForEntity(DBAdvertisements.class);

                database.execSQL("DELETE FROM DBAdvertisementCategoryMap");
                DBTableVersion.resetVersionForEntity(DBAdvertisementCategoryMap.class);
            } catch (Exception e) {
                LogManager.log(e);
            }
        }

        if (oldVersion < 335) {
            // Turns the offline drawer close setting on, matching the seeding done for a new
            // company-0 file.
            Settings.putBool("OFFLINE_DRAWER_CLOSE_ENABLED", true);
            addColumnToDBIfNotExist(database, DBCompany.class, "enableAstroIntegration", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
            addColumnToDBIfNotExist(database, DBCompany.class, "calculateTaxForFreeItems", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderItem.class, "originalPrice", "REAL");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 337) {
            addColumnToDBIfNotExist(database, DBMembershipInfo.class, "productTypeId", "INTEGER");
        }

        if (oldVersion < 338) {
            addColumnToDBIfNotExist(database, DBCompany.class, "displayOrder", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 339) {
            addColumnToDBIfNotExist(database, DBProductService.class, "companionProductSku", "TEXT");
            addColumnToDBIfNotExist(database, DBProductService.class, "trackInventory", "INTEGER");

            addColumnToDBIfNotExist(database, DBProductAttributesMap.class, "imageUrl", "TEXT");

            DBTableVersion.resetVersionForEntity(DBProductService.class);
            DBTableVersion.resetVersionForEntity(DBProductAttributesMap.class);
        }

        if (oldVersion < 340) {
            addColumnToDBIfNotExist(database, DBOrder.class, "isMemberPriceEligible", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderItem.class, "memberPrice", "REAL");
        }

        if (oldVersion < 341) {
            try {
                String tableName = "DBFormFieldSettings";
                // Empties four tables, each followed by a version reset; the first failure skips
                // the rest of the block and is only logged.
                database.execSQL("DELETE FROM " + tableName);
                DBTableVersion.resetVersionForEntity(DBFormFieldSettings.class);

                tableName = "DBCustomerDisplay";
                database.execSQL("DELETE FROM " + tableName);
                DBTableVersion.resetVersionForEntity(DBCustomerDisplay.class);

                tableName = "DBAdvertisements";
                database.execSQL("DELETE FROM " + tableName);
                DBTableVersion.resetVersionForEntity(DBAdvertisements.class);

                tableName = "DBAdvertisementCategoryMap";
                database.execSQL("DELETE FROM " + tableName);
                DBTableVersion.resetVersionForEntity(DBAdvertisementCategoryMap.class);
            } catch (Exception e) {
                LogManager.log(e);
            }
        }

        if (oldVersion < 342) {
            addColumnToDBIfNotExist(database, DBMenu.class, "onlineOrderName", "TEXT");
            DBTableVersion.resetVersionForEntity(DBMenu.class);
        }

        if (oldVersion < 343) {
            addColumnToDBIfNotExist(database, DBCompany.class, "astroConfiguration", "TEXT");
            if (company != null && company.enableAstroIntegration) {
                DBTableVersion.resetVersionForEntity(DBCompany.class);
            }
        }

        if (oldVersion < 346) {
            // Converts the old boolean setting to a size id: true maps to Small, false or unset to
            // Medium, and the old key is removed.
            boolean useOldValues = Settings.getBool("APP_QSR_SMALL_MENU_ITEM_SIZE");
            Settings.removeKey("APP_QSR_SMALL_MENU_ITEM_SIZE");
            Settings.putInt("APP_INVENTORY_ITEM_SIZE",
                useOldValues ? SmartShelves.GridItemSize.Small.getId() : SmartShelves.GridItemSize.Medium.getId());
        }

        if (oldVersion < 349) {
            addColumnToDBIfNotExist(database, DBDiscountAppliedToCategories.class, "amountType", "INTEGER");
            addColumnToDBIfNotExist(database, DBDiscountAppliedToCategories.class, "amount", "REAL");

            addColumnToDBIfNotExist(database, DBDiscountAppliedToProductService.class, "amountType", "INTEGER");
            addColumnToDBIfNotExist(database, DBDiscountAppliedToProductService.class, "amount", "REAL");

            DBTableVersion.resetVersionForEntity(DBDiscountAppliedToCategories.class);
            DBTableVersion.resetVersionForEntity(DBDiscountAppliedToProductService.class);
        }

        if (oldVersion < 350) {
            addColumnToDBIfNotExist(database, DBGroup.class, "discountCode", "TEXT");
            DBTableVersion.resetVersionForEntity(DBGroup.class);
        }

        if (oldVersion < 351) {
            addColumnToDBIfNotExist(database, DBOrder.class, "cdpEnabled", "INTEGER");
        }

        if (oldVersion < 354) {
            addColumnToDBIfNotExist(database, DBQuestionnaireQuestion.class, "questionGroup", "INTEGER");
            addColumnToDBIfNotExist(database, DBQuestionnaireQuestion.class, "showOnReceipt", "INTEGER");
            addColumnToDBIfNotExist(database, DBQuestionnaireQuestion.class, "textOnReceipt", "TEXT");

            addColumnToDBIfNotExist(database, DBQuestionnaireAnswer.class, "questionGroup", "INTEGER");
            addColumnToDBIfNotExist(database, DBQuestionnaireAnswer.class, "groupId", "TEXT");

            DBTableVersion.resetVersionForEntity(DBQuestionnaireQuestion.class);
            DBTableVersion.resetVersionForEntity(DBQuestionnaireAnswer.class);

            addColumnToDBIfNotExist(database, DBBooking.class, "orderItemId", "INTEGER");
            addColumnToDBIfNotExist(database, DBBooking.class, "orderItemMId", "BIGINT");

            addColumnToDBIfNotExist(database, DBWalkInCustomer.class, "orderId", "INTEGER");
            addColumnToDBIfNotExist(database, DBWalkInCustomer.class, "orderItemId", "INTEGER");
            addColumnToDBIfNotExist(database, DBWalkInCustomer.class, "orderItemMId", "BIGINT");
        }

        if (oldVersion < 355) {
            addColumnToDBIfNotExist(database, DBBooking.class, "depositOrderId", "INTEGER");
            addColumnToDBIfNotExist(database, DBBooking.class, "depositOrderMId", "BIGINT");
            addColumnToDBIfNotExist(database, DBBooking.class, "depositAmount", "REAL");
        }

        if (oldVersion < 357) {
            addColumnToDBIfNotExist(database, DBFormFieldSettings.class, "section", "TEXT");
            DBTableVersion.resetVersionForEntity(DBFormFieldSettings.class);
        }

        if (oldVersion < 358) {
            addColumnToDBIfNotExist(database, DBKitchenOrderItem.class, "categoryId", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenOrderItem.class, "categoryDisplayOrder", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "sortOptionId", "INTEGER");
        }

        if (oldVersion < 359) {
            addColumnToDBIfNotExist(database, DBMenuModifier.class, "availableOnline", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBMenuModifier.class);
        }

        if (oldVersion < 360) {
            addColumnToDBIfNotExist(database, DBOrderItemMenuModifier.class, "modifierOnlineOrderName", "TEXT");
            addColumnToDBIfNotExist(database, DBOrderItemMenuModifier.class, "modifierSetOnlineOrderName", "TEXT");
        }

        if (oldVersion < 361) {
            addColumnToDBIfNotExist(database, DBTax.class, "availableOnPos", "INTEGER");
            database.execSQL("UPDATE DBTax SET availableOnPos = 1");
            DBTableVersion.resetVersionForEntity(DBTax.class);
        }

        if (oldVersion < 364) {
            addColumnToDBIfNotExist(database, DBCategory.class, "breadCrumb", "TEXT");
            DBTableVersion.resetVersionForEntity(DBCategory.class);

            addColumnToDBIfNotExist(database, DBDiscountAppliedToCategories.class, "includeChildCategories", "INTEGER");
            addColumnToDBIfNotExist(database, DBDiscountAppliedToCategories.class, "breadCrumb", "TEXT");
            DBTableVersion.resetVersionForEntity(DBDiscountAppliedToCategories.class);
        }

        if (oldVersion < 366) {
            addColumnToDBIfNotExist(database, DBBooking.class, "isInfoCompleted", "INTEGER");
        }

        if (oldVersion < 368) {
            addColumnToDBIfNotExist(database, DBCompany.class, "bookingBodyColorId", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 369) {
            addColumnToDBIfNotExist(database, DBBooking.class, "cancellationReason", "TEXT");
        }

        if (oldVersion < 371) {
            addColumnToDBIfNotExist(database, DBBooking.class, "addOnDuration", "BIGINT");
            database.execSQL("UPDATE DBBooking SET addOnDuration = 0");
        }

        if (oldVersion < 372) {
            addColumnToDBIfNotExist(database, DBProductService.class, "serviceTypeId", "INTEGER");

            if (businessType == DBCompany.BusinessType.Service) {
                DBTableVersion.resetVersionForEntity(DBProductService.class);
            }
        }

        if (oldVersion < 373) {
            addColumnToDBIfNotExist(database, DBCustomerNote.class, "imageData1", "TEXT");
            addColumnToDBIfNotExist(database, DBCustomerNote.class, "imageData2", "TEXT");
            addColumnToDBIfNotExist(database, DBCustomerNote.class, "imageData3", "TEXT");
            addColumnToDBIfNotExist(database, DBCustomerNote.class, "imageUrl1", "TEXT");
            addColumnToDBIfNotExist(database, DBCustomerNote.class, "imageUrl2", "TEXT");
            addColumnToDBIfNotExist(database, DBCustomerNote.class, "imageUrl3", "TEXT");
        }

        if (oldVersion < 374) {
            addColumnToDBIfNotExist(database, DBCompany.class, "enableMarketing", "INTEGER");
            database.execSQL("UPDATE DBCompany SET enableMarketing = 0");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 376) {
            addColumnToDBIfNotExist(database, DBProductService.class, "mealType", "INTEGER");
            // Existing meal products get mealType 1; other products keep NULL.
            database.execSQL("UPDATE DBProductService SET mealType = 1 WHERE isMeal = 1");
        }

        if (oldVersion < 377) {
            if (company != null && company.enableAstroIntegration) {
                DBTableVersion.resetVersionForEntity(DBDiscount.class);
            }
        }

        if (oldVersion < 378) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "extraSettings", "TEXT");
            if (company != null && company.enableAstroIntegration) {
                DBTableVersion.resetVersionForEntity(DBDiscount.class);
            }
        }

        if (oldVersion < 379) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "discountSourceId", "INTEGER");
            addColumnToDBIfNotExist(database, DBDiscount.class, "externalId", "TEXT");

            addColumnToDBIfNotExist(database, DBDiscountAppliedToProductService.class, "externalId", "TEXT");

            addColumnToDBIfNotExist(database, DBDiscountAppliedToCategories.class, "externalId", "TEXT");

            if (company != null && company.enableAstroIntegration) {
                DBTableVersion.resetVersionForEntity(DBDiscount.class);
                DBTableVersion.resetVersionForEntity(DBDiscountAppliedToProductService.class);
            }
        }

        if (oldVersion < 380) {
            // Sets discountSourceId to 0 on every discount; the column came from the version 379
            // block.
            database.execSQL("UPDATE DBDiscount SET discountSourceId = 0");
            DBTableVersion.resetVersionForEntity(DBDiscount.class);
        }

        if (oldVersion < 382) {
            addColumnToDBIfNotExist(database, DBFormFieldSettings.class, "displayOrder", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBFormFieldSettings.class);
        }

        if (oldVersion < 383) {
            addColumnToDBIfNotExist(database, DBBooking.class, "bookingSourceId", "INTEGER");
        }

        if (oldVersion < 385) {
            addColumnToDBIfNotExist(database, DBCompany.class, "isCompleteStepForAppointmentEnabled", "INTEGER");
            database.execSQL("UPDATE DBCompany SET isCompleteStepForAppointmentEnabled = 0");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 386) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "pointCost", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBDiscount.class);
        }

        if (oldVersion < 387) {
            addColumnToDBIfNotExist(database, DBCompany.class, "enableDeposit", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "isDepositPercentage", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "depositPercentage", "REAL");
            database.execSQL("UPDATE DBCompany SET enableDeposit = 0, isDepositPercentage = 1");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 389) {
            addColumnToDBIfNotExist(database, DBBookingAddon.class, "price", "REAL");
            DBTableVersion.resetVersionForEntity(DBBookingAddon.class);
        }

        if (oldVersion < 390) {
            addColumnToDBIfNotExist(database, DBOrderDiscount.class, "quantity", "INTEGER");
        }

        if (oldVersion < 391) {
            addColumnToDBIfNotExist(database, DBProductService.class, "isMatrix", "INTEGER");
        }

        if (oldVersion < 392) {
            addColumnToDBIfNotExist(database, DBDiscountAppliedToCategories.class, "itemRoleId", "INTEGER");
            addColumnToDBIfNotExist(database, DBDiscountAppliedToProductService.class, "itemRoleId", "INTEGER");
            addColumnToDBIfNotExist(database, DBDiscount.class, "imageUrl", "TEXT");
        }

        if (oldVersion < 393) {
            // Runs after the version 391 block added isMatrix, setting it to 0 on every product.
            database.execSQL("UPDATE DBProductService SET isMatrix = 0");
            DBTableVersion.resetVersionForEntity(DBProductService.class);
        }

        if (oldVersion < 394) {
            addColumnToDBIfNotExist(database, DBLoyaltyProgram.class, "maxRedeemableAmount", "REAL");
            DBTableVersion.resetVersionForEntity(DBLoyaltyProgram.class);
        }

        if (oldVersion < 395) {
            // The reset happens before the delete and stays even if the delete fails, since only
            // the delete is inside the try.
            DBTableVersion.resetVersionForEntity(DBLoyaltyProgram.class);
            try {
                database.execSQL("DELETE FROM DBLoyaltyProgram");
            } catch (Exception e) {
                LogManager.log(e);
            }
        }

        if (oldVersion < 396) {
            addColumnToDBIfNotExist(database, DBEmployee.class, "employeeRoleId", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBEmployee.class);

            addColumnToDBIfNotExist(database, DBBookingAddon.class, "orderId", "INTEGER");
            addColumnToDBIfNotExist(database, DBBookingAddon.class, "orderMId", "BIGINT");
            addColumnToDBIfNotExist(database, DBBookingAddon.class, "orderItemId", "INTEGER");
            addColumnToDBIfNotExist(database, DBBookingAddon.class, "orderItemMId", "BIGINT");
        }

        if (oldVersion < 397) {
            addColumnToDBIfNotExist(database, DBCustomer.class, "defaultCreditCardTokenId", "INTEGER");
            addColumnToDBIfNotExist(database, DBCustomer.class, "defaultCreditCardInfo", "TEXT");
        }

        if (oldVersion < 398) {
            addColumnToDBIfNotExist(database, DBEmployee.class, "defaultCreditCardTokenId", "INTEGER");
            addColumnToDBIfNotExist(database, DBEmployee.class, "defaultCreditCardInfo", "TEXT");
        }

        if (oldVersion < 399) {
            addColumnToDBIfNotExist(database, DBCompany.class, "bookingBorderColorId", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 401) {
            addColumnToDBIfNotExist(database, DBCompany.class, "registerSettings", "TEXT");
            addColumnToDBIfNotExist(database, DBCompany.class, "alowIdleTimeout", "INTEGER");
        }

        if (oldVersion < 402) {
            addColumnToDBIfNotExist(database, DBProductService.class, "displayOrder", "INTEGER");
        }

        if (oldVersion < 420)
        {
            addColumnToDBIfNotExist(database, DBCompany.class, "allowIdleTimeout", "INTEGER");
            database.execSQL("UPDATE DBCompany SET allowIdleTimeout = 0");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if(oldVersion < 421)
        {
            List<Class<? extends Model>> entities = Arrays.asList(DBCustomer.class, DBEmployee.class);
            for (Class<? extends Model> entity : entities) {
                addColumnToDBIfNotExist(database, entity, "imageData", "TEXT");
            }
        }

        if (oldVersion < 422) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "taxCategoryId", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrder.class, "shouldApplyTaxCategoryToAllItems", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrder.class, "assignedTaxCategoryId", "INTEGER");
        }

        if (oldVersion < 423) {
            addColumnToDBIfNotExist(database, DBProductService.class, "waiverId", "INTEGER");
        }

        if(oldVersion < 424)
        {
            addColumnToDBIfNotExist(database, DBCompany.class, "refundOptionsType", "INTEGER");
        }

        if(oldVersion < 425)
        {
            addColumnToDBIfNotExist(database, DBCompany.class, "allowCrossStoreRefund", "INTEGER");
            database.execSQL("UPDATE DBCompany SET allowCrossStoreRefund = 0");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 426) {
            addColumnToDBIfNotExist(database, DBCustomerNote.class, "isPosAlert", "INTEGER");
        }

        if(oldVersion < 427)
        {
            addColumnToDBIfNotExist(database, DBPayment.class, "transactionLogId", "TEXT");
        }

        if(oldVersion < 428)
        {
            addColumnToDBIfNotExist(database, DBTimeClockSettings.class, "enableClockInOutNotes", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBTimeClockSettings.class);
            addColumnToDBIfNotExist(database, DBTimeClock.class, "notesIn", "TEXT");
            addColumnToDBIfNotExist(database, DBTimeClock.class, "notesOut", "TEXT");
        }

        if(oldVersion < 429)
        {
            List<Class<? extends Model>> entities = Arrays.asList(DBCustomer.class, DBEmployee.class);
            for (Class<? extends Model> entity : entities) {
                addColumnToDBIfNotExist(database, entity, "isArchived", "INTEGER");
                // The table name comes from the class's simple name, the same convention
                // columnExistsInDB and addColumnToDBIfNotExist use.
                database.execSQL("UPDATE " + entity.getSimpleName() + " SET isArchived = 0");
            }
        }


        if (oldVersion < 430) {
            addColumnToDBIfNotExist(database, DBBookingAddon.class, "providerId", "INTEGER");
        }

        if(oldVersion < 431) {
            addColumnToDBIfNotExist(database, DBTipSettings.class, "allowToSkipTipOnEmployeeSide", "INTEGER");
            addColumnToDBIfNotExist(database, DBTipSettings.class, "calculateTipOnTrueItemPrice", "INTEGER");
            addColumnToDBIfNotExist(database, DBTipSettings.class, "productTipCustomizationOptionId", "INTEGER");
            addColumnToDBIfNotExist(database, DBTipSettings.class, "serviceTipCustomizationOptionId", "INTEGER");
            database.execSQL("UPDATE DBTipSettings SET allowToSkipTipOnEmployeeSide = 1");
            database.execSQL("UPDATE DBTipSettings SET calculateTipOnTrueItemPrice = 0");
            // Stores enum ordinals, so these stored values depend on the declaration order of
            // DBTipSettings.Option.
            database.execSQL("UPDATE DBTipSettings SET productTipCustomizationOptionId = " + DBTipSettings.Option.None.ordinal());
            database.execSQL("UPDATE DBTipSettings SET serviceTipCustomizationOptionId = " + DBTipSettings.Option.All.ordinal());
            DBTableVersion.resetVersionForEntity(DBTipSettings.class);
        }

        if (oldVersion < 432) {
            addColumnToDBIfNotExist(database, DBCompany.class, "isDemo", "INTEGER");
            database.execSQL("UPDATE DBCompany SET isDemo = 0");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 433) {
            addColumnToDBIfNotExist(database, DBCompany.class, "idleTimeoutDurationInMinutes", "INTEGER");
            database.execSQL("UPDATE DBCompany SET idleTimeoutDurationInMinutes = 10");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 434) {
            addColumnToDBIfNotExist(database, DBMessageTemplates.class, "typeId", "INTEGER");
            database.execSQL("UPDATE DBMessageTemplates SET typeId = " + DBMessageTemplates.Type.Messages.getId());
            DBTableVersion.resetVersionForEntity(DBMessageTemplates.class);
        }

        if (oldVersion < 435) {
            addColumnToDBIfNotExist(database, DBAuditLog.class, "deviceUId", "TEXT");
            addColumnToDBIfNotExist(database, DBAuditLog.class, "registerName", "TEXT");
        }

        if (oldVersion < 436) {
            addColumnToDBIfNotExist(database, DBConversation.class, "pinned", "INTEGER");
            database.execSQL("UPDATE DBConversation SET pinned = 0");
            DBTableVersion.resetVersionForEntity(DBConversation.class);
        }

        if (oldVersion < 437) {
            addColumnToDBIfNotExist(database, DBKitchenOrderItem.class, "kitGroupNumber", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenOrderItem.class, "kitGroupName", "TEXT");
        }

        if (oldVersion < 438) {
            addColumnToDBIfNotExist(database, DBBookingRetentionType.class, "displayOrder", "INTEGER");
            addColumnToDBIfNotExist(database, DBBookingRetentionType.class, "isDefault", "INTEGER");
            database.execSQL("UPDATE DBBookingRetentionType SET displayOrder = 0");
            database.execSQL("UPDATE DBBookingRetentionType SET isDefault = 0");
            DBTableVersion.resetVersionForEntity(DBBookingRetentionType.class);
        }

        if (oldVersion < 439) {
            // Writes version 1 under the name GlobalVersion instead of resetting an entity's
            // version.
            DBTableVersion.setVersionForEntity("GlobalVersion", 1L);
        }

        if (oldVersion < 440) {
            addColumnToDBIfNotExist(database, DBPaymentSettings.class, "displayOrder", "INTEGER");
            database.execSQL("UPDATE DBPaymentSettings SET displayOrder = 0");
            DBTableVersion.resetVersionForEntity(DBPaymentSettings.class);
        }

        if (oldVersion < 441) {
            addColumnToDBIfNotExist(database, DBGroup.class, "isTaxExempt", "INTEGER");
            database.execSQL("UPDATE DBGroup SET isTaxExempt = 0");
            DBTableVersion.resetVersionForEntity(DBGroup.class);
        }

        if (oldVersion < 443) {
            database.execSQL(SQLiteUtils.createTableDefinition(Cache.getTableInfo(DBPrintTask.class)));
        }

        if (oldVersion < 444) {
            addColumnToDBIfNotExist(database, DBCompany.class, "customerLateThreshold", "INTEGER");
        }

        if (oldVersion < 445) {
            addColumnToDBIfNotExist(database, DBCompany.class, "isPetIndustry", "INTEGER");
            database.execSQL("UPDATE DBCompany SET isPetIndustry = 0");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 446) {
            DBTableVersion.resetVersionForEntity(DBGroup.class);
            DBTableVersion.resetVersionForEntity(DBCustomer.class);
            DBTableVersion.resetVersionForEntity(DBCustomerType.class);
            DBTableVersion.resetVersionForEntity(DBFormFieldSettings.class);
        }

        if (oldVersion < 447) {
            database.execSQL(SQLiteUtils.createTableDefinition(Cache.getTableInfo(DBPrintTask.class)));
        }

        if (oldVersion < 454) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "appliesTo", "INTEGER");
        }

        if (oldVersion < 455) {
            addColumnToDBIfNotExist(database, DBCustomer.class, "automatedMarketingSmsUnsubscribed", "INTEGER");
            database.execSQL("UPDATE DBCustomer SET automatedMarketingSmsUnsubscribed = 0");
            DBTableVersion.resetVersionForEntity(DBCustomer.class);
        }

        if (oldVersion < 457) {
            addColumnToDBIfNotExist(database, DBMembershipInfo.class, "isCancelled", "INTEGER");
        }

        if (oldVersion < 458) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "appliesTo", "INTEGER");
        }

        if (oldVersion < 459) {
            List<Class<? extends Model>> entities = Arrays.asList(DBCustomer.class, DBEmployee.class);
            for (Class<? extends Model> entity : entities) {
                addColumnToDBIfNotExist(database, entity, "automatedMarketingSmsUnsubscribed", "INTEGER");
                database.execSQL(String.format("UPDATE %s SET automatedMarketingSmsUnsubscribed = 0", entity.getSimpleName()));
            }
            DBTableVersion.resetVersionForEntity(DBCustomer.class);
        }

        if (oldVersion < 480) {
            addColumnToDBIfNotExist(database, DBEmployeeService.class, "memberPrice", "REAL");
        }

        if (oldVersion < 481) {
            List<Class<? extends Model>> entities = Arrays.asList(DBCustomer.class, DBEmployee.class);
            for (Class<? extends Model> entity : entities) {
                addColumnToDBIfNotExist(database, entity, "displayOrder", "INTEGER");
                database.execSQL(String.format("UPDATE %s SET displayOrder = 0", entity.getSimpleName()));
            }
            DBTableVersion.resetVersionForEntity(DBEmployee.class);
        }

        if (oldVersion < 482) {
            addColumnToDBIfNotExist(database, DBPinPadDevice.class, "brandType", "INTEGER");
            addColumnToDBIfNotExist(database, DBPinPadDevice.class, "isActive", "INTEGER");
        }

        if (oldVersion < 484) {
            addColumnToDBIfNotExist(database, DBCompany.class, "requestedServiceProviderDefaultValue", "INTEGER");
            database.execSQL("UPDATE DBCompany SET requestedServiceProviderDefaultValue = 0");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 485) {
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "role", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "orderBumpDelay", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "isItemLevelMode", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "showCheckboxPerItem", "INTEGER");
        }

        if (oldVersion < 486) {
            addColumnToDBIfNotExist(database, DBCompany.class, "enableDigitalTags", "INTEGER");
            database.execSQL("UPDATE DBCompany SET enableDigitalTags = 0");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 487) {
            addColumnToDBIfNotExist(database, DBCompany.class, "requestedServiceProviderDefaultValue", "INTEGER");
            database.execSQL("UPDATE DBCompany SET requestedServiceProviderDefaultValue = 0");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 491) {
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "soundType", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "soundVolumeLevel", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "role", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "orderBumpDelay", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "isItemLevelMode", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "showCheckboxPerItem", "INTEGER");
        }

        if (oldVersion < 492) {
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "soundType", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "soundVolumeLevel", "INTEGER");
        }

        if (oldVersion < 493) {
            addColumnToDBIfNotExist(database, DBReceiptDesignerSettings.class, "receiptTypeId", "INTEGER");
        }

        if (oldVersion < 494) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "processingStartDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrderItem.class, "processingEndDate", "INTEGER");
        }

        if (oldVersion < 496) {
            addColumnToDBIfNotExist(database, DBCompany.class, "defaultSubscriptionSettings", "TEXT");
            addColumnToDBIfNotExist(database, DBProductService.class, "enableSubscription", "INTEGER");
            addColumnToDBIfNotExist(database, DBProductService.class, "subscriptionSettings", "TEXT");
            addColumnToDBIfNotExist(database, DBMembershipActivation.class, "shippingOptionId", "INTEGER");
            database.execSQL("UPDATE DBProductService SET enableSubscription = 0");
            DBTableVersion.resetVersionForEntity(DBProductService.class);
        }

        if (oldVersion < 497) {
            addColumnToDBIfNotExist(database, DBCompany.class, "isItemQrCodeEnabled", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "itemQrCodeSettings", "TEXT");
            addColumnToDBIfNotExist(database, DBMenuModifier.class, "qrCodeSettings", "TEXT");
            addColumnToDBIfNotExist(database, DBOrderItemMenuModifier.class, "qrCodeSettings", "TEXT");
            addColumnToDBIfNotExist(database, DBProductService.class, "qrCodeSettings", "TEXT");
        }

        if (oldVersion < 498) {
            addColumnToDBIfNotExist(database, DBMembershipInfo.class, "allowBalanceAccumulation", "INTEGER");
            addColumnToDBIfNotExist(database, DBMembershipInfo.class, "lateFee", "REAL");
            addColumnToDBIfNotExist(database, DBMembershipInfo.class, "lateFeeWindow", "INTEGER");
            addColumnToDBIfNotExist(database, DBMembershipInfo.class, "fixedFee", "REAL");
            addColumnToDBIfNotExist(database, DBMembershipInfo.class, "createVoucher", "INTEGER");
            addColumnToDBIfNotExist(database, DBMembershipInfo.class, "voucherExpirationTerm", "INTEGER");
            addColumnToDBIfNotExist(database, DBMembershipInfo.class, "splitWithOtherStores", "REAL");
            addColumnToDBIfNotExist(database, DBMembershipInfo.class, "customFrequencyValue", "INTEGER");
            addColumnToDBIfNotExist(database, DBMembershipInfo.class, "frequency", "TEXT");
            // The new frequency column is filled from the existing frequencyType column before the
            // two flags are zeroed.
            database.execSQL("UPDATE DBMembershipInfo SET frequency = frequencyType");
            database.execSQL("UPDATE DBMembershipInfo SET allowBalanceAccumulation = 0");
            database.execSQL("UPDATE DBMembershipInfo SET createVoucher = 0");
            DBTableVersion.resetVersionForEntity(DBMembershipInfo.class);
        }

        if (oldVersion < 499) {
            addColumnToDBIfNotExist(database, DBTip.class, "refundedAmount", "REAL");
        }

        if (oldVersion < 505) {
            addColumnToDBIfNotExist(database, DBProductService.class, "purchasingQty", "REAL");
            addColumnToDBIfNotExist(database, DBProductService.class, "purchasingSku", "TEXT");
            addColumnToDBIfNotExist(database, DBProductService.class, "useVendorInfoForFrequentFeeder", "INTEGER");

            database.execSQL("UPDATE DBProductService SET useVendorInfoForFrequentFeeder = 0");
            DBTableVersion.resetVersionForEntity(DBProductService.class);
        }

        if (oldVersion < 506) {
            DBTableVersion.resetVersionForEntity(DBEmployee.class);
        }

        if (oldVersion < 507) {
            addColumnToDBIfNotExist(database, DBMenuModifier.class, "tags", "TEXT");
        }

        if (oldVersion < 508) {
            addColumnToDBIfNotExist(database, DBCompany.class, "isPriceIncludeTax", "INTEGER");
            addColumnToDBIfNotExist(database, DBOrder.class, "isPriceIncludeTax", "INTEGER");

            database.execSQL("UPDATE DBCompany SET isPriceIncludeTax = 0");
            database.execSQL("UPDATE DBOrder SET isPriceIncludeTax = 0");

            DBTableVersion.resetVersionForEntity(DBCompany.class);
            DBTableVersion.resetVersionForEntity(DBOrder.class);
        }

        if (oldVersion < 509) {
            addColumnToDBIfNotExist(database, DBCompany.class, "appointmentBodyColorStyleId", "INTEGER");
            database.execSQL("UPDATE DBCompany SET appointmentBodyColorStyleId = 0");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 510) {
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "showCompleteButton", "INTEGER");
            database.execSQL("UPDATE DBKitchenDisplayDevice SET showCompleteButton = 1");
        }

        if (oldVersion < 512) {
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 514) {
            addColumnToDBIfNotExist(database, DBCashRegister.class, "convenienceFee", "REAL");
        }

        if (oldVersion < 515) {
            addColumnToDBIfNotExist(database, DBCategory.class, "checksum", "INTEGER");
            addColumnToDBIfNotExist(database, DBGroup.class, "checksum", "INTEGER");
            addColumnToDBIfNotExist(database, DBProductService.class, "brandId", "INTEGER");

            DBTableVersion.resetVersionForEntity(DBCategory.class);
            DBTableVersion.resetVersionForEntity(DBProductService.class);
        }

        if (oldVersion < 516) {
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "isSubcategorySupported", "INTEGER");
            database.execSQL("UPDATE DBKitchenDisplayDevice SET isSubcategorySupported = 0");
        }

        if (oldVersion < 517) {
            addColumnToDBIfNotExist(database, DBProductService.class, "rewardPoint", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBProductService.class);
        }

        if (oldVersion < 527) {
            addColumnToDBIfNotExist(database, DBCustomer.class, "phoneCountryId", "TEXT");
        }

        if (oldVersion < 528) {
            addColumnToDBIfNotExist(database, DBEmployee.class, "phoneCountryId", "TEXT");
        }

        if (oldVersion < 529) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "bookingMId", "BIGINT");
        }

        if (oldVersion < 530) {
            DBTableVersion.resetVersionForEntity(DBReceiptDesignerSettings.class);
        }

        if (oldVersion < 531) {
            database.execSQL(SQLiteUtils.createTableDefinition(Cache.getTableInfo(DBBookingCustomerNoteMap.class)));

            addColumnToDBIfNotExist(database, DBCompany.class, "enableBoarding", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "boardingSettings", "TEXT");
            addColumnToDBIfNotExist(database, DBBooking.class, "typeId", "INTEGER");
            addColumnToDBIfNotExist(database, DBBooking.class, "customAttributes", "TEXT");

            addColumnToDBIfNotExist(database, DBCustomerNoteType.class, "noteTypeRoleId", "INTEGER");
            addColumnToDBIfNotExist(database, DBBookingResources.class, "capacity", "INTEGER");

            database.execSQL("UPDATE DBCompany SET enableBoarding = 0");
            // Existing booking resources get capacity 1 and existing bookings the Appointment type
            // id.
            database.execSQL("UPDATE DBBookingResources SET capacity = 1");
            database.execSQL("UPDATE DBBooking SET typeId = " + DBBooking.Type.Appointment.getId());

            // Each note type whose name equals an enum constant's name gets that constant's role
            // id; the next statement gives every still unmatched type the Custom role. Values are
            // bound, so names need no quoting.
            for (DBCustomerNoteType.Type type : DBCustomerNoteType.Type.values()) {
                database.execSQL("UPDATE DBCustomerNoteType SET noteTypeRoleId = ? WHERE name = ?", new Object[] { type.getId(), type.getName() });
            }

            database.execSQL("UPDATE DBCustomerNoteType SET noteTypeRoleId = ? WHERE noteTypeRoleId IS NULL",
                new Object[] { DBCustomerNoteType.Type.Custom.getId() });

            DBTableVersion.resetVersionForEntity(DBCompany.class);
            DBTableVersion.resetVersionForEntity(DBBooking.class);
            DBTableVersion.resetVersionForEntity(DBCustomerNoteType.class);
            DBTableVersion.resetVersionForEntity(DBBookingResources.class);
        }

        if (oldVersion < 532) {
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "compareItemsByDescription", "INTEGER");
        }

        if (oldVersion < 533) {
            addColumnToDBIfNotExist(database, DBAuditLog.class, "parentEntityId", "TEXT");
            addColumnToDBIfNotExist(database, DBAuditLog.class, "parentEntityTypeId", "INTEGER");
            addColumnToDBIfNotExist(database, DBAuditLog.class, "entityMId", "BIGINT");
            addColumnToDBIfNotExist(database, DBAuditLog.class, "parentEntityMId", "BIGINT");
        }

        if (oldVersion < 534) {
            addColumnToDBIfNotExist(database, DBGroup.class, "exemptFromTaxCategoryCodes", "TEXT");
            addColumnToDBIfNotExist(database, DBTaxCategory.class, "code", "TEXT");
            addColumnToDBIfNotExist(database, DBTaxCategory.class, "enableTaxZones", "INTEGER");
            addColumnToDBIfNotExist(database, DBTaxCategory.class, "appliesTo", "INTEGER");
            database.execSQL("UPDATE DBTaxCategory SET enableTaxZones = 0");

            DBTableVersion.resetVersionForEntity(DBGroup.class);
            DBTableVersion.resetVersionForEntity(DBTaxCategory.class);
        }

        if (oldVersion < 550) {
            addColumnToDBIfNotExist(database, DBCompany.class, "accessPermissionId", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBAccessPermissionRulesMaps.class);
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 551) {
            addColumnToDBIfNotExist(database, DBCompany.class, "salesPersonRequiredForId", "INTEGER");
            database.execSQL("UPDATE DBCompany SET salesPersonRequiredForId = 0");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 552) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "subtotalAmount", "REAL");
        }

        if (oldVersion < 553) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "productTags", "TEXT");
        }

        if (oldVersion < 555) {
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "assignedDisplayOrderSourcesJSON", "TEXT");
        }

        if (oldVersion < 556) {
            addColumnToDBIfNotExist(database, DBProductService.class, "productKitTypeId", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBProductService.class);
        }

        if (oldVersion < 558) {
            addColumnToDBIfNotExist(database, DBMenuModifierItemMap.class, "isEnabled", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBMenuModifierItemMap.class);
        }

        if (oldVersion < 559) {
            addColumnToDBIfNotExist(database, DBCompany.class, "receiptFooterImageUrl", "TEXT");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 560) {
            addColumnToDBIfNotExist(database, DBProductService.class, "serviceAvailability", "TEXT");
            addColumnToDBIfNotExist(database, DBProductService.class, "serviceAvailabilityFields", "TEXT");
            DBTableVersion.resetVersionForEntity(DBProductService.class);
        }

        if (oldVersion < 561) {
            addColumnToDBIfNotExist(database, DBOrderDiscount.class, "externalId", "TEXT");
        }

        if (oldVersion < 562) {
            addColumnToDBIfNotExist(database, DBRelatedProduct.class, "displayOrder", "INTEGER");
            database.execSQL("UPDATE DBRelatedProduct SET displayOrder = 0");
            DBTableVersion.resetVersionForEntity(DBRelatedProduct.class);
        }

        if (oldVersion < 563) {
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "assignedOrderTypesJSON", "TEXT");
        }

        if (oldVersion < 565) {
            addColumnToDBIfNotExist(database, DBCompany.class, "splitSettings", "TEXT");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 578) {
            addColumnToDBIfNotExist(database, DBCompany.class, "customerLateForPickupThreshold", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "serviceLateToCompleteThreshold", "INTEGER");
        }

        if (oldVersion < 579) {
            addColumnToDBIfNotExist(database, DBTip.class, "originalAmount", "REAL");
        }

        if (oldVersion < 580) {
            addColumnToDBIfNotExist(database, DBBooking.class, "isFamilyBooking", "INTEGER");
            database.execSQL("UPDATE DBBooking SET isFamilyBooking = 0");
        }

        if (oldVersion < 581) {
            addColumnToDBIfNotExist(database, DBCompany.class, "franposPaySettings", "TEXT");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 582) {
            addColumnToDBIfNotExist(database, DBCompany.class, "upgradeToFranposPay", "INTEGER");
            database.execSQL("UPDATE DBCompany SET upgradeToFranposPay = 0");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 583) {
            addColumnToDBIfNotExist(database, DBBooking.class, "isCustomerFirstAppointment", "INTEGER");
            database.execSQL("UPDATE DBBooking SET isCustomerFirstAppointment = 0");
            DBTableVersion.resetVersionForEntity(DBBooking.class);
        }

        if (oldVersion < 584) {
            addColumnToDBIfNotExist(database, DBProductService.class, "binNumber", "TEXT");
            // This check calls DBCompany.getCurrentBusinessType() instead of the businessType
            // loaded at the top.
            if (!DBCompany.getCurrentBusinessType().isFoodBusiness()) {
                DBTableVersion.resetVersionForEntity(DBProductService.class);
            }
        }

        if (oldVersion < 585) {
            addColumnToDBIfNotExist(database, DBGroup.class, "isServicesTaxExempt", "INTEGER");
            addColumnToDBIfNotExist(database, DBGroup.class, "servicesExemptFromTaxCategoryCodes", "TEXT");
            addColumnToDBIfNotExist(database, DBTax.class, "taxNameChecksum", "INTEGER");

            DBTableVersion.resetVersionForEntity(DBGroup.class);
            DBTableVersion.resetVersionForEntity(DBTax.class);
        }

        if (oldVersion < 586) {
            addColumnToDBIfNotExist(database, DBCompany.class, "globalSettings", "TEXT");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 587) {
            addColumnToDBIfNotExist(database, DBPayment.class, "creditCardType", "TEXT");
        }

        if (oldVersion < 588) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "appliesToShippingOptions", "TEXT");
        }

        if (oldVersion < 592) {
            addColumnToDBIfNotExist(database, DBCompany.class, "bookingLeftTabColorId", "INTEGER");
        }

        if (oldVersion < 593) {
            addColumnToDBIfNotExist(database, DBCompany.class, "charitySettings", "TEXT");
            addColumnToDBIfNotExist(database, DBPayment.class, "charityOrderItemMId", "BIGINT");
            addColumnToDBIfNotExist(database, DBPayment.class, "charityAmount", "REAL");
            addColumnToDBIfNotExist(database, DBOrder.class, "charityAmount", "REAL");
        }

        if (oldVersion < 594) {
            addColumnToDBIfNotExist(database, DBCompany.class, "boardingDepositSettings", "TEXT");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 595) {
            addColumnToDBIfNotExist(database, DBCompany.class, "systemDiscountCodes", "TEXT");
        }

        if (oldVersion < 596) {
            addColumnToDBIfNotExist(database, DBCompany.class, "charityLogoUrl", "TEXT");
        }

        if (oldVersion < 597) {
            DBTableVersion.resetVersionForEntity(DBBooking.class);
            DBTableVersion.resetVersionForEntity(DBBookingSchedule.class);
            DBTableVersion.resetVersionForEntity(DBBookingLog.class);

            // Rows of the three booking tables are deleted after their versions are reset;
            // removeAllFromTable logs and ignores failures.
            removeAllFromTable(database, DBBooking.class);
            removeAllFromTable(database, DBBookingSchedule.class);
            removeAllFromTable(database, DBBookingLog.class);
        }

        if (oldVersion < 600) {
            addColumnToDBIfNotExist(database, DBOrderItem.class, "originalTotal", "REAL");
            database.execSQL("UPDATE DBOrderItem SET originalTotal = total");
        }
        if (oldVersion < 601) {
            // Copies existing preference keys into company-prefixed keys for this company; company
            // 0 or below is skipped inside.
            migrateSharedPreferencesSettings(companyId);
        }
        if (oldVersion < 602) {
            addColumnToDBIfNotExist(database, DBBookingResources.class, "type", "INTEGER");
            removeAllFromTable(database, DBBookingResources.class);
            DBTableVersion.resetVersionForEntity(DBBookingResources.class);
        }

        if (oldVersion < 603) {
            addColumnToDBIfNotExist(database, DBBookingLog.class, "createdDate", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBBookingResources.class);
        }

        if (oldVersion < 604) {
            addColumnToDBIfNotExist(database, DBCompany.class, "onlineOrderingAvailable", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "onlineOrderingEnabled", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "isThirdPartyOrdersEnabled", "INTEGER");

            database.execSQL("UPDATE DBCompany SET onlineOrderingAvailable = 0");
            database.execSQL("UPDATE DBCompany SET onlineOrderingEnabled = 0");
            database.execSQL("UPDATE DBCompany SET isThirdPartyOrdersEnabled = 0");

            DBTableVersion.resetVersionForEntity(DBAccessPermissionRulesMaps.class);
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 605) {
            addColumnToDBIfNotExist(database, DBCompany.class, "customerRequiredForId", "INTEGER");
            database.execSQL("UPDATE DBCompany SET customerRequiredForId = 0");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 606) {
            addColumnToDBIfNotExist(database, DBBookingAddon.class, "statusId", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBBookingAddon.class);
        }

        if (oldVersion < 607) {
            addColumnToDBIfNotExist(database, DBBookingLog.class, "unitTypeMId", "INTEGER");
            addColumnToDBIfNotExist(database, DBBookingSchedule.class, "unitTypeMId", "INTEGER");
            addColumnToDBIfNotExist(database, DBStockUnit.class, "createdDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBStockUnit.class, "createdBy", "TEXT");
            addColumnToDBIfNotExist(database, DBStockUnit.class, "modifiedDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBStockUnit.class, "modifiedBy", "TEXT");
            addColumnToDBIfNotExist(database, DBStockUnit.class, "deletedDate", "INTEGER");
            addColumnToDBIfNotExist(database, DBStockUnit.class, "deletedBy", "TEXT");

            DBTableVersion.resetVersionForEntity(DBBookingLog.class);
            DBTableVersion.resetVersionForEntity(DBBookingSchedule.class);
            DBTableVersion.resetVersionForEntity(DBStockUnit.class);
        }

        if (oldVersion < 608) {
            addColumnToDBIfNotExist(database, DBOrder.class, "zipPostal", "TEXT");
        }

        if (oldVersion < 609) {
            addColumnToDBIfNotExist(database, DBCompany.class, "saveOrderZipPostal", "INTEGER");
            database.execSQL("UPDATE DBCompany SET saveOrderZipPostal = 0");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 610) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "subtotalType", "INTEGER");
        }

        if (oldVersion < 611) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "isPointProduct", "INTEGER");
        }

        if (oldVersion < 613) {
            addColumnToDBIfNotExist(database, DBCustomerDisplay.class, "isSuppressed", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "isSuppressed", "INTEGER");
        }

        if (oldVersion < 614) {
            addColumnToDBIfNotExist(database, DBCompany.class, "enableBookingRestrictions", "INTEGER");
            addColumnToDBIfNotExist(database, DBBookingStatusAttributes.class, "displayOrder", "INTEGER");
            database.execSQL("UPDATE DBBookingStatusAttributes SET displayOrder = 0");

            DBTableVersion.resetVersionForEntity(DBBookingStatusAttributes.class);
        }

        if (oldVersion < 615) {
            addColumnToDBIfNotExist(database, DBMenuModifierItemMap.class, "price", "REAL");
            DBTableVersion.resetVersionForEntity(DBMenuModifierItemMap.class);
        }

        if (oldVersion < 616) {
            // Rewrites the stored terminal device type for companies on that card provider; the
            // helper returns at once for a null company.
            migrateAdyenDeviceType(company);
        }

        if (oldVersion < 621) {
            addColumnToDBIfNotExist(database, DBCustomerAddress.class, "customerMobileId", "BIGINT");
            // Addresses without a server customer id are marked neither inserted nor updated.
            database.execSQL("UPDATE DBCustomerAddress SET isInserted = 0, isUpdated = 0 WHERE customerId IS NULL");
        }

        if (oldVersion < 622) {
            addColumnToDBIfNotExist(database, DBCompany.class, "pinCodeLength", "INTEGER");
        }
        if (oldVersion < 623)
        {
            addColumnToDBIfNotExist(database, DBTax.class, "orderTypes", "TEXT");
            DBTableVersion.resetVersionForEntity(DBTax.class);
        }

        if (oldVersion < 624) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "visibilityOnReceipt", "INTEGER");
            database.execSQL("UPDATE DBDiscount SET visibilityOnReceipt = 0");
            DBTableVersion.resetVersionForEntity(DBDiscount.class);
        }

        if (oldVersion < 625) {
            DBTableVersion.resetVersionForEntity(DBAccessPermissionRules.class);
            DBTableVersion.resetVersionForEntity(DBAccessPermissionRulesMaps.class);
        }


        if (oldVersion < 627) {
            // Child schedules lacking both booking ids copy them from their parent, first matching
            // the parent by server id, then by mobile id; the two passes cover children linked
            // either way, and a child with no matching parent gets NULL again.
            database.execSQL("UPDATE DBBookingSchedule SET bookingId = (SELECT parent.bookingId FROM DBBookingSchedule parent WHERE parent.id = DBBookingSchedule.parentId), bookingMId = (SELECT parent.bookingMId FROM DBBookingSchedule parent WHERE parent.id = DBBookingSchedule.parentId) WHERE bookingId IS NULL AND bookingMId IS NULL AND parentId IS NOT NULL");
            database.execSQL("UPDATE DBBookingSchedule SET bookingId = (SELECT parent.bookingId FROM DBBookingSchedule parent WHERE parent.mobileId = DBBookingSchedule.parentMId), bookingMId = (SELECT parent.bookingMId FROM DBBookingSchedule parent WHERE parent.mobileId = DBBookingSchedule.parentMId) WHERE bookingId IS NULL AND bookingMId IS NULL AND parentMId IS NOT NULL");
        }

        if (oldVersion < 628) {
            DBTableVersion.resetVersionForEntity(DBStockUnit.class);
        }

        if (oldVersion < 629) {
            addColumnToDBIfNotExist(database, DBProductService.class, "reorderPoint", "REAL");
            addColumnToDBIfNotExist(database, DBProductService.class, "maxReorderPoint", "REAL");
            addColumnToDBIfNotExist(database, DBProductService.class, "downloadurl", "TEXT");
            addColumnToDBIfNotExist(database, DBProductService.class, "isDiscontinued", "INTEGER");

            DBTableVersion.resetVersionForEntity(DBProductService.class);
        }

        if (oldVersion <630) {
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "summarySectionEnabled", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "summarySectionTagsJSON", "TEXT");
            addColumnToDBIfNotExist(database, DBKitchenOrderItem.class, "itemTags", "TEXT");
            addColumnToDBIfNotExist(database, DBKitchenOrderItem.class, "modifierTags", "TEXT");

            DBTableVersion.resetVersionForEntity(DBKitchenDisplayDevice.class);
            DBTableVersion.resetVersionForEntity(DBKitchenOrderItem.class);
        }

        if (oldVersion <631) {
            DBTableVersion.resetVersionForEntity(DBTimeClock.class);
        }

        if (oldVersion < 632) {
            addColumnToDBIfNotExist(database, DBProductService.class, "productDiscountId", "INTEGER");
            addColumnToDBIfNotExist(database, DBProductService.class, "serviceDiscountId", "INTEGER");

            DBTableVersion.resetVersionForEntity(DBProductService.class);
        }

        if (oldVersion < 634) {
            // Special orders without a customer are deleted.
            database.execSQL("DELETE FROM DBSpecialOrder WHERE customerId is NULL");
        }

        if (oldVersion < 635) {
            // Delegated to the order item's stock alert mode type.
            DBOrderItem.StockQuantityAlertMode.migrateMode();
        }

        if (oldVersion < 636) {
            addColumnToDBIfNotExist(database, DBCustomer.class, "latitude", "REAL");
            addColumnToDBIfNotExist(database, DBCustomer.class, "longitude", "REAL");
            DBTableVersion.resetVersionForEntity(DBCustomer.class);
        }

        if (oldVersion < 637) {
            addColumnToDBIfNotExist(database, DBEmployee.class, "latitude", "REAL");
            addColumnToDBIfNotExist(database, DBEmployee.class, "longitude", "REAL");
            DBTableVersion.resetVersionForEntity(DBEmployee.class);
        }

        if (oldVersion < 638) {
            addColumnToDBIfNotExist(database, DBDiscount.class, "taxBehaviorId", "INTEGER");
            // Every existing discount gets the DISCOUNT tax behavior id, bound as a parameter.
            database.execSQL("UPDATE DBDiscount SET taxBehaviorId = ?", new Object[] { DBDiscount.TaxBehavior.DISCOUNT.getId() });
            DBTableVersion.resetVersionForEntity(DBDiscount.class);
        }

        if (oldVersion < 639) {
            database.execSQL("DELETE FROM DBSpecialOrder WHERE customerId is NULL");
        }

        if (oldVersion < 640) {
            addColumnToDBIfNotExist(database, DBCompany.class, "areGlCodesEnabled", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "isGlTrackInventoryEnabled", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "defaultGlCodes", "TEXT");
            addColumnToDBIfNotExist(database, DBCompany.class, "productsDefaultTaxCategoryId", "INTEGER");

            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 641) {
            addColumnToDBIfNotExist(database, DBMembershipActivation.class, "productId", "INTEGER");
        }

        if (oldVersion < 642) {
            addColumnToDBIfNotExist(database, DBDrawerEntry.class, "typeId", "INTEGER");
            addColumnToDBIfNotExist(database, DBDrawerEntry.class, "orderId", "INTEGER");
            addColumnToDBIfNotExist(database, DBDrawerEntry.class, "orderMobileId", "INTEGER");
            addColumnToDBIfNotExist(database, DBDrawerEntry.class, "paymentId", "INTEGER");
            addColumnToDBIfNotExist(database, DBDrawerEntry.class, "paymentMobileId", "INTEGER");

            DBTableVersion.resetVersionForEntity(DBDrawerEntry.class);
        }

        if (oldVersion < 643) {
            addColumnToDBIfNotExist(database, DBCompany.class, "isMasterCatalogEnabled", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 644) {
            addColumnToDBIfNotExist(database, DBCompany.class, "membershipManualRenewalNextChargeDate", "INTEGER");
            database.execSQL("UPDATE DBCompany SET membershipManualRenewalNextChargeDate = 0");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 645) {
            addColumnToDBIfNotExist(database, DBOrderRequest.class, "notes", "TEXT");
            DBTableVersion.resetVersionForEntity(DBOrderRequest.class);
        }

        if (oldVersion < 646) {
            DBTableVersion.resetVersionForEntity(DBAccessPermissionRulesMaps.class);
        }

        if (oldVersion < 647) {
            // Deletes notes that are on the server and have no pending local update; locally
            // changed or unsynced notes stay.
            database.execSQL("DELETE FROM DBCustomerNote WHERE id IS NOT NULL AND isUpdated = 0");
            DBTableVersion.resetVersionForEntity(DBCustomerNote.class);
        }

        if (oldVersion < 648) {
            addColumnToDBIfNotExist(database, DBCompany.class, "firstDayOfWeekId", "INTEGER");
            addColumnToDBIfNotExist(database, DBCompany.class, "isAdvancedEmployeeScheduleEnabled", "INTEGER");
            addColumnToDBIfNotExist(database, DBEmployeeSchedule.class, "overrideColor", "TEXT");
            addColumnToDBIfNotExist(database, DBEmployeeSchedule.class, "note", "TEXT");
            addColumnToDBIfNotExist(database, DBEmployeeSchedule.class, "departmentId", "INTEGER");
            addColumnToDBIfNotExist(database, DBEmployeeSchedule.class, "scheduleTypeId", "INTEGER");
            addColumnToDBIfNotExist(database, DBTimeClockDepartment.class, "displayColor", "TEXT");
            addColumnToDBIfNotExist(database, DBTimeClockDepartment.class, "availableRoles", "INTEGER");
            addColumnToDBIfNotExist(database, DBTimeClockDepartment.class, "isAvailableForBooking", "INTEGER");

            database.execSQL("UPDATE DBCompany SET firstDayOfWeekId = 0");
            database.execSQL("UPDATE DBCompany SET isAdvancedEmployeeScheduleEnabled = 0");
            database.execSQL("UPDATE DBTimeClockDepartment SET isAvailableForBooking = 0");

            DBTableVersion.resetVersionForEntity(DBCompany.class);
            DBTableVersion.resetVersionForEntity(DBEmployeeSchedule.class);
            DBTableVersion.resetVersionForEntity(DBTimeClockDepartment.class);
        }

        if (oldVersion < 649) {
            addColumnToDBIfNotExist(database, DBMembershipActivation.class, "autoRenew", "INTEGER");
        }

        if (oldVersion < 651) {
            addColumnToDBIfNotExist(database, DBCompany.class, "inventoryOptionId", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 653) {
            addColumnToDBIfNotExist(database, DBCompany.class, "shippingProviderId", "INTEGER");
            // Every company row gets the id of BuiltIn from the loyalty program Provider enum as
            // its shipping provider id.
            database.execSQL("UPDATE DBCompany SET shippingProviderId = ?", new Object[] { DBLoyaltyProgram.Provider.BuiltIn.getId() });
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 654) {
            addColumnToDBIfNotExist(database, DBBookingResources.class, "serviceAvailability", "TEXT");
            DBTableVersion.resetVersionForEntity(DBBookingResources.class);
        }

        if (oldVersion < 655) {
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "orientationId", "INTEGER");
            addColumnToDBIfNotExist(database, DBKitchenDisplayDevice.class, "processOrderByTouch", "INTEGER");
        }

        if (oldVersion < 657) {
            addColumnToDBIfNotExist(database, DBCompany.class, "avalaraOrderTypes", "TEXT");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 658) {
            addColumnToDBIfNotExist(database, DBCustomIcon.class, "iconTypeId", "INTEGER");
            addColumnToDBIfNotExist(database, DBCustomIcon.class, "imageUrl", "TEXT");

            database.execSQL("UPDATE DBCustomIcon SET iconTypeId = 0");

            DBTableVersion.resetVersionForEntity(DBCustomIcon.class);
        }

        if (oldVersion < 660) {
            addColumnToDBIfNotExist(database, DBCompany.class, "enablePetHealthPrompt", "INTEGER");
            database.execSQL("UPDATE DBCompany SET enablePetHealthPrompt = 0");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 661) {
            addColumnToDBIfNotExist(database, DBConversationMessage.class, "messageType", "TEXT");
            DBTableVersion.resetVersionForEntity(DBConversationMessage.class);
        }

        if (oldVersion < 662) {
            addColumnToDBIfNotExist(database, DBDrawerEntry.class, "entryTypeId", "INTEGER");
            // Copies typeId, added by the version 642 block, into the new entryTypeId column.
            database.execSQL("UPDATE DBDrawerEntry SET entryTypeId = typeId");
            DBTableVersion.resetVersionForEntity(DBDrawerEntry.class);
        }

        if (oldVersion < 663) {
            addColumnToDBIfNotExist(database, DBMenuModifier.class, "imageUrl", "TEXT");
            addColumnToDBIfNotExist(database, DBMenuModifier.class, "description", "TEXT");
            DBTableVersion.resetVersionForEntity(DBMenuModifier.class);
        }

        if (oldVersion < 664) {
            addColumnToDBIfNotExist(database, DBTipSettings.class, "tipSettings", "TEXT");
        }

        if (oldVersion < 665) {
            addColumnToDBIfNotExist(database, DBCompany.class, "tokenizationCreditCardProvider", "INTEGER");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }

        if (oldVersion < 666) {
            addColumnToDBIfNotExist(database, DBBookingResources.class, "eligibleServices", "TEXT");
            DBTableVersion.resetVersionForEntity(DBBookingResources.class);
        }

        if (oldVersion < 667) {
            addColumnToDBIfNotExist(database, DBCompany.class, "newVersionMigrationDate", "TEXT");
            DBTableVersion.resetVersionForEntity(DBCompany.class);
        }
    }

    /**
     * Returns without change when the company is null or its card provider is not the terminal
     * merchant type checked here. Otherwise a stored device type of MOBILE_DEVICE becomes one
     * constant and any other value, including the default empty string, becomes the other; the
     * enum name is stored.
     */
    private static void migrateAdyenDeviceType(DBCompany company) {
        if (company == null || company.getCreditCardProvider() != DBCompany.MerchantType.AdyenTerminal) {
            return; // do nothing for non-Adyen companies
        }

        String currentDeviceType = Settings.getString("ADYEN_DEVICE_TYPE_KEY", "");
        AdyenManager.DeviceType newDeviceType = AdyenManager.DeviceType.VERIFONE_P630;

        if (currentDeviceType.equals("MOBILE_DEVICE")) {
            newDeviceType = AdyenManager.DeviceType.ADYEN_NYC1;
        }

        Settings.putString("ADYEN_DEVICE_TYPE_KEY", newDeviceType.name());
    }

    /**
     * Builds one UPDATE by string formatting: table DBOrder, column deviceId, old A, new B and
     * pattern '%%%s' give UPDATE DBOrder SET deviceId = REPLACE(deviceId, 'A', 'B') WHERE deviceId
     * LIKE '%A'. Values go in as quoted literals. Any error is logged with the query and
     * swallowed, so one table failing does not stop the rest of the step.
     */
    private static void migrateColumnValue(SQLiteDatabase db, String table, String columnName, String oldValue, String newValue, String whereClauseLeftSide) {
        String updateQuery = null;
        try {
            String sql = "REPLACE(%s, '%s', '%s') WHERE %s LIKE " + whereClauseLeftSide;
            sql = String.format(sql, columnName, oldValue, newValue, columnName, oldValue);
            updateQuery = "UPDATE %s SET %s = %s";
            updateQuery = String.format(updateQuery, table, columnName, sql);
            db.execSQL(updateQuery);
        } catch (Exception e) {
            LogManager.log(e, String.format("Failed to migrate %s values of %s to DB version 288! Update query: [%s]", columnName, table, updateQuery));
        }
    }

    private static boolean columnExistsInDB(SQLiteDatabase db, Class<? extends Model> table, String columnName) {
        Cursor cursor = db.rawQuery(String.format("PRAGMA table_info('%s')", table.getSimpleName()), null);

        int nameIdx = cursor.getColumnIndex("name");
        while (cursor.moveToNext()) {
            // Name comparison is exact and case-sensitive, although SQLite itself treats column
            // names without regard to case.
            if (cursor.getString(nameIdx).equals(columnName)) {
                cursor.close();
                return true;
            }
        }

        cursor.close();
        return false;
    }

    /**
     * Makes every column addition repeatable: an existing column is left alone, otherwise table
     * DBOrder with column isSplit runs ALTER TABLE 'DBOrder' ADD COLUMN 'isSplit' INTEGER. A retry
     * after a failed upgrade therefore does not fail on columns already added.
     */
    private static void addColumnToDBIfNotExist(SQLiteDatabase db, Class<? extends Model> table, String columnName, String type) {
        if (columnExistsInDB(db, table, columnName)) {
            return;
        }

        String query = String.format("ALTER TABLE '%s' ADD COLUMN '%s' %s", table.getSimpleName(), columnName, type);
        db.execSQL(query);
    }

    /**
     * Deletes every row of the model's table; an error is logged and ignored, so the calling step
     * continues.
     */
    private static void removeAllFromTable(SQLiteDatabase db, Class<? extends Model> table) {
        try {
            db.execSQL(String.format("DELETE FROM %s", table.getSimpleName()));
        } catch (Exception e) {
            LogManager.log(e);
        }
    }

    /**
     * Company 0 gets no backup. Otherwise the current file is copied to the _backup path,
     * overwriting any earlier backup; a copy failure is only logged and the upgrade still
     * proceeds.
     */
    private static void backupCompanyDB(int companyId) {
        if (companyId == 0) {
            return;
        }

        LogManager.log("Backing up DB for CID: %d...", companyId);

        String dbFileName = getDatabaseNameForCompanyId(companyId);
        File dbFile = getApplicationContext().getDatabasePath(dbFileName);
        String backupPath = getBackupDBPathForCompany(companyId);
        File backupFile = new File(backupPath);

        copyFile(dbFile, backupFile);
    }

    /**
     * Uses Guava's Files.copy; returns false after logging an IOException and true otherwise.
     */
    private static boolean copyFile(File source, File destination) {
        try {
            Files.copy(source, destination);
        } catch (IOException e) {
            LogManager.log("Failed to copy DB file at %s to %s, error: %s", source, destination, e.getMessage());
            return false;
        }

        return true;
    }

    private static String getDatabaseNameForCompanyId(int companyId) {
        // Company 12 with file counter 32 gives a name ending in _12_v32.db; the number after _v
        // is the file counter, not the schema version.
        return String.format(Locale.US, "iConnect_%d_v%d.db", companyId, getDbFileCounterForCompanyId(companyId));
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    ///  DATABASE CONNECTION AND VERSION MANAGEMENT
    //////////////////////////////////////////////////////////////////////////////////////////

    private static void disconnectFromDB() {
        // Dispose only when ActiveAndroid was initialized; the company id is cleared in both cases
        // so shouldSwitchCompanyDB reports a switch.
        if (Cache.isInitialized()) {
            ActiveAndroid.dispose();
        }
        sConnectedCompanyId = null;
    }

    /**
     * Raises the counter by one, so the next connection opens a new file name with its own version
     * key, which starts at 0: a fresh database. The current connection and the old file are not
     * touched here.
     */
    public static void createNewDbOnNextDbInitForCompanyId(int companyId) {
        LogManager.log("+++++++++++ DATABASE RESET for CID %d requested! +++++++++++", companyId);
        DeviceManager.recordAnalyticsEvent("db_reset");

        int currentDBFileCounter = getDbFileCounterForCompanyId(companyId);
        setDbFileCounterForCompanyId(companyId, currentDBFileCounter + 1);
    }

    public static void replaceCurrentDatabase(Context context, int companyId, Uri uri) throws IOException {
        // Refuses to run in production, before any file is touched.
        if (Settings.isProduction()) {
            throw new IOException("Database import should not be called in the production environment!");
        }

        LogManager.log("+++++++++++ DATABASE IMPORT for CID %d started +++++++++++", companyId);

        // Both temporary files live in the cache directory with fixed names and are deleted in the
        // finally block whatever the outcome.
        File zipFile = new File(context.getCacheDir(), "import_db_temp.zip");
        File tempDBFile = new File(context.getCacheDir(), "import_db_temp.db");

        try {
            // Copy from uri to zip file in cache directory
            FileHelper.copyUriToFile(context, uri, zipFile);

            // Use the matching .db entry with the highest DB version number
            String bestDbEntryName = findBestDbEntryInZip(zipFile);
            // No entry matched the expected name pattern; the localized message is raised as an
            // IOException.
            if (bestDbEntryName == null || TextUtils.isEmpty(bestDbEntryName)) {
                throw new IOException(LocalizationManager.getString(R.string.import_database_no_db_found));
            }

            LogManager.log("DB Import: Selected entry from ZIP: %s", bestDbEntryName);

            // Extracts only the selected entry into the temporary .db file.
            FileHelper.extractZipEntry(zipFile, bestDbEntryName, tempDBFile);

            // Opens the extracted file read-only and checks its company and version; any failure
            // throws before the counter changes, so the database in use stays untouched.
            int importedDBVersion = validateImportedDatabase(tempDBFile, companyId);

            int currentDBFileCounter = getDbFileCounterForCompanyId(companyId);
            // The import is installed under a new counter, for example 32 becomes 33, so the
            // existing file is not overwritten.
            int newDBFileCounter = currentDBFileCounter + 1;

            // Store the new database file with versioned filename
            setDbFileCounterForCompanyId(companyId, newDBFileCounter);
            String newDBFileName = getDatabaseNameForCompanyId(companyId);
            File destinationFile = context.getDatabasePath(newDBFileName);

            // Copied into the app's database directory under the new name. It is opened only when
            // connectToCompanyDB next switches to this company, since an existing connection to
            // the same company is reused.
            FileHelper.copyFileTo(tempDBFile, destinationFile);

            // Update version tracking for the new file
            setCompanyDBCurrentVersion(companyId, importedDBVersion);

            // The imported version is stored under the new counter's key, so a file older than the
            // target is upgraded by performMigrations on the next connection.
            LogManager.log("DB Import: Updated company DB version tracking to %d (file counter: %d)",
                    importedDBVersion, newDBFileCounter);
        } finally {
            // Always cleanup temporary files
            FileHelper.deleteSilent(tempDBFile, zipFile);
        }
    }

    /**
     * Returns the name of the best-matching .db entry inside the ZIP archive.
     *
     * Selection rules (in order):
     *  - Only entries whose filename matches iConnect_<companyId>_v<version>.db are considered
     *  - Among matching entries the one with the highest version number wins
     *
     * @param zipFile The ZIP archive to inspect
     * @return The ZIP entry name of the best match, or null if no valid entry was found
     */
    private static String findBestDbEntryInZip(File zipFile) throws IOException {
        // Starting at -1 lets any matching entry, including one numbered 0, replace the initial
        // null.
        String bestEntry = null;
        int bestVersion = -1;

        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;

            while ((entry = zis.getNextEntry()) != null) {
                String entryName = entry.getName();
                // find() with the pattern's $ anchor only requires the entry name to end in the
                // expected form, so an entry inside a folder matches too; the company id in the
                // name is not compared here, validateImportedDatabase checks the company
                // afterwards.
                Matcher matcher = DB_ENTRY_PATTERN.matcher(entryName);
                if (matcher.find()) {
                    String versionStr = matcher.group(1);
                    if (versionStr != null) {
                        int version = Integer.parseInt(versionStr);
                        // Strictly greater: when two entries share the highest number, the first
                        // in archive order is kept.
                        if (version > bestVersion) {
                            bestVersion = version;
                            bestEntry = entryName;
                        }
                    }
                }
                zis.closeEntry();
            }
        }

        return bestEntry;
    }

    /**
     * Validates that the extracted database file is valid and belongs to the correct company.
     *
     * Checks performed:
     *  1. Database can be opened (not corrupted)
     *  2. DBCompany table exists, its company ID matches the provided value
     *  3. Import DB version is not newer than the destination
     *
     * @param dbFile    The database file to validate
     * @param companyId Expected company ID
     * @return The version of the imported database
     * @throws IOException if any validation check fails
     */
    private static int validateImportedDatabase(File dbFile, int companyId) throws IOException {
        // Check database can be opened and is not corrupted
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY)) {
            // Check that DBCompany table exists
            try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master " +
                    "WHERE type='table' AND name='DBCompany'", null)) {

                // The file is opened read-only, so validation cannot change it. A missing
                // DBCompany table rejects the file.
                if (cursor == null || cursor.getCount() <= 0) {
                    throw new IOException("Invalid database file: missing DBCompany table");
                }
            }

            // Check that company ID matches
            try (Cursor cursor = db.rawQuery("SELECT id FROM DBCompany", null)) {
                // An empty DBCompany table is reported with none as the found company.
                if (cursor == null || !cursor.moveToFirst()) {
                    throw new IOException(LocalizationManager.getString(
                            R.string.import_database_company_mismatch,
                            companyId, "none"));
                }

                // Only the first row is compared; company 12 requested and 14 stored raises the
                // mismatch message with 12 and 14.
                int dbCompanyId = cursor.getInt(0);
                if (dbCompanyId != companyId) {
                    throw new IOException(LocalizationManager.getString(
                            R.string.import_database_company_mismatch,
                            companyId, String.valueOf(dbCompanyId)));
                }
            }

            // Get DB version and validate not newer than destination
            int importDBVersion = db.getVersion();
            // The imported version comes from SQLite's user_version through getVersion. A file
            // newer than this build's target is rejected; an older one is accepted and upgraded on
            // a later connection.
            int destinationDBVersion = getDBDestinationVersion();
            if (importDBVersion > destinationDBVersion) {
                throw new IOException(LocalizationManager.getString(
                        R.string.import_database_version_too_new,
                        importDBVersion, destinationDBVersion));
            }

            return importDBVersion;
        } catch (SQLiteException e) {
            // Open or query failures raised as SQLiteException become IOException, so callers deal
            // with a single exception type.
            throw new IOException("Invalid or corrupted database file: " + e.getMessage(), e);
        }
    }

    /**
     * Commits only when the runnable returns normally; if it throws, endTransaction runs without
     * the success mark, the transaction rolls back, and the exception propagates to the caller.
     */
    public static void runInTransaction(Runnable runnable) {
        ActiveAndroid.beginTransaction();
        try {
            runnable.run();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    private static Configuration configurationFromContextWithDBName(Context context, String dbName) {
        // Every model class ActiveAndroid maps for the company database is listed here; the
        // migration steps obtain table definitions for these classes through Cache.getTableInfo.
        Configuration.Builder params = new Configuration.Builder(context).setDatabaseName(dbName);
        params.addModelClasses(
                DBTableVersion.class,
                DBPersonTitle.class, DBPetHealthCategory.class, DBPetReportCard.class, DBPetReportCardItem.class,
                DBGiftCard.class,
                DBLoyaltyProgram.class,
                DBOrderTax.class, DBManufacturer.class, DBKitProductItem.class, DBProductAttributes.class,
                DBDiscount.class, DBProductService.class, DBRelatedProduct.class,
                DBCashRegisterShare.class, DBTaxCategory.class, DBCurrencyDenomination.class,
                DBTimeClockSettings.class, DBTimeClock.class, DBTimeClockDepartment.class,
                DBCustomer.class, DBStateProvince.class,
                DBCashRegister.class, DBEmployeeService.class, DBOrderItem.class, DBTip.class, DBMessage.class, DBCompany.class,
                DBStockUnit.class,
                DBVideo.class,
                DBCustomerNoteType.class, DBBookingCustomerNoteMap.class, DBCountry.class,
                DBTax.class, DBCustomerHoldOnTicket.class, DBMessageStoreMap.class, DBCategory.class, DBProductAttributesMap.class,
                DBEmployeeSchedule.class, DBDiscountAppliedToProductService.class, DBPaymentMethod.class, DBOrder.class, DBOrderRequest.class,
                DBCustomerNote.class, DBAccessPermissionRulesMaps.class, DBDrawerEntry.class, DBMessageComment.class,
                DBAccessPermissionRules.class, DBOrderEmailReceipt.class, DBConfiguration.class,
                DBPayment.class, DBPaymentStatus.class, DBPinPadDevice.class, DBDiscountAppliedToCategories.class, DBOrderDiscount.class,
                DBMembershipInfo.class, DBCurrency.class, DBLookBook.class, DBGroup.class, DBCompanyHour.class, DBCompanyHoliday.class,
                DBOrderSmsReceipt.class, DBEmployee.class, DBBooking.class, DBBookingGroups.class, DBBookingHeader.class, DBBookingResources.class,
                DBBookingRetentionType.class, DBBookingSchedule.class, DBBookingLog.class, DBSelfCheckout.class, DBWalkIn.class, DBWalkInCustomer.class,
                DBBookingGroupEmployeeMap.class, DBCustomerDisplay.class, DBKitchenDisplay.class, DBKitchenDisplayDevice.class, DBKioskDevice.class,
                DBCashMachineTransaction.class, DBRegisterTask.class, DBPrintTask.class, DBAccountPayment.class, DBLevelUpPayment.class,
                DBPartner.class, DBQuestionnaireQuestion.class, DBQuestionnaireQuestionAnswer.class, DBQuestionnaireAnswer.class,
                DBRestaurantRoom.class, DBRestaurantSection.class, DBRestaurantObject.class,
                DBCustomPaymentMethod.class, DBOrderType.class, DBMenu.class, DBMenuProduct.class, DBMenuRelatedProduct.class,
                DBMenuModifier.class, DBMenuModifierSet.class, DBMenuModifierSetMap.class, DBMenuModifierProductMap.class,
                DBMenuModifierCategoryMap.class, DBProductTaxCategoryMap.class,
                DBOrderItemMenuModifier.class, DBMenuModifierOption.class,
                DBDeviceOperation.class, DBAdvertisements.class, DBAdvertisementCategoryMap.class,
                DBBookingInfo.class,
                DBVoidReason.class, DBVoidReport.class, DBSentToKitchen.class, DBMenuModifierItemMap.class,
                DBEntityLock.class, DBCreditLoanProgram.class, DBCreditCardToken.class, DBOrderPackageItem.class,
                DBFormFieldSettings.class, DBTipSettings.class, DBProductionItem.class, DBProductionItemProductMap.class,
                DBProductionItemModifierMap.class, DBKitchenProductionItem.class, DBKitchenOrderItem.class, DBCartRestriction.class,
                DBExternalMapping.class, DBReceiptDesignerSettings.class,
                DBCustomerType.class, DBCustomerSale.class, DBMembershipActivation.class,
                DBOrderDeliveryInfo.class, DBIngredient.class, DBMenuModifierIngredientMap.class,
                DBDiscountTimeRange.class, DBPaymentSettings.class,
                DBEmployeeGoal.class,
                DBEmployeeLocationsMap.class,
                DBBookingAddon.class,
                DBBookingStatusAttributes.class,
                DBMealMenu.class,
                DBConversation.class,
                DBConversationMessage.class,
                DBConversationMessageMedia.class,
                DBAuditLog.class,
                DBMessageTemplates.class,
                DBSignedWaiver.class,
                DBWaiver.class,
                DBWaiverTerms.class,
                DBReturnDisposition.class,
                DBReturnReason.class,
                DBRefundDetails.class,
                DBNotification.class,
                DBCustomIcon.class,
                DBCustomerCustomIcon.class,
                DBBrand.class,
                DBMemorableSettings.class,
                DBDiscountBrands.class,
                DBProductAddon.class,
                DBCustomerAddress.class,
                DBBookingRestriction.class,
                DBVendor.class,
                DBProductVendorMap.class,
                DBGLCode.class,
                DBGLCodeProductMap.class,
                DBSpecialOrder.class,
                DBSpecialOrderItem.class);
        // Custom serializers for the Date and JSONObject field types are registered with the
        // configuration.
        params.addTypeSerializer(DateTypeSerializer.class);
        params.addTypeSerializer(JSONObjectTypeSerializer.class);
        // Routes ActiveAndroid's log output through LogManager under the ActiveAndroid tag; the
        // error variant logs only the exception, not the message.
        params.setExternalLogger(new Log.ExternalLogger() {
            private final String sTag = "ActiveAndroid";

            @Override
            public void v(String msg) {
                LogManager.logWithPrefix(sTag, msg);
            }

            @Override
            public void v(String msg, Object... args) {
                LogManager.logWithPrefix(sTag, msg, args);
            }

            @Override
            public void e(String msg, Throwable exception) {
                LogManager.logWithPrefix(sTag, exception);
            }
        });
        return params.create();
    }

    /**
     * Logs each statement before running it, so the maintenance deletes below leave their SQL in
     * the log; migration steps call execSQL on the database directly and are not logged this way.
     */
    private static void execSQL(SQLiteDatabase sqLiteDatabase, String sql) {
        LogManager.log(sql);
        sqLiteDatabase.execSQL(sql);
    }

    public static void extraCleanUpOldData(final Callback<Void> callback) {
        // When the stored attempt date equals today's formatted date, the callback succeeds at
        // once on the calling thread and nothing runs.
        String oldCleanUpDate = Settings.getString("CLEAN_UP_ATTEMPT_DATE");
        final String currentDate = EXTRA_CLEANUP_DATE_FORMATTER.format(DateUtil.now());
        if (currentDate.equals(oldCleanUpDate)) {
            LogManager.logWithPrefix("EXTRA_CLEANUP", "Old data cleanup already performed today.");
            callback.onSuccess(null);
            return;
        }

        // The attempt date is stored before the work starts, so a failed or interrupted attempt is
        // not repeated the same day.
        Settings.putString("CLEAN_UP_ATTEMPT_DATE", currentDate);

        // The cleanup runs on a new plain thread; success and error callbacks are posted back to
        // the UI thread.
        new Thread(() -> {
            try {
                DBManager.cleanUpOldData(new Callback<Void>() {
                    @Override
                    public void onSuccess(final Void data) {
                        LogManager.logWithPrefix("EXTRA_CLEANUP", "Old data cleanup completed successfully.");
                        ThreadsHelper.runOnUiThread(() -> callback.onSuccess(data));
                    }

                    @Override
                    public void onError(final Exception e) {
                        LogManager.log("EXTRA_CLEANUP", "Old data cleanup failed: %s", e.getMessage());
                        ThreadsHelper.runOnUiThread(() -> callback.onError(e));
                    }
                });
            } catch (final Exception e) {
                // Catches exceptions thrown by cleanUpOldData itself, which would otherwise end
                // the thread without any callback.
                LogManager.log("EXTRA_CLEANUP", "Old data cleanup failed: %s", e.getMessage());
                ThreadsHelper.runOnUiThread(() -> callback.onError(e));
            }
        }).start();
    }

    public static void cleanUpOldData(final Callback<Void> callback) {
        // Logs older than 30 days before now are deleted.
        Date preservationDate = DateUtil.addDaysToDate(DateUtil.now(), -30);

        // Table pruning and the WAL checkpoint run first; progress then moves to 10.
        performDbMaintenance();
        if (callback != null) {
            callback.onProgress(10);
        }

        // Progress ranges split the remaining work: logs map to 10..50 and install files to
        // 50..90, then 100 and success are reported. A null callback is handed to
        // FractionalProgressCallback as well.
        Diagnostics.deleteLogs(preservationDate, new FractionalProgressCallback(10, 50, callback));
        Diagnostics.deleteOldDatabaseFiles();

        UpdateHelper.deleteOldInstallFiles(new FractionalProgressCallback(50, 90, callback));

        if (callback != null) {
            callback.onProgress(100);
            callback.onSuccess(null);
        }

        // Completion is stored for the session's current company and the next run is planned
        // relative to it.
        setMaintenanceCompletionDate();
        scheduleNextMaintenance();
    }

    private static void performDbMaintenance() {
        SQLiteDatabase sqLiteDatabase = ActiveAndroid.getDatabase();

        // The checkpoint runs before any delete.
        mergeWriteAheadLog();

        // Non-display configurations prune all the groups below; cleanUpOrders runs before
        // cleanUpEntityLocks, whose condition also drops locks on orders no longer present.
        if (!Settings.isDisplayAppConfig()) {
            cleanUpOrders(sqLiteDatabase);
            cleanUpBookings(sqLiteDatabase);
            cleanUpTimeClocks(sqLiteDatabase);
            cleanUpSchedules(sqLiteDatabase);
            cleanUpCheckIns(sqLiteDatabase);
            cleanUpCashDrawers(sqLiteDatabase);
            cleanUpEntityLocks(sqLiteDatabase);
            cleanUpDevOps(sqLiteDatabase);
            cleanUpMembershipActivations(sqLiteDatabase);
            cleanUpSaleDiscounts(sqLiteDatabase);
            cleanUpEmployeeGoals(sqLiteDatabase);
            cleanUpMessages(sqLiteDatabase);

        } else if (Settings.isAppConfig("walkin")) {
            // The walkin display configuration keeps no rows: with 0 to save, both tables are
            // emptied. Other display configurations only get the checkpoint.
            deleteRecordsExceptLast(0, DBWalkInCustomer.class, sqLiteDatabase);
            deleteRecordsExceptLast(0, DBCustomer.class, sqLiteDatabase);
        }
    }

    /**
     * Attempts to perform a full checkpoint of the Write-Ahead Log file.
     */
    private static void mergeWriteAheadLog() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();

        if (db == null) {
            LogManager.logWithPrefix("WAL checkpoint", "DB is null");
            return;
        }

        if (!db.isWriteAheadLoggingEnabled()) {
            LogManager.logWithPrefix("WAL checkpoint", "WAL is not enabled, skipping checkpoint.");
            return;
        }

        try {
            LogManager.logWithPrefix("WAL checkpoint", "Attempting WAL checkpoint...");

            // Perform checkpoint with TRUNCATE mode
            // Returns busy, log, checkpointed block counts. Check busy=0 for success.
            try (Cursor cursor = db.rawQuery("PRAGMA wal_checkpoint(TRUNCATE);", null)) {
                // TRUNCATE also resets the WAL file to zero bytes after a complete checkpoint; the
                // three counts are only logged and no result changes the flow.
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
        // Uses the session's current company id.
        setMaintenanceCompletionDate(UserSession.getInstance().getCurrentCompanyId());
    }

    private static void setMaintenanceCompletionDate(int companyId) {
        // Stores epoch milliseconds under DB_MAINTENANCE_COMPLETION_DATE_<companyId>, for example
        // DB_MAINTENANCE_COMPLETION_DATE_12.
        Settings.putLong(String.format(Locale.US, "%s_%d", "DB_MAINTENANCE_COMPLETION_DATE", companyId), DateUtil.now().getTime());
    }

    public static Date getMaintenanceCompletionDate(int companyId) {
        long dbServiceCompletionDate = Settings.getLong(String.format(Locale.US, "%s_%d", "DB_MAINTENANCE_COMPLETION_DATE", companyId));
        // Zero means no completion was ever recorded: now is returned and stored, through the
        // overload that writes the session company's key, so a first schedule treats maintenance
        // as just done.
        if (dbServiceCompletionDate == 0L) {
            dbServiceCompletionDate = DateUtil.now().getTime();
            setMaintenanceCompletionDate();
        }

        return new Date(dbServiceCompletionDate);
    }

    /**
     * True when today's configured service time falls from midnight through 06:00 inclusive: a
     * stored 90 minutes gives 01:30 and true, 420 minutes gives 07:00 and false.
     */
    public static boolean isServiceAtNight() {
        Date now = getDbServiceTimeOfDate(DateUtil.now());
        Date dayBegin = DateUtil.beginningOfDay(now);
        Date dayEnd = DateUtil.addHoursToDate(dayBegin, 6); // 6am
        return now.getTime() >= dayBegin.getTime() && now.getTime() <= dayEnd.getTime();
    }

    private static void scheduleNextMaintenance() {
        // Any pending post is removed first, so repeated calls leave a single scheduled run, or
        // none when one of the checks below returns.
        sHandler.removeCallbacks(mClockTimerRunnable);
        int currentCompanyId = UserSession.getInstance().getCurrentCompanyId();

        // No session company means nothing is scheduled; the earlier post is already removed.
        if (currentCompanyId == 0) {
            LogManager.log("DB service doesn't need to be scheduled, session is closed.");
            return;
        }

        // Companies that allow switching locations get no scheduled run.
        if (DBCompany.isLocationSwitchAllowed()) {
            LogManager.log("DB service doesn't need to be scheduled, location switching is enabled.");
            return;
        }

        LogManager.log("Scheduling next DB service...");

        Date now = DateUtil.now();
        Date nextDbServiceDate = getDbServiceTimeOfDate(now);
        // Compares the planned time with the start of its day; only an exact midnight (stored
        // value 0) gets the random offset, for example 37 minutes gives 00:37.
        boolean isDbServiceScheduledForMidnight = nextDbServiceDate.getTime() == DateUtil.beginningOfDay(nextDbServiceDate).getTime();
        if (isDbServiceScheduledForMidnight) {
            int randomMinutes = Math.abs(new Random().nextInt() % DB_SERVICE_RANDOMIZATION_INTERVAL);
            Date randomizedTime = DateUtil.addMinutesToDate(nextDbServiceDate, randomMinutes);
            LogManager.log("DB service scheduled for midnight, so random minutes have been added: %s", DateUtil.dateDifference(randomizedTime, nextDbServiceDate, TimeUnit.MINUTES));
            nextDbServiceDate = randomizedTime;
        }


        Date lastDbServiceDate = getMaintenanceCompletionDate(currentCompanyId);
        // A run closer than one day to the last completion, or already past, moves a day ahead: at
        // 14:00 with the service set for 02:00, today's 02:00 is past, so the run is posted for
        // 02:00 tomorrow.
        if (DateUtil.dateDifference(nextDbServiceDate, lastDbServiceDate, TimeUnit.DAYS) < DAYS_MAINTENANCE_INTERVAL || nextDbServiceDate.before(now)) {
            LogManager.log("Either DB service happened recently (%s) or scheduled date is in the past (%s) so it's rescheduled for a later date", lastDbServiceDate, nextDbServiceDate);
            nextDbServiceDate = DateUtil.addDaysToDate(nextDbServiceDate, DAYS_MAINTENANCE_INTERVAL);
        }

        LogManager.log("DB service scheduled at: %s", LocalizationManager.formatDate(nextDbServiceDate, 17));

        // Delay from now in milliseconds; postDelayed counts uptime, so a device in deep sleep may
        // run later than the planned wall-clock time.
        long millisecondsDifference = nextDbServiceDate.getTime() - now.getTime();

        LogManager.log("DB service will start in: %s", DateUtils.getRelativeTimeSpanString(nextDbServiceDate.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_SHOW_TIME));

        sHandler.postDelayed(mClockTimerRunnable, millisecondsDifference);
    }

    public static Date getDbServiceTime() {
        // Anchored on the day of epoch 0, so only the time of day in the result carries meaning.
        return getDbServiceTimeOfDate(new Date(0));
    }

    private static Date getDbServiceTimeOfDate(Date date) {
        // Minutes after midnight, default 0 meaning midnight, added to the start of the given
        // date's day.
        long dbServiceTimeMinutesAfterMidnight = Settings.getLong("DB_SERVICE_TIME", 0L);
        return DateUtil.addMinutesToDate(DateUtil.beginningOfDay(date), (int) dbServiceTimeMinutesAfterMidnight);
    }

    public static void setDbServiceTime(Date newDbServiceTime) {
        // Stores only the minutes since that day's start: 02:30 stores 150. toMinutes drops
        // seconds, and the schedule is rebuilt at once.
        Date dayBegin = DateUtil.beginningOfDay(newDbServiceTime);

        long timespan = newDbServiceTime.getTime() - dayBegin.getTime();
        Settings.putLong("DB_SERVICE_TIME", TimeUnit.MILLISECONDS.toMinutes(timespan));

        scheduleNextMaintenance();
    }

    private static void cleanUpOrders(SQLiteDatabase db) {
        // The keep set: recent orders, unsynced orders within the on-hold rules, shipping orders
        // still in progress and orders with a positive balance, plus the open drawer's orders when
        // that clause applies. Every delete below removes what falls outside it.
        String saveCondition = String.format("select mobileId, id from DBOrder where (%s) or (%s) or (%s) or (%s)",
                getRecentOrdersClause(), getNonUploadedOrdersClause(), getFutureOrdersClause(), getOrdersWithBalanceClause());

        String openDrawerOrders = getOrdersWithOpenDrawerClause();
        if (openDrawerOrders != null) {
            saveCondition += String.format(" or (%s)", openDrawerOrders);
        }

        // Order items of kept orders, matched by order mobile id or server id; kitchen entries and
        // order-item waivers pointing elsewhere are removed.
        String orderItemsSaveCondition = String.format(
                "select mobileId from DBOrderItem where orderMobileId in (select mobileId from (%s)) or orderId in (select id from (%s))",
                saveCondition, saveCondition);
        execSQL(db, String.format("delete from DBSentToKitchen where itemMobileId not in (%s)", orderItemsSaveCondition));
        // Waivers are limited to those signed for order items, identified by that entity type's
        // id.
        execSQL(db, String.format("delete from DBSignWaiver where signedForEntityMId not in (%s) and signedForEntityType = %s", orderItemsSaveCondition,  FranposEntityType.OrderItems.id));

        // Child rows of orders outside the keep set go only when fully synced (isInserted 0 and
        // isUpdated 0), so pending local changes stay. SQL NOT IN yields NULL rather than true
        // when the list holds a NULL, so if any kept order lacks a server id the orderId half
        // never matches and the mobile id half decides.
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

        // Gift cards no order item references, by mobile id or by server id (serverId, falling
        // back to id), are deleted; this runs after the child deletes, so it sees only the order
        // items that remain.
        execSQL(db, "delete from DBGiftCard where mobileId in (" +
                "select DBGiftCard.mobileId from DBGiftCard " +
                "left join DBOrderItem on (" +
                "DBOrderItem.giftCardMobileId = DBGiftCard.mobileId " +
                "or DBOrderItem.giftCardId = coalesce(DBGiftCard.serverId, DBGiftCard.id)" +
                ") " +
                "where DBOrderItem.giftCardMobileId is null and DBOrderItem.giftCardId is null" +
                ")");
        // Orders outside the keep set are deleted whatever their sync flags; the same NOT IN rule
        // for NULL values applies to both halves.
        execSQL(db, "delete from DBOrder where mobileId not in (select mobileId from (" + saveCondition + ")) or id not in (select id from (" + saveCondition + "))");
    }

    public static String buildInClause(String columnName, int columnsCount) {
        // Example: buildInClause("id", 3) returns id IN (?, ?, ?), ready for three bound
        // arguments; a count of 0 gives id IN ().
        return buildSetClause("IN", columnName, columnsCount);
    }

    public static String buildNotInClause(String columnName, int columnsCount) {
        return buildSetClause("NOT IN", columnName, columnsCount);
    }

    private static String buildSetClause(String clause, String columnName, int columnsCount) {
        String questionMarks = TextUtils.join(", ", Collections.nCopies(columnsCount, "?"));
        return columnName + " " + clause + " (" + questionMarks + ")";
    }

    private static String getOrdersWithOpenDrawerClause() {
        // Returns null, adding nothing to the keep set, unless offline drawer closing applies and
        // a register is active; then that register's orders are kept.
        if (!DBCashRegister.shouldCloseOffline())
            return null;

        DBCashRegister activeCashRegister = DBCashRegister.getActiveCashRegister();
        if (activeCashRegister == null)
            return null;

        return String.format(Locale.US, "cashRegisterMobileId = %d", activeCashRegister.mobileId);
    }

    private static String getRecentOrdersClause() {
        // Keeps orders created after the expiry date configured for the Orders type.
        Date ordersExpireDate = MaintenanceSettings.getExpireDate(MaintenanceSettings.Type.Orders);
        return String.format(Locale.US, "createdOn > %d", ordersExpireDate.getTime());
    }

    private static String getNonUploadedOrdersClause() {
        Date expireDate = MaintenanceSettings.getExpireDate(MaintenanceSettings.Type.OnHoldOrders);
        Date hardExpireDate = MaintenanceSettings.getExpireDate(MaintenanceSettings.Type.OnHoldOrders, true);
        // Keeps orders never uploaded (no server id, flagged inserted): all of them when not on
        // hold; on-hold ones only if created after the on-hold expiry and not held by an undeleted
        // lock created before the hard expiry.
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

        // Keeps orders with a shipping option other than None whose shipping status is above
        // ShippingNotRequired and is none of Shipped, Delivered, Canceled or Undeliverable.
        String futureOrders =
                "shippingOptionId > %d AND " +
                "shippingStatusId > %d AND " +
                "shippingStatusId <> %d AND " +
                "shippingStatusId <> %d AND " +
                "shippingStatusId <> %d AND " +
                "shippingStatusId <> %d";

        String recentFutureOrders = String.format(Locale.US, futureOrders, noneTypeId, shippingNotRequiredStatusId, shippedStatusId, deliveredStatusId, canceledStatusId, undeliverableStatusId);
        int branchId = UserSession.getInstance().getCurrentCompanyId();
        // With a session company, shipping orders of other companies are left out, while those
        // with no companyId still qualify.
        if (branchId > 0)
            recentFutureOrders += String.format(Locale.US, " AND (companyId is null OR companyId = %d)", branchId);

        return recentFutureOrders;
    }

    private static void cleanUpBookings(SQLiteDatabase db) {
        Date serviceEndDate = MaintenanceSettings.getExpireDate(MaintenanceSettings.Type.PastAppointments);

        // Headers and add-ons of bookings that ended before the expiry are deleted first, because
        // their subqueries read the DBBooking rows removed next.
        execSQL(db, String.format(Locale.US,
                "delete from %s where (id in (select headerId from DBBooking where endDate < %d)) or (mobileId in (select headerMId from DBBooking where endDate < %d))",
                "DBBookingHeader",
                serviceEndDate.getTime(), serviceEndDate.getTime()));
        execSQL(db, String.format(Locale.US,
                "delete from %s where (bookingId in (select id from DBBooking where endDate < %d)) or (bookingMobileId in (select mobileId from DBBooking where endDate < %d))",
                "DBBookingAddon",
                serviceEndDate.getTime(), serviceEndDate.getTime()));


        // Synced bookings (server id present) go if they ended before the appointment expiry or
        // started more than 30 days ago; local-only bookings stay.
        Date fakeBookingsEndDate = DateUtil.addDaysToDate(DateUtil.now(), -30);
        String appointmentsSuspectedToBeFake = "id is not null and (endDate < %d or startDate < %d)";
        execSQL(db, String.format(Locale.US, "delete from %s where " + appointmentsSuspectedToBeFake,
                "DBBooking",
                serviceEndDate.getTime(),
                fakeBookingsEndDate.getTime()));
    }

    private static void cleanUpTimeClocks(SQLiteDatabase db) {
        // Synced time clocks whose timeOut is more than 7 days past are deleted; open entries with
        // NULL timeOut never match.
        Date fakeTimeClocksEndDate = DateUtil.addDaysToDate(DateUtil.now(), -7);
        String timeClocksSuspectedToBeFake = "id is not null and timeOut < %d";
        execSQL(db, String.format(Locale.US, "delete from %s where " + timeClocksSuspectedToBeFake,
                "DBTimeClock",
                fakeTimeClocksEndDate.getTime()));
    }

    private static void cleanUpSchedules(SQLiteDatabase db) {
        // Schedules starting more than 30 days ago are deleted whatever their sync state.
        Date fakeEmployeeShiftsEndDate = DateUtil.addDaysToDate(DateUtil.now(), -30);
        String employeeShiftsSuspectedToBeFake = "start < %d";
        execSQL(db, String.format(Locale.US, "delete from %s where " + employeeShiftsSuspectedToBeFake,
                "DBEmployeeSchedule",
                fakeEmployeeShiftsEndDate.getTime()));
    }

    private static void cleanUpCheckIns(SQLiteDatabase db) {
        // Synced check-ins checked out more than 2 days ago are deleted; those never checked out
        // have NULL and stay.
        Date fakeCheckInsEndDate = DateUtil.addDaysToDate(DateUtil.now(), -2);
        String checkInsSuspectedToBeFake = "id is not null and checkedOutDateTime < %d";
        execSQL(db, String.format(Locale.US, "delete from %s where " + checkInsSuspectedToBeFake,
                "DBWalkInCustomer",
                fakeCheckInsEndDate.getTime()));
    }

    private static void cleanUpCashDrawers(SQLiteDatabase db) {
        // Synced registers closed more than DAYS_TO_KEEP_CASH_DRAWERS days ago are deleted; open
        // ones have NULL closeDateTime and stay.
        Date fakeCashDrawersEndDate = DateUtil.addDaysToDate(DateUtil.now(), -DAYS_TO_KEEP_CASH_DRAWERS);
        String cashDrawersSuspectedToBeFake = "id is not null and closeDateTime < %d";
        execSQL(db, String.format(Locale.US, "delete from %s where " + cashDrawersSuspectedToBeFake,
                "DBCashRegister",
                fakeCashDrawersEndDate.getTime()));
    }

    private static void cleanUpEntityLocks(SQLiteDatabase db) {
        // Locks marked deleted for more than a day go, as do locks whose entityMid matches no
        // DBOrder mobileId; running after cleanUpOrders, this also drops locks of orders just
        // removed.
        Date expireDate = DateUtil.addDaysToDate(DateUtil.now(), -1);
        String entityLocksExpired = "(isDeleted = 1 and creationDate < %d) or entityMid not in (select mobileId from DBOrder)";
        execSQL(db, String.format(Locale.US, "delete from %s where " + entityLocksExpired, "DBEntityLock", expireDate.getTime()));
    }

    private static void cleanUpDevOps(SQLiteDatabase db) {
        // Device operations with no pending local change that are deleted or completed.
        String devOpsCond = "isInserted = 0 and isUpdated = 0 and (isDeleted = 1 or isCompleted = 1)";
        execSQL(db, String.format(Locale.US, "delete from %s where " + devOpsCond, "DBDeviceOperation"));
    }

    private static void cleanUpMembershipActivations(SQLiteDatabase db) {
        // Every membership activation without a pending local change is removed.
        String membershipCond = "isInserted = 0 and isUpdated = 0";
        execSQL(db, String.format(Locale.US, "delete from %s where " + membershipCond, "DBMembershipActivation"));
    }

    private static void cleanUpSaleDiscounts(SQLiteDatabase db) {
        // Reads the discount mobile ids of applied-to rows with no server id; local discounts with
        // those mobile ids are deleted, then every applied-to row with no server id.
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
        // Goals dated before the start of today are deleted.
        String employeeGoalsCond = String.format(Locale.US, "date < %s", DateUtil.beginningOfDay().getTime());
        execSQL(db, String.format(Locale.US, "delete from %s where " + employeeGoalsCond, "DBEmployeeGoal"));
    }

    private static void cleanUpMessages(SQLiteDatabase db) {
        Date messagesExpireDate = MaintenanceSettings.getExpireDate(MaintenanceSettings.Type.Messages);
        // Media first, since its subquery reads the message rows deleted next; then messages with
        // a messageId created before the expiry.
        execSQL(db, String.format(Locale.US,
                "delete from %s where messageId in (select messageId from DBConversationMessage where createdTime < %d)",
                "DBConversationMessageMedia",
                messagesExpireDate.getTime()));
        execSQL(db, String.format(Locale.US, "delete from %s where messageId is not null and createdTime < %d", "DBConversationMessage", messagesExpireDate.getTime()));
    }

    private static void deleteRecordsExceptLast(int recordsToSave, Class modelClass, SQLiteDatabase database) {
        // Keeps the recordsToSave rows with the highest _id: with 5 the newest five remain. With 0
        // the subquery's LIMIT 0, 0 returns nothing and every row is deleted.
        execSQL(database, String.format(Locale.US,
                "delete from %s where _id not in (select _id from %s order by _id desc limit 0, %d)",
                modelClass.getSimpleName(),
                modelClass.getSimpleName(),
                recordsToSave));
    }

    private static void performDbStructureCorrections(SQLiteDatabase db, int oldVersion) throws SQLException {
        // Order is fixed: view replacement, walk-in merge, category re-save, case-insensitive
        // indices, price correction, then indexes. Each gated step compares the pre-migration
        // version; the view check and createIndexes run on every connection.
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
        // An existing DBBookingInfo table is dropped so the name can be taken by a view.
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

        // The view is rebuilt when it exists but the file came from before version 384, and
        // created when missing.
        if (viewExists && oldVersion < 384) {
            db.execSQL("DROP VIEW DBBookingInfo");
            viewExists = false;
        }

        // The view merges split bookings: non-deleted DBBooking rows sharing every grouped column
        // become one row with the smallest _id, id, mobileId and startDate and the largest
        // endDate, so parts 10:00 to 11:00 and 11:00 to 12:00 show as 10:00 to 12:00, newest start
        // first.
        if (!viewExists)
            db.execSQL(bookingViewQuery);
    }

    public static void migrateSharedPreferencesSettings(int companyId) {
        LogManager.logWithPrefix("Settings Migration", "Starting settings migration to company-specific format for CID: %s", companyId);

        // Company 0 or below has no company-specific keys, so nothing is copied.
        if (companyId <= 0) {
            LogManager.log("Skipping settings migration DB for (CID <= 0)");
            return;
        }

        try {
            SharedPreferences sp = Settings.getSharedPreferences();
            SharedPreferences.Editor editor = sp.edit();
            Map<String, ?> allEntries = sp.getAll();

            // Example: company 12 copies SOME_KEY to 12_SOME_KEY. Keys already in company format
            // or marked global are skipped, as are keys whose prefixed copy exists, so repeating
            // the step overwrites nothing; original keys are kept.
            String companyPrefix = companyId + "_";

            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                String originalKey = entry.getKey();

                // Skip this item if it already uses the company-specific format or uses the global key.
                if (Settings.isCompanyKeyFormat(originalKey) || Settings.shouldUseGlobalKey(originalKey)) {
                    continue;
                }

                String companySpecificKey = companyPrefix + originalKey;

                // If already migrated, skip
                if (sp.contains(companySpecificKey)) continue;

                // Values are copied by their stored type; a value of any other type is not copied.
                Object value = entry.getValue();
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
                    editor.putStringSet(companySpecificKey, (Set<String>) value);
                }
            }
            // apply() writes to disk asynchronously, while the copies are visible in memory at
            // once.
            editor.apply();
        } catch (Exception ex) {
            LogManager.log("Settings Migration exception", "Failed to migrate settings to company-specific format for CID: %s, exception: %s, message: %s", companyId, ex, ex.getMessage());
        }
    }

    /**
     * Runs on every connection, and IF NOT EXISTS makes repeats cheap. Each group has its own try,
     * so a missing table or column only stops the rest of that group.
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

            // %1$s repeats the table name: DBPayment gives index_DBPayment_isInserted ON DBPayment
            // (isInserted) WHERE isInserted = 1, a partial index holding only rows flagged for
            // upload, plus an orderMobileId index.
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
        // Only files from before version 179 are rewritten.
        if (oldVersion >= 179) {
            return;
        }

        final List<DBWalkInCustomer> recordsToInsert = new ArrayList<>();

        try {
            // Only today's non-deleted check-ins are read; older rows are not collected and
            // disappear with the final delete.
            final long todayTime = DateUtil.beginningOfDay(DateUtil.now()).getTime();
            final List<DBWalkInCustomer> allCheckIns = new Select().from(DBWalkInCustomer.class)
                    .where("checkInDate >= ?", todayTime)
                    .and("isDeleted = 0")
                    .execute();
            // store in separate groups
            final Map<String, List<DBWalkInCustomer>> checkInGroups = new HashMap<>();
            // Rows without a groupId get a random one, so each forms its own group; the others are
            // grouped by groupId.
            for (DBWalkInCustomer checkIn : allCheckIns) {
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
                // firstRecord is a new object that receives the group's first row and is added to
                // recordsToInsert; its services ids are set after the group loop and before the
                // final save, so it carries the serviceId of every row in the group.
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
                        // For a group of several rows, fields come from the row with the latest
                        // checkInDate found by the max() query; a lone row is used as is.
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
                        recordToSave = firstRecord;
                    } else if (currentRecord.serverId != null) {
                        // all following records of the group that have a serverId are marked as deleted
                        recordToSave = new DBWalkInCustomer();
                        recordToSave.markAsDeleted();
                    }

                    // copy properties
                    if (recordToSave != null) {
                        // Copies the listed fields onto the record to be saved.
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
                            // A check-in dated before today is marked deleted; checkout and
                            // service-start dates before today are cleared.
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
                            // Zero ids are treated as missing and stored as NULL.
                            recordToSave.orderMId = null;
                        }
                        if (recordToSave.employeeId != null && recordToSave.employeeId == 0) {
                            recordToSave.employeeId = null;
                        }

                        // fix status
                        if (recordToSave.orderMId != null) {
                            // Status rules: a linked order gives Done, or OnHold with no checkout
                            // when the order is on hold and not finalized, and the link is dropped
                            // when the order is gone; otherwise checked out gives Done, in service
                            // gives InService, and the rest CheckedIn.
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

                        // Modified state is cleared, then the record is flagged updated when it
                        // has a server id and inserted otherwise.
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
            // In finally, so even after an error the table is emptied and whatever was collected
            // is saved; an exception partway leaves only the records built before it.
            db.execSQL("DELETE FROM DBWalkInCustomer");
            LogManager.log("Migrated %s walk-in customers", recordsToInsert.size());
            for (DBWalkInCustomer recordToSave : recordsToInsert) {
                recordToSave.saveWithoutRelations();
            }
        }
    }

    public static boolean isValidCursor(Cursor cursor) {
        // Valid means non-null, not closed, and ActiveAndroid's database still open.
        return cursor != null && !cursor.isClosed() && ActiveAndroid.getDatabase().isOpen();
    }

    public static boolean isCursorInvalidOrEmpty(Cursor cursor) {
        // True for an invalid cursor or one with zero rows.
        return !isValidCursor(cursor) || cursor.getCount() == 0;
    }

    private static void recreateProductCategoryPaths(SQLiteDatabase db, final int oldVersion) {
        // Only files from before version 192.
        if (oldVersion >= 192) {
            return;
        }

        // Runs on an AsyncTask, so connectToCompanyDB returns before the re-save finishes.
        new AsyncTask<Object, Integer, Exception>() {
            @Override
            protected Exception doInBackground(Object... params) {
                try {
                    // Each active, non-deleted category is loaded by id and saved again through
                    // saveWithoutRelations inside one transaction, so whatever the model's save
                    // derives is written afresh.
                    Cursor cursor = db.rawQuery("SELECT id FROM DBCategory WHERE isActive = 1 AND isDeleted = 0", null);
                    int idColumnIndex = cursor.getColumnIndex("id");

                    ActiveAndroid.beginTransaction();
                    try {
                        while (cursor.moveToNext()) {
                            DBCategory category = SyncableEntity.findById(DBCategory.class, cursor.getInt(idColumnIndex));
                            if (category != null) {
                                category.saveWithoutRelations();
                            }
                        }
                        // Marked successful only when every save finished; an exception ends the
                        // transaction without the mark.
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
        // Runs for versions up to and including 194.
        if (oldVersion > 194) {
            return;
        }

        try {
            // Drops come first because the creates below lack IF NOT EXISTS and would fail on an
            // existing index.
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

        try {
            // NOCASE indexes let comparisons made under NOCASE collation use them; one failure
            // skips the creates after it in this block.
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
        // Every preference key containing DB_FILE_COUNTER is taken as a counter key:
        // DB_FILE_COUNTER_12 yields company 12 and its counter is raised, so each such company
        // gets a new file on its next connection.
        final SharedPreferences sp = Settings.getSharedPreferences();
        for (Map.Entry<String, ?> item : sp.getAll().entrySet()) {
            String key = item.getKey();
            if (!TextUtils.isEmpty(key) && key.contains("DB_FILE_COUNTER")){
                int companyId = Integer.parseInt(key.replaceAll("DB_FILE_COUNTER_", ""));
                createNewDbOnNextDbInitForCompanyId(companyId);
            }
        }
    }

    private static void restoreBrokenPrices(SQLiteDatabase db, final int oldVersion) {
        // Only files from before version 599.
        if (oldVersion >= 599) {
            return;
        }

        final String tag = String.format("restore_broken_prices_%s", oldVersion);
        // Recomputes each unit price as round((total + discount) / quantity, 2) and selects
        // non-deleted items with both order ids whose stored price differs: total 18, discount 2
        // and quantity 4 give 5.00, so a stored 4.50 is selected. SQLite accepts the alias
        // true_price in WHERE, and quantity 0 yields NULL, which never compares unequal, so those
        // rows are skipped.
        String brokenItemsQuery = "select orderMobileId, orderId, mobileId, price, round((total + discount) / quantity, 2) true_price from DBOrderItem " +
                "where true_price <> price and orderMobileId is not null and orderId is not null and isDeleted = 0";

        try (Cursor cursor = ActiveAndroid.rawQuery(brokenItemsQuery, null)) {
            // No affected items: logs, records an analytics event and returns before the order and
            // update steps.
            if (cursor.getCount() == 0) {
                LogManager.logWithPrefix(tag, "No affected order items found.");
                DeviceManager.recordAnalyticsEvent(tag, "No affected order items found.");
                return;
            }

            // Each affected item is logged and sent as its own analytics event.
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

        // Orders of the affected items, matched by mobile id and not deleted.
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

                // Each affected order and its children are flagged as inserted through
                // Diagnostics.
                Diagnostics.markOrderWithChildrenAsInserted(mobileId);
            }

        } catch (Exception ex) {
            LogManager.logWithPrefix(tag, ex);
        }

        // The CTE reuses the same selection; each affected item's price is set to its recomputed
        // value, matched by mobileId. Errors here are not caught in this method and reach
        // connectToCompanyDB as a failure.
        query = String.format("with AffectedItems as (%s) update DBOrderItem set price = " +
                "(select true_price from AffectedItems ai where DBOrderItem.mobileId = ai.mobileId) where mobileId in (select mobileId from AffectedItems ai where DBOrderItem.mobileId = ai.mobileId)", brokenItemsQuery);

        LogManager.logWithPrefix(tag, "Updating order item prices: %s", query);
        ActiveAndroid.execSQL(query);
    }

    private static String getOrdersWithBalanceClause() {
        // Orders with a positive balance belong to the keep set.
        return "balance > 0";
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface ColumnType {
    }
}
