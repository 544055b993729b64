/*
 * Shows one status bucket of boarding bookings, optionally with appointments, in a grid, and
 * reports occupancy stats and list changes to a host listener. Reloads run whenever the fragment
 * resumes, the filters change or the sort option cycles. reloadData sets the Reload state, then on
 * a background thread queries bookings, trims daycare and late-checkout rows, sorts them, and
 * builds row models and stats. submitData then hands the models to the adapter on the UI thread,
 * returns to Default and notifies the host. setStatusFilter must be called before the view loads,
 * because the title and query code read mStatusFilter without a null check.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Views.List;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.BaseBoardingMasterViewFragment;
import com.velmeren.UI.Modules.Booking.Boarding.BoardingMasterFragment;
import com.velmeren.UI.Modules.Booking.Boarding.Settings.BoardingAdditionalSettingsFragment;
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
     * Callbacks the host gets: state and data changes from reloads, plus row actions that the
     * adapter forwards through this fragment.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onStateChanged();
        void onDataDidChange();
        void onChangeStatus(DBBooking booking);
        void onPreviousStatus(@NonNull DBBooking booking);
        void onBookingSelected(DBBooking booking);
    }

    /**
     * Each filter pairs a title string, formatted with the row count in getTitle, with the status
     * used in the query. CheckedIn and LateCheckOut both query InService and differ only through
     * lateCheckoutFlag, buildLateCheckoutOptions and applyDaycareInService.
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
     * nextId links the options in a cycle: CustomerNameAsc (1) to CustomerNameDesc (2) to Overdue
     * (3) and back to CustomerNameAsc. styleId is a theme attribute passed as the button's default
     * style.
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

        public Button createButton(Context context) {
            Button button = null;
            if (this == Overdue) {
                button = new MaterialGlyphButton(context, null, styleId);
            } else {
                button = new FontAwesomeGlyphButton(context, null, styleId);
            }
            return button;
        }

        /**
         * In compact mode Overdue is skipped. For example, from CustomerNameDesc the next id 3 is
         * Overdue, so Overdue's nextId 1 is used and CustomerNameAsc is returned.
         */
        public SortOption getNext(boolean isCompact) {
            if (!isCompact) {
                return withId(nextId);
            }
            SortOption nextOption = withId(nextId);
            if (nextOption == Overdue) {
                return withId(nextOption.nextId);
            }
            return nextOption;
        }

        /**
         * Linear search over the constants; gives null for an id no option has.
         */
        public static SortOption withId(int id) {
            for (SortOption option : values()) {
                if (option.id == id) {
                    return option;
                }
            }

            return null;
        }
    }

    /**
     * Null until onCreateView, which is why reloadData and getDataCount check it first.
     */
    protected GridViewWithHeaderAndFooter mGridView;
    /**
     * Shown as the navigation title button while the state is Reload.
     */
    private ProgressBar mReloadProgressView;

    public enum State {
        Reload,
        Default,
    }

    protected StatusFilter mStatusFilter;
    private DBProductService.ServiceType mServiceTypeFilter = null;
    private List<DBCustomer.PetType> mSelectedPetTypes = new ArrayList<>();
    /**
     * Starts as Today; setFilters replaces it only with a non-null filter.
     */
    private DateFilterFragment.DateFilter mDateFilter = new DateFilterFragment.DateFilter(DateFilterFragment.DateFilterType.Today);

    /**
     * Null until the first setState, and getState reports that as Default.
     */
    private State mState;

    private String mSearchQuery = null;
    private SortOption mSortOption = SortOption.CustomerNameAsc;

    /**
     * Replaced on every reload by buildBookingModels, which runs on the background thread.
     */
    private BoardingMasterFragment.StatsInfo mStatsInfo;

    public State getState() {
        if (mState == null) {
            return State.Default;
        }
        return mState;
    }

    /**
     * The listener is told before the title button changes. Reload puts the progress bar in the
     * title, and Default clears it.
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

    public BoardingMasterFragment.StatsInfo getStatsInfo() {
        return mStatsInfo;
    }

    public void setStatsInfo(BoardingMasterFragment.StatsInfo info) {
        mStatsInfo = info;
    }

    public boolean isDefaultState() {
        return getState() == State.Default;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_boarding_list, container, false);

        mGridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.listView);

        mReloadProgressView = new ProgressBar(rootView.getContext(), null);
        // ViewGroup.LayoutParams sizes are in raw pixels, not dp.
        ViewGroup.LayoutParams progressLayoutParams = new ViewGroup.LayoutParams(24, 24);
        mReloadProgressView.setLayoutParams(progressLayoutParams);

        // The adapter is created once here; later reloads only pass new models to it in
        // submitData.
        mGridView.setAdapter(createBoardingListAdapter());

        return rootView;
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
            public void onPreviousStatus(@NonNull DBBooking booking) {
                BoardingListFragment.this.onPreviousStatus(booking);
            }
        });
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume triggers a full background reload.
        reloadData();
    }

    public void setStatusFilter(StatusFilter statusFilter) {
        mStatusFilter = statusFilter;
    }

    public String getTitle() {
        // The count comes from the adapter, so the title reflects the last submitted data.
        return LocalizationManager.getString(mStatusFilter.getTitleResourceId(), getDataCount());
    }

    public SortOption getSortOption() {
        // Returns null when there are fewer than two rows, since sorting cannot change the order.
        return getDataCount() > 1 ? mSortOption : null;
    }

    public int getDataCount() {
        if (mGridView == null) {
            return 0;
        }
        ListAdapter adapter = mGridView.getAdapter();
        return adapter != null ? adapter.getCount() : 0;
    }

    public void setNextSortOption() {
        // The compact flag is true for every filter except CheckedIn, and for CheckedIn too when
        // compact mode is on. So Overdue can only be reached for CheckedIn outside compact mode.
        mSortOption = mSortOption.getNext(mStatusFilter != StatusFilter.CheckedIn || BoardingMasterFragment.isCompactMode());
        reloadData();
    }

    public void reloadData() {
        // Before the view exists there is no grid to fill, so nothing is loaded.
        if (mGridView == null) {
            return;
        }
        setState(State.Reload);
        ThreadsHelper.runOnBackground(() -> {
            // The boarding query runs when a service type is filtered or when boarding or daycare
            // services are enabled; otherwise only appointments can appear.
            boolean isMixedBookingSearch = mServiceTypeFilter != null ||
                    DBCompany.isBoardingServicesEnabled() || DBCompany.isDaycareServicesEnabled();

            List<DBBooking> bookings = isMixedBookingSearch ?
                    DBBooking.boardingsInRange(buildLoadBookingsParams(DBBooking.Type.Boarding), mServiceTypeFilter, buildLateCheckoutOptions()) : new ArrayList<>();
            // Daycare trimming runs before appointments are appended, so appointments are never
            // removed by it.
            bookings = applyDaycareInService(bookings);
            bookings.addAll(loadAppointments());

            if (mSortOption == SortOption.Overdue) {
                DBCompany company = DBCompany.currentCompany();
                final DBCompany.BoardingSettings boardingSettings = company != null ? company.getBoardingSettings() : null;
                // Without boarding settings the comparator returns 0 for every pair and leaves the
                // query's name order as it is.
                final boolean isOverdusSortAvailable = boardingSettings != null;
                final List<DBBookingLog.Type> scheduleEventTypes = DBBookingLog.Type.getScheduleSupported();
                // Bookings with an overdue scheduled event come first
                bookings.sort((a, b) -> {
                    if (!isOverdusSortAvailable) {
                        return 0;
                    }

                    boolean isDaycareA = a.isDaycareType();
                    boolean isDaycareB = b.isDaycareType();

                    // The enabled schedule types depend on whether each booking is daycare, so
                    // they are filtered again for both sides on every comparison.
                    List<DBBookingLog.Type> scheduleEventTypesA = ListHelper.filter(scheduleEventTypes,
                            type -> boardingSettings.isScheduleEnabled(type.getId(), isDaycareA));
                    List<DBBookingLog.Type> scheduleEventTypesB = ListHelper.filter(scheduleEventTypes,
                            type -> boardingSettings.isScheduleEnabled(type.getId(), isDaycareB));

                    boolean hasOverdueEventA = DBBookingSchedule.hasOverdueEvent(scheduleEventTypesA, a);
                    boolean hasOverdueEventB = DBBookingSchedule.hasOverdueEvent(scheduleEventTypesB, b);
                    // Only overdue against not overdue decides the order; two overdue or two
                    // non-overdue bookings compare equal.
                    if (hasOverdueEventA && !hasOverdueEventB) {
                        return -1;
                    } else if (!hasOverdueEventA && hasOverdueEventB) {
                        return 1;
                    } else {
                        return 0;
                    }
                });
            } else {
                // All sort options other than Overdue group the bookings by family, on top of the
                // name order from the query.
                BaseBoardingMasterViewFragment.sortByFamily(bookings);
            }

            // Models and stats are built on the background thread; only submitData touches the
            // views.
            List<BoardingListModel> models = buildBookingModels(bookings);

            submitData(models);
        });
    }

    /**
     * Builds one row model per booking and sums occupied days for boardings with a resource. Each
     * count runs from the later of the booking start and the range start to the earlier of the
     * booking end and the range end. One day is taken off when the booking ends inside the range
     * or on the same date as the range end.
     */
    private List<BoardingListModel> buildBookingModels(List<DBBooking> bookings) {
        BoardingMasterFragment.StatsInfo stats = new BoardingMasterFragment.StatsInfo();
        int boardedPetsCount = 0;
        List<BoardingListModel> models = new ArrayList<>();

        Pair<Date, Date> dateRange = mDateFilter.getDateRange();
        Date fromDate = dateRange.first;
        Date toDate = dateRange.second;

        for (DBBooking booking : bookings) {
            Date startDate = booking.startDate;
            Date endDate = booking.endDate;

            // Count occupied days only for boardings overlapping the selected range
            if (booking.isBoardingType() && booking.bookingResourceId != null
                    && startDate != null && endDate != null
                    && endDate.after(fromDate) && startDate.before(toDate)) {
                // True when the booking runs past the range end, in which case the range end caps
                // the count.
                boolean endDateAfter = toDate.before(endDate);
                Date calFromDate = (fromDate.after(startDate)) ? fromDate : startDate;
                boardedPetsCount += (int) DateUtil.getCalendarDays(calFromDate, endDateAfter ? toDate : endDate);

                if (!endDateAfter || DateUtil.isSameDate(toDate, endDate)) {
                    boardedPetsCount--;
                }
            }
            // Every booking gets a row, whether or not it added to occupancy.
            models.add(new BoardingListModel(booking, mStatusFilter, mDateFilter));
        }

        stats.addOccupancy(boardedPetsCount);
        // Overwrites the previous stats, because a new StatsInfo is built on each reload.
        setStatsInfo(stats);

        return models;
    }

    /**
     * No appointments are loaded when they are hidden, when a service type is filtered, or for the
     * LateCheckOut bucket.
     */
    private List<DBBooking> loadAppointments() {
        if (!BoardingMasterFragment.isShowAppointmentsEnabled()
                || mServiceTypeFilter != null
                || mStatusFilter == StatusFilter.LateCheckOut) {
            return new ArrayList<>();
        }

        return DBBooking.bookingsInRange(buildLoadBookingsParams(DBBooking.Type.Appointment));
    }

    private DBBooking.LoadBookingsParams buildLoadBookingsParams(DBBooking.Type bookingType) {
        Pair<Date, Date> dateRange = mDateFilter.getDateRange();
        DBBooking.LoadBookingsParams params = new DBBooking.LoadBookingsParams(bookingType, dateRange.first, dateRange.second);

        boolean isBoardingModel = bookingType == DBBooking.Type.Boarding;

        // Starts from the filter's status and widens it for some buckets below.
        DBBooking.BookingStatus status = mStatusFilter.getStatus();
        params.addStatus(status);
        // The NotCheckedIn bucket also takes Confirmed and NotConfirmed bookings.
        if (status == DBBooking.BookingStatus.NotCheckedIn) {
            params.addStatus(DBBooking.BookingStatus.Confirmed);
            params.addStatus(DBBooking.BookingStatus.NotConfirmed);
        }

        // For appointments only, the CheckedIn bucket also covers CheckedIn, ServiceComplete and
        // CheckingOut besides InService.
        if (!isBoardingModel && mStatusFilter == StatusFilter.CheckedIn) {
            params.addStatus(DBBooking.BookingStatus.CheckedIn);
            params.addStatus(DBBooking.BookingStatus.ServiceComplete);
            params.addStatus(DBBooking.BookingStatus.CheckingOut);
        }

        params.timeRange.isResourceMode = false;
        params.searchQuery = mSearchQuery;
        params.sortBy = DBBooking.LoadBookingsParams.SortField.CUSTOMER_NAME_NO_CASE;
        // The late-checkout flag is set only for the boarding query in the LateCheckOut bucket.
        params.lateCheckoutFlag = isBoardingModel && (mStatusFilter == StatusFilter.LateCheckOut);
        // The caller's list is stored by reference, not copied.
        params.petTypes = mSelectedPetTypes;
        // Only CustomerNameDesc queries in descending order; Overdue loads ascending and is
        // reordered in memory afterwards.
        params.sortOrder = mSortOption == SortOption.CustomerNameDesc ? DBBooking.LoadBookingsParams.SortOrder.DESC : DBBooking.LoadBookingsParams.SortOrder.ASC;
        return params;
    }

    /**
     * True only when late-checkout rows are shown, the service filter is not Boarding, and daycare
     * time selection is off. In that case the CheckedIn and LateCheckOut split is done in memory
     * rather than by query options.
     */
    private boolean shouldKeepDaycareInService() {
        if (!BoardingAdditionalSettingsFragment.shouldShowLateCheckoutAppointments()) {
            return false;
        }
        if (mServiceTypeFilter == DBProductService.ServiceType.Boarding) {
            return false;
        }
        return !DBCompany.isTimeSelectionEnabledForDaycare();
    }

    private List<DBBooking> applyDaycareInService(List<DBBooking> bookings) {
        if (!shouldKeepDaycareInService()) {
            return bookings;
        }
        // LateCheckOut drops daycare bookings. CheckedIn keeps daycare, bookings without an end
        // and all bookings when no late-checkout date exists. Boardings ending before the
        // late-checkout time are dropped, since they belong in LateCheckOut.
        if (mStatusFilter == StatusFilter.LateCheckOut) {
            return ListHelper.filter(bookings, item -> !item.isDaycareType());
        } else if (mStatusFilter == StatusFilter.CheckedIn) {
            Date lateCheckoutDate = DBCompany.getBoardingLateCheckoutDate();
            bookings = ListHelper.filter(bookings, item -> item.isDaycareType() ||
                item.endDate == null ||
                lateCheckoutDate == null ||
                item.endDate.getTime() >= lateCheckoutDate.getTime());
        }
        return bookings;
    }

    /**
     * Returns the late-checkout bounds for the boarding query: (null, late date) as an upper bound
     * for LateCheckOut, and (late date, null) as a lower bound for CheckedIn. Returns null when
     * late-checkout rows are hidden, when CheckedIn is split in memory instead, for other filters,
     * or when there is no current company.
     */
    private Pair<Date, Date> buildLateCheckoutOptions() {
        if (!BoardingAdditionalSettingsFragment.shouldShowLateCheckoutAppointments()) {
            return null;
        }
        if (shouldKeepDaycareInService() && mStatusFilter == StatusFilter.CheckedIn) {
            return null;
        }
        boolean showLateCheckOut = mStatusFilter == StatusFilter.LateCheckOut;
        boolean showLateDuration = mStatusFilter == StatusFilter.CheckedIn;
        DBCompany company = DBCompany.currentCompany();

        Pair<Date, Date> result = null;
        if (company != null && (showLateCheckOut || showLateDuration)) {
            Date lateCheckoutDate = DBCompany.getBoardingLateCheckoutDate();
            // The two flags come from different filter values, so at most one of these branches
            // runs.
            if (showLateCheckOut) {
                result = new Pair<>(null, lateCheckoutDate);
            }
            if (showLateDuration) {
                result = new Pair<>(lateCheckoutDate, null);
            }
        }
        return result;
    }

    /**
     * Runs on the UI thread, and does nothing if the fragment is no longer added, because a reload
     * may finish after it is detached.
     */
    private void submitData(List<BoardingListModel> models) {
        ThreadsHelper.runOnUiThread(() -> {
            if (!isAdded()) {
                return;
            }

            ListAdapter adapter = mGridView.getAdapter();
            if (adapter instanceof BoardingListAdapter) {
                BoardingListAdapter boardingListAdapter = (BoardingListAdapter) adapter;
                // The child fragment manager is passed on every submit before the models.
                boardingListAdapter.setFragmentManager(getChildFragmentManager());
                boardingListAdapter.submitData(models);
            }
            mGridView.setSelected(false);
            // Returning to Default removes the progress title and tells the host the state
            // changed, before the data-changed callback.
            setState(State.Default);
            onDataDidChange();
        });
    }

    /**
     * A null dateFilter keeps the current one, but the service type and search query are replaced
     * even by null. Any call reloads.
     */
    public void setFilters(@Nullable DateFilterFragment.DateFilter dateFilter,
                           @Nullable DBProductService.ServiceType serviceTypeFilter,
                           @Nullable String searchQuery,
                           @NonNull List<DBCustomer.PetType> petTypeFilter) {
        if (dateFilter != null) {
            mDateFilter = dateFilter;
        }
        mServiceTypeFilter = serviceTypeFilter;
        mSearchQuery = searchQuery;
        mSelectedPetTypes = petTypeFilter;
        reloadData();
    }

    private void onDataDidChange() {
        EventListener listener = getEventListener();
        if (listener != null) {
            listener.onDataDidChange();
        }
    }

    public void onChangeStatus(DBBooking booking) {
        EventListener listener = getEventListener();
        if (listener != null) {
            listener.onChangeStatus(booking);
        }
    }

    public void onPreviousStatus(@NonNull DBBooking booking) {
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
     * ClassCastException.
     */
    public EventListener getEventListener() {
        return (EventListener) getListener();
    }
}
