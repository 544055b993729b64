/*
 * Checks how the tee sheet fragment routes URLs coming from its web page. A plain link is left for
 * the web view to load, while a check-in link is consumed and turned into a module-activation
 * broadcast. The test opens company database 1, collects every activation broadcast, and calls
 * shouldOverrideUrlLoading directly with a null web view.
 */
package com.velmeren.UI.Modules.TeeSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.velmeren.Configuration.Module;
import com.velmeren.DB.DBManager;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A group's check-in link on the web tee sheet opens the Register with that check-in; other links load in the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TeeSheetCheckInTest {
    @After
    public void closeDatabase() {
        // Closes the company database that connectToCompanyDB opened.
        ActiveAndroid.dispose();
    }

    @Test
    public void checkInLinkOpensTheRegister() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        DBManager.connectToCompanyDB(1);
        List<Intent> activations = new ArrayList<>();
        // Each activation intent is stored, so the test can count broadcasts after each URL.
        BroadcastManager.observeBroadcast(true, Module.ACTIVATE_MODULE_BROADCAST, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                activations.add(intent);
            }
        });
        TeeSheetFragment teeSheet = new TeeSheetFragment();

        // false means the web view loads the URL itself; this link has a date parameter and a
        // check-in id that is not a number, and no broadcast follows.
        assertFalse(teeSheet.shouldOverrideUrlLoading(null, "http://127.0.0.1:8088/teesheet?date=2026-12-17&checkinId=x1"));
        assertTrue(activations.isEmpty());

        // A numeric checkinId is consumed, and its broadcast has already arrived by the next
        // assertion.
        assertTrue(teeSheet.shouldOverrideUrlLoading(null, "http://127.0.0.1:8088/teesheet?checkinId=42"));
        assertEquals(1, activations.size());
        assertEquals(Module.Type.REGISTER, activations.get(0).getSerializableExtra(Module.ACTIVATE_MODULE_KEY_FOR_TYPE));
        // The id must arrive as an Integer under teeSheetOrderId, because the int 42 autoboxes to
        // Integer and would not equal a Long or a String.
        assertEquals(42, ((Map<?, ?>) activations.get(0).getSerializableExtra(Module.ACTIVATE_MODULE_USER_INFO)).get("teeSheetOrderId"));
    }
}
