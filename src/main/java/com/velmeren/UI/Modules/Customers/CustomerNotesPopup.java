/*
 * Shows a CustomerNoteEditFragment in a popup sized to 70% of the screen in each dimension, with
 * Cancel and Done buttons in its navigation bar. show sets the note, the title and an optional
 * booking before the popup appears, and onCreateView passes the note and title to the editor. Done
 * validates the form and saves the note with its relations. If a boarding booking belongs to the
 * same customer, Done also links the note to it. Finally it broadcasts the change and closes.
 */
package com.velmeren.UI.Modules.Customers;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBCustomerNoteType;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.Notes.CustomerNoteEditFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class CustomerNotesPopup extends PopupFragment {
    private final CustomerNoteEditFragment mNoteEditFragment = new CustomerNoteEditFragment();
    private final NavigationFragment mNavigationFragment = new NavigationFragment();
    /**
     * Optional; when null, the note is saved but not attached to any booking.
     */
    private DBBooking mBooking;
    private DBCustomerNote mNote;
    private int mTitle;

    public int getTitle() {
        return mTitle;
    }

    public void setTitle(int title) {
        mTitle = title;
    }

    public void setBooking(DBBooking booking) {
        mBooking = booking;
    }

    public DBCustomerNote getNote() {
        return mNote;
    }

    public void setNote(DBCustomerNote note) {
        mNote = note;
    }

    public static void show(FragmentManager fm, DBCustomerNote customerNote, DBBooking booking, int title) {
        CustomerNotesPopup popup = new CustomerNotesPopup();
        popup.setNote(customerNote);
        popup.setTitle(title);
        popup.setBooking(booking);
        popup.show(fm, CustomerNotesPopup.class.getName());
    }

    public static void show(FragmentManager fm, DBCustomerNote customerNote, int title) {
        // Same as the four-argument show, with no booking.
        CustomerNotesPopup.show(fm, customerNote, null, title);
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.7f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.7f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);

        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(
                getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        Button doneButton = new Button(
                getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);

        cancelButton.setOnClickListener(v -> dismiss());
        doneButton.setOnClickListener(this::onDone);

        // Reads mNote, so setNote must be called before the popup's view is created, as show does.
        mNoteEditFragment.setNote(getNote());

        mNoteEditFragment.getNavigationItem().setTitle(getTitle());
        mNoteEditFragment.getNavigationItem().setLeftButton(cancelButton);
        mNoteEditFragment.getNavigationItem().setRightButton(doneButton);
        mNoteEditFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);

        // The editor is pushed onto the navigation stack first; then the stack is placed into the
        // popup's container.
        mNavigationFragment.pushFragmentAnimated(mNoteEditFragment, false);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, mNavigationFragment)
                .commit();

        return view;
    }

    private void onDone(View view) {
        // Invalid input leaves the popup open without saving anything.
        if (!mNoteEditFragment.validateItemValues()) {
            return;
        }

        DBCustomerNote customerNote = mNoteEditFragment.formToModel();

        // A note with no type is refused with an error, and the popup stays open.
        if (customerNote == null || customerNote.getType() == null) {
            ICAlertDialog.error(R.string.unable_save_empty_note);
            return;
        }

        // The note is stored with its relations first; addNoteToBooking then writes only the
        // booking's own fields.
        customerNote.saveWithRelations();
        addNoteToBooking(customerNote);

        // Listeners for note changes and for the order's customer are notified only after both
        // saves.
        BroadcastManager.broadcastEntityChanges(DBCustomerNote.class);
        BroadcastManager.sendBroadcast(new Intent("ORDER_CUSTOMER_CHANGED"));

        dismiss();
    }

    private void addNoteToBooking(DBCustomerNote customerNote) {
        DBCustomerNoteType noteType = customerNote.getType();

        // Only a boarding booking is changed, and only when the note has a type.
        if (mBooking != null && mBooking.isBoardingType() && noteType != null) {
            DBCustomer bookingCustomer = mBooking.getCustomer();
            DBCustomer noteCustomer = customerNote.getCustomer();

            // The note must belong to the booking's own customer, compared with equals; otherwise
            // nothing on the booking changes.
            if (bookingCustomer != null && bookingCustomer.equals(noteCustomer)) {
                // A note type can pass both checks, in which case the note is set both as the
                // booking's customer note and as its note.
                if (noteType.isBoardingType()) {
                    mBooking.setCustomerNote(customerNote);
                }

                if (noteType.isBoardingSupportedType()) {
                    mBooking.setNote(customerNote).saveWithoutRelations();
                }

                // saveWithoutRelations writes the booking only; the note itself was already stored
                // in onDone.
                mBooking.saveWithoutRelations();
            }
        }
    }
}
