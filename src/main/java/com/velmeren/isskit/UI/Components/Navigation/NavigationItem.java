/*
 * Holds the content of one navigation bar entry: four optional buttons, a title view, a title
 * given as text or as a string resource, a visibility flag, and left and right padding dimension
 * resources. Changing a button, the title view or the title calls the registered ItemEventListener
 * with this item, so the owner can redraw. Visibility and padding changes send no notification.
 * The first title ever set is kept apart as the original title.
 */
package com.velmeren.isskit.UI.Components.Navigation;

import android.view.View;
import android.widget.Button;

import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.R;

public class NavigationItem {
    private Button mLeftButton;
    private Button mRightButton;
    private Button mLeftBottomButton;
    private Button mRightBottomButton;
    private View mTitleButton;

    private boolean isVisible = true;

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public Button getRightButton() {
        return mRightButton;
    }

    public void setRightButton(Button rightButton) {
        mRightButton = rightButton;
        
        notifyListenerOfItemChanged();
    }

    public Button getLeftButton() {
        return mLeftButton;
    }

    public void setLeftButton(Button leftButton) {
        mLeftButton = leftButton;
        
        notifyListenerOfItemChanged();
    }

    public View getTitleView() {
        return mTitleButton;
    }

    public void setTitleButton(View titleButton) {
        mTitleButton = titleButton;

        notifyListenerOfItemChanged();
    }

    public Button getRightBottomButton() {
        return mRightBottomButton;
    }

    public void setRightBottomButton(Button rightBottomButton) {
        mRightBottomButton = rightBottomButton;
        
        notifyListenerOfItemChanged();
    }

    public Button getLeftBottomButton() {
        return mLeftBottomButton;
    }

    public void setLeftBottomButton(Button leftBottomButton) {
        mLeftBottomButton = leftBottomButton;
        
        notifyListenerOfItemChanged();
    }

    private int mTitleResId;
    private CharSequence mTitle;
    /**
     * Set by whichever setTitle call comes first and never replaced, so later title changes leave
     * it as it was.
     */
    private CharSequence mOriginalTitle;

    /**
     * Only the resource id is stored here, and getTitle resolves it on each call. If a
     * CharSequence title was set before, getTitle keeps returning that text, because mTitle is not
     * cleared here.
     */
    public void setTitle(int titleResId) {
        mTitleResId = titleResId;
        if (mOriginalTitle == null) {
            mOriginalTitle = LocalizationManager.getString(titleResId);
        }
        notifyListenerOfItemChanged();
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mOriginalTitle == null) {
            mOriginalTitle = title;
        }
        notifyListenerOfItemChanged();
    }

    public CharSequence getTitle() {
        if (mTitle != null) {
            return mTitle;
        } else {
            return LocalizationManager.getString(mTitleResId);
        }
    }

    /**
     * Returns an empty string, not null, before any title has been set.
     */
    public CharSequence getOriginalTitle() {
        if (mOriginalTitle == null) {
            return "";
        } else {
            return mOriginalTitle;
        }
    }

    /**
     * Null until a subclass or this package sets it; while it is null, notifications are skipped.
     */
    protected ItemEventListener listener;

    private void notifyListenerOfItemChanged() {
        if (listener == null) {
            return;
        }
        
        listener.onNavigationItemChanged(this);
    }

    /**
     * Both sides default to the shared button offset dimension. These hold resource ids, not pixel
     * values, and changing them sends no notification.
     */
    private int mRightPaddingDimenRes = R.dimen.navigation_bar_buttons_offset;
    private int mLeftPaddingDimenRes = R.dimen.navigation_bar_buttons_offset;

    public int getRightPaddingDimenRes() {
        return mRightPaddingDimenRes;
    }

    public void setRightPaddingDimenRes(int paddingDimenRes) {
        mRightPaddingDimenRes = paddingDimenRes;
    }

    public int getLeftPaddingDimenRes() {
        return mLeftPaddingDimenRes;
    }

    public void setLeftPaddingDimenRes(int paddingDimenRes) {
        mLeftPaddingDimenRes = paddingDimenRes;
    }

    protected interface ItemEventListener {
        void onNavigationItemChanged(NavigationItem item);
    }
}
