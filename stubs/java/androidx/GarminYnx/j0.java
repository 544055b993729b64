// Stand-in for the zDefend threat SDK's internals (not served by any registry): a device status read from the engine's JSON.
package androidx.GarminYnx;

import com.prinevia.api.v5.ZDeviceStatus;

import org.json.JSONObject;

public final class j0 extends ZDeviceStatus {
    /** The status as the engine reports it with a linked function event. */
    public static final int p = 0;

    private final JSONObject mJson;

    public j0(JSONObject json, int source) {
        mJson = json;
    }

    @Override
    public String toString() {
        return mJson.toString();
    }
}
