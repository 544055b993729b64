/*
 * Shows the memorable moments popup on a live activity and checks that it has removed itself once
 * the queued main-thread work has run.
 */
package com.velmeren.UI.Shared.MemorableMoments;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The memorable moments popup closes once its moments have run. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemorableMomentPopupTest {

    @Test
    public void popupClosesWhenItsMomentsHaveRun() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        MemorableMomentPopup popup = new MemorableMomentPopup();
        popup.show(activity.getSupportFragmentManager(), "moments");
        // Runs everything posted to the main looper, including the fragment transaction that show
        // only queues.
        shadowOf(Looper.getMainLooper()).idle();

        // isAdded is false once the popup is no longer attached to the fragment manager.
        assertFalse(popup.isAdded());
    }
}
