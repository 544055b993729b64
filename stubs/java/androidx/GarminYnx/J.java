// Stand-in for the zDefend threat SDK's internals (not served by any registry): reads the JSON of an engine message.
package androidx.GarminYnx;

import org.json.JSONException;
import org.json.JSONObject;

public final class J {
    public final JSONObject a;

    private J(JSONObject json) {
        a = json;
    }

    /** The message as an object; a missing or malformed message reads as an empty object. */
    public static J a(String json) {
        try {
            return new J(json != null ? new JSONObject(json) : new JSONObject());
        } catch (JSONException e) {
            return new J(new JSONObject());
        }
    }

    /** The value under key when it has the default's type, else the default. */
    public static Object a(JSONObject json, String key, Object defaultValue) {
        Object value = json != null ? json.opt(key) : null;
        return value != null && (defaultValue == null || defaultValue.getClass().isInstance(value)) ? value : defaultValue;
    }
}
