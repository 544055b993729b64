/*
 * Shows bookings on a scrollable day or week grid (WeekView), with one column section per employee
 * or per booking resource, plus a separate BoardingView that loads its own date ranges, and lets
 * the user open, move and inspect bookings. Loading runs in stages. reloadData fetches bookings
 * and schedules through LoadBookingsTask. A single-thread executor then builds display data off
 * the UI thread, and the result is applied on the UI thread, after which reloadSections recomputes
 * column headers and booked percentages in LoadSectionsTask. An increasing request id, read by
 * every stage, lets a newer load discard all stages of an older one. ICEventAdapter and
 * EventViewHolder turn each booking into an event view driven by appointment designer settings,
 * and the same views are reused for the hover tooltip.
 */
package com.velmeren.UI.Modules.Booking;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.SectionObject;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingGroups;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBBookingRetentionType;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCompanyHoliday;
import com.velmeren.DB.Models.DBConversation;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeSchedule;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Helpers.CustomIconHelper;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.WalkInAndBookingSyncManager;
import com.velmeren.UI.Modules.Booking.Boarding.BoardingView;
import com.velmeren.UI.Modules.Booking.New.AppointmentFragment;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.IconLabelView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.AppearanceManager;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.GraphicsHelper;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Implements WeekView's click, double-tap, header and drop callbacks and BoardingView's double-tap
 * callback, so both views report straight to this fragment, which forwards most of them to the
 * EventListener from getListener.
 */
public class BookingCalendarFragment extends BookingViewModeFragment implements WeekView.EventClickListener, WeekView.EmptyViewDoubleTapListener, WeekView.SectionHeaderClickListener, WeekView.EventDropListener, BoardingView.EmptyViewDoubleTapListener {
    /**
     * Sentinel for no event under the pointer; setupWeekViewHover and hideHoverPopup compare the
     * last hovered id against it.
     */
    private static final long NO_EVENT_ID = -1;

    /**
     * Section id 0, the same value bindEvent assigns when a booking has neither an employee nor a
     * resource, so such bookings fall into this section.
     */
    public static final int NO_RESOURCE = 0;

    private BoardingView mBoardingView;
    private WeekView mWeekView;
    private ViewGroup mEmployeeNavLayout;
    private IconLabelView mPrevEmployeeNavView;
    private IconLabelView mNextEmployeeNavView;
    private ICEventAdapter mEventAdapter;

    /**
     * Scroller offsets captured by saveScrollState and replayed by restoreScrollState; they mean
     * nothing before the first save.
     */
    private int currX;
    private int currY;

    /**
     * Configured working-hour bounds. invalidateWorkingHours only widens them to fit events and
     * never narrows them. The defaults cover the whole day.
     */
    private float mMinHour = 0;
    private float mMaxHour = 24;

    /**
     * Slot length in minutes and dividers per slot, passed to WeekView in invalidateView;
     * setTimeSlotSettings falls back to 30 and 1 on null.
     */
    private int mTimeSlotTime = 30;
    private int mTimeSlotDividers = 1;

    /**
     * Kept so that a new reloadSections call can cancel the section load still pending.
     */
    private LoadSectionsTask mLoadSectionsTask;
    /**
     * Shared by reloadData and the BoardingView loader; whichever starts a load cancels the
     * other's pending one first.
     */
    private BookingViewModeFragment.LoadBookingsTask mReloadBookingsTask;

    /**
     * Per-event display flags keyed by booking event id. bindEvent and adjustWeekEvents read it
     * when set and fall back to querying each customer when it is null; applyPrepareDataToUi and
     * onBookingsChanged reset it to null.
     */
    private Map<Long, BookingDisplayData> mBookingDisplayCache;

    /**
     * Id of the stored booking currently replaced on screen by a preview. While it is set,
     * reloadData skips that booking and onBookingsChanged removes the event with this id.
     */
    private Long mOriginalPreviewBookingId;

    /**
     * Mobile ids of just-created appointments whose events get a green border in bindEvent.
     * Synchronized because broadcast handlers on the UI thread, binding on the executor thread and
     * resetNewBookingId all touch it.
     */
    private List<Long> mNewestMIds = Collections.synchronizedList(new ArrayList<>());

    /**
     * Tooltip popup for the hovered or double-clicked event, plus the id it was built for, so that
     * hover moves inside the same event do not rebuild it.
     */
    private PopupWindow mHoverPopup;
    private long mLastHoveredEventId = NO_EVENT_ID;

    /**
     * Incremented by each reloadData call. Every pipeline stage compares its captured id against
     * this value and stops once a newer load has started. Volatile because the stages read it on
     * the executor thread.
     */
    private volatile long mReloadDataRequestId = 0;
    /**
     * Single-thread executor that runs the reload stages one after another; reloadData shuts it
     * down and replaces it, so the queued stages of an older load are dropped.
     */
    private volatile ExecutorService mPrepareDataExecutor;

    /**
     * Formats WeekView's header and time-axis labels; a formatting error yields an empty label
     * rather than an exception.
     */
    private DateTimeInterpreter mDateTimeInterpreter = new DateTimeInterpreter() {
        private SimpleDateFormat mDateFormat = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
        // Twelve-hour clock with an AM/PM marker, so hour 14 minute 30 prints as 02:30 PM in an
        // English locale.
        private SimpleDateFormat mTimeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());

        @Override
        public String interpretDate(Calendar date) {
            try {
                // Upper-cased, so a date prints like MON 3 MAR in an English locale.
                return mDateFormat.format(date.getTime()).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        public String interpretTime(int hour, int minutes) {
            // Only the hour and minute are set on a calendar for the current day; the date part
            // does not matter because only the time is formatted.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minutes);
            try {
                return mTimeFormat.format(calendar.getTime());
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    };

    /**
     * Creates the executor lazily with double-checked locking. The unsynchronized read is the fast
     * path, and the second check inside the lock stops two threads from both creating one. A
     * shut-down executor counts as absent, so after shutdownNow the next caller gets a fresh one.
     */
    private ExecutorService getPrepareDataExecutor() {
        ExecutorService executor = mPrepareDataExecutor;
        if (executor == null || executor.isShutdown()) {
            synchronized (this) {
                executor = mPrepareDataExecutor;
                if (executor == null || executor.isShutdown()) {
                    mPrepareDataExecutor = Executors.newSingleThreadExecutor();
                    executor = mPrepareDataExecutor;
                }
            }
        }
        return executor;
    }

    @Override
    public EventListener getListener() {
        // Narrows the base listener to this fragment's EventListener; the cast fails if the host
        // set a listener of another type.
        return (EventListener) super.getListener();
    }

    @Override
    public void setTimeRange(TimeRange timeRange) {
        // Sections reload only when a view exists and either no range was set before or the mode
        // switches between employee and resource columns; a change in day count alone keeps the
        // same sections.
        boolean reloadSections = getView() != null && (mTimeRange == null || mTimeRange.isResourceMode != timeRange.isResourceMode);
        // This is a reference comparison, so any different range object counts as a change and
        // empties the grid until the next load fills it.
        boolean changed = mTimeRange != timeRange;
        this.mTimeRange = timeRange;

        if (mWeekView != null && changed) {
            clearWeekViewItemsForPendingReload();
        }

        if (mWeekView != null) {
            // Holiday flags are recomputed even when nothing changed, since they depend on both
            // the shown date and the range's day count.
            mWeekView.setHolidayFlags(DBCompanyHoliday.getHolidayFlagsForRange(mDateToShow, mTimeRange.days));
        }
        if (reloadSections) {
            reloadSections();
        }
    }

    public Long getOriginalPreviewBookingId() {
        return mOriginalPreviewBookingId;
    }

    public void setOriginalPreviewBookingId(Long value) {
        mOriginalPreviewBookingId = value;
    }

    public void resetOriginalPreviewBookingId() {
        mOriginalPreviewBookingId = null;
    }

    /**
     * Drops the preview event and, when the booking still exists in the database, puts its real
     * event back. A null id or a missing booking only drops the preview. onBookingsChanged decides
     * which events count as the preview.
     */
    public void removePreviewFor(Long bookingId) {
        if (mWeekView == null)
            return;

        if (bookingId == null) {
            onBookingsChanged(Collections.emptyList());
            return;
        }

        DBBooking booking = SyncableEntity.load(DBBooking.class, bookingId);
        if (booking != null) {
            onBookingsChanged(Collections.singletonList(booking));
        } else {
            onBookingsChanged(Collections.emptyList());
        }
    }

    /**
     * Ends the green new-appointment highlighting for every booking.
     */
    public void resetNewBookingId() {
        if (mNewestMIds != null) {
            mNewestMIds.clear();
        }
    }

    @Override
    public Date getMinDate() {
        // Null until WeekView has a min or max date, which invalidateView sets from the displayed
        // range.
        return (mWeekView != null && mWeekView.getMinDate() != null) ? mWeekView.getMinDate().getTime() : null;
    }

    @Override
    public Date getMaxDate() {
        return (mWeekView != null && mWeekView.getMaxDate() != null) ? mWeekView.getMaxDate().getTime() : null;
    }

    @Override
    public void setDateToShow(Date date) {
        // Changing the date ends any new-appointment highlighting, so a booking created earlier is
        // not highlighted when the user comes back to its day.
        resetNewBookingId();
        // Moving within the same day keeps the grid contents; only a different day clears them for
        // the pending reload.
        boolean changed = mDateToShow == null || !DateUtil.isOnTheSameDay(mDateToShow, date);
        mDateToShow = date;

        if (mWeekView != null && changed) {
            clearWeekViewItemsForPendingReload();
        }

        if (mWeekView != null) {
            mWeekView.setHolidayFlags(DBCompanyHoliday.getHolidayFlagsForRange(mDateToShow, getTimeRange().days));
        }
        // When only providers working that day are shown, the column set depends on the date, so
        // the sections reload.
        if (shouldShowOnlyProvidersWorkingToday()) {
            reloadSections();
        }

        if(mBoardingView != null) {
            mBoardingView.setStartDate(date);
        }
    }

    /**
     * Only stored here; the values take effect on the next invalidateWorkingHours call.
     */
    public void setMinMaxHour(float minHour, float maxHour) {
        mMinHour = minHour;
        mMaxHour = maxHour;
    }

    /**
     * Null means the default of 30-minute slots with one divider; the values reach WeekView on the
     * next invalidateView.
     */
    public void setTimeSlotSettings(Integer timeSlotTime, Integer timeSlotDividers) {
        mTimeSlotTime = timeSlotTime == null ? 30 : timeSlotTime;
        mTimeSlotDividers = timeSlotDividers == null ? 1 : timeSlotDividers;
    }

    public void setGridScale(int scale) {
        if(!isAdded() || mWeekView == null) {
            return;
        }
        float minHeight = getResources().getDimension(R.dimen.booking_min_timeslot_heght);
        float maxHeight = getResources().getDimension(R.dimen.booking_max_timeslot_heght);
        // Interpolates the slot height linearly between the two dimensions, with scale as a
        // percentage. With a minimum of 40 px and a maximum of 120 px, scale 50 gives 40 + 80 /
        // 100 × 50 = 80 px; the result is truncated to int.
        int newHeight = (int)(minHeight + (maxHeight - minHeight) / 100 * scale);
        mWeekView.setTimeSlotHeight(newHeight);
    }

    public void setGridScaleHorizontal(int scale) {
        if(!isAdded() || mWeekView == null) {
            return;
        }
        float minWidth = getResources().getDimension(R.dimen.booking_min_column_width);
        float maxWidth = getResources().getDimension(R.dimen.booking_max_column_width);
        // Uses the same interpolation as setGridScale, applied to the column width.
        int newWidth = (int)(minWidth + (maxWidth - minWidth) / 100 * scale);
        mWeekView.setColumnWidth(newWidth);
    }

    public void setGridDarkness(int scale) {
        if(!isAdded() || mWeekView == null) {
            return;
        }
        // Maps scale 0–100 to a grey level from 230 down to 0 using integer division. Scale 0
        // gives 230 (0xFFE6E6E6, light grey), 50 gives 230 − 115 = 115 (0xFF737373), and 100 gives
        // pure black.
        int value = 230 - (230 * scale / 100);
        // Opaque alpha, with the same value in the red, green and blue channels.
        int color = 0xFF000000 | (value << 16) | (value << 8) | value;
        mWeekView.setTimeSlotSeparatorColor(color);
    }

    public void setNowLineThickness(int thicknessPx) {
        if(!isAdded() || mWeekView == null) {
            return;
        }
        mWeekView.setNowLineThickness(thicknessPx);
    }

    @Override
    protected void observeBroadcasts(boolean bObserve) {
        super.observeBroadcasts(bObserve);

        // Registers the three receivers, or unregisters them when bObserve is false, after the
        // base class has handled its own broadcasts.
        BroadcastManager.observeBroadcasts(bObserve, mNewAppointmentCreatedReceiver, "NEW_APPOINTMENT_CREATED");
        BroadcastManager.observeBroadcasts(bObserve, mEnableTooltipDidChangeReceiver, "ENABLE_TOOLTIP");
        BroadcastManager.observeBroadcasts(bObserve, mConversationsChangedReceiver,
                "CONVERSATION_DID_SYNC",
                "CONVERSATION_UPDATED");
    }

    /**
     * Refreshes unread-message badges without rebuilding events. The event list is read on the UI
     * thread, counts are queried on a background thread and written into the events, and the
     * redraw is posted back to the UI thread. The view may be destroyed in between, hence the
     * second null check.
     */
    private void invalidateUnreadMessages() {
        if(mWeekView == null)
            return;

        List<WeekViewEvent> events = mWeekView.getEvents();

        ThreadsHelper.runOnBackground(() -> {
            for (WeekViewEvent event : events) {
                Object data = event.getData();
                if(data instanceof DBBooking) {
                    DBBooking booking = (DBBooking)data;

                    event.setUnreadMessagesCount(DBConversation.getUnreadMessagesCount(booking.getCustomer()));
                }
            }

            ThreadsHelper.runOnUiThread(() -> {
                if(mWeekView != null) {
                    mWeekView.invalidate();
                }
            });
        });
    }

    /**
     * Conversation sync or update broadcasts change unread counts, so the badges are recounted.
     */
    private final BroadcastReceiver mConversationsChangedReceiver = new UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            invalidateUnreadMessages();
        }
    };

    /**
     * The tooltip setting was toggled, so the hover listener is reinstalled or removed to match
     * it.
     */
    public BroadcastReceiver mEnableTooltipDidChangeReceiver = new UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            setupWeekViewHover();
        }
    };

    /**
     * Records a newly created appointment's mobile id so that bindEvent gives it a green border.
     * After the highlighting period it rebinds that booking's event and drops the id, so later
     * binds use its normal border.
     */
    public BroadcastReceiver mNewAppointmentCreatedReceiver = new UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            long mid = intent.getLongExtra("APPOINTMENT_MID", 0);
            // Broadcasts without a usable id are ignored; 0 is the default when the extra is
            // missing.
            if (!SyncableEntity.isValidEntityId(mid)) {
                return;
            }

            if (mNewestMIds == null) {
                mNewestMIds = Collections.synchronizedList(new ArrayList<>());
            }
            mNewestMIds.add(mid);

            DBBooking newBooking = SyncableEntity.findByMobileId(DBBooking.class, mid);
            // Boarding bookings belong to BoardingView rather than the week grid, so no delayed
            // rebind is scheduled for them.
            if(newBooking == null || newBooking.isBoardingType()) {
                return;
            }

            new Handler().postDelayed(() -> {
                onBookingsChanged(Collections.singletonList(newBooking));
                if (mNewestMIds != null) {
                    mNewestMIds.remove(newBooking.mobileId);
                }
            }, NEW_APPOINTMENT_HIGHLIGHTING_MILLISECONDS);
        }
    };

    @Override
    protected void onProviderSelected(int providerId) {
        if (mWeekView != null) {
            // Provider ids serve as section ids, so selecting a provider scrolls to its column.
            mWeekView.scrollToSection(providerId);
        }
    }

    @Override
    protected void onCompanyDataDidChanged() {
        // Reattaches the event adapter to the current WeekView so the grid picks up the changed
        // company data.
        setupAdapter();
    }

    /**
     * Designer settings decide which fields each event view has and where its icons sit, and
     * createView builds views from them. Cached event views are therefore invalidated, not just
     * redrawn.
     */
    @Override
    protected void onDesignerSettingsDidChanged() {
        if(mEventAdapter != null) {
            mEventAdapter.reloadSettings();
        }

        if(mWeekView == null)
            return;

        mWeekView.invalidateEventViews();
        mWeekView.invalidate();
    }

    /**
     * Attaches a downloaded image to the section with that id and redraws; an image for a section
     * no longer shown is ignored.
     */
    @Override
    protected void onImageDownloaded(int sectionId, Bitmap bmp) {
        if(mWeekView == null)
            return;

        SectionObject section = mWeekView.getSectionById(sectionId);
        if (section != null) {
            section.setBitmap(bmp);
            mWeekView.invalidate();
        }
    }

    /**
     * Inflates the layout, wires both views to this fragment's listeners, installs the loader
     * through which BoardingView requests its own date ranges, and applies the stored grid
     * settings. The data itself is first loaded from onViewCreated through invalidateView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_calendar, container, false);

        mWeekView = (WeekView)view.findViewById(R.id.week_view);
        mBoardingView = (BoardingView)view.findViewById(R.id.boarding_view);
        mProgressBar = (ProgressBar)view.findViewById(R.id.progress_bar);

        mEmployeeNavLayout = (ViewGroup)view.findViewById(R.id.employee_nav_layout);
        mPrevEmployeeNavView = (IconLabelView)view.findViewById(R.id.prev_nav_view);
        mNextEmployeeNavView = (IconLabelView)view.findViewById(R.id.next_nav_vew);
        TextView employeeTextView = (TextView)view.findViewById(R.id.employee_name_text_view);

        TimeRange timeRange = getTimeRange();
        // Defaults to a single day. getView() is still null at this point, so setTimeRange does
        // not trigger a section reload yet.
        setTimeRange(timeRange == null ? TimeRange.Day : timeRange);
        mWeekView.setShowNowLine(true);
        mWeekView.setHolidayFlags(DBCompanyHoliday.getHolidayFlagsForRange(mDateToShow, getTimeRange().days));

        mWeekView.setEmptyViewDoubleTapListener(this);
        mWeekView.setOnEventClickListener(this);
        mWeekView.setSectionHeaderClickListener(this);
        mWeekView.setEventDropListener(this);

        mWeekView.setDateTimeInterpreter(mDateTimeInterpreter);

        setupWeekViewHover();

        // Applies the configured hour bounds while the grid is still empty.
        invalidateWorkingHours();

        setupAdapter();

        employeeTextView.setOnClickListener(view1 -> showEmployeeSelectionDialog(getActivity(),
                DBEmployee.getSalesPersons(),
                BookingSettings.getEmployeeToShow()));

        mBoardingView.setEmptyViewDoubleTapListener(this);
        mBoardingView.setEventClickListener(this);
        // BoardingView asks for the bookings of its own visible range. The results go only to it,
        // and then the sections are recomputed from the week grid's current events.
        mBoardingView.setEventsLoader(new BoardingView.EventsLoader() {
            @Override
            public void requestedDataLoad(Date select_start, Date select_end) {
                // Cancels whichever booking load is pending, including one started by reloadData,
                // since both use the same field.
                if(mReloadBookingsTask != null) {
                    mReloadBookingsTask.cancel();
                }

                mProgressBar.setVisibility(View.VISIBLE);
                Callback<BookingViewModeFragment.LoadBookingsTask> callback = new Callback<BookingViewModeFragment.LoadBookingsTask>() {
                    @Override
                    public void onSuccess(LoadBookingsTask param) {
                        mProgressBar.setVisibility(View.GONE);
                        // A null task means there is nothing to show; the progress bar has already
                        // been hidden.
                        if(param == null) return;

                        List<DBBooking> bookings = param.getBookings();
                        List<WeekViewEvent> events = new ArrayList<>();

                        for (DBBooking booking : bookings) {
                            WeekViewEvent event = createEvent(booking);
                            events.add(event);
                        }
                        mBoardingView.showEvents(events);
                        reloadSections();
                    }
                };

               mReloadBookingsTask = new LoadBookingsTask(
                        new DBBooking.LoadBookingsParams(DBBooking.Type.Appointment,
                                select_start, select_end, getTimeRange()), callback);
                mReloadBookingsTask.execute();
            }
        });
        // The stored grid settings are applied last, because each setter returns early unless
        // mWeekView is assigned and the fragment is added.
        setGridScale(BookingSettings.getGridScale());
        setGridScaleHorizontal(BookingSettings.getGridScaleHorizontal());
        setGridDarkness(BookingSettings.getGridDarkness());
        setNowLineThickness(BookingSettings.getNowLineThickness());
        return view;
    }

    /**
     * Installs a hover listener only when tooltips are enabled and a hover-capable device is
     * connected; otherwise any earlier listener is removed. The popup is rebuilt only when the
     * pointer enters a different event, and it is hidden when the pointer moves onto empty space
     * or leaves the view.
     */
    private void setupWeekViewHover() {
        boolean tooltipEnabled = BookingSettings.isTooltipEnabled();
        boolean hoverCapableDeviceConnected = DeviceManager.isHoverCapableDeviceConnected(getContext());

        if (tooltipEnabled && hoverCapableDeviceConnected) {
            mWeekView.setOnHoverListener((hoverView, hoverEvent) -> {
                float hoverX = hoverEvent.getX();
                float hoverY = hoverEvent.getY();
                WeekViewEvent hoveredEvent = findEventAt(hoverX, hoverY);
                long hoveredEventId = (hoveredEvent != null) ? hoveredEvent.getId() : NO_EVENT_ID;

                switch (hoverEvent.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                    case MotionEvent.ACTION_HOVER_MOVE:
                        boolean hasEvent = hoveredEventId != NO_EVENT_ID;
                        // A different event under the pointer replaces the popup; moving within
                        // the same event keeps it.
                        if (hasEvent && hoveredEventId != mLastHoveredEventId) {
                            hideHoverPopup();
                            int hoverRawX = (int) hoverEvent.getRawX();
                            int hoverRawY = (int) hoverEvent.getRawY();
                            showHoverPopup(hoveredEvent, hoverRawX, hoverRawY);
                            mLastHoveredEventId = hoveredEventId;
                        } else if (!hasEvent && mLastHoveredEventId != NO_EVENT_ID) {
                            hideHoverPopup();
                            mLastHoveredEventId = NO_EVENT_ID;
                        }
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        hideHoverPopup();
                        mLastHoveredEventId = NO_EVENT_ID;
                        break;
                }
                // Every hover event is consumed.
                return true;
            });
        } else {
            mWeekView.setOnHoverListener(null);
        }
    }

    /**
     * Creates the week-grid adapter once, outside boarding mode, and binds it to the current
     * WeekView, which is a new object each time the view is recreated.
     */
    private void setupAdapter() {
        if (mWeekView == null) return;
        if (mEventAdapter == null) {
            mEventAdapter = new ICEventAdapter(getActivity(), false, R.layout.view_booking_event);
        }
        mEventAdapter.setWeekView(mWeekView);
        mWeekView.setEventAdapter(mEventAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // invalidateView sets the date range and starts the first data load.
        invalidateView();
        // The scroll to the current time is deferred by 500 ms and is skipped unless the shown
        // date is today.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showNowLineIfToday();
            }
        }, 500);
    }

    @Override
    public void showNowLineIfToday() {
        if (mWeekView == null) return;
        if (DateUtil.isOnTheSameDay(getDateToShow(), DateUtil.now())) {
            mWeekView.goToCurrentTime();
        }
    }

    @Override
    public void goToHour(Date date) {
        if (mWeekView == null) return;
        Calendar calendar = DateUtil.getCalendar(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // WeekView's goToHour takes hours counted from the first visible hour. With the grid
        // starting at 7 and a date at 10:30, this passes 3; the minutes are dropped.
        mWeekView.goToHour(hour - mWeekView.getStartHour());
    }

    @Override
    public void setDialogOverlayWidth(int screenWidth) {
        if(mWeekView == null) return;
        mWeekView.setDialogOverlayWidth(screenWidth);
    }

    /**
     * Starts a full reload of the week grid. The callback of LoadBookingsTask hands its result to
     * a chain of executor steps: buildCacheStep, then addEventsFromBookingsStep, then
     * detectBoardingOverlapStep, each queuing the next. The last step posts applyPrepareDataToUi
     * to the UI thread. Every step checks the request id captured here, so only the newest call's
     * result reaches the screen.
     */
    @Override
    public void reloadData() {
        if(mWeekView == null) return;

        if(mReloadBookingsTask != null) {
            mReloadBookingsTask.cancel();
        }

        // Pre-increment makes this call's id the new current value, which invalidates all earlier
        // requests at once.
        long requestId = ++mReloadDataRequestId;

        Long originalPreviewId = getOriginalPreviewBookingId();
        // The preview event already on screen is carried into the new event list. It is looked up
        // by the preview status id, which it uses as its event id, and it is taken now, before the
        // grid is cleared.
        WeekViewEvent finalPreviewEvent = originalPreviewId != null
                ? mWeekView.getEventById(DBBooking.BookingStatus.AppointmentPreview.getId())
                : null;

        mProgressBar.setVisibility(View.VISIBLE);
        long st = System.currentTimeMillis();

        Callback<BookingViewModeFragment.LoadBookingsTask> callback = new Callback<BookingViewModeFragment.LoadBookingsTask>() {
            @Override
            public void onSuccess(LoadBookingsTask param) {
                long et = System.currentTimeMillis();
                System.out.println("~~~ LoadBookingsTask: " + (et - st) + " ms");

                if(param == null) return;

                // A newer reloadData started while this load was running, and its own callback
                // will carry on instead.
                if (requestId != mReloadDataRequestId) {
                    return;
                }

                List<DBBooking> bookings = param.getBookings();
                List<? extends WeekViewEvent> schedules = param.getSchedules();

                PrepareDataContext ctx = new PrepareDataContext(
                        requestId, bookings, schedules, getListener(),
                        originalPreviewId, finalPreviewEvent);

                // Shutting down the old executor interrupts its running step and drops its queued
                // ones; setting the field to null makes getPrepareDataExecutor build a new one.
                ExecutorService prev = mPrepareDataExecutor;
                if (prev != null) {
                    System.out.println("~~~ shutting down previous executor");
                    prev.shutdownNow();
                    mPrepareDataExecutor = null;
                }

                ExecutorService executor = getPrepareDataExecutor();
                if (executor != null) {
                   executor.execute(() -> buildCacheStep(ctx));
                }
            }
        };

        // Loads appointments between the grid's min and max date, which invalidateView sets; both
        // must be non-null here.
        mReloadBookingsTask = new LoadBookingsTask(
                new DBBooking.LoadBookingsParams(DBBooking.Type.Appointment,
                        mWeekView.getMinDate().getTime(), mWeekView.getMaxDate().getTime(), getTimeRange()), callback);
        mReloadBookingsTask.execute();
    }

    /**
     * First stage. It computes expired-field alerts and boarding overlap for all bookings in a few
     * queries. The id is checked before and after the slow work, so a superseded load neither
     * starts it nor goes past it, and the next stage is queued only on a live executor.
     */
    private void buildCacheStep(PrepareDataContext ctx) {
        if (ctx.requestId != mReloadDataRequestId) {
            return;
        }

        ctx.cache = buildBookingDisplayCache(ctx.bookings);

        if (ctx.requestId != mReloadDataRequestId) {
            return;
        }

        ExecutorService executor = mPrepareDataExecutor;
        if (executor != null && !executor.isShutdown()) {
            executor.execute(() -> addEventsFromBookingsStep(ctx));
        }
    }

    /**
     * Second stage. It turns bookings into events: the carried-over preview goes first, and the
     * stored booking it previews is skipped so that it does not appear twice.
     */
    private void addEventsFromBookingsStep(PrepareDataContext ctx) {
        if (ctx.requestId != mReloadDataRequestId) {
            return;
        }

        List<WeekViewEvent> events = new ArrayList<>();
        if (ctx.finalPreviewEvent != null) {
            events.add(ctx.finalPreviewEvent);
        }

        for (DBBooking booking : ctx.bookings) {
            if (Objects.equals(booking.getId(), ctx.originalPreviewBookingId)) {
                continue;
            }
            // createEvent binds through bindEvent here, on the executor thread.
            WeekViewEvent event = createEvent(booking);
            events.add(event);
        }
        ctx.events = events;

        if (ctx.requestId != mReloadDataRequestId) {
            return;
        }

        ExecutorService executor = mPrepareDataExecutor;
        if (executor != null && !executor.isShutdown()) {
            executor.execute(() -> detectBoardingOverlapStep(ctx));
        }
    }

    /**
     * Third stage. It sets the boarding icon flag on both booking events and schedule events,
     * taking it from the first stage's cache by event id; a booking missing from the cache gets no
     * icon.
     */
    private void detectBoardingOverlapStep(PrepareDataContext ctx) {
        if (ctx.requestId != mReloadDataRequestId) {
            return;
        }

        List<WeekViewEvent> allEvents = new ArrayList<>(ctx.events);
        if (ctx.schedules != null) {
            allEvents.addAll(ctx.schedules);
        }

        for (WeekViewEvent event : allEvents) {
            Object data = event.getData();
            if (data instanceof DBBooking) {
                DBBooking booking = (DBBooking) data;
                boolean showBoardingIcon = false;
                if (ctx.cache != null) {
                    BookingDisplayData displayData = ctx.cache.get(booking.getEventId());
                    showBoardingIcon = displayData != null && displayData.showBoardingIcon;
                } else {
                    showBoardingIcon = DBBooking.boardingOverlappingSelection(booking, booking.getCustomer());
                }
                event.setShowBoardingIcon(showBoardingIcon);
            }
        }

        if (ctx.requestId != mReloadDataRequestId) {
            return;
        }

        ThreadsHelper.runOnUiThread(() -> applyPrepareDataToUi(ctx));
    }

    /**
     * Last stage, on the UI thread. It replaces events and schedules in one go, hides the progress
     * bar and tells the listener whether anything was found. Working hours and sections are
     * recomputed afterwards because both read the events that were just set.
     */
    private void applyPrepareDataToUi(PrepareDataContext ctx) {
        if (ctx.requestId != mReloadDataRequestId) {
            return;
        }

        // The view may have been destroyed while the stages ran.
        if (getView() == null || mWeekView == null) {
            return;
        }

        mBookingDisplayCache = null;
        mProgressBar.setVisibility(View.GONE);
        mWeekView.setEvents(ctx.events);
        mWeekView.setSchedules(ctx.schedules);

        if (ctx.listener != null) {
            ctx.listener.onDataLoaded(!ctx.events.isEmpty());
        }

        invalidateWorkingHours();
        reloadSections();
    }

    /**
     * Carries one reload through the pipeline stages. The final fields are captured in
     * reloadData's callback, while cache and events are filled by the first two stages and read by
     * the later ones. The stages run one after another on a single thread, so the stages need no
     * locking among themselves.
     */
    private static class PrepareDataContext {
        final long requestId;
        final List<DBBooking> bookings;
        final List<? extends WeekViewEvent> schedules;
        final EventListener listener;
        final Long originalPreviewBookingId;
        final WeekViewEvent finalPreviewEvent;
        Map<Long, BookingDisplayData> cache;
        List<WeekViewEvent> events;

        PrepareDataContext(long requestId, List<DBBooking> bookings,
                           List<? extends WeekViewEvent> schedules, EventListener listener,
                           Long originalPreviewBookingId, WeekViewEvent finalPreviewEvent) {
            this.requestId = requestId;
            this.bookings = bookings;
            this.schedules = schedules;
            this.listener = listener;
            this.originalPreviewBookingId = originalPreviewBookingId;
            this.finalPreviewEvent = finalPreviewEvent;
        }
    }

    /**
     * Per-booking flags precomputed by buildBookingDisplayCache.
     */
    private static class BookingDisplayData {
        final boolean customerHasExpiredAlert;
        final boolean showBoardingIcon;

        BookingDisplayData(boolean customerHasExpiredAlert, boolean showBoardingIcon) {
            this.customerHasExpiredAlert = customerHasExpiredAlert;
            this.showBoardingIcon = showBoardingIcon;
        }
    }

    /**
     * Builds display flags for all bookings using two settings queries, one boarding-overlap query
     * over the whole span, and an expiring-dates check per customer. An empty input returns an
     * empty map without touching the database.
     */
    private Map<Long, BookingDisplayData> buildBookingDisplayCache(List<DBBooking> bookings) {
        Map<Long, BookingDisplayData> cache = new HashMap<>();
        if (bookings.isEmpty()) {
            return cache;
        }

        // Only visible date fields are checked. Sub-contacts, meaning customers that have a
        // parent, use the settings of their own form.
        List<DBFormFieldSettings> customerFieldSettings = DBFormFieldSettings.getVisibleCustomerFields(DBFormFieldSettings.CUSTOMER_FORM, DBFormFieldSettings.INPUT_TYPE_DATE);
        List<DBFormFieldSettings> subContactFieldSettings = DBFormFieldSettings.getVisibleCustomerFields(DBFormFieldSettings.SUB_CONTACT_FORM, DBFormFieldSettings.INPUT_TYPE_DATE);

        // The span runs from the earliest start to the latest end and skips bookings missing
        // either date; it is then widened to whole days for the overlap query. Bookings on day 1
        // from 09:00 and on day 3 until 16:00 query from the start of day 1 to the end of day 3.
        long minStartMs = Long.MAX_VALUE;
        long maxEndMs = Long.MIN_VALUE;
        for (DBBooking booking : bookings) {
            if (booking.startDate != null && booking.endDate != null) {
                minStartMs = Math.min(minStartMs, booking.startDate.getTime());
                maxEndMs = Math.max(maxEndMs, booking.endDate.getTime());
            }
        }

        Set<Long> boardingOverlappingIds = DBBooking.getBoardingOverlappingBookingIds(
                DateUtil.beginningOfDay(new Date(minStartMs)).getTime(),
                DateUtil.endOfDay(new Date(maxEndMs)).getTime());

        for (DBBooking booking : bookings) {
            DBCustomer customer = booking.getCustomer();
            boolean customerHasExpiredAlert = customer != null
                    && booking.startDate != null
                    && customer.hasExpiringDates(booking.startDate, customer.hasParent() ? subContactFieldSettings : customerFieldSettings);

            Long bookingId = booking.getId();
            // The overlap set holds booking ids, while the cache is keyed by event id, the key
            // that bindEvent and the stages use for lookups.
            boolean showBoardingIcon = bookingId != null && boardingOverlappingIds.contains(bookingId);

            cache.put(booking.getEventId(), new BookingDisplayData(customerHasExpiredAlert, showBoardingIcon));
        }
        return cache;
    }

    /**
     * Sets boarding icon flags like the third reload stage does, but on a background thread and
     * from mBookingDisplayCache. When that cache is null it falls back to a query per booking, and
     * onComplete then runs on the UI thread.
     */
    private void adjustWeekEvents(List<WeekViewEvent> list, List<? extends WeekViewEvent> schedules, Runnable onComplete) {
        ThreadsHelper.runOnBackground(() -> {
            List<WeekViewEvent> allEvents = new ArrayList<>(list);
            if (schedules != null) {
                allEvents.addAll(schedules);
            }

            for (WeekViewEvent event : allEvents) {
                Object data = event.getData();
                if (data instanceof DBBooking) {
                    DBBooking booking = (DBBooking) data;
                    Map<Long, BookingDisplayData> displayCache = mBookingDisplayCache;
                    boolean showBoardingIcon = false;
                    if (displayCache != null) {
                        BookingDisplayData displayData = displayCache.get(booking.getEventId());
                        showBoardingIcon = displayData != null && displayData.showBoardingIcon;
                    } else {
                        showBoardingIcon = DBBooking.boardingOverlappingSelection(booking, booking.getCustomer());
                    }
                    event.setShowBoardingIcon(showBoardingIcon);
                }
            }

            ThreadsHelper.runOnUiThread(onComplete);
        });
    }

    /**
     * Widens the configured hour range so every event and schedule fits. Starts are truncated to
     * the hour and ends with minutes are rounded up, so an event from 07:45 to 18:30 needs hours 7
     * to 19. The end is capped at 24.
     */
    private void invalidateWorkingHours() {
        if (mWeekView == null) {
            return;
        }
        float minHour = mMinHour;
        float maxHour = mMaxHour;
        List<WeekViewEvent> allEvents = new ArrayList<>();
        allEvents.addAll(mWeekView.getEvents());
        allEvents.addAll(mWeekView.getScheduleEvents());

        for (WeekViewEvent event : allEvents) {
            float eventStartHour = event.getStartTime().get(Calendar.HOUR_OF_DAY);
            float eventEndHour = event.getEndTime().get(Calendar.HOUR_OF_DAY);
            if (event.getEndTime().get(Calendar.MINUTE) != 0) {
                eventEndHour += 1;
            }

            minHour = Math.min(minHour, eventStartHour);
            maxHour = Math.min(24f, Math.max(maxHour, eventEndHour));
        }

        mWeekView.setHoursToShow(minHour, maxHour);
    }


    /**
     * Recomputes the column sections for the displayed range in LoadSectionsTask, passing it the
     * current schedule and booking events for the booked-percentage figures. A pending section
     * load is cancelled; AsyncTask then skips its onPostExecute, so its callback never runs.
     */
    @Override
    public void reloadSections() {
        if(mWeekView == null) return;

        // Booked percentages are only computed in single-day view.
        boolean singleDay =  mWeekView.getNumberOfVisibleDays() == 1;

        List<WeekViewEvent> scheduleEvents = mWeekView.getScheduleEvents();
        List<WeekViewEvent> events = mWeekView.getEvents();

        if(mLoadSectionsTask != null) {
            mLoadSectionsTask.cancel(true);
        }

        Callback<LoadSectionsTask> callback = new Callback<LoadSectionsTask>() {
            @Override
            public void onSuccess(LoadSectionsTask param) {
                if(param == null || mWeekView == null) return;

                List<SectionObject> sections = param.getSections();
                int totalBookedPercentage = param.getTotalBookedPercentage();

                startDownloadingImagesForSections(sections);

                mWeekView.setSections(sections);
                mWeekView.invalidate();

                if (getListener() != null) {
                    getListener().onTotalBookedPercentageCalculated(totalBookedPercentage);
                }

                setupEmployeeNavLayout();
            }
        };
        mLoadSectionsTask = new LoadSectionsTask(callback, scheduleEvents, events);
        Date dateToShow = getDateToShow();

        Date startDate = getStartOfDisplayedTimeRange(dateToShow).getTime();
        Date endDate = getEndOfDisplayedTimeRange(dateToShow).getTime();
        Calendar minDate = mWeekView.getMinDate();
        // Null until invalidateView sets a min date, and in that case no percentages are computed.
        Date scheduleStartDate = minDate == null ? null : minDate.getTime();
        LoadSectionsTask.LoadSectionsParams params = new LoadSectionsTask.LoadSectionsParams(startDate, endDate, getTimeRange(), scheduleStartDate, singleDay, shouldShowOnlyProvidersWorkingToday());
        mLoadSectionsTask.execute(params);
    }

    /**
     * Shows previous and next arrows around the single employee being shown; each arrow is named
     * after a neighbour in the current user's list and switches to that neighbour. The layout is
     * hidden when all employees are shown, and both arrows are hidden when the shown employee is
     * not in that list.
     */
    private void setupEmployeeNavLayout() {
        DBEmployee employeeToShow = BookingSettings.getEmployeeToShow();
        mEmployeeNavLayout.setVisibility(employeeToShow == null ? View.GONE : View.VISIBLE);

        if (employeeToShow == null) return;

        List<DBEmployee> employees = DBEmployee.getSalesPersonsForCurrentUser();

        if (employees.isEmpty()) {
            return;
        }

        int index = -1;
        for (int i = 0; i < employees.size(); ++i) {
            // Employees are matched by server id.
            if (Objects.equals(employees.get(i).serverId, employeeToShow.serverId)) {
                index = i;
                break;
            }
        }

        boolean hasPrevEmployee = index > 0;
        boolean hasNextEmployee = index != -1 && index < (employees.size() - 1);

        mPrevEmployeeNavView.setVisibility(hasPrevEmployee ? View.VISIBLE : View.GONE);
        mNextEmployeeNavView.setVisibility(hasNextEmployee ? View.VISIBLE : View.GONE);

        if (index == -1) {
            return;
        }

        if (hasPrevEmployee) {
            DBEmployee prevEmployee = employees.get(index - 1);
            mPrevEmployeeNavView.setText(prevEmployee.getFullName());
            mPrevEmployeeNavView.setOnClickListener(v -> {
                BookingSettings.setEmployeeToShow(prevEmployee);
                reloadData();
            });
        }

        if (hasNextEmployee) {
            DBEmployee nextEmployee = employees.get(index + 1);
            mNextEmployeeNavView.setText(nextEmployee.getFullName());
            mNextEmployeeNavView.setOnClickListener(v -> {
                BookingSettings.setEmployeeToShow(nextEmployee);
                reloadData();
            });
        }
    }

    /**
     * Dialog list adapter that marks the row at selectedIndex as activated so the row layout can
     * highlight it; -1 highlights no row.
     */
    public static class EmployeeAdapter extends ArrayAdapter<DBEmployee> {
        private final int selectedIndex;

        public EmployeeAdapter(Context context, List<DBEmployee> employees, int selectedIndex) {
            super(context, 0, employees);
            this.selectedIndex = selectedIndex;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.employee_item, parent, false);
            }
            TextView textView = convertView.findViewById(R.id.item_text);
            DBEmployee employee = getItem(position);
            textView.setText(employee != null ? employee.getFullName() : "");

            convertView.setActivated(position == selectedIndex);
            return convertView;
        }
    }

    /**
     * Lists employees in a dialog 30% of the display wide, for example 360 px on a 1200 px wide
     * display. Choosing one stores it as the employee to show and reloads; a null or empty list
     * shows nothing.
     */
    public void showEmployeeSelectionDialog(Context context, List<DBEmployee> employees, DBEmployee selectedEmployee) {
        if (employees == null || employees.isEmpty()) {
            return;
        }

        int selectedIndex = -1;
        String[] employeeNames = new String[employees.size()];
        for (int i = 0; i < employees.size(); i++) {
            employeeNames[i] = employees.get(i).getFullName();
            // The selected employee is matched by local id.
            if (selectedEmployee != null && selectedEmployee.getId().equals(employees.get(i).getId())) {
                selectedIndex = i;
            }
        }

        EmployeeAdapter adapter = new EmployeeAdapter(context, employees, selectedIndex);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setAdapter(adapter, (dialog1, which) -> {
                    dialog1.dismiss();
                    BookingSettings.setEmployeeToShow(employees.get(which));
                    reloadData();
                }).create();
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
            double KOEF = 0.3;
            window.setLayout((int) (displayWidth * KOEF), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Drops view references and stops background work, so later callbacks find mWeekView null and
     * return. shutdownNow interrupts a running reload stage and discards the queued ones.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWeekView = null;
        mProgressBar = null;
        if(mLoadSectionsTask != null) {
            mLoadSectionsTask.cancel(true);
            mLoadSectionsTask = null;
        }

        if (mPrepareDataExecutor != null) {
            mPrepareDataExecutor.shutdownNow();
            mPrepareDataExecutor = null;
        }
    }

    /**
     * Builds the column sections off the UI thread. In employee mode, when a single-day view asks
     * for it, each title gets the employee's booked share of scheduled time, and the totals are
     * summed for getTotalBookedPercentage. The event lists are the ones taken from WeekView when
     * the task was created.
     */
    private static class LoadSectionsTask extends AsyncTask<LoadSectionsTask.LoadSectionsParams, Void, List<SectionObject>> {
        /**
         * Extends the booking params with the schedule day used for percentages (the grid's min
         * date) and the two filter flags.
         */
        public static class LoadSectionsParams extends DBBooking.LoadBookingsParams {
            public final Date scheduleStartDate;
            public final boolean shouldShowOnlyProvidersWorkingToday;
            public final boolean showEmployeeBookedPercentage;

            LoadSectionsParams(Date minDate, Date maxDate, TimeRange timeRange, Date scheduleStartDate, boolean showEmployeeBookedPercentage, boolean shouldShowOnlyProvidersWorkingToday) {
                super(null, minDate, maxDate, timeRange);
                this.scheduleStartDate = scheduleStartDate;
                this.shouldShowOnlyProvidersWorkingToday = shouldShowOnlyProvidersWorkingToday;
                this.showEmployeeBookedPercentage = showEmployeeBookedPercentage;
            }
        }

        private final Callback<LoadSectionsTask> mCallback;
        private final List<WeekViewEvent> mScheduleEvents;
        private final List<WeekViewEvent> mBookingEvents;

        /**
         * Running totals in milliseconds over all employees, filled in doInBackground.
         */
        private long mTotalBookedTime = 0;
        private long mTotalScheduledTime = 0;

        private List<SectionObject> mSections;

        private LoadSectionsTask(Callback<LoadSectionsTask> callback, List<WeekViewEvent> scheduleEvents, List<WeekViewEvent> bookingEvents) {
            mCallback = callback;
            mScheduleEvents = scheduleEvents;
            mBookingEvents = bookingEvents;
        }

        /**
         * Overall rounded percentage; for example, 6 h booked of 8 h scheduled gives 75. With no
         * scheduled time, 0 / 0f is NaN and Math.round turns it into 0.
         */
        public int getTotalBookedPercentage() {
            return Math.round(mTotalBookedTime / (float)mTotalScheduledTime * 100);
        }

        public List<SectionObject> getSections() {
            return mSections;
        }

        @Override
        protected List<SectionObject> doInBackground(LoadSectionsParams... loadSectionsParams) {
            if (loadSectionsParams == null || loadSectionsParams.length == 0) {
                return null;
            }

            LoadSectionsParams params = loadSectionsParams[0];

            // A single selected employee overrides the department filter.
            DBEmployee employeeToShow = BookingSettings.getEmployeeToShow();
            DBBookingGroups selectedDepartment = employeeToShow == null ? BookingSettings.getDepartmentToShow() : null;

            boolean isResourceMode = params.timeRange.isResourceMode;
            // The working-today filter only applies when all employees are shown.
            boolean showOnlyProvidersWorkingToday = employeeToShow == null && params.shouldShowOnlyProvidersWorkingToday;

            List<? extends SyncableEntity> serviceProviders = isResourceMode
                    ? DBBookingResources.getResources(DBBooking.Type.Appointment)
                    : DBEmployee.getSalesPersons(params.minDate, params.maxDate, selectedDepartment, showOnlyProvidersWorkingToday, true);

            List<SyncableEntity> sections = new ArrayList<>();
            DBEmployee currentUser = DBEmployee.getCurrentUser();
            // A null current user or the view-all permission shows every provider; otherwise only
            // the provider whose server id matches the user's is kept.
            if (currentUser == null || currentUser.hasPermission(DBAccessPermissionRules.VIEW_ALL_EMPLOYEES_SCHEDULE)) {
                sections.addAll(serviceProviders);
            } else {
                for (SyncableEntity provider : serviceProviders) {
                    if (provider.serverId != null && provider.serverId.equals(currentUser.serverId)) {
                        sections.add(provider);
                        break;
                    }
                }
            }

            // In employee mode, a chosen employee narrows the columns to that one employee, or to
            // none when they are not among the permitted providers; contains relies on the
            // entity's equals.
            if (employeeToShow != null && !isResourceMode) {
                if (sections.contains(employeeToShow)) {
                    sections.clear();
                    sections.add(employeeToShow);
                } else {
                    sections.clear();
                }
            }

            List<SectionObject> sectionObjects = ListHelper.select(sections, new ListHelper.ItemDelegate<SyncableEntity, SectionObject>() {
                @Override
                public SectionObject getItem(SyncableEntity spItem) {
                    if (spItem instanceof DBEmployee) {
                        DBEmployee employee = (DBEmployee)spItem;

                        String sectionTitle = employee.fullName;
                        // Percentages need both the single-day flag and a min date. An employee
                        // with no schedule that day gets "(not scheduled)" on a second title line;
                        // otherwise 3 h booked of 4 h scheduled gives "(75% booked)".
                        if (params.showEmployeeBookedPercentage && params.scheduleStartDate != null) {
                            int bookedPercentage = -1;
                            Pair<Long, Long> scheduleAndBookedTimes = getScheduleAndBookedTime(params.scheduleStartDate, employee.serverId);
                            if (scheduleAndBookedTimes != null) {
                                bookedPercentage = Math.round(scheduleAndBookedTimes.second / ((float) scheduleAndBookedTimes.first) * 100);

                                mTotalScheduledTime += scheduleAndBookedTimes.first;
                                mTotalBookedTime += scheduleAndBookedTimes.second;
                            }

                            if (bookedPercentage != -1) {
                                sectionTitle = String.format("%s\n(%s%% booked)", sectionTitle, bookedPercentage);
                            } else {
                                sectionTitle = String.format("%s\n(not scheduled)", sectionTitle);
                            }
                        }

                        return new SectionObject(employee.serverId, sectionTitle);

                    } else if (spItem instanceof DBBookingResources) {
                        DBBookingResources resource = (DBBookingResources)spItem;
                        return new SectionObject(resource.serverId, resource.name);
                    }

                    // Any other entity type maps to null.
                    return null;
                }
            });

            return sectionObjects;
        }

        /**
         * Returns scheduled and booked milliseconds for one employee on the day of
         * scheduleStartDate, or null when no schedule block starts that day. Each booking is
         * clipped to each schedule block it touches, and the clipped pieces are merged. Example: a
         * 09:00–17:00 block with bookings 08:30–10:00 and 16:00–18:00 gives 8 h scheduled and 1 h
         * + 1 h = 2 h booked.
         */
        private Pair<Long, Long> getScheduleAndBookedTime(Date scheduleStartDate, final int employeeId) {
            Date startDate = DateUtil.beginningOfDay(scheduleStartDate);
            Date endDate = DateUtil.endOfDay(scheduleStartDate);

            List<WeekViewEvent> scheduleEvents = ListHelper.filter(mScheduleEvents, new ListHelper.ItemDelegate<WeekViewEvent, Boolean>() {
                @Override
                public Boolean getItem(WeekViewEvent event) {
                    Calendar startCalendar = event.getStartTime();
                    Calendar endCalendar = event.getEndTime();
                    if (startCalendar == null || endCalendar == null) {
                        return false;
                    }

                    long startTime = startCalendar.getTimeInMillis();
                    // A block counts when it belongs to the employee's section and starts within
                    // the day; a block ending after midnight is still counted whole.
                    return event.getSectionId() == employeeId && startTime >= startDate.getTime() && startTime < endDate.getTime();
                }
            });

            if (scheduleEvents.isEmpty()) {
                return null;
            }

            long totalScheduleTimeMs = 0;

            List<Pair<Long, Long>> bookedIntervals = new ArrayList<>();
            for (WeekViewEvent scheduleEvent : scheduleEvents) {
                long scheduleStartTime = scheduleEvent.getStartTime().getTimeInMillis();
                long scheduleEndTime = scheduleEvent.getEndTime().getTimeInMillis();
                totalScheduleTimeMs += scheduleEndTime - scheduleStartTime;

                for (WeekViewEvent bookingEvent : mBookingEvents) {
                    if (bookingEvent.getSectionId() != employeeId) {
                        continue;
                    }

                    Calendar bookingStartCalendar = bookingEvent.getStartTime();
                    Calendar bookingEndCalendar = bookingEvent.getEndTime();
                    if (bookingStartCalendar == null || bookingEndCalendar == null) {
                        continue;
                    }
                    long bookingStartTimeMs = bookingStartCalendar.getTimeInMillis();
                    long bookingEndTimeMs = bookingEndCalendar.getTimeInMillis();

                    boolean collide = collideWithInterval(
                            bookingStartTimeMs, bookingEndTimeMs,
                            scheduleStartTime, scheduleEndTime);

                    if (!collide) {
                        continue;
                    }

                    // Clipping to the schedule block keeps booked time outside working hours from
                    // being counted.
                    long intersectionStart = Math.max(scheduleStartTime, bookingStartTimeMs);
                    long intersectionEnd = Math.min(scheduleEndTime, bookingEndTimeMs);

                    if (bookedIntervals.isEmpty()) {
                        bookedIntervals.add(Pair.create(intersectionStart, intersectionEnd));
                        continue;
                    }

                    int collisionIndex = -1;
                    for (int i = 0; i < bookedIntervals.size(); ++i) {
                        Pair<Long, Long> interval = bookedIntervals.get(i);
                        // An overlapping or touching interval is merged with every stored
                        // interval it meets, so double-booked time is counted once. Example:
                        // 09:00–10:00 and 09:30–11:00 merge to 09:00–11:00, which is 2 h, not 2.5
                        // h.
                        if (collideWithInterval(intersectionStart, intersectionEnd, interval.first, interval.second)) {
                            collisionIndex = i;
                            break;
                        }
                    }

                    // The merged range may now reach other stored intervals, so the rest are
                    // scanned backwards (so removals skip nothing) and folded in before the single
                    // merged interval is stored.
                    if (collisionIndex != -1) {
                        Pair<Long, Long> interval = bookedIntervals.remove(collisionIndex);
                        long bookedIntervalStart = Math.min(interval.first, intersectionStart);
                        long bookedIntervalEnd = Math.max(interval.second, intersectionEnd);
                        for (int i = bookedIntervals.size() - 1; i >= 0; --i) {
                            Pair<Long, Long> other = bookedIntervals.get(i);
                            if (collideWithInterval(bookedIntervalStart, bookedIntervalEnd, other.first, other.second)) {
                                bookedIntervalStart = Math.min(bookedIntervalStart, other.first);
                                bookedIntervalEnd = Math.max(bookedIntervalEnd, other.second);
                                bookedIntervals.remove(i);
                            }
                        }
                        bookedIntervals.add(Pair.create(bookedIntervalStart, bookedIntervalEnd));
                    } else {
                        bookedIntervals.add(Pair.create(intersectionStart, intersectionEnd));
                    }
                }
            }

            long totalBookedTimeMs = ListHelper.sumLong(bookedIntervals, new ListHelper.ItemDelegate<Pair<Long, Long>, Long>() {
                @Override
                public Long getItem(Pair<Long, Long> interval) {
                    return interval.second - interval.first;
                }
            });

            return Pair.create(totalScheduleTimeMs, totalBookedTimeMs);
        }


        /**
         * Runs on the UI thread; a cancelled task skips it.
         */
        @Override
        protected void onPostExecute(List<SectionObject> sections) {
            mSections = sections;

            if(mCallback != null) {
                mCallback.onSuccess(LoadSectionsTask.this);
            }
        }

        /**
         * Closed-interval test in which touching ends count as colliding, so 09:00–10:00 and
         * 10:00–11:00 collide and are merged into one 2 h interval.
         */
        private boolean collideWithInterval(long intervalAStartTime, long intervalAEndTime, long intervalBStartTime, long intervalBEndTime) {
            // check interval A starts or ends inside interval B
            boolean startsInside = (intervalBStartTime <= intervalAStartTime && intervalBEndTime >= intervalAStartTime) || (intervalBStartTime <= intervalAEndTime && intervalBEndTime >= intervalAEndTime);
            // check interval A envelops interval B
            boolean envelops = intervalAStartTime <= intervalBStartTime && intervalAEndTime >= intervalBEndTime;

            return startsInside || envelops;
        }
    }

    /**
     * Builds and binds event views. createView assembles a view from the appointment designer
     * settings (which fields, which icons, and a horizontal or vertical icon strip), and bindView
     * fills it for one booking.
     */
    public static class ICEventAdapter extends WeekView.EventAdapter {
        /**
         * Kinds of lateness returned by checkBookingLateness, each drawn in the color of its
         * matching booking status.
         */
        public enum LateType {
            CUSTOMER_LATE_FOR_APPOINTMENT(DBBooking.BookingStatus.CustomerLateForAppointment),
            CUSTOMER_LATE_FOR_PICKUP(DBBooking.BookingStatus.CustomerLateForPickUp),
            SERVICE_LATE_TO_COMPLETE(DBBooking.BookingStatus.ServiceLateToComplete);

            private final DBBooking.BookingStatus bookingStatus;

            LateType(DBBooking.BookingStatus bs) {
                bookingStatus = bs;
            }

            public int getColor() {
                return DBBooking.getStatusColor(bookingStatus);
            }
        }

        private final int mDefaultWarningColor;
        private List<DBReceiptDesignerSettings> mEventFields = new ArrayList<>();

        private boolean mIsShowCustomerIcons;
        private boolean mIsShowStatusIconsVertically;
        private boolean mIsShowMembershipStatus;
        private boolean mIsShowFirstAppointmentIcon;
        private boolean mIsShowUnsubscribeIcon;
        private boolean mIsShowExpiredFieldsAlertIcon;
        private boolean mIsShowBookingAlertsIcon;
        private final boolean mIsPetIndustry;
        private final boolean mIsInBoardingMode;

        private final Integer mCustomerLateThreshold;
        private final Integer mCustomerLateForPickUpThreshold;
        private final Integer mServiceLateToCompleteThreshold;

        private WeekView mWeekView;

        /**
         * The lateness thresholds, industry flag and warning color are read once here and are
         * final; reloadSettings later refreshes only the field settings and icon flags.
         */
        public ICEventAdapter(Context context, boolean isBoardingMode, int layoutResource) {
            super(context, layoutResource);

            this.mIsInBoardingMode = isBoardingMode;
            mIsPetIndustry = DBCompany.isPetIndustry();
            mCustomerLateThreshold = DBCompany.getCustomerLateThreshold();
            mCustomerLateForPickUpThreshold = DBCompany.getCustomerLateForPickUpThreshold();
            mServiceLateToCompleteThreshold = DBCompany.getServiceLateToCompleteThreshold();
            mDefaultWarningColor = ContextCompat.getColor(context, com.velmeren.isskit.R.color.ic_theme_default_warning_color);
            reloadSettings();
        }

        public void setWeekView(WeekView weekView) {
            mWeekView = weekView;
        }

        /**
         * Called back by CustomIconHelper. When it reports false, the event's cached view is
         * invalidated and the grid is redrawn; true leaves the view as it is.
         */
        private Consumer<Boolean> createIconImageLoadedCallback(WeekViewEvent event) {
            return isCustomIconAvailable -> {
                if (isCustomIconAvailable) return;
                if (mWeekView != null) {
                    mWeekView.invalidateEventView(event);
                    mWeekView.invalidate();
                }
            };
        }

        /**
         * Rereads the designer settings. All flags are reset to false first, so a field type
         * absent from the list means off, and any nonzero state means on.
         */
        public void reloadSettings() {
            mEventFields = DBReceiptDesignerSettings.getReceiptDesignerSettings(DBReceiptDesignerSettings.ReceiptDesignerType.APPOINTMENT);

            mIsShowCustomerIcons = false;
            mIsShowStatusIconsVertically = false;
            mIsShowMembershipStatus = false;
            mIsShowFirstAppointmentIcon = false;
            mIsShowUnsubscribeIcon = false;
            mIsShowExpiredFieldsAlertIcon = false;
            mIsShowBookingAlertsIcon = false;

            for (DBReceiptDesignerSettings settingsToCheck : mEventFields) {
                DBReceiptDesignerSettings.ReceiptFieldType settingStateType = settingsToCheck.getFieldType();
                if(settingStateType == null)
                    continue;

                boolean state = settingsToCheck.state != 0;
                switch (settingStateType) {
                    case ShowCustomerIcons:
                        mIsShowCustomerIcons = state;
                        break;
                    case ShowMembershipStatus:
                        mIsShowMembershipStatus = state;
                        break;
                    case ShowStatusIconsVertically:
                        mIsShowStatusIconsVertically = state;
                        break;
                    case ShowFirstAppointmentIcon:
                        mIsShowFirstAppointmentIcon = state;
                        break;
                    case ShowUnsubscribedIcon:
                        mIsShowUnsubscribeIcon = state;
                        break;
                    case ShowAlertForExpiredFields:
                        mIsShowExpiredFieldsAlertIcon = state;
                        break;
                    case ShowAlertForBookingAlerts:
                        mIsShowBookingAlertsIcon = state;
                        break;
                }
            }
        }

        private boolean isLate(Date dateTime, Integer minutes) {
            if (minutes == null || dateTime == null) {
                return false;
            }

            // Late means strictly after the reference time plus the threshold: with a 10:00 start
            // and 15 minutes, a booking is late from just after 10:15. A null threshold or date is
            // never late.
            // From the milliseconds: the booking's dates are java.sql.Date, whose toInstant throws.
            Instant instant = Instant.ofEpochMilli(dateTime.getTime()).plus(minutes, ChronoUnit.MINUTES);
            Instant now = Instant.now();
            return now.isAfter(instant);
        }

        /**
         * Only three statuses can be late. Not checked in is judged from the start time, while
         * service complete and in service are judged from the end time, each against its own
         * company threshold. Any other status, or a null one, returns null.
         */
        public LateType checkBookingLateness(DBBooking booking) {
            if (booking == null) return null;

            DBBooking.BookingStatus bookingStatus = booking.getStatus();
            if (bookingStatus == null) return null;

            switch (bookingStatus) {
                case NotCheckedIn:
                    if (isLate(booking.startDate, mCustomerLateThreshold)) {
                        return LateType.CUSTOMER_LATE_FOR_APPOINTMENT;
                    }
                    break;
                case ServiceComplete:
                    if (isLate(booking.endDate, mCustomerLateForPickUpThreshold)) {
                        return LateType.CUSTOMER_LATE_FOR_PICKUP;
                    }
                    break;
                case InService:
                    if (isLate(booking.endDate, mServiceLateToCompleteThreshold)) {
                        return LateType.SERVICE_LATE_TO_COMPLETE;
                    }
                    break;
            }
            return null;
        }

        /**
         * Builds one event view. The BlockTime field is always added first; then every designer
         * field that is visible, ungrouped and not ShowCapacity gets a text view. With customer
         * icons on, the customer and parent name fields get a text view plus an icon strip
         * instead. Because the structure follows the settings at creation time, a change of
         * settings needs new views.
         */
        @Override
        public View createView() {
            View view = super.createView();
            EventViewHolder holder = new EventViewHolder(view, mDefaultWarningColor);
            view.setTag(holder);

            addTextField(holder, DBReceiptDesignerSettings.ReceiptFieldType.BlockTime);

            for (DBReceiptDesignerSettings eventField : mEventFields) {
                DBReceiptDesignerSettings.ReceiptFieldType fieldType = eventField.getFieldType();
                if(fieldType == null)
                    continue;

                if (fieldType == DBReceiptDesignerSettings.ReceiptFieldType.ShowCapacity ||
                        eventField.groupId != 0 ||
                        !eventField.isVisible()) {
                    continue;
                }

                // Read as: customer icons are off, or the field is neither of the two name fields.
                if(!mIsShowCustomerIcons || fieldType != DBReceiptDesignerSettings.ReceiptFieldType.ShowCustomerName && fieldType != DBReceiptDesignerSettings.ReceiptFieldType.ShowParentName) {
                    addTextField(holder, fieldType);
                } else {
                    ViewGroup locationLayout = createTextViewWithIconsLayout(getContext(), fieldType, holder);
                    holder.fieldsContainer.addView(locationLayout);
                }
            }

            // The status icon strip is moved out of its inflated parent into whichever container,
            // vertical or horizontal, the settings choose, with a matching orientation.
            ViewGroup parent = (ViewGroup)holder.iconsLayout.getParent();
            if(parent != null) {
                parent.removeView(holder.iconsLayout);
            }

            ViewGroup container = mIsShowStatusIconsVertically ? holder.verticalIconsContainer : holder.horizontalIconsContainer;
            ((LinearLayout)holder.iconsLayout).setOrientation(mIsShowStatusIconsVertically ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            container.addView(holder.iconsLayout);

            return view;
        }

        /**
         * Starts hidden; bindView shows it only when it has content for the booking.
         */
        private void addTextField(EventViewHolder holder, DBReceiptDesignerSettings.ReceiptFieldType fieldType) {
            TextView dynamicField = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dynamicField.setLayoutParams(params);
            dynamicField.setVisibility(View.GONE);
            dynamicField.setTextColor(getContext().getResources().getColor(com.velmeren.isskit.R.color.ic_theme_default_text_color));
            dynamicField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.fixed_medium_font_size));
            holder.fieldsContainer.addView(dynamicField);
            holder.dynamicFields.put(fieldType, dynamicField);
        }


        /**
         * Builds a name field followed by an icon strip that is 30 dp high and sits 10 dp from the
         * text. Both are registered under the field type so that bindView can find them.
         */
        private ViewGroup createTextViewWithIconsLayout(Context context, DBReceiptDesignerSettings.ReceiptFieldType fieldType, EventViewHolder holder) {
            LinearLayout mainLayout = new LinearLayout(context);
            LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mainLayout.setLayoutParams(mainLayoutParams);
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);
            mainLayout.setGravity(Gravity.CENTER_VERTICAL);

            TextView dynamicField = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            dynamicField.setLayoutParams(params);
            dynamicField.setTextColor(context.getResources().getColor(com.velmeren.isskit.R.color.ic_theme_default_text_color));
            dynamicField.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.fixed_medium_font_size));

            LinearLayout iconsLayout = new LinearLayout(context);
            LinearLayout.LayoutParams iconsLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    GraphicsHelper.dpToPx(context, 30));
            iconsLayoutParams.setMarginStart(GraphicsHelper.dpToPx(context, 10));
            iconsLayout.setLayoutParams(iconsLayoutParams);
            iconsLayout.setOrientation(LinearLayout.HORIZONTAL);
            iconsLayout.setGravity(Gravity.CENTER);

            mainLayout.addView(dynamicField);
            mainLayout.addView(iconsLayout);

            holder.dynamicFields.put(fieldType, dynamicField);
            holder.dynamicIcons.put(fieldType, iconsLayout);

            return mainLayout;
        }


        /**
         * Fills a view for one booking: the status strip for late bookings, the tab and frame
         * colors, icons, the text color for the background's darkness, and each designer field.
         * Fields this view was not built with are skipped by their null checks. Details other than
         * time and duration stay hidden unless allowToSeeFutureAppointmentDetails permits them and
         * the booking is not blocked time.
         */
        @Override
        public void bindView(View view, WeekViewEvent event) {
            EventViewHolder holder = (EventViewHolder)view.getTag();
            // A view not made by createView gets a holder with empty field maps, so only its fixed
            // icons are bound.
            if (holder == null) {
                holder = new EventViewHolder(view, mDefaultWarningColor);
                view.setTag(holder);
            }

            // Every event bound here must carry a DBBooking as its data.
            DBBooking booking = (DBBooking)event.getData();
            DBCustomerNote customerNote = booking.getCustomerNote();
            DBCustomer customer = booking.getCustomer();
            DBBooking.BookingStatus status = booking.getStatus();
            LateType lateType = checkBookingLateness(booking);

            boolean hasCustomer = customer != null;
            boolean blockTime = status == DBBooking.BookingStatus.Blocked;
            boolean appointmentPreview = status == DBBooking.BookingStatus.AppointmentPreview;
            boolean employeePreference = booking.employeePreference != null && booking.employeePreference;
            boolean hasNoteToShow = customerNote != null;
            boolean showStatusLabel = lateType != null && !blockTime;

            boolean showDetails = DBBooking.allowToSeeFutureAppointmentDetails(booking) && !blockTime;

            boolean isCustomerFirstAppointment = booking.isCustomerFirstAppointment;

            String formattingDuration = booking.getFormattingDuration();

            DBCustomer parent = hasCustomer ? customer.getParentCustomer() : null;
            boolean hasParent = parent != null;

            int bodyColor = event.getBodyColor();
            boolean isDarkColor = AppearanceManager.isDarkColor(bodyColor);

            DBCustomer parentSelf = hasCustomer ? customer.getParentOrSelf() : null;
            // Unsubscription is judged on the parent, or on the customer itself when it has none,
            // and also needs the designer flag.
            boolean isUnsubscribed = parentSelf != null && parentSelf.automatedMarketingSmsUnsubscribed && mIsShowUnsubscribeIcon;

            holder.topStatusView.setVisibility(showStatusLabel ? View.VISIBLE : View.GONE);
            holder.unsubscribeIconView.setVisibility(isUnsubscribed ? View.VISIBLE : View.GONE);

            if (showStatusLabel) {
                int color = lateType.getColor();
                // The drawable is mutated before tinting so that the color does not spread to
                // other views sharing its state.
                Drawable shapeDrawable = holder.topStatusView.getBackground();
                if(shapeDrawable instanceof GradientDrawable) {
                    ((GradientDrawable)shapeDrawable.mutate()).setColor(color);
                } else {
                    holder.topStatusView.setBackgroundColor(color);
                }
            }


            Drawable shapeDrawable = holder.bookingTypeView.getBackground();
            if(shapeDrawable instanceof GradientDrawable) {
                ((GradientDrawable)shapeDrawable.mutate()).setColor(event.getLeftTabColor());
            } else {
                holder.bookingTypeView.setBackgroundColor(event.getLeftTabColor());
            }

            holder.statusIconView.setIcon(status.getIconId());
            holder.employeePreferenceIconView.setIcon(com.velmeren.isskit.R.string.ic_favorite);
            holder.employeePreferenceIconView.setVisibility(employeePreference ? View.VISIBLE : View.GONE);
            holder.onlineBookingIconView.setVisibility(booking.bookingSourceId != null && booking.bookingSourceId == DBBooking.Source.OnlineWebsite.ordinal() ? View.VISIBLE : View.GONE);
            holder.depositIconView.setVisibility(booking.hasDeposit() ? View.VISIBLE : View.GONE);
            holder.boardingIconView.setVisibility(event.showBoardingIcon() ? View.VISIBLE : View.GONE);

            int statusColor = booking.getStatusColor();

            // body color: status color for blocked time, otherwise the event body color
            GradientDrawable backgroundShapeDrawable = (GradientDrawable)((LayerDrawable) holder.eventLayout.getBackground()).getDrawable(0);
            backgroundShapeDrawable.setColor(blockTime ? statusColor : bodyColor);

            // border color: status color for blocked time, otherwise the event border color
            GradientDrawable frameShapeDrawable = (GradientDrawable) holder.eventLayout.getForeground();
            frameShapeDrawable.setStroke(4, blockTime ? statusColor : event.getBorderColor());

            holder.updateTextColorForDarkBackground(view.getContext(), isDarkColor);

            holder.familyIconView.setVisibility(booking.isFamilyBooking() ? View.VISIBLE : View.GONE);
            holder.firstAppointmentView.setVisibility(mIsShowFirstAppointmentIcon && isCustomerFirstAppointment ? View.VISIBLE : View.GONE);
            holder.noteIconView.setVisibility(hasNoteToShow ? View.VISIBLE : View.GONE);

            String customerFullName = "";
            String customerAge = "";
            DBCustomer.ChildDescriptionParts parentParts = new DBCustomer.ChildDescriptionParts();
            String parentAutomationIndicator = "";
            boolean isDefaultCreditCardAvailable = false;
            boolean isCustomerHasBookingAlert = false;
            boolean hasActiveMembership = false;

            if (hasCustomer) {
                DBCustomer.ContactDisplayDetails displayDetails = DBCustomer.ContactDisplayDetails.getFromCacheOrCreate(customer);
                customerFullName = displayDetails.fullName;
                customerAge = displayDetails.age;
                parentParts = displayDetails.childDescriptionParts;
                parentAutomationIndicator = displayDetails.parentCustomerIndicator;
                isCustomerHasBookingAlert = displayDetails.isCustomerHasBookingAlert;
                isDefaultCreditCardAvailable = displayDetails.isDefaultCreditCardAvailable;
                hasActiveMembership = displayDetails.hasActiveMembership;
            }

            boolean isCustomerHasExpiredFieldsAlert = event.isCustomerHasExpiredAlert();
            boolean showExpiredFieldsAlert = isCustomerHasExpiredFieldsAlert && mIsShowExpiredFieldsAlertIcon;
            boolean showCustomerBookingAlertIcon = isCustomerHasBookingAlert && mIsShowBookingAlertsIcon;
            // The generic warning shows when info is marked incomplete, or when an expired-field
            // or booking alert exists but its own icon is switched off, so a hidden alert still
            // surfaces. A null isInfoCompleted counts as complete.
            boolean showNotCompletedInfoIcon = !(booking.isInfoCompleted != Boolean.FALSE && (!isCustomerHasExpiredFieldsAlert || mIsShowExpiredFieldsAlertIcon) && (!isCustomerHasBookingAlert || mIsShowBookingAlertsIcon));

            holder.warningIconView.setVisibility(showNotCompletedInfoIcon ? View.VISIBLE : View.GONE);
            holder.expiredFieldsAlertIconView.setVisibility(showExpiredFieldsAlert ? View.VISIBLE : View.GONE);
            holder.bookingAlertsIconView.setVisibility(showCustomerBookingAlertIcon ? View.VISIBLE : View.GONE);
            holder.membershipIconView.setVisibility(mIsShowMembershipStatus && hasActiveMembership ? View.VISIBLE : View.GONE);
            holder.creditCardIconView.setVisibility(isDefaultCreditCardAvailable ? View.VISIBLE : View.GONE);

            // Shows the unread-messages badge, with its formatted count, only when the count is
            // positive.
            int unreadMessagesCount = event.getUnreadMessagesCount();
            holder.unreadMessagesBadge.setVisibility(unreadMessagesCount > 0 ? View.VISIBLE : View.GONE);
            if(unreadMessagesCount > 0) {
                holder.unreadMessagesBadge.setText(DBConversation.formatUnreadMessagesCount(unreadMessagesCount));
            }

            // Blocked time shows the blocked label with its duration, plus the note after a blank
            // line; the field is hidden for any other status.
            TextView timeBlockTextView = getFieldTextView(holder, DBReceiptDesignerSettings.ReceiptFieldType.BlockTime);
            if(timeBlockTextView != null) {
                String timeBlockString = String.format("%s %s", LocalizationManager.getString(R.string.booking_blocked), formattingDuration);
                if (customerNote != null && !TextUtils.isEmpty(customerNote.note)) {
                    timeBlockString = String.format("%s\n\n%s", timeBlockString, customerNote.note);
                }
                timeBlockTextView.setText(timeBlockString);
                timeBlockTextView.setVisibility(blockTime ? View.VISIBLE : View.GONE);
            }

            TextView customerWrapperTextView = getFieldTextView(holder, DBReceiptDesignerSettings.ReceiptFieldType.ShowCustomerName);
            if (customerWrapperTextView != null) {
                String customerName = hasCustomer ? customerFullName : "";
                // The preview event shows the status name in place of a customer.
                if(appointmentPreview) {
                    customerName = DBBooking.BookingStatus.AppointmentPreview.toString();
                }
                if (TextUtils.isEmpty(customerName)) {
                    customerWrapperTextView.setText("");
                } else {
                    // Names are rendered as HTML.
                    customerWrapperTextView.setText(Html.fromHtml(customerName), TextView.BufferType.SPANNABLE);
                }
                LinearLayout customerLayoutIcons = getFieldIconsLayout(holder, DBReceiptDesignerSettings.ReceiptFieldType.ShowCustomerName);
                if(customerLayoutIcons != null) {
                    boolean isAnyIconShown = CustomIconHelper.setupIconsLayout(customerLayoutIcons, customer, true, createIconImageLoadedCallback(event));
                    customerLayoutIcons.setVisibility(isAnyIconShown && mIsShowCustomerIcons && showDetails ? View.VISIBLE : View.GONE);
                }
                customerWrapperTextView.setVisibility(!TextUtils.isEmpty(customerName) && showDetails? View.VISIBLE : View.GONE);
            }

            TextView parentWrapperTextView = getFieldTextView(holder, DBReceiptDesignerSettings.ReceiptFieldType.ShowParentName);
            if (parentWrapperTextView != null) {
                boolean isParentAutomationIndicatorAvailable = !TextUtils.isEmpty(parentAutomationIndicator);
                // Text is only set when there is a parent and an indicator, and the field's
                // visibility follows whether an indicator exists.
                if (hasParent && isParentAutomationIndicatorAvailable) {
                    parentWrapperTextView.setText(Html.fromHtml(parentAutomationIndicator), TextView.BufferType.SPANNABLE);
                }
                LinearLayout parentLayoutIcons = getFieldIconsLayout(holder, DBReceiptDesignerSettings.ReceiptFieldType.ShowParentName);
                if(parentLayoutIcons != null) {
                    boolean isAnyIconShown = CustomIconHelper.setupIconsLayout(parentLayoutIcons, parent, true, createIconImageLoadedCallback(event));
                    parentLayoutIcons.setVisibility(isAnyIconShown && mIsShowCustomerIcons && showDetails ? View.VISIBLE : View.GONE);
                }
                parentWrapperTextView.setVisibility(isParentAutomationIndicatorAvailable && showDetails ? View.VISIBLE : View.GONE);
            }

            TextView productNameTextView = getFieldTextView(holder, DBReceiptDesignerSettings.ReceiptFieldType.ShowServiceName);
            if(productNameTextView != null) {
                String productName = "";
                DBProductService productService = booking.getProductService();
                if(productService != null) {
                    productName = productService.name;
                }

                String addonsDescription = booking.getAddonsDescription(false);
                if(!TextUtils.isEmpty(addonsDescription)) {
                    productName += "\n" + addonsDescription;
                }

                productNameTextView.setText(productName);
                productNameTextView.setVisibility(!TextUtils.isEmpty(productName) && showDetails ? View.VISIBLE : View.GONE);
            }

            TextView employeeNameTextView = getFieldTextView(holder, DBReceiptDesignerSettings.ReceiptFieldType.ShowServiceProvider);
            if(employeeNameTextView != null) {
                String employeeString = "";
                DBEmployee employee = booking.getEmployee();
                if(employee != null) {
                    employeeString = employee.toString();
                }

                employeeNameTextView.setText(employeeString);
                employeeNameTextView.setVisibility(!TextUtils.isEmpty(employeeString) && showDetails ? View.VISIBLE : View.GONE);
            }

            TextView childInfoWrapperTextView = getFieldTextView(holder, DBReceiptDesignerSettings.ReceiptFieldType.ShowPetBreedWeight);
            if(childInfoWrapperTextView != null) {
                // Child description without age, shown only in the pet industry.
                String parentInfo = parentParts.getCombined(DBCustomer.ChildDescriptionMode.NO_AGE);
                childInfoWrapperTextView.setVisibility(mIsPetIndustry && !TextUtils.isEmpty(parentInfo) && showDetails ? View.VISIBLE : View.GONE);
                childInfoWrapperTextView.setText(parentInfo);
            }

            TextView ageWrapperTextView = getFieldTextView(holder, DBReceiptDesignerSettings.ReceiptFieldType.ShowAge);
            if(ageWrapperTextView != null) {
                String age = customerAge;
                // For a customer with a parent, the age comes from the child description instead.
                if (hasParent) {
                    age = parentParts.getCombined(DBCustomer.ChildDescriptionMode.AGE_ONLY);
                }
                ageWrapperTextView.setVisibility(!TextUtils.isEmpty(age) && showDetails ? View.VISIBLE : View.GONE);
                ageWrapperTextView.setText(age);
            }

            TextView startAndEndTimeTextView = getFieldTextView(holder, DBReceiptDesignerSettings.ReceiptFieldType.ShowStartEndTime);
            if(startAndEndTimeTextView != null) {
                String timeString = String.format("%s — %s", LocalizationManager.formatDate(booking.startDate, DateUtils.FORMAT_SHOW_TIME), LocalizationManager.formatDate(booking.endDate, DateUtils.FORMAT_SHOW_TIME));
                startAndEndTimeTextView.setText(timeString);
                startAndEndTimeTextView.setVisibility(!TextUtils.isEmpty(timeString) && !blockTime ? View.VISIBLE : View.GONE);
            }

            TextView bookingDurationTextView = getFieldTextView(holder, DBReceiptDesignerSettings.ReceiptFieldType.ShowDuration);
            if(bookingDurationTextView != null) {
                bookingDurationTextView.setText(formattingDuration);
                bookingDurationTextView.setVisibility(!TextUtils.isEmpty(formattingDuration) && !blockTime ? View.VISIBLE : View.GONE);
            }

            // In boarding mode, bookings under one hour lose all their field text and three icons.
            // toHours truncates, so 59 minutes counts as 0 hours.
            if (mIsInBoardingMode) {
                if (TimeUnit.MILLISECONDS.toHours(booking.getDurationTime()) < 1) {
                    for (Map.Entry<DBReceiptDesignerSettings.ReceiptFieldType, TextView> entry : holder.dynamicFields.entrySet()) {
                        TextView textView = entry.getValue();
                        if (textView != null) {
                            textView.setText(null);
                        }
                    }

                    holder.statusIconView.setText(null);
                    holder.warningIconView.setText(null);
                    holder.unsubscribeIconView.setText(null);
                }
            }
        }

        private TextView getFieldTextView(EventViewHolder holder, DBReceiptDesignerSettings.ReceiptFieldType fieldType) {
            return holder.dynamicFields.get(fieldType);
        }

        private LinearLayout getFieldIconsLayout(EventViewHolder holder, DBReceiptDesignerSettings.ReceiptFieldType fieldType) {
            return holder.dynamicIcons.get(fieldType);
        }
    }

    /**
     * Holds an event view's fixed subviews plus the dynamic field and icon maps filled by
     * createView. lastTextColor remembers the last color applied, with 0 meaning none yet, so
     * repeated binds skip recoloring, and the hover popup reuses it for its extra lines.
     */
    public static class EventViewHolder {
        final View bookingTypeView;
        final MaterialGlyphView statusIconView;
        final View topStatusView;
        final MaterialGlyphView employeePreferenceIconView;
        final FA6GlyphView familyIconView;
        final MaterialGlyphView membershipIconView;
        final FA6GlyphView firstAppointmentView;
        final MaterialGlyphView noteIconView;
        final MaterialGlyphView warningIconView;
        final MaterialGlyphView onlineBookingIconView;
        final MaterialGlyphView depositIconView;
        final FA6GlyphView boardingIconView;
        final RelativeLayout eventLayout;
        final ViewGroup fieldsContainer;
        final ViewGroup iconsLayout;
        final TextView unreadMessagesBadge;
        final ViewGroup horizontalIconsContainer;
        final ViewGroup verticalIconsContainer;
        final FA6GlyphView unsubscribeIconView;
        final FA6GlyphView expiredFieldsAlertIconView;
        final FA6GlyphView bookingAlertsIconView;
        final MaterialGlyphView creditCardIconView;

        int lastTextColor = 0;
        final Map<DBReceiptDesignerSettings.ReceiptFieldType, TextView> dynamicFields;
        final Map<DBReceiptDesignerSettings.ReceiptFieldType, LinearLayout> dynamicIcons;

        final int defaultWarningColor;

        public EventViewHolder(View view, int defaultWarningColor) {
            dynamicFields = new HashMap<>();
            dynamicIcons = new HashMap<>();

            bookingTypeView = view.findViewById(R.id.booking_type_view);
            statusIconView = (MaterialGlyphView)view.findViewById(R.id.status_icon_view);
            topStatusView = view.findViewById(R.id.top_status_view);
            employeePreferenceIconView = (MaterialGlyphView)view.findViewById(R.id.employee_preference_icon_view);
            familyIconView = view.findViewById(R.id.family_icon_view);
            membershipIconView = (MaterialGlyphView)view.findViewById(R.id.membership_icon_view);
            firstAppointmentView = (FA6GlyphView) view.findViewById(R.id.first_appointment_icon_view);
            noteIconView = (MaterialGlyphView) view.findViewById(R.id.note_icon_view);
            warningIconView = (MaterialGlyphView) view.findViewById(R.id.warning_icon_view);
            onlineBookingIconView = view.findViewById(R.id.online_booking_icon);
            depositIconView = (MaterialGlyphView) view.findViewById(R.id.deposit_icon);
            boardingIconView = (FA6GlyphView) view.findViewById(R.id.boarding_icon_view);
            eventLayout = (RelativeLayout) view.findViewById(R.id.event_layout);
            fieldsContainer = (ViewGroup) view.findViewById(R.id.fields_container);
            iconsLayout = (ViewGroup) view.findViewById(R.id.icons_layout);
            unreadMessagesBadge = (TextView) view.findViewById(R.id.unread_messages_badge);
            horizontalIconsContainer = (ViewGroup) view.findViewById(R.id.horizontal_icons_container);
            verticalIconsContainer = (ViewGroup) view.findViewById(R.id.vertical_icons_container);
            unsubscribeIconView = (FA6GlyphView) view.findViewById(R.id.parent_unsubscribe_icon_view);
            expiredFieldsAlertIconView = (FA6GlyphView) view.findViewById(R.id.alert_expired_fields_icon_view);
            bookingAlertsIconView = (FA6GlyphView) view.findViewById(R.id.booking_alerts_icon_view);
            creditCardIconView = (MaterialGlyphView) view.findViewById(R.id.credit_card_icon_view);
            this.defaultWarningColor = defaultWarningColor;
        }

        /**
         * On dark bodies, everything uses the background color as its text color. On light bodies
         * it uses the default text color, except the warning and unsubscribe icons, which keep the
         * warning color.
         */
        public void updateTextColorForDarkBackground(Context context, boolean isDarkColor) {
            int textColor = ContextCompat.getColor(context, isDarkColor ? com.velmeren.isskit.R.color.ic_theme_background_color : com.velmeren.isskit.R.color.ic_theme_default_text_color);
            if(lastTextColor == textColor) {
                return;
            }

            lastTextColor = textColor;

            for (Map.Entry<DBReceiptDesignerSettings.ReceiptFieldType, TextView> entry : dynamicFields.entrySet()) {
                TextView textView = entry.getValue();
                if(textView != null) {
                    textView.setTextColor(textColor);
                }
            }

            statusIconView.setTextColor(textColor);
            employeePreferenceIconView.setTextColor(textColor);
            familyIconView.setTextColor(textColor);
            membershipIconView.setTextColor(textColor);
            firstAppointmentView.setTextColor(textColor);
            noteIconView.setTextColor(textColor);
            onlineBookingIconView.setTextColor(textColor);
            depositIconView.setTextColor(textColor);
            boardingIconView.setTextColor(textColor);
            expiredFieldsAlertIconView.setTextColor(textColor);
            bookingAlertsIconView.setTextColor(textColor);
            warningIconView.setTextColor(isDarkColor ? textColor : defaultWarningColor);
            unsubscribeIconView.setTextColor(isDarkColor ? textColor : defaultWarningColor);
        }
    }

    /**
     * Empties the grid while a reload is pending, so old events are not shown against the new
     * range.
     */
    private void clearWeekViewItemsForPendingReload() {
        if (mWeekView == null) {
            return;
        }

        mWeekView.setEvents(Collections.emptyList());
        mWeekView.setSchedules(Collections.emptyList());
    }

    /**
     * Resets the grid for the current date and range. It clears items and both date bounds, sets
     * the new bounds, slot settings, hours and day count, and then reloads data.
     */
    @Override
    public void invalidateView() {
        if(getView() != null && mWeekView != null) {
            mWeekView.stopScrolling();
            clearWeekViewItemsForPendingReload();
            mWeekView.setMinDate(null);
            mWeekView.setMaxDate(null);

            Date dateToShow = getDateToShow();
            mWeekView.setMinDate(getStartOfDisplayedTimeRange(dateToShow));
            mWeekView.setMaxDate(getEndOfDisplayedTimeRange(dateToShow));
            mWeekView.setTimeSlotInterval(mTimeSlotTime);
            mWeekView.setTimeSlotDividers(mTimeSlotDividers);
            invalidateWorkingHours();
            mWeekView.setNumberOfVisibleDays(getTimeRange().days);
            reloadData();
        }
    }

    /**
     * Any fling is stopped first so the saved offsets are final.
     */
    @Override
    public void saveScrollState () {
        if(mWeekView == null) return;
        mWeekView.stopScrolling();
        currX = mWeekView.getScroller().getCurrX();
        currY = mWeekView.getScroller().getCurrY();
    }

    /**
     * A zero-duration scroll from the origin by the saved offsets lands directly on them.
     */
    @Override
    public void restoreScrollState() {
        if(mWeekView == null) return;
        mWeekView.getScroller().startScroll(0, 0, currX, currY, 0);
    }

    /**
     * Wraps a booking in an event whose draggability is asked of the listener on every check,
     * using the booking currently attached to the event; with no listener, the event is not
     * draggable.
     */
    private WeekViewEvent createEvent(DBBooking booking) {
        WeekViewEvent result = new WeekViewEvent(booking) {
            @Override
            public boolean isDraggable() {
                Object data = getData();
                DBBooking eventBooking = data instanceof DBBooking ? (DBBooking)data : booking;

                return getListener() != null && getListener().isBookingAllowedToDrag(eventBooking);
            }
        };
        bindEvent(result, booking);
        return result;
    }

    /**
     * Reloads the booking from the database by event id, so the listener gets current data; the
     * result may be null.
     */
    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        DBBooking booking = SyncableEntity.load(DBBooking.class, event.getId());
        notifyListenerBookingPressed(booking);
    }

    /**
     * Shows the tooltip at the event's top-left corner in screen coordinates when tooltips are
     * enabled. With WeekView at screen (100, 200) and an event rect at (50, 30), the anchor is
     * (150, 230), and showHoverPopup adds its 20 px offset to that.
     */
    @Override
    public void onEventDoubleClick(WeekViewEvent event, RectF eventRect) {
        if (mWeekView == null) {
            return;
        }

        if (!BookingSettings.isTooltipEnabled()) {
            return;
        }

        hideHoverPopup();
        int[] weekViewScreenLocation = new int[2];
        mWeekView.getLocationOnScreen(weekViewScreenLocation);
        int absoluteX = weekViewScreenLocation[0] + (int) eventRect.left;
        int absoluteY = weekViewScreenLocation[1] + (int) eventRect.top;
        showHoverPopup(event, absoluteX, absoluteY);
    }

    private void notifyListenerBookingPressed(DBBooking booking) {
        if(getListener() != null) {
            getListener().onBookingPressed(booking);
        }
    }

    private void notifyListenerEmployeeHeaderClicked(DBEmployee employee) {
        if(getListener() != null) {
            getListener().onEmployeeHeaderPressed(this, employee);
        }
    }

    @Override
    public void onEmptyViewDoubleTap(int section, Calendar time) {
        if(getListener() != null) {
            getListener().onEmptySpaceDoubleTap(section, time);
        }
    }

    /**
     * Header clicks are only reported in day view with more than one column, and only for ids that
     * match an employee.
     */
    @Override
    public void onSectionHeaderClicked(int sectionId) {
        if(mWeekView == null || mWeekView.getSections() == null || (mTimeRange != TimeRange.Day) || (mWeekView.getSections().size() <= 1))
            return;

        From select = new Select()
                .from(DBEmployee.class)
                .where("id = ?", sectionId);

        DBEmployee employee = (DBEmployee)select.executeSingle();
        if (employee == null) {
            return;
        }
        notifyListenerEmployeeHeaderClicked(employee);
    }


    /**
     * Handles a dropped event. The booking is reloaded, and its column, start time and linked part
     * are changed in memory. Saving waits until the user confirms, passes a permission check for
     * block time or appointment editing, and accepts any past-time or schedule warnings, after
     * which completion saves, uploads and refreshes. Boarding bookings and unknown columns are
     * rejected with a redraw.
     */
    @Override
    public void onEventDrop(WeekViewEvent eventFromList, int sectionId, Calendar newStartTime) {
        if(mWeekView == null)
            return;

        DBBooking event = DBBooking.findByField(DBBooking.class, "_id", eventFromList.getId());
        if(event == null || event.startDate == null || event.endDate == null || event.isBoardingType()) {
            mWeekView.postInvalidate();
            return;
        }

        event.removeFromCache();

        // move dragged element

        DBEmployee employee = event.getEmployee();
        DBBookingResources resource = event.getResource();

        // In resource mode the target column is a resource, otherwise an employee; the other
        // assignment is kept as it was.
        if (getTimeRange().isResourceMode) {
            resource = DBBookingResources.findById(DBBookingResources.class, sectionId);
            if (resource == null) {
                mWeekView.postInvalidate();
                return;
            }
            event.setResource(resource);
        } else {
            employee = DBEmployee.findById(DBEmployee.class, sectionId);
            if(employee == null) {
                mWeekView.postInvalidate();
                return;
            }
            event.setEmployee(employee);
        }

        // Keeps the booking's duration, so a 45-minute booking dropped at 14:00 ends at 14:45.
        java.sql.Date startDate = new java.sql.Date(newStartTime.getTimeInMillis());
        java.sql.Date endDate = new java.sql.Date(newStartTime.getTimeInMillis() + event.getDurationTime());

        DBBooking appointmentFirstPart = event.getFirstPart();
        DBBooking appointmentLastPart = event.getLastPart();

        // Moving any part but the first moves the first part with it, and moving the first part
        // moves the last one. The offsets use the old times, which is why event.setTimeInterval
        // only comes after this block.
        boolean moveAllParts = event.equals(appointmentFirstPart);
        if (!moveAllParts) {
            appointmentFirstPart.removeFromCache();
            // keep the first part at its offset before the moved part
            appointmentFirstPart.setEmployee(employee);
            appointmentFirstPart.setResource(resource);

            long appointmentFirstPartDurationTime = appointmentFirstPart.getDurationTime();
            // Gap between the first part's end and the moved part's old start. With a first part
            // from 09:00 to 10:00 and a moved part from 10:30 to 11:00 dropped at 14:30, the gap
            // is 30 min and the first part becomes 13:00–14:00.
            long initialOffset = event.startDate.getTime() - appointmentFirstPart.endDate.getTime();

            long appointmentFirstPartEndTime = startDate.getTime() - initialOffset;
            long appointmentFirstPartStartTime = appointmentFirstPartEndTime - appointmentFirstPartDurationTime;

            appointmentFirstPart.setTimeInterval(
                    new java.sql.Date(appointmentFirstPartStartTime),
                    new java.sql.Date(appointmentFirstPartEndTime)
            );
        } else if (appointmentLastPart != null && !event.equals(appointmentLastPart)) {
            appointmentLastPart.removeFromCache();
            // keep the last part at its offset after the moved part
            appointmentLastPart.setEmployee(employee);
            appointmentLastPart.setResource(resource);

            // Here the event is the first part, so the gap is measured from its old end. With a
            // first part from 09:00 to 10:00 and a last part from 10:30 to 11:00, dropping at
            // 13:00 gives a new end of 14:00 and moves the last part to 14:30–15:00.
            long initialOffset = appointmentLastPart.startDate.getTime() - appointmentFirstPart.endDate.getTime();
            long appointmentLastPartDurationTime = appointmentLastPart.getDurationTime();

            long appointmentLastPartStartTime = endDate.getTime() + initialOffset;
            long appointmentLastPartEndTime = appointmentLastPartStartTime + appointmentLastPartDurationTime;

            appointmentLastPart.setTimeInterval(
                    new java.sql.Date(appointmentLastPartStartTime),
                    new java.sql.Date(appointmentLastPartEndTime));
        }

        event.setTimeInterval(startDate, endDate);

        // Saves the moved booking and the part shifted with it, updates a walk-in entry linked to
        // the booking, uploads the changes, and refreshes events and sections. Runs only after
        // every confirmation has passed.
        Runnable completion = new Runnable() {
            @Override
            public void run() {
                event.markAsUpdated();
                event.saveWithRelations();

                List<DBBooking> changedBookings = new ArrayList<>();
                changedBookings.add(event);

                if (!event.equals(appointmentFirstPart)) {
                    appointmentFirstPart.markAsUpdated();
                    appointmentFirstPart.saveWithRelations();
                    changedBookings.add(appointmentFirstPart);
                } else if (appointmentLastPart != null && !event.equals(appointmentLastPart)) {
                    appointmentLastPart.markAsUpdated();
                    appointmentLastPart.saveWithRelations();
                    changedBookings.add(appointmentLastPart);
                }

                DBWalkInCustomer walkInCustomer = DBWalkInCustomer.findWithAppointment(event);
                if (walkInCustomer != null) {
                    walkInCustomer.setAppointment(event);
                    walkInCustomer.markAsUpdated();
                    walkInCustomer.saveAndNotifyChanges();
                }

                WalkInAndBookingSyncManager.uploadBookingChanges();
                onBookingsChanged(changedBookings);
                reloadSections();
                mWeekView.postInvalidate();
            }
        };

        // Cancel only redraws the grid.
        ICAlertDialog.confirm(R.string.move_appointment, null, R.string.app_general_cancel, R.string.app_general_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(mWeekView != null) {
                    mWeekView.invalidate();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Callback<DBEmployee> callback = new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee approveEmployerOverride) {

                        // Warnings are collected and thrown as one exception so that a single
                        // dialog lists them all.
                        try {
                            ArrayList<String> warnings = new ArrayList<>();
                            boolean isPastAppointment = event.startDate.getTime() < DateUtil.timeInMillis();
                            if(isPastAppointment) {
                                warnings.add(LocalizationManager.getString(R.string.booking_appointment_creation_warning_past_time));
                            }

                            boolean isEmployeeWorking = isEmployeeWorking(event);
                            if(!isEmployeeWorking) {
                                warnings.add(LocalizationManager.getString(R.string.booking_appointment_creation_warning_employee_schedule));
                            }

                            if(!warnings.isEmpty()) {
                                throw AppointmentFragment.BookingValidationException.createFormattedException(warnings, isEmployeeWorking);
                            }

                            completion.run();
                        } catch (AppointmentFragment.BookingValidationException bve) {
                            new CustomDialogBuilder(getActivity())
                                    .setTitle(R.string.app_general_warning)
                                    .setMessage(bve.getMessage())
                                    .setNegativeButton(R.string.app_general_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mWeekView.invalidate();
                                            dialog.cancel();
                                        }
                                    })
                                    .setPositiveButton(R.string.app_general_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // An unscheduled employee needs a further permission
                                            // check before saving, while a past time alone only
                                            // needs the OK.
                                            if(!bve.isEmployeeWorking()) {
                                                if(!isAdded())return;
                                                PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(), DBAccessPermissionRules.SAVE_APPOINTMENT_WITH_NOT_SCHEDULED_EMPLOYEE,
                                                        R.string.enter_managers_pincode_to_save_appt_with_not_scheduled_employee,
                                                        R.string.user_has_no_permissions_to_save_appt_with_not_scheduled_employee, new Callback<DBEmployee>() {
                                                            @Override
                                                            public void onSuccess(DBEmployee param) {
                                                                // Posted to the view's message queue rather than run
                                                                // inside the dialog callback.
                                                                mWeekView.post(completion);
                                                            }
                                                        }, getChildFragmentManager());
                                            } else {
                                                mWeekView.post(completion);
                                            }
                                        }
                                    }).show();
                        }
                    }

                };

                // Moving blocked time needs a different permission from editing appointments, and
                // the first part's status decides which one applies.
                if (appointmentFirstPart.statusId == DBBooking.BookingStatus.Blocked.getId()) {
                    PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(), DBAccessPermissionRules.ADD_EDIT_BLOCK_TIME,
                            R.string.enter_managers_pincode_to_change_blocktime,
                            R.string.user_has_no_permissions_to_change_blocktime, callback,
                            getChildFragmentManager());
                } else {
                    PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(), DBAccessPermissionRules.EDIT_APPOINTMENTS,
                            R.string.enter_managers_pincode_to_edit_appts,
                            R.string.user_has_no_permissions_to_edit_appts, callback,
                            getChildFragmentManager());
                }
            }
        });
    }

    /**
     * Copies a booking into an event. The section is the employee, or the resource in resource
     * mode, with 0 when it is missing. A new not-checked-in appointment within the highlighting
     * period gets a green border, and a preview is all blue. Expired-field alerts come from
     * mBookingDisplayCache when it is set, otherwise from the customer's expiring dates.
     */
    public void bindEvent(WeekViewEvent weekViewEvent, DBBooking booking) {
        Integer employeeId = booking.employeeId;

        if (getTimeRange().isResourceMode) {
            employeeId = booking.bookingResourceId == null ? 0 : booking.bookingResourceId;
        }

        if(employeeId == null)
            employeeId = 0;

        Calendar startTime = DateUtil.getCalendar(booking.startDate);
        Calendar endTime = DateUtil.getCalendar(booking.endDate);
        int bodyColor = booking.getBodyColor();
        int borderColor = booking.getBorderColor();

        if (mNewestMIds != null && mNewestMIds.contains(booking.mobileId)) {
            boolean isNotCheckedIn = booking.getStatus() == DBBooking.BookingStatus.NotCheckedIn;
            // Once the booking is older than the highlighting period or is no longer not checked
            // in, its id leaves the list, so later binds use the normal border.
            boolean isNewestEvent = DateUtil.dateDifference(booking.creationDate, TimeUnit.MILLISECONDS) < NEW_APPOINTMENT_HIGHLIGHTING_MILLISECONDS;
            if (isNewestEvent && isNotCheckedIn) {
                borderColor = Color.GREEN;
            } else {
                if (mNewestMIds != null) {
                    mNewestMIds.remove(booking.mobileId);
                }
            }
        }

        if (booking.getStatus() == DBBooking.BookingStatus.AppointmentPreview) {
            bodyColor = Color.BLUE;
            borderColor = Color.BLUE;
        }

        boolean expiredCustomerField = false;
        if (mBookingDisplayCache != null) {
            BookingDisplayData displayData = mBookingDisplayCache.get(booking.getEventId());
            expiredCustomerField = displayData != null && displayData.customerHasExpiredAlert;
        } else {
            DBCustomer customer = booking.getCustomer();
            if (customer != null && !customer.getExpiringDates(booking.startDate).isEmpty()) {
                expiredCustomerField = true;
            }
        }
        // The unread count is queried on every bind; invalidateUnreadMessages updates it later
        // without rebinding.
        int unreadMessagesCount = DBConversation.getUnreadMessagesCount(booking.getCustomer());

        String headerText = booking.toString();
        weekViewEvent.setSectionId(employeeId);
        weekViewEvent.setId(booking.getEventId());
        weekViewEvent.setName(headerText);
        weekViewEvent.setStartTime(startTime);
        weekViewEvent.setEndTime(endTime);
        weekViewEvent.setBodyColor(bodyColor);
        weekViewEvent.setBorderColor(borderColor);
        weekViewEvent.setLeftTabColor(booking.getLeftTabColor());
        weekViewEvent.setCustomerHasExpiredAlert(expiredCustomerField);
        weekViewEvent.setUnreadMessagesCount(unreadMessagesCount);
        weekViewEvent.setFrameColor(booking.getStatusColor());
        weekViewEvent.setBookingStatusId(booking.statusId == null ? 0 : booking.statusId);
        // Checked-out bookings are marked as not draggable.
        weekViewEvent.setDraggable(booking.getStatus() != DBBooking.BookingStatus.CheckedOut);
        weekViewEvent.setData(booking);
    }

    /**
     * True when a schedule row of the current company covers the whole booking for its employee
     * and lunch does not cut into it. That holds when no lunch is recorded, when the booking ends
     * by the start of lunch, or when it starts after the end of lunch. A missing employee, date or
     * employee service gives false.
     */
    public static boolean isEmployeeWorking(DBBooking booking) {
        java.sql.Date startDate = booking.startDate;
        java.sql.Date endDate = booking.endDate;
        Integer employeeId = booking.employeeId;

        if (employeeId == null || startDate == null || endDate == null) {
            return false;
        }

        int processTimeDuration = booking.getProcessTimeDuration();
        int finishTimeDuration = booking.getFinishTimeDuration();

        DBEmployeeService employeeService = booking.getEmployeeService();
        if (employeeService == null) {
            return false;
        }

        boolean isWorking = new Select().from(DBEmployeeSchedule.class)
                .where("isDeleted = 0")
                .and("companyId = ?", UserSession.getInstance().getCurrentCompanyId())
                .and("((startLunch IS NULL OR endLunch IS NULL) OR (start <= ? AND startLunch >= ?) OR (endLunch <= ? AND end >= ?))",
                        startDate.getTime(), endDate.getTime(),
                        startDate.getTime(), endDate.getTime())
                .and("start <= ?", startDate.getTime())
                .and("end >= ?", endDate.getTime())
                .and("employeeId = ?", employeeId)
                .count() > 0;

        // services with extended time also need the schedule to cover the processing and finishing time
        if (employeeService.hasExtendedTime() && isWorking) {
            // Example: a 10:00–11:00 booking with 20 min processing and 15 min finishing gives
            // 11:20 and 11:35, so the schedule must end at 11:35 or later, and lunch must lie
            // outside 11:20–11:35.
            Date processEndDate = DateUtil.addMinutesToDate(endDate, processTimeDuration);
            Date finishEndDate = DateUtil.addMinutesToDate(processEndDate, finishTimeDuration);

            isWorking = new Select().from(DBEmployeeSchedule.class)
                    .where("isDeleted = 0")
                    .and("companyId = ?", UserSession.getInstance().getCurrentCompanyId())
                    .and("((startLunch IS NULL OR endLunch IS NULL) OR (start <= ? AND startLunch >= ?) OR (endLunch <= ? AND end >= ?))",
                            processEndDate.getTime(), finishEndDate.getTime(),
                            processEndDate.getTime(), finishEndDate.getTime())
                    .and("start <= ?", processEndDate.getTime())
                    .and("end >= ?", finishEndDate.getTime())
                    .and("employeeId = ?", employeeId)
                    .count() > 0;
        }

        return isWorking;
    }

    /**
     * Applies edited bookings to the grid without a full reload. Preview events are removed first:
     * the event whose id is mOriginalPreviewBookingId when that is set, otherwise any event whose
     * booking has preview status. Each booking then replaces its existing event, which moves to
     * the end of the list, or gets a new event, while hidden cancelled bookings only have their
     * events removed.
     */
    @Override
    public void onBookingsChanged(List<DBBooking> bookings) {
        if(mWeekView == null) return;

        List<WeekViewEvent> events = mWeekView.getEvents();

        if(mOriginalPreviewBookingId != null) {
            events.removeIf(i -> Objects.equals(i.getId(), mOriginalPreviewBookingId));
        } else {
            events.removeIf(i -> {
                Object eventData = i.getData();
                return eventData instanceof DBBooking && ((DBBooking) eventData).getStatus() == DBBooking.BookingStatus.AppointmentPreview;
            });
        }

        for (DBBooking b : bookings) {
            // Any cached details permission for this booking may be out of date after the change.
            DBBooking.clearAllowToSeeDetailsCache(b.mobileId);

            if (b.isHiddenDueToCancellation()) {
                events.removeIf(i -> Objects.equals(i.getId(), b.getEventId()));
                continue;
            }

            WeekViewEvent event = mWeekView.getEventById(b.getEventId());
            if (event != null) {
                events.remove(event);
            } else {
                event = createEvent(b);
            }
            events.add(event);

            // Rebinding an existing event picks up its new times, section and colors.
            bindEvent(event, b);
        }

        // Boarding flags are refreshed in the background before the list is set, and the view may
        // be gone by the time this runs.
        adjustWeekEvents(events, null, () -> {
            if(mWeekView == null) return;

            mBookingDisplayCache = null;

            EventListener listener = getListener();
            if(listener != null) {
                listener.onDataLoaded(!events.isEmpty());
            }

            mWeekView.setEvents(events);
            invalidateWorkingHours();
            mWeekView.invalidate();
        });
    }

    // ==================== Hover ====================

    private WeekViewEvent findEventAt(float x, float y) {
        // Hit-tests the laid-out event rects from the last one backwards, so where rects overlap
        // the one latest in the list wins; points on an edge count as outside.
        if (mWeekView == null) {
            return null;
        }
        List<WeekView.EventRect> eventRects = mWeekView.getEventRects();
        if (eventRects == null) {
            return null;
        }
        for (int i = eventRects.size() - 1; i >= 0; i--) {
            WeekView.EventRect eventRect = eventRects.get(i);
            if (eventRect == null) {
                continue;
            }
            if (eventRect.rectF == null) {
                continue;
            }

            boolean isInside = x > eventRect.rectF.left
                    && x < eventRect.rectF.right
                    && y > eventRect.rectF.top
                    && y < eventRect.rectF.bottom;
            if (isInside) {
                return eventRect.originalEvent;
            }
        }

        return null;
    }

    /**
     * The popup reference is only cleared when the popup was showing, while the hovered id is
     * always reset.
     */
    private void hideHoverPopup() {
        if (mHoverPopup != null && mHoverPopup.isShowing()) {
            mHoverPopup.dismiss();
            mHoverPopup = null;
        }
        mLastHoveredEventId = NO_EVENT_ID;
    }

    /**
     * Builds the tooltip from a fresh event view bound like a grid event, then appends total
     * price, booking type and booked-by lines. It measures the result within 260 × 300 dp and
     * shows it 20 px to the right of and below the given screen point. Nothing appears without an
     * adapter or a booking.
     */
    private void showHoverPopup(WeekViewEvent event, int rawX, int rawY) {
        if (mEventAdapter == null) {
            return;
        }

        View tooltipView = mEventAdapter.createView();
        mEventAdapter.bindView(tooltipView, event);

        EventViewHolder holder = (EventViewHolder) tooltipView.getTag();
        DBBooking booking = (DBBooking) event.getData();
        if (booking != null && holder != null && holder.fieldsContainer != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View extraFields = inflater.inflate(R.layout.hover_popup_extra_fields, holder.fieldsContainer, false);
            TextView totalPriceTextView = extraFields.findViewById(R.id.booking_total_text_view);
            TextView bookingTypeTextView = extraFields.findViewById(R.id.booking_type_text_view);
            TextView bookedByTextView = extraFields.findViewById(R.id.booked_by_text_view);

            // The extra lines take the background-dependent text color once bindView has set one;
            // 0 means it never did.
            if (holder.lastTextColor != 0) {
                totalPriceTextView.setTextColor(holder.lastTextColor);
                bookingTypeTextView.setTextColor(holder.lastTextColor);
                bookedByTextView.setTextColor(holder.lastTextColor);
            }

            DBBookingRetentionType retentionType = booking.getRetentionType();
            String typeName = retentionType != null ? retentionType.bookingTypeName : "";

            DBEmployee bookedBy = booking.getSalesPerson();

            totalPriceTextView.setText(String.format("%s: %s", LocalizationManager.getString(R.string.order_total), Money.formatCurrency(booking.getTotalPrice())));
            bookingTypeTextView.setText(String.format("%s: %s", LocalizationManager.getString(R.string.app_general_type), typeName));
            if (bookedBy != null && bookedBy.fullName != null) {
                String dateFormat = LocalizationManager.formatDate(booking.creationDate, 131092);
                String value = String.format("%s %s", bookedBy.fullName, dateFormat);
                bookedByTextView.setText(String.format("%s: %s", LocalizationManager.getString(R.string.booked_by), value));
            }

            holder.fieldsContainer.addView(extraFields);

            int hoverWidth = ViewHelper.dpToPx(260);
            int hoverHeight = ViewHelper.dpToPx(300);

            tooltipView.measure(
                    View.MeasureSpec.makeMeasureSpec(hoverWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(hoverHeight, View.MeasureSpec.AT_MOST)
            );

            int tooltipWidth = tooltipView.getMeasuredWidth();
            int tooltipHeight = tooltipView.getMeasuredHeight();

            mHoverPopup = new PopupWindow(tooltipView, tooltipWidth, tooltipHeight, false);
            mHoverPopup.setElevation(20f);
            mHoverPopup.setOutsideTouchable(true);
            mHoverPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            mHoverPopup.showAtLocation(
                    mWeekView,
                    Gravity.NO_GRAVITY,
                    rawX + 20,
                    rawY + 20
            );
        }
    }

    /**
     * Callbacks from the calendar to its host: drag permission, data loaded, overall booked
     * percentage, booking taps, employee header taps and empty-space double taps.
     */
    public interface EventListener extends ICFragment.EventListener {
        boolean isBookingAllowedToDrag(DBBooking booking);
        void onDataLoaded(boolean isNotEmpty);
        void onTotalBookedPercentageCalculated(int totalPercentage);
        void onBookingPressed(DBBooking booking);
        void onEmployeeHeaderPressed(BookingCalendarFragment f, DBEmployee employee);
        void onEmptySpaceDoubleTap(int section, Calendar startTime);
    }
}
