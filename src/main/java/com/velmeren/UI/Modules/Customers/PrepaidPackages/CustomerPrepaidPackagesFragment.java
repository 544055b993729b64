/*
 * Lists a customer's prepaid package items from a database query, oldest first, and lets the user
 * pick one. The automated discounts are loaded when the view is created. When a row carries a
 * discount code that matches one of them, the row shows that discount's name and the code in place
 * of the product name and SKU. Tapping a row's apply button reloads the item by id and hands it to
 * the listener, which must implement EventListener. requestRemoteDataIfNeeded starts a
 * prepaid-package sync for the current customer unless skipDataRefresh says to skip it.
 */
package com.velmeren.UI.Modules.Customers.PrepaidPackages;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.Model;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBOrderPackageItem;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.UI.Modules.Customers.Detail.Subpages.CustomerDataListBaseFragment;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class CustomerPrepaidPackagesFragment extends CustomerDataListBaseFragment {
    /**
     * Starts as an empty list so lookups in bindView find nothing rather than failing before
     * onCreateView has replaced it.
     */
    private List<DBDiscount> mPackageDiscounts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loaded before the base view is built so the discount list is in place for the lookups in
        // bindView.
        mPackageDiscounts = DBDiscount.getAutomatedDiscounts();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public EventListener getListener() {
        // Narrows the base listener to this fragment's EventListener; a registered listener of any
        // other type throws ClassCastException here.
        return (EventListener) super.getListener();
    }

    @Override
    protected CursorFragment.CursorRequest getCursorRequest() {
        String query = DBOrderPackageItem.getCustomerPackagesQuery(getCustomer());
        // TextUtils.isEmpty treats a null and an empty query alike, and either case gives no
        // cursor request at all.
        if (TextUtils.isEmpty(query)) {
            return null;
        }

        return new CursorFragment.CursorRequest(DBOrderPackageItem.class, null, query, null, "date ASC");
    }

    @Override
    protected int getEmptyViewTextId() {
        return R.string.empty_prepaid_orders;
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_order_packages_list, parent, false);
    }

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        TextView dateTextView = view.findViewById(R.id.date_text_view);
        TextView nameTextView = view.findViewById(R.id.name_text_view);
        TextView skuTextView = view.findViewById(R.id.sku_text_view);
        TextView qtyTextView = view.findViewById(R.id.quantity_text_view);
        TextView applyButton = view.findViewById(R.id.applyButton);

        // Only the row id is kept, final so the click listener can capture it; the cursor itself
        // moves on as other rows are bound.
        final long itemId = cursor.getLong(cursor.getColumnIndex("_id"));

        String productName = cursor.getString(cursor.getColumnIndex("productName"));
        String sku = cursor.getString(cursor.getColumnIndex("sku"));
        String discountCode = cursor.getString(cursor.getColumnIndex("discountCode"));
        Double quantity = cursor.getDouble(cursor.getColumnIndex("quantity"));

        // Rows without a discount code keep the product name and SKU from the cursor.
        if (!TextUtils.isEmpty(discountCode)) {
            // Takes the first automated discount whose coupon code equals this row's code; a code
            // that matches none leaves the row unchanged.
            DBDiscount discount = ListHelper.firstOrDefault(mPackageDiscounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                @Override
                public Boolean getItem(DBDiscount item) {
                    return item.couponCode.equals(discountCode);
                }
            });

            if (discount != null) {
                productName = discount.getName();
                sku = discountCode;
            }
        }

        // The date column holds epoch milliseconds, which are converted to a java.util.Date and
        // formatted with style 21 of LocalizationManager.
        Long dateValue = cursor.getLong(cursor.getColumnIndex("date"));
        Date packageDate = new Date(dateValue);

        dateTextView.setText(LocalizationManager.formatDate(new java.util.Date(packageDate.getTime()), 21));
        nameTextView.setText(productName);
        skuTextView.setText(sku);
        // The quantity is shown as a double, so a quantity of 2 displays as "2.0".
        qtyTextView.setText(String.valueOf(quantity));
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is reloaded when the button is tapped, so the listener receives the
                // stored record as it is now; if the item no longer exists, nothing happens.
                DBOrderPackageItem prepaidPackageItem = Model.load(DBOrderPackageItem.class, itemId);
                if (prepaidPackageItem == null) {
                    return;
                }

                notifyListenerPrepaidPackageItemSelected(prepaidPackageItem);
            }
        });
    }

    /**
     * Does nothing when no listener is attached.
     */
    public void notifyListenerPrepaidPackageItemSelected(DBOrderPackageItem item) {
        if (getListener() != null) {
            getListener().onPrepaidPackageItemSelected(item);
        }
    }

    @Override
    public void requestRemoteDataIfNeeded() {
        if (skipDataRefresh()) {
            return;
        }

        DBCustomer customer = getCustomer();
        // The sync is keyed by the customer's server id and parent customer id, so getCustomer
        // must return a customer here.
        ICSyncScenario prepaidPackagesSyncScenario = ICSyncScenario.prepaidPackagesRefreshSyncScenario(customer.serverId, customer.parentCustomerId);
        startRemoteDataSync(prepaidPackagesSyncScenario);
    }

    public interface EventListener extends ICFragment.EventListener {
        void onPrepaidPackageItemSelected(DBOrderPackageItem orderPackageItem);
    }
}
