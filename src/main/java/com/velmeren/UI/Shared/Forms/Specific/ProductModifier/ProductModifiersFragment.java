/*
 * Shows the modifier groups of one product service as a sectioned, selectable grid and converts
 * between the grid's selection and a map from attribute group to chosen attribute entries. Setting
 * the product service or creating the view calls invalidateView, which, once both a service and
 * the grid exist, loads groups and entries from the database, builds sections whose start offsets
 * come from per-group counts, and installs a fresh adapter. A value passed to setValue before the
 * adapter exists is held in mTemporaryValue and applied on the next invalidateView. getValue,
 * validateValue and the selection callbacks all read the adapter, so they depend on onCreateView
 * having run.
 */
package com.velmeren.UI.Shared.Forms.Specific.ProductModifier;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBProductAttributes;
import com.velmeren.DB.Models.DBProductAttributesMap;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Adapters.SectionedGridRecyclerViewAdapter;
import com.velmeren.UI.Shared.Components.Adapters.SectionedGridRecyclerViewAdapter.IndexPath;
import com.velmeren.UI.Shared.Components.Adapters.SectionedGridRecyclerViewAdapter.Section;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Helpers.AnimationlessAnimator;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Helpers.NpaGridLayoutManager;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Helpers.ProductAttributesAdapter;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductModifiersFragment extends ICFragment implements
        SectionedGridRecyclerViewAdapter.EventListener {

    /**
     * Margin in dp; onCreateView converts it to pixels and applies it to both the left and right
     * side of every grid cell.
     */
    public static final int ITEM_SIDE_MARGIN = 5;

    /**
     * Baseline column count that getNumberOfItemsPerRow shifts up or down from the company layout
     * setting.
     */
    private static final int NUMBER_OF_ITEMS_PER_ROW = 5;

    private DBProductService mProductService;
    private RecyclerView mAttributesGrid;
    /**
     * Indexed by the adapter's section number; replaced on every grid reload.
     */
    private List<DBProductAttributes> mSections = new ArrayList<>();
    /**
     * Indexed by the adapter's itemIndexInItemList, so its order must match the section offsets
     * built in sectionsFromProductAttributes.
     */
    private List<DBProductAttributesMap> mItems = new ArrayList<>();

    // Selected product modifiers to apply once the grid has an adapter.
    private Map<DBProductAttributes, List<DBProductAttributesMap>> mTemporaryValue;

    public DBProductService getProductService() {
        return mProductService;
    }

    public void setProductService(DBProductService productService) {
        mProductService = productService;
        invalidateView();
    }

    /**
     * Maps the register layout setting to a column count: above 50 gives 4, exactly 50 gives 5,
     * from 40 up to below 50 gives 6, below 40 gives 7. Example: 45 fails the first test, passes
     * pct < 50 and is not below 40, so 5 + 1 = 6. With no current company pct stays 0 and the
     * result is 7.
     */
    public static int getNumberOfItemsPerRow() {
        float pct = 0;
        DBCompany company = DBCompany.currentCompany();
        if (company != null) {
            pct = company.getRegisterLayoutSetting();
        }

        if (pct > 50) {
            return NUMBER_OF_ITEMS_PER_ROW - 1;
        }

        if (pct < 50) {
            return NUMBER_OF_ITEMS_PER_ROW + (pct < 40 ? 2 : 1);
        }

        return NUMBER_OF_ITEMS_PER_ROW;
    }

    private SectionedGridRecyclerViewAdapter getAdapter() {
        return (SectionedGridRecyclerViewAdapter) mAttributesGrid.getAdapter();
    }

    public Map<DBProductAttributes, List<DBProductAttributesMap>> getValue() {
        // LinkedHashMap keeps groups in the order they first appear in the adapter's selected
        // list.
        Map<DBProductAttributes, List<DBProductAttributesMap>> value = new LinkedHashMap<>();
        List<SectionedGridRecyclerViewAdapter.IndexPath> selectedItems = getAdapter()
                .indexPathsForSelectedItems();

        for (SectionedGridRecyclerViewAdapter.IndexPath indexPath : selectedItems) {
            DBProductAttributes attribute = mSections.get(indexPath.section);
            DBProductAttributesMap attribute_map = mItems.get(indexPath.itemIndexInItemList);

            // Get-or-create: the first selected entry of a group starts its list, and later
            // entries of that group are appended to the same list.
            List<DBProductAttributesMap> attribute_maps = value.get(attribute);
            if (attribute_maps == null) {
                attribute_maps = new ArrayList<>();
            }

            attribute_maps.add(attribute_map);
            value.put(attribute, attribute_maps);
        }

        return value;
    }

    public void setValue(Map<DBProductAttributes, List<DBProductAttributesMap>> productModifiers) {
        // mAttributesGrid is checked before getAdapter because getAdapter dereferences it. A null
        // map passed here also replaces any pending value.
        if (mAttributesGrid == null || getView() == null || getAdapter() == null) {
            mTemporaryValue = productModifiers;
            return;
        }

        if (productModifiers != null) {
            invalidateValueAppearance(productModifiers);
        }
    }

    /**
     * Matches groups and entries by indexOf, so keys or entries not in the current lists are
     * skipped silently. The group's index only serves as a membership check; the entry's flat
     * position in mItems is turned into an index path by the adapter. This only selects items and
     * never deselects existing ones.
     */
    private void invalidateValueAppearance(Map<DBProductAttributes, List<DBProductAttributesMap>> newValue) {
        for (Map.Entry<DBProductAttributes, List<DBProductAttributesMap>> item : newValue.entrySet()) {
            DBProductAttributes section = item.getKey();
            List<DBProductAttributesMap> values = item.getValue();

            int indexOfSection = mSections.indexOf(section);
            if (indexOfSection == -1) {
                continue;
            }

            for (DBProductAttributesMap value : values) {
                int indexOfItem = mItems.indexOf(value);
                if (indexOfItem == -1) {
                    continue;
                }

                IndexPath indexPath = getAdapter().indexPathFromPosition(indexOfItem);
                getAdapter().selectItemAtIndexPath(indexPath);
            }
        }
    }

    /**
     * Returns true as soon as any loaded group is required; an empty list gives false.
     */
    public boolean hasRequiredAttributes() {
        if (mSections == null) {
            return false;
        }

        for (DBProductAttributes section : mSections) {
            if (section.isRequired) {
                return true;
            }
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_product_modifiers, container,
                false);

        // Example: 5 dp at density 2.0 gives 10 px per side, so adjacent cells end up 20 px apart.
        final int itemMargin = (int) (ITEM_SIDE_MARGIN * getActivity().getResources().getDisplayMetrics().density);

        mAttributesGrid = (RecyclerView) contentView.findViewById(R.id.attributes_grid);
        mAttributesGrid.setItemAnimator(new AnimationlessAnimator());
        mAttributesGrid.setHasFixedSize(true);
        mAttributesGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = itemMargin;
                outRect.left = itemMargin;
            }
        });

        // Picks up a product service or pending value that was set before the view existed.
        invalidateView();

        return contentView;
    }

    /**
     * Reload runs first so the new adapter exists before the pending value is applied; the pending
     * value is cleared after use so it is applied once.
     */
    protected void invalidateView() {
        if (getProductService() != null && mAttributesGrid != null) {
            reloadModifiersGrid();
        }

        if (mAttributesGrid != null && getAdapter() != null && mTemporaryValue != null) {
            invalidateValueAppearance(mTemporaryValue);
            mTemporaryValue = null;
        }
    }

    private void reloadModifiersGrid() {
        DBProductService productService = getProductService();
        // Groups and entries are queried separately; sectionsFromProductAttributes then counts
        // entries per group to place the section headers.
        mSections = DBProductAttributes.getAttributesGroupsForProduct(productService);

        List<Section> sections = sectionsFromProductAttributes(mSections);

        mItems = DBProductAttributesMap.getProductAttributesForProduct(productService);

        ProductAttributesAdapter itemsAdapter = new ProductAttributesAdapter(getActivity(), mItems);
        SectionedGridRecyclerViewAdapter adapter = new SectionedGridRecyclerViewAdapter(getActivity(),
                R.layout.item_expandable_section, R.id.section_title, mAttributesGrid, itemsAdapter);

        Section[] sectionArray = new Section[sections.size()];
        adapter.setSections(sections.toArray(sectionArray));
        adapter.setListener(this);

        mAttributesGrid.setAdapter(adapter);
    }

    private List<Section> sectionsFromProductAttributes(List<DBProductAttributes> attributes) {
        // Sets the layout manager as a side effect, so the column count is re-read from the
        // company setting on every reload, even when there are no groups.
        mAttributesGrid.setLayoutManager(new NpaGridLayoutManager(getActivity(),
                getNumberOfItemsPerRow()));

        List<Section> sections = new ArrayList<>();
        if (attributes.size() == 0) {
            return sections;
        }

        // Each section starts at the running count of non-deleted entries for this product in all
        // earlier groups. Example: groups A with 3 entries, B with 2, then C gives sections at 0,
        // 3 and 5; the last group's count is queried but adds no further section.
        int total = 0;
        sections.add(new Section(total, attributes.get(0).name));

        // Each next section starts after the items of all previous attribute groups.
        for (int i = 0; i < attributes.size(); ) {
            // The index is advanced here so the next group can be looked up on the following line.
            DBProductAttributes currentAttributeGroup = attributes.get(i++);
            DBProductAttributes nextAttributeGroup = i < attributes.size() ? attributes.get(i) : null;

            total += new Select()
                    .from(DBProductAttributesMap.class)
                    .where("isDeleted == 0")
                    .and("productAttributeId == ?", currentAttributeGroup.serverId)
                    .and("productId == ?", mProductService.serverId)
                    .count();

            if (nextAttributeGroup != null) {
                sections.add(new Section(total, nextAttributeGroup.name));
            }
        }

        return sections;
    }

    /**
     * Checks every group instead of stopping at the first failure, so each required group without
     * a selection shakes at once; a section view that is null gets no animation but still fails
     * validation.
     */
    public boolean validateValue() {
        boolean valid = true;

        for (int i = 0; i < mSections.size(); i++) {
            boolean isSectionRequired = mSections.get(i).isRequired;
            IndexPath indexPathForSelectedItemInSection = indexPathForFirstSelectedItemInSection(i);

            if (isSectionRequired && indexPathForSelectedItemInSection == null) {
                View sectionView = getAdapter().getSectionViewForSection(i);
                if (sectionView != null) sectionView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake));
                valid = false;
            }
        }

        return valid;
    }

    /**
     * Linear scan returning the first match in the adapter's selected-items order, or null when
     * the section has no selection.
     */
    private IndexPath indexPathForFirstSelectedItemInSection(int section) {
        List<IndexPath> selectedItems = getAdapter().indexPathsForSelectedItems();
        for (IndexPath indexPath : selectedItems) {
            if (indexPath.section == section) {
                return indexPath;
            }
        }

        return null;
    }

    @Override
    public boolean shouldSelectItemAtIndexPath(IndexPath indexPath) {
        boolean allowMultiSelect = mSections.get(indexPath.section).allowMultiSelect;
        IndexPath selectedInSection = indexPathForFirstSelectedItemInSection(indexPath.section);

        if (selectedInSection != null && !allowMultiSelect) {
            getAdapter().deselectItemAtIndexPath(selectedInSection);
        }

        return true;
    }

    @Override
    public boolean shouldDeselectItemAtIndexPath(IndexPath indexPath) {
        return true;
    }

    @Override
    public void didSelectItemAtIndexPath(IndexPath indexPath) {

    }

    @Override
    public void didDeselectItemAtIndexPath(IndexPath indexPath) {

    }

    @Override
    public void onHoldItemAtIndexPath(IndexPath indexPath) {

    }

    @Override
    public void onSectionVisibilityChanged(boolean visible) {

    }
}
