/*
 * Builds a FastCashView outside any activity and sets the amount due to 7 and a layout resource.
 * It then initializes the view and clicks its first button to see which amount reaches the
 * listener. The listener appends every amount it receives to a list, so the list's size shows how
 * many clicks reached it.
 */
package com.velmeren.UI.Modules.Register.Payments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.velmeren.R;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The quick cash buttons above the cash numpad offer the bills that cover the amount due. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FastCashViewTest {
    @Test
    public void buttonsOfANewLayoutOfferTheAmounts() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        FastCashView fastCash = new FastCashView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        List<Double> selected = new ArrayList<>();
        fastCash.setListener(selected::add);
        // The value and the layout resource are set before instanceInitialize, so the view is
        // built with both in place.
        fastCash.setValue(7);
        fastCash.setResourceId(R.layout.view_fast_cash_franpos);
        fastCash.instanceInitialize();

        // Only the new layout is shown, and its first button offers 10.
        assertEquals(1, fastCash.getChildCount());
        View layout = fastCash.getChildAt(0);
        // With 7 due, the first button must hand exactly one amount, 10.0, to the listener; 10.0
        // covers the 7.
        layout.findViewById(R.id.first_button).performClick();
        assertEquals(1, selected.size());
        assertEquals(10.0, selected.get(0), 0.001);
    }
}
