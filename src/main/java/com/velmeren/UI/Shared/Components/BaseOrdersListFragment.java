/*
 * Abstract base for order list screens: it turns the selected order status, date range, search
 * type and search text into one raw SQL query over the local DBOrder table, binds each cursor row
 * into an OrderViewHolder, and can send the same filters to the server as a remote search. Filter
 * widgets report back through onFormItemValueChanged, which saves choices under settings keys that
 * subclasses supply and then calls reloadSearchResults; that call raises
 * mShouldReloadSearchResults so the parent's search path reaches searchCursorFromRequest. Two date
 * filters are kept, one for the OnHold status and one for every other status, and getDateFilter
 * picks between them on each read. Broadcasts about orders, payments, requests and locks go
 * through one main-thread Handler that debounces them into a single reload. Subclasses provide the
 * layout, row click and shipping-step actions, and may override the settings keys and the SQL
 * hooks.
 */
package com.velmeren.UI.Shared.Components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.velmeren.Configuration.Module;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEntityLock;
import com.velmeren.DB.Models.DBExternalMapping;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderRequest;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.NameFormatter;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Managers.ICSyncManager;
import com.velmeren.Syncronization.Managers.OrdersSyncManager;
import com.velmeren.Syncronization.Specific.Orders.Request.OrderRequestUpdateTask;
import com.velmeren.UI.Modules.Orders.Subpages.RefundDialogHelper;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsDialog;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterFragment;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterPopup;
import com.velmeren.UI.Shared.Components.RemoteSearch.RemoteSearchCursorFragment;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Controls.MaterialExtendedGlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public abstract class BaseOrdersListFragment extends RemoteSearchCursorFragment implements FormItem.EventListener, DateFilterPopup.EventListener {
    public static final String ORDERS_RELOADED = "ORDERS_RELOADED";
    public static final String ORDERS_DATE_FILTER_EXTRAS = "ORDERS_DATE_FILTER_EXTRAS";
    public static final String ORDERS_ON_HOLD_DATE_FILTER_EXTRAS = "ORDERS_ON_HOLD_DATE_FILTER_EXTRAS";

    /**
     * Bundle keys under which onSaveInstanceState writes the two date filters as JSON strings;
     * setupDateFilter reads the same keys back before it falls back to settings.
     */
    protected static final String DATE_FILTER_KEY = "DATE_FILTER_KEY";
    protected static final String ON_HOLD_DATE_FILTER_KEY = "ON_HOLD_DATE_FILTER_KEY";
    /**
     * The payment type filter is saved as two separate longs, the type id and the custom payment
     * method id, with -1 when a part is absent, because restoring rebuilds a PaymentTypeInfo from
     * both values.
     */
    private static final String PAYMENT_ID_FILTER_KEY = "PAYMENT_ID_FILTER_KEY";
    private static final String CUSTOM_PAYMENT_ID_FILTER_KEY = "CUSTOM_PAYMENT_ID_FILTER_KEY";
    /**
     * Action name passed into the orders search sync scenario; mOrderSearchFinishedObserver
     * listens for it to leave the loading state and reload the local list.
     */
    protected static final String ORDER_SEARCH_FINISHED = "ORDER_SEARCH_FINISHED";
    public static final int ORDER_ID_DIGITS_TO_DISPLAY = 8;
    /**
     * Delay shared by both debounced runnables: a burst of calls less than 100 ms apart collapses
     * into one run 100 ms after the last call.
     */
    private static final long INVALIDATE_DEBOUNCE_MS = 100L;
    /**
     * Search types whose value comes from a dropdown get TYPE_NULL, and invalidateInputType also
     * hides the text field for them.
     */
    private static final int SEARCH_INPUT_TYPE_CUSTOM_FILTER = InputType.TYPE_NULL;
    /**
     * Typed search types use the visible-password variation with no suggestions, so the keyboard
     * shows the plain characters and offers no autocorrect over IDs.
     */
    private static final int SEARCH_INPUT_TYPE_TEXT_FILTER = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
            InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

    /**
     * State sets matched index by index with the colors array in bindView: pressed, activated and
     * selected map to white, and the not-pressed set maps to the status color. ColorStateList uses
     * the first set that matches, so a row that is both not pressed and selected still gets white
     * because the selected set comes earlier.
     */
    public static final int[][] STATES = new int[][] {
            new int[] { android.R.attr.state_pressed},
            new int[] { android.R.attr.state_activated },
            new int[] { android.R.attr.state_selected },
            new int[] { -android.R.attr.state_pressed }
    };

    protected ChipGroup mActiveFiltersChipGroup;
    protected Button mCalendarButton;

    /**
     * Date filter for every status except OnHold. It may be null: getDateFilterSql then adds no
     * date condition, and getDefaultFilterDateRange falls back to the current month.
     */
    private DateFilterFragment.DateFilter mDateFilter;
    /**
     * The OnHold status has its own filter, starting at Today, so switching to OnHold does not
     * reuse the range chosen for the other statuses.
     */
    private DateFilterFragment.DateFilter mOnHoldDateFilter = new DateFilterFragment.DateFilter(DateFilterFragment.DateFilterType.Today);

    /**
     * Reads the status dropdown through getSelectedOrderStatus, so the view must be created before
     * this is called.
     */
    public DateFilterFragment.DateFilter getDateFilter() {
        return getSelectedOrderStatus() == DBOrder.OrderStatus.OnHold ? mOnHoldDateFilter : mDateFilter;
    }

    public DateFilterFragment.DateFilter getMainDateFilter() {
        return mDateFilter;
    }

    public DateFilterFragment.DateFilter getOnHoldDateFilter() {
        return mOnHoldDateFilter;
    }

    /**
     * Stores the filter, reloads, and saves it only when asked. The reload does nothing before
     * onActivityCreated or while clearAllFilters runs, so restoring code can call this freely. A
     * null filter removes the date condition.
     */
    public void setDateFilter(DateFilterFragment.DateFilter dateFilter, boolean saveInSettings) {
        mDateFilter = dateFilter;
        reloadSearchResults();

        if (saveInSettings) {
            DateFilterFragment.DateFilter.save(getDateFilterSettingsKey(), dateFilter);
        }
    }

    /**
     * Same flow as setDateFilter, but for the OnHold filter and its own settings key.
     */
    public void setOnHoldDateFilter(DateFilterFragment.DateFilter dateFilter, boolean saveInSettings) {
        mOnHoldDateFilter = dateFilter;
        reloadSearchResults();

        if (saveInSettings) {
            DateFilterFragment.DateFilter.save(getOnHoldDateFilterSettingsKey(), dateFilter);
        }
    }

    /**
     * Returns the active filter's range, or the first to the last day of the current month when no
     * filter is set.
     */
    public Pair<Date, Date> getDefaultFilterDateRange() {
        DateFilterFragment.DateFilter dateFilter = getDateFilter();
        if (dateFilter != null) {
            return dateFilter.getDateRange();
        }

        return new Pair<>(DateUtil.beginningOfMonth(new Date()), DateUtil.endOfMonth(new Date()));
    }

    /**
     * When true, the sort control replaces the search layout; invalidateView applies the swap, and
     * any later filter value change turns it off again.
     */
    private boolean mShowSortOptions = false;

    private Button mSortOptionsButton;
    private SegmentedControlFormItem mSortOptionsItem;

    private View mSearchLayout;

    protected OptionFormItem mOrderStatusOptionItem;

    protected OptionFormItem mFilterTypeOptionItem;

    protected ClearableEditText mSearchEditText;
    protected OptionFormItem mEmployeeItem;
    protected OptionFormItem mPaymentTypeItem;
    protected OptionFormItem mRegisterItem;
    protected OptionFormItem mOrderTypeItem;
    protected OptionFormItem mSubContactsItem;

    /**
     * When set, the list works as a shipping-stage view: the query filters by shipping status and
     * shipping date, the order status predicate is dropped, and rows show the total in a header
     * button plus stage buttons.
     */
    protected StatusFilter mStatusFilter;
    /**
     * Compared with the delivery employee's full name in getDeliveryDriverClause, and only when a
     * subclass turns on shouldApplyDeliveryDriverFilter.
     */
    protected String mDeliveryDriverFilter;

    /**
     * False until onActivityCreated, so the many reloadSearchResults calls made while controls are
     * restored during view setup do nothing.
     */
    private boolean mCanPerformSearch = false;
    /**
     * Recomputed by checkKeyboard on every global layout pass; while true, shouldLoadSearchResults
     * lets typed text run a local search.
     */
    private boolean mIsSoftwareKeyboardVisible;
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;
    /**
     * Raised only for the length of one reloadSearchResults call, so the parent's query handling
     * loads results even when the keyboard is hidden.
     */
    private boolean mShouldReloadSearchResults;
    /**
     * Guard raised by clearAllFilters so its several value changes end in one reload instead of
     * one per change.
     */
    private boolean mIsReloadSearchResultsDisabled;

    protected View mFilterMessageContainer;

    /**
     * Main-looper handler shared by the two debounced runnables below; onDestroyView removes both
     * pending posts so neither runs against a view that is gone.
     */
    private final Handler mInvalidateHandler = new Handler(Looper.getMainLooper());
    private final Runnable mInvalidateRemoteSearchViewRunnable = this::invalidateRemoteSearchViewInternal;
    private final Runnable mReloadSearchResultsRunnable = this::reloadSearchResults;

    /**
     * Remote searches are queued on this manager. The inner OrderSyncManager drops intents once it
     * is aborted or no longer the current manager, so a replaced manager cannot reset the state.
     */
    private SyncManager mSyncManager = new OrderSyncManager();

    public synchronized SyncManager getSyncManager() {
        return mSyncManager;
    }

    public void setSyncManager(SyncManager mSyncManager) {
        this.mSyncManager = mSyncManager;
    }

    @Override
    protected AdapterView getAdapterView() {
        return listView;
    }

    @Nullable
    @Override
    public TextView getSearchTextView() {
        return mSearchEditText;
    }

    /**
     * Casts the filter type dropdown value; it is null only while no value has been set on the
     * dropdown.
     */
    protected SearchType getSelectedFilter() {
        return (SearchType) mFilterTypeOptionItem.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResId(), container, false);

        // Layout changes are the only signal used to track the soft keyboard: each global layout
        // recomputes mIsSoftwareKeyboardVisible.
        mKeyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        };
        rootView.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardLayoutListener);

        mSortOptionsButton = (Button) rootView.findViewById(R.id.sort_options_button);
        mSortOptionsItem = (SegmentedControlFormItem) rootView.findViewById(R.id.sort_options_item);

        mSearchLayout = rootView.findViewById(R.id.search_layout);
        mOrderStatusOptionItem = (OptionFormItem) rootView.findViewById(R.id.order_status_option_item);
        mFilterTypeOptionItem = (OptionFormItem) rootView.findViewById(R.id.search_type_option_item);
        mSearchEditText = (ClearableEditText) rootView.findViewById(R.id.searchEditText);
        mEmployeeItem = (OptionFormItem) rootView.findViewById(R.id.employee_option_item);
        mPaymentTypeItem = (OptionFormItem) rootView.findViewById(R.id.payment_type_option_item);
        mRegisterItem = (OptionFormItem) rootView.findViewById(R.id.register_option_item);
        mOrderTypeItem = (OptionFormItem) rootView.findViewById(R.id.order_type_item);
        mSubContactsItem = (OptionFormItem) rootView.findViewById(R.id.sub_contacts_option_item);
        mCalendarButton = (Button) rootView.findViewById(R.id.calendarButton);
        listView = (AbsListView) rootView.findViewById(R.id.listView);
        mFilterMessageContainer = rootView.findViewById(R.id.filterMessageContainer);
        mActiveFiltersChipGroup = rootView.findViewById(R.id.activeFiltersChipGroup);

        mSearchEditText.setSingleLine();
        mSearchEditText.setShowClearIconWhenNotInFocus(true);
        mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // IME Done only hides the keyboard in receivedEditorAction, while an Enter key-down event
        // reloads the results.
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                receivedEditorAction(actionId, event);
                // Returning true consumes every editor action, so the default IME handling never
                // runs for this field.
                return true;
            }
        });

        // Clearing through the clear icon reloads at once, so the list returns to the query
        // without search text.
        mSearchEditText.setListener(new ClearableEditText.Listener() {
            @Override
            public void didClearText() {
                reloadSearchResults();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onOrderItemClick(parent, position);
            }
        });

        mCalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingsPopup();
            }
        });

        // Re-applies the current on-hold filter without saving it; the reload inside is skipped
        // because mCanPerformSearch is still false at this point.
        setOnHoldDateFilter(mOnHoldDateFilter, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // From here on reloadSearchResults runs, and this first call loads the list with the
        // filters that onViewCreated has already restored.
        mCanPerformSearch = true;
        reloadSearchResults();
    }

    /**
     * Does nothing when the layout has no sort control; the sort button, if any, toggles the panel
     * through mSortOptionsButtonClickListener.
     */
    protected void setupSortOrder(Bundle savedInstanceState) {
        if (mSortOptionsItem == null) {
            return;
        }

        if (mSortOptionsButton != null) {
            mSortOptionsButton.setOnClickListener(mSortOptionsButtonClickListener);
        }

        // Each tab shows only the sort order's glyph string, taken from SortOrder.getIcon.
        SegmentedControlFormItem.TabsAdapter tabsAdapter = new SegmentedControlFormItem.TabsAdapter() {
            @Override
            public View createView(int position, Object model) {
                SortOrder item = (SortOrder) model;

                View tabLayout = LayoutInflater.from(mSortOptionsItem.getContext()).inflate(R.layout.item_segment_orders_sort, null);
                MaterialGlyphView iconView = (MaterialGlyphView) tabLayout.findViewById(R.id.icon);
                iconView.setText(item.getIcon());

                return tabLayout;
            }
        };

        mSortOptionsItem.setTabsAdapter(tabsAdapter);
        mSortOptionsItem.setOptionsModels(Arrays.asList(SortOrder.values()));

        // A bundle value wins over settings. fromId returns null for the -1 written when nothing
        // was chosen and for an id it doesn't know, and those cases fall through to
        // SortOrder.load, which ends on OnHold_ASC_Complete_DESC when nothing usable is stored.
        SortOrder sortOrder = null;
        if (savedInstanceState != null) {
            sortOrder = SortOrder.fromId(savedInstanceState.getInt(String.valueOf(mSortOptionsItem.getId())));
        }
        if (sortOrder == null) {
            sortOrder = SortOrder.load(getOrdersSortSettingsKey());
        }

        mSortOptionsItem.setValue(sortOrder);
        // The listener is attached after the restored value is set, the same order the other
        // dropdowns follow.
        mSortOptionsItem.setListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each setup step restores its control from the bundle when one is given and from settings
        // otherwise; reloads inside these steps are skipped until onActivityCreated.
        setupSortOrder(savedInstanceState);
        setupOrderStatusItem(savedInstanceState);
        setupFilterTypeItem(savedInstanceState);
        setupDateFilter(savedInstanceState);

        invalidateRemoteSearchView();

        // A remote search still running in the shared sync manager when the view is rebuilt keeps
        // the loading state on screen until the sync stops.
        if (getSyncManager().getState() == SyncManager.State.IN_PROGRESS) {
            setState(RemoteSearchCursorFragment.State.Loading);
        }
    }

    @Override
    public void onDestroyView() {
        // Pending debounced posts are dropped so neither runnable touches views after the fragment
        // view is gone.
        mInvalidateHandler.removeCallbacks(mInvalidateRemoteSearchViewRunnable);
        mInvalidateHandler.removeCallbacks(mReloadSearchResultsRunnable);
        // The view is already out of the window here, so the listener is removed from the
        // activity window's observer.
        if (getActivity() != null && mKeyboardLayoutListener != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardLayoutListener);
        }
        mKeyboardLayoutListener = null;

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Each dropdown is saved under its view id as a key, with -1 or null when nothing is
        // selected; restore then looks the id up in the freshly loaded options.
        super.onSaveInstanceState(outState);

        if (mOrderStatusOptionItem != null) {
            DBOrder.OrderStatus status = getSelectedOrderStatus();
            outState.putInt(String.valueOf(mOrderStatusOptionItem.getId()), status == null ? -1 : status.id);
        }

        if (mFilterTypeOptionItem != null) {
            SearchType searchType = (SearchType) mFilterTypeOptionItem.getValue();
            outState.putInt(String.valueOf(mFilterTypeOptionItem.getId()), searchType == null ? -1 : searchType.getId());
        }
        if (mEmployeeItem != null) {
            DBEmployee employee = (DBEmployee) mEmployeeItem.getValue();
            // Employees, order types and sub-contacts are saved by mobileId; restoring finds the
            // matching entry in the reloaded list, and an id with no match leads to that
            // dropdown's default choice.
            outState.putLong(String.valueOf(mEmployeeItem.getId()), employee == null ? -1 : employee.mobileId);
        }
        if (mPaymentTypeItem != null) {
            PaymentMethod.PaymentTypeInfo info = (PaymentMethod.PaymentTypeInfo) mPaymentTypeItem.getValue();
            // Both payment ids go under fixed keys as longs and are cast back to int in
            // invalidatePaymentTypeItem.
            outState.putLong(PAYMENT_ID_FILTER_KEY, info == null ? -1 :  info.getType().getId());
            outState.putLong(CUSTOM_PAYMENT_ID_FILTER_KEY, info == null || info.getCustomPaymentMethodId() == null ? -1 :  info.getCustomPaymentMethodId());
        }
        if (mRegisterItem != null) {
            DBOrder.OrderRegisterInfo registerInfo = (DBOrder.OrderRegisterInfo) mRegisterItem.getValue();
            // Registers are saved by their string _id; a null is written when none is selected,
            // and restoring skips the lookup for it.
            outState.putString(String.valueOf(mRegisterItem.getId()), registerInfo == null ? null : registerInfo._id);
        }
        if (mOrderTypeItem != null) {
            DBOrderType type = (DBOrderType) mOrderTypeItem.getValue();
            outState.putLong(String.valueOf(mOrderTypeItem.getId()), type == null ? -1 : type.mobileId);
        }
        if (mSubContactsItem != null) {
            DBCustomer.SubContactInfo subContact = (DBCustomer.SubContactInfo) mSubContactsItem.getValue();
            outState.putLong(String.valueOf(mSubContactsItem.getId()), subContact == null ? -1 : subContact.mobileId);
        }

        if (mSortOptionsItem != null) {
            SortOrder sortOrder = (SortOrder) mSortOptionsItem.getValue();
            // The sort order id is what setupSortOrder reads back through SortOrder.fromId.
            outState.putInt(String.valueOf(mSortOptionsItem.getId()), sortOrder == null ? -1 : sortOrder.getId());
        }

        // Date filters are stored as JSON; when fromJson yields nothing for a saved value,
        // setupDateFilter loads the filter from settings instead.
        String datesJson = mDateFilter == null ? null : mDateFilter.toJson();
        String onHoldDatesJson = mOnHoldDateFilter == null ? null : mOnHoldDateFilter.toJson();
        outState.putString(DATE_FILTER_KEY, datesJson);
        outState.putString(ON_HOLD_DATE_FILTER_KEY, onHoldDatesJson);
    }

    @Override
    protected void onDataDidChange() {
        super.onDataDidChange();

        invalidateRemoteSearchView();
    }

    @Override
    protected void onSearchQueryChanged(String query) {
        // The button refresh is scheduled before the parent handles the new query.
        invalidateRemoteSearchView();

        super.onSearchQueryChanged(query);
    }

    /* Remote Search */

    @Override
    public void onSearchButtonPressed(boolean shouldConfirm) {
        // A paused manager is aborted and replaced with a new one; from then on the old one's
        // postIntent ignores intents because it is no longer the current manager.
        if (getSyncManager().getState() == SyncManager.State.PAUSED) {
            getSyncManager().abort();
            setSyncManager(new OrderSyncManager());
        }

        // The server search starts only after the user confirms. The loading state is set inside
        // the confirm callback and cleared by mOrderSearchFinishedObserver when the
        // ORDER_SEARCH_FINISHED broadcast arrives.
        ICAlertDialog.confirm(R.string.app_general_please_confirm, R.string.search_on_server_confirmation, R.string.app_general_search, R.string.app_general_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setState(RemoteSearchCursorFragment.State.Loading);

                ICSyncScenario searchSyncScenario = ICSyncScenario.ordersSearchSyncScenario(getSearchParams(), ORDER_SEARCH_FINISHED);
                getSyncManager().addSyncScenario(searchSyncScenario);
            }
        }, null);
    }

    /**
     * Builds the server search parameters from the same controls the local query uses. For the
     * four typed search types the value is the search text; for dropdown types it is replaced by
     * the chosen entity's id.
     */
    protected Map<String, Object> getSearchParams() {
        String value = getSearchText();
        SearchType searchType = getSelectedFilter();

        Map<String, Object> searchParams = new HashMap<>();
        // Cashier falls back to the logged-in user's id when no employee is selected, the same
        // fallback the local Cashier query uses.
        if (searchType == SearchType.Cashier) {
            DBEmployee employee = (DBEmployee) mEmployeeItem.getValue();
            value = String.valueOf(employee != null ? employee.serverId : UserSession.getInstance().getCurrentUserId());
        }
        if (searchType == SearchType.PaymentType) {
            PaymentMethod.PaymentTypeInfo paymentTypeInfo = (PaymentMethod.PaymentTypeInfo) mPaymentTypeItem.getValue();
            if (paymentTypeInfo != null) {
                Bundle paymentTypeBundle = new Bundle();
                paymentTypeBundle.putString("paymentTypeId", String.valueOf(paymentTypeInfo.getType().getId()));
                paymentTypeBundle.putString("customPaymentMethodId", String.valueOf(paymentTypeInfo.getCustomPaymentMethodId()));
                value =  paymentTypeBundle.toString();
            }
        }
        if (searchType == SearchType.OrderType) {
            DBOrderType orderType = (DBOrderType) mOrderTypeItem.getValue();
            value = String.valueOf(orderType == null ? null : orderType.serverId);
        }
        if (searchType == SearchType.SubContact) {
            DBCustomer.SubContactInfo subContactInfo = (DBCustomer.SubContactInfo) mSubContactsItem.getValue();
            value = String.valueOf(subContactInfo == null || subContactInfo.id == null ? null : subContactInfo.id);
        }

        DBOrder.OrderStatus selectedOrderStatus = getSelectedOrderStatus();
        // Only WithBalance and Unfulfilled add a server flag; every other status sends no status
        // parameter.
        if (selectedOrderStatus == DBOrder.OrderStatus.WithBalance) {
            searchParams.put("withBalance", true);
        }
        if (selectedOrderStatus == DBOrder.OrderStatus.Unfulfilled) {
            searchParams.put("futureOrders", true);
        }

        DateFilterFragment.DateFilter dateFilter = getDateFilter();
        // Order id and transaction id searches skip the date range, so an exact id is found
        // whatever its date; both bounds use SyncableEntity's send date formatter.
        if (dateFilter != null && searchType != SearchType.OrderId && searchType != SearchType.TransactionId) {
            Pair<Date, Date> filterDates = dateFilter.getDateRange();
            String startDate = SyncableEntity.getSendDateFormatter().format(filterDates.first);
            String endDate = SyncableEntity.getSendDateFormatter().format(filterDates.second);

            searchParams.put("startDate", startDate);
            searchParams.put("endDate", endDate);
        }

        // The value goes under the search type's remote parameter name; for example a CCLast4
        // search for 1234 adds ccLast4 with the value 1234.
        searchParams.put(searchType.getRemoteSearchParameterName(), value);
        return searchParams;
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        BroadcastManager.observeBroadcast(observe, ORDER_SEARCH_FINISHED, mOrderSearchFinishedObserver);
        BroadcastManager.observeBroadcast(observe, SyncableEntity.getDataDidChangeEventName(DBEmployee.class), mEmployeeDataDidChangeReceiver);
        BroadcastManager.observeBroadcast(observe, SyncableEntity.getDataDidChangeEventName(DBOrderType.class), mOrderTypeDataDidChangeReceiver);

        // Local-sync arrivals and changes to orders, payments, order requests and entity locks all
        // feed one debounced receiver, so a burst of them causes a single reload.
        BroadcastManager.observeBroadcasts(observe,
                mOrderRelatedDataChangeReceiver,
                "LOCAL_SYNC_ORDER_DID_ARRIVE",
                SyncableEntity.getDataDidChangeEventName(DBEntityLock.class),
                SyncableEntity.getDataDidChangeEventName(DBOrder.class),
                SyncableEntity.getDataDidChangeEventName(DBPayment.class),
                SyncableEntity.getDataDidChangeEventName(DBOrderRequest.class)
        );

        // Company changes can alter which search types are offered, so they rebuild the filter
        // type dropdown.
        BroadcastManager.observeBroadcast(observe, SyncableEntity.getDataDidChangeEventName(DBCompany.class), mCompanyDataDidChangeReceiver);
    }

    @Override
    public void onFormItemStartEditing(FormItem item) {

    }

    @Override
    public void onFormItemEndEditing(FormItem item) {

    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        // The status choice is saved only on screens that give a status settings key.
        if ((item == mOrderStatusOptionItem) && (getOrderStatusSettingsKey() != null)) {
            // if the order status is defined manually or in user settings, don't save the status for later
            DBOrder.OrderStatus defaultStatus = DBOrder.OrderStatus.getDefault();
            if (defaultStatus == null || defaultStatus.id == -1) {
                DBOrder.OrderStatus status = (DBOrder.OrderStatus) value;
                Settings.putInt(getOrderStatusSettingsKey(), status != null ? status.id : -1);
            }
        }
        // Changing the search type rebuilds that type's dropdown with no saved state, so it starts
        // on its default entry, then updates the keyboard and field visibility and remembers the
        // type under its settings key.
        if (item == mFilterTypeOptionItem) {
            invalidateRemoteSearchView();

            SearchType searchType = (SearchType) value;

            if (searchType == SearchType.Cashier) {
                invalidateEmployeesItem(null);
            }
            if (searchType == SearchType.PaymentType) {
                invalidatePaymentTypeItem(null);
            }
            if (searchType == SearchType.Register) {
                invalidateRegistersItem(null);
            }
            if (searchType == SearchType.OrderType) {
                invalidateOrderTypesItem(null);
            }
            if (searchType == SearchType.SubContact) {
                invalidateSubContactsItem(null);
            }

            invalidateInputType(searchType);

            String orderSearchFilterKey = getOrderSearchFilterSettingsKey();
            if (orderSearchFilterKey != null) {
                Settings.putInt(orderSearchFilterKey, searchType.getId());
            }
        }

        // Sort changes are saved under the sort settings key; SortOrder.save ignores a null key.
        if (item == mSortOptionsItem) {
            SortOrder sortOrder = (SortOrder) value;
            SortOrder.save(getOrdersSortSettingsKey(), sortOrder);
        }

        // Any value change also closes the sort panel if it was open.
        if (mShowSortOptions) {
            mShowSortOptions = false;
            invalidateView();
        }

        // Every change ends in a reload, including picks in the employee, register, payment type,
        // order type and sub-contact dropdowns, which all use this fragment as their listener.
        reloadSearchResults();
    }

    @Override
    public void onFormItemVisibilityChanged(final FormItem item, boolean visible) {

    }

    /**
     * Toggles between the search layout and the sort control; invalidateView applies the swap.
     */
    private View.OnClickListener mSortOptionsButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mShowSortOptions = !mShowSortOptions;
            invalidateView();
        }
    };

    /**
     * The business type decides whether OrderType is offered, so the type dropdown and every value
     * dropdown are rebuilt without saved state.
     */
    private BroadcastReceiver mCompanyDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setupFilterTypeItem(null);
        }
    };

    /**
     * Compares the root view height with the visible window frame, and the keyboard counts as
     * shown when more than 100 density-scaled pixels are covered. For example at density 2.0, a
     * 1600 px root with a 1000 px visible frame gives a 600 px difference, above 200, so the
     * keyboard counts as visible.
     */
    private void checkKeyboard() {
        View fragmentView = getView();
        if (fragmentView == null) {
            return;
        }

        Rect r = new Rect();
        fragmentView.getRootView().getWindowVisibleDisplayFrame(r);
        int screenHeight = fragmentView.getRootView().getHeight();

        int heightDiff = screenHeight - (r.bottom - r.top);
        mIsSoftwareKeyboardVisible = heightDiff > ICDevice.getScreenDensity() * 100;
    }

    /**
     * Forces the parent's query handling to run with the current text by raising
     * mShouldReloadSearchResults around the call, then restores its previous value so nested calls
     * leave it as they found it. It then refreshes chips and panels.
     */
    public void reloadSearchResults() {
        if (!mCanPerformSearch || mIsReloadSearchResultsDisabled) return;

        boolean previousShouldReloadSearchResults = mShouldReloadSearchResults;
        mShouldReloadSearchResults = true;
        onSearchQueryChanged(getSearchText());
        mShouldReloadSearchResults = previousShouldReloadSearchResults;

        invalidateView();
    }

    @Nullable
    @Override
    protected String adjustSearchQuery(String query) {
        // Returns null for null. For the OrderId search only leading zeros are stripped, so 000123
        // becomes 123 and 000 becomes an empty string; other search types keep the query as typed.
        if (query == null) return null;

        // search query should be without starting zeroes when searching by order id
        return getSelectedFilter() == SearchType.OrderId ? query.replaceFirst("^0+", "") : query;
    }

    /**
     * Ends the loading state and reloads so orders the server search downloaded show up; an error
     * extra, if present, is logged and shown as the fragment's error message.
     */
    private BroadcastReceiver mOrderSearchFinishedObserver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setState(RemoteSearchCursorFragment.State.Default);
            reloadSearchResults();

            Exception exception = (Exception) intent.getSerializableExtra("error");
            if (exception != null) {
                LogManager.log("Error in the order list: %s", exception.getMessage());
                setErrorMessage(exception.getMessage());
            }
        }
    };

    /**
     * Not registered as a broadcast receiver here; OrderSyncManager.postIntent calls it directly
     * when the sync stops.
     */
    private BroadcastReceiver mSyncDidFinishObserver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setState(RemoteSearchCursorFragment.State.Default);
        }
    };

    /**
     * Rebuilds the employee dropdown without saved state, so the selection resets to the logged-in
     * user or the first sales person.
     */
    private BroadcastReceiver mEmployeeDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateEmployeesItem(null);
        }
    };

    private BroadcastReceiver mOrderRelatedDataChangeReceiver = new ICFragment.UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            // debounce reloads of the search results
            mInvalidateHandler.removeCallbacks(mReloadSearchResultsRunnable);
            // Each arrival removes the pending reload and posts a new one, so ten broadcasts 20 ms
            // apart produce one reload about 100 ms after the last.
            mInvalidateHandler.postDelayed(mReloadSearchResultsRunnable, INVALIDATE_DEBOUNCE_MS);
        }
    };

    /**
     * Rebuilds the order type dropdown without saved state, so the selection returns to the
     * default type chain.
     */
    private BroadcastReceiver mOrderTypeDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateOrderTypesItem(null);
        }
    };

    /**
     * Subclasses handle a tap on a row; position indexes into the adapter's cursor.
     */
    protected abstract void onOrderItemClick(AdapterView<?> parent, int position);

    /*
        Search
     */

    private void receivedEditorAction(int actionId, KeyEvent event) {
        // The field is set up for IME Done, so soft keyboard submits only hide the keyboard; Enter
        // key-down events reload instead, and key-up events are ignored.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
        } else if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            reloadSearchResults();
        }
    }

    /* Filters */

    protected void setupOrderStatusItem(Bundle savedInstanceState) {
        if (mOrderStatusOptionItem == null) {
            return;
        }

        final List<DBOrder.OrderStatus> statuses = DBOrder.OrderStatus.getForCompany();
        mOrderStatusOptionItem.setOptionsModels(statuses);

        // A restored id is applied directly; without a bundle invalidateSearchView picks the
        // default status from settings, unless a status filter is active.
        if (savedInstanceState != null) {
            int statusId = savedInstanceState.getInt(String.valueOf(mOrderStatusOptionItem.getId()));
            mOrderStatusOptionItem.setValue(DBOrder.OrderStatus.fromId(statusId));
        } else {
            invalidateSearchView();
        }

        mOrderStatusOptionItem.setDropDownItemDrawListener(new OptionFormItem.DropDownItemDrawListener() {
            @Override
            public void onDropDownItemDraw(View itemView, final int itemPosition) {
                MaterialGlyphView iconView = (MaterialGlyphView) itemView.findViewById(R.id.icon);
                if (iconView == null) {
                    return;
                }

                // Position 0 gets an empty icon and position n draws statuses.get(n - 1), so the
                // drawn rows sit one place after their entries in the options list.
                DBOrder.OrderStatus status = itemPosition == 0 ? null : statuses.get(itemPosition - 1);
                if (status == null) {
                    iconView.setText(null);
                } else {
                    iconView.setText(status.iconResId);
                    iconView.setTextColor(getResources().getColor(status.iconColorResId));
                }
            }
        });

        mOrderStatusOptionItem.setListener(this);
    }

    /**
     * Fills the search type dropdown and then rebuilds every value dropdown, passing the bundle so
     * each can restore its own choice.
     */
    protected void setupFilterTypeItem(Bundle savedInstanceState) {
        if (mFilterTypeOptionItem == null) {
            return;
        }

        final Pair<SearchType, ArrayList<SearchType>> searchTypes = getSavedSearchTypes();
        final List<SearchType> availableTypes = searchTypes.second;

        SearchType filterType = null;
        if (savedInstanceState != null) {
            // fromId maps unknown ids, including -1, to OrderId, so a restored type is never null
            // and the fallback below runs only without a bundle.
            filterType = SearchType.fromId(savedInstanceState.getInt(String.valueOf(mFilterTypeOptionItem.getId()), -1));
        }

        if (filterType == null) {
            // The saved type is used only while it is still offered; for example a saved OrderType
            // after the business stops being a restaurant falls back to the first available type.
            filterType = searchTypes.first != null && availableTypes.contains(searchTypes.first) ? searchTypes.first : availableTypes.get(0);
        }

        if (mFilterTypeOptionItem != null) {
            mFilterTypeOptionItem.setOptionsModels(availableTypes);
            mFilterTypeOptionItem.setValue(filterType);
            mFilterTypeOptionItem.setListener(this);
        }

        // All value dropdowns are rebuilt, even hidden ones, and invalidateInputType then shows
        // only the one matching the chosen type.
        invalidateEmployeesItem(savedInstanceState);
        invalidatePaymentTypeItem(savedInstanceState);
        invalidateRegistersItem(savedInstanceState);
        invalidateOrderTypesItem(savedInstanceState);
        invalidateSubContactsItem(savedInstanceState);
        invalidateInputType(filterType);
    }

    @NonNull
    protected Pair<SearchType, ArrayList<SearchType>> getSavedSearchTypes() {
        DBCompany.BusinessType businessType = DBCompany.getCurrentBusinessType();

        ArrayList<SearchType> availableTypes = new ArrayList<>(Arrays.asList(SearchType.values()));
        availableTypes.remove(SearchType.SubContact);

        if (!businessType.isRestaurant()) {
            availableTypes.remove(SearchType.OrderType);
        }

        // try to load the saved filter type
        String orderSearchFilterKey = getOrderSearchFilterSettingsKey();
        SearchType savedFilter = orderSearchFilterKey != null
                ? SearchType.fromId(Settings.getInt(orderSearchFilterKey, 0)) : null;

        return new Pair<>(savedFilter, availableTypes);
    }

    /**
     * Debounced invalidation of the remote search view
     */
    protected void invalidateRemoteSearchView() {
        // Rapid text edits and data changes collapse into one invalidateRemoteSearchViewInternal
        // run 100 ms after the last call.
        mInvalidateHandler.removeCallbacks(mInvalidateRemoteSearchViewRunnable);
        mInvalidateHandler.postDelayed(mInvalidateRemoteSearchViewRunnable, INVALIDATE_DEBOUNCE_MS);
    }

    private void invalidateRemoteSearchViewInternal() {
        SearchType searchType = getSelectedFilter();

        // Reads the search field through getSearchTextView, so this depends on the view existing;
        // onDestroyView removes any pending post.
        int nameTextLength = getSearchTextView().getText().length();

        boolean isSubContactSelected = searchType == SearchType.SubContact
                && mSubContactsItem != null
                && mSubContactsItem.getValue() != null
                && ((DBCustomer.SubContactInfo) mSubContactsItem.getValue()).id != null;

        // Server search is enabled for typed searches of at least 3 characters, always for Cashier
        // and OrderType, and for SubContact once a contact with a server id is chosen. Register
        // never enables it: with 5 characters typed the first clause fails on the Register check.
        boolean searchEnabled = (searchType != SearchType.Register && nameTextLength >= 3)
                || searchType == SearchType.Cashier
                || searchType == SearchType.OrderType
                || isSubContactSelected;

        // In status-filter mode the button has no title. For an empty or invalid cursor a
        // no-records text is put in front only when the cursor is valid, something was typed and
        // search is still disabled; for example 2 characters with no matches gives
        // NO_RECORDS_FOUND followed by the minimum-characters hint.
        String searchButtonTitle = mStatusFilter == null ? (searchEnabled ? LocaleHelper.SEARCH_ON_SERVER : LocaleHelper.SEARCH_ON_SERVER_MIN_CHAR) : "";
        Cursor cursor = getCursor();
        if (DBManager.isCursorInvalidOrEmpty(cursor)) {
            searchButtonTitle = String.format("%s%s", DBManager.isValidCursor(cursor) && nameTextLength > 0 && !searchEnabled ? LocaleHelper.NO_RECORDS_FOUND : "", searchButtonTitle);
        }
        if (mStatusFilter == StatusFilter.NotPrepared) {
            LogManager.log("StatusFilter: New, cursor count: %s", cursor != null ? cursor.getCount() : "null");
        }

        setSearchButtonEnabled(searchEnabled);
        // Register and PaymentType always get an empty title, whatever was computed above.
        setSearchButtonTitle(searchType == SearchType.Register || searchType == SearchType.PaymentType ? "" : searchButtonTitle);
    }

    /**
     * True for the four types that take typed text: OrderId, CCLast4, TransactionId and
     * CustomerInfo.
     */
    protected boolean isStandardFilter(SearchType searchType) {
        return searchType != SearchType.Cashier &&
                searchType != SearchType.PaymentType &&
                searchType != SearchType.Register &&
                searchType != SearchType.OrderType &&
                searchType != SearchType.SubContact;
    }

    protected void invalidateInputType(SearchType searchType) {
        // The keyboard is hidden for dropdown types because their text field is about to be set to
        // GONE.
        if (!isStandardFilter(searchType)) {
            hideKeyboard();
        }

        if (mSearchEditText != null) {
            mSearchEditText.setHint(searchType == SearchType.CustomerInfo ? R.string.hint_orders_search_customer_info : R.string.hint_orders_search);
            mSearchEditText.setInputType(searchType.getInputType());
            // The text field shows only for typed types, and each dropdown below shows only for
            // its own type.
            mSearchEditText.setVisibility(isStandardFilter(searchType) ? View.VISIBLE : View.GONE);
        }
        if (mEmployeeItem != null) {
            mEmployeeItem.setVisibility(searchType == SearchType.Cashier ? View.VISIBLE : View.GONE);
        }
        if (mPaymentTypeItem != null) {
            mPaymentTypeItem.setVisibility(searchType == SearchType.PaymentType ? View.VISIBLE : View.GONE);
        }
        if (mRegisterItem != null) {
            mRegisterItem.setVisibility(searchType == SearchType.Register ? View.VISIBLE : View.GONE);
        }
        if (mOrderTypeItem != null) {
            mOrderTypeItem.setVisibility(searchType == SearchType.OrderType ? View.VISIBLE : View.GONE);
        }
        if (mSubContactsItem != null) {
            mSubContactsItem.setVisibility(searchType == SearchType.SubContact ? View.VISIBLE : View.GONE);
        }
    }

    private void invalidateEmployeesItem(Bundle savedInstanceState) {
        if (mEmployeeItem == null) {
            return;
        }

        List<DBEmployee> employees = DBEmployee.getSalesPersons();
        // The listener is detached while the options are replaced and the value reset, and
        // reattached just before the final setValue, so only the final selection can reach
        // onFormItemValueChanged.
        mEmployeeItem.setListener(null);
        mEmployeeItem.setOptionsModels(employees);
        mEmployeeItem.setValue(null);

        // With no sales persons the dropdown stays empty with a null value; getSearchParams and
        // the Cashier query then use the current user's id.
        if (employees.isEmpty()) {
            return;
        }

        DBEmployee itemToSelect = null;

        if (savedInstanceState != null) {
            final long employeeMId = savedInstanceState.getLong(String.valueOf(mEmployeeItem.getId()));
            itemToSelect = ListHelper.firstOrDefault(employees, new ListHelper.ItemDelegate<DBEmployee, Boolean>() {
                @Override
                public Boolean getItem(DBEmployee item) {
                    return item.mobileId == employeeMId;
                }
            });
        }

        // The value was reset to null above, so this branch runs whenever no restored match was
        // found; the logged-in user is matched by serverId.
        if (itemToSelect == null && !employees.isEmpty() && mEmployeeItem.getValue() == null) {
            final Integer currentEmployeeId = UserSession.getInstance().getCurrentUserId();
            // try to find the current logged in employee
            itemToSelect = ListHelper.firstOrDefault(employees, new ListHelper.ItemDelegate<DBEmployee, Boolean>() {
                @Override
                public Boolean getItem(DBEmployee item) {
                    return item.serverId.equals(currentEmployeeId);
                }
            });
        }

        mEmployeeItem.setListener(this);
        // Falls back to the first sales person when neither the saved nor the current user is in
        // the list.
        mEmployeeItem.setValue(itemToSelect == null ? employees.get(0) : itemToSelect);
    }

    private void invalidatePaymentTypeItem(Bundle savedInstanceState) {
        if (mPaymentTypeItem == null) {
            return;
        }

        List<PaymentMethod.PaymentTypeInfo> paymentTypes = PaymentMethod.getEnabledPaymentTypes();
        mPaymentTypeItem.setListener(null);
        // Options are shown by their PaymentTypeInfo name; any other model shows no text.
        mPaymentTypeItem.setItemTextConverter(model -> {
            if (!(model instanceof PaymentMethod.PaymentTypeInfo)) return null;
            return ((PaymentMethod.PaymentTypeInfo) model).getName();
        });
        mPaymentTypeItem.setOptionsModels(paymentTypes);
        mPaymentTypeItem.setValue(null);

        if (paymentTypes.isEmpty()) {
            return;
        }

        PaymentMethod.PaymentTypeInfo itemToSelect = null;

        if (savedInstanceState != null) {
            // The two saved longs are cast back to int, rebuilt into a PaymentTypeInfo and matched
            // with equals against the enabled types; an unknown type id skips the lookup.
            int paymentTypeId = (int) savedInstanceState.getLong(PAYMENT_ID_FILTER_KEY);
            int customPaymentTypeId = (int) savedInstanceState.getLong(CUSTOM_PAYMENT_ID_FILTER_KEY);

            PaymentMethod.Type type = PaymentMethod.Type.getById(paymentTypeId);
            if (type != null) {
                PaymentMethod.PaymentTypeInfo paymentTypeFilter = new PaymentMethod.PaymentTypeInfo(type,customPaymentTypeId);
                itemToSelect = ListHelper.firstOrDefault(paymentTypes, paymentTypeInfo -> paymentTypeInfo.equals(paymentTypeFilter));
            }
        }

        if (itemToSelect == null) {
            // The list was checked as non-empty above, so this picks the first enabled payment
            // type.
            itemToSelect = paymentTypes.isEmpty() ? null : paymentTypes.get(0);
        }

        mPaymentTypeItem.setListener(this);
        mPaymentTypeItem.setValue(itemToSelect);
    }

    private void invalidateRegistersItem(Bundle savedInstanceState) {
        if (mRegisterItem == null) {
            return;
        }

        List<DBOrder.OrderRegisterInfo> orderRegisters = DBOrder.getAvailableRegisters();
        mRegisterItem.setListener(null);
        mRegisterItem.setOptionsModels(orderRegisters);
        mRegisterItem.setValue(null);

        if (orderRegisters.isEmpty()) {
            return;
        }

        DBOrder.OrderRegisterInfo itemToSelect = null;

        if (savedInstanceState != null) {
            // Registers are matched by _id; a missing key gives null and skips the lookup.
            final String orderRegisterId = savedInstanceState.getString(String.valueOf(mRegisterItem.getId()));
            if (orderRegisterId != null) {
                itemToSelect = ListHelper.firstOrDefault(orderRegisters, new ListHelper.ItemDelegate<DBOrder.OrderRegisterInfo, Boolean>() {
                    @Override
                    public Boolean getItem(DBOrder.OrderRegisterInfo item) {
                        return Objects.equals(item._id, orderRegisterId);
                    }
                });
            }
        }

        if (itemToSelect == null && !orderRegisters.isEmpty() && mRegisterItem.getValue() == null) {
            // The default choice is the register whose name equals this device's user-defined
            // name, else the first register in the list.
            final String currentDeviceName = ICDevice.getUserDefinedName();
            itemToSelect = ListHelper.firstOrDefault(orderRegisters, new ListHelper.ItemDelegate<DBOrder.OrderRegisterInfo, Boolean>() {
                @Override
                public Boolean getItem(DBOrder.OrderRegisterInfo item) {
                    return item.name.equals(currentDeviceName);
                }
            });
        }

        mRegisterItem.setListener(this);
        mRegisterItem.setValue(itemToSelect == null ? orderRegisters.get(0) : itemToSelect);
    }

    private void invalidateOrderTypesItem(Bundle savedInstanceState) {
        if (mOrderTypeItem == null) {
            return;
        }

        List<DBOrderType> orderTypes  = DBOrderType.getAllOrderTypes();
        mOrderTypeItem.setListener(null);
        mOrderTypeItem.setOptionsModels(orderTypes);
        mOrderTypeItem.setValue(null);

        if (orderTypes.isEmpty()) {
            return;
        }

        DBOrderType itemToSelect = null;

        if (savedInstanceState != null) {
            // A saved type is matched by mobileId in the freshly loaded list.
            final long typeMId = savedInstanceState.getLong(String.valueOf(mOrderTypeItem.getId()));
            itemToSelect = ListHelper.firstOrDefault(orderTypes, new ListHelper.ItemDelegate<DBOrderType, Boolean>() {
                @Override
                public Boolean getItem(DBOrderType item) {
                    return item.mobileId == typeMId;
                }
            });
        }

        if (itemToSelect == null && !orderTypes.isEmpty() && mOrderTypeItem.getValue() == null) {
            // Default chain: getDefaultOrderTypeFilter first, then the company's default type,
            // then the first type. Unlike the other dropdowns, the first entry is reached only
            // when both defaults are null.
            itemToSelect = getDefaultOrderTypeFilter();

            if (itemToSelect == null) {
                DBOrderType defaultType = DBOrderType.getDefaultOrderTypeForCompany();
                itemToSelect =  defaultType == null ? orderTypes.get(0) : defaultType;
            }
        }

        mOrderTypeItem.setListener(this);
        mOrderTypeItem.setValue(itemToSelect);
    }

    /**
     * Subclasses may override this to start the order type dropdown on another type; returning
     * null falls through to the company default.
     */
    protected DBOrderType getDefaultOrderTypeFilter() {
        return DBOrderType.getDefaultOrderType();
    }

    private void invalidateSubContactsItem(Bundle savedInstanceState) {
        if (mSubContactsItem == null) {
            return;
        }

        // Options come from getSubContactFilterModels, which is empty by default, so the dropdown
        // stays empty unless a subclass supplies contacts.
        List<DBCustomer.SubContactInfo> subContactFilterModels = getSubContactFilterModels();

        mSubContactsItem.setListener(null);
        mSubContactsItem.setOptionsModels(subContactFilterModels);
        mSubContactsItem.setValue(null);

        if (subContactFilterModels.isEmpty()) {
            return;
        }

        DBCustomer.SubContactInfo itemToSelect = null;

        if (savedInstanceState != null) {
            final long mobileId = savedInstanceState.getLong(String.valueOf(mSubContactsItem.getId()));
            itemToSelect = ListHelper.firstOrDefault(subContactFilterModels, new ListHelper.ItemDelegate<DBCustomer.SubContactInfo, Boolean>() {
                @Override
                public Boolean getItem(DBCustomer.SubContactInfo item) {
                    return item.mobileId.equals(mobileId);
                }
            });
        }

        mSubContactsItem.setListener(this);
        // Falls back to the first contact when nothing was restored.
        mSubContactsItem.setValue(itemToSelect == null ? subContactFilterModels.get(0) : itemToSelect);
    }

    /**
     * Each filter is restored from the bundle JSON first and from settings otherwise, then applied
     * with saving turned off so restoring doesn't write the settings back.
     */
    private void setupDateFilter(Bundle savedState) {
        DateFilterFragment.DateFilter dateFilter = null;
        DateFilterFragment.DateFilter onHoldDateFilter = null;

        if (savedState != null) {
            String datesJson = savedState.getString(DATE_FILTER_KEY);
            String onHoldDatesJson = savedState.getString(ON_HOLD_DATE_FILTER_KEY);

            dateFilter = DateFilterFragment.DateFilter.fromJson(datesJson);
            onHoldDateFilter = DateFilterFragment.DateFilter.fromJson(onHoldDatesJson);
        }

        if (dateFilter == null) {
            dateFilter = DateFilterFragment.DateFilter.load(getDateFilterSettingsKey());
        }

        if (onHoldDateFilter == null) {
            onHoldDateFilter = DateFilterFragment.DateFilter.load(getOnHoldDateFilterSettingsKey());
        }

        setOnHoldDateFilter(onHoldDateFilter, false);
        setDateFilter(dateFilter, false);
    }

    /**
     * Subclasses return a settings key to persist the main date filter; the base returns null.
     */
    protected String getDateFilterSettingsKey() {
        return null;
    }

    /**
     * Settings key for the OnHold date filter; the base returns null.
     */
    protected String getOnHoldDateFilterSettingsKey() {
        return null;
    }

    /**
     * Empty when a subclass turns date filtering off; otherwise built from the active filter and
     * the selected status.
     */
    protected String getDateFilterSql() {
        return shouldApplyDateFilter() ? getDateFilterSql(getDateFilter(), getSelectedOrderStatus()) : "";
    }

    /**
     * Both bounds are exclusive epoch milliseconds formatted with Locale.US, so the digits are
     * Latin whatever the device locale. Unfulfilled orders are ranged on shippingDate and every
     * other status on createdOn; for example a range from 1000 to 2000 gives AND DBOrder.createdOn
     * > 1000 AND DBOrder.createdOn < 2000.
     */
    private static String getDateFilterSql(DateFilterFragment.DateFilter dateFilter, DBOrder.OrderStatus status) {
        if (dateFilter == null) {
            return "";
        }

        Pair<Date, Date> dates = dateFilter.getDateRange();
        return status == DBOrder.OrderStatus.Unfulfilled ?
                String.format(Locale.US, " AND DBOrder.shippingDate > %d AND DBOrder.shippingDate < %d", dates.first.getTime(), dates.second.getTime()) :
                String.format(Locale.US, " AND DBOrder.createdOn > %d AND DBOrder.createdOn < %d", dates.first.getTime(), dates.second.getTime());
    }

    /**
     * Subclasses return false to drop the date condition from the list query and from the
     * status-filter selection.
     */
    protected boolean shouldApplyDateFilter() {
        return true;
    }

    /**
     * Reads the status dropdown without a null check, so callers need the view to be bound.
     */
    public DBOrder.OrderStatus getSelectedOrderStatus() {
        return (DBOrder.OrderStatus) mOrderStatusOptionItem.getValue();
    }

    /**
     * Subclasses supply the sub-contacts offered in the SubContact dropdown.
     */
    protected List<DBCustomer.SubContactInfo> getSubContactFilterModels() {
        return new ArrayList<>();
    }

    protected String getSearchSelection() {
        // With a status filter, the shipping-stage selection replaces the order status predicate
        // entirely.
        if (mStatusFilter != null) {
            // Only enabled shipping types go into the IN list; the delegate maps disabled types to
            // null.
            int enabledTypes = Shipping.Type.getEnabledTypes();
            String deliveryTypesSelection = String.format("DBOrder.shippingOptionId IN (%s)", ListHelper.join(Arrays.asList(Shipping.Type.values()), ",", type -> {
                if (type.isEnabled(enabledTypes)) {
                    return type.id;
                }
                return null;
            }));

            DateFilterFragment.DateFilter dateFilter = getDateFilter();
            // The range defaults to today; an active filter widens its bounds to whole days, so a
            // range from 10:30 on one day to 09:00 three days later becomes the start of the first
            // day to the end of the last.
            Date startDate = DateUtil.beginningOfDay();
            Date endDate = DateUtil.endOfDay();

            if (shouldApplyDateFilter() && dateFilter != null) {
                Pair<Date, Date> filterDates = dateFilter.getDateRange();
                if (filterDates.first != null) startDate = DateUtil.beginningOfDay(filterDates.first);
                if (filterDates.second != null) endDate = DateUtil.endOfDay(filterDates.second);
            }

            String dateRangeSelection = !shouldApplyDateFilter() ? "" :
                    String.format("AND DBOrder.shippingDate > '%s' AND DBOrder.shippingDate < '%s' ",
                            startDate.getTime(), endDate.getTime());

            String statusSelection = String.format("DBOrder.shippingStatusId = %s", mStatusFilter.getStatus().getId());
            // Result shape: AND, the shipping type list, the optional shipping date range, then
            // AND and the status test. PickedUp, the only filter with an alt status, matches
            // Delivered or Delivering.
            return String.format(" AND %s %sAND %s", deliveryTypesSelection, dateRangeSelection,
                    mStatusFilter.getAltStatus() != null
                            ? String.format("(%s OR DBOrder.shippingStatusId = %s)", statusSelection, mStatusFilter.getAltStatus().getId())
                            : statusSelection);
        }

        return getOrderStatusPredicateSql(getSelectedOrderStatus());
    }

    /**
     * Returns a fragment that starts with AND, or an empty string, so callers can append it after
     * a WHERE or after CASE WHEN 1=1.
     */
    private static String getOrderStatusPredicateSql(@Nullable DBOrder.OrderStatus status) {
        if (status == null) return "";

        // Shipping statuses that count as finished or needing no shipping: Complete requires one
        // of them and Unfulfilled excludes all of them.
        List<Integer> notShippedStatuses = Arrays.asList(
                Shipping.Status.ShippingNotRequired.getId(),
                Shipping.Status.Shipped.getId(),
                Shipping.Status.Delivered.getId(),
                Shipping.Status.Canceled.getId(),
                Shipping.Status.Undeliverable.getId()
        );

        // Statuses without a case here, such as AllOrders, add no predicate.
        switch (status) {
            case Complete:
                return String.format(" AND DBOrder.isOnHold = 0 AND DBOrder.isReturn = 0 AND DBOrder.balance = 0 AND DBOrder.shippingStatusId IN (%s)", ListHelper.join(notShippedStatuses));
            case Refunded:
                return " AND DBOrder.isOnHold = 0 AND DBOrder.isReturn = 1";
            case Online:
                return String.format(" AND DBOrder.orderSourceId in (%s)", DBOrder.OrderSource.DisplayOrderSource.eCommerce.getIdsCommaSeparated());
            case OnHold:
                return " AND DBOrder.isOnHold = 1";
            case Unsynced:
                return " AND DBOrder.isOnHold = 0 AND (DBOrder.isInserted = 1 OR DBOrder.isUpdated = 1)";
            case WithBalance:
                return " AND DBOrder.balance > 0";
            case Unfulfilled:
                // Unfulfilled also requires a shipping option above None, so orders without
                // shipping never count as unfulfilled.
                String shippingOptionsToExclude = String.format("DBOrder.shippingOptionId > %s", Shipping.Type.None.id);
                String shippingStatusesToExclude = String.format("DBOrder.shippingStatusId NOT IN (%s)", ListHelper.join(notShippedStatuses));

                return String.format(" AND %s AND %s", shippingOptionsToExclude, shippingStatusesToExclude);
        }

        return "";
    }

    /**
     * Sort choices used when neither a status filter nor the Unfulfilled status is active. The ids
     * are what settings and the bundle store, so changing one breaks saved choices, and the
     * localized string doubles as the tab glyph and the toString text.
     */
    protected enum SortOrder {
        /**
         * The strings are resolved once, when the enum class is first loaded, so later locale
         * changes do not reach them.
         */
        OnHold_ASC_Complete_DESC(1, LocalizationManager.getString(R.string.orders_sort_onhold_asc_complete_desc)),
        OnHold_DESC_Complete_ASC(2, LocalizationManager.getString(R.string.orders_sort_onhold_desc_complete_asc)),
        OnHold_ASC_Complete_ASC(3, LocalizationManager.getString(R.string.orders_sort_onhold_asc_complete_asc)),
        OnHold_DESC_Complete_DESC(4, LocalizationManager.getString(R.string.orders_sort_onhold_desc_complete_desc));

        private final int mId;
        private final String mIcon;

        SortOrder(int id, String icon) {
            mId = id;
            mIcon = icon;
        }

        public String getIcon() {
            return mIcon;
        }

        public int getId() {
            return mId;
        }

        @Override
        public String toString() {
            return mIcon;
        }

        @Nullable
        public static SortOrder fromId(int id) {
            for (SortOrder sortOrder : values()) {
                if (sortOrder.getId() == id) {
                    return sortOrder;
                }
            }

            return null;
        }

        /**
         * A null key or an unknown stored id gives OnHold_ASC_Complete_DESC.
         */
        public static SortOrder load(@Nullable String key) {
            SortOrder value = key != null ? fromId(Settings.getInt(key)) : null;
            return value == null ? OnHold_ASC_Complete_DESC : value;
        }

        /**
         * A null key does nothing; a null order stores 0, which fromId doesn't know, so load then
         * returns the default.
         */
        public static void save(@Nullable String key, @Nullable SortOrder sortOrder) {
            if (key == null) return;

            Settings.putInt(key, sortOrder == null ? 0 : sortOrder.getId());
        }
    }

    /**
     * Counts every non-deleted order of the current company in one query: the first column is the
     * total within the main date range, then one SUM(CASE ...) column per visible status with that
     * status's predicate and date range. Column i + 1 is read back for visibleStatuses.get(i), so
     * the list order and the column order must stay matched.
     */
    public static OrdersCountByStatus getOrdersCountByStatus(DateFilterFragment.DateFilter mainDateFilter, DateFilterFragment.DateFilter onHoldDateFilter) {
        DBCompany currentCompany = DBCompany.currentCompany();

        List<DBOrder.OrderStatus> visibleStatuses = new ArrayList<>(Arrays.asList(
                DBOrder.OrderStatus.Unsynced,
                DBOrder.OrderStatus.Complete,
                DBOrder.OrderStatus.Refunded,
                DBOrder.OrderStatus.OnHold,
                DBOrder.OrderStatus.Online
        ));

        // WithBalance and Unfulfilled counts are added only when the company enables pay-later or
        // order processing.
        if (currentCompany != null && currentCompany.payLaterEnabled) {
            visibleStatuses.add(DBOrder.OrderStatus.WithBalance);
        }

        if (currentCompany != null && currentCompany.isOrderProcessingEnabled()) {
            visibleStatuses.add(DBOrder.OrderStatus.Unfulfilled);
        }

        StringBuilder queryBuilder = new StringBuilder("SELECT SUM(CASE WHEN 1=1");
        // A null status ranges the total on createdOn.
        queryBuilder.append(getDateFilterSql(mainDateFilter, null));
        queryBuilder.append(" THEN 1 ELSE 0 END)");

        for (DBOrder.OrderStatus status : visibleStatuses) {
            // Unsynced counts ignore dates, OnHold uses the on-hold filter, and every other status
            // the main filter.
            DateFilterFragment.DateFilter dateFilter = status == DBOrder.OrderStatus.Unsynced ? null : status == DBOrder.OrderStatus.OnHold ? onHoldDateFilter : mainDateFilter;

            queryBuilder.append(", SUM(CASE WHEN 1=1");
            queryBuilder.append(getOrderStatusPredicateSql(status));
            queryBuilder.append(getDateFilterSql(dateFilter, status));
            queryBuilder.append(" THEN 1 ELSE 0 END)");
        }

        queryBuilder.append(" FROM DBOrder WHERE DBOrder.isDeleted = 0");
        // Without a current company no company condition is added, so orders of all companies are
        // counted.
        if (currentCompany != null) {
            queryBuilder.append(" AND DBOrder.companyId = ");
            queryBuilder.append(currentCompany.serverId);
        }

        int total = 0;
        Map<DBOrder.OrderStatus, Integer> byStatus = new HashMap<>();

        // try-with-resources closes the cursor; when no row comes back the result is a total of 0
        // and an empty map.
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(queryBuilder.toString(), null)) {
            if (cursor.moveToFirst()) {
                total = cursor.getInt(0);

                for (int i = 0; i < visibleStatuses.size(); i++) {
                    DBOrder.OrderStatus status = visibleStatuses.get(i);
                    byStatus.put(status, cursor.getInt(i + 1));
                }
            }
        }

        return new OrdersCountByStatus(total, byStatus);
    }

    /**
     * NotPrepared orders by processing start; any other status filter and the Unfulfilled status
     * order by shipping date; otherwise the chosen SortOrder applies, always with on-hold orders
     * first. For example OnHold_DESC_Complete_ASC lists held orders most recently held first, then
     * the rest oldest first.
     */
    protected String getOrderBySql() {
        boolean isNewFilter = mStatusFilter == StatusFilter.NotPrepared;

        if (isNewFilter) {
            return " processingStartDate, shippingDate, createdOn";
        }

        if (getSelectedOrderStatus() == DBOrder.OrderStatus.Unfulfilled || (mStatusFilter != null && !isNewFilter)) {
            return " shippingDate, createdOn";
        }

        if (mSortOptionsItem != null) {
            SortOrder sortOrder = (SortOrder) mSortOptionsItem.getValue();

            switch (sortOrder) {
                case OnHold_ASC_Complete_DESC:
                    return " isOnHold DESC, lastPutOnHoldDate ASC, createdOn DESC";
                case OnHold_DESC_Complete_ASC:
                    return " isOnHold DESC, lastPutOnHoldDate DESC, createdOn ASC";
                case OnHold_ASC_Complete_ASC:
                    return " isOnHold DESC, createdOn ASC";
                case OnHold_DESC_Complete_DESC:
                    return " isOnHold DESC, createdOn DESC";
                default:
                    break;
            }
        }

        // Reached when the layout has no sort control.
        return "isOnHold DESC, createdOn DESC";
    }

    /**
     * Result of getOrdersCountByStatus: the total in the main range and one count per status that
     * was visible for the company.
     */
    public static class OrdersCountByStatus {
        public final int total;
        public final Map<DBOrder.OrderStatus, Integer> byStatus;

        private OrdersCountByStatus(int total, Map<DBOrder.OrderStatus, Integer> byStatus) {
            this.total = total;
            this.byStatus = byStatus;
        }
    }

    /**
     * Settings key for the chosen search type; null means the type is neither saved nor restored
     * from settings.
     */
    protected String getOrderSearchFilterSettingsKey() {
        return null;
    }

    /**
     * Settings key for the chosen status; null means onFormItemValueChanged never saves the
     * status.
     */
    protected String getOrderStatusSettingsKey() {
        return null;
    }

    /**
     * Settings key for the sort order; null means SortOrder.load returns the default and save does
     * nothing.
     */
    protected String getOrdersSortSettingsKey() {
        return null;
    }

    /**
     * Appended after the filters and before ORDER BY. Rows it adds with a sourceType column of
     * DBOrderRequest are bound by bindViewAsOrderRequest.
     */
    protected String getUnionSelectSql() {
        return "";
    }

    @Override
    protected CursorFragment.CursorRequest getCursorRequest() {
        return null;
    }

    @Override
    protected String searchSelectionFromSearchString(@Nullable String query) {
        return null;
    }

    @Override
    protected Cursor searchCursorFromRequest(@Nullable CursorFragment.CursorRequest mCursorRequest, @Nullable String query) {
        query = getSafeSearchString(query);

        String baseSelectSql = getBaseSelectSql();

        // Companies with cross-refund enabled see orders of every company; otherwise rows are
        // limited to the current company when there is one.
        String companySelection = " WHERE DBOrder.isDeleted == 0";
        if (!areOrdersFromOtherCompaniesAllowed()) {
            DBCompany currentCompany = DBCompany.currentCompany();
            if (currentCompany != null) {
                companySelection = String.format(Locale.US, "%s AND DBOrder.companyId = %d", companySelection, currentCompany.serverId);
            }
        }

        String dateFilter = getDateFilterSql();
        String searchSelection = getSearchSelection();
        String orderBy = String.format(" ORDER BY %s", getOrderBySql());

        String searchSql;
        SearchType searchType = getSelectedFilter();

        // A typed search type with no text lists every order the filters allow; dropdown types
        // always go through the switch even without text.
        if (TextUtils.isEmpty(query) && isStandardFilter(searchType)) {
            searchSql = baseSelectSql + companySelection +
                    getDeliveryDriverClause() +
                    dateFilter + searchSelection +
                    getUnionSelectSql() +
                    orderBy;
            return ActiveAndroid.rawQuery(searchSql, null);
        }

        searchSql = "";

        switch (searchType) {
            case OrderId:
                // Prefix match on the server id or the mobile id; the doubled percent signs become
                // SQL wildcards, so the query 123 matches 1234 and 12300.
                searchSql = String.format(baseSelectSql + companySelection + " AND " +
                        "(DBOrder.id LIKE '%s%%' OR DBOrder.mobileId LIKE '%s%%')" + dateFilter + searchSelection,
                        query, query);
                break;
            case TransactionId:
                // Joins payments linked by server or mobile order id and prefix-matches the
                // authorization transaction id or code.
                searchSql = String.format(baseSelectSql + " INNER JOIN DBPayment ON " +
                        "(DBPayment.orderId == DBOrder.id OR DBPayment.orderMobileId == DBOrder.mobileId) AND " +
                        "(DBPayment.authorizationTransactionId LIKE '%s%%' OR DBPayment.authorizationTransactionCode LIKE '%s%%')" +
                        companySelection + dateFilter + searchSelection,
                        query, query);
                break;
            case CCLast4:
                // Matches the typed digits right after xxxx anywhere in the masked card number or
                // the external transaction data, so 4242 matches a value containing xxxx4242.
                searchSql = String.format(baseSelectSql + " INNER JOIN DBPayment ON " +
                        "(DBPayment.orderId == DBOrder.id OR DBPayment.orderMobileId == DBOrder.mobileId) AND (" +
                        "DBPayment.externalTransactionData LIKE '%%xxxx%s%%' OR DBPayment.maskedCardNumber LIKE '%%xxxx%s%%'" +
                        ")" + companySelection + dateFilter + searchSelection,
                        query, query);
                break;
            case Cashier:
                DBEmployee employee = (DBEmployee) mEmployeeItem.getValue();
                // Falls back to the logged-in user's id when no employee is selected.
                int employeeId = employee != null ? employee.serverId : UserSession.getInstance().getCurrentUserId();
                searchSql = String.format(baseSelectSql + companySelection + " AND DBOrder.salesPersonId == %d" + dateFilter + searchSelection, employeeId);
                break;
            case PaymentType:
                // With no selection any order that has a payment qualifies; a custom method also
                // matches on customPaymentMethodId.
                Object filterItem = mPaymentTypeItem.getValue();
                PaymentMethod.PaymentTypeInfo paymentTypeInfo = filterItem instanceof PaymentMethod.PaymentTypeInfo ? ((PaymentMethod.PaymentTypeInfo) filterItem) : null;
                StringBuilder builder = new StringBuilder();

                if (paymentTypeInfo != null) {
                    builder.append(" AND DBPayment.paymentMethodId = ");
                    builder.append(paymentTypeInfo.getType().getId());
                }

                if (paymentTypeInfo != null && paymentTypeInfo.getType() == PaymentMethod.Type.Custom) {
                    builder.append(" AND DBPayment.customPaymentMethodId = ");
                    builder.append(paymentTypeInfo.getCustomPaymentMethodId());
                }

                // EXISTS keeps each order to one row however many of its payments match.
                searchSql = String.format(baseSelectSql + companySelection +
                        " AND EXISTS (SELECT 1 FROM DBPayment WHERE (DBPayment.orderId = DBOrder.id OR DBPayment.orderMobileId = DBOrder.mobileId)" +
                        builder + ")" + dateFilter + searchSelection);
                break;
            case Register:
                DBOrder.OrderRegisterInfo registerInfo = (DBOrder.OrderRegisterInfo) mRegisterItem.getValue();
                // Single quotes are doubled for the SQL literal, and a null or empty id matches
                // orders with no register name.
                String registerId = registerInfo == null ? null : registerInfo._id;
                if (registerId != null) {
                    registerId = registerId.replace("'", "''");
                }
                searchSql = baseSelectSql + companySelection +
                        String.format(TextUtils.isEmpty(registerId) ? " AND IFNULL(DBOrder.registerName, '') == ''" : " AND DBOrder.registerName == '%s'", registerId) +
                        dateFilter + searchSelection;
                break;
            case CustomerInfo:
                // Name and email are prefix-matched. Phone columns are added only when the digits
                // extracted from the text count the same as the characters left after removing
                // dashes, brackets, spaces and dots, so text made only of phone characters
                // qualifies and a name such as ann does not.
                String searchPhoneDigits = LocalizationManager.getNumericString(query);
                String searchTextDigitsOnly = query.replaceAll("[-( ).]", "");
                String customerSelection = String.format("DBCustomer.email LIKE '%s%%' OR " +
                                "DBCustomer.firstName LIKE '%s%%' OR " +
                                "DBCustomer.lastName LIKE '%s%%' OR " +
                                "DBCustomer.fullName LIKE '%s%%'",
                        query, query, query, query
                );

                if (!TextUtils.isEmpty(searchPhoneDigits) && searchPhoneDigits.length() == searchTextDigitsOnly.length()) {
                    customerSelection += String.format(" OR " +
                                    "DBCustomer.cellPhone LIKE '%s%%' OR " + // for search by "10000000000"
                                    "replace(DBCustomer.cellPhone, '\\\\D+', '') LIKE '%s%%'", // for search by "1-000-000-0000" or "(000) 000-0000"
                            query, searchPhoneDigits
                    );
                }
                // Guest customers are left out of customer searches.
                searchSql = baseSelectSql + companySelection + " AND DBCustomer.isGuest = 0" +
                        String.format(" AND (%s)", customerSelection) +
                        dateFilter + searchSelection;
                break;
            case OrderType:
                // With no order type selected the type condition is dropped.
                searchSql = baseSelectSql + companySelection;
                DBOrderType orderType = (DBOrderType) mOrderTypeItem.getValue();
                if (orderType != null) {
                    searchSql += String.format(" AND DBOrder.orderTypeId == %s", orderType.serverId);
                }
                searchSql += dateFilter + searchSelection;
                break;
            case SubContact:
                DBCustomer.SubContactInfo subContactInfo = (DBCustomer.SubContactInfo) mSubContactsItem.getValue();
                // Matches orders of the chosen contact by server or mobile customer id.
                searchSql += String.format(baseSelectSql + companySelection +
                        " AND (DBOrder.customerId == %s OR DBOrder.customerMobileId == %s)" +
                        dateFilter + searchSelection,
                        subContactInfo == null ? null : subContactInfo.id,
                        subContactInfo == null ? null : subContactInfo.mobileId);
                break;
            default:
                break;
        }

        // Every switch branch shares the driver clause, the union SQL and the ordering; here the
        // driver clause follows the date and status filters.
        searchSql += getDeliveryDriverClause() + getUnionSelectSql() + orderBy;
        return ActiveAndroid.rawQuery(searchSql, null);
    }

    /**
     * Subclasses return true to show delivery provider text on rows.
     */
    protected boolean showDeliveryProvider() {
        return false;
    }

    /**
     * True only when there is a current company with cross-refund enabled.
     */
    protected boolean areOrdersFromOtherCompaniesAllowed() {
        DBCompany currentCompany = DBCompany.currentCompany();
        return currentCompany != null && currentCompany.isCrossRefundEnabled();
    }

    /**
     * Subclasses return true to apply mDeliveryDriverFilter to the query.
     */
    protected boolean shouldApplyDeliveryDriverFilter() {
        return false;
    }

    /**
     * Empty unless the subclass enables it and a driver name is set; each single quote in the name
     * is doubled for the SQL literal.
     */
    protected String getDeliveryDriverClause() {
        if (!shouldApplyDeliveryDriverFilter()) return "";

        String driverClause = "";
        String driverFilter = getDeliveryDriverFilter();

        if (!TextUtils.isEmpty(driverFilter)) {
            driverClause = String.format(" AND DBEmployee.fullName = '%s'", driverFilter.replace("'", "''"));
        }

        return driverClause;
    }

    /**
     * Every query starts here: orders inner-joined to their customer by server or mobile id, so an
     * order with no matching customer row is left out. It also selects the company name, or CID
     * and the id when the company is unknown, and the delivery employee's name as
     * deliveryEmployeeName for bindView and getDeliveryProviderDescription.
     */
    protected String getBaseSelectSql() {
        return "SELECT DBOrder.*, DBCustomer.firstName, DBCustomer.lastName, DBCustomer.isGuest, DBCustomer.cellPhone, DBEmployee.fullName AS deliveryEmployeeName, ifnull(DBCompany.name, 'CID: ' || DBOrder.companyId) companyName FROM DBOrder " +
                "INNER JOIN DBCustomer ON (DBOrder.customerId == DBCustomer.id OR DBOrder.customerMobileId == DBCustomer.mobileId) " +
                "LEFT JOIN DBCompany ON DBOrder.companyId == DBCompany.id " +
                "LEFT JOIN DBEmployee ON DBOrder.deliveryEmployeeId = DBEmployee.id";
    }

    /**
     * Layout inflated by onCreateView; it must contain the views looked up there, including
     * listView, searchEditText and calendarButton.
     */
    protected abstract int getLayoutResId();

    public void showRefundDialogForOrder(DBOrder order) {
        RefundDialogHelper.showRefundDialogForOrder(getParentFragmentManager(), order);
    }

    @Override
    protected boolean shouldLoadSearchResults() {
        return mIsSoftwareKeyboardVisible || mShouldReloadSearchResults;
    }

    /**
     * Called from the row buttons with forward true to move the order to its next shipping stage
     * and false to move it back.
     */
    protected abstract void onShippingProgressRequested(DBOrder order, boolean forward);

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        BaseOrdersListFragment.OrderViewHolder viewHolder = (BaseOrdersListFragment.OrderViewHolder) view.getTag();

        // A row whose sourceType is DBOrderRequest is an order request. The lookup is wrapped
        // because rows without that column, or with a null value, fail here and leave the flag
        // false.
        boolean bindViewAsOrderRequest = false;
        try {
            String sourceType = cursor.getString(cursor.getColumnIndex("sourceType"));
            bindViewAsOrderRequest = sourceType.equals("DBOrderRequest");
        } catch (Exception ignored) {
        }

        if (bindViewAsOrderRequest) {
            bindViewAsOrderRequest(viewHolder, cursor);
            return;
        }

        String orderIdString;
        final int orderId = cursor.getInt(cursor.getColumnIndex("id"));
        final int companyId = cursor.getInt(cursor.getColumnIndex("companyId"));
        final String companyName = cursor.getString(cursor.getColumnIndex("companyName"));
        final long orderMobileId = cursor.getLong(cursor.getColumnIndex("mobileId"));
        final double orderTotal = cursor.getDouble(cursor.getColumnIndex("total"));
        // The date shown is shippingDate for the Unfulfilled status or any status filter, and
        // createdOn otherwise.
        long orderDateValue = getDateValueOrDefault(
                cursor,
                getSelectedOrderStatus() == DBOrder.OrderStatus.Unfulfilled || mStatusFilter != null
                        ? cursor.getColumnIndex("shippingDate")
                        : cursor.getColumnIndex("createdOn")
        );

        int isGuest = cursor.getInt(cursor.getColumnIndex("isGuest"));
        String orderPerson = cursor.getString(cursor.getColumnIndex("tableNumber"));
        String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
        String lastName = cursor.getString(cursor.getColumnIndex("lastName"));
        String customerPhone = cursor.getString(cursor.getColumnIndex("cellPhone"));
        int shippingOptionId = cursor.getInt(cursor.getColumnIndex("shippingOptionId"));
        int shippingStatusId = cursor.getInt(cursor.getColumnIndex("shippingStatusId"));
        int hasOfflinePayments = cursor.getInt(cursor.getColumnIndex("hasOfflinePayments"));

        boolean isCustomerRegistered = isGuest == 0;
        // In status-filter mode the total joins the id in the header button, and the plain id,
        // total column and status icon are hidden.
        boolean showOrderTotal = mStatusFilter != null;

        // Uses the server id when positive and the mobile id otherwise, ellipsized to 9
        // characters; for example id 4521 shows #4521, and in status-filter mode a dash and the
        // formatted total follow.
        orderIdString = LocalizationManager.ellipsize(String.valueOf(orderId > 0 ? orderId : orderMobileId), 9);
        orderIdString = "#" + orderIdString;

        if (showOrderTotal) {
            String orderTotalString = Money.formatCurrency(orderTotal);
            orderIdString = orderIdString + " - " + orderTotalString;
        }

        viewHolder.orderIdTextView.setText(orderIdString);
        viewHolder.headerButton.setText(orderIdString);
        viewHolder.orderIdTextView.setVisibility(showOrderTotal ? View.GONE : View.VISIBLE);
        viewHolder.headerButton.setVisibility(showOrderTotal ? View.VISIBLE : View.GONE);

        if (showOrderTotal) {
            // The order is loaded fresh by id or mobile id on each tap, and edits in the dialog
            // refresh the list through onDataDidChange.
            viewHolder.headerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DBOrder order = DBOrder.findByIdOrMobileId(DBOrder.class, orderId, orderMobileId);
                    if (order == null) return;

                    OrderDetailsDialog detailsDialog = new OrderDetailsDialog();
                    detailsDialog.setOrder(order);
                    detailsDialog.setCancelable(true);
                    detailsDialog.setListener(new OrderDetailsDialog.EventListener() {
                        @Override
                        public void onOrderRefundRequested(DBOrder order) {
                            showRefundDialogForOrder(order);
                        }

                        @Override
                        public void onOrderChanged() {
                            onDataDidChange(true);
                        }
                    });

                    detailsDialog.show(getChildFragmentManager(), "orderDetailsShow");
                }
            });
        }

        // A table number wins over the customer name; registered customers show first name with
        // last initial, guests a fixed label.
        String customerName = orderPerson;
        if (TextUtils.isEmpty(customerName)) {
            customerName = isCustomerRegistered ? NameFormatter.formatFirstNameWithLastInitial(firstName, lastName) : LocaleHelper.CUSTOMER_GUEST;
        }

        if (showOrderTotal && isCustomerRegistered) {
            customerPhone = LocalizationManager.formatPhoneNumber(customerPhone);
            if (!TextUtils.isEmpty(customerPhone)) {
                customerName += '\n' + customerPhone;
            }
        }

        DBCompany currentCompany = DBCompany.currentCompany();

        // The company label shows only for orders of a company other than the current one.
        boolean isOtherCompanyOrder = currentCompany != null && !currentCompany.serverId.equals(companyId);

        if (viewHolder.orderCompanyTextView != null) {
            viewHolder.orderCompanyTextView.setText(companyName);
            viewHolder.orderCompanyTextView.setVisibility(isOtherCompanyOrder ? View.VISIBLE : View.GONE);
        }

        viewHolder.orderReferenceTextView.setText(customerName);

        if (viewHolder.deliveryProviderTextView != null) {
            String deliveryInfo = getDeliveryProviderDescription(cursor);
            viewHolder.deliveryProviderTextView.setText(deliveryInfo);
            viewHolder.deliveryProviderTextView.setVisibility(TextUtils.isEmpty(deliveryInfo) ? View.GONE : View.VISIBLE);
        }

        Date orderDate = new Date(orderDateValue);

        String dateAsString = LocalizationManager.formatDate(orderDate, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE);
        String timeAsString = LocalizationManager.formatDate(orderDate, DateUtils.FORMAT_SHOW_TIME);

        viewHolder.orderDateTextView.setText(String.format("%s, ", dateAsString));
        viewHolder.orderTimeTextView.setText(timeAsString);
        viewHolder.orderTotal.setText(Money.formatCurrency(orderTotal));
        viewHolder.orderTotal.setVisibility(mStatusFilter == null ? View.VISIBLE : View.GONE);

        int statusIconResId = R.string.empty;
        // The status comes from the cursor row; without one the icon text is cleared and the color
        // is left as it was.
        DBOrder.OrderStatus status = DBOrder.OrderStatus.fromOrderCursor(cursor);
        if (status != null) {
            statusIconResId = status.iconResId;
            // Pressed, activated and selected rows get a white icon; otherwise the icon takes the
            // status color.
            int[] colors = new int[] {
                    Color.WHITE,
                    Color.WHITE,
                    Color.WHITE,
                    getActivity().getResources().getColor(status.iconColorResId)
            };

            ColorStateList stateList = new ColorStateList(STATES, colors);
            viewHolder.iconTextView.setTextColor(stateList);
        } else {
            viewHolder.iconTextView.setText(null);
        }

        // A locked order shows the lock glyph in place of its status icon.
        if (DBEntityLock.isEntityLocked(orderMobileId)) {
            statusIconResId = com.velmeren.isskit.R.string.ic_lock;
        }

        viewHolder.iconTextView.setText(statusIconResId);
        viewHolder.iconTextView.setVisibility(mStatusFilter == null ? View.VISIBLE : View.GONE);

        boolean isOnlineUnfulfilledOrder = DBOrder.isUnfulfilled(shippingOptionId, shippingStatusId);

        if (status == DBOrder.OrderStatus.Online && Shipping.Type.withId(shippingOptionId).isPreparable()) {
            Shipping.Status shippingStatus = Shipping.Status.withId(shippingStatusId);
            boolean isNew = shippingStatus == Shipping.Status.NotYetShipped;
        }

        // Online unfulfilled orders outside status-filter mode get their own header; orders
        // without a server id, 0 or less, get the attention header.
        boolean orderIsInDbAsCreated = orderId > 0;
        int headerDrawable = isOnlineUnfulfilledOrder && mStatusFilter == null ?
                R.drawable.selector_online_order_header :
                orderIsInDbAsCreated ?
                        R.drawable.selector_order_list :
                        R.drawable.selector_attention;
        viewHolder.headerLayout.setBackgroundResource(headerDrawable);

        viewHolder.offlineIndicatorView.setVisibility(hasOfflinePayments == 1 ? View.VISIBLE : View.GONE);

        if (viewHolder.shippingStatusProgressButton != null) {
            // The forward stage button shows for every status filter except PickedUp, labelled
            // with the action of the next shipping status for the order's shipping type.
            viewHolder.shippingStatusProgressButton.setVisibility(mStatusFilter != null && mStatusFilter != StatusFilter.PickedUp
                            ? View.VISIBLE : View.GONE);
            Shipping.Type deliveryType = Shipping.Type.withId(shippingOptionId);
            Shipping.Status deliveryStatus = Shipping.Status.withId(shippingStatusId);
            viewHolder.shippingStatusProgressButton.setText(deliveryStatus.getNext(deliveryType).getActionName(deliveryType));

            viewHolder.shippingStatusProgressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DBOrder order = DBOrder.findByIdOrMobileId(DBOrder.class, orderId, orderMobileId);
                    if (order == null) return;

                    onShippingProgressRequested(order, true);
                    // The list view is refreshed right after the forward step is requested.
                    invalidateView();
                }
            });
        }

        if (viewHolder.previousStatusButton != null) {
            // The back stage button shows for every status filter except NotPrepared.
            viewHolder.previousStatusButton.setVisibility(mStatusFilter != null && mStatusFilter != StatusFilter.NotPrepared ? View.VISIBLE : View.GONE);
            viewHolder.previousStatusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DBOrder order = DBOrder.findByIdOrMobileId(DBOrder.class, orderId, orderMobileId);
                    if (order == null) return;

                    onShippingProgressRequested(order, false);
                }
            });
        }
    }

    @Nullable
    private String getDeliveryProviderDescription(Cursor cursor) {
        if (!showDeliveryProvider() || !Shipping.DeliveryProvider.showDeliveryProviderOnPickup()) {
            return null;
        }

        final int orderId = cursor.getInt(cursor.getColumnIndex("id"));
        final long orderMobileId = cursor.getLong(cursor.getColumnIndex("mobileId"));
        final int deliveryProviderId = cursor.getInt(cursor.getColumnIndex("deliveryProviderId"));
        final String deliveryEmployeeName = cursor.getString(cursor.getColumnIndex("deliveryEmployeeName"));
        String externalDeliveryProvider = cursor.getString(cursor.getColumnIndex("externalDeliveryProvider"));
        final Shipping.Type shippingType = Shipping.Type.withId(cursor.getInt(cursor.getColumnIndex("shippingOptionId")));
        Shipping.DeliveryProvider provider = Shipping.DeliveryProvider.withId(deliveryProviderId);

        if (!shippingType.isPreparable()) {
            return null;
        }
        if (shippingType == Shipping.Type.StorePickup) {
            return LocalizationManager.getString(R.string.delivery_provider_not_required);
        }
        if (shippingType == Shipping.Type.Ship) {
            return LocalizationManager.getString(R.string.delivery_provider_shipping);
        }

        if (provider == null) {
            // A missing provider id shows the employee format with a not-available text.
            return LocalizationManager.getString(R.string.order_delivery_employee_format, LocalizationManager.getString(R.string.delivery_provider_not_available));
        }

        Integer connectionType = DBExternalMapping.getConnectionType(provider);
        if (connectionType != null) {
            // The mapping is found by mobile id, or also by server id when the order has one.
            String mobileIdQuery = String.format("entityMobileId = %s", orderMobileId);
            From externalMappingSql = new Select()
                    .from(DBExternalMapping.class)
                    .and("entityType = ?", DBExternalMapping.ENTITY_TYPE_ORDERS)
                    .and("connectionType = ?", connectionType)
                    .and(orderId > 0 ? String.format("(entityId = %s or %s)", orderId, mobileIdQuery) : mobileIdQuery);

            DBExternalMapping externalMapping = externalMappingSql.executeSingle();
            if (externalMapping != null) {
                String externalId = externalMapping.externalId == null ? "" : externalMapping.externalId;
                // Uber ids are wrapped in their own token format before the provider name is
                // added.
                if (provider == Shipping.DeliveryProvider.Uber) {
                    externalId = LocalizationManager.getString(R.string.uber_delivery_token_format, externalId);
                }

                // The name stored on the order wins over the provider's name, followed by the
                // external id in brackets.
                if (externalDeliveryProvider == null) {
                    externalDeliveryProvider = provider.getName();
                }
                externalId = String.format("%s (%s)", externalDeliveryProvider, externalId);

                return LocalizationManager.getString(R.string.order_delivery_employee_format, externalId);
            }
        }

        if (provider == Shipping.DeliveryProvider.BuiltIn && !TextUtils.isEmpty(deliveryEmployeeName)) {
            return LocalizationManager.getString(R.string.order_delivery_employee_format, deliveryEmployeeName);
        }

        return provider.getDescription();
    }

    /**
     * A null or non-positive date falls back to the current time, so 0 shows now instead of the
     * start of the epoch.
     */
    private long getDateValueOrDefault(Cursor cursor, int dateColumnIndex) {
        boolean isValidColumnValue = !cursor.isNull(dateColumnIndex) && (cursor.getLong(dateColumnIndex) > 0);
        return isValidColumnValue ? cursor.getLong(dateColumnIndex) : System.currentTimeMillis();
    }

    /**
     * Order requests always show the header button with id and total, hide the status icon, totals
     * column and offline indicator, and reuse the stage buttons as accept and decline.
     */
    protected void bindViewAsOrderRequest(BaseOrdersListFragment.OrderViewHolder viewHolder, Cursor cursor) {
        final int requestId = cursor.getInt(cursor.getColumnIndex("id"));
        double orderTotal = cursor.getDouble(cursor.getColumnIndex("total"));
        long orderDateValue = getDateValueOrDefault(cursor, cursor.getColumnIndex("shippingDate"));

        int isGuest = cursor.getInt(cursor.getColumnIndex("isGuest"));
        String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
        String lastName = cursor.getString(cursor.getColumnIndex("lastName"));
        String customerPhone = cursor.getString(cursor.getColumnIndex("cellPhone"));
        String orderDataJson = cursor.getString(cursor.getColumnIndex("orderRequestData"));

        boolean isCustomerRegistered = isGuest == 0;

        String orderIdString = LocalizationManager.ellipsize(String.valueOf(requestId), 9);
        orderIdString = "#" + orderIdString + " - " + Money.formatCurrency(orderTotal);
        viewHolder.headerButton.setText(orderIdString);
        viewHolder.headerButton.setOnClickListener(view -> showOrderRequestDetails(requestId));

        String customerName = isCustomerRegistered ? NameFormatter.formatFirstNameWithLastInitial(firstName, lastName) : LocaleHelper.CUSTOMER_GUEST;

        if (isCustomerRegistered) {
            customerPhone = LocalizationManager.formatPhoneNumber(customerPhone);
            if (!TextUtils.isEmpty(customerPhone)) {
                customerName += '\n' + customerPhone;
            }
        }

        viewHolder.orderReferenceTextView.setText(customerName);

        Date orderDate = new Date(orderDateValue);

        String dateAsString = LocalizationManager.formatDate(orderDate, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE);
        String timeAsString = LocalizationManager.formatDate(orderDate, DateUtils.FORMAT_SHOW_TIME);

        viewHolder.orderDateTextView.setText(String.format("%s, ", dateAsString));
        viewHolder.orderTimeTextView.setText(timeAsString);

        viewHolder.iconTextView.setText(null);
        viewHolder.headerLayout.setBackgroundResource(R.drawable.selector_order_list);
        viewHolder.orderTotal.setVisibility(View.GONE);
        viewHolder.iconTextView.setVisibility(View.GONE);
        viewHolder.offlineIndicatorView.setVisibility(View.GONE);
        viewHolder.actionTextView.setVisibility(View.GONE);
        viewHolder.orderIdTextView.setVisibility(View.GONE);
        viewHolder.headerButton.setVisibility(View.VISIBLE);
        viewHolder.deliveryProviderTextView.setVisibility(View.GONE);

        if (viewHolder.orderCompanyTextView != null) {
            viewHolder.orderCompanyTextView.setVisibility(View.GONE);
        }

        if (viewHolder.shippingStatusProgressButton != null) {
            DBOrderRequest.OrderData orderData = DBOrderRequest.parseOrderData(orderDataJson);
            DBOrderRequest.OrderData.Payment payment = orderData == null ? null : orderData.payment;

            // Accept is disabled only for credit card payments without a stored card token; a
            // missing payload or payment counts as enabled.
            boolean isEnabled = !(payment != null && payment.paymentMethodId == PaymentMethod.Type.CreditCard.getId() && payment.creditCardTokenId == null);
            final int shippingStatusResId = isEnabled ? R.string.app_general_accept : R.string.not_available;

            viewHolder.shippingStatusProgressButton.setVisibility(View.VISIBLE);
            viewHolder.shippingStatusProgressButton.setText(shippingStatusResId);
            viewHolder.shippingStatusProgressButton.setOnClickListener(view -> {
                if (isEnabled) {
                    onAcceptOrderRequest(requestId);
                    return;
                }
                int confirmationMessageLine1Res = R.string.sync_orders_request_title;
                int confirmationMessageLine2Res = R.string.sync_orders_request_message;
                int acceptActionTitleRes = R.string.proceed;
                int resyncActionTitleRes = R.string.resync;
                int cancelActionTitleRes = R.string.app_general_cancel;

                // Proceed resyncs and then accepts, Resync resyncs and then reloads, Cancel does
                // nothing.
                ICAlertDialog.confirm(LocalizationManager.getString(confirmationMessageLine1Res), LocalizationManager.getString(confirmationMessageLine2Res),
                        acceptActionTitleRes, resyncActionTitleRes, cancelActionTitleRes, (dialog, which) ->
                                resyncOrderRequest(requestId, () -> onAcceptOrderRequest(requestId)),
                        (dialog, which) -> resyncOrderRequest(requestId, this::reloadSearchResults),
                        null);
            });
        }

        if (viewHolder.previousStatusButton != null) {
            viewHolder.previousStatusButton.setVisibility(View.VISIBLE);
            viewHolder.previousStatusButton.setText(com.velmeren.isskit.R.string.ic_close);
            // The back stage button becomes a close glyph that declines the request after
            // confirmation.
            viewHolder.previousStatusButton.setOnClickListener(view -> onDeclineOrderRequest(requestId));
        }
    }

    /**
     * Shows a progress dialog while the single request is downloaded again. onComplete runs after
     * success and after an error alike, so Proceed still accepts after a failed download, once the
     * error has been shown.
     */
    private void resyncOrderRequest(int requestId, final Runnable onComplete) {
        ICProgressDialog.loading();
        OrdersSyncManager.downloadOrderRequests(Collections.singletonList(requestId), false, new Callback<Void>() {
            @Override
            public void onSuccess(Void object) {
                ICProgressDialog.dismiss();
                onComplete.run();
            }

            @Override
            public void onError(Exception e) {
                ICProgressDialog.dismiss();
                if (e != null) {
                    ICAlertDialog.error(e.getMessage());
                }
                onComplete.run();
            }
        });
    }

    /**
     * Opens the details dialog on the request's sample order with its action button hidden;
     * returns quietly when the request or sample order is missing.
     */
    private void showOrderRequestDetails(int requestId) {
        DBOrderRequest request = DBOrderRequest.findById(DBOrderRequest.class, requestId);
        if (request == null) return;

        DBOrder sampleOrder = request.getSampleOrder();
        if (sampleOrder == null) {
            return;
        }

        OrderDetailsDialog detailsDialog = new OrderDetailsDialog();
        detailsDialog.setOrder(sampleOrder);
        detailsDialog.setCancelable(true);
        detailsDialog.showActionButton(false);
        detailsDialog.show(getChildFragmentManager(), "orderDetailsShow");
    }

    /**
     * Broadcasts a switch to the company's register module with the request id as orderRequestId
     * user info.
     */
    public static void onAcceptOrderRequest(int requestId) {
        LogManager.logWithPrefix("Order request", "Create order for request [id=%s]", requestId);

        IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER))
                .putUserInfo("orderRequestId", requestId)
                .broadcast();
    }

    /**
     * After confirmation, marks the request Declined on the server through OrderRequestUpdateTask;
     * success reloads the list and failure shows the error message.
     */
    private void onDeclineOrderRequest(int requestId) {
        ICAlertDialog.confirm(R.string.decline_orders_request_title, R.string.decline_orders_request_message,
                R.string.app_general_yes, R.string.app_general_no, (dialog, which) -> {
                    ICProgressDialog.loading();
                    new OrderRequestUpdateTask(DBOrderRequest.Status.Declined, requestId, (task, success, errorMessage) -> {
                        ICProgressDialog.dismiss();
                        if (success) {
                            reloadSearchResults();
                        } else {
                            ICAlertDialog.error(errorMessage);
                        }
                    }).execute();
                }, null);
    }

    /**
     * Pre-fills the popup with the active filter, or with Today for the OnHold status when it has
     * none; the choice returns through onOrdersDateFilterSelected.
     */
    public void showSettingsPopup() {
        DateFilterPopup dateFilterPopup = new DateFilterPopup();
        dateFilterPopup.setListener(this);
        dateFilterPopup.setShowDoneButton(true);

        DateFilterFragment.DateFilter dateFilter = getDateFilter();
        if (dateFilter != null) {
            dateFilterPopup.setDateFilter(dateFilter);
        } else if (getSelectedOrderStatus() == DBOrder.OrderStatus.OnHold) {
            dateFilterPopup.setDateFilter(new DateFilterFragment.DateFilter(DateFilterFragment.DateFilterType.Today));
        }

        dateFilterPopup.show(getChildFragmentManager(), "orderListSettings");
    }

    @Override
    public void onOrdersDateFilterSelected(DateFilterFragment.DateFilter ordersDateFilter) {
        // The chosen filter goes to the filter of the status selected now and is saved in
        // settings.
        if (getSelectedOrderStatus() == DBOrder.OrderStatus.OnHold) {
            setOnHoldDateFilter(ordersDateFilter, true);
        } else {
            setDateFilter(ordersDateFilter, true);
        }
    }

    @Override
    protected void invalidateView() {
        // The parent refresh runs first; the rest is skipped when the view is gone.
        super.invalidateView();

        if (getView() == null) {
            return;
        }

        invalidateActiveFilters();
        mSearchLayout.setVisibility(mShowSortOptions ? View.GONE : View.VISIBLE);

        if (mSortOptionsItem != null) {
            mSortOptionsItem.setHidden(!mShowSortOptions);
        }

        if (mSortOptionsButton != null) {
            mSortOptionsButton.setSelected(mShowSortOptions);
        }
    }

    /**
     * Chips are rebuilt from scratch on each call: a date chip, a status chip unless AllOrders is
     * selected, a search value chip, and finally a clear-all chip when any of these exists.
     * Closing a chip clears only its own filter.
     */
    private void invalidateActiveFilters() {
        if (mActiveFiltersChipGroup == null) {
            return;
        }

        mActiveFiltersChipGroup.removeAllViews();

        DateFilterFragment.DateFilter dateFilter = getDateFilter();
        if (dateFilter != null) {
            String dateRange;
            if (dateFilter.getDateType() == DateFilterFragment.DateFilterType.Custom) {
                Pair<Date, Date> datesPair = dateFilter.getDateRange();

                dateRange = LocalizationManager.getString(
                        R.string.orders_filter_date_range,
                        LocalizationManager.formatDate(datesPair.first, DateUtils.FORMAT_ABBREV_ALL),
                        LocalizationManager.formatDate(datesPair.second, DateUtils.FORMAT_ABBREV_ALL)
                );
            } else {
                dateRange = LocalizationManager.getString(dateFilter.getDateType().titleId);
            }

            String chipTitle = LocalizationManager.getString(R.string.orders_filter_by_date_message, dateRange);
            // isOnHold is captured when the chip is built, so closing it clears the filter that
            // chip showed.
            boolean isOnHold = getSelectedOrderStatus() == DBOrder.OrderStatus.OnHold;
            addFilterChip(chipTitle, () -> {
                if (isOnHold) {
                    setOnHoldDateFilter(null, true);
                } else {
                    setDateFilter(null, true);
                }
            });
        }

        DBOrder.OrderStatus orderStatus = getSelectedOrderStatus();
        if (orderStatus != null && orderStatus != DBOrder.OrderStatus.AllOrders && mOrderStatusOptionItem != null) {
            String chipTitle = LocalizationManager.getString(R.string.orders_active_filter_format, LocalizationManager.getString(R.string.action_show), orderStatus.toString());
            // Closing the status chip selects the default status with no settings key.
            addFilterChip(chipTitle, () -> mOrderStatusOptionItem.setValue(DBOrder.OrderStatus.getStatusOrDefault(null)));
        }

        addSearchValueFilterChip();

        // Counted before the clear-all chip is added, so that chip alone never shows the
        // container.
        boolean showFilterMessage = mActiveFiltersChipGroup.getChildCount() > 0;

        mFilterMessageContainer.setVisibility(showFilterMessage ? View.VISIBLE : View.GONE);

        if (showFilterMessage) {
            int selectedColor = ContextCompat.getColor(requireContext(), com.velmeren.isskit.R.color.ic_theme_selected_color);
            addFilterChip(LocalizationManager.getString(R.string.clear_all_filters), false, selectedColor, this::clearAllFilters);
        }
    }

    /**
     * Dropdown types are labelled by the selected entity and typed types by the search text; an
     * empty value adds no chip.
     */
    private void addSearchValueFilterChip() {
        SearchType searchType = getSelectedFilter();
        if (searchType == null) {
            return;
        }

        final String filterValue;
        switch (searchType) {
            case Cashier:
                final DBEmployee cashier = mEmployeeItem != null ? (DBEmployee) mEmployeeItem.getValue() : null;
                filterValue = cashier == null ? null : cashier.toString();
                break;
            case PaymentType:
                final PaymentMethod.PaymentTypeInfo paymentTypeInfo = mPaymentTypeItem != null ? (PaymentMethod.PaymentTypeInfo) mPaymentTypeItem.getValue() : null;
                filterValue = paymentTypeInfo == null ? null : paymentTypeInfo.getName();
                break;
            case Register:
                final DBOrder.OrderRegisterInfo register = mRegisterItem != null ? (DBOrder.OrderRegisterInfo) mRegisterItem.getValue() : null;
                filterValue = register == null ? null : register.toString();
                break;
            case OrderType:
                final DBOrderType orderType = mOrderTypeItem != null ? (DBOrderType) mOrderTypeItem.getValue() : null;
                filterValue = orderType == null ? null : orderType.toString();
                break;
            case SubContact:
                final DBCustomer.SubContactInfo subContact = mSubContactsItem != null ? (DBCustomer.SubContactInfo) mSubContactsItem.getValue() : null;
                filterValue = subContact == null ? null : subContact.toString();
                break;
            default:
                filterValue = getSearchText();
        }

        if (TextUtils.isEmpty(filterValue)) {
            return;
        }

        String chipTitle = LocalizationManager.getString(R.string.orders_active_filter_format, searchType.toString(), filterValue);
        addFilterChip(chipTitle, this::clearSearchFilterValue);
    }

    /**
     * Resets the text and the type to the first available type, then reloads; inside
     * clearAllFilters that reload is suppressed.
     */
    private void clearSearchFilterValue() {
        if (mSearchEditText != null) {
            mSearchEditText.setText("");
        }

        if (mFilterTypeOptionItem != null) {
            mFilterTypeOptionItem.setValue(getDefaultSearchType());
        }

        reloadSearchResults();
    }

    /**
     * With the base getSavedSearchTypes this is OrderId, the first enum value.
     */
    private SearchType getDefaultSearchType() {
        Pair<SearchType, ArrayList<SearchType>> searchTypes = getSavedSearchTypes();
        ArrayList<SearchType> availableTypes = searchTypes.second;
        return availableTypes.get(0);
    }

    private void addFilterChip(String title, Runnable onClose) {
        addFilterChip(title, true, null, onClose);
    }

    /**
     * Closable chips react only to their close icon; the clear-all chip reacts to a tap on the
     * chip itself.
     */
    private void addFilterChip(String title, boolean closeIconVisible, Integer textColor, Runnable onClick) {
        Chip filterChip = new Chip(getContext());
        filterChip.setText(title);
        filterChip.setCloseIconVisible(closeIconVisible);
        if (textColor != null) {
            filterChip.setTextColor(textColor);
        }

        if (closeIconVisible) {
            filterChip.setOnCloseIconClickListener(view -> onClick.run());
        } else {
            filterChip.setOnClickListener(view -> onClick.run());
        }
        mActiveFiltersChipGroup.addView(filterChip);
    }

    private void clearAllFilters() {
        mIsReloadSearchResultsDisabled = true;

        try {
            // The status is read before the reset below so the date filter of the tab the user was
            // on is the one cleared.
            boolean isOnHoldTab = getSelectedOrderStatus() == DBOrder.OrderStatus.OnHold;

            if (mOrderStatusOptionItem != null) {
                mOrderStatusOptionItem.setValue(DBOrder.OrderStatus.getStatusOrDefault(null));
            }

            clearSearchFilterValue();

            if (isOnHoldTab) {
                setOnHoldDateFilter(null, true);
            } else {
                setDateFilter(null, true);
            }


        } finally {
            // Lowered in finally so a failing step can't leave reloads disabled; one reload runs
            // after the resets.
            mIsReloadSearchResultsDisabled = false;
        }

        reloadSearchResults();
    }

    public StatusFilter getStatusFilter() {
        return mStatusFilter;
    }

    public void setStatusFilter(StatusFilter mStatusFilter) {
        // Only stores the value; callers must reload and refresh the view themselves.
        this.mStatusFilter = mStatusFilter;
    }

    public String getDeliveryDriverFilter() {
        return mDeliveryDriverFilter;
    }

    public void setDeliveryDriverFilter(String deliveryDriverFilter) {
        mDeliveryDriverFilter = deliveryDriverFilter;
    }

    public void invalidateSearchView() {
        // Skipped in status-filter mode; otherwise selects the default status for the status
        // settings key.
        if (mStatusFilter != null) return;

        DBOrder.OrderStatus defaultStatus = DBOrder.OrderStatus.getStatusOrDefault(getOrderStatusSettingsKey());

        if (mOrderStatusOptionItem != null) {
            mOrderStatusOptionItem.setValue(defaultStatus);
        }
    }

    /**
     * Shipping-stage tabs: each maps to one shipping status, and PickedUp also to an alternate
     * one. The title id is a count format string.
     */
    public enum StatusFilter {
        NotPrepared(R.string.new_orders_count_format, Shipping.Status.NotYetShipped, null),
        Preparing(R.string.prepared_orders_count_format, Shipping.Status.Preparing, null),
        ReadyToPickup(R.string.ready_to_pickup_orders_count_format, Shipping.Status.ReadyToDeliver, null),
        PickedUp(R.string.picked_up_orders_count_format, Shipping.Status.Delivered, Shipping.Status.Delivering);

        private int mTitleResourceId;
        private Shipping.Status mStatus;
        private Shipping.Status mAltStatus;

        StatusFilter(int titleResourceId, Shipping.Status status, Shipping.Status altStatus) {
            mTitleResourceId = titleResourceId;
            mStatus = status;
            mAltStatus = altStatus;
        }

        public int getTitleResourceId() {
            return mTitleResourceId;
        }

        public Shipping.Status getStatus() {
            return mStatus;
        }

        public Shipping.Status getAltStatus() {
            return mAltStatus;
        }
    }

    /**
     * Looks up every row view once; bindView takes it from the row's tag. Views missing from a row
     * layout are null, which bindView checks for the company, delivery provider and stage buttons.
     */
    public static class OrderViewHolder {
        public final View headerLayout;
        public final Button headerButton;
        public final TextView orderIdTextView;
        public final TextView orderCompanyTextView;
        public final TextView orderDateTextView;
        public final TextView orderTimeTextView;
        public final TextView orderReferenceTextView;
        public final TextView deliveryProviderTextView;
        public final TextView orderTotal;
        public final MaterialGlyphView iconTextView;
        public final MaterialExtendedGlyphView actionTextView;
        public final Button shippingStatusProgressButton;
        public final MaterialGlyphButton previousStatusButton;
        public final ViewGroup offlineIndicatorView;

        public OrderViewHolder(View base) {
            headerLayout = base.findViewById(R.id.header_layout);
            orderIdTextView = base.findViewById(R.id.order_id);
            orderCompanyTextView = base.findViewById(R.id.order_company);
            orderDateTextView = base.findViewById(R.id.order_date);
            orderTimeTextView = base.findViewById(R.id.order_time);
            orderReferenceTextView = base.findViewById(R.id.order_reference_text_view);
            deliveryProviderTextView = base.findViewById(R.id.delivery_provider_text_view);
            orderTotal = base.findViewById(R.id.order_total);
            iconTextView = base.findViewById(R.id.order_status_icon);
            actionTextView = base.findViewById(R.id.order_action_icon);
            offlineIndicatorView = base.findViewById(R.id.offline_indicator);
            shippingStatusProgressButton = base.findViewById(R.id.order_status_button);
            previousStatusButton = base.findViewById(R.id.previous_stage_icon);
            headerButton = base.findViewById(R.id.header_button);
        }
    }

    /**
     * Ids are stored in settings and bundles and fromId maps any unknown id to OrderId. The
     * parameter name is the server search key, the input type goes to the text field, and toString
     * gives the localized title used in the dropdown and chips.
     */
    public enum SearchType {
        OrderId(0, R.string.order_id, "orderId", InputType.TYPE_CLASS_NUMBER),
        CCLast4(1, R.string.cc_last_4, "ccLast4", InputType.TYPE_CLASS_NUMBER),
        TransactionId(2, R.string.transaction_id, "transactionId", SEARCH_INPUT_TYPE_TEXT_FILTER),
        CustomerInfo(3, R.string.customer_info, "customerInfo", SEARCH_INPUT_TYPE_TEXT_FILTER),
        Cashier(4, R.string.order_list_search_cashier, "employeeId", SEARCH_INPUT_TYPE_CUSTOM_FILTER),
        Register(5, R.string.order_list_search_register, "deviceId", SEARCH_INPUT_TYPE_CUSTOM_FILTER),
        OrderType(6, R.string.order_type, "orderTypeId", SEARCH_INPUT_TYPE_CUSTOM_FILTER),
        SubContact(7, R.string.family_member, "customerId", SEARCH_INPUT_TYPE_CUSTOM_FILTER),
        PaymentType(8, R.string.payment_type, "paymentMethodId", SEARCH_INPUT_TYPE_CUSTOM_FILTER);

        private int mId;
        private int mTitleId;
        private String mRemoteSearchParameterName;
        private int mInputType;

        SearchType(int id, int titleId, String remoteSearchParameterName, int inputType) {
            mId = id;
            mTitleId = titleId;
            mRemoteSearchParameterName = remoteSearchParameterName;
            mInputType = inputType;
        }

        public String getRemoteSearchParameterName() {
            return mRemoteSearchParameterName;
        }

        public int getInputType() {
            return mInputType;
        }

        public int getId() {
            return mId;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(mTitleId);
        }

        public static SearchType fromId(int id) {
            for (SearchType type : values()) {
                if (id == type.getId()) {
                    return type;
                }
            }

            return OrderId;
        }
    }

    /**
     * Drops every intent once aborted or replaced as the current manager; otherwise it acts only
     * on SYNC_DID_STOP, which clears the loading state.
     */
    private class OrderSyncManager extends ICSyncManager {

        @Override
        protected void postIntent(Intent intent) {
            if (isAborted() || this != getSyncManager()) return;

            String action = intent.getAction();
            if (action == null) return;

            switch (action) {
                case "SYNC_DID_STOP":
                    mSyncDidFinishObserver.onReceive(getActivity(), intent);
                    break;
            }
        }
    }
}
