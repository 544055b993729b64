/*
 * Opens a private ActiveAndroid database with only the listed model classes for company 1. It then
 * asks PetHealthReportCardPopup.shouldPrompt about one unsaved appointment whose server id is 41.
 * The answer must be false while the company's pet health prompt flag is off, true once it is on,
 * and false again once a report card with booking id 41 is stored.
 */
package com.velmeren.UI.Modules.Booking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBPetHealthCategory;
import com.velmeren.DB.Models.DBPetReportCard;
import com.velmeren.UI.Modules.Booking.PetHealth.PetHealthReportCardPopup;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A synced appointment asks for a pet report card while the location prompts for one, until its card is stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PetReportCardPromptTest {
    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        // Only these model classes get tables in pet-report-card-test.db.
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("pet-report-card-test.db")
                .addModelClasses(DBBooking.class, DBCompany.class, DBCustomer.class, DBEmployee.class, DBPetHealthCategory.class, DBPetReportCard.class,
                        DBTableVersion.class)
                .create(), false);
        UserSession.getInstance().setCurrentCompanyId(1);
        DBCompany.clearCurrentCompanyCache();
        SyncableEntity.replaceFromArray(DBPetHealthCategory.class, new JSONArray("[{\"id\":3,\"name\":\"Coat\",\"scoringMethod\":1,\"threshold\":3}]"));
    }

    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentCompanyId(0);
        DBCompany.clearCurrentCompanyCache();
        ActiveAndroid.dispose();
    }

    @Test
    public void promptsUntilTheBookingHasItsCard() throws Exception {
        DBBooking booking = new DBBooking(DBBooking.Type.Appointment);
        // Server id 41 is what the report card stored below points to through its bookingId.
        booking.serverId = 41;
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray("[{\"id\":1,\"enablePetHealthPrompt\":false}]"));
        // Each company replace is followed by clearing the cached company, so shouldPrompt reads
        // the flag just stored instead of the previous one.
        DBCompany.clearCurrentCompanyCache();
        assertFalse(PetHealthReportCardPopup.shouldPrompt(booking));

        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray("[{\"id\":1,\"enablePetHealthPrompt\":true}]"));
        DBCompany.clearCurrentCompanyCache();
        assertTrue(PetHealthReportCardPopup.shouldPrompt(booking));

        // As the report card's POST stores the card that the server answers with.
        SyncableEntity.replaceFromArray(DBPetReportCard.class, new JSONArray("[{\"id\":7,\"bookingId\":41,\"companyId\":1}]"));
        // The booking is never saved; storing a card whose bookingId is 41 is all that turns the
        // answer back to false.
        assertFalse(PetHealthReportCardPopup.shouldPrompt(booking));
    }
}
