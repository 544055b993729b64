/*
 * Category list for self-ordering. It reuses the top-level menu list but has its own layouts,
 * shows only menus with availableOnline = 1, and uses the online name where one is set. Compact
 * mode, read from settings and cached until the next resume, gives each row a layout bound with
 * its title only. Otherwise the base binding runs and the image border is resized.
 */
package com.velmeren.UI.Modules.SelfOrdering.Menu.Restaurant;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Restaurant.Subpages.Menu.Inventory.TopLevelMenusFragment;

public class SelfOrderingMenusFragment extends TopLevelMenusFragment {

    /**
     * Null means the setting has not been read yet; onResume clears it so a changed setting takes
     * effect when the screen comes back.
     */
    private Boolean isCategoryCompactModeEnabled = null;

    public boolean isCategoryCompactModeEnabled() {
        if (isCategoryCompactModeEnabled == null) {
            isCategoryCompactModeEnabled = Settings.isSelfOrderingCategoryCompactModeEnabled();
        }

        return isCategoryCompactModeEnabled;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_so_categories;
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        int layout = isCategoryCompactModeEnabled() ? R.layout.item_so_menu_category_compact : R.layout.item_so_menu_category;
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        if (isCategoryCompactModeEnabled()) {
            TextView textView = view.findViewById(R.id.titleTextView);
            textView.setText(getMenuName(cursor));
        } else {
            super.bindView(view, context, cursor);

            View border = view.findViewById(R.id.categoryImageBorder);
            ViewGroup.LayoutParams lp = border.getLayoutParams();
            // A zero width means the width is not fixed here; only the height comes from the
            // dimension.
            lp.width = 0; // not fixed size
            lp.height = getResources().getDimensionPixelSize(R.dimen.self_ordering_category_image_h);
            border.setLayoutParams(lp);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        isCategoryCompactModeEnabled = null;
    }

    @Override
    protected String getMenuName(Cursor cursor) {
        // Prefers onlineOrderName and falls back to menuName when it is null or empty.
        String name = cursor.getString(cursor.getColumnIndex("onlineOrderName"));
        if (TextUtils.isEmpty(name)) {
            name = cursor.getString(cursor.getColumnIndex("menuName"));
        }
        return name;
    }

    @Override
    protected int getImageSize() {
        if (mShowImages) {
            return getResources().getDimensionPixelSize(R.dimen.self_ordering_category_image_size);
        } else {
            // Without images, the size is 144 density-independent pixels, for example 288 px at
            // density 2.0.
            return (int)(getActivity().getResources().getDisplayMetrics().density * 144);
        }
    }

    @Override
    protected String getSearchSelection() {
        // The online filter is prefixed to the base condition, so searches only match menus
        // available online.
        return "availableOnline = 1 AND " + super.getSearchSelection(false);
    }
}
