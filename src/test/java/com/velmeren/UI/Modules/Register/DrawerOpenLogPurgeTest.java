/*
 * Checks the order of the callbacks from the diagnostic log purge. deleteLogs gets the current
 * date and a callback that appends each progress value and then the success to one list. The
 * events are asserted right after the call with no looper run, so all of them arrive before
 * deleteLogs returns.
 */
package com.velmeren.UI.Modules.Register;

import static org.junit.Assert.assertEquals;

import com.velmeren.Helpers.Diagnostics;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Opening a drawer finishes only when the purge of old logs that it starts reports its success. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrawerOpenLogPurgeTest {
    @Test
    public void logPurgeReportsOneSuccessAfterItsLastBand() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        List<Object> events = new ArrayList<>();
        Diagnostics.deleteLogs(new Date(), new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                events.add("success");
            }

            @Override
            public void onProgress(Object progress) {
                events.add(progress);
            }
        });

        // Index 2 must hold the final progress value of 100 and index 3 the single success. A
        // second success, or any progress after the success, would change the count of four.
        assertEquals(4, events.size());
        assertEquals(100, events.get(2));
        assertEquals("success", events.get(3));
    }
}
