/*
 * Opens the new customer form for company 1 inside a navigation fragment, with one country and
 * three contact field settings stored. It types a first name, a cell phone and an email with
 * nothing after the at sign, and taps Done while the email field still has focus. It then waits up
 * to about three seconds for a customer named Casey to be saved. The test requires that none is
 * saved and that the form is still the top fragment.
 */
package com.velmeren.UI.Modules.Customers.Edit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCountry;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Customer.CustomerEditFormHelper;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;
import com.velmeren.isskit.Webservice.TestNetworking;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A new customer's email is checked at Done, also when it is the field still being typed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomerEditEmailTest {
    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    /**
     * Focus is requested before the text is set, so the last field typed still has focus when Done
     * is tapped.
     */
    private static void type(CustomerEditFragment form, int id, String text) {
        EditText field = ((TextInputFormItem) form.getView().findViewById(id)).getEditText();
        field.requestFocus();
        field.setText(text);
    }

    @Test
    public void mistypedEmailTypedLastIsRefused() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        TestNetworking.setUp();
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        // Emptying these tables drops rows earlier tests left in company 1's database, so only the
        // rows stored below reach the form.
        for (String table : new String[]{"DBCustomer", "DBCountry", "DBFormFieldSettings"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        SyncableEntity.replaceFromArray(DBCountry.class, new JSONArray("[{\"id\":1,\"name\":\"United States\",\"twoLetterISOCode\":\"US\"}]"));
        SyncableEntity.replaceFromArray(DBFormFieldSettings.class, new JSONArray("["
                + "{\"id\":1,\"section\":\"Contact\",\"show\":true,\"entity\":0,\"displayOrder\":1,\"fieldSettingDescriptorId\":1,\"inputType\":1},"
                + "{\"id\":3,\"section\":\"Contact\",\"show\":true,\"entity\":0,\"displayOrder\":3,\"fieldSettingDescriptorId\":8,\"inputType\":9},"
                + "{\"id\":4,\"section\":\"Contact\",\"show\":true,\"entity\":0,\"displayOrder\":4,\"fieldSettingDescriptorId\":9,\"inputType\":1}]"));
        NavigationFragment navigation = new NavigationFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, navigation).commitNow();
        new CustomerEditFormHelper(navigation).showEditFormForCustomer(activity, DBCustomer.createNew(), null, true);
        // Idling lets the form that showEditFormForCustomer pushes reach the top of the navigation
        // stack before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        CustomerEditFragment form = (CustomerEditFragment) navigation.getTopFragment();

        type(form, R.id.first_name_item, "Casey");
        type(form, R.id.cell_phone_item, "2075550188");
        type(form, R.id.email_item, "casey.nolan@");
        // The navigation item's right button is the form's Done.
        form.getNavigationItem().getRightButton().performClick();
        // A customer that passes is saved once the back office's duplicate search has answered (here: failed).
        From saved = new Select().from(DBCustomer.class).where("firstName = ?", "Casey");
        // Up to 300 rounds of idling the main looper and sleeping 10 ms, about 3 seconds in all,
        // give a wrongly accepted customer time to be saved after the duplicate search. The loop
        // stops early once a row exists.
        for (int i = 0; i < 300 && !saved.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertFalse(saved.exists());
        // The form stayed on top, so Done did not close it.
        assertSame(form, navigation.getTopFragment());
    }
}
