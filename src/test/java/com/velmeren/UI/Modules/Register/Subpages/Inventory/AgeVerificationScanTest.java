/*
 * Shows the age verification popup with a minimum age of 21 and feeds it the key events a license
 * scanner would type. Each scan is one comma-separated line ended by Enter. After each scan the
 * test reads the holder name field and whether the accept button is enabled. Tapping accept passes
 * a DBOrder.AgeVerificationInfo to the callback, which the test keeps in a one-element array so
 * the anonymous class can set it.
 */
package com.velmeren.UI.Modules.Register.Subpages.Inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.activeandroid.ActiveAndroid;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.Callback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The age check of a product for 21 and over: a scanned license of a buyer too young is refused, an adult's accepted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AgeVerificationScanTest {
    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void aLicenseTooYoungIsRefusedAnAdultsAccepted() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        // The user has tapped the product: the screen is in touch mode, where a new window focuses nothing by itself.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        DBOrder.AgeVerificationInfo[] accepted = new DBOrder.AgeVerificationInfo[1];
        AgeVerificationPopupFragment.show(activity.getSupportFragmentManager(), 21, new Callback<DBOrder.AgeVerificationInfo>() {
            @Override
            public void onSuccess(DBOrder.AgeVerificationInfo info) {
                accepted[0] = info;
            }
        });
        // Idling lets the dialog that show() schedules be created, so getLatestDialog returns this
        // popup.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        View accept = popup.findViewById(R.id.accept_button);

        // The scanner's keys: birth date, expiry, number, issued, last and first name, then Enter.
        scan(popup, "12152010,12152030,D2010121,12152026,REYES,DANA");
        assertEquals("REYES, DANA", ((TextInputFormItem) popup.findViewById(R.id.holder_name)).getValue());
        assertFalse(accept.isEnabled());

        // The 1985 birth date is over 21, so this scan enables accept, yet the callback still has
        // nothing until accept is clicked.
        scan(popup, "03121985,03122030,D1985031,03122024,ORTIZ,SAM");
        assertTrue(accept.isEnabled());
        assertNull(accepted[0]);
        accept.performClick();
        assertTrue(accepted[0].verifiedAge >= 41);
        // Date.getYear counts from 1900, so a 1985 birth date reads as 85.
        assertEquals(1985 - 1900, accepted[0].dateOfBirth.getYear());
    }

    private static void scan(Dialog popup, String text) {
        // The virtual keyboard map turns each character into the key events a keyboard sends for
        // it, including the shift presses for capital letters.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            popup.dispatchKeyEvent(key);
        }
        // Only the key-down of Enter is sent; it marks the end of the scan.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Idling lets the popup finish handling the scan before the caller reads its fields.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
