// Stand-in for the zDefend threat SDK's internals (not served by any registry): a threat read from the engine's JSON.
package androidx.GarminYnx;

import com.prinevia.api.v5.ZDefendThreat;

import org.json.JSONObject;

public final class e0 extends ZDefendThreat {
    private final JSONObject mJson;

    public e0(JSONObject json) {
        mJson = json;
    }

    @Override
    public String toString() {
        return mJson.toString();
    }
}
