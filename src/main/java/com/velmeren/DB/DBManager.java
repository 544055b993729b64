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

public class DBManager extends ActivityManagerBase {

    public static final String COMPANY_DB_VERSION = "COMPANY_DB_VERSION";

    public static final String DB_FILE_COUNTER = "DB_FILE_COUNTER";

    public static final int DAYS_MAINTENANCE_INTERVAL = 1;
    public static final int DB_SERVICE_RANDOMIZATION_INTERVAL = 60;

    public static final String DB_SERVICE_REQUIRED = "DB_SERVICE_REQUIRED";

    public static final String DB_SERVICE_REQUIRED_ON_DEMAND_KEY = "DB_SERVICE_REQUIRED_ON_DEMAND_KEY";

    // Broadcast when local database migration failed
    public static final String MIGRATION_FAILED_ERROR = "MIGRATION_FAILED_ERROR";

    public static final String FAILED_DB_PATH_KEY = "FAILED_DB_PATH_KEY";

    private static final String EXTRA_CLEANUP = "EXTRA_CLEANUP";

    private static final String COLUMN_INTEGER = "INTEGER";
    private static final String COLUMN_REAL = "REAL";
    private static final String COLUMN_BIGINT = "BIGINT";
    private static final String COLUMN_TEXT = "TEXT";

    private static Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Group 1 captures the version, e.g. "iConnect_12_v3.db" gives "3".
     */
    private static final Pattern DB_ENTRY_PATTERN = Pattern.compile("iConnect_\\d+_v(\\d+)\\.db$");

    public static final int DAYS_TO_KEEP_CASH_DRAWERS = 7;
    private static final SimpleDateFormat EXTRA_CLEANUP_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private static String sCurrentDbFileName;

    private static Integer sConnectedCompanyId;

    public static class MigrationFailedException extends SQLException {
    }

    public static String getFileCounterKey(int companyId) {
        return String.format(Locale.US, "%s_%d", DB_FILE_COUNTER, companyId);
    }

    public static int getDbFileCounterForCompanyId(int companyId) {
        // A company with no stored counter uses 32.
        return Settings.getInt(getFileCounterKey(companyId), 32);
    }

    public static void setDbFileCounterForCompanyId(int companyId, int counter) {
        Settings.putInt(getFileCounterKey(companyId), counter);
    }

    private static String getDbVersionKey(int companyId) {
        int requestCounter = getDbFileCounterForCompanyId(companyId);
        // The file counter is part of the key, so each counter value tracks its own version.
        // Company 5 with counter 32 gives "COMPANY_DB_VERSION_5_32".
        return String.format(Locale.US, "%s_%d_%d", COMPANY_DB_VERSION, companyId, requestCounter);
    }

    public static String getCurrentDbFileName() {
        return sCurrentDbFileName;
    }

    public static String getCurrentDbPath() {
        return ActiveAndroid.getDatabase().getPath();
    }

    private static int getCompanyDBCurrentVersion(int companyId) {
        // A version that was never recorded reads as 0, so any destination version above 0 means a
        // migration.
        return Settings.getInt(getDbVersionKey(companyId), 0);
    }

    private static void setCompanyDBCurrentVersion(int companyId, int newDBVersion) {
        Settings.putInt(getDbVersionKey(companyId), newDBVersion);
    }

    private static String getBackupDBPathForCompany(int companyId) {
        String dbName = getDatabaseNameForCompanyId(companyId);
        return getApplicationContext().getDatabasePath(dbName).getAbsolutePath() + "_backup";
    }

    private static int getDBDestinationVersion() {
        // The target schema version comes from the app meta-data entry "AA_DB_VERSION".
        return (Integer) ReflectionUtils.getMetaData(getApplicationContext(), "AA_DB_VERSION");
    }

    public static boolean shouldSwitchCompanyDB(int companyId) {
        // Also true after a disconnect, when the ActiveAndroid cache is no longer initialized.
        return sConnectedCompanyId == null || sConnectedCompanyId.intValue() != companyId || !Cache.isInitialized();
    }

    public static void connectToCompanyDB(int companyId) throws MigrationFailedException {
        if (!shouldSwitchCompanyDB(companyId)) {
            LogManager.log("Already connected to DB for CID: %d...", companyId);
            return;
        }

        LogManager.log("Connecting to DB for CID: %d...", companyId);
        disconnectFromDB();

        sConnectedCompanyId = companyId;

        sCurrentDbFileName = getDatabaseNameForCompanyId(companyId);

        // Read before initialize: the stored version is keyed by the file counter, so a new
        // counter value reads as 0 and triggers migration.
        final int currentDbVer = DBManager.getCompanyDBCurrentVersion(companyId);
        final int destinationDbVer = DBManager.getDBDestinationVersion();
        final boolean shouldMigrate = currentDbVer < destinationDbVer;
        if (shouldMigrate) {
            // The backup must be taken before ActiveAndroid opens the file, so it holds the
            // pre-migration copy that a failure broadcast points to.
            backupCompanyDB(companyId);
        }

        ActiveAndroid.initialize(configurationFromContextWithDBName(getApplicationContext(), sCurrentDbFileName), false);


        SQLiteDatabase db = ActiveAndroid.getDatabase(); // Get the DB instance that ActiveAndroid created

        // Enable WAL mode right after getting the DB instance
        if (db != null && db.isOpen()) {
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
                // The new version is recorded only after every migration step succeeds; on failure
                // the old version stays, so the next connect migrates again.
                performMigrations(db, currentDbVer, destinationDbVer, companyId);
                DBManager.setCompanyDBCurrentVersion(companyId, destinationDbVer);
            } catch (SQLException e) {
                onMigrationFailed(companyId, e);
            }
        }

        try {
            // Runs on every connect, not only after migration, and gets the version from before
            // this migration.
            performDbStructureCorrections(db, currentDbVer);
        } catch (SQLException e) {
            onMigrationFailed(companyId, e);
        }

        cleanUpCheckIns();
        cleanUpUnsyncedNewProducts();
        scheduleNextMaintenance();
    }

    /**
     * Check-ins whose order no longer exists locally lose the link and are marked Done.
     */
    private static void cleanUpCheckIns() {
        new Update(DBWalkInCustomer.class)
                .set("orderMId = NULL, status = ?", DBWalkInCustomer.CheckInStatus.Done.getStatusId())
                .where("orderMId NOT NULL AND NOT EXISTS (SELECT * FROM DBOrder O WHERE O.mobileId = orderMId)")
                .execute();
    }

    private static void cleanUpUnsyncedNewProducts() {
        // The count is taken first only to skip the delete when there is nothing to remove and to
        // log how many rows go.
        final int numUnsyncedProducts = new Select().from(DBProductService.class).where("id IS NULL AND isInserted = 1").count();
        if (numUnsyncedProducts == 0) {
            return;
        }
        new Delete().from(DBProductService.class).where("id IS NULL AND isInserted = 1").execute();

        LogManager.log("Removed %d new products that were never synced with the server", numUnsyncedProducts);
    }

    private static final Runnable mClockTimerRunnable = new Runnable()
    {
        @Override
        public void run() {
            LogManager.log("DB service requesting...");
            // Sticky, so a receiver registered after this fires still gets the request.
            BroadcastManager.sendStickyBroadcast(new Intent(DB_SERVICE_REQUIRED));
        }
    };

    private static void onMigrationFailed(int companyId, SQLException e) {
        LogManager.log("+++++++++++ DATABASE MIGRATION FAILED! +++++++++++: %s", e.getMessage());
        DeviceManager.recordAnalyticsEvent("db_migration_failed");
        if (companyId == 0) {
            return;
        }
        // A zero company id only logs here and returns, so the connect goes on with the database
        // as it is.
        if (e.getCause() != null) {
            LogManager.log(e.getCause().getStackTrace());
        }
        // Disconnects before throwing so the caller is never left holding a half-migrated
        // database.
        DBManager.disconnectFromDB();
        String companyDbPath = DBManager.getBackupDBPathForCompany(companyId);
        Intent intent = new Intent(DBManager.MIGRATION_FAILED_ERROR);
        intent.putExtra(DBManager.FAILED_DB_PATH_KEY, companyDbPath);
        BroadcastManager.sendBroadcast(intent);
        throw new DBManager.MigrationFailedException();
    }
}
