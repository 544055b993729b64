/*
 * Lays out every adapter item on each layout pass: each child is measured, its start along the
 * main axis is recorded, and then all children are shifted back by the scroll offset. Dragging
 * only changes mScrollOffset and requests a layout, so every scroll goes through onLayout, which
 * clamps the offset; setSelection likewise leaves a pending position that the next layout scrolls
 * into view. mViewsByPosition holds the views of the last layout and serves both as convertView
 * source for getView and as the set that tap hit-testing and check refreshes walk. Check states
 * are kept by adapter position and reapplied to each child as it is laid out.
 */
package com.velmeren.UI.Shared.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.velmeren.R;

/**
 * A single row (or column) of adapter items that scrolls along its orientation, such as the
 * category strip of the register or a kitchen display queue. Items are laid out one after the
 * other with the item margin between them. A tap selects an item through the choice mode (checked
 * items are shown activated) and calls the item click listener; dragging scrolls the row.
 */
public class TwoWayView extends AdapterView<ListAdapter> {
    public enum ChoiceMode {
        NONE,
        SINGLE,
        MULTIPLE
    }

    /**
     * Distance in px a finger must move along the main axis before the touch counts as a drag;
     * onInterceptTouchEvent and onTouchEvent share it.
     */
    private final int mTouchSlop;
    /**
     * SparseBooleanArray.get returns false for absent keys, so positions never set read as
     * unchecked.
     */
    private final SparseBooleanArray mCheckStates = new SparseBooleanArray();
    /**
     * Views of the last layout, keyed by adapter position; rebuilt in each onLayout and handed
     * back to getView as convertView.
     */
    private final SparseArray<View> mViewsByPosition = new SparseArray<>();
    /**
     * Any data change just relays out; onLayout asks the adapter for every item again, so nothing
     * is diffed per item.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    private ListAdapter mAdapter;
    private boolean mIsVertical;
    private int mItemMargin;
    private ChoiceMode mChoiceMode = ChoiceMode.NONE;
    private int mSelectedPosition = INVALID_POSITION;
    /**
     * Scroll in px from the content start, kept between 0 and max(0, content length minus view
     * length) by clampScroll.
     */
    private int mScrollOffset;
    /**
     * Sum of item lengths plus one margin between each pair, with no trailing margin; 0 when the
     * adapter is empty.
     */
    private int mContentLength;
    /**
     * Reset to INVALID_POSITION after every layout, whether or not it was used.
     */
    private int mPendingScrollPosition = INVALID_POSITION;

    /**
     * mTouchStart and mScrollAtTouchStart are taken at ACTION_DOWN; a drag sets the offset from
     * them instead of summing deltas, so truncation to int does not accumulate.
     */
    private float mTouchStart;
    private int mScrollAtTouchStart;
    private boolean mIsDragging;

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoWayView);
        // Horizontal unless the orientation attribute is explicitly vertical.
        mIsVertical = a.getInt(R.styleable.TwoWayView_android_orientation, LinearLayout.HORIZONTAL) == LinearLayout.VERTICAL;
        int choiceMode = a.getInt(R.styleable.TwoWayView_android_choiceMode, AbsListView.CHOICE_MODE_NONE);
        a.recycle();

        // Only SINGLE and MULTIPLE list choice modes map over; any other value leaves NONE.
        if (choiceMode == AbsListView.CHOICE_MODE_SINGLE) {
            mChoiceMode = ChoiceMode.SINGLE;
        } else if (choiceMode == AbsListView.CHOICE_MODE_MULTIPLE) {
            mChoiceMode = ChoiceMode.MULTIPLE;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering keeps the old adapter's changes from relaying out this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // Cleared so the new adapter is never given an old adapter's view as convertView.
        mViewsByPosition.clear();
        mCheckStates.clear();
        mSelectedPosition = INVALID_POSITION;
        mScrollOffset = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Null while nothing is selected or the selected position has no laid-out view.
        return mViewsByPosition.get(mSelectedPosition);
    }

    @Override
    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    /**
     * Selects the position and scrolls it into view.
     */
    @Override
    public void setSelection(int position) {
        mSelectedPosition = position;
        // onLayout only scrolls to it when it lies within 0..count-1.
        mPendingScrollPosition = position;
        requestLayout();
    }

    public void setItemMargin(int itemMargin) {
        mItemMargin = itemMargin;
        requestLayout();
    }

    public void setChoiceMode(ChoiceMode choiceMode) {
        mChoiceMode = choiceMode;
        // Changing the mode drops every check.
        clearChoices();
    }

    public void clearChoices() {
        mCheckStates.clear();
        refreshCheckedStates();
    }

    public void setItemChecked(int position, boolean checked) {
        if (mChoiceMode == ChoiceMode.NONE) {
            return;
        }
        // Clearing before checking keeps at most one position checked in SINGLE mode.
        if (mChoiceMode == ChoiceMode.SINGLE && checked) {
            mCheckStates.clear();
        }
        // Unchecking stores a false entry, which reads the same as no entry.
        mCheckStates.put(position, checked);
        refreshCheckedStates();
    }

    public boolean isItemChecked(int position) {
        return mCheckStates.get(position);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // MULTIPLE toggles, SINGLE always checks (tapping the checked item keeps it checked), NONE
        // changes nothing; AdapterView's own performItemClick then calls the click listener.
        if (mChoiceMode == ChoiceMode.MULTIPLE) {
            setItemChecked(position, !isItemChecked(position));
        } else if (mChoiceMode == ChoiceMode.SINGLE) {
            setItemChecked(position, true);
        }
        return super.performItemClick(view, position, id);
    }

    /**
     * Only views currently laid out are updated; the rest get their state when next laid out.
     */
    private void refreshCheckedStates() {
        for (int i = 0; i < mViewsByPosition.size(); i++) {
            setCheckedState(mViewsByPosition.valueAt(i), mCheckStates.get(mViewsByPosition.keyAt(i)));
        }
    }

    private static void setCheckedState(View view, boolean checked) {
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        // Activated is set as well so that views which are not Checkable can still show the check
        // through activated-state drawables.
        view.setActivated(checked);
    }

    private int getViewLength() {
        return mIsVertical ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every layout detaches and re-adds all children; the previous view for each position is
        // passed to getView so the adapter can reuse it.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            mViewsByPosition.clear();
            mContentLength = 0;
            return;
        }

        int crossLength = mIsVertical ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom();
        int count = mAdapter.getCount();
        // Unscrolled starts; e.g. lengths 100, 80, 120 with margin 10 give starts 0, 110, 200,
        // position ends at 330 and content length is 320.
        int[] starts = new int[count];
        int[] lengths = new int[count];
        SparseArray<View> views = new SparseArray<>();
        int position = 0;

        for (int i = 0; i < count; i++) {
            View oldView = mViewsByPosition.get(i);
            View child = mAdapter.getView(i, oldView, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            measureChild(child, params, crossLength);
            addViewInLayout(child, -1, params, true);
            setCheckedState(child, mCheckStates.get(i));
            views.put(i, child);

            starts[i] = position;
            lengths[i] = mIsVertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
            position += lengths[i] + mItemMargin;
        }
        // Replaced only after the loop, so each getView above still receives the view from the
        // previous layout.
        mViewsByPosition.clear();
        for (int i = 0; i < views.size(); i++) {
            mViewsByPosition.put(views.keyAt(i), views.valueAt(i));
        }
        mContentLength = count > 0 ? position - mItemMargin : 0;

        // Scrolls the least needed: e.g. view length 200, offset 0, item at 200 with length 120
        // ends at 320, so the offset becomes 120; an item starting before the offset is aligned to
        // the start instead.
        if (mPendingScrollPosition >= 0 && mPendingScrollPosition < count) {
            int start = starts[mPendingScrollPosition];
            int end = start + lengths[mPendingScrollPosition];
            if (start < mScrollOffset) {
                mScrollOffset = start;
            } else if (end > mScrollOffset + getViewLength()) {
                mScrollOffset = end - getViewLength();
            }
        }
        mPendingScrollPosition = INVALID_POSITION;
        // Clamping here also pulls the offset back after the content has shrunk; content shorter
        // than the view gives offset 0.
        mScrollOffset = clampScroll(mScrollOffset);

        // Every child is positioned, including those outside the visible length.
        for (int i = 0; i < count; i++) {
            View child = mViewsByPosition.get(i);
            int childStart = starts[i] - mScrollOffset;
            if (mIsVertical) {
                int childTop = getPaddingTop() + childStart;
                // Children sit at the start of the cross axis (top or left padding), not centred.
                child.layout(getPaddingLeft(), childTop, getPaddingLeft() + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            } else {
                int childLeft = getPaddingLeft() + childStart;
                child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
        }
        invalidate();
    }

    /**
     * Main axis: an explicit size is exact, otherwise UNSPECIFIED so the child takes its natural
     * length. Cross axis: explicit size exact, MATCH_PARENT exactly the cross length, WRAP_CONTENT
     * at most it; a negative cross length before sizing becomes 0.
     */
    private void measureChild(View child, ViewGroup.LayoutParams params, int crossLength) {
        int mainSpec = params.width >= 0 && !mIsVertical ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : params.height >= 0 && mIsVertical ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int crossParam = mIsVertical ? params.width : params.height;
        int crossSpec = crossParam >= 0 ? MeasureSpec.makeMeasureSpec(crossParam, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(Math.max(crossLength, 0),
                crossParam == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        if (mIsVertical) {
            child.measure(crossSpec, mainSpec);
        } else {
            child.measure(mainSpec, crossSpec);
        }
    }

    /**
     * E.g. content 320 and view 200 allow 0..120, so 150 becomes 120 and -5 becomes 0.
     */
    private int clampScroll(int offset) {
        return Math.max(0, Math.min(offset, mContentLength - getViewLength()));
    }

    private float getTouchCoordinate(MotionEvent event) {
        return mIsVertical ? event.getY() : event.getX();
    }

    /**
     * Takes the gesture from a child once movement passes the slop, so pressing a clickable item
     * does not block scrolling; the DOWN values recorded here carry the drag on in onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStart = getTouchCoordinate(event);
                mScrollAtTouchStart = mScrollOffset;
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(getTouchCoordinate(event) - mTouchStart) > mTouchSlop) {
                    mIsDragging = true;
                }
                break;
            default:
                break;
        }
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStart = getTouchCoordinate(event);
                mScrollAtTouchStart = mScrollOffset;
                mIsDragging = false;
                // Claiming DOWN makes the rest of the gesture arrive here, which a tap on empty
                // space or a non-clickable item needs.
                return true;
            case MotionEvent.ACTION_MOVE:
                float delta = getTouchCoordinate(event) - mTouchStart;
                // Once dragging, moving back within the slop still scrolls.
                if (mIsDragging || Math.abs(delta) > mTouchSlop) {
                    mIsDragging = true;
                    // Moving toward the end lowers the offset: start 100 with scroll 50, finger
                    // now at 130, delta 30 gives offset 20.
                    mScrollOffset = clampScroll(mScrollAtTouchStart - (int) delta);
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // An UP counts as a tap only if the gesture never became a drag.
                if (!mIsDragging) {
                    performTap(event);
                }
                mIsDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Child bounds and event coordinates are both relative to this view; the first child hit wins,
     * a tap in a margin hits nothing, and a disabled item takes the tap without a click.
     */
    private void performTap(MotionEvent event) {
        for (int i = 0; i < mViewsByPosition.size(); i++) {
            View child = mViewsByPosition.valueAt(i);
            if (event.getX() >= child.getLeft() && event.getX() < child.getRight()
                    && event.getY() >= child.getTop() && event.getY() < child.getBottom()) {
                int position = mViewsByPosition.keyAt(i);
                if (mAdapter.isEnabled(position)) {
                    performItemClick(child, position, mAdapter.getItemId(position));
                }
                return;
            }
        }
    }
}
