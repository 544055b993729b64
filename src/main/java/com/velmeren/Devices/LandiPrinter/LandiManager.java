/*
 * Keeps a single process-wide connection to the Landi OmniDriver and turns its connect and
 * disconnect callbacks into an initialized flag and calls on one registered EventListener. setup()
 * must run first. It releases any earlier instance, and only on a Landi POS device does it create
 * the instance and start driver initialization. Until the driver reports onConnected,
 * isInitialized() stays false. Printer and cash box handles are fetched from the driver on demand,
 * and onDestroy() releases the driver and drops the instance.
 */
package com.velmeren.Devices.LandiPrinter;

import android.os.Bundle;

import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.LogManager;
import com.synetec.omnidriver.OmniConnection;
import com.synetec.omnidriver.OmniDriver;
import com.synetec.omnidriver.api.CashBox;

public class LandiManager {

    private static final String LOG_PREFIX = "Landi Printer Manager";

    private static LandiManager sInstance;
    /**
     * Volatile because driver callbacks write it while printer and discovery code on other threads
     * read it.
     */
    private static volatile boolean isDriverInitialized = false;

    private OmniDriver omniDriver;
    /**
     * Only one listener is kept, so setting a new one replaces the previous one. With null, driver
     * events only update the flag.
     */
    private EventListener eventListener;

    public static LandiManager getInstance() {
        return sInstance;
    }

    private void setOmniDriver(OmniDriver omniDriver) {
        this.omniDriver = omniDriver;
    }

    public static boolean isInitialized() {
        return isDriverInitialized;
    }

    public static void setInitialized(boolean initialized) {
        isDriverInitialized = initialized;
    }

    public void setListener(EventListener listener) {
        eventListener = listener;
    }

    public EventListener getListener() {
        return eventListener;
    }

    /**
     * The flag is cleared first so that callers see the driver as unavailable while a new
     * connection is being set up.
     */
    public static void setup() {
        setInitialized(false);
        if (sInstance != null) {
            sInstance.releaseDevice();
        }
        // On any other device no new instance is created and the ICR printer search is not enabled
        // here.
        if (ICDevice.isLandiPosDevice()) {
            Printer.enableSearch(Printer.Type.ICR, true);

            sInstance = new LandiManager();
            LogManager.logWithPrefix(LOG_PREFIX, "Initialize Landi printer environment ...");

            OmniDriver omniDriver = OmniDriver.me(ActivityManagerBase.getApplicationContext());
            omniDriver.init(new OmniConnection() {
                @Override
                public void onConnected() {
                    LogManager.logWithPrefix(LOG_PREFIX, "OmniDriver connected");
                    // The callbacks look up the instance when they fire rather than capturing it,
                    // so they act on whichever instance is current at that moment.
                    LandiManager.getInstance().onPrinterConnected();
                }

                @Override
                public void onDisconnected(int i) {
                    LogManager.logWithPrefix(LOG_PREFIX, "OmniDriver disconnected, error: " + i);
                    LandiManager.getInstance().onPrinterDisconnected();
                }
            });
            sInstance.setOmniDriver(omniDriver);
        }
    }

    public static void onDestroy() {
        if (sInstance == null) {
            return;
        }
        sInstance.releaseDevice();
        sInstance = null;
    }

    public void releaseDevice() {
        // The flag is cleared even when there is no driver. omniDriver is nulled only when
        // destroy() returns normally; if it throws, the field keeps the old driver.
        setInitialized(false);
        if (omniDriver == null) {
            return;
        }

        try {
            LogManager.logWithPrefix(LOG_PREFIX, "Release a device");
            omniDriver.destroy();
            omniDriver = null;
        } catch (Exception e) {
            LogManager.log(e);
        }
    }

    private void onPrinterConnected() {
        setInitialized(true);

        EventListener listener = getListener();
        if (listener == null) {
            return;
        }
        listener.onConnected();
    }

    private void onPrinterDisconnected() {
        setInitialized(false);

        EventListener listener = getListener();
        if (listener == null) {
            return;
        }
        listener.onDisconnected();
    }

    /**
     * A fresh empty Bundle is passed on each call. Returns null when no driver is held or the
     * driver call throws, so callers must null-check.
     */
    public com.synetec.omnidriver.api.Printer getPrinter() {
        try {
            return omniDriver != null ? omniDriver.getPrinter(new Bundle()) : null;
        } catch (Exception e) {
            LogManager.logWithPrefix(LOG_PREFIX, e);
            return null;
        }
    }

    public CashBox getCashBox() {
        try {
            return omniDriver != null ? omniDriver.getCashBox(new Bundle()) : null;
        } catch (Exception e) {
            LogManager.logWithPrefix(LOG_PREFIX, e);
            return null;
        }
    }

    public interface EventListener {
        void onConnected();
        void onDisconnected();
    }
}
