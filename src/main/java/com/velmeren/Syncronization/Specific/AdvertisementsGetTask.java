/*
 * Extends the standard entity download. Once the base class has turned the JSON array into
 * advertisements, the same raw array is walked again to store each element's category map rows.
 * The base result is then returned unchanged.
 */
package com.velmeren.Syncronization.Specific;

import com.velmeren.DB.Models.DBAdvertisementCategoryMap;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the advertisements. Each one carries the categories it is shown in as nested
 * "categoryMaps" rows, which are stored beside it (DBCategory joins them on advertisementId).
 */
public class AdvertisementsGetTask extends StandardGetTask {
    public static final String NODE_CATEGORY_MAPS = "categoryMaps";

    public AdvertisementsGetTask(String resource, Map<String, Object> params, Class<? extends SyncableEntity> entityClass) {
        super(resource, params, entityClass);
    }

    @Override
    protected List<? extends SyncableEntity> processEntitiesFromArray(JSONArray entities) throws JSONException, IllegalAccessException, ParseException, InstantiationException {
        // The base class parses first, so any exception it throws ends the call before a category
        // map is stored.
        List<? extends SyncableEntity> advertisements = super.processEntitiesFromArray(entities);

        for (int i = 0; i < entities.length(); i++) {
            JSONObject advertisement = entities.optJSONObject(i);
            // An element that is not an object, or that has no such array, is skipped without
            // failing the download.
            JSONArray categoryMaps = advertisement != null ? advertisement.optJSONArray(NODE_CATEGORY_MAPS) : null;
            if (categoryMaps != null) {
                // This runs once per advertisement that has rows, each time with only that
                // advertisement's array.
                SyncableEntity.replaceFromArray(DBAdvertisementCategoryMap.class, categoryMaps);
            }
        }

        return advertisements;
    }
}
