/*
 * Default handler for booking actions raised from the booking info popup and the booking list. It
 * forwards each action to DBBooking, DBOrder, BookingInfoHelper or a broadcast. Completing a
 * service and checking out share one guard: when BookingSettings requires notes review, the
 * customer notes are requested through a broadcast and the action is abandoned, so it must be
 * triggered again. Signing waivers, check-in and rebooking do nothing here.
 */
package com.velmeren.UI.Modules.Booking.Settings;

import android.content.Intent;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.BookingInfoPopup;
import com.velmeren.UI.Modules.Booking.BookingListFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.BroadcastManager;

public class BaseBookingEventListener implements BookingInfoPopup.BookingEventListener, BookingListFragment.BookingEventListener {
    @Override
    public void requestSignWaiversNow(DBBooking booking) {

    }

    @Override
    public void onAccept(DBBooking booking) {
        BookingInfoHelper.onAccept(booking);
    }

    @Override
    public void onCheckIn(DBBooking booking) {

    }

    @Override
    public void onStartService(DBBooking booking) {
        booking.processBookingStatus(DBBooking.BookingStatus.InService);
    }

    @Override
    public void onCompleteService(DBBooking booking) {
        // Returns early after requesting the notes screen, so this call does not complete the
        // service.
        if (shouldInterruptForNotesReview(booking)) {
            return;
        }

        BookingInfoHelper.completeServiceWithPetHealthCheck(booking);
    }

    @Override
    public void onCheckOutNow(DBBooking booking) {
        if (shouldInterruptForNotesReview(booking)) {
            return;
        }

        booking.onCheckOutNow();
    }

    @Override
    public void onCancelCheckout(DBBooking booking) {
        // A null result means the booking sits in checkout without an order.
        final DBOrder order = booking.getOrRestoreOrder();
        // Cancelling proceeds only if the booking's first part is in this device's checkout list,
        // or the order exists and is on hold. Otherwise a warning about checkout on another device
        // is shown and nothing changes.
        if (!DBBooking.getCheckOutBookings().contains(booking.getFirstPart()) &&
                (order == null || !order.isOnHold())) {
            ICAlertDialog.warning(R.string.appointment_checking_out_on_another_device);
            return;
        }

        if (order == null) {
            booking.removeFromCheckOut();
        } else {
            // An existing order is removed from cache and from storage together with its
            // relations, then broadcast through LocalSyncManager.
            order.removeFromCacheWithRelations();
            order.deleteWithRelations();
            LocalSyncManager.getInstance().broadcastEntity(order);
        }
    }

    @Override
    public void onResumeCheckout(DBBooking booking, boolean onlySelectedOrder) {
        booking.onResumeCheckout(onlySelectedOrder);
    }

    @Override
    public void onAddToCart(DBBooking booking) {
        booking.addToCheckOut();
    }

    @Override
    public void onEditAppointment(DBBooking booking) {
        // Both edit actions activate the company's booking module with the booking, using
        // different keys: BOOKING_FOR_EDIT here and BOOKING_FOR_EDIT_AS_FAMILY below.
        IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.BOOKING))
                .putUserInfo("BOOKING_FOR_EDIT", booking)
                .broadcast();
    }

    @Override
    public void onEditAppointmentAsFamily(DBBooking booking) {
        IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.BOOKING))
                .putUserInfo("BOOKING_FOR_EDIT_AS_FAMILY", booking)
                .broadcast();
    }

    @Override
    public void onRebook(DBBooking booking) {

    }

    /**
     * Only the booking's mobileId is sent, so receivers must look up the booking themselves.
     */
    public void requestShowCustomerNotes(DBBooking booking) {
        Intent intent = new Intent("BOOKING_REQUEST_FOR_SHOW_CUSTOMER_NOTES");
        intent.putExtra("BOOKING_EXTRA", booking.mobileId);
        BroadcastManager.sendBroadcast(intent);
    }

    /**
     * Returns true when review is mandatory, after firing the notes request, so callers stop. When
     * review is optional, nothing is sent and false lets the action continue.
     */
    private boolean shouldInterruptForNotesReview(DBBooking booking) {
        boolean isNotesReviewMandatory = BookingSettings.isNotesReviewMandatory();
        if (isNotesReviewMandatory) {
            requestShowCustomerNotes(booking);
        }
        return isNotesReviewMandatory;
    }
}
