/*
 * Drives the report card post task by reflection. It builds the request body from one scored item
 * and then feeds the task two answers. An answer with card id 0 stores nothing. An answer with id
 * 7 passes that id to the listener and stores a card for booking 41 with server id 7 and company
 * id 1. Each test runs on a fresh database holding only the report card model.
 */
package com.velmeren.UI.Modules.PetHealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.DB.Models.DBPetReportCard;
import com.velmeren.Syncronization.Specific.PetHealthReportCardPostTask;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.Collections;

/** A scored report card is posted with its advice, and the card id that the back office answers is kept for the booking. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PetReportCardPostTest {
    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("pet-report-card-post-test.db")
                .addModelClasses(DBPetReportCard.class).create(), false);
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    /**
     * Looks up a method declared on `PetHealthReportCardPostTask` itself. With a null type it
     * calls the no-argument method; otherwise it calls the one taking that single parameter type,
     * passing `arg`. Inherited methods are not found this way.
     */
    private static Object call(PetHealthReportCardPostTask task, String name, Class<?> type, Object arg) throws Exception {
        Method method = type == null ? PetHealthReportCardPostTask.class.getDeclaredMethod(name)
                : PetHealthReportCardPostTask.class.getDeclaredMethod(name, type);
        method.setAccessible(true);
        return type == null ? method.invoke(task) : method.invoke(task, arg);
    }

    @Test
    public void postedCardIsKeptForTheBookingUnderTheAnsweredId() throws Exception {
        PetHealthReportCardPostTask.ItemPayload coat = new PetHealthReportCardPostTask.ItemPayload();
        coat.petHealthCategoryId = 3;
        coat.score = 1;
        coat.adviceText = "Brush twice a week";
        // The task gets booking 41, company 1 and the one item; the stored card's booking and
        // company id come from these.
        PetHealthReportCardPostTask task = new PetHealthReportCardPostTask(41, 1, Collections.singletonList(coat));
        Integer[] answered = new Integer[1];
        // The listener's third argument is captured in a one-element array, since a lambda can
        // write only through such a holder to an outer local.
        task.setListener((success, error, id) -> answered[0] = id);

        // Fields are written under capitalized names in this order, and the unset product skus and
        // flagged notes appear as null rather than being left out.
        assertEquals("{\"BookingId\":41,\"Items\":[{\"PetHealthCategoryId\":3,\"Score\":1,\"AdviceText\":\"Brush twice a week\","
                + "\"SelectedProductSkus\":null,\"FlaggedNotes\":null}]}", call(task, "getRequestBody", null, null));

        // A card id of 0 is not stored, so no card exists for booking 41 yet.
        call(task, "onReceivedValidJson", JSONObject.class, new JSONObject("{\"data\":{\"reportCardId\":0}}"));
        assertNull(DBPetReportCard.findByBookingId(41));

        call(task, "onReceivedValidJson", JSONObject.class, new JSONObject("{\"data\":{\"reportCardId\":7}}"));
        assertEquals(Integer.valueOf(7), answered[0]);
        DBPetReportCard card = DBPetReportCard.findByBookingId(41);
        assertEquals(Integer.valueOf(7), card.serverId);
        assertEquals(Integer.valueOf(1), card.companyId);
    }
}
