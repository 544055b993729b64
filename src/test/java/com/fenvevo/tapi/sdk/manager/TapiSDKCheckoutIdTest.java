/*
 * Checks that a successful checkout response with status TRANSACTION_STARTED leaves its POS
 * checkout ID in the manager's currentPosCheckoutID field. The private handler is invoked and the
 * private field read through reflection, so renaming either breaks the test at run time rather
 * than at compile time.
 */
package com.fenvevo.tapi.sdk.manager;

import static org.junit.Assert.assertEquals;

import com.fenvevo.tapi.sdk.core.domain.UseCaseResult;
import com.fenvevo.tapi.sdk.domain.model.CheckoutRequestStatus;
import com.fenvevo.tapi.sdk.domain.model.CheckoutResponseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** A started checkout's POS checkout ID is kept for the type changes, cancels and polls that follow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TapiSDKCheckoutIdTest {
    @Test
    public void startedCheckoutKeepsItsPosCheckoutId() throws Exception {
        TapiSDKManager manager = new TapiSDKManager(RuntimeEnvironment.getApplication());
        Method onPostCheckoutsResponse =
                TapiSDKManager.class.getDeclaredMethod("onPostCheckoutsResponse", UseCaseResult.class);
        onPostCheckoutsResponse.setAccessible(true);

        // The handler is called directly with a ready-made success result, with null as the
        // response's third argument.
        onPostCheckoutsResponse.invoke(manager, new UseCaseResult.Success<Object>(
                new CheckoutResponseModel(CheckoutRequestStatus.TRANSACTION_STARTED, "pos-checkout-1", null)));

        Field currentPosCheckoutID = TapiSDKManager.class.getDeclaredField("currentPosCheckoutID");
        currentPosCheckoutID.setAccessible(true);
        assertEquals("pos-checkout-1", currentPosCheckoutID.get(manager));
    }
}
