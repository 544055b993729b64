/*
 * Lists the products of one discount with how many of each the customer has bought, taken from a
 * map of product SKU to sales quantity. Callers supply the product list and the sales map through
 * the two setters. Each setter rebuilds the list's adapter at once if the view exists; otherwise
 * onViewCreated builds it. Either way, data given before or after view creation ends up on screen.
 */
package com.velmeren.UI.Modules.Customers.DiscountsProgress;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DiscountProgressFragment extends ICFragment {
    /**
     * Starts empty so the adapter has zero rows, and the empty view shows, until
     * setDiscountProducts is called.
     */
    private List<DBProductService> mDiscountProducts = new ArrayList<>();
    /**
     * Keyed by product SKU; a product whose SKU is absent here shows a quantity of 0.
     */
    private Map<String, Double> mCustomerSales = new HashMap<>();

    private ListView mListView;

    /**
     * The list is stored by reference, not copied.
     */
    public void setDiscountProducts(List<DBProductService> discountProducts) {
        mDiscountProducts = discountProducts;
        // mListView is only assigned in onCreateView, so without a view the reload waits for
        // onViewCreated.
        if (getView() != null) {
            reloadData();
        }
    }

    public void setCustomerSales(Map<String, Double> customerSales) {
        mCustomerSales = customerSales;
        if (getView() != null) {
            reloadData();
        }
    }

    /**
     * A fresh adapter makes the list re-read getCount and rebuild every row from the current
     * fields.
     */
    private void reloadData() {
        mListView.setAdapter(new DiscountProductsAdapter());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_customer_discount_progress, container, false);
        mListView = (ListView) contentView.findViewById(R.id.listView);

        // ListView shows this view instead of the rows whenever the adapter reports zero items.
        mListView.setEmptyView(contentView.findViewById(R.id.empty_view));

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Covers setters that ran before the view existed and so skipped their own reload.
        reloadData();
    }

    public class DiscountProductsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDiscountProducts.size();
        }

        @Override
        public long getItemId(int position) {
            // The row id is the product's serverId narrowed to int, then widened to long.
            return getItem(position).serverId.intValue();
        }

        @Override
        public DBProductService getItem(int position) {
            return mDiscountProducts.get(position);
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled, so rows cannot be tapped or selected; the list is
            // display-only.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Recycled row views already carry the ViewHolder tag set in inflateViews; new rows
            // get one there.
            if (v == null) {
                v = inflateViews(parent);
            }
            ViewHolder vh = (ViewHolder) v.getTag();

            DBProductService discountProduct = getItem(position);
            int salesQuantity = 0;

            // Quantities are doubles and intValue truncates, so 2.7 sales show as 2.
            if (mCustomerSales.containsKey(discountProduct.sku)) {
                salesQuantity = mCustomerSales.get(discountProduct.sku).intValue();
            }

            // With name "Soap" and SKU "S1" the row reads "Soap (S1)"; Locale.US keeps the
            // formatting fixed.
            vh.nameTextView.setText(String.format(Locale.US, "%s (%s)", discountProduct.name, discountProduct.sku));
            vh.quantityTextView.setText(String.valueOf(salesQuantity));

            return v;
        }

        private View inflateViews(ViewGroup parent) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            // attachToRoot is false because the ListView adds the row itself.
            View result = inflater.inflate(R.layout.item_discount_progress_list, parent, false);
            ViewHolder vh = new ViewHolder();

            vh.nameTextView = (TextView) result.findViewById(R.id.name_text_view);
            vh.quantityTextView = (TextView) result.findViewById(R.id.quantity_text_view);

            result.setTag(vh);

            return result;
        }

        protected class ViewHolder {
            public TextView nameTextView;
            public TextView quantityTextView;
        }
    }
}
