package com.velmeren.UI.Modules.Booking.New;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Numpad.NumpadDialog;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Block time (issue 44): the standing appointment's day count opens the numpad under its row's title (an untitled row threw there). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BlockTimeNumpadTest {
    @Test
    public void dayCountRowOpensTheNumpad() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        View form = LayoutInflater.from(activity).inflate(R.layout.fragment_block_time, null);
        activity.setContentView(form);
        NumberInputFormItem days = form.findViewById(R.id.standing_appointment_number_of_days_item);
        days.setFragmentManager(activity.getSupportFragmentManager());

        // Past the numpad's guard against a second show within a moment of the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        days.onClick(days);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NumpadDialog));
    }
}
