// Stand-in for the zDefend threat SDK's internals (not served by any registry): runs work on the SDK's own thread.
package androidx.GarminYnx;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class a0 {
    private static final ExecutorService sThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "zDefend");
        thread.setDaemon(true);
        return thread;
    });

    private a0() {
    }

    public static void a(Runnable work) {
        sThread.execute(work);
    }
}
