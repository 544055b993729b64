package com.velmeren.DB;

import com.activeandroid.serializer.TypeSerializer;
import com.velmeren.isskit.Helpers.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the models' JSONObject columns (for instance DBCustomer.customFields) as JSON text.
 */
public final class JSONObjectTypeSerializer extends TypeSerializer {
    @Override
    public Class<?> getDeserializedType() {
        return JSONObject.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public String serialize(Object data) {
        return data == null ? null : data.toString();
    }

    // Text that is not a JSON object is logged and read as null.
    @Override
    public JSONObject deserialize(Object data) {
        if (data == null) {
            return null;
        }
        try {
            return new JSONObject((String) data);
        } catch (JSONException e) {
            LogManager.log(e, "Stored JSON object could not be read");
            return null;
        }
    }
}
