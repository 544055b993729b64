/*
 * Lists the actions for a booking and, on demand, a second list of booking statuses, switching
 * between them by swapping the RecyclerView adapter. Tapping an action first notifies the listener
 * and then applies that action to the booking. APPOINTMENT_STATUS instead builds a status list
 * from the booking type and the current user's permissions. Tapping a status only forwards it to
 * the listener's updateBookingStatus and does not change the booking here. The host must set the
 * booking, the actions and the listener before the view is created, and it owns the back button
 * whose visibility this fragment toggles.
 */
package com.velmeren.UI.Modules.Booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBooking.BookingStatus;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.BaseBookingFragment.BookingAction;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

public class BookingMoreOptionsDialogFragment extends ICFragment {

    /**
     * A one-shot flag that onCreateView clears, so a later recreated view starts on the action
     * list.
     */
    private boolean mStartWithStatusSelection = false;

    public void setStartWithStatusSelection(boolean startWithStatusSelection) {
        this.mStartWithStatusSelection = startWithStatusSelection;
    }

    List<BookingAction> mBookingActions;

    public List<BookingAction> getBookingActions() {
        return mBookingActions;
    }

    /**
     * The same list instance is cleared and refilled by showStatusSelection and handed to the
     * status adapter.
     */
    List<DBBooking.BookingStatus> mBookingStatusList = new ArrayList<>();

    public List<DBBooking.BookingStatus> getBookingStatusList() {
        return mBookingStatusList;
    }

    public void setBookingActions(List<BookingAction> mBookingActions) {
        this.mBookingActions = mBookingActions;
    }

    private DBBooking mBooking;

    public DBBooking getBooking() {
        return mBooking;
    }

    public void setBooking(DBBooking booking) {
        this.mBooking = booking;
        // setupAdapter returns early until the view exists. Once it does, invalidateView rebuilds
        // the adapter a second time.
        setupAdapter();
        invalidateView();
    }

    private boolean isBoardingType() {
        return mBooking != null && mBooking.isBoardingType();
    }

    private boolean isDaycareType() {
        return mBooking != null && mBooking.isDaycareType();
    }

    @Override
    public EventListener getListener() {
        // The cast assumes the listener that was set implements this fragment's EventListener. Any
        // other type would throw ClassCastException here.
        return (EventListener)super.getListener();
    }

    private RecyclerView mMoreOptionsRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_option_list, container, false);

        mMoreOptionsRecyclerView = view.findViewById(R.id.option_recycle_view);
        mMoreOptionsRecyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        );

        // The action list is built first. When the start flag is set, showStatusSelection replaces
        // it with the status list.
        setupAdapter();

        if (mStartWithStatusSelection) {
            showStatusSelection();
            mStartWithStatusSelection = false;
        }

        return view;
    }

    public void setupAdapter() {
        setupAdapter(null);
    }

    public void setupAdapter(List<?> additionalOptions) {
        // Calls made before onCreateView are ignored because there is no list view to bind yet.
        if (mMoreOptionsRecyclerView == null) return;

        // Without additional options the booking actions are listed and the back button is hidden
        boolean showDefaultStatuses = additionalOptions == null || additionalOptions.isEmpty();

        // The host adds no left button when starting on status selection, so it can be null.
        if (getNavigationItem().getLeftButton() != null) {
            getNavigationItem().getLeftButton().setVisibility(showDefaultStatuses ? View.GONE : View.VISIBLE);
        }

        // The action adapter requires a non-null action list, since it reads the list's size and
        // items directly.
        mMoreOptionsRecyclerView.setAdapter(showDefaultStatuses
                ? new BookingOptionsAdapter(getBookingActions())
                : new BookingAdditionalOptionAdapter(additionalOptions)
        );
    }

    /**
     * Always resets to the action list, so a status list that is currently shown is discarded.
     */
    public void invalidateView() {
        DBBooking booking = getBooking();

        if (getView() != null && booking != null) {
            setupAdapter();
        }
    }

    private void showStatusSelection() {
        DBBooking booking = getBooking();

        if (booking == null) {
            return;
        }

        mBookingStatusList.clear();

        // The order is fixed. A boarding booking where the user has both permissions gives
        // NotCheckedIn, InService, CheckedOut, Confirmed, NotConfirmed, NoShow. A non-boarding
        // booking with neither permission gives NotCheckedIn, Confirmed, NotConfirmed,
        // LeftMessage, Rescheduled.
        mBookingStatusList.add(BookingStatus.NotCheckedIn);

        if (isBoardingType()) {
            mBookingStatusList.add(BookingStatus.InService);
        }

        if (DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_TO_CHANGES_STATUS_TO_CHECKED_OUT)) {
            mBookingStatusList.add(BookingStatus.CheckedOut);
        }
        mBookingStatusList.add(BookingStatus.Confirmed);
        mBookingStatusList.add(BookingStatus.NotConfirmed);
        if (!isBoardingType()) {
            mBookingStatusList.add(BookingStatus.LeftMessage);
            mBookingStatusList.add(BookingStatus.Rescheduled);
        }
        if (DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_TO_CHANGES_STATUS_TO_NO_SHOW)) {
            mBookingStatusList.add(BookingStatus.NoShow);
        }

        setupAdapter(getBookingStatusList());
    }

    public void onClickBookingAction(final BookingAction action) {
        // Handled before the booking check and without notifying the listener, because this action
        // only switches the list.
        if (action == BookingAction.APPOINTMENT_STATUS) {
            showStatusSelection();
            return;
        }

        DBBooking booking = getBooking();

        if (booking == null) {
            return;
        }

        // The listener hears about every other action before the booking is changed, including
        // actions that have no case below.
        if (getListener() != null) {
            getListener().onClickBookingAction(getBooking(), action);
        }

        switch (action) {
            case ADD_TO_CHECK_OUT: {
                booking.addToCheckOut();
                return;
            }
            case REMOVE_FROM_CHECK_OUT: {
                booking.removeFromCheckOut();
                return;
            }
            case CHECK_IN: {
                // Check-in moves the booking to InService, and undoing it moves it back to
                // NotCheckedIn.
                booking.processBookingStatus(BookingStatus.InService);
                return;
            }
            case UNDO_CHECK_IN: {
                booking.processBookingStatus(BookingStatus.NotCheckedIn);
                return;
            }
            case CHARGE_DEPOSIT: {
                booking.chargeDeposit();
                return;
            }
            // Never reached, because APPOINTMENT_STATUS returns at the top of the method.
            case APPOINTMENT_STATUS:
                break;
        }
    }

    public void onClickAdditionalOption(final Object option) {
        EventListener listener = getListener();

        if (listener == null) {
            return;
        }

        // Options that are not statuses, such as DBBookingLog.Type, produce no call. The booking
        // passed on may be null.
        if (option instanceof BookingStatus) {
            listener.updateBookingStatus(getBooking(), (BookingStatus) option);
        }

    }


    public class BookingOptionsAdapter extends RecyclerView.Adapter<BookingOptionsAdapter.ViewHolder> {

        private final List<BookingAction> mBookingActions;

        public static class ViewHolder extends RecyclerView.ViewHolder {
            TextView mItemView;
            View mAccessoryView;
            View mSeparator;

            public ViewHolder(View itemView) {
                super(itemView);
                mItemView = itemView.findViewById(R.id.item_text_view);
                mAccessoryView = itemView.findViewById(R.id.accessoryView);
                mSeparator = itemView.findViewById(R.id.separator);
            }
        }

        public BookingOptionsAdapter(List<BookingAction> bookingActions) {
            mBookingActions = bookingActions;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_booking_more_option, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Used to hide the separator under the last row only.
            final boolean isLast = position == getItemCount() - 1;

            final BookingAction action = mBookingActions.get(position);

            // Boarding bookings take their title from getBoardingTitle with the daycare flag. All
            // other bookings use the action's toString.
            holder.mItemView.setText(isBoardingType()
                    ? action.getBoardingTitle(isDaycareType())
                    : action.toString()
            );
            // The accessory marks the only row that opens a further list.
            holder.mAccessoryView.setVisibility(action == BookingAction.APPOINTMENT_STATUS ? View.VISIBLE : View.GONE);
            holder.mItemView.setOnClickListener(view -> onClickBookingAction(action));
            holder.mSeparator.setVisibility(isLast ? View.GONE : View.VISIBLE);

        }

        @Override
        public int getItemCount() {
            return mBookingActions.size();
        }
    }

    public class BookingAdditionalOptionAdapter extends RecyclerView.Adapter<BookingAdditionalOptionAdapter.ViewHolder> {

        private final List<?> mAdditionalOptionList;

        public static class ViewHolder extends RecyclerView.ViewHolder {
            TextView itemView;
            View mSeparator;

            public ViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView.findViewById(R.id.item_text_view);
                mSeparator = itemView.findViewById(R.id.separator);
            }
        }

        public BookingAdditionalOptionAdapter(List<?> additionalOptionList) {
            mAdditionalOptionList = additionalOptionList;
        }

        @Override
        public BookingAdditionalOptionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_booking_more_option, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BookingAdditionalOptionAdapter.ViewHolder holder, int position) {

            final boolean isLast = position == getItemCount() - 1;

            final Object option = mAdditionalOptionList.get(position);

            // Statuses use toString, DBBookingLog.Type uses getLogOptionTitle, and any other
            // object gets an empty title.
            String status = option instanceof BookingStatus ? ((BookingStatus) option).toString() : "";

            String title = option instanceof DBBookingLog.Type
                    ? ((DBBookingLog.Type) option).getLogOptionTitle()
                    : status;

            holder.itemView.setText(title);
            holder.itemView.setOnClickListener(v -> {
                onClickAdditionalOption(option);
            });
            holder.mSeparator.setVisibility(isLast ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return mAdditionalOptionList.size();
        }
    }

    /**
     * Implemented by the host. Both calls are triggered only by taps in the two adapters.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onClickBookingAction(DBBooking booking, BookingAction action);
        void updateBookingStatus(DBBooking booking, BookingStatus status);
    }

}
