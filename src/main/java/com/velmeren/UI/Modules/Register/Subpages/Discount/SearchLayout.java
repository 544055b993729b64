/*
 * A RelativeLayout that sets up a single-line clearable search field from its inflated children
 * and reports each release of the Enter key to an optional SearchListener. Setup runs in
 * onFinishInflate, so the layout must be inflated from XML and contain a ClearableEditText with id
 * searchEditText.
 */
package com.velmeren.UI.Modules.Register.Subpages.Discount;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class SearchLayout extends RelativeLayout {
    public interface SearchListener {
        void onSearch();
    }

    private SearchListener mSearchListener;
    private ClearableEditText mSearchEditText;

    public SearchLayout(Context context) {
        super(context);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchListener getSearchListener() {
        return mSearchListener;
    }

    public void setSearchListener(SearchListener searchListener) {
        mSearchListener = searchListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views can only be looked up once inflation has finished, so the search field is
        // configured here. A layout built with the constructors alone never runs this, and the
        // field stays null.
        instanceInitialize(getContext());
    }

    private void instanceInitialize(Context context) {
        mSearchEditText = (ClearableEditText) findViewById(R.id.searchEditText);
        mSearchEditText.setShowClearIconWhenNotInFocus(true);
        mSearchEditText.setSingleLine();
        // The keyboard's action key shows the localized search label, while the action id stays
        // DONE.
        mSearchEditText.setImeActionLabel(LocalizationManager.getString(R.string.app_general_search), EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_UP of Enter triggers a search, so one key press fires onSearch once
        // rather than on both down and up. With no listener set, every event goes to the default
        // handling.
        if (mSearchListener != null
                && event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            mSearchListener.onSearch();
            // The matched release is not passed on to super.dispatchKeyEvent, so child views never
            // receive it.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
}
