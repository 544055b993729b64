/*
 * Shows the related products of one product service as a selectable grid, split into sections by
 * category name, and its form value is the list of selected products. Setting the product service
 * reloads the data once the grid exists. The reload queries the related products, sorts the
 * category names, flattens the products into one list in that order, builds one section per
 * category, installs the sectioned adapter, sizes the grid and hides the whole item when there is
 * nothing to show. getValue, setValue and validateValue all translate between the adapter's index
 * paths and positions in that flattened list. So they depend on a reload having installed the
 * adapter.
 */
package com.velmeren.UI.Shared.Forms.Specific;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Adapters.SectionedGridRecyclerViewAdapter;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.Specific.Helpers.RelatedProductsAdapter;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Helpers.AnimationlessAnimator;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Helpers.NpaGridLayoutManager;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.ProductModifiersFragment;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RelatedProductsItem extends FormItem<List<DBMenuProduct.RelatedProductItem>>
        implements SectionedGridRecyclerViewAdapter.EventListener {
    /**
     * Set through setProductService; its serverId selects the related products and its
     * maximumItemAllowed caps the selected quantity.
     */
    private DBProductService mProductService;
    /**
     * Replaced by each reload with the query result in query order; only its size is used
     * afterwards, to decide visibility.
     */
    private List<DBMenuProduct.RelatedProductItem> mRelatedProducts = new ArrayList<>();

    private RecyclerView mRelatedProductsGrid;

    /**
     * Distinct category names in ascending order, one per section; rebuilt on each reload.
     */
    List<String> mCategories = new ArrayList<>();
    /**
     * The products concatenated category by category. A position here is the flat item index
     * carried by IndexPath.itemIndexInItemList, and the item adapter is built on this list.
     */
    private List<DBMenuProduct.RelatedProductItem> mSortedProducts = new ArrayList<>();
    RelatedProductsAdapter mProductsAdapter;
    NpaGridLayoutManager mLayoutManager;

    /**
     * Sizes are in dp: ITEM_WIDTH and ITEM_HEIGHT are multiplied by screen density where they
     * become pixels. calculateHeight adds these values up in dp and updateGridHeight converts the
     * total.
     */
    static int ITEM_WIDTH = 165;
    static int ITEM_HEIGHT = 145;
    static int ITEMS_PER_ROW = 7;
    static int SECTION_HEADER_HEIGHT = 50;
    /**
     * Applied in pixels as both left and right item offset, and added once in dp at the top of
     * calculateHeight.
     */
    public static final int ITEM_SIDE_MARGIN = 20;

    public RelatedProductsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DBProductService getProductService() {
        return mProductService;
    }
    public List<DBMenuProduct.RelatedProductItem> getRelatedProducts() {
        return mRelatedProducts;
    }

    public void setProductService(DBProductService productService) {
        mProductService = productService;
        invalidateView();
    }

    /**
     * Only valid after reloadProductsGrid has set the sectioned adapter on the grid.
     */
    private RelatedProductsItem.RelatedProductsSectionedGridRecyclerViewAdapter getAdapter() {
        return (RelatedProductsItem.RelatedProductsSectionedGridRecyclerViewAdapter) mRelatedProductsGrid.getAdapter();
    }

    @Override
    public List<DBMenuProduct.RelatedProductItem> getValue() {
        // Maps each selected index path back to its product; e.g. a selection at flat index 2 of
        // [A, C, B] yields [B].
        List<DBMenuProduct.RelatedProductItem> result = new ArrayList<>();
        List<SectionedGridRecyclerViewAdapter.IndexPath> indexPaths = getAdapter().indexPathsForSelectedItems();
        for (SectionedGridRecyclerViewAdapter.IndexPath indexPath : indexPaths) {
            result.add(mSortedProducts.get(indexPath.itemIndexInItemList));
        }
        return result;
    }

    @Override
    public void setValue(List<DBMenuProduct.RelatedProductItem> value) {
        // Adds to whatever is already selected and clears nothing. Items are found with
        // equals-based indexOf, and items not in the current grid are skipped silently.
        for (DBMenuProduct.RelatedProductItem item : value) {
            int index = mSortedProducts.indexOf(item);
            if (index == -1) {
                continue;
            }
            SectionedGridRecyclerViewAdapter.IndexPath indexPath = getAdapter().indexPathFromPosition(index);
            getAdapter().selectItemAtIndexPath(indexPath);
        }
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            inflater.inflate(R.layout.form_item_related_products, this, true);
        }

        // Converted to pixels once and captured by the decoration, so every item gets the same
        // horizontal spacing.
        final int itemMargin = (int)(ITEM_SIDE_MARGIN * getContext().getResources().getDisplayMetrics().density);
        mRelatedProductsGrid = findViewById(R.id.products_grid);
        // Selection changes redraw items without item animations.
        mRelatedProductsGrid.setItemAnimator(new AnimationlessAnimator());
        mRelatedProductsGrid.setHasFixedSize(true);
        mRelatedProductsGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = itemMargin;
                outRect.left = itemMargin;
            }
        });

        // Only takes effect if a product service was set before initialization; otherwise
        // setProductService triggers the first load.
        invalidateView();
    }

    @Override
    protected void invalidateView() {
        // Both are needed: the service supplies the query id, and the grid must exist to receive
        // the adapter.
        if (getProductService() != null && mRelatedProductsGrid != null) {
            reloadProductsGrid();
        }
    }

    private void reloadProductsGrid() {
        mRelatedProducts = DBMenuProduct.getRelatedProducts(mProductService.serverId);
        // Must run before the adapter is built, because it replaces mSortedProducts with a new
        // list that the adapter then wraps.
        List<SectionedGridRecyclerViewAdapter.Section> sections = sectionsFromRelatedProducts(mRelatedProducts);
        mProductsAdapter = new RelatedProductsAdapter(getContext(), mSortedProducts);

        float density = getContext().getResources().getDisplayMetrics().density;
        // Replaces the layout manager that sectionsFromRelatedProducts just set, so this is the
        // one the grid ends up using.
        mLayoutManager = new NpaGridLayoutManager(getContext(), (int) (ITEM_WIDTH * density));
        mRelatedProductsGrid.setLayoutManager(mLayoutManager);

        SectionedGridRecyclerViewAdapter.Section[] dummy = new SectionedGridRecyclerViewAdapter.Section[sections.size()];
        RelatedProductsSectionedGridRecyclerViewAdapter sectionedAdapter = new RelatedProductsSectionedGridRecyclerViewAdapter(getContext(),
                R.layout.section_related_products,
                R.id.section_title,
                mRelatedProductsGrid,
                mProductsAdapter);
        // The dummy array is sized to the list, so toArray fills it instead of allocating.
        sectionedAdapter.setSections(sections.toArray(dummy));
        sectionedAdapter.setListener(this);
        mRelatedProductsGrid.setAdapter(sectionedAdapter);

        // Must follow setAdapter, since the height is computed by the newly installed sectioned
        // adapter.
        updateGridHeight();
        // An empty result collapses the whole form item, not just the grid.
        this.setVisibility(mRelatedProducts.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds one section per sorted category, each starting at the running item count. E.g.
     * A(Drinks), B(Sides), C(Drinks) gives sorted categories [Drinks, Sides], mSortedProducts [A,
     * C, B], and sections (0, Drinks, 2 items) and (2, Sides, 1 item). Within a category, items
     * keep the order groupBy returns.
     */
    private List<SectionedGridRecyclerViewAdapter.Section> sectionsFromRelatedProducts(List<DBMenuProduct.RelatedProductItem> relatedProducts) {
        mCategories = new ArrayList<>();
        mSortedProducts = new ArrayList<>();

        mRelatedProductsGrid.setLayoutManager(new NpaGridLayoutManager(getContext(), ProductModifiersFragment.getNumberOfItemsPerRow()));

        List<SectionedGridRecyclerViewAdapter.Section> sections = new ArrayList<>();
        // With no products, the section list and the fields reset above are left empty.
        if (relatedProducts.size() == 0) return sections;

        Map<String, List<DBMenuProduct.RelatedProductItem>> groups = ListHelper
                .groupBy(relatedProducts, new ListHelper.ItemDelegate<DBMenuProduct.RelatedProductItem, String>() {
                    @Override
                    public String getItem(DBMenuProduct.RelatedProductItem object) {
                        return object.categoryName;
                    }
                });
        mCategories = new ArrayList<>(groups.keySet());
        Collections.sort(mCategories);


        String category = mCategories.get(0);
        // A blank category name only changes the displayed title; the raw key is still used to
        // look up the group below.
        if (TextUtils.isEmpty(category))
            category = LocaleHelper.UNKNOWN;
        SectionedGridRecyclerViewAdapter.Section currentSection
                = new SectionedGridRecyclerViewAdapter.Section(0, category);
        sections.add(currentSection);

        // The running total of items placed so far, which is the first flat index of the next
        // section.
        int modifierIndex = 0;
        for (int i = 0; i < mCategories.size(); i++) {
            category = mCategories.get(i);
            String nextCategory = null;
            if (i + 1 < mCategories.size()) {
                nextCategory = mCategories.get(i + 1);
            }

            List<DBMenuProduct.RelatedProductItem> itemsSection = groups.get(category);
            mSortedProducts.addAll(itemsSection);
            modifierIndex += itemsSection.size();
            // One section is always added for the next category before the loop reaches it, so
            // index i matches category i.
            sections.get(i).setItemsCount(itemsSection.size());

            if (nextCategory != null) {
                if (TextUtils.isEmpty(nextCategory))
                    nextCategory = LocaleHelper.UNKNOWN;
                currentSection = new SectionedGridRecyclerViewAdapter.Section(modifierIndex, nextCategory);
                sections.add(currentSection);
            }
        }

        return sections;
    }


    @Override
    public boolean validateValue() {

        List<SectionedGridRecyclerViewAdapter.IndexPath> indexPaths = getAdapter().indexPathsForSelectedItems();
        // A null or non-positive maximumItemAllowed means there is no limit.
        int limit = getProductService().maximumItemAllowed != null ? getProductService().maximumItemAllowed : 0;
        int selected = (int) ListHelper.sumInt(indexPaths,
                new ListHelper.ItemDelegate<SectionedGridRecyclerViewAdapter.IndexPath, Integer>() {
            @Override
            public Integer getItem(SectionedGridRecyclerViewAdapter.IndexPath object) {
                // The total counts item quantities, not selections. Two selected items with
                // quantities 2 and 3 give 5, which fails a limit of 4.
                DBMenuProduct.RelatedProductItem item = mSortedProducts.get(object.itemIndexInItemList);
                if (item == null) return 0;
                return item.quantity;
            }
        });
        boolean isOk = (limit <= 0 || selected <= limit); // Valid if no positive limit is set or not exceeding the limit
        if (!isOk) {
            Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.default_shake);
            // The failure is signalled by shaking the first section's header view.
            getAdapter().getSectionViewForSection(0).startAnimation(shakeAnimation);
        }
        return isOk;
    }

    @Override
    public void showFailedValidationState() {

    }

    @Override
    public void didDeselectItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {

    }

    @Override
    public void didSelectItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {

    }

    @Override
    public boolean shouldDeselectItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {
        return true;
    }

    @Override
    public boolean shouldSelectItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {
        return true;
    }

    @Override
    public void onSectionVisibilityChanged(boolean visible) {

    }

    @Override
    public void onHoldItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {

    }

    private void updateGridHeight() {
        // calculateHeight returns dp, so it is scaled by density here and the grid gets a fixed
        // pixel height.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int height = getAdapter().calculateHeight();
        mRelatedProductsGrid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * metrics.density)));
    }

    public class RelatedProductsSectionedGridRecyclerViewAdapter extends SectionedGridRecyclerViewAdapter {

        RelatedProductsSectionedGridRecyclerViewAdapter(Context context, @LayoutRes int sectionResourceId, @IdRes int textResourceId, RecyclerView recyclerView, RecyclerView.Adapter baseAdapter) {
            super(context, sectionResourceId, textResourceId, recyclerView, baseAdapter);
        }

        @Override
        public void onItemVisibilityChanged(int position, boolean isVisible, RecyclerView.ViewHolder holder) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            float density = Resources.getSystem().getDisplayMetrics().density;

            if (isVisible) {
                params.height = (int) (ITEM_HEIGHT * density);
                params.width = (int) (ITEM_WIDTH * density);
            } else {
                params.height = 0;
                params.width = 0;
            }
            holder.itemView.setLayoutParams(params);
        }

        @Override
        public int calculateHeight() {
            int height = ITEM_SIDE_MARGIN;
            for (int i = 0; i < mSections.size(); i++) {
                Section section = mSections.valueAt(i);
                height += SECTION_HEADER_HEIGHT;

                if (!section.isVisible()) continue;

                int itemsCount = section.getItemsCount();
                int rowsCount = (int) Math.ceil(itemsCount / (double) ITEMS_PER_ROW);
                height += rowsCount * ITEM_HEIGHT;
            }
            return height;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }
    }
}
