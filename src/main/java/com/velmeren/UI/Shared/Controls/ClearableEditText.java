/*
 * Edit text with a tap-to-clear icon in the right compound-drawable slot and an optional left icon
 * named from XML. init registers the view as its own touch, focus and text listener.
 * setOnTouchListener and setOnFocusChangeListener are overridden so callers' listeners are stored
 * and called from those handlers instead of replacing them. Focus and text changes decide
 * mClearIconVisible, and updateClearIconVisibilityIfNeeded adds or removes the clear drawable in
 * slot 2 to match. Tapping the icon empties the text, takes focus and notifies Listener.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.velmeren.isskit.R;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.fonts.MaterialIcons;

public class ClearableEditText extends AppCompatEditText implements View.OnTouchListener,
        View.OnFocusChangeListener, TextWatcher {

    /**
     * Fired only when the text is cleared through the icon, not on other setText calls.
     */
    public interface Listener {
        void didClearText();
    }

    private Listener mListener;
    /**
     * Snapshot taken at construction; setIconString reuses its top, right and bottom entries.
     */
    private Drawable compoundDrawables[];
    /**
     * 20 dp in pixels; the clear icon is drawn margin square and the left icon 2 * margin wide.
     */
    int margin;

    private Drawable mClearIconDrawable;
    private View.OnTouchListener mOnTouchListener;
    private View.OnFocusChangeListener mOnFocusListener;
    /**
     * The wanted state; slot 2 follows it only after updateClearIconVisibilityIfNeeded runs.
     */
    private boolean mClearIconVisible;
    private boolean mShowClearIconWhenNotInFocus = false;

    public static final int ICON_SIZE = 24;
    public static final int CLEAR_ICON_SIZE = 20;

    public ClearableEditText(Context context) {
        super(context);
        init(null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public Drawable getClearIconDrawable() {
        return mClearIconDrawable;
    }

    public void setClearIconDrawable(Drawable mClearIconDrawable) {
        this.mClearIconDrawable = mClearIconDrawable;
    }

    public void setShowClearIconWhenNotInFocus(boolean isShow) {
        mShowClearIconWhenNotInFocus = isShow;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // Stored rather than passed to super so the view's own onTouch stays installed; it gets
        // only touches outside the clear icon.
        mOnTouchListener = onTouchListener;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        mOnFocusListener = onFocusChangeListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A non-null right drawable means the clear icon is currently shown.
        if (getCompoundDrawables()[2] != null) {
            //check if click on clear button
            boolean isClearClicked = event.getX() > getWidth() - getPaddingRight() -
                    (getClearIconDrawable() != null ? getClearIconDrawable().getIntrinsicWidth() : 0);
            if (isClearClicked) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");

                    if (!isFocused()) {
                        requestFocus();
                    }
                    if (mListener != null) {
                        mListener.didClearText();
                    }
                }
                // Every event in the icon zone is consumed, down and move included, but the text
                // is cleared only on the finger lift.
                return true;
            }
        }

        return mOnTouchListener != null && mOnTouchListener.onTouch(v, event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The icon shows only when the view is enabled, is focused or allowed to show while
        // unfocused, and holds text.
        setClearIconVisible(isEnabled() && (hasFocus || mShowClearIconWhenNotInFocus) && !TextUtils.isEmpty(getText()));
        if (mOnFocusListener != null) {
            mOnFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Outside these conditions the icon keeps its last state, for example hidden after focus
        // was lost.
        if (isEnabled() && (isFocused() || mShowClearIconWhenNotInFocus)) {
            setClearIconVisible(!TextUtils.isEmpty(getText()));
        }
    }

    private void init(AttributeSet attrs) {
        margin = (int) (20 * getResources().getDisplayMetrics().density);
        // Index 2 is the right drawable; one set in XML becomes the clear icon, otherwise a Font
        // Awesome times-circle in the text colour is used.
        compoundDrawables = getCompoundDrawables();
        setClearIconDrawable(compoundDrawables[2]);

        // In the layout editor no icons or listeners are installed.
        if (!isInEditMode()) {
            if (getClearIconDrawable() == null) {
                setClearIconDrawable(new IconDrawable(getContext(), FontAwesomeIcons.fa_times_circle)
                        .color(getCurrentTextColor()).sizeDp(CLEAR_ICON_SIZE));
            }

            if (getClearIconDrawable() != null) {
                getClearIconDrawable().setBounds(0, 0, margin, margin);
            }

            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ClearableEditText, 0, 0);
            String iconStringFromXml = a.getString(R.styleable.ClearableEditText_cedIcon);
            a.recycle();

            setIconString(iconStringFromXml);


            super.setOnTouchListener(this);
            super.setOnFocusChangeListener(this);
            addTextChangedListener(this);
        }
    }

    public void setIconString(String iconStringFromXml) {
        if (iconStringFromXml != null) {
            MaterialIcons iconFromXml;
            // Turns an "ic_" prefix into the "md_" prefix of MaterialIcons constants; Enum.valueOf
            // throws IllegalArgumentException if the result names no constant.
            iconStringFromXml = iconStringFromXml.replace("ic_", "md_");
            iconFromXml = MaterialIcons.valueOf(iconStringFromXml);
            Drawable icon = new IconDrawable(getContext(), iconFromXml).color(getCurrentTextColor()).sizeDp(ICON_SIZE);
            icon.setBounds(0, 0, margin * 2, margin);
            setCompoundDrawables(icon, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
        }

        // Needed to resync because the call above may have restored the snapshot's right drawable.
        updateClearIconVisibilityIfNeeded();
    }

    protected void setClearIconVisible(boolean visible) {
        // Returning early avoids resetting the compound drawables on every keystroke.
        if (mClearIconVisible == visible) {
            return;
        }

        mClearIconVisible = visible;
        updateClearIconVisibilityIfNeeded();
    }

    private void updateClearIconVisibilityIfNeeded() {
        boolean isDrawableShown = getCompoundDrawables()[2] != null;
        if (mClearIconVisible != isDrawableShown) {
            Drawable x = mClearIconVisible ? getClearIconDrawable() : null;
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
        }
    }
}
