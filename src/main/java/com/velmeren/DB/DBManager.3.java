package com.velmeren.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.google.common.io.Files;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.FileHelper;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DBManager extends ActivityManagerBase {

    /**
     * Null means no database is connected.
     */
    private static Integer sConnectedCompanyId = null;

    // Matches iConnect_<companyId>_v<version>.db entries; capture group 1 is the DB version number
    private static final Pattern DB_ENTRY_PATTERN = Pattern.compile("iConnect_\\d+_v(\\d+)\\.db$");

    private static void migrateAdyenDeviceType(DBCompany company) {
        // A null company is treated like a non-Adyen one and is left unchanged.
        if (company == null || company.getCreditCardProvider() != DBCompany.MerchantType.AdyenTerminal) {
            return; // do nothing for non-Adyen companies
        }

        String currentDeviceType = Settings.getString("ADYEN_DEVICE_TYPE_KEY", "");
        AdyenManager.DeviceType newDeviceType = AdyenManager.DeviceType.VERIFONE_P630;

        // Only "MOBILE_DEVICE" maps to NYC1. Any other stored value, including the empty default,
        // becomes P630, and the setting is always overwritten.
        if (currentDeviceType.equals("MOBILE_DEVICE")) {
            newDeviceType = AdyenManager.DeviceType.ADYEN_NYC1;
        }

        Settings.putString("ADYEN_DEVICE_TYPE_KEY", newDeviceType.name());
    }

    private static void migrateColumnValue(SQLiteDatabase db, String table, String columnName, String oldValue, String newValue, String whereClauseLeftSide) {
        String updateQuery = null;
        try {
            String sql = "REPLACE(%s, '%s', '%s') WHERE %s LIKE " + whereClauseLeftSide;
            // The fifth argument fills a %s only if whereClauseLeftSide contains one.
            // String.format ignores extra arguments.
            sql = String.format(sql, columnName, oldValue, newValue, columnName, oldValue);
            updateQuery = "UPDATE %s SET %s = %s";
            updateQuery = String.format(updateQuery, table, columnName, sql);
            db.execSQL(updateQuery);
        } catch (Exception e) {
            // Failures are logged and swallowed, so the caller continues.
            LogManager.log(e, String.format("Failed to migrate %s values of %s to DB version 288! Update query: [%s]", columnName, table, updateQuery));
        }
    }

    private static boolean columnExistsInDB(SQLiteDatabase db, Class<? extends Model> table, String columnName) {
        // Tables are looked up by the model class's simple name.
        Cursor cursor = db.rawQuery(String.format("PRAGMA table_info('%s')", table.getSimpleName()), null);

        int nameIdx = cursor.getColumnIndex("name");
        while (cursor.moveToNext()) {
            // The match is exact and case-sensitive.
            if (cursor.getString(nameIdx).equals(columnName)) {
                cursor.close();
                return true;
            }
        }

        cursor.close();
        return false;
    }

    private static void addColumnToDBIfNotExist(SQLiteDatabase db, Class<? extends Model> table, String columnName, String type) {
        // This check makes the add repeatable, since ALTER TABLE ADD COLUMN fails on an existing
        // column.
        if (columnExistsInDB(db, table, columnName)) {
            return;
        }

        String query = String.format("ALTER TABLE '%s' ADD COLUMN '%s' %s", table.getSimpleName(), columnName, type);
        db.execSQL(query);
    }

    private static void removeAllFromTable(SQLiteDatabase db, Class<? extends Model> table) {
        try {
            // Errors are logged and swallowed.
            db.execSQL(String.format("DELETE FROM %s", table.getSimpleName()));
        } catch (Exception e) {
            LogManager.log(e);
        }
    }

    private static void backupCompanyDB(int companyId) {
        // Company ID 0 is never backed up.
        if (companyId == 0) {
            return;
        }

        LogManager.log("Backing up DB for CID: %d...", companyId);

        String dbFileName = getDatabaseNameForCompanyId(companyId);
        File dbFile = getApplicationContext().getDatabasePath(dbFileName);
        String backupPath = getBackupDBPathForCompany(companyId);
        File backupFile = new File(backupPath);

        // The copy result is ignored. A failure is only logged.
        copyFile(dbFile, backupFile);
    }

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
        // Locale.US keeps the digits in the file name as ASCII regardless of the device locale.
        return String.format(Locale.US, "iConnect_%d_v%d.db", companyId, getDbFileCounterForCompanyId(companyId));
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    ///  DATABASE CONNECTION AND VERSION MANAGEMENT
    //////////////////////////////////////////////////////////////////////////////////////////

    private static void disconnectFromDB() {
        if (Cache.isInitialized()) {
            ActiveAndroid.dispose();
        }
        // Cleared even when no cache was initialized, so the state always reads as disconnected
        // afterwards.
        sConnectedCompanyId = null;
    }

    public static void createNewDbOnNextDbInitForCompanyId(int companyId) {
        LogManager.log("+++++++++++ DATABASE RESET for CID %d requested! +++++++++++", companyId);
        DeviceManager.recordAnalyticsEvent("db_reset");

        int currentDBFileCounter = getDbFileCounterForCompanyId(companyId);
        // The next init opens a file name with the higher counter, which gives a fresh database.
        // The old file stays on disk.
        setDbFileCounterForCompanyId(companyId, currentDBFileCounter + 1);
    }

    public static void replaceCurrentDatabase(Context context, int companyId, Uri uri) throws IOException {
        if (Settings.isProduction()) {
            throw new IOException("Database import should not be called in the production environment!");
        }

        LogManager.log("+++++++++++ DATABASE IMPORT for CID %d started +++++++++++", companyId);

        File zipFile = new File(context.getCacheDir(), "import_db_temp.zip");
        File tempDBFile = new File(context.getCacheDir(), "import_db_temp.db");

        try {
            // Copy from uri to zip file in cache directory
            FileHelper.copyUriToFile(context, uri, zipFile);

            // Use the matching .db entry with the highest DB version number
            String bestDbEntryName = findBestDbEntryInZip(zipFile);
            if (bestDbEntryName == null || TextUtils.isEmpty(bestDbEntryName)) {
                throw new IOException(LocalizationManager.getString(R.string.import_database_no_db_found));
            }

            LogManager.log("DB Import: Selected entry from ZIP: %s", bestDbEntryName);

            FileHelper.extractZipEntry(zipFile, bestDbEntryName, tempDBFile);

            // Validation runs before the file counter changes, so a rejected file leaves the
            // current database name untouched.
            int importedDBVersion = validateImportedDatabase(tempDBFile, companyId);

            int currentDBFileCounter = getDbFileCounterForCompanyId(companyId);
            int newDBFileCounter = currentDBFileCounter + 1;

            // Store the new database file with versioned filename
            setDbFileCounterForCompanyId(companyId, newDBFileCounter);
            String newDBFileName = getDatabaseNameForCompanyId(companyId);
            File destinationFile = context.getDatabasePath(newDBFileName);

            FileHelper.copyFileTo(tempDBFile, destinationFile);

            // Update version tracking for the new file
            setCompanyDBCurrentVersion(companyId, importedDBVersion);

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
        String bestEntry = null;
        // Starting at -1 lets a _v0 entry still be selected.
        int bestVersion = -1;

        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;

            while ((entry = zis.getNextEntry()) != null) {
                String entryName = entry.getName();
                Matcher matcher = DB_ENTRY_PATTERN.matcher(entryName);
                // find() with only a trailing anchor also accepts entries inside folders of the
                // archive and does not compare the company ID in the name. The company is checked
                // later against the DBCompany table.
                if (matcher.find()) {
                    String versionStr = matcher.group(1);
                    if (versionStr != null) {
                        // A version with more digits than an int can hold throws
                        // NumberFormatException, which is not an IOException.
                        int version = Integer.parseInt(versionStr);
                        // Strict comparison means that among entries with equal versions, the
                        // first one read is kept.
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

                if (cursor == null || cursor.getCount() <= 0) {
                    throw new IOException("Invalid database file: missing DBCompany table");
                }
            }

            // Check that company ID matches
            try (Cursor cursor = db.rawQuery("SELECT id FROM DBCompany", null)) {
                // An empty DBCompany table is reported as a mismatch with "none" as the found ID.
                if (cursor == null || !cursor.moveToFirst()) {
                    throw new IOException(LocalizationManager.getString(
                            R.string.import_database_company_mismatch,
                            companyId, "none"));
                }

                // Only the first DBCompany row is compared.
                int dbCompanyId = cursor.getInt(0);
                if (dbCompanyId != companyId) {
                    throw new IOException(LocalizationManager.getString(
                            R.string.import_database_company_mismatch,
                            companyId, String.valueOf(dbCompanyId)));
                }
            }

            // Get DB version and validate not newer than destination
            int importDBVersion = db.getVersion();
            int destinationDBVersion = getDBDestinationVersion();
            // An equal or older version is accepted. Only a newer one is rejected.
            if (importDBVersion > destinationDBVersion) {
                throw new IOException(LocalizationManager.getString(
                        R.string.import_database_version_too_new,
                        importDBVersion, destinationDBVersion));
            }

            return importDBVersion;
        } catch (SQLiteException e) {
            // Only SQLite errors are wrapped. IOExceptions thrown by the checks above pass through
            // unchanged.
            throw new IOException("Invalid or corrupted database file: " + e.getMessage(), e);
        }
    }

    public static void runInTransaction(Runnable runnable) {
        ActiveAndroid.beginTransaction();
        try {
            runnable.run();
            // This is skipped if run() throws, so endTransaction then rolls the work back.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
