/*
 * Shows the self-ordering category list, limited to categories available online, using either a
 * compact or a full row layout chosen by a setting. The setting is read lazily and cached, and the
 * cache is cleared on each onResume so that a change made elsewhere is picked up the next time a
 * row is created or bound. Each bound row shows an arrow when its category has child categories.
 * Subcategory levels use this same class, so the online filter and the layouts carry down.
 */
package com.velmeren.UI.Modules.SelfOrdering.Menu.Retail;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCategory;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.Categories.InventoryCategoriesFragment;

public class SelfOrderingCategoriesFragment extends InventoryCategoriesFragment {

    /**
     * Null means the setting has not been read since creation or since the last onResume.
     */
    private Boolean isCategoryCompactModeEnabled = null;

    public boolean isCategoryCompactModeEnabled() {
        if (isCategoryCompactModeEnabled == null) {
            //noinspection ConstantConditions
            isCategoryCompactModeEnabled = Settings.isSelfOrderingCategoryCompactModeEnabled();
        }
        return isCategoryCompactModeEnabled;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_so_categories;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the cache makes the next createItemView or bindView read the setting again.
        isCategoryCompactModeEnabled = null;
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(
                isCategoryCompactModeEnabled() ? R.layout.item_so_menu_category_compact : R.layout.item_so_menu_category, parent, false
        );
    }

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        if (isCategoryCompactModeEnabled()) {
            // When the adapter view carries this tag, compact rows show the all-items string
            // instead of the cursor's name column.
            boolean isSelectedAllItems = getAdapterView().getTag() != null
                    && getAdapterView().getTag().equals("ALL_ITEMS_TAG");
            String text = isSelectedAllItems ? getResources().getString(R.string.register_inventory_categories_all_items)
                    : cursor.getString(cursor.getColumnIndex("name"));
            ((TextView)view.findViewById(R.id.titleTextView)).setText(text);
        } else {
            // The full layout is bound by the parent class.
            super.bindView(view, context, cursor);
        }

        // The category id is read from the fragment's own cursor, not the cursor parameter; if
        // that cursor is null or closed, or the category fails to load, the arrow stays hidden.
        boolean hasChildren = false;
        if (getCursor() != null && !getCursor().isClosed()) {
            DBCategory category = DBCategory.load(DBCategory.class, getCursor().getLong(getCursor().getColumnIndex("_id")));
            if (category != null) {
                hasChildren = !category.getChildCategories().isEmpty();
            }
        }

        // Both row layouts must contain arrowIconView, or this line throws.
        view.findViewById(R.id.arrowIconView).setVisibility(hasChildren ? View.VISIBLE : View.GONE);
    }

    @Override
    protected InventoryCategoriesFragment getSubCategoriesFragment() {
        return new SelfOrderingCategoriesFragment();
    }

    @Override
    protected String getSearchSelection() {
        // The online filter is prepended with AND, so the parent's selection must be a non-empty
        // SQL condition for the combined clause to be valid.
        return "availableOnline = 1 AND " + super.getSearchSelection();
    }
}
