/*
 * Number form item with plus and minus buttons that step the value by a fixed amount and keep it
 * inside a minimum and a maximum. Every change, whether from the buttons or from the numpad's
 * enter, goes through the overridden setValue. That method clamps out-of-range values and shows
 * the failed-validation state before passing the value on. An optional hint label is shown, hidden
 * or colored through the setHint overloads.
 */
package com.velmeren.UI.Shared.Forms.Specific;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class StepperNumberInputFromItem extends NumberInputFormItem {
    protected Button mPlusButton;
    protected Button mMinusButton;
    protected View mMainContainer;
    protected TextView mHintTextView;
    private int mValueModifier;
    private Integer mMaxValue;
    private Integer mMinValue;

    public static final int DEFAULT_VALUE_MODIFIER = 1;

    public void setValueModifier(int modifier) {
        // Steps under 1 become 1, so 0 or -5 gives a step of 1, and the step is never zero or
        // negative.
        this.mValueModifier = Math.max(DEFAULT_VALUE_MODIFIER, modifier);
    }

    public Integer getMaxValue() {
        // An unset bound falls back to 100000 here and to -100000 in getMinValue.
        return this.mMaxValue == null ? 100000 : this.mMaxValue;
    }

    public Integer getMinValue() {
        return this.mMinValue == null ? -100000 : this.mMinValue;
    }

    public void setMaxValue(Integer maxValue) {
        this.mMaxValue = maxValue;
    }

    public void setMinValue(Integer minValue) {
        this.mMinValue = minValue;
    }

    public StepperNumberInputFromItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setValue(Number value) {
        // The comparison uses intValue(), which drops any fraction. With min 0 and max 10, -3
        // becomes 0 and 12 becomes 10, and each case shows the failed-validation state.
        if (value.intValue() < getMinValue()) {
            value = getMinValue();
            showFailedValidationState();
        }

        if (value.intValue() > getMaxValue()) {
            value = getMaxValue();
            showFailedValidationState();
        }

        super.setValue(value);
    }

    public void setHint(int hintResId) {
        setHint(LocalizationManager.getString(hintResId), null);
    }

    public void setHint(String hint) {
        setHint(hint, null);
    }

    public void setHint(int hintResId, int colorId) {
        setHint(LocalizationManager.getString(hintResId), colorId);
    }

    public void setHint(String hint, Integer colorId) {
        // The hint view is optional in the layout; without it, every setHint call does nothing.
        if (mHintTextView == null) {
            return;
        }

        // A null hint hides the label, and a null colorId keeps the current text color.
        mHintTextView.setVisibility(hint != null ? View.VISIBLE : View.GONE);

        if (hint == null) {
            return;
        }

        mHintTextView.setText(hint);
        if (colorId != null) {
            mHintTextView.setTextColor(getResources().getColor(colorId));
        }
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);
        mPlusButton = findViewById(R.id.plusButton);
        mMinusButton = findViewById(R.id.minusButton);
        mMainContainer = findViewById(R.id.main_container);
        mHintTextView = findViewById(R.id.hintTextView);
        mValueModifier = DEFAULT_VALUE_MODIFIER;

        mPlusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseValue();
            }
        });
        mMinusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseValue();
            }
        });

        if (mMainContainer != null) {
            // The container passes its taps to this item's own click handling.
            mMainContainer.setOnClickListener(this);
        }
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();
        if (mPlusButton != null) {
            // Both buttons follow the item's editable state, so a read-only item can't be stepped.
            mPlusButton.setEnabled(isInEditableState());
        }
        if (mMinusButton != null) {
            mMinusButton.setEnabled(isInEditableState());
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.form_item_number_input_stepper;
    }

    private void increaseValue() {
        // For example, value 99998 with step 5 gives 100003, which setValue clamps to the default
        // maximum 100000.
        setValue(getValue().intValue() + mValueModifier);
    }

    private void decreaseValue() {
        setValue(getValue().intValue() - this.mValueModifier);
    }

    @Override
    public void onNumpadDidPressEnter(NumpadFragment numpadFragment) {
        // The numpad value is clamped by setValue before the base class handles enter.
        this.setValue(numpadFragment.getValue());
        super.onNumpadDidPressEnter(numpadFragment);
    }
}
