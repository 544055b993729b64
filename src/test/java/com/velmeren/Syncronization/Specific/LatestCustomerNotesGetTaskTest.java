/*
 * Checks how the customer-notes download pages its requests: with 60 customer ids, the task sends
 * one request body for the first 50 and, when asked for the next page, one for the remaining 10.
 * The HTTP call is replaced so that each request body is only recorded, and the test drives the
 * task by hand: execute first, wait for the first body, then request the next page.
 */
package com.velmeren.Syncronization.Specific;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.isskit.Webservice.TestNetworking;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A customer's latest alert notes: the customers are asked for in pages of 50, each page once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LatestCustomerNotesGetTaskTest {
    @Before
    public void openDatabase() {
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("latest-notes-test.db").addModelClasses(DBCustomerNote.class).create(), false);
        TestNetworking.setUp();
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void secondPageAsksForTheRemainingCustomersOnce() throws Exception {
        List<Integer> customerIds = new ArrayList<>();
        for (int id = 1; id <= 60; id++) {
            customerIds.add(id);
        }
        final List<String> sent = new ArrayList<>();
        LatestCustomerNotesGetTask task = new LatestCustomerNotesGetTask(customerIds, true, null) {
            @Override
            protected void performHttpRequest() {
                // Records the body instead of sending it, so the two pages can be compared
                // afterwards.
                sent.add(getRequestBody());
            }
        };
        task.execute();
        // The first body comes asynchronously, so this loop gives it time to arrive before the
        // second page is requested. It runs up to 500 rounds, each idling the main looper and
        // sleeping 10 ms, which is about 5 s in all.
        for (int i = 0; i < 500 && sent.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        task.requestNextPage();

        assertEquals(2, sent.size());
        assertEquals(50, new JSONObject(sent.get(0)).length());
        assertEquals(10, new JSONObject(sent.get(1)).length());
        // The key counts 50 and 10 add up to 60, and the set of all keys also holds 60 entries, so
        // no customer appears in both pages.
        Set<String> asked = new HashSet<>();
        for (String body : sent) {
            new JSONObject(body).keys().forEachRemaining(asked::add);
        }
        assertEquals("each customer once", 60, asked.size());
    }
}
