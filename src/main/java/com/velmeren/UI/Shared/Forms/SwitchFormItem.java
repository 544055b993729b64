/*
 * Binds a boolean form value to a switch, with a tooltip button shown only when tooltip text is
 * not empty. Toggling the switch stores the value, and invalidateView writes the value and
 * editability back to the switch.
 */
package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.SwitchCompat;

import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.R;

public class SwitchFormItem extends TitleValueFormItem<Boolean> {
    private SwitchCompat mSwitch;
    private Button mTooltipButton;
    private String mTooltipText;

    public SwitchFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchCompat getSwitch() {
        return mSwitch;
    }

    @Override
    public String getTooltipText() {
        return mTooltipText;
    }

    public void setTooltipText(String tooltipText) {
        mTooltipText = tooltipText;
        invalidateView();
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);

        TypedArray typedAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.SwitchFormItem, 0, 0);
        // Null when the attribute is absent, which keeps the tooltip button hidden.
        String localTooltipText = typedAttributes.getString(R.styleable.SwitchFormItem_tooltipTextRes);

        mSwitch = findViewById(com.velmeren.R.id.switch_control);
        mTooltipButton = findViewById(com.velmeren.R.id.info_button);

        // Gives each switch its own generated id, so several items inflated from the same layout
        // do not share one.
        mSwitch.setId(generateViewId());
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> setValue(isChecked));

        if (mTooltipButton != null) {
            // Reads mTooltipText at click time, so later setTooltipText calls take effect.
            mTooltipButton.setOnClickListener(v -> ICAlertDialog.showTooltip(mTooltipButton, mTooltipText, com.velmeren.R.style.ICToolTipStyle));
        }

        // Set before setTooltipText, whose invalidateView unboxes the value in setChecked and so
        // needs it non-null.
        setValue(false);
        setTooltipText(localTooltipText);

        typedAttributes.recycle();
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        if (mSwitch != null) {
            mSwitch.setEnabled(isInEditableState());
            mSwitch.setChecked(getValue());
        }

        if (mTooltipButton != null) {
            // Empty or null tooltip text hides the button.
            mTooltipButton.setVisibility(TextUtils.isEmpty(getTooltipText()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return com.velmeren.R.layout.form_item_switch;
    }
}
