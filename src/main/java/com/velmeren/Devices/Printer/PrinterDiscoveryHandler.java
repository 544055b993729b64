/*
 * Base for discovering printers of one type. It keeps the current DiscoveryThread, lets callers
 * restart or cancel it, and forwards found printers and completion to a listener on the main
 * thread. Results are dropped instead of posted once the handler, its current thread or the
 * reporting DiscoveryThread is cancelled, so a stale search cannot reach the listener after a
 * restart.
 */
package com.velmeren.Devices.Printer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velmeren.Helpers.Settings;
import com.velmeren.isskit.Helpers.LogManager;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class PrinterDiscoveryHandler {
    public interface DiscoveryListener {
        void onPrintersFound(Printer.Type printerType, List<Printer> printers);
        void onDiscoveryFinished(PrinterDiscoveryHandler handler);
    }

    /**
     * Weak so a long discovery does not keep the Context alive, which means getContext() may
     * return null.
     */
    private WeakReference<Context> mContextRef;
    private DiscoveryListener mListener;
    private boolean mIsCancelled = false;
    protected DiscoveryThread mDiscoveryThread;
    /**
     * Static, so every handler posts its listener calls through the same main-looper handler.
     */
    private static Handler sMainQueueHandler = new Handler(Looper.getMainLooper());

    protected PrinterDiscoveryHandler(Context context, DiscoveryListener listener) {
        setContext(context);
        setListener(listener);
    }

    abstract protected Printer.Type getPrinterType();

    private DiscoveryListener getListener() { return mListener; }
    private void setListener(DiscoveryListener listener) { mListener = listener; }
    protected Context getContext() { return mContextRef != null ? mContextRef.get() : null; }
    private void setContext(Context context) { mContextRef = (context != null) ? new WeakReference<>(context) : null; }

    /**
     * In this class this only stops any earlier thread and clears the cancel flag.
     */
    public synchronized void startDiscovery() {
        interruptCurrentDiscovery();
        mIsCancelled = false;
    }

    public synchronized void cancelDiscovery() {
        mIsCancelled = true;
        interruptCurrentDiscovery();
    }

    /**
     * Both callers hold the handler's lock, so the field is cleared atomically with respect to
     * isCancelled().
     */
    private void interruptCurrentDiscovery() {
        if (mDiscoveryThread != null) {
            mDiscoveryThread.interrupt();
            // Once cleared, isCancelled() checks the handler's flag and the calling thread's flag.
            mDiscoveryThread = null;
        }
    }

    /**
     * The last check covers a thread already detached by interruptCurrentDiscovery(): after a
     * restart the field is null or holds a new thread, but the old thread's own flag is set, so
     * its reports are ignored.
     */
    synchronized protected boolean isCancelled() {
        Thread current = Thread.currentThread();
        return mIsCancelled || (mDiscoveryThread != null  && mDiscoveryThread.isCancelled())
                || (current instanceof DiscoveryThread && ((DiscoveryThread) current).isCancelled());
    }

    /**
     * Cancellation is checked when posting, not again when the runnable runs on the main thread,
     * and the list is passed on as given.
     */
    protected void onPrintersDiscovered(final List<Printer> printers) {
        final DiscoveryListener listener = getListener();
        if (listener == null || isCancelled()) {
            LogManager.logWithPrefix("Printer Log","%s found (%s) printers (callback ignored)", this, printers.size());
        }
        else {
            sMainQueueHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPrintersFound(getPrinterType(), printers);
                }
            });
        }
    }

    protected void onDiscoveryFinished() {
        final DiscoveryListener listener = getListener();
        final PrinterDiscoveryHandler finalHandler = this;
        if (listener == null || isCancelled()) {
            LogManager.logWithPrefix("Printer Log","%s finished discovery (callback ignored)", this);
        }
        else {
            sMainQueueHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogManager.logWithPrefix("Printer Log","%s finished discovery", PrinterDiscoveryHandler.this);
                    listener.onDiscoveryFinished(finalHandler);
                }
            });
        }
    }

    @Override
    public String toString() {
        // Shows the listener's hash code in hex, or null when there is no listener.
        return String.format("%s:listener:%s", LogManager.getSimpleDescription(this), getListener() != null ? Integer.toHexString(getListener().hashCode()) : null);
    }

    public enum ConnectionType {
        USB ("USB_CONNECTION_TYPE_FOR_DISCOVERY"),
        Network ("NETWORK_CONNECTION_TYPE_FOR_DISCOVERY");

        private final String key;

        ConnectionType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    public static void setSupportConnectionType(ConnectionType type, boolean enabled) {
        Settings.putBool(type.getKey(), enabled);
    }

    /**
     * The setting defaults to true, so a connection type counts as supported until it is switched
     * off.
     */
    public static boolean isSupportedConnectionType(ConnectionType type) {
        return Settings.getBool(type.getKey(), true);
    }

    /**
     * Inner class so that log lines can name its handler; its own flag lets isCancelled() spot a
     * stale thread even after the field has been cleared.
     */
    public class DiscoveryThread extends Thread {
        private volatile boolean mIsCancelled = false;

        public DiscoveryThread() { super(); }
        public DiscoveryThread(Runnable runnable) { super(runnable); }

        public boolean isCancelled() { return mIsCancelled; }

        @Override
        public void interrupt() {
            LogManager.logWithPrefix("Printer Log","%s discovery thread interrupted: %s", PrinterDiscoveryHandler.this, this);
            // The flag is set before the interrupt so it stays true even if the thread's code
            // clears its interrupt status.
            mIsCancelled = true;
            super.interrupt();
        }
    }
}
