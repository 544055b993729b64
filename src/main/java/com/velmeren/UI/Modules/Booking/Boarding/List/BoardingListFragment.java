/*
 * Shows the boarding bookings that match one status filter in a grid, and reloads them whenever
 * the fragment resumes, its filters change or the sort option moves on. reloadData builds query
 * parameters from the date, service type, search, pet-type and sort fields on a background thread.
 * It loads the bookings, can move those with overdue events to the front, and wraps each one in an
 * adapter data model. submitData then hands the models to the adapter on the UI thread. State is
 * Reload while a load runs, which shows a small progress bar in the navigation title, and Default
 * afterwards. A status filter must be set first, because both getTitle and the background load
 * dereference it.
 */
package com.velmeren.UI.Modules.Booking.Boarding.List;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterFragment;
import com.velmeren.UI.Shared.Components.GridViewWithHeaderAndFooter;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BoardingListFragment extends ICFragment {

    /**
     * Callbacks to the host: state and data changes from this fragment, and booking actions passed
     * on from the adapter.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onStateChanged();
        void onDataDidChange(BoardingListFragment fragment);
        void onChangeStatus(DBBooking booking);
        void onPreviousStatus(DBBooking booking);
        void onBookingSelected(DBBooking booking);
    }

    /**
     * Each filter pairs a title string, which getTitle formats with the row count, with the
     * booking status to query. CheckedIn and LateCheckOut both query InService, so reloadData
     * tells them apart by the filter itself and by the check-out date range it passes.
     */
    public enum StatusFilter {
        NotCheckedIn(R.string.boarding_count_not_ckecked_in, DBBooking.BookingStatus.NotCheckedIn),
        CheckedIn(R.string.boarding_count_in_service, DBBooking.BookingStatus.InService),
        LateCheckOut(R.string.boarding_count_late_check_out, DBBooking.BookingStatus.InService),
        CheckedOut(R.string.boarding_count_checked_out, DBBooking.BookingStatus.CheckedOut);

        private final int mTitleResourceId;
        private final DBBooking.BookingStatus mStatus;

        StatusFilter(int titleResourceId, DBBooking.BookingStatus status) {
            mTitleResourceId = titleResourceId;
            mStatus = status;
        }

        public int getTitleResourceId() {
            return mTitleResourceId;
        }

        public DBBooking.BookingStatus getStatus() {
            return mStatus;
        }
    }

    /**
     * The nextId values form a cycle: CustomerNameAsc to CustomerNameDesc to Overdue and back to
     * CustomerNameAsc. The styleId is a theme attribute for the button that shows the option.
     */
    public enum SortOption {
        CustomerNameAsc(1, com.velmeren.isskit.R.attr.ic_theme_alpha_asc_button_style, 2),
        CustomerNameDesc(2, com.velmeren.isskit.R.attr.ic_theme_alpha_desc_button_style, 3),
        Overdue(3, com.velmeren.isskit.R.attr.ic_theme_overdue_button_style, 1);

        private final int id;
        private final int styleId;
        private final int nextId;

        SortOption(int id, int styleId, int nextId) {
            this.id = id;
            this.styleId = styleId;
            this.nextId = nextId;
        }

        /**
         * Linear scan that returns null for an unknown id, but every nextId above matches an
         * existing option.
         */
        public static SortOption withId(int id) {
            for (SortOption sortOption : SortOption.values()) {
                if (sortOption.id == id) {
                    return sortOption;
                }
            }

            return null;
        }

        public Button createButton(Context context) {
            if (this == Overdue) {
                return new MaterialGlyphButton(context, null, styleId);
            }
            return new FontAwesomeGlyphButton(context, null, styleId);
        }

        /**
         * One skip is enough because Overdue's successor is never Overdue. For example, with the
         * skip on, CustomerNameDesc goes to Overdue, which is passed over, so the result is
         * CustomerNameAsc.
         */
        public SortOption getNext(boolean skipOverdue) {
            if (!skipOverdue) {
                return withId(nextId);
            }
            SortOption nextSortOption = withId(nextId);
            if (nextSortOption == Overdue) {
                nextSortOption = withId(nextSortOption.nextId);
            }
            return nextSortOption;
        }
    }

    public enum State { Reload, Default }

    private State mState;

    /**
     * mState is null until the first setState, and that case counts as Default.
     */
    public State getState() {
        return mState == null ? State.Default : mState;
    }

    /**
     * The listener is told before the title button changes. mReloadProgressView only exists after
     * onCreateView, and reloadData, which sets Reload, returns early until the grid exists.
     */
    public void setState(State state) {
        mState = state;
        EventListener listener = getEventListener();
        if (listener != null) {
            listener.onStateChanged();
        }
        if (state == State.Default) {
            getNavigationItem().setTitleButton(null);
        } else {
            getNavigationItem().setTitleButton(mReloadProgressView);
        }
    }

    public boolean isDefaultState() {
        return getState() == State.Default;
    }

    private ProgressBar mReloadProgressView;

    protected StatusFilter mStatusFilter;

    private DBProductService.ServiceType mServiceTypeFilter = null;
    private List<DBCustomer.PetType> mSelectedPetTypes = new ArrayList<>();
    private String mSearchQuery = null;
    protected GridViewWithHeaderAndFooter mGridView;
    /**
     * The date filter defaults to today, and setFilters keeps the current one when given null.
     */
    private DateFilterFragment.DateFilter mDateFilter = new DateFilterFragment.DateFilter(DateFilterFragment.DateFilterType.Today);
    private SortOption mSortOption = SortOption.CustomerNameAsc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_boarding_list, container, false);

        mGridView = (GridViewWithHeaderAndFooter)view.findViewById(R.id.listView);

        mReloadProgressView = new ProgressBar(view.getContext(), null);

        // These sizes are raw pixels, not density-scaled units.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(24, 24);
        mReloadProgressView.setLayoutParams(layoutParams);
        // The adapter is installed here, and getDataCount and submitData read it back from the
        // grid.
        mGridView.setAdapter(createBoardingListAdapter());

        return view;
    }

    private BoardingListAdapter createBoardingListAdapter() {
        BoardingListAdapter adapter = new BoardingListAdapter();
        adapter.setListener(new BoardingListAdapter.EventListener() {
            @Override
            public void onBookingSelected(DBBooking booking) {
                BoardingListFragment.this.onBookingSelected(booking);
            }

            @Override
            public void onChangeStatus(DBBooking booking) {
                BoardingListFragment.this.onChangeStatus(booking);
            }

            @Override
            public void onPreviousStatus(DBBooking booking) {
                BoardingListFragment.this.onPreviousStatus(booking);
            }
        });

        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment comes back to the foreground, so filters stored while it
        // was hidden take effect then.
        reloadData();
    }

    public void setStatusFilter(StatusFilter statusFilter) {
        mStatusFilter = statusFilter;
    }

    public String getTitle() {
        return LocalizationManager.getString(mStatusFilter.getTitleResourceId(), getDataCount());
    }

    public SortOption getSortOption() {
        // Returns null when there are zero or one rows, since sorting them changes nothing.
        return getDataCount() > 1 ? mSortOption : null;
    }

    public int getDataCount() {
        // Before the view is created the count is 0, so the title shows 0.
        return mGridView != null ? mGridView.getAdapter().getCount() : 0;
    }

    public void setNextSortOption() {
        // Overdue is offered only for the CheckedIn list outside compact mode. On any other list,
        // CustomerNameDesc moves straight to CustomerNameAsc.
        boolean skipOverdue = (mStatusFilter != StatusFilter.CheckedIn || BoardingMasterListFragment.isCompactMode());
        mSortOption = mSortOption.getNext(skipOverdue);
        reloadData();
    }

    public void reloadData() {
        // Does nothing before onCreateView.
        if (mGridView == null) {
            return;
        }

        setState(BoardingListFragment.State.Reload);
        // The lambda reads the filter fields when it runs, not when it is scheduled.
        ThreadsHelper.runOnBackground(() -> {
            boolean lateCheckOutFlag = mStatusFilter == StatusFilter.LateCheckOut;
            boolean checkedInFlag = mStatusFilter == StatusFilter.CheckedIn;
            DBCompany company = DBCompany.currentCompany();
            Pair<Date, Date> lateCheckInCheckOutRange = null;
            // The current time is pushed forward by the grace minutes: with 30 minutes at 10:00 it
            // becomes 10:30. LateCheckOut puts that time in the pair's second slot and CheckedIn
            // puts it in the first. Every other filter, or no current company, passes null.
            if (company != null && (lateCheckOutFlag || checkedInFlag)) {
                DBCompany.BoardingSettings settings = company.getBoardingSettings();
                Date now = DateUtil.addMinutesToDate(DateUtil.now(), settings.getCheckOutGraceTime());
                Date startCheckOutDate = lateCheckOutFlag ? null : now;
                Date endCheckInDate = lateCheckOutFlag ? now : null;
                lateCheckInCheckOutRange = new Pair<>(startCheckOutDate, endCheckInDate);
            }

            DBBooking.LoadBookingsParams params = new DBBooking.LoadBookingsParams(
                    DBBooking.Type.Boarding,
                    mDateFilter.getDateRange().first,
                    mDateFilter.getDateRange().second
            );
            DBBooking.BookingStatus status = mStatusFilter.getStatus();
            params.addStatus(status);
            // The not-checked-in list also includes bookings that are confirmed or not yet
            // confirmed.
            if (status == DBBooking.BookingStatus.NotCheckedIn) {
                params.addStatus(DBBooking.BookingStatus.Confirmed);
                params.addStatus(DBBooking.BookingStatus.NotConfirmed);
            }
            params.timeRange.isResourceMode = false;
            params.searchQuery = mSearchQuery;
            // Sorting is always by customer name. Only CustomerNameDesc reverses it, so Overdue
            // starts from ascending names.
            params.sortBy = DBBooking.LoadBookingsParams.SortField.CUSTOMER_NAME;
            params.lateCheckoutFlag = lateCheckOutFlag;
            params.petTypes = mSelectedPetTypes;
            params.sortOrder = mSortOption == SortOption.CustomerNameDesc
                    ? DBBooking.LoadBookingsParams.SortOrder.DESC
                    : DBBooking.LoadBookingsParams.SortOrder.ASC;

            List<DBBooking> bookings = DBBooking.boardingsInRange(
                    params,
                    mServiceTypeFilter,
                    lateCheckInCheckOutRange
            );

            // The overdue reorder applies only to the CheckedIn list. The comparator returns 0
            // when both bookings are in the same group, and List.sort is stable, so names stay in
            // ascending order within each group.
            if (mSortOption == SortOption.Overdue && checkedInFlag) {
                bookings.sort((booking1, booking2) -> {
                    int res = 0;
                    // A booking counts as overdue if any of its cleaning, feeding, exercise or
                    // medical schedules has an overdue event.
                    boolean hasOverdueEvent1 = DBBookingSchedule.hasOverdueEvent(DBBookingLog.Type.Cleaning, booking1)
                            || DBBookingSchedule.hasOverdueEvent(DBBookingLog.Type.Feeding, booking1)
                            || DBBookingSchedule.hasOverdueEvent(DBBookingLog.Type.Exercise, booking1)
                            || DBBookingSchedule.hasOverdueEvent(DBBookingLog.Type.Medical, booking1);
                    boolean hasOverdueEvent2 = DBBookingSchedule.hasOverdueEvent(DBBookingLog.Type.Cleaning, booking2)
                            || DBBookingSchedule.hasOverdueEvent(DBBookingLog.Type.Feeding, booking2)
                            || DBBookingSchedule.hasOverdueEvent(DBBookingLog.Type.Exercise, booking2)
                            || DBBookingSchedule.hasOverdueEvent(DBBookingLog.Type.Medical, booking2);
                    if (hasOverdueEvent1 && !hasOverdueEvent2) {
                        res = -1;
                    } else if (!hasOverdueEvent1 && hasOverdueEvent2) {
                        res = 1;
                    }
                    return res;
                });
            }
            // Each model also carries the status and date filters the load used.
            List<BoardingListAdapter.DataModel> dataModels = ListHelper.map(
                    bookings,
                    booking -> new BoardingListAdapter.DataModel(booking, mStatusFilter, mDateFilter)
            );
            submitData(dataModels);
        });
    }

    private void submitData(List<BoardingListAdapter.DataModel> dataModels) {
        // Adapter and view changes must happen on the UI thread, and the background load ends
        // here.
        ThreadsHelper.runOnUiThread(() -> {
            ListAdapter adapter = mGridView.getAdapter();
            if (adapter instanceof BoardingListAdapter) {
                BoardingListAdapter boardingListAdapter = (BoardingListAdapter) adapter;
                // The fragment manager is handed to the adapter again on each submit, just before
                // the new data.
                boardingListAdapter.setFragmentManager(getFragmentManager());
                boardingListAdapter.submitData(dataModels);
            }

            mGridView.setSelected(false);
            // Going back to Default removes the spinner before the host hears of the new data, so
            // the host can rebuild titles and counts from getDataCount.
            setState(BoardingListFragment.State.Default);
            onDataDidChange();
        });
    }

    /**
     * Only the date filter is kept when its argument is null. The service type, search query and
     * pet types are replaced even with null, and a reload starts at once.
     */
    public void setFilters(DateFilterFragment.DateFilter dateFilter, DBProductService.ServiceType serviceTypeFilter, String searchQuery, List<DBCustomer.PetType> selectedPetTypes) {
        if (dateFilter != null) {
            mDateFilter = dateFilter;
        }
        mServiceTypeFilter = serviceTypeFilter;
        mSearchQuery = searchQuery;
        mSelectedPetTypes = selectedPetTypes;
        reloadData();
    }

    private void onDataDidChange() {
        EventListener listener = getEventListener();
        if (listener != null) {
            listener.onDataDidChange(this);
        }
    }

    public void onChangeStatus(DBBooking booking) {
        EventListener listener = getEventListener();
        if (listener != null) {
            listener.onChangeStatus(booking);
        }
    }

    public void onPreviousStatus(DBBooking booking) {
        EventListener listener = getEventListener();
        if (listener != null) {
            listener.onPreviousStatus(booking);
        }
    }

    public void onBookingSelected(DBBooking booking) {
        EventListener listener = getEventListener();
        if (listener != null) {
            listener.onBookingSelected(booking);
        }
    }

    /**
     * The host's listener must implement this EventListener, or the cast throws
     * ClassCastException. A null listener passes through as null, which each caller checks.
     */
    public EventListener getEventListener() {
        return (EventListener) getListener();
    }
}
