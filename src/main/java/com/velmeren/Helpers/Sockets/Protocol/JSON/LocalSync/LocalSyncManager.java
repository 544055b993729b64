/*
 * Coordinates local-network sync between one server device and its clients, using a stored enable
 * flag and a stored device role. Changed entities are collected in a set and sent out after a
 * one-second quiet period. They go to clients if this device's server is running, or to the server
 * if this device is a connected client. Order locks are first checked against the local lock
 * record and then routed through the server or the client, and they fail when neither is active.
 * restoreNetwork either starts the server or brings a client back by reconnecting or rescanning,
 * and it reports the outcome as app broadcasts.
 */
package com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEntityLock;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.LinkedHashSet;

public class LocalSyncManager {
    public static final String IS_ENABLED_KEY = "IS_ENABLED_KEY";
    public static final String DEVICE_ROLE_KEY = "DEVICE_ROLE_KEY";
    public static final String RECONNECT_START = "RECONNECT_START";
    public static final String RECONNECT_FAIL = "RECONNECT_FAIL";

    public static final String LOCAL_SYNC_STATE_DID_CHANGE = "LOCAL_SYNC_STATE_DID_CHANGE";

    public static final String ENABLE_LOCAL_SYNC = "ENABLE_LOCAL_SYNC";
    public static final String NEED_TO_RESTORE_NETWORK_KEY = "NEED_TO_RESTORE_NETWORK_KEY_2";

    /**
     * Created eagerly when the class loads, so getInstance needs no lazy setup, and setup only
     * forces the class to load.
     */
    private static final LocalSyncManager sInstance = new LocalSyncManager();
    /**
     * Keeps restoreNetwork from starting a second scan while one is in progress; onServerFound and
     * a failed scan clear it.
     */
    private boolean mSearchingForServer = false;

    public static void setup() {
        getInstance();
    }

    public static synchronized LocalSyncManager getInstance() {
        return sInstance;
    }

    public static boolean isLocalSyncEnabled() {
        return Settings.getBool(ENABLE_LOCAL_SYNC);
    }

    public static void setLocalSyncEnabled(boolean isEnabled) {
        Settings.putBool(ENABLE_LOCAL_SYNC, isEnabled);

        Intent intent = new Intent(LOCAL_SYNC_STATE_DID_CHANGE);
        // The role comes from the stored role setting, not from whether the server is actually
        // running.
        intent.putExtra(DEVICE_ROLE_KEY, isServer() ? DeviceRole.Server : DeviceRole.Client);
        intent.putExtra(IS_ENABLED_KEY, isEnabled);
        BroadcastManager.sendBroadcast(intent);
    }

    /**
     * Declaration order matters because isServer treats the stored int as an ordinal, so Server is
     * 0 and Client is 1; each description is looked up once, when the enum is initialized.
     */
    public enum DeviceRole {
        Server(R.string.server),
        Client(R.string.client),;

        private String mDescription;

        DeviceRole(int descriptionResId) {
            mDescription = LocalizationManager.getString(descriptionResId);
        }

        @Override
        public String toString() {
            return mDescription;
        }
    }

    /**
     * Entities waiting for the next flush; the set drops equal duplicates and keeps
     * first-insertion order, and every access holds the manager's monitor.
     */
    private LinkedHashSet<SyncableEntity> mEntityHashSet = new LinkedHashSet<>();
    /**
     * Bound to the main looper, so the delayed flush always runs on the UI thread.
     */
    private final Handler mBroadcastTimer = new Handler(Looper.getMainLooper());

    public boolean isSearchingForServer() {
        return mSearchingForServer;
    }

    public void setSearchingForServer(boolean searchingForServer) {
        mSearchingForServer = searchingForServer;
    }

    /**
     * Debounces sends by adding the entity and restarting the timer; calls at 0 ms, 400 ms and 900
     * ms produce a single flush at 1900 ms that carries all three entities.
     */
    public void broadcastEntity(final SyncableEntity entity) {
        if (!LocalSyncManager.isLocalSyncEnabled()) {
            return;
        }

        synchronized (LocalSyncManager.this) {
            mEntityHashSet.add(entity);
        }

        // Drops any pending flush; entities already in the set stay queued for the rescheduled
        // run.
        mBroadcastTimer.removeCallbacksAndMessages(null);

        mBroadcastTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (LocalSyncManager.this) {
                    for (SyncableEntity entity : mEntityHashSet) {
                        // Server state is checked again for each entity, so a server that stops
                        // mid-loop sends the rest of the entities down the client path.
                        if (isServerRunning()) {
                            LocalSyncServer.getInstance().notifyClientsAboutUpdate(entity);
                        } else {
                            LocalSyncClient localSyncClient = LocalSyncClient.getInstance();
                            // When neither side is active the entity is not sent, and the clear
                            // below discards it.
                            if (localSyncClient.isWaitingForUpdatesFromServer()) {
                                LocalSyncClient.getInstance().sendUpdatesToServer(entity);
                            }
                        }
                    }
                    // Clears the set whether or not anything was sent, so a later flush never
                    // resends these entities.
                    mEntityHashSet.clear();
                }
            }
        }, LocalSyncManager.BROADCASTING_INTERVAL);
    }

    /**
     * Only a running server pushes the wait time to its clients; on a client this call does
     * nothing.
     */
    public void setQueueWaitTime(long queueWaiteTime) {
        if (isServerRunning()) {
            LocalSyncServer.getInstance().notifyClientsAboutQueueWaitTimeUpdate(queueWaiteTime);
        }
    }

    /**
     * The callback gets null when sync is off or the order is already locked here, gets the
     * orderId after a server-side change, gets an error on failure, and is handed to the client
     * otherwise.
     */
    public void setOrderLock(Long orderId, boolean lock, Callback callback) {
        if (!LocalSyncManager.isLocalSyncEnabled()) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        String action = LocalizationManager.getString(lock ? R.string.app_general_lock : R.string.app_general_unlock);

        String deviceName = ICDevice.getDeviceName();
        LogManager.log("Order %d requested to %s", orderId, action);

        DBEntityLock existingLock = DBEntityLock.getLockInfoForEntity(orderId);
        // Only lock requests take this shortcut; an unlock of an order owned by this device still
        // goes through the server or the client.
        if (existingLock != null && lock && existingLock.isOwnedByThisDevice()) {
            LogManager.log("Order %d %s operation allowed as it was originally locked on this device (%s)",
                    orderId, action, existingLock.getDeviceName());
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        if (isServerRunning()) {
            try {
                // Any exception from the server lock call becomes onError instead of propagating
                // to the caller.
                LocalSyncServer.getInstance().setOrderLock(orderId, lock, deviceName);
                LogManager.log("Order %d %s operation succeeded", orderId, action);
                if (callback != null) {
                    callback.onSuccess(orderId);
                }
            } catch (Exception ex) {
                LogManager.log("Order %d %s operation failed: %s", orderId, action, ex.getMessage());
                if (callback != null) {
                    callback.onError(ex);
                }
            }
        } else if (LocalSyncClient.getInstance().isWaitingForUpdatesFromServer()) {
            LocalSyncClient.getInstance().setOrderLock(orderId, lock, deviceName, callback);
        } else {
            String message = LocalizationManager.getString(R.string.order_operation_is_not_allowed, orderId, action);
            LogManager.log(message);
            if (callback != null) {
                callback.onError(new Exception(message));
            }
        }
    }

    public String getOrderLockDeviceName(Long orderId) {
        DBEntityLock existingLock = DBEntityLock.getLockInfoForEntity(orderId);
        if (existingLock != null) {
            // Returns "" both when there is no lock and when this device holds it, so callers only
            // get a name for a lock held by another device.
            return existingLock.isOwnedByThisDevice() ? "" : existingLock.getDeviceName();
        }

        return "";
    }

    public boolean canResumeOrder(Long orderId) {
        String lockDeviceName = getOrderLockDeviceName(orderId);
        // An order can be resumed when it is unlocked or locked by this device.
        return TextUtils.isEmpty(lockDeviceName);
    }

    private boolean isServerRunning() {
        return LocalSyncServer.getInstance().isRunning();
    }

    public static boolean isActive() {
        return getInstance().isServerRunning() || LocalSyncClient.getInstance().isWaitingForUpdatesFromServer();
    }

    public static boolean isServer() {
        // The stored value is used as an index into DeviceRole.values(), so it has to be 0 or 1.
        int role = Settings.getInt(DEVICE_ROLE_KEY);
        return DeviceRole.values()[role] == DeviceRole.Server;
    }

    public void restoreNetwork() {
        // Any other case, including sync being disabled, falls through to the client recovery
        // path.
        if (isLocalSyncEnabled() && isServer()) {
            if (!isServerRunning()) {
                LocalSyncServer.getInstance().start();
            }
        } else {
            if (LocalSyncClient.getInstance().isWaitingForUpdatesFromServer()) {
                //nothing to do, we are already up and running
            } else {
                // Picks between a full network scan and a reconnect to the already-known server.
                if (LocalSyncClient.shouldRescanNetworkOnError()) {
                    if (!isSearchingForServer()) {
                        setSearchingForServer(true);
                        scanNetworkForServer();
                    }
                } else {
                    //starting send/receive updates from server
                    startReconnectingToServer();
                }
            }
        }
    }

    public void testConnectivity(final Callback<Void> callback) {
        // A device running the server counts as connected and skips the client check.
        if (isServerRunning()) {
            callback.onSuccess(null);
        } else {
            LocalSyncClient.getInstance().testConnectionToServer(callback);
        }
    }

    private void onServerFound() {
        // Reopens the update channel only if it is not already open, then clears the scan flag so
        // a later restoreNetwork can scan again.
        if (!LocalSyncClient.getInstance().isWaitingForUpdatesFromServer()) {
            LocalSyncClient.getInstance().reopenGettingUpdatesCommunication();
        }

        setSearchingForServer(false);
    }

    private void startReconnectingToServer() {
        // Turns progress and error into RECONNECT_START and RECONNECT_FAIL broadcasts for UI
        // listeners; this path never sets the searching flag.
        LocalSyncClient.getInstance().startReconnecting(new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                onServerFound();
            }

            @Override
            public void onProgress(Object continueAnyway) {
                BroadcastManager.sendBroadcast(new Intent(LocalSyncManager.RECONNECT_START));
            }

            @Override
            public void onError(Exception e) {
                BroadcastManager.sendBroadcast(new Intent(LocalSyncManager.RECONNECT_FAIL));
            }
        });
    }

    private void scanNetworkForServer() {
        LocalSyncClient.getInstance().searchForServer(new Callback() {
            @Override
            public void onSuccess(Object result) {
                onServerFound();
            }

            @Override
            public void onError(Exception e) {
                // Clears the flag first so the next restoreNetwork can retry, then broadcasts the
                // exception under the "error" extra.
                setSearchingForServer(false);

                Intent intent = new Intent("LOCAL_SYNC_CLIENT_ERROR");
                intent.putExtra("error", e);
                BroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**
     * First is whether local sync may be used; second is a string resource that explains a
     * refusal, or 0 when sync is allowed.
     */
    public static Pair<Boolean, Integer> isAllowed() {
        if (DBCompany.isLocationSwitchAllowed()) {
            return new Pair<>(false, R.string.local_sync_disabled_because_location_switch);
        }

        return new Pair<>(true, 0);
    }

    /**
     * Helper constant definitions
     */
    public static final int BROADCASTING_INTERVAL = 1 * 1000;
}
