/*
 * Backs the special-order product picker. It builds its cursor from a raw SQL LIKE search and
 * shows the result list only while a query is typed. getDataCursor escapes the search text and
 * matches it against name, SKU and product code. An empty query returns a null cursor. bindView
 * caches column indices for each cursor and renders every row as a "Name (SKU)" title plus its
 * stock count.
 */
package com.velmeren.UI.Modules.SpecialOrders;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.velmeren.R;
import com.velmeren.UI.Modules.Inventory.List.InventoryProductListFragment;

/**
 * Product list for special orders that searches plain stock products by name, SKU or product code
 * and shows their quantity on hand.
 */
public class SpecialOrderProductListFragment extends InventoryProductListFragment {

    /**
     * Column indices cached for the cursor stored in mCurrentCursor; -1 means the column is
     * absent, and bindView then shows a default value.
     */
    private Cursor mCurrentCursor = null;
    private int mNameColumnIndex = -1;
    private int mSkuColumnIndex = -1;
    private int mStockColumnIndex = -1;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_special_order_product_list;
    }

    @Override
    protected android.view.View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_special_order_product_list_compact, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        viewHolder.qohTextView = (TextView) view.findViewById(R.id.qoh_text_view);

        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindView(android.view.View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // Get column indices when cursor changes
        if (mCurrentCursor != cursor) {
            mCurrentCursor = cursor;
            mNameColumnIndex = cursor.getColumnIndex("name");
            mSkuColumnIndex = cursor.getColumnIndex("sku");
            mStockColumnIndex = cursor.getColumnIndex("stock");
        }

        // Format "Name (SKU)"
        String name = mNameColumnIndex >= 0 ? cursor.getString(mNameColumnIndex) : "";
        String sku = mSkuColumnIndex >= 0 ? cursor.getString(mSkuColumnIndex) : "";
        String title;
        // An empty SKU leaves only the name; "Widget" with SKU "W-1" becomes "Widget (W-1)".
        if (!TextUtils.isEmpty(sku)) {
            title = String.format("%s (%s)", name, sku);
        } else {
            title = name;
        }
        viewHolder.titleTextView.setText(title);

        // Get stock from the 'stock' column
        double qoh = 0;
        // When there is no stock column, the quantity shown is 0.
        if (mStockColumnIndex >= 0) {
            qoh = cursor.getDouble(mStockColumnIndex);
        }
        viewHolder.qohTextView.setText(formatQoH(qoh));
    }

    /**
     * Whole numbers drop the decimal part: 5.0 gives "5", while 2.5 stays "2.5".
     */
    private static String formatQoH(double qoh) {
        if (qoh % 1 == 0) {
            return String.valueOf((long) qoh);
        }
        return String.valueOf(qoh);
    }

    @Override
    public void onSearchQueryChanged(String query) {
        super.onSearchQueryChanged(query);

        // Show/hide list based on whether there's a search query
        if (mListView == null) return;

        boolean hasSearchText = !TextUtils.isEmpty(query);
        // With an empty query the list is GONE. With text, it is brought to the front and its
        // parent is re-laid out so the list draws over sibling views.
        mListView.setVisibility(hasSearchText ? View.VISIBLE : View.GONE);

        if (hasSearchText) {
            mListView.bringToFront();
            mListView.getParent().requestLayout();
        }
    }

    @Override
    protected Cursor getDataCursor(String typedCode) {
        // The query comes from getSearchText, not from the typedCode argument.
        String searchText = getSearchText();

        if (TextUtils.isEmpty(searchText)) {
            return null;
        }

        // Escape special LIKE characters and wrap with %
        String escapedQuery = "%" + searchText
            .trim()
            .replace("\\", "\\\\")
            .replace("%", "\\%")
            .replace("_", "\\_") + "%";

        // Search by name, sku, or productCode
        String query = "SELECT * FROM DBProductService " +
            "WHERE isDeleted = 0 AND isService = 0 AND isMatrix = 0 AND isGiftCard = 0 AND isKit = 0 AND rmptProductTypeId is null " +
            "AND (name LIKE ? ESCAPE '\\' OR sku LIKE ? ESCAPE '\\' OR productCode LIKE ? ESCAPE '\\') " +
            "ORDER BY name ASC";

        // The same pattern fills all three placeholders. Backslashes are escaped first so the
        // escapes added for % and _ are not doubled; "50%_off" becomes "%50\%\_off%". Rows that
        // are deleted, services, matrix, gift-card or kit products, or that have a non-null
        // rmptProductTypeId, are excluded.
        String[] params = new String[] { escapedQuery, escapedQuery, escapedQuery };

        return com.activeandroid.ActiveAndroid.getDatabase().rawQuery(query, params);
    }

    /**
     * Stored as the row view's tag so bindView reuses the two TextViews without looking them up
     * again.
     */
    private static class ViewHolder {
        TextView titleTextView;
        TextView qohTextView;
    }
}
