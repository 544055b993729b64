/*
 * Inflates the pin pad settings layout on its own, without its fragment, and makes it the
 * activity's content. It then hides activationContainer and checks that activationButton is no
 * longer shown, which proves the button sits inside that container in the layout.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PinPadSettings;

import static org.junit.Assert.assertFalse;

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

/** Pinpad settings: the activation button stands in the container that the page hides at a location without upgradeToFranposPay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PinPadSettingsLayoutTest {
    @Test
    public void hiddenContainerHidesTheActivationButton() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        View page = LayoutInflater.from(activity).inflate(R.layout.fragment_pinpad_settings, null);
        // The view must be attached to the activity's window, because isShown returns false for
        // any view that is not.
        activity.setContentView(page);
        page.findViewById(R.id.activationContainer).setVisibility(View.GONE);
        assertFalse(page.findViewById(R.id.activationButton).isShown());
    }
}
