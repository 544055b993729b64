/*
 * Inflates the employee additional-options layout on its own, outside any fragment, and checks
 * that the late notice row's title is the late notification string.
 */
package com.velmeren.UI.Modules.Booking;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Late notice: the employee's options (the calendar's column header) name the row that opens the late notice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmployeeOptionsTitlesTest {
    @Test
    public void lateNoticeRowIsTitled() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        // A null root inflates the layout without a parent and no fragment code runs, so the title
        // checked below must come from the layout and its form item alone.
        View options = LayoutInflater.from(activity).inflate(R.layout.emplyee_additional_options_fragment, null);
        TextViewFormItem lateNotice = options.findViewById(R.id.late_notification_form_item);
        // Comparing with the string resource, not a literal, keeps the test right in any locale.
        assertEquals(activity.getString(R.string.late_notification_to_customer), lateNotice.getTitleTextView().getText().toString());
    }
}
