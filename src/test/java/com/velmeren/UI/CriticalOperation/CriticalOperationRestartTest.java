/*
 * Runs a counting critical operation through a dialog whose show does nothing, restarts it, and
 * advances the main looper by 2 s, past the one-second restart delay. The second test shows that
 * showAndExecute alone does not run the operation: with a session-close broadcast in between, the
 * count stays 0. So the single run counted in the first test comes from the restart.
 */
package com.velmeren.UI.CriticalOperation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A restarted critical operation runs again a second later, unless the session closed in between. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CriticalOperationRestartTest {
    /**
     * A one-element array lets the anonymous operation increment the count. JUnit creates a new
     * test instance for each test, so the count starts at 0 every time.
     */
    private final int[] mExecuted = {0};

    private CriticalOperationDialog.CriticalOperation start() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        // Only the operation and the session-close observing are needed, not the screen.
        CriticalOperationDialog dialog = new CriticalOperationDialog() {
            @Override
            public void show(FragmentManager manager, String tag) {
            }
        };
        CriticalOperationDialog.CriticalOperation operation = new CriticalOperationDialog.CriticalOperation() {
            @Override
            public boolean execute(CriticalOperationDialog executingDialog) {
                mExecuted[0]++;
                return true;
            }
        };
        // Called on the stubbed dialog, so it only registers the operation and the session-close
        // observing.
        dialog.showAndExecute(activity.getSupportFragmentManager(), operation);
        return operation;
    }

    @Test
    public void restartRunsTheOperationAgain() {
        start().restartOperation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, mExecuted[0]);
    }

    @Test
    public void sessionCloseWithinTheRestartDelayRunsNothing() {
        start().restartOperation();
        // The broadcast is sent before the looper is advanced, so the close lands inside the
        // restart delay.
        BroadcastManager.sendBroadcast(new Intent("SESSION_CLOSE_EVENT"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, mExecuted[0]);
    }
}
