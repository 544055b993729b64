/*
 * Wraps LocalBroadcastManager in static helpers for broadcasts inside the app process, with four
 * delivery paths. Direct sends reach receivers on the calling thread. Sends can also be posted to
 * the main looper. Throttled sends let through at most one intent per action in each
 * THROTTLE_DELAY window and keep only the latest one that arrives during the window. Sticky sends
 * store each intent in a per-action list, which is replayed into a receiver as it registers and
 * then dropped. Throttle state is kept in sThrottlingIntents, and its timers run on a lazily
 * started background HandlerThread. The entity-change and permission-request helpers only build
 * intents and pass them down one of these paths.
 */
package com.velmeren.isskit.Helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velmeren.isskit.DB.SyncableEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BroadcastManager extends ActivityManagerBase {
    public static final String PROPAGATE_EVENT = "PROPAGATE_EVENT";

    /** Delay between throttled broadcasts in milliseconds **/
    public static final long THROTTLE_DELAY = 1000;

    public static final String RUNTIME_PERMISSION_REQUEST = "RUNTIME_PERMISSION_REQUEST";
    public static final String RUNTIME_PERMISSION_GRANTED = "RUNTIME_PERMISSION_GRANTED";

    public static final String EXTRA_RUNTIME_PERMISSIONS_LIST = "EXTRA_RUNTIME_PERMISSIONS_LIST";
    public static final String EXTRA_RUNTIME_PERMISSION_REQUEST_ID = "EXTRA_RUNTIME_PERMISSION_REQUEST_ID";
    public static final String EXTRA_RUNTIME_PERMISSIONS_GRANT_RESULTS = "EXTRA_RUNTIME_PERMISSIONS_GRANT_RESULTS";

    /**
     * Background handler that runs the throttle timers. It is created once, by getHandler.
     */
    private static Handler sHandler;
    private static Handler sMainHandler;
    private static final HashMap<String, List<Intent>> sStickyIntents = new HashMap<>();

    /**
     * Keyed by action. An entry means a throttle window is open for that action. The pair's second
     * value is the newest intent that arrived during the window, or null if none did.
     */
    private static final Map<String, Pair<Intent, Intent>> sThrottlingIntents = new HashMap<>();

    public static void setup(Context context) {
        ActivityManagerBase.setup(context);
        LocalBroadcastManager.getInstance(context);
    }

    /**
     * Synchronized so that concurrent first calls start only one HandlerThread.
     */
    private static synchronized Handler getHandler() {
        if (sHandler == null) {
            HandlerThread handlerThread = new HandlerThread("BroadcastHandlerThread");
            handlerThread.start();
            sHandler = new Handler(handlerThread.getLooper());
        }

        return sHandler;
    }

    private static Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }

        return sMainHandler;
    }

    /**
     * sendBroadcastSync runs every matching receiver on the calling thread before it returns.
     */
    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
    }

    public static void sendBroadcastOnMainThread(Intent intent) {
        getMainHandler().post(() -> sendBroadcast(intent));
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
    }

    @Deprecated
    public static void observeBroadcast(boolean register, String action, BroadcastReceiver broadcastReceiver) {
        // Unregistering first keeps a receiver that is registered twice from getting each
        // broadcast twice, and calling with register false simply removes it.
        unregisterReceiver(broadcastReceiver);
        if (register) {
            registerReceiver(broadcastReceiver, new IntentFilter(action));
        }
    }

    public static void observeBroadcasts(boolean register, BroadcastReceiver broadcastReceiver, String ... actions) {
        unregisterReceiver(broadcastReceiver);
        if (register) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * Trace: a call at 0 ms sends at once and opens a window. Calls at 300 ms and 700 ms each
     * overwrite the pending intent, so only the 700 ms one is kept. At 1000 ms the timer clears
     * the entry and passes the pending intent back through here. That sends it and opens a new
     * window lasting until 2000 ms. With no pending intent, the window just closes.
     */
    public static void sendThrottledBroadcast(final Intent intent) {
        final String action = intent.getAction();
        if (action == null) return;

        synchronized (sThrottlingIntents) {
            // An open window means nothing is sent now. This intent becomes the pending one and
            // replaces any earlier pending intent.
            if (sThrottlingIntents.get(action) != null) {
                // Set the delayed intent
                sThrottlingIntents.put(action, new Pair<>(intent, intent));
                return;
            }
        }

        sThrottlingIntents.put(action, new Pair<>(intent, null));
        sendBroadcastOnMainThread(intent);

        // The recursive send happens while this lock is held. Java monitors are reentrant, so the
        // nested synchronized block does not deadlock.
        getHandler().postDelayed(() -> {
            synchronized (sThrottlingIntents) {
                Intent delayedIntent = null;
                Pair<Intent, Intent> intentPair = sThrottlingIntents.get(action);
                if (intentPair != null) {
                    delayedIntent = intentPair.second;
                }

                sThrottlingIntents.remove(action);

                if (delayedIntent != null) {
                    sendThrottledBroadcast(delayedIntent);
                }
            }
        }, THROTTLE_DELAY);
    }

    /**
     * Intents for the same action accumulate rather than replace each other, so a later replay
     * hands every stored intent to the receiver in the order it was sent.
     */
    public static void sendStickyBroadcast(Intent intent) {
        String action = intent.getAction();
        List<Intent> stickyIntentList = sStickyIntents.get(action);
        if (stickyIntentList == null) {
            stickyIntentList = new ArrayList<>();
        }
        stickyIntentList.add(intent);
        sStickyIntents.put(action, stickyIntentList);

        sendBroadcast(intent);
    }

    public static void clearStickyBroadcast(String intentName) {
        sStickyIntents.remove(intentName);
    }

    public static List<Intent> stickyBroadcastIntentsFor(String broadcastName) {
        return sStickyIntents.get(broadcastName);
    }

    /**
     * The keys are copied first so that removing entries does not happen while iterating the live
     * key set, which would throw ConcurrentModificationException.
     */
    public static void clearAllStickyBroadcastsWithPrefix(String actionPrefix) {
        List<String> intentsToDelete = new ArrayList<>(sStickyIntents.keySet());
        for (String action : intentsToDelete) {
            if (action.startsWith(actionPrefix)) {
                sStickyIntents.remove(action);
            }
        }
    }

    /**
     * After registering, stored intents are delivered by calling onReceive directly on the calling
     * thread, without going through LocalBroadcastManager. The list is then removed so the next
     * receiver does not see them. It is kept only when the action is RUNTIME_PERMISSION_GRANTED
     * and the last stored intent carrying PROPAGATE_EVENT set it to true.
     */
    public static void observeStickyBroadcast(boolean register, String intentName, BroadcastReceiver broadcastReceiver) {
        observeBroadcast(register, intentName, broadcastReceiver);

        List<Intent> stickyIntentList = sStickyIntents.get(intentName);
        if (register && stickyIntentList != null) {
            boolean propagateBroadcast = false;

            for (Intent stickyIntent : stickyIntentList) {
                broadcastReceiver.onReceive(getApplicationContext(), stickyIntent);

                // Each intent that carries the extra overwrites the flag, so the last such intent
                // in the list decides it.
                if (intentName.equals(RUNTIME_PERMISSION_GRANTED) && stickyIntent.hasExtra(PROPAGATE_EVENT)) {
                    propagateBroadcast = stickyIntent.getBooleanExtra(PROPAGATE_EVENT, false);
                }
            }
            if (!propagateBroadcast) {
                sStickyIntents.remove(intentName);
            }
        }
    }

    /**
     * Posts to the main thread on every call, with no throttling.
     */
    public static <T extends SyncableEntity> void broadcastEntityChanges(Class<T> entityClass) {
        String eventName = SyncableEntity.getDataDidChangeEventName(entityClass);
        Intent intent = new Intent(eventName);
        intent.putExtra("ENTITY_CLASS", entityClass);
        sendBroadcastOnMainThread(intent);
    }

    /** Sends entity changes notification using coalescing strategy **/
    public static void broadcastEntityChangesCoalesced(Class<? extends SyncableEntity> entityClass) {
        String eventName = SyncableEntity.getDataDidChangeEventName(entityClass);
        Intent intent = new Intent(eventName);
        intent.putExtra("ENTITY_CLASS", entityClass);
        sendThrottledBroadcast(intent);
    }

    public static void requestPermissions(int requestCode, String[] permissions) {
        requestPermissions(requestCode, permissions, false);
    }

    /**
     * PROPAGATE_EVENT is added only when true, so receivers can test for it with hasExtra. The
     * request goes out synchronously on the calling thread.
     */
    public static void requestPermissions(int requestCode, String[] permissions, boolean propagateEvent) {
        LogManager.log("Requesting runtime permissions: %s", Arrays.asList(permissions));
        Intent intent = new Intent(BroadcastManager.RUNTIME_PERMISSION_REQUEST);
        intent.putExtra(EXTRA_RUNTIME_PERMISSIONS_LIST, permissions);
        intent.putExtra(EXTRA_RUNTIME_PERMISSION_REQUEST_ID, requestCode);
        if (propagateEvent) {
            intent.putExtra(PROPAGATE_EVENT, propagateEvent);
        }
        sendBroadcast(intent);
    }
}
