/*
 * A clickable compound view that inflates icon_label_view into itself and keeps references to its
 * icon glyph view and label. XML ilv_ attributes set the icon, text, sizes, colours and order. The
 * public setters then forward to the two child views.
 */
package com.velmeren.UI.Shared.Controls;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.velmeren.R;

public class IconLabelView extends FrameLayout {
    private MaterialGlyphView mIconView;
    private TextView mLabelView;

    public IconLabelView(Context context) {
        super(context);
        init(context, null);
    }

    public IconLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IconLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true adds the inflated layout as a child of this FrameLayout.
        View root = inflater.inflate(R.layout.icon_label_view, this, true);
        LinearLayout container = root.findViewById(R.id.icon_label_container);
        mIconView = container.findViewById(R.id.icon);
        mLabelView = container.findViewById(R.id.label);

        setClickable(true);
        setFocusable(true);

        if (attrs == null) {
            return;
        }

        // The finally block recycles the TypedArray even if applying an attribute throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.velmeren.isskit.R.styleable.IconLabelView);
        try {
            String icon = ta.getString(com.velmeren.isskit.R.styleable.IconLabelView_ilv_icon);
            // The default is the view's current size in pixels, so reapplying it below in pixels
            // leaves a missing attribute unchanged.
            int iconSize = ta.getDimensionPixelSize(com.velmeren.isskit.R.styleable.IconLabelView_ilv_iconSize, (int) mIconView.getTextSize());
            // Read as a resource id, so only colours given as resource references are applied; 0
            // means none.
            int iconColorResId = ta.getResourceId(com.velmeren.isskit.R.styleable.IconLabelView_ilv_iconColor, 0);

            String labelText = ta.getString(com.velmeren.isskit.R.styleable.IconLabelView_ilv_text);
            int textSize = ta.getDimensionPixelSize(com.velmeren.isskit.R.styleable.IconLabelView_ilv_textSize,
                    (int) mLabelView.getTextSize());
            int textColorResId = ta.getResourceId(com.velmeren.isskit.R.styleable.IconLabelView_ilv_textColor, 0);

            boolean iconOnLeft = ta.getBoolean(com.velmeren.isskit.R.styleable.IconLabelView_ilv_iconOnLeft, true);

            if (icon != null) {
                setIcon(icon);
            }
            if (labelText != null) {
                setText(labelText);
            }
            mIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
            mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            if (iconColorResId != 0) {
                ColorStateList colorStateList = ContextCompat.getColorStateList(context, iconColorResId);
                if (colorStateList != null) {
                    mIconView.setTextColor(colorStateList);
                }
            }
            if (textColorResId != 0) {
                ColorStateList colorStateList = ContextCompat.getColorStateList(context, textColorResId);
                if (colorStateList != null) {
                    mLabelView.setTextColor(colorStateList);
                }
            }

            // Removes both children and adds them back with the label first. The same instances
            // are kept, so the fields stay valid, and addView reuses each child's existing layout
            // params.
            if (!iconOnLeft) {
                container.removeAllViews();
                container.addView(mLabelView);
                container.addView(mIconView);
            }
        } finally {
            ta.recycle();
        }
    }

    public void setIcon(String icon) {
        mIconView.setIcon(icon);
    }

    public void setIconColor(@ColorInt int color) {
        mIconView.setTextColor(color);
    }

    /**
     * Takes sp units, unlike the XML size attributes, which are converted to pixels.
     */
    public void setIconSize(float size) {
        mIconView.setTextSize(COMPLEX_UNIT_SP, size);
    }

    public void setText(String text) {
        mLabelView.setText(text);
    }

    public void setTextColor(@ColorInt int color) {
        mLabelView.setTextColor(color);
    }

    public void setTextSize(float size) {
        mLabelView.setTextSize(COMPLEX_UNIT_SP, size);
    }

    public void setTextStyle(@StyleRes int resId) {
        mLabelView.setTextAppearance(getContext(), resId);
    }
}
