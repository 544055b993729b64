/*
 * Base class for ActiveAndroid models that sync with a server. Each row carries a server id
 * (column "id"), a random non-negative mobileId created on the device, and
 * isInserted/isUpdated/isDeleted flags that record unsent local changes. Server JSON enters
 * through replaceFromJSON, or through replaceFromArray in chunks of 100 with one transaction per
 * chunk; both find the existing row by server id and then by mobileId, copy the JSON keys onto the
 * table fields by reflection, reset the flags and save. After an upload, assignPrimaryKeys writes
 * server ids back onto rows found by mobileId, and the static find, query and delete helpers
 * address rows by either id. Date text is parsed strictly with a per-thread formatter, and
 * toMapRepresentation turns an entity back into a JSON-ready map.
 */
package com.velmeren.isskit.DB;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Pair;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;
import com.activeandroid.annotation.Column;
import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.FranposEntityType;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LogManager;

import java.lang.reflect.Field;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SyncableEntity extends Model {
    /**
     * Local primary key column, used in the raw query of loadFromDb; the server and mobile ids are
     * separate columns named by the next constants.
     */
    public static final String ID_COLUMN_NAME = "_id";
    public static final String ID_FIELD_NAME = "mId";
    public static final String SERVER_ID_FIELD_NAME = "id";
    public static final String MOBILE_ID_FIELD_NAME = "mobileId";
    /**
     * Both patterns are the same; the receive formatter parses strictly, while the send formatter
     * keeps the SimpleDateFormat default of lenient.
     */
    public static final String RECEIVING_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String SENDING_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String INTENT_EXTRA_IDS_KEY = "ENTITY_IDS";
    public static final String INTENT_EXTRA_COUNT_KEY = "ENTITY_COUNT";

    /**
     * Broadcast action sent by saveWithoutRelations when save() reports a failed write.
     */
    public static final String FAILED_INSERT_EVENT = "FAILED_INSERT_EVENT";

    /**
     * Keys of each object handled by assignPrimaryKeys: "key" holds the mobileId and "value" the
     * server id, e.g. {"key": 7, "value": 42}.
     */
    public static final String ID_MAPPING_KEY = "key";
    public static final String ID_MAPPING_VALUE = "value";

    /**
     * Shared formatters created on first use; updateTimeZone changes their zone, and they are
     * static rather than per thread.
     */
    private static SimpleDateFormat sReceiveDateFormatter;
    private static SimpleDateFormat sSendDateFormatter;

    /**
     * Maps each class simple name to the names of its fields annotated NotifyValueChanged; filled
     * once per name by getNotifyValueChangedFields.
     */
    private static final Map<String, Set<String>> sNotifyValueChangedFieldsCache = new ConcurrentHashMap<>();

    /**
     * Per-thread strict parser used by parseDate(Object), because a SimpleDateFormat holds parse
     * state and cannot be shared across threads; its zone is reset to the device default before
     * each use.
     */
    private static final ThreadLocal<SimpleDateFormat> sRowParseDateFormatter = ThreadLocal.withInitial(() -> {
        SimpleDateFormat formatter = new SimpleDateFormat(SENDING_DATE_FORMAT, Locale.US);
        formatter.setLenient(false); // Parse dates in strict mode
        return formatter;
    });

    /**
     * When false, the next saveWithoutRelations skips logChanges once and then sets this back to
     * true.
     */
    private boolean mLogChanges = true;

    /**
     * True only for NotifyValueChanged fields whose value differed during the latest
     * mapPropertyValuesFromJSON, which clears the map first; the name is the JSON key.
     */
    public boolean hasPropertyValueChanged(String propertyName) {
        return mPropertiesWithValueChanged.containsKey(propertyName);
    }

    /**
     * JSON key to new value for changed notify fields, filled by mapPropertyValuesFromJSON.
     */
    private final Map<String, Object> mPropertiesWithValueChanged = new HashMap<>();

    /**
     * The server id: "id" as column and on the wire, serverId in code.
     */
    @Column(name = SERVER_ID_FIELD_NAME, index = true, unique = true)
    @LogIgnore
    public Integer serverId;

    /**
     * Random id set in the constructor and used to match rows the server has not yet numbered; it
     * is unique, so an import must not copy a clashing value (see findOrCreateObjectForJson).
     */
    @Column(index = true, unique = true)
    @LogIgnore
    public Long mobileId;

    /**
     * Set when a mark method runs while the row has no valid server id; imports and
     * assignPrimaryKey clear it.
     */
    @Column(notNull = true)
    @LogIgnore
    public boolean isInserted = false;

    @Column(notNull = true)
    @LogIgnore
    public boolean isUpdated = false;

    /**
     * Soft-delete flag that is stored and mapped like the other fields; markAsDeleted sets it.
     */
    @Column(notNull = true)
    public boolean isDeleted = false;

    /**
     * Hex hash-code text of a throwaway Object, shown in toString and toMapRepresentation; it has
     * no column, so it is not persisted.
     */
    private String mInMemoryIdentifier;

    /**
     * Runs for every instance, including those made by newInstance during import and loading; with
     * no server id yet, markAsInserted sets isInserted, which import code clears or keeps
     * afterwards.
     */
    public SyncableEntity() {
        generateIdentifiers();
        markAsInserted();
    }

    /**
     * Creates the shared formatter on the first call; strict mode makes a value that does not fit
     * the pattern fail instead of rolling over.
     */
    public static SimpleDateFormat getReceiveDateFormatter() {
        if (sReceiveDateFormatter == null) {
            sReceiveDateFormatter = new SimpleDateFormat(RECEIVING_DATE_FORMAT, Locale.US);
            sReceiveDateFormatter.setLenient(false); // Parse dates in strict mode
        }

        return sReceiveDateFormatter;
    }

    /**
     * Not made strict; leniency affects only parsing, and this formatter is used for output.
     */
    public static SimpleDateFormat getSendDateFormatter() {
        if (sSendDateFormatter == null) {
            sSendDateFormatter = new SimpleDateFormat(SENDING_DATE_FORMAT, Locale.US);
        }

        return sSendDateFormatter;
    }

    /**
     * Changes only the two shared formatters; parseDate(Object) uses its per-thread formatter with
     * the device default zone instead.
     */
    public static void updateTimeZone(TimeZone zone) {
        getReceiveDateFormatter().setTimeZone(zone);
        getSendDateFormatter().setTimeZone(zone);
    }

    /**
     * Returns an identifier generated for this object instance in memory.
     *
     * @return Generated in-memory identifier (not to be confused with the Long mobileId)
     */
    public String getInMemoryIdentifier() {
        return mInMemoryIdentifier;
    }

    /**
     * Clears the "isInserted" and "isUpdated" flags.
     */
    public void clearModifiedState() {
        // Leaves isDeleted alone, so a soft-deleted row keeps that flag.
        this.isUpdated = false;
        this.isInserted = false;
    }

    /***
     * Marks item as updated if it has a server id and is not already marked as inserted
     */
    public void markAsUpdated() {
        // Example: serverId 42 with isInserted false gives isUpdated true; serverId null or 0
        // leaves isUpdated as it was, since the row is still pending as an insert.
        if (!this.isInserted && isValidEntityId(this.serverId)) {
            this.isUpdated = true;
        }
    }

    /***
     * Marks item as inserted if it has no server id yet
     */
    public void markAsInserted() {
        // A valid server id means the server already has the row, so nothing changes; otherwise
        // isInserted is set without clearing isUpdated.
        if (isValidEntityId(this.serverId)) {
            return;
        } else {
            this.isInserted = true;
        }
    }

    /**
     * Sets the soft-delete flag, then marks for update; an unsynced row keeps only isInserted,
     * because markAsUpdated needs a server id.
     */
    public void markAsDeleted() {
        isDeleted = true;

        markAsUpdated();
    }

    /***
     * Check if current object has been saved locally
     * @return True if object has a valid local database id
     */
    public boolean isSaved() {
        // getId() is ActiveAndroid's local row id, which is null before the first save.
        return isValidEntityId(this.getId());
    }

    /***
     * Check if current object has been synced
     * @return True if object has a valid server id
     */
    public boolean isSynced() {
        return isValidEntityId(this.serverId);
    }

    /**
     * Check if current item is marked as inserted or updated
     * @return True if either modification flag is set
     */
    public boolean isInModifiedState(){
        return this.isInserted || this.isUpdated;
    }

    /***
     * Generates a new random mobileId and an in-memory identifier for the object
     */
    public void generateIdentifiers() {
        // UUID bits give a random value without a database round trip.
        this.mobileId = getRandomNumber();
        // Object.toString() has the form ClassName@hexHashCode; only the part after "@" is kept.
        this.mInMemoryIdentifier = new Object().toString().split("@")[1];
    }

    /**
     * Determines if the id is a valid entity id
     * @param id
     * @return True if the id is non-null and non-zero
     */
    public static boolean isValidEntityId(Integer id) {
        return (id != null && id != 0);
    }

    /**
     * Determines if the id is a valid entity id
     * @param id
     * @return True if the id is non-null and non-zero
     */
    public static boolean isValidEntityId(Long id) {
        return (id != null && id != 0);
    }

    public static Long getRandomNumber() {
        // Masking with Long.MAX_VALUE clears the sign bit, so the result lies between 0 and
        // Long.MAX_VALUE.
        return UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
    }

    /**
     * Returns the name of the data change event for a class
     * @param format Class whose name is used: {@code String.format("%s_%s", className, "DATA_DID_CHANGE_EVENT");}
     * @return Name of the DATA_DID_CHANGE_EVENT event
     */
    public static String getDataDidChangeEventName(Class format){
        // Uses the fully qualified name, e.g. a.b.Item gives "a.b.Item_DATA_DID_CHANGE_EVENT".
        return String.format("%s_%s", format.getName(), "DATA_DID_CHANGE_EVENT");
    }

    /**
     * Gets the list of all column names defined for an Model class
     * @param cls Model class
     * @return List of column names
     */
    public List<String> getModelColumnNames(Class<? extends Model> cls){
        // Columns follow the order of TableInfo.getFields(); the result depends only on cls, not
        // on this instance.
        List<String> returnList = new ArrayList<String>();
        TableInfo tableInfo = Cache.getTableInfo(cls);
        Field[] classFields = tableInfo.getFields();
        for (Field classField : classFields)  {
            returnList.add(tableInfo.getColumnName(classField));
        }

        return returnList;
    }

    /**
     * Saves this entity. The base implementation saves no relations.
     */
    public boolean saveWithRelations() {
        return saveWithoutRelations();
    }

    /**
     * Passing false suppresses logChanges for this save only; logChangesIfNeeded restores the
     * flag.
     */
    public boolean saveWithoutRelations(boolean logChanges) {
        mLogChanges = logChanges;
        return saveWithoutRelations();
    }

    public boolean saveWithoutRelations() {
        // logChanges runs before the row is written.
        logChangesIfNeeded();

        // save() returns the row id; a negative value marks a failed write, which is logged,
        // broadcast as FAILED_INSERT_EVENT and reported as false.
        if (this.save() < 0) {
            LogManager.log("AA insert failure for object: %s", this);
            BroadcastManager.sendBroadcast(new Intent(FAILED_INSERT_EVENT));
            return false;
        }

        // While replaceFromArray runs on this thread, the per-row success log is skipped.
        if (!isBulkSaveInProgress()) {
            LogManager.log("%s saved", this);
        }
        return true;
    }

    private void logChangesIfNeeded() {
        if (!mLogChanges) {
            mLogChanges = true;
        } else {
            logChanges();
        }
    }

    /**
     * Empty hook called before each save unless suppressed; subclasses can override it to record
     * field changes.
     */
    protected void logChanges() {

    }

    /**
     * Deletes only rows that are already saved locally, and returns true whether or not a delete
     * happened.
     */
    public boolean deleteWithRelations() {
        if (getId() != null) {
            delete();
            LogManager.log("%s deleted", this);
        }
        return true;
    }

    /**
     * Remove this record from cache
     */
    public void removeFromCache() {
        // Drops this instance from ActiveAndroid's in-memory entity cache; the database row stays.
        Cache.removeEntity(this);
    }

    /**
     * Remove this record from cache. The base implementation has no related records to remove.
     */
    public void removeFromCacheWithRelations() {
        removeFromCache();
    }

    /**
     * Number of JSON objects saved per transaction in replaceFromArray.
     */
    private static final int REPLACE_SAVE_CHUNK_SIZE = 100;

    /**
     * Set on the thread that runs replaceFromArray while it saves.
     */
    private static final ThreadLocal<Boolean> sBulkSaveInProgress = ThreadLocal.withInitial(() -> false);

    private static boolean isBulkSaveInProgress() {
        return sBulkSaveInProgress.get();
    }

    private static void setBulkSaveInProgress(boolean inProgress) {
        sBulkSaveInProgress.set(inProgress);
    }

    /**
     * Imports a server array and returns the saved entities in array order, leaving out empty
     * objects. Each chunk is its own transaction, e.g. 250 objects become chunks 0-99, 100-199 and
     * 200-249.
     */
    public static  List<? extends SyncableEntity> replaceFromArray(Class<? extends SyncableEntity> cls, JSONArray jsonArrays) throws JSONException, IllegalAccessException, ParseException, InstantiationException {
        List<SyncableEntity> result = new ArrayList<>();
        // Thread id 1 is taken as the main thread, where no pause is added between chunks.
        boolean mainThread = Thread.currentThread().getId() == 1;
        int arrayLength = jsonArrays.length();

        // Reset at the end and on any thrown error, so later saves on this thread log normally.
        setBulkSaveInProgress(true);
        int chunkStart = 0;

        while(chunkStart < arrayLength) {
            int chunkEnd = Math.min(chunkStart + REPLACE_SAVE_CHUNK_SIZE, arrayLength);

            try {
                replaceChunk(cls, jsonArrays, chunkStart, chunkEnd, result);
                Context context = Cache.getContext();
                // Observers of the class's content URI are notified once per committed chunk
                // rather than once per row.
                context.getContentResolver().notifyChange(ContentProvider.createUri(cls, null), null);
                // Background threads pause 10 ms between chunks, but not after the last one.
                if (!mainThread && chunkEnd < arrayLength) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable e) {
                setBulkSaveInProgress(false);
                throw e;
            }
            chunkStart = chunkEnd;
        }

        setBulkSaveInProgress(false);
        return result;
    }

    /**
     * Runs one chunk in a single transaction; each saved row is added to the lookup maps, so a
     * later duplicate of the same id or mobileId in the chunk updates that same instance instead
     * of inserting again.
     */
    private static void replaceChunk(Class<? extends SyncableEntity> cls, JSONArray jsonArrays, int chunkStart, int chunkEnd, List<SyncableEntity> result) throws JSONException, IllegalAccessException, ParseException, InstantiationException {
        Map<Integer, SyncableEntity> cachedById = new HashMap<>();
        Map<Long, SyncableEntity> cachedByMobileId = new HashMap<>();
        SyncableEntity replacedModel;
        ActiveAndroid.beginTransaction();
        try {
            // Fills the maps with existing rows through at most two IN queries instead of one
            // lookup per object.
            prefetchChunkEntities(cls, jsonArrays, chunkStart, chunkEnd, cachedById, cachedByMobileId);
            while (chunkStart < chunkEnd) {
                JSONObject modelJSON = jsonArrays.getJSONObject(chunkStart);
                // Empty objects are skipped and add nothing to result.
                if (modelJSON.length() != 0) {
                    replacedModel = replaceFromJSON(cls, modelJSON, true, cachedById, cachedByMobileId);
                    if (replacedModel.serverId != null) {
                        cachedById.put(replacedModel.serverId, replacedModel);
                    }
                    if (replacedModel.mobileId != null) {
                        cachedByMobileId.put(replacedModel.mobileId, replacedModel);
                    }
                    result.add(replacedModel);
                }
                chunkStart++;
            }
            // Reached only when every object in the chunk saved; an exception skips it, so
            // endTransaction rolls this chunk back while earlier chunks stay committed.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Treats the JSON as final server state; see the three-argument form.
     */
    public static <T extends SyncableEntity> T replaceFromJSON(Class<T> cls, JSONObject json) throws InstantiationException, IllegalAccessException, ParseException {
        return replaceFromJSON(cls, json, true);
    }

    /**
     * Looks up a chunk's rows by server id first, then by mobileId only for objects whose server
     * id was missing or not found.
     */
    private static <T extends SyncableEntity> void prefetchChunkEntities(Class<T> cls, JSONArray jsonArrays, int chunkStart, int chunkEnd, Map<Integer, SyncableEntity> cachedById, Map<Long, SyncableEntity> cachedByMobileId) throws JSONException {
        List<Integer> ids = new ArrayList<>();
        for (int id = chunkStart; id < chunkEnd; id++) {
            JSONObject modelJSON = jsonArrays.getJSONObject(id);
            // optInt yields 0 for a missing or non-numeric key, and 0 is not a valid id.
            int serverId = modelJSON.optInt(SERVER_ID_FIELD_NAME);
            if (serverId != 0) {
                ids.add(serverId);
            }
        }
        if (!ids.isEmpty()) {
            cachedById.putAll(
                    ListHelper.toMap(
                            queryForAllWithFieldIn(cls, SERVER_ID_FIELD_NAME, ids.toArray()).execute(),
                            (SyncableEntity entity) -> entity.serverId
                    )
            );
        }

        List<Long> mobileIds = new ArrayList<>();
        while (chunkStart < chunkEnd) {
            JSONObject modelJSON = jsonArrays.getJSONObject(chunkStart);
            Integer modelId = modelJSON.optInt(SERVER_ID_FIELD_NAME);
            Long mobileId = modelJSON.optLong(MOBILE_ID_FIELD_NAME);
            // Example: an object with id 42 found by the first query is not searched by mobileId;
            // one with no id, or with id 43 not found, adds its mobileId.
            if (mobileId != 0L && (modelId == 0 || !cachedById.containsKey(modelId))) {
                mobileIds.add(mobileId);
            }
            chunkStart++;
        }
        if (mobileIds.isEmpty()) {
            return;
        }
        cachedByMobileId.putAll(
                ListHelper.toMap(
                        queryForAllWithFieldIn(cls, MOBILE_ID_FIELD_NAME, mobileIds.toArray()).execute(),
                        (SyncableEntity entity) -> entity.mobileId
                )
        );
    }

    /**
     * With finalValue true, a saved row with pending local changes is returned unchanged; with
     * false, the JSON is applied, and if the row had pending changes its flags are set again
     * afterwards.
     */
    public static <T extends SyncableEntity> T replaceFromJSON(Class<T> cls, JSONObject json, boolean finalValue) throws InstantiationException, IllegalAccessException, ParseException {
        return replaceFromJSON(cls, json, finalValue, null, null);
    }

    private static <T extends SyncableEntity>  T replaceFromJSON(Class<T> cls, JSONObject json, boolean finalValue, Map<Integer, SyncableEntity> cachedById, Map<Long, SyncableEntity> cachedByMobileId) throws InstantiationException, IllegalAccessException, ParseException {

        SyncableEntity returnObj = findOrCreateObjectForJson(cls, json, cachedById, cachedByMobileId);

        // Unsent local edits win over the server copy; the entity is returned without mapping or
        // saving.
        if (finalValue && returnObj.isSaved() && returnObj.isInModifiedState()) {
            return  (T) returnObj; // Skip updating modified entity from JSON
        }

        returnObj.mapPropertyValuesFromJSON(json);

        boolean wasInModifiedState = returnObj.isInModifiedState();
        // Flags are cleared after mapping, so the row counts as in sync with the server.
        returnObj.clearModifiedState();

        // If Syncable Object is an object that was modified on the device
        // Avoid clearing modified flags
        if (!finalValue && wasInModifiedState) {
            // After the clear these calls set exactly one flag from the new serverId: serverId 42
            // gives isUpdated, and no server id gives isInserted.
            returnObj.markAsInserted();
            returnObj.markAsUpdated();
        }

        // logChanges is suppressed for this save.
        returnObj.saveWithoutRelations(false);
        return  (T) returnObj;
    }

    /**
     * Copies each table field's JSON key onto the field by reflection; a missing key leaves the
     * field as it is, while an explicit JSON null sets it to null.
     */
    public void mapPropertyValuesFromJSON(JSONObject json) throws ParseException, IllegalAccessException {
        if (json == null) return;

        Class<? extends SyncableEntity> cls = this.getClass();
        TableInfo tableInfo = Cache.getTableInfo(cls);
        // Cleared on each call, so hasPropertyValueChanged reflects only this mapping.
        mPropertiesWithValueChanged.clear();
        Set<String> notifyValueChangedFields = getNotifyValueChangedFields(cls, tableInfo);
        for (Field classField : tableInfo.getFields()) {
            Class type = classField.getType();
            // The server id field reads the key "id"; every other field reads its own name.
            String name = getJsonName(classField);

            Object readValue = json.opt(name);
            // opt returns null only for an absent key; a JSON null comes back as JSONObject.NULL
            // and is handled next.
            if (readValue == null) {
                continue;
            }

            boolean isNull = json.isNull(name);
            Object typedValue = isNull ? null : getAdaptedValueForType(type, readValue);

            // mobileId if empty - skip
            if (typedValue == null && name.equals(MOBILE_ID_FIELD_NAME)) {
                // An explicit null mobileId is ignored so the instance keeps its generated one; an
                // absent key was already skipped above.
                continue;
            }

            try {
                Object currentValue = classField.get(this);

                // Notify names are field names compared against the JSON key; the two are the same
                // for every field except the server id.
                if (notifyValueChangedFields.contains(name)) {
                    if (!Objects.equals(currentValue, typedValue)) {
                        mPropertiesWithValueChanged.put(name, typedValue);
                    }
                }

                // Field.set unboxes and widens for primitive fields but rejects other mismatches,
                // which are rethrown with the entity, field and value in the message.
                classField.set(this, typedValue);
            } catch (IllegalArgumentException e) {
                String errorMessage = String.format("Entity %s: failed to set field '%s' (%s) to value '%s'", cls.getSimpleName(), name, type, typedValue);
                throw new IllegalArgumentException(errorMessage, e);
            }
        }
    }

    private static Set<String> getNotifyValueChangedFields(Class<?> cls, TableInfo tableInfo) {
        // Computed once per class simple name and reused for all later mappings.
        return sNotifyValueChangedFieldsCache.computeIfAbsent(cls.getSimpleName(), s -> {
            Set<String> set = new HashSet<>();
            for (Field classField : tableInfo.getFields()) {
                NotifyValueChanged annotation = classField.getAnnotation(NotifyValueChanged.class);
                if (annotation != null) {
                    set.add(classField.getName());
                }
            }
            return set;
        });
    }

    /**
     * Writes server ids returned after an upload onto local rows: each entry's key is a mobileId
     * looked up in primaryColumnName, and entries that fail to parse or match no row are skipped.
     */
    public static void assignPrimaryKeys(JSONArray jsonArrays, Class<? extends SyncableEntity> cls, String primaryColumnName) {
        for (int id = 0; id < jsonArrays.length(); ++id) {
            int serverId;
            long mobileId;

            try {
                JSONObject pair = jsonArrays.getJSONObject(id);
                serverId = pair.getInt(ID_MAPPING_VALUE);
                mobileId = pair.getLong(ID_MAPPING_KEY);
            } catch (JSONException ex) {
                continue;
            }

            SyncableEntity entity = new Select()
                    .from(cls)
                    .where(String.format("%s = ?", primaryColumnName), mobileId)
                    .executeSingle();

            if (entity == null) {
                continue;
            }

            entity.assignPrimaryKey(serverId);
        }
    }

    /**
     * The id goes through the overridable onPermanentIdAssigned hook; the flags are then cleared,
     * so the row counts as synced, and it is saved.
     */
    public void assignPrimaryKey(Integer id) {
        onPermanentIdAssigned(id);
        clearModifiedState();
        saveWithoutRelations();
    }

    /**
     * Entries are plain numbers, e.g. [7, 9]; non-numeric entries and mobileIds without a row are
     * skipped, and each row is removed with Model.delete() one at a time.
     */
    public static void deleteByMobileIds(JSONArray jsonArrays, Class<? extends SyncableEntity> cls) {
        for (int id = 0; id < jsonArrays.length(); ++id) {
            long mobileId;

            try {
                mobileId = jsonArrays.getLong(id);
            } catch (JSONException ex) {
                continue;
            }

            SyncableEntity entity = new Select()
                    .from(cls)
                    .where("mobileId == ?", mobileId)
                    .executeSingle();

            if (entity == null) {
                continue;
            }

            entity.delete();
        }
    }

    /**
     * Deletes the entity using its server id.
     * If the class doesn't match the class of the entity with this id,
     * no entity will be deleted.
     */
    public static void deleteById(Class<? extends SyncableEntity> cls, Integer id) {
        // The server id is widened to long so both id kinds share one delete path.
        deleteByField(cls, SERVER_ID_FIELD_NAME, (long) id);
    }

    /**
     * Deletes the entity using its local mobile id.
     * If the class doesn't match the class of the entity with this id,
     * no entity will be deleted.
     */
    public static void deleteByMobileId(Class<? extends SyncableEntity> cls, Long ID) {
         deleteByField(cls, MOBILE_ID_FIELD_NAME, ID);
    }

    /**
     * Deletes the entity using the field parameter. Invalid ids are ignored.
     * If the class doesn't match the class of the entity with this id,
     * no entity will be deleted.
     */
    public static void deleteByField(Class<? extends SyncableEntity> cls, String fieldName, Long ID) {
        // Null and 0 are ignored without running a query.
        if (!isValidEntityId(ID)) {
            return;
        }

        // Deletes every row of the class's table whose column equals the value.
        new Delete().from(cls).where(String.format("%s=?", fieldName), ID).execute();
    }

    /**
     * The base behavior only stores the server id; assignPrimaryKey calls it before clearing flags
     * and saving.
     */
    protected void onPermanentIdAssigned(Integer id) {
        this.serverId = id;
    }

    /**
     * Builds a map keyed by JSON names plus an "inMemoryIdentifier" entry, and leaves out the
     * local mId.
     */
    public Map<String, Object> toMapRepresentation(){
        Map<String,Object> returnMap = new HashMap<>();

        returnMap.put("inMemoryIdentifier", this.getInMemoryIdentifier());
        Class<? extends SyncableEntity> cls = this.getClass();

        TableInfo tableInfo = Cache.getTableInfo(cls);
        for (Field classField : tableInfo.getFields()) {

            if(classField.getName().equals("mId")){
                continue;
            }

            // Replaced by the field value, or by null if reflective access fails.
            Object value = "" ;

            try {
                value = classField.get(this);
            } catch (IllegalAccessException e) {
                Log.w(this.getClass().getName(), "Failed to get " + classField.getName() + " from " + this.toString());
                value = null;
            }

            // Only java.sql.Date values (the Date imported here) become text in the send format;
            // other values, including java.util.Date, are kept as they are.
            if(value instanceof Date){
                value = getSendDateFormatter().format(value);
            }

            if (value == null) {
                value = JSONObject.NULL;
            }

            returnMap.put(getJsonName(classField), value);
        }

        return returnMap;
    }

    /**
     * JSON keys are the field names, except that the server id field goes by "id".
     */
    private static String getJsonName(Field field) {
        // Only the serverId declared here maps to "id"; a subclass field that is also named
        // serverId keeps its own name.
        return field.getDeclaringClass() == SyncableEntity.class && field.getName().equals("serverId")
                ? SERVER_ID_FIELD_NAME
                : field.getName();
    }

    @Override
    public String toString() {
        // Example output: Item@5:1a2b3c@mid:7@id:42:u for a saved, synced row with a pending
        // update; @id, :i, :u and :d appear only when set.
        return this.getClass().getSimpleName()    +
                "@"                               +
                this.getId()                      +
                ":"                               +
                this.getInMemoryIdentifier()      +
                "@mid:"                           +
                this.mobileId                     +
                ( ((this.serverId != null)) ? "@id:" + this.serverId : "") +
                ( this.isInserted ? ":i" : "" ) +
                ( this.isUpdated  ? ":u" : "" ) +
                ( this.isDeleted  ? ":d" : "" )
                ;
    }

    /**
     * Compares server ids when both are set, otherwise compares mobile ids
     * @param id Server id
     * @param mobileId Local device ID
     * @return true if the compared IDs match
     */
    public boolean hasMatchingIdOrMobileId(Integer id, Long mobileId) {
        // Example: serverId 42 with id 42 matches; if either server id is null, the mobileIds
        // decide, so null and 7 against mobileId 7 matches.
        if (this.serverId != null && id != null) {
            return this.serverId.equals(id);
        } else {
            return this.mobileId.equals(mobileId);
        }
    }

    /**
     * Converts a raw JSON value to the field's type: date text to java.sql.Date, text to a
     * JSONObject, a JSON array or object to its text for String fields, and numbers to the field's
     * boxed number type; anything else is returned unchanged.
     */
    private static Object getAdaptedValueForType(Class<?> type, Object value) throws ParseException {
        if (type.equals(Date.class)) {
            value = parseDate(value);
        } else if (type.equals(JSONObject.class)) {
            try {
                value = new JSONObject(value.toString());
            } catch (JSONException e) {
                // On a parse failure the original value is kept, and the later Field.set decides
                // whether it fits.
                e.printStackTrace();
            }
        } else if (type.equals(String.class)) {
            if (value instanceof JSONArray || value instanceof JSONObject) {
                value = value.toString();
            }
        }

        // Only boxed number types pass this check, so primitive fields such as int rely on
        // Field.set. Example: JSON 5 read as Integer becomes 5L for a Long field, and 3.9 becomes
        // 3 for an Integer field.
        if (Number.class.isAssignableFrom(type) && Number.class.isAssignableFrom(value.getClass())) {
            value = getAdaptedNumberForType(type, (Number)value);
        }

        return value;
    }

    private static Number getAdaptedNumberForType(Class type, Number value) {
        if (type.equals(Integer.class)) {
            return value.intValue();
        }
        if (type.equals(Long.class)) {
            return value.longValue();
        }
        if (type.equals(Float.class)) {
            return value.floatValue();
        }
        if (type.equals(Double.class)) {
            return value.doubleValue();
        }
        if (type.equals(Byte.class)) {
            return value.byteValue();
        }
        if (type.equals(Short.class)) {
            return value.shortValue();
        }

        return value;
    }

    protected static java.util.Date parseDate(JSONObject json, String fieldName, SimpleDateFormat dateFormatter) throws ParseException {
        Object value = json.opt(fieldName);
        if (value == null || json.isNull(fieldName)) {
            return null;
        }
        return parseDate(value, dateFormatter);
    }

    /**
     * Null and empty text give null. Strict parsing failures are logged; text then goes through
     * fallbackDate, while other value types give null.
     */
    public static Date parseDate(Object value) {
        if (value == null || value instanceof String && TextUtils.isEmpty(((String) value))) {
            return null;
        }

        try {
            SimpleDateFormat serverDateFormatter = sRowParseDateFormatter.get();
            // Set on each call because the formatter lives on with its thread and the device zone
            // can change between calls.
            serverDateFormatter.setTimeZone(TimeZone.getDefault());

            return parseDate(value, serverDateFormatter);
        } catch (Exception ex) {
            LogManager.log(ex);
            if (value instanceof String) {
                final String stringDate = value.toString();
                LogManager.log("Failed to parse date: %s", stringDate);

                return fallbackDate(stringDate);
            }
        }

        return null;
    }

    /**
     * Rebuilds a date from yyyy-MM-dd HH:mm:ss parts: the date part is zero-padded and parsed with
     * a lenient formatter, then the hours, minutes and seconds are added through DateUtil; text
     * without a space, or with too few parts, fails and gives null.
     */
    private static Date fallbackDate(String stringDate) {
        try {
            String[] databaseDateTime = stringDate.split(" ");
            String[] date = databaseDateTime[0].split("-");
            String[] time = databaseDateTime[1].split(":");
            int year = Integer.parseInt(date[0]);
            int month = Integer.parseInt(date[1]);
            int day = Integer.parseInt(date[2]);
            int hours = Integer.parseInt(time[0]);
            int minutes = Integer.parseInt(time[1]);
            int seconds = Integer.parseInt(time[2]);

            // Zero padding turns single-digit parts such as 5 into 05 before parsing.
            String dateString = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            java.util.Date fallbackDate =  formatter.parse(dateString);
            fallbackDate = DateUtil.addHoursToDate(fallbackDate, hours);
            fallbackDate = DateUtil.addMinutesToDate(fallbackDate, minutes);
            fallbackDate = DateUtil.addSecondsToDate(fallbackDate, seconds);

            return new Date(fallbackDate.getTime());
        } catch (Exception e) {
            LogManager.log("Failed to create a fallback date from: %s", stringDate);
        }

        return null;
    }

    private static Date parseDate(Object value, SimpleDateFormat dateFormatter) throws ParseException {
        // Wraps the parsed instant as java.sql.Date, which keeps the full time in milliseconds.
        return new Date(dateFormatter.parse(value.toString()).getTime());
    }

    private static <T extends SyncableEntity> T findOrCreateObjectForJson(Class<T> cls, JSONObject json) throws IllegalAccessException, InstantiationException {
        return findOrCreateObjectForJson(cls, json, null, null);
    }

    /**
     * Finds the row for a JSON object by server id first, then by mobileId, reading the prefetched
     * maps when given and the database otherwise; with no match a new instance is created.
     */
    private static <T extends SyncableEntity> T findOrCreateObjectForJson(Class<T> cls, JSONObject json, Map<Integer, SyncableEntity> cachedById, Map<Long, SyncableEntity> cachedByMobileId) throws IllegalAccessException, InstantiationException {
        SyncableEntity returnObj = null;
        int id = json.optInt(SERVER_ID_FIELD_NAME);
        long mobileId = json.optLong(MOBILE_ID_FIELD_NAME);

        if (id != 0) {
            if (cachedById != null) {
                // When maps are given, a server id missing from the map falls through to the
                // mobileId lookup without a query.
                returnObj = (T) cachedById.get(id);
            } else {
                returnObj = findById(cls, id);
            }
        }

        boolean idConflict = false;
        if (returnObj == null) {
            if (cachedByMobileId != null) {
                returnObj = (T) cachedByMobileId.get(mobileId);
            } else {
                returnObj = findByMobileId(cls, mobileId);
            }

            // Example: JSON id 42 with mobileId 7, while the row with mobileId 7 has serverId 40;
            // that is a different record, so it is not reused.
            idConflict = returnObj != null && returnObj.serverId != null && id != 0 && !returnObj.serverId.equals(id);
            if (idConflict) {
                LogManager.log("%s JSON import error: Object found by mobileId = %s, but has permanent id = %s",
                        cls.toString(), returnObj.mobileId, returnObj.serverId);
                // Removing mobileId from the JSON changes the caller's object and keeps the new
                // instance's generated mobileId, so saving does not clash with the existing row's
                // unique mobileId.
                json.remove(MOBILE_ID_FIELD_NAME);
                // A conflicting object is not reused; a new instance is created instead
                returnObj = null;
            }
        }

        if (returnObj == null) {
            // The new instance gets a fresh mobileId and isInserted from the constructor.
            returnObj = cls.newInstance();
        }

        return (T) returnObj;
    }

    public static<T extends SyncableEntity> T findById(Class<T> cls, int id) {
        // Returns the first matching row, or null if there is none.
        return findByField(cls, SERVER_ID_FIELD_NAME, id);
    }

    public static <T extends SyncableEntity> T findByMobileId(Class<T> cls, long id) {
        return findByField(cls,MOBILE_ID_FIELD_NAME, id);
    }

    public static <T extends SyncableEntity> T findByIdOrMobileId(Class<T> cls, Integer id, Long mobileId) {
        // A valid server id takes precedence; mobileId is used only when the id is null or 0, and
        // with both invalid null is returned without a query.
        if (!isValidEntityId(id) && !isValidEntityId(mobileId)){
            return null;
        }

        From clause = new Select().from(cls);
        if (isValidEntityId(id)){
            clause.where(String.format("%s=?", SERVER_ID_FIELD_NAME), id);
        } else {
            clause.where(String.format("%s=?", MOBILE_ID_FIELD_NAME), mobileId);
        }

        return (T) clause.executeSingle();
    }

    public static<T extends SyncableEntity> From getRelationClause(Class<T> cls, Pair<String,Integer> id,
                                                                                       Pair<String,Long> mobileId) {
        // Pairs hold a column name and a value, so callers can point at foreign-key columns; the
        // precedence matches findByIdOrMobileId, and null comes back when neither value is valid,
        // so callers must check for it.
        if (!isValidEntityId(id.second) && !isValidEntityId(mobileId.second)) {
            return null;
        }

        From clause = new Select().from(cls);

        if (isValidEntityId(id.second)) {
            clause.where(String.format("%s=?", id.first), id.second);
        } else {
            clause.where(String.format("%s=?", mobileId.first), mobileId.second);
        }

        return clause;
    }

    public static <T extends SyncableEntity> T findByField(Class<T> cls, String fieldName, Object value) {
        // fieldName is pasted into the SQL text, so it must be a column name; only the value is
        // bound.
        String whereStatement = String.format("%s=?", fieldName);
        return new Select().from(cls).where(whereStatement, value).executeSingle();
    }

    public static<T extends SyncableEntity> From queryForAllWithFieldIn(Class<T> cls, String fieldName, Object ... ids) {
        // One placeholder per value, e.g. three ids give "id IN ( ?,?,? )".
        Character[] questionMarks = new Character[ids.length];
        for (int i = 0; i < ids.length; ++i) {
            questionMarks[i] = '?';
        }
        String questionMarksString = TextUtils.join(",", questionMarks);

        String whereStatement = String.format("%s IN ( %s )", fieldName, questionMarksString);
        return new Select().from(cls).where(whereStatement, ids);
    }

    /**
     * Query the database for the entity by its local id
     * @return the entity if one is found in the database, else null
     */
    protected static <T extends SyncableEntity> T loadFromDb(Class<T> cls, final SyncableEntity instance) {
        // Reads the row by local _id with raw SQL and builds a new instance from the cursor; the
        // given instance must already have a local id.
        String sql = String.format("SELECT * FROM %s WHERE %s = ?", Cache.getTableInfo(cls).getTableName(), SyncableEntity.ID_COLUMN_NAME);
        List<T> list = ListHelper.processCursor(
                ActiveAndroid.rawQuery(sql,new String[] {instance.getId().toString()}),
                new ListHelper.ItemDelegate<Cursor, T>() {

                    @Override
                    public T getItem(Cursor cursor) {
                        try {
                            // A row that fails to load yields null from the delegate instead of an
                            // exception.
                            T e = cls.newInstance();
                            e.loadFromCursor(cursor);
                            return e;
                        }
                        catch (Exception ex) {
                            return null;
                        }
                    }
                }, true);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Logging hooks: the base returns null for the entity type and ids, and subclasses can
     * override them.
     */
    public FranposEntityType getEntityType() {
        return null;
    }

    public String getLogEntityId() {
        return null;
    }

    public Long getLogEntityMId() {
        return null;
    }

    public String getLogParentEntityId() {
        return null;
    }

    public Long getLogParentEntityMId() {
        return null;
    }

    public boolean shouldLogFieldValue(String fieldName, Object previousValue, Object newValue, Map<String, Object> previousProperties, Map<String,Object> newProperties) {
        // The base allows every field change to be logged; overrides can filter by field name or
        // by values.
        return true;
    }

    public FranposEntityType getParentEntityType() {
        return null;
    }
}
