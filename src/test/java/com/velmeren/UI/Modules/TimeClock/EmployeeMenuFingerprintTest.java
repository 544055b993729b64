/*
 * Builds the employee menu popup for an employee with and without stored fingerprint data and
 * checks only the delete-fingerprint button's visibility. No fingerprint reader is set up, so the
 * button depends on the stored data alone.
 */
package com.velmeren.UI.Modules.TimeClock;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The employee menu offers to delete a fingerprint whenever one is stored, with no reader on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmployeeMenuFingerprintTest {
    @Before
    public void setUp() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
    }

    /**
     * The popup is built with the application context and null as its third argument;
     * getContentView returns its inflated menu.
     */
    private static View menu(String fingerprintData) {
        DBEmployee employee = new DBEmployee();
        employee.fingerprintData = fingerprintData;
        return new EmployeeMenuPopUpWindow(RuntimeEnvironment.getApplication(), employee, null).getContentView();
    }

    @Test
    public void deleteFollowsTheStoredFingerprint() {
        // Any non-null fingerprint string counts as enrolled here.
        View enrolled = menu("AM-FINGER-1");
        assertEquals(View.VISIBLE, enrolled.findViewById(R.id.delete_fingerprint_button).getVisibility());

        // With no stored data the button is GONE, so it takes no space in the menu, rather than
        // INVISIBLE.
        assertEquals(View.GONE, menu(null).findViewById(R.id.delete_fingerprint_button).getVisibility());
    }
}
