/*
 * Shows boarding bookings for a chosen date range in up to four status columns (not checked in,
 * checked in, an optional late checkout column, checked out), each a BoardingListFragment embedded
 * in its own NavigationFragment. The date, service type and pet type filters are restored from
 * Settings and saved back to it on every change; the search text is held only in memory.
 * reloadData recounts bookings that need approval, refreshes the header, column toolbars and empty
 * label, then pushes all four filters to each listed column through invalidateChild. Columns
 * report back through BoardingListFragment.EventListener: a column that is not in its default
 * state switches this fragment to State.Reload, which locks the filter controls, and status
 * changes make the filters be pushed to the columns again. The scanner path reads a numeric
 * booking id, looks it up locally, and can offer to download it from the server before opening it.
 */
package com.velmeren.UI.Modules.Booking.Boarding.List;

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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.AudioManager;
import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.WalkInAndBookingSyncManager;
import com.velmeren.UI.Modules.Booking.Boarding.Settings.BoardingAdditionalSettingsDialog;
import com.velmeren.UI.Modules.Booking.Boarding.Settings.BoardingAdditionalSettingsFragment;
import com.velmeren.UI.Modules.Booking.Boarding.Summary.BoardingSummaryPopup;
import com.velmeren.UI.Modules.Booking.BookingRequiresApprovalDialog;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterFragment.DateFilter;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterFragment.DateFilterType;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterPopup;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Controls.BarcodeScanner;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.FranposCamera;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BoardingMasterListFragment extends ICFragment implements BoardingListFragment.EventListener, FranposCamera.CameraCallback {

    /**
     * Time in milliseconds between the last keystroke and the search reload. Each keystroke
     * cancels the pending reload, so typing "abc" quickly gives one reload with "abc", 500 ms
     * after the "c".
     */
    private static final long SEARCH_DEBOUNCE_DELAY = 500;

    /**
     * Settings key for the compact/extended view toggle, read by the static isCompactMode with a
     * default of true.
     */
    public static final String SETTINGS_BOARDING_COMPACT_MODE_KEY = "SETTINGS_BOARDING_COMPACT_MODE_KEY";
    /**
     * Used both as the Settings key and as the Bundle key in onSaveInstanceState, so one name
     * covers saved state and persisted state.
     */
    private static final String SETTINGS_BOARDING_DATE_FILTER_KEY = "SETTINGS_BOARDING_DATE_FILTER_KEY";
    /**
     * Holds a ServiceType id, or DBProductService.ServiceType.UNKNOWN_ID when no service type
     * filter is chosen.
     */
    private static final String SETTINGS_BOARDING_SERVICE_TYPE_FILTER_KEY = "SETTINGS_BOARDING_SERVICE_TYPE_FILTER_KEY";
    private static final String SETTINGS_BOARDING_PET_TYPE_FILTER_KEY = "SETTINGS_BOARDING_PET_TYPE_FILTER_KEY";

    /**
     * Default until setupDateFilter replaces it in onViewCreated with the saved or persisted
     * filter.
     */
    private DateFilter mDateFilter = new DateFilter(DateFilterType.Today);
    /**
     * A null value means no service type filter; it is persisted as UNKNOWN_ID and read back as
     * null.
     */
    private DBProductService.ServiceType mServiceTypeFilter = null;
    /**
     * Kept in selection order and changed in place. Duplicates are kept out because the pet type
     * menu only offers types that are not yet selected.
     */
    private final List<DBCustomer.PetType> mSelectedPetTypes = new ArrayList<>();
    /**
     * A null value means no search. It is set by the debounced watcher and cleared by the edit
     * text's clear icon.
     */
    private String mSearchQuery = null;

    /**
     * Ordered list of the columns currently shown, rebuilt by invalidateColumns. The view refresh,
     * the filter push and the state check all loop over this list only, so a hidden late checkout
     * column gets no filters and does not affect the state.
     */
    private final List<BoardingListFragment> mBoardingFragments = new ArrayList<>();
    /**
     * The four columns are created once per fragment instance and reused; only their membership in
     * mBoardingFragments changes.
     */
    private final BoardingListFragment mNotCheckInFragment = new BoardingListFragment();
    private final BoardingListFragment mCheckedInFragment = new BoardingListFragment();
    private final BoardingListFragment mLateCheckOutFragment = new BoardingListFragment();
    private final BoardingListFragment mCheckedOutFragment = new BoardingListFragment();
    /**
     * Bound to the main looper, so the debounced search runs on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private TextView mHeaderTextView;
    private TextView mEmptyTextView;
    private Button mScannerButton;
    private Button mSummaryButton;
    private OptionFormItem mServiceTypeOptionItem;
    private ClearableEditText mSearchEditText;
    private MaterialGlyphView mCompactView;
    private MaterialGlyphView mExtendView;
    private View mLateCheckOutContainer;
    private View mLateCheckOutDivider;
    private TextView mPetTypeFilterTextView;
    private ChipGroup mPetTypeFilterGroup;
    private TextView mRequiresApprovalTextView;
    private Button mRequiresApprovalButton;
    /**
     * The pending debounced search, kept so that the next keystroke can remove it before posting a
     * new one.
     */
    private Runnable mThrottlingSearchRunnable;
    /**
     * Cached by updateCounters and read by invalidateView for the approval button and its label.
     */
    private int mRequiresApprovalCount;
    /**
     * A new scanner is created for each scan. It is kept so that onActivityResult can forward the
     * camera result to it.
     */
    private BarcodeScanner mBarcodeScanner;

    /**
     * Stays null until the first setState; getState treats null as Default.
     */
    private State mState;
    /**
     * Set only when the scanner button had to ask for camera permission. The permission receiver
     * opens the scanner only while this is true.
     */
    private boolean isCameraOpenRequested = false;

    public State getState() { return mState != null ? mState : State.Default; }

    /**
     * Repeated values are ignored, so columns that report the same state again do not re-post the
     * control update.
     */
    public void setState(State state) {
        if (state == mState) { return; }
        mState = state;
        invalidateState();
    }

    /**
     * Persists the choice before reloading, so the next setupServiceTypeFilter restores the same
     * filter.
     */
    private void setServiceMode(DBProductService.ServiceType serviceMode) {
        mServiceTypeFilter = serviceMode;
        Settings.putInt(SETTINGS_BOARDING_SERVICE_TYPE_FILTER_KEY, serviceMode != null ? serviceMode.getId() : DBProductService.ServiceType.UNKNOWN_ID);
        reloadData();
    }

    @Override
    protected void observeBroadcasts(boolean isObserving) {
        super.observeBroadcasts(isObserving);
        // Registration follows the base class's observing flag, so the permission result is only
        // handled while the fragment observes broadcasts.
        BroadcastManager.observeStickyBroadcast(isObserving, "RUNTIME_PERMISSION_GRANTED", permissionGrantedReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_boarding_master_list, container, false);
        mHeaderTextView = view.findViewById(R.id.header_text_view);
        mEmptyTextView = view.findViewById(R.id.empty_text_view);
        mScannerButton = view.findViewById(R.id.scanner_button);
        mSummaryButton = view.findViewById(R.id.summary_button);
        mServiceTypeOptionItem = view.findViewById(R.id.type_option_item);
        mSearchEditText = view.findViewById(R.id.search_edit_text);
        mCompactView = view.findViewById(R.id.compact_view);
        mExtendView = view.findViewById(R.id.extend_view);
        Button settingsButton = view.findViewById(R.id.settings_button);
        mLateCheckOutContainer = view.findViewById(R.id.late_check_out_container);
        mLateCheckOutDivider = view.findViewById(R.id.late_check_out_divider);
        mPetTypeFilterTextView = view.findViewById(R.id.pet_type_filter_item);
        mPetTypeFilterGroup = view.findViewById(R.id.pet_type_filter_group);
        mRequiresApprovalTextView = view.findViewById(R.id.appts_approval_required_text_view);
        mRequiresApprovalButton = view.findViewById(R.id.appts_approval_required_button);

        mScannerButton.setOnClickListener(v -> getBarcodeFromCamera());
        mSummaryButton.setOnClickListener(v -> showSummaryPopup());
        mCompactView.setOnClickListener(this::onViewModeSelected);
        mExtendView.setOnClickListener(this::onViewModeSelected);
        mPetTypeFilterTextView.setOnClickListener(this::showPetTypeFilterMenu);
        settingsButton.setOnClickListener(view1 -> onOpenSettings());
        mRequiresApprovalButton.setOnClickListener(view1 -> onRequiresApprovalPressed());
        mSearchEditText.setSingleLine();
        mSearchEditText.setShowClearIconWhenNotInFocus(true);
        // The clear icon resets the query and reloads at once, without waiting for the debounce
        // delay.
        mSearchEditText.setListener(() -> {
            setSearchQuery(null);
            reloadData();
        });
        setupDebouncedSearch();

        // Every container gets its column, including the late checkout one. Whether that container
        // is visible and whether the column receives filters is decided later, in
        // invalidateColumns.
        initializeBoardingListFragment(mNotCheckInFragment, BoardingListFragment.StatusFilter.NotCheckedIn, R.id.not_check_in_container);
        initializeBoardingListFragment(mCheckedInFragment, BoardingListFragment.StatusFilter.CheckedIn, R.id.in_service_container);
        initializeBoardingListFragment(mLateCheckOutFragment, BoardingListFragment.StatusFilter.LateCheckOut, R.id.late_check_out_container);
        initializeBoardingListFragment(mCheckedOutFragment, BoardingListFragment.StatusFilter.CheckedOut, R.id.checked_out_container);

        // Restores the persisted filters. When saved pet types exist, setupPetTypeFilter already
        // calls reloadData here, but getView() is still null during onCreateView. invalidateView
        // then returns early and mBoardingFragments is still empty, so the reload in onViewCreated
        // is the one that reaches the columns.
        setupServiceTypeFilter();
        setupPetTypeFilter();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The column list must be built before reloadData, otherwise invalidateChild has no
        // columns to send filters to.
        invalidateColumns();

        // The scanner button is shown when either the device check or the camera availability
        // check passes.
        boolean isCameraAvailable = ICDevice.isPaxSmartPosTerminal() || FranposCamera.isAvailable(getActivity());
        mScannerButton.setVisibility(isCameraAvailable ? View.VISIBLE : View.GONE);

        // Must run before reloadData so that the first filter push uses the restored date range.
        setupDateFilter(savedInstanceState);

        reloadData();
    }

    /**
     * The embedded NavigationFragment gives each column a navigation item, whose title and right
     * button invalidateView sets. replace swaps out any fragment already in the container instead
     * of stacking a new one on top.
     */
    private void initializeBoardingListFragment(BoardingListFragment fragment, BoardingListFragment.StatusFilter statusFilter, @IdRes int containerId) {
        fragment.setListener(this);
        fragment.setStatusFilter(statusFilter);
        NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.setType(NavigationFragment.NavigationType.EMBEDDED);
        navigationFragment.pushFragmentAnimated(fragment, false);
        getFragmentManager()
                .beginTransaction()
                .replace(containerId, navigationFragment)
                .commit();
    }

    /**
     * The refresh runs in this order: header, view toggle, each column's title and sort button,
     * approval button, empty label, then the control lock.
     */
    private void invalidateView() {
        if (getView() == null) {
            return;
        }

        updateHeaderTitle();

        boolean isCompactMode = isCompactMode();

        mCompactView.setSelected(isCompactMode);
        mExtendView.setSelected(!isCompactMode);

        // Becomes true if any listed column has at least one row. For example, counts of 0, 0, 3
        // and 0 give true, so the empty label is hidden.
        boolean hasData = false;

        Context context = mCompactView.getContext();

        for (BoardingListFragment fragment : mBoardingFragments) {
            fragment.getNavigationItem().setTitle(fragment.getTitle());

            hasData |= fragment.getDataCount() > 0;

            // A column without a sort option gets no right button. Tapping the button moves that
            // column to its next sort option.
            BoardingListFragment.SortOption sortOption = fragment.getSortOption();
            Button button = null;
            if (sortOption != null) {
                button = sortOption.createButton(context);
                button.setOnClickListener(view -> fragment.setNextSortOption());
            }

            // Compact mode does not keep the Overdue sort; the column is moved on to its next
            // option on every refresh.
            if (isCompactMode) {
                if (sortOption == BoardingListFragment.SortOption.Overdue) {
                    fragment.setNextSortOption();
                }
            }
            fragment.getNavigationItem().setRightButton(button);
        }

        // The approval controls are hidden when the count is zero or less, or when DBBooking says
        // approval appointments are hidden. INVISIBLE keeps their layout space.
        boolean shouldHideRequiresApprovalBtn = mRequiresApprovalCount <= 0 || DBBooking.hideRequiresApprovalAppointments();
        mRequiresApprovalButton.setVisibility(shouldHideRequiresApprovalBtn ? View.INVISIBLE : View.VISIBLE);

        mRequiresApprovalTextView.setVisibility(shouldHideRequiresApprovalBtn ? View.INVISIBLE : View.VISIBLE);
        mRequiresApprovalTextView.setText(String.valueOf(mRequiresApprovalCount));

        mEmptyTextView.setVisibility(hasData ? View.GONE : View.VISIBLE);

        // Re-applied at the end so the control lock matches the current state after each refresh.
        invalidateState();
    }

    /**
     * The change goes through ThreadsHelper.runOnUiThread. Only State.Default leaves the service
     * type, view mode and pet type controls clickable; the date link is guarded separately in
     * showDateFilterPopup.
     */
    private void invalidateState() {
        ThreadsHelper.runOnUiThread(() -> {
            boolean enabled = getState() == State.Default;

            mServiceTypeOptionItem.setClickable(enabled);
            mCompactView.setClickable(enabled);
            mExtendView.setClickable(enabled);
            mPetTypeFilterTextView.setClickable(enabled);
        });
    }

    private void updateHeaderTitle() {
        // The formatted range is both part of the title and the substring that setLink turns into
        // a colored, tappable link that opens the date popup.
        String rangeTitle = getFormattedDate();
        @ColorInt int highlightColor = ContextCompat.getColor(mHeaderTextView.getContext(), com.velmeren.isskit.R.color.ic_theme_selected_color);
        mHeaderTextView.setText(LocalizationManager.getString(R.string.boarding_list_title, rangeTitle));
        SpannableKt.setLink(mHeaderTextView, rangeTitle, highlightColor, v -> showDateFilterPopup());
    }

    private void updateCounters() {
        // Counts only Boarding bookings in the RequiresApproval status.
        mRequiresApprovalCount = DBBooking.BookingStatus.RequiresApproval.getBookingCount(DBBooking.Type.Boarding);
    }

    private void setupDebouncedSearch() {
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (mThrottlingSearchRunnable != null) {
                    mMainHandler.removeCallbacks(mThrottlingSearchRunnable);
                }

                // The trimmed text is captured now, so the delayed runnable uses the text from the
                // last keystroke, not whatever is in the field when it runs.
                final String searchText = charSequence.toString().trim();

                mThrottlingSearchRunnable = () -> {
                    setSearchQuery(searchText);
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
     * Only stores the query; callers must call reloadData for the columns to see it.
     */
    public void setSearchQuery(String searchQuery) {
        mSearchQuery = searchQuery;
    }

    private String getSearchQuery() {
        return mSearchQuery;
    }

    /**
     * The settings dialog can turn the late checkout column on or off. On dismiss, the column list
     * is rebuilt before the reload, so the filters reach the new set of columns.
     */
    public void onOpenSettings(){
        BoardingAdditionalSettingsDialog dialog = BoardingAdditionalSettingsDialog.show(getFragmentManager());
        dialog.setDismissListener(dialog1 -> {
            invalidateColumns();
            reloadData();
        });
    }

    /**
     * Custom shows both ends of the range. Today, Yesterday and Tomorrow show the start date
     * followed by the relative word, as "<date>, <word>". Every other type shows only its title.
     */
    private String getFormattedDate() {
        Pair<Date, Date> range = mDateFilter.getDateRange();
        DateFilterType dateFilterType = mDateFilter.getDateType();

        switch (dateFilterType){
            case Custom:
                return LocalizationManager.getString(R.string.orders_filter_date_range,
                        LocalizationManager.formatDate(range.first, 524288) , LocalizationManager.formatDate(range.second, 524288));
            case Today:
            case Yesterday:
            case Tomorrow:
                String localizedDate = LocalizationManager.formatDate(range.first, 16);
                String relativeDay = LocalizationManager.getString(dateFilterType.titleId);
                return String.format("%s, %s", localizedDate, relativeDay);
            default:
                return LocalizationManager.getString(dateFilterType.titleId);
        }
    }

    /**
     * The counter is refreshed first because invalidateView reads it; the columns are filtered
     * last.
     */
    public void reloadData() {
        updateCounters();
        invalidateView();
        invalidateChild();
    }

    /**
     * The column order is not checked in, checked in, late checkout (only when the setting allows
     * it), then checked out. Before the view exists the method returns early, and the list stays
     * as it was.
     */
    private void invalidateColumns() {
        if (getView() == null) {
            return;
        }

        mBoardingFragments.clear();
        mBoardingFragments.add(mNotCheckInFragment);
        mBoardingFragments.add(mCheckedInFragment);

        boolean isLateCheckoutEnabled = BoardingAdditionalSettingsFragment.shouldShowLateCheckoutAppointments();
        mLateCheckOutContainer.setVisibility(isLateCheckoutEnabled ? View.VISIBLE: View.GONE);
        mLateCheckOutDivider.setVisibility(isLateCheckoutEnabled ? View.VISIBLE: View.GONE);

        if (isLateCheckoutEnabled) {
            mBoardingFragments.add(mLateCheckOutFragment);
        }

        mBoardingFragments.add(mCheckedOutFragment);
    }

    private void showDateFilterPopup() {
        // Ignored while any column is reloading, so the date cannot change in the middle of a
        // reload.
        if (getState() == State.Reload) {
            return;
        }

        DateFilterPopup dateFilterPopup = new DateFilterPopup();
        dateFilterPopup.setListener(dateFilter -> {
            // A null result from the popup falls back to Today for the filter kept in memory.
            mDateFilter = dateFilter != null ? dateFilter : new DateFilter(DateFilterType.Today);
            DateFilter.save(SETTINGS_BOARDING_DATE_FILTER_KEY, dateFilter);
            // Only pushes the filters to the columns; the counter is not recomputed here.
            invalidateChild();
        });
        dateFilterPopup.setDateFilter(mDateFilter);
        dateFilterPopup.show(getFragmentManager(), dateFilterPopup.getClass().getSimpleName());
    }

    /**
     * Notifies the host first, then sends the same four filter values to each listed column.
     */
    private void invalidateChild() {
        if (getListener() != null) {
            ((EventListener) getListener()).onDataReloaded();
        }
        for (BoardingListFragment fragment : mBoardingFragments) {
            fragment.setFilters(mDateFilter, mServiceTypeFilter, mSearchQuery, mSelectedPetTypes);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the filter in the Bundle lets setupDateFilter prefer it over the copy in Settings
        // after a recreation.
        outState.putString(SETTINGS_BOARDING_DATE_FILTER_KEY, mDateFilter == null ? null : mDateFilter.toJson());
    }

    /**
     * Clears the selection and the chips before re-adding the saved types, so repeated calls do
     * not duplicate chips. When nothing is saved, no reload is started here.
     */
    private void setupPetTypeFilter() {
        if (mPetTypeFilterTextView == null || mPetTypeFilterGroup == null) {
            return;
        }

        List<DBCustomer.PetType> savedPetTypes = Settings.getList(SETTINGS_BOARDING_PET_TYPE_FILTER_KEY, DBCustomer.PetType.class);

        mSelectedPetTypes.clear();
        mPetTypeFilterGroup.removeAllViews();

        if (savedPetTypes != null && !savedPetTypes.isEmpty()) {
            for (DBCustomer.PetType petType : savedPetTypes) {
                mSelectedPetTypes.add(petType);
                addPetTypeFilterChip(petType);
            }
            invalidatePetTypeFilter();
        }
    }

    private void setupServiceTypeFilter() {
        if (mServiceTypeOptionItem == null) {
            return;
        }

        final List<DBProductService.ServiceType> serviceTypes = DBProductService.ServiceType.getBoardingRelatedTypes();
        mServiceTypeOptionItem.setOptionsModels(serviceTypes);

        // UNKNOWN_ID is the default, so a missing setting restores no service type filter.
        int savedId = Settings.getInt(SETTINGS_BOARDING_SERVICE_TYPE_FILTER_KEY, DBProductService.ServiceType.UNKNOWN_ID);

        DBProductService.ServiceType savedServiceType = null;
        if (savedId != DBProductService.ServiceType.UNKNOWN_ID) {
            savedServiceType = DBProductService.ServiceType.fromId(savedId);
        }

        mServiceTypeFilter = savedServiceType;
        mServiceTypeOptionItem.setValue(savedServiceType);

        // Position 0 of the dropdown is the no-filter entry, so position - 1 indexes serviceTypes.
        // For example, position 2 maps to serviceTypes.get(1), and position 0 clears the icon.
        mServiceTypeOptionItem.setDropDownItemDrawListener((view, position) -> {
            FA6GlyphView icon = view.findViewById(R.id.icon);

            if (icon == null) {
                return;
            }

            DBProductService.ServiceType modelForPosition = position == 0 ? null : serviceTypes.get(position - 1);
            if (modelForPosition == null) {
                icon.setText(null);
                return;
            }

            icon.setText(modelForPosition.getIconRes());
        });

        mServiceTypeOptionItem.setListener(new FormItem.EventListener() {
            @Override
            public void onFormItemVisibilityChanged(FormItem formItem, boolean visible) {

            }

            @Override
            public void onFormItemStartEditing(FormItem formItem) {

            }

            @Override
            public void onFormItemEndEditing(FormItem formItem) {

            }

            // Any value that is not a ServiceType, such as the no-filter entry, becomes null,
            // which setServiceMode saves as UNKNOWN_ID.
            @Override
            public void onFormItemValueChanged(FormItem formItem, Object value) {
                DBProductService.ServiceType newMode = null;
                if (value instanceof DBProductService.ServiceType) {
                    newMode = (DBProductService.ServiceType) value;
                }
                setServiceMode(newMode);
            }
        });
    }

    /**
     * Precedence is the saved instance Bundle first, then Settings, then Today.
     */
    private void setupDateFilter(Bundle savedInstanceState) {
        DateFilter dateFilter = null;
        if (savedInstanceState != null) {
            dateFilter = DateFilter.fromJson(savedInstanceState.getString(SETTINGS_BOARDING_DATE_FILTER_KEY));
        }
        if (dateFilter == null) {
            dateFilter = DateFilter.load(SETTINGS_BOARDING_DATE_FILTER_KEY);
        }
        mDateFilter = dateFilter == null ? new DateFilter(DateFilterType.Today) : dateFilter;
    }

    @Override
    public void onDataDidChange(BoardingListFragment fragment) {
        invalidateView();
    }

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

    @Override
    public void onStateChanged() {
        State appState = State.Default;
        for (BoardingListFragment fragment : mBoardingFragments) {
            if (!fragment.isDefaultState()) {
                appState = State.Reload;
                break;
            }
        }
        setState(appState);
    }

    @Override
    public void onBookingSelected(DBBooking booking) {
        if (getListener() != null) {
            ((EventListener) getListener()).onBookingSelected(booking);
        }
    }

    /* ----- Camera Methods ----- */

    private final BroadcastReceiver permissionGrantedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the view exists, the fragment is visible, and the request came from
            // the scanner button.
            View view = getView();
            if (view == null || !isVisible() || !isCameraOpenRequested) {
                return;
            }

            // Broadcasts with other request ids return before the sticky broadcast is cleared, so
            // this fragment clears it only when it consumes a matching one.
            int requestId = intent != null ? intent.getIntExtra("EXTRA_RUNTIME_PERMISSION_REQUEST_ID", 0) : 0;
            if (requestId != 144) {
                return;
            }

            BroadcastManager.clearStickyBroadcast("RUNTIME_PERMISSION_GRANTED");

            int[] grantResults = intent.getIntArrayExtra("EXTRA_RUNTIME_PERMISSIONS_GRANT_RESULTS");
            if (grantResults == null) {
                return;
            }

            // Any granted entry in the results counts as permission granted.
            boolean permissionGranted = false;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                    break;
                }
            }

            if (!permissionGranted) {
                // User didn't grant the required permissions
                ICAlertDialog.toastMessage(R.string.camera_permission_not_granted);
                return;
            }

            // The flag is reset only after the scanner opens; on denial it stays set.
            mBarcodeScanner = new BarcodeScanner(view.getContext(), BoardingMasterListFragment.this, BoardingMasterListFragment.this);
            mBarcodeScanner.scanBarcode(getActivity());
            isCameraOpenRequested = false;
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the scanner when one exists, so it can read the camera's
        // answer.
        super.onActivityResult(requestCode, resultCode, data);
        if (mBarcodeScanner != null) {
            mBarcodeScanner.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private void showSummaryPopup() {
        BoardingSummaryPopup.show(getFragmentManager());
    }

    private void onRequiresApprovalPressed() {
        // After a booking is picked in the dialog, the view is refreshed and the booking is opened
        // through the same path as a tap in a column.
        BookingRequiresApprovalDialog dialog = new BookingRequiresApprovalDialog();
        dialog.setListener(booking -> {
            invalidateView();
            onBookingSelected(booking);
        });
        dialog.setType(DBBooking.Type.Boarding);
        dialog.show(getFragmentManager(), dialog.getTag());
    }

    /**
     * With permission, the scanner opens at once. Without it, permission is requested and the
     * scanner is opened later by permissionGrantedReceiver.
     */
    private void getBarcodeFromCamera() {
        if (getView() == null) {
            return;
        }
        boolean isCameraAvailable = FranposCamera.isAvailable(getActivity());
        if (!isCameraAvailable) {
            return;
        }

        if (FranposCamera.hasCameraPermission(getActivity())) {
            mBarcodeScanner = new BarcodeScanner(getView().getContext(), this, this);
            mBarcodeScanner.scanBarcode(getActivity());
        } else {
            FranposCamera.requestCameraPermission(getActivity());
            isCameraOpenRequested = true;
        }
    }

    private void onViewModeSelected(View view) {
        // The stored value is true only when the compact view was tapped; the columns are then
        // filtered again so they can redraw in the new mode.
        Settings.putBool(SETTINGS_BOARDING_COMPACT_MODE_KEY, view == mCompactView);
        invalidateView();
        invalidateChild();
    }

    // ----- Pet Type Filter Methods -----

    private void showPetTypeFilterMenu(View anchorView) {
        // Anchored on the pet type text view.
        PopupMenu petTypePopupMenu = new PopupMenu(mPetTypeFilterTextView.getContext(), mPetTypeFilterTextView);

        Menu menu = petTypePopupMenu.getMenu();

        List<DBCustomer.PetType> petTypes = DBCustomer.PetType.getAll();

        // Only unselected types are offered. Each menu item id is the pet type id, mapped back
        // with fromId on click, and the order value i keeps the order of getAll.
        for (int i = 0; i < petTypes.size(); i++) {
            DBCustomer.PetType petType = petTypes.get(i);
            if (!mSelectedPetTypes.contains(petType)) {
                menu.add(1, petType.getId(), i, petType.toString());
            }
        }

        petTypePopupMenu.setOnMenuItemClickListener(item -> {
            final DBCustomer.PetType petType = DBCustomer.PetType.fromId(item.getItemId());

            if (petType == null) {
                return true;
            }

            updatePetTypeFilter(petType, true);

            return true;
        });
        petTypePopupMenu.show();
    }

    /**
     * Adding appends the type to the list and creates its chip. Removing drops the type from the
     * list only, because the chip's close listener removes the chip itself. The list is persisted
     * in both cases, and a null type still persists and reloads.
     */
    public void updatePetTypeFilter(DBCustomer.PetType petType, boolean add) {
        if(petType != null && add) {
            mSelectedPetTypes.add(petType);
            addPetTypeFilterChip(petType);
        }
        if (petType != null && !add) {
           mSelectedPetTypes.remove(petType);
        }

        Settings.putList(SETTINGS_BOARDING_PET_TYPE_FILTER_KEY, mSelectedPetTypes);

        invalidatePetTypeFilter();
    }

    private void invalidatePetTypeFilter() {
        // The label reads "All" when no pet type is selected.
        @StringRes int titleStringRes = mSelectedPetTypes.isEmpty() ? R.string.app_general_all : R.string.booking_pet_type;
        mPetTypeFilterTextView.setText(LocalizationManager.getString(titleStringRes));

        // The picker is hidden once every type is selected, since its menu would have no items.
        // For example, with 3 types and all 3 selected, it is GONE.
        boolean didSelectAllTypes = DBCustomer.PetType.getAll().size() == mSelectedPetTypes.size();
        mPetTypeFilterTextView.setVisibility(didSelectAllTypes ? View.GONE : View.VISIBLE);

        reloadData();
    }

    private void addPetTypeFilterChip(DBCustomer.PetType petType) {
        // The chip captures petType, so its close icon removes exactly that type, then the chip.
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

    public static boolean isCompactMode(){
        // Defaults to compact mode when the setting has never been stored.
        return Settings.getBool(SETTINGS_BOARDING_COMPACT_MODE_KEY, true);
    }

    // FranposCamera.CameraCallback method
    @Override
    public void onPhotoTaken(Bitmap bitmap, String barcode) {
        // Camera scans always allow the server search when the booking is not found locally.
        processScannerInput(barcode, true);
    }

    /**
     * Accepts only text that Integer.parseInt can read. For example, "00123" gives 123, while
     * "A12" is logged, plays the error sound, shows an error dialog and returns null.
     */
    private Integer parseScannedData(String scannerInput) {
        try {
            int scannedId = Integer.parseInt(scannerInput);
            return scannedId;
        } catch (Exception e) {
            LogManager.log(e);
            AudioManager.scanError();
            ICAlertDialog.error(LocalizationManager.getString(R.string.unable_parse_scanned_data), R.string.app_general_ok);
            return null;
        }
    }

    /**
     * The input is trimmed, then looked up by id in the local database. On a miss, the error sound
     * plays; searchNotFound chooses between offering a server download and showing a plain error.
     */
    public void processScannerInput(String scannerInput, boolean searchNotFound) {
        String barcode = scannerInput.trim();
        Integer scannedId = parseScannedData(barcode);
        if (scannedId == null) {
            return;
        }
        DBBooking scannedAppointment = DBBooking.findById(DBBooking.class, scannedId);
        if(scannedAppointment != null){
            onBookingSelected(scannedAppointment);
        } else {
            AudioManager.scanError();
            String notFoundMessage = LocalizationManager.getString(R.string.not_found_appointment_for, barcode);
            if (searchNotFound) {
                // The download API takes a list, so the single id is wrapped in one.
                List<Integer> booksIds = Collections.singletonList(scannedId);
                ICAlertDialog.confirm(
                        notFoundMessage,
                        LocalizationManager.getString(R.string.register_inventory_remote_search_confirm),
                        R.string.search_on_server, R.string.app_general_cancel,
                        (dialog, which) -> {
                            ICProgressDialog.show(R.string.please_wait, R.string.register_inventory_remote_searching);
                            Callback<Void> handler = new Callback<Void>() {
                                @Override
                                public void onSuccess(Void record) {
                                    ICProgressDialog.dismiss();
                                    // The local database is queried again after the download,
                                    // since success only means the download finished, not that the
                                    // booking exists.
                                    DBBooking scannedAppointment = DBBooking.findById(DBBooking.class, scannedId);
                                    if (scannedAppointment != null) {
                                        onBookingSelected(scannedAppointment);
                                    } else {
                                        ICAlertDialog.error(notFoundMessage, R.string.app_general_ok);
                                    }
                                }

                                @Override
                                public void onError(Exception ex) {
                                    ICProgressDialog.dismiss();
                                    // A null exception gives an empty message inside the error
                                    // title.
                                    String msg = ex == null ? "" : ex.getMessage();
                                    String errorTitle = LocalizationManager.getString(R.string.boarding_search_failed, msg);
                                    LogManager.log(errorTitle);
                                    ICAlertDialog.error(errorTitle);
                                }
                            };
                            WalkInAndBookingSyncManager.downloadBookings(booksIds, handler);
                        },
                        null
                );
            } else {
                ICAlertDialog.error(notFoundMessage, R.string.app_general_ok);
            }
        }
    }

    /**
     * The host set as listener must implement this interface, since getListener() is cast to it
     * before each call.
     */
    public interface EventListener extends ICFragment.EventListener {

        void onDataReloaded();

        void onChangeStatus(DBBooking booking);

        void onPreviousStatus(DBBooking booking);

        void onBookingSelected(DBBooking booking);
    }

    /**
     * Reload means at least one listed column is not in its default state; Default leaves the
     * filter controls usable.
     */
    public enum State {
        Reload,
        Default,
    }
}
