/*
 * Enqueues one or more APK downloads with the system DownloadManager into the public Downloads
 * folder, and reports overall progress, the resulting URIs or an error to a Listener. download()
 * checks storage permissions, registers a completion receiver, enqueues each ApkInfo and starts a
 * 500 ms polling timer that sums downloaded and total bytes across the batch. The receiver marks
 * each matching ApkInfo as completed or failed. Once nothing in the batch is pending, it stops the
 * timer, unregisters itself and reports either the first failure or a URI for every file. infoApks
 * is shared by download(), the receiver and the timer thread.
 */
package com.velmeren.isskit.Helpers.apk;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Helper for downloading apk files by url.
 */
public class DownloadApkHelper {

    /**
     * Progress is posted to the main thread. Completion comes from the receiver's onReceive.
     * onError may also arrive on the thread that called download().
     */
    public interface Listener {
        void onDownloadProgress(int progress);
        void onDownloaded(List<Uri> uris);
        void onError(Exception e);
    }

    private static final String ANDROID_APP_MIME_TYPE = "application/vnd.android.package-archive";
    private static final int PROGRESS_TIMER_INTERVAL = 500; // 500 ms

    private final Context context;

    private DownloadManager downloadManager;
    /**
     * Guards registration so the receiver is never registered twice or unregistered while not
     * registered; unregistering an unknown receiver throws.
     */
    private boolean isObservingBroadcasts = false;
    private final List<ApkInfo> infoApks = new ArrayList<>();
    /**
     * The system request is made only once; a later download() without the grant reports an error
     * to the listener instead.
     */
    private boolean permissionRequested = false;
    private Timer downloadProgressTimer;
    /**
     * Total size per download id, refreshed on each timer tick and replaced at the start of every
     * download() call.
     */
    private Map<Long, Integer> bytesTotal = new HashMap<>();
    private Listener listener;

    public DownloadApkHelper(Context context) {
        this.context = context;
    }

    public boolean download(int requestId, ApkInfo infoApk) {
        return download(requestId, Collections.singletonList(infoApk));
    }

    public boolean download(final int requestId, List<ApkInfo> infoApks) {
        bytesTotal = new HashMap<>();
        // Earlier items are dropped only when every one of them has completed; if any is still
        // pending, the new items join the same batch and finish with it.
        if (ListHelper.filter(this.infoApks, item -> !item.isCompleted).isEmpty()) {
            this.infoApks.clear();
        }
        // Returns false with nothing enqueued and no receiver or timer started.
        if (!hasPermissions(requestId)) {
            return false;
        }

        setObservingBroadcasts(true);

        for (ApkInfo infoApk : infoApks) {
            LogManager.log("Start download the apk [name=%s], [url=%s]", infoApk.name, infoApk.url);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(infoApk.url));
            request.setMimeType(ANDROID_APP_MIME_TYPE);
            request.setTitle(infoApk.title);
            request.setDescription(infoApk.url);
            // Saves the file as Downloads/name; resolveDownloadedFile falls back to this same
            // path.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, infoApk.name);
            request.allowScanningByMediaScanner();

            // The id returned by enqueue is what completion broadcasts and progress queries are
            // matched against.
            infoApk.setDownloadId(getDownloadManager().enqueue(request));
            this.infoApks.add(infoApk);
        }

        // Cancels any earlier timer, so only one poller runs for the whole list.
        setupDownloadProgressTimer();
        return true;
    }

    public static boolean hasStoragePermissions(Context context) {
        int writePermissionCheck = ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE);
        int readPermissionCheck = ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE);
        return writePermissionCheck == PackageManager.PERMISSION_GRANTED &&
                readPermissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasPermissions(int requestId) {
        final String[] permissions = new String[] {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};

        if (!hasStoragePermissions(context)) {
            if (permissionRequested) {
                final Exception error = new Exception("Application doesn't have permission to access external storage. " +
                        "Please go to Settings to grant permission.");
                notifyWithError(error);
            } else {
                permissionRequested = true;
                BroadcastManager.requestPermissions(requestId, permissions);
            }
            return false;
        }

        return true;
    }

    public void setObservingBroadcasts(boolean observe) {
        if (observe == isObservingBroadcasts) return;
        isObservingBroadcasts = observe;

        if (isObservingBroadcasts) {
            context.registerReceiver(downloadCompletedReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } else {
            context.unregisterReceiver(downloadCompletedReceiver);
        }
    }

    private void notifyIfDownloadCompleted() {
        // Returns early while any item in the batch has not completed.
        final boolean isNotCompleted = !ListHelper.filter(infoApks, item -> !item.isCompleted).isEmpty();
        if (isNotCompleted) {
            return;
        }

        downloadProgressTimer.cancel();
        setObservingBroadcasts(false);

        // The first failed item's error is reported, and no URIs are delivered, even if other
        // files succeeded.
        final ApkInfo infoApkFailed = ListHelper.firstOrDefault(infoApks, ApkInfo::isFailed);
        if (infoApkFailed != null) {
            notifyWithError(infoApkFailed.error);
            return;
        }

        // Every item is mapped to a URI here, so every item needs a usable local file.
        final List<Uri> uris = ListHelper.map(infoApks, this::getApkUri);
        notifyDownloaded(uris);
    }

    private final BroadcastReceiver downloadCompletedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // -1 stands for a broadcast without an id; it and ids of downloads not in this batch
            // are ignored below.
            final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            final ApkInfo infoApk = ListHelper.firstOrDefault(infoApks, new ListHelper.ItemDelegate<ApkInfo, Boolean>() {
                @Override
                public Boolean getItem(ApkInfo item) {
                    return item.downloadId == downloadId;
                }
            });
            if (infoApk == null || downloadId == -1) {
                return;
            }

            try {
                // Clearing the field makes getDownloadManager() fetch the system service again for
                // this query.
                downloadManager = null;

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                final Cursor cur = getDownloadManager().query(query);
                cur.moveToFirst();
                final int status = cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS));
                final int columnReason = cur.getColumnIndex(DownloadManager.COLUMN_REASON);
                // The reason is -1 when the column is not found, and it only goes into the error
                // message.
                final int reason = columnReason > 0 ? cur.getInt(columnReason) : -1;
                cur.close();

                // Any status other than success is recorded as a failure for this item.
                if (status != DownloadManager.STATUS_SUCCESSFUL) {
                    throw new Exception("Failed to download the apk file - reason: " + reason);
                }

                final Uri fileUri = getDownloadManager().getUriForDownloadedFile(downloadId);
                if (fileUri == null) {
                    throw new Exception("DownloadManager returned null URI");
                }

                infoApk.setLocalUri(fileUri);
                infoApk.setCompleted();
            } catch (Exception e) {
                // A failed item still counts as completed, so the batch can finish and report the
                // error.
                infoApk.setCompleted(e);
            }

            notifyIfDownloadCompleted();
        }
    };

    /**
     * A content URI is returned as is; anything else is resolved to a File and wrapped by
     * FileProvider under the authority packageName + ".provider", which must be declared in the
     * manifest or getUriForFile throws.
     */
    private Uri getApkUri(ApkInfo infoApk) {
        final Uri uri = infoApk.getLocalUri();
        LogManager.log("Resolved uri [%s], scheme [%s]", uri, uri != null ? uri.getScheme() : "null");
        if (uri != null && "content".equalsIgnoreCase(uri.getScheme())) {
            return uri;
        }

        final File file = resolveDownloadedFile(infoApk);
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    private File resolveDownloadedFile(ApkInfo infoApk) {
        final Uri uri = infoApk.getLocalUri();

        if (uri != null && "file".equalsIgnoreCase(uri.getScheme())) {
            final String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                return new File(path);
            }
        }

        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), infoApk.name);
    }

    public DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }

    private void setupDownloadProgressTimer() {
        if (downloadProgressTimer != null) {
            downloadProgressTimer.cancel();
        }
        downloadProgressTimer = new Timer();
        downloadProgressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on the Timer's own thread and do nothing until the batch has
                // items.
                if (infoApks.isEmpty()) return;

                float total = 0f;
                float progress = 0f;
                for (final ApkInfo infoApk : infoApks) {
                    final DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(infoApk.downloadId);

                    final Cursor cur = getDownloadManager().query(query);
                    // A null cursor skips this item for this tick without stopping the others.
                    if (cur == null) continue;

                    cur.moveToFirst();

                    // Sizes are kept per id in bytesTotal, while bytes so far are summed fresh on
                    // each tick.
                    bytesTotal.put(infoApk.downloadId, cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
                    progress += (float) cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    cur.close();
                }
                total = ListHelper.sumInt(bytesTotal.values(), item -> item);

                // Skips the update while no total size has been reported, which also avoids
                // dividing by zero.
                if (total == 0f) {
                    return; // total size is not known yet
                }

                // Example: totals 4000 and 6000 bytes with 1000 and 2000 downloaded give 3000 *
                // 100 / 10000 = 30.
                final int progressPercent = (int) (progress * 100f / total);

                // Posted to the main looper because listeners are called from the main thread, not
                // the Timer thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyWithProgress(progressPercent);
                    }
                });
            }
        }, 0, PROGRESS_TIMER_INTERVAL);
    }

    // region DownloadApkHelper.Listener

    private void notifyWithProgress(int progress) {
        if (getListener() != null) {
            getListener().onDownloadProgress(progress);
        }
    }

    private void notifyDownloaded(List<Uri> uris) {
        if (getListener() != null) {
            getListener().onDownloaded(uris);
        }
    }

    /**
     * Public, so callers can report their own errors through the same listener.
     */
    public void notifyWithError(Exception e) {
        if (getListener() != null) {
            getListener().onError(e);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    // endregion

    public static class ApkInfo {
        private final String name;
        private final String url;
        private final String title;
        /**
         * -1 until enqueued, which matches the receiver's "no id" value.
         */
        private long downloadId = -1;
        private boolean isCompleted = false;
        /**
         * Null means success; a non-null value makes isFailed() true.
         */
        private Exception error = null;
        private Uri localUri = null;

        public ApkInfo(String name, String url, String title) {
            this.name = name;
            this.url = url;
            this.title = title;
        }

        public void setDownloadId(long value) {
            downloadId = value;
        }

        public void setLocalUri(Uri value) {
            this.localUri = value;
        }

        public Uri getLocalUri() {
            return this.localUri;
        }

        /**
         * Marks the item completed and records the error, or null for success, in one step.
         */
        public void setCompleted(Exception value) {
            this.isCompleted = true;
            this.error = value;
        }

        public void setCompleted() {
            setCompleted(null);
        }

        public boolean isFailed() {
            return error != null;
        }
    }
}
