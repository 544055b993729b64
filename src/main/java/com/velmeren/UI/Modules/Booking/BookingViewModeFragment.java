/*
 * Backs the booking calendar screens: it tracks the date and time range on display, derives the
 * date window, and builds the query parameters used to load appointments, including a status
 * filter and a sort order that persist across sessions. LoadBookingsTask loads bookings and
 * employee work schedules on a background thread. It then flags bookings where one family has
 * several appointments on the same day, and reports back on the main looper. Broadcast receivers
 * pass downloaded employee images, provider selection and data changes into hook methods. The
 * hooks, like reloadData and invalidateView, do nothing in this class.
 */
package com.velmeren.UI.Modules.Booking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.alamkanak.weekview.SectionObject;
import com.alamkanak.weekview.WeekViewEvent;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeSchedule;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.Helpers.Settings;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.AppearanceManager;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Base fragment for the booking view modes; it is also the form listener for its own status and
 * sort controls, so value changes from both arrive in onFormItemValueChanged.
 */
public class BookingViewModeFragment extends ICFragment implements FormItem.EventListener {
    public static final long DEBOUNCE_DELAY = 500; // 500ms delay for debouncing

    public static final String NEW_APPOINTMENT_CREATED = "NEW_APPOINTMENT_CREATED";
    public static final String APPOINTMENT_MID = "APPOINTMENT_MID";

    /**
     * BITMAP holds a Base64 string rather than a Bitmap object, and SECTION_ID holds an int id;
     * both ride on EMPLOYEE_IMAGE_DOWNLOADED, and SECTION_ID is also read from
     * SERVICE_PROVIDER_SELECTED.
     */
    public static final String BITMAP = "BITMAP";
    public static final String SECTION_ID = "SECTION_ID";
    public static final String SERVICE_PROVIDER_SELECTED = "SERVICE_PROVIDER_SELECTED";
    public static final String EMPLOYEE_IMAGE_DOWNLOADED = "EMPLOYEE_IMAGE_DOWNLOADED";

    /**
     * Settings key for the persisted status filter; the stored value is a status id, or -1 when
     * every status is shown.
     */
    public static final String DEFAULT_BOOKING_STATUS_FILTER = "DEFAULT_BOOKING_STATUS_FILTER";

    /**
     * The interval for highlighting a new appointment
     */
    public static final int NEW_APPOINTMENT_HIGHLIGHTING_MILLISECONDS = 10000;

    /**
     * Defaults to the current moment; only the day part matters, because the window is always
     * widened to whole days or a whole week.
     */
    protected Date mDateToShow = new Date();
    /**
     * Starts as null; goDateBack, goDateForward and loadSchedules read fields from it, so it must
     * be set before any of them run.
     */
    protected TimeRange mTimeRange;
    protected OptionFormItem mBookingStatusOptionItem;

    /**
     * Flipped by the sort button; when true the sort control replaces the filter and search row.
     */
    protected boolean mShowSortOptions = false;
    protected SegmentedControlFormItem mSortOptionsItem;
    protected Button mSortOptionsButton;
    protected View mFilterSearchLayout;
    protected ProgressBar mProgressBar;

    /**
     * SQL fragment built by setupExtraFilter and copied into every LoadBookingsParams; it stays
     * null until that method has run.
     */
    protected String mExtraFilter;

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);
        BroadcastManager.observeBroadcasts(observe, mImageDownloadReceiver, EMPLOYEE_IMAGE_DOWNLOADED);
        BroadcastManager.observeBroadcasts(observe, mServiceProviderSelectedReceiver, SERVICE_PROVIDER_SELECTED);
        BroadcastManager.observeBroadcasts(observe, mCompanyDataDidChangeReceiver, SyncableEntity.getDataDidChangeEventName(DBCompany.class));
        BroadcastManager.observeBroadcasts(observe, mReceiptDesignerSettingsReceiver, SyncableEntity.getDataDidChangeEventName(DBReceiptDesignerSettings.class));
    }

    /**
     * Combines the appointment type, the derived date window, the current time range and the extra
     * filter into one params object for DBBooking queries and LoadBookingsTask.
     */
    protected DBBooking.LoadBookingsParams getLoadBookingsParams() {
        DBBooking.LoadBookingsParams params = new DBBooking.LoadBookingsParams(DBBooking.Type.Appointment, getMinDate(), getMaxDate(), getTimeRange());
        params.extraFilter = mExtraFilter;

        // Sort fields are set only when a sort control exists and has a selection; otherwise the
        // params keep whatever sort they default to.
        if (mSortOptionsItem != null) {
            SortOptions option = (SortOptions) mSortOptionsItem.getValue();
            if (option != null) {
                params.sortBy = DBBooking.LoadBookingsParams.SortField.fromId(option.getColumnId());
                params.sortOrder = DBBooking.LoadBookingsParams.SortOrder.fromId(option.getDirectionId());
            }
        }

        return params;
    }

    /**
     * The days value is the step used by goDateBack and goDateForward, so Week moves seven days
     * and both Day and Resource move one.
     */
    public enum TimeRange {
        Day(1, com.velmeren.R.string.booking_day),
        Week(7, com.velmeren.R.string.booking_week),
        /**
         * Resource is the only resource-mode range, and it is offered only while boarding is
         * disabled in the company settings.
         */
        Resource(1, com.velmeren.R.string.booking_resource, true) {
            @Override
            public boolean isAvailable() {
                return !DBCompany.isBoardingEnabled();
            }
        };

        public final int days;
        public final int titleResId;

        public boolean isResourceMode;

        TimeRange(int days, int titleResId) {
            this(days, titleResId, false);
        }

        TimeRange(int days, int titleResId, boolean isResourceMode) {
            this.days = days;
            this.titleResId = titleResId;
            this.isResourceMode = isResourceMode;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(titleResId);
        }

        /**
         * Keeps declaration order and filters by isAvailable, so with boarding enabled the result
         * is Day and Week only.
         */
        public static List<BookingViewModeFragment.TimeRange> getAllAvailable() {
            List<BookingViewModeFragment.TimeRange> result = new ArrayList<>();

            for (BookingViewModeFragment.TimeRange item : BookingViewModeFragment.TimeRange.values()) {
                if (item.isAvailable()) {
                    result.add(item);
                }
            }

            return result;
        }

        public boolean isAvailable() {
            return true;
        }
    }

    /**
     * Each option pairs a sort column and a direction from LoadBookingsParams with a title and an
     * arrow icon; the scope decides which screen mode offers it.
     */
    protected enum SortOptions {
        /**
         * The first value is the persisted id, so changing the ids 1 to 8 would make saved
         * preferences load as a different option or fall back to Time_DESC.
         */
        Customer_ASC(1, DBBooking.LoadBookingsParams.SortField.CUSTOMER_NAME.mId, DBBooking.LoadBookingsParams.SortOrder.ASC.mId, com.velmeren.R.string.customer, R.string.ic_arrow_upward, Scope.LIST_ONLY),
        Customer_DESC(2, DBBooking.LoadBookingsParams.SortField.CUSTOMER_NAME.mId, DBBooking.LoadBookingsParams.SortOrder.DESC.mId, com.velmeren.R.string.customer, R.string.ic_arrow_downward, Scope.LIST_ONLY),
        Employee_ASC(3, DBBooking.LoadBookingsParams.SortField.EMPLOYEE_NAME.mId, DBBooking.LoadBookingsParams.SortOrder.ASC.mId, com.velmeren.R.string.employee, R.string.ic_arrow_upward, Scope.LIST_ONLY),
        Employee_DESC(4, DBBooking.LoadBookingsParams.SortField.EMPLOYEE_NAME.mId, DBBooking.LoadBookingsParams.SortOrder.DESC.mId, com.velmeren.R.string.employee, R.string.ic_arrow_downward, Scope.LIST_ONLY),
        Time_ASC(5, DBBooking.LoadBookingsParams.SortField.START_DATE.mId, DBBooking.LoadBookingsParams.SortOrder.ASC.mId, com.velmeren.R.string.booking_time, R.string.ic_arrow_upward, Scope.ALL),
        Time_DESC(6, DBBooking.LoadBookingsParams.SortField.START_DATE.mId, DBBooking.LoadBookingsParams.SortOrder.DESC.mId, com.velmeren.R.string.booking_time, R.string.ic_arrow_downward, Scope.ALL),
        Status_ASC(7, DBBooking.LoadBookingsParams.SortField.STATUS.mId, DBBooking.LoadBookingsParams.SortOrder.ASC.mId, com.velmeren.R.string.status, R.string.ic_arrow_upward, Scope.BOARD_ONLY),
        Status_DESC(8, DBBooking.LoadBookingsParams.SortField.STATUS.mId, DBBooking.LoadBookingsParams.SortOrder.DESC.mId, com.velmeren.R.string.status, R.string.ic_arrow_downward, Scope.BOARD_ONLY),
        ;

        /**
         * ALL options appear in both modes, LIST_ONLY only outside the board and BOARD_ONLY only
         * on the board.
         */
        private enum Scope {
            ALL,
            LIST_ONLY,
            BOARD_ONLY
        }

        /**
         * One shared settings key, so list and board screens read and write the same saved sort.
         */
        private static final String SETTINGS_BOOKINGS_SORT_ORDER_KEY = "SETTINGS_BOOKINGS_SORT_ORDER_KEY";

        private final int mId;
        private final int mColumnId;
        private final int mDirectionId;
        private final int mTitleResId;
        private final Scope mScope;

        /**
         * Holds a glyph string resource that MaterialGlyphView shows as the arrow icon in the sort
         * tabs.
         */
        int mIconRes;

        SortOptions(int id, int columnId, int directionId, int titleResId, int iconRes, Scope scope) {
            mId = id;
            mColumnId = columnId;
            mDirectionId = directionId;
            mTitleResId = titleResId;
            mIconRes = iconRes;
            mScope = scope;
        }

        public String getTitle() {
            return LocalizationManager.getString(mTitleResId);
        }

        public int getIcon() {
            return mIconRes;
        }

        public int getId() {
            return mId;
        }

        public int getColumnId() {
            return mColumnId;
        }

        public int getDirectionId() {
            return mDirectionId;
        }

        @Override
        public String toString() {
            return getTitle();
        }

        /**
         * Linear search over the eight values; any id with no match, such as 0 or -1, gives null.
         */
        public static SortOptions fromId(int id) {
            for (SortOptions value : SortOptions.values()) {
                if (value.getId() == id) {
                    return value;
                }
            }
            return null;
        }

        /**
         * Falls back to Time_DESC whenever the stored id matches no option, which includes the 0
         * written by save(null).
         */
        public static SortOptions load() {
            SortOptions result = fromId(Settings.getInt(SETTINGS_BOOKINGS_SORT_ORDER_KEY));
            return (result != null) ? result : Time_DESC;
        }

        /**
         * Null is stored as 0, which matches no option, so the next load gives Time_DESC.
         */
        public static void save(SortOptions option) {
            Settings.putInt(SETTINGS_BOOKINGS_SORT_ORDER_KEY, (option == null) ? 0 : option.getId());
        }

        /**
         * Gives Time_ASC, Time_DESC, Status_ASC and Status_DESC in board mode, and the two
         * Customer and two Employee options plus both Time options otherwise; declaration order is
         * kept.
         */
        public static List<SortOptions> getAvailableOptions(boolean isBoardMode) {
            List<SortOptions> result = new ArrayList<>();

            for (SortOptions item : SortOptions.values()) {
                if (item.mScope == Scope.ALL) {
                    result.add(item);
                    continue;
                }

                if (isBoardMode) {
                    if (item.mScope == Scope.BOARD_ONLY) {
                        result.add(item);
                    }
                } else if (item.mScope == Scope.LIST_ONLY) {
                    result.add(item);
                }
            }

            return result;
        }
    }

    public TimeRange getTimeRange() {
        return mTimeRange;
    }

    /**
     * Setting the range reloads at once, but in this class reloadData does nothing, so the visible
     * refresh depends on an override.
     */
    public void setTimeRange(TimeRange timeRange) {
        mTimeRange = timeRange;
        reloadData();
    }

    public Date getDateToShow() {
        return mDateToShow;
    }

    /**
     * Only stores the date; no reload happens here, so callers must refresh the view themselves.
     */
    public void setDateToShow(Date date) {
        mDateToShow = date;
    }

    public List<TimeRange> getSupportedTimeRanges() {
        return TimeRange.getAllAvailable();
    }

    /**
     * Steps back by the range length, e.g. in Week mode from Wednesday the 10th to Wednesday the
     * 3rd; the window then snaps to that week.
     */
    public void goDateBack() {
        setDateToShow(DateUtil.addDaysToDate(getDateToShow(), -getTimeRange().days));
    }

    public void goDateForward() {
        setDateToShow(DateUtil.addDaysToDate(getDateToShow(), getTimeRange().days));
    }

    /**
     * A date on the same calendar day as the current one is ignored, even if its time differs.
     */
    public void goToDate(Date date) {
        if (!DateUtil.isOnTheSameDay(getDateToShow(), date)) {
            setDateToShow(date);
        }
    }

    /**
     * Day and Resource start at midnight of the date; Week starts at the beginning of the week
     * that holds the date, as DateUtil defines it.
     */
    public Calendar getStartOfDisplayedTimeRange(Date date) {
        Calendar startOfDisplayedTimeRange = DateUtil.getCalendar(DateUtil.beginningOfDay(date));
        if (BookingViewModeFragment.TimeRange.Week == getTimeRange()) {
            startOfDisplayedTimeRange.setTime(DateUtil.beginningOfWeek(date));
        }
        return startOfDisplayedTimeRange;
    }

    /**
     * Mirrors the start method: end of the day, or end of the week in Week mode, so the window
     * always spans whole days.
     */
    public Calendar getEndOfDisplayedTimeRange(Date date) {
        Calendar endOfDisplayedTimeRange = DateUtil.getCalendar(DateUtil.endOfDay(date));
        if (BookingViewModeFragment.TimeRange.Week == getTimeRange()) {
            endOfDisplayedTimeRange.setTime(DateUtil.endOfWeek(date));
        }
        return endOfDisplayedTimeRange;
    }

    protected boolean shouldShowOnlyProvidersWorkingToday() {
        return BookingSettings.showOnlyWorkingEmployees();
    }

    /**
     * Lower bound passed as minDate to the booking and schedule queries.
     */
    public Date getMinDate() {
        return getStartOfDisplayedTimeRange(getDateToShow()).getTime();
    }

    /**
     * Upper bound passed as maxDate; the family booking query treats it as exclusive.
     */
    public Date getMaxDate() {
        return getEndOfDisplayedTimeRange(getDateToShow()).getTime();
    }

    public void showNowLineIfToday() {

    }

    public void goToHour(Date date) {

    }

    /**
     * Left empty here; setTimeRange and onBookingsChanged both call it, so they only have an
     * effect when a subclass fills it in.
     */
    public void reloadData() {

    }

    public void reloadSections() {

    }

    public void saveScrollState() {

    }

    public void restoreScrollState() {

    }

    public void setDialogOverlayWidth(int width) {

    }

    /**
     * Ignores the given list and reloads everything for the current window.
     */
    public void onBookingsChanged(List<DBBooking> bookings) {
        reloadData();
    }

    /**
     * Called after the status filter or sort order changes; empty in this class.
     */
    public void invalidateView() {

    }

    /**
     * Returns an HTML snippet such as "(w/Jane Doe)" in a coloured font tag that names the parent
     * customer, or an empty string when the customer or its parent is null.
     */
    public static String getParentCustomerIndicator(DBCustomer customer, boolean fromBooking, boolean showPhone) {
        if (customer == null) {
            return "";
        }

        DBCustomer parentCustomer = customer.getParentCustomer();
        if (parentCustomer == null) {
            return "";
        }

        // The divider colour is used inside a booking and the light title colour elsewhere;
        // showPhone is passed on to getFullName.
        return String.format("<font color='%s'>(w/%s)</font>",
                fromBooking ? AppearanceManager.hexColorFromResource(R.color.ic_theme_divider_color) : AppearanceManager.hexColorFromResource(com.velmeren.R.color.text_title_light),
                parentCustomer.getFullName(showPhone));
    }

    /**
     * Every lookup may return null when the layout lacks that view, and the setup methods check
     * for null before using the fields.
     */
    protected void initFilterAndSortViews(View fragmentView) {
        mBookingStatusOptionItem = fragmentView.findViewById(com.velmeren.R.id.booking_status_option_item);
        mSortOptionsButton = fragmentView.findViewById(com.velmeren.R.id.sort_options_button);
        mSortOptionsItem = fragmentView.findViewById(com.velmeren.R.id.sort_options_item);
        mFilterSearchLayout = fragmentView.findViewById(com.velmeren.R.id.filter_search_layout);
    }

    /**
     * Single-use loader: it keeps bookings and schedules in fields that the callback reads through
     * the getters.
     */
    public static class LoadBookingsTask {

        /**
         * Each task owns its own single-thread executor, which execute shuts down after its one
         * submission.
         */
        private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final DBBooking.LoadBookingsParams mParams;
        private final Callback<LoadBookingsTask> mCallback;
        /**
         * Set by execute; cancel does nothing before that or once the work has finished.
         */
        private Future<?> mFuture;
        private List<DBBooking> mBookings;
        /**
         * Schedule blocks for the week view, built by loadSchedules.
         */
        private List<? extends WeekViewEvent> mSchedules;

        public LoadBookingsTask(DBBooking.LoadBookingsParams params, Callback<BookingViewModeFragment.LoadBookingsTask> callback) {
            mParams = params;
            mCallback = callback;
        }

        public List<? extends WeekViewEvent> getSchedules() {
            return mSchedules;
        }

        public List<DBBooking> getBookings() {
            return mBookings;
        }

        /**
         * cancel(true) interrupts the worker, but the work only checks the interrupt flag before
         * and after loading, so a running query is not stopped mid-way.
         */
        public void cancel() {
            if (mFuture != null && !mFuture.isDone()) {
                mFuture.cancel(true);
            }
        }

        /**
         * Can run only once per instance: the executor is shut down right after the submit, so a
         * second call would be rejected.
         */
        public void execute() {
            mFuture = mExecutor.submit(() -> {
                // Checks for an interrupt before loading so that an early cancel skips both
                // queries.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                // Bookings and schedules are loaded one after the other on the worker thread; the
                // fields are read later through the getters once the callback runs on the main
                // looper.
                mBookings = loadEvents(mParams);
                mSchedules = loadSchedules(mParams);

                // A cancel that arrives during loading suppresses the callback, so the caller
                // never sees partial results.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                // Family flags are computed only when bookings exist; in both branches the
                // callback still fires, so an empty result is reported as a success.
                if (mBookings != null && !mBookings.isEmpty()) {
                    setupFamilyBookings();
                    mHandler.post(() -> {
                        if (mCallback != null) {
                            mCallback.onSuccess(LoadBookingsTask.this);
                        }
                    });
                } else {
                    mHandler.post(() -> {
                        if (mCallback != null) {
                            mCallback.onSuccess(LoadBookingsTask.this);
                        }
                    });
                }
            });
            mExecutor.shutdown();
        }

        /**
         * Marks each loaded booking as a family booking when its family, meaning the parent
         * customer or, for a customer without one, the customer itself, has more than one
         * appointment on that day.
         */
        public void setupFamilyBookings() {
            if (mBookings == null || mBookings.isEmpty()) {
                return;
            }

            // Step 1: Group bookings by parent customer and collect parent IDs
            Map<DBBooking, Integer> bookingToParentId = new HashMap<>();
            Set<Integer> parentIds = new HashSet<>();

            for (DBBooking booking : mBookings) {
                DBCustomer customer = booking.getCustomer();
                if (customer != null) {
                    DBCustomer parentCustomer = customer.getParentOrSelf();
                    // Customers whose family root has no server id are skipped, as the family
                    // query matches by server id only.
                    if (parentCustomer.serverId != null) {
                        bookingToParentId.put(booking, parentCustomer.serverId);
                        parentIds.add(parentCustomer.serverId);
                    }
                }
            }

            if (parentIds.isEmpty()) {
                return;
            }

            // Step 2: Single bulk query to get all family bookings
            // This query gets ALL bookings for ALL parent families in the date range
            String placeholders = ListHelper.join(Collections.nCopies(parentIds.size(), "?"), ",");
            // The same placeholder list is used twice, so one query finds both the children of
            // each parent and the parents themselves.
            String whereClause = String.format(
                    "(DBCustomer.parentCustomerId IN (%s) OR DBCustomer.id IN (%s))",
                    placeholders, placeholders
            );

            // Convert Set<Integer> to Integer[] for the where method
            List<Integer> parentIdsList = new ArrayList<>(parentIds);
            parentIdsList.addAll(parentIdsList); // Duplicate for both IN clauses
            // With two parent ids the array holds four values, matching two placeholders in each
            // IN clause.
            Integer[] parentIdsArray = parentIdsList.toArray(new Integer[0]);

            // These filters select appointments that count toward a family: not waitlisted, not
            // cancelled, not deleted, and starting inside the window, with maxDate exclusive. They
            // apply even when the screen filters by a single status.
            List<DBBooking> allFamilyBookings = new Select()
                    .from(DBBooking.class)
                    .leftJoin(DBCustomer.class)
                    .on("DBCustomer.id = DBBooking.customerId OR DBCustomer.mobileId = DBBooking.customerMId")
                    .where(whereClause, parentIdsArray)
                    .and("DBBooking.typeId = ?", DBBooking.Type.Appointment.getId())
                    .and("DBBooking.statusId <> ?", DBBooking.BookingStatus.Waitlist.getId())
                    .and("DBBooking.startDate >= ?", mParams.minDate.getTime())
                    .and("DBBooking.startDate < ?", mParams.maxDate.getTime())
                    .and("DBBooking.cancelDates IS NULL")
                    .and("DBBooking.isDeleted = 0")
                    .execute();

            // When nothing matches, the flags on the loaded bookings are left as they were.
            if (allFamilyBookings == null || allFamilyBookings.isEmpty()) {
                return;
            }

            // Step 3: Group family bookings by parent ID and date for counting
            Map<Integer, Map<Long, Integer>> familyBookingCounts = new HashMap<>();

            // Bookings without a customer or a start date cannot be placed in a family or a day,
            // so they are not counted.
            for (DBBooking familyBooking : allFamilyBookings) {
                DBCustomer customer = familyBooking.getCustomer();
                if (customer != null && familyBooking.startDate != null) {
                    DBCustomer parentCustomer = customer.getParentOrSelf();
                    if (parentCustomer.serverId == null) {
                        continue;
                    }

                    // Use day start time as key to group bookings on the same day
                    long dayKey = DateUtil.beginningOfDay(familyBooking.startDate).getTime();

                    // Counts per family and day; for example, a child at 10:00 and the parent at
                    // 15:00 on the same day give that family's day key a count of 2.
                    familyBookingCounts
                            .computeIfAbsent(parentCustomer.serverId, k -> new HashMap<>())
                            .merge(dayKey, 1, Integer::sum);
                }
            }

            // Step 4: Update all original bookings with family status in one transaction
            ActiveAndroid.beginTransaction();
            try {
                for (DBBooking booking : mBookings) {
                    DBCustomer customer = booking.getCustomer();

                    if (customer != null && booking.startDate != null) {
                        DBCustomer parentCustomer = customer.getParentOrSelf();

                        if (parentCustomer.serverId == null) {
                            continue;
                        }

                        Map<Long, Integer> datesSummary = familyBookingCounts.get(parentCustomer.serverId);

                        int bookingsFromSameCustomer = 0;
                        if (datesSummary != null) {
                            long dayKey = DateUtil.beginningOfDay(booking.startDate).getTime();
                            bookingsFromSameCustomer = datesSummary.getOrDefault(dayKey, 0);
                        }

                        // A count of 1 means only this booking, so it stays unflagged; 2 or more
                        // flags every booking of that family on that day.
                        boolean isFamilyBooking = bookingsFromSameCustomer > 1;

                        // The row is written only when the flag actually changes, which avoids
                        // needless saves on every load.
                        if (isFamilyBooking != booking.isFamilyBooking()) {
                            booking.setFamilyBooking(isFamilyBooking);
                            booking.saveWithoutRelations();
                        }
                    }
                }
                ActiveAndroid.setTransactionSuccessful();

            } catch (Exception exc) {
                // Any failure leaves the transaction unmarked, so endTransaction rolls back every
                // flag change from this pass.
                ICAlertDialog.error(exc.getMessage());
            } finally {
                ActiveAndroid.endTransaction();
            }
        }

        /**
         * The filter, sort and window all come from the params built by getLoadBookingsParams.
         */
        public List<DBBooking> loadEvents(DBBooking.LoadBookingsParams params) {
            return DBBooking.bookingsInRange(params);
        }

        /**
         * Turns employee work schedules that start in the window into white WeekViewEvent blocks
         * keyed by employee id and schedule id.
         */
        public List<? extends WeekViewEvent> loadSchedules(DBBooking.LoadBookingsParams params) {
            List<WeekViewEvent> schedules = new ArrayList<>();

            // Resource mode shows no schedule blocks, so it returns an empty list without
            // querying.
            if (params.timeRange.isResourceMode) return schedules;

            List<DBEmployeeSchedule> employeesSchedules = DBEmployeeSchedule.schedulesStartInRange(params.minDate, params.maxDate);
            for (DBEmployeeSchedule employeeSchedule : employeesSchedules) {
                Calendar start = DateUtil.getCalendar(employeeSchedule.start);
                Calendar end = DateUtil.getCalendar(employeeSchedule.end);

                // A shift with a lunch break is split in two, e.g. 09:00 to 17:00 with lunch from
                // 12:00 to 13:00 gives blocks from 09:00 to 12:00 and from 13:00 to 17:00.
                if (employeeSchedule.startLunch != null && employeeSchedule.endLunch != null) {
                    end.setTime(employeeSchedule.startLunch);
                    WeekViewEvent lunchScheduleItem = new WeekViewEvent(employeeSchedule.employeeId, employeeSchedule.getId(), null, start, end);
                    lunchScheduleItem.setBodyColor(Color.WHITE);
                    schedules.add(lunchScheduleItem);

                    start = DateUtil.getCalendar(employeeSchedule.endLunch);
                    end = DateUtil.getCalendar(employeeSchedule.end);
                }

                // Both halves of a split shift carry the same ids; a shift without lunch gives one
                // block over its full span.
                WeekViewEvent scheduleItem = new WeekViewEvent(employeeSchedule.employeeId, employeeSchedule.getId(), null, start, end);
                scheduleItem.setBodyColor(Color.WHITE);
                schedules.add(scheduleItem);
            }

            return schedules;
        }
    }

    /**
     * Section ids are treated as employee ids; each image is loaded through the shared Volley
     * ImageLoader and sent back as a broadcast.
     */
    public void startDownloadingImagesForSections(List<SectionObject> sections) {
        for (final SectionObject section : sections) {
            DBEmployee employee = DBEmployee.findById(DBEmployee.class, section.getId());
            // Sections with no matching employee or with no image URL are skipped.
            if (employee == null || TextUtils.isEmpty(employee.imageUrl)) continue;

            ImageLoadingManager.getImageLoader().get(employee.imageUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley may answer first with a null bitmap while the request is still
                    // loading, so only a real bitmap is broadcast.
                    Bitmap bitmap = response.getBitmap();
                    if (bitmap == null) return;

                    Intent intent = new Intent(EMPLOYEE_IMAGE_DOWNLOADED);
                    intent.putExtra(SECTION_ID, section.getId());
                    // The bitmap is Base64-encoded so it fits in an intent extra as a string;
                    // mImageDownloadReceiver decodes it again.
                    intent.putExtra(BITMAP, AssetManager.toBase64(bitmap));

                    BroadcastManager.sendBroadcast(intent);
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    protected void onImageDownloaded(int sectionId, Bitmap bitmap) {

    }

    /**
     * Decodes the Base64 extra back into a Bitmap and hands it to onImageDownloaded together with
     * the section id.
     */
    public BroadcastReceiver mImageDownloadReceiver = new UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            int sectionId = intent.getIntExtra(SECTION_ID, -1);
            String encodedBitmap = intent.getStringExtra(BITMAP);

            // The -1 default marks a missing section id, and an empty or missing string means
            // there is nothing to decode.
            if (sectionId != -1 && !TextUtils.isEmpty(encodedBitmap)) {
                byte[] b = Base64.decode(encodedBitmap, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                // decodeByteArray returns null for data it cannot decode, so such broadcasts are
                // dropped.
                if (bitmap != null) {
                    onImageDownloaded(sectionId, bitmap);
                }
            }
        }
    };

    protected void onDesignerSettingsDidChanged() {

    }

    /**
     * Fills the status dropdown with four statuses and picks the initial value from saved state
     * or, failing that, from the persisted filter.
     */
    protected void setupBookingStatusItem(Bundle savedInstanceState) {
        if (mBookingStatusOptionItem == null) return;

        final List<DBBooking.BookingStatus> bookingStatuses = Arrays.asList(
                DBBooking.BookingStatus.NotCheckedIn,
                DBBooking.BookingStatus.CheckedIn,
                DBBooking.BookingStatus.ServiceComplete,
                DBBooking.BookingStatus.CheckedOut);

        mBookingStatusOptionItem.setOptionsModels(bookingStatuses);

        if (savedInstanceState != null) {
            // A saved -1, meaning no status, is turned back into a status by
            // getBookingStatusWithId; the saved key is the view id as a string.
            int statusId = savedInstanceState.getInt(String.valueOf(mBookingStatusOptionItem.getId()));
            mBookingStatusOptionItem.setValue(DBBooking.BookingStatus.getBookingStatusWithId(statusId));
        } else {
            mBookingStatusOptionItem.setValue(getCurrentBookingStatusFilter());
        }

        // The code treats position 0 as the entry with no status, so status rows are shifted by
        // one, e.g. position 2 maps to CheckedIn.
        mBookingStatusOptionItem.setDropDownItemDrawListener((view, position) -> {
            MaterialGlyphView iconView = view.findViewById(com.velmeren.R.id.icon);
            if (iconView == null) return;

            DBBooking.BookingStatus status = (position == 0) ? null : bookingStatuses.get(position - 1);
            if (status == null) {
                iconView.setText(null);
                return;
            }

            iconView.setText(status.getIconId());
            iconView.setTextColor(DBBooking.getStatusColor(status));
        });

        // Registered after the value is set, so the initial setValue does not go through
        // onFormItemValueChanged here.
        mBookingStatusOptionItem.setListener(this);
    }

    /**
     * Wires the toggle button, the tab views and the option list, then picks the selection in this
     * order: saved state, then stored preference, then Time_DESC.
     */
    protected void setupSortOptions(Bundle savedInstanceState) {
        if (mSortOptionsItem == null) return;

        if (mSortOptionsButton != null) {
            mSortOptionsButton.setOnClickListener(v -> {
                // Each tap flips between showing the filter row and showing the sort control.
                mShowSortOptions = !mShowSortOptions;
                setupSortVisibility();
            });
        }

        SegmentedControlFormItem.TabsAdapter tabsAdapter = new SegmentedControlFormItem.TabsAdapter() {
            @Override
            public View createView(int position, Object model) {
                SortOptions item = (SortOptions) model;
                LayoutInflater inflater = LayoutInflater.from(mSortOptionsItem.getContext());
                View view = inflater.inflate(com.velmeren.R.layout.item_segment_orders_sort, null);
                TextView text = view.findViewById(com.velmeren.R.id.text);
                MaterialGlyphView icon = view.findViewById(com.velmeren.R.id.icon);

                text.setText(item.getTitle());
                icon.setText(item.getIcon());

                return view;
            }
        };

        mSortOptionsItem.setTabsAdapter(tabsAdapter);

        // Board mode is chosen by the concrete fragment type, which decides whether Status or
        // Customer and Employee options are offered.
        boolean isBoardMode = this instanceof BookingBoardFragment;
        List<SortOptions> availableOptions = SortOptions.getAvailableOptions(isBoardMode);
        mSortOptionsItem.setOptionsModels(availableOptions);

        // A saved -1 or any unknown id gives null, so the stored preference is used instead.
        SortOptions currentValue = (savedInstanceState != null)
                ? SortOptions.fromId(savedInstanceState.getInt(String.valueOf(mSortOptionsItem.getId())))
                : null;
        if (currentValue == null) {
            currentValue = SortOptions.load();
        }
        // The stored sort is shared by both modes, so e.g. Status_ASC saved on the board falls
        // back to Time_DESC in list mode.
        if (!availableOptions.contains(currentValue)) {
            currentValue = SortOptions.Time_DESC;
        }

        mSortOptionsItem.setValue(currentValue);
        mSortOptionsItem.setListener(this);
    }

    /**
     * Exactly one of the filter row and the sort control is visible at a time, chosen by
     * mShowSortOptions.
     */
    protected void setupSortVisibility() {
        if (mFilterSearchLayout != null) {
            mFilterSearchLayout.setVisibility(mShowSortOptions ? View.GONE : View.VISIBLE);
        }

        if (mSortOptionsItem != null) {
            mSortOptionsItem.setHidden(!mShowSortOptions);
        }
    }

    /**
     * Always hides Blocked bookings and, when a status filter is set, also keeps only that status;
     * the parts are joined with AND.
     */
    protected void setupExtraFilter() {
        List<String> filters = new ArrayList<>();
        // Status ids are ints, so they are written straight into the SQL text rather than bound as
        // parameters.
        filters.add(String.format("DBBooking.statusId != %s", DBBooking.BookingStatus.Blocked.getId()));
        DBBooking.BookingStatus status = getCurrentBookingStatusFilter();
        if (status != null) {
            filters.add(String.format("DBBooking.statusId = %s", status.getId()));
        }
        mExtraFilter = ListHelper.join(filters, " AND ");
    }

    /**
     * The default of -1, or a stored -1, means no status filter and gives null.
     */
    protected DBBooking.BookingStatus getCurrentBookingStatusFilter() {
        int statusId = Settings.getInt(DEFAULT_BOOKING_STATUS_FILTER, -1);
        return (statusId == -1) ? null : DBBooking.BookingStatus.getBookingStatusWithId(statusId);
    }

    /**
     * Assumes the status control exists; callers check mBookingStatusOptionItem for null first.
     */
    protected DBBooking.BookingStatus getSelectedBookingStatus() {
        return (DBBooking.BookingStatus) mBookingStatusOptionItem.getValue();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mBookingStatusOptionItem != null) {
            DBBooking.BookingStatus selectedBookingStatus = getSelectedBookingStatus();
            // -1 stands for no status selected, matching the value kept under
            // DEFAULT_BOOKING_STATUS_FILTER.
            outState.putInt(String.valueOf(mBookingStatusOptionItem.getId()), (selectedBookingStatus == null) ? -1 : selectedBookingStatus.getId());
        }

        if (mSortOptionsItem != null) {
            SortOptions option = (SortOptions) mSortOptionsItem.getValue();
            // -1 is stored for no selection; setupSortOptions turns it back into the stored
            // preference.
            outState.putInt(String.valueOf(mSortOptionsItem.getId()), (option != null) ? option.getId() : -1);
        }
    }

    protected void onProviderSelected(int sectionId) {

    }

    protected void onCompanyDataDidChanged() {

    }

    /**
     * Passes a valid section id from SERVICE_PROVIDER_SELECTED to onProviderSelected; intents
     * without the extra are ignored.
     */
    public BroadcastReceiver mServiceProviderSelectedReceiver = new UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            int sectionId = intent.getIntExtra(SECTION_ID, -1);
            if (sectionId == -1) return;
            onProviderSelected(sectionId);
        }
    };

    /**
     * Any change to company data reaches onCompanyDataDidChanged; the intent contents are not
     * read.
     */
    public BroadcastReceiver mCompanyDataDidChangeReceiver = new UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            onCompanyDataDidChanged();
        }
    };

    /**
     * Reacts to receipt designer data changes by calling onDesignerSettingsDidChanged.
     */
    private final BroadcastReceiver mReceiptDesignerSettingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDesignerSettingsDidChanged();
        }
    };

    /**
     * Status changes are saved, turned into a new extra filter and shown only when they differ
     * from the stored filter; sort changes are always saved and redrawn.
     */
    @Override
    public void onFormItemValueChanged(FormItem formItem, Object newValue) {
        if (formItem == mBookingStatusOptionItem) {
            DBBooking.BookingStatus oldValue = getCurrentBookingStatusFilter();
            DBBooking.BookingStatus status = (DBBooking.BookingStatus) newValue;

            // Objects.equals covers null on either side, so moving between no filter and a status
            // still counts as a change.
            if (!Objects.equals(oldValue, status)) {
                Settings.putInt(DEFAULT_BOOKING_STATUS_FILTER, (status == null) ? -1 : status.getId());
                setupExtraFilter();
                invalidateView();
            }
        }

        // Saving before invalidateView means a later SortOptions.load already returns the new
        // choice.
        if (formItem == mSortOptionsItem) {
            SortOptions.save((SortOptions) newValue);
            invalidateView();
        }
    }

    @Override
    public void onFormItemVisibilityChanged(FormItem formItem, boolean isHidden) {

    }

    @Override
    public void onFormItemStartEditing(FormItem formItem) {

    }

    @Override
    public void onFormItemEndEditing(FormItem formItem) {

    }
}
