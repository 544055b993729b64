/*
 * Gathers diagnostic files (recent database files and log files) from the device, zips them into
 * the cache directory and uploads the archive through a file-upload critical operation, reporting
 * progress and outcome to a listener and as local broadcasts. Device operations go through
 * executeDeviceOperationOnce, which keeps a static list of operation types in progress and refuses
 * a second request of the same type until the listener reports completion or error.
 * performDiagnosticsOnDemand chains pending operations in a fixed order: SendDatabase, then
 * SendLogs, then LogOut handling, then an upload of the device operation records that may end in a
 * forced-logout broadcast. Other helpers prune and compress old logs, delete old database files,
 * dump this process's logcat lines to a file and flag orders and their child records as inserted
 * through raw SQL.
 */
package com.velmeren.Helpers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBDeviceInfo;
import com.velmeren.DB.Models.DBDeviceOperation;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.R;
import com.velmeren.UI.CriticalOperation.CriticalOperationDialog.CriticalOperation;
import com.velmeren.UI.RootPage.Info.Service.Operations.FileUploadingCriticalOperation;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Controls.OperationProgressIndicator;
import com.velmeren.UserSession;
import com.velmeren.Webservice.Webservice;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.CryptographyManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.FileLogger;
import com.velmeren.isskit.Helpers.FractionalProgressCallback;
import com.velmeren.isskit.Helpers.ICException;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.StandardPutTask;
import com.velmeren.isskit.Webservice.WebTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Diagnostics {
    /**
     * Number of newest files taken per log-name pattern when a SendLogs request carries no usable
     * count; with three patterns, up to 45 files can go into one archive.
     */
    public static final int DEFAULT_LOGS_COUNT_TO_SEND = 15;
    /**
     * Sent as the progress extra of the DEVICE_OPERATION_COMPLETED broadcast.
     */
    public static final int OPERATION_COMPLETED_VALUE = 104;

    /**
     * Intent action names (progress changed, completed, failed) and the extra keys that
     * sendBroadcast fills from the values it is given.
     */
    public static final String DEVICE_OPERATION_PROGRESS = "DEVICE_OPERATION_PROGRESS";
    public static final String DEVICE_OPERATION_PROGRESS_CHANGED = "DEVICE_OPERATION_PROGRESS_CHANGED";
    public static final String DEVICE_OPERATION_COMPLETED = "DEVICE_OPERATION_COMPLETED";
    public static final String DEVICE_OPERATION_TYPE = "DEVICE_OPERATION_TYPE";
    public static final String DEVICE_OPERATION_EXCEPTION = "DEVICE_OPERATION_EXCEPTION";
    public static final String DEVICE_OPERATION_TASK = "DEVICE_OPERATION_TASK";
    public static final String DEVICE_OPERATION_FAILED = "DEVICE_OPERATION_FAILED";

    /**
     * Operation types currently running. An entry is added before the operation starts and removed
     * in handleOperationEnd, so a second request of the same type is refused until then.
     */
    private static List<DBDeviceOperation.OperationType> sDeviceOperationsInProgressList = new ArrayList<>();

    /**
     * Appended by deleteLogsOfPattern to the names of the archives it creates; files already
     * ending with it are never compressed again.
     */
    private static final String COMPRESSED_FILE_SUFFIX = ".zip";
    /**
     * Regular expressions passed to AssetManager.fileListInDir to select the three families of log
     * files in the logs directory.
     */
    private static final String ICR_LOG_PATTERN = "iCRLog_.+";
    private static final String CC_LOGS_PATTERN = "iCR_.+";
    private static final String PAX_SDK_LOGS_PATTERN = "POSLog.+";

    /**
     * Minute-resolution timestamp used in upload file names, so two archives of the same type
     * built within one minute get the same name.
     */
    private static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.US);

    /**
     * Used twice: as the number of newest database files sendDatabase zips, and as the counter
     * distance at which deleteOldDatabaseFiles removes a file.
     */
    private static final int DB_BACKUPS_LIMIT = 3;

    /**
     * Lists the database files in the current database's directory that match the company mask,
     * sorts them and returns the last lastFilesCount of them. A count of zero or less returns the
     * whole sorted list, which deleteOldDatabaseFiles relies on.
     */
    private static List<File> findLastDbFiles(int lastFilesCount) {
        String dirName = new File(DBManager.getCurrentDbPath()).getParent();

        // Customer display and kitchen display configs look for company 0's files. For company 7
        // the mask is "iConnect_7_.+db".
        int companyId = (Settings.isCustomerDisplayAppConfig() || Settings.isAppConfig("kitchenDisplay")) ? 0
                : UserSession.getInstance().getCurrentCompanyId();

        String fileMask = String.format(Locale.US, "iConnect_%d_.+db", companyId);

        List<File> fileList = AssetManager.fileListInDir(dirName, fileMask, false);

        // File.compareTo orders by path string, so "last" means last by name, not by modification
        // time.
        Collections.sort(fileList);

        if (lastFilesCount > 0) {
            return ListHelper.getSafeLastElementsOfList(fileList, lastFilesCount);
        }

        return fileList;
    }

    /**
     * Returns the tail of the name-sorted list of log files matching the pattern, at most
     * lastFilesCount entries.
     */
    private static List<File> findLastLogFiles(String logNamePattern, int lastFilesCount) {
        List<File> fileList = getLogFiles(logNamePattern);
        Collections.sort(fileList);

        return ListHelper.getSafeLastElementsOfList(fileList, lastFilesCount);
    }

    /**
     * Unsorted list of the files in the FileLogger logs directory whose names match the pattern.
     */
    private static List<File> getLogFiles(String logNamePattern) {
        String dirName = FileLogger.getLogsDir();
        return AssetManager.fileListInDir(dirName, logNamePattern, false);
    }

    /**
     * Starts a SendDatabase or SendLogs device operation unless one of the same type is already
     * running. A shared listener turns progress into DEVICE_OPERATION_PROGRESS_CHANGED broadcasts,
     * and on completion or error it clears the in-progress entry, hands the operation to
     * callback.onSuccess and then broadcasts the completed or failed action. callback.onSuccess is
     * therefore used for both a finished and a failed upload; callback.onError is used only when
     * the request is refused or the type is not one of the two handled types.
     */
    public static void executeDeviceOperationOnce(final DBDeviceOperation deviceOperation, final Callback<DBDeviceOperation> callback) {
        LogManager.log("Request to execute device operation %s", deviceOperation);
        final DBDeviceOperation.OperationType operationType = deviceOperation.getOperationType();

        if (!sDeviceOperationsInProgressList.contains(operationType)) {
            sDeviceOperationsInProgressList.add(operationType);
            LogManager.log("Device operation %s queued to execute", deviceOperation);

            CriticalOperation.Listener listener = new CriticalOperation.Listener() {
                @Override
                public void onStart(CriticalOperation operation) {}

                @Override
                public void onProgressChanged(CriticalOperation operation, int progress) {
                    sendBroadcast(DEVICE_OPERATION_PROGRESS_CHANGED, deviceOperation, progress);
                }

                @Override
                public void onComplete(CriticalOperation operation) {
                    // handleOperationEnd runs before the broadcast, so the type is already cleared
                    // from the in-progress list by the time receivers are notified.
                    handleOperationEnd(deviceOperation, LocalizationManager.getString(R.string.completed), callback);
                    sendBroadcast(DEVICE_OPERATION_COMPLETED, deviceOperation, OPERATION_COMPLETED_VALUE);
                }

                @Override
                public void onError(WebTask task, Exception e) {
                    handleOperationEnd(deviceOperation, LocalizationManager.getString(R.string.sync_task_failed), callback);
                    // The failure message is stored in Settings under the per-type status key from
                    // OperationProgressIndicator, where it stays after the broadcast.
                    Settings.putString(OperationProgressIndicator.getStatusKey(deviceOperation.getOperationType()), e.getMessage());
                    sendBroadcast(DEVICE_OPERATION_FAILED, deviceOperation, task, e);
                }
            };

            switch (deviceOperation.getOperationType()) {
                case SendDatabase:
                    sendDatabase(listener);
                    break;

                case SendLogs:
                    // The count defaults to DEFAULT_LOGS_COUNT_TO_SEND. If operationData holds a
                    // base64 AES-256 encrypted decimal number, that number is used instead; for
                    // example, a decrypted "5" sends up to 5 files per pattern. A decryption or
                    // parse failure is logged and the default is kept.
                    int numberOfLogs = DEFAULT_LOGS_COUNT_TO_SEND;

                    try {
                        String data = deviceOperation.operationData;
                        String str = CryptographyManager.aes256DecryptFromBase64(data, "AES_KEY_PLACEHOLDER");

                        if (str != null && !TextUtils.isEmpty(str)) {
                            numberOfLogs = Integer.parseInt(str);
                        }
                    } catch (Exception e) {
                        LogManager.log(e);
                    }

                    sendLogs(numberOfLogs, listener);
                    break;

                default:
                    callback.onError(new Exception("The operation is not supported for queueing"));
            }
        } else {
            // Refusal path: the user sees a toast and the caller gets onError, while the running
            // operation is left untouched.
            ICAlertDialog.toastMessage(LocalizationManager.getString(R.string.device_operation_is_already_running, operationType));
            LogManager.log("Device operation %s is already executing", operationType);
            callback.onError(new Exception("The operation is currently executing"));
        }
    }

    /**
     * Common end of a device operation: frees its type for new requests, logs the outcome text and
     * reports the operation to the callback as success.
     */
    private static void handleOperationEnd(DBDeviceOperation deviceOperation, String message, Callback<DBDeviceOperation> callback) {
        sDeviceOperationsInProgressList.remove(deviceOperation.getOperationType());
        LogManager.log("Device operation %s %s", deviceOperation, message);
        callback.onSuccess(deviceOperation);
    }

    /**
     * Builds an intent with the given action and the operation type, then adds each value as an
     * extra chosen by its runtime type: WebTask, Exception or Integer. Values of any other type
     * are ignored, and a later value of the same kind overwrites an earlier one.
     */
    private static void sendBroadcast(String operationName, DBDeviceOperation deviceOperation, Object... values) {
        Intent intent = new Intent(operationName);
        intent.putExtra(DEVICE_OPERATION_TYPE, deviceOperation.getOperationType());

        for (Object val : values) {
            if (val instanceof WebTask) {
                intent.putExtra(DEVICE_OPERATION_TASK, (WebTask)val);
            } else if (val instanceof Exception) {
                intent.putExtra(DEVICE_OPERATION_EXCEPTION, (Exception)val);
            } else if (val instanceof Integer) {
                intent.putExtra(DEVICE_OPERATION_PROGRESS, (int)val);
            }
        }

        BroadcastManager.sendBroadcast(intent);
    }

    /**
     * Builds "cid_<company>_<deviceId>_<system>_<yyyy-MM-dd-HH-mm>_<type>"; for company 7 and type
     * "logs" the name starts with "cid_7_" and ends with the minute stamp followed by "_logs".
     */
    public static String getFileName(String type) {
        int compId = UserSession.getInstance().getCurrentCompanyId();
        String deviceId = ICDevice.getDeviceId();
        String posSystem = ICDevice.getSystemName(true);
        Date date = new Date();

        return String.format(Locale.US, "cid_%d_%s_%s_%s_%s",
                compId, deviceId, posSystem, sDateFormat.format(date), type);
    }

    /**
     * Same name as getFileName with ".zip" appended.
     */
    public static String getZipFileName(String type) {
        return String.format(Locale.US, "%s.zip", getFileName(type));
    }

    /**
     * Zips up to DB_BACKUPS_LIMIT of the newest database files into an archive in the cache
     * directory in the background. On success the archive is uploaded with the listener attached;
     * on failure a toast is shown and the listener gets onError with no task.
     */
    public static void sendDatabase(final CriticalOperation.Listener listener) {
        final String zipFilePath = String.format("%s/%s", AssetManager.getCacheDir(), getZipFileName("databases"));

        Callback zipCallback = new Callback() {
            @Override
            public void onSuccess(Object result) {
                sendFile(zipFilePath, listener);
            }

            @Override
            public void onError(Exception e) {
                if (e != null) {
                    ICAlertDialog.toastError("Failed to zip databases: " + e.getMessage());
                }

                if (listener != null) {
                    listener.onError(null, e);
                }
            }
        };

        List<File> fileList = findLastDbFiles(DB_BACKUPS_LIMIT);
        AssetManager.zipFilesToArchiveAsync(fileList, zipFilePath, zipCallback);
    }

    public static void sendLogs(final CriticalOperation.Listener listener) {
        sendLogs(DEFAULT_LOGS_COUNT_TO_SEND, listener);
    }

    /**
     * Device info, connected keyboards, all settings and the thread list are logged first, before
     * the log file list is collected and zipped in the background; the upload and error handling
     * match sendDatabase.
     */
    public static void sendLogs(final int numberOfLogs, final CriticalOperation.Listener listener) {
        DBDeviceInfo.logDeviceInfo();
        ICDevice.logConnectedKeyboards();
        Settings.logAll();
        logThreads();

        final String zipFilePath = String.format("%s/%s", AssetManager.getCacheDir(), getZipFileName("logs"));

        List<File> fileList = getLogsFileList(numberOfLogs);

        Callback zipCallback = new Callback() {
            @Override
            public void onSuccess(Object result) {
                sendFile(zipFilePath, listener);
            }

            @Override
            public void onError(Exception e) {
                if (e != null) {
                    ICAlertDialog.toastError("Failed to zip logs: " + e.getMessage());
                }

                if (listener != null) {
                    listener.onError(null, e);
                }
            }
        };

        AssetManager.zipFilesToArchiveAsync(fileList, zipFilePath, zipCallback);
    }

    /**
     * Combines up to numberOfLogs files from each of the three patterns, so the total is up to
     * three times the count; for example, 15 gives at most 45 files.
     */
    public static List<File> getLogsFileList(int numberOfLogs) {
        List<File> fileList = new ArrayList<>();

        fileList.addAll(findLastLogFiles(CC_LOGS_PATTERN, numberOfLogs));
        fileList.addAll(findLastLogFiles(PAX_SDK_LOGS_PATTERN, numberOfLogs));
        fileList.addAll(findLastLogFiles(ICR_LOG_PATTERN, numberOfLogs));

        return fileList;
    }

    /**
     * Logs only each live thread's state and name; the stack traces returned with them are not
     * written.
     */
    private static void logThreads() {
        Map<Thread, StackTraceElement[]> threads = Thread.getAllStackTraces();

        for (Thread t : threads.keySet()) {
            LogManager.log("Thread: [%s]\t%s", t.getState(), t.getName());
        }
    }

    /**
     * Writes the report text to a cache file, shows a progress dialog and zips the report together
     * with the newest file of each log pattern into an archive next to it, then uploads it. If the
     * report file cannot be written, a toast is shown and the method returns without calling the
     * listener.
     */
    public static void sendErrorReport(String report, final CriticalOperation.Listener listener) {
        File reportFile = createErrorReportFile(report);

        if (reportFile == null) {
            ICAlertDialog.toastError("Failed to create error report file");
            return;
        }

        ICProgressDialog.show(R.string.sending, R.string.please_wait);

        List<File> fileList = getLogsFileList(1);
        fileList.add(reportFile);

        String path = reportFile.getPath();
        // Drops the last extension from the path, so ".../cid_..._error.txt" becomes
        // ".../cid_..._error.zip".
        final String zipFilePath = path.replaceFirst("[.][^.]+$", "") + ".zip";

        Callback zipCallback = new Callback() {
            @Override
            public void onSuccess(Object result) {
                sendFile(zipFilePath, listener);
            }

            @Override
            public void onError(Exception e) {
                if (e != null) {
                    ICAlertDialog.toastError("Failed to zip logs: " + e.getMessage());
                }

                if (listener != null) {
                    listener.onError(null, e);
                }
            }
        };

        AssetManager.zipFilesToArchiveAsync(fileList, zipFilePath, zipCallback);
    }

    /**
     * Returns the written file, or null when any IOException occurs while creating or writing it.
     */
    private static File createErrorReportFile(String report) {
        try {
            String reportFile = String.format("%s/%s", AssetManager.getCacheDir(), getFileName("error.txt"));
            File file = new File(reportFile);
            FileWriter writer = new FileWriter(file);
            writer.write(report);
            writer.flush();
            writer.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs the three pattern passes one after another on the calling thread. Each pass reports its
     * own 0–100 progress into a FractionalProgressCallback over the ranges 0–60, 60–80 and 80–100
     * of the caller's callback.
     */
    public static void deleteLogs(Date dateBefore, Callback callback) {
        deleteLogsOfPattern(ICR_LOG_PATTERN, dateBefore, new FractionalProgressCallback(0, 60, callback));
        deleteLogsOfPattern(CC_LOGS_PATTERN, dateBefore, new FractionalProgressCallback(60, 80, callback));
        deleteLogsOfPattern(PAX_SDK_LOGS_PATTERN, dateBefore, new FractionalProgressCallback(80, 100, callback));
    }

    /**
     * Each file's age is the start of the day of its last modification. Files from today are left
     * alone. Files on or before dateBefore are deleted, including earlier archives. Newer
     * uncompressed files are zipped to "<name>.zip" and the original is deleted, while newer
     * archives are kept.
     */
    private static void deleteLogsOfPattern(String logNamePattern, Date dateBefore, Callback callback) {
        LogManager.log("Deleting old log files before: %s", dateBefore);

        List<File> fileList = getLogFiles(logNamePattern);
        Date today = DateUtil.beginningOfDay(DateUtil.now());
        Integer iteration = 0;

        for (File file : fileList) {
            Date fileDate = DateUtil.beginningOfDay(new Date(file.lastModified()));

            try {
                if (fileDate.equals(today)) {
                    // Do not modify today's files
                    continue;
                }

                // dateBefore is not moved to the start of its day. For example, with dateBefore at
                // 12:00, a file modified at 15:00 the same day has fileDate 00:00, which is not
                // after 12:00, so that file is deleted.
                boolean fileShouldBeDeleted = !fileDate.after(dateBefore);
                boolean fileAlreadyCompressed = file.toString().endsWith(COMPRESSED_FILE_SUFFIX);

                if (!fileShouldBeDeleted && !fileAlreadyCompressed) {
                    LogManager.log("Compressing log file: %s", file);
                    String compressedFilePath = file + COMPRESSED_FILE_SUFFIX;
                    AssetManager.zipFilesToArchive(Arrays.asList(file), compressedFilePath);
                    File compressedFile = new File(compressedFilePath);
                    // The archive takes over the original's timestamp, so later passes age it by
                    // the log's date rather than by the day it was compressed.
                    compressedFile.setLastModified(file.lastModified());
                }

                // Old files are deleted whether or not they are compressed, newer uncompressed
                // originals are deleted after being zipped above, and only newer archives survive.
                if (fileShouldBeDeleted || !fileAlreadyCompressed) {
                    // Delete uncompressed originals and files that are older than the given threshold
                    LogManager.log("Deleting log file: %s", file);
                    file.delete();
                }

                if (callback != null) {
                    // Progress is computed before the counter is incremented, so 4 processed files
                    // report 0, 25, 50 and 75. Skipped files from today and failed files do not
                    // advance the counter.
                    callback.onProgress((int)(iteration.floatValue() / fileList.size() * 100f));
                }

                ++iteration;
            } catch (Exception e) {
                ICException exception = new ICException("Processing log file failed: " + e.getMessage(), e);
                LogManager.log(exception.getMessage());

                if (callback != null) {
                    callback.onError(exception);
                }
            }
        }

        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Takes every database file for the company, reads the number after "_v" in its path, and
     * deletes files whose number is at least DB_BACKUPS_LIMIT below the current counter. For
     * example, with current counter 5, v2 and lower are deleted (5 - 2 = 3) while v3 and v4 are
     * kept. A parse or delete failure is logged and the next match is tried.
     */
    public static void deleteOldDatabaseFiles() {
        List<File> fileList = findLastDbFiles(0); // get all database files
        int currentDbCounter = DBManager.getDbFileCounterForCompanyId(UserSession.getInstance().getCurrentCompanyId());
        Pattern pattern = Pattern.compile("iConnect_\\d+_v(\\d+).db");
        for (File file : fileList) {
            Matcher matcher = pattern.matcher(file.toString());
            while (matcher.find()) {
                try {
                    int dbCounter = Integer.valueOf(matcher.group(1));
                    int versionDiff = currentDbCounter - dbCounter;
                    if (versionDiff >= DB_BACKUPS_LIMIT) {
                        LogManager.log("Deleting old db file: %s", file);
                        file.delete();
                        // Also removes the journal, write-ahead log and shared-memory files SQLite
                        // keeps beside a database, plus a "_backup" copy, each named by appending
                        // the suffix to the database file name in the same directory.
                        for (String suffix : Arrays.asList("-journal", "-wal", "-shm", "_backup")) {
                            String filePath = file.getName() + suffix;
                            File anotherFile = new File(file.getParent(), filePath);
                            if (anotherFile.exists()) {
                                LogManager.log("Deleting old db file: %s", anotherFile);
                                anotherFile.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    LogManager.log("Deleting old db file failed: %s", e.getMessage());
                }
            }
        }
    }

    /**
     * Uploads the file to the webservice upload URL through a FileUploadingCriticalOperation. The
     * listener is attached before execute so it receives every progress, completion and error
     * event.
     */
    private static void sendFile(String filePath, CriticalOperation.Listener listener) {
        File file = new File(filePath);
        String uploadUrl = Webservice.getInstance().getUploadFileUrl();
        LogManager.log("Starting file upload: %s", file.getName());
        FileUploadingCriticalOperation operation = new FileUploadingCriticalOperation(file.getPath(), uploadUrl);
        operation.setListener(listener);
        operation.execute(null);
    }

    /**
     * Dumps the logcat buffer once and keeps only lines containing this process's id. It writes
     * them to a cache file named by company and day, replacing an earlier file from the same day.
     * On IOException a toast is shown and the file is still returned, whether or not it was
     * written.
     */
    public static File extractLogToFile(Context context) {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String time = formatter.format(date);
        String filename = String.format(Locale.US, "cid_%d_%s_appLog.log", UserSession.getInstance().getCurrentCompanyId(), time);
        File file = new File(context.getCacheDir(), filename);
        if (file.exists()) {
            file.delete();
        }

        //write Application logs to file
        int pid = android.os.Process.myPid();
        try {
            Process process = Runtime.getRuntime().exec("logcat -d -v threadtime *:V");
            StringBuilder str = new StringBuilder();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = br.readLine()) != null) {
                    if (line.contains(String.valueOf(pid))) {
                        str.append(line);
                        str.append("\n");
                    }
                }
            }
            try (FileWriter fw = new FileWriter(file)) {
                fw.write(str.toString());
            }
        } catch (IOException ioException) {
            ICAlertDialog.toastError(ioException.toString());
        }
        return file;
    }

    /**
     * For each order child class, left-joins the child rows to DBOrder on orderMobileId and keeps
     * rows where the child id is null and the order id is not. The order mobile ids of those rows
     * are collected into a set so each order is marked only once.
     */
    public static void markPartiallySyncedOrdersWithChildrenAsInserted() {
        final HashSet<Long> mobileIds = new HashSet<>();

        for (Class<? extends OrderChildObject> clazz : DBOrder.getChildClasses()) {
            String entityName = clazz.getSimpleName();

            List<? extends OrderChildObject> records = new Select().from(clazz)
                    .leftJoin(DBOrder.class)
                    .on(String.format("%s.orderMobileId = DBOrder.mobileId", entityName))
                    .where(String.format("%s.id is null and DBOrder.id is not null", entityName)).execute();

            for (OrderChildObject child : records) {
                mobileIds.add(child.getOrderMobileId());
            }
        }

        for (Long mobileId : mobileIds) {
            markOrderWithChildrenAsInserted(mobileId);
        }
    }

    /**
     * Sets isInserted = 1 on the order with this mobileId unless it has a lastPutOnHoldDate, then
     * on the rows of every child class that belong to that order through the same condition.
     * Children of an on-hold order are left unchanged as well. A null id is formatted by %d as
     * "null", and "mobileId = null" matches no row.
     */
    public static void markOrderWithChildrenAsInserted(Long orderMobileId) {
        String matchQuery = String.format(Locale.US, "lastPutOnHoldDate is null and mobileId = %d", orderMobileId);
        String marchInQuery = String.format(Locale.US, "(select mobileId from DBOrder where %s)", matchQuery);

        ActiveAndroid.execSQL("update DBOrder set isInserted = 1 where " + matchQuery);

        for (Class<? extends OrderChildObject> clazz : DBOrder.getChildClasses()) {
            String entityName = clazz.getSimpleName();
            ActiveAndroid.execSQL(String.format(Locale.US,
                    "update %s set isInserted = 1 where orderMobileId IN %s",
                    entityName, marchInQuery));
        }
    }

    public static void markOrderWithChildrenAsInserted(DBOrder order) {
        markOrderWithChildrenAsInserted(order.mobileId);
    }

    /**
     * Processes data operations, then runs only the first pending SendDatabase operation. Whether
     * that operation succeeds, fails or is refused as already running, it continues with
     * sendLogsOnDemand. The caller's callback receives whatever sendLogsOnDemand passes on, which
     * is null.
     */
    public static void performDiagnosticsOnDemand(final Callback<Object> callback) {
        DBDeviceOperation.processDataOperations();

        List<DBDeviceOperation> dbOps = DBDeviceOperation.getPendingOperations(
                DBDeviceOperation.OperationType.SendDatabase);

        if (dbOps.size() > 0) {
            DBDeviceOperation.ExecOnceOperationCallback dbOpCallback = new DBDeviceOperation.ExecOnceOperationCallback() {
                @Override
                public void onSuccess(DBDeviceOperation operation) {
                    super.onSuccess(operation);
                    onComplete();
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    onComplete();
                }

                void onComplete() {
                    sendLogsOnDemand(new Callback<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            callback.onSuccess(result);
                        }
                    });
                }
            };

            executeDeviceOperationOnce(dbOps.get(0), dbOpCallback);
        } else {
            sendLogsOnDemand(new Callback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    callback.onSuccess(result);
                }
            });
        }
    }

    /**
     * Runs only the first pending SendLogs operation. When it ends, or when none is pending, the
     * caller is notified first and logOutOnDemand runs after that, so the notification never waits
     * for logout handling or the upload.
     */
    private static void sendLogsOnDemand(final Callback<Object> callback) {
        List<DBDeviceOperation> logOps = DBDeviceOperation.getPendingOperations(
                DBDeviceOperation.OperationType.SendLogs);

        if (logOps.size() > 0) {
            DBDeviceOperation.ExecOnceOperationCallback logOpCallback = new DBDeviceOperation.ExecOnceOperationCallback() {
                @Override
                public void onSuccess(DBDeviceOperation operation) {
                    super.onSuccess(operation);
                    onComplete();
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    onComplete();
                }

                void onComplete() {
                    callback.onSuccess(null);
                    logOutOnDemand();
                }
            };

            executeDeviceOperationOnce(logOps.get(0), logOpCallback);
        } else {
            callback.onSuccess(null);
            logOutOnDemand();
        }
    }

    /**
     * Handles each pending LogOut operation. An operation is allowed when it names no employee,
     * when that employee is not found, or when the employee's serverId equals the current user id;
     * allowed ones are marked completed and turn the logout on. The others get an execution error.
     * All of them are marked updated and saved so the upload that always follows sends them.
     */
    private static void logOutOnDemand() {
        List<DBDeviceOperation> logOutOps = DBDeviceOperation.getPendingOperations(
                DBDeviceOperation.OperationType.LogOut);

        boolean performLogout = false;

        if (logOutOps.size() > 0) {
            for (DBDeviceOperation logOutOp : logOutOps) {
                DBEmployee requestedUser = logOutOp.employeeId != null ?
                        SyncableEntity.findById(DBEmployee.class, logOutOp.employeeId) :
                        null;

                boolean hasPermission = requestedUser == null ||
                        requestedUser.serverId.equals(UserSession.getInstance().getCurrentUserId());

                if (hasPermission) {
                    performLogout = true;
                    logOutOp.isCompleted = true;
                } else {
                    logOutOp.recordExecutionError(new Exception("Target user not logged in"));
                }

                logOutOp.markAsUpdated();
                logOutOp.saveWithRelations();
            }
        }

        uploadDeviceOperations(performLogout);
    }

    /**
     * Uploads the device operation records through a StandardPutTask. The finish and error hooks
     * both lead to onComplete, so a failed upload still lets a granted logout go ahead.
     */
    private static void uploadDeviceOperations(final boolean logoutOnceDone) {
        new StandardPutTask("common/device/operations", DBDeviceOperation.class) {
            @Override
            protected void notifyListenerOfFinish() {
                onComplete();
            }

            @Override
            protected void notifyListenerOfError(Exception e) {
                onComplete();
            }

            void onComplete() {
                if (logoutOnceDone) {
                    requestLogout();
                }
            }
        }.execute();
    }

    /**
     * Broadcasts a forced-logout request whose extra tells the receiver not to notify the user.
     */
    private static void requestLogout() {
        Intent intent = new Intent("FORCE_LOGOUT_REQUESTED");
        intent.putExtra("EXTRA_FORCE_LOGOUT_NOTIFY_USER", false);
        BroadcastManager.sendBroadcast(intent);
    }
}
