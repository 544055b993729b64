package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Text input for a PIN or card code: digits only, shown masked.
 */
public class PinInputFormItem extends TextInputFormItem {
    public PinInputFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }
}
