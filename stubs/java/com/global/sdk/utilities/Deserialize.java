// Stand-in for the Nucleus terminal SDK's reply parser (not in the tree, not served): reads a terminal reply {"message", "data": {...}} into TransactionEntities, each JSON key to the field "_" + key.
package com.global.sdk.utilities;

import com.global.sdk.entities.TransactionEntities;
import com.global.sdk.utilities.exceptions.ApiException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Deserialize {

    public static TransactionEntities parse(byte[] response) throws ApiException {
        try {
            TransactionEntities entities = new TransactionEntities();
            JSONObject data = new JSONObject(new String(response, StandardCharsets.UTF_8)).optJSONObject("data");
            if (data != null) {
                fill(entities, data);
            }
            return entities;
        } catch (JSONException | ReflectiveOperationException | IllegalArgumentException e) {
            throw new ApiException("Unreadable terminal reply: " + e.getMessage());
        }
    }

    /** The reply's "data" part as text, or null when it has none. */
    public static String parseData(byte[] response) throws ApiException {
        try {
            JSONObject message = new JSONObject(new String(response, StandardCharsets.UTF_8));
            return message.has("data") ? message.get("data").toString() : null;
        } catch (JSONException e) {
            throw new ApiException("Unreadable terminal reply: " + e.getMessage());
        }
    }

    /** A nested object that has no object field of its own (such as the inner "data") is read into the same target. */
    private static void fill(Object target, JSONObject json) throws JSONException, ReflectiveOperationException {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            Field field = field(target.getClass(), key);
            if (value instanceof JSONObject && (field == null || !isObject(field.getType()))) {
                fill(target, (JSONObject) value);
            } else if (field != null) {
                field.setAccessible(true);
                field.set(target, convert(field.getType(), value));
            }
        }
    }

    private static Field field(Class<?> type, String key) {
        String name = "_" + Character.toLowerCase(key.charAt(0)) + key.substring(1);
        try {
            return type.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static boolean isObject(Class<?> type) {
        return Map.class.isAssignableFrom(type) || type.getName().startsWith("com.global.sdk.");
    }

    private static Object convert(Class<?> type, Object value) throws JSONException, ReflectiveOperationException {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            if (Map.class.isAssignableFrom(type)) {
                HashMap<String, String> map = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, json.getString(key));
                }
                return map;
            }
            Object object = type.getDeclaredConstructor().newInstance();
            fill(object, json);
            return object;
        }
        if (value instanceof JSONArray && type.isArray()) {
            JSONArray json = (JSONArray) value;
            Object array = Array.newInstance(type.getComponentType(), json.length());
            for (int i = 0; i < json.length(); i++) {
                Array.set(array, i, convert(type.getComponentType(), json.get(i)));
            }
            return array;
        }
        String text = value.toString();
        if (type == Integer.class || type == int.class) {
            return Integer.valueOf(text);
        } else if (type == Long.class || type == long.class) {
            return Long.valueOf(text);
        } else if (type == BigDecimal.class) {
            return new BigDecimal(text);
        } else if (type == Boolean.class || type == boolean.class) {
            return Boolean.valueOf(text);
        } else if (type.isEnum()) {
            return enumValue(type, text);
        }
        return text;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class type, String name) {
        return Enum.valueOf(type, name);
    }
}
