/*
 * Shows orders in a grid that switches between one and three columns, backed by a cursor adapter
 * whose item views are inflated here. Row clicks turn the row's mobileId into a DBOrder and pass
 * it to the EventListener; on tablets a second click on the same order clears the selection.
 * Search text edits and form value changes clear the selection. On tablets each new cursor posts a
 * check that reselects row 0 when the selected order was deleted or a reset is pending. Reloads
 * broadcast the current date filters, and shipping and data changes are forwarded to the listener.
 */
package com.velmeren.UI.Modules.Orders.Subpages;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.BaseOrdersListFragment;
import com.velmeren.UI.Shared.Components.GridViewWithHeaderAndFooter;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.GraphicsHelper;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class TicketsFragment extends BaseOrdersListFragment implements FormItem.EventListener {

    /**
     * Pixels added to an item's layout height when a status filter is set; increaseHeight adds it
     * once or twice.
     */
    private static final int HEIGHT_INCREASE_VALUE = 25;
    /**
     * Settings keys handed to the base fragment through the getters below, so this screen stores
     * its filters, status and sort order apart from other order lists.
     */
    public static final String SETTINGS_TICKETS_LIST_MODE_KEY = "SETTINGS_TICKETS_LIST_MODE_KEY";
    public static final String SETTINGS_TICKETS_DATE_FILTER_KEY = "SETTINGS_TICKETS_DATE_FILTER_KEY";
    public static final String SETTINGS_TICKETS_ON_HOLD_DATE_FILTER_KEY = "SETTINGS_TICKETS_ON_HOLD_DATE_FILTER_KEY";
    public static final String SETTINGS_TICKETS_ORDER_STATUS_KEY = "SETTINGS_TICKETS_ORDER_STATUS_KEY";
    public static final String SETTINGS_TICKETS_SEARCH_FILTER_KEY = "SETTINGS_TICKETS_SEARCH_FILTER_KEY";
    private static final String SETTINGS_TICKETS_SORT_ORDER_KEY = "SETTINGS_TICKETS_SORT_ORDER_KEY";

    protected GridViewWithHeaderAndFooter mGridView;
    protected View mSearchView;

    private DBOrder mSelectedOrder;
    /**
     * Set true in onCreateView so that the first cursor delivered on a tablet selects row 0;
     * cleared again by resetSelection.
     */
    private Boolean mNeedsSelectionReset;

    public void setNeedsSelectionReset(boolean needsSelectionReset) {
        mNeedsSelectionReset = needsSelectionReset;
    }

    /**
     * mSelectedOrder is cleared first so that the simulated click on row 0 selects that row's
     * order instead of toggling it off.
     */
    public void resetSelection() {
        mNeedsSelectionReset = false;
        mSelectedOrder = null;
        selectOrderAtPosition(0);
    }

    // region Construction/Initialization

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tickets;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mSearchView = view.findViewById(R.id.search_view);
        // View should be hidden when only displays tickets with specific status
        mSearchView.setVisibility(mStatusFilter == null ? View.VISIBLE : View.GONE);

        mGridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.listView);

        // A status-filtered list is drawn inside a 1px light-gray border.
        if (mStatusFilter != null) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(1, Color.LTGRAY);
            mGridView.setBackground(gradientDrawable);
        }

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TicketsFragment.this.onOrderItemClick(parent, position);
            }
        });

        // Any edit to the search text changes which rows exist, so the current selection and the
        // listener's selected order are cleared.
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearListSelection();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The base class and the methods below work through listView, so it must point at the grid
        // before invalidateListMode runs.
        listView = mGridView;

        // Applies the column count, padding and adapter for the current mode before the first
        // cursor arrives.
        invalidateListMode();
        mNeedsSelectionReset = true;

        return view;
    }

    @Override
    protected CustomCursorAdapter getCursorAdapter() {
        // The grid wraps its adapter in a HeaderViewGridAdapter when headers or footers are added,
        // so the real adapter is unwrapped. Returns null when there is no adapter view.
        AdapterView adapterView = getAdapterView();
        if (adapterView == null) {
            return null;
        }

        Adapter adapterView_adapter = adapterView.getAdapter();
        if (adapterView_adapter instanceof GridViewWithHeaderAndFooter.HeaderViewGridAdapter) {
            return (CustomCursorAdapter) ((GridViewWithHeaderAndFooter.HeaderViewGridAdapter) adapterView_adapter).getWrappedAdapter();
        } else {
            return (CustomCursorAdapter) adapterView_adapter;
        }
   }

    @Override
    protected void createAndSetFooterView() {
        super.createAndSetFooterView();

        // Adding the footer is what makes the grid wrap its adapter.
        mGridView.addFooterView(searchFooter);
    }

    public void invalidateListMode() {

        if (mGridView == null) {
            return;
        }

        // Saved before setAdapter, which drops checked state, so the same row can be checked again
        // at the end.
        int currentPosition = mGridView.getCheckedItemPosition();

        // A status-filtered list always uses one column. Example: a tablet with list mode off and
        // no status filter gets 3 columns, small_content_padding on both sides and 8dp at the top.
        if (isListMode() || mStatusFilter != null) {
            mGridView.setNumColumns(1);
        } else {
            mGridView.setNumColumns(3);
        }

        if (isListMode()) {
            mGridView.setPadding(0, 0, 0, 0);
        } else {
            Resources resources = mGridView.getContext().getResources();
            int padding = resources.getDimensionPixelSize(R.dimen.small_content_padding);
            mGridView.setPadding(padding, GraphicsHelper.dpToPx(mGridView.getContext(), 8.0f), padding, 0);
        }

        // Setting the adapter again makes the grid build fresh item views through createItemView,
        // which picks the list or grid layout.
        mGridView.setAdapter(getCursorAdapter());
        // Status-filtered lists allow no choice, so the setItemChecked call below leaves no
        // visible check.
        if (mStatusFilter != null) {
            mGridView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
        mGridView.setItemChecked(currentPosition, true);
    }

    /**
     * Returns null when there is no list, the cursor is closed, the position can't be reached or
     * the mobileId column is missing. Otherwise the order is loaded from the database by that id.
     */
    private DBOrder getOrderAtPosition(int position) {
        if (listView == null) {
            return null;
        }

        Cursor cursor = (Cursor) listView.getItemAtPosition(position);
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return null;
        }

        int mobileIdColumnIndex = cursor.getColumnIndex("mobileId");
        if (mobileIdColumnIndex < 0) {
            return null;
        }

        long mobileId = cursor.getLong(mobileIdColumnIndex);
        return DBOrder.findByMobileId(DBOrder.class, mobileId);
    }

    @Override
    protected void onOrderItemClick(AdapterView<?> adapterView, int position) {
        DBOrder order = getOrderAtPosition(position);

        // Tablets toggle: clicking the order already held (compared by reference) clears it and
        // unchecks the row. Phones never leave a row checked and always report the clicked order.
        if (ICDevice.isTablet()) {
            mSelectedOrder = order == mSelectedOrder ? null : order;
            mGridView.setItemChecked(position, mSelectedOrder != null);

        } else {
            mSelectedOrder = order;
            mGridView.setItemChecked(position, false);
        }

        if (getListener() != null) {
            getListener().onOrderSelected(mSelectedOrder);
        }
    }

    /**
     * Returns at once when the position is past the end, so position 0 on an empty list does
     * nothing. The click is posted to run after pending layout, and it is dropped if the cursor
     * has become invalid or empty by then.
     */
    private void selectOrderAtPosition(final int position) {
        if (getActivity() == null || listView == null || position >= listView.getCount()) {
            return;
        }

        final ListAdapter adapter = listView.getAdapter();
        final View selectedView = adapter.getView(position, null, listView);

        listView.post(new Runnable() {
            @Override
            public void run() {
                if (DBManager.isCursorInvalidOrEmpty(getCursor())) {
                    return;
                }

                listView.setSelection(position);
                listView.performItemClick(selectedView, position, adapter.getItemId(position));
            }
        });
    }

    @Override
    protected CursorAdapter createCursorAdapter() {
        // The adapter starts with no cursor; one is supplied later through changeCursor.
        return new TicketsCursorAdapter(this, getActivity(), null);
    }

    @Override
    public void setSearchButtonTitle(String searchButtonTitle) {
        super.setSearchButtonTitle(searchButtonTitle);

        if (mGridView != null) {
            // Redraws the item views already on screen so their bound content picks up the new
            // title.
            mGridView.invalidateViews();
        }
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup viewGroup) {
        int layoutId = isListMode() ? R.layout.item_order_list : R.layout.item_order_grid;
        View itemView = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);

        // increase height to fit shipping details
        if (mStatusFilter != null) {
            LinearLayout gridAlt = (LinearLayout) itemView.findViewById(R.id.layout_item_order_grid);

            increaseHeight(itemView);
            if (gridAlt != null) {
                increaseHeight(gridAlt);
            }
        }

        itemView.setTag(new OrderViewHolder(itemView));

        return itemView;
    }

    private void increaseHeight(View itemView) {
        // Example: with the delivery provider shown and also shown on pickup, 2 * 25 = 50 pixels
        // are added; otherwise 25.
        int increaseValue = showDeliveryProvider() && Shipping.DeliveryProvider.showDeliveryProviderOnPickup() ? 2 * HEIGHT_INCREASE_VALUE : HEIGHT_INCREASE_VALUE;

        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Relies on the inflated view already having layout params, which it gets because it was
        // inflated with its parent and attachToRoot false.
        layoutParams.height += increaseValue;
        itemView.setLayoutParams(layoutParams);
    }

    // endregion

    // region Event Handling

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object value) {
        super.onFormItemValueChanged(formItem, value);

        // A changed form value changes the result set, so any selection made before it is dropped.
        clearListSelection();
    }

    public void clearListSelection() {
        if (mGridView != null) {
            mGridView.clearChoices();
        }

        // The listener is told about the null order so it can drop whatever it showed for the old
        // selection.
        mSelectedOrder = null;
        if (getListener() != null) {
            getListener().onOrderSelected(mSelectedOrder);
        }
    }

    @Override
    public EventListener getListener() {
        // The attached listener must implement TicketsFragment.EventListener, or this cast throws.
        return (EventListener) super.getListener();
    }

    // endregion

    public boolean isListMode() {
        // Phones always use list mode; tablets follow the saved setting.
        return !ICDevice.isTablet() || Settings.getBool(SETTINGS_TICKETS_LIST_MODE_KEY);
    }

    @SuppressWarnings("ConstantConditions")
    public class TicketsCursorAdapter extends CustomCursorAdapter {

        public TicketsCursorAdapter(CursorFragment cursorFragment, Context context, Cursor cursor) {
            super(cursorFragment, context, cursor);
        }

        @Override
        public void changeCursor(Cursor cursor) {
            super.changeCursor(cursor);

            // Only tablets keep a selection alive across cursor changes.
            if (!ICDevice.isTablet()) {
                return;
            }

            // Posted so the check runs after the list has taken the new cursor and rows exist to
            // select.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    //noinspection ConstantConditions
                    boolean selectedOrderDeleted = mSelectedOrder != null && mSelectedOrder.isDeleted;
                    if (selectedOrderDeleted || mNeedsSelectionReset) {
                        resetSelection();
                    }
                }
            });
        }
    }

    @Override
    public void reloadSearchResults() {
        super.reloadSearchResults();

        // Sent after the base class reloads, carrying both date filters so receivers can match
        // what this list shows.
        Intent intent = new Intent("ORDERS_RELOADED");
        intent.putExtra("ORDERS_DATE_FILTER_EXTRAS", getMainDateFilter());
        intent.putExtra("ORDERS_ON_HOLD_DATE_FILTER_EXTRAS", getOnHoldDateFilter());

        BroadcastManager.sendBroadcast(intent);
    }

    @Override
    protected void onShippingProgressRequested(DBOrder order, boolean isFinalStep) {
        EventListener listener = getListener();
        if (listener != null) {
            // The status change is reported before the reload is requested.
            listener.onOrderStatusChanged(order, isFinalStep);
            listener.onReloadSearchData();
        }
    }

    @Override
    protected void onDataDidChange(boolean needSyncSearch) {
        super.onDataDidChange(needSyncSearch);

        EventListener listener = getListener();
        if (listener != null) {
            listener.onDataDidChange(this);

            // A search reload is requested only when the caller says search data must be synced.
            if (needSyncSearch) {
                listener.onReloadSearchData();
            }
        }
    }

    @Override
    protected String getDateFilterSettingsKey() {
        return SETTINGS_TICKETS_DATE_FILTER_KEY;
    }

    @Override
    protected String getOnHoldDateFilterSettingsKey() {
        return SETTINGS_TICKETS_ON_HOLD_DATE_FILTER_KEY;
    }

    @Override
    protected String getOrderSearchFilterSettingsKey() {
        return SETTINGS_TICKETS_SEARCH_FILTER_KEY;
    }

    @Override
    public String getOrderStatusSettingsKey() {
        return SETTINGS_TICKETS_ORDER_STATUS_KEY;
    }

    @Override
    protected String getOrdersSortSettingsKey() {
        return SETTINGS_TICKETS_SORT_ORDER_KEY;
    }

    // region Inner Classes

    public interface EventListener extends ICFragment.EventListener {
        void onReloadSearchData();
        void onOrderSelected(DBOrder order);
        void onDataDidChange(TicketsFragment fragment);
        void onOrderStatusChanged(DBOrder order, boolean isFinalStep);
        void onShippingProgressRequested(DBOrder order);
    }

    // endregion
}
