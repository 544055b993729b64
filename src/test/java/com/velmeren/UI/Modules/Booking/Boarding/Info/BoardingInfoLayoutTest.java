/*
 * Checks with Robolectric that three boarding layouts have a background drawable and that the
 * customer icon in the stay info layout stays narrow when the layout is measured at a fixed
 * 1280-pixel width. The activity, the app's activity manager and the FontAwesome icon module are
 * set up before any layout is inflated. A non-null background is what the test counts as opaque.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Info;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Boarding: the booking form's panel and a stay's info popup hide what lies under them; the popup's customer icon is an icon, not a full-width oval. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BoardingInfoLayoutTest {
    @Test
    public void formPanelAndInfoPopupAreOpaque() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The same container id is checked in both the boarding and the booking fragment layouts;
        // getBackground returns null when no background is set.
        assertNotNull(inflater.inflate(R.layout.fragment_boarding, null).findViewById(R.id.booking_form_container).getBackground());
        assertNotNull(inflater.inflate(R.layout.fragment_booking, null).findViewById(R.id.booking_form_container).getBackground());
        assertNotNull(inflater.inflate(R.layout.popup_boarding_info_container, null).getBackground());
        View info = inflater.inflate(R.layout.fragment_boarding_info, null);
        // The width is fixed at exactly 1280 px and the height is left unspecified, so the view
        // can grow to its content; an icon stretched across the layout would measure near 1280.
        info.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 200 px separates an icon-sized view from one spread over the 1280 px width.
        assertTrue(info.findViewById(R.id.customer_icon).getMeasuredWidth() < 200);
    }
}
