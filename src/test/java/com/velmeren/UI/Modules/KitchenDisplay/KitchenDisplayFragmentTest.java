/*
 * Opens the kitchen display fragment in a Robolectric activity with company 1's database connected
 * and one stored register address. It then checks that the terms-and-privacy label shows the
 * expected string and carries two clickable spans.
 */
package com.velmeren.UI.Modules.KitchenDisplay;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBKitchenDisplay;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The kitchen display screen of a display that knows its register's address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KitchenDisplayFragmentTest {
    @After
    public void tearDown() {
        // Resetting the company id to 0 and disposing the database keeps this test's session and
        // connection out of later tests.
        UserSession.getInstance().setCurrentCompanyId(0);
        ActiveAndroid.dispose();
    }

    @Test
    public void screenOpensWithItsTermsAndPrivacyLabel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        // A known register on this machine, so the screen reconnects to it and searches no network.
        DBKitchenDisplay.setServerIPAddresses(Collections.singleton("127.0.0.1"));
        KitchenDisplayFragment screen = new KitchenDisplayFragment();
        // `commitNow` attaches the fragment synchronously, so `getView` is non-null on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();

        TextView label = screen.getView().findViewById(R.id.terms_and_privacy_text_view);
        assertEquals(activity.getString(R.string.customer_display_terms_and_privacy_label), label.getText().toString());
        // The label text must be a `Spanned` with exactly two `ClickableSpan` objects over its
        // whole length; a plain string would fail the cast.
        assertEquals(2, ((android.text.Spanned) label.getText()).getSpans(0, label.length(), android.text.style.ClickableSpan.class).length);
    }
}
