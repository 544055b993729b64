/*
 * Number form item that edits a tip level's value together with its type, which is chosen in a
 * segmented control filled with every DBTip.Level.Type.
 */
package com.velmeren.UI.Shared.Forms.Specific;

import android.content.Context;
import android.util.AttributeSet;

import com.velmeren.DB.Models.DBTip;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;

import java.util.Arrays;

public class TipLevelFormItem extends NumberInputFormItem {
    private DBTip.Level mTipLevel;
    private SegmentedControlFormItem mTipTypeFormItem;

    public DBTip.Level getTipLevel() {
        // Returns null until setTipLevel is called. After that, the current inputs are written
        // into the same held object, and that object is returned.
        if (mTipLevel == null) {
            return null;
        }

        mTipLevel.setValue(getValue().intValue());
        mTipLevel.setType((DBTip.Level.Type) mTipTypeFormItem.getValue());

        return mTipLevel;
    }

    public void setTipLevel(DBTip.Level tipLevel) {
        // The level must be non-null; its value and type are loaded into the two inputs.
        mTipLevel = tipLevel;
        setValue(mTipLevel.getValue());
        mTipTypeFormItem.setValue(mTipLevel.getType());
    }

    public TipLevelFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);
        mTipTypeFormItem = findViewById(R.id.tip_type_form_item);
        mTipTypeFormItem.setOptionsModels(Arrays.asList(DBTip.Level.Type.values()));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.form_item_tip_level;
    }
}
