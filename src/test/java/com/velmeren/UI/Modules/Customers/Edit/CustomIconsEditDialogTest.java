/*
 * Shows the customer tags dialog with an empty listener, no icons and the customer profile target,
 * then recreates the activity as a rotation would. It checks that no fragment of the dialog's
 * class is left. The database holds only the custom icon table; it is opened with the activity as
 * context after setup and disposed in teardown.
 */
package com.velmeren.UI.Modules.Customers.Edit;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.velmeren.DB.Models.DBCustomIcon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** A customer's tags dialog, rebuilt by the system after a rotation, closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomIconsEditDialogTest {
    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void openDialogClosesWhenTheActivityIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ActiveAndroid.initialize(new Configuration.Builder(controller.get()).setDatabaseName("custom-icons-test.db")
                .addModelClasses(DBCustomIcon.class).create(), false);
        Iconify.with(new MaterialModule());
        new CustomIconsEditDialog().show(controller.get().getSupportFragmentManager(), icons -> { }, new ArrayList<>(), DBCustomIcon.TargetType.CUSTOMER_PROFILE);
        // Idling the main looper commits the show transaction before the recreation.
        shadowOf(Looper.getMainLooper()).idle();

        // The system rebuilds the dialog with no listener, icons or target type.
        controller.recreate();
        // Idled again so any work the rebuilt dialog posts has run before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(controller.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CustomIconsEditDialog));
    }
}
