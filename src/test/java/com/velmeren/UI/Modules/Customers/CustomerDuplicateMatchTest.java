/*
 * Seeds three saved customers: an active one with phone and email, a deleted one, and a
 * sub-contact whose parent customer id is 1. It then checks DuplicateField.searchCustomerDuplicate
 * against unsaved probe customers. A probe's phone is tried before its email, and the deleted
 * customer, the sub-contact and blank fields give no match here.
 */
package com.velmeren.UI.Modules.Customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.core.util.Pair;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.UI.Modules.Customers.Edit.CustomerDuplicateWarningDialog.DuplicateField;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The local duplicate check that runs before a new customer is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomerDuplicateMatchTest {
    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("customer-duplicate-test.db").addModelClasses(DBCustomer.class, DBEmployee.class).create(), false);
        saved("Jordan", "2075550101", "jordan@example.com", false, null);
        saved("Gone", null, "gone@example.com", true, null);
        saved("Child", null, "child@example.com", false, 1);
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    /**
     * Stores a customer with the given flags; customer below builds an unsaved probe with only a
     * phone and an email.
     */
    private static DBCustomer saved(String name, String phone, String email, boolean deleted, Integer parentId) {
        DBCustomer customer = customer(phone, email);
        customer.firstName = name;
        customer.isDeleted = deleted;
        customer.parentCustomerId = parentId;
        customer.saveWithoutRelations();
        return customer;
    }

    private static DBCustomer customer(String phone, String email) {
        DBCustomer customer = new DBCustomer();
        customer.phone = phone;
        customer.email = email;
        return customer;
    }

    @Test
    public void phoneIsCheckedBeforeEmail() {
        // The phone matches Jordan while the email is new, so the match is reported on Phone with
        // Jordan as the customer.
        Pair<DuplicateField, DBCustomer> byPhone = DuplicateField.searchCustomerDuplicate(customer("2075550101", "new@example.com"));
        assertEquals(DuplicateField.Phone, byPhone.first);
        assertEquals("Jordan", byPhone.second.firstName);

        // With a phone no saved customer has, Jordan's email is what matches.
        Pair<DuplicateField, DBCustomer> byEmail = DuplicateField.searchCustomerDuplicate(customer("2075550199", "jordan@example.com"));
        assertEquals(DuplicateField.Email, byEmail.first);
    }

    @Test
    public void deletedCustomersAndSubContactsAreNoDuplicates() {
        // The emails of the deleted customer and of the sub-contact match nothing, and a blank
        // phone and email find no customer.
        assertNull(DuplicateField.searchCustomerDuplicate(customer(null, "gone@example.com")));
        assertNull(DuplicateField.searchCustomerDuplicate(customer(null, "child@example.com")));
        assertNull(DuplicateField.searchCustomerDuplicate(customer("", "")));
    }
}
