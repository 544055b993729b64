/*
 * Shows a customer's special orders in a grid built from its own raw SQL query rather than a
 * cursor request. The status filter and the sort order are read from
 * CustomerSpecialOrdersSubFragment. onCreateView inflates a custom layout and fills the
 * swipe-refresh and header fields of the base class, and onResume reloads the data each time. Each
 * cell loads the full DBSpecialOrder by row id and takes its texts, up to four product names and a
 * review alert from DisplaySpecialOrder. Tapping a cell reloads the order and passes it to the
 * listener.
 */
package com.velmeren.UI.Modules.Customers.SpecialOrders;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBSpecialOrder;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.UI.Modules.Customers.Detail.Subpages.CustomerDataListBaseFragment;
import com.velmeren.UI.Modules.Customers.Detail.Subpages.CustomerSpecialOrdersSubFragment;
import com.velmeren.UI.Modules.SpecialOrders.SpecialOrdersFragment;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class CustomerSpecialOrdersFragment extends CustomerDataListBaseFragment {
    public interface EventListener extends ICFragment.EventListener {
        void onSpecialOrderSelected(DBSpecialOrder specialOrder);
    }

    /**
     * Returned from getAdapterView, so the base class binds its data to this grid.
     */
    protected GridView mGridView;
    private DBSpecialOrder mSpecialOrder;

    public DBSpecialOrder getSpecialOrder() {
        return mSpecialOrder;
    }

    public void setSpecialOrder(DBSpecialOrder mSpecialOrder) {
        this.mSpecialOrder = mSpecialOrder;
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_customer_special_orders, container, false);
        mGridView = result.findViewById(R.id.special_orders_grid);
        // These two fields are declared in the base class and must be set here because this layout
        // replaces the base one.
        mSwipeRefreshLayout = result.findViewById(R.id.swipe_refresh_layout);
        mListHeaderTextView = result.findViewById(R.id.header_view);
        TextView emptyView = result.findViewById(R.id.empty_view);
        emptyView.setText(getEmptyViewText());
        // The grid shows this text view whenever its adapter has no items.
        mGridView.setEmptyView(emptyView);
        mGridView.setOnItemClickListener(mOnItemClickListener);
        // The fragment itself receives pull-to-refresh events through the base class.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on each resume makes status or sort changes made while the fragment was hidden
        // show up.
        reloadData();
    }

    @Override
    protected CursorFragment.CursorRequest getCursorRequest() {
        // No cursor request is built; the data comes from the getDataCursor override instead.
        return null;
    }

    @Override
    protected AdapterView getAdapterView() {
        return mGridView;
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.special_order_item, parent, false);
    }

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        TextView specialOrderIdTextView = view.findViewById(R.id.special_order_id_text_view);
        TextView totalTextView = view.findViewById(R.id.total_text_view);
        TextView datesTextView = view.findViewById(R.id.special_order_dates_text_view);
        TextView customerInfoTextView = view.findViewById(R.id.special_order_customer_info_text_view);
        TextView productNameTextView1 = view.findViewById(R.id.product_1);
        TextView productNameTextView2 = view.findViewById(R.id.product_2);
        TextView productNameTextView3 = view.findViewById(R.id.product_3);
        TextView productNameTextView4 = view.findViewById(R.id.product_4);
        ViewGroup alertLayout = view.findViewById(R.id.alert_layout);

        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        // If the order cannot be loaded, the cell keeps whatever it showed before, since no view
        // is updated.
        DBSpecialOrder order = Model.load(DBSpecialOrder.class, id);
        if (order == null) {
            return;
        }

        final SpecialOrdersFragment.DisplaySpecialOrder displaySpecialOrder = new SpecialOrdersFragment.DisplaySpecialOrder(order);

        specialOrderIdTextView.setText(displaySpecialOrder.specialOrderId);
        totalTextView.setText(displaySpecialOrder.total);
        datesTextView.setText(displaySpecialOrder.dates);
        customerInfoTextView.setText(displaySpecialOrder.customerInfo);
        alertLayout.setVisibility(displaySpecialOrder.isRequiresReview ? View.VISIBLE : View.GONE);

        // Only four product slots exist, and any further names are not shown. Empty slots get a
        // space and INVISIBLE, which keeps their room in the layout. For example, with two names,
        // slots 1–2 are shown and slots 3–4 are hidden.
        TextView[] productTextViews = new TextView[] {productNameTextView1, productNameTextView2, productNameTextView3, productNameTextView4};
        for (int i = 0; i < productTextViews.length; i++) {
            if (displaySpecialOrder.productNames == null || i >= displaySpecialOrder.productNames.size()) {
                productTextViews[i].setText(" ");
                productTextViews[i].setVisibility(View.INVISIBLE);
            } else {
                productTextViews[i].setVisibility(View.VISIBLE);
                productTextViews[i].setText(displaySpecialOrder.productNames.get(i));
            }
        }
    }

    @Override
    protected Cursor getDataCursor(String filter) {
        // The filter argument is ignored; the status filter from getFilter is always applied.
        return getDataCursorWithFilter(true);
    }

    /**
     * withFilter false drops the status filter, so every special order of the customer is counted.
     * Without a customer, no cursor is returned.
     */
    private Cursor getDataCursorWithFilter(boolean withFilter) {
        DBCustomer customer = getCustomer();
        if (customer == null) {
            return null;
        }
        CustomerSpecialOrdersSubFragment.SortOptions sortOptions = CustomerSpecialOrdersSubFragment.SortOptions.load();

        String queryFilter = withFilter ? getFilter() : "";

        // Orders of deleted customers are excluded. The customer selection is appended straight
        // after "isDeleted = 0", so it must be empty or start with its own connector such as "
        // AND".
        String query = "SELECT DBSpecialOrder.* FROM DBSpecialOrder INNER JOIN DBCustomer ON (DBSpecialOrder.customerId == DBCustomer.id)" +
                " WHERE DBCustomer.isDeleted = 0" + DBCustomer.getCustomerQuerySelection(customer);

        if (!TextUtils.isEmpty(queryFilter)) {
            query += " AND " + queryFilter;
        }

        // Appends the saved sort column and direction, giving for example " ORDER BY <column>
        // ASC".
        query += String.format(" ORDER BY %s %s", sortOptions.getColumn(), sortOptions.getDirection());

        return ActiveAndroid.rawQuery(query, null);
    }

    private String getFilter() {
        DBSpecialOrder.SpecialOrderStatus filterStatus = CustomerSpecialOrdersSubFragment.getCurrentStatusFilter();
        // A null status means no filter; a status with id 3 gives "DBSpecialOrder.statusId = 3".
        return filterStatus == null ? "" : String.format("DBSpecialOrder.statusId = %s", filterStatus.getId());
    }

    /**
     * True only when the customer has no special orders of any status, false when there is no
     * customer; the cursor is closed in every case.
     */
    public boolean isDataSyncRequired() {
        Cursor cursor = getDataCursorWithFilter(false);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() == 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void requestRemoteDataIfNeeded() {
        if (skipDataRefresh()) {
            return;
        }

        // Unlike the query, this sync scenario takes no customer arguments.
        ICSyncScenario specialOrderSyncScenario = ICSyncScenario.specialOrderSyncScenario();
        startRemoteDataSync(specialOrderSyncScenario);
    }

    /**
     * The adapter item id is used as the DBSpecialOrder key. The click does nothing if no listener
     * is attached or if no order with that id exists.
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = (parent, view, position, id) -> {
        EventListener listener = getListener();
        if (listener == null) {
            return;
        }

        DBSpecialOrder selectedOrder = Model.load(DBSpecialOrder.class, id);
        if (selectedOrder == null) {
            return;
        }

        listener.onSpecialOrderSelected(selectedOrder);
    };
}
