/*
 * A variant of the expandable modifiers form item for self-ordering that shows every modifier
 * section at once, can size its grid to its content inside an outer scroll container, and reports
 * each selection change to one listener. Fragment manager, order, uniform card height and
 * showSection calls are no-ops here. getFirstInvalidSection checks each required section against
 * quantity-weighted minimum and maximum counts.
 */
package com.velmeren.UI.Shared.Forms.Specific.ProductModifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.UI.Shared.Components.Adapters.SectionedGridRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelfOrderingModifiersSectionsFormItem extends ExpandableMenuProductModifiersFormItem implements ISelfOrderingModifiersItem {

    /**
     * Single listener; each setter call replaces it, and null means no notifications are sent.
     */
    private TabSectionsFormItem.ItemsAdapter.ItemSelectionChangeListener mItemSelectionChangeListener;
    /**
     * When true the grid wraps its content and does not scroll on its own.
     */
    private boolean mEmbeddedInScrollContainer;

    public SelfOrderingModifiersSectionsFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Grid settings change only if mGrid already exists; otherwise just the flag is stored and
     * updateGridHeight still honours it later. Setting false leaves the grid's current settings as
     * they are.
     */
    public void setEmbeddedInScrollContainer(boolean embeddedInScrollContainer) {
        mEmbeddedInScrollContainer = embeddedInScrollContainer;

        if (mEmbeddedInScrollContainer && mGrid != null) {
            mGrid.setNestedScrollingEnabled(false);
            mGrid.setHasFixedSize(false);
        }
    }
    @Override
    public void setFragmentManager(FragmentManager fragmentManager) {

    }

    @Override
    public void setOrder(DBOrder order) {

    }

    /**
     * The section cards size to their content, so the flag of the tabbed picker has no effect
     * here.
     */
    @Override
    public void setUniformCardHeight(boolean uniformCardHeight) {

    }

    @Override
    public void setItemSelectionChangeListener(TabSectionsFormItem.ItemsAdapter.ItemSelectionChangeListener itemSelectionChangeListener) {
        mItemSelectionChangeListener = itemSelectionChangeListener;
    }

    @Override
    protected void updateGridHeight() {
        // Skips the parent's height calculation entirely when embedded.
        if (mEmbeddedInScrollContainer && mGrid != null) {
            // Inside a scroll container the grid wraps its content
            ViewGroup.LayoutParams params = mGrid.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mGrid.setLayoutParams(params);
            return;
        }

        super.updateGridHeight();
    }

    /**
     * Override reloadGrid to ensure all sections are shown and grid height is updated
     */
    @Override
    protected void reloadGrid() {
        // After the parent reload, every section is shown, the adapter is notified and the height
        // recomputed so the grid reflects all sections.
        super.reloadGrid();

        if (getAdapter() != null) {
            for (int i = 0; i < mSections.size(); i++) {
                getAdapter().showSectionAtPosition(i);
            }
            getAdapter().notifyDataSetChanged();
            updateGridHeight();
        }
    }

    @Override
    public void showSection(DBMenuModifierSet.ModifierSetItem section) {

    }


    @Override
    public void didSelectItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {
        // Parent handling runs first so the selection is updated before the listener is told.
        super.didSelectItemAtIndexPath(indexPath);
        notifySelectionChanged();
    }

    @Override
    public void didDeselectItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {
        super.didDeselectItemAtIndexPath(indexPath);
        notifySelectionChanged();
    }

    /**
     * Notify the listener about selection change
     */
    private void notifySelectionChanged() {
        if (mItemSelectionChangeListener != null) {
            mItemSelectionChangeListener.onItemSelectionChange();
        }
    }

    /**
     * Return the list of modifier sections (groups) for this product
     * @return List of ModifierSetItem sections
     */
    @Override
    public List<DBMenuModifierSet.ModifierSetItem> getSections() {
        // Return a defensive copy so callers cannot mutate the internal sections list
        return new ArrayList<>(mSections);
    }

    @Override
    public DBMenuModifierSet.ModifierSetItem getFirstInvalidSection() {
        ExpandableItems.ExpandableSectionAdapter adapter = getAdapter();
        if (adapter == null) {
            return null;
        }

        List<SectionedGridRecyclerViewAdapter.IndexPath> selectedIndexPaths = adapter.indexPathsForSelectedItems();
        for (int sectionIndex = 0; sectionIndex < mSections.size(); sectionIndex++) {
            DBMenuModifierSet.ModifierSetItem section = mSections.get(sectionIndex);
            if (section.isRequired()) {
                int totalQuantityInSection = 0;
                for (SectionedGridRecyclerViewAdapter.IndexPath indexPath : selectedIndexPaths) {
                    if (indexPath.section == sectionIndex) {
                        totalQuantityInSection += mItems.get(indexPath.itemIndexInItemList).quantity.intValue();
                    }
                }

                int options = (section.modifiersCount != null) ? section.modifiersCount.intValue() : 0;
                int minRequired = Math.min(section.getMinRequiredModifiers(), options);
                int maxAllowed = section.geMaxAllowedModifiers();
                if (totalQuantityInSection < minRequired) {
                    return section;
                }
                if (maxAllowed > 0 && totalQuantityInSection > maxAllowed) {
                    return section;
                }
            }
        }

        return null;
    }

    @Override
    public void showFailedValidationState() {
        // Called for its visible side effects; the returned boolean is ignored.
        validateValue();
    }
}
