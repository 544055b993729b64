/*
 * Shows one level of a category tree as a grid of active, non-deleted categories read through a
 * database cursor, and reports the chosen category to an EventListener. Tapping a category that
 * has children pushes a new instance of this fragment, scoped to that parent, onto the navigation
 * stack; the back button pops it. Company settings decide whether a synthetic "all items" cell is
 * prepended at root level and whether images are shown; with that cell, grid positions sit one
 * above cursor rows. Company and category change broadcasts trigger a reset after the next load or
 * a delayed selection restore.
 */
package com.velmeren.UI.Modules.Register.Subpages.Inventory.Categories;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.TwoWayView;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class InventoryCategoriesFragment extends CursorFragment {
    /**
     * Argument key holding the grid position to reselect; written when a subcategory level is
     * pushed or the state is reset.
     */
    private static final String SAVED_POSITION = "SAVED_POSITION";
    /**
     * Set as the grid's tag while the synthetic first cell is bound, so bindView renders it as
     * "all items" instead of a cursor row.
     */
    protected static final String ALL_ITEMS_TAG = "ALL_ITEMS_TAG";

    private TwoWayView mGridView;
    private Integer mParentCategoryId;
    private String mAdditionalDisplayFilter;
    /**
     * Null when nothing is chosen yet or when "all items" was chosen; getLastCategoryPosition maps
     * null to position 0.
     */
    private Long mSelectedCategoryId;

    private View mBackButton;

    private boolean mShowAllCategories;
    private boolean mShowImages;

    /**
     * Lets onDataDidChange auto-select the first category on the first load only.
     */
    private boolean mFirstTimeDataUpdate = true;
    /**
     * Set by the company receiver so that the load it triggers ends in resetToInitialState.
     */
    private boolean mResetStateOnDataUpdate = false;

    public InventoryCategoriesFragment() {
        super();

        // Guarantees getArguments() is non-null for the SAVED_POSITION writes in
        // resetToInitialState and showSubcategoriesIfNeeded.
        setArguments(new Bundle());
    }

    @Override
    public InventoryCategoriesFragment.EventListener getListener() {
        return (InventoryCategoriesFragment.EventListener)super.getListener();
    }

    public void setAdditionalDisplayFilter(String additionalDisplayFilter) {
        // Appended verbatim to the SQL selection with AND; it takes effect on the next cursor
        // request.
        this.mAdditionalDisplayFilter = additionalDisplayFilter;
    }

    public interface EventListener extends ICFragment.EventListener {
        void onCategorySelected(DBCategory category);
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        BroadcastManager.observeBroadcast(observe, SyncableEntity.getDataDidChangeEventName(DBCategory.class), mCategoriesDidChangeReceiver);
        BroadcastManager.observeBroadcast(observe, SyncableEntity.getDataDidChangeEventName(DBCompany.class), mCompanyChangedReceiver);
    }

    /**
     * Before the fragment is attached this only stores the id; the cursor request and
     * onCreateView's invalidateView pick it up later.
     */
    public void setParentCategoryId(Integer parentCategoryId) {
        mParentCategoryId = parentCategoryId;

        if (getActivity() != null) {
            this.reloadData();
            this.invalidateView();
        }
    }

    //region Private methods
    private int getItemPositionByObjectId(long objectId) {
        // Linear scan comparing each adapter row's _id; any exception during the scan is swallowed
        // and reported as not found (-1).
        try {
            for (int i = 0; i < this.getCursorAdapter().getCount(); i++) {
                Cursor cursor = (Cursor) this.getCursorAdapter().getItem(i);
                if (cursor.getLong(cursor.getColumnIndex("_id")) == objectId) {
                    return i;
                }
            }
        } catch (Exception e) {
            // Just suppress exception
        }

        return -1;
    }

    /**
     * Converts the stored id to a grid position, adding one when the "all items" cell shifts rows.
     * Example: id at cursor row 2 with that cell shown gives 3; not found gives -1, clamped to 0.
     */
    private int getLastCategoryPosition() {
        if (mSelectedCategoryId == null) {
            // "All items" is selected
            return 0;
        }

        int position = getItemPositionByObjectId(mSelectedCategoryId);
        return Math.max(0, (mShowAllCategories && mParentCategoryId == null) ? (position + 1) : position);
    }
    //endregion

    //region Overrides

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(this.getLayoutResId(), container, false);

        mBackButton = view.findViewById(R.id.categoriesBackButton);

        mGridView = (TwoWayView)view.findViewById(R.id.twoWayView);
        final int COLUMN_INTERVAL = 12; // in dp
        // 12 dp converted to pixels by screen density, e.g. density 2.0 gives a 24 px margin.
        int margin =  (int) (COLUMN_INTERVAL * getActivity().getResources().getDisplayMetrics().density);
        mGridView.setItemMargin(margin);
        mGridView.setChoiceMode(TwoWayView.ChoiceMode.SINGLE);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps pass true so a category with children opens its subcategory level.
                InventoryCategoriesFragment.this.notifyListenerCategorySelectedAtIndex(position, true);
            }
        });

        if (mBackButton !=null) {
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InventoryCategoriesFragment.this.backButtonPressed();
                    // After popping, the delayed restore re-notifies the listener with this
                    // fragment's stored selection.
                    restoreSelectionIfNeeded();
                }
            });
        }

        this.invalidateView();

        return view;
    }

    protected int getLayoutResId() {
        return R.layout.fragment_inventory_categories;
    }

    @Override
    public void onResume() {
        super.onResume();

        restoreSelectionIfNeeded();
    }

    /**
     * Returns to the root level without animation, stores position 0, and reports it without
     * opening subcategories. Position 0 is "all items" (listener gets null) when that cell is
     * shown, otherwise the first category.
     */
    public void resetToInitialState() {
        if (getNavigationFragment() != null) {
            getNavigationFragment().popToRootFragmentAnimated(false);
        }

        int position = 0;
        getArguments().putInt(SAVED_POSITION, position);

        notifyListenerCategorySelectedAtIndex(position, false);
        updateSelection(position, true);
    }

    private void restoreSelectionIfNeeded() {
        // Runs only when the navigation root is a categories fragment; choices are cleared now and
        // reapplied after 300 ms, once the refreshed grid has rebound.
        if (getNavigationFragment() != null && getNavigationFragment().getFragments().get(0) instanceof InventoryCategoriesFragment) {
            mGridView.clearChoices();
            getCursorAdapter().notifyDataSetChanged();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int position = getLastCategoryPosition();
                    // With no stored category id, nothing is re-notified; openSubcategories is
                    // false so restoring never pushes another level.
                    if (mSelectedCategoryId != null) {
                        notifyListenerCategorySelectedAtIndex(position, false);
                        updateSelection(position, true);
                    }
                }
            }, 300);
        }
    }

    private void updateSelection(int position, boolean isChecked) {
        // Rejects closed or missing cursors and out-of-range positions, which delayed posts can
        // hit after data changes.
        if (    getCursor() == null
                || getCursor().isClosed()
                || position < 0
                || position >= mGridView.getAdapter().getCount())
        {
            return;
        }

        mGridView.setItemChecked(position, isChecked);
        if (isChecked) {
            mGridView.setSelection(position);
        }
    }

    private void invalidateView() {
        // Back button is visible only on subcategory levels, i.e. when a parent id is set.
        if (mBackButton != null) {
            mBackButton.setVisibility(mParentCategoryId != null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDataDidChange() {
        super.onDataDidChange();

        // First load auto-selects the first category; later loads reset only when a company change
        // requested it.
        if (mFirstTimeDataUpdate) {
            selectFirstCategoryIfNeeded();
        } else if (mResetStateOnDataUpdate) {
            resetToInitialState();
            mResetStateOnDataUpdate = false;
        }

        mFirstTimeDataUpdate = false;
    }

    private void selectFirstCategoryIfNeeded() {
        // Skipped when the "all items" cell is shown at root, so in that case nothing is
        // preselected or reported.
        if (!mShowAllCategories && mParentCategoryId == null) {
            notifyListenerCategorySelectedAtIndex(0, false);
            updateSelection(0, true);
        }
    }

    /**
     * Maps a grid position to a cursor row. Example: with "all items" at root, position 3 reads
     * row 2, and position 0 reports null and leaves mSelectedCategoryId null.
     */
    private void notifyListenerCategorySelectedAtIndex(int selectedIndex, boolean openSubcategories) {
        if (getListener() == null || getCursor() == null) {
            return;
        }

        // Cleared first so every early return leaves "no category" as the stored state.
        mSelectedCategoryId = null;

        int index = selectedIndex;
        if (mShowAllCategories && mParentCategoryId == null) {
            if (index == 0) {
                getListener().onCategorySelected(null);
                return;
            } else {
                index--;
            }
        }

        if (getCursor().isClosed() || !getCursor().moveToPosition(index)) {
            return;
        }

        mSelectedCategoryId = getCursor().getLong(getCursor().getColumnIndex("_id"));
        // Loads the full model by the row's _id; if that fails, the id stays stored but the
        // listener is not called.
        DBCategory category = DBCategory.load(DBCategory.class, mSelectedCategoryId);

        if (category == null) {
            return;
        }

        // The subcategory level is pushed before the listener hears about the selection.
        showSubcategoriesIfNeeded(category, selectedIndex, openSubcategories);

        getListener().onCategorySelected(category);
    }

    /**
     * Factory hook; subclasses can override it so pushed levels use their own subclass.
     */
    protected InventoryCategoriesFragment getSubCategoriesFragment() {
        return new InventoryCategoriesFragment();
    }

    /**
     * Pushes only inside a navigation container, for a category with children, when the caller
     * asked for it. The grid position is saved in this level's arguments for reselection on
     * return.
     */
    private void showSubcategoriesIfNeeded(DBCategory category, int selectedIndex, boolean openSubcategories) {
        NavigationFragment fragment = this.getNavigationFragment();
        if (    fragment == null
                || category.getChildCategories().isEmpty()
                || !openSubcategories)
        {
            return;
        }

        InventoryCategoriesFragment categoriesFragment = this.getSubCategoriesFragment();
        categoriesFragment.setListener(this.getListener());
        // The child level filters on parentCategoryId equal to this category's serverId.
        categoriesFragment.setParentCategoryId(category.serverId);

        getArguments().putInt(SAVED_POSITION, selectedIndex);
        fragment.pushFragmentAnimated(categoriesFragment, false);
    }

    private void backButtonPressed() {
        if (this.getNavigationFragment() != null) {
            this.getNavigationFragment().popFragmentAnimated(false);
        }
    }

    @Override
    protected CursorFragment.CursorRequest getCursorRequest() {
        String selection = getSearchSelection();
        // _id is included for the cursor adapter and for id lookups; rows are ordered by
        // displayOrder.
        String[] projection = new String[]{"_id", "id", "name", "displayOrder", "imageUrl", "buttonColor"};
        return new CursorFragment.CursorRequest(DBCategory.class, projection, selection, null, "displayOrder");
    }

    protected String getSearchSelection() {
        // Example: parent 5 and no extra filter give "isDeleted == 0 AND isActive = 1 AND
        // parentCategoryId == 5". Root level accepts NULL or 0 as parent.
        String selection = "isDeleted == 0 AND isActive = 1";

        if (!TextUtils.isEmpty(mAdditionalDisplayFilter)) {
            selection = selection + " AND " + mAdditionalDisplayFilter;
        }

        if (mParentCategoryId != null) {
            selection = selection + " AND parentCategoryId == " + mParentCategoryId.toString();
        } else {
            selection = selection + " AND (parentCategoryId IS NULL OR parentCategoryId == 0)";
        }

        return selection;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // A missing key reads as 0.
        final int position = getArguments() != null ? getArguments().getInt(SAVED_POSITION) : 0;
        // Root level with nothing selected: the stored position is checked after 200 ms, when the
        // adapter has rows; updateSelection ignores it if the cursor isn't ready.
        if (mParentCategoryId == null && mGridView.getSelectedItemPosition() == -1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InventoryCategoriesFragment.this.updateSelection(position, true);
                }
            }, 200);
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void setupAdapter() {
        // Also skips rereading company settings while a selection exists.
        if (mGridView.getSelectedItemPosition() >= 0) {
            // An item is already selected; keep the current adapter
            return;
        }

        // Flags are read before the base adapter setup so getCount and bindView see current
        // company settings.
        setupCompanySettings();

        super.setupAdapter();
    }

    //endregion

    //region CursorFragment overrides

    @Override
    protected CursorAdapter createCursorAdapter() {
        return new CategoriesCursorAdapter(this, getActivity(), null);
    }

    private void setupCompanySettings() {
        DBCompany company = DBCompany.currentCompany();
        mShowAllCategories = company != null && company.showCategoryAllOnRegister;
        mShowImages = company != null && company.showCategoryAndProductImagesOnRegister;
    }

    @Override
    protected AdapterView getAdapterView() {
        return mGridView;
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_inventory_category, parent, false);
    }

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        NetworkImageView imageView = (NetworkImageView)view.findViewById(R.id.categoryImageView);
        TextView titleTextView = (TextView)view.findViewById(R.id.titleTextView);
        TextView imageOverlay = (TextView)view.findViewById(R.id.imageTextOverlay);
        View topSpace = view.findViewById(R.id.topSpace);
        View categoryColorView = view.findViewById(R.id.categoryColorView);

        // The tag is set by the adapter's getView just before binding this row.
        boolean isAllCategory = getAdapterView().getTag() != null
                && getAdapterView().getTag().equals(ALL_ITEMS_TAG);

        String imageUrl = isAllCategory ? null : cursor.getString(cursor.getColumnIndex("imageUrl"));
        String title = isAllCategory
            ? getResources().getString(R.string.register_inventory_categories_all_items)
            : cursor.getString(cursor.getColumnIndex("name"));

        // Text label and image appear only in image mode; the URL is cleared first so a recycled
        // view never keeps a previous category's image.
        if (mShowImages) {
            titleTextView.setText(title);
            imageView.setImageUrl(null, null);
            if (imageUrl != null) {
                imageView.setImageUrl(imageUrl, ImageLoadingManager.getImageLoader());
            }
        }

        topSpace.setVisibility(mShowImages ? View.VISIBLE : View.GONE);
        imageView.setVisibility(mShowImages ? View.VISIBLE : View.GONE);
        titleTextView.setVisibility(mShowImages ? View.VISIBLE : View.GONE);

        int imageOverlayVisibility = View.VISIBLE;
        // Overlay is hidden only when an image will load; otherwise it shows a placeholder derived
        // from the name in image mode, or the full title without images.
        if (mShowImages && imageUrl != null) {
            imageOverlayVisibility = View.GONE;
        }

        imageOverlay.setText(mShowImages ? DBProductService.placeholderFromName(title) : title);
        imageOverlay.setVisibility(imageOverlayVisibility);
        imageOverlay.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(mShowImages ? R.dimen.fixed_large_font_size : R.dimen.fixed_medium_font_size));

        int colorColumnIndex = cursor.getColumnIndex("buttonColor");
        // Tint applies only when no image is shown, the color is not null and not pure white.
        boolean shouldSetColor = (!mShowImages || imageUrl == null)
                && !cursor.isNull(colorColumnIndex)
                && cursor.getInt(colorColumnIndex) != Color.WHITE;

        if (shouldSetColor) {
            // Keeps the low 24 bits as six hex digits and inserts alpha byte B3, e.g. 0xFF336699
            // becomes "#B3336699".
            categoryColorView.setBackgroundColor(Color.parseColor(String.format("#%06X", 0xFFFFFF & cursor.getInt(colorColumnIndex)).replace("#", "#B3")));
        } else {
            categoryColorView.setBackground(null);
        }
    }

    /**
     * Inserts the "all items" cell by shifting positions by one and tagging the grid while
     * position 0 is bound.
     */
    private class CategoriesCursorAdapter extends CustomCursorAdapter {

        public CategoriesCursorAdapter(CursorFragment fragment, Context context, Cursor cursor) {
            super(fragment, context, cursor);
        }

        @Override
        public int getCount() {
            // Extra cell only at root, with the setting on and at least one category; 4 categories
            // give a count of 5.
            boolean shouldAddFirstItem = mShowAllCategories
                    && super.getCount() > 0
                    && mParentCategoryId == null;
            return shouldAddFirstItem ? super.getCount() + 1 : super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Position 0 is clamped to cursor row 0 for binding but tagged as "all items";
            // position 1 then also binds row 0.
            boolean shouldAddFirstItem = mShowAllCategories
                    && getCount() > 0
                    && mParentCategoryId == null;
            boolean isFirst = shouldAddFirstItem && (position == 0);
            int adjustedPosition = position;
            if (shouldAddFirstItem) {
                adjustedPosition--;
                adjustedPosition = Math.max(0, adjustedPosition);
            }

            getAdapterView().setTag(isFirst ? ALL_ITEMS_TAG : null);

            return super.getView(adjustedPosition, convertView, parent);
        }
    }
    //endregion

    //region Broadcast receivers

    private BroadcastReceiver mCompanyChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            InventoryCategoriesFragment.this.setupCompanySettings();
            // Flag is set before reloading so onDataDidChange resets once the new rows arrive.
            mResetStateOnDataUpdate = true;
            InventoryCategoriesFragment.this.reloadData();
        }
    };

    private BroadcastReceiver mCategoriesDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Category changes only reapply the stored selection; the cursor's own data-change
            // handling refreshes rows.
            restoreSelectionIfNeeded();
        }
    };

    //endregion
}
