/*
 * Shows one day's bookings as a horizontal board with one column per employee section, and each
 * column is a vertical list of booking cards. reloadData starts a background LoadSectionsTask that
 * builds the sections from the employee list, filtered by the chosen employee or department, the
 * current user's permission and who is working. Its main-thread callback stores them in
 * mCurrentSections and then loads the bookings. The bookings are filtered by permission, wrapped
 * with a boarding-overlap flag off the UI thread, grouped by employee or resource id into
 * mGroupedBookings, and handed with a copy of the sections to BoardSectionsAdapter. A scroll
 * requested before the adapter holds the current sections waits in mPendingScrollSectionId until
 * the next data set.
 */
package com.velmeren.UI.Modules.Booking;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.weekview.SectionObject;
import com.google.android.material.imageview.ShapeableImageView;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingGroups;
import com.velmeren.DB.Models.DBBookingRestriction;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.Helpers.CustomIconHelper;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.isskit.Helpers.AppearanceManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.GraphicsHelper;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BookingBoardFragment extends BookingViewModeFragment implements FormItem.EventListener {

    /**
     * Callbacks the host receives from the board. getListener casts the inherited listener to this
     * type, so a host listener that does not implement it fails there with a ClassCastException.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onTotalBookedPercentageCalculated(int totalBooked);
        /**
         * Fired by SectionViewHolder when a double tap in a column hits no booking card. The
         * calendar is null if that column was never bound with a non-null date.
         */
        void onEmptySpaceDoubleTap(int sectionId, Calendar currentDate);
        /**
         * Fired from BoardEventAdapter when a booking card is clicked.
         */
        void onBookingPressed(DBBooking booking);
        void onEmployeeHeaderPressed(BookingCalendarFragment fragment, DBEmployee employee);
        /**
         * Called after each bookings load, with whether any booking is left after the permission
         * filter.
         */
        void onDataLoaded(boolean hasAnyBookings);
    }

    private RecyclerView mBoardRecyclerView;
    private BoardSectionsAdapter mBoardSectionsAdapter;

    /**
     * Sections from the last finished LoadSectionsTask. Each reload replaces the list rather than
     * editing it. It starts empty, so lookups before the first load find nothing.
     */
    private List<SectionObject> mCurrentSections = new ArrayList<>();
    /**
     * Kept so that the next reload can cancel a bookings load that is still running.
     */
    private BookingViewModeFragment.LoadBookingsTask mLoadBookingsTask = null;
    /**
     * Kept so that a new reloadData or onDestroyView can cancel a sections load that is still
     * running.
     */
    private LoadSectionsTask mLoadSectionsTask = null;
    /**
     * Bookings keyed by link id, which is the employee id or the resource id depending on the time
     * range. The adapter receives this same map instance in setData, so clearing it also empties
     * what the adapter reads until the map is refilled.
     */
    private Map<Integer, List<BoardEventAdapter.BookingWrapper>> mGroupedBookings = new HashMap<>();

    /**
     * Section id to scroll to once the adapter holds the current sections; null when no scroll is
     * pending.
     */
    private Integer mPendingScrollSectionId = null;

    @Override
    public EventListener getListener() {
        // The cast works only if the host's listener implements EventListener.
        return (EventListener)super.getListener();
    }

    @Override
    public TimeRange getTimeRange() {
        // The board always shows a single day, so Day is both the current and the only supported
        // range.
        return TimeRange.Day;
    }

    @Override
    public List<TimeRange> getSupportedTimeRanges() {
        return Collections.singletonList(TimeRange.Day);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mProgressBar is an inherited field. It is assigned here because reloadBookings toggles
        // it around each load.
        View contentView = inflater.inflate(R.layout.fragment_booking_board, container, false);

        mBoardRecyclerView = contentView.findViewById(R.id.board_recycler_view);
        mProgressBar = contentView.findViewById(R.id.progress_bar);

        initFilterAndSortViews(contentView);

        // A horizontal layout manager lays the section columns side by side, and the board scrolls
        // sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        mBoardRecyclerView.setLayoutManager(layoutManager);

        // This may do nothing if no listener is set yet. In that case onBookingsChanged or
        // onCompanyDataDidChanged creates the adapter later.
        setupAdapter();

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The status, sort and extra-filter controls are set up before invalidateView, so they
        // exist when the first reload starts.
        super.onViewCreated(view, savedInstanceState);

        setupBookingStatusItem(savedInstanceState);
        setupSortOptions(savedInstanceState);
        setupExtraFilter();
        invalidateView();
    }

    @Override
    public void invalidateView(){
        // Without a view there is no progress bar or recycler to update, so the reload is skipped.
        if(getView() == null) {
            return;
        }
        setupSortVisibility();
        reloadData();
    }

    /**
     * Creates the adapter at most once per fragment, and only when a listener exists; the adapter
     * keeps that listener for its lifetime. setAdapter is skipped when this adapter is already
     * attached, because setting it again makes the RecyclerView drop and rebind every column.
     */
    private void setupAdapter() {
        final EventListener listener = getListener();

        if(listener == null) {
            return;
        }

        if (mBoardSectionsAdapter == null) {
            mBoardSectionsAdapter = new BoardSectionsAdapter(listener);
        }

        if (mBoardRecyclerView.getAdapter() != mBoardSectionsAdapter) {
            mBoardRecyclerView.setAdapter(mBoardSectionsAdapter);
        }
    }

    /**
     * The adapter holds a copy of the sections list, so Objects.equals compares the two lists
     * element by element rather than by identity. If they differ, a load is in flight, and the id
     * is kept until onBookingsChanged calls performScrollIfNeeded after setData. Example: a
     * provider is picked while sections reload, so the id is stored and the scroll happens once
     * the new columns are set.
     */
    public void scrollToSection(int sectionId) {
        if(mBoardRecyclerView != null && mBoardSectionsAdapter != null) {
            List<SectionObject> adapterSections = mBoardSectionsAdapter.getSections();
            if(!Objects.equals(adapterSections, mCurrentSections)) {
                mPendingScrollSectionId = sectionId;
                return;
            }
            performScrollIfNeeded(sectionId);
        } else {
            mPendingScrollSectionId = sectionId;
        }
    }

    /**
     * A non-null argument replaces the pending id. A null argument means the pending id, if any,
     * is used. The pending id is cleared before the lookup, so an id that has no column on the
     * board is dropped and not retried.
     */
    private void performScrollIfNeeded(@Nullable Integer sectionId) {
        if(sectionId != null) {
            mPendingScrollSectionId = sectionId;
        }

        if(mPendingScrollSectionId == null) {
            return;
        }

        int targetPosition = mBoardSectionsAdapter.getPositionBySectionId(mPendingScrollSectionId);
        mPendingScrollSectionId = null;

        // -1 is RecyclerView.NO_POSITION, which getPositionBySectionId returns for an unknown id.
        if(targetPosition == -1) {
            return;
        }

        // Posted so that the scroll runs after the RecyclerView has handled the
        // notifyDataSetChanged from the preceding setData.
        mBoardRecyclerView.post(() -> {
            if(mBoardRecyclerView == null) {
                return;
            }

            RecyclerView.LayoutManager layoutManager = mBoardRecyclerView.getLayoutManager();
            // An offset of 0 puts the target column at the start edge instead of just bringing it
            // into view.
            if(layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(targetPosition, 0);
            }
        });
    }

    @Override
    protected void onProviderSelected(int providerId) {
        // Provider ids map directly to section ids, because LoadSectionsTask builds each section
        // from an employee's serverId.
        scrollToSection(providerId);
    }

    @Override
    protected void onCompanyDataDidChanged() {
        // Creates and attaches the adapter if an earlier attempt found no listener.
        setupAdapter();
    }

    @Override
    protected void onDesignerSettingsDidChanged() {
        // Reloads both sections and bookings.
        reloadData();
    }

    @Override
    protected void onImageDownloaded(int providerId, Bitmap image) {
        // This changes the SectionObject in place. The adapter's list is a shallow copy that holds
        // the same objects, so it sees the bitmap. Nothing is notified here, so a column already
        // on screen shows the image only when it is bound again.
        SectionObject section = ListHelper.firstOrDefault(mCurrentSections, s -> s.getId() == providerId);
        if (section != null) {
            section.setBitmap(image);
        }
    }

    @Override
    public void reloadData(){
        // Only the latest reload may deliver sections, so the previous task is cancelled first.
        if(mLoadSectionsTask != null) {
            mLoadSectionsTask.cancel();
        }

        Callback<LoadSectionsTask> sectionsCallback = new Callback<LoadSectionsTask>() {
            @Override
            public void onSuccess(LoadSectionsTask task) {
                if(task == null) {
                    return;
                }
                // Runs on the main thread, because LoadSectionsTask posts its callback to the main
                // looper.
                mCurrentSections = task.getSections();
                startDownloadingImagesForSections(mCurrentSections);
                // Bookings are loaded only after the sections, because reloadBookings needs the
                // section list and stops early when it is empty.
                reloadBookings();
            }
        };

        // The schedule start date is passed as null, and the working-today flag comes from the
        // inherited setting.
        LoadSectionsTask.LoadSectionsParams loadSectionsParams = new LoadSectionsTask.LoadSectionsParams(getMinDate(), getMaxDate(), getTimeRange(), null, shouldShowOnlyProvidersWorkingToday());

        mLoadSectionsTask = new LoadSectionsTask(loadSectionsParams, sectionsCallback);
        mLoadSectionsTask.execute();
    }

    private void reloadBookings() {
        // Cancels the previous load so that an older result cannot overwrite a newer one.
        if(mLoadBookingsTask != null) {
            mLoadBookingsTask.cancel();
        }

        // With no sections there are no columns, so the grouping is cleared and an empty list goes
        // straight to onBookingsChanged. No progress bar is shown and onDataLoaded is not called.
        if (mCurrentSections == null || mCurrentSections.isEmpty()){
            mGroupedBookings.clear();
            onBookingsChanged(new ArrayList<>());
            return;
        }

        mProgressBar.setVisibility(View.VISIBLE);
        Callback<BookingViewModeFragment.LoadBookingsTask> loadBookingsCallback = new Callback<LoadBookingsTask>() {
            @Override
            public void onSuccess(LoadBookingsTask task) {
                // The progress bar is hidden even when the task is null.
                mProgressBar.setVisibility(View.GONE);

                if (task == null) {return;}
                List<DBBooking> bookings = task.getBookings();

                // Users without VIEW_ALL_EMPLOYEES_SCHEDULE keep only bookings whose employee
                // serverId equals their own. Example: the current user's id is 7, and the bookings
                // belong to employees 7 and 9 plus one with no employee; only employee 7's
                // bookings remain. A null current user sees everything.
                DBEmployee currentEmployee = DBEmployee.getCurrentUser();
                if (currentEmployee != null && !currentEmployee.hasPermission(DBAccessPermissionRules.VIEW_ALL_EMPLOYEES_SCHEDULE)){
                    bookings = ListHelper.filter(bookings, bookingProvider -> {
                        DBEmployee employee =  bookingProvider.getEmployee();
                        return employee != null && Objects.equals(employee.serverId, currentEmployee.serverId);
                    });
                }

                // Cleared so that onBookingsChanged regroups from scratch. Because the adapter
                // reads this same map, a column bound before the regrouping would show no
                // bookings.
                mGroupedBookings.clear();

                if (getListener() != null){
                    // Reports whether any booking survived the permission filter, before the
                    // bookings are grouped.
                    getListener().onDataLoaded(!bookings.isEmpty());
                }

                onBookingsChanged(bookings);
            }
        };

        mLoadBookingsTask = new BookingViewModeFragment.LoadBookingsTask(getLoadBookingsParams(), loadBookingsCallback);
        mLoadBookingsTask.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel interrupts the worker so it can stop before posting. A callback that was already
        // posted to the main thread is not withdrawn.
        if (mLoadSectionsTask != null) {
            mLoadSectionsTask.cancel();
            mLoadSectionsTask = null;
        }
    }

    @Override
    public void onBookingsChanged(List<DBBooking> bookings) {
        // Covers the case where no listener existed when the view was created.
        if (mBoardSectionsAdapter == null) {
            setupAdapter();
        }
        
        if (mBoardSectionsAdapter == null) {
            return;
        }

        // Chooses whether each booking is grouped by bookingResourceId or by employeeId. The
        // chosen id is what the adapter looks up with each section's id.
        final boolean linkedToResource = getTimeRange().isResourceMode;
        // A snapshot taken now, so a reload that finishes while the background step runs does not
        // change which sections this pass shows.
        final List<SectionObject> sectionsCopy = mCurrentSections != null ? new ArrayList<>(mCurrentSections) : new ArrayList<>();

        // Computing the boarding overlap needs each booking's customer, so it is done off the UI
        // thread. The grouping then runs on the UI thread because it touches the map the adapter
        // reads.
        ThreadsHelper.runOnBackground(() -> {
            List<BoardEventAdapter.BookingWrapper> boardBookings = new ArrayList<>();
            for (DBBooking booking : bookings) {
                boolean isBoardingOverlapping = DBBooking.boardingOverlappingSelection(booking, booking.getCustomer());
                boardBookings.add(new BoardEventAdapter.BookingWrapper(booking, isBoardingOverlapping));
            }
            ThreadsHelper.runOnUiThread(() -> {
                // If the view was destroyed in the meantime, the result is discarded.
                if (getView() == null) {
                    return;
                }
                for(BoardEventAdapter.BookingWrapper wrapper : boardBookings) {
                    Integer bookingId = wrapper.getId();
                    Long mobileId = wrapper.getMobileId();
                    // A booking with neither a server id nor a mobile id cannot be deduplicated,
                    // and it is left off the board.
                    if(bookingId == null && mobileId == null) {
                        continue;
                    }

                    // Before a booking is added, every earlier entry with the same server id, or
                    // the same mobile id when the server id is null, is removed from all groups. A
                    // booking that appears twice ends up once, in its last group. Example: two
                    // wrappers with server id 12, linked to employees 3 and 5, leave 12 only in
                    // group 5.
                    for(List<BoardEventAdapter.BookingWrapper> groupedWrappers : mGroupedBookings.values()) {
                        ListHelper.remove(groupedWrappers, bookingProvider -> {
                            if(bookingId != null) {
                                return Objects.equals(bookingProvider.getId(), bookingId);
                            } else {
                                return Objects.equals(bookingProvider.getMobileId(), mobileId);
                            }
                        });
                    }

                    Integer linkId = linkedToResource ? wrapper.booking.bookingResourceId : wrapper.booking.employeeId;
                    // Bookings with no employee or resource id get no column. They still count
                    // toward onDataLoaded.
                    if(linkId == null) {
                        continue;
                    }
                    // Creates the list for a link id on its first booking.
                    List<BoardEventAdapter.BookingWrapper> groupedBookings = mGroupedBookings.computeIfAbsent(linkId, k -> new ArrayList<>());
                    groupedBookings.add(wrapper);
                }

                // Passes the live map, not a copy, together with the sections snapshot and the
                // inherited date to show.
                mBoardSectionsAdapter.setData(sectionsCopy, mGroupedBookings, getDateToShow());
                // Completes a scroll that scrollToSection deferred while these sections were
                // loading.
                performScrollIfNeeded(null);
            });
        });
    }

    @Override
    public void setDialogOverlayWidth(int width) {
        if (mBoardRecyclerView == null) {
            return;
        }
        // Only the right padding changes, by the overlay's width; left, top and bottom padding are
        // kept.
        mBoardRecyclerView.setPadding(mBoardRecyclerView.getPaddingLeft(), mBoardRecyclerView.getPaddingTop(), width, mBoardRecyclerView.getPaddingBottom());
    }

    /**
     * The board is fixed to Day, so a requested range is ignored.
     */
    @Override
    public void setTimeRange(TimeRange timeRange) {

    }

    /**
     * The board does not act on the FormItem callbacks.
     */
    @Override
    public void onFormItemStartEditing(FormItem sender) {

    }

    @Override
    public void onFormItemEndEditing(FormItem sender) {

    }

    @Override
    public void onFormItemVisibilityChanged(FormItem sender, boolean newVisibility) {

    }

    /**
     * One-shot loader that builds the section list on a worker thread and reports back on the main
     * thread. Each instance owns a single-thread executor, and execute shuts it down after
     * submitting the job. Because of that, execute can run only once per instance; a second submit
     * is rejected by the executor. The interruption checks between steps let cancel stop the job
     * before the callback is posted.
     */
    public static class LoadSectionsTask {
        private final Callback<LoadSectionsTask> mCallback;
        private final LoadSectionsParams mParams;
        private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private Future<?> mFuture;
        /**
         * Written on the worker thread and null until the job finishes. The callback reads it on
         * the main thread only after the Handler post, which orders the write before the read.
         */
        private List<SectionObject> mSections;

        public static class LoadSectionsParams extends DBBooking.LoadBookingsParams{
            public final Date scheduleStartDate;
            public final boolean shouldShowOnlyProvidersWorkingToday;

            /**
             * The first argument to the base params is null. Only the date range and time range
             * are passed on.
             */
            LoadSectionsParams(Date minDate, Date maxDate, TimeRange timeRange, Date scheduleStartDate, boolean shouldShowOnlyProvidersWorkingToday) {
                super(null, minDate, maxDate, timeRange);
                this.scheduleStartDate = scheduleStartDate;
                this.shouldShowOnlyProvidersWorkingToday = shouldShowOnlyProvidersWorkingToday;
            }
        }

        public LoadSectionsTask(LoadSectionsParams params, Callback<LoadSectionsTask> callback){
            mParams = params;
            mCallback = callback;
        }

        public List<SectionObject> getSections() {
            return mSections;
        }

        /**
         * Does nothing before execute or after the job has finished. cancel(true) interrupts the
         * worker thread, which the isInterrupted checks in the job then see.
         */
        public void cancel(){
            if (mFuture != null && !mFuture.isDone()){
                mFuture.cancel(true);
            }
        }

        public void execute(){
            mFuture = mExecutor.submit(() -> {
                if (Thread.currentThread().isInterrupted()){
                    return;
                }

                // A chosen employee takes precedence: when one is set, the department filter and
                // the working-today restriction are both dropped.
                DBEmployee employeeToShow = BookingSettings.getEmployeeToShow();
                DBBookingGroups departmentToShow = employeeToShow == null ? BookingSettings.getDepartmentToShow() : null;
                // Example: an employee is chosen and the working-today flag is on.
                // onlyWorkingProviders is then false, so the working ids are loaded and each
                // section's availability is computed from them.
                boolean onlyWorkingProviders = employeeToShow == null && mParams.shouldShowOnlyProvidersWorkingToday;
                List<DBEmployee> salesPersons = DBEmployee.getSalesPersons(mParams.minDate, mParams.maxDate, departmentToShow, onlyWorkingProviders);

                if (Thread.currentThread().isInterrupted()){
                    return;
                }

                // When the query already returned only working providers, no id set is loaded (it
                // stays null) and every section counts as available. Otherwise availability comes
                // from the employees working on minDate.
                Set<Integer> workingEmployeesIds = !onlyWorkingProviders ? DBEmployee.getWorkingEmployeeIds(mParams.minDate) : null;
                List<DBEmployee> filteredEmployees = new ArrayList<>();
                DBEmployee currentEmployee = DBEmployee.getCurrentUser();
                // A null current user is treated as full access. A user without the permission
                // keeps at most their own entry, the first one whose serverId matches.
                if (currentEmployee == null || currentEmployee.hasPermission(DBAccessPermissionRules.VIEW_ALL_EMPLOYEES_SCHEDULE)){
                    filteredEmployees.addAll(salesPersons);
                } else {
                    for (DBEmployee employee : salesPersons) {
                        if (employee.serverId != null && employee.serverId.equals(currentEmployee.serverId)){
                            filteredEmployees.add(employee);
                            break;
                        }
                    }
                }
                // The chosen employee narrows the list further. If a user without the permission
                // chose someone else, the list ends up empty and the board has no columns.
                if (employeeToShow != null){
                    ListHelper.remove(filteredEmployees, employee -> !Objects.equals(employee.serverId, employeeToShow.serverId));
                }

                // One section per employee: the id is the serverId, the title is the full name,
                // the limit is the employee's total limit for the period starting at minDate
                // (which may be null), plus the availability flag.
                mSections = ListHelper.select(filteredEmployees, salesPerson -> {
                    Integer employeeLimit = DBBookingRestriction.getTotalLimitPerPeriodFor(salesPerson.serverId, mParams.minDate);
                    String employeeTitle = salesPerson.fullName;

                    boolean employeeIsAvailable = true;

                    if (workingEmployeesIds != null){
                        employeeIsAvailable = workingEmployeesIds.contains(salesPerson.serverId);
                    }

                    return new SectionObject(salesPerson.serverId, employeeTitle, employeeLimit, employeeIsAvailable);
                });

                // This is the last point where cancel can stop the job. Once the post below is
                // made, the callback runs.
                if (Thread.currentThread().isInterrupted()){
                    return;
                }

                // Posted to the main looper so that the callback can touch views.
                mHandler.post(() -> {
                    if (mCallback != null){
                        mCallback.onSuccess(LoadSectionsTask.this);
                    }
                });
            });
            // Lets the single thread end after its one job; the job already submitted still runs.
            mExecutor.shutdown();
        }
    }

    /**
     * One column per section. The bookings map is held by reference. A RecycledViewPool shared by
     * all the inner lists lets booking-card views be reused across columns.
     */
    public static class BoardSectionsAdapter extends RecyclerView.Adapter<BoardSectionsAdapter.SectionViewHolder> {

        private final EventListener mListener;
        private final RecyclerView.RecycledViewPool mViewPool = new RecyclerView.RecycledViewPool();

        private List<SectionObject> mSections = new ArrayList<>();
        private Map<Integer, List<BoardEventAdapter.BookingWrapper>> mBookingsMap = new HashMap<>();
        private Date mCurrentBoardDate;
        /**
         * The parent's width, captured when a column view is created. It is 0 if the parent was
         * not measured yet, and then columns use the default width.
         */
        private int mParentWidth = 0;

        public BoardSectionsAdapter(EventListener listener) {
            mListener = listener;
        }

        /**
         * Replaces everything and redraws all columns; nothing is diffed.
         */
        public void setData(List<SectionObject> sections, Map<Integer, List<BoardEventAdapter.BookingWrapper>> bookingsMap, Date dateToShow) {
            mSections = sections;
            mBookingsMap = bookingsMap;
            mCurrentBoardDate = dateToShow;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_board_column, parent, false);
            // Re-read on every create, so later columns use the parent's latest measured width.
            mParentWidth = parent.getMeasuredWidth();
            return new SectionViewHolder(view, mListener, mViewPool);
        }

        @Override
        public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
            SectionObject section = mSections.get(position);
            // Null when a section has no bookings. bind then shows an empty list and a count of 0.
            List<BoardEventAdapter.BookingWrapper> bookings = mBookingsMap.get(section.getId());

            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

            int itemCount = getItemCount();

            Resources resource = holder.itemView.getContext().getResources();
            int defaultWidth = resource.getDimensionPixelSize(R.dimen.board_column_width);

            // Columns share the parent width equally but never get narrower than the default.
            // Example: the parent is 1200 px wide and the default is 300 px. With 3 sections each
            // column is 400 px. With 6 sections the share is 200 px, so each column is 300 px and
            // the board scrolls.
            if (itemCount > 0 && mParentWidth > 0) {
                layoutParams.width = Math.max(mParentWidth / itemCount, defaultWidth);
            } else {
                layoutParams.width = defaultWidth;
            }

            holder.itemView.setLayoutParams(layoutParams);

            holder.bind(section, bookings, mCurrentBoardDate);
        }

        @Override
        public int getItemCount() {
            return mSections != null ? mSections.size() : 0;
        }

        public List<SectionObject> getSections() {
            return mSections;
        }

        /**
         * A linear scan that returns NO_POSITION (-1) when the list is null, empty or has no
         * section with that id.
         */
        public int getPositionBySectionId(int sectionId) {
            if (mSections == null || mSections.isEmpty()) {
                return RecyclerView.NO_POSITION;
            }

            for (int i = 0; i < mSections.size(); i++) {
                if (mSections.get(i).getId() == sectionId) {
                    return i;
                }
            }

            return RecyclerView.NO_POSITION;
        }

        public static class SectionViewHolder extends RecyclerView.ViewHolder {

            private final TextView headerTitle;
            private final TextView headerSubTitle;
            private final ShapeableImageView headerImage;
            private final RecyclerView innerRecyclerView;
            private final BoardEventAdapter innerAdapter;
            /**
             * The section and calendar from the last bind. The double-tap handler reads them, so
             * it always refers to the column currently shown.
             */
            private SectionObject currentSection;
            /**
             * Reused across binds. It stays null until a bind with a non-null date, and it keeps
             * the previous date when a later bind passes null.
             */
            private Calendar currentCalendar;

            public SectionViewHolder(@NonNull View itemView, EventListener listener, RecyclerView.RecycledViewPool viewPool) {
                super(itemView);

                headerTitle = itemView.findViewById(R.id.column_header_title);
                headerSubTitle = itemView.findViewById(R.id.column_subtitle);
                headerImage = itemView.findViewById(R.id.column_header_image);

                innerRecyclerView = itemView.findViewById(R.id.column_recycler_view);
                LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false);
                // Lets the nested vertical list prefetch five cards when its column is about to
                // scroll into view.
                layoutManager.setInitialPrefetchItemCount(5);
                innerRecyclerView.setLayoutManager(layoutManager);
                // The pool shared with the other columns, so card views recycle across columns.
                innerRecyclerView.setRecycledViewPool(viewPool);

                innerAdapter = new BoardEventAdapter(listener);
                innerRecyclerView.setAdapter(innerAdapter);

                final GestureDetector gestureDetector = new GestureDetector(itemView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if(listener != null && currentSection != null) {
                            // The event comes from this RecyclerView's own touch listener, so its
                            // coordinates are already relative to it. A null child means the tap
                            // landed outside every card.
                            View clickedView = innerRecyclerView.findChildViewUnder(e.getX(), e.getY());
                            if (clickedView == null) {
                                listener.onEmptySpaceDoubleTap(currentSection.getId(), currentCalendar);
                                return true;
                            }
                        }
                        return false;
                    }
                });

                // The detector only observes touches. Returning false leaves scrolling and card
                // clicks to the RecyclerView as usual.
                innerRecyclerView.setOnTouchListener((v, event) -> {
                    gestureDetector.onTouchEvent(event);
                    return false;
                });
            }

            /**
             * Binds a column's header and its card list to one section.
             */
            public void bind(SectionObject section, List<BoardEventAdapter.BookingWrapper> bookings, Date currentBoardDate) {
                this.currentSection = section;
                if (currentBoardDate != null) {
                    if(currentCalendar == null) {
                        currentCalendar = Calendar.getInstance();
                    }
                    currentCalendar.setTime(currentBoardDate);
                }

                if (bookings == null) {
                    bookings = new ArrayList<>();
                }

                Integer limit = section.getLimitPerPeriod();
                // Example: 4 bookings with a limit of 8 give "4 / 8". With a null limit, the
                // not_provide text replaces the 8. When the provider is not available, the
                // provider_not_scheduled text replaces the whole count.
                String subTitle = section.isAvailable() ? String.format("%s / %s", bookings.size(), limit == null ? LocalizationManager.getString(R.string.not_provide) : limit) : LocalizationManager.getString(R.string.provider_not_scheduled);
                headerTitle.setText(section.getTitle());
                headerSubTitle.setText(subTitle);

                // Without a bitmap the header image is removed from the layout rather than left
                // blank.
                if (section.getBitmap() != null) {
                    headerImage.setImageBitmap(section.getBitmap());
                    headerImage.setVisibility(View.VISIBLE);
                } else {
                    headerImage.setVisibility(View.GONE);
                }

                // Replaces the inner list each time the column is bound.
                innerAdapter.setBookings(bookings);
            }
        }
    }

    public static class BoardEventAdapter extends RecyclerView.Adapter<BoardEventAdapter.EventViewHolder> {

        /**
         * Pairs a booking with its boarding-overlap flag, so the card bind does not have to
         * compute it. The two ids come from the booking and are used to deduplicate in
         * onBookingsChanged.
         */
        public static class BookingWrapper{

            public final DBBooking booking;
            public final boolean isBoardingOverlapping;

            public BookingWrapper(DBBooking booking, boolean isBoardingOverlapping) {
                this.booking = booking;
                this.isBoardingOverlapping = isBoardingOverlapping;
            }

            public Integer getId() {
                return this.booking.serverId;
            }

            public Long getMobileId() {
                return this.booking.mobileId;
            }
        }

        private List<BookingWrapper> mBookings = new ArrayList<>();
        private final EventListener mListener;
        /**
         * Read once, when the adapter is created, and passed to each card holder.
         */
        private final boolean mIsPetIndustry;

        public BoardEventAdapter(EventListener listener) {
            mListener = listener;
            mIsPetIndustry = DBCompany.isPetIndustry();
        }

        public void setBookings(List<BookingWrapper> bookings) {
            // The list is kept by reference, not copied.
            mBookings = bookings;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_booking_event_wrapper, parent, false);
            return new EventViewHolder(view, mIsPetIndustry);
        }

        @Override
        public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
            BookingWrapper wrapper = mBookings.get(position);
            holder.bind(wrapper);
            // Set on every bind so that a recycled view reports the booking it currently shows.
            holder.itemView.setOnClickListener(v -> {
                if(mListener != null) {
                    mListener.onBookingPressed(wrapper.booking);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mBookings != null ? mBookings.size() : 0;
        }

        /**
         * Each card builds its text fields once, in the constructor, from the appointment designer
         * settings. bind only fills them and shows or hides them.
         */
        public static class EventViewHolder extends RecyclerView.ViewHolder {
            final View bookingTypeView;
            final View topStatusView;
            final MaterialGlyphView statusIconView;
            final MaterialGlyphView employeePreferenceIconView;
            final FA6GlyphView familyIconView;
            final MaterialGlyphView membershipIconView;
            final FA6GlyphView firstAppointmentView;
            final MaterialGlyphView noteIconView;
            final MaterialGlyphView warningIconView;
            final MaterialGlyphView onlineBookingIconView;
            final MaterialGlyphView depositIconView;
            final FA6GlyphView boardingIconView;
            final View eventLayout;
            final ViewGroup fieldsContainer;
            final ViewGroup iconsLayout;
            final ViewGroup horizontalIconsContainer;
            final ViewGroup verticalIconsContainer;
            final FA6GlyphView unsubscribeIconView;
            final FA6GlyphView expiredFieldsAlertIconView;
            final FA6GlyphView bookingAlertsIconView;
            final MaterialGlyphView creditCardIconView;
            /**
             * Text views keyed by designer field type. bind looks each one up and skips the types
             * with no view.
             */
            final Map<DBReceiptDesignerSettings.ReceiptFieldType, TextView> dynamicFields = new HashMap<>();
            /**
             * Icon rows next to the customer and parent name fields. They exist only when customer
             * icons were enabled at construction.
             */
            final Map<DBReceiptDesignerSettings.ReceiptFieldType, LinearLayout> dynamicIcons = new HashMap<>();
            /**
             * The last text color applied, so that updateTextColorForDarkBackground can skip
             * repeated recoloring.
             */
            int lastTextColor = 0;
            /**
             * Display toggles read from the designer settings at construction.
             */
            boolean mIsPetIndustry, mIsShowCustomerIcons, mIsShowMembershipStatus, mIsShowFirstAppointmentIcon, mIsShowUnsubscribeIcon, mIsShowExpiredFieldsAlertIcon, mIsShowBookingAlertsIcon;

            public EventViewHolder(@NonNull View itemView, boolean isPetIndustry) {
                super(itemView);
                mIsPetIndustry = isPetIndustry;

                bookingTypeView = itemView.findViewById(R.id.booking_type_view);
                topStatusView = itemView.findViewById(R.id.top_status_view);
                statusIconView = itemView.findViewById(R.id.status_icon_view);
                employeePreferenceIconView = itemView.findViewById(R.id.employee_preference_icon_view);
                familyIconView = itemView.findViewById(R.id.family_icon_view);
                membershipIconView = itemView.findViewById(R.id.membership_icon_view);
                firstAppointmentView = itemView.findViewById(R.id.first_appointment_icon_view);
                noteIconView = itemView.findViewById(R.id.note_icon_view);
                warningIconView = itemView.findViewById(R.id.warning_icon_view);
                onlineBookingIconView = itemView.findViewById(R.id.online_booking_icon);
                depositIconView = itemView.findViewById(R.id.deposit_icon);
                boardingIconView = itemView.findViewById(R.id.boarding_icon_view);
                eventLayout = itemView.findViewById(R.id.event_layout);
                fieldsContainer = itemView.findViewById(R.id.fields_container);
                iconsLayout = itemView.findViewById(R.id.icons_layout);
                horizontalIconsContainer = itemView.findViewById(R.id.horizontal_icons_container);
                verticalIconsContainer = itemView.findViewById(R.id.vertical_icons_container);
                unsubscribeIconView =itemView.findViewById(R.id.parent_unsubscribe_icon_view);
                expiredFieldsAlertIconView = itemView.findViewById(R.id.alert_expired_fields_icon_view);
                bookingAlertsIconView = itemView.findViewById(R.id.booking_alerts_icon_view);
                creditCardIconView = itemView.findViewById(R.id.credit_card_icon_view);
                setupDynamicLayout(itemView.getContext());
            }

            /**
             * The order of the settings list sets the order of the fields. BlockTime is always
             * added first, ShowCapacity and null types are skipped, and only visible settings in
             * group 0 get a view. The toggle flags are read from every setting whatever its group
             * or visibility. Customer icons are read before the loop, so a name field listed
             * before the ShowCustomerIcons setting still gets its icon row.
             */
            private void setupDynamicLayout(Context context) {
                List<DBReceiptDesignerSettings> settings = DBReceiptDesignerSettings.getReceiptDesignerSettings(DBReceiptDesignerSettings.ReceiptDesignerType.APPOINTMENT);

                DBReceiptDesignerSettings customerIconsSetting = ListHelper.firstOrDefault(settings, s -> s.getFieldType() == DBReceiptDesignerSettings.ReceiptFieldType.ShowCustomerIcons);
                if(customerIconsSetting != null) {
                    mIsShowCustomerIcons = customerIconsSetting.state != 0;
                }

                addTextField(context, DBReceiptDesignerSettings.ReceiptFieldType.BlockTime);

                // Starts horizontal. The last ShowStatusIconsVertically setting in the list
                // decides the orientation.
                int currentOrientation = LinearLayout.HORIZONTAL;
                for (DBReceiptDesignerSettings setting : settings) {
                    DBReceiptDesignerSettings.ReceiptFieldType type = setting.getFieldType();
                    if (type == null || type == DBReceiptDesignerSettings.ReceiptFieldType.ShowCapacity) {
                        continue;
                    }

                    if (type == DBReceiptDesignerSettings.ReceiptFieldType.ShowStatusIconsVertically) {
                        currentOrientation = setting.state != 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
                    }
                    if(type == DBReceiptDesignerSettings.ReceiptFieldType.ShowCustomerIcons) {
                        mIsShowCustomerIcons = setting.state != 0;
                    }
                    if(type == DBReceiptDesignerSettings.ReceiptFieldType.ShowMembershipStatus) {
                        mIsShowMembershipStatus = setting.state != 0;
                    }
                    if(type == DBReceiptDesignerSettings.ReceiptFieldType.ShowFirstAppointmentIcon) {
                        mIsShowFirstAppointmentIcon = setting.state != 0;
                    }
                    if(type == DBReceiptDesignerSettings.ReceiptFieldType.ShowUnsubscribedIcon) {
                        mIsShowUnsubscribeIcon = setting.state != 0;
                    }
                    if(type == DBReceiptDesignerSettings.ReceiptFieldType.ShowAlertForExpiredFields) {
                        mIsShowExpiredFieldsAlertIcon = setting.state != 0;
                    }
                    if(type == DBReceiptDesignerSettings.ReceiptFieldType.ShowAlertForBookingAlerts) {
                        mIsShowBookingAlertsIcon = setting.state != 0;
                    }

                    if (setting.groupId == 0 && setting.isVisible()) {
                        // When customer icons are on, the customer and parent name fields get a
                        // text view with an icon row; every other field gets a plain text view.
                        if(mIsShowCustomerIcons && (type == DBReceiptDesignerSettings.ReceiptFieldType.ShowCustomerName || type == DBReceiptDesignerSettings.ReceiptFieldType.ShowParentName)) {
                            ViewGroup containerLayout = createTextViewWithIconsLayout(context, type);
                            fieldsContainer.addView(containerLayout);
                        } else {
                            addTextField(context, type);
                        }
                    }
                }

                // The icons layout comes inflated inside the card layout and must be detached
                // first, because addView throws if the child already has a parent.
                ViewGroup oldParent = (ViewGroup) iconsLayout.getParent();
                if (oldParent != null) {
                    oldParent.removeView(iconsLayout);
                }

                // Vertical status icons go into the vertical container and horizontal ones into
                // the horizontal container, and the layout's orientation is set to match.
                ViewGroup targetContainer = currentOrientation == LinearLayout.HORIZONTAL ? horizontalIconsContainer : verticalIconsContainer;
                ((LinearLayout) iconsLayout).setOrientation(currentOrientation);
                targetContainer.addView(iconsLayout);
            }

            private void addTextField(Context context, DBReceiptDesignerSettings.ReceiptFieldType type) {
                TextView textView = new TextView(context);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Starts hidden; bind decides whether it shows.
                textView.setVisibility(View.GONE);
                textView.setTextColor(ContextCompat.getColor(context, com.velmeren.isskit.R.color.ic_theme_default_text_color));
                float defaultTextSize = context.getResources().getDimension(R.dimen.fixed_medium_font_size);
                // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being
                // scaled a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                fieldsContainer.addView(textView);
                dynamicFields.put(type, textView);
            }

            /**
             * Builds a text view followed by an icon row 30 dp high with a 10 dp start margin.
             * Both are registered under the same type so bind can find them.
             */
            private ViewGroup createTextViewWithIconsLayout(Context context, DBReceiptDesignerSettings.ReceiptFieldType type) {
                LinearLayout container = new LinearLayout(context);
                container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                container.setOrientation(LinearLayout.HORIZONTAL);
                container.setGravity(Gravity.CENTER_VERTICAL);

                TextView textView = new TextView(context);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setTextColor(ContextCompat.getColor(context, com.velmeren.isskit.R.color.ic_theme_default_text_color));
                float defaultTextSize = context.getResources().getDimension(R.dimen.fixed_medium_font_size);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);

                LinearLayout iconsLayout = new LinearLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, GraphicsHelper.dpToPx(context, 30));
                params.setMarginStart(GraphicsHelper.dpToPx(context, 10));
                iconsLayout.setLayoutParams(params);
                iconsLayout.setOrientation(LinearLayout.HORIZONTAL);
                iconsLayout.setGravity(Gravity.CENTER);

                container.addView(textView);
                container.addView(iconsLayout);

                dynamicFields.put(type, textView);
                dynamicIcons.put(type, iconsLayout);

                return container;
            }

            /**
             * Computes the display flags for one booking, then fills each field only when that
             * field exists in dynamicFields.
             */
            public void bind(BookingWrapper bookingWrapper) {
                Context context = itemView.getContext();
                DBBooking booking = bookingWrapper.booking;
                DBCustomer customer = booking.getCustomer();
                DBCustomerNote customerNote = booking.getCustomerNote();
                DBBooking.BookingStatus bookingStatus = booking.getStatus();
                boolean isBoardingOverlapping = bookingWrapper.isBoardingOverlapping;

                boolean hasExpiringDates = false;
                if (customer != null) {
                    // Expiring dates are checked against the booking's start date.
                    hasExpiringDates = !customer.getExpiringDates(booking.startDate).isEmpty();
                }

                boolean hasCustomer = customer != null;
                boolean isBlockTime = bookingStatus == DBBooking.BookingStatus.Blocked;
                boolean isAppointmentPreview = bookingStatus == DBBooking.BookingStatus.AppointmentPreview;
                // The Boolean is null-checked before it is unboxed.
                boolean isEmployeePreference = booking.employeePreference != null && booking.employeePreference;
                boolean isCustomerHasNote = customerNote != null;
                // Details are hidden for blocked time, and when the booking is not allowed to show
                // future appointment details. This flag controls the name, parent, service,
                // provider, breed and age fields. The time range and duration depend only on
                // blocked time.
                boolean isDetailsVisible = DBBooking.allowToSeeFutureAppointmentDetails(booking) && !isBlockTime;
                boolean isFirstAppointment = booking.isCustomerFirstAppointment;
                String formattingDuration = booking.getFormattingDuration();
                DBCustomer parentCustomer = hasCustomer ? customer.getParentCustomer() : null;
                boolean isChildCustomer = parentCustomer != null;

                int bgColor = booking.getBodyColor();
                int strokeColor = booking.getBorderColor();

                boolean isDarkColor = AppearanceManager.isDarkColor(bgColor);

                DBCustomer mainCustomer = hasCustomer ? customer.getParentOrSelf() : null;
                // The unsubscribe flag is taken from the parent customer when there is one,
                // otherwise from the customer.
                boolean isUnsubscribed = mainCustomer != null && mainCustomer.automatedMarketingSmsUnsubscribed && mIsShowUnsubscribeIcon;

                topStatusView.setVisibility(View.GONE);
                unsubscribeIconView.setVisibility(isUnsubscribed ? View.VISIBLE : View.GONE);

                Drawable leftTabDrawable = ContextCompat.getDrawable(context, com.velmeren.isskit.R.drawable.shape_rect_event_rounded);
                // Falls back to a plain background color when the drawable is not a
                // GradientDrawable.
                if (leftTabDrawable instanceof GradientDrawable) {
                    ((GradientDrawable) leftTabDrawable).setColor(booking.getLeftTabColor());
                    bookingTypeView.setBackground(leftTabDrawable);
                } else {
                    bookingTypeView.setBackgroundColor(booking.getLeftTabColor());
                }

                statusIconView.setIcon(bookingStatus.getIconId());
                employeePreferenceIconView.setIcon(com.velmeren.isskit.R.string.ic_favorite);

                employeePreferenceIconView.setVisibility(isEmployeePreference ? View.VISIBLE : View.GONE);
                // The online-website source is matched by the ordinal of Source.OnlineWebsite.
                onlineBookingIconView.setVisibility(booking.bookingSourceId != null &&
                        booking.bookingSourceId == DBBooking.Source.OnlineWebsite.ordinal() ? View.VISIBLE : View.GONE);
                depositIconView.setVisibility(booking.hasDeposit() ? View.VISIBLE : View.GONE);
                boardingIconView.setVisibility(isBoardingOverlapping ? View.VISIBLE : View.GONE);


                int statusColor = booking.getStatusColor();
                Drawable bg = eventLayout.getBackground();
                // Only the first layer of the card background is recolored, with a 4-pixel stroke.
                // Blocked time uses the status color for both the fill and the stroke.
                if (bg instanceof LayerDrawable) {
                    Drawable layer = ((LayerDrawable) bg).getDrawable(0);
                    if (layer instanceof GradientDrawable) {
                        GradientDrawable bgGradient = (GradientDrawable)layer;
                        bgGradient.setStroke(4, isBlockTime ? statusColor : strokeColor);
                        bgGradient.setColor(isBlockTime ? statusColor : bgColor);
                    }
                }

                // Text and icon colors follow the card's fill, which is bgColor; for blocked time
                // the darkness test still uses bgColor.
                updateTextColorForDarkBackground(context, isDarkColor);

                familyIconView.setVisibility(booking.isFamilyBooking() ? View.VISIBLE : View.GONE);
                firstAppointmentView.setVisibility(mIsShowFirstAppointmentIcon && isFirstAppointment ? View.VISIBLE : View.GONE);
                noteIconView.setVisibility(isCustomerHasNote ? View.VISIBLE : View.GONE);

                // Defaults for a booking without a customer: empty texts, false flags and empty
                // description parts.
                DBCustomer.ChildDescriptionParts parts = new DBCustomer.ChildDescriptionParts();
                String fullName = "";
                String customerAge = "";
                String parentCustomerIndicator = "";
                boolean isCustomerHasAlert = false;
                boolean isCustomerHasMembership = false;
                boolean isDefaultCreditCardAvailable = false;

                if(hasCustomer) {
                    // All customer-derived texts and flags come from one ContactDisplayDetails
                    // object, taken from its cache or created.
                    DBCustomer.ContactDisplayDetails contactDisplayDetails = DBCustomer.ContactDisplayDetails.getFromCacheOrCreate(customer);
                    fullName = contactDisplayDetails.fullName;
                    customerAge = contactDisplayDetails.age;
                    parts = contactDisplayDetails.childDescriptionParts;
                    parentCustomerIndicator = contactDisplayDetails.parentCustomerIndicator;
                    isCustomerHasAlert = contactDisplayDetails.isCustomerHasBookingAlert;
                    isCustomerHasMembership = contactDisplayDetails.hasActiveMembership;
                    isDefaultCreditCardAvailable = contactDisplayDetails.isDefaultCreditCardAvailable;
                }

                boolean showExpiredFieldsAlert = hasExpiringDates && mIsShowExpiredFieldsAlertIcon;
                boolean showBookingAlert = isCustomerHasAlert && mIsShowBookingAlertsIcon;
                // The warning shows when isInfoCompleted is false, or when the customer has alerts
                // and also has expiring dates. A null isInfoCompleted does not trigger it.
                boolean isWarningVisible = (booking.isInfoCompleted == Boolean.FALSE) || (hasCustomer && customer.hasAlerts && hasExpiringDates);

                warningIconView.setVisibility(isWarningVisible ? View.VISIBLE : View.GONE);
                expiredFieldsAlertIconView.setVisibility(showExpiredFieldsAlert ? View.VISIBLE : View.GONE);
                bookingAlertsIconView.setVisibility(showBookingAlert ? View.VISIBLE : View.GONE);
                membershipIconView.setVisibility(mIsShowMembershipStatus && isCustomerHasMembership ? View.VISIBLE : View.GONE);
                creditCardIconView.setVisibility(isDefaultCreditCardAvailable ? View.VISIBLE : View.GONE);

                TextView blockTimeView = dynamicFields.get(DBReceiptDesignerSettings.ReceiptFieldType.BlockTime);
                if (blockTimeView != null) {
                    // Example: with duration "1h" and a note "Lunch", the text is the
                    // booking_blocked string, then " 1h", a blank line, and "Lunch".
                    String blockTimeText = String.format("%s %s", LocalizationManager.getString(R.string.booking_blocked), formattingDuration);

                    if (customerNote != null && !TextUtils.isEmpty(customerNote.note)) {
                        blockTimeText = String.format("%s\n\n%s", blockTimeText, customerNote.note);
                    }

                    blockTimeView.setText(blockTimeText);
                    blockTimeView.setVisibility(isBlockTime ? View.VISIBLE : View.GONE);
                }

                TextView customerNameView = dynamicFields.get(DBReceiptDesignerSettings.ReceiptFieldType.ShowCustomerName);
                if (customerNameView != null) {
                    if(!hasCustomer){
                        fullName = "";
                    }
                    // A preview card shows the AppointmentPreview status's toString() in place of
                    // a customer name.
                    if(isAppointmentPreview) {
                        fullName = DBBooking.BookingStatus.AppointmentPreview.toString();
                    }

                    if (TextUtils.isEmpty(fullName)){
                        customerNameView.setText("");
                    } else {
                        // The name is parsed as HTML, so its markup is rendered as styled text.
                        customerNameView.setText(Html.fromHtml(fullName), TextView.BufferType.SPANNABLE);
                    }

                    LinearLayout iconsLayout = dynamicIcons.get(DBReceiptDesignerSettings.ReceiptFieldType.ShowCustomerName);
                    if (iconsLayout != null) {
                        // Called even when the customer is null. The row shows only if icons were
                        // set up, customer icons are on and details are visible.
                        boolean isIconsSetup = CustomIconHelper.setupIconsLayout(iconsLayout, customer);
                        iconsLayout.setVisibility(isIconsSetup && mIsShowCustomerIcons && isDetailsVisible ?  View.VISIBLE : View.GONE);
                    }

                    boolean isVisible = !TextUtils.isEmpty(fullName) && isDetailsVisible;
                    customerNameView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }

                TextView parentCustomerNameView = dynamicFields.get(DBReceiptDesignerSettings.ReceiptFieldType.ShowParentName);
                if (parentCustomerNameView != null) {
                    boolean isParentCustomerIndicator = !TextUtils.isEmpty(parentCustomerIndicator);
                    // The parent indicator is written only for a child customer with a non-empty
                    // indicator.
                    if(isChildCustomer && isParentCustomerIndicator){
                        parentCustomerNameView.setText(Html.fromHtml(parentCustomerIndicator), TextView.BufferType.SPANNABLE);
                    }

                    LinearLayout iconsLayout = dynamicIcons.get(DBReceiptDesignerSettings.ReceiptFieldType.ShowParentName);
                    if (iconsLayout != null) {
                        // Same rule as the customer's row, but using the parent customer.
                        boolean isIconsSetup = CustomIconHelper.setupIconsLayout(iconsLayout, parentCustomer);
                        iconsLayout.setVisibility(isIconsSetup && mIsShowCustomerIcons && isDetailsVisible ?  View.VISIBLE : View.GONE);
                    }

                    boolean isVisible = isParentCustomerIndicator && isDetailsVisible;
                    parentCustomerNameView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }

                TextView serviceNameView = dynamicFields.get(DBReceiptDesignerSettings.ReceiptFieldType.ShowServiceName);
                if (serviceNameView != null) {
                    DBProductService service = booking.getProductService();
                    String serviceName = service == null ? "" : service.name;
                    // Any add-ons are appended on a new line after the service name.
                    String addonsString = booking.getAddonsDescription(false);

                    if (!TextUtils.isEmpty(addonsString)) {
                        serviceName += "\n" + addonsString;
                    }

                    serviceNameView.setText(serviceName);
                    boolean isVisible = !TextUtils.isEmpty(serviceName) && isDetailsVisible;
                    serviceNameView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }

                TextView providerNameView = dynamicFields.get(DBReceiptDesignerSettings.ReceiptFieldType.ShowServiceProvider);
                if (providerNameView != null) {
                    DBEmployee provider = booking.getEmployee();
                    // Uses the employee's toString() as the provider's display name.
                    String providerName = provider != null ? provider.toString() : "";
                    providerNameView.setText(providerName);
                    boolean isVisible = !TextUtils.isEmpty(providerName) && isDetailsVisible;
                    providerNameView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }

                TextView breedWeightView = dynamicFields.get(DBReceiptDesignerSettings.ReceiptFieldType.ShowPetBreedWeight);
                if(breedWeightView != null) {
                    // Breed and weight come from the child description parts without the age, and
                    // are shown only in the pet industry.
                    String breedWeight = parts.getCombined(DBCustomer.ChildDescriptionMode.NO_AGE);
                    boolean isVisible = mIsPetIndustry && !TextUtils.isEmpty(breedWeight) && isDetailsVisible;
                    breedWeightView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                    breedWeightView.setText(breedWeight);
                }

                TextView ageView = dynamicFields.get(DBReceiptDesignerSettings.ReceiptFieldType.ShowAge);
                if (ageView != null) {
                    // For a child customer the age comes from the description parts instead of the
                    // contact details.
                    if(isChildCustomer) {
                        customerAge = parts.getCombined(DBCustomer.ChildDescriptionMode.AGE_ONLY);
                    }

                    boolean isVisible = !TextUtils.isEmpty(customerAge) && isDetailsVisible;
                    ageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                    ageView.setText(customerAge);
                }

                TextView dateRangeView = dynamicFields.get(DBReceiptDesignerSettings.ReceiptFieldType.ShowStartEndTime);
                if (dateRangeView != null) {
                    // The format always contains the dash, so the text is never empty; in practice
                    // only blocked time hides this field.
                    String range = String.format("%s — %s",
                            LocalizationManager.formatDate(booking.startDate, DateUtils.FORMAT_SHOW_TIME),
                            LocalizationManager.formatDate(booking.endDate, DateUtils.FORMAT_SHOW_TIME));
                    dateRangeView.setText(range);
                    dateRangeView.setVisibility(!TextUtils.isEmpty(range) && !isBlockTime ? View.VISIBLE : View.GONE);
                }

                TextView bookingDuration = dynamicFields.get(DBReceiptDesignerSettings.ReceiptFieldType.ShowDuration);
                if (bookingDuration != null) {
                    // Shown whenever the duration text is non-empty and the booking is not blocked
                    // time.
                    bookingDuration.setText(formattingDuration);
                    bookingDuration.setVisibility(!TextUtils.isEmpty(formattingDuration) && !isBlockTime ? View.VISIBLE : View.GONE);
                }
            }

            /**
             * Uses the theme background color as the text color on dark cards and the default text
             * color on light ones. When the resolved color equals the last one applied, nothing is
             * repainted. Because lastTextColor starts at 0, the first bind applies the color.
             */
            public void updateTextColorForDarkBackground(Context context, boolean isDarkBackground) {
                @ColorInt int color = ContextCompat.getColor(context, isDarkBackground ? com.velmeren.isskit.R.color.ic_theme_background_color : com.velmeren.isskit.R.color.ic_theme_default_text_color);
                if(lastTextColor == color) { return; }

                lastTextColor = color;

                for (TextView textView: dynamicFields.values()) {
                    if (textView != null) {
                        textView.setTextColor(color);
                    }
                }
                statusIconView.setTextColor(color);
                employeePreferenceIconView.setTextColor(color);
                familyIconView.setTextColor(color);
                membershipIconView.setTextColor(color);
                firstAppointmentView.setTextColor(color);
                noteIconView.setTextColor(color);
                onlineBookingIconView.setTextColor(color);
                depositIconView.setTextColor(color);
                boardingIconView.setTextColor(color);
                expiredFieldsAlertIconView.setTextColor(color);
                bookingAlertsIconView.setTextColor(color);
            }
        }
    }
}
