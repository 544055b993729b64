/*
 * Hosts the appointment book: it owns three interchangeable views of the same bookings (calendar,
 * list, board) and keeps whichever one is current in step with the toolbar, sync state, counters
 * and booking form. The current mode is read from stored settings each time it is needed, so every
 * helper that calls getCurrentViewModeFragment follows a mode switch at once. User actions (date
 * navigation, refresh, settings and dialog callbacks) end in reloadData, reloadWorkingHours or
 * invalidateView, which push data into the current view fragment and then redraw the header. Bulk
 * operations such as provider transfer, late notifications and series cancellation write bookings
 * inside one database transaction and then reload.
 */
package com.velmeren.UI.Modules.Booking;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.google.android.material.tabs.TabLayout;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBBookingGroups;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBBookingStatusAttributes;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCompanyHour;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.UI.Modules.Booking.New.BaseNewBookingFragment;
import com.velmeren.UI.Modules.Booking.Settings.BaseBookingEventListener;
import com.velmeren.UI.Modules.Booking.Settings.BookingInfoHelper;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettingsDialog;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettingsFragment;
import com.velmeren.UI.Modules.Booking.Transfer.BookingTransferDialog;
import com.velmeren.UI.Modules.Booking.Waitlist.BookingWaitlistDialog;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.MaterialDatePickerDialog;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;

/**
 * Acts as the listener for every child view fragment and for the waitlist, settings, transfer,
 * employee-options and approval dialogs, so their callbacks all end up in the reload and redraw
 * methods below.
 */
public class BookingFragment extends BaseBookingFragment implements
        FormItem.EventListener, BookingWaitlistDialog.EventListener, BookingSettingsFragment.EventListener,
        BookingTransferDialog.EventListener, BookingListFragment.EventListener, BookingBoardFragment.EventListener, EmployeeAdditionalOptionsDialog.EventListener,
        BookingRequiresApprovalDialog.EventListener {
    /**
     * The numeric id of each constant is what gets persisted, so ids must stay unique and stable;
     * reordering constants is harmless but changing an id makes a stored choice resolve to another
     * mode or fall back to Calendar.
     */
    @Getter
    public enum ViewMode {
        Calendar(0),
        List(1),
        Board(2);

        /**
         * Settings key under which the chosen mode's id is stored by save and read back by
         * getCurrent.
         */
        public static final String BOOKING_VIEW_MODE = "BOOKING_VIEW_MODE";

        /**
         * Colour used for the button of the active mode; the other mode buttons get the primary
         * colour from the next constant.
         */
        private static final int SELECTED_COLOR_RES = com.velmeren.isskit.R.color.ic_theme_selected_color;
        private static final int UNSELECTED_COLOR_RES = com.velmeren.isskit.R.color.ic_theme_primary_color;

        /**
         * Lookup key used by fromId and the value written to settings.
         */
        private final int id;

        ViewMode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Persists this mode; after this call getCurrent, and therefore the host's
         * getCurrentViewModeFragment, returns this mode on tablets.
         */
        public void save() {
            Settings.putInt(BOOKING_VIEW_MODE, getId());
        }

        /**
         * Returns a colour resource id, not a resolved colour; callers resolve it against a
         * context.
         */
        public int getTextColorRes(boolean selected) {
            return selected ? SELECTED_COLOR_RES : UNSELECTED_COLOR_RES;
        }

        /**
         * Maps a stored id back to a mode, falling back to Calendar for null or for an id no
         * constant has, e.g. 1 gives List while 7 gives Calendar.
         */
        public static ViewMode fromId(Integer id) {
            if (id == null) {
                return Calendar;
            }

            // Linear scan over the three constants; Integer.equals compares against the autoboxed
            // int id.
            for (ViewMode mode : ViewMode.values()) {
                if (id.equals(mode.id)) {
                    return mode;
                }
            }

            return Calendar;
        }

        /**
         * Phones always use Calendar whatever was saved; on tablets the saved id is used, with
         * Calendar's id as the default when nothing is stored. For example, a stored 2 yields
         * Board on a tablet but Calendar on a phone.
         */
        public static ViewMode getCurrent() {
            if (!ICDevice.isTablet()) {
                return Calendar;
            }

            // Reads settings on every call, so nothing needs refreshing after save.
            return ViewMode.fromId(Settings.getInt(BOOKING_VIEW_MODE, ViewMode.Calendar.getId()));
        }
    }

    /**
     * Subscribes or unsubscribes all four receivers together, so they are registered and released
     * as a set with the base class's own receivers.
     */
    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        // Either company or company-hour changes can move business hours and slot settings, so
        // both event names feed the receiver that recomputes working hours.
        BroadcastManager.observeBroadcasts(
                observe,
                mCompanyHoursDidChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBCompanyHour.class),
                SyncableEntity.getDataDidChangeEventName(DBCompany.class)
        );
        // A finished refresh and a stopped sync both route to the same receiver, which returns the
        // screen from REFRESHING to DEFAULT and reloads.
        BroadcastManager.observeBroadcasts(
                observe,
                mBookingDataDidRefreshReceiver,
                "BOOKING_DATA_DID_REFRESH",
                "SYNC_DID_STOP"
        );
        // Sync failures only surface an error when this screen started a refresh; the receiver
        // checks the state.
        BroadcastManager.observeBroadcast(observe, "SYNC_TASK_DID_FAIL", mSyncTaskDidFailReceiver);

        // A change to the current-location alert setting triggers a full reload.
        BroadcastManager.observeBroadcast(observe, "SHOW_ALERTS_ONLY_FOR_CURRENT_LOCATION_VALUE_CHANGED", mShowAlertsDidChangeReceiver);
    }

    /**
     * Drives whether the refresh button or the progress bar is shown; changing it must go through
     * setState so the header redraws.
     */
    private State mState = State.DEFAULT;
    private ProgressBar mRefreshProgressBar;
    private Button mRefreshButton;
    private Button mCheckOutButton;
    private TextView mCheckOutBadgeTextView;
    private TextView mRequiresApprovalTextView;
    private Button mDateBackButton;
    private Button mDateForwardButton;
    private Button mDateCalendarButton;
    private Button mWaitlistButton;
    private Button mRequiresApprovalButton;
    private Button mTodayCalendarButton;
    private Button mSettingsButton;
    private SegmentedControlFormItem mDateRangeItem;
    private TextView mEmptyTextView;
    private Button mCalendarViewModeButton;
    private Button mListViewModeButton;
    private FA6GlyphView mBoardViewModeButton;
    private Button mInfoButton;
    private BookingInfoPopup mInfoPopup;
    private View mViewModeButtonsLayout;

    /**
     * Cached counts for the waitlist and requires-approval buttons, filled by updateCounters and
     * only read by invalidateView, so updateCounters must run before invalidateView whenever
     * bookings change.
     */
    private int mWaitlistCount;
    private int mRequiresApprovalCount;

    /**
     * The three view fragments are created once with this host and reused across mode switches,
     * which is why the calendar field can be used directly even when another mode is showing.
     */
    private final BookingCalendarFragment mBookingCalendarFragment = new BookingCalendarFragment();
    private final BookingListFragment mBookingListFragment = new BookingListFragment();
    private final BookingBoardFragment mBookingBoardFragment = new BookingBoardFragment();

    /**
     * Main-thread handler used for the debounced date navigation and the delayed preview render.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending render of an appointment preview; kept so a newer preview or a cancel can remove it
     * before it runs.
     */
    private Runnable mRenderRunnable;
    /**
     * Delay after the last date-navigation tap before the expensive refresh runs.
     */
    private static final int DATE_NAVIGATION_DEBOUNCE_MS = 500;
    /**
     * A single fixed Runnable instance is needed so removeCallbacks can find and drop the previous
     * pending post.
     */
    private final Runnable mPendingDateNavigationRunnable = this::runDateNavigationRefresh;

    /**
     * Indirection over ViewMode.getCurrent, so the mode, and the fragment below, are re-evaluated
     * from settings on each call.
     */
    private ViewMode getCurrentViewMode() {
        return ViewMode.getCurrent();
    }

    /**
     * Maps the current mode to its fragment; the default branch only covers a mode added to the
     * enum without a case here.
     */
    private BookingViewModeFragment getCurrentViewModeFragment() {
        BookingViewModeFragment vm;

        switch (getCurrentViewMode()) {
            case Calendar:
                vm = mBookingCalendarFragment;
                break;

            case List:
                vm = mBookingListFragment;
                break;

            case Board:
                vm = mBookingBoardFragment;
                break;

            default:
                vm = mBookingCalendarFragment;
        }

        return vm;
    }

    /**
     * Carries the visible date and time range from the old view to the new one when switching
     * modes.
     */
    private void setViewMode(ViewMode mode) {
        // Both values are read before save, because after save getCurrentViewModeFragment returns
        // the new mode's fragment; reading them afterwards would copy the new fragment's own
        // values onto itself.
        Date date = getCurrentViewModeFragment().getDateToShow();
        BookingViewModeFragment.TimeRange range = getCurrentViewModeFragment().getTimeRange();

        // From this point getCurrentViewModeFragment refers to the fragment of the new mode.
        mode.save();
        getCurrentViewModeFragment().setTimeRange(range);
        getCurrentViewModeFragment().setDateToShow(date);
    }

    /**
     * Makes the shown child fragment and the mode buttons agree with the stored mode, forcing
     * Calendar first when board mode has been turned off in settings.
     */
    private void invalidateBookingViewMode() {
        boolean showBoardMode = BookingSettings.isBoardModeEnabled();
        // Without this fallback a stored Board mode would keep showing the board after the setting
        // was disabled.
        if (!showBoardMode && getCurrentViewMode() == ViewMode.Board) {
            setViewMode(ViewMode.Calendar);
        }

        ViewMode mode = getCurrentViewMode();
        updateButtonState(mCalendarViewModeButton, ViewMode.Calendar, mode, true);
        updateButtonState(mListViewModeButton, ViewMode.List, mode, true);
        updateButtonState(mBoardViewModeButton, ViewMode.Board, mode, showBoardMode);

        // Compares by identity with the fragment already in the container, so an unchanged mode
        // skips the transaction entirely.
        Fragment existingFragment = getChildFragmentManager().findFragmentById(R.id.booking_calendar_container);
        BookingViewModeFragment fragmentToShow = getCurrentViewModeFragment();
        // Early return also avoids re-adding the booking form fragment on every resume.
        if (existingFragment == fragmentToShow) {
            return;
        }

        // Both containers are replaced in one transaction so the view fragment and the booking
        // form are swapped together.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.booking_calendar_container, fragmentToShow)
                .replace(R.id.booking_form_container, getBookingFormNavFragment())
                .commit();
    }

    /**
     * Colours the button for the given mode as selected or unselected and hides it when the mode
     * is unavailable; null buttons are ignored because some layouts omit them.
     */
    private void updateButtonState(TextView button, ViewMode mode, ViewMode currentMode, boolean isEnabled) {
        if (button == null) {
            return;
        }

        // Colour is only applied to visible buttons; a hidden one keeps whatever colour it had.
        if (isEnabled) {
            int textColorRes = mode.getTextColorRes(mode == currentMode);
            button.setTextColor(ContextCompat.getColor(button.getContext(), textColorRes));
        }

        // GONE rather than INVISIBLE, so a hidden board button takes no space in the button row.
        button.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * REFRESHING lasts from the refresh button press until a refresh-done or sync-stopped
     * broadcast, or until onResume finds sync stopped.
     */
    private enum State {
        DEFAULT,
        REFRESHING
    }

    /**
     * Read by the broadcast receivers to decide whether an event belongs to a refresh started
     * here.
     */
    public State getState() {
        return mState;
    }

    /**
     * Every state change also redraws the header, which swaps the refresh button and progress bar.
     */
    public void setState(State state) {
        mState = state;
        invalidateView();
    }

    /**
     * Alert filtering affects what the view shows, so the whole data set is reloaded.
     */
    private final BroadcastReceiver mShowAlertsDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadData();
        }
    };

    /**
     * Errors are only surfaced while this screen is waiting on its own refresh, so failures of
     * background sync tasks stay silent here.
     */
    private BroadcastReceiver mSyncTaskDidFailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The error display itself is handled elsewhere in response to the
            // DISPLAY_LAST_SYNC_ERROR broadcast.
            if (getState() == State.REFRESHING) {
                BroadcastManager.sendBroadcast(new Intent("DISPLAY_LAST_SYNC_ERROR"));
            }
        }
    };

    /**
     * Business hours or company settings changed, so the visible hour span and the supported time
     * ranges may both differ.
     */
    public BroadcastReceiver mCompanyHoursDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mBookingCalendarFragment != null) {
                reloadWorkingHours();
            }

            setUpTimeRangePicker();
        }
    };

    /**
     * Ends a refresh started by the refresh button and reloads the fresh data.
     */
    public BroadcastReceiver mBookingDataDidRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guarded by state, so refresh-done or sync-stopped broadcasts that arrive while no
            // refresh is pending do not trigger a reload.
            if (mBookingCalendarFragment != null && getState() != State.DEFAULT) {
                setState(State.DEFAULT);
                reloadData();
            }
        }
    };

    /**
     * Check-out is handled entirely by DBBooking; the button's visibility is set in invalidateView
     * from the set of check-out bookings.
     */
    private View.OnClickListener mCheckOutButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DBBooking.onCheckOut();
        }
    };

    /**
     * Opens the waitlist dialog with this fragment as its listener.
     */
    private View.OnClickListener mWaitlistButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onWaitlistPressed();
        }
    };

    /**
     * Opens the requires-approval dialog for appointments.
     */
    private View.OnClickListener mRequiresApprovalOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRequiresApprovalPressed();
        }
    };

    /**
     * The settings fragment inside the dialog reports changes back here through the
     * onBookingSettings callbacks.
     */
    private View.OnClickListener mSettingsButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BookingSettingsDialog dialog = new BookingSettingsDialog();
            dialog.getBookingSettingsFragment().setListener(BookingFragment.this);
            dialog.show(getChildFragmentManager(), dialog.getTag());
        }
    };

    /**
     * Starts a targeted sync of appointments covering the dates the current view displays.
     */
    private final View.OnClickListener mRefreshButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogManager.log("Appointments refresh button pressed");

            if (mBookingCalendarFragment == null) {
                return;
            }

            // A paused sync cannot run a new scenario, so the last sync error is shown instead of
            // queueing one.
            SyncManager.State syncState = SyncManager.getInstance().getState();
            // Any other sync state, including running or stopped, goes on to queue the refresh.
            if (syncState == SyncManager.State.PAUSED) {
                BroadcastManager.sendBroadcast(new Intent("DISPLAY_LAST_SYNC_ERROR"));
            } else {
                // The range comes from the current mode's fragment, so a week view refreshes the
                // whole week while a day view refreshes one day.
                BookingViewModeFragment vm = getCurrentViewModeFragment();
                Date startDate = vm.getMinDate();
                Date endDate = vm.getMaxDate();
                // Both bounds are required to build the scenario; a missing one only shows a toast
                // and leaves the state unchanged.
                if (startDate != null && endDate != null) {
                    ICSyncScenario scenario = ICSyncScenario.appointmentsRefreshSyncScenario(startDate, endDate);
                    // State is set before the scenario is queued so a completion or failure
                    // broadcast that follows finds REFRESHING.
                    setState(State.REFRESHING);

                    SyncManager.getInstance().addSyncScenario(scenario);
                } else {
                    ICAlertDialog.toastError("Start or end date is empty.");
                }
            }
        }
    };

    /**
     * Wires the three child fragments to this host at construction, before any of them is
     * attached.
     */
    public BookingFragment() {
        mBookingCalendarFragment.setListener(this);
        mBookingListFragment.setListener(this);
        mBookingBoardFragment.setListener(this);
        // The list view gets its own event listener: accepting a booking updates the counters and
        // header, and check-in is routed through the shared helper with a waiver-signing callback
        // for that booking.
        mBookingListFragment.setEventListener(new BaseBookingEventListener() {
            @Override
            public void onAccept(DBBooking booking) {
                super.onAccept(booking);

                updateCounters();
                invalidateView();
            }

            @Override
            public void onCheckIn(DBBooking booking) {
                // Uses the child fragment manager so any dialog the helper shows is owned by this
                // fragment.
                BookingInfoHelper.onCheckIn(booking, createRequestSignWaiverCallback(booking), getChildFragmentManager());
            }
        });
    }

    /**
     * Back and forward move the view by its own step, then schedule the debounced refresh rather
     * than reloading on every tap.
     */
    private View.OnClickListener mDateBackButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getCurrentViewModeFragment().goDateBack();

            // Rapid taps only move the date; working hours and the header are recalculated once
            // the taps stop.
            postDateNavigationRefresh();
        }
    };

    private View.OnClickListener mDateForwardButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getCurrentViewModeFragment().goDateForward();

            postDateNavigationRefresh();
        }
    };

    /**
     * Opens a date picker preset to the view's current date; the picked date arrives in
     * mDatePickerListener.
     */
    private View.OnClickListener mDateCalendarButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Calendar c = Calendar.getInstance();
            c.setTime(getCurrentViewModeFragment().getDateToShow());

            // Calendar.MONTH is zero-based, and the listener hands the same zero-based month back.
            MaterialDatePickerDialog dialog = new MaterialDatePickerDialog(getActivity(), mDatePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
            dialog.setShowTodayButton(true);
            dialog.show();
        }
    };

    /**
     * Jumps straight to the current moment and uses the same debounced refresh as the arrow
     * buttons.
     */
    private View.OnClickListener mTodayCalendarButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getCurrentViewModeFragment().setDateToShow(DateUtil.now());

            postDateNavigationRefresh();
        }
    };

    /**
     * Treats the dialog's negative button as a Today shortcut; every other button is ignored here.
     */
    private DialogInterface.OnClickListener mTodayButtonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (DialogInterface.BUTTON_NEGATIVE != which) { // Today button
                return;
            }

            // The picker's tag is set to false before jumping, and only when the dialog is a
            // DatePickerDialog.
            if (dialog instanceof DatePickerDialog) {
                ((DatePickerDialog) dialog).getDatePicker().setTag(false);
            }

            // A fresh Calendar holds the current moment, so goToDate receives today with the
            // current time of day.
            Calendar c = Calendar.getInstance();
            getCurrentViewModeFragment().goToDate(c.getTime());

            postDateNavigationRefresh();
        }
    };

    /**
     * Builds the picked date on top of the current time of day; only year, month and day are
     * replaced.
     */
    private final MaterialDatePickerDialog.OnDateSetListener mDatePickerListener = (year, month, dayOfMonth) -> {
        // Starting from now keeps the hour and minute, so the view lands on the picked day at the
        // current clock time.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        getCurrentViewModeFragment().goToDate(c.getTime());

        postDateNavigationRefresh();
    };

    /**
     * Dismisses the booking popup if one is open; its dismiss listener then clears mInfoPopup.
     */
    @Override
    protected void closeInfoPopup() {
        if (mInfoPopup != null) {
            mInfoPopup.dismiss();
        }
    }

    /**
     * Inflates once and then returns the same view on later calls, so view lookups and click
     * listeners are set up only the first time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view skips all setup below, including reloadWorkingHours.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_booking, container, false);

        mBookingFormContainer = view.findViewById(R.id.booking_form_container);
        mDateRangeItem = view.findViewById(R.id.date_range_item);
        mAddFAB = view.findViewById(R.id.add_booking_fab);
        mCheckOutButton = view.findViewById(R.id.check_out_button);
        mCheckOutBadgeTextView = view.findViewById(R.id.checkout_badge_text_view);
        mRequiresApprovalTextView = view.findViewById(R.id.appts_approval_required_text_view);
        mWaitlistButton = view.findViewById(R.id.waitlist_button);
        mRequiresApprovalButton = view.findViewById(R.id.appts_approval_required_button);
        mSettingsButton = view.findViewById(R.id.settings_button);
        mRefreshButton = view.findViewById(R.id.refresh_button);
        mRefreshProgressBar = view.findViewById(R.id.refresh_progress_bar);
        mDateBackButton = view.findViewById(R.id.previous_week_button);
        mDateForwardButton = view.findViewById(R.id.next_week_button);
        mDateCalendarButton = view.findViewById(R.id.date_calendar_button);
        mTodayCalendarButton = view.findViewById(R.id.today_button);
        mInfoButton = view.findViewById(R.id.info_button);
        mEmptyTextView = view.findViewById(R.id.empty_text_view);
        mCalendarViewModeButton = view.findViewById(R.id.calendar_view_mode_button);
        mListViewModeButton = view.findViewById(R.id.list_view_mode_button);
        mBoardViewModeButton = view.findViewById(R.id.board_view_mode_button);
        mViewModeButtonsLayout = view.findViewById(R.id.view_mode_buttons_layout);

        mCheckOutButton.setOnClickListener(mCheckOutButtonOnClickListener);
        mWaitlistButton.setOnClickListener(mWaitlistButtonOnClickListener);
        mRequiresApprovalButton.setOnClickListener(mRequiresApprovalOnClickListener);
        mSettingsButton.setOnClickListener(mSettingsButtonOnClickListener);
        mRefreshButton.setOnClickListener(mRefreshButtonOnClickListener);
        mDateBackButton.setOnClickListener(mDateBackButtonListener);
        mDateForwardButton.setOnClickListener(mDateForwardButtonListener);
        mDateCalendarButton.setOnClickListener(mDateCalendarButtonListener);
        mTodayCalendarButton.setOnClickListener(mTodayCalendarButtonListener);
        // Some layouts have no info button, so it is wired only when present; the tip text has its
        // newlines turned into HTML line breaks for the tooltip.
        if (mInfoButton != null) {
            mInfoButton.setOnClickListener(view -> {
                String message = LocalizationManager.getString(R.string.appointment_book_tip).replace("\n", "<br/>");
                ICAlertDialog.showTooltip(mInfoButton, message, R.style.ICToolTipLightStyle);
            });
        }

        // Each mode button switches mode and then refreshes the range picker, the shown fragment
        // and the header in that order.
        setupViewModeButton(mCalendarViewModeButton, ViewMode.Calendar);
        setupViewModeButton(mListViewModeButton, ViewMode.List);
        setupViewModeButton(mBoardViewModeButton, ViewMode.Board);

        // Sets the hour span and slot settings before the first draw.
        reloadWorkingHours();

        // Phones always use Calendar mode, so the range selector is hidden there.
        if (!ICDevice.isTablet()) {
            mDateRangeItem.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Binds a mode button; the picker is rebuilt before invalidateBookingViewMode so the new
     * fragment's range has already been checked against its supported ranges when it is shown.
     */
    private void setupViewModeButton(View button, ViewMode viewMode) {
        if (button == null) {
            return;
        }

        // setViewMode runs first because the following calls all read the mode it saves.
        button.setOnClickListener(view -> {
            setViewMode(viewMode);
            setUpTimeRangePicker();
            invalidateBookingViewMode();
            invalidateView();
        });
    }

    /**
     * This screen offers the booking types that BookingType.getAllForBooking returns.
     */
    @Override
    protected BookingType[] getAllBookingTypes() {
        return BookingType.getAllForBooking();
    }

    @Override
    protected DBBooking.Type getDefaultTypeForNewBooking() {
        return DBBooking.Type.Appointment;
    }

    /**
     * Applies a single-booking change incrementally when possible, otherwise falls back to a full
     * reload.
     */
    @Override
    protected void receiveChangedBookingData(long mobileId) {
        // A mobile id of 0 means no specific booking, so the whole data set is reloaded.
        if (mobileId != 0) {
            DBBooking booking = SyncableEntity.findByMobileId(DBBooking.class, mobileId);
            // Boarding bookings, or a booking no longer found, also take the full-reload path
            // rather than being pushed to the view.
            if (booking != null && !booking.isBoardingType()) {
                getCurrentViewModeFragment().onBookingsChanged(Collections.singletonList(booking));

                return;
            }
        }

        reloadData();
    }

    /**
     * Only the time range selector is handled; a new range may change which days are shown, so
     * working hours are recalculated as well.
     */
    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        if (item == mDateRangeItem) {
            BookingViewModeFragment.TimeRange range = (BookingViewModeFragment.TimeRange) value;
            getCurrentViewModeFragment().setTimeRange(range);
            reloadWorkingHours();
        }
    }

    @Override
    public void onFormItemVisibilityChanged(FormItem item, boolean isVisible) {

    }

    /**
     * Rebuilds the range tabs from the ranges the current view supports and re-applies the
     * previous selection when it is still allowed.
     */
    private void setUpTimeRangePicker() {
        if (mDateRangeItem == null) {
            return;
        }

        // The previous selection is read before the options are replaced, since replacing them may
        // discard it.
        BookingViewModeFragment.TimeRange previousTimeRange = (BookingViewModeFragment.TimeRange) mDateRangeItem.getValue();
        // The listener is detached while options are swapped so that rebuilding the tabs does not
        // reach onFormItemValueChanged with a transient value.
        mDateRangeItem.setListener(null);

        BookingViewModeFragment vm = getCurrentViewModeFragment();
        List<BookingViewModeFragment.TimeRange> allAvailableTimeRanges;
        if (vm != null) {
            allAvailableTimeRanges = vm.getSupportedTimeRanges();
        } else {
            allAvailableTimeRanges = BookingViewModeFragment.TimeRange.getAllAvailable();
        }

        mDateRangeItem.setOptionsModels(allAvailableTimeRanges);
        mDateRangeItem.setListener(this);

        // Falls back to Day when nothing was selected or the new mode does not support the old
        // range; for example Week selected in one mode and a switch to a mode whose list lacks
        // Week yields Day.
        if (previousTimeRange == null || !allAvailableTimeRanges.contains(previousTimeRange)) {
            previousTimeRange = BookingViewModeFragment.TimeRange.Day;
        }

        // The fragment's range is set first, then the selector shows the same value, keeping the
        // two in agreement.
        getCurrentViewModeFragment().setTimeRange(previousTimeRange);
        mDateRangeItem.setValue(previousTimeRange);
    }

    /**
     * Rewrites the label of the first tab with the booked percentage, e.g. 42 gives the Day label
     * followed by " (42% booked)"; 0 leaves the plain label.
     */
    @Override
    public void onTotalBookedPercentageCalculated(int totalBookedPercentage) {
        String rangeDayString;
        // Zero percent shows no suffix at all rather than "(0% booked)".
        if (totalBookedPercentage == 0) {
            rangeDayString = BookingViewModeFragment.TimeRange.Day.toString();
        } else {
            rangeDayString = String.format("%s (%s%% booked)", BookingViewModeFragment.TimeRange.Day.toString(), String.valueOf(totalBookedPercentage));
        }

        // Assumes the first tab is the Day range; with no tabs the call returns without changing
        // anything.
        TabLayout tabLayout = mDateRangeItem.getTabLayout();
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab == null) {
            return;
        }

        tab.setText(rangeDayString);
    }

    /**
     * Shows the empty-state tip only when the view loaded nothing, choosing the wording by whether
     * the shown day has already ended.
     */
    @Override
    public void onDataLoaded(boolean hasData) {
        BookingViewModeFragment vm = getCurrentViewModeFragment();
        // Uses the end of the shown day, so today counts as not in the past until midnight.
        long currentDateEndTimestamp = DateUtil.endOfDay(vm.getDateToShow()).getTime();
        long nowTimestamp = new Date().getTime();

        // For example, yesterday's end is before now and gets the older-date tip, while today's
        // end is after now and gets the normal refresh tip.
        boolean isDateInThePast = currentDateEndTimestamp < nowTimestamp;
        mEmptyTextView.setText(LocalizationManager.getString(isDateInThePast ? R.string.appointment_refresh_tip_old : R.string.appointment_refresh_tip));
        mEmptyTextView.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    /**
     * First data load happens once the view exists, since reloadData touches header views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reloadData();
    }

    @Override
    protected com.velmeren.Configuration.Module.Type getModuleType() {
        return com.velmeren.Configuration.Module.Type.BOOKING;
    }

    /**
     * On return the screen reconciles stale refresh state and makes the shown mode and range
     * selector match current settings.
     */
    @Override
    public void onResume() {
        super.onResume();
        // If sync has already stopped while the state still says REFRESHING, the progress bar
        // would otherwise stay on, so the state is reset.
        boolean syncStopped = SyncManager.getInstance().getState() == SyncManager.State.STOPPED;
        if (getState() == State.REFRESHING && syncStopped) {
            setState(State.DEFAULT);
        }

        // Mode is validated first so the range picker is built for the fragment that is actually
        // shown.
        invalidateBookingViewMode();
        setUpTimeRangePicker();
    }

    /**
     * Debounces date navigation: each call cancels the pending refresh and schedules a new one, so
     * three taps 200 ms apart trigger one refresh 500 ms after the last tap.
     */
    private void postDateNavigationRefresh() {
        // Removing first keeps at most one pending refresh in the handler queue.
        mUiHandler.removeCallbacks(mPendingDateNavigationRunnable);
        mUiHandler.postDelayed(mPendingDateNavigationRunnable, DATE_NAVIGATION_DEBOUNCE_MS);
    }

    /**
     * Deferred work of date navigation: new hours for the new date, header text, and the now line
     * when the view shows today.
     */
    private void runDateNavigationRefresh() {
        reloadWorkingHours();
        invalidateView();
        getCurrentViewModeFragment().showNowLineIfToday();
    }

    /**
     * Recomputes which hours the calendar shows for the current date and range; list and board
     * only need a redraw.
     */
    private void reloadWorkingHours() {
        BookingViewModeFragment viewMode = getCurrentViewModeFragment();
        // List and board have no hour grid, so working hours are irrelevant to them.
        if (viewMode instanceof BookingListFragment || viewMode instanceof BookingBoardFragment) {
            viewMode.invalidateView();
        } else if (mBookingCalendarFragment != null) {
            // Slot length and dividers come from the current company; without a company the
            // calendar keeps its previous slot settings.
            DBCompany company = DBCompany.currentCompany();
            if (company != null) {
                mBookingCalendarFragment.setTimeSlotSettings(company.timeSlotTime, company.timeSlotDividers);
            }

            // Default span is the full day, used unless the company restricts the view to business
            // hours and those hours can be resolved.
            float minHour = 0.0f;
            float maxHour = 24.0f;

            // Business hours are looked up for the week in Week range and for the single shown
            // date otherwise.
            if (company != null && company.showOnlyBusinessHour) {
                DBCompanyHour companyHour = DBCompanyHour.getCurrentCompanyWorkingHours();
                if (companyHour != null) {
                    Date referenceDate = mBookingCalendarFragment.getDateToShow();
                    Pair<Date, Date> workingHourPair;
                    // Week range takes the span that covers the whole week, so every day in the
                    // grid shares one hour span.
                    if (mBookingCalendarFragment.getTimeRange() == BookingViewModeFragment.TimeRange.Week) {
                        workingHourPair = companyHour.getWorkingTimeForWeek(referenceDate);
                    } else {
                        workingHourPair = companyHour.getWorkingTimeForDate(referenceDate);
                    }

                    // Either end missing, for example a closed day, keeps the full 0 to 24 span.
                    if (workingHourPair.first != null && workingHourPair.second != null) {
                        Pair<Float, Float> minMax = getMinMaxHourFromDate(workingHourPair.first, workingHourPair.second);
                        minHour = minMax.first;
                        maxHour = minMax.second;
                    }
                }
            }

            mBookingCalendarFragment.setMinMaxHour(minHour, maxHour);
            mBookingCalendarFragment.invalidateView();
        }
    }

    /**
     * Converts a working-time pair into whole-hour grid bounds: the start is cut down to its hour
     * and the end is rounded up when it has any minutes, e.g. 9:30 to 17:30 gives 9 and 18, while
     * 9:00 to 17:00 gives 9 and 17.
     */
    private Pair<Float, Float> getMinMaxHourFromDate(Date startDate, Date endDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);

        // Minutes of the start are dropped, so a 9:45 opening still shows the 9:00 row.
        float minHour = calendar.get(Calendar.HOUR_OF_DAY);

        calendar.setTime(endDate);

        // End hour and minutes are read from the same Calendar after it has been moved to the end
        // date.
        float endHour = calendar.get(Calendar.HOUR_OF_DAY);
        float minutes = calendar.get(Calendar.MINUTE);
        // Any non-zero minute extends the end to the next whole hour so the last partial hour
        // remains visible.
        if (minutes >= 1) {
            endHour += 1.0f;
        }

        return new Pair<>(minHour, endHour);
    }

    /**
     * Full refresh: reload the current view's bookings, drop the cached detail permissions, then
     * recount and redraw the header.
     */
    @Override
    protected void reloadData() {
        BookingViewModeFragment vm = getCurrentViewModeFragment();
        if (vm != null) {
            vm.reloadData();
        }

        // Cleared on each reload so permission checks for opening appointment details are
        // recomputed against the new data.
        DBBooking.clearAllowToSeeAppointmentDetailsCache();

        updateCounters();
        invalidateView();
    }

    /**
     * Counts are cached here and consumed by invalidateView.
     */
    private void updateCounters() {
        mWaitlistCount = DBBooking.BookingStatus.Waitlist.getBookingCount();
        // The requires-approval count is limited to appointments, while the waitlist count is
        // taken without a type filter.
        mRequiresApprovalCount = DBBooking.BookingStatus.RequiresApproval.getBookingCount(DBBooking.Type.Appointment);
    }

    /**
     * Redraws the header from current state: date label, check-out badge, waitlist and approval
     * buttons, refresh controls, Today button and mode buttons.
     */
    @Override
    protected void invalidateView() {
        Date dateToShow = getCurrentViewModeFragment().getDateToShow();
        String dateToShowStr = LocalizationManager.formatDate(dateToShow, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL);
        // The check-out set is fetched once and used for both visibility and the badge number.
        Set<DBBooking> checkOutBookings = DBBooking.getCheckOutBookings();
        boolean isCheckOutBookingsEmpty = checkOutBookings.isEmpty();
        boolean isDefaultState = getState() == State.DEFAULT;
        boolean isRefreshingState = getState() == State.REFRESHING;

        // Buttons use INVISIBLE, not GONE, below, so the header keeps its layout when there is
        // nothing to show.
        boolean showWaitlistButton = mWaitlistCount > 0;
        // Requires-approval appointments can also be hidden by a booking setting even when some
        // exist.
        boolean showRequiresApprovalButton = mRequiresApprovalCount > 0 && !DBBooking.hideRequiresApprovalAppointments();

        mDateCalendarButton.setText(dateToShowStr);
        // The badge copies the button's visibility right after it is set, keeping the two paired.
        mCheckOutButton.setVisibility(isCheckOutBookingsEmpty ? View.INVISIBLE : View.VISIBLE);
        mCheckOutBadgeTextView.setVisibility(mCheckOutButton.getVisibility());
        mCheckOutBadgeTextView.setText(String.valueOf(checkOutBookings.size()));
        // Label becomes the localized waitlist text with the count in brackets, e.g. " (3)"
        // appended for three entries.
        mWaitlistButton.setVisibility(showWaitlistButton ? View.VISIBLE : View.INVISIBLE);
        mRefreshButton.setVisibility(isDefaultState ? View.VISIBLE : View.GONE);
        mRefreshProgressBar.setVisibility(isRefreshingState ? View.VISIBLE : View.GONE);
        mRequiresApprovalButton.setVisibility(showRequiresApprovalButton ? View.VISIBLE : View.INVISIBLE);
        mRequiresApprovalTextView.setVisibility(showRequiresApprovalButton ? View.VISIBLE : View.INVISIBLE);
        mWaitlistButton.setText(String.format(LocalizationManager.getString(R.string.booking_waitlist) + " (%d)", mWaitlistCount));
        mRequiresApprovalTextView.setText(String.valueOf(mRequiresApprovalCount));

        // Today button only appears when the shown date is on a different day from now.
        boolean showTodayCalendarButton = !DateUtil.isOnTheSameDay(dateToShow, DateUtil.now());
        mTodayCalendarButton.setVisibility(showTodayCalendarButton ? View.VISIBLE : View.GONE);

        // With no booking form open there is nothing to preview, so the calendar forgets the
        // booking id it was previewing.
        if (!isBookingFormContainerVisible()) {
            mBookingCalendarFragment.resetOriginalPreviewBookingId();
        }

        // Mode buttons are shown only on tablets, matching getCurrent forcing Calendar on phones.
        if (mViewModeButtonsLayout != null) {
            mViewModeButtonsLayout.setVisibility(ICDevice.isTablet() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets a new booking's start to the shown date at the current hour, with minutes snapped to
     * the slot increment and seconds cleared.
     */
    @Override
    protected void adjustStartDate(DBBooking booking, BookingType bookingType, Date startDate) {
        Calendar currentTime = Calendar.getInstance();

        // The increment is in minutes and acts as the divisor of the current minute.
        int increment = DBBooking.getTimeSlotIncrementInMinutes();
        // Integer division truncates before Math.round, e.g. minute 37 with a 15-minute increment
        // gives 37 / 15 = 2 and 2 * 15 = 30.
        int newMinutes = (Math.round(currentTime.get(Calendar.MINUTE) / increment)) * increment;

        // Starts from the date the view shows, not today, so a booking added while viewing another
        // day lands on that day.
        Calendar bookingTime = Calendar.getInstance();
        bookingTime.setTime(getCurrentViewModeFragment().getDateToShow());
        bookingTime.set(Calendar.HOUR_OF_DAY, currentTime.get(Calendar.HOUR_OF_DAY));
        bookingTime.set(Calendar.MINUTE, newMinutes);
        bookingTime.set(Calendar.SECOND, 0);
        bookingTime.set(Calendar.MILLISECOND, 0);

        booking.startDate = DateUtil.toSqlDate(bookingTime.getTime());
    }

    /**
     * Forwarded to the current view so it can leave room for the overlay.
     */
    @Override
    protected void setDialogOverlayWidth(int width) {
        BookingViewModeFragment vm = getCurrentViewModeFragment();
        if (vm != null) {
            vm.setDialogOverlayWidth(width);
        }
    }

    /**
     * The dialog reports a chosen booking back through onWaitlistBookingSelected.
     */
    private void onWaitlistPressed() {
        BookingWaitlistDialog dialog = new BookingWaitlistDialog();
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    /**
     * The dialog is limited to appointments and reports acceptance through
     * onRequiresApprovalAcceptPressed.
     */
    private void onRequiresApprovalPressed() {
        BookingRequiresApprovalDialog dialog = new BookingRequiresApprovalDialog();
        dialog.setListener(this);
        dialog.setType(DBBooking.Type.Appointment);
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    /**
     * Marks a booking, or its whole recurring series, as deleted and reloads.
     */
    private void cancelSeries(DBBooking booking) {
        // Works from the first part so that split bookings are handled from the same starting
        // point.
        booking = booking.getFirstPart();

        // A booking without a recurrence id is deleted alone together with its related check-in.
        if (booking.reccuringId == null) {
            booking.markAsDeleted();
            booking.saveWithoutRelations();
            booking.deleteRelatedCheckIn();

            reloadData();
            return;
        }

        // Series deletion runs in one transaction so either every part is marked or, on an
        // exception, none are committed.
        ActiveAndroid.beginTransaction();
        try {
            // Selects live series members: not deleted, no cancel dates, and sharing the
            // recurrence id.
            List<DBBooking> parts = new Select()
                    .from(DBBooking.class)
                    .where("cancelDates IS NULL")
                    .and("isDeleted = 0")
                    .and("reccuringId = ?", booking.reccuringId)
                    .execute();

            // Each member's first part is always marked deleted, its last part only when one
            // exists.
            for (DBBooking part : parts) {
                DBBooking firstPart = part.getFirstPart();
                firstPart.markAsDeleted();
                firstPart.saveWithoutRelations();

                DBBooking lastPart = part.getLastPart();
                if (lastPart != null) {
                    lastPart.markAsDeleted();
                    lastPart.saveWithoutRelations();
                }
            }

            // Reached only when no exception was thrown; endTransaction without it rolls the
            // changes back.
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception exc) {
            // Errors are shown to the user; reloadData still runs afterwards, so the view reflects
            // the rolled-back data.
            ICAlertDialog.error(exc.getMessage());
        } finally {
            ActiveAndroid.endTransaction();
        }

        reloadData();
    }

    /**
     * Closing the form drops any pending preview render, removes the preview booking from the
     * calendar and scrolls back to the form's chosen time.
     */
    @Override
    public void onCancelButtonPressed(BaseNewBookingFragment fragment) {
        // Without this, a preview posted just before the cancel would reappear after the form
        // closed.
        if (mRenderRunnable != null) {
            mUiHandler.removeCallbacks(mRenderRunnable);
            mRenderRunnable = null;
        }

        // The id is read before resetOriginalPreviewBookingId clears it, so the preview can still
        // be removed.
        Long originalPreviewBookingId = mBookingCalendarFragment.getOriginalPreviewBookingId();

        setIsBookingFormContainerVisible(false);
        mBookingCalendarFragment.resetOriginalPreviewBookingId();
        mBookingCalendarFragment.removePreviewFor(originalPreviewBookingId);

        // Scrolling is skipped when the form had no start date selected.
        Date startDate = fragment.getSelectedStartDate();
        if (startDate != null) {
            mBookingCalendarFragment.goToHour(startDate);
        }
    }

    /**
     * Saves the form, closes it, and updates the current view in place when the new booking stays
     * in the displayed range, or rebuilds it when it moved to another range.
     */
    @Override
    protected void proceedWithAppointmentSaving(BaseNewBookingFragment fragment, boolean isDepositPrePaid) {
        // The form is marked clean after saving so closing it raises no unsaved-changes handling.
        fragment.saveChanges();
        fragment.getForm().setDirty(false);
        setIsBookingFormContainerVisible(false);

        // Nothing further is done when the form returned no saved entities or no view is
        // available.
        List<SyncableEntity> savedEntities = fragment.getSavedEntities();
        BookingViewModeFragment vm = getCurrentViewModeFragment();
        if (savedEntities == null || vm == null) {
            return;
        }

        // Moves the view to the saved booking's date before deciding how much to refresh.
        Date newBookingDate = fragment.getSelectedStartDate();
        if (newBookingDate != null) {
            // With no shown date the new date is used for both sides, which makes the comparison
            // below report no change.
            Date previousBookingDate = vm.getDateToShow() != null ? vm.getDateToShow() : newBookingDate;
            vm.goToDate(newBookingDate);

            // Compares the start of the displayed range for the old and new dates; for example,
            // moving from Monday to Wednesday of the same week in Week range gives equal starts
            // and takes the incremental path.
            boolean weekChanged = vm.getStartOfDisplayedTimeRange(previousBookingDate).getTimeInMillis() !=
                    vm.getStartOfDisplayedTimeRange(newBookingDate).getTimeInMillis();

            if (weekChanged) {
                reloadWorkingHours();
            } else {
                // In the same range only the saved bookings are pushed to the view, and waitlisted
                // ones are left out because they do not appear on the grid.
                List<DBBooking> savedBookings = new ArrayList<>();
                for (SyncableEntity entity : savedEntities) {
                    if (entity instanceof DBBooking) {
                        DBBooking booking = (DBBooking) entity;
                        // Saved bookings whose status id equals the waitlist id are excluded from
                        // the pushed list.
                        DBBooking.BookingStatus status = DBBooking.BookingStatus.Waitlist;

                        if (booking.statusId != status.getId()) {
                            savedBookings.add(booking);
                        }
                    }
                }

                vm.onBookingsChanged(savedBookings);
                vm.reloadSections();
            }

            // Scroll to the new booking's hour in both branches.
            vm.goToHour(newBookingDate);
        }

        // Scroll position is saved around the header redraw and restored afterwards.
        vm.saveScrollState();
        updateCounters();
        invalidateView();
        vm.restoreScrollState();

        // Only the first saved entity is checked for a deposit, and the check is skipped when the
        // deposit was already paid.
        if (!savedEntities.isEmpty() && !isDepositPrePaid) {
            // take the first appointment entity to check if we must take a deposit
            BookingInfoHelper.proceedWithChargingDepositIfNeeded(this, savedEntities.get(0), false);
        }
    }

    /**
     * Field validation runs first and stops on failure; booking-level validation then calls back
     * to save only when it passes.
     */
    @Override
    public void onDoneButtonPressed(final BaseNewBookingFragment fragment) {
        if (!fragment.validateItemValues()) {
            return;
        }

        fragment.validateBooking(new Runnable() {
            @Override
            public void run() {
                proceedWithAppointmentSaving(fragment);
            }
        });
    }

    /**
     * Book More skips the field validation used by Done and goes straight to booking validation.
     */
    @Override
    public void onBookMoreButtonPressed(final BaseNewBookingFragment fragment) {
        fragment.validateBooking(new Runnable() {
            @Override
            public void run() {
                proceedWithBookMore(fragment, DBBooking.Type.Appointment, BookingType.BOOKING);
            }
        });
    }

    /**
     * Dragging is refused for bookings that are checked in, in service, service complete, checking
     * out or checked out, listed for check-out, or linked to an order.
     */
    @Override
    public boolean isBookingAllowedToDrag(DBBooking booking) {
        DBBooking.BookingStatus status = booking.getStatus();
        return status != DBBooking.BookingStatus.CheckedOut &&
                status != DBBooking.BookingStatus.CheckingOut &&
                status != DBBooking.BookingStatus.CheckedIn &&
                status != DBBooking.BookingStatus.InService &&
                status != DBBooking.BookingStatus.ServiceComplete &&
                !DBBooking.getCheckOutBookings().contains(booking) &&
                booking.orderMId == null;
    }

    /**
     * A double tap on an empty slot either retargets the open booking form or starts a new booking
     * at that slot; the id is read as a resource id in resource ranges and as an employee id
     * otherwise.
     */
    @Override
    public void onEmptySpaceDoubleTap(int providerOrResourceId, Calendar value) {
        DBEmployee employee = null;
        DBBookingResources resource = null;

        // Exactly one of employee and resource is looked up, chosen by the current range's
        // resource flag.
        boolean resourceMode = getCurrentViewModeFragment().getTimeRange().isResourceMode;
        if (!resourceMode) {
            employee = SyncableEntity.findById(DBEmployee.class, providerOrResourceId);
        }

        if (resourceMode) {
            resource = SyncableEntity.findById(DBBookingResources.class, providerOrResourceId);
        }

        // Retargeting needs both the form container to be visible and a booking form on top of it.
        BaseNewBookingFragment appointmentFragment = getTopBaseNewBookingFragment();
        Date startTime = value.getTime();
        // The open form is updated with the employee and time only; a tapped resource is not
        // passed in this branch.
        if (isBookingFormContainerVisible() && appointmentFragment != null) {
            appointmentFragment.updateBookingData(employee, startTime);
        } else {
            // A new booking is seeded with the slot's employee or resource and start time, and the
            // form opens as a regular booking.
            DBBooking booking = new DBBooking();
            booking.setEmployee(employee);
            booking.startDate = DateUtil.toSqlDate(startTime);
            booking.setResource(resource);
            onNewBookingTypeSelected(BookingType.BOOKING, booking);
        }
    }

    /**
     * Opens the employee options dialog, anchored to the earliest date the calendar shows, which
     * then calls back for transfer or late notifications.
     */
    @Override
    public void onEmployeeHeaderPressed(BookingCalendarFragment calendarFragment, DBEmployee employee) {
        EmployeeAdditionalOptionsDialog.show(
                getChildFragmentManager(),
                employee,
                this,
                mBookingCalendarFragment.getMinDate()
        );
    }

    /**
     * Opens the details popup for a tapped booking when the fragment is attached, the booking is
     * real and its details may be viewed.
     */
    @Override
    public void onBookingPressed(DBBooking booking) {
        // Dialogs can't be shown through the child fragment manager once the fragment is detached.
        if (!isAdded()) {
            return;
        }

        // Preview bookings exist only while a form is open and have no details to show.
        if (booking == null || booking.getStatus() == DBBooking.BookingStatus.AppointmentPreview) {
            return;
        }

        // Bookings whose details are not allowed to be seen are ignored without feedback.
        if (!DBBooking.allowToSeeFutureAppointmentDetails(booking)) {
            return;
        }

        // At most one popup at a time; later taps are ignored until the current one is dismissed.
        if (mInfoPopup == null) {
            mInfoPopup = new BookingInfoPopup();
            mInfoPopup.setBooking(booking);
            mInfoPopup.setEventListener(createInfoPopupListener(booking));
            // Clearing the field on dismiss is what allows the next tap to open a new popup.
            mInfoPopup.setDismissListener(dialog -> mInfoPopup = null);
            mInfoPopup.show(getChildFragmentManager(), "BookingInfo");
        }
    }

    /**
     * Accepting from the popup changes the requires-approval count, so counters and header are
     * refreshed after the base handling.
     */
    @Override
    protected DefaultInfoPopupEventListener createInfoPopupListener(DBBooking booking) {
        return new DefaultInfoPopupEventListener() {
            @Override
            public void onAccept(DBBooking booking) {
                super.onAccept(booking);

                updateCounters();
                invalidateView();
            }
        };
    }

    @Override
    public void onFormItemStartEditing(FormItem item) {

    }

    @Override
    public void onFormItemEndEditing(FormItem item) {

    }

    /**
     * Sends a message built from the pattern to each customer with bookings for the employee in
     * the calendar's range, and optionally shifts each booking by the given minutes.
     */
    private void sendLateNotifications(DBEmployee employee, String smsPattern, boolean isShift, int shiftOnTime) {
        // The selection uses the calendar fragment's date range, whatever view mode is current.
        List<DBBooking> list = getBookingsSelection(employee);

        // The shifts are saved inside one transaction; an exception rolls them back and is shown
        // as an error.
        ActiveAndroid.beginTransaction();
        try {
            for (DBBooking booking : list) {
                DBCustomer customer = booking.getCustomer();
                if (customer == null) {
                    continue;
                }

                // Messages go to the parent account when there is one, otherwise to the customer.
                DBCustomer primary = customer.getParentOrSelf();
                String phone = primary.cellPhone;
                // Falls back to the first alternative phone when the cell phone is empty.
                if (TextUtils.isEmpty(phone)) {
                    List<DBCustomer.PhoneInfo> otherPhones = primary.getAlternativePhones();
                    if (!otherPhones.isEmpty()) {
                        phone = otherPhones.get(0).phone;
                    }
                }

                // Customers with no usable number are skipped, and their bookings are not shifted
                // either.
                if (TextUtils.isEmpty(phone)) {
                    continue;
                }

                String resultMessage = DBBookingStatusAttributes.parseNotificationText(booking, smsPattern);
                BookingInfoHelper.sendNotifyParentRequest(phone, resultMessage, primary);

                // Both parts of a split booking are moved by the same amount so they keep their
                // spacing.
                if (isShift) {
                    DBBooking firstPart = booking.getFirstPart();
                    DBBooking lastPart = booking.getLastPart();

                    shiftTimeBooking(firstPart, shiftOnTime);

                    if (lastPart != null) {
                        shiftTimeBooking(lastPart, shiftOnTime);
                    }
                }
            }

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception exc) {
            ICAlertDialog.error(exc.getMessage());
        } finally {
            ActiveAndroid.endTransaction();
        }

        // A reload is only needed when bookings were moved; sending messages alone changes nothing
        // on screen.
        if (isShift) {
            reloadData();
        }
    }

    /**
     * Moves a booking's start and end by the same number of minutes, e.g. 15 turns 10:00 to 10:30
     * into 10:15 to 10:45; bookings missing either date are left alone.
     */
    private void shiftTimeBooking(DBBooking booking, int shiftInMinutes) {
        // Both dates are required, so an incomplete booking is neither shifted nor saved.
        if (booking.startDate == null || booking.endDate == null) {
            return;
        }

        // Works on copies and stores new java.sql.Date objects, leaving the original fields
        // untouched until reassignment.
        Date startDate = new Date(booking.startDate.getTime());
        Date endDate = new Date(booking.endDate.getTime());

        startDate = DateUtil.addMinutesToDate(startDate, shiftInMinutes);
        endDate = DateUtil.addMinutesToDate(endDate, shiftInMinutes);

        booking.startDate = new java.sql.Date(startDate.getTime());
        booking.endDate = new java.sql.Date(endDate.getTime());
        booking.markAsUpdated();
        booking.saveWithRelations();
    }

    /**
     * Moves every booking of one provider in the calendar range to another, but only for services
     * both providers offer, optionally taking the new provider's prices and durations.
     */
    public void onTransferEmployeeSelected(DBEmployee from, DBEmployee to, boolean isOverrideDefaultProviderPrices, boolean isOverrideDefaultProviderDuration) {
        // Selects services that are active and enabled for both employees, through two joins on
        // employee services, one per employee; DISTINCT removes duplicates produced by the joins.
        From transferrableServicesSelection = new Select("DISTINCT ps.*")
                .from(DBProductService.class)
                .as("ps")
                .join(DBEmployeeService.class)
                .as("es1")
                .on("ps.id = es1.productId")
                .join(DBEmployeeService.class)
                .as("es2")
                .on("ps.id = es2.productId")
                .where("ps.isDeleted = 0 AND ps.isService = 1")
                .and("es1.isDeleted = 0 AND es1.isEnabled = 1 AND es1.employeeId = ?", from.serverId)
                .and("es2.isDeleted = 0 AND es2.isEnabled = 1 AND es2.employeeId = ?", to.serverId);

        List<DBProductService> transferrableServices = transferrableServicesSelection.execute();
        // Bookings are taken from the calendar fragment's date range.
        List<DBBooking> list = getBookingsSelection(from);

        ActiveAndroid.beginTransaction();
        try {
            for (DBBooking booking : list) {

                DBProductService productService = booking.getProductService();
                // Bookings with no service, or with one the target provider doesn't offer, stay
                // with the original provider.
                if ((productService == null || !transferrableServices.contains(productService))) {
                    continue;
                }

                // First and last parts are reassigned and saved separately; the last part is
                // optional.
                DBBooking firstPart = booking.getFirstPart();
                DBBooking lastPart = booking.getLastPart();

                // The addon list is loaded before the booking changes so the same list objects are
                // repriced, reassigned and saved.
                List<DBBookingAddon> firstPartAddons = firstPart.getAddons();
                boolean updateFirstPartAddons = updatePriceAndTimeIfNeeded(firstPart, firstPartAddons, to, isOverrideDefaultProviderPrices, isOverrideDefaultProviderDuration);
                firstPart.setEmployee(to);
                firstPart.markAsUpdated();
                firstPart.saveWithRelations();

                if (lastPart != null) {
                    List<DBBookingAddon> lastPartAddons = lastPart.getAddons();
                    boolean updateLastPartAddons = updatePriceAndTimeIfNeeded(lastPart, lastPartAddons, to, isOverrideDefaultProviderPrices, isOverrideDefaultProviderDuration);
                    lastPart.setEmployee(to);
                    lastPart.markAsUpdated();
                    lastPart.saveWithRelations();
                    // Addon saving happens if either repricing or provider reassignment changed
                    // something.
                    updateLastPartAddons |= transferAddonsIfNeeded(lastPartAddons, to);
                    saveUpdatedAddonsIfNeeded(lastPartAddons, updateLastPartAddons);
                }

                // The first part's addons are reassigned and saved after the last part has been
                // handled.
                updateFirstPartAddons |= transferAddonsIfNeeded(firstPartAddons, to);
                saveUpdatedAddonsIfNeeded(firstPartAddons, updateFirstPartAddons);
            }

            // All transfers commit together; any exception rolls them all back and is shown as an
            // error.
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception exc) {
            ICAlertDialog.error(exc.getMessage());
        } finally {
            ActiveAndroid.endTransaction();
        }

        reloadData();
    }

    /**
     * Builds the appointment query for the calendar's date range and narrows it to one employee by
     * server id.
     */
    private List<DBBooking> getBookingsSelection(DBEmployee employee) {
        // These bounds come from the calendar fragment even when list or board is the current
        // mode.
        Date minDate = mBookingCalendarFragment.getMinDate();
        Date maxDate = mBookingCalendarFragment.getMaxDate();
        DBBooking.LoadBookingsParams filter = new DBBooking.LoadBookingsParams(DBBooking.Type.Appointment, minDate, maxDate);

        From allBookingsSelection = DBBooking.getBookingsInRangeSelection(filter);
        allBookingsSelection.and("DBBooking.employeeId = ?", employee.serverId);

        return allBookingsSelection.execute();
    }

    /**
     * Reassigns to the target provider each addon that has an employee and a different provider
     * id, returning whether any changed so the caller knows to save them.
     */
    private boolean transferAddonsIfNeeded(List<DBBookingAddon> addons, DBEmployee to) {
        boolean needToCorrectPrices = false;

        if (!addons.isEmpty() && to != null) {
            for (DBBookingAddon addon : addons) {
                if (addon.getEmployee() != null) {
                    // Objects.equals keeps this null-safe, so a null provider id also counts as
                    // different.
                    if (!Objects.equals(addon.providerId, to.serverId)) {
                        addon.providerId = to.serverId;
                        needToCorrectPrices = true;
                    }
                }
            }
        }

        return needToCorrectPrices;
    }

    /**
     * Applies the target provider's price and duration to a booking and its addons when either
     * override is requested, returning true only when an addon price changed.
     */
    private boolean updatePriceAndTimeIfNeeded(DBBooking booking, List<DBBookingAddon> addons, DBEmployee to, boolean isOverrideDefaultProviderPrices, boolean isOverrideDefaultProviderDuration) {
        boolean fallbackToDefaultPriceAddons = false;
        int providerDuration = 0;

        // With both overrides off, or a missing booking or target, nothing is modified and false
        // is returned.
        if (booking != null && to != null && (isOverrideDefaultProviderPrices || isOverrideDefaultProviderDuration)) {
            DBProductService productService = null;

            // The product is looked up by id only when the booking has a service id.
            if (booking.productServiceId != null) {
                productService = SyncableEntity.findById(DBProductService.class, booking.productServiceId);
            }

            // Provider-specific settings for this service; when absent, the product price is the
            // fallback.
            DBEmployeeService employeeService = booking.getEmployeeService(to.serverId, booking.productServiceId);

            if (isOverrideDefaultProviderPrices) { // update price only if selected
                // Product price falls back to 0 when the product or its price is missing.
                double defaultProviderPrice = productService != null && productService.price != null ? productService.price : 0.0d;
                booking.price = employeeService != null ? employeeService.price : defaultProviderPrice;
            }

            // Duration starts from the provider's service time, or 0 when the provider has none.
            if (isOverrideDefaultProviderDuration && employeeService != null && employeeService.serviceTime != null) {
                providerDuration = employeeService.serviceTime;
            }

            // Each addon with a product gets its price replaced and its provider duration added;
            // addons without a product are skipped.
            for (DBBookingAddon addon : addons) {
                if (addon.productId == null) {
                    continue;
                }

                // The addon's provider-specific settings come from the product and the target
                // employee.
                DBProductService addonProduct = SyncableEntity.findById(DBProductService.class, addon.productId);
                DBEmployeeService addonEmployeeService = DBEmployeeService.findBy(addonProduct, to);

                if (isOverrideDefaultProviderPrices) {
                    double addonDefaultPrice = addonProduct != null && addonProduct.price != null ? addonProduct.price : 0.0d;
                    addonDefaultPrice = addonEmployeeService != null ? addonEmployeeService.price : addonDefaultPrice;

                    // Only a real price change sets the flag, so unchanged addons don't force a
                    // save.
                    if (!Objects.equals(addon.price, addonDefaultPrice)) {
                        addon.price = addonDefaultPrice;
                        // addons have to be saved because the assignee price changed.
                        fallbackToDefaultPriceAddons = true;
                    }
                }

                // Addon durations add up, e.g. a 45-minute service with a 15-minute addon gives 60
                // minutes.
                if (isOverrideDefaultProviderDuration && addonEmployeeService != null && addonEmployeeService.serviceTime != null) {
                    providerDuration += addonEmployeeService.serviceTime;
                }
            }

            // End becomes start plus the summed duration, e.g. 60 minutes after a 10:00 start
            // gives 11:00.
            if (isOverrideDefaultProviderDuration && booking.startDate != null) {
                Date endDate = DateUtil.addMinutesToDate(booking.startDate, providerDuration);
                booking.endDate = new java.sql.Date(endDate.getTime());
            }
        }

        // The booking's own price and end date are not reflected in the result; the caller saves
        // the booking regardless.
        return fallbackToDefaultPriceAddons;
    }

    /**
     * When the flag is set, every addon in the list is marked updated and saved, not only the ones
     * that changed.
     */
    private void saveUpdatedAddonsIfNeeded(List<DBBookingAddon> addons, boolean theNeedToSave) {
        if (!theNeedToSave) {
            return;
        }

        for (DBBookingAddon updatedAddon : addons) {
            updatedAddon.markAsUpdated();
            updatedAddon.saveWithoutRelations();

        }
    }

    /**
     * A waitlisted booking opens in the regular booking edit form.
     */
    @Override
    public void onWaitlistBookingSelected(DBBooking booking) {
        showBookingEditingFormWithType(BookingType.BOOKING, booking, LocalizationManager.getString(R.string.edit_appointment));
    }

    /**
     * After approval the view jumps to the booking's date and hour and then opens its details
     * through onBookingPressed, which keeps that method's guards.
     */
    @Override
    public void onRequiresApprovalAcceptPressed(DBBooking booking) {
        java.sql.Date bookingDate = booking.getStartDate();
        BookingViewModeFragment vm = getCurrentViewModeFragment();
        vm.goToDate(bookingDate);
        reloadWorkingHours();
        vm.goToHour(bookingDate);
        invalidateView();

        onBookingPressed(booking);
    }

    /**
     * Filter settings change which bookings are shown, so each triggers a full reload.
     */
    @Override
    public void onBookingSettingsShowCancelledAppointmentsValueChanged(boolean newValue) {
        reloadData();
    }

    @Override
    public void onBookingSettingsShowProvidersWorkingTodayOnlyValueChanged(boolean newValue) {
        reloadData();
    }

    @Override
    public void onBookingSettingsDepartmentToShowValueChanged(DBBookingGroups newValue) {
        reloadData();
    }

    @Override
    public void onBookingSettingsEmployeeToShowValueChanged(DBEmployee newValue) {
        reloadData();
    }

    /**
     * Display settings only affect the calendar grid, so they go straight to the calendar fragment
     * without a reload.
     */
    @Override
    public void onBookingSettingsGridScaleValueChanged(int newValue) {
        mBookingCalendarFragment.setGridScale(newValue);
    }

    @Override
    public void onBookingSettingsGridScaleHorizontalValueChanged(int newValue) {
        mBookingCalendarFragment.setGridScaleHorizontal(newValue);
    }

    @Override
    public void onBookingSettingsGridDarknessValueChanged(int newValue) {
        mBookingCalendarFragment.setGridDarkness(newValue);
    }

    @Override
    public void onBookingSettingsNowLineThicknessValueChanged(int newValue) {
        mBookingCalendarFragment.setNowLineThickness(newValue);
    }

    /**
     * The transfer dialog and the employee options dialog both end in the same transfer routine.
     */
    @Override
    public void onTransferSelected(DBEmployee from, DBEmployee to, boolean isOverrideDefaultProviderPrices, boolean isOverrideDefaultProviderDuration) {
        onTransferEmployeeSelected(from, to, isOverrideDefaultProviderPrices, isOverrideDefaultProviderDuration);
    }

    @Override
    public void onSendLateNotification(DBEmployee employee, String smsPattern, boolean isShift, int shiftOnTime) {
        sendLateNotifications(employee, smsPattern, isShift, shiftOnTime);
    }

    /**
     * Day changes reload working hours and the header; within the same day only the scroll
     * position moves.
     */
    @Override
    public void onCalendarDateChanged(Date date) {
        BookingViewModeFragment vm = getCurrentViewModeFragment();
        // Comparing by day avoids recalculating hours when only the time within the shown day
        // changes.
        if (!DateUtil.isOnTheSameDay(vm.getDateToShow(), date)) {
            vm.setDateToShow(date);
            reloadWorkingHours();
            invalidateView();
        }

        // Runs in both cases so the view always scrolls to the requested time.
        vm.goToHour(date);
    }

    /**
     * Marks the booking being previewed, scrolls to it, and renders the preview after a delay,
     * replacing any render still pending.
     */
    @Override
    public void onAppointmentPreviewCreated(DBBooking booking, Long originalPreviewBookingId) {
        mBookingCalendarFragment.setOriginalPreviewBookingId(originalPreviewBookingId);
        mBookingCalendarFragment.goToHour(booking.getStartDate());

        // A previous pending render is removed so only the newest preview is drawn.
        final Runnable previousRunnable = mRenderRunnable;
        if (previousRunnable != null) {
            mUiHandler.removeCallbacks(previousRunnable);
        }

        // The render is kept in a field so onCancelButtonPressed can drop it.
        mRenderRunnable = () -> mBookingCalendarFragment.onBookingsChanged(Collections.singletonList(booking));
        // The 400 ms delay lets the scroll to the booking's hour run before the preview is drawn.
        mUiHandler.postDelayed(mRenderRunnable, 400);
    }

    /**
     * The calendar is redrawn after the base cancellation.
     */
    @Override
    public void onCancelFamilyBooking() {
        super.onCancelFamilyBooking();

        mBookingCalendarFragment.invalidateView();
    }

    /**
     * Navigation container for this module with left-rounded bar backgrounds and a visible bottom
     * bar.
     */
    public static class BookingNavigationFragment extends NavigationFragment {
        @Override
        public Drawable getNavBarDrawable() {
            return getResources().getDrawable(com.velmeren.isskit.R.drawable.shape_left_top_rounded);
        }

        @Override
        public Drawable getBottomBarDrawable() {
            return getResources().getDrawable(com.velmeren.isskit.R.drawable.shape_left_bottom_rounded);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The bottom bar is shown each time the view is created.
            setBottomBarHidden(false);
        }
    }

    /**
     * Immutable holder that groups an appointment with its deposit amount, customer and order
     * item.
     */
    public static class BookingDepositInfo {
        public final DBBooking appointment;
        public final double depositAmount;
        public final DBCustomer customer;
        public final DBOrderItem orderItem;

        public BookingDepositInfo(DBBooking appointment, double depositAmount, DBCustomer customer, DBOrderItem orderItem) {
            this.appointment = appointment;
            this.depositAmount = depositAmount;
            this.customer = customer;
            this.orderItem = orderItem;
        }
    }
}
