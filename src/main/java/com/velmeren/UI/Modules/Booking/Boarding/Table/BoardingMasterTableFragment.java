/*
 * Builds a week-long occupancy table for boarding: the first row is daycare, and each other row is
 * a boarding resource, with one cell per day and per-day totals in a header. reloadData works on a
 * background thread: it picks seven dates from the date filter, loads the resources and the
 * bookings in that range, fills one ResourcesInfo per resource and day, and sums each day's
 * occupancy into a map of StatsInfo. It then moves to the UI thread, hands the rows to
 * BoardingTableAdapter and notifies the listener. mStatsInfo is shared between the reload task,
 * the header builder and getStatsInfo. The state flips to Reload when a reload starts and back to
 * Default when the rows are delivered.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Table;

import static com.velmeren.Helpers.ThreadsHelper.runOnBackground;
import static com.velmeren.Helpers.ThreadsHelper.runOnUiThread;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBooking.LoadBookingsParams;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.BaseBookingFragment;
import com.velmeren.UI.Modules.Booking.Boarding.BaseBoardingMasterViewFragment;
import com.velmeren.UI.Modules.Booking.Boarding.BoardingMasterFragment;
import com.velmeren.UI.Modules.Booking.Boarding.BoardingMasterFragment.StatsInfo;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterFragment;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BoardingMasterTableFragment extends BaseBoardingMasterViewFragment {
    /**
     * Count of day columns; getDates builds exactly this many dates, and getStatsInfo multiplies
     * the daily capacity by it to get a weekly capacity.
     */
    public static final int NUMBER_OF_DAYS = 7;

    /**
     * Reload lasts from the start of reloadData until submitData runs on the UI thread; a null
     * state reads as Default.
     */
    public enum State {
        Reload,
        Default,
    }

    /**
     * Callbacks to the hosting screen: opening a booking, starting a booking for a day and
     * resource, and news that the rows or the loading state changed.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onBookingSelected(DBBooking booking);
        void onBookFor(BaseBookingFragment.BookingType bookingType, Date date, DBBookingResources resource);
        void onDataDidChange();
        void onStateChanged();
    }

    /**
     * One table cell: one day, for either one resource or, when resource is null, the daycare row.
     * It collects the bookings that cover that day and counts occupied places.
     */
    public static class ResourcesInfo {
        /**
         * Text size is in sp and margins are in dp; the getters convert margins to pixels when
         * read.
         */
        public enum ViewStyle {
            COUNT(16, 10, 6, com.velmeren.isskit.R.color.ic_theme_default_text_color),
            OCCUPANCY(16, 0, 0, com.velmeren.isskit.R.color.ic_theme_default_text_color),
            INFO(12, 4, 0, com.velmeren.isskit.R.color.ic_theme_hint_text_color),
            DATE(16, 0, 0, com.velmeren.isskit.R.color.ic_theme_hint_text_color),
            STATS(12, 4, 0, com.velmeren.isskit.R.color.ic_theme_hint_text_color);

            final int textSize;
            final int topMargin;
            final int bottomMargin;
            final int colorResId;

            ViewStyle(int textSizeSp, int topMarginDp, int bottomMarginDp, int colorResId) {
                this.textSize = textSizeSp;
                this.topMargin = topMarginDp;
                this.bottomMargin = bottomMarginDp;
                this.colorResId = colorResId;
            }

            /**
             * Example: COUNT stores 10, so this returns the pixel size of 10 dp on the current
             * screen density.
             */
            public int getTopMargin() {
                return ViewHelper.dpToPx(this.topMargin);
            }

            public int getBottomMargin() {
                return ViewHelper.dpToPx(this.bottomMargin);
            }

            public int getTextColor(Context context) {
                return ContextCompat.getColor(context, this.colorResId);
            }

            /**
             * Only INFO uses normal weight; every other style is bold.
             */
            public int getTypeFace() {
                return this == INFO ? Typeface.NORMAL : Typeface.BOLD;
            }
        }

        /**
         * Holds color resource ids, not resolved colors, for a cell's text and background;
         * getStatus picks the constant.
         */
        public enum Status {
            UNKNOWN(R.color.boarding_resources_status_free_unknown, R.color.boarding_resources_status_unknown_bg),
            FREE(R.color.boarding_resources_status_free_text, R.color.boarding_resources_status_free_bg),
            PART(R.color.boarding_resources_status_part_text, R.color.boarding_resources_status_part_bg),
            FULL(R.color.boarding_resources_status_full_text, R.color.boarding_resources_status_full_bg),
            ;

            private final int textColor;
            private final int backgroundColor;

            Status(int textColor, int backgroundColor) {
                this.textColor = textColor;
                this.backgroundColor = backgroundColor;
            }

            public int getTextColor() {
                return textColor;
            }

            public int getBackgroundColor() {
                return backgroundColor;
            }
        }

        /**
         * Counts resource bookings that occupy this day overnight; a booking's last day is left
         * out, so a three-day stay adds 1 to each of its first two days.
         */
        int occupation = 0;
        Date date;
        DBBookingResources resource;
        List<DBBooking> boardings = new ArrayList<>();

        public ResourcesInfo(Date date) {
            this(date, null);
        }

        public ResourcesInfo(Date date, DBBookingResources resource) {
            this.date = date;
            this.resource = resource;
        }

        public void setAppointments(List<DBBooking> appointments) {
            for (DBBooking boarding: appointments) {
                addAppointment(boarding);
            }
        }

        /**
         * Both ends are widened to whole days, so a booking touches every day from its start date
         * to its end date inclusive. Bookings that do not cover this cell's date are dropped.
         */
        public void addAppointment(DBBooking boarding) {
            Date start = DateUtil.beginningOfDay(boarding.getStartDate());
            Date end = DateUtil.endOfDay(boarding.getEndDate());
            if (!DateUtil.isInRange(date, start, end)) {
                return;
            }

            // Bookings with no resource are listed but never counted as occupation. Bookings with
            // a resource are kept only if the cell has that same resource, so the daycare cell
            // (resource null) keeps only bookings without a resource.
            if (boarding.bookingResourceId == null) {
                boardings.add(boarding);
            } else if (resource != null && Objects.equals(boarding.bookingResourceId, resource.serverId)) {
                boardings.add(boarding);
                // don't increase the occupation if the boarding ends on this day
                if (!DateUtil.isSameDate(date, end)) {
                    occupation += 1;
                }
            }
        }

        /**
         * Example: capacity 2 with occupation 2 gives FULL, 1 gives PART, 0 gives FREE. With
         * capacity 0 the check 0 >= 0 already returns FULL.
         */
        public Status getStatus() {
            if (resource == null) {
                return Status.UNKNOWN;
            } else if (occupation >= getCapacity()){
                return Status.FULL;
            } else {
                return (occupation == 0) ? Status.FREE : Status.PART;
            }
        }

        /**
         * Daycare cells show a plain booking count such as "3"; resource cells show occupation
         * over capacity such as "1/2".
         */
        public String getOccupationDescription() {
            return resource == null ? String.valueOf(getReservationCount()) : occupation + "/" + getCapacity();
        }

        public int getCapacity() {
            return (resource != null && resource.capacity != null) ? resource.capacity : 0;
        }

        public int getReservationCount() {
            return boardings != null ? boardings.size() : 0;
        }

        /**
         * Cells are equal when date, resource, occupation and the number of bookings match; the
         * bookings themselves are not compared, and hashCode uses the same fields.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof ResourcesInfo) {
                ResourcesInfo that = (ResourcesInfo) obj;
                return this.occupation == that.occupation &&
                        Objects.equals(this.date, that.date) &&
                        Objects.equals(this.resource, that.resource) &&
                        Objects.equals(this.boardings.size(), that.boardings.size());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(date, occupation, resource, boardings.size());
        }
    }

    /**
     * Read through getState, so code that has not called setState yet sees Default.
     */
    private State mState;

    private final BoardingTableAdapter mTableAdapter;

    private LinearLayout mHeaderLayout;
    private RecyclerView mRecyclerView;
    private Map<Long, BoardingMasterFragment.StatsInfo> mStatsInfo;

    public BoardingMasterTableFragment() {
        mTableAdapter = new BoardingTableAdapter();
    }

    public State getState() {
        return mState == null ? State.Default : mState;
    }

    /**
     * Every change, even to the same value, is reported through onStateChanged so the host can
     * refresh its loading indicator.
     */
    public void setState(State state) {
        mState = state;
        EventListener listener = getEventListener();
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    public boolean isDefaultState() {
        return getState() == State.Default;
    }

    public EventListener getEventListener() {
        return (EventListener) getListener();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_boarding_master_table, container, false);

        mHeaderLayout = rootView.findViewById(R.id.header_layout);
        mRecyclerView = rootView.findViewById(R.id.table_recycler_view);

        // The adapter is created once in the constructor and attached again to each new
        // RecyclerView; tapping a cell opens the resource details popup.
        mTableAdapter.setListener(this::onSelectResource);
        mRecyclerView.setAdapter(mTableAdapter);

        return rootView;
    }

    @Override
    protected void onFiltersChanged() {
        reloadData();
    }

    /**
     * Sets the filter to Today if none exists yet. Starts from the beginning of the week that
     * holds the filter's first date and adds one day at a time. Only the seventh date is moved to
     * the end of its day, so prepareLoadParams can take the first and last entries as the range
     * bounds.
     */
    private List<Date> getDates() {
        if (mDateFilter == null) {
            mDateFilter = new DateFilterFragment.DateFilter(DateFilterFragment.DateFilterType.Today);
        }
        // Every week column comes from the filter's start date, whatever the filter's end date is.
        Date startDate = DateUtil.beginningOfWeek((Date) mDateFilter.getDateRange().first);
        List<Date> dates = new ArrayList<>();
        dates.add(startDate);
        for (int i = 1; i < NUMBER_OF_DAYS; i++) {
            Date date = DateUtil.addDaysToDate(startDate, i);
            // the last day of the week reaches up to its end
            if (i + 1 == NUMBER_OF_DAYS) {
                date = DateUtil.endOfDay(date);
            }
            dates.add(date);
        }
        return dates;
    }

    @Override
    public void invalidateView() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        invalidateHeaderLayout();
    }

    /**
     * Rebuilds the header row: a wide title column, then for each day a 1 dp divider and a column
     * with the date, plus an occupancy line when stats exist for that day.
     */
    private void invalidateHeaderLayout() {
        // Clears the old children first, so calling this again replaces the header rather than
        // adding to it.
        mHeaderLayout.removeAllViews();

        Context context = mHeaderLayout.getContext();
        if (context == null) {
            return;
        }

        String resourceTitle = LocalizationManager.getString(R.string.boarding_resource_kennel);
        TextView textView1 = createHeaderView(context, resourceTitle, false, ResourcesInfo.ViewStyle.DATE);
        // Weight 2 against weight 1 for each day column, so the title column is twice as wide as a
        // day.
        LinearLayout container1 = createContainer(context, 2f);
        container1.addView(textView1);
        mHeaderLayout.addView(container1);

        // The filter's first date is the day drawn highlighted; with no filter no column is
        // highlighted.
        Date now = mDateFilter != null ? (Date) mDateFilter.getDateRange().first : null;

        List<Date> days = getDates();
        for (Date date : days) {
            String dateString = LocalizationManager.formatDate(date, 98322);

            // A day whose formatted label is empty gets no divider or column at all.
            if (TextUtils.isEmpty(dateString)) {
                continue;
            }

            boolean isSelected = DateUtil.isSameDate(date, now);

            mHeaderLayout.addView(createVerticalDivider(context));

            LinearLayout container = createContainer(context, 1f);
            TextView textViewDate = createHeaderView(context, dateString, isSelected, ResourcesInfo.ViewStyle.DATE);
            container.addView(textViewDate);

            // Stats are keyed by each date's millisecond time; both the keys and this lookup come
            // from getDates, so the seventh column's end-of-day time still matches.
            if (mStatsInfo != null && !mStatsInfo.isEmpty()) {
                StatsInfo statsInfo = mStatsInfo.get(date.getTime());
                if (statsInfo != null) {
                    String levelInfo = statsInfo.getLevelInfo();
                    int color = ContextCompat.getColor(context, statsInfo.getLevelColorId());
                    TextView textViewStats = createHeaderView(context, LocalizationManager.getString(R.string.occupied_info, statsInfo.getOccupancy(), statsInfo.getCapacity(), levelInfo), isSelected, ResourcesInfo.ViewStyle.STATS);
                    // Only the level text inside the line is colored with the level's color; the
                    // rest keeps the STATS color.
                    SpannableKt.setColorSpanText(textViewStats, levelInfo, color);
                    container.addView(textViewStats);
                }
            }
            mHeaderLayout.addView(container);
        }
    }

    private TextView createHeaderView(Context context, String text, boolean isSelected, ResourcesInfo.ViewStyle style) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = style.getTopMargin();
        layoutParams.bottomMargin = style.getBottomMargin();
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setAllCaps(false);
        // The highlighted day always uses the default text color, whatever the style's own color
        // is.
        textView.setTextColor(isSelected ? ContextCompat.getColor(context, com.velmeren.isskit.R.color.ic_theme_default_text_color) : style.getTextColor(context));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.textSize);
        textView.setTypeface(textView.getTypeface(), style.getTypeFace());
        textView.setText(text);

        return textView;
    }

    /**
     * Day and title columns get zero width with a weight, so the row's width is split by weight;
     * the padding is 6 dp on each side, 14 dp on top and 16 dp at the bottom.
     */
    private LinearLayout createContainer(Context context, float weight) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding1 = ViewHelper.dpToPx(6);
        int padding2 = ViewHelper.dpToPx(14);
        int padding3 = ViewHelper.dpToPx(16);
        container.setPadding(padding1, padding2, padding1,  padding3);
        return container;
    }

    private View createVerticalDivider(Context context) {
        View divider = new View(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewHelper.dpToPx(1), ViewGroup.LayoutParams.MATCH_PARENT));
        divider.setBackgroundColor(ContextCompat.getColor(context, com.velmeren.isskit.R.color.ic_theme_divider_color));
        return divider;
    }

    /**
     * Forwards the popup's booking choice and booking request to the host listener, if one is
     * still attached.
     */
    private void onSelectResource(ResourcesInfo info) {
        ResourceDetailsPopup.show(getParentFragmentManager(), info, new ResourceDetailsFragment.EventListener() {
            @Override
            public void onBookingSelected(DBBooking booking) {
                EventListener listener = getEventListener();
                if (listener != null) {
                    listener.onBookingSelected(booking);
                }
            }

            @Override
            public void onBook(BaseBookingFragment.BookingType bookingType, Date startDate, DBBookingResources resource) {
                EventListener listener = getEventListener();
                if (listener != null) {
                    listener.onBookFor(bookingType, startDate, resource);
                }
            }
        });
    }

    @Override
    public void onSettingsChanged() {
        reloadData();
    }

    /**
     * Reports loading for as long as the state is not Default, that is, between setState(Reload)
     * and submitData.
     */
    @Override
    public boolean isDataReloading() {
        return !isDefaultState();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    /**
     * Does nothing before onCreateView has set up the RecyclerView. It is called on resume and on
     * every filter or settings change.
     */
    private void reloadData() {
        if (mRecyclerView == null) {
            return;
        }
        setState(State.Reload);

        runOnBackground(() -> {
            List<Date> dates = getDates();
            LoadBookingsParams params = prepareLoadParams(dates);
            List<DBBookingResources> resources = DBBookingResources.getResources(DBBooking.Type.Boarding, mSearchQuery);
            // Rows appear in resource name order because buildBoardingModels walks this sorted
            // list.
            resources.sort(Comparator.comparing(resource -> resource.name));
            // Clears the old daily stats before building; they are set again only if at least one
            // resource exists.
            setStatsInfo(null);
            List<BoardingTableAdapter.Model> models = new ArrayList<>();
            if (dates.isEmpty()) {
                submitData(models);
                return;
            }

            // The daycare row always comes first, even when there are no resources.
            BoardingTableAdapter.Model daycare = buildDaycareModel(params, dates);
            models.add(daycare);

            if (resources.isEmpty()) {
                submitData(models);
                return;
            }

            // Builds the empty grid first, so every resource gets a cell for every day even when
            // it has no bookings.
            Map<Integer, Map<Long, ResourcesInfo>> table = buildTableTemplate(resources, dates);
            fillTableWithBoardings(table, params);
            List<BoardingTableAdapter.Model> boardings = buildBoardingModels(resources, table);
            models.addAll(boardings);

            submitData(models);
        });
    }

    /**
     * Gives each boarding that has a resource to every day cell in that resource's row; each cell
     * then keeps only the days the booking covers. Bookings without a resource, or for a resource
     * that has no row, are skipped.
     */
    private void fillTableWithBoardings(Map<Integer, Map<Long, ResourcesInfo>> table, LoadBookingsParams params) {
        List<DBBooking> boardings = DBBooking.boardingsInRange(params, DBProductService.ServiceType.Boarding, null);
        for (DBBooking boarding: boardings) {
            if (boarding.bookingResourceId == null) {
                continue;
            }

            Map<Long, ResourcesInfo> row = table.get(boarding.bookingResourceId);
            if (row == null) {
                continue;
            }

            // The cells of a row are visited in no set order; this is harmless because each cell
            // decides for itself whether the booking covers its date.
            for (ResourcesInfo info: row.values()) {
                info.addAppointment(boarding);
            }
        }
    }

    /**
     * The range runs from the start of the first date to the end of the last date. When the list
     * is empty it falls back to today.
     */
    private LoadBookingsParams prepareLoadParams(List<Date> dates) {
        Date start = DateUtil.now();
        Date end = DateUtil.now();
        if (!dates.isEmpty()) {
            start = dates.get(0);
            end = dates.get(dates.size() - 1);
        }
        start = DateUtil.beginningOfDay(start);
        end = DateUtil.endOfDay(end);
        LoadBookingsParams params = new LoadBookingsParams(DBBooking.Type.Boarding, start, end);
        // Boardings with any of these statuses are loaded; any other status is left out of the
        // table and its counts.
        params.setStatuses(Arrays.asList(
                DBBooking.BookingStatus.NotCheckedIn,
                DBBooking.BookingStatus.InService,
                DBBooking.BookingStatus.CheckedIn,
                DBBooking.BookingStatus.ServiceComplete,
                DBBooking.BookingStatus.Confirmed,
                DBBooking.BookingStatus.NotConfirmed,
                DBBooking.BookingStatus.CheckedOut
        ));
        params.timeRange.isResourceMode = false;
        params.sortBy = LoadBookingsParams.SortField.CUSTOMER_NAME;
        return params;
    }

    /**
     * Gives each date its own cell built from the same daycare booking list. These cells have no
     * resource, so they keep only bookings without a resource and show counts with UNKNOWN status.
     */
    private BoardingTableAdapter.Model buildDaycareModel(LoadBookingsParams params, List<Date> dates) {
        List<DBBooking> daycares = DBBooking.boardingsInRange(params, DBProductService.ServiceType.Daycare, null);
        List<BoardingMasterTableFragment.ResourcesInfo> daycareInfo = ListHelper.map(dates, date -> {
            BoardingMasterTableFragment.ResourcesInfo info = new BoardingMasterTableFragment.ResourcesInfo(date);
            info.setAppointments(daycares);
            return info;
        });

        return new BoardingTableAdapter.Model(daycareInfo);
    }

    /**
     * Turns each resource row into an adapter model and, while doing so, adds each day's
     * occupation into the shared daily stats.
     */
    private List<BoardingTableAdapter.Model> buildBoardingModels(List<DBBookingResources> resources, Map<Integer, Map<Long, ResourcesInfo>> table) {
        List<BoardingTableAdapter.Model> nodes = new ArrayList<>();

        Map<Long, StatsInfo> availability = new HashMap<>();
        // Total capacity across all resources, with null counted as 0; example: capacities 2, 3
        // and null give 5 for every day.
        int capacity = ListHelper.sumInt(resources, resource -> resource.capacity != null ? resource.capacity : 0);

        for (DBBookingResources resource : resources) {
            Map<Long, ResourcesInfo> row = table.get(resource.serverId);
            if (row == null) {
               continue;
            }
            List<ResourcesInfo> cells = new ArrayList<>(row.values());
            updateOccupancyStats(availability, cells, capacity);
            // The row map is keyed by time but has no order, so cells are sorted by date to line
            // up with the header columns.
            cells.sort(Comparator.comparing(cell -> cell.date));
            BoardingTableAdapter.Model sectionNode = new BoardingTableAdapter.Model(resource, cells);
            nodes.add(sectionNode);
        }

        setStatsInfo(availability);

        return nodes;
    }

    /**
     * Adds each cell's occupation to the stats for its day, creating the entry the first time that
     * day is seen. Example: occupations 1 and 2 on the same day give an occupancy of 3 out of the
     * combined capacity.
     */
    private void updateOccupancyStats(Map<Long, StatsInfo> availability, List<ResourcesInfo> cells, int capacity) {
        for (ResourcesInfo cell : cells) {
            long key = cell.date.getTime();
            StatsInfo statsInfo = availability.get(key);
            if (statsInfo == null) {
                statsInfo = new StatsInfo(capacity);
            }
            statsInfo.addOccupancy(cell.occupation);
            availability.put(key, statsInfo);
        }
    }

    public void setStatsInfo(Map<Long, StatsInfo> statsInfo) {
        mStatsInfo = statsInfo;
    }

    /**
     * Maps each resource's serverId to a row of empty cells keyed by date time; a resource
     * repeated in the list would replace its earlier row.
     */
    private Map<Integer, Map<Long, ResourcesInfo>> buildTableTemplate(List<DBBookingResources> resources, List<Date> dates) {
        Map<Integer, Map<Long, ResourcesInfo>> tableTemplate = new HashMap<>();

        for (DBBookingResources resource : resources) {
            Map<Long, ResourcesInfo> row = new HashMap<>();

            for (Date date : dates) {
                ResourcesInfo item = new ResourcesInfo(date, resource);
                row.put(date.getTime(), item);
            }

            tableTemplate.put(resource.serverId, row);
        }

        return tableTemplate;
    }

    /**
     * Switches to the UI thread, where the state goes back to Default before the list is handed
     * over and the host is told the data changed.
     */
    private void submitData(List<BoardingTableAdapter.Model> models) {
        runOnUiThread(() -> {
            setState(State.Default);
            mTableAdapter.submitList(models);
            onDataDidChange();
        });
    }

    private void onDataDidChange() {
        EventListener listener = getEventListener();
        if (listener != null) {
            listener.onDataDidChange();
        }
    }

    /**
     * Totals the whole week: all daily stats share the same capacity, so the first one's capacity
     * times seven is the weekly capacity. Example: capacity 5 gives 35, and daily occupancies 3, 4
     * and 0 give 7. It returns null when no stats were built.
     */
    @Nullable
    @Override
    public BoardingMasterFragment.StatsInfo getStatsInfo() {
        if (mStatsInfo == null) {
            return null;
        }
        List<StatsInfo> statsInfo = new ArrayList<>(mStatsInfo.values());
        if (statsInfo.isEmpty()) {
            return null;
        }

        int capacity = statsInfo.get(0).getCapacity() * NUMBER_OF_DAYS;
        StatsInfo total = new StatsInfo(capacity);
        int occupancy = ListHelper.sumInt(statsInfo, StatsInfo::getOccupancy);
        total.addOccupancy(occupancy);

        return total;
    }
}
