/*
 * Adds a protocol envelope to JSON socket messages. onSend stamps each outgoing message with the
 * protocol version, the device name and the current time zone ID. The parsing constructor checks
 * those fields on arrival: a version mismatch is rejected with a JSONException, while a different
 * time zone is only reported. Both cases are logged and announced as a broadcast on the main
 * thread, using the action the subclass supplies. Subclasses move SyncableEntity collections as
 * JSON arrays under a key through serializeEntities and parseEntitiesList.
 */
package com.velmeren.isskit.Helpers.Sockets;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.Sockets.Protocol.JSON.JSONMessage;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ICProtocolMessage extends JSONMessage {
    /**
     * One static handler bound to the main looper serves every instance, so the broadcasts go out
     * on the main thread whichever thread parses the message.
     */
    private static Handler sMainThreadHandler = new Handler(Looper.getMainLooper());

    protected abstract int getProtocolVersion();
    protected abstract String getDeviceName();
    protected abstract String getProtocolVersionErrorEventName();

    private static final String PROTOCOL_VERSION_FIELD = "protocolVersion";
    private static final String PROTOCOL_SENDER_TIME_ZONE_FIELD = "protocolSenderTimeZone";
    public static final String PROTOCOL_SENDER_NAME_FIELD = "protocolSenderName";

    public static final String PROTOCOL_CURRENT_VERSION_KEY = "PROTOCOL_CURRENT_VERSION_KEY";
    public static final String PROTOCOL_INCOMPATIBLE_VERSION_KEY = "PROTOCOL_INCOMPATIBLE_VERSION_KEY";

    public static final String PROTOCOL_SENDER_NAME_KEY = "PROTOCOL_SENDER_NAME_KEY";
    public static final String PROTOCOL_SENDER_TIME_ZONE_KEY = "PROTOCOL_SENDER_TIME_ZONE_KEY";

    public ICProtocolMessage() {
        super();
    }

    public ICProtocolMessage(String rawMessage) throws JSONException {
        super(rawMessage);

        int incomingVersion = getInt(PROTOCOL_VERSION_FIELD);
        String senderName = has(PROTOCOL_SENDER_NAME_FIELD) ? getString(PROTOCOL_SENDER_NAME_FIELD) : null;
        // The version must match exactly: an incoming 3 against a local 4 posts the error
        // broadcast and then throws, so nothing after this check is read.
        if (incomingVersion != getProtocolVersion()) {
            // The broadcast is queued before the throw, so listeners hear of the mismatch even
            // though the caller only sees the exception.
            onProtocolVersionError(incomingVersion, senderName);

            throw new JSONException(String.format("Message received from \"%s\" has been sent from incompatible app version (%s)",
                    (senderName == null ? "network device" : senderName), incomingVersion));
        }

        // The time zone field is optional and an empty ID is ignored; a differing zone only
        // triggers a notification and the message is still accepted.
        if (has(PROTOCOL_SENDER_TIME_ZONE_FIELD)) {
            String incomingTimeZoneId = getString(PROTOCOL_SENDER_TIME_ZONE_FIELD);
            if (!TextUtils.isEmpty(incomingTimeZoneId) && LocalizationManager.isTimeZoneChanged(incomingTimeZoneId)) {
                onTimeZoneError(incomingTimeZoneId, senderName);
            }
        }
    }

    protected void onProtocolVersionError(final int incomingVersion, final String senderName) {
        LogManager.log("Incompatible version error: %s, device name: %s", incomingVersion, senderName);
        // The intent is built later, when the main thread runs the posted task. A null sender name
        // is sent as an empty string so the extra is always present.
        sMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getProtocolVersionErrorEventName());
                intent.putExtra(PROTOCOL_CURRENT_VERSION_KEY, getProtocolVersion());
                intent.putExtra(PROTOCOL_INCOMPATIBLE_VERSION_KEY, incomingVersion);
                intent.putExtra(PROTOCOL_SENDER_NAME_KEY, senderName != null ? senderName : "");
                BroadcastManager.sendBroadcast(intent);
            }
        });
    }

    protected void onTimeZoneError(final String incomingTimeZone, final String senderName) {
        LogManager.log("Time zone \"%s\" received from \"%s\" doesn't match current device time zone, posting notification", incomingTimeZone, senderName);
        sMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // This uses the same action as the version error, so receivers tell the two apart
                // by which extras are present: the time zone key here, the version keys there.
                Intent intent = new Intent(getProtocolVersionErrorEventName());
                intent.putExtra(PROTOCOL_SENDER_TIME_ZONE_KEY, incomingTimeZone);
                intent.putExtra(PROTOCOL_SENDER_NAME_KEY, senderName != null ? senderName : "");
                BroadcastManager.sendBroadcast(intent);
            }
        });
    }

    @Override
    public void onSend() throws Exception {
        // The envelope fields are written after the superclass's own send preparation.
        super.onSend();

        put(PROTOCOL_VERSION_FIELD, getProtocolVersion());
        put(PROTOCOL_SENDER_NAME_FIELD, getDeviceName());
        put(PROTOCOL_SENDER_TIME_ZONE_FIELD, LocalizationManager.getCurrentTimeZoneInfo().getTimeZone().getID());
    }

    protected <T extends SyncableEntity> void serializeEntities(String key, Collection<T> entities) throws JSONException {
        // A null collection writes nothing, so the key stays absent; an empty collection writes an
        // empty array.
        if (entities == null) {
            return;
        }

        JSONArray entitiesArray = new JSONArray();
        for (T entity: entities) {
            LogManager.log("Entity to be sent: %s", entity);
            Map<String, Object> entityMap = entity.toMapRepresentation();
            entitiesArray.put(new JSONObject(entityMap));
        }
        put(key, entitiesArray);
    }

    protected <T extends SyncableEntity> void parseEntitiesList(String key, Class<T> entityClass, boolean replace) {
        boolean transactionStarted = false;
        try {
            if (isNull(key)) {
                return;
            }

            JSONArray entitiesArray = getJSONArray(key);
            if (entitiesArray == null) {
                return;
            }

            // In replace mode, the delete and all following inserts share one transaction, so a
            // failure part way cannot leave the table emptied.
            if (replace) {
                ActiveAndroid.beginTransaction();
                transactionStarted = true;
                new Delete().from(entityClass).execute();
            }

            for (int i = 0; i < entitiesArray.length(); i++) {
                JSONObject objectJSON = entitiesArray.getJSONObject(i);
                // Empty objects are skipped rather than turned into entities.
                if (objectJSON.length() == 0) {
                    continue;
                }

                SyncableEntity entity = SyncableEntity.replaceFromJSON(entityClass, objectJSON);
                LogManager.log("%s received: %s", entityClass.getName(), entity);
            }

            if (transactionStarted) {
                ActiveAndroid.setTransactionSuccessful();
                ActiveAndroid.endTransaction();
                // The flag is reset so the finally block does not end the already-committed
                // transaction a second time.
                transactionStarted = false;
            }

            // The length counts every array entry, including empty objects skipped above, so an
            // array of only empty objects still broadcasts a change.
            if (entitiesArray.length() > 0) {
                BroadcastManager.broadcastEntityChanges(entityClass);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so callers get no signal that parsing stopped
            // early.
            LogManager.log(e);
        } finally {
            // This runs only when an exception skipped the commit; ending without marking success
            // rolls back both the delete and the inserts.
            if (transactionStarted) {
                ActiveAndroid.endTransaction();
            }
        }
    }
}
