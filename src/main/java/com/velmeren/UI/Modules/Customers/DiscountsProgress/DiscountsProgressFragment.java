/*
 * Lists discounts with progress tracking enabled, ordered by name. For the current customer, each
 * product-bundle discount shows how far the customer is toward the next bundle, plus a button that
 * opens a popup of per-product sales. Sales come from GetDiscountSalesTask as a map from coupon
 * code to a map of product SKU to quantity. The task starts on first view creation or a customer
 * change, on swipe-to-refresh, and when a discount data-change broadcast arrives. On completion it
 * stores the map and reloads the cursor-backed list, whose rows are bound from the database and
 * that map.
 */
package com.velmeren.UI.Modules.Customers.DiscountsProgress;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.From;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBDiscount.AutomationSettingsBase;
import com.velmeren.DB.Models.DBDiscount.ProductBundleAutomationSettings;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.GetDiscountSalesTask;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.UI.Components.CursorFragment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DiscountsProgressFragment extends CursorFragment implements SwipeRefreshLayout.OnRefreshListener {
    private DBCustomer mCustomer;
    /**
     * Outer key is the discount's coupon code, inner key the product SKU. Null means nothing
     * loaded yet or cleared for a refresh; rows then count 0.
     */
    private Map<String, Map<String, Double>> mCustomerSales;

    /**
     * Keeps the initial fetch to one per customer; setCustomer resets it when the customer
     * changes.
     */
    private boolean isInitialUpdatePerformed = false;

    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public DBCustomer getCustomer() {
        return mCustomer;
    }

    private Map<String, Map<String, Double>> getCustomerSales() {
        if (mCustomerSales == null) {
            mCustomerSales = new HashMap<>();
        }

        return mCustomerSales;
    }

    private void setCustomerSales(Map<String, Map<String, Double>> customerSales) {
        mCustomerSales = customerSales;
    }

    public void setCustomer(DBCustomer customer) {
        // Counts as changed whenever either the old or the new customer is null, so setting null
        // twice still triggers a reset; otherwise mobileId decides.
        boolean customerChanged = ((mCustomer == null || customer == null) || !mCustomer.mobileId.equals(customer.mobileId));

        // Stored even when unchanged, so the newest object for the same customer is used.
        mCustomer = customer;

        if (!customerChanged) {
            return;
        }

        isInitialUpdatePerformed = false;
        // Drops the previous customer's sales so their counts are not shown for the new customer.
        setCustomerSales(null);

        // Does nothing without a view; onViewCreated runs it later in that case.
        performInitialUpdateIfNeeded();
    }

    @Override
    protected void observeBroadcasts(boolean enable) {
        super.observeBroadcasts(enable);

        // Subscribes or unsubscribes together with the base class's broadcasts, following enable.
        BroadcastManager.observeBroadcast(enable, SyncableEntity.getDataDidChangeEventName(DBDiscount.class), mDiscountDataDidChangeReceiver);
    }

    /**
     * Reloads sales on each discount data-change broadcast; the refresh is posted through a
     * Handler, so it runs after onReceive returns rather than inside it.
     */
    private BroadcastReceiver mDiscountDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            (new Handler()).post(new Runnable() {
                @Override
                public void run() {
                    refreshCustomerDiscountsProgress();
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_customer_discounts_progress, container, false);
        mListView = (ListView) contentView.findViewById(R.id.listView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout);

        mListView.setEmptyView(contentView.findViewById(R.id.empty_view));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        performInitialUpdateIfNeeded();
    }

    private void performInitialUpdateIfNeeded() {
        // Needs a view because the refresh touches mSwipeRefreshLayout. The flag is set before
        // posting, so repeated calls before the post runs queue only one fetch.
        if ((getView() != null) && (!isInitialUpdatePerformed)) {
            isInitialUpdatePerformed = true;

            (new Handler()).post(new Runnable() {
                @Override
                public void run() {
                    refreshCustomerDiscountsProgress();
                }
            });
        }
    }

    @Override
    protected CursorRequest getCursorRequest() {
        return null;
    }

    @Override
    protected Cursor getDataCursor(String searchText) {
        // searchText is not used; the query always returns every tracking-enabled discount.
        From query = DBDiscount.getDiscountsWithProgressTrackingEnabledQuery();
        query.orderBy("discountName ASC");

        return ActiveAndroid.rawQuery(query.toSql(), query.getArguments());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected AdapterView<CursorAdapter> getAdapterView() {
        // ListView is not statically an AdapterView<CursorAdapter>, hence the unchecked cast
        // through a wildcard.
        return (AdapterView<CursorAdapter>) ((AdapterView<?>) mListView);
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_discounts_progress_list, parent, false);
    }

    @Override
    protected void bindView(View view, Context context, final Cursor cursor) {
        TextView nameTextView = (TextView) view.findViewById(R.id.name_text_view);
        TextView quantityLeftTextView = (TextView) view.findViewById(R.id.quantity_left_text_view);
        TextView viewButton = (TextView) view.findViewById(R.id.viewButton);

        // Loads the full discount by its id column, one lookup per bound row.
        int discountId = cursor.getInt(cursor.getColumnIndex("id"));
        final DBDiscount discount = DBDiscount.findById(DBDiscount.class, discountId);

        // Cleared first because row views are recycled, and the early returns below would
        // otherwise leave another discount's text and click handler in place.
        nameTextView.setText(null);
        quantityLeftTextView.setText(null);
        viewButton.setOnClickListener(null);

        // Only product-bundle discounts whose settings are ProductBundleAutomationSettings get
        // content; any other row stays blank.
        if (discount == null || discount.automationType != DBDiscount.AutomationType.ProductBundle.getValue()) {
            return;
        }

        AutomationSettingsBase automationSettings = discount.getAutomationSettings();
        if (!(automationSettings instanceof ProductBundleAutomationSettings)) {
            return;
        }

        // No entry for this coupon code gives null, which counts as 0 sold.
        final Map<String, Double> discountSales = (getCustomerSales() != null) ? getCustomerSales().get(discount.couponCode) : null;
        int count = 0;

        if (discountSales != null) {
            // Sums quantities across all SKUs, truncating each one first, so 1.5 and 2.5 give 1 +
            // 2 = 3; null quantities are skipped.
            for (Map.Entry<String, Double> discountSale : discountSales.entrySet()) {
                Double quantity = discountSale.getValue();
                if (quantity != null) {
                    count += quantity.intValue();
                }
            }
        }

        ProductBundleAutomationSettings settings = (ProductBundleAutomationSettings) automationSettings;
        int quantityToFit = settings.quantity;
        // The remainder is progress toward the next bundle: 7 bought with a bundle size of 3 shows
        // "1/3". The bundle size must be nonzero, because integer remainder by 0 throws
        // ArithmeticException.
        int quantityLeft = count % quantityToFit;

        nameTextView.setText(discount.getName());
        quantityLeftTextView.setText(String.format(Locale.US, "%d/%d", quantityLeft, quantityToFit));

        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler captures the sales map as it was at bind time; a later refresh
                // reaches it only once the row is bound again.
                DiscountProgressPopupFragment progressPopup = new DiscountProgressPopupFragment();
                progressPopup.setDiscount(discount);
                progressPopup.setCustomerSales(discountSales);

                PopupFragment.show(getChildFragmentManager(), progressPopup);
            }
        });
    }

    @Override
    public void onRefresh() {
        refreshCustomerDiscountsProgress();
    }

    private void refreshCustomerDiscountsProgress() {
        // Clears old sales first; rows already bound keep their text until reloadData runs in the
        // completion callback.
        setCustomerSales(null);

        // No fetch without a customer or a server id; only the refresh indicator is stopped.
        if (getCustomer() == null || getCustomer().serverId == null) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        GetDiscountSalesTask task =
                new GetDiscountSalesTask(getCustomer(), new GetDiscountSalesTask.GetDiscountSalesCompletionListener() {
                    @Override
                    public void onGetDiscountSalesCompleted(GetDiscountSalesTask request, boolean success, String error,
                                                            Map<String, Map<String, Double>> sales) {
                        // The map is stored whatever success reports; a null map is replaced by an
                        // empty one on the next getCustomerSales call.
                        setCustomerSales(sales);
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Rebinds the rows so counts and popup maps reflect the new sales.
                        reloadData();
                    }
                });

        task.execute();
        // Shows the refresh indicator while the task runs, including fetches started by a
        // broadcast or a customer change rather than a swipe.
        mSwipeRefreshLayout.setRefreshing(true);
    }
}
