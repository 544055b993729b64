/*
 * Grid view that appends footer views below its items as rows across the full width. Once any
 * footer is added, setAdapter wraps the given adapter in HeaderViewGridAdapter. The wrapper pads
 * the last item row with invisible cells and then gives each footer one row: the footer sits in
 * the row's first cell inside a FullWidthRow, which measures itself to the grid's content width,
 * and the row's other cells are invisible. A footer added after the adapter was set wraps the
 * stored original adapter again.
 */
package com.velmeren.UI.Shared.Components;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid view that can end with footer views as full-width rows (such as the remote search footer
 * under a list of orders). With footers the grid's adapter is a HeaderViewGridAdapter around the
 * one that was set: the last row of items is filled up with empty cells, then each footer takes
 * a row of its own.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    /**
     * Footers in display order; each takes one grid row below the items.
     */
    private final List<View> mFooterViews = new ArrayList<>();
    /**
     * The adapter as the caller set it, kept so that adding a later footer rewraps it instead of
     * wrapping the wrapper.
     */
    private ListAdapter mOriginalAdapter;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFooterView(View view) {
        mFooterViews.add(view);
        if (mOriginalAdapter != null) {
            setAdapter(mOriginalAdapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOriginalAdapter = adapter;
        // With no footers or no adapter, the grid uses the given adapter as it is.
        super.setAdapter(adapter == null || mFooterViews.isEmpty() ? adapter : new HeaderViewGridAdapter(adapter));
    }

    private int getColumnCount() {
        // Keeps the count at one or more, so the row arithmetic below never divides by zero when
        // the grid reports no positive column count.
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    public class HeaderViewGridAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        private final DataSetObserver mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            };
        /**
         * Number of observers of this wrapper. The wrapped adapter is observed only while this
         * count is above zero, and its changes are passed on to those observers.
         */
        private int mObserverCount;

        HeaderViewGridAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            if (mObserverCount++ == 0) {
                mAdapter.registerDataSetObserver(mObserver);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            if (--mObserverCount == 0) {
                mAdapter.unregisterDataSetObserver(mObserver);
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        /**
         * Items plus the empty cells that complete their last row.
         */
        private int getPaddedItemsCount() {
            int columns = getColumnCount();
            // Rounds up to whole rows: 7 items in 3 columns give (7 + 2) / 3 * 3 = 9.
            return (mAdapter.getCount() + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            // Each footer fills a row of its own: 7 items, 3 columns and 2 footers give 9 + 2 * 3
            // = 15 positions.
            return getPaddedItemsCount() + mFooterViews.size() * getColumnCount();
        }

        @Override
        public Object getItem(int position) {
            // Padding and footer cells have no item and no id.
            return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because padding and footer cells are never enabled as grid items.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < mAdapter.getCount() && mAdapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        /**
         * Footers and empty cells are never recycled.
         */
        @Override
        public int getItemViewType(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItemViewType(position) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < mAdapter.getCount()) {
                return mAdapter.getView(position, convertView, parent);
            }

            // Cells before the padded count are padding in the last item row; in the example
            // above, these are positions 7 and 8. footerCell then counts cells from the first
            // footer row, and only the first cell of each row (0, 3, 6 with three columns) holds a
            // footer.
            int footerCell = position - getPaddedItemsCount();
            if (footerCell < 0 || footerCell % getColumnCount() != 0) {
                View emptyCell = new View(parent.getContext());
                emptyCell.setVisibility(INVISIBLE);
                return emptyCell;
            }

            View footer = mFooterViews.get(footerCell / getColumnCount());
            // A view can have only one parent, so the footer is taken out of the row it was last
            // placed in before it is added to a new one.
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            FullWidthRow row = new FullWidthRow(parent.getContext());
            row.addView(footer);
            return row;
        }
    }

    /**
     * Sits in the first cell of a footer row and spreads over the grid's whole content width.
     */
    private class FullWidthRow extends FrameLayout {
        FullWidthRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width of the grid's content area. Forcing it EXACTLY lets the row extend past its
            // own one-column cell, across the invisible cells beside it.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
