/*
 * Shows the attribute groups of one product service as an expandable, sectioned grid. Each group
 * becomes a section and each attribute mapping becomes an item, and both are loaded from the
 * database through the base class hooks once a product service is set. Section boundaries come
 * from counting each group's non-deleted mappings, so the section offsets line up with the flat
 * item list. In a section without multi-select, a new pick replaces the old one. Validation shakes
 * every required section that has nothing selected, and each select or deselect is passed on to an
 * optional listener.
 */
package com.velmeren.UI.Shared.Forms.Specific.ProductModifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBProductAttributes;
import com.velmeren.DB.Models.DBProductAttributesMap;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Adapters.SectionedGridRecyclerViewAdapter;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Helpers.ProductAttributesAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExpandableProductAttributesFormItem extends ExpandableItems<DBProductAttributes, DBProductAttributesMap> {
    public interface EventListener {
        void onSelectionChanged();
    }

    /**
     * Product whose groups and mappings are shown; while it is null, invalidateView returns early
     * and nothing is loaded.
     */
    private DBProductService mProductService;
    private EventListener mEventListener;

    public ExpandableProductAttributesFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DBProductService getProductService() {
        return mProductService;
    }

    public void setProductService(DBProductService productService) {
        mProductService = productService;
        // Setting the product triggers the reload straight away, so no separate refresh call is
        // needed.
        invalidateView();
    }

    @Override
    protected List<DBProductAttributes> loadSections() {
        return DBProductAttributes.getAttributesGroupsForProduct(mProductService);
    }

    @Override
    protected List<DBProductAttributesMap> loadItems() {
        return DBProductAttributesMap.getProductAttributesForProduct(mProductService);
    }

    @Override
    protected ItemsAdapter getItemsAdapter() {
        return new ProductAttributesAdapter(getContext(), mItems);
    }

    @Override
    protected SectionedGridRecyclerViewAdapter getSectionsAdapter() {
        return new ExpandableItems.ExpandableSectionAdapter(getContext(), R.layout.item_expandable_section, R.id.section_title, mGrid, mItemsAdapter);
    }

    @Override
    protected boolean isSectionRequired(DBProductAttributes section) {
        return section.isRequired;
    }

    /**
     * Each group becomes a section that starts at the running total of the earlier groups' mapping
     * counts. For example, group A with 2 mappings and group B with 3 gives A at 0 holding 2 items
     * and B at 2 holding 3. The offsets only match the item list if loadItems returns mappings
     * grouped in this same order.
     */
    @Override
    protected List<SectionedGridRecyclerViewAdapter.Section> sectionsFromSectionsData(List<DBProductAttributes> sectionsData) {
        List<SectionedGridRecyclerViewAdapter.Section> result = new ArrayList<>();
        if (sectionsData.size() == 0) {
            return result;
        }

        // The first section is added before the loop so that result.get(i) exists when iteration i
        // sets its count; each iteration then appends the section for group i+1 at the updated
        // offset.
        result.add(new SectionedGridRecyclerViewAdapter.Section(0, sectionsData.get(0).name));

        int itemsCount = 0;
        for (int i = 0; i < sectionsData.size(); i++) {
            DBProductAttributes currentAttr = sectionsData.get(i);
            DBProductAttributes nextAttr = null;
            if (i + 1 < sectionsData.size()) {
                nextAttr = sectionsData.get(i + 1);
            }

            // Counts only non-deleted mappings that link this group to the current product by
            // server ids.
            Integer sectionCount = new Select().from(DBProductAttributesMap.class)
                    .where("isDeleted == 0")
                    .and("productAttributeId == ?", currentAttr.serverId)
                    .and("productId == ?", mProductService.serverId)
                    .count();

            itemsCount += sectionCount;

            result.get(i).setItemsCount(sectionCount);
            if (nextAttr != null) {
                result.add(new SectionedGridRecyclerViewAdapter.Section(itemsCount, nextAttr.name));
            }
        }

        return result;
    }

    /**
     * Every section is checked instead of stopping at the first failure, so all empty required
     * sections shake together; the result is false if any of them failed.
     */
    @Override
    public boolean validateValue() {
        boolean result = true;

        for (int i = 0; i < mSections.size(); i++) {
            boolean required = mSections.get(i).isRequired;
            SectionedGridRecyclerViewAdapter.IndexPath ip = indexPathForFirstSelectedItemInSection(i);
            if (required && ip == null) {
                View sectionView = getAdapter().getSectionViewForSection(i);
                // When the adapter returns no view for the section, the shake is skipped but the
                // section still counts as invalid.
                if (sectionView != null) sectionView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.default_shake));
                result = false;
            }
        }

        return result;
    }

    /**
     * Always allows the selection. In a single-select section it first deselects the existing
     * selected item, so tapping another item swaps the choice.
     */
    @Override
    public boolean shouldSelectItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath ip) {
        boolean allowMultiSelect = mSections.get(ip.section).allowMultiSelect;
        SectionedGridRecyclerViewAdapter.IndexPath selectedIp = indexPathForFirstSelectedItemInSection(ip.section);

        if (selectedIp != null && !allowMultiSelect) {
            getAdapter().deselectItemAtIndexPath(selectedIp);
        }

        return true;
    }

    @Override
    public void onHoldItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {

    }

    @Override
    public void didSelectItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath ip) {
        super.didSelectItemAtIndexPath(ip);
        onSelectionChanged();
    }

    @Override
    public void didDeselectItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath ip) {
        super.didDeselectItemAtIndexPath(ip);
        onSelectionChanged();
    }

    /**
     * Runs after the base class has updated the selection; a null listener is ignored.
     */
    private void onSelectionChanged() {
        EventListener listener = getListener();
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    /**
     * Skips the base redraw until a product service is set, because loadSections, loadItems and
     * sectionsFromSectionsData all query by it.
     */
    @Override
    protected void invalidateView() {
        if (mProductService == null) {
            return;
        }

        super.invalidateView();
    }

    public void setListener(EventListener listener) {
        mEventListener = listener;
    }

    public EventListener getListener() {
        return mEventListener;
    }
}
