/*
 * Builds a "data did change" intent whose action comes either from an entity class or a given
 * entity name, and attaches the class or mobile ID plus an optional count and ID list.
 */
package com.velmeren.Helpers.Intents;

import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

public class DataDidChangeIntentBuilder extends IntentBuilder {

    public static final String ENTITY_CLASS_EXTRA_NAME = "ENTITY_CLASS";

    public DataDidChangeIntentBuilder(Class clazz) {
        // The action name is derived from the class, and the class itself goes in as a
        // Serializable extra.
        super(SyncableEntity.getDataDidChangeEventName(clazz));
        this.putExtra(ENTITY_CLASS_EXTRA_NAME, clazz);
    }

    public DataDidChangeIntentBuilder(String entityName, long mobileId) {
        super(entityName);

        this.putExtra("mobileId", mobileId);
    }

    public DataDidChangeIntentBuilder setCount(int count) {
        putExtra("ENTITY_COUNT", count);
        return this;
    }

    public DataDidChangeIntentBuilder setIds(List<Integer> ids) {
        // The ids are copied into a new ArrayList, so a null list throws here.
        putIntegerArrayListExtra("ENTITY_IDS", ids);
        return this;
    }
}
