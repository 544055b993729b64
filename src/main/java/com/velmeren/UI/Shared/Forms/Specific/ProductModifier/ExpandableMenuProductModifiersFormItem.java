/*
 * Presents a product's menu modifier sets as expandable sections and their modifiers as selectable
 * grid items. Nothing is built until a product service is set. Setting one reloads sets and
 * modifiers, resets each modifier's quantity and option fields while the sections are built, and
 * collapses every section except required ones. Selections can be read back as modifier records or
 * as converted ModifierItem entries, and restored from either form. validateValue checks the
 * summed quantities in required sets against their limits, expands and shakes failing sections,
 * and records the first failure for scrolling.
 */
package com.velmeren.UI.Shared.Forms.Specific.ProductModifier;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierOption;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Adapters.SectionedGridRecyclerViewAdapter;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Helpers.MenuProductModifiersAdapter;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Helpers.NpaGridLayoutManager;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExpandableMenuProductModifiersFormItem extends ExpandableItems<DBMenuModifierSet.ModifierSetItem, DBMenuModifier> {
    private DBProductService mProductService;

    public DBProductService getProductService() {
        return mProductService;
    }

    /**
     * Each assignment rebuilds the grid through invalidateView with a new sectioned adapter, so
     * current selections and chosen quantities are dropped.
     */
    public void setProductService(DBProductService productService) {
        mProductService = productService;
        invalidateView();
    }

    @Override
    protected void invalidateView() {
        // Without a service there is nothing to load, so the rebuild is skipped, including the
        // call instanceInitialize makes.
        if (mProductService == null) return;

        super.invalidateView();
    }

    public ExpandableMenuProductModifiersFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<DBMenuModifierSet.ModifierSetItem> loadSections() {
        // Disabled sets are included only when the setting asks for them; loadItems uses the same
        // flag.
        boolean showDisabled = Settings.isAlwaysDisplayDisabledItems();
        return DBMenuModifierSet.getModifierSetItems(mProductService,showDisabled);
    }

    @Override
    protected List<DBMenuModifier> loadItems() {
        boolean showDisabled = Settings.isAlwaysDisplayDisabledItems();
        // Reads mSections, which reloadGrid has just filled, to pick the modifiers of the loaded
        // sets.
        return DBMenuModifier.getMenuModifiers(mProductService, mSections, showDisabled);
    }

    @Override
    protected ExpandableItems.ItemsAdapter getItemsAdapter() {
        // Wraps the form's own mItems list, so the adapter shows the same objects whose fields
        // sectionsFromSectionsData resets.
        return new MenuProductModifiersAdapter(getContext(), mItems);
    }

    @Override
    protected SectionedGridRecyclerViewAdapter getSectionsAdapter() {
        // Passes mItemsAdapter, which reloadGrid creates just before calling this.
        return new MenuModifiersSectionedGridRecyclerViewAdapter(getContext(),
                R.layout.item_expandable_section,
                R.id.section_title, mGrid, mItemsAdapter);
    }

    @Override
    protected boolean isSectionRequired(DBMenuModifierSet.ModifierSetItem modifierSetItem) {
        return modifierSetItem.isRequired();
    }

    public Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> getModifierItems() {
        // Each selected modifier is converted with toModifierItem; section and item order follow
        // getValue.
        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier>> modifiersMap = super.getValue();
        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> modifierItemsMap = new LinkedHashMap<>();

        for (Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier>> entry : modifiersMap.entrySet()) {
            List<DBMenuModifier.ModifierItem> list = new ArrayList<>();
            for (DBMenuModifier obj: entry.getValue()) {
                list.add(obj.toModifierItem());
            }
            modifierItemsMap.put(entry.getKey(), list);
        }

        return modifierItemsMap;
    }

    /**
     * Looks records up by ModifierItem.id. Quantity and option value are copied onto the matching
     * record in the grid before it is selected. Unknown sections or modifiers are skipped, and existing
     * selections stay.
     */
    public void setModifiersValue(Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> value) {

        for (Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> sectionEntry : value.entrySet()) {
            List<DBMenuModifier.ModifierItem> modifierItems = sectionEntry.getValue();

            int sectionIndex = mSections.indexOf(sectionEntry.getKey());
            if (sectionIndex == -1) continue;

            for (DBMenuModifier.ModifierItem modifierItem : modifierItems) {
                // The id is resolved to a stored record, which is then matched against the grid's
                // records by equality.
                DBMenuModifier item = DBMenuModifier.findById(DBMenuModifier.class, modifierItem.id);
                int modifierIndex = mItems.indexOf(item);
                if (modifierIndex == -1) continue;
                // Switches to the grid's own instance, so the copied quantity and option value are
                // on the object that getValue later returns.
                item = mItems.get(modifierIndex);

                item.quantity = modifierItem.quantity;
                item.modifierOptionValue = modifierItem.modifierOptionValue;

                SectionedGridRecyclerViewAdapter.IndexPath ip = getAdapter().indexPathFromPosition(modifierIndex);
                getAdapter().selectItemAtIndexPath(ip);
            }
        }
    }

    @Override
    public void setValue(Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier>> value) {

        // Follows the same flow as setModifiersValue. Here the record is looked up by the entry's
        // serverId, and the quantity and option value are written to the record returned by
        // findById.
        for (Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier>> sectionEntry : value.entrySet()) {
            List<DBMenuModifier> modifierItems = sectionEntry.getValue();

            int sectionIndex = mSections.indexOf(sectionEntry.getKey());
            if (sectionIndex == -1) continue;

            for (DBMenuModifier modifierItem : modifierItems) {
                DBMenuModifier item = DBMenuModifier.findById(DBMenuModifier.class, modifierItem.serverId);
                int modifierIndex = mItems.indexOf(item);
                if (modifierIndex == -1) continue;

                item.quantity = modifierItem.quantity;
                item.modifierOptionValue = modifierItem.modifierOptionValue;

                SectionedGridRecyclerViewAdapter.IndexPath ip = getAdapter().indexPathFromPosition(modifierIndex);
                getAdapter().selectItemAtIndexPath(ip);
            }
        }
    }

    @Override
    protected List<SectionedGridRecyclerViewAdapter.Section> sectionsFromSectionsData(List<DBMenuModifierSet.ModifierSetItem> data) {
        // Installs a layout manager with the fragment's items-per-row count; reloadGrid sets its
        // own layout manager after this returns.
        mGrid.setLayoutManager(new NpaGridLayoutManager(getContext(), ProductModifiersFragment.getNumberOfItemsPerRow()));

        List<SectionedGridRecyclerViewAdapter.Section> sections = new ArrayList<>();
        // All options are loaded once and searched per modifier below.
        List<DBMenuModifierOption> options = DBMenuModifierOption.getAll();

        int currentItemIndex = 0;
        // No sets gives no sections. Otherwise the first section is created up front with count 0
        // and filled in on the first pass.
        if (data.size() == 0) return sections;

        DBMenuModifierSet.ModifierSetItem section = data.get(0);
        String title = section.getNameWithDetails();

        int itemsCount = 0;
        sections.add(new SectionedGridRecyclerViewAdapter.Section(itemsCount, title, section));

        // Section i starts at the sum of modifiersCount over the sets before it; counts 3, 4, 2
        // give start indexes 0, 3, 7. This assumes mItems holds each set's modifiers contiguously,
        // in set order. Each pass sizes and collapses section i, then creates section i + 1, so
        // sections.get(i) always exists.
        for (int i = 0; i < data.size(); i++) {
            DBMenuModifierSet.ModifierSetItem item = data.get(i);

            final DBMenuModifierSet.ModifierSetItem nextItem = (i + 1 < data.size()) ? data.get(i + 1) : null;

            for (final DBMenuModifier modifier : mItems) {
                if (modifier.modifierSetId.equals(item.id)) {

                    // Every rebuild resets each modifier of the set to quantity 1 and clears its
                    // chosen option value.
                    modifier.quantity = 1;

                    // A modifier with no option of its own inherits the set's option. One with an
                    // option id takes name and values from the option whose serverId matches, or
                    // loses the id when no option matches.
                    if (modifier.modifierOptionId == null) {
                        modifier.modifierOptionId = item.modifierOptionId;
                        modifier.modifierOptionName = item.modifierOptionName;
                        modifier.modifierOptionValues = item.modifierOptionValues;
                    } else {
                        DBMenuModifierOption option = ListHelper.firstOrDefault(options, new ListHelper.ItemDelegate<DBMenuModifierOption, Boolean>() {
                            @Override
                            public Boolean getItem(DBMenuModifierOption obj) {
                                return obj.serverId.equals(modifier.modifierOptionId);
                            }
                        });

                        if (option != null) {
                            modifier.modifierOptionName = option.name;
                            modifier.modifierOptionValues = option.options;
                        } else {
                            modifier.modifierOptionId = null;
                        }
                    }

                    modifier.modifierOptionValue = null;
                }
            }

            currentItemIndex += item.modifiersCount;

            sections.get(i).setItemsCount(item.modifiersCount);
            sections.get(i).hide();

            if (nextItem != null) {
                sections.add(new SectionedGridRecyclerViewAdapter.Section(currentItemIndex, nextItem.getNameWithDetails(), nextItem));
            }
        }

        return sections;
    }

    @Override
    public boolean validateValue() {
        // Cleared first so that a valid result leaves both fields null.
        mFirstInvalidItem = null;
        mFirstInvalidItemPositionOffset = null;
        boolean allValid = true;

        final List<Integer> sectionsToAnimate = new ArrayList<>();

        final ExpandableSectionAdapter adapter = getAdapter();
        // Without an adapter nothing is selected to check, so the form counts as valid.
        if (adapter == null) return true;

        List<SectionedGridRecyclerViewAdapter.IndexPath> selectedIndexPaths = adapter.indexPathsForSelectedItems();

        for (int i = 0; i < mSections.size(); i++) {
            DBMenuModifierSet.ModifierSetItem section = mSections.get(i);

            final int sectionIndex = i;
            // Sums the quantity of each selected modifier in this section, so one modifier with
            // quantity 3 counts as 3.
            int modifiersCount = ListHelper.sumInt(
                    ListHelper.filter(selectedIndexPaths, new ListHelper.ItemDelegate<SectionedGridRecyclerViewAdapter.IndexPath, Boolean>() {
                        @Override
                        public Boolean getItem(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {
                            return indexPath.section == sectionIndex;
                        }
                    }), new ListHelper.ItemDelegate<SectionedGridRecyclerViewAdapter.IndexPath, Integer>() {
                        @Override
                        public Integer getItem(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {
                            DBMenuModifier modifier = mItems.get(indexPath.itemIndexInItemList);
                            return modifier.quantity;
                        }
                    }
            );

            if (section.isRequired()) {
                // The minimum is capped by the set's modifier count (0 when unknown). Example: a
                // minimum of 2 in a set of 1 modifier needs only 1. A maximum of 0 or less means
                // no upper limit. Only required sets are checked.
                boolean isBelowMinimumQuantity = (modifiersCount < Math.min(section.getMinRequiredModifiers(), section.modifiersCount != null ? section.modifiersCount : 0));
                boolean isMaximumQuantityExceeded = section.geMaxAllowedModifiers() > 0 && modifiersCount > section.geMaxAllowedModifiers();

                if (isBelowMinimumQuantity) {
                    // The offset is read before mFirstInvalidItem is set, because both checks rely
                    // on it still being null. A header that is not laid out gives offset 0.
                    if (mFirstInvalidItem == null) {
                        View sectionView = adapter.getSectionViewForSection(i);
                        mFirstInvalidItemPositionOffset = sectionView != null ? sectionView.getTop() : 0;
                    }

                    if (mFirstInvalidItem == null) {
                        mFirstInvalidItem = section;
                    }

                    allValid = false;
                    // Failing sections are expanded and queued for the shake.
                    adapter.showSectionAtPosition(i);
                    sectionsToAnimate.add(i);
                } else if (isMaximumQuantityExceeded) {
                    if (mFirstInvalidItem == null) {
                        View sectionView = adapter.getSectionViewForSection(i);
                        mFirstInvalidItemPositionOffset = sectionView != null ? sectionView.getTop() : 0;
                    }

                    if (mFirstInvalidItem == null) {
                        mFirstInvalidItem = section;
                    }

                    adapter.showSectionAtPosition(i);
                    sectionsToAnimate.add(i);
                    allValid = false;
                }
            }
        }

        if (!allValid) {
            // Rebinds and resizes after expanding sections. The shake is posted so it runs after
            // this layout pass, when newly expanded headers may have views; headers still without
            // a view are skipped.
            adapter.notifyDataSetChanged();
            updateGridHeight();

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    for (int sectionNumber : sectionsToAnimate) {
                        View sectionViewHolder = adapter.getSectionViewForSection(sectionNumber);
                        if (sectionViewHolder == null) continue;
                        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.default_shake);
                        sectionViewHolder.startAnimation(shake);
                    }
                }
            });
        }

        return allValid;
    }

    @Override
    public boolean shouldSelectItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {
        // When the set allows a single choice, an existing selection in the section is deselected
        // first so the new tap replaces it. Selection itself is never refused.
        DBMenuModifierSet.ModifierSetItem section = mSections.get(indexPath.section);

        SectionedGridRecyclerViewAdapter.IndexPath selectedInSection = indexPathForFirstSelectedItemInSection(indexPath.section);
        if (selectedInSection != null && !section.isMultiSelectAllowed()) {
            getAdapter().deselectItemAtIndexPath(selectedInSection);
        }

        return true;
    }

    @Override
    public void onHoldItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {

    }

    public class MenuModifiersSectionedGridRecyclerViewAdapter extends ExpandableSectionAdapter {

        public MenuModifiersSectionedGridRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId, RecyclerView recyclerView, RecyclerView.Adapter baseAdapter) {
            super(context, sectionResourceId, textResourceId, recyclerView, baseAdapter);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            if (isSectionHeaderPosition(position)) {
                // Headers are looked up in the adapter's section collection by their adapter
                // position.
                DBMenuModifierSet.ModifierSetItem modifierSetItem = (DBMenuModifierSet.ModifierSetItem)mSections.get(position).getData();

                // The colour depends only on the set being required with a positive modifier
                // count, not on what is currently selected.
                boolean isError = modifierSetItem.isRequired()
                        && modifierSetItem.modifiersCount != null
                        && modifierSetItem.modifiersCount > 0;
                int colorRes = ICAppearanceManager.getColor(isError
                        ? com.velmeren.isskit.R.color.ic_theme_default_warning_color
                        : com.velmeren.isskit.R.color.ic_theme_default_text_color);

                SectionViewHolder viewHolder = (SectionViewHolder)holder;
                viewHolder.title.setTextColor(colorRes);
            }
        }

        @Override
        public View getSectionViewForSection(int section) {
            int position = section;

            for (int s = 0; s < section; s++) {
                Section sectionObj = mSections.valueAt(s);
                if (sectionObj.isVisible()) {
                    position += sectionObj.getItemsCount();
                }
            }

            // Only views currently laid out are found. In validateValue a null result becomes
            // offset 0 or skips the shake.
            View view = mRecyclerView.getLayoutManager().findViewByPosition(position);

            if (view == null) {
                Log.w("W","S");
            }

            return view;
        }
    }
}
