/*
 * Edits the count held in a booking's rebook-frequency object through a numeric input field.
 */
package com.velmeren.UI.Shared.Forms.Specific;

import android.content.Context;
import android.util.AttributeSet;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;

public class RebookFrequencyFormItem extends NumberInputFormItem {
    private DBBooking.RebookFrequency mRebookFrequency;

    /**
     * Writes the field's current integer value into the held object and returns that same object,
     * or null if none was set.
     */
    public DBBooking.RebookFrequency getRebookFrequency() {
        if (mRebookFrequency == null) {
            return null;
        }

        mRebookFrequency.setValue(getValue().intValue());
        return mRebookFrequency;
    }

    /**
     * The argument must be non-null, since its value is read right away.
     */
    public void setRebookFrequency(DBBooking.RebookFrequency rebookFrequency) {
        mRebookFrequency = rebookFrequency;
        setValue(mRebookFrequency.getValue());
    }

    public RebookFrequencyFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.form_item_rebook_frequency;
    }
}
