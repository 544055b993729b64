/*
 * Shows a popup whose width and height percent hooks return 0.6 and 0.8, holding a navigation
 * stack whose only page is a cursor-backed list of waitlisted bookings. The list fragment keeps a
 * reference to its dialog. A tap loads the booking for that row and calls back into the dialog,
 * which dismisses itself before passing the booking to its listener.
 */
package com.velmeren.UI.Modules.Booking.Waitlist;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.activeandroid.Model;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.databinding.FragmentBookingWaitlistDialogBinding;
import com.velmeren.databinding.FragmentWaitlistListBinding;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

/**
 * Popup with the appointments on the waitlist that have not passed, soonest first. Picking one
 * closes the popup and hands the booking to the listener to be edited.
 */
public class BookingWaitlistDialog extends PopupFragment {
    public interface EventListener {
        void onWaitlistBookingSelected(DBBooking booking);
    }

    private EventListener mListener;

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.6f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.8f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentBookingWaitlistDialogBinding binding = FragmentBookingWaitlistDialogBinding.inflate(inflater, container, false);

        // mDialog is assigned directly on the new fragment, so taps reach a dialog only while this
        // field is set.
        WaitlistListFragment listFragment = new WaitlistListFragment();
        listFragment.mDialog = this;
        listFragment.getNavigationItem().setTitle(R.string.booking_waitlist);

        // The cancel button uses the theme's cancel button style attribute and only dismisses,
        // without calling the listener.
        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        cancelButton.setOnClickListener(v -> dismiss());
        listFragment.getNavigationItem().setLeftButton(cancelButton);

        NavigationFragment navigationFragment = new NavigationFragment();
        // The list is pushed without animation so it is already the first page when the navigation
        // fragment is placed into the dialog's container.
        navigationFragment.pushFragmentAnimated(listFragment, false);
        getChildFragmentManager().beginTransaction().replace(R.id.waitlist_navigation_container, navigationFragment).commit();
        return binding.getRoot();
    }

    /**
     * Always dismisses first. The listener is called only when one is set and the booking was
     * found, so a row whose booking cannot be loaded just closes the popup.
     */
    private void onBookingSelected(DBBooking booking) {
        dismiss();
        if (mListener != null && booking != null) {
            mListener.onWaitlistBookingSelected(booking);
        }
    }

    public static class WaitlistListFragment extends CursorFragment {
        private BookingWaitlistDialog mDialog;
        private FragmentWaitlistListBinding mBinding;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mBinding = FragmentWaitlistListBinding.inflate(inflater, container, false);
            mBinding.listView.setOnItemClickListener((parent, view, position, id) -> {
                Cursor cursor = getCursor();
                // Checks for a missing, closed or too-short cursor before reading the row's _id.
                // The booking is then loaded again from the database by that id.
                if (mDialog != null && cursor != null && !cursor.isClosed() && cursor.moveToPosition(position)) {
                    mDialog.onBookingSelected(Model.load(DBBooking.class, cursor.getLong(cursor.getColumnIndex("_id"))));
                }
            });
            return mBinding.getRoot();
        }

        @Override
        protected AdapterView<CursorAdapter> getAdapterView() {
            //noinspection unchecked
            return mBinding == null ? null : (AdapterView) mBinding.listView;
        }

        @Override
        protected CursorRequest getCursorRequest() {
            // Keeps bookings with the waitlist status that are not deleted, have no cancel dates
            // and end at or after now. Now is compared in getTime milliseconds, so a booking
            // ending exactly now is still listed. Rows are ordered by start date.
            return new CursorRequest(DBBooking.class,
                    "statusId = ? AND isDeleted = 0 AND cancelDates IS NULL AND endDate >= ?",
                    new String[]{String.valueOf(DBBooking.BookingStatus.Waitlist.getId()), String.valueOf(DateUtil.now().getTime())},
                    "startDate ASC");
        }

        @Override
        protected View createItemView(Context context, Cursor cursor, ViewGroup viewGroup) {
            // Uses the platform two-line item layout, whose text1 and text2 views bindView fills.
            return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, viewGroup, false);
        }

        @Override
        protected void bindView(View view, Context context, Cursor cursor) {
            // Each row loads the full booking by _id, then its customer and service. Missing links
            // show as empty text instead of failing.
            DBBooking booking = Model.load(DBBooking.class, cursor.getLong(cursor.getColumnIndex("_id")));
            DBCustomer customer = booking != null ? booking.getCustomer() : null;
            DBProductService service = booking != null ? booking.getProductService() : null;

            // The second line reads the abbreviated date and time, two spaces, then the service
            // name. Without a service only the date shows, and without a start date the date part
            // is empty.
            String date = booking == null || booking.startDate == null ? "" : LocalizationManager.formatDate(booking.startDate,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
            ((TextView) view.findViewById(android.R.id.text1)).setText(customer != null ? customer.getFullName() : "");
            ((TextView) view.findViewById(android.R.id.text2)).setText(service != null ? date + "  " + service.name : date);
        }
    }
}
