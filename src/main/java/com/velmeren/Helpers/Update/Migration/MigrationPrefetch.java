/*
 * Downloads the update APK in the background and keeps a verified copy in app storage, so the
 * migration can install it from a local FileProvider URI. startIfAllowed checks the policy and
 * starts one background run at a time. Each run asks the server for the latest build (fetchLatest
 * also stores that answer in Settings), checks free space, downloads to a partial file with resume
 * and retries, verifies size and SHA-256, renames the file into place and records its metadata.
 * The LATEST_* keys hold the last server answer and the MIGRATION_PREFETCH_* keys describe the
 * file on disk. readyUris and readyFile check that record against the file again on every read.
 */
package com.velmeren.Helpers.Update.Migration;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.StatFs;
import android.os.SystemClock;

import androidx.core.content.FileProvider;

import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.Syncronization.Enablers.NetworkCommunicationSetup;
import com.velmeren.Webservice.Webservice;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Downloads and verifies the update APK in the background, so the migration can install it
 * from local storage.
 *
 * <p>The decisions live in {@link MigrationPrefetchRules}; this class only does I/O, networking and
 * settings. A prefetched file is revalidated on every read.
 */
public final class MigrationPrefetch {

    /**
     * Subdirectory of the app's internal files directory. It holds only prefetch files, so
     * whole-directory cleanups such as deleteOtherFiles(directory, null) touch nothing else.
     */
    private static final String DIRECTORY_NAME = "migration-prefetch";

    /**
     * Date of the last run that was started. run writes it before doing any network work, and
     * shouldPrefetch compares it with today's date.
     */
    private static final String ATTEMPT_DATE_KEY = "MIGRATION_PREFETCH_ATTEMPT_DATE";
    /**
     * The keys below describe the verified file on disk. FILE_NAME_KEY marks whether a record
     * exists, because readRecord returns null without it.
     */
    private static final String FILE_NAME_KEY = "MIGRATION_PREFETCH_FILE_NAME";
    private static final String VERSION_NAME_KEY = "MIGRATION_PREFETCH_VERSION_NAME";
    private static final String BUILD_KEY = "MIGRATION_PREFETCH_BUILD";
    private static final String SHA256_KEY = "MIGRATION_PREFETCH_SHA256";
    private static final String SIZE_KEY = "MIGRATION_PREFETCH_SIZE";
    private static final String MODIFIED_KEY = "MIGRATION_PREFETCH_MODIFIED";

    /**
     * The keys below cache the server's last usable latest-build answer. LATEST_SOURCE_KEY holds
     * the request URL it came from, so readLatest ignores an answer that came from a different end
     * point, SDK level or ABI.
     */
    private static final String LATEST_BUILD_KEY = "MIGRATION_LATEST_BUILD";
    private static final String LATEST_FILE_NAME_KEY = "MIGRATION_LATEST_FILE_NAME";
    private static final String LATEST_SHA256_KEY = "MIGRATION_LATEST_SHA256";
    private static final String LATEST_SIZE_KEY = "MIGRATION_LATEST_SIZE";
    private static final String LATEST_SOURCE_KEY = "MIGRATION_LATEST_SOURCE";
    private static final String LATEST_URL_KEY = "MIGRATION_LATEST_URL";
    private static final String LATEST_VERSION_NAME_KEY = "MIGRATION_LATEST_VERSION_NAME";

    /**
     * Caps the JSON answer at 65,536 bytes so a bad reply cannot fill memory.
     */
    private static final int MAX_ANSWER_BYTES = 64 * 1024;
    private static final int CONNECT_TIMEOUT_MS = 20_000;
    private static final int READ_TIMEOUT_MS = 30_000;
    /**
     * Base pause between download tries. The pause grows with each try, so try 1 waits 15 s and
     * try 2 waits 30 s.
     */
    private static final long RETRY_PAUSE_MS = 15_000;

    /**
     * True while a prefetch run is queued or running. It is set by compareAndSet in startIfAllowed
     * and cleared in the worker's finally block.
     */
    private static final AtomicBoolean sIsRunning = new AtomicBoolean(false);
    /**
     * Keeps refreshLatest to one request in flight.
     */
    private static final AtomicBoolean sIsAskingLatest = new AtomicBoolean(false);
    /**
     * Elapsed-realtime moment of the last refresh request, 0 before any. It is written on the
     * caller's thread and read by later callers, so it is volatile.
     */
    private static volatile long sLatestAskedAt = 0L;

    private MigrationPrefetch() {
    }

    /**
     * Starts prefetching the APK for the given info in the background, if the policy allows it.
     * Never throws.
     */
    public static void startIfAllowed(MigrationInfo info, String todayDate, boolean hasUsableResponse, boolean allowLarge) {
        // Every failure, including one in the policy check, is logged and swallowed so callers
        // never see an exception.
        try {
            // Passing info means a file that is intact but built for a different target does not
            // count as verified.
            boolean hasVerifiedFile = readyFile(info) != null;
            String attemptedDate = Settings.getString(ATTEMPT_DATE_KEY, null);
            if (!MigrationPrefetchRules.shouldPrefetch(
                    info, todayDate, attemptedDate, hasVerifiedFile, hasUsableResponse, allowLarge,
                    sIsRunning.get(), currentNetwork())) {
                return;
            }
            // The running flag was already given to the policy, but another caller may have passed
            // the same check at the same moment. compareAndSet lets only one of them start a
            // worker.
            if (!sIsRunning.compareAndSet(false, true)) {
                return;
            }
            ThreadsHelper.runOnBackground("migration-prefetch", () -> {
                try {
                    // Lowers the worker's priority so the download competes less with the UI.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    run(todayDate);
                } catch (Throwable throwable) {
                    LogManager.log("Migration prefetch > failed: %s", throwable);
                } finally {
                    // Always clears the flag, even after a failure, so a later call can start a
                    // new run.
                    sIsRunning.set(false);
                }
            });
        } catch (Throwable throwable) {
            LogManager.log("Migration prefetch > not started: %s", throwable);
        }
    }

    /**
     * Maps the device's connection to the policy's network kind. Offline mode or a missing
     * connectivity service both count as NONE, before any network is checked.
     */
    private static MigrationPrefetchRules.NetworkKind currentNetwork() {
        boolean isOffline = NetworkCommunicationSetup.isInOfflineMode();
        ConnectivityManager connectivityManager =
                (ConnectivityManager) ActivityManagerBase.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (isOffline || connectivityManager == null) {
            return MigrationPrefetchRules.NetworkKind.NONE;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        // Whether the network is metered is passed on unchanged. networkKind decides how connected
        // and metered combine.
        return MigrationPrefetchRules.networkKind(isConnected, connectivityManager.isActiveNetworkMetered());
    }

    /**
     * Marks today's attempt before anything else, then downloads and verifies the latest build.
     */
    private static void run(String todayDate) throws Exception {
        // Storing the date first means a run that fails or crashes later still counts as today's
        // attempt. This stops repeated tries on the same day.
        Settings.putString(ATTEMPT_DATE_KEY, todayDate);
        File directory = directory();
        // Clears the record and every file when isStale judges the record against the installed
        // app build, for example after the app has been updated.
        deleteStaleRecord();

        String latestUrl = currentLatestUrl();
        if (latestUrl == null) {
            LogManager.log("Migration prefetch > skipped: no API host for end point [%s]",
                    Webservice.getInstance().getDomain());
            return;
        }
        // fetchLatest also stores or clears the LATEST_* keys, so this run updates the cached
        // latest build as a side effect.
        MigrationPrefetchRules.Target target = fetchLatest(latestUrl);
        if (target == null) {
            LogManager.log("Migration prefetch > the server offers no usable build for this device");
            return;
        }
        // Free space is measured on the volume of the prefetch directory, where both the partial
        // file and the final file will live.
        StatFs statFs = new StatFs(directory.getPath());
        long freeBytes = statFs.getAvailableBytes();
        if (!MigrationPrefetchRules.hasEnoughStorage(freeBytes, target.size)) {
            LogManager.log("Migration prefetch > not enough space: free %d, APK %d", freeBytes, target.size);
            return;
        }
        // Removes the files of other builds before downloading.
        deleteOtherFiles(directory, target.fileName);

        // The partial name comes from the final name, so a partial download of the same build
        // survives the cleanup above and can be resumed.
        File partFile = new File(directory, MigrationPrefetchRules.partialName(target.fileName));
        File resultFile = new File(directory, target.fileName);

        download(target, partFile);
        // The digest is computed over the whole partial file, including any bytes appended from an
        // earlier resumed run.
        String downloadedSha256 = sha256(partFile);
        if (!MigrationPrefetchRules.isDownloadVerified(target, partFile.length(), downloadedSha256)) {
            LogManager.log("Migration prefetch > rejected: size %d (expected %d), sha %s",
                    partFile.length(), target.size, downloadedSha256);
            //noinspection ResultOfMethodCallIgnored
            partFile.delete();
            return;
        }

        // The old file is deleted first because File.renameTo can fail when the target already
        // exists on some platforms. Failing here leaves the record unchanged.
        if (resultFile.exists() && !resultFile.delete()) {
            throw new IOException("Cannot replace " + resultFile.getName());
        }
        if (!partFile.renameTo(resultFile)) {
            throw new IOException("Cannot rename " + partFile.getName());
        }
        // Stores the length and modification time that the renamed file has now. readyFile later
        // compares these with the file on disk.
        storeRecord(target, resultFile);
        // A second cleanup, after the rename, removes the partial file and anything written while
        // this run was working.
        deleteOtherFiles(directory, target.fileName);
        LogManager.log("Migration prefetch > ready: %s, build %d, %d bytes",
                resultFile.getName(), target.buildNumber, resultFile.length());
    }

    /**
     * Tries up to MAX_TRIES_PER_ATTEMPT times. Only IOException leads to a retry, and any other
     * exception, such as an interruption during the sleep, ends the run at once. Bytes already
     * written stay on disk, so the next try can resume with a Range request.
     */
    private static void download(MigrationPrefetchRules.Target target, File partFile) throws Exception {
        IOException lastError = null;
        for (int attempt = 1; attempt <= MigrationPrefetchRules.MAX_TRIES_PER_ATTEMPT; attempt++) {
            try {
                downloadOnce(target, partFile);
                return;
            } catch (IOException error) {
                lastError = error;
                LogManager.log("Migration prefetch > try %d failed: %s", attempt, error);
                if (attempt < MigrationPrefetchRules.MAX_TRIES_PER_ATTEMPT) {
                    Thread.sleep(RETRY_PAUSE_MS * attempt);
                }
            }
        }
        // Reached only when every try failed. The last error goes up to the worker, which logs it.
        throw lastError;
    }

    /**
     * Downloads the file once, resuming from the existing partial file when possible. It throws
     * IOException unless the file ends up exactly target.size bytes long.
     */
    private static void downloadOnce(MigrationPrefetchRules.Target target, File partFile) throws IOException {
        long existingBytes = partFile.exists() ? partFile.length() : 0;
        // A partial file that isResumable rejects is thrown away and the download starts from byte
        // 0.
        if (existingBytes > 0 && !MigrationPrefetchRules.isResumable(existingBytes, target.size)) {
            //noinspection ResultOfMethodCallIgnored
            partFile.delete();
            existingBytes = 0;
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(target.url).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            if (existingBytes > 0) {
                // Example: with 1,000 bytes on disk the request asks for "bytes=1000-", so the
                // server should send everything from offset 1,000.
                connection.setRequestProperty("Range", "bytes=" + existingBytes + "-");
            }
            int responseCode = connection.getResponseCode();
            boolean isResuming;
            if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                // Appends only when the server resumes exactly at the length already on disk.
                String contentRange = connection.getHeaderField("Content-Range");
                // For 1,000 bytes on disk, "bytes 1000-4999/5000" is accepted. Any other start
                // offset opens the file without append, so the part file is truncated and counting
                // starts from zero.
                isResuming = contentRange != null && contentRange.startsWith("bytes " + existingBytes + "-");
            } else if (responseCode == HttpURLConnection.HTTP_OK) {
                isResuming = false;
            } else {
                // Any status other than 200 or 206 fails this try, and download may retry it.
                throw new IOException("HTTP " + responseCode);
            }
            // Refuses a download that was redirected to a non-https address.
            if (!"https".equalsIgnoreCase(connection.getURL().getProtocol())) {
                throw new IOException("Redirected away from https");
            }

            try (InputStream inputStream = connection.getInputStream();
                 FileOutputStream outputStream = new FileOutputStream(partFile, isResuming)) {
                byte[] buffer = new byte[64 * 1024];
                // Counting starts at the bytes already on disk, so the limit check below applies
                // to the whole file, not just this response.
                long downloadedBytes = isResuming ? existingBytes : 0;
                int readCount;
                while ((readCount = inputStream.read(buffer)) != -1) {
                    downloadedBytes += readCount;
                    // Checked before writing, so an oversized response never adds bytes past the
                    // announced size.
                    if (downloadedBytes > target.size) {
                        throw new IOException("The file is larger than announced");
                    }
                    outputStream.write(buffer, 0, readCount);
                }
                // The data is synced to disk before the length check. Even a short download then
                // leaves its bytes on disk for a resumed try, and a complete one is on disk before
                // it is hashed and renamed.
                outputStream.getFD().sync();
                if (downloadedBytes != target.size) {
                    throw new IOException("Incomplete download: " + downloadedBytes + " of " + target.size);
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Asks the server which build is the latest. Returns {@code null} when the answer is not HTTP 200.
     */
    private static JSONObject getJson(String urlString) throws Exception {
        // Callers pass the result of currentLatestUrl. A null return means any status other than
        // 200, which callers treat differently from an answer that parses to no target.
        HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LogManager.log("Migration prefetch > the latest-build answer was HTTP %d", responseCode);
                return null;
            }
            try (InputStream inputStream = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int readCount;
                while ((readCount = inputStream.read(chunk)) != -1) {
                    buffer.write(chunk, 0, readCount);
                    // The limit is checked after each chunk, so the buffer can briefly hold up to
                    // 4,095 bytes over the cap before the exception is thrown.
                    if (buffer.size() > MAX_ANSWER_BYTES) {
                        throw new IOException("The latest-build answer is too large");
                    }
                }
                // Malformed JSON throws a JSONException, which reaches the callers' catch blocks
                // instead of returning null.
                return new JSONObject(buffer.toString("UTF-8"));
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Streams the file in 64 KiB blocks, so large APKs are never fully loaded into memory.
     */
    private static String sha256(File file) throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        try (InputStream inputStream = new FileInputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            int readCount;
            while ((readCount = inputStream.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, readCount);
            }
        }
        StringBuilder hexDigest = new StringBuilder();
        for (byte b : messageDigest.digest()) {
            // Each byte becomes two lowercase hex digits, so the result is always 64 characters.
            // Byte 0x0A becomes "0a". This format must match the checksum form used by
            // isDownloadVerified.
            hexDigest.append(String.format("%02x", b));
        }
        return hexDigest.toString();
    }

    // --- Latest-build tracking -------------------------------------------------------------------

    /**
     * Copies the stored latest build onto {@code info}.
     */
    public static boolean applyLatest(MigrationInfo info) {
        try {
            // Reads only stored values, with no network call. readLatest returns null when the
            // cached answer came from a different URL, and applyLatest in the rules class decides
            // what that means.
            return MigrationPrefetchRules.applyLatest(info, readLatest());
        } catch (Throwable throwable) {
            LogManager.log("Migration > cannot apply the latest build: %s", throwable);
            return false;
        }
    }

    /**
     * Asks the server for the latest build when a refresh is due and calls {@code onChanged}
     * on the UI thread when the answer differs from the build that was last stored.
     * A failed request never fires it.
     */
    public static void refreshLatest(Runnable onChanged) {
        long now = SystemClock.elapsedRealtime();
        // isLatestRefreshDue decides the throttling from the elapsed time since sLatestAskedAt.
        // The first call compares against 0.
        if (!MigrationPrefetchRules.isLatestRefreshDue(sLatestAskedAt, now)) {
            return;
        }
        if (!sIsAskingLatest.compareAndSet(false, true)) {
            return;
        }
        // The time is recorded before the request, so a failed request still counts and is not
        // retried until the next refresh is due.
        sLatestAskedAt = now;
        ThreadsHelper.runOnBackground("migration-latest", () -> {
            try {
                String latestUrl = currentLatestUrl();
                if (latestUrl == null) {
                    return;
                }
                // The previous value is read before fetchLatest overwrites or clears the stored
                // keys.
                MigrationPrefetchRules.Target previous = readLatest();
                MigrationPrefetchRules.Target latest = fetchLatest(latestUrl);
                // A null result with the stored values still present means a non-200 answer.
                if (latest == null && readLatest() != null) {
                    return;
                }
                // A change means a build appeared, disappeared, or got a different build number or
                // download URL. With no earlier build and no new one, nothing changed.
                boolean isChanged = previous == null
                        ? latest != null
                        : !(latest != null
                        && previous.buildNumber == latest.buildNumber
                        && previous.url.equals(latest.url));
                if (isChanged) {
                    LogManager.log("Migration > the latest build is now %s",
                            latest == null ? "none" : latest.fileName);
                    ThreadsHelper.runOnUiThread(onChanged);
                }
            } catch (Throwable throwable) {
                LogManager.log("Migration > cannot ask for the latest build: %s", throwable);
            } finally {
                sIsAskingLatest.set(false);
            }
        });
    }

    /**
     * Asks the server for the latest build right now and calls {@code onReady} on the UI thread,
     * whether or not the answer was usable.
     */
    public static void askLatestNow(Runnable onReady) {
        // Unlike refreshLatest, this call ignores throttling and the in-flight flag. Its only
        // effect is the Settings update done by fetchLatest.
        ThreadsHelper.runOnBackground("migration-latest-now", () -> {
            try {
                String latestUrl = currentLatestUrl();
                if (latestUrl != null) {
                    fetchLatest(latestUrl);
                }
            } catch (Throwable throwable) {
                LogManager.log("Migration > cannot ask for the latest build: %s", throwable);
            }
            // Runs outside the try block, so onReady is posted even when the URL is missing or the
            // request throws.
            ThreadsHelper.runOnUiThread(onReady);
        });
    }

    /**
     * The latest known build as a migration, from stored values only.
     */
    public static MigrationInfo latestInfo() {
        try {
            // Uses only stored values, and a cached answer from a different end point, SDK level
            // or ABI is ignored. Any failure is logged and becomes null.
            return MigrationPrefetchRules.infoFor(readLatest());
        } catch (Throwable throwable) {
            LogManager.log("Migration > cannot read the latest build: %s", throwable);
            return null;
        }
    }

    private static String currentLatestUrl() {
        // SUPPORTED_ABIS is ordered by preference, so its first entry is the device's preferred
        // ABI. An empty array gives null.
        String firstAbi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0
                ? Build.SUPPORTED_ABIS[0] : null;
        // Also used by readLatest to check stored answers. Changing the server choice, domain, SDK
        // level or ABI therefore makes an earlier cached answer invisible.
        return MigrationPrefetchRules.latestUrl(
                Webservice.shouldUseLiveServer(), Webservice.getInstance().getDomain(),
                Build.VERSION.SDK_INT, firstAbi);
    }

    private static MigrationPrefetchRules.Target fetchLatest(String latestUrl) throws Exception {
        JSONObject answer = getJson(latestUrl);
        if (answer == null) {
            return null;
        }
        MigrationPrefetchRules.Target target =
                MigrationPrefetchRules.parseTarget(answer, Build.VERSION.SDK_INT);
        if (target == null) {
            // The server answered but offered nothing usable, so the stale cached build is
            // removed.
            clearLatest();
        } else {
            storeLatest(latestUrl, target);
        }
        return target;
    }

    private static void storeLatest(String latestUrl, MigrationPrefetchRules.Target target) {
        // The source URL is written last and removed first in clearLatest. readLatest checks it
        // before anything else.
        Settings.putString(LATEST_URL_KEY, target.url);
        Settings.putString(LATEST_FILE_NAME_KEY, target.fileName);
        Settings.putString(LATEST_VERSION_NAME_KEY, target.versionName);
        Settings.putInt(LATEST_BUILD_KEY, target.buildNumber);
        Settings.putString(LATEST_SHA256_KEY, target.sha256);
        Settings.putLong(LATEST_SIZE_KEY, target.size);
        Settings.putString(LATEST_SOURCE_KEY, latestUrl);
    }

    private static MigrationPrefetchRules.Target readLatest() {
        String source = Settings.getString(LATEST_SOURCE_KEY, null);
        // Each field has its own default, so the build number, size and digest can fall back to 0
        // or an empty string. The rules methods receive those defaults as they are.
        if (source == null || !source.equals(currentLatestUrl())) {
            return null;
        }
        String url = Settings.getString(LATEST_URL_KEY, null);
        String fileName = Settings.getString(LATEST_FILE_NAME_KEY, null);
        if (url == null || fileName == null) {
            return null;
        }
        return new MigrationPrefetchRules.Target(
                url, fileName,
                Settings.getString(LATEST_VERSION_NAME_KEY, ""),
                Settings.getInt(LATEST_BUILD_KEY, 0),
                Settings.getString(LATEST_SHA256_KEY, ""),
                Settings.getLong(LATEST_SIZE_KEY, 0L));
    }

    private static void clearLatest() {
        Settings.removeKey(LATEST_SOURCE_KEY);
        Settings.removeKey(LATEST_URL_KEY);
        Settings.removeKey(LATEST_FILE_NAME_KEY);
        Settings.removeKey(LATEST_VERSION_NAME_KEY);
        Settings.removeKey(LATEST_BUILD_KEY);
        Settings.removeKey(LATEST_SHA256_KEY);
        Settings.removeKey(LATEST_SIZE_KEY);
    }

    // --- Storage ---------------------------------------------------------------------------------

    private static File directory() throws IOException {
        // Uses internal app storage, and creates the directory on first use.
        Context context = ActivityManagerBase.getApplicationContext();
        File directory = new File(context.getFilesDir(), DIRECTORY_NAME);
        // isDirectory is checked first because mkdirs returns false when the directory already
        // exists.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        return directory;
    }

    private static void storeRecord(MigrationPrefetchRules.Target target, File resultFile) {
        Settings.putString(VERSION_NAME_KEY, target.versionName);
        Settings.putString(SHA256_KEY, target.sha256);
        Settings.putInt(BUILD_KEY, target.buildNumber);
        Settings.putLong(SIZE_KEY, resultFile.length());
        Settings.putLong(MODIFIED_KEY, resultFile.lastModified());
        // The file name is written last because readRecord keys on it. The other values are
        // therefore already written when a record first becomes visible.
        Settings.putString(FILE_NAME_KEY, target.fileName);
    }

    private static MigrationPrefetchRules.ReadyFile readRecord() {
        String fileName = Settings.getString(FILE_NAME_KEY, null);
        if (fileName == null) {
            return null;
        }
        return new MigrationPrefetchRules.ReadyFile(
                fileName,
                Settings.getInt(BUILD_KEY, 0),
                Settings.getString(VERSION_NAME_KEY, ""),
                Settings.getString(SHA256_KEY, ""),
                Settings.getLong(SIZE_KEY, 0L),
                Settings.getLong(MODIFIED_KEY, 0L));
    }

    private static void clearRecord() {
        // The file name is removed first, so readRecord stops seeing a record before the other
        // keys are gone.
        Settings.removeKey(FILE_NAME_KEY);
        Settings.removeKey(BUILD_KEY);
        Settings.removeKey(VERSION_NAME_KEY);
        Settings.removeKey(SHA256_KEY);
        Settings.removeKey(SIZE_KEY);
        Settings.removeKey(MODIFIED_KEY);
    }

    private static void deleteStaleRecord() throws IOException {
        MigrationPrefetchRules.ReadyFile record = readRecord();
        // isStale receives a null record when nothing is stored, and decides that case itself.
        if (MigrationPrefetchRules.isStale(record, LocalizationManager.getAppBuild())) {
            clearRecord();
            // Deletes every file in the directory, because keepThisName is null and only
            // shouldDeleteFile decides.
            deleteOtherFiles(directory(), null);
        }
    }

    private static void deleteOtherFiles(File directory, String keepThisName) {
        File[] files = directory.listFiles();
        // listFiles returns null when the directory cannot be read, and that case is skipped
        // quietly.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (MigrationPrefetchRules.shouldDeleteFile(file.getName(), keepThisName)) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
    }

    /**
     * Returns the prefetched file as a {@link FileProvider} URI, or {@code null} when there is no
     * verified file that fits {@code info}.
     */
    public static List<Uri> readyUris(MigrationInfo info) {
        try {
            MigrationPrefetchRules.ReadyFile record = readyFile(info);
            // When info is null or not ready, readyFile skips the target check and no URI is
            // returned.
            if (record == null || info == null || !info.isReady()) {
                return null;
            }
            Context context = ActivityManagerBase.getApplicationContext();
            File resultFile = new File(directory(), record.fileName);
            // The authority is the package name plus ".provider". It must match a FileProvider
            // declared in the manifest, and the file must sit under a path that provider exposes,
            // or getUriForFile throws and null is returned.
            Uri uri = FileProvider.getUriForFile(
                    context, context.getPackageName() + ".provider", resultFile);
            LogManager.log("Migration prefetch > installing the stored file %s (build %d)",
                    record.fileName, record.buildNumber);
            // Returns a list of exactly one URI.
            return Collections.singletonList(uri);
        } catch (Throwable throwable) {
            LogManager.log("Migration prefetch > cannot use the stored file: %s", throwable);
            return null;
        }
    }

    /**
     * Revalidates the stored file with the cheap checks only (existence, size, timestamp);
     * the digest was verified when the file was written.
     */
    private static MigrationPrefetchRules.ReadyFile readyFile(MigrationInfo info) {
        try {
            MigrationPrefetchRules.ReadyFile record = readRecord();
            if (record == null) {
                return null;
            }
            File resultFile = new File(directory(), record.fileName);
            // The stored size and time are compared with the file on disk. A missing, resized or
            // touched file invalidates the record.
            if (!MigrationPrefetchRules.isFileIntact(
                    record, resultFile.isFile(), resultFile.length(), resultFile.lastModified())) {
                // A damaged record is cleared so later reads do not check it again. The stray file
                // is removed by the next cleanup.
                clearRecord();
                return null;
            }
            // A file that does not fit the given target is only rejected here and kept, since it
            // may still fit a different MigrationInfo. With null or unready info the intact record
            // is returned as is.
            if (info != null && info.isReady() && !MigrationPrefetchRules.fitsTarget(record, info)) {
                return null;
            }
            return record;
        } catch (Throwable throwable) {
            LogManager.log("Migration prefetch > cannot read the stored file: %s", throwable);
            return null;
        }
    }

    /**
     * Drops the stored record and every downloaded file.
     */
    public static void discard() {
        // Clears the record before deleting files, so no reader sees a record whose file has
        // already been deleted.
        try {
            clearRecord();
            deleteOtherFiles(directory(), null);
        } catch (Throwable throwable) {
            LogManager.log("Migration prefetch > cannot discard the stored file: %s", throwable);
        }
    }
}
