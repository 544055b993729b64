/*
 * A glyph button that works as a check box. Each click toggles mChecked, and setChecked swaps the
 * shown glyph text between the checked and unchecked string resources, then calls the listener.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velmeren.isskit.R;

public class MaterialCheckBox extends MaterialGlyphButton implements  View.OnClickListener {
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private boolean mChecked;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);

        // Shows the unchecked glyph at the start; no listener is set yet, so nobody is called.
        setChecked(mChecked);

        setBackground(null);
        setBackgroundDrawable(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not clickable, touches are left unhandled, so the box neither toggles nor takes the
        // event.
        if (isClickable()) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        setChecked(!mChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * The listener is called on every call, including programmatic ones and ones that set the same
     * value.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;
        setText(mChecked ? R.string.ic_check_box : R.string.ic_check_box_outline_blank);

        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MaterialCheckBox button, boolean isChecked);
    }
}
