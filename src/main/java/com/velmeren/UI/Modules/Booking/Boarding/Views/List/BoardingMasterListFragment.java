/*
 * Lays out the boarding list as status columns: not checked in, checked in, an optional late
 * check-out column, and checked out. Each column is a BoardingListFragment hosted in its own
 * embedded NavigationFragment. onCreateView attaches all four columns. onViewCreated then builds
 * mBoardingFragments, the columns in use, and pushes the base class's shared filters to them. A
 * settings change rebuilds that list and refreshes filters, titles and sort buttons, while a
 * filter change only refreshes filters. Stats, reload state and empty state are all computed over
 * mBoardingFragments, so a hidden late check-out column is left out of each.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Views.List;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.BaseBoardingMasterViewFragment;
import com.velmeren.UI.Modules.Booking.Boarding.BoardingMasterFragment;
import com.velmeren.UI.Modules.Booking.Boarding.Settings.BoardingAdditionalSettingsFragment;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BoardingMasterListFragment extends BaseBoardingMasterViewFragment {

    /**
     * Columns in use, in display order; invalidateColumns rebuilds it and the other methods read
     * it, so it stays empty until the view has been created.
     */
    private final List<BoardingListFragment> mBoardingFragments = new ArrayList<>();

    /**
     * The four columns are created once with this fragment and reused; the late check-out one
     * stays attached to its container even while that container is hidden.
     */
    private final BoardingListFragment mNotCheckInFragment = new BoardingListFragment();
    private final BoardingListFragment mCheckedInFragment = new BoardingListFragment();
    private final BoardingListFragment mLateCheckOutFragment = new BoardingListFragment();
    private final BoardingListFragment mCheckedOutFragment = new BoardingListFragment();

    private View mLateCheckOutContainer;
    private View mLateCheckOutDivider;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boarding_master_lists, container, false);

        mLateCheckOutContainer = view.findViewById(R.id.late_check_out_container);
        mLateCheckOutDivider = view.findViewById(R.id.late_check_out_divider);

        // Every column is attached here, late check-out included; whether it is shown and used is
        // decided later in invalidateColumns.
        initializeBoardingListFragment(mNotCheckInFragment, BoardingListFragment.StatusFilter.NotCheckedIn, R.id.not_check_in_container);
        initializeBoardingListFragment(mCheckedInFragment, BoardingListFragment.StatusFilter.CheckedIn, R.id.in_service_container);
        initializeBoardingListFragment(mLateCheckOutFragment, BoardingListFragment.StatusFilter.LateCheckOut, R.id.late_check_out_container);
        initializeBoardingListFragment(mCheckedOutFragment, BoardingListFragment.StatusFilter.CheckedOut, R.id.checked_out_container);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run here rather than in onCreateView, because invalidateColumns returns early
        // while getView() is still null, and invalidateChild only iterates the list that
        // invalidateColumns fills.
        invalidateColumns();
        invalidateChild();
    }

    private void initializeBoardingListFragment(@NonNull final BoardingListFragment boardingListFragment,
                                                       BoardingListFragment.StatusFilter statusFilter,
                                                       @IdRes int containerViewId) {
        // The listener is read from the base class once, when the column is attached.
        boardingListFragment.setListener(getListener());
        boardingListFragment.setStatusFilter(statusFilter);

        // The embedded navigation stack gives each column a navigation item, whose title and right
        // button invalidateView sets.
        NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.setType(NavigationFragment.NavigationType.EMBEDDED);
        navigationFragment.pushFragmentAnimated(boardingListFragment, false);

        // replace leaves one navigation fragment per container even when the view is created
        // again.
        getChildFragmentManager().beginTransaction()
                .replace(containerViewId, navigationFragment)
                .commit();
    }

    @Override
    public void invalidateView() {
        if (getView() == null) return;

        // In compact mode, a column currently sorted by Overdue is advanced to the next sort
        // option. The button is created from the option read after that step.
        boolean shouldSetDefaultSort = BoardingMasterFragment.isCompactMode();

        for (BoardingListFragment boardingListFragment : mBoardingFragments) {
            boardingListFragment.getNavigationItem().setTitle(boardingListFragment.getTitle());

            if (shouldSetDefaultSort) {
                if (boardingListFragment.getSortOption() == BoardingListFragment.SortOption.Overdue) {
                    boardingListFragment.setNextSortOption();
                }
            }

            BoardingListFragment.SortOption sortOption = boardingListFragment.getSortOption();
            Button sortButton = null;
            // A column with no sort option leaves sortButton null, and that null is passed to
            // setRightButton.
            if (sortOption != null) {
                sortButton = sortOption.createButton(getContext());
                // A tap only advances the column's sort option; this listener does not rebuild the
                // button.
                sortButton.setOnClickListener(v -> boardingListFragment.setNextSortOption());
            }

            boardingListFragment.getNavigationItem().setRightButton(sortButton);
        }
    }

    private void invalidateColumns() {
        if (getView() == null) return;
        // Cleared first so that repeated calls from onSettingsChanged do not add columns twice.
        mBoardingFragments.clear();

        mBoardingFragments.add(mNotCheckInFragment);
        mBoardingFragments.add(mCheckedInFragment);

        boolean showLateCheckOut = BoardingAdditionalSettingsFragment.shouldShowLateCheckoutAppointments();

        // Container and divider are switched together, and GONE keeps neither in the layout when
        // the setting is off.
        mLateCheckOutContainer.setVisibility(showLateCheckOut ? View.VISIBLE : View.GONE);
        mLateCheckOutDivider.setVisibility(showLateCheckOut ? View.VISIBLE : View.GONE);

        if (showLateCheckOut) {
            mBoardingFragments.add(mLateCheckOutFragment);
        }

        // Checked out is added last in every case, so it stays the final column whether or not
        // late check-out is present.
        mBoardingFragments.add(mCheckedOutFragment);
    }

    @Override
    public void onSettingsChanged() {
        // Rebuilds the column list, then pushes filters, titles and sort buttons to the columns.
        invalidateColumns();
        invalidateChild();
        invalidateView();
    }

    @Override
    protected void onFiltersChanged() {
        // A filter change leaves columns and titles as they are, so only the filters are pushed
        // again.
        invalidateChild();
    }

    private void invalidateChild() {
        for (BoardingListFragment boardingListFragment : mBoardingFragments) {
            // The four values are base-class fields; a column dropped by settings receives none of
            // them until it is added back and onSettingsChanged calls this again.
            boardingListFragment.setFilters(mDateFilter, mServiceType, mSearchQuery, mPetTypes);
        }
    }

    @Override
    public BoardingMasterFragment.StatsInfo getStatsInfo() {
        // Without a date filter there is no range to scale capacity by, so no stats are returned.
        if (mDateFilter == null) return null;

        Pair<Date, Date> datePair = mDateFilter.getDateRange();
        // Total capacity is the summed per-resource capacity of boarding resources matching the
        // search, times the calendar-day count; e.g. capacities 4, null and 6 give 10 (null counts
        // as 0), and over 3 days give 30.
        long days = DateUtil.getCalendarDays(datePair.first, datePair.second);
        List<DBBookingResources> resources = DBBookingResources.getResources(DBBooking.Type.Boarding, mSearchQuery);
        int capacity = ListHelper.sumInt(resources, r -> r.capacity == null ? 0 : r.capacity);
        int totalCapacity = capacity * (int)days;

        // Occupancy is summed over the columns in use only; a column that returns no stats adds 0.
        int occupancy = ListHelper.sumInt(mBoardingFragments, boardingFragment -> {
            BoardingMasterFragment.StatsInfo statsInfo = boardingFragment.getStatsInfo();
            return statsInfo == null ? 0 : statsInfo.getOccupancy();
        });

        BoardingMasterFragment.StatsInfo statsInfo = new BoardingMasterFragment.StatsInfo(totalCapacity);
        statsInfo.addOccupancy(occupancy);
        return statsInfo;
    }

    @Override
    public boolean isDataReloading() {
        for (BoardingListFragment boardingListFragment : mBoardingFragments) {
            // Any column away from its default state makes the whole view count as reloading; an
            // empty column list returns false.
            if (!boardingListFragment.isDefaultState()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEmptyStateVisible() {
        boolean hasData = false;
        for (final BoardingListFragment boardingListFragment : mBoardingFragments) {
            // Titles are also refreshed on this path, alongside the data check.
            boardingListFragment.getNavigationItem().setTitle(boardingListFragment.getTitle());
            // The non-short-circuit |= keeps the loop going, so every column's title is refreshed
            // even after data is found; with no columns the empty state is reported.
            hasData |= boardingListFragment.getDataCount() > 0;
        }

        return !hasData;
    }
}
