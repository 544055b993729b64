/*
 * Checks the shipping status steps for each shipping type. getNext and getPrevious move a status
 * forward or back along the sequence of the given type, and withId maps an id to a status. No
 * database is needed, because the tests only call Status methods.
 */
package com.velmeren.UI.Modules.Pickup;

import static org.junit.Assert.assertEquals;

import com.velmeren.Helpers.Shipping.Status;
import com.velmeren.Helpers.Shipping.Type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The status steps that the pick-up screen and the tickets list move an order through (next and back). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickupStatusProgressTest {
    @Test
    public void pickupGoesFromPreparingToReadyToPickedUpAndBack() {
        Status status = Status.NotYetShipped;
        // From NotYetShipped, four store-pickup steps reach Delivered twice. The repeated last
        // step shows that getNext stays at Delivered at the end instead of wrapping around or
        // failing.
        for (Status expected : new Status[] {Status.Preparing, Status.ReadyToDeliver, Status.Delivered, Status.Delivered}) {
            status = status.getNext(Type.StorePickup);
            assertEquals(expected, status);
        }
        assertEquals(Status.ReadyToDeliver, Status.Delivered.getPrevious(Type.StorePickup));
    }

    @Test
    public void deliveryShippingAndInStoreOrdersTakeTheirOwnSteps() {
        // For delivery, the step after ReadyToDeliver is Delivering, and the step before Delivered
        // is EnRoute rather than ReadyToDeliver.
        assertEquals(Status.Delivering, Status.ReadyToDeliver.getNext(Type.Deliver));
        assertEquals(Status.EnRoute, Status.Delivered.getPrevious(Type.Deliver));
        assertEquals(Status.Shipped, Status.Preparing.getNext(Type.Ship));
        assertEquals(Status.ShippingNotRequired, Status.Shipped.getNext(Type.Ship));
        // An order with Type.None goes straight to ShippingNotRequired, and a null id given to
        // withId maps to the same status.
        assertEquals(Status.ShippingNotRequired, Status.NotYetShipped.getNext(Type.None));
        assertEquals(Status.ShippingNotRequired, Status.withId(null));
    }
}
