/*
 * Drives the login screen's hidden endpoint entry: a touch held on the version label opens a
 * dialog, and the test types into its first field and confirms. It then reads the resulting URLs
 * from the Webservice singleton. A value with an http scheme sets both the API end point and the
 * back-office URL, and shows the dialog's third field; a value without a scheme is taken as a
 * domain.
 */
package com.velmeren.UI.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.velmeren.R;
import com.velmeren.Webservice.Webservice;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

/** Holding the version label on the login screen opens the endpoint dialog, which sets the back-office end point. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginFragmentEndpointTest {
    /** Holds the version label for 5 s, types the entry into the dialog's first field and presses Ok. */
    private static LinearLayout enterEndpoint(String entry) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        // Registers the icon font before the fragment inflates its views.
        Iconify.with(new FontAwesomeModule());
        LoginFragment fragment = new LoginFragment();
        // commitNow attaches the fragment synchronously, so getView returns its view on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View label = fragment.getView().findViewById(R.id.verTextView);
        long down = SystemClock.uptimeMillis();
        // Only a down event is sent, with no up, so the touch counts as held. The 5100 ms of
        // looper time is 100 ms past the 5 s hold.
        label.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(5100, TimeUnit.MILLISECONDS);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        ((AutoCompleteTextView) fields.getChildAt(0)).setText(entry);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any main-looper work the Ok handler left pending before the caller checks the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        return fields;
    }

    @Test
    public void urlBecomesTheApiEndPoint() {
        LinearLayout fields = enterEndpoint("http://127.0.0.1:8088/");
        assertEquals(View.VISIBLE, fields.getChildAt(2).getVisibility());
        // The entered URL becomes the API end point without its trailing slash, while the
        // back-office URL keeps the slash as typed.
        assertEquals("http://127.0.0.1:8088", Webservice.getInstance().getEndPointUrl());
        assertEquals("http://127.0.0.1:8088/", Webservice.getInstance().getBackOfficeUrl());
    }

    @Test
    public void textWithoutHttpSchemeIsANamedEndPoint() {
        LinearLayout fields = enterEndpoint("127.0.0.1:8088");
        // No back-office field for a name, and the name is taken as the domain of an https API host.
        assertEquals(View.GONE, fields.getChildAt(2).getVisibility());
        assertEquals("127.0.0.1:8088", Webservice.getInstance().getDomain());
        assertTrue(Webservice.getInstance().getEndPointUrl().startsWith("https://"));
    }
}
