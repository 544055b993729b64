/*
 * Shows the products of the selected menu in a sectioned grid. reloadGrid puts the menu's own
 * items first in the flat mItems list, then sectionsFromCategories walks the child menus
 * depth-first. For each child with matching items it appends those items to mItems and adds a
 * section header at the offset where they start, so header offsets and item index paths both point
 * into mItems. Product data, layout settings and company broadcasts all rebuild the grid, as do
 * setMenu and setProductAvailabilityFilter. A tap passes a for-sale item to the listener, and a
 * long press opens product editing after a pincode check.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Menu.Inventory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.Menu.DBMenu;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.SmartShelves;
import com.velmeren.UI.Modules.Restaurant.Subpages.Menu.Inventory.Product.ProductUpdatePopupFragment;
import com.velmeren.UI.Modules.Restaurant.Subpages.Menu.ItemFilteringTagsPopupFragment;
import com.velmeren.UI.Shared.Components.Adapters.SectionedGridRecyclerViewAdapter;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Components.SmartShelvesGridItemLayout;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Helpers.AnimationlessAnimator;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Helpers.NpaGridLayoutManager;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MenuItemsFragment extends ICFragment implements SectionedGridRecyclerViewAdapter.EventListener {
    /**
     * Widths in dp, turned into pixels by getColumnWidth.
     */
    public static final int DEFAULT_ITEM_WIDTH = 130;
    public static final int SMALL_ITEM_WIDTH = 90;

    /**
     * Menu whose products are shown; while it is null, loadMenuItems queries with a null menu id.
     */
    private DBMenu mMenu;
    protected boolean mShowImages;
    private DBMenuProduct.AvailabilityFilter mProductAvailabilityFilter = DBMenuProduct.AvailabilityFilter.getDefaultFilterType();
    /**
     * All menus visited during the last reload in visit order, including children that produced no
     * section; rebuilt on every reload.
     */
    private List<DBMenu> mSections = new ArrayList<>();
    /**
     * Flat item list the adapter shows; Section offsets and IndexPath.itemIndexInItemList both
     * index into it, so it must only change through reloadGrid.
     */
    private List<DBMenuProduct.MenuProductItem> mItems = new ArrayList<>();
    /**
     * Null means no tag exclusion; only the tags popup sets it, and choosing any other filter
     * resets it to null.
     */
    private List<String> mExcludedTagsList = null;

    private RecyclerView mRecyclerView;
    private int mNumberOfColumns;

    private final BroadcastReceiver mMenuProductsDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadGrid();
        }
    };

    /**
     * Takes the column count from the intent and falls back to the stored setting when the extra
     * is missing. It pushes the count to the shared grid item layout before rebuilding, so cells
     * are sized for the new count.
     */
    private final BroadcastReceiver mMenuLayoutSettingsChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mNumberOfColumns = intent.getIntExtra("APP_QSR_MENU_NUMBER_OF_COLUMNS",
                            Settings.getInt("APP_QSR_MENU_NUMBER_OF_COLUMNS", 0));
            SmartShelvesGridItemLayout.setCustomNumberOfColumns(mNumberOfColumns);
            reloadGrid();
        }
    };

    /**
     * Rebuilds only when the image setting actually flipped, which avoids needless reloads on
     * unrelated company edits.
     */
    private final BroadcastReceiver mCompanyChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (updateItemImagesVisibility()) {
                reloadGrid();
            }
        }
    };

    /**
     * With the tags filter, the grid reloads only after the popup returns the excluded tags. If no
     * tags exist, a toast is shown and nothing reloads, even though the new filter is already
     * stored and is used at the next reload.
     */
    public void setProductAvailabilityFilter(DBMenuProduct.AvailabilityFilter productAvailabilityFilter) {
        mProductAvailabilityFilter = productAvailabilityFilter;

        if (mProductAvailabilityFilter == DBMenuProduct.AvailabilityFilter.TagsFiler) {
            List<String> allTags = DBMenuProduct.getAllUniqueTags();

            if (!allTags.isEmpty()) {
                ItemFilteringTagsPopupFragment.show(getChildFragmentManager(), allTags, excludedTags -> {
                    mExcludedTagsList = excludedTags;
                    reloadGrid();
                });
            } else {
                ICAlertDialog.toastMessage(R.string.no_tags_assigned_in_back_office_to_filter_items);
            }
        } else {
            mExcludedTagsList = null;
            reloadGrid();
        }
    }

    /**
     * Returns true only when the image flag changed. It always pushes the fixed-width flag to the
     * shared item layout, with fixed width on when images are hidden. A missing company counts as
     * hiding images.
     */
    public boolean updateItemImagesVisibility() {
        DBCompany company = DBCompany.currentCompany();
        boolean shouldShowImages = company != null && company.showCategoryAndProductImagesOnRegister;
        SmartShelvesGridItemLayout.setFixedWidthEnabled(!shouldShowImages);
        if (mShowImages != shouldShowImages) {
            mShowImages = shouldShowImages;
            return true;
        }
        return false;
    }

    public DBMenu getMenu() {
        return mMenu;
    }

    /**
     * Skips the rebuild when the new menu has the same serverId as the current one. menu must be
     * non-null once a menu is set, because its serverId is read.
     */
    public void setMenu(DBMenu menu) {
        if (mMenu != null && Objects.equals(mMenu.serverId, menu.serverId)) {
            return;
        }
        mMenu = menu;
        reloadGrid();
    }

    /**
     * The attached listener must implement this class's EventListener, or the cast throws.
     */
    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        BroadcastManager.observeBroadcasts(observe, mMenuProductsDidChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBMenuProduct.class),
                SyncableEntity.getDataDidChangeEventName(DBProductService.class));

        BroadcastManager.observeBroadcasts(observe, mMenuLayoutSettingsChangedReceiver,
                "APP_ITEMS_LAYOUT_CHANGED",
                "PRODUCT_SERVICE_UPDATED");

        BroadcastManager.observeBroadcast(observe,
                SyncableEntity.getDataDidChangeEventName(DBCompany.class),
                mCompanyChangedReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_inventory, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setItemAnimator(new AnimationlessAnimator());
        mRecyclerView.setHasFixedSize(true);

        mNumberOfColumns = getNumberOfColumns();
        // Sets the column count on the shared item layout before any grid is built.
        SmartShelvesGridItemLayout.setCustomNumberOfColumns(mNumberOfColumns);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Works out image visibility before the first load so the adapter gets the right flag.
        updateItemImagesVisibility();
        reloadGrid();
    }

    protected int getNumberOfColumns() {
        return Settings.getInt("APP_QSR_MENU_NUMBER_OF_COLUMNS", 0);
    }

    protected BaseMenuItemsAdapter createAdapter(List<DBMenuProduct.MenuProductItem> items) {
        return new MenuItemsAdapter(getActivity(), items, SmartShelves.getItemSize(), mShowImages);
    }

    protected int getColumnWidth() {
        // For example, a Small item size gives 90 dp, which at density 1.5 becomes 135 px (the
        // cast truncates).
        final int dp = SmartShelves.getItemSize() == SmartShelves.GridItemSize.Small ? SMALL_ITEM_WIDTH : DEFAULT_ITEM_WIDTH;
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    protected List<DBMenuProduct.MenuProductItem> loadMenuItems(DBMenu menu) {
        Integer menuId = menu == null ? null : menu.serverId;
        return DBMenuProduct.getMenuProductItems(menuId, null, mProductAvailabilityFilter, mExcludedTagsList);
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        // A new layout manager is built on every reload, so changes to column width or count take
        // effect.
        return new NpaGridLayoutManager(getActivity(), getColumnWidth(), mNumberOfColumns);
    }

    /**
     * Does nothing until the recycler view exists and the fragment view is attached to a window.
     */
    protected void reloadGrid() {
        if (mRecyclerView == null || getView() == null || !getView().isAttachedToWindow()) {
            return;
        }

        final DBMenu menu = getMenu();
        // mItems must hold the menu's own items before sectionsFromCategories runs, because each
        // section offset is mItems.size() at the moment that section is added.
        mItems = loadMenuItems(menu);
        mSections = DBMenu.getChildren(menu);

        mRecyclerView.setLayoutManager(createLayoutManager());

        // Example: the menu has 3 own items, child A has 2 and A's child B has 4. Header "A" sits
        // at offset 3 and mItems grows to 5, then header "A >> B" sits at offset 5 and mItems
        // grows to 9.
        List<SectionedGridRecyclerViewAdapter.Section> sections = sectionsFromCategories("", mSections);
        // An unavailable top menu gets a header at offset 0 showing its availability description,
        // placed ahead of the other sections.
        if (menu != null && !menu.isMenuAvailable()) {
            String availabilityDescription = menu.getAvailabilityDescription();

            mSections.add(0, menu);
            sections.add(0, new SectionedGridRecyclerViewAdapter.Section(0, availabilityDescription, menu));
        }

        SectionedGridRecyclerViewAdapter.Section[] dummy = new SectionedGridRecyclerViewAdapter.Section[sections.size()];
        MenuSectionedGridRecyclerViewAdapter sectionedGridAdapter = new MenuSectionedGridRecyclerViewAdapter(
                getActivity(), R.layout.item_menu_section, R.id.section_title,
                mRecyclerView, createAdapter(mItems));
        sectionedGridAdapter.setSections(sections.toArray(dummy));
        sectionedGridAdapter.setListener(this);
        mRecyclerView.setAdapter(sectionedGridAdapter);
    }

    /**
     * Recursive, and it changes the fragment's mItems and mSections as it goes. A child with no
     * matching items gets no header, but its own children are still visited. Nested titles build
     * up with " >> ", and an unavailable menu's availability description is appended straight onto
     * its name.
     */
    private List<SectionedGridRecyclerViewAdapter.Section> sectionsFromCategories(String prefix, List<DBMenu> categories) {
        List<SectionedGridRecyclerViewAdapter.Section> sections = new ArrayList<>();
        for (int i = 0, count = categories.size(); i < count; i++) {
            DBMenu menu = categories.get(i);
            List<DBMenuProduct.MenuProductItem> subItems = DBMenuProduct.getMenuProductItems(menu.serverId, null, mProductAvailabilityFilter, mExcludedTagsList);
            if (subItems.size() > 0) {
                String sectionTitle = prefix + menu.menuName;
                if (!menu.isMenuAvailable()) {
                    sectionTitle += menu.getAvailabilityDescription();
                }
                sections.add(new SectionedGridRecyclerViewAdapter.Section(mItems.size(), sectionTitle, menu));

                mItems.addAll(subItems);
            }

            List<DBMenu> subCategories = DBMenu.getChildren(menu);
            mSections.addAll(subCategories);

            sections.addAll(sectionsFromCategories(prefix + menu.menuName + " >> ", subCategories));
        }
        return sections;
    }

    // region SectionedGridRecyclerViewAdapter.EventListener

    @Override
    public void onSectionVisibilityChanged(boolean visible) {}

    /**
     * Passes for-sale items to the listener and always returns false, so the adapter never marks
     * an item as selected.
     */
    @Override
    public boolean shouldSelectItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {
        DBMenuProduct.MenuProductItem menuProductItem = mItems.get(indexPath.itemIndexInItemList);
        if (getListener() != null && !menuProductItem.getProductService().isNotForSale) {
            getListener().onItemSelected(menuProductItem);
        }
        return false;
    }

    @Override
    public boolean shouldDeselectItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {
        return false;
    }

    @Override
    public void didSelectItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {}

    @Override
    public void didDeselectItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {}

    @Override
    public void onHoldItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {
        // Product editing needs a manager's pincode. The item is looked up before the dialog
        // opens, so a reload while it is open does not change it.
        final DBMenuProduct.MenuProductItem menuProductItem = mItems.get(indexPath.itemIndexInItemList);
        PincodeDialog.runActionWithPermission(
                DBEmployee.getCurrentUser(),
                42,
                R.string.enter_managers_pincode_to_update_product,
                R.string.user_has_no_permissions_to_update_product,
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee manager) {
                        // menuProductItem was captured before the dialog opened, so the popup
                        // edits the item that was held.
                        ProductUpdatePopupFragment.show(getChildFragmentManager(), menuProductItem.getProductService());
                    }
                }, getChildFragmentManager());
    }

    //endregion

    public interface EventListener extends ICFragment.EventListener {
        /**
         * Called only for items whose product service is for sale.
         */
        void onItemSelected(DBMenuProduct.MenuProductItem selectedItem);
    }

    /**
     * Colours the header of an unavailable menu red and gives every other header its original
     * colours back.
     */
    public static class MenuSectionedGridRecyclerViewAdapter extends SectionedGridRecyclerViewAdapter {
        private ColorStateList mDefaultTitleColors;

        public MenuSectionedGridRecyclerViewAdapter(Context context, int sectionLayoutResId, int sectionTextViewResId, RecyclerView recyclerView, RecyclerView.Adapter baseAdapter) {
            super(context, sectionLayoutResId, sectionTextViewResId, recyclerView, baseAdapter);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            if (isSectionHeaderPosition(position)) {
                // Every Section built in reloadGrid carries a DBMenu as its data, so this cast
                // holds.
                DBMenu menu = (DBMenu) mSections.get(position).getData();
                SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
                // Stores the original colours the first time a header binds, so recycled holders
                // that were turned red can be restored.
                if (mDefaultTitleColors == null) {
                    mDefaultTitleColors = sectionViewHolder.title.getTextColors();
                }
                if (!menu.isMenuAvailable()) {
                    sectionViewHolder.title.setTextColor(Color.RED);
                } else {
                    sectionViewHolder.title.setTextColor(mDefaultTitleColors);
                }
            }
        }
    }
}
