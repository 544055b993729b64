/*
 * Shows the booking more-options dialog on a bare fragment activity, then recreates the activity
 * as a rotation would. It checks that no instance of the dialog is left in the fragment manager.
 * Before the dialog is shown, the test sets up the activity helper, the session's company id, that
 * company's database and the icon fonts, and saves one appointment booking. The teardown resets
 * the company id and disposes the database so the next test starts without them.
 */
package com.velmeren.UI.Modules.Booking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** A booking's more options dialog, rebuilt by the system after a rotation, closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookingMoreOptionsDialogTest {
    @After
    public void closeDatabase() {
        // Company id 0 and a disposed ActiveAndroid undo the 11 set in the test, so a later test
        // opens its own database.
        UserSession.getInstance().setCurrentCompanyId(0);
        ActiveAndroid.dispose();
    }

    @Test
    public void openDialogClosesWhenTheActivityIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ActivityManagerBase.setup(controller.get());
        UserSession.getInstance().setCurrentCompanyId(11);
        DBManager.connectToCompanyDB(11);
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        DBBooking booking = new DBBooking(DBBooking.Type.Appointment);
        booking.saveWithoutRelations();

        new BookingMoreOptionsDialog().show(controller.get().getSupportFragmentManager(), booking, new ArrayList<>(), null);
        // Idling the main looper lets the show transaction commit; until then the fragment list is
        // empty and get(0) below would fail.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().get(0) instanceof BookingMoreOptionsDialog);

        // The system rebuilds the dialog with no booking, actions or listener.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // The whole fragment list is scanned, so the test passes only if no fragment of the
        // dialog's class is left at any position.
        assertFalse(controller.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BookingMoreOptionsDialog));
    }
}
