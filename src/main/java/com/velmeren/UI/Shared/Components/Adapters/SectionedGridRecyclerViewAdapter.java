/*
 * Shows the wrapped adapter's items in a grid with a full-width header row before each section,
 * and converts between item-list indexes and adapter positions that count the headers. setSections
 * sorts the sections and fixes each header's adapter position, which every later conversion reads,
 * so it has to be called again whenever the item list changes where sections start. Item views
 * come from the wrapped adapter. This class adds tap and long-tap handling, keeps the selection as
 * item-list indexes across rebinds, and lets header taps hide or show a section through the
 * listener and onItemVisibilityChanged.
 */
package com.velmeren.UI.Shared.Components.Adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Wraps an item adapter and puts a full-width section header before each section's items in a
 * grid. Sections start at a position of the item list; headers take positions of their own, so
 * mSections is keyed by the header's adapter position. Items can be selected (tap), held (long
 * tap), and with collapsing allowed a header tap shows or hides its section.
 */
public class SectionedGridRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header view type. getItemViewType shifts the wrapped adapter's item types up by one so they
     * never equal this value.
     */
    private static final int SECTION_VIEW_TYPE = 0;

    /**
     * Callbacks for header and item taps. The should-methods can veto a selection change; with no
     * listener set, every tap toggles freely.
     */
    public interface EventListener {
        void onSectionVisibilityChanged(boolean isVisible);
        boolean shouldSelectItemAtIndexPath(IndexPath indexPath);
        boolean shouldDeselectItemAtIndexPath(IndexPath indexPath);
        void didSelectItemAtIndexPath(IndexPath indexPath);
        void didDeselectItemAtIndexPath(IndexPath indexPath);
        void onHoldItemAtIndexPath(IndexPath indexPath);
    }

    /**
     * An item's place: its section, its index inside the section and its index in the item list.
     */
    public static class IndexPath {
        public final int section;
        public final int item;
        public final int itemIndexInItemList;

        public IndexPath(int section, int item, int itemIndexInItemList) {
            this.section = section;
            this.item = item;
            this.itemIndexInItemList = itemIndexInItemList;
        }
    }

    /**
     * One section: the item-list index of its first item, its header's adapter position (filled in
     * by setSections), a title, optional data and whether its items are shown.
     */
    public static class Section {
        /**
         * Item-list index of the section's first item; sections are sorted by this value.
         */
        private final int mFirstPosition;
        /**
         * Adapter position of the header, which is the first position plus the number of headers
         * before it.
         */
        private int mSectionedPosition;
        private final CharSequence mTitle;
        private final Object mData;
        private int mItemsCount;
        /**
         * Read on each item bind and flipped by header taps when collapsing is allowed.
         */
        private boolean mIsVisible = true;

        public Section(int firstPosition, CharSequence title) {
            this(firstPosition, title, null);
        }

        public Section(int firstPosition, CharSequence title, Object data) {
            mFirstPosition = firstPosition;
            mTitle = title;
            mData = data;
        }

        public CharSequence getTitle() {
            return mTitle;
        }

        public Object getData() {
            return mData;
        }

        public int getItemsCount() {
            return mItemsCount;
        }

        public void setItemsCount(int itemsCount) {
            mItemsCount = itemsCount;
        }

        public boolean isVisible() {
            return mIsVisible;
        }

        public void show() {
            mIsVisible = true;
        }

        public void hide() {
            mIsVisible = false;
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        /**
         * The title view is looked up by id inside the inflated header layout; onBindViewHolder
         * skips setting the text when it is not found.
         */
        public SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = view.findViewById(textResourceId);
        }
    }

    protected final Context mContext;
    protected final int mSectionResourceId;
    protected final int mTextResourceId;
    protected final RecyclerView mRecyclerView;
    protected final RecyclerView.Adapter mBaseAdapter;
    /**
     * Keyed by header adapter position. SparseArray keeps its keys ascending, so index i is also
     * the i-th section in order of first item, which lets the loops below stop early.
     */
    protected final SparseArray<Section> mSections = new SparseArray<>();

    /**
     * Item-list indexes of the selected items, in selection order.
     */
    private final Set<Integer> mSelectedItems = new LinkedHashSet<>();
    /**
     * Read on each header bind, so a change takes effect once the headers are rebound.
     */
    private boolean mAllowSectionCollapse;
    private EventListener mListener;

    public SectionedGridRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId,
                                            RecyclerView recyclerView, RecyclerView.Adapter baseAdapter) {
        mContext = context;
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        mRecyclerView = recyclerView;
        mBaseAdapter = baseAdapter;

        // Only full-change notifications of the wrapped adapter are passed on, and they cause a
        // full rebind of this adapter.
        mBaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public void allowSectionCollapse(boolean allow) {
        mAllowSectionCollapse = allow;
    }

    /**
     * Sections are ordered by their first item; each header takes the position before that item.
     */
    public void setSections(Section[] sections) {
        mSections.clear();
        // Sorting a copy leaves the caller's array order alone, but the Section objects themselves
        // are shared and get their header position written.
        Section[] sorted = Arrays.copyOf(sections, sections.length);
        Arrays.sort(sorted, Comparator.comparingInt(section -> section.mFirstPosition));

        // Example: sections starting at items 0 and 3 get headers at 0 and 3 + 1 = 4, so items 0
        // to 2 sit at positions 1 to 3 and item 3 sits at 5.
        int offset = 0;
        for (Section section : sorted) {
            section.mSectionedPosition = section.mFirstPosition + offset;
            mSections.append(section.mSectionedPosition, section);
            ++offset;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager present at attach time gets the lookup. Headers then fill the
        // whole row and each item takes one column.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isSectionHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    /**
     * Adds one for each section that starts at or before the item. With sections at 0 and 3, item
     * 3 counts both and maps to 5, while item 2 counts one and maps to 3.
     */
    public int positionToSectionedPosition(int position) {
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).mFirstPosition > position) {
                break;
            }
            ++offset;
        }
        return position + offset;
    }

    /**
     * Subtracts one for each header at or before the position, so with headers at 0 and 4,
     * position 5 maps back to item 3. A header position gives NO_POSITION, and so does NO_POSITION
     * itself, since no header lies at or before -1.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).mSectionedPosition > sectionedPosition) {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }

    /**
     * The index in section order of the section holding the item.
     */
    private int sectionIndexForPosition(int position) {
        // Keeps the last section whose first item is at or before the position. It stays 0 when
        // there are no sections or the item lies before the first section, so callers check
        // mSections.size() before using it.
        int sectionIndex = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).mFirstPosition > position) {
                break;
            }
            sectionIndex = i;
        }
        return sectionIndex;
    }

    /**
     * The item index inside the section is the distance from the section's first item: with
     * sections at 0 and 3, item 4 gives section 1, item 1. With no sections, every item is in
     * section 0 at its own index.
     */
    public IndexPath indexPathFromPosition(int itemIndexInItemList) {
        int sectionIndex = sectionIndexForPosition(itemIndexInItemList);
        int firstPosition = mSections.size() > 0 ? mSections.valueAt(sectionIndex).mFirstPosition : 0;
        return new IndexPath(sectionIndex, itemIndexInItemList - firstPosition, itemIndexInItemList);
    }

    /**
     * Paths come out in the order the items were selected, as the linked set keeps it.
     */
    public List<IndexPath> indexPathsForSelectedItems() {
        List<IndexPath> result = new ArrayList<>();
        for (int position : mSelectedItems) {
            result.add(indexPathFromPosition(position));
        }
        return result;
    }

    /**
     * The set's add returns false for an item that is already selected, so only a real change
     * rebinds the item at its adapter position.
     */
    public void selectItemAtIndexPath(IndexPath indexPath) {
        if (indexPath != null && mSelectedItems.add(indexPath.itemIndexInItemList)) {
            notifyItemChanged(positionToSectionedPosition(indexPath.itemIndexInItemList));
        }
    }

    public void deselectItemAtIndexPath(IndexPath indexPath) {
        if (indexPath != null && mSelectedItems.remove(indexPath.itemIndexInItemList)) {
            notifyItemChanged(positionToSectionedPosition(indexPath.itemIndexInItemList));
        }
    }

    /**
     * A tap on an item toggles its selection, as far as the listener allows it.
     */
    protected void onItemSelected(RecyclerView.ViewHolder holder) {
        // The holder's adapter position counts headers, so it is mapped back to an item index. The
        // NO_POSITION check covers holders that are no longer bound.
        int position = sectionedPositionToPosition(holder.getAdapterPosition());
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        IndexPath indexPath = indexPathFromPosition(position);
        // A selected item goes through the deselect path and any other item through the select
        // path. The listener is asked first and told afterwards, once the set has changed, so its
        // callbacks see the new selection.
        if (mSelectedItems.contains(position)) {
            if (mListener == null || mListener.shouldDeselectItemAtIndexPath(indexPath)) {
                deselectItemAtIndexPath(indexPath);
                if (mListener != null) {
                    mListener.didDeselectItemAtIndexPath(indexPath);
                }
            }
        } else if (mListener == null || mListener.shouldSelectItemAtIndexPath(indexPath)) {
            selectItemAtIndexPath(indexPath);
            if (mListener != null) {
                mListener.didSelectItemAtIndexPath(indexPath);
            }
        }
    }

    /**
     * A long tap reports the item but leaves the selection as it is.
     */
    protected void onItemHeld(RecyclerView.ViewHolder holder) {
        int position = sectionedPositionToPosition(holder.getAdapterPosition());
        if (position != RecyclerView.NO_POSITION && mListener != null) {
            mListener.onHoldItemAtIndexPath(indexPathFromPosition(position));
        }
    }

    /**
     * Called on every bind of an item with whether its section is shown; items of hidden sections
     * keep their positions, so subclasses shrink them.
     */
    public void onItemVisibilityChanged(int itemPosition, boolean isVisible, RecyclerView.ViewHolder viewHolder) {

    }

    /**
     * Height in dp of a grid that is laid out at a fixed height; subclasses that size their grid
     * this way compute it from their item sizes.
     */
    public int calculateHeight() {
        return 0;
    }

    /**
     * The header view of the section at that index in section order, if it is laid out.
     */
    public View getSectionViewForSection(int section) {
        if (section < 0 || section >= mSections.size()) {
            return null;
        }
        // Only a header that is currently laid out has a holder; a header that is scrolled off or
        // not yet laid out gives null.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mSections.valueAt(section).mSectionedPosition);
        return holder != null ? holder.itemView : null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == SECTION_VIEW_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(mSectionResourceId, parent, false);
            return new SectionViewHolder(view, mTextResourceId);
        }

        // Undoes the shift made in getItemViewType before asking the wrapped adapter. The tap
        // listeners are set once per created holder and read its current position on each event,
        // so recycling does not leave them stale.
        final RecyclerView.ViewHolder holder = mBaseAdapter.onCreateViewHolder(parent, viewType - 1);
        holder.itemView.setOnClickListener(view -> onItemSelected(holder));
        holder.itemView.setOnLongClickListener(view -> {
            onItemHeld(holder);
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isSectionHeaderPosition(position)) {
            final Section section = mSections.get(position);
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            if (sectionViewHolder.title != null) {
                sectionViewHolder.title.setText(section.getTitle());
            }
            // Set or cleared on every bind, because header holders are recycled between sections
            // and collapsing may have been switched since the last bind.
            holder.itemView.setOnClickListener(mAllowSectionCollapse ? view -> toggleSection(section) : null);
            return;
        }

        int itemPosition = sectionedPositionToPosition(position);
        //noinspection unchecked
        mBaseAdapter.onBindViewHolder(holder, itemPosition);
        // Reapplied on each bind, since a recycled view still carries the selected state of
        // whatever it showed before.
        holder.itemView.setSelected(mSelectedItems.contains(itemPosition));
        // Without sections, every item counts as shown.
        boolean isVisible = mSections.size() == 0 || mSections.valueAt(sectionIndexForPosition(itemPosition)).isVisible();
        onItemVisibilityChanged(itemPosition, isVisible, holder);
    }

    private void toggleSection(Section section) {
        if (section.isVisible()) {
            section.hide();
        } else {
            section.show();
        }
        // The whole data set is rebound so that each item of the section passes through
        // onItemVisibilityChanged with the new state; the listener is then told that state.
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.onSectionVisibilityChanged(section.isVisible());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A header position gets type 0; an item asks the wrapped adapter using its item index.
        return isSectionHeaderPosition(position)
                ? SECTION_VIEW_TYPE
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public int getItemCount() {
        // Each header adds one position: 10 items in 3 sections give 13 positions.
        return mBaseAdapter.getItemCount() + mSections.size();
    }
}
