/*
 * Two tests each open a database holding one country, United States with server id 1, through the
 * openDatabase helper. The first hosts the additional address edit fragment for customer 2 and
 * fills its form step by step. Validation fails when the form is empty and while the country is
 * missing, and passes with name, address line, city and country; formToModel then copies the line,
 * the country id and the customer id to the address. The second test shows the address edit
 * dialog, recreates the activity as a rotation would, and checks that no fragment tagged with the
 * edit fragment's class name remains.
 */
package com.velmeren.UI.Modules.Customers.Edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.Models.DBCountry;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerAddress;
import com.velmeren.DB.Models.DBStateProvince;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A customer's extra address needs its address line, city and country; the form gives them to the address. Its dialog, rebuilt by the system, closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdditionalAddressValidationTest {
    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void addressNeedsLineCityAndCountry() {
        openDatabase();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The app theme is set before the fragment is added, so the form's views are inflated with
        // it.
        activity.setTheme(R.style.AppTheme);

        DBCustomer customer = new DBCustomer();
        customer.serverId = 2;
        AdditionalAddressEditFragment fragment = new AdditionalAddressEditFragment();
        fragment.setAddress(new DBCustomerAddress(customer, 1));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // No field is filled at this point.
        assertFalse("an empty address is refused", fragment.validateItemValues());

        ((TextInputFormItem) fragment.getView().findViewById(R.id.name_item)).setValue("Dock");
        ((TextInputFormItem) fragment.getView().findViewById(R.id.address1_item)).setValue("Quay");
        ((TextInputFormItem) fragment.getView().findViewById(R.id.city_item)).setValue("Portland");
        // Name, address line and city are now filled; the missing country alone makes validation
        // fail.
        assertFalse("the country is needed", fragment.validateItemValues());

        ((OptionFormItem) fragment.getView().findViewById(R.id.country_item)).setValue(DBCountry.getCountries().get(0));
        // getCountries returns the one stored row, so the country picked has server id 1.
        assertTrue(fragment.validateItemValues());
        DBCustomerAddress address = fragment.formToModel();
        assertEquals("Quay", address.address1);
        // Country id 1 is the picked country's server id, and customer id 2 comes from the
        // customer the address was made for.
        assertEquals(Integer.valueOf(1), address.countryId);
        assertEquals(Integer.valueOf(2), address.customerId);
    }

    @Test
    public void openDialogClosesWhenTheActivityIsRecreated() {
        openDatabase();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().setTheme(R.style.AppTheme);
        DBCustomer customer = new DBCustomer();
        customer.serverId = 2;
        AdditionalAddressEditDialog.show(controller.get().getSupportFragmentManager(), new DBCustomerAddress(customer, 1), address -> { });
        // Commits the dialog's show transaction at once, so the dialog exists before the
        // recreation.
        controller.get().getSupportFragmentManager().executePendingTransactions();

        // A rotation: the system rebuilds the dialog with neither the address nor the listener.
        controller.recreate();
        controller.get().getSupportFragmentManager().executePendingTransactions();

        // The lookup uses the edit fragment's class name as its tag; null means the rebuilt dialog
        // is gone.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(AdditionalAddressEditFragment.class.getName()));
    }

    /**
     * Called from each test: it registers only the country and state tables, stores the one
     * country and loads the FontAwesome icons.
     */
    private static void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("additional-address-test.db").addModelClasses(DBCountry.class, DBStateProvince.class).create(), false);
        DBCountry country = new DBCountry();
        country.serverId = 1;
        country.name = "United States";
        country.saveWithoutRelations();
        Iconify.with(new FontAwesomeModule());
    }
}
