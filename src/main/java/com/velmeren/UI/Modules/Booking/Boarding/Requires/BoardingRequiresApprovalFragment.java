/*
 * Supplies the Boarding booking type to the shared requires-approval booking fragment, which does
 * the rest.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Requires;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.UI.Modules.Booking.BookingRequiresApprovalFragment;

public class BoardingRequiresApprovalFragment extends BookingRequiresApprovalFragment {
    @Override
    protected DBBooking.Type getType() {
        return DBBooking.Type.Boarding;
    }
}
