/*
 * Runs AccountOperationFragment with one gift-card line queued, under TestNetworking, and waits
 * for its completion listener. The test checks that the run still finishes when the balance
 * request fails.
 */
package com.velmeren.UI.Modules.SelfCheckout.Subpages;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Webservice.TestNetworking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Self checkout's loading of the prepaid accounts bought in the sale. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountOperationFragmentTest {

    @Test
    public void aFailedBalanceRequestStillCompletesTheRun() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        TestNetworking.setUp();
        // A one-element array lets the lambda record the callback.
        boolean[] complete = new boolean[1];
        AccountOperationFragment fragment = new AccountOperationFragment();
        fragment.setListener((AccountOperationFragment.EventListener) () -> complete[0] = true);
        DBOrderItem item = new DBOrderItem();
        item.giftCardId = 5;
        // giftCardId 5 gives the queued line an account to load.
        fragment.addAccountToProcess(item);

        // No back office answers here, so the balance request fails.
        fragment.processAccounts();
        // Idles the main looper and sleeps 10 ms for up to 300 rounds, about three seconds, and
        // stops as soon as the listener has fired.
        for (int i = 0; i < 300 && !complete[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(complete[0]);
    }
}
