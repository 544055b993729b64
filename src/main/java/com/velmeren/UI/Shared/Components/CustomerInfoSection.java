/*
 * A section layout that takes its title view and three item columns from its inflated children by
 * id. addItem alternates views between a left and a right column, starting on the left.
 * addFullWidthItem puts views in a full-width column, or falls back to the alternation when that
 * column is absent. The stored title reaches its TextView only through invalidate(), which also
 * runs when the view is attached. hasVisibleItems reports whether any column has a visible child.
 */
package com.velmeren.UI.Shared.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.R;

public class CustomerInfoSection extends LinearLayout {
    private String mTitle;
    private LinearLayout mFullWidthContentLayout;
    private LinearLayout mLeftContentLayout;
    private LinearLayout mRightContentLayout;
    private TextView mTitleTextView;

    /**
     * Starts true so the first item goes left, and flips only after an item is actually added:
     * left, right, left, and so on.
     */
    private boolean shouldAddFieldToLeft = true;

    public CustomerInfoSection(Context context) {
        super(context);
    }

    public CustomerInfoSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerInfoSection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addFullWidthItem(View view) {
        // Without a full-width container the view is still added, but into the two-column
        // alternation.
        if (mFullWidthContentLayout == null) {
            addItem(view);
            return;
        }

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mFullWidthContentLayout.addView(view, lp);
    }

    public void addItem(View view) {
        // Before onFinishInflate has run, or if either column id is missing, the view is dropped
        // and the side flag is left unchanged.
        if (mLeftContentLayout == null || mRightContentLayout == null) {
            return;
        }

        ViewGroup targetLayout = shouldAddFieldToLeft ? mLeftContentLayout : mRightContentLayout;

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Detaching the view from any current parent lets an already-placed view be moved here;
        // addView would otherwise throw.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(view);
        }

        targetLayout.addView(view, lp);

        shouldAddFieldToLeft = !shouldAddFieldToLeft;
    }

    /**
     * Called only from onFinishInflate. A section created in code through the constructors
     * therefore keeps null columns, and addItem ignores its views.
     */
    private void setup() {
        mTitleTextView = findViewById(R.id.title);
        mFullWidthContentLayout = findViewById(R.id.fullWidthContentLayout);
        mLeftContentLayout = findViewById(R.id.leftContentLayout);
        mRightContentLayout = findViewById(R.id.rightContentLayout);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setup();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        invalidate();
    }

    /**
     * setTitle does not refresh the label, so call invalidate() afterwards for a new title to
     * appear.
     */
    @Override
    public void invalidate() {
        super.invalidate();

        if (mTitleTextView != null) {
            mTitleTextView.setText(getTitle());
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean hasVisibleItems() {
        return hasVisibleItemsInLayout(mFullWidthContentLayout) ||
                hasVisibleItemsInLayout(mLeftContentLayout) ||
                hasVisibleItemsInLayout(mRightContentLayout);
    }

    /**
     * A null layout counts as empty. Only children that are VISIBLE count; GONE and INVISIBLE
     * children do not.
     */
    private boolean hasVisibleItemsInLayout(LinearLayout layout) {
        if (layout != null) {
            for (int i = 0; i < layout.getChildCount(); ++i) {
                if (layout.getChildAt(i).getVisibility() == VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }
}
