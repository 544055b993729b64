/*
 * Finds hosts on the device's own subnet that pass a caller-supplied check by probing host numbers
 * 1 to 254 in parallel ranges. searchAvailableAddresses blocks its caller while a single-thread
 * executor runs enumerateCurrentSubnetwork, which hands the ranges to a fixed pool and waits for
 * the workers. All state is static and shared: both executors, the pending future and an optional
 * progress dialog that is updated on the main thread. stop tears all of this down. It runs at the
 * end of every search and from the dialog's Skip button, and the executors are rebuilt on the next
 * search.
 */
package com.velmeren.isskit.Helpers.Sockets;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.NetworkHelper;
import com.velmeren.isskit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class NetworkScanner {
    public interface SearchListener {
        void notifyAddressesFound(List<String> addresses);
        boolean checkConnection(String address);
    }

    /**
     * Inclusive integer range that also stores every value in a list, so divideOn can pick section
     * bounds by index.
     */
    private static class Range {
        private final int lower;
        private final int upper;

        Range(int lower, int upper) {
            this.lower = lower;
            this.upper = upper;
            mValues = new ArrayList<>();
            for (int i = lower; i <= upper; ++i) {
                mValues.add(i);
            }
        }

        private final List<Integer> mValues;

        public List<Integer> getValues() {
            return mValues;
        }

        /**
         * Makes count slices of length/count values each, then one extra range for the leftover
         * values, so the result can hold count+1 ranges. For 1..254 split on 30: slice is 8 and
         * residue is 14, giving 1..8, 9..16 and so on up to 233..240, then 241..254, which is 31
         * ranges. When count exceeds the length, slice is 0 and the residue range, the whole
         * range, is the only entry; a non-positive count returns null.
         */
        public List<Range> divideOn(int count) {
            if (count <= 0) {
                return null;
            }

            int length = this.upper - this.lower + 1;
            int slice = length / count;
            int residue = length % count;
            List<Range> result = new ArrayList<>();
            // Equal slices are only possible when there are at least as many values as parts
            if (slice > 0) {
                for (int i = 0; i < count; ++i) {
                    int begin = i * slice;
                    int sectionLower = this.getValues().get(begin);
                    int sectionUpper = this.getValues().get(begin + slice - 1);
                    result.add(new Range(sectionLower, sectionUpper));
                }
            }

            // Need to add the trailing values
            if (residue > 0) {
                result.add(new Range(this.upper - residue + 1, this.upper));
            }

            return result;
        }
    }

    private static final String LOG_PREFIX = "NetworkScanner";

    /**
     * Number of equal parts the host range is split into; updateProgress also subtracts it from
     * its probe counter.
     */
    private static final int THREAD_POOL_SIZE = 30;

    private static final Handler sMainQueueHandler = new Handler(Looper.getMainLooper());

    private static ExecutorService sSerialExecutor = Executors.newSingleThreadExecutor();

    private static ExecutorService sThreadPool = null;

    private static Future<List<String>> sSearhFuture = null;

    private static ProgressDialog sProgressDialog;
    /**
     * Counts addresses probed in the current search; reset and incremented only inside posts to
     * the main thread.
     */
    private static int sProgressValue = 0;

    /**
     * Rebuilds the executor when stop has nulled or shut it down, so a new search can start after
     * stop.
     */
    private static ExecutorService getSerialExecutor() {
        if (sSerialExecutor == null || sSerialExecutor.isShutdown()) {
            sSerialExecutor = Executors.newSingleThreadExecutor();
        }
        return sSerialExecutor;
    }

    /**
     * Builds the dialog on the main thread, and only if an activity is available; back cannot
     * dismiss it, and its Skip button calls stop, which cancels the running search.
     */
    private static void initializeProgressDialog() {
        if (ActivityManagerBase.getActivity() != null) {
            sMainQueueHandler.post(() -> {
                sProgressValue = 0;

                String cancelButtonTitle = LocalizationManager.getString(R.string.skip);
                sProgressDialog = new ProgressDialog(ActivityManagerBase.getActivity());
                sProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                sProgressDialog.setCancelable(false);
                sProgressDialog.setProgressNumberFormat(null);
                sProgressDialog.setMax(100);
                sProgressDialog.setIndeterminate(false);
                sProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelButtonTitle, (dialog, which) -> {
                    stop();
                });
                sProgressDialog.setTitle(LocalizationManager.getString(R.string.network_scan));
                sProgressDialog.show();
            });
        }
    }

    private static void updateProgress() {
        sMainQueueHandler.post(() -> {
            if (sProgressDialog == null) {
                return;
            }

            sProgressValue++;
            // The first 30 probes leave the bar at 0; after that each probe adds about 0.39
            // percent, so after 100 probes (100 - 30) / 2.54 gives 27.
            int progressValue = Math.max(sProgressValue - THREAD_POOL_SIZE, 0);
            int percentValue = (int) (progressValue / 2.54);
            sProgressDialog.setProgress(percentValue);
        });
    }

    /**
     * Progress posts queued after this one find a null dialog and return.
     */
    private static void dismissProgressDialog() {
        sMainQueueHandler.post(() -> {
            if (sProgressDialog != null) {
                sProgressDialog.dismiss();
                sProgressDialog = null;
            }
        });
    }

    /**
     * Cancelling the future and calling shutdownNow interrupt the threads. Each worker also checks
     * the pool state before every address, so a scan ends after the probe in progress. Both
     * executors are nulled so the next search gets fresh ones.
     */
    public static synchronized void stop() {
        dismissProgressDialog();

        if (sSearhFuture != null) {
            sSearhFuture.cancel(true);
            sSearhFuture = null;
        }

        if (sThreadPool != null) {
            sThreadPool.shutdownNow();
            sThreadPool = null;
        }

        getSerialExecutor().shutdownNow();
        sSerialExecutor = null;
    }

    public static List<String> searchAvailableAddresses(SearchListener listener) {
        return searchAvailableAddresses(false, listener);
    }

    /**
     * Blocks the calling thread until the scan ends, while the dialog is driven by posts to the
     * main queue. If Skip cancels the search, get throws and an empty list is returned; hits found
     * before that reached only notifyAddressesFound. An interrupt is set again on the thread.
     */
    public static List<String> searchAvailableAddresses(boolean displayProgress, SearchListener listener) {
        if (displayProgress) {
            initializeProgressDialog();
        }

        sSearhFuture = NetworkScanner.getSerialExecutor().submit(() -> NetworkScanner.enumerateCurrentSubnetwork(listener));
        List<String> addresses = new ArrayList<>();
        try {
            addresses = sSearhFuture.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception ignored) {
        }

        // Runs after every search, whether it completed or failed, releasing the executors and the
        // dialog.
        stop();

        return addresses;
    }

    /**
     * Takes the subnet prefix by cutting the device's address after its last dot, so a.b.c.d
     * becomes a.b.c., then probes a.b.c.1 through a.b.c.254. With no address, an empty list is
     * returned and nothing is scanned.
     */
    private static List<String> enumerateCurrentSubnetwork(final SearchListener listener) {
        final ArrayList<String> availableServers = new ArrayList<>();

        String myAddress = NetworkHelper.getIPAddress(true);
        if (myAddress == null || myAddress.isEmpty()) {
            return availableServers;
        }
        final String subnet = myAddress.substring(0, myAddress.lastIndexOf(".") + 1);

        LogManager.logWithPrefix(LOG_PREFIX, "Started searching for available addresses...");

        List<Range> rangesToScan = new Range(1, 254).divideOn(THREAD_POOL_SIZE);
        if (rangesToScan == null) {
            return availableServers;
        }

        // One thread per range, 31 for the default split, so all ranges are probed at the same
        // time.
        if (sThreadPool == null || sThreadPool.isShutdown()) {
            sThreadPool = Executors.newFixedThreadPool(rangesToScan.size());
        }

        // Each worker walks its range in order and appends hits to the one list shared by all
        // workers. Appends and notifications are serialised on this local class's lock, and the
        // listener receives that same live list rather than a copy.
        class IpRangeScanRunnable implements Callable<List<String>> {
            private final Range mRangeToScan;

            private IpRangeScanRunnable(Range range) {
                mRangeToScan = range;
            }

            @Override
            public List<String> call() throws Exception {
                for (int i = mRangeToScan.lower; i <= mRangeToScan.upper; ++i) {
                    if (sThreadPool == null || sThreadPool.isShutdown() || sThreadPool.isTerminated()) {
                        return availableServers;
                    }

                    updateProgress();

                    String testingAddress = subnet + i;
                    boolean serverFound = listener.checkConnection(testingAddress);
                    if (serverFound) {
                        synchronized (IpRangeScanRunnable.class) {
                            availableServers.add(testingAddress);
                            listener.notifyAddressesFound(availableServers);
                        }
                    }
                }

                return availableServers;
            }
        }

        List<Future<List<String>>> ranges = new ArrayList<>();

        for (Range range : rangesToScan) {
            ranges.add(sThreadPool.submit(new IpRangeScanRunnable(range)));
        }

        try {
            // Waits on each worker in turn; the first failure is printed, and the remaining
            // futures are then not waited on.
            for (Future<List<String>> range : ranges) {
                range.get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogManager.logWithPrefix(LOG_PREFIX, "Found available network addresses: %d", availableServers.size());

        return availableServers;
    }
}
