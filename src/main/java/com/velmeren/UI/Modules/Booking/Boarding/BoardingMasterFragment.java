/*
 * Hosts three interchangeable child views of boarding bookings (list, table, days) and decides
 * which one is shown, along with the header, filter controls and counters around it. It keeps the
 * active filters (date range, service type, selected pet types and search text) and pushes them to
 * the visible child through invalidateChild, which calls setFilters. The view type, date filter,
 * service type, pet types, compact mode and the show-appointments flag are persisted in Settings
 * and restored on creation. Events from the children are passed on to this fragment's own
 * listener. Camera barcode scans are parsed as booking ids and looked up locally, with an optional
 * download from the server. onCreateView binds views, restores the view type and adds the
 * children, then onViewCreated restores the date filter and reloads.
 */
package com.velmeren.UI.Modules.Booking.Boarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.AudioManager;
import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.WalkInAndBookingSyncManager;
import com.velmeren.UI.Modules.Booking.BaseBookingFragment;
import com.velmeren.UI.Modules.Booking.Boarding.Settings.BoardingAdditionalSettingsDialog;
import com.velmeren.UI.Modules.Booking.Boarding.Summary.BoardingSummaryPopup;
import com.velmeren.UI.Modules.Booking.Boarding.Views.Days.BoardingDaysMasterFragment;
import com.velmeren.UI.Modules.Booking.Boarding.Views.List.BoardingListFragment;
import com.velmeren.UI.Modules.Booking.Boarding.Views.List.BoardingMasterListFragment;
import com.velmeren.UI.Modules.Booking.Boarding.Views.Table.BoardingMasterTableFragment;
import com.velmeren.UI.Modules.Booking.BookingRequiresApprovalDialog;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterFragment;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterPopup;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Controls.BarcodeScanner;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.FranposCamera;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.MaterialDatePickerDialog;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Acts as the listener for all three child views and as the camera callback for BarcodeScanner, so
 * every child callback and every scan result arrives here.
 */
public class BoardingMasterFragment extends ICFragment implements BoardingListFragment.EventListener, BoardingMasterTableFragment.EventListener, BoardingDaysMasterFragment.EventListener, FranposCamera.CameraCallback {

    /**
     * Public so other classes can refer to it; isCompactMode reads it with a default of true.
     */
    public static final String SETTINGS_BOARDING_COMPACT_MODE_KEY        = "SETTINGS_BOARDING_COMPACT_MODE_KEY";
    /**
     * Backs the show-appointments checkbox; it defaults to false when unset.
     */
    private static final String SETTINGS_BOARDING_SHOW_APPOINTMENTS_KEY  = "SETTINGS_BOARDING_SHOW_APPOINTMENTS_KEY";
    /**
     * Used twice: as the Settings key for the persisted filter, and as the saved-instance Bundle
     * key for the filter's JSON.
     */
    private static final String SETTINGS_BOARDING_DATE_FILTER_KEY        = "SETTINGS_BOARDING_DATE_FILTER_KEY";
    /**
     * Stores the selected service type's int id, or ServiceType.UNKNOWN_ID when no service type is
     * selected.
     */
    private static final String SETTINGS_BOARDING_SERVICE_TYPE_FILTER_KEY =
            "SETTINGS_BOARDING_SERVICE_TYPE_FILTER_KEY";
    /**
     * Stores the selected pet types as a list, reloaded by setupPetTypeFilter.
     */
    private static final String SETTINGS_BOARDING_PET_TYPE_FILTER_KEY = "SETTINGS_BOARDING_PET_TYPE_FILTER_KEY";

    /**
     * Milliseconds to wait after the last keystroke before the search query is applied and data is
     * reloaded.
     */
    private static final long SEARCH_DEBOUNCE_DELAY = 500;

    /**
     * The three children are created once per instance and added to the same container;
     * setupMasterFragment shows exactly one of them.
     */
    private final BoardingMasterListFragment boardingMasterListFragment = new BoardingMasterListFragment();
    private final BoardingMasterTableFragment boardingMasterTableFragment = new BoardingMasterTableFragment();
    private final BoardingDaysMasterFragment mBoardingDaysMasterFragment = new BoardingDaysMasterFragment();

    private TextView mHeaderTextView;
    private TextView mEmptyTextView;
    private Button mScannerButton;
    private OptionFormItem mServiceTypeOptionItem;
    private CheckBox mShowAppointmentsCheckBox;
    private ClearableEditText mSearchEditText;
    private MaterialGlyphView mListTypeView;
    private FA6GlyphView mTableTypeView;
    private FA6GlyphView mDaysTypeView;
    private FA6GlyphView mDisplayCardTypeView;

    private View mPetTypeContainer;
    private TextView mPetTypeFilterTextView;
    private ChipGroup mPetTypeFilterGroup;
    private View mOccupancyInfoContainer;
    private TextView mRequiresApprovalTextView;
    private Button mRequiresApprovalButton;

    private Button mPreviousWeekButton;
    private Button mNextWeekButton;
    private Button mDateCalendarButton;
    private Button mTodayButton;
    private TextView mStatsTextView;
    private TextView mStatsLevelTextView;
    private View mStatsContainer;

    /**
     * Starts as Today so that code running before setupDateFilter has a usable range.
     */
    private DateFilterFragment.DateFilter mDateFilter = new DateFilterFragment.DateFilter(DateFilterFragment.DateFilterType.Today);
    /**
     * Mirrors the chips in mPetTypeFilterGroup and the persisted list. An empty list means no pet
     * type restriction.
     */
    private final List<DBCustomer.PetType> mSelectedPetTypes = new ArrayList<>();
    /**
     * null means the list is not restricted by service type.
     */
    private DBProductService.ServiceType mServiceTypeFilter = null;

    /**
     * Can be null until the first setState call; getState reports null as Default.
     */
    private State mState;
    /**
     * Number of boarding bookings awaiting approval, refreshed by updateCounters on each
     * reloadData.
     */
    private int mRequiresApprovalCount;
    private String mSearchQuery = null;
    /**
     * The single pending debounced search. Each keystroke cancels it and replaces it with a new
     * one.
     */
    private Runnable mThrottlingSearchRunnable;
    /**
     * Bound to the main looper, so the debounced search runs on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Recreated for each scan and kept so that onActivityResult can hand camera results back to
     * it.
     */
    @Nullable
    private BarcodeScanner mBarcodeScanner;
    /**
     * Set when a scan had to ask for camera permission first. The permission receiver opens the
     * camera only while it is set.
     */
    private boolean isCameraOpenRequested = false;
    private ViewType mViewType = ViewType.LIST;

    /**
     * Callers never see null. Before any state is set, the result is Default.
     */
    public State getState() {
        return mState == null ? State.Default : mState;
    }

    /**
     * Repeating the same state does nothing. A real change re-applies the clickability of the
     * filter controls.
     */
    public void setState(State state) {
        if (state == mState) {
            return;
        }
        mState = state;
        invalidateState();
    }

    /**
     * Persists the choice before reloading, so the filter survives recreation of the fragment.
     */
    private void setServiceMode(DBProductService.ServiceType serviceType) {
        mServiceTypeFilter = serviceType;
        saveServiceMode(mServiceTypeFilter);
        reloadData();
    }

    /**
     * null is saved as UNKNOWN_ID, which getSavedServiceType turns back into null.
     */
    private void saveServiceMode(DBProductService.ServiceType serviceType) {
        Settings.putInt(
                SETTINGS_BOARDING_SERVICE_TYPE_FILTER_KEY, serviceType != null ? serviceType.getId() : DBProductService.ServiceType.UNKNOWN_ID
        );
    }

    @Nullable
    private DBProductService.ServiceType getSavedServiceType() {
        // Reads UNKNOWN_ID when nothing was saved, so a missing value yields null rather than a
        // service type.
        int defaultServiceId = Settings.getInt(SETTINGS_BOARDING_SERVICE_TYPE_FILTER_KEY, DBProductService.ServiceType.UNKNOWN_ID);
        return defaultServiceId != DBProductService.ServiceType.UNKNOWN_ID ? DBProductService.ServiceType.fromId(defaultServiceId) : null;
    }

    @Override
    protected void observeBroadcasts(boolean enable) {
        // Listens for three things: permission grants that continue a pending camera scan, company
        // changes that rebuild the service-type options, and conversation sync or update events
        // that trigger a full reload.
        super.observeBroadcasts(enable);
        BroadcastManager.observeStickyBroadcast(enable, "RUNTIME_PERMISSION_GRANTED", permissionGrantedReceiver);
        BroadcastManager.observeBroadcasts(enable, companyChangedReceiver, SyncableEntity.getDataDidChangeEventName(DBCompany.class));
        BroadcastManager.observeBroadcasts(
                enable, conversationsChangedReceiver, "CONVERSATION_DID_SYNC", "CONVERSATION_UPDATED"
        );
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The scanner button shows on a PAX SmartPOS terminal or when a camera is available.
        // Otherwise it is removed from the layout.
        boolean hasScannerSupport = ICDevice.isPaxSmartPosTerminal() || FranposCamera.isAvailable(getActivity());
        mScannerButton.setVisibility(hasScannerSupport ? View.VISIBLE : View.GONE);

        // Restores the date filter before the first reload, so the children receive the restored
        // range and not the Today default.
        setupDateFilter(savedInstanceState);
        reloadData();
    }

    /**
     * Maps the current view type to its child. Any other value falls back to the list child,
     * matching setupMasterFragment.
     */
    private BaseBoardingMasterViewFragment getMasterFragment() {
        switch (mViewType) {
            case DAYS:
                return mBoardingDaysMasterFragment;
            case TABLE:
                return boardingMasterTableFragment;
            case LIST:
            default:
                return boardingMasterListFragment;
        }
    }

    /**
     * Adds any child that is not attached yet and wires it to this fragment. It then hides all
     * three and shows the one for mViewType, in a single committed transaction, so the children
     * can't show on top of each other. It runs on creation and on every view-type change, and the
     * isAdded checks keep a child from being added twice.
     */
    private void setupMasterFragment() {
        FragmentTransaction masterFragmentTransaction = getParentFragmentManager().beginTransaction();
        if (!boardingMasterListFragment.isAdded()) {
            boardingMasterListFragment.setListener(this);
            masterFragmentTransaction.add(R.id.content_container, boardingMasterListFragment, "LIST");
        }
        if (!boardingMasterTableFragment.isAdded()) {
            boardingMasterTableFragment.setListener(this);
            masterFragmentTransaction.add(R.id.content_container, boardingMasterTableFragment, "TABLE");
        }
        if (!mBoardingDaysMasterFragment.isAdded()) {
            mBoardingDaysMasterFragment.setListener(this);
            masterFragmentTransaction.add(R.id.content_container, mBoardingDaysMasterFragment, "DAYS");
        }
        masterFragmentTransaction.hide(boardingMasterListFragment);
        masterFragmentTransaction.hide(boardingMasterTableFragment);
        masterFragmentTransaction.hide(mBoardingDaysMasterFragment);
        switch (mViewType) {
            case TABLE:
                masterFragmentTransaction.show(boardingMasterTableFragment);
                break;
            case DAYS:
                masterFragmentTransaction.show(mBoardingDaysMasterFragment);
                break;
            case LIST:
            default:
                masterFragmentTransaction.show(boardingMasterListFragment);
                break;
        }
        masterFragmentTransaction.commit();
    }

    // Falls back to the list view when the saved view type's service is disabled
    private void restoreViewType() {
        // Reads the persisted type, which is LIST when nothing is stored.
        mViewType = ViewType.getSaved();
        boolean isViewTypeAllowed = true;
        switch (mViewType) {
            case DAYS:
                isViewTypeAllowed = DBCompany.isDaycareServicesEnabled();
                break;
            case TABLE:
                isViewTypeAllowed = DBCompany.isBoardingServicesEnabled();
                break;
            default:
                break;
        }
        if (isViewTypeAllowed) {
            return;
        }
        // Saving the fallback stops the next restore from picking the disabled type again.
        mViewType = ViewType.LIST;
        ViewType.save(mViewType);
    }

    /**
     * Refreshes every control around the child to match mViewType, the enabled services, compact
     * mode and the approval count. It does nothing while there is no view, as during onCreateView.
     */
    private void invalidateView() {
        if (getView() == null) {
            return;
        }

        boolean isDaycareEnabled = DBCompany.isDaycareServicesEnabled();
        boolean isBoardingEnabled = DBCompany.isBoardingServicesEnabled();
        boolean hideBoardingServices = (mViewType == ViewType.TABLE) && !isBoardingEnabled;
        boolean hideDayCareServices = (mViewType == ViewType.DAYS) && !isDaycareEnabled;
        // If the current type's service is now disabled, it switches to LIST via
        // onViewTypeSelected, which calls this method again. The second call does not loop,
        // because LIST is never hidden here.
        if (hideBoardingServices || hideDayCareServices) {
            onViewTypeSelected(mListTypeView);
            return;
        }

        invalidateHeaderTitle();

        boolean showListView = mViewType == ViewType.LIST;

        mListTypeView.setSelected(mViewType == ViewType.LIST);
        mTableTypeView.setSelected(mViewType == ViewType.TABLE);
        mDaysTypeView.setSelected(mViewType == ViewType.DAYS);

        // The list and days views search bookings in general. The table view searches booking
        // resources.
        mSearchEditText.setHint(showListView || mViewType == ViewType.DAYS ? R.string.app_general_search : R.string.booking_resource_search);
        mDisplayCardTypeView.setVisibility(showListView ? View.VISIBLE : View.GONE);
        // The days and table buttons only appear when the company has daycare or boarding services
        // enabled.
        mDaysTypeView.setVisibility(isDaycareEnabled ? View.VISIBLE : View.GONE);
        mTableTypeView.setVisibility(isBoardingEnabled ? View.VISIBLE : View.GONE);
        // The glyph shows the mode you would switch to from the current compact setting.
        mDisplayCardTypeView.setText(isCompactMode() ? com.velmeren.isskit.R.string.fa_down_left_and_up_right_to_center : com.velmeren.isskit.R.string.fa_up_right_and_down_left_from_center);

        // The count appears only when it is above zero and the company does not hide
        // requires-approval appointments. INVISIBLE keeps the space in the layout.
        boolean showRequiresApprovalCount = mRequiresApprovalCount > 0 && !DBBooking.hideRequiresApprovalAppointments();
        getMasterFragment().invalidateView();
        mRequiresApprovalButton.setVisibility(showRequiresApprovalCount ? View.VISIBLE : View.INVISIBLE);
        mRequiresApprovalTextView.setVisibility(showRequiresApprovalCount ? View.VISIBLE : View.INVISIBLE);
        mRequiresApprovalTextView.setText(String.valueOf(mRequiresApprovalCount));
        // The empty-state text follows the visible child's own empty state.
        mEmptyTextView.setVisibility(getMasterFragment().isEmptyStateVisible() ? View.VISIBLE : View.GONE);

        // Service-type, show-appointments and pet-type filters apply only to the list view. The
        // occupancy legend applies only to the table view.
        mServiceTypeOptionItem.setVisibility(showListView ? View.VISIBLE : View.GONE);
        mShowAppointmentsCheckBox.setVisibility(showListView ? View.VISIBLE : View.GONE);
        mPetTypeContainer.setVisibility(showListView ? View.VISIBLE : View.GONE);
        mOccupancyInfoContainer.setVisibility(mViewType == ViewType.TABLE ? View.VISIBLE : View.GONE);

        invalidateState();
        invalidateStatsView();
    }

    /**
     * Asks the visible child for its stats on a background thread, then applies the text on the UI
     * thread. With no stats, it shows "0 / 0" and "0%". For example, occupancy 12 and capacity 20
     * show as "12 / 20".
     */
    public void invalidateStatsView() {
        ThreadsHelper.runOnBackground(() -> {
            StatsInfo info = getMasterFragment().getStatsInfo();
            boolean hasData = info != null;
            String statsText = hasData? (info.getOccupancy() + " / " + info.getCapacity()) : "0 / 0" ;
            String statsLevelText = hasData ? info.getLevelInfo() : "0%";
            ThreadsHelper.runOnUiThread(() -> {
                boolean isDays = mViewType == ViewType.DAYS;
                mStatsTextView.setText(statsText);
                mStatsLevelTextView.setText(statsLevelText);
                // Stats are hidden in the days view and shown in the list and table views.
                mStatsContainer.setVisibility(isDays ? View.GONE : View.VISIBLE);
            });
        });
    }
    /**
     * Posts to the UI thread, so it can be called from any thread.
     */
    private void invalidateState() {
        ThreadsHelper.runOnUiThread(() -> {
            // While the child is reloading (the Reload state), filter and view-type controls can't
            // be clicked, so the filters can't change in the middle of a reload.
            boolean isDefaultState = getState() == State.Default;
            mServiceTypeOptionItem.setClickable(isDefaultState);
            mShowAppointmentsCheckBox.setClickable(isDefaultState);
            mListTypeView.setClickable(isDefaultState);
            mTableTypeView.setClickable(isDefaultState);
            mDaysTypeView.setClickable(isDefaultState);
            mDisplayCardTypeView.setClickable(isDefaultState);
            mPetTypeFilterTextView.setClickable(isDefaultState);
        });
    }

    /**
     * Table and days views show week navigation with a date button and a plain title. The list
     * view instead puts the formatted date inside the title as a tappable link that opens the date
     * filter popup.
     */
    private void invalidateHeaderTitle() {
        boolean isTableType = mViewType == ViewType.TABLE;
        boolean isDaysType = mViewType == ViewType.DAYS;
        boolean showDateControls = (isTableType || isDaysType);
        mTodayButton.setVisibility(showDateControls ? View.VISIBLE : View.GONE);
        mPreviousWeekButton.setVisibility(showDateControls ? View.VISIBLE : View.GONE);
        mDateCalendarButton.setVisibility(showDateControls ? View.VISIBLE : View.GONE);
        mNextWeekButton.setVisibility(showDateControls ? View.VISIBLE : View.GONE);

        if (isTableType || isDaysType) {
            String mDateSelected = LocalizationManager.formatDate(mDateFilter.getDateRange().first, 524310);
            mDateCalendarButton.setText(mDateSelected);
            invalidateTodayButton();
            // The empty argument fills the title's format slot, so these views show no date in the
            // header text.
            mHeaderTextView.setText(LocalizationManager.getString(isDaysType ? R.string.daycare_list_title : R.string.boarding_list_title, ""));
        } else {
            String formattedDate = getFormattedDate();
            int textColor = ContextCompat.getColor(mHeaderTextView.getContext(), com.velmeren.isskit.R.color.ic_theme_selected_color);
            mHeaderTextView.setText(LocalizationManager.getString(R.string.boarding_list_title, formattedDate));
            SpannableKt.setLink(mHeaderTextView, formattedDate, textColor, v -> showDateFilterPopup());
        }
    }

    /**
     * Phones never show the Today button. On tablets it appears only when the selected start date
     * is not today.
     */
    private void invalidateTodayButton() {
        if (!ICDevice.isTablet()) {
            mTodayButton.setVisibility(View.GONE);
            return;
        }
        if (mDateFilter == null) {
            return;
        }
        Date date = mDateFilter.getDateRange().first;
        mTodayButton.setVisibility(DateUtil.isSameDate(date, DateUtil.now()) ? View.GONE : View.VISIBLE);
    }

    private void updateCounters() {
        // Only Boarding-type bookings are counted.
        mRequiresApprovalCount = DBBooking.BookingStatus.RequiresApproval.getBookingCount(DBBooking.Type.Boarding);
    }

    /**
     * Debounces typing. Each change cancels the pending runnable and schedules a new one 500 ms
     * later, so typing "rex" quickly gives one reload for "rex" instead of three.
     */
    private void setupDebouncedSearch() {
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence searchTerm, int i, int i1, int i2) {
                if (mThrottlingSearchRunnable != null) {
                    mMainHandler.removeCallbacks(mThrottlingSearchRunnable);
                }
                // The query is trimmed when captured, so " rex " is applied as "rex". Empty text
                // becomes "", not null.
                String query = searchTerm.toString().trim();
                mThrottlingSearchRunnable = () -> {
                     setSearchQuery(query);
                     reloadData();
                };
                mMainHandler.postDelayed(mThrottlingSearchRunnable, SEARCH_DEBOUNCE_DELAY);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Only stores the query. It takes effect when invalidateChild next pushes the filters.
     */
    public void setSearchQuery(String searchQuery) {
        mSearchQuery = searchQuery;
    }

    @Nullable
    private String getSearchQuery() {
        return mSearchQuery;
    }

    /**
     * Binds every view and listener first, then restores the view type before setupMasterFragment,
     * so the correct child is shown from the start.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_boarding_master, container, false);
        mHeaderTextView = fragmentView.findViewById(R.id.header_text_view);
        mEmptyTextView = fragmentView.findViewById(R.id.empty_text_view);
        mScannerButton = fragmentView.findViewById(R.id.scanner_button);
        Button summaryButton = fragmentView.findViewById(R.id.summary_button);
        mServiceTypeOptionItem = fragmentView.findViewById(R.id.type_option_item);
        mShowAppointmentsCheckBox = fragmentView.findViewById(R.id.show_appointments_check_box);
        mSearchEditText = fragmentView.findViewById(R.id.search_edit_text);
        mListTypeView = fragmentView.findViewById(R.id.list_type_view);
        mTableTypeView = fragmentView.findViewById(R.id.table_type_view);
        mDaysTypeView = fragmentView.findViewById(R.id.days_type_view);
        mDisplayCardTypeView = fragmentView.findViewById(R.id.display_card_type_view);
        Button settingsButton = fragmentView.findViewById(R.id.settings_button);

        mOccupancyInfoContainer = fragmentView.findViewById(R.id.occupancy_info_container);
        mPetTypeContainer = fragmentView.findViewById(R.id.pet_type_container);
        mPetTypeFilterTextView = fragmentView.findViewById(R.id.pet_type_filter_item);
        mPetTypeFilterGroup = fragmentView.findViewById(R.id.pet_type_filter_group);
        mRequiresApprovalTextView = fragmentView.findViewById(R.id.appts_approval_required_text_view);
        mRequiresApprovalButton = fragmentView.findViewById(R.id.appts_approval_required_button);

        mPreviousWeekButton = fragmentView.findViewById(R.id.previous_week_button);
        mNextWeekButton = fragmentView.findViewById(R.id.next_week_button);
        mDateCalendarButton = fragmentView.findViewById(R.id.date_calendar_button);
        mTodayButton = fragmentView.findViewById(R.id.today_button);

        mStatsTextView = fragmentView.findViewById(R.id.stats_text_view);
        mStatsLevelTextView = fragmentView.findViewById(R.id.stats_level_text_view);
        mStatsContainer = fragmentView.findViewById(R.id.stats_container);

        mScannerButton.setOnClickListener((view) -> getBarcodeFromCamera());
        summaryButton.setOnClickListener((view) -> showSummaryPopup());
        mListTypeView.setOnClickListener(this::onViewTypeSelected);
        mTableTypeView.setOnClickListener(this::onViewTypeSelected);
        mDaysTypeView.setOnClickListener(this::onViewTypeSelected);
        mDisplayCardTypeView.setOnClickListener(this::onDisplayModeSelected);
        mPetTypeFilterTextView.setOnClickListener(this::showPetTypeFilterMenu);
        settingsButton.setOnClickListener((view) -> onOpenSettings());
        mRequiresApprovalButton.setOnClickListener(view -> onRequiresApprovalPressed());
        mTodayButton.setOnClickListener(mTodayButtonListener);
        mDateCalendarButton.setOnClickListener(mDateCalendarButtonListener);
        mNextWeekButton.setOnClickListener(mNextWeekButtonListener);
        mPreviousWeekButton.setOnClickListener(mPreviousWeekButtonListener);

        // The saved state is applied before the listener is attached, so the initial value does
        // not write Settings or trigger a reload.
        mShowAppointmentsCheckBox.setChecked(isShowAppointmentsEnabled());
        mShowAppointmentsCheckBox.setOnCheckedChangeListener((compoundButton, b) -> onShowAppointmentsChanged(b));
        mSearchEditText.setSingleLine();
        mSearchEditText.setShowClearIconWhenNotInFocus(true);
        // Clearing through the clear icon resets the query to null and reloads at once, without
        // the debounce delay.
        mSearchEditText.setListener(() -> {
            setSearchQuery(null);
            reloadData();
        });

        restoreViewType();
        setupMasterFragment();
        setupDebouncedSearch();
        setupServiceTypeFilter();
        // setupPetTypeFilter can end in reloadData. At this point the view is not returned yet, so
        // invalidateView returns early and only the filters reach the child.
        setupPetTypeFilter();
        return fragmentView;
    }

    /**
     * Called by the visible child after its data changes, so the header, counters and stats
     * follow.
     */
    @Override
    public void onDataDidChange() {
        invalidateView();
    }

    /**
     * Forwards to the host first, then re-pushes the filters so the child reflects the new status.
     */
    @Override
    public void onChangeStatus(DBBooking booking) {
        if (getListener() != null) {
            ((EventListener) getListener()).onChangeStatus(booking);
        }
        invalidateChild();
    }

    @Override
    public void onPreviousStatus(DBBooking booking) {
        if (getListener() != null) {
            ((EventListener) getListener()).onPreviousStatus(booking);
        }
        invalidateChild();
    }

    /**
     * Callbacks for the host. getListener() is cast to this interface whenever it is non-null, so
     * a host listener must implement it.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onBookingSelected(DBBooking selectedBooking);
        void onDataReloaded();
        void onBookFor(BaseBookingFragment.BookingType type, Date bookingDate, DBBookingResources resource);
        void onChangeStatus(DBBooking booking);
        void onPreviousStatus(DBBooking booking);
    }

    /**
     * When the settings dialog is dismissed, the child applies the new settings before the reload
     * pushes the filters again.
     */
    public void onOpenSettings() {
        BoardingAdditionalSettingsDialog.show(getChildFragmentManager()).setDismissListener((disposable -> {
            getMasterFragment().onSettingsChanged();
            reloadData();
        }));
    }

    /**
     * Derives the state from whether the visible child is reloading, which locks or unlocks the
     * filter controls through setState.
     */
    @Override
    public void onStateChanged() {
        setState(getMasterFragment().isDataReloading() ? State.Reload : State.Default);
    }

    /**
     * Passes a booking chosen in a child, in the approval dialog or by scan to the host.
     */
    @Override
    public void onBookingSelected(DBBooking booking) {
        if (getListener() != null) {
            ((EventListener) getListener()).onBookingSelected(booking);
        }
    }

    /**
     * Passes a request to book a date or resource from a child to the host.
     */
    @Override
    public void onBookFor(BaseBookingFragment.BookingType type, Date bookingDate, DBBookingResources resource) {
        if (getListener() != null) {
            ((EventListener) getListener()).onBookFor(type, bookingDate, resource);
        }
    }

    /**
     * Custom ranges show their abbreviated start and end. Today, Yesterday and Tomorrow show the
     * date followed by the type's title. Any other type shows only its title.
     */
    private String getFormattedDate() {
        Pair<Date, Date> dateRange = mDateFilter.getDateRange();

        DateFilterFragment.DateFilterType dateType = mDateFilter.getDateType();
        switch (dateType) {
            case Custom:
                return LocalizationManager.getString(
                        R.string.orders_filter_date_range,
                        LocalizationManager.formatDate(dateRange.first, DateUtils.FORMAT_ABBREV_ALL),
                        LocalizationManager.formatDate(dateRange.second, DateUtils.FORMAT_ABBREV_ALL));
            case Today:
            case Yesterday:
            case Tomorrow:
                return String.format("%s, %s", LocalizationManager.formatDate(dateRange.first, DateUtils.FORMAT_SHOW_DATE), LocalizationManager.getString(dateType.titleId));
            default:
                return LocalizationManager.getString(dateType.titleId);
        }
    }

    /**
     * Order matters: the approval count is refreshed before invalidateView shows it, and the
     * filters go to the child last.
     */
    public void reloadData() {
        updateCounters();
        invalidateView();
        invalidateChild();
    }

    /**
     * Ignored while a reload is in progress. A date chosen in the popup goes through
     * setDateFilter.
     */
    private void showDateFilterPopup() {
        if (getState() == State.Reload) {
            return;
        }
        DateFilterPopup dialog = new DateFilterPopup();
        dialog.setListener(this::setDateFilter);
        dialog.setDateFilter(mDateFilter);
        dialog.show(getParentFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * Builds a Custom filter that covers exactly one day, from its beginning to its end. The week
     * buttons, calendar and Today button all select dates through this.
     */
    private void setCustomDateFilterFor(Date date) {
        DateFilterFragment.DateFilter filter = new DateFilterFragment.DateFilter(DateFilterFragment.DateFilterType.Custom);
        filter.setStartDate(DateUtil.beginningOfDay(date));
        filter.setEndDate(DateUtil.endOfDay(date));
        setDateFilter(filter);
    }

    private void setDateFilter(DateFilterFragment.DateFilter dateFilter) {
        // A null filter falls back to Today. The argument is persisted, and the filters are pushed
        // to the visible child.
        mDateFilter = dateFilter != null ? dateFilter : new DateFilterFragment.DateFilter(DateFilterFragment.DateFilterType.Today);
        DateFilterFragment.DateFilter.save(SETTINGS_BOARDING_DATE_FILTER_KEY, dateFilter);
        invalidateChild();
    }

    /**
     * Priority order: the filter saved in the instance Bundle, then the one persisted in Settings,
     * then Today.
     */
    private void setupDateFilter(Bundle savedInstanceState) {
        DateFilterFragment.DateFilter filter = savedInstanceState != null ? DateFilterFragment.DateFilter.fromJson(savedInstanceState.getString(SETTINGS_BOARDING_DATE_FILTER_KEY)) : null;
        if (filter == null) {
            filter = DateFilterFragment.DateFilter.load(SETTINGS_BOARDING_DATE_FILTER_KEY);
        }
        mDateFilter = filter != null ? filter : new DateFilterFragment.DateFilter(DateFilterFragment.DateFilterType.Today);
    }

    /**
     * Tells the host that data is being reloaded, then sends all four filters to the visible
     * child. The hidden children are not updated here.
     */
    private void invalidateChild() {
        if (getListener() != null) {
            ((EventListener) getListener()).onDataReloaded();
        }
        getMasterFragment().setFilters(mDateFilter, mServiceTypeFilter, mSearchQuery, mSelectedPetTypes);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as JSON under the same key that setupDateFilter reads back after recreation.
        outState.putString(SETTINGS_BOARDING_DATE_FILTER_KEY, mDateFilter == null ? null : mDateFilter.toJson());
    }

    /**
     * Does nothing if any of the pet-type views is missing.
     */
    private void setupPetTypeFilter() {
        if (mPetTypeContainer == null || mPetTypeFilterTextView == null || mPetTypeFilterGroup == null) {
            return;
        }
        List<DBCustomer.PetType> petTypes = Settings.getList(SETTINGS_BOARDING_PET_TYPE_FILTER_KEY, DBCustomer.PetType.class);
        // Clears the list and the chips before rebuilding, so calling it again does not duplicate
        // them. When the saved list is empty, it returns before invalidatePetTypeFilter, leaving
        // the label as it is.
        mSelectedPetTypes.clear();
        mPetTypeFilterGroup.removeAllViews();
        if (petTypes == null || petTypes.isEmpty()) {
            return;
        }
        for (DBCustomer.PetType petType : petTypes) {
            mSelectedPetTypes.add(petType);
            addPetTypeFilterChip(petType);
        }
        invalidatePetTypeFilter();
    }

    /**
     * Offers only the boarding-related service types whose services are enabled for the company.
     * It runs on creation and again on every company change.
     */
    private void setupServiceTypeFilter() {
        if (mServiceTypeOptionItem == null) {
            return;
        }

        boolean isBoardingEnabled = DBCompany.isBoardingServicesEnabled();
        boolean isDaycareEnabled = DBCompany.isDaycareServicesEnabled();

        List<DBProductService.ServiceType> serviceTypes = new ArrayList<>();
        for (DBProductService.ServiceType serviceType : DBProductService.ServiceType.getBoardingRelatedTypes()) {
            if (serviceType == DBProductService.ServiceType.Boarding && !isBoardingEnabled) {
                continue;
            }
            if (serviceType == DBProductService.ServiceType.Daycare && !isDaycareEnabled) {
                continue;
            }
            serviceTypes.add(serviceType);
        }


        // When only one type remains, it is forced as the filter and the empty choice is hidden.
        // Otherwise the saved type is used only if it is still offered, and otherwise the filter
        // is null.
        boolean onlyOneServiceTypeAllowed = serviceTypes.size() == 1;
        mServiceTypeOptionItem.setOptionsModels(serviceTypes);
        mServiceTypeFilter = null;
        if (onlyOneServiceTypeAllowed) {
            mServiceTypeFilter = serviceTypes.get(0);
        } else {
            DBProductService.ServiceType savedServiceType = getSavedServiceType();
            if (serviceTypes.contains(savedServiceType)) {
                mServiceTypeFilter = savedServiceType;
            }
        }
        // Writing the result back clears a saved type that is no longer allowed.
        saveServiceMode(mServiceTypeFilter);
        mServiceTypeOptionItem.setAlwaysShowEmptyValue(!onlyOneServiceTypeAllowed);
        // The listener is attached after this value is set, so the initial value does not call
        // setServiceMode.
        mServiceTypeOptionItem.setValue(mServiceTypeFilter);
        mServiceTypeOptionItem.setDropDownItemDrawListener((view, position) -> {
            FA6GlyphView iconView = view.findViewById(R.id.icon);
            if (iconView == null) {
                return;
            }
            // Position 0 is taken as the empty entry, so options shift by one. For example,
            // position 2 draws the icon of serviceTypes.get(1).
            DBProductService.ServiceType type = position == 0? null : serviceTypes.get(position - 1);
            if (type == null) {
                iconView.setText(null);
            } else {
                iconView.setText(type.getIconRes());
            }
        });

        mServiceTypeOptionItem.setListener(new FormItem.EventListener() {
            @Override
            public void onFormItemStartEditing(FormItem formItem) {

            }

            @Override
            public void onFormItemEndEditing(FormItem formItem) {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void onFormItemValueChanged(FormItem formItem, Object value) {
                // Any value that is not a ServiceType, such as the empty entry, becomes null,
                // meaning no service-type filter.
                DBProductService.ServiceType serviceType = value instanceof DBProductService.ServiceType ? (DBProductService.ServiceType) value : null;
                setServiceMode(serviceType);
            }

            @Override
            public void onFormItemVisibilityChanged(FormItem formItem, boolean isVisible) {

            }
        });
    }

    private final BroadcastReceiver conversationsChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            // Reloads on the UI thread, because the broadcast can arrive on another thread.
            ThreadsHelper.runOnUiThread(() -> {
                reloadData();
            });
        }
    };

    private final BroadcastReceiver companyChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            ThreadsHelper.runOnUiThread(() -> {
                // Rebuilds the service-type options before invalidateView, which can also switch
                // away from a table or days view whose service was just disabled.
                setupServiceTypeFilter();
                invalidateView();
            });
        }
    };
    private final BroadcastReceiver permissionGrantedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            View view = getView();
            // Acts only when the fragment is on screen and a scan is waiting for camera
            // permission.
            if (view == null || !BoardingMasterFragment.this.isVisible() || !isCameraOpenRequested) {
                return;
            }

            // Only the camera permission request (id 144) is handled here
            int receivedRequestId = data != null ? data.getIntExtra(
                    "EXTRA_RUNTIME_PERMISSION_REQUEST_ID", 0
            ) : 0;
            if (receivedRequestId != FranposCamera.REQUEST_CAMERA_PERMISSION_ID) {
                return;
            }

            // Clearing the sticky broadcast keeps the same grant from being handled again the next
            // time the fragment observes broadcasts.
            BroadcastManager.clearStickyBroadcast("RUNTIME_PERMISSION_GRANTED");

            int[] permissionResults = data.getIntArrayExtra("EXTRA_RUNTIME_PERMISSIONS_GRANT_RESULTS");
            if (permissionResults == null) {
                return;
            }

            boolean hasPermission = false;
            // A single granted result is enough for the scan to go ahead.
            for (int result : permissionResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true;
                    break;
                }
            }
            if (!hasPermission) {
                ICAlertDialog.toastMessage(R.string.camera_permission_not_granted);
            } else {
                mBarcodeScanner = new BarcodeScanner(view.getContext(), BoardingMasterFragment.this, BoardingMasterFragment.this);
                mBarcodeScanner.scanBarcode(getActivity());
                // The pending flag is reset only after the camera opens, so a refusal leaves the
                // scan request pending.
                isCameraOpenRequested = false;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mBarcodeScanner != null) {
            // Camera results go back to the most recent scanner, if any.
            mBarcodeScanner.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Moves the selected start date back seven days and selects that single day. For example, a
     * range starting on the 10th moves to the 3rd.
     */
    private final View.OnClickListener mPreviousWeekButtonListener = (view) -> {
        if (getState() == State.Reload || mDateFilter == null) {
            return;
        }
        Date date = DateUtil.addDaysToDate(mDateFilter.getDateRange().first, -7);
        setCustomDateFilterFor(date);
    };

    /**
     * Moves the selected start date forward seven days and selects that single day.
     */
    private final View.OnClickListener mNextWeekButtonListener = (view) -> {
        if (getState() == State.Reload || mDateFilter == null) {
            return;
        }
        Date date = DateUtil.addDaysToDate(mDateFilter.getDateRange().first, 7);
        setCustomDateFilterFor(date);
    };

    /**
     * Opens a date picker set to the current start date. The chosen day becomes a one-day custom
     * filter.
     */
    private final View.OnClickListener mDateCalendarButtonListener = (view) -> {
        Context context = getContext();
        if (getState() == State.Reload || mDateFilter == null || context == null) {
            return;
        }
        Date date = mDateFilter.getDateRange().first;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        MaterialDatePickerDialog.OnDateSetListener onDateSet = (y, m, d) -> {
            // Calendar months are zero-based both going in and coming out, so m is passed through
            // unchanged. The time of day left in c is dropped by setCustomDateFilterFor.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, y);
            c.set(Calendar.MONTH, m);
            c.set(Calendar.DAY_OF_MONTH, d);
            setCustomDateFilterFor(c.getTime());
        };
        new MaterialDatePickerDialog(
                context, onDateSet,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        ).setShowTodayButton(true).show();
    };

    /**
     * Selects the current day, turning the filter into a one-day Custom range.
     */
    private final View.OnClickListener mTodayButtonListener = (view) -> {
        if (getState() == State.Reload) {
            return;
        }
        setCustomDateFilterFor(DateUtil.now());
    };

    private void showSummaryPopup() {
        // Shown with the child fragment manager, so it belongs to this fragment.
        BoardingSummaryPopup.show(getChildFragmentManager());
    }

    /**
     * Lists boarding bookings that need approval. Picking one refreshes the view and opens the
     * booking through the host.
     */
    private void onRequiresApprovalPressed() {
        BookingRequiresApprovalDialog bookingRequiresApprovalDialog = new BookingRequiresApprovalDialog();
        bookingRequiresApprovalDialog.setListener((booking) -> {
            invalidateView();
            onBookingSelected(booking);
        });
        bookingRequiresApprovalDialog.setType(DBBooking.Type.Boarding);
        bookingRequiresApprovalDialog.show(getParentFragmentManager(), bookingRequiresApprovalDialog.getTag());
    }

    /**
     * Without a view or a camera it does nothing. Without permission it asks for it and marks the
     * scan as pending, and permissionGrantedReceiver finishes the scan later.
     */
    private void getBarcodeFromCamera() {
        View view = getView();
        if (view == null) {
            return;
        }

        if (!FranposCamera.isAvailable(getActivity())) {
            return;
        }

        if (!FranposCamera.hasCameraPermission(getActivity())) {
            FranposCamera.requestCameraPermission(getActivity());
            isCameraOpenRequested = true;
            return;
        }

        mBarcodeScanner = new BarcodeScanner(view.getContext(), this, this);
        mBarcodeScanner.scanBarcode(getActivity());
    }

    /**
     * Persists the checkbox, then reloads so the children can read the new flag.
     */
    private void onShowAppointmentsChanged(boolean isChecked) {
        Settings.putBool(SETTINGS_BOARDING_SHOW_APPOINTMENTS_KEY, isChecked);
        reloadData();
    }

    /**
     * Flips the persisted compact flag, updates the toggle glyph, then pushes the filters so the
     * child redraws.
     */
    private void onDisplayModeSelected(View v) {
        Settings.putBool(SETTINGS_BOARDING_COMPACT_MODE_KEY, !isCompactMode());
        invalidateView();
        invalidateChild();
    }

    /**
     * The days and table buttons select their types, and any other view selects LIST. The child's
     * view is refreshed before the type is saved and before the child fragments are swapped.
     */
    private void onViewTypeSelected(View v) {
        mViewType = ViewType.LIST;
        if (v == mDaysTypeView) {
            mViewType = ViewType.DAYS;
        } else if (v == mTableTypeView) {
            mViewType = ViewType.TABLE;
        }
        invalidateView();
        ViewType.save(mViewType);
        setupMasterFragment();
        mSearchEditText.setHint(mViewType == ViewType.TABLE ? R.string.booking_resource_search : R.string.app_general_search);
        // Clearing the search text goes through the debounced watcher, so the old query does not
        // carry over into the new view.
        mSearchEditText.setText("");
    }

    /**
     * Lists only pet types that are not selected yet. The item id is the pet type id and the order
     * is its index, so fromId can map a tap back to its type.
     */
    private void showPetTypeFilterMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(mPetTypeFilterTextView.getContext(), mPetTypeFilterTextView);
        Menu menu = popupMenu.getMenu();
        List<DBCustomer.PetType> petTypes = DBCustomer.PetType.getAll();
        for (int i = 0; i < petTypes.size(); i++) {
            DBCustomer.PetType type = petTypes.get(i);
            if (mSelectedPetTypes.contains(type)) {
                continue;
            }
            menu.add(Menu.FIRST, type.getId(), i, type.toString());
        }
        popupMenu.setOnMenuItemClickListener((item -> {
            DBCustomer.PetType selectedType = DBCustomer.PetType.fromId(item.getItemId());
            if (selectedType == null) {
                return true;
            }
            updatePetTypeFilter(selectedType, true);
            return true;
        }));
        popupMenu.show();
    }

    /**
     * Adding appends the type and creates its chip. Removing only drops it from the list, because
     * the chip's close handler removes the chip itself. In both cases the list is persisted and
     * the label refreshed.
     */
    public void updatePetTypeFilter(DBCustomer.PetType petType, boolean add) {
        if (petType != null && add) {
            mSelectedPetTypes.add(petType);
            addPetTypeFilterChip(petType);
        }
        if (petType != null && !add) {
            mSelectedPetTypes.remove(petType);
        }
        Settings.putList(SETTINGS_BOARDING_PET_TYPE_FILTER_KEY, mSelectedPetTypes);
        invalidatePetTypeFilter();
    }

    /**
     * Shows "All" when nothing is selected. Once every pet type is selected, the add button is
     * hidden because its menu would be empty.
     */
    private void invalidatePetTypeFilter() {
        int textId = mSelectedPetTypes.isEmpty() ? R.string.app_general_all : R.string.booking_pet_type;
        mPetTypeFilterTextView.setText(LocalizationManager.getString(textId));
        boolean hideButton = DBCustomer.PetType.getAll().size() == mSelectedPetTypes.size();
        mPetTypeFilterTextView.setVisibility(hideButton ? View.GONE : View.VISIBLE);
        // Every pet-type change reloads the data with the new selection.
        reloadData();
    }

    /**
     * Each chip removes its own type from the filter and then removes itself from the group.
     */
    private void addPetTypeFilterChip(@NonNull DBCustomer.PetType petType) {
        Chip chip = new Chip(getActivity());
        chip.setText(petType.toString());
        chip.setTextSize(18);
        chip.setCloseIconVisible(true);
        chip.setOnCloseIconClickListener(view -> {
            updatePetTypeFilter(petType, false);
            mPetTypeFilterGroup.removeView(chip);
        });
        mPetTypeFilterGroup.addView(chip);
    }

    /**
     * Compact mode is on by default when it has never been set.
     */
    public static boolean isCompactMode() {
        return Settings.getBool(SETTINGS_BOARDING_COMPACT_MODE_KEY, true);
    }

    /**
     * Collects occupancy against a fixed capacity and keeps an integer percentage. For example,
     * with capacity 20, adding 5 and then 8 gives occupancy 13 and level 65.
     */
    public static class StatsInfo {
        private final int capacity;
        private int occupancy;
        private int level;

        public StatsInfo() {
            this(0);
        }

        public StatsInfo(int capacity) {
            this.capacity = capacity;
        }

        public void addOccupancy(int occupancy) {
            this.occupancy += occupancy;
            // With zero capacity the level is never computed and stays 0, which avoids dividing by
            // zero.
            if (capacity == 0) {
                return;
            }
            // Integer division truncates. Occupancy 1 of capacity 3 gives level 33.
            this.level = this.occupancy * 100 / this.capacity;
        }

        public int getCapacity() {
            return capacity;
        }

        public int getOccupancy() {
            return occupancy;
        }

        public String getLevelInfo() {
            return this.level + "%";
        }

        /**
         * Above 100 percent uses the FULL color and exactly 0 uses FREE. Everything else,
         * including exactly 100, uses PART.
         */
        public int getLevelColorId() {
            if (level > 100) {
                return BoardingMasterTableFragment.ResourcesInfo.Status.FULL.getTextColor();
            } else if (level == 0) {
                return BoardingMasterTableFragment.ResourcesInfo.Status.FREE.getTextColor();
            } else {
                return BoardingMasterTableFragment.ResourcesInfo.Status.PART.getTextColor();
            }
        }
    }

    /**
     * Appointments are hidden by default when the flag has never been set.
     */
    public static boolean isShowAppointmentsEnabled() {
        return Settings.getBool(SETTINGS_BOARDING_SHOW_APPOINTMENTS_KEY, false);
    }

    /**
     * Reload while the visible child is reloading its data, Default otherwise.
     */
    public enum State {
        Reload,
        Default
    }

    /**
     * Camera scans are marked as from the camera, which allows the server search offer when the
     * booking is not found.
     */
    @Override
    public void onPhotoTaken(Bitmap bitmap, String code) {
        processScannerInput(code, true);
    }

    /**
     * Returns the code as an integer, or null after logging, playing the error sound and showing
     * an error. For example, "0042" gives 42 and "A12" gives null.
     */
    @Nullable
    private Integer parseScannedData(@NonNull String code) {
        Integer value = null;
        try {
            value = Integer.parseInt(code);
        } catch (Exception e) {
            LogManager.log(e);
            AudioManager.scanError();
            ICAlertDialog.error(LocalizationManager.getString(R.string.unable_parse_scanned_data), R.string.app_general_ok);
        }
        return value;
    }

    /**
     * Trims the code, parses it as a booking id and looks the id up locally. A match is opened
     * through onBookingSelected. A miss plays the error sound and then either shows an error or,
     * for camera scans, offers to download that one booking from the server.
     */
    public void processScannerInput(@NonNull String code, boolean isFromCamera) {
        String barcode = code.trim();
        Integer id = parseScannedData(barcode);
        if (id == null) {
            return;
        }
        DBBooking booking = id == null ? null : DBBooking.findById(DBBooking.class, id);
        if (booking != null) {
            onBookingSelected(booking);
            return;
        }
        AudioManager.scanError();
        String notFoundErrorMessage = LocalizationManager.getString(R.string.not_found_appointment_for, barcode);
        if (!isFromCamera) {
            ICAlertDialog.error(notFoundErrorMessage, R.string.app_general_ok);
        } else {
            List<Integer> ids = Collections.singletonList(id);
            ICAlertDialog.confirm(notFoundErrorMessage,
                    LocalizationManager.getString(R.string.register_inventory_remote_search_confirm),
                    R.string.search_on_server, R.string.app_general_cancel,
                    (dialog, which) -> {
                        // The progress dialog stays up until the download finishes, and both
                        // callbacks dismiss it.
                        ICProgressDialog.show(R.string.please_wait, R.string.register_inventory_remote_searching);

                        WalkInAndBookingSyncManager.downloadBookings(ids, new Callback<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                ICProgressDialog.dismiss();
                                // Looks up the id again after the download. If it is still
                                // missing, the same not-found message is shown.
                                DBBooking booking = id != null ? DBBooking.findById(DBBooking.class, id) : null;
                                if (booking != null) {
                                    onBookingSelected(booking);
                                } else {
                                    ICAlertDialog.error(notFoundErrorMessage, R.string.app_general_ok);
                                }
                            }

                            @Override
                            public void onError(Exception exception) {
                                ICProgressDialog.dismiss();
                                // A null exception gives an empty detail in the message instead of
                                // failing.
                                String errorMessage = LocalizationManager.getString(R.string.boarding_search_failed, exception == null ? "" : exception.getMessage());
                                LogManager.log(errorMessage);
                                ICAlertDialog.error(errorMessage);
                            }
                        });
                    }, null);
        }
    }

    /**
     * The ints are the persisted form of the view type, so changing them would change what saved
     * settings restore to.
     */
    public enum ViewType {
        LIST(1),
        TABLE(2),
        DAYS(3);

        private static final String BOARDING_VIEW_TYPE_KEY = "BOARDING_VIEW_TYPE_KEY";

        private final int id;

        ViewType(int id) {
            this.id = id;
        }

        /**
         * A null id, or an id matching no type, gives LIST.
         */
        @NonNull
        public static ViewType fromId(@Nullable Integer id) {
            if (id == null) {
                return LIST;
            }
            for (ViewType operationType : values()) {
                if (operationType.id == id) {
                    return operationType;
                }
            }
            return LIST;
        }

        /**
         * A null value is ignored and the stored type is kept.
         */
        public static void save(@Nullable ViewType value) {
            if (value == null) {
                return;
            }
            Settings.putInt(BOARDING_VIEW_TYPE_KEY, value.id);
        }

        /**
         * Returns LIST when nothing has been saved yet.
         */
        @NonNull
        public static ViewType getSaved() {
            return ViewType.fromId(Settings.getInt(BOARDING_VIEW_TYPE_KEY, LIST.id));
        }
    }
}
