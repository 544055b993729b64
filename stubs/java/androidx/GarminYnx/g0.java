// Stand-in for the zDefend threat SDK's internals (not served by any registry): the message channel to the detection engine; no engine is here, so nothing answers and no subscribed event arrives.
package androidx.GarminYnx;

import org.json.JSONException;

public final class g0 {
    /** A reply to a request. */
    public interface Reply {
        void onReply(String json) throws JSONException;
    }

    /** An event of a subscription. */
    public interface Subscriber {
        void onEvent(String event, String json, int subscriptionId);
    }

    private static final g0 sInstance = new g0();

    private g0() {
    }

    public static Object a() {
        return sInstance;
    }

    /** Sends an event. */
    public void b(String event, String json) {
    }

    /** Sends a request; reply may be null. */
    public void a(String request, String json, Reply reply) {
    }

    /** Subscribes to an event. */
    public void a(String event, Subscriber subscriber) {
    }
}
