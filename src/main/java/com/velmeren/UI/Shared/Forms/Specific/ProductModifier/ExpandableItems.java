/*
 * Shows a form value made of selected items, grouped by section, as an expandable sectioned grid.
 * Subclasses supply the sections, the flat item list, the item adapter and the sectioned adapter.
 * reloadGrid asks for them in a fixed order, attaches the sectioned adapter to the grid with this
 * form as its listener, expands required sections and sizes the grid. Selection lives in the
 * sectioned adapter, and getValue and setValue translate between its index paths and positions in
 * mSections and mItems. The grid gets an explicit height computed from section visibility, and
 * that height is recomputed whenever a section expands or collapses.
 */
package com.velmeren.UI.Shared.Forms.Specific.ProductModifier;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Adapters.SectionedGridRecyclerViewAdapter;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Helpers.AnimationlessAnimator;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Helpers.NpaGridLayoutManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ExpandableItems<SectionType, ItemType> extends FormItem<Map<SectionType, List<ItemType>>>
        implements SectionedGridRecyclerViewAdapter.EventListener {
    /**
     * Sizes in dp used by calculateHeight. ITEMS_PER_ROW sets how many rows an expanded section is
     * counted as, whatever column count the layout manager actually uses.
     */
    protected static int ITEM_HEIGHT = 140;
    protected static int SECTION_HEADER_HEIGHT = 50;
    protected static int ITEMS_PER_ROW = 7;
    /**
     * The shown subclass sets these in validateValue to the first section that failed and the top
     * of its header view. Callers read them through the getters below.
     */
    protected SectionType mFirstInvalidItem;
    protected Integer mFirstInvalidItemPositionOffset;

    protected RecyclerView mGrid;
    protected NpaGridLayoutManager mLayoutManager;

    /**
     * Both lists are replaced on each reloadGrid. Adapter index paths index into them: section
     * into mSections and itemIndexInItemList into mItems.
     */
    protected List<SectionType> mSections = new ArrayList<>();
    protected List<ItemType> mItems  = new ArrayList<>();

    protected ItemsAdapter mItemsAdapter;

    public ExpandableItems(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Map<SectionType, List<ItemType>> getValue() {
        // The LinkedHashMap keeps sections in the order their first selected item appears in the
        // adapter's selection list. Sections with nothing selected are absent, and with no adapter
        // yet the map is empty.
        Map<SectionType, List<ItemType>> result = new LinkedHashMap<>();

        if (getAdapter() == null) return result;

        List<SectionedGridRecyclerViewAdapter.IndexPath> selectedIndexPaths = getAdapter().indexPathsForSelectedItems();

        for (SectionedGridRecyclerViewAdapter.IndexPath indexPath : selectedIndexPaths) {
            SectionType section = mSections.get(indexPath.section);
            ItemType item = mItems.get(indexPath.itemIndexInItemList);

            // A section's list is created at its first selected item and re-put on each later
            // item. The re-put is harmless because the same list instance is stored.
            List<ItemType> items = result.get(section);
            if (items == null) {
                items = new ArrayList<>();
            }

            items.add(item);
            result.put(section, items);
        }

        return result;
    }

    @Override
    public void setValue(Map<SectionType, List<ItemType>> value) {
        // Adds selections without clearing existing ones. The section key only filters out unknown
        // sections. Each item is placed by its own index in mItems, which the adapter converts to
        // an index path.
        for (Map.Entry<SectionType, List<ItemType>> sectionEntry : value.entrySet()) {
            List<ItemType> modifiers = sectionEntry.getValue();

            int sectionIndex = mSections.indexOf(sectionEntry.getKey());
            if (sectionIndex == -1) continue;

            for (ItemType modifier : modifiers) {
                int modifierIndex = mItems.indexOf(modifier);
                if (modifierIndex == -1) continue;

                SectionedGridRecyclerViewAdapter.IndexPath ip = getAdapter().indexPathFromPosition(modifierIndex);
                getAdapter().selectItemAtIndexPath(ip);
            }
        }
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is true, so the layout is added to this view and findViewById below can
        // find the grid inside it.
        inflater.inflate(R.layout.form_item_product_modifiers, this, true);

        mGrid = (RecyclerView) findViewById(R.id.attributes_grid);
        mGrid.setItemAnimator(new AnimationlessAnimator());
        // The grid's size does not follow its contents; updateGridHeight sets it explicitly.
        mGrid.setHasFixedSize(true);

        // Builds the grid as soon as it exists. Earlier invalidateView calls do nothing because
        // mGrid is still null.
        invalidateView();
    }

    @Override
    protected void invalidateView() {
        // The enabled flag is applied after reloadGrid because reloadGrid creates a fresh items
        // adapter.
        if (mGrid != null) {
            reloadGrid();
            if (mItemsAdapter != null) {
                mItemsAdapter.setEnabled(isInEditableState());
            }
        }
    }

    protected abstract List<SectionType> loadSections();

    protected abstract List<ItemType> loadItems();

    /**
     * Order matters here. Items load after mSections is set and before sectionsFromSectionsData.
     * The items adapter is created before getSectionsAdapter, which may wrap it. updateGridHeight
     * runs after required sections are shown so their rows are counted.
     */
    protected void reloadGrid() {
        mSections = loadSections();
        mItems = loadItems();
        List<SectionedGridRecyclerViewAdapter.Section> sections = sectionsFromSectionsData(mSections);

        mItemsAdapter = getItemsAdapter();

        float density = getContext().getResources().getDisplayMetrics().density;
        // 86 dp converted to pixels; at density 2.0 the column width is 172 px.
        int columnWidth = (int)(86 * density);

        mLayoutManager = new NpaGridLayoutManager(getContext(), columnWidth);

        mGrid.setLayoutManager(mLayoutManager);

        // A correctly sized array is passed to toArray so the result has the adapter's Section
        // element type.
        SectionedGridRecyclerViewAdapter.Section[] dummy = new SectionedGridRecyclerViewAdapter.Section[sections.size()];

        SectionedGridRecyclerViewAdapter sectionedAdapter = getSectionsAdapter();
        sectionedAdapter.setSections(sections.toArray(dummy));
        sectionedAdapter.setListener(this);

        mGrid.setAdapter(sectionedAdapter);

        // Required sections are expanded for first display. Other sections keep the visibility
        // sectionsFromSectionsData gave them.
        for (int s = 0; s < mSections.size(); s++) {
            SectionType section = mSections.get(s);
            boolean isRequired = isSectionRequired(section);

            if (isRequired) {
                getAdapter().showSectionAtPosition(s);
            }
        }

        updateGridHeight();

        // With no sections the whole form item is hidden.
        setVisibility(mSections.size() == 0 ? GONE : VISIBLE);
    }

    protected abstract boolean isSectionRequired(SectionType section);

    protected abstract List<SectionedGridRecyclerViewAdapter.Section> sectionsFromSectionsData(List<SectionType> data);

    protected abstract SectionedGridRecyclerViewAdapter getSectionsAdapter();

    protected abstract ItemsAdapter getItemsAdapter();

    /**
     * Returns the first match in the adapter's selection-list order, or null when nothing in the
     * section is selected.
     */
    protected SectionedGridRecyclerViewAdapter.IndexPath indexPathForFirstSelectedItemInSection(int section) {
        List<SectionedGridRecyclerViewAdapter.IndexPath> selectedItems = getAdapter().indexPathsForSelectedItems();
        for (SectionedGridRecyclerViewAdapter.IndexPath ip : selectedItems) {
            if (ip.section == section) return ip;
        }
        return null;
    }

    @Override
    public void onSectionVisibilityChanged(boolean isVisible) {
        updateGridHeight();
    }

    @Override
    public void didSelectItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {

    }

    @Override
    public void didDeselectItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {

    }

    @Override
    public boolean shouldDeselectItemAtIndexPath(SectionedGridRecyclerViewAdapter.IndexPath indexPath) {
        // Deselection is never refused.
        return true;
    }

    /**
     * calculateHeight returns dp, and multiplying by density gives pixels. Example: one expanded
     * section of 9 items is 50 + 2 rows × 140 = 330 dp, which is 660 px at density 2.0. The width
     * matches the parent.
     */
    protected void updateGridHeight() {
        Resources r = getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();

        int height = getAdapter().calculateHeight();
        float density = metrics.density;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(height * density));
        mGrid.setLayoutParams(params);
    }

    @Override
    public void showFailedValidationState() {

    }

    public SectionType getFirstInvalidItem() {
        return mFirstInvalidItem;
    }

    public Integer getFirstInvalidItemPositionOffset() {
        return mFirstInvalidItemPositionOffset;
    }

    /**
     * Casts the grid's current adapter; this is null until reloadGrid has set one.
     */
    protected ExpandableItems.ExpandableSectionAdapter getAdapter() {
        return (ExpandableItems.ExpandableSectionAdapter)mGrid.getAdapter();
    }

    /**
     * A sectioned adapter with collapsible sections, whose total height is computed from the class
     * constants rather than measured.
     */
    public static class ExpandableSectionAdapter extends SectionedGridRecyclerViewAdapter {
        /**
         * getItemViewType stores the position it was asked about, and header creation copies it
         * into mLastSectionPosition. This relies on RecyclerView asking for a position's view type
         * just before it creates a holder for that position.
         */
        protected int mLastPosition;
        protected int mLastSectionPosition;

        public ExpandableSectionAdapter(Context context, int sectionResourceId, int textResourceId, RecyclerView recyclerView, RecyclerView.Adapter baseAdapter) {
            super(context, sectionResourceId, textResourceId, recyclerView, baseAdapter);
            allowSectionCollapse(true);
        }

        /**
         * The argument is the section's order in the adapter's section collection, read with
         * valueAt.
         */
        public void showSectionAtPosition(int sectionListPosition) {
            Section section = mSections.valueAt(sectionListPosition);
            section.show();
        }

        public void hideSectionAtPosition(int sectionListPosition) {
            Section section = mSections.valueAt(sectionListPosition);
            section.hide();
        }

        @Override
        public void onItemVisibilityChanged(int itemPosition, boolean isVisible, RecyclerView.ViewHolder viewHolder) {
            // Collapsed items shrink to 0×0 instead of being removed, so positions and index paths
            // stay stable. Visible items become 110 dp wide and 140 dp tall, using the system
            // display density.
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();

            float density = Resources.getSystem().getDisplayMetrics().density;

            if (isVisible) {
                layoutParams.height = (int) (140 * density);
                layoutParams.width = (int) (density * 110);
            } else {
                layoutParams.height = 0;
                layoutParams.width = 0;
            }

            viewHolder.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public int calculateHeight() {
            // Every header adds 50 dp even when collapsed, and an expanded section adds whole rows
            // of ITEMS_PER_ROW. Example: 15 items need ceil(15/7) = 3 rows, so the section takes
            // 50 + 420 = 470 dp.
            int height = 0;
            for (int l = 0; l < mSections.size(); l++) {
                Section section = mSections.valueAt(l);

                height += SECTION_HEADER_HEIGHT;
                if (section.isVisible()) {
                    int rows = (int)Math.ceil((double)section.getItemsCount()/ITEMS_PER_ROW);
                    height += rows * ITEM_HEIGHT;
                }
            }

            return height;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is a header. Base adapter types are shifted up by one here, so
            // subtracting one restores them. Holders are marked non-recyclable, and a click on an
            // item view goes to onItemSelected with its holder.
            if (viewType == 0) {
                mLastSectionPosition = mLastPosition;
                View v = LayoutInflater.from(mContext).inflate(mSectionResourceId, parent, false);
                RecyclerView.ViewHolder viewHolder = new SectionViewHolder(v, mTextResourceId);

                viewHolder.setIsRecyclable(false);
                return viewHolder;
            } else {

                final RecyclerView.ViewHolder holder = mBaseAdapter.onCreateViewHolder(parent, viewType - 1);
                holder.setIsRecyclable(false);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    onItemSelected(holder);
                    }
                });

                return holder;
            }

        }

        @Override
        public int getItemViewType(int position) {
            mLastPosition = position;
            return super.getItemViewType(position);
        }

    /**
     * A header's position is its section index plus the item counts of expanded sections before
     * it. Example: section 2 after a 5-item expanded section and a collapsed one gives 2 + 5 = 7.
     * A header that is not laid out gives null, which is only logged.
     */
    public View getSectionViewForSection(int section) {
        int position = section;
        for (int s = 0; s < section; s++) {
            Section sectionObj = mSections.valueAt(s);
            if (sectionObj.isVisible()) {
                position += sectionObj.getItemsCount();
            }
        }

        View view = mRecyclerView.getLayoutManager().findViewByPosition(position);

        if (view == null) {
            Log.w("W","S");
        }

        return view;
    }

    }

    /**
     * Keeps the list reference it is given, so it shows the same item objects the form holds and
     * changes.
     */
    public abstract static class ItemsAdapter<ItemType, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        protected final Context mContext;
        protected final List<ItemType> mItems;

        protected boolean mIsEnabled = true;

        public ItemsAdapter(Context context, List<ItemType> items) {
            mContext = context;
            mItems = items;
        }

        public void setEnabled(boolean isEnabled) {
            // Rebinds all items only when the flag actually changes, so repeated calls with the
            // same value do nothing.
            boolean isEnabledChanged = mIsEnabled != isEnabled;
            mIsEnabled = isEnabled;
            if (isEnabledChanged) {
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

}
