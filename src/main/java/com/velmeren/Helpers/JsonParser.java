package com.velmeren.Helpers;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.velmeren.isskit.DB.SyncableEntity;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Converts objects to and from JSON text (Gson), with dates in the back office's format. The
 * "exposed only" variants take only the fields marked with Gson's @Expose.
 */
public class JsonParser {
    private static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() {}.getType();

    private static final Gson sGson = builder().create();
    private static final Gson sExposedGson = builder().excludeFieldsWithoutExposeAnnotation().create();
    private static final Gson sPrettyGson = builder().setPrettyPrinting().create();

    private static GsonBuilder builder() {
        return new GsonBuilder().setDateFormat(SyncableEntity.SENDING_DATE_FORMAT);
    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }

    public static String toJson(Object object, boolean exposedOnly) {
        return (exposedOnly ? sExposedGson : sGson).toJson(object);
    }

    public static String toPrettyJson(Object object) {
        return sPrettyGson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return sGson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> type, boolean exposedOnly) {
        return (exposedOnly ? sExposedGson : sGson).fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return sGson.fromJson(json, type);
    }

    public static <T> T fromJson(JSONObject json, Class<T> type) {
        return json != null ? sGson.fromJson(json.toString(), type) : null;
    }

    /**
     * @param source JSON text, or an object to convert
     * @return the JSON object as a map; JSON numbers come back as Double
     */
    public static Map<String, Object> toMap(Object source) {
        String json = source instanceof String ? (String) source : sGson.toJson(source);
        return sGson.fromJson(json, MAP_TYPE);
    }

    /**
     * @return true for text that is a JSON object or array
     */
    public static boolean isJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            JsonElement element = com.google.gson.JsonParser.parseString(text);
            return element.isJsonObject() || element.isJsonArray();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return true for empty text, JSON null, and an object or array without elements
     */
    public static boolean isEmptyJson(String text) {
        if (TextUtils.isEmpty(text) || text.trim().isEmpty()) {
            return true;
        }
        try {
            JsonElement element = com.google.gson.JsonParser.parseString(text);
            return element.isJsonNull()
                    || (element.isJsonObject() && element.getAsJsonObject().size() == 0)
                    || (element.isJsonArray() && element.getAsJsonArray().size() == 0);
        } catch (Exception e) {
            return false;
        }
    }
}
