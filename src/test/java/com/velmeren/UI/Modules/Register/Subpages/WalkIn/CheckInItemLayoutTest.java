/*
 * Inflates the check-in row layout, measures it 800 px wide with free height and lays it out, then
 * checks that the surface view starts at the left edge. It then opens the swipe layout without
 * animation and checks that the revealed bottom view lies within the 800 px and holds the edit
 * button. No database is used, so there is no teardown.
 */
package com.velmeren.UI.Modules.Register.Subpages.WalkIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.daimajia.swipe.SwipeLayout;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Walk-in page: a check-in row shows its details, and opened (swiped) it shows its Edit button beside them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CheckInItemLayoutTest {
    @Test
    public void rowShowsItsDetailsAndOpensToItsEditButton() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        SwipeLayout row = (SwipeLayout) LayoutInflater.from(activity).inflate(R.layout.item_check_in, null);
        // Measure and layout are called by hand because the row is never attached to a window;
        // without them every position stays 0, and the first assertion would pass without testing
        // anything.
        row.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 800, row.getMeasuredHeight());
        assertEquals(0, row.getSurfaceView().getLeft());
        // Passing false opens the row without a smooth animation, so positions are final straight
        // away.
        row.open(false);
        View buttons = row.getCurrentBottomView();
        // A left edge below 800 means the bottom view has slid into the visible width.
        assertTrue(buttons.getLeft() < 800 && buttons.findViewById(R.id.editButton) != null);
    }
}
