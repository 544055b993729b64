package com.velmeren.Helpers;

import android.content.Context;
import android.os.SystemClock;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Slowly reads {@code framework-res.apk} and our own APK in the background,
 * repeating every few hours while storage stays healthy and fast enough.
 * <p>
 * Regions that stop producing data are skipped, slow or unreadable storage
 * is reported, and repeat cycles stop after any trouble.
 */
public final class ResourcePageWarmer {
    private static final String FRAMEWORK_RES_PATH = "/system/framework/framework-res.apk";
    private static final String MONITOR_THREAD_NAME = "ResourceWarmMonitor";

    // Initial delay before the first warm cycle.
    private static final long START_DELAY_MS = 60 * 1000;

    // Repeat the warm-up a few times per day.
    private static final long REWARM_INTERVAL_MS = 6 * 60 * 60 * 1000;

    // Read speed below which storage is reported as slow.
    private static final double SLOW_STORAGE_MB_PER_SEC = 20.0;

    private static final int CHUNK_SIZE = 1024 * 1024;  // 1 MiB per read
    private static final long BYTES_PER_MB = 1024L * 1024L;

    // A region that delivers no data for this long is treated as unreadable.
    private static final long STALL_TIMEOUT_MS = 30 * 1000L;

    // Skip at most this many regions before giving up on a file.
    private static final int MAX_STALLS_PER_FILE = 3;

    // Jump this far past a bad region before resuming.
    private static final long STALL_SKIP_BYTES = 16 * BYTES_PER_MB;

    // Maximum time spent warming a single file.
    private static final long FILE_DEADLINE_MS = 10 * 60 * 1000L;

    /**
     * Set once per process and never reset. After that, only the rewarm chain in runWarmCycle
     * repeats the work.
     */
    private static boolean sScheduled;

    private ResourcePageWarmer() {
    }

    public static void schedule(Context context) {
        if (!ICDevice.isFranposGen4()) {
            return;
        }

        if (sScheduled) {
            return;
        }
        sScheduled = true;

        final String[] warmTargets = {context.getApplicationInfo().sourceDir, FRAMEWORK_RES_PATH};
        ThreadsHelper.runOnBackground(MONITOR_THREAD_NAME, () -> runWarmCycle(warmTargets), START_DELAY_MS);
    }

    private static void runWarmCycle(String[] targets) {
        final long cycleStart = SystemClock.uptimeMillis();
        boolean storageHealthy = true;
        boolean storageFastEnough = true;

        for (String target : targets) {
            final File file = new File(target);
            final long fileStart = SystemClock.uptimeMillis();
            final boolean fileHealthy = warmFile(file);
            // Time includes stalls and skipped regions. The &= means one slow or unhealthy file
            // stops all later cycles.
            storageFastEnough &= reportThroughput(file, SystemClock.uptimeMillis() - fileStart, fileHealthy);
            storageHealthy &= fileHealthy;
        }

        final long cycleElapsed = SystemClock.uptimeMillis() - cycleStart;
        LogManager.log("Resource page warm cycle finished in %.1f s [healthy=%s, fastEnough=%s]",
                cycleElapsed / 1000.0, storageHealthy, storageFastEnough);

        // Any stall or slow read ends the chain. No further cycle runs in this process.
        if (storageHealthy && storageFastEnough) {
            ThreadsHelper.runOnBackground(MONITOR_THREAD_NAME, () -> runWarmCycle(targets), REWARM_INTERVAL_MS);
        }
    }

    /**
     * Warms the whole file, skipping past regions that stall or stop
     * producing data. Returns {@code true} when nothing stalled.
     */
    private static boolean warmFile(File file) {
        final long fileLength = file.length();
        // A missing or empty file reports length 0. It counts as healthy and is skipped.
        if (fileLength <= 0) {
            LogManager.log("Resource warm-up skipped, file not readable: %s", file);
            return true;
        }

        final long startTime = SystemClock.uptimeMillis();
        int stallCount = 0;
        long offset = 0;

        while (offset < fileLength) {
            final AtomicLong currentOffset = new AtomicLong(offset);
            final AtomicReference<Throwable> readerError = new AtomicReference<>();
            final AtomicBoolean stopRequested = new AtomicBoolean(false);

            // Each region gets a fresh reader thread starting at offset. The monitor only watches
            // its published offset.
            final Thread reader = startReader(file, offset, currentOffset, readerError, stopRequested);

            long lastObservedOffset = currentOffset.get();
            long lastProgressTime = SystemClock.uptimeMillis();
            boolean deadlineReached = false;

            while (reader.isAlive()) {
                try {
                    // Checks every 2 s. Progress means the offset changed, and a stall is more
                    // than 30 s without change. The deadline counts from the start of the file,
                    // across all regions.
                    reader.join(2000);
                } catch (InterruptedException ex) {
                    stopRequested.set(true);
                    return stallCount == 0;
                }

                final long now = SystemClock.uptimeMillis();
                final long observedOffset = currentOffset.get();
                if (observedOffset != lastObservedOffset) {
                    lastObservedOffset = observedOffset;
                    lastProgressTime = now;
                }
                if (now - lastProgressTime > STALL_TIMEOUT_MS) {
                    break;
                }
                if (now - startTime > FILE_DEADLINE_MS) {
                    deadlineReached = true;
                    break;
                }
            }

            // A normal EOF lands here, because the reader sets the offset to the file length when
            // it ends unstopped.
            if (!reader.isAlive() && currentOffset.get() >= fileLength) {
                break;  // region reached end of file
            }
            // An open failure ends this file without counting as a stall.
            if (!reader.isAlive() && readerError.get() instanceof FileNotFoundException) {
                LogManager.log("Resource warm-up cannot open %s: %s", file.getName(), readerError.get().getMessage());
                return stallCount == 0;
            }

            // Stalled or timed out: keep moving past this region
            stopRequested.set(true);
            // Other reader errors also count as a stall. The old reader is asked to stop but is
            // not waited for.
            stallCount++;
            reportUnhealthyStorage(file, currentOffset.get(), deadlineReached);

            if (stallCount >= MAX_STALLS_PER_FILE || deadlineReached) {
                LogManager.log("Resource warm-up gave up on %s [regions=%s, deadline=%s]", file.getName(), stallCount, deadlineReached);
                return false;
            }

            // Resumes 16 MiB past the last offset reached. A stall at 40 MiB restarts at 56 MiB.
            // Past the end, the loop exits and returns false.
            offset = currentOffset.get() + STALL_SKIP_BYTES;
        }

        return stallCount == 0;
    }

    /**
     * Reads 1 MiB chunks with a 5 ms pause between them. That caps speed near 200 MiB/s even on
     * instant reads, and the offset is published after every chunk.
     */
    private static Thread startReader(File file, long startOffset, AtomicLong currentOffset, AtomicReference<Throwable> error, AtomicBoolean stopRequested) {
        final Thread reader = new Thread(() -> {
            long offset = startOffset;
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                final byte[] buffer = new byte[CHUNK_SIZE];
                raf.seek(offset);
                while (!stopRequested.get()) {
                    final int bytesRead = raf.read(buffer);
                    if (bytesRead <= 0) {
                        break;
                    }
                    offset += bytesRead;
                    currentOffset.set(offset);
                    // Throttle reads
                    Thread.sleep(5);
                }
                // Mark the file as fully read unless stopped
                if (!stopRequested.get()) {
                    currentOffset.set(file.length());
                }
            } catch (Throwable e) {
                error.set(e);
            }
        }, "ResourceWarmReader");
        reader.setPriority(Thread.MIN_PRIORITY);
        reader.start();
        return reader;
    }

    /**
     * Logs the read speed and reports storage that is too slow.
     * Incomplete reads are logged but not reported as slow.
     *
     * @return {@code false} when the speed is known to be too slow.
     */
    private static boolean reportThroughput(File file, long elapsedMs, boolean completed) {
        final long length = file.length();
        // Guards the division below against a zero length or zero elapsed time.
        if (length <= 0 || elapsedMs <= 0) {
            return true;
        }

        final double sizeMb = length / (double) BYTES_PER_MB;
        final double elapsedSec = elapsedMs / 1000.0;
        // Example: 40 MB in 4 s is 10 MB/s, which is below 20 and gets reported.
        final double speedMbPerSec = sizeMb / elapsedSec;
        LogManager.log("Resource warm-up read %s: %.1f MB in %.1f s (%.1f MB/s)%s",
                file.getName(), sizeMb, elapsedSec, speedMbPerSec, completed ? "" : " [incomplete]");

        // Incomplete files are never reported as slow, because their time includes stalls.
        if (completed && speedMbPerSec < SLOW_STORAGE_MB_PER_SEC) {
            FirebaseCrashlytics.getInstance().recordException(new IOException(String.format(
                    Locale.US, "Slow storage: %s read at %.1f MB/s (%.1f MB in %.1f s)",
                    file.getAbsolutePath(), speedMbPerSec, sizeMb, elapsedSec)));
            return false;
        }

        return true;
    }

    /**
     * The caller passes deadlineReached here. True means "trickling reads"; a plain stall means
     * "unreadable region".
     */
    private static void reportUnhealthyStorage(File file, long offset, boolean deadlineReached) {
        final String reason = deadlineReached ? "trickling reads" : "unreadable region";
        LogManager.log("Resource warm-up found %s: %s after offset %s", reason, file.getName(), offset);
        FirebaseCrashlytics.getInstance().recordException(new IOException(String.format(
                Locale.US, "Storage %s: %s after offset %d", reason, file.getAbsolutePath(), offset)));
    }
}
