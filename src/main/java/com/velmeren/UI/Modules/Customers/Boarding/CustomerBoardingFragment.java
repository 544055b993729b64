/*
 * Reuses the customer appointments screen unchanged, except that it lists boarding bookings by
 * returning DBBooking.Type.Boarding as its appointment type.
 */
package com.velmeren.UI.Modules.Customers.Boarding;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.UI.Modules.Customers.Appointments.CustomerAppointmentsFragment;

public class CustomerBoardingFragment extends CustomerAppointmentsFragment {
    @Override
    protected DBBooking.Type getAppointmentType() {
        return DBBooking.Type.Boarding;
    }
}
