/*
 * Form item whose String value is shown in one TextView, with an optional glyph icon beside it.
 * The parent inflates the layout; this class then finds its value views and applies the value from
 * XML. Its invalidateView adds pushing the value and editable state to the text view.
 */
package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public class TextViewFormItem extends TitleValueFormItem<String> {
    private TextView mValueTextView;
    private MaterialGlyphView mValueIcon;
    private int mValueIconResId;

    public TextViewFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.form_item_text_view;
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, com.velmeren.isskit.R.styleable.TextViewFormItem, 0, 0);
        String value = a.getString(com.velmeren.isskit.R.styleable.TextViewFormItem_textViewItemValue);
        int valueStyle = a.getResourceId(com.velmeren.isskit.R.styleable.TextViewFormItem_textValueStyle, -1);

        mValueTextView = findViewById(R.id.textViewItemValue);
        mValueIcon = findViewById(R.id.valueIcon);

        // Gives the value view a generated id, so several items inflated from the same layout
        // don't share one id.
        adjustViewIds();

        if (valueStyle != -1) {
            this.mValueTextView.setTextAppearance(getContext(), valueStyle);
        }

        // Goes through setValue, which subclasses may override to filter the value.
        setValue(value);
        a.recycle();
    }

    protected void adjustViewIds() {
        this.mValueTextView.setId(generateViewId());
    }

    public TextView getValueTextView() {
        return this.mValueTextView;
    }

    public void setValueIcon(int value) {
        this.mValueIconResId = value;
        invalidateView();
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        // The view is null when the parent's initialization first calls invalidateView, before
        // this class has found it.
        if (this.mValueTextView != null) {
            this.mValueTextView.setText(getValue());
            this.mValueTextView.setEnabled(isInEditableState());
        }

        // The icon is shown only once a non-zero resource id has been set.
        if (this.mValueIcon != null && this.mValueIconResId != 0) {
            this.mValueIcon.setVisibility(View.VISIBLE);
            this.mValueIcon.setText(this.mValueIconResId);
        }
    }
}
