/*
 * Checks that LocaleHelper's ERROR and WARNING texts read "Error" and "Warning" once
 * ActivityManagerBase has been set up with the test application.
 */
package com.velmeren.Helpers;

import static org.junit.Assert.assertEquals;

import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The shared texts of error, warning and success alerts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocaleHelperTest {
    @Test
    public void errorTitleIsTheGeneralErrorText() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());

        assertEquals("Error", LocaleHelper.ERROR);
        assertEquals("Warning", LocaleHelper.WARNING);
    }
}
