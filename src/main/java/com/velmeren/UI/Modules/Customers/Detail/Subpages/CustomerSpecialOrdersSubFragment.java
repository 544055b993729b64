/*
 * Shows a customer's special orders as one subpage of the customer detail screen. It hosts a
 * CustomerSpecialOrdersFragment as a child list and adds a status filter and a sort selector above
 * it. onCreateView binds the views. onViewCreated then restores the filter and sort from saved
 * state or Settings and attaches the child list. Changing either control writes the choice to
 * Settings and reloads the child. The child is also reloaded by special-order data-change
 * broadcasts and by actions taken in the edit dialog. The current user's access permission decides
 * whether the content or a message text is shown.
 */
package com.velmeren.UI.Modules.Customers.Detail.Subpages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBSpecialOrder;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.SpecialOrders.CustomerSpecialOrdersFragment;
import com.velmeren.UI.Modules.Customers.SpecialOrders.SpecialOrderActionDelegate;
import com.velmeren.UI.Modules.SpecialOrders.SpecialOrderEditDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class CustomerSpecialOrdersSubFragment extends CustomerSubPageFragment
        implements CustomerSpecialOrdersFragment.EventListener, FormItem.EventListener {

    /**
     * Created once with this fragment and kept for its whole life. setCustomer forwards to it even
     * before the view exists, and onViewCreated places it into R.id.container.
     */
    private final CustomerSpecialOrdersFragment mCustomerSpecialOrdersFragment = new CustomerSpecialOrdersFragment();
    private OptionFormItem mStatusOptionItem;
    private SegmentedControlFormItem mSortOptionsItem;
    private Button mSortOptionsButton;
    private LinearLayout mContentLayout;
    private TextView mPageTextView;
    /**
     * Flipped by the sort button. When true, the sort control is shown and the filter/search
     * layout is hidden, so only one of the two is visible at a time.
     */
    private boolean mShowSortOptions = false;
    private View mFilterSearchLayout;

    /**
     * Settings key holding the selected status id. UNKNOWN's id stands for no filter, which is
     * read back as null.
     */
    public static final String DEFAULT_SPECIAL_ORDER_STATUS_FILTER = "DEFAULT_SPECIAL_ORDER_STATUS_FILTER";

    public CustomerSpecialOrdersSubFragment() {

    }

    /**
     * Whatever action the edit dialog performs on an order, the callback only reloads the child
     * list.
     */
    private final SpecialOrderActionDelegate mActionDelegate =
            new SpecialOrderActionDelegate((order, action) -> getCustomerSpecialOrdersFragment().reloadData());

    /**
     * Restores the status from the saved bundle if there is one, otherwise from Settings. In both
     * cases UNKNOWN's id maps to null, meaning all statuses. The listener is attached last, so
     * this initial setValue is not routed into onFormItemValueChanged by this fragment.
     */
    private void setupStatusItem(Bundle savedInstanceState) {
        if (mStatusOptionItem == null) {
            return;
        }

        List<DBSpecialOrder.SpecialOrderStatus> statusOptions =
                DBSpecialOrder.SpecialOrderStatus.getMainStatuses();
        mStatusOptionItem.setOptionsModels(statusOptions);

        if (savedInstanceState != null) {
            int statusId = savedInstanceState.getInt(String.valueOf(mStatusOptionItem.getId()));
            mStatusOptionItem.setValue(statusId == DBSpecialOrder.SpecialOrderStatus.UNKNOWN.getId() ?
                    null :
                    DBSpecialOrder.SpecialOrderStatus.fromId(statusId));
        } else {
            mStatusOptionItem.setValue(getCurrentStatusFilter());
        }
        mStatusOptionItem.setListener(this);
    }

    /**
     * The sort value is resolved in this order: saved bundle, then SortOptions.load(), then
     * CreatedDate_DESC. A bundle entry of -1 (saved when nothing was selected) makes fromId return
     * null, so the value falls through to load().
     */
    private void setupSortOptions(Bundle savedInstanceState) {
         if (mSortOptionsItem == null) return;

         if (mSortOptionsButton != null) {
             // The button only toggles between the sort control and the filter/search layout; it
             // does not change the sort itself.
             mSortOptionsButton.setOnClickListener(v -> {
                 mShowSortOptions = !mShowSortOptions;
                 setupSortVisibility();
             });
         }

         // Builds each segment from the option's localized title and its icon glyph string
         // resource. Inflating with a null parent leaves the layout params to the segmented
         // control.
         SegmentedControlFormItem.TabsAdapter tabsAdapter = (position, item) -> {
             SortOptions option = (SortOptions) item;
             LayoutInflater inflater = LayoutInflater.from(mSortOptionsItem.getContext());
             View view = inflater.inflate(R.layout.item_segment_orders_sort, null);

             TextView titleTextView = view.findViewById(R.id.text);
             MaterialGlyphView iconGlyphView = view.findViewById(R.id.icon);

             titleTextView.setText(option.getTitle());
             iconGlyphView.setText(option.getIcon());

             return view;
         };
         mSortOptionsItem.setTabsAdapter(tabsAdapter);

         List<SortOptions> options = Arrays.asList(SortOptions.values());
         mSortOptionsItem.setOptionsModels(options);

         SortOptions value = null;
         if (savedInstanceState != null) {
             int optionId = savedInstanceState.getInt(String.valueOf(mSortOptionsItem.getId()));
             value = SortOptions.fromId(optionId);
         }

         if (value == null) {
             value = SortOptions.load();
         }

         if (!options.contains(value)) {
             value = SortOptions.CreatedDate_DESC;
         }

         mSortOptionsItem.setValue(value);
         mSortOptionsItem.setListener(this);
     }

    /**
     * An unset key yields the default UNKNOWN id, which returns null (no status filter).
     */
    public static DBSpecialOrder.SpecialOrderStatus getCurrentStatusFilter() {
        int statusId = Settings.getInt(DEFAULT_SPECIAL_ORDER_STATUS_FILTER,
                DBSpecialOrder.SpecialOrderStatus.UNKNOWN.getId());
        return (statusId == DBSpecialOrder.SpecialOrderStatus.UNKNOWN.getId()) ?
                null :
                DBSpecialOrder.SpecialOrderStatus.fromId(statusId);
    }

    /**
     * Valid only after onCreateView, since it dereferences mStatusOptionItem without a null check.
     */
    private DBSpecialOrder.SpecialOrderStatus getSelectedStatus() {
        return (DBSpecialOrder.SpecialOrderStatus) mStatusOptionItem.getValue();
    }

    /**
     * Can run before the view exists. The child still receives the customer, and invalidateView
     * returns early until getView() is non-null.
     */
    @Override
    public void setCustomer(DBCustomer customer) {
        super.setCustomer(customer);
        getCustomerSpecialOrdersFragment().setCustomer(customer);
        invalidateView();
    }

    /**
     * The same flag both registers and unregisters the receiver for the DBSpecialOrder
     * data-did-change event, alongside whatever the superclass observes.
     */
    @Override
    protected void observeBroadcasts(boolean subscribe) {
        super.observeBroadcasts(subscribe);
        BroadcastManager.observeBroadcasts(
                subscribe, mSpecialOrderDataChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBSpecialOrder.class));
    }

    /**
     * Reloads on any special-order change, without checking which customer the changed order
     * belongs to.
     */
    private final BroadcastReceiver mSpecialOrderDataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getCustomerSpecialOrdersFragment().reloadData();
        }
    };

    /**
     * Only binds views here. Setup runs in onViewCreated, where getView() is already non-null,
     * which invalidateView requires.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_special_orders_sub_page, container, false);

        mStatusOptionItem = rootView.findViewById(R.id.status_option_item);
        mSortOptionsButton = rootView.findViewById(R.id.sort_options_button);
        mSortOptionsItem = rootView.findViewById(R.id.sort_options_item);
        mFilterSearchLayout = rootView.findViewById(R.id.filter_search_layout);
        mPageTextView = rootView.findViewById(R.id.subpage_text_view);
        mContentLayout = rootView.findViewById(R.id.content_layout);

        return rootView;
    }

    /**
     * The controls are initialised and the listener is set before the child transaction is
     * committed. The child's own navigation item is hidden, and invalidateView runs last, once the
     * view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupStatusItem(savedInstanceState);
        setupSortOptions(savedInstanceState);
        getCustomerSpecialOrdersFragment().setListener(this);
        getCustomerSpecialOrdersFragment().getNavigationItem().setVisible(false);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, getCustomerSpecialOrdersFragment())
                .commit();
        invalidateView();

    }

    /**
     * A null status is stored as UNKNOWN's id, and a null sort as -1. setupSortOptions turns -1
     * back into a fallback through load().
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mStatusOptionItem != null) {
            DBSpecialOrder.SpecialOrderStatus status = getSelectedStatus();
            outState.putInt(String.valueOf(mStatusOptionItem.getId()), status == null
                    ? DBSpecialOrder.SpecialOrderStatus.UNKNOWN.getId()
                    : status.getId());
        }
        if (mSortOptionsItem != null) {
            SortOptions value = (SortOptions) mSortOptionsItem.getValue();
            outState.putInt(String.valueOf(mSortOptionsItem.getId()), value != null ? value.getId() : -1);
        }
    }

    /**
     * Keeps the sort control and the filter/search layout mutually exclusive, based on
     * mShowSortOptions.
     */
    private void setupSortVisibility() {
        if (mFilterSearchLayout != null) {
            mFilterSearchLayout.setVisibility(mShowSortOptions ? View.GONE : View.VISIBLE);
        }
        if (mSortOptionsItem != null) {
            mSortOptionsItem.setHidden(!mShowSortOptions);
        }
    }

    /**
     * Assumes mContentLayout and mPageTextView were bound in onCreateView. Exactly one of the two
     * is visible, depending on the ACCESS_SPECIAL_ORDER permission.
     */
    private void invalidateView() {
        View rootView = getView();
        if (rootView == null) return;

        setupSortVisibility();
        boolean hasAccess = hasAccessToPage();
        mContentLayout.setVisibility(hasAccess ? View.VISIBLE : View.GONE);
        mPageTextView.setVisibility(hasAccess ? View.GONE : View.VISIBLE);
    }

    private boolean hasAccessToPage() {
        return DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_SPECIAL_ORDER);
    }

    protected CustomerSpecialOrdersFragment getCustomerSpecialOrdersFragment() {
        return mCustomerSpecialOrdersFragment;
    }

    protected com.velmeren.Configuration.Module.Type getModuleType() {
        return com.velmeren.Configuration.Module.Type.SPECIAL_ORDER;
    }

    /**
     * Opens the edit dialog in the child fragment manager. mActionDelegate reloads the list after
     * any action.
     */
    @Override
    public void onSpecialOrderSelected(DBSpecialOrder specialOrder) {
        SpecialOrderEditDialog.show(getChildFragmentManager(), mActionDelegate, specialOrder);
    }

    @Override
    protected void requestRemoteDataIfNeeded() {
        getCustomerSpecialOrdersFragment().requestRemoteDataIfNeeded();
    }

    /**
     * Requests remote data only when the page becomes visible and the child reports that a sync is
     * required.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && mCustomerSpecialOrdersFragment.isDataSyncRequired()) {
            requestRemoteDataIfNeeded();
        }
    }

    /**
     * For status, the new value is compared with the persisted one, not the previous control
     * value. For example, if Settings holds UNKNOWN's id (read as null) and the user picks null,
     * nothing is written or reloaded. Sort changes are always saved, followed by a visibility
     * refresh and a reload.
     */
    @Override
    public void onFormItemValueChanged(FormItem formItem, Object value) {
        if (formItem == mStatusOptionItem) {
            DBSpecialOrder.SpecialOrderStatus status = getCurrentStatusFilter();
            DBSpecialOrder.SpecialOrderStatus newStatus = (DBSpecialOrder.SpecialOrderStatus) value;
            if (!Objects.equals(status, newStatus)) {
                Settings.putInt(DEFAULT_SPECIAL_ORDER_STATUS_FILTER,
                        newStatus == null ? DBSpecialOrder.SpecialOrderStatus.UNKNOWN.getId() : newStatus.getId());
                invalidateView();
                getCustomerSpecialOrdersFragment().reloadData();
            }
        }
        if (formItem == mSortOptionsItem) {
            SortOptions option = (SortOptions) value;
            SortOptions.save(option);
            invalidateView();
            getCustomerSpecialOrdersFragment().reloadData();
        }
    }

    @Override
    public void onFormItemStartEditing(FormItem formItem) {
    }

    @Override
    public void onFormItemEndEditing(FormItem formItem) {
    }

    @Override
    public void onFormItemVisibilityChanged(FormItem formItem, boolean visibility) {

    }

    /**
     * Each option carries a persisted id, a column and direction for ordering, and a title and
     * icon for its segment. The direction type is reused from DBBooking's load parameters.
     */
    public enum SortOptions {
        CreatedDate_ASC(1, "DBSpecialOrder.createdDate", DBBooking.LoadBookingsParams.SortOrder.ASC,
                R.string.app_general_created_date, com.velmeren.isskit.R.string.ic_arrow_upward),
        CreatedDate_DESC(2, "DBSpecialOrder.createdDate", DBBooking.LoadBookingsParams.SortOrder.DESC,
                R.string.app_general_created_date, com.velmeren.isskit.R.string.ic_arrow_downward);

        private final int mId;
        final int mIconRes;
        private final String mColumn;
        private final DBBooking.LoadBookingsParams.SortOrder mSortOrder;
        private final int mTitleResId;

        SortOptions(int id, String column, DBBooking.LoadBookingsParams.SortOrder sortOrder,
                    int titleResId, int iconRes) {
            mId = id;
            mColumn = column;
            mSortOrder = sortOrder;
            mTitleResId = titleResId;
            mIconRes = iconRes;
        }

        public String getColumn() {
            return mColumn;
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

        /**
         * Returns the direction string held by the associated SortOrder, not the enum name.
         */
        public String getDirection() {
            return mSortOrder.direction;
        }

        /**
         * Returning the localized title means any control that renders options through toString
         * shows the title.
         */
        @Override
        public String toString() {
            return getTitle();
        }

        /**
         * Settings key holding the chosen option's id. save writes 0 for null.
         */
        private static final String SETTINGS_SPECIAL_ORDERS_SORT_ORDER_KEY = "SETTINGS_SPECIAL_ORDERS_SORT_ORDER_KEY";

        /**
         * Linear scan over the options. Any id without a match, such as 0 or -1, returns null.
         */
        public static SortOptions fromId(int id) {
            for (SortOptions option : SortOptions.values()) {
                if (option.getId() == id) {
                    return option;
                }
            }
            return null;
        }

        /**
         * The single-argument Settings.getInt is used without an explicit default. An id that
         * matches no option, including the 0 written for null, falls back to CreatedDate_DESC, so
         * this never returns null.
         */
        public static SortOptions load() {
            SortOptions option = fromId(Settings.getInt(SETTINGS_SPECIAL_ORDERS_SORT_ORDER_KEY));
            return (option != null) ? option : SortOptions.CreatedDate_DESC;
        }

        public static void save(SortOptions sortOrder) {
            Settings.putInt(SETTINGS_SPECIAL_ORDERS_SORT_ORDER_KEY,
                    sortOrder == null ? 0 : sortOrder.getId());
        }
    }
}
