/*
 * Runs one print request (an image, a receipt layout or a cash-drawer pulse) as a Callable that
 * blocks until the outcome is reported. call() runs execute(), which dispatches to overridable
 * send and pulse hooks. Those hooks must end by calling onPrintJobSuccess or onPrintJobError, or
 * by throwing; after a delay this fills in mIsSuccessful, clears the processing flag and wakes the
 * waiting call(). A failed image or receipt job is rerun by call() itself, up to
 * getMaxPrintJobRetryCount() extra times. The printer is held weakly, and once the job is marked
 * interrupted, later completion reports are ignored.
 */
package com.velmeren.Devices.Printer;

import android.graphics.Bitmap;

import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Helpers.Settings;
import com.velmeren.isskit.Helpers.LogManager;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.Callable;

public abstract class PrintJob implements Callable<Boolean> {
    /**
     * Extra attempts after the first when the printer has no print queue; with 3, a job that keeps
     * failing runs four times in total.
     */
    private static final int MAX_PRINT_JOB_RETRY_COUNT = 3;

    public enum Type {
        DrawerPulse (0),
        Image       (1),
        Receipt     (2);

        private final int id;

        Type(int v) {
            this.id = v;
        }

        public int getId() {
            return id;
        }

        /**
         * Linear search over the constants; returns null for an id that no constant has, such as
         * 5.
         */
        public static Type withId(int id) {
            for (Type type : Type.values()) {
                if (Objects.equals(id, type.getId())) {
                    return type;
                }
            }

            return null;
        }
    }

    /**
     * Fallback delays in milliseconds, used only when the weakly held printer is no longer
     * available.
     */
    public static final int PRINT_JOB_ERROR_DELAY = 1000;
    public static final int PRINT_JOB_SUCCESS_DELAY = 500;

    /**
     * Monitor shared by call() and notifyOfPrintJobCompletion(); isProcessing stays true from the
     * start of an attempt until a completion report clears it.
     */
    protected class PrintJobSynchronizer {
        boolean isProcessing;
    }

    /**
     * Default callback whose methods only log, so override only the events of interest; finished
     * and failed are invoked while the synchronizer lock is held.
     */
    public static class PrintJobCallback {
        public PrintJobCallback() {}
        public void onPrintJobStartedExecuting(PrintJob printJob) {
            LogManager.logWithPrefix("Print Job Log", "Empty callback - print job starting");
        }
        public void onPrintJobFinished(PrintJob printJob) {
            LogManager.logWithPrefix("Print Job Log", "Empty callback - print job finished");
        }
        public void onPrintJobFailed(PrintJob printJob, Exception error) {
            LogManager.logWithPrefix("Print Job Log", "Empty callback - print job failed:"+(error != null ? error.getMessage() : "null"));
        }
        public void onPrintJobInterrupted(PrintJob printJob) {
            LogManager.logWithPrefix("Print Job Log", "Empty callback - print job interrupted");
        }
    }

    private final PrintJobSynchronizer mPrintJobSynchronizer = new PrintJobSynchronizer();
    /**
     * Weak so that a pending job does not keep its printer alive, which means getPrinter() can
     * return null.
     */
    private final WeakReference<Printer> mPrinterRef;
    private final ReceiptBuilder mReceiptBuilder;
    private final Type mType;
    private final boolean mOpenDrawer;
    private PrintJobCallback mPrintJobCallback;
    private Bitmap mImageData;
    private boolean mPortOpen = false;
    /**
     * Starts true and is overwritten by each completion report; the retry check in call() reads
     * it.
     */
    private boolean mIsSuccessful = true;
    private boolean mIsInterrupted = false;
    private int mRetryCount = 0;

    /**
     * An image wider than the printer's printable width is resized to that width once here, so
     * retries reuse the resized bitmap.
     */
    public PrintJob(Printer printer, final DBPrintTask printTask) {
        mType = printTask.getType();

        int printableWidth = printer.getPrintableWidth();
        Bitmap imageData = printTask.getImage();
        if (imageData != null && imageData.getWidth() > printableWidth) {
            imageData = ReceiptPrinting.resizeBitmap(imageData, printableWidth);
        }
        mImageData = imageData;
        mReceiptBuilder = printTask.getParams();
        mOpenDrawer = printTask.isOpenDrawer();
        mPrinterRef = new WeakReference<>(printer);
    }

    public Type getType() {
        return mType;
    }
    public Bitmap getImageData() {
        return mImageData;
    }
    public ReceiptBuilder getReceiptBuilder() { return mReceiptBuilder; }
    public boolean isOpenDrawer() { return mOpenDrawer; }
    public void setPrintJobCallback(PrintJobCallback printJobCallback) { mPrintJobCallback = printJobCallback; }
    public Printer getPrinter() { return mPrinterRef != null ? mPrinterRef.get() : null; }

    synchronized protected boolean isPortOpen() {
        return mPortOpen;
    }
    synchronized protected void setPortOpen(boolean isOpen) { mPortOpen = isOpen; }

    private synchronized boolean isInterrupted() {
        return mIsInterrupted;
    }
    private synchronized void setInterrupted() { mIsInterrupted = true; }
    /**
     * A printer with its print queue enabled gets no retries from the job, because a limit of 0
     * makes the retry check in call() pass at once.
     */
    protected int getMaxPrintJobRetryCount() {
        Printer printer = getPrinter();
        if (printer != null && printer.isPrintQueueEnabled()) {
            return 0;
        } else {
            return MAX_PRINT_JOB_RETRY_COUNT;
        }
    }

    /**
     * Each attempt fires onPrintJobStartedExecuting, retries included, because a retry re-enters
     * call().
     */
    @Override
    public Boolean call() throws Exception {
        if (mPrintJobCallback != null) {
            mPrintJobCallback.onPrintJobStartedExecuting(this);
        }
        logMessage("Print job started executing");
        // Set before execute() so that a completion reported on this same thread, through the
        // reentrant monitor, clears the flag before the loop and no wait happens; a completion
        // from another thread blocks on the monitor until wait() releases it.
        mPrintJobSynchronizer.isProcessing = true;
        synchronized (mPrintJobSynchronizer) {
            execute();
            // Wait until a completion callback clears the processing flag
            while (mPrintJobSynchronizer.isProcessing) {
                try {
                    mPrintJobSynchronizer.wait();
                } catch (InterruptedException ex) {
                    // If execute() saw an interruption it re-set this thread's interrupt status,
                    // so wait() throws at once and the job returns false instead of waiting for a
                    // report that the interrupted check suppresses.
                    onPrintJobInterruption(ex);
                    return false;
                }
            }
            // Stop when interrupted, successful, a drawer pulse (never retried) or out of retries;
            // for example, with a limit of 3, mRetryCount reaches 3 after the fourth failed
            // attempt and the job returns false.
            if (mIsInterrupted || mIsSuccessful || mType == Type.DrawerPulse || mRetryCount >= getMaxPrintJobRetryCount()) {
                try {
                    // The bitmap is recycled only in production and when isImageDataDisposable()
                    // allows it, after which getImageData() returns null; any failure here is
                    // swallowed so it cannot change the result.
                    if (mImageData != null && Settings.isProduction() && isImageDataDisposable()) {
                        mImageData.recycle();
                        mImageData = null;
                    }
                } catch (Exception ignored) {}
                return mIsSuccessful;
            } else {
                logMessage("Retrying same print job");
                mRetryCount++;
                // Retries recursively while still holding the reentrant monitor; the inner call
                // sets the processing flag again and waits for its own report.
                mIsSuccessful = call();
            }

        }
        return mIsSuccessful;
    }

    /**
     * Logs, notifies the callback and closes an open port only the first time, but every call
     * marks the job interrupted and re-asserts the current thread's interrupt status for callers
     * up the stack.
     */
    synchronized protected void onPrintJobInterruption(Exception interruptException) {
        if (!isInterrupted()) {
            LogManager.logWithPrefix("Print Job Log", interruptException);
            if (mPrintJobCallback != null) {
                mPrintJobCallback.onPrintJobInterrupted(this);
            }
            if (isPortOpen()) closePort();
        }
        setInterrupted();
        Thread.currentThread().interrupt();
    }

    protected void onPrintJobSuccess() {
        Printer printer = getPrinter();
        int delayMillis = printer != null ? printer.getPrintJobSuccessDelayMillis() : PRINT_JOB_SUCCESS_DELAY;
        // A drawer pulse is reported with no delay, while other successes wait the printer's
        // success delay.
        notifyOfPrintJobCompletion(null, mType == Type.DrawerPulse ? 0 : delayMillis);
    }

    protected void onPrintJobError(Exception error) {
        Printer printer = getPrinter();
        int errorDelayMillis = printer != null ? printer.getPrintJobErrorDelayMillis() : PRINT_JOB_ERROR_DELAY;
        notifyOfPrintJobCompletion(error, errorDelayMillis);
    }

    /**
     * A failure closes an open port before the delay, and the sleep runs outside the lock so
     * call() keeps waiting rather than being woken early; an interruption during the sleep takes
     * the interruption path and skips both the callback and the wake-up.
     */
    protected void notifyOfPrintJobCompletion(Exception error, int delayMillis) {
        if (isInterrupted()) {
            logMessage("Ignoring callback, print job was interrupted");
            return;
        }
        if (error != null && isPortOpen()) {
            closePort();
        }

        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException ex) {
            onPrintJobInterruption(ex);
            return;
        }

        synchronized (mPrintJobSynchronizer) {
            if (mPrintJobCallback != null) {
                if (error == null) {
                    logMessage("Print job finished");
                    mPrintJobCallback.onPrintJobFinished(this);
                }
                else {
                    logMessage("Print job failed!");
                    LogManager.logWithPrefix("Print Job Log", error);
                    mPrintJobCallback.onPrintJobFailed(this, error);
                }
            }

            // Must be set before notify() so the woken call() sees this attempt's outcome in its
            // retry check.
            mIsSuccessful = error == null;
            mPrintJobSynchronizer.isProcessing = false;
            mPrintJobSynchronizer.notify();
        }
    }

    /**
     * Hooks may either report completion themselves or throw: a thrown Exception becomes an error
     * report and an InterruptedException becomes an interruption.
     */
    protected void execute() {
        try {
            switch (mType) {
                case Image:
                    sendToPrinter(mImageData, mOpenDrawer);
                    break;
                case Receipt:
                    // Receipts are always sent without a drawer request, whatever the task's
                    // open-drawer setting.
                    sendToPrinter(mReceiptBuilder, false);
                    break;
                case DrawerPulse:
                    // A drawer-pulse task without the open-drawer flag is rejected and reported as
                    // an error through the catch below.
                    if (!mOpenDrawer) {
                        throw new Printer.PrintJobFailedException("Invalid print job!");
                    }
                    pulseDrawer();
                    break;
            }
        } catch (InterruptedException ex) {
            onPrintJobInterruption(ex);
        } catch (Exception ex) {
            onPrintJobError(ex);
        }
    }

    /**
     * Does nothing here; it is called on error and on interruption while isPortOpen() is true.
     */
    synchronized protected void closePort() {}

    /**
     * The default hooks report success immediately; an override that neither reports completion
     * nor throws leaves call() waiting indefinitely.
     */
    protected void sendToPrinter(Bitmap image, boolean openDrawer) throws Exception { onPrintJobSuccess(); }

    protected void sendToPrinter(ReceiptBuilder builder, boolean openDrawer) throws Exception { onPrintJobSuccess(); }

    protected void pulseDrawer() throws Exception { onPrintJobSuccess(); }

    /**
     * Prefixes the message with the job's description and, when the printer is still reachable,
     * the printer's class name and address.
     */
    protected void logMessage(String message) {
        Printer printer = getPrinter();
        LogManager.logWithPrefix("Print Job Log", printer != null
                ? String.format("%s for %s@%s > %s", this.toString(), printer.getClass().getSimpleName(), printer.getAddress(), message)
                : String.format("%s > %s", this.toString(), message)
        );
    }

    @Override
    public String toString() {
        return String.format("%s:%s", LogManager.getSimpleDescription(this), mType.name());
    }

    /**
     * Returning false keeps the bitmap from being recycled when call() finishes.
     */
    protected boolean isImageDataDisposable() {
        return true;
    }
}
